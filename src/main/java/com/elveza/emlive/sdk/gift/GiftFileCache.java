package com.elveza.emlive.sdk.gift;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.common.utils.ServerEnvironment;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The animation files of the gifts on disk: one directory a gift (config.ini and its frames or its
 * webp), filled from the gift's zip on the resource server. The server comes from the system
 * property emlive.gift.res.url, else the gift folder of the chosen live server (ServerEnvironment).
 */
public class GiftFileCache {

    private static final String DIR_NAME = "em_gift";
    private static final String RES_URL_KEY = "emlive.gift.res.url";

    private static final Set<Integer> DOWNLOADING = new HashSet<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    /** The directory that holds the files of the gift. */
    public static String getGiftPath(GiftItem gift) {
        return getGiftPath(gift == null ? 0 : gift.getGiftNo());
    }

    public static String getGiftPath(int giftNo) {
        return new File(getRootDir(), String.valueOf(giftNo)).getAbsolutePath();
    }

    static File getRootDir() {
        return new File(AppContext.getContext().getFilesDir(), DIR_NAME);
    }

    /** Fetches the gift's zip and unpacks it into its directory; one download a gift at a time. */
    public static void downloadGiftResource(final int giftNo) {
        synchronized (DOWNLOADING) {
            if (!DOWNLOADING.add(giftNo)) {
                return;
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(giftNo);
                } catch (IOException e) {
                    // the next play asks again
                } finally {
                    synchronized (DOWNLOADING) {
                        DOWNLOADING.remove(giftNo);
                    }
                }
            }
        });
    }

    private static void download(int giftNo) throws IOException {
        String base = System.getProperty(RES_URL_KEY, ServerEnvironment.getCurrentHost() + "/gift/");
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        Request request = new Request.Builder().url(base + giftNo + ".zip").build();
        Response response = getClient().newCall(request).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            File target = new File(getGiftPath(giftNo));
            File temp = new File(getRootDir(), giftNo + ".tmp");
            deleteAll(temp);
            unzip(response.body().byteStream(), temp);
            deleteAll(target);
            if (!temp.renameTo(target)) {
                deleteAll(temp);
            }
        } finally {
            response.close();
        }
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        String root = dir.getCanonicalPath() + File.separator;
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File file = new File(dir, entry.getName());
            if (!file.getCanonicalPath().startsWith(root)) {
                continue;
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        }
        zip.close();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** A preview webp that is not in the image cache any more: fetch it into the disk cache again. */
    public static void handleMissingWebp(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(url)), null);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
