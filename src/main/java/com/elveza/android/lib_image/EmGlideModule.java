/*
 * Configures Glide for the app: ARGB_8888 decoding by default, a memory cache of two screens
 * capped at 50 MiB, a 100 MiB internal disk cache, and URL loading through an OkHttp client. That
 * client's dispatcher threads report any throwable escaping a task to the shared LogInterceptor,
 * which is also added as a request interceptor when present.
 */
package com.elveza.android.lib_image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.elveza.android.util.ImageUtil;

import java.io.InputStream;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public final class EmGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also reading modules declared in the manifest.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));

        int size = 50 * 1024 * 1024;//50M
        // The smaller value wins: if two screens need 80 MiB the cache gets 52428800 bytes, and if
        // they need 30 MiB it gets 30 MiB.
        int customMemoryCacheSize = Math.min(new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2.0F).build().getMemoryCacheSize(), size);

        // Set memory cache size
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        // Disk cache
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // May be null; then errors go unreported and no interceptor is added.
        LogInterceptor logInterceptor = ImageUtil.imageManager;

        // 此处为了捕获 OkHttp 内部错误
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread result = new Thread(r, "OkHttp Dispatcher EM") {
                    @Override
                    public void run() {
                        // A throwable from the task is caught here, so the thread ends quietly
                        // instead of reaching the uncaught-exception handler; the inner catch
                        // keeps a failing logger from throwing again.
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

        // The pool has no core threads and no thread limit, hands each task straight to a thread
        // through the SynchronousQueue, and lets idle threads die after 60 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(threadPoolExecutor));

        if (logInterceptor != null) {
            builder.addInterceptor(logInterceptor);
        }
        // Replacing the GlideUrl loader routes every Glide URL fetch through this client.
        registry.replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(builder.build()));
    }


}
