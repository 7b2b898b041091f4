/*
 * Builds the payload for an ad request. Each instance captures a random code, a timestamp, client
 * info and a device id when it is constructed, while an Args builder carries the user,
 * fund-account and page details. cacheKey joins selected Args values into a string that identifies
 * the cached response for that user state, and it is computed on the first call after args is set.
 */
package com.elveza.sdk.home.bean.old;

import android.text.TextUtils;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.config.ADConfig;

import java.util.UUID;

/**
 * 用于请求广告的数据bean
 */
public class MarketAdRequest {

    public static final int CATEGORY_USE_CACHE = 0;
    public static final int CATEGORY_CACHE_ONLY = 1;
    public static final int CATEGORY_NO_CACHE = 2;
    public static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    public static final String PAGE_HOME_AD = "app_newhomepage";
    public static final String PAGE_NEWS_DETAIL_AD = "app_news";
    public static final String PAGE_QA_HOME_AD = "app_qa";
    public static final String PAGE_SPLASH_AD = "app_startup";
    /**
     * Read once when the class is initialized, not once per request.
     */
    public static final String AD_CACHE_KEY = ADConfig.adCacheKey.get();


    Args args;

    /**
     * transient keeps the key out of Java serialization; the empty initial value marks it as not
     * yet computed.
     */
    transient String cacheKey = "";


    String method = "marketad";
    /**
     * Each instance gets a new random code and its own creation time, so two requests built at
     * different moments differ in both.
     */
    String randomCode = UUID.randomUUID().toString();
    long timestamp = System.currentTimeMillis();

    // platform
    String client = "android";
    String clientType = AppUtil2.getAppType();
    String clientVersion = AppUtil2.getVersionName();

    /**
     * The device id is looked up at construction through the application context held by
     * AppContextHolder.
     */
    String deviceId = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());

    String reserve;


    public static class Args {


        // 沪深 登录状态
        boolean fundLogin;
        // 沪深 资金账号
        String fundId;
        // 港股 登录状态
        boolean hkFundLogin;
        // 港股 资金账号
        String hkFundId;

        // 用户 id
        String uid;

        // page id
        String pageId;

        // isLogin
        boolean isLogin;

        /**
         * Read from ADConfig each time an Args is created, and included in the cache key.
         */
        int line = ADConfig.line.get();


        String market;


        /**
         * Setters return this so that calls chain, for example new
         * Args().uid(u).pageId(p).login(true).
         */
        public Args hsFundId(String fundId) {
            this.fundId = fundId;
            return this;
        }

        public Args hsLogin(boolean fundLogin) {
            this.fundLogin = fundLogin;
            return this;
        }

        public Args hkLogin(boolean hkFundLogin) {
            this.hkFundLogin = hkFundLogin;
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

    public MarketAdRequest args(Args args) {
        this.args = args;
        return this;
    }

    /**
     * 根据 基金，uid，登录状态等生成广告辨别的key，
     * 后期判断广告有无缓存需要此key来标记。
     */
    public String cacheKey() {
        // Computed only when args is present and no key is stored yet; once the key is non-empty
        // it is reused, so later changes to args do not alter it. The order is uid, fund id, fund
        // login, HK fund id, HK login, line; pageId, market and the login flag are not part of it.
        if (args != null && TextUtils.isEmpty(cacheKey)) {
            cacheKey = generalCacheKey(args.getUid(), args.getFundId(), String.valueOf(args.isFundLogin()), args.getHkFundId(), String.valueOf(args.isHkFundLogin()), String.valueOf(args.getLine()));
        }
        return cacheKey;
    }


    /**
     * Joins the items with "|" and treats null as an empty item: ("u1", null, "false") gives
     * "u1||false". While the joined text is still empty, an item replaces it instead of being
     * appended, so leading empty items add no separator: ("", "a") gives "a".
     */
    public static final String generalCacheKey(String... items) {
        String prefix = "";
        for (String s : items) {
            if (s == null) {
                s = "";
            }
            if (!TextUtils.isEmpty(prefix)) {
                s = prefix + "|" + s;
            }
            prefix = s;
        }
        return prefix;
    }

}
