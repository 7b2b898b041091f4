/*
 * Default Packet2 holding a name, callback and timeout; body, URL and children all return null
 * here, so callers of those getters must allow for null.
 */
package com.elveza.android.trade.base;

import java.util.List;

public class BasePacket implements Packet2{
	protected String name = "";
	protected HttpCallback callback;
	/**
	 * Timeout starts at 0 and is stored exactly as given, with no range check.
	 */
	protected long timeout = 0;
	protected Packet2 packet;
	/**
	 * 开始发送时间
	 */
	private long startTime = 0;
	/**
	 * 最后发送时间
	 */
	private long lastTime = 0;

	private int retryCount = 3;

	@Override
    public void setCallback(HttpCallback callback) {
		this.callback = callback;
    }

	@Override
	public String getName() {
		return name;
	}

	@Override
	public HttpCallback getCallback() {
		return this.callback;
	}
	@Override
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	@Override
	public long getTimeout() {
		return timeout;
	}

	@Override
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	@Override
	public byte[] getBody() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public List<Packet2> getChildren() {
		return null;
	}

	/**
	 * Returns this same object, not a copy.
	 */
	@Override
	public Packet2 self() {
		return this;
	}

}
