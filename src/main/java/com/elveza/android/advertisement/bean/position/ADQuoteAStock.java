/*
 * Argument bean for the A-share quote page ad: the constructor reads both fund ids, their server
 * flags and the user id, generateInnerCacheKey combines them with the fixed page id, and get
 * packages a fresh instance into an ADRequest.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.android.advertisement.bean.net.AdArgs;
import com.elveza.android.advertisement.bean.net.ADRequest;

import java.io.Serializable;

/**
 * 行情 > a股 广告
 */
public interface ADQuoteAStock {
    class Args extends AdArgs implements Serializable {
        private String fundId = ""; //联合基金 - 沪深
        private boolean fundLogin = false; //是否为 联合基金-沪深 登录 //true,fid为登录返回;false,fid离线取值
        private String hkFundId = ""; //联合基金 - 港股
        private boolean hkFundLogin = false; //是否为 联合基金-港股 登录 //true,fid为登录返回;false,fid离线取值
        private String uid = ""; //用户id
        private final String pageId = "app_mk_index";  //行情a股的pageId，固定为：app_mk_index

        public Args() {
            final FundIdLoader fundIdLoader = FundIdLoader.load();
            this.fundId = fundIdLoader.fundId;
            this.fundLogin = fundIdLoader.fundIdFromServer;
            this.hkFundId = fundIdLoader.hkFundId;
            this.hkFundLogin = fundIdLoader.hkFundIdFromServer;
            this.uid = AccountManager.accountInfo.getUID();
        }

        @Override
        protected String generateInnerCacheKey() {
            // E.g. fundId f1 from the server, hkFundId h1 read offline and uid 42 give
            // QuoteAStockFragment|app_mk_index|f1|true|h1|false|42.
            return String.format("QuoteAStockFragment|%s|%s|%s|%s|%s|%s",
                    pageId, fundId, fundLogin, hkFundId, hkFundLogin, uid);
        }

        /**
         * Builds new Args on each call, so the values are current at call time, then sets the
         * request method to marketad.
         */
        public static ADRequest get() {
            final Args arg = new Args();
            final ADRequest adRequest = ADRequest.make(arg);
            adRequest.setMethod("marketad");
            return adRequest;
        }
    }
}
