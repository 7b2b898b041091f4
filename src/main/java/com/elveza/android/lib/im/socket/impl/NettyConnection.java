/*
 * Wraps a Netty socket in a single current SocketConnection and routes its events to abstract
 * hooks. connect and disconnect swap the current connection under one lock. Each handleX callback
 * first checks that the reporting connection is still current, so events from a replaced or closed
 * socket are dropped. Connection, disconnection, heartbeat and reconnect events are moved to the
 * main thread through post, while packets and errors are delivered on the calling worker thread.
 * The event loop group survives error disconnects and is shut down only by a non-error disconnect.
 */
package com.elveza.android.lib.im.socket.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.im.protocol.socket.IMSocketPacket;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.io.IOException;

abstract class NettyConnection {
    /**
     * Guards connection and eventLoopGroup. It also serialises post with disconnect's clearing of
     * queued main-thread callbacks.
     */
    private final Object lock = new Object();
    private final Handler mainHandler;
    private EventLoopGroup eventLoopGroup;
    private SocketConnection connection;

    NettyConnection() {
        mainHandler = new Handler(Looper.getMainLooper());
    }


    @AnyThread
    void connect(String host, int port) {
        onLog("connect:尝试连接");
        synchronized (lock) {
            // Does nothing while a connection exists, so callers must disconnect first before
            // connecting again, for example to another host.
            if (connection == null) {
                EventLoopGroup group;
                // Reuses the group left behind by an error disconnect, so repeated reconnects do
                // not build a new event loop group each time.
                if (eventLoopGroup == null) {
                    onLog("connect:创建 Group");
                    group = new NioEventLoopGroup();
                    eventLoopGroup = group;
                } else {
                    group = eventLoopGroup;
                }
                onLog("connect:创建 Connection");
                SocketConnection connection = new SocketConnection(this);
                this.connection = connection;
                connection.connect(group, host, port);
            }
        }
    }

    @AnyThread
    void disconnect(boolean error) {
        onLog("disconnect");
        EventLoopGroup closable;
        synchronized (lock) {
            // error=true keeps the group for the reconnect that follows; error=false hands it out
            // for shutdown.
            if (!error) {
                closable = eventLoopGroup;
                eventLoopGroup = null;
            } else {
                closable = null;
            }
            SocketConnection connection = this.connection;
            this.connection = null;
            if (connection != null) {
                onLog("disconnect:断开连接");
                connection.close();
            }
            // Drops every pending posted callback, including onConnected or heartbeat tasks queued
            // for the old connection. handleDisconnected and handleReconnect post their hook after
            // calling disconnect, so that hook survives.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Shutdown happens outside the lock, and a failure here is only logged.
        if (closable != null) {
            onLog("disconnect:关闭 Group");
            try {
                closable.shutdownGracefully();
            } catch (Throwable t) {
                onLog("Netty Group 关闭失败: " + t.getMessage());
            }
        }
    }

    @AnyThread
    Deferred<Void> send(IMSocketPacket packet) {
        boolean ok;
        final Deferred<Void> result = new Deferred<>();
        synchronized (lock) {
            // With no current connection, or if SocketConnection.send returns false, the result
            // fails at once with -1005. Otherwise it settles when Netty's write future completes,
            // again failing with -1005 on an unsuccessful write.
            ok = connection != null && connection.send(packet, new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    completeSend(future);
                }
                public void completeSend(ChannelFuture future) {
                    if (future.isSuccess()) {
                        result.succeed(null);
                    } else {
                        result.fail(false, -1005, null);
                    }
                }
            });
        }
        if (!ok) {
            result.fail(false, -1005, null);
        }
        return result;
    }

    @AnyThread
    void handleConnected(final SocketConnection connection) {
        if (isCurrent(connection)) {
            post(new Runnable() {
                @Override
                public void run() {
                    onConnected();
                }
            });
        }
    }

    @AnyThread
    void handleDisconnected(final SocketConnection connection) {
        if (isCurrent(connection)) {
            disconnect(true);        // Netty 断开后需要主动关闭，移除当前连接
            post(new Runnable() {
                @Override
                public void run() {
                    onDisconnected();
                }
            });
        }
    }

    @WorkerThread
    void handlePacket(SocketConnection connection, IMSocketPacket packet) throws IOException {
        if (isCurrent(connection)) {
            onPacket(packet);
        }
    }

    @WorkerThread
    void handleError(SocketConnection connection, Throwable error) {
        if (isCurrent(connection)) {
            onError(error);
        }
    }

    @AnyThread
    void handleHeartbeat(SocketConnection connection) {
        if (isCurrent(connection)) {
            post(new Runnable() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            });
        }
    }

    @AnyThread
    void handleReconnect(SocketConnection connection) {
        if (isCurrent(connection)) {
            disconnect(true);        // 主动断开，并移除当前连接
            post(new Runnable() {
                @Override
                public void run() {
                    onReconnect();
                }
            });
        }
    }

    @AnyThread
    void log(String msg) {
        onLog("NettyConnection:" + msg);
    }


    /**
     * Runs the task inline when already on the main thread, so the hook may run synchronously
     * inside the caller; otherwise it is queued on the main looper.
     */
    void post(Runnable task) {
        synchronized (lock) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                task.run();
            } else {
                mainHandler.post(task);
            }
        }
    }

    private boolean isCurrent(SocketConnection connection) {
        synchronized (lock) {
            return this.connection == connection;
        }
    }


    /**
     * Subclass hooks. The annotations mark which ones are invoked on the main thread and which on
     * Netty worker threads.
     */
    @AnyThread
    protected abstract void onLog(String message);
    @WorkerThread
    protected abstract void onError(Throwable t);
    @MainThread
    protected abstract void onConnected();
    @MainThread
    protected abstract void onDisconnected();
    @WorkerThread
    protected abstract void onPacket(IMSocketPacket packet) throws IOException;
    @MainThread
    protected abstract void sendHeartbeat();
    @MainThread
    protected abstract void onReconnect();
}
