package com.elveza.android.lib.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.util.SparseArray;

import com.elveza.android.lib.im.auth.service.AuthService;
import com.elveza.android.lib.im.channel2.ChannelService;
import com.elveza.android.lib.im.protocol.api.IMApiService;
import com.elveza.android.lib.im.socket.impl.SocketServiceImpl;
import com.elveza.android.lib.im.util.MainThreadRunner;
import com.elveza.android.lib.im.util.ObserverList;
import com.elveza.android.network.connect.http.client.HttpClientProvider;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * IM 客户端: 持有连接配置和子服务(插件), 把连接状态的变化通知给各子服务.
 * 状态: 未激活 -> connect() 激活(onConnecting) -> 长连登录成功(markConnected) -> 断开重连中(markConnecting)
 * -> disconnect() 未激活(onDisconnect).
 */
public class ImClient {

    /**
     * 子服务监听客户端状态, 回调都在主线程
     */
    public interface StateListener {

        /** 客户端激活或更换了配置, 开始连接 */
        @MainThread
        void onConnecting(ImClient client, ServerConfig config);

        /** 需要立即重试等待中的操作(刷新状态时) */
        @MainThread
        void addListener(ImClient client);

        /** 长连已建立并登录成功 */
        @MainThread
        default void removeListener(ImClient client) {
        }

        /** 长连断开, 等待重连 */
        @MainThread
        default void onUnready(ImClient client) {
        }

        /** 认证被拒绝, 本次连接作废 */
        @MainThread
        void onFailed(ImClient client);

        /** 客户端断开 */
        @MainThread
        void onDisconnect(ImClient client);

        /** 某个子服务分发的结果; handled 为 false 表示客户端已不在激活状态 */
        @MainThread
        void onPluginResult(ImClient client, ImEvent event, boolean handled);

        /** 监听加入客户端 */
        @MainThread
        default void onConnectivityAdded(ImClient client) {
        }

        /** 监听移出客户端 */
        @MainThread
        default void onConnectivityRemoved(ImClient client) {
        }
    }

    private static final String DEFAULT_NAME = "__default";
    private static final Map<String, ImClient> clients = new HashMap<>();

    /**
     * 认证被拒绝后再次连接的等待时间
     */
    private static final long RETRY_DELAY = 60 * 1000;

    private final String name;
    private final Context context;
    private final ConfigProvider configProvider;
    private final HttpClientProvider httpClientProvider;
    private final Slf4jLogger logger;
    private final ExtensionProvider messageRegistry;
    private final Gson gson = new Gson();
    private final Map<Class<?>, RequestHandler> plugins = new LinkedHashMap<>();
    private final ObserverList<StateListener> listeners = new ObserverList<StateListener>() {
        @Override
        protected StateListener[] newArray(int length) {
            return new StateListener[length];
        }
    };

    private final ServerConfig config = new ServerConfig();
    private volatile boolean active;
    private volatile boolean connected;
    private IMApiService apiService;

