package com.elveza.android.imessage.socket.server;

import java.util.LinkedList;

/**
 * 一次请求(以uuid区分)等待回包的会话. 收到回包或连接作废后关闭
 */
public class ImSocketSession {

	public enum State {
		OPEN,
		CLOSED
	}

	private final long uuid;
	private final LinkedList<ImPendingPack> responses = new LinkedList<>();
	private volatile State state = State.OPEN;

	public ImSocketSession(long uuid) {
		this.uuid = uuid;
	}

	public long getUuid() {
		return uuid;
	}

	public State getState() {
		return state;
	}

	public synchronized boolean hasResponseData() {
		return !responses.isEmpty();
	}

	public synchronized ImPendingPack takeResponseData() {
		return responses.poll();
	}

	public synchronized void offerResponseData(ImPendingPack pack) {
		responses.add(pack);
	}

	public void close() {
		state = State.CLOSED;
	}
}
