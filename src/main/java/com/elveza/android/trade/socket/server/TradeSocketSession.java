/*
 * Represents one request's run on a socket: it holds the RequestJob, a process-wide id, a state
 * and a thread-safe queue of response packs. TradeSocketToken sets the state to STARTED when it
 * creates a session, then adds a pack and sets CLOSED when a response is dispatched to it. The
 * state is null until the first setState.
 */
package com.elveza.android.trade.socket.server;

import com.elveza.android.trade.socket.job.RequestJob;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 表示一个交易请求的执行，或者会话
 */
public class TradeSocketSession {
    public static enum State {
        STARTED, CANCELLED, CLOSED
    }


    /**
     * Shared by all sessions; getAndIncrement makes the first id 0.
     */
    private static final AtomicLong sessionCounter = new AtomicLong();

    /**
     * Package-private setState means only classes in this package, such as TradeSocketToken,
     * change it.
     */
    private State state;

    private ConcurrentLinkedQueue<TradePendingPack> pendingPacks = new ConcurrentLinkedQueue<>();

    private RequestJob connection;

    public final long id;

    public final String label;

    public TradeSocketSession(RequestJob connection) {
        this.id = sessionCounter.getAndIncrement();
        label = connection.getDescription();
        this.connection = connection;
    }

    public void addPack(TradePendingPack pack) {
        pendingPacks.add(pack);
    }

    public boolean hasPendingPack() {
        // peek does not remove, so checking does not consume the pack that pollPack later returns.
        return pendingPacks.peek() != null;
    }

    public TradePendingPack pollPack() {
        return pendingPacks.poll();
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public RequestJob getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return "trade-session:" + id + "|" + state + "|" + label;
    }
}
