/*
 * Immutable settings for starting the HTTP server: port, bind address, socket options, server
 * socket factory and a retry handler. Builder.build fills in default socket options, factory and
 * address for any that were not set. toBuilder copies every field back, so a retry handler can
 * derive a changed config from the one that failed. PortIncrementRetry returns configs with higher
 * ports until its attempt limit is reached, then rethrows the bind failure.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.config;

import com.elveza.android.module.launcher.internal.ecg.d.Defaults;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ServerSocketFactory;

/**
 * <pre>
 * {@link com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpServerLauncher}的配置信息
 * 对服务器部分的修改有三种
 * <ul>
 *     <li>服务器端口、地址</li>
 *     <li>{@link SocketOptions}</li>
 *     <li>{@link ServerSocketFactory}</li>
 * </ul>
 *
 * <br>提供了端口递增触发器{@link PortIncrementRetry}
 * <br>{@link RetryHandler}是如何实现重试的关键
 */
public final class ServerConfig {
    private final int port;
    private final InetAddress address;
    private final SocketOptions socketOptions;
    private final ServerSocketFactory socketFactory;
    private final RetryHandler retryHandler;

    private ServerConfig(Builder builder) {
        this.port = builder.port;
        this.address = builder.address;
        this.socketOptions = builder.socketOptions;
        this.socketFactory = builder.socketFactory;
        this.retryHandler = builder.retryHandler;
    }

    public int getPort() {
        return this.port;
    }

    public InetAddress getAddress() {
        return this.address;
    }

    public SocketOptions getSocketOptions() {
        return this.socketOptions;
    }

    public ServerSocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public RetryHandler getRetryHandler() {
        return this.retryHandler;
    }

    /**
     * Copies all five fields, including the retry handler, so configs derived during retries keep
     * the same handler instance and its attempt count.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.port = this.port;
        builder.address = this.address;
        builder.socketOptions = this.socketOptions;
        builder.socketFactory = this.socketFactory;
        builder.retryHandler = this.retryHandler;
        return builder;
    }

    public static class Builder {
        /**
         * Stays 0 when setPort is never called; binding to port 0 lets the system pick any free
         * port.
         */
        private int port;
        /**
         * Has no setter; it is filled only by toBuilder or by the default in build.
         */
        private InetAddress address;
        private SocketOptions socketOptions;
        private ServerSocketFactory socketFactory;
        private RetryHandler retryHandler;

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setSocketFactory(ServerSocketFactory socketFactory) {
            this.socketFactory = socketFactory;
            return this;
        }

        public Builder setSocketOptions(SocketOptions socketOptions) {
            this.socketOptions = socketOptions;
            return this;
        }

        public Builder setRetryHandler(RetryHandler retryHandler) {
            this.retryHandler = retryHandler;
            return this;
        }

        /**
         * Defaults are written into the builder's own fields, so a reused builder keeps them; the
         * retry handler gets no default and stays null when unset.
         */
        public ServerConfig build() {
            if (socketOptions == null) {
                socketOptions = new SocketOptions.Builder()
                        .setKeepAlive(true)
                        .setReuseAddress(true)
                        .setSoTimeout(15000)
                        .setTcpNoDelay(true)
                        .build();
            }
            if (socketFactory == null) {
                socketFactory = ServerSocketFactory.getDefault();
            }
            if (address == null) {
                address = Defaults.getDefaultAddress();
            }
            return new ServerConfig(this);
        }
    }

    /**
     * 重试触发器
     */
    public interface RetryHandler {
        /**
         * Returns the config to try next, or null to make HttpServerLauncher.start give up and
         * return false; throwing sends the exception out of start.
         */
        ServerConfig retry(ServerConfig config, IOException e) throws IOException;
    }

    /**
     * 触发重试操作
     * <p>用于端口占用情况处理,背景是服务器端口占用时,自增端口继续装载服务器试试
     * <br>目前考虑两个维度：正常自增端口、尝试装载次数</p>
     */
    public static class PortIncrementRetry implements RetryHandler {
        private final int maxRetries;
        /**
         * Kept in the instance, so the count carries on across retries and across later starts
         * that reuse this handler.
         */
        private int attempts = 0;

        PortIncrementRetry(final int maxRetries) {
            this.maxRetries = maxRetries;
        }

        public static PortIncrementRetry of(final int maxRetries) {
            return new PortIncrementRetry(maxRetries);
        }

        @Override
        public ServerConfig retry(ServerConfig config, IOException e) throws IOException {
            // Example with maxRetries 3 starting at 8080: retries bind 8081, then 8081+2=8083,
            // then 8083+3=8086, and the fourth failure rethrows, because the current port grows by
            // the running attempt count. Both guards check before incrementing; maxRetries 0
            // rethrows the first failure.
            int port = config.getPort();
            if (port > 0xFFFF) {
                throw e;
            }
            if (attempts >= maxRetries) {
                throw e;
            }
            Builder builder = config.toBuilder();
            builder.setPort(port + ++attempts);
            return builder.build();
        }
    }

}
