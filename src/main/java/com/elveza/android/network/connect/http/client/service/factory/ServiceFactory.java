package com.elveza.android.network.connect.http.client.service.factory;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.network.log.NetworkLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 创建 HTTP 接口服务: the services name their full address per call (@Url, "{host}"), so the base
 * address only completes relative paths. It comes from the system property "app.http.baseUrl",
 * localhost by default. Requests go through the shared client of {@link NetworkLog}, with its
 * interceptors. Results are read as the raw bytes (byte[]), as text or numbers (scalars), else as
 * JSON by a plain Gson; callbacks run on the main thread.
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static <T> T create(Class<T> service) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(System.getProperty("app.http.baseUrl", "http://localhost/"))
                .client(NetworkLog.getClient())
                .addConverterFactory(BytesConverterFactory.INSTANCE)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        Executor mainThread = mainThread();
        if (mainThread != null) {
            builder.callbackExecutor(mainThread);
        }
        return builder.build().create(service);
    }

    private static Executor mainThread() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            return new Executor() {
                @Override
                public void execute(Runnable r) {
                    handler.post(r);
                }
            };
        } catch (RuntimeException e) {
            return null; // not on Android: callbacks run on the network thread
        }
    }

    /** Reads a byte[] result as the response body's bytes. */
    private static final class BytesConverterFactory extends Converter.Factory {
        static final BytesConverterFactory INSTANCE = new BytesConverterFactory();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != byte[].class) {
                return null;
            }
            return new Converter<ResponseBody, byte[]>() {
                @Override
                public byte[] convert(ResponseBody body) throws IOException {
                    return body.bytes();
                }
            };
        }
    }

    /** The same factory for the callers that hold it as an object. */
    public static final class Holder {
        public static final Holder INSTANCE = new Holder();

        private Holder() {
        }

        public <T> T create(Class<T> service) {
            return ServiceFactory.create(service);
        }
    }
}
