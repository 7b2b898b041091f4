/*
 * Inserts fund and QA-top placements from the all-post chain into the page being built, at
 * server-given positions in the whole feed. onIntercept passes the chain's fund-ad list, the
 * first-request flag, the new page and the already shown list to the static insertFundAd.
 * insertFundAd removes entries from that same ad list as it drops or places them, so entries it
 * does not place stay in the list. Type 1 entries must also pass platform, user-group and time
 * checks, and the time check reads and clears per-ad timestamps kept in PrefsHelper.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IAllPostListChain;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.PostRetFundAdTranslator;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;
import com.elveza.android.gubainfo.network.bean.QATopResp;
import com.elveza.android.gubainfo.util.GbTimeUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 插入基金投放
 *
 */
public class InsertFundAdFilter extends AbsListFilter<PostList> {

    private static final String AD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private Translator<PostRetFundAd, PostRetFundAdVo> translator;

    public InsertFundAdFilter() {
        translator = new PostRetFundAdTranslator();
    }

    @Override
    protected void onIntercept(List<Object> targetList, ListFilter.Chain<PostList> chain) {
        if (!(chain instanceof IAllPostListChain)) {
            return;
        }
        IAllPostListChain c = (IAllPostListChain) chain;
        insertFundAd(chain.isFirstRequest(), c.getRetFundAdList(), targetList, chain.currentList(), translator);
    }

    /**
     * ads is changed in place. Each remove is followed by i-- so the element that shifts down into
     * slot i is not skipped.
     */
    private static void insertFundAd(boolean isFirstRequest,
                                     ArrayList<PostRetFundAd> ads,
                                     List<Object> targetList,
                                     List<Object> currentList,
                                     Translator<PostRetFundAd, PostRetFundAdVo> translator) {
        if (ads == null || ads.size() == 0) {
            return;
        }

        for (int i = 0; i < ads.size(); i++) {
            PostRetFundAd ad = ads.get(i);
            if (ad == null) {
                ads.remove(i);
                i--;
                continue;
            }

            Object adResp = ad.getAdvertiseResp();
            int type = ad.getType();
            int adPosition = 0;
            if (type == 1) {
                // The raw advertiseResp object is round-tripped through JSON to read it as
                // AdvertiseFundResp. A null result drops the entry.
                AdvertiseFundResp fundAdResp = JsonUtil2.fromJson(JsonUtil2.toJson(adResp), AdvertiseFundResp.class);
                if (fundAdResp == null) {
                    ads.remove(ad);
                    i--;
                    continue;
                }
                adPosition = fundAdResp.getJPlace();
                // All three checks always run, and the entry is dropped unless all of them pass.
                boolean qualifiePlatform = isQualifiePlatform(fundAdResp);
                boolean qualifiedUser = isQualifiedUser(fundAdResp);
                boolean qualifiedTime = isQualifiedTime(fundAdResp);
                if (!(qualifiePlatform && qualifiedUser && qualifiedTime)) {
                    ads.remove(ad);
                    i--;
                    continue;
                }
            } else if (type == 2) {
                QATopResp qaTopResp = JsonUtil2.fromJson(JsonUtil2.toJson(adResp), QATopResp.class);
                if (qaTopResp == null) {
                    ads.remove(ad);
                    i--;
                    continue;
                }
                adPosition = qaTopResp.getQaTopSn();
            }

            int listCount;

            // On the first request, positions count only within the new page. On later requests,
            // they count across the shown list followed by the new page.
            if (isFirstRequest) {
                listCount = targetList != null ? targetList.size() : 0;
            } else {
                listCount = currentList != null ? currentList.size() + targetList.size() : 0;
            }

            int listOffset = currentList != null && !isFirstRequest ? currentList.size() : 0;
            // A position beyond the end leaves the entry in ads. A later page with a larger
            // combined count can still place it.
            if (adPosition > listCount) {
                continue;
            }

            if (targetList != null) {
                // Converts the feed-wide position to an index in the new page. For example, with
                // 20 shown items and a 10-item page, position 25 gives index 5, position 35
                // exceeds 30 and was skipped above, and position 12 gives -8.
                adPosition = adPosition - listOffset;
                //头部基金投放需要特殊处理
                //支持插入0
                if (adPosition > targetList.size() || (adPosition < 0 && ad.isHasInserted())) {
                    continue;
                }

                // A negative index on an entry not yet flagged is clamped to 0, which places the
                // entry at the head of the page. After placing, the entry is flagged and removed
                // from ads.
                targetList.add(Math.max(adPosition, 0), translator.translate(ad));
                ad.setHasInserted(true);
                ads.remove(ad);
                i--;
            }

        }
    }

