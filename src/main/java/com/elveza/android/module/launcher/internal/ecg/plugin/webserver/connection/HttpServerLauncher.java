/*
 * Starts the HTTP server from a ServerConfig. start creates and binds a listening socket. On an
 * IOException it asks the retry handler for a new config, waits 500 ms and tries again, until a
 * bind succeeds, the handler returns null or the handler throws. After binding it acquires a
 * component and dispatches a ServerWorker, which calls onStarted, accepts connections, applies
 * socket options and dispatches a ConnectionTask for each one. When the loop ends, the worker
 * closes the socket and releases the component.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import android.os.SystemClock;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.Task;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.Interceptor2;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.config.ServerConfig;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.config.SocketOptions;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ServerSocketFactory;

/**
 *
 * <pre>
 * 根据{@link ServerConfig}和{@link ServerListener}启动HTTP服务器
 * <li>{@link ServerConfig}对服务器的Port，Socket Option，Socket进行配置
 * <li>{@link ServerListener}则是对Server的启动状态进行监听
 */
public final class HttpServerLauncher {

    /**
     * <pre>
     * 监听服务状态(active|disactive)，根据{@link ServerListener}下面两个方法：
     * <li>{@link ServerListener#onStarted(ServerHandle)}
     * <li>{@link ServerListener#onStopped(ServerHandle)}
     *
     * @param config 服务器配置
     * @param listener 服务器状态监听器
     * @return true:服务器任务已提交执行; false:重试触发器返回null
     */
    public static boolean start(final ServerConfig config, final ServerListener listener) throws IOException {
        ServerConfig serverConfig = config;
        // Read once from the first config; configs rebuilt through ServerConfig.toBuilder carry
        // the same handler.
        ServerConfig.RetryHandler retryHandler = serverConfig.getRetryHandler();
        boolean serverRunning = true;
        while (true) {
            try {//这段语句是处理重试项
                SocketOptions socketOptions = serverConfig.getSocketOptions();
                ServerSocketFactory serverSocketFactory = serverConfig.getSocketFactory();
                InetAddress address = serverConfig.getAddress();
                int servicePort = serverConfig.getPort();
                int backlog = socketOptions.getBacklog();
                int receiveBufferSize = socketOptions.getReceiveBufferSize();
                ServerSocket socket = serverSocketFactory.createServerSocket();
                boolean reuseAddress = socketOptions.isReuseAddress();
                // Reuse-address and receive buffer are set before bind, where ServerSocket needs
                // them for the options to take effect on the listening and accepted sockets.
                socket.setReuseAddress(reuseAddress);
                // A size of 0, the SocketOptions default, leaves the system buffer size.
                if (receiveBufferSize > 0) {
                    socket.setReceiveBufferSize(receiveBufferSize);
                }
                try {
                    // A backlog of 0 or less lets the implementation choose the queue length.
                    socket.bind(new InetSocketAddress(address, servicePort), backlog);
                } catch (IOException e) {
                    // Closes the unbound socket before rethrowing, so each failed attempt releases
                    // it before the retry.
                    socket.close();
                    throw e;
                }
                // This component belongs to the worker, which releases it in its finally block
                // when the server stops.
                EcgComponentFactory p = EcgManager.getRegistry().acquireComponent();
                EcgManager.getLogger().info("EcgHttpServer", String
                        .format("http://%s:%s", address.getHostName(), serverConfig.getPort()));
                ServerWorker worker = new ServerWorker(p, socket, serverConfig, listener);
                EcgManager.getDispatcher().dispatch(worker);
                // True means the worker task was dispatched, not that accepting has begun;
                // onStarted is called later from the worker's run.
                return serverRunning;
            } catch (IOException e) {
                //重试失败时重试触发器会把异常抛出给上层调用者
                serverConfig = retryHandler.retry(serverConfig, e);
                if (serverConfig != null) {
                    // Pause between attempts before binding with the new config.
                    SystemClock.sleep(500);
                } else {
                    return (serverRunning = false);
                }
            }
        }
    }


