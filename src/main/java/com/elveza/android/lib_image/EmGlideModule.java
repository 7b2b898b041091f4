package com.elveza.android.lib_image;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.a.g;
import com.bumptech.glide.load.engine.a.i;
import com.elveza.android.util.ImageUtil;

import java.io.InputStream;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public final class EmGlideModule extends com.bumptech.glide.c.a_2 {

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(Context context, f_2 builder) {

        builder.a(DecodeFormat.PREFER_ARGB_8888);

        // The cap is 50 × 1024 × 1024 = 52,428,800 bytes. The memory cache gets whichever of this
        // and the computed size is smaller.
        int size = 50 * 1024 * 1024;//50M
        int customMemoryCacheSize = Math.min(new i.a_2(context).a(2.0F).a().a(), size);

        // Set memory cache size
        builder.a(new g(customMemoryCacheSize));

        // Disk cache
        builder.a(new com.bumptech.glide.load.engine.a.f(context, 100 * 1024 * 1024));
    }

    @Override
    public void a(Context context, e_2 glide, Registry registry) {

        LogInterceptor logInterceptor = ImageUtil.imageManager;

        // 此处为了捕获 OkHttp 内部错误
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread result = new Thread(r, "OkHttp Dispatcher EM") {
                    @Override
                    public void run() {
                        try {
                            super.run();
                        } catch (Throwable throwable) {
                            try {
                                if (logInterceptor != null) {
                                    logInterceptor.logError(throwable);
                                }
                            } catch (Throwable ignore) {

                            }
                        }
                    }
                };
                result.setDaemon(false);
                return result;
            }
        };

        // same as Executors.newCachedThreadPool()
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                threadFactory);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(threadPoolExecutor));

        // logInterceptor is read once, so changing ImageUtil.imageManager later does not affect
        // this client.
        if (logInterceptor != null) {
            builder.addInterceptor(logInterceptor);
        }
        registry.b(
                com.bumptech.glide.load.b.g.class,
                InputStream.class,
                new com.bumptech.glide.integration.okhttp3.c_2.a_2(builder.build()));
    }


}
