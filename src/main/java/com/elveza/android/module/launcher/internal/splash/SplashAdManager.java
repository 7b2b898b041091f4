/*
 * Keeps the splash ad image ready in the image cache. It requests the startup ad slot from a
 * main-thread handler and downloads the first returned item's image. scheduleRequest starts the
 * polling chain after 10 seconds; checkToRequest starts it at once, but only when the request
 * arguments differ from those last sent. Each run of requestRunnable sends one request and reposts
 * itself. The response reaches onSuccess, which reads the slot that getAdSlot picks from the
 * screen ratio.
 */
package com.elveza.android.module.launcher.internal.splash;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.AdRequestType;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.market.MarketAdRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.HomeConfig;
import com.elveza.home.config.ShareImageCache;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SplashAdManager implements AdRequestSuccessListener<Map<String, List<AdItem>>> {

    private final String TAG = "SplashAd";

    private static final SplashAdManager INSTANCE = new SplashAdManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when a request is sent, before any response, so a request that later fails still counts
     * as made for checkToRequest.
     */
    private String lastArgsKey;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public void scheduleRequest() {
        Logger3.debug(TAG, "schedule splash ad request.");
        // Removing first keeps a single pending run, so repeated calls only move the start to 10
        // seconds (10,000 ms) after the latest call.
        handler.removeCallbacks(requestRunnable);
        handler.postDelayed(requestRunnable, 10 * 1000);
    }

    public void checkToRequest() {
        if (buildRequest().getArgsKey().equals(lastArgsKey)) {
            Logger3.debug(TAG, "checkToRequestAd: user portrait not changed.");
            return;
        }
        // Drops any pending run and posts one now, so the polling interval restarts from this
        // point.
        handler.removeCallbacks(requestRunnable);
        handler.post(requestRunnable);
    }

    private final Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            requestAd();
            //轮询使用用户最新数据
            int timeMinute = HomeConfig.startupAdRequestInterval.get();
            handler.postDelayed(this, timeMinute * 60 * 1000);
        }
    };

    private void requestAd() {
        Logger3.debug(TAG, "start splash advertise request...");
        MarketAdRequest request = buildRequest();
        lastArgsKey = request.getArgsKey();
        // The response passes through AdDataFilter as the processor and then to onSuccess on this
        // instance; no failure callback is set.
        AdRequestCallBuilder.<Map<String, List<AdItem>>>create(null)
                .setProcessor(AdDataFilter.getInstance())
                .setSuccessCallback(this)
                .build()
                .requestWithType(request, AdRequestType.NORMAL);
    }

    @NonNull
    public static MarketAdRequest buildRequest() {
        return MarketAdRequest.create(
                "app_startup",
                Collections.singletonList(getAdSlot())
        );
    }

    /**
     * 根据手机分辨率的宽和高的比例找到比较合适的广告位
     */
    public static String getAdSlot() {
        try {
            // Example: 2340x1080 gives about 2.17 and the full-screen slot; 1920x1080 gives about
            // 1.78 and the regular slot. Any exception while reading the ratio also falls back to
            // the regular slot.
            double scale = ScreenRatio.getScreenAspectRatio();
            //高宽比不小于2的都算全面屏
            if (scale >= 2) {
                return "app_startupx_ad";
            }
        } catch (Exception e) {
            //一切异常按照常规处理
        }
        return "app_startup_ad";
    }

    @Override
    public void onSuccess(AdRequest<?> request, @Nullable AdResponse response, Map<String, List<AdItem>> data) {
        handleAdData(data);
    }

    private void handleAdData(Map<String, List<AdItem>> data) {
        // Calls getAdSlot again instead of reading the slot from the request, so the slot computed
        // now selects the list; only the first item is used.
        List<AdItem> items = data.get(getAdSlot());
        if (CollectionUtils.isEmpty(items)) {
            Logger3.debug(TAG, "ad request success : no data");
            return;
        }
        AdItem adItem = items.get(0);

        if (adItem == null) {
            Logger3.debug(TAG, "ad request success : data invalid");
            return;
        }

        String imageUrl = adItem.getCurrentThemeImageUrl();
        String imagePath = ShareImageCache.getInstance().getCachePath(imageUrl, 0);
        boolean imageDownloaded = ShareImageCache.getInstance().isValidFile(imagePath);
        Logger3.debug(TAG, "ad request success , image downloaded:" + imageDownloaded + " , image url is :" + imageUrl);
        // 图片未缓存时下载，gif图片仅在wifi下下载
        if (!imageDownloaded && imageUrl != null && !(imageUrl.endsWith(".gif") && !NetworkUtil.isWifiConnectedWithAppContext())) {
            ShareImageCache.getInstance().downloadImage(imageUrl, 0);
        }
    }
}