    /**
     * Http的服务器句柄
     */
    public interface ServerHandle {
        ServerConfig getServerConfig();
    }


    /**
     * Http的服务器的执行状态的监听器
     */
    public interface ServerListener {

        void onStarted(ServerHandle handle);

        void onStopped(ServerHandle handle);
    }

    /**
     * <p>
     * 服务器的执行线程
     * 1.实现{@link ServerHandle}
     * 2.监听{@link ServerListener}
     */
    private static class ServerWorker extends Task implements ServerHandle {
        private EcgComponentFactory context;
        private ServerSocket serverSocket;
        private SocketOptions socketOptions;
        private ServerConfig config;
        private List<Interceptor2> requestHandlers;
        private ServerListener listener;

        /**
         * Handlers are added in a fixed order, TradeUtils then RequestInterceptor, and this list
         * is written into each connection's component.
         */
        ServerWorker(final EcgComponentFactory context,
                     final ServerSocket serverSocket,
                     final ServerConfig config,
                     final ServerListener listener) {
            super("EcgHttpServer");
            this.requestHandlers = new ArrayList<>();
            this.context = context;
            this.serverSocket = serverSocket;
            this.config = config;
            this.socketOptions = config.getSocketOptions();
            this.requestHandlers.add(new TradeUtils());
            this.requestHandlers.add(new RequestInterceptor());
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                ServerListener l = this.listener;
                if (l != null) {
                    l.onStarted(this);
                }
                try {
                    while (true) {
                        // Blocks until a client connects; an IOException here ends the accept loop
                        // and stops the server.
                        Socket socket = serverSocket.accept();
                        try {
                            // Options are applied per accepted socket; if any call fails, only
                            // that socket is closed and the loop keeps accepting.
                            socket.setSoTimeout(this.socketOptions.getSoTimeout());
                            socket.setKeepAlive(this.socketOptions.isKeepAlive());
                            socket.setTcpNoDelay(this.socketOptions.isTcpNoDelay());
                            if (this.socketOptions.getReceiveBufferSize() > 0) {
                                socket.setReceiveBufferSize(this.socketOptions.getReceiveBufferSize());
                            }
                            if (this.socketOptions.getSendBufferSize() > 0) {
                                socket.setSendBufferSize(this.socketOptions.getSendBufferSize());
                            }
                            // Linger is enabled only for values of 0 or more, so the default -1
                            // leaves the socket's setting unchanged.
                            if (this.socketOptions.getSoLinger() >= 0) {
                                socket.setSoLinger(true, this.socketOptions.getSoLinger());
                            }
                        } catch (IOException e) {
                            this.context.getLogger().error(e);
                            try {
                                socket.close();
                            } catch (IOException ignored) {
                            }
                            continue;
                        }
                        // Each connection gets a fresh component from the worker's context,
                        // carrying the handler list under Interceptor2.interceptorKey, and is
                        // handled in its own dispatched ConnectionTask.
                        EcgComponentFactory env = this.context.newEcgComponent();
                        env.write(Interceptor2.interceptorKey, this.requestHandlers);
                        this.context.getDispatcher().dispatch(new ConnectionTask(env, new SocketConnection(socket)));
                    }
                } catch (IOException e) {
                    this.context.getLogger().error(e);
                    // onStopped runs only on this IOException path; any other Throwable is logged
                    // by the outer catch without it.
                    if (l != null) {
                        l.onStopped(this);
                    }
                }
            } catch (Throwable e) {
                EcgManager.getLogger().error("EcgHttpServer", "[exec]", e);
            } finally {
                try {
                    // Cleanup runs however run ends: the listening socket is closed, fields are
                    // cleared so getServerConfig then returns null, and the component acquired in
                    // start is released.
                    this.serverSocket.close();
                } catch (IOException ignored) {
                }
                this.serverSocket = null;
                this.config = null;
                this.socketOptions = null;
                this.requestHandlers = null;
                this.listener = null;
                EcgManager.getRegistry().releaseComponent(this.context);
            }
        }

        @Override
        public ServerConfig getServerConfig() {
            return this.config;
        }
    }

}
