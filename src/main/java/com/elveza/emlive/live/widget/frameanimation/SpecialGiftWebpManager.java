/*
 * Loads a special gift's animated WebP on a new background thread. It first parses config.ini from
 * the gift's cached directory, then reads the file named by the config's image plus ".webp" from
 * the same directory fully into memory and decodes it as a WebPImage. On success the listener gets
 * the image with the config's width, height, duration in milliseconds and location. A missing or
 * unparseable config, a missing .webp file, or one that cannot be read or decoded leads to
 * onLoadFailed. There is no asset fallback; only a missing config requests a resource download.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.emlive.live.widget.gift.GiftAnimationConfig;
import com.elveza.emlive.sdk.gift.GiftFileCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.facebook.animated.webp.WebPImage;
import com.elribex.android.util.haitunutil.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 特殊礼物的Webp文件加载管理
 *
 */

public final class SpecialGiftWebpManager {

    private static final String CONFIG_FILE_NAME = "config.ini";
    private static final String FILE_FORMAT = ".webp";

    private SpecialGiftWebpManager() {
        throw new AssertionError();
    }

    @UiThread
    public static void load(final GiftItem giftItem, @NonNull LoadAnimationListener loadAnimationListener) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String filePath = GiftFileCache.getGiftPath(giftItem);
                // parseConfig has already called onLoadFailed when it returns null, so nothing
                // more is reported here and the listener is not called twice.
                GiftAnimationConfig config = parseConfig(giftItem.getGiftNo(), filePath, loadAnimationListener);
                if (config != null) {
                    String fileName = config.getImage() + FILE_FORMAT;
                    File file = new File(filePath, fileName);
                    if (file.exists()) {
                        int width = Integer.parseInt(config.getWidth());
                        int height = Integer.parseInt(config.getHeight());
                        // The config duration is in seconds: "2.5" becomes 2500 ms.
                        long duration = (long) (Float.parseFloat(config.getDuration()) * 1000);
                        String location = config.getLocation();

                        Logger.e("em_gift parse animation succeed");
                        WebPImage webPImage = createWebPImage(file);
                        if (webPImage != null) {
                            loadAnimationListener.onLoadSucceed(webPImage, width, height, duration, location);
                        } else {
                            loadAnimationListener.onLoadFailed();
                        }
                    } else {
                        Logger.e("em_gift animation file:" + file.getAbsolutePath() + " not exist");
                        //本地文件不存在
                        loadAnimationListener.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Returns null if reading fails or the file is empty. The whole file is held as one byte
     * array, so memory use grows with the file size.
     */
    private static WebPImage createWebPImage(File file) {
        try {
            byte[] animationData = FileUtils.readFileToByteArray(file);
            if (animationData != null && animationData.length > 0) {
                return WebPImage.create(animationData);
            }
        } catch (IOException e) {
            Logger.logException("em_gift parse special gift webp file exception", e);
        }
        return null;
    }

    /**
     * Reports its own failures to the listener and returns null in each of those cases; the stream
     * is closed on every path.
     */
    private static GiftAnimationConfig parseConfig(int giftNo, String sdPath, LoadAnimationListener loadAnimationListener) {
        FileInputStream fileInputStream = null;
        try {
            File configFile = new File(sdPath, CONFIG_FILE_NAME);
            fileInputStream = new FileInputStream(configFile);
            GiftAnimationConfig config = GiftAnimationConfig.parse(fileInputStream);
            if (config != null) {
                Logger.e("em_gift parse animation config succeed");
                return config;
            }
            // Here the config file exists but could not be parsed, so no download is requested;
            // only a missing file triggers one.
            loadAnimationListener.onLoadFailed();
        } catch (FileNotFoundException e) {
            loadAnimationListener.onLoadFailed();
            GiftFileCache.downloadGiftResource(giftNo);
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }

        return null;
    }

    /**
     * Called on the loader's worker thread. Each load attempt that finishes reports through just
     * one of these methods.
     */
    public interface LoadAnimationListener {

        @WorkerThread
        void onLoadSucceed(WebPImage webPImage, int width, int height, long duration, String location);

        @WorkerThread
        void onLoadFailed();
    }
}
