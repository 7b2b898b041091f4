/*
 * Holds the state of one socket connection to a trade server: the Socket, server info, client and
 * user ids, cipher key, login state and a queue of open sessions. createSession registers a
 * STARTED session for a RequestJob. dispatchResponse gives an incoming pack to the first session
 * whose job nature port equals the pack type and that has no pack yet, marks it CLOSED, then
 * removes all CLOSED sessions. close and isOpen share the valid flag, and setState keeps loggedIn
 * in step with LOGGED_IN and LOGGED_OUT.
 */
package com.elveza.android.trade.socket.server;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.socket.job.RequestJob;
import com.elveza.android.util.TradeLog;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 根据交易服务器地址，对应于一个交易方session。
 */
public class TradeSocketToken {

    /**
     * incrementAndGet makes the first token id 1, while session ids start at 0.
     */
    private static final AtomicLong idCounter = new AtomicLong();

    private final long id;

    private final Socket socket;

    private final TradeServerInfo server;

    private String clientId;
    
    /**
     * Changes to this queue are made while holding its own monitor in createSession and
     * dispatchResponse; size and logging iteration run outside it.
     */
    private ConcurrentLinkedQueue<TradeSocketSession> sessions = new ConcurrentLinkedQueue<TradeSocketSession>();

    private String userId;

    private byte[] cipherKey;
    
    @SuppressWarnings("unused")
    private int sequence;

    private TokenState state = TokenState.HANDSHAKING;

    /**
     * Changed only by setState with LOGGED_IN or LOGGED_OUT and by markLoggedIn, which leaves
     * state untouched.
     */
    private boolean loggedIn;

    private TypedDataMap lock = new TypedDataMap();

    /**
     * Only close changes it, setting it to false, so once cleared isOpen stays false for this
     * token.
     */
    private boolean valid = true;

    public TradeSocketToken(TradeServerInfo server, Socket socket, String clientId) {
        this.server = server;
        this.socket = socket;
        this.id = idCounter.incrementAndGet();
        this.clientId = clientId;
        TradeLog.logWarn("TradeSocketToken", "new TradeSocketToken created! [" + server + "]");
    }

    public TradeServerInfo getServer() {
        return server;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public byte[] getCipherKey() {
        return cipherKey;
    }

    public void setCipherKey(byte[] cipherKey) {
        this.cipherKey = cipherKey;
    }

    public TradeSocketSession createSession(RequestJob connection) {
        TradeSocketSession session = new TradeSocketSession(connection);
        synchronized (sessions) {
            session.setState(TradeSocketSession.State.STARTED);
            sessions.offer(session);
        }

        // Read after the lock is released; above 20 open sessions every session is listed in a
        // verbose log.
        int count = sessions.size();
        if (count > 20) {
            StringBuilder builder = new StringBuilder();
            for (TradeSocketSession s : sessions) {
                builder.append("[" + s.toString() + "]");
            }
            TradeLog.logVerbose("TradeSocketToken",
                    "[WARNING] session count is up to " + count + "!" + builder);
        }

        return session;
    }

    public synchronized void close() {
        try {
            // Cleared before closing the socket so isOpen reports false even if socket.close
            // throws IOException.
            valid = false;
            socket.close();
        } catch (IOException e) {
            TradeLog.logErrorWithCause("TradeSocketToken", "error in socket.close()!", e);
        }
    }

    public synchronized boolean isOpen() {
        return valid && !socket.isClosed() && socket.isConnected();
    }

    /**
     * HANDSHAKING and LOGGING leave loggedIn as it was.
     */
    public synchronized void setState(TokenState state) {
        this.state = state;
        if (state == TokenState.LOGGED_IN)
            this.loggedIn = true;
        else if (state == TokenState.LOGGED_OUT)
            this.loggedIn = false;
    }

    public synchronized TokenState getState() {
        return state;
    }

    public void markLoggedIn() {
        this.loggedIn = true;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public static enum TokenState {
        /**
         * 有socket连接，尚未进行登录。
         */
        HANDSHAKING,

        /**
         * 有socket连接，已经发送登录消息，待服务器返回结果
         */
        LOGGING,

        /**
         * 有socket连接，已登录。
         */
        LOGGED_IN,

        /**
         * 有socket连接，已登录后注销。
         */
        LOGGED_OUT
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String toString() {
        return "trade-so-token(" + hashCode() + "): Qcount=" + sessions.size()
                + ", server=" + server + ", valid=" + valid + ", closed=" + socket.isClosed()
                + ", tokenState=" + getState();
    }

    /**
     * Only the first matching session gets the pack; with two STARTED sessions on port 5 and no
     * packs, a type 5 pack goes to the first, which becomes CLOSED and is removed below. Returns
     * false when no session matches.
     */
    public boolean dispatchResponse(TradePendingPack pack) throws Exception {
        short packType = pack.packType;
        boolean dispatched = false;

        synchronized (sessions) {
            for (TradeSocketSession session : sessions) {
                if (session.getConnection().getNature().port() == packType
                        && !session.hasPendingPack()) {
                    session.addPack(pack);
                    session.setState(TradeSocketSession.State.CLOSED);
                    dispatched = true;
                    break;
                }
            }

            // 清除无用session
            Iterator<TradeSocketSession> iter = sessions.iterator();
            // The session that just received the pack is removed too, but it still holds the pack
            // for its owner to poll; CANCELLED and STARTED sessions stay.
            while (iter.hasNext()) {
                TradeSocketSession session = iter.next();
                if (session.getState() == TradeSocketSession.State.CLOSED) {
                    iter.remove();
                }
            }
        }

        return dispatched;
    }

}
