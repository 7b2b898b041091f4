/*
 * Sets up and runs an embedded HTTP server within the plugin lifecycle. onInitialized puts object
 * pools, converters from ChunkedByteBuffer bodies, request and response factories, and a
 * HandlerRegistry of URI handlers into the shared EcgRegistry. onStart launches the server on a
 * random port, and a listener records the handle of the running server. onDestroy removes each
 * registration. Lookups by other webserver classes, such as ChunkedByteBuffer's chunk pool, find
 * these entries only between onInitialized and onDestroy.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.EcgRegistry;
import com.elveza.android.module.launcher.internal.ecg.plugin.EcgPlugin;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest.DefaultRequestFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse.DefaultResponseCreator;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpServerLauncher;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpServerLauncher.ServerHandle;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpServerLauncher.ServerListener;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.WebsocketFrame;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.WebsocketFrame.FrameHeader;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.config.ConfigOperateHandler;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.database.DatabaseOperateHandler;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.datafile.DataFileDownloadHandler;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.datafile.DataFileGetHandler;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.datafile.DataFileOpenHandler;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.spfile.SpFileGetAllHandler;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.spfile.SpFileGetHandler;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.spfile.SpFileOperateHandler;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.parser.FileEntityParser;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.parser.StringEntityParser;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.parser.WebsocketAttrParser;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.config.ServerConfig;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.config.ServerConfig.PortIncrementRetry;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.config.SocketOptions;
import com.elveza.android.module.launcher.internal.ecg.b.ObjectPools;
import com.elveza.android.module.launcher.internal.ecg.b.ObjectPools.Factory;
import com.elveza.android.module.launcher.internal.ecg.b.ObjectPools.Listener;
import com.elveza.android.module.launcher.internal.ecg.b.Pool;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ServerSocketFactory;

/**
 * Internal WebServer
 */
public final class EcgWebServerPlugin extends EcgPlugin {

    /**
     * Handle of the running server, or null before start and after stop; it is held atomically so
     * getActiveServer sees the updates made by the listener callbacks.
     */
    private final AtomicReference<ServerHandle> activeServer = new AtomicReference<>();

    /**
     * The launcher reports start and stop here, which keeps activeServer in step with the server.
     */
    private final ServerListener serverListener = new ServerListener() {
        @Override
        public void onStarted(ServerHandle handle) {
            activeServer.set(handle);
        }

        @Override
        public void onStopped(ServerHandle handle) {
            activeServer.set(null);
        }
    };

    /**
     * ChunkedByteBuffer implements Lifecycle2, whose onRelease returns the buffer's chunks to the
     * byte-array pool.
     */
    private final Pool<ChunkedByteBuffer> chunkBufferPool = ObjectPools.create(new Factory<ChunkedByteBuffer>() {
        @Override
        public ChunkedByteBuffer create(EcgComponentFactory componentFactory) {
            return new ChunkedByteBuffer();
        }
    });

    /**
     * Arrays of 4096 bytes, the same size ChunkedByteBuffer uses for its chunks.
     */
    private final Pool<byte[]> byteArrayPool = ObjectPools.create(30, new Factory<byte[]>() {
        @Override
        public byte[] create(EcgComponentFactory componentFactory) {
            return new byte[4 << 10];
        }
    }, new Listener<byte[]>() {
        // Each returned array is zeroed before reuse, so a reused chunk holds no bytes from
        // earlier data.
        @Override
        public void onReleaseStart(EcgComponentFactory componentFactory, byte[] byte1) {
            // reset data to zero
            for (int i = 0; i < byte1.length; i++) {
                byte1[i] = 0;
            }
        }
    });

    private final Pool<FrameHeader> responsePool = ObjectPools.create(new Factory<FrameHeader>() {
        @Override
        public FrameHeader create(EcgComponentFactory componentFactory) {
            return new FrameHeader();
        }
    });

    /**
     * Each new WebsocketFrame is built around a ChunkedByteBuffer drawn from chunkBufferPool, so
     * frames also depend on that pool.
     */
    private final Pool<WebsocketFrame> contextPool = ObjectPools.create(new Factory<WebsocketFrame>() {
        @Override
        public WebsocketFrame create(EcgComponentFactory componentFactory) {
            return new WebsocketFrame(chunkBufferPool.acquire(componentFactory));
        }
    });


