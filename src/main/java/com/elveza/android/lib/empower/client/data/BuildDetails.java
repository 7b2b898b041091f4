/*
 * Plain Serializable record of one build: MessageParser fills it from a build message,
 * BuildDatabase stores it as JSON, and BuildsManagerActivity passes it to BuildDetailsActivity as
 * the build intent extra.
 */
package com.elveza.android.lib.empower.client.data;

import java.io.Serializable;

public class BuildDetails implements Serializable {

	/**
	 * 构建ID
	 */
	public String id;
	/**
	 * 构建号
	 */
	public String version;
	/**
	 * 环境名
	 */
	public String environment;
	/**
	 * 版本代码
	 */
	public String revision;
	/**
	 * 编译任务开始时间
	 */
	public String startedAt;
	/**
	 * 编译任务结束时间
	 */
	public String stoppedAt;
	/**
	 * 存储位置
	 */
	public String url;
	/**
	 * 创建者名称
	 */
	public String creator;
	/**
	 * 所属分支
	 */
	public String branch;
	/**
	 * 项目标题名
	 */
	public String title;
	/**
	 * 项目代码
	 */
	public String project;

}
