/*
 * Finds the ads for a stock page and limits how often each ad, and each stock's guba entry, is
 * shown per user per day. Counters live in CommonCache under keys built from the current user's
 * UID and an ad id or stock code. Each write expires at the end of today, so counts start again
 * from zero the next day. isAdShowable and isGubaLimitReached read these counters, and
 * recordExpose and recordGubaExpose raise them, both capped by limits in IMBulletConfig.
 */
package com.elveza.android.imbullet;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.util.DateUtils;
import com.elveza.config.ADConfig;
import com.elveza.config.IMBulletConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.Stock;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BulletAdHelper {

    public static List<ADItem> getStockAds(Stock stock) {
        // A null stock or a stock type of -1 yields null rather than an empty list.
        if (stock != null && stock.getStockType() != -1) {
            return AdManager.findItems(AdManager.getPositions(
                    ADRequest.make(new ADBeanStockActivity.Args(stock.getStockCodeWithMarket(),
                            stock.getMarketValue(), stock.getStockType()))), "fstdm");
        }
        return null;
    }

    public static boolean isAdShowable(ADItem adItem) {
        if (adItem != null) {
            // An item with no stored count, or whose entry has expired, counts as 0.
            int nExpose = getExposeCount(adItem);
            // With adMaxTimes = 3, counts 0, 1 and 2 still show and 3 does not.
            if (nExpose < IMBulletConfig.adMaxTimes.get()) {
                return true;
            }
        }
        return false;
    }

    private static int getExposeCount(@NonNull ADItem adItem) {
        // The subKey uses the item's eid. Counts written by recordExpose match here only when it
        // was given that same eid. AccountManager.currentUser must be non-null, or getUID throws.
        return CommonCache.where(ADConfig.adCacheKey.get())
                .key("fstdm")
                .subKey(AccountManager.currentUser.getUID() + "|KEY_BULLET_AD_EXPOSE-" + adItem.eid)
                .version(1)
                .get(new TypeToken<Integer>() {
                }, 0);

    }

    /**
     * 获取弹窗广告曝光次数
     *
     * @param uuid 每条弹窗广告都有唯一id作为缓存key记录到今日结束
     */
    private static int getExposeCountByKey(String uuid) {
        return CommonCache.where(ADConfig.adCacheKey.get())
                .key("fstdm")
                .subKey(AccountManager.currentUser.getUID() + "|KEY_BULLET_AD_EXPOSE-" + uuid)
                .version(1)
                .get(new TypeToken<Integer>() {
                }, 0);

    }

    /**
     * 记录弹窗广告曝光次数
     *
     * @param uuid 每条弹窗广告都有唯一id作为缓存key
     */
    public static void recordExpose(String uuid) {
        int nExpose = getExposeCountByKey(uuid);
        // Incrementing only below the cap keeps the stored count from ever passing adMaxTimes.
        if (nExpose < IMBulletConfig.adMaxTimes.get()) {
            CommonCache.where(ADConfig.adCacheKey.get()).key("fstdm")
                    .subKey(AccountManager.currentUser.getUID() + "|KEY_BULLET_AD_EXPOSE-" + uuid)
                    .version(1)
                    .expire(getExposeInterval())
                    .put(nExpose + 1);
        }
    }

    public static boolean isGubaLimitReached(String stockCode) {
        // An empty or null code never counts as limited.
        if (!TextUtils.isEmpty(stockCode)) {
            int nExpose = getGubaExposeCount(stockCode);
            if (nExpose >= IMBulletConfig.gubaMaxTimes.get()) {
                return true;
            }
        }
        return false;
    }

    private static int getGubaExposeCount(String stockCode) {
        // Guba counters use their own cache name and put the user and stock directly in the key,
        // with no subKey, unlike the ad counters.
        return CommonCache.where("KEY_BULLET_CACHE")
                .key(AccountManager.currentUser.getUID() + "|KEY_BULLET_GUBA_EXPOSE-" + stockCode)
                .version(1)
                .get(new TypeToken<Integer>() {
                }, 0);
    }

    public static void recordGubaExpose(String stockCode) {
        int nExpose = getGubaExposeCount(stockCode);
        // With gubaMaxTimes = 2, the stored count climbs 0→1→2 and then stays at 2, after which
        // isGubaLimitReached returns true.
        if (nExpose < IMBulletConfig.gubaMaxTimes.get()) {
            CommonCache.where("KEY_BULLET_CACHE")
                    .key(AccountManager.currentUser.getUID() + "|KEY_BULLET_GUBA_EXPOSE-" + stockCode)
                    .version(1)
                    .expire(getExposeInterval())
                    .put(nExpose + 1);
        }
    }

    /**
     * 获取记录的有效期
     * <p>
     * 有效期为当前到今日结束的时长
     */
    private static long getExposeInterval() {
        // The result is the time left today, so a counter written late in the day lives only until
        // the day ends.
        return (DateUtils.endOfToday() - DateUtils.now());
    }

}