    /**
     * 是否符合条件时间内
     * @return 符合返回true
     */
    private static boolean isQualifiedTime(AdvertiseFundResp respData) {
        // Without a stored key, the ad qualifies only when both times are non-blank and the
        // current time lies strictly between the parsed start and end.
        if (StringUtil.isNotBlank(respData.getJStartTime()) &&
                StringUtil.isNotBlank(respData.getJEndTime())) {

            String startTime = respData.getJStartTime();
            String endTime = respData.getJEndTime();
            if (StringUtil.isNotBlank(startTime) && StringUtil.isNotBlank(endTime)) {
                long startTimeStampMs = GbTimeUtil.dateToTime(startTime, AD_TIME_FORMAT);
                long endTimeStampMs = GbTimeUtil.dateToTime(endTime, AD_TIME_FORMAT);
                long currentTimeStampMs = System.currentTimeMillis();
                // The key includes JCId, so a value stored under it affects only this one ad. That
                // value is read as a millisecond timestamp.
                String KEY_DELETED_FUND_AD_TIME = "GB_DELETED_FUND_AD_TIME_" + respData.getJCId();

                if (!PrefsHelper.containsKey(KEY_DELETED_FUND_AD_TIME)) {
                    if (currentTimeStampMs > startTimeStampMs && currentTimeStampMs < endTimeStampMs) {
                        return true;
                    }
                } else {
                    long deletedTime = PrefsHelper.getLong(KEY_DELETED_FUND_AD_TIME, 0L);
                    int hideTime = respData.getJHideTime();
                    //用户已删除，只有时间在延时以外，且在合理时间内，才合法
                    boolean isNewAdv = (respData.getJType() == 1 ||
                            respData.getJType() == 2 ||
                            respData.getJType() == 3 ||
                            respData.getJType() == 4)
                            && hideTime == 0;
                    // The hours are converted to ms with long arithmetic: 24 h = 86,400,000 ms. For
                    // example, with JHideTime 6, an ad deleted 7 hours ago qualifies again if it
                    // is inside its window.
                    if (currentTimeStampMs - deletedTime > 60L * 60 * 1000 * (isNewAdv ? 24 : hideTime) &&
                            currentTimeStampMs > startTimeStampMs && currentTimeStampMs < endTimeStampMs) {
                        // The key is cleared on success, so the next check falls back to the plain
                        // window rule.
                        PrefsHelper.removeKey(KEY_DELETED_FUND_AD_TIME);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否符合用户条件
     * @return 符合返回true
     */
    private static boolean isQualifiedUser(AdvertiseFundResp fundAdResp) {
        // JToUser is split on commas and compared token by token without trimming, so "1, 3"
        // yields " 3", which matches nothing. The ad qualifies on the first token in 1 to 6 whose
        // isShowUserAd condition holds.
        if (StringUtil.isNotBlank(fundAdResp.getJToUser())) {
            String toUser = fundAdResp.getJToUser();
            String[] toUsers = toUser.split(",");
            String[] userArr = {"1", "2", "3", "4", "5", "6"};
            for (String tempUser : toUsers) {
                if (Arrays.asList(userArr).contains(tempUser) && isShowUserAd(tempUser)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否符合平台条件
     * @return 符合返回true
     */
    private static boolean isQualifiePlatform(AdvertiseFundResp fundAdResp) {
        // Qualifies only when the comma-split JToPlatForm contains the exact token "1". A blank
        // value fails.
        if (StringUtil.isNotBlank(fundAdResp.getJToPlatForm())) {
            String platform = fundAdResp.getJToPlatForm();
            String[] platForms = platform.split(",");
            if (Arrays.asList(platForms).contains("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each group code to a live condition. Codes 1 and 2 are the TradeConfig visible flag and
     * its negation, 3 and 4 are logged-in and its negation, and 5 and 6 are the TradeConfig
     * offline flag and its negation. Any other code gives false.
     */
    private static boolean isShowUserAd(String tempUser) {
        if ("1".equals(tempUser)) {
            if (ModuleRouter.getService(TradeConfig.class).isVisible()) {
                return true;
            } else {
                return false;
            }
        } else if ("2".equals(tempUser)) {
            return !ModuleRouter.getService(TradeConfig.class).isVisible();
        } else if ("3".equals(tempUser)) {
            if (AccountManager.isLogin()) {
                return true;
            } else {
                return false;
            }
        } else if ("4".equals(tempUser)) {
            return !AccountManager.isLogin();
        } else if ("5".equals(tempUser)) {
            if (ModuleRouter.getService(TradeConfig.class).isOffline()) {
                return true;
            } else {
                return false;
            }
        } else if ("6".equals(tempUser)) {
            return !ModuleRouter.getService(TradeConfig.class).isOffline();
        }

        return false;
    }
}
