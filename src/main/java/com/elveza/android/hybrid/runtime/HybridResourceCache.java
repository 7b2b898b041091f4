package com.elveza.android.hybrid.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 混合页面的远程资源(如字体)缓存: 下载到应用缓存目录, 已下载的直接使用
 */
public class HybridResourceCache {

    private static final String DIR = "hybrid_resources";

    private static final HybridResourceCache instance = new HybridResourceCache();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 预取结果, 在主线程回调
     */
    public interface CacheCallback {
        /**
         * @param files 每个地址对应的本地文件
         */
        void onSuccess(Map<String, File> files);

        void onFailure();
    }

    public static HybridResourceCache getInstance() {
        return instance;
    }

    private HybridResourceCache() {
    }

    /**
     * 确保各地址的资源在本地缓存中, 全部可用时回调onSuccess, 任一失败时回调onFailure
     */
    public void prefetch(Context context, Set<String> uris, final CacheCallback callback) {
        final File dir = new File(context.getCacheDir(), DIR);
        final Set<String> all = new HashSet<>(uris);
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final Map<String, File> files = new HashMap<>();
                boolean ok = dir.isDirectory() || dir.mkdirs();
                for (String uri : all) {
                    if (!ok) {
                        break;
                    }
                    File file = cacheFile(dir, uri);
                    ok = file.length() > 0 || download(uri, file);
                    if (ok) {
                        files.put(uri, file);
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(files);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    private static File cacheFile(File dir, String uri) {
        String name = uri;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > name.lastIndexOf('/')) {
            ext = name.substring(dot);
        }
        return new File(dir, Integer.toHexString(uri.hashCode()) + "_" + uri.length() + ext);
    }

    private static boolean download(String uri, File target) {
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
