/*
 * Wraps one socket to a finance server and routes incoming packs to the request sessions waiting
 * on it. createSession registers a session for a job in STARTED state. attachPack later hands a
 * pack to the first matching session that has no pack yet, marks it CLOSED and sweeps closed
 * sessions out of the queue. Login state changes through setState, while close and isAlive track
 * whether the socket can still be used.
 */
package com.elveza.android.trade.finance.tcp.server;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.finance.tcp.jobs.FinanceRequestJob;
import com.elveza.android.util.TradeLog;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class FinanceSocketToken {
	private static final AtomicLong tokenCounter = new AtomicLong();
	private final Socket socket;
	private final long tokenId;
	private final FinanceServerInfo server;
	private byte[] payload;
	private TypedDataMap buffer = new TypedDataMap();
	private boolean valid = true;
	private TokenState state;
	private ConcurrentLinkedQueue<FinanceSocketSession> sessions;

	private String account;
	private String clientId;
	private boolean loggedIn;

	public FinanceSocketToken(FinanceServerInfo server, Socket socket, String clientId) {
		this.state = TokenState.HANDSHAKING;
		this.sessions = new ConcurrentLinkedQueue<FinanceSocketSession>();

		this.server = server;
		this.socket = socket;
		// incrementAndGet makes the first token id 1.
		this.tokenId = tokenCounter.incrementAndGet();

		this.clientId = clientId;
		TradeLog.logWarn("FinanceSocketToken", "new FinanceSocketToken created! [" + server + "]");
	}

	public FinanceServerInfo getServer() {
		return server;
	}

	public Socket getSocket() {
		return socket;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public FinanceSocketSession createSession(FinanceRequestJob<?, ?> connection) {
		FinanceSocketSession result = new FinanceSocketSession(connection);
		// Setting the state and queueing happen under the sessions lock, the same one attachPack
		// holds, so a scan never sees a queued session without its state.
		synchronized (sessions) {
			result.setState(FinanceSocketSession.State.STARTED);
			sessions.offer(result);
		}
		int size = sessions.size();
		// Above 20 queued sessions, the text of every queued session is written to the log in a
		// single line.
		if (size > 20) {
			StringBuilder builder = new StringBuilder();
			for (FinanceSocketSession session : sessions) {
				builder.append("[" + session.toString() + "]");
			}
			TradeLog.logVerbose("FinanceSocketToken", "[WARNING] session count is up to " + size + "!" + builder);
		}
		return result;
	}

	public synchronized void close() {
		try {
			// valid is cleared before closing, so isAlive reports false even if close throws.
			valid = false;
			socket.close();
		} catch (IOException e) {
			TradeLog.logErrorWithCause("FinanceSocketToken", "error in socket.close()!", e);
		}
	}

	public synchronized boolean isAlive() {
		return valid && !socket.isClosed() && socket.isConnected();
	}

	public synchronized void setState(TokenState state) {
		this.state = state;
		// Only LOGGED_IN and LOGGED_OUT change the loggedIn flag; other states leave it as it was.
		if (state == TokenState.LOGGED_IN) {
			// 用户登录
			loggedIn = true;
		} else if (state == TokenState.LOGGED_OUT) {
			// 用户注销
			loggedIn = false;
		}
	}

	public synchronized TokenState getState() {
		return state;
	}

	/**
	 * Sets the flag without changing state.
	 */
	public void markLoggedIn() {
		this.loggedIn = true;
	}

	public boolean isLoggedIn() {
		return this.loggedIn;
	}

	public String getClientId() {
		return this.clientId;
	}

	public String toString() {
		return "finance-so-token(" + hashCode() + "): Qcount=" + this.sessions.size() + ", server=" + server + ", valid=" + valid + ", closed=" + socket.isClosed() + ", tokenState=" + getState();
	}

	public boolean attachPack(PendingPack pendingPack) throws Exception {
		boolean hasJobFound = false;
		final String packId = pendingPack.packId;
		synchronized (sessions) {
			for (FinanceSocketSession session : sessions) {
				String sessionPackId = session.getConnection().getTag();
				// A null pack id matches nothing. Sessions with the right tag that already hold a
				// pack are skipped, so a repeated pack id goes to the next such session.
				if (packId != null && packId.equals(sessionPackId)) {
					if (!session.hasPending()) {
						session.addPending(pendingPack);
						session.setState(FinanceSocketSession.State.CLOSED);
						hasJobFound = true;
						break;
					}
				}
			}

			// 移除所有已关闭的会话
			Iterator<FinanceSocketSession> iterator = sessions.iterator();
			while (iterator.hasNext()) {
				FinanceSocketSession session = iterator.next();
				// This also removes the session that just received the pack. From then on, the
				// pack can only be polled through a reference to the session held elsewhere.
				if (session.getState() == FinanceSocketSession.State.CLOSED) {
					iterator.remove();
				}
			}

			if (!hasJobFound) {
				return false;
			}
		}
		return true;
	}

	public static enum TokenState {
		HANDSHAKING, LOGGING, LOGGED_IN, LOGGED_OUT,
	}
}
