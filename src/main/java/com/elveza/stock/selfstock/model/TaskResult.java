/*
 * Carries the outcome of a task: a code where -1 marks failure, a result type, a slot number, and
 * optionally a payload and an extra object.
 */
package com.elveza.stock.selfstock.model;

/**
 * 用于返回任务的执行结果
 */
public class TaskResult {

	/**
	 * code
	 */
	private int code;

	/**
	 * 返回类型
	 */
	private int type;

	/**
	 * 数据内容
	 */
	private Object payload;


	/**
	 * 附加
	 */
	private Object extra;

	/**
	 * 槽位数
	 */
	private int slot;

	public TaskResult(int code, int type, int slot) {
		this.code = code;
		this.type = type;
		this.slot = slot;
	}

	/**
	 * Results built with data always get code 0, so isFailed is false for them.
	 */
	public TaskResult(int type, Object object, Object extra, int slot) {
		this.code = 0;
		this.type = type;
		this.payload = object;
		this.extra = extra;
		this.slot = slot;
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}

	public Object getExtra() {
		return extra;
	}

	public int getSlot() {
		return this.slot;
	}

	public boolean isFailed() {
		// Only code -1 counts as failure; every other code is treated as not failed.
		return this.getCode() == -1;
	}
}
