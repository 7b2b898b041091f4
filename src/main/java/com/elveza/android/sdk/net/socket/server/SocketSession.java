/*
 * Tracks one request sent over a socket token: a process-wide id, the request, a dispatch state
 * and a thread-safe queue of packets routed to it. State stays null until
 * SocketToken.createSession sets STARTED, and only code in this package can change it.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.sdk.net.socket.request.SocketRequest;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class SocketSession {
	
	private static final AtomicLong idCounter = new AtomicLong();
	
	public final long id = idCounter.getAndIncrement();
	public final String tokenName;
	
	private State state;
	private SocketRequest request;
	private ConcurrentLinkedQueue<PendingPack> pendingPacks = new ConcurrentLinkedQueue<PendingPack>();
	
	
	public SocketSession(final SocketRequest request) {
		this.tokenName = request.getTokenName();
		this.request = request;
		
	}
	
	public void addPendingPack(final PendingPack pendingPack) {
		pendingPacks.add(pendingPack);
	}
	
	public boolean hasPendingPacks() {
		// Peeks rather than polls, so the queued packet stays for pollPendingPack.
		return pendingPacks.peek() != null ;
	}
	
	public PendingPack pollPendingPack() {
		return pendingPacks.poll();
	}
	
	public State getState() {return state;}
	
	void setState(final State state) {this.state = state;}
	
	public SocketRequest getRequest() {
		return request;
	}
	
	
	
	@Override
	public String toString() {
		return "session:" + id + "|" + state + "|" + tokenName;
	}
	
	public enum State {
		STARTED, PUSH_RECEIVING, PUSH_CANCELLING, CANCELLED, CLOSED;
	}
	
	
}
