package com.elveza.android.lib.emma.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 小程序脚本与原生之间的消息桥: 脚本按消息名调用原生注册的处理函数(参数和结果都是JSON字符串),
 * 原生以事件通知脚本(由子类的dispatchEvent送出).
 */
public abstract class NativeBridge {

    private static final String TAG = "NativeBridge";

    public static final String ERR_UNSPECIFIED = "ERR_UNSPECIFIED";

    public static final String ERR_NOT_FOUND = "ERR_NOT_FOUND";

    public static final String ERR_UNSUPPORTED = "ERR_UNSUPPORTED";

    /**
     * 调用失败: 错误码和说明交还给脚本
     */
    public static class InvokeException extends Exception {

        private final String code;

        public InvokeException(String code, String message) {
            super(message);
            this.code = code;
        }

        public InvokeException(String code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 异步调用的结果(JSON字符串)
     */
    public interface Callback<T> {

        void onSuccess(T result);

        void onError(@NonNull String code, @NonNull String message, @Nullable Throwable error);
    }

    /**
     * 交给异步处理函数的应答: 结果转为JSON交给调用方
     */
    public static class ResponseCallback<R> {

        private final Gson gson;

        private final Callback<String> callback;

        ResponseCallback(Gson gson, Callback<String> callback) {
            this.gson = gson;
            this.callback = callback;
        }

        public void onSuccess(R result) {
            callback.onSuccess(result == null ? null : gson.toJson(result));
        }

        public void onResult(R result) {
            onSuccess(result);
        }

        public void onResponse(R result) {
            onSuccess(result);
        }

        public void onError(@NonNull String code, @NonNull String message, @Nullable Throwable error) {
            callback.onError(code, message, error);
        }

        public void onError(Throwable error) {
            String message = error.getMessage();
            callback.onError(ERR_UNSPECIFIED, message == null ? error.toString() : message, error);
        }
    }

    /**
     * 处理函数; getRequestClass返回null时请求参数不解析(Void)
     */
    abstract static class Handler<Q> {

        public Class<Q> getRequestClass() {
            return null;
        }
    }

    /**
     * 无应答的处理函数
     */
    public abstract static class RequestHandler<Q> extends Handler<Q> {

        public abstract void handle(Q req);
    }

    /**
     * 异步应答的处理函数: 重写handle或handleAsync
     */
    public abstract static class AsyncRequestHandler<Q, R> extends Handler<Q> {

        public void handle(Q req, ResponseCallback<R> response) {
            handleAsync(req, response);
        }

        public void handleAsync(Q req, ResponseCallback<R> response) {
            response.onError(ERR_UNSUPPORTED, "not implemented", null);
        }
    }

    /**
     * 同步应答的处理函数: 重写handle或handleSync
     */
    public abstract static class SyncRequestHandler<Q, R> extends Handler<Q> {

        public R handle(Q req) throws InvokeException {
            return handleSync(req);
        }

        public R handleSync(Q req) throws InvokeException {
            throw new InvokeException(ERR_UNSUPPORTED, "not implemented");
        }
    }

    private final Map<String, Handler<?>> handlers = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();

    /**
     * 把事件送给脚本
     *
     * @param type   事件名
     * @param params 事件数据(JSON), 可为null
     */
    protected abstract void dispatchEvent(String type, String params);

    /**
     * 把事件送给脚本, 数据转为JSON
     */
    public void dispatchEvent(String type, Object payload) {
        dispatchEvent(type, payload == null ? null : payload instanceof String ? (String) payload : gson.toJson(payload));
    }

    public void sendEvent(String type, Object payload) {
        dispatchEvent(type, payload);
    }

    // ---------------------------------------------------------------- 注册

    public void registerHandler(String name, RequestHandler<?> handler) {
        handlers.put(name, handler);
    }

    public void registerHandler(String name, AsyncRequestHandler<?, ?> handler) {
        handlers.put(name, handler);
    }

    public void registerHandler(String name, SyncRequestHandler<?, ?> handler) {
        handlers.put(name, handler);
    }

    public void registerAsyncHandler(String name, AsyncRequestHandler<?, ?> handler) {
        handlers.put(name, handler);
    }

    public void registerSyncHandler(String name, SyncRequestHandler<?, ?> handler) {
        handlers.put(name, handler);
    }

    public void addHandler(String name, AsyncRequestHandler<?, ?> handler) {
        handlers.put(name, handler);
    }

    public void addHandler(String name, SyncRequestHandler<?, ?> handler) {
        handlers.put(name, handler);
    }

    public void addHandler(String name, RequestHandler<?> handler) {
        handlers.put(name, handler);
    }

    // ---------------------------------------------------------------- 调用

    /**
     * 脚本的调用, 不要结果
     */
    public void send(String message, String params) {
        invoke(message, params, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(@NonNull String code, @NonNull String msg, @Nullable Throwable error) {
                Log.w(TAG, "send " + message + " failed: " + code + " " + msg, error);
            }
        });
    }

    /**
     * 脚本的异步调用, 结果(JSON)交给callback
     */
    @SuppressWarnings("unchecked")
    public void invoke(String message, String params, Callback<String> callback) {
        Handler<?> handler = handlers.get(message);
        if (handler == null) {
            callback.onError(ERR_NOT_FOUND, "no handler for " + message, null);
            return;
        }
        Object req;
        try {
            req = parse(handler, params);
        } catch (RuntimeException e) {
            callback.onError(ERR_UNSPECIFIED, "bad params for " + message, e);
            return;
        }
        try {
            if (handler instanceof AsyncRequestHandler) {
                ((AsyncRequestHandler<Object, Object>) handler).handle(req, new ResponseCallback<>(gson, callback));
            } else if (handler instanceof SyncRequestHandler) {
                Object resp = ((SyncRequestHandler<Object, Object>) handler).handle(req);
                callback.onSuccess(resp == null ? null : gson.toJson(resp));
            } else {
                ((RequestHandler<Object>) handler).handle(req);
                callback.onSuccess(null);
            }
        } catch (InvokeException e) {
            callback.onError(e.getCode(), String.valueOf(e.getMessage()), e);
        } catch (RuntimeException e) {
            callback.onError(ERR_UNSPECIFIED, String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * 脚本的同步调用, 返回结果(JSON); 只支持同步和无应答的处理函数
     */
    @SuppressWarnings("unchecked")
    public String invokeSync(String message, String params) throws InvokeException {
        Handler<?> handler = handlers.get(message);
        if (handler == null) {
            throw new InvokeException(ERR_NOT_FOUND, "no handler for " + message);
        }
        Object req = parse(handler, params);
        if (handler instanceof SyncRequestHandler) {
            Object resp = ((SyncRequestHandler<Object, Object>) handler).handle(req);
            return resp == null ? null : gson.toJson(resp);
        }
        if (handler instanceof RequestHandler) {
            ((RequestHandler<Object>) handler).handle(req);
            return null;
        }
        throw new InvokeException(ERR_UNSUPPORTED, message + " can not be invoked synchronously");
    }

    private Object parse(Handler<?> handler, String params) {
        Class<?> type = handler.getRequestClass();
        if (type == null || type == Void.class || params == null) {
            return null;
        }
        return gson.fromJson(params, type);
    }
}