    @Override
    protected void onInitialized() {
        super.onInitialized();
        EcgRegistry registry = EcgManager.getRegistry();
        // The key byte[].class plus 4096 is the one ChunkedByteBuffer.write looks up; with any
        // other size, chunk writes would fall back to new arrays.
        registry.registerObjArrayPool(byte[].class, 4 << 10, byteArrayPool);
        registry.registerObjPool(ChunkedByteBuffer.class, chunkBufferPool);
        registry.registerObjPool(FrameHeader.class, responsePool);
        registry.registerObjPool(WebsocketFrame.class, contextPool);
        // Converters that turn a ChunkedByteBuffer body into a String, a File or a WebsocketFrame.
        registry.registerConverter(ChunkedByteBuffer.class, String.class, new StringEntityParser());
        registry.registerConverter(ChunkedByteBuffer.class, File.class, new FileEntityParser());
        registry.registerConverter(ChunkedByteBuffer.class, WebsocketFrame.class, new WebsocketAttrParser());
        registry.registerComponent(HttpRequest.RequestFactory.class, new DefaultRequestFactory());
        registry.registerComponent(HttpResponse.ResponseCreator.class, new DefaultResponseCreator());
        // data files
        HandlerRegistry handlerRegistry = new HandlerRegistry();
        // The registry is published before handlers are added; handlers are keyed by name, so if
        // two share a name, only the later one is kept.
        registry.registerComponent(HandlerRegistry.class, handlerRegistry);
        handlerRegistry.register(new DataFileDownloadHandler());
        handlerRegistry.register(new DataFileGetHandler());
        handlerRegistry.register(new DataFileOpenHandler());
        // shared preferences files
        handlerRegistry.register(new SpFileGetAllHandler());
        handlerRegistry.register(new SpFileGetHandler());
        handlerRegistry.register(new SpFileOperateHandler());

        handlerRegistry.register(new DatabaseOperateHandler());

        handlerRegistry.register(new ConfigOperateHandler());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Random random = new Random();
        // nextInt(10000) yields 0 to 9999, so the first port tried is between 30000 and 39999.
        int port1 = random.nextInt(10000) + 30000;
        // Socket options: keep-alive, address reuse, a 10000 ms read timeout and no Nagle delay.
        ServerConfig serverConfig = new ServerConfig.Builder()
                .setPort(port1)
                .setSocketOptions(new SocketOptions.Builder()
                        .setKeepAlive(true)
                        .setReuseAddress(true)
                        .setSoTimeout(10000)
                        .setTcpNoDelay(true)
                        .build())
                .setRetryHandler(PortIncrementRetry.of(50))
                .setSocketFactory(ServerSocketFactory.getDefault())
                .build();
        try {
            // A false result and an IOException both end in requestStop, so the plugin does not
            // keep running without a server.
            if (!HttpServerLauncher.start(serverConfig, serverListener)) {
                requestStop();
            }
        } catch (IOException e) {
            EcgManager.getLogger().error("EcgWebServerPlugin", "[start]", e);
            requestStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration from onInitialized; the handlers are removed along with the
        // HandlerRegistry entry.
        EcgRegistry registry = EcgManager.getRegistry();
        // 反注册
        registry.unregisterConverter(ChunkedByteBuffer.class, String.class);
        registry.unregisterConverter(ChunkedByteBuffer.class, File.class);
        registry.unregisterConverter(ChunkedByteBuffer.class, WebsocketFrame.class);
        registry.unregisterObjPool(WebsocketFrame.class);
        registry.unregisterObjPool(FrameHeader.class);
        registry.unregisterObjPool(ChunkedByteBuffer.class);
        registry.unregisterObjArrayPool(byte[].class, 4 << 10);
        registry.unregisterComponent(HttpRequest.RequestFactory.class);
        registry.unregisterComponent(HttpResponse.ResponseCreator.class);
        registry.unregisterComponent(HandlerRegistry.class);
    }

    /**
     * Null while no server is running.
     */
    public ServerHandle getActiveServer() {
        return activeServer.get();
    }
}
