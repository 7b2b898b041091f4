/*
 * Describes the body of a market ad request. Its fields are filled when the object is created: a
 * random code, the timestamp, the client type and version, and the device id. An optional Args is
 * attached through chained setters. cacheKey builds a pipe-separated key from the Args values on
 * its first call with Args set and then keeps it, so later changes to Args do not alter it.
 */
package com.elveza.sdk.home.ad;

import android.text.TextUtils;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.config.ADConfig;

import java.util.UUID;

public class MarketAdRequest {
    /**
     * 使用缓存
     */
    public static final int CATEGORY_USE_CACHE = 0;
    /**
     * 仅使用缓存
     */
    public static final int CATEGORY_CACHE_ONLY = 1;
    /**
     * 不使用缓存
     */
    public static final int CATEGORY_NO_CACHE = 2;

    /**
     * Read once from ADConfig when the class is initialised.
     */
    public static final String AD_CACHE_KEY = ADConfig.adCacheKey.get();
    public static final String METHOD_MARKET = "marketad";
    public static final String DES_KEY = "<DES_KEY>";

    public static final String PAGE_HOME_AD = "app_newhomepage";
    public static final String PAGE_NEWS_DETAIL_AD = "app_news";
    public static final String PAGE_CFH_DETAIL_AD = "app_cfh";
    public static final String PAGE_CFH_HOME_AD = "app_cfh_index";
    public static final String PAGE_GB_DETAIL_AD = "app_gb";
    public static final String PAGE_QA_HOME_AD = "app_qa";

    /**
     * Starts empty so cacheKey can tell the key has not been built yet. The transient modifier
     * keeps it out of serializers that honour that modifier.
     */
    transient String cacheKey = "";
    /**
     * marketad
     */
    String method = METHOD_MARKET;
    /**
     * 随机数
     */
    String randomCode = UUID.randomUUID().toString();
    /**
     * Taken once at construction, not at sending time, like the random code, version and device
     * fields.
     */
    long timestamp = System.currentTimeMillis();
    String client = "android";
    /**
     * 客户端类型
     */
    String clientType = AppUtil2.getAppType();
    String clientVersion = AppUtil2.getVersionName();
    /**
     * phoneId
     */
    String deviceId = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());
    String reserve;
    Args args;

    public MarketAdRequest method(String method) {
        this.method = method;
        return this;
    }

    public MarketAdRequest args(Args args) {
        this.args = args;
        return this;
    }

    public String cacheKey() {
        if (args != null && TextUtils.isEmpty(cacheKey)) {
            cacheKey = generalCacheKey(
                    wrapKey("uid", args.getUid()),
                    wrapKey("fundId", args.getFundId()),
                    wrapKey("fundLogin", String.valueOf(args.isFundLogin())),
                    wrapKey("hkFundId", args.getHkFundId()),
                    wrapKey("hkFundLogin", String.valueOf(args.isHkFundLogin())),
                    wrapKey("line", String.valueOf(args.getLine())),
                    wrapKey("market", args.getMarket()));
        }
        return cacheKey;
    }

    /**
     * Formats one part as name(value) and turns null into an empty string, so a null fundId
     * becomes fundId().
     */
    private String wrapKey(String k, String v) {
        k = k == null ? "" : k;
        v = v == null ? "" : v;
        return String.format("%s(%s)", k, v);
    }

    public static final String generalCacheKey(String... keys) {
        String key = "";
        for (String str : keys) {
            str = str == null ? "" : str;
            // The join tests whether the accumulated key is empty, so leading empty parts vanish
            // without a separator: "", "a", "b" gives a|b, while "a", "", "b" gives a||b.
            key = TextUtils.isEmpty(key) ? str : key + "|" + str;
        }
        return key;
    }

    public static class Args {
        String pageId;
        /**
         * 是否登陆
         */
        boolean isLogin;
        String uid;
        boolean fundLogin;
        String fundId;
        boolean hkFundLogin;
        String hkFundId;
        /**
         * 广告类型
         */
        int line = ADConfig.line.get();
        /**
         * 市场ID
         */
        String market;

        /**
         * Stores the value in fundId, which cacheKey reads through getFundId.
         */
        public Args hsFundId(String hsFundId) {
            this.fundId = hsFundId;
            return this;
        }

        /**
         * Sets fundLogin, the flag that appears in the key as fundLogin.
         */
        public Args hsLogin(boolean hsLogin) {
            this.fundLogin = hsLogin;
            return this;
        }

        public Args hkLogin(boolean hkLogin) {
            this.hkFundLogin = hkLogin;
            return this;
        }

        public Args hkFundId(String hkFundId) {
            this.hkFundId = hkFundId;
            return this;
        }

        public Args uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Args pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Args login(boolean isLogin) {
            this.isLogin = isLogin;
            return this;
        }

        public Args market(String market) {
            this.market = market;
            return this;
        }

        public boolean isFundLogin() {
            return fundLogin;
        }

        public boolean isHkFundLogin() {
            return hkFundLogin;
        }

        public String getFundId() {
            return fundId;
        }

        public String getHkFundId() {
            return hkFundId;
        }

        public String getUid() {
            return uid;
        }

        public int getLine() {
            return line;
        }

        public String getMarket() {
            return market;
        }
    }
}