    private final Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            disconnect();
        }
    };

    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (active) {
                LogHelper.debug(ImClient.this, "ImClient:重新连接");
                startConnecting();
            }
        }
    };

    private ImClient(Builder builder) {
        this.name = builder.name;
        this.context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        this.configProvider = builder.configProvider;
        this.httpClientProvider = builder.httpClientProvider;
        this.logger = builder.logger;
        this.messageRegistry = builder.messageRegistry;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * 名为 "__default" 的客户端; 未创建时为 null
     */
    public static ImClient getInstance() {
        synchronized (clients) {
            return clients.get(DEFAULT_NAME);
        }
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    public Slf4jLogger getLogger() {
        return logger;
    }

    /**
     * 客户端自己的存储(认证缓存等)
     */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("im_client_" + name, Context.MODE_PRIVATE);
    }

    public synchronized IMApiService getApiService() {
        if (apiService == null) {
            // 接口地址由每次调用的 serverUrl 给出, baseUrl 只作解析的基准
            Retrofit.Builder retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .addConverterFactory(GsonConverterFactory.create(gson));
            if (httpClientProvider != null) {
                retrofit.client(httpClientProvider.getClient());
            }
            apiService = retrofit.build().create(IMApiService.class);
        }
        return apiService;
    }

    /**
     * 按类型取子服务; 没有时为 null
     */
    @SuppressWarnings("unchecked")
    public <T> T getPlugin(Class<T> type) {
        synchronized (plugins) {
            return (T) plugins.get(type);
        }
    }

    private <T extends RequestHandler> void install(Class<? super T> type, T plugin) {
        synchronized (plugins) {
            plugins.put(type, plugin);
        }
        plugin.handle(this);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 当前配置的副本; into 为 null 时新建
     */
    public ServerConfig getConfig(ServerConfig into) {
        ServerConfig copy = into != null ? into : new ServerConfig();
        copy.compareAndCopy(config);
        return copy;
    }

    // ---- 状态监听

    public void addListener(StateListener listener) {
        if (listeners.add(listener)) {
            listener.onConnectivityAdded(this);
        }
    }

    public void removeListener(StateListener listener) {
        if (listeners.remove(listener)) {
            listener.onConnectivityRemoved(this);
        }
    }

    public void registerChannel(StateListener channel) {
        addListener(channel);
    }

    public void unregisterChannel(StateListener channel) {
        removeListener(channel);
    }

    // ---- 连接

    /**
     * 激活客户端并开始连接; 已激活时只取消延迟断开
     */
    @AnyThread
    public void connect() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainThreadRunner.removeCallbacks(disconnectTask);
                if (!active) {
                    LogHelper.debug(ImClient.this, "ImClient:connect");
                    active = true;
                    startConnecting();
                }
            }
        });
    }

    @AnyThread
    public void disconnect() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainThreadRunner.removeCallbacks(disconnectTask);
                MainThreadRunner.removeCallbacks(retryTask);
                if (active) {
                    LogHelper.debug(ImClient.this, "ImClient:disconnect");
                    active = false;
                    connected = false;
                    for (StateListener listener : listeners.toArray()) {
                        listener.onDisconnect(ImClient.this);
                    }
                }
            }
        });
    }

    /**
     * delay 毫秒后断开; 其间 connect() 会取消它
     */
    @AnyThread
    public void disconnectDelayed(final long delay) {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainThreadRunner.removeCallbacks(disconnectTask);
                MainThreadRunner.postDelayed(disconnectTask, delay);
            }
        });
    }

    /**
     * 重新读取配置(如登录/登出后); 账户变了则断开后以新配置重连, 否则让等待中的操作立即重试
     */
    @AnyThread
    public void refreshState() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }
                ServerConfig next = readConfig();
                if (!next.computeSignature().equals(config.computeSignature())) {
                    LogHelper.debug(ImClient.this, "ImClient:配置变化, 重新连接");
                    connected = false;
                    for (StateListener listener : listeners.toArray()) {
                        listener.onDisconnect(ImClient.this);
                    }
                    startConnecting();
                } else {
                    config.compareAndCopy(next);
                    for (StateListener listener : listeners.toArray()) {
                        listener.addListener(ImClient.this);
                    }
                }
            }
        });
    }

    /**
     * 认证被拒绝后: 各子服务作废本次连接, 客户端仍激活时稍候以最新配置重连
     */
    @MainThread
    public void retryIfNeeded() {
        if (!active) {
            return;
        }
        LogHelper.debug(this, "ImClient:认证被拒绝, 稍候重试");
        connected = false;
        for (StateListener listener : listeners.toArray()) {
            listener.onFailed(this);
        }
        MainThreadRunner.removeCallbacks(retryTask);
        MainThreadRunner.postDelayed(retryTask, RETRY_DELAY);
    }

    @MainThread
    private void startConnecting() {
        config.compareAndCopy(readConfig());
        for (StateListener listener : listeners.toArray()) {
            listener.onConnecting(this, getConfig(null));
        }
    }

    private ServerConfig readConfig() {
        ServerConfig next = new ServerConfig();
        if (configProvider != null) {
            configProvider.fillConfig(context, next);
        }
        return next;
    }

    /**
     * 长连登录成功
     */
    @MainThread
    public void markConnected() {
        if (active && !connected) {
            connected = true;
            for (StateListener listener : listeners.toArray()) {
                listener.removeListener(this);
            }
        }
    }

    /**
     * 长连断开, 正在重连
     */
    @MainThread
    public void markConnecting() {
        if (connected) {
            connected = false;
            for (StateListener listener : listeners.toArray()) {
                listener.onUnready(this);
            }
        }
    }

    /**
     * 把子服务的结果通知给所有监听者(在主线程)
     */
    @AnyThread
    public void dispatchResult(final RequestHandler source, final ImEvent event) {
        event.listener = source;
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : listeners.toArray()) {
                    listener.onPluginResult(ImClient.this, event, active);
                }
            }
        });
    }

    // ---- 消息内容

    /**
     * 消息内容对象的类型编号; 未注册的类为 null
     */
    public Integer getContentType(Object message) {
        if (message == null || messageRegistry == null) {
            return null;
        }
        SparseArray<Class<?>> mapping = messageRegistry.getContentMapping();
        int index = mapping.indexOfValue(message.getClass());
        return index >= 0 ? mapping.keyAt(index) : null;
    }

    public String toJson(Object message) {
        return gson.toJson(message);
    }

    /**
     * 按类型编号解析消息内容; 未注册的类型或格式错误为 null
     */
    public Object decodeContent(int contentType, String content) {
        if (messageRegistry == null || content == null) {
            return null;
        }
        Class<?> type = messageRegistry.getContentMapping().get(contentType);
        if (type == null) {
            return null;
        }
        try {
            return gson.fromJson(content, type);
        } catch (RuntimeException e) {
            LogHelper.errorWithCause(this, "ImClient:消息内容解析失败:" + contentType, e);
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private String name = DEFAULT_NAME;
        private HttpClientProvider httpClientProvider;
        private ConfigProvider configProvider;
        private Slf4jLogger logger;
        private ExtensionProvider messageRegistry;

        Builder(Context context) {
            this.context = context;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder httpClientProvider(HttpClientProvider provider) {
            this.httpClientProvider = provider;
            return this;
        }

        public Builder configProvider(ConfigProvider provider) {
            this.configProvider = provider;
            return this;
        }

        public Builder logger(Slf4jLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder messageRegistry(ExtensionProvider registry) {
            this.messageRegistry = registry;
            return this;
        }

        /**
         * 创建客户端并按名字登记; 子服务按 长连 -> 认证 -> 频道 的顺序装入, 长连先收到配置
         */
        public ImClient build() {
            ImClient client = new ImClient(this);
            client.install(com.elveza.android.lib.im.socket.SocketService.class, new SocketServiceImpl());
            client.install(com.elveza.android.lib.im.auth.model.Auth.class, new AuthService());
            client.install(com.elveza.android.lib.im.channel.ChannelClientProvider.class, new ChannelService());
            synchronized (clients) {
                clients.put(client.name, client);
            }
            return client;
        }
    }
}
