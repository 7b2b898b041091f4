/*
 * Holds a parsed market ad response and finds one ad slot by its code. Type 0 searches the normal
 * ad list and type 1 searches the fund list. Lookups return null unless the code is non-empty and
 * the response counts as successful: code 0 and at least one of the two lists non-empty. Cache
 * validity compares the current time with the cacheUntil timestamp stored in the data.
 */
package com.elveza.sdk.home.ad;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtils;

import java.util.List;

public class MarketAdResponse {
    /**
     * 首页大顶图
     */
    public static final String AD_HOME_BIG_TOP = "nhp_bigtop_ad";
    /**
     * 新闻详情页（应用内）
     */
    public static final String AD_NEWS_DETAIL = "sn_activity_ad";
    /**
     * 问答顶部广告
     */
    public static final String AD_QA_TOP = "qa_top_ad";
    public static final String AD_CFH_TOP_BANNER = "cfh_top_banner";
    public static final String AD_CFH_DETAIL_WEB = "cfh_mid_ad";
    /**
     * 新闻详情页（H5）
     */
    public static final String AD_NEWS_DETAIL_WEB = "sn_mid_ad";
    public static final String AD_GB_DETAIL_WEB = "gb_mid_ad";

    int code;

    @Nullable
    String message;

    @Nullable
    Data data;

    @Nullable
    public NormalAdPosition getAdPosition(String adPositionCode) {
        // Type 0 searches adpositionidlist, whose elements are NormalAdPosition.
        return this.<NormalAdPosition>getAdPosition(adPositionCode, 0);
    }

    /**
     * 根据广告编码与数据类型获得对应的广告
     */
    @Nullable
    public <T extends IAdPosition> T getAdPosition(String adPositionCode, int adPositionType) {
        if (TextUtils.isEmpty(adPositionCode)) {
            return null;
        }

        if (data == null || !isSuccess()) {
            //请求失败，不给数据
            return null;
        }

        List<? extends IAdPosition> list = null;
        // Any type other than 0 or 1 leaves list null, so the lookup returns null.
        if (adPositionType == 0) {
            list = data.getAdpositionidlist();
        } else if (adPositionType == 1) {
            list = data.getFundPositionList();
        }
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // If codes repeat, the first match in list order wins.
        for (IAdPosition adPosition : list) {
            if (adPositionCode.equals(adPosition.getAdPositionCode())) {
                // Unchecked cast: the caller's T must match the list picked by adPositionType, or
                // a ClassCastException appears where the result is assigned.
                return (T) adPosition;
            }
        }
        return null;
    }


    /**
     * cacheUntil defaults to 0, so data whose expiry was never set is never valid.
     */
    public boolean isCacheValid() {
        return getData() != null && System.currentTimeMillis() < getData().getCacheUntil();
    }

    public boolean isSuccess() {
        return code == 0
                && data != null
                && data.isSuccess();
    }


    @Nullable
    public Data getData() {
        return data;
    }

    public static class Data {
        int cacheExpire;
        long cacheUntil;

        @Nullable
        List<NormalAdPosition> adpositionidlist;

        @Nullable
        List<FundAdPosition> fundPositionList;

        @Nullable
        public List<NormalAdPosition> getAdpositionidlist() {
            return adpositionidlist;
        }

        @Nullable
        public List<FundAdPosition> getFundPositionList() {
            return fundPositionList;
        }

        public int getCacheExpire() {
            return cacheExpire;
        }

        public long getCacheUntil() {
            return cacheUntil;
        }

        public void setCacheUntil(long cacheUntil) {
            this.cacheUntil = cacheUntil;
        }

        /**
         * Needs at least one non-empty list; code 0 with both lists empty or null still counts as
         * failed.
         */
        public boolean isSuccess() {
            return !CollectionUtils.isEmpty(adpositionidlist)
                    || !CollectionUtils.isEmpty(fundPositionList);
        }
    }

}
