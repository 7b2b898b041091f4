/*
 * Static network setup holding the Application, a debug flag, an optional Printer and one lazily
 * built OkHttp client. addInterceptor drops the cached client, so the next getClient rebuilds it
 * with all registered interceptors followed by a logging interceptor. That interceptor checks
 * debug on each request, so setDebug takes effect on an existing client. info and error go to the
 * Printer when one is set, otherwise to android.util.Log.
 */
package com.elveza.android.network.log;

import android.app.Application;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkLog {

    private static Printer printer;

    private static Application application;
    private static boolean debug;
    /**
     * Registration order is the order the interceptors run in; addInterceptor keeps duplicates
     * out.
     */
    private static final List<Interceptor> interceptors = new ArrayList<>();
    private static OkHttpClient client;

    /**
     * 网络库初始化，记下 Application
     */
    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Debug on: the shared client logs each request line and its answer through info().
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setLogPrinter(Printer printer) {
        setPrinter(printer);
    }

    /**
     * Interceptors added after getClient() has built the client reach only clients built later,
     * so they are registered before the first request.
     */
    public static synchronized void addInterceptor(Interceptor interceptor) {
        // null and an interceptor already in the list are ignored, and the cached client is then
        // kept.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
            client = null;
        }
    }

    /**
     * The shared OkHttp client carrying every added interceptor.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Timeouts: 15 s to connect, 30 s each for reads and writes.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            // Added after the registered interceptors, so the request it logs already carries
            // their changes and its timing covers only the rest of the chain.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (!debug) {
                        return chain.proceed(request);
                    }
                    long start = System.currentTimeMillis();
                    info("NetworkLog", "--> " + request.method() + " " + request.url());
                    try {
                        Response response = chain.proceed(request);
                        info("NetworkLog", "<-- " + response.code() + " " + request.url()
                                + " (" + (System.currentTimeMillis() - start) + "ms)");
                        return response;
                    } catch (IOException e) {
                        // The failure is logged and rethrown so the caller still receives the
                        // IOException.
                        error("NetworkLog", "<-- HTTP FAILED " + request.url(), e);
                        throw e;
                    }
                }
            });
            client = builder.build();
        }
        return client;
    }


    /**
     * With no Printer set, messages go to Log.i under the given tag.
     */
    public static void info(String tag, String msg) {
        if (printer != null) {
            printer.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (printer != null) {
            printer.error(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }


    /**
     * Log输出
     */
    public static abstract class Printer{

        public abstract void info(String tag, String msg);

        public abstract void error(String tag, String msg, Throwable tr);

    }

    /**
     * Passing null switches logging back to android.util.Log.
     */
    public static void setPrinter(Printer printer) {
        NetworkLog.printer = printer;
    }
}
