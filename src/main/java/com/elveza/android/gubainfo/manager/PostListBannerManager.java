/*
 * Picks one banner ad for a post list and handles the user closing it. The constructor reads the
 * close type and the ad list from the HomeAdConfig singleton, then builds four filters. getData
 * stays silent until the close period measured from the last close() has passed; after that it
 * filters the ads and returns a random survivor. close() and overCloseTime share one static
 * preferences key, so every instance sees the same close time whatever its stock type. The static
 * helpers resolve the click URL, the image for the current skin, and where the ad goes in the
 * list.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.ad.AdInterceptHelper;
import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.filter.CountLimitFilter;
import com.elveza.android.ad.filter.PermissionFilter;
import com.elveza.android.ad.filter.StockTypeFilter;
import com.elveza.android.ad.filter.TimeRangeFilter;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtils;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.home.config.HomeAdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class PostListBannerManager {

    //广告关闭时间保存key
    private static final String SAVE_KEY = StringUtils.buildKey("com.elveza.android.gubainfo.manager.PostListBannerManager.closeTime");
    /**
     * Copied onto the chosen ad in getData. Empty means the banner is never held back, and "0"
     * makes canClose return false.
     */
    private String mCloseType;

    /**
     * Stays null when the config has no GubaComplexAd, in which case getData returns null.
     */
    private List<GubaComplexAd.ItemAd> mItemAdList;

    /**
     * The filters are handed to AdInterceptHelper.intercept in the order they are added below.
     */
    private List<AdFilter> interceptors = new ArrayList<>(5);

    public PostListBannerManager(String stockType) {
        GubaComplexAd gubaBanners = HomeAdConfig.getInstance().getGubaComplexAd();
        if (gubaBanners != null) {
            mCloseType = gubaBanners.getClosetype();
            mItemAdList = gubaBanners.getAdList();
        }

        //初始化拦截器
        interceptors.add(new TimeRangeFilter());
        interceptors.add(new PermissionFilter());
        // The stock type given to the constructor is fixed into this filter, so one instance
        // serves one stock type.
        interceptors.add(new StockTypeFilter(stockType));
        interceptors.add(new CountLimitFilter());
    }

    public GubaComplexAd.ItemAd getData() {
        // Null is returned until the close period has passed, even when ads are available.
        if (overCloseTime()) {
            if (mItemAdList == null || mItemAdList.isEmpty()) {
                return null;
            }

            //拦截器进行拦截
            List<GubaComplexAd.ItemAd> result = AdInterceptHelper.intercept(interceptors, mItemAdList);
            // This assumes intercept returns a list and not null.
            if (result.isEmpty()) {
                return null;
            }
            //从拦截剩下的结果中随机取一个
            GubaComplexAd.ItemAd ad = result.get(new Random().nextInt(result.size()));
            // The close type from the config level is stamped onto the chosen ad so that canClose
            // and the caller can read it from the ad alone.
            ad.setClosetype(mCloseType);
            return ad;
        }
        return null;
    }

    /**
     * Returns true when the banner may show. The saved time defaults to 0 when close() has never
     * been called.
     */
    private boolean overCloseTime() {
        if (TextUtils.isEmpty(mCloseType)) {
            //当无关闭type时则保存时间一直为空且显示
            return true;
        }
        long closeTime;
        String key = getSavedKey();
        long saveTime = PrefsHelper.getLong(key, 0L);
        // Each close type maps the last close time to the end of a period. For example, with type
        // "1" and a close at 10:00, the banner stays hidden until DateUtils.endOfDay of that
        // moment.
        switch (mCloseType) {
            case "1":
                closeTime = DateUtils.endOfDay(saveTime);
                break;
            case "2":
                closeTime = DateUtils.endOfWeek(saveTime);
                break;
            case "3":
                closeTime = DateUtils.endOfWeekNextMonth(saveTime);
                break;
            default:
                // For an unknown close type the end time is 0, so the current time is always later
                // and the banner shows.
                closeTime = 0;
        }

        return System.currentTimeMillis() > closeTime;
    }

    /**
     * Only the time of the close is stored. The close type is applied when the time is read back,
     * so a change of close type in the config also changes how long a past close lasts.
     */
    public static void close() {
        String key = getSavedKey();
        PrefsHelper.putLong(key, System.currentTimeMillis());
    }

    public static boolean canClose(@NonNull GubaComplexAd.ItemAd ad) {
        // Only the exact string "0" blocks closing; a null or any other close type allows it.
        return !"0".equals(ad.getClosetype());
    }

    private static String getSavedKey() {
        return SAVE_KEY;
    }

    public static void onClick(@NonNull Context context, @NonNull GubaComplexAd.ItemAd ad) {
        if (ad == null) {
            return;
        }
        String appUrl = ad.getJumpappurl();
        // webUrl holds the app URL when one is present and the web URL only as a fallback; nothing
        // opens when both are empty.
        String webUrl = appUrl;
        if (TextUtils.isEmpty(appUrl)) {
            webUrl = ad.getJumpweburl();
        }
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        ActivityLauncher.openUrl(context, webUrl);
    }

    public static void onShow(GubaComplexAd.ItemAd ad) {
        ad.onShow();
    }

    public static String getImgUrl(@NonNull GubaComplexAd.ItemAd ad) {
        String url;

        if (ad == null) {
            return null;
        }

        // Any theme other than WHITE or BLACK falls through to the classic image.
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            url = ad.getWhiteimageurl();
        } else if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
            url = ad.getBlackimageurl();
        } else {
            url = ad.getClassicsimageurl();
        }

        return url;
    }

    public static int getAdIndex(@NonNull GubaComplexAd.ItemAd ad) {
        if (ad == null) {
            return -1;
        }

        // These default slots are used when the ad gives no usable order.
        int[] indexs = new int[]{2, 5, 8};

        String orderStr = ad.getOrder();
        if (!TextUtils.isEmpty(orderStr)) {
            try {
                // A numeric order is returned as parsed, with no range check, so "-1" returns -1.
                // Text such as "abc" throws, gets logged, and falls through to a random default
                // slot.
                return Integer.parseInt(orderStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        //从0-2之间随机出一个索引,即默认对应3/6/9位置
        int r = new Random().nextInt(indexs.length);
        return indexs[r];
    }
}
