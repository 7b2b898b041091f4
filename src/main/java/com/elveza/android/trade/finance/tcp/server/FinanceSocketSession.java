/*
 * Tracks one request job's exchange on a token. A thread-safe queue holds the response packs
 * delivered to it, and the owning token sets a state that marks it started or closed.
 */
package com.elveza.android.trade.finance.tcp.server;

import com.elveza.android.trade.finance.tcp.jobs.FinanceRequestJob;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class FinanceSocketSession {
	private ConcurrentLinkedQueue<PendingPack> pendingPacks = new ConcurrentLinkedQueue<PendingPack>();
	public final long sessionId;
	public final String sessionName;
	
	/**
	 * Shared by all sessions, so ids are unique within the process and start at 0.
	 */
	private static final AtomicLong sessionIds = new AtomicLong();
	/**
	 * Stays null until the token calls setState, which is package-private.
	 */
	private State state;
	private FinanceRequestJob<?, ?> connection;

	public FinanceSocketSession(FinanceRequestJob<?, ?> connection) {
		this.sessionId = sessionIds.getAndIncrement();
		this.sessionName = connection.getDescription();
		this.connection = connection;
	}

	public void addPending(PendingPack packet) {
		pendingPacks.add(packet);
	}

	/**
	 * Peeks without removing, so a later pollPending still gets the pack.
	 */
	public boolean hasPending() {
		return pendingPacks.peek() != null;
	}

	public PendingPack pollPending() {
		return pendingPacks.poll();
	}

	public State getState() {
		return this.state;
	}

	void setState(State state) {
		this.state = state;
	}

	public FinanceRequestJob<?, ?> getConnection() {
		return connection;
	}

	public String toString() {
		return "finance-session:" + sessionId + "|" + state + "|" + sessionName;
	}

	public static enum State {
		STARTED, CANCELLED, CLOSED
	}
}
