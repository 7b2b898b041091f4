/*
 * Detects screenshots by watching the internal and external image stores, then opens
 * ScreenshotShareActivity for them. init stores the resolver, builds two main-looper handlers and
 * only then adds ScreenshotRegistrar, which registers one MediaContentObserver per store while the
 * app is started and drops them 2000 ms after it stops. On each change a new thread queries the
 * newest image, and tryShowScreenshot accepts it only if it is recent, absent from lastDataCache,
 * named like a screenshot and decodable. An accepted path is posted through delayHandler to
 * onScreenshotTaken, which rechecks app state, the file and the top page before launching the
 * share screen.
 */
package com.elveza.android.module.launcher.internal.screenshot;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceTypeUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.TestConfig;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 截屏管理，实现截屏分享
 */
public class ScreenshotManager {
    /**
     * Eager singleton; its handlers and resolver stay null until init runs.
     */
    private static final ScreenshotManager instance = new ScreenshotManager();

    public static ScreenshotManager getInstance() {
        return instance;
    }

    private static final String TAG = "ScreenshotManager";

    /**
     * 截屏关键字
     */
    private static final String[] keywords = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏"
    };

    /**
     * Projection for both media queries; only DATA (the file path) and DATE_TAKEN are read back
     * from the cursor.
     */
    private static final String[] mediaColumns = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
    };

    private ContentResolver contentResolver;

    private Handler mainHandler;
    /**
     * Kept apart from mainHandler so that clearing every pending show with
     * removeCallbacksAndMessages(null) cannot cancel the registrar's unregister task on
     * mainHandler.
     */
    private Handler delayHandler;

    /**
     * Remembers the last 4 accepted paths to drop repeated change notifications; all access
     * happens inside synchronized (lastDataCache).
     */
    private final LastDataCache lastDataCache = new LastDataCache(4);

    /**
     * Hash of the top activity when the last screenshot was accepted, or 0 if none; compared in
     * shouldHandleScreenshot while delayMode is on.
     */
    private int lastActivityHash = 0;

    /**
     * When true, the configured show delay applies and the share screen opens only if the same
     * activity is still on top.
     */
    private boolean delayMode = false;

    private ScreenshotManager() {
    }

    /**
     * The listener is added last, so mainHandler, delayHandler and contentResolver are already set
     * when the registrar's first callback uses them.
     */
    public void init(Application application) {
        mainHandler = new Handler(Looper.getMainLooper());
        delayHandler = new Handler(Looper.getMainLooper());
        contentResolver = application.getContentResolver();
        delayMode = DeviceTypeUtils.isHuaweiDevice();

        Logger3.info(TAG, "init, delayMode: " + delayMode);
        ActivityLifecycleManager.getInstance().addListener(new ScreenshotRegistrar());
    }

    /**
     * Runs on the main looper after the show delay. Returns early if the app is no longer started
     * or the image file vanished meanwhile.
     */
    private void onScreenshotTaken(String data) {
        ActivityLifecycleManager activityLifecycleManager = ActivityLifecycleManager.getInstance();
        if (!activityLifecycleManager.isStarted()) {
            return;
        }

        File file = new File(data);
        if (!file.exists()) {
            Logger3.warn(TAG, "onScreenshotTaken but file not exists, probably deleted by system");
            return;
        }

        Activity activity = activityLifecycleManager.getTopActivity();
        // The share screen gets the image path and, when the top activity implements StockHolder2,
        // its stock as a Serializable extra. FLAG_ACTIVITY_NEW_TASK is needed because the launch
        // uses the application context, not an activity; any failure is only logged.
        if (activity != null && shouldHandleScreenshot(activity)) {
            try {
                Tracking.trackViewWithType(null, "screenshots.EMHomeViewController", "click");
                Intent intent = new Intent(AppContextHolder.getContext(), ScreenshotShareActivity.class);
                intent.putExtra(ScreenshotShareActivity.EXTRA_PARAM_IMAGEPATH, data);
                if (activity instanceof StockHolder2) {
                    intent.putExtra(ScreenshotShareActivity.EXTRA_PARAM_STOCK,
                            (Serializable) ((StockHolder2) activity).getStock());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            } catch (Throwable e) {
                Logger3.exception(TAG, "Failed to show screenshot ", e);
            }
        }
    }

    /**
     * 当前页面是否需要处理截屏分享
     */
    private boolean shouldHandleScreenshot(Activity activity) {
        // 页面是否通过 meta data 禁用截屏分享

        boolean pageConfig = true;
        // Reads the EM_HANDLE_SCREENSHOT boolean from this activity's manifest meta-data. A
        // missing key, missing metaData or any lookup error leaves the page flag true.
        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo != null) {
                Bundle meta = activityInfo.metaData;
                if (meta != null) {
                    pageConfig = meta.getBoolean("EM_HANDLE_SCREENSHOT", true);
                }
            }
        } catch (Throwable e) {
            // ignored
        }

        // 是否是之前截屏中的页面，延迟模式下的特殊处理

        boolean delayConfig = !delayMode || activity.hashCode() == lastActivityHash;
        // Outside delay mode only the page flag counts. In delay mode the current activity must
        // also match lastActivityHash, so if the user moved from page A to page B during the
        // delay, B's hash differs and nothing is shown.
        return pageConfig && delayConfig;
    }

    /**
     * Decodes the image at a power-of-two sample size near half the screen, returning null on
     * failure; tryShowScreenshot uses a non-null result only as proof the file is decodable.
     * Example: screen 1080x1920 gives target 540x960; a 2160x3840 image gives halves 1080x1920,
     * the loop doubles once to 2 (1920/2 = 960 is not above 960) and decodes 1080x1920.
     */
    private static Bitmap loadSampledBitmap(String path) {
        BitmapFactory.Options boundOptions = new BitmapFactory.Options();
        // read image bounds only
        boundOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this call allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, boundOptions);
        int height = boundOptions.outHeight;
        int width = boundOptions.outWidth;

        // set target image size
        int targetWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) / 2;
        int targetHeight = DeviceUtils.measureScreenHeight(AppContextHolder.getContext()) / 2;

        int inSampleSize = 1;
        if (height > targetHeight || width > targetWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // calculate inSampleSize which should be power of 2
            // and decode image to mem
            while ((halfHeight / inSampleSize) > targetHeight && (halfWidth / inSampleSize) > targetWidth) {
                inSampleSize *= 2;
            }
        }
        boundOptions.inSampleSize = inSampleSize;
        boundOptions.inJustDecodeBounds = false;

        Bitmap screenshotBitmap = null;
        try {
            // The same options object is reused, now with the sample size set and bounds-only
            // decoding switched off.
            screenshotBitmap = BitmapFactory.decodeFile(path, boundOptions);
        } catch (Throwable e) {
            Logger3.exception(TAG, "Failed to decode screenshot", e);
        }
        return screenshotBitmap;
    }

    /**
     * Keeps the observers registered only while the app is started. The registered flag stops
     * double registration, and both observers are created once and reused across cycles.
     */
    private class ScreenshotRegistrar extends ActivityLifecycleManager.ActivityStateAdapter {
        private boolean registered;
        private ContentObserver internalObserver;
        private ContentObserver externalObserver;

        /**
         * Unregisters both observers; if unregistering throws, registered stays true and the error
         * is only logged.
         */
        private final Runnable unregisterTask = new Runnable() {
            @Override
            public void run() {
                if (registered) {
                    try {
                        if (internalObserver != null) {
                            contentResolver.unregisterContentObserver(internalObserver);
                        }
                        if (externalObserver != null) {
                            contentResolver.unregisterContentObserver(externalObserver);
                        }
                        registered = false;
                    } catch (Exception ex) {
                        Logger3.error(TAG, "unregister contentObserver error: " + ex);
                    }
                }
            }
        };

        @Override
        public void onStarted() {
            // Cancels a pending unregister first, so a stop followed by a start within 2000 ms
            // keeps the existing registration untouched.
            mainHandler.removeCallbacks(unregisterTask);
            if (!registered) {
                try {
                    // MediaContentObserver 可以复用
                    if (internalObserver == null) {
                        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null);
                    }

                    if (externalObserver == null) {
                        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
                    }

                    // notifyForDescendants is true, so changes on any URI below each store's
                    // content URI also reach the observer.
                    contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                            true, internalObserver);
                    contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            true, externalObserver);

                    registered = true;
                } catch (Exception ex) {
                    Logger3.error(TAG, "register contentObserver error: " + ex);
                }
            }
        }

        @Override
        public void onStopped() {
            if (registered) {
                // Unregistering is postponed by 2000 ms instead of happening at once.
                mainHandler.postDelayed(unregisterTask, 2000);
            }
        }
    }

    /**
     * Each instance watches and queries one store URI; the null Handler passed in means change
     * callbacks are not posted to any looper.
     */
    private class MediaContentObserver extends ContentObserver {
        private final Uri uri;

        MediaContentObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The base implementation forwards to the one-argument onChange, where the work is
            // done; this override only adds the URI to a debug log.
            super.onChange(selfChange, uri);
            Logger2.debug(TAG, "Media content changed.  uri: " + uri);
        }

        @Override
        public void onChange(boolean selfChange) {
            // A fresh thread per change keeps the queries, the decoding and the retry sleeps off
            // the thread that delivered the notification.
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    Logger3.debug(TAG, "Media content changed.");

                    Cursor cursor = null;
                    try {
                        boolean isGetScreenShotSuccess;
                        long onChangeStartTimeTemp = System.currentTimeMillis();
                        // "desc limit 1" is appended to the sort order so that the query returns
                        // only the row with the newest DATE_ADDED.
                        cursor = contentResolver.query(uri, mediaColumns, null, null, MediaStore.MediaColumns.DATE_ADDED + " desc limit 1");
                        if (cursor != null && cursor.moveToFirst()) {
                            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                            isGetScreenShotSuccess = tryShowScreenshot(data, dateTaken);
                            Logger2.debug(TAG, "isGetScreenShotSuccess " + isGetScreenShotSuccess + " cost:" + (System.currentTimeMillis() - onChangeStartTimeTemp));
                        } else {
                            isGetScreenShotSuccess = false;
                        }
                        long tempTime = System.currentTimeMillis();
                        // Fallback when the newest image was not accepted: close that cursor, then
                        // fetch the newest image whose bucket name matches "%screen%shot%".
                        if (!isGetScreenShotSuccess) {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }

                            cursor = contentResolver.query(uri, mediaColumns, "bucket_display_name like?",
                                    new String[]{"%screen%shot%"},
                                    MediaStore.MediaColumns.DATE_ADDED + " desc limit 1");
                            if (cursor != null && cursor.moveToFirst()) {
                                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                                isGetScreenShotSuccess = tryShowScreenshot(data, dateTaken);
                                Logger2.debug(TAG, "retry isGetScreenShotSuccess " + isGetScreenShotSuccess + " cost:" + (System.currentTimeMillis() - tempTime));
                            }
                        }

                    } catch (Throwable e) {
                        Logger3.exception(TAG, "Failed to resolve screenshot", e);
                    } finally {
                        // Closes whichever cursor the variable holds last, whether the first or
                        // the fallback query produced it.
                        if (cursor != null && !cursor.isClosed()) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        private boolean tryShowScreenshot(String data, long dateTaken) {
            // Holding the cache lock serializes the internal and external observer threads, so the
            // duplicate check and the put act as one step and a path reported by both stores is
            // accepted once. The result is true whenever isScreenshotFile passes, even if every
            // decode attempt fails.
            synchronized (lastDataCache) {
                if (isScreenshotFile(data, dateTaken)) {
                    // Up to 8 decode attempts with 250 ms sleeps after each failure, at most about
                    // 2 s on this thread.
                    for (int i = 0; i < 8; i++) {
                        Bitmap screenshotBitmap = loadSampledBitmap(data);
                        if (screenshotBitmap == null) {
                            Logger3.debug(TAG, "Failed to decode screenshot, retries: " + i);
                            SystemClock.sleep(250);
                            continue;
                        }

                        // The path is cached only after a successful decode, so a path that never
                        // decoded can still be accepted by a later notification.
                        lastDataCache.put(data);

                        int delayTime = TestConfig.screenshotShowDelayTime.get();
                        Logger2.debug(TAG, "config delayTime: " + delayTime);
                        // The configured delay is clamped to 0..5000 ms and forced to 0 outside
                        // delay mode; for example 8000 becomes 5000 and -1 becomes 0.
                        if (delayTime < 0) {
                            delayTime = 0;
                        }
                        if (delayTime > 5000) {
                            delayTime = 5000;
                        }

                        if (!delayMode) {
                            delayTime = 0;
                        }

                        // 记录最后所在
                        Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                        // Recorded at accept time for the delay-mode comparison in
                        // shouldHandleScreenshot.
                        lastActivityHash = activity != null ? activity.hashCode() : 0;

                        // Drops any show still pending, so only the latest accepted screenshot
                        // reaches onScreenshotTaken.
                        delayHandler.removeCallbacksAndMessages(null);
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ScreenshotManager.this.onScreenshotTaken(data);
                            }
                        }, delayTime);
                        break;
                    }

                    return true;
                }

                return false;
            }
        }

        /**
         * 判断指定的数据对象是否是截屏。
         *
         * @param data 数据
         * @param dateTaken 图片创建时间
         * @return 是否是截屏
         */
        private boolean isScreenshotFile(String data, long dateTaken) {
            // Checks run in order: age, empty path, duplicate, then keywords. DATE_TAKEN is
            // compared with currentTimeMillis as milliseconds, so a picture taken 12 s ago, or a
            // dateTaken of 0, is rejected.
            Logger2.debug(TAG, "isScreenshot data : " + data + "   dateTaken: " + dateTaken);

            long currentTime = System.currentTimeMillis();
            final long SCREENSHOT_TIMEOUT = 10000L; // ms
            if (currentTime - dateTaken > SCREENSHOT_TIMEOUT) {
                Logger2.debug(TAG, "isScreenshot false, cause SCREENSHOT_TIMEOUT");
                return false;
            }

            if (TextUtils.isEmpty(data)) {
                return false;
            }

            // 重复通知
            if (lastDataCache.containsKey(data)) {
                Logger2.debug(TAG, "isScreenshot false, cause duplicate data received");
                return false;
            }

            // Lowercasing lets "Screenshot_01.png" match the keyword "screenshot"; the keyword
            // "截屏" has no case and matches as is.
            data = data.toLowerCase();
            for (String keyword : keywords) {
                if (data.contains(keyword)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 用作去重缓存
     */
    private static class LastDataCache extends LinkedHashMap<String, Boolean> {
        /**
         * Maximum number of entries; removeEldestEntry evicts the earliest inserted path once a
         * put pushes the size above it.
         */
        private int cacheSize;

        private LastDataCache(int cacheSize) {
            this.cacheSize = cacheSize;
        }

        /**
         * Putting a path already present leaves the insertion order unchanged, because the map
         * uses the default insertion ordering.
         */
        private void put(String data) {
            put(data, Boolean.TRUE);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > cacheSize;
        }
    }
}
