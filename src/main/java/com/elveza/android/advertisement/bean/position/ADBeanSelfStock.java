/*
 * Argument bean for the self-stock page ad: the constructor copies the fund ids and their server
 * flags from FundIdLoader plus the current user id, generateInnerCacheKey turns them and the fixed
 * page id into a key, and get wraps a fresh instance in an ADRequest.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.android.advertisement.bean.net.AdArgs;
import com.elveza.android.advertisement.bean.net.ADRequest;

import java.io.Serializable;

/**
 * 自选股 广告
 */
public interface ADBeanSelfStock {
    class Args extends AdArgs implements Serializable {
        private String fundId = ""; //联合基金 - 沪深
        private boolean fundLogin = false; //是否为 联合基金-沪深 登录 //true,fid为登录返回;false,fid离线取值
        private String hkFundId = ""; //联合基金 - 港股
        private boolean hkFundLogin = false; //是否为 联合基金-港股 登录 //true,fid为登录返回;false,fid离线取值
        private String uid = ""; //用户id
        private final String pageId = "app_selfstock";  //自选的pageId，固定为：app_selfstock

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
            // The prefix is not the page id, which follows it; e.g. fundId f1 (server), hkFundId
            // h1 (offline) and uid 42 give
            // SelfStockGroupFragment|app_selfstock|f1|true|h1|false|42.
            return String.format("SelfStockGroupFragment|%s|%s|%s|%s|%s|%s",
                    pageId, fundId, fundLogin, hkFundId, hkFundLogin, uid);
        }

        /**
         * Each call creates new Args, so the fund ids and uid reflect the moment of the call; the
         * request method is then set to marketad.
         */
        public static ADRequest get() {
            final Args arg = new Args();
            final ADRequest adRequest = ADRequest.make(arg);
            adRequest.setMethod("marketad");
            return adRequest;
        }
    }
}
