/*
 * Immutable TCP socket settings built through Builder; the server launcher applies reuseAddress,
 * receive buffer and backlog to the listening socket and the remaining options to each accepted
 * socket.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.config;

/**
 * Socket的配置项,通过{@link Builder}构建
 */
public final class SocketOptions {
    private final int soTimeout;
    private final boolean reuseAddress;
    private final boolean keepAlive;
    private final boolean tcpNoDelay;
    private final int backlog;
    private final int sendBufferSize;
    private final int receiveBufferSize;
    private final int soLinger;

    private SocketOptions(Builder builder) {
        this.soTimeout = builder.soTimeout;
        this.reuseAddress = builder.reuseAddress;
        this.soLinger = builder.soLinger;
        this.keepAlive = builder.keepAlive;
        this.tcpNoDelay = builder.tcpNoDelay;
        this.sendBufferSize = builder.sendBufferSize;
        this.receiveBufferSize = builder.receiveBufferSize;
        this.backlog = builder.backlog;
    }

    public int getSoTimeout() {
        return this.soTimeout;
    }

    public boolean isReuseAddress() {
        return this.reuseAddress;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public boolean isTcpNoDelay() {
        return this.tcpNoDelay;
    }

    public int getBacklog() {
        return this.backlog;
    }

    public int getSendBufferSize() {
        return this.sendBufferSize;
    }

    public int getReceiveBufferSize() {
        return this.receiveBufferSize;
    }

    public int getSoLinger() {
        return this.soLinger;
    }

    public static final class Builder {
        /**
         * Milliseconds passed to Socket.setSoTimeout; 0 means reads wait without limit.
         */
        private int soTimeout;
        private boolean reuseAddress;
        /**
         * -1 marks linger as unset; the launcher calls setSoLinger only for values of 0 or more.
         */
        private int soLinger = -1;
        private boolean keepAlive;
        /**
         * TCP_NODELAY defaults to on here, while the other booleans default to false unless set.
         */
        private boolean tcpNoDelay = true;
        /**
         * Backlog and both buffer sizes default to 0 and have no setters; the launcher skips
         * buffer sizes that are not positive, and a backlog of 0 lets bind use the implementation
         * default.
         */
        private int backlog;
        private int sendBufferSize;
        private int receiveBufferSize;

        public Builder setSoTimeout(int soTimeout) {
            this.soTimeout = soTimeout;
            return this;
        }

        public Builder setReuseAddress(boolean reuseAddress) {
            this.reuseAddress = reuseAddress;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public Builder setTcpNoDelay(boolean tcpNoDelay) {
            this.tcpNoDelay = tcpNoDelay;
            return this;
        }

        public SocketOptions build() {
            return new SocketOptions(this);
        }
    }
}
