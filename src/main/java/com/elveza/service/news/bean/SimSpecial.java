package com.elveza.service.news.bean;

/**
 * 新闻条目关联的广告/专题 (simspecial 数组的一项): 专题名称和专题代码
 */
public class SimSpecial {

	private String name;

	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
