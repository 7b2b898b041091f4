/*
 * Arguments for the US-stock trading page ad: the constructor takes a snapshot of both fund ids,
 * whether each came from the server, and the user id, and generateInnerCacheKey joins them after
 * the fixed page id.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.android.advertisement.bean.net.AdArgs;

import java.io.Serializable;

/**
 * 美股交易
 */
public interface USBuyDealFragmentADBean {
    class Args extends AdArgs implements Serializable {

        private String fundId = ""; //联合基金 - 沪深
        private boolean fundLogin = false; //是否为 联合基金-沪深 登录 //true,fid为登录返回;false,fid离线取值
        private String hkFundId = ""; //联合基金 - 港股
        private boolean hkFundLogin = false; //是否为 联合基金-港股 登录 //true,fid为登录返回;false,fid离线取值
        private String uid = ""; //用户id
        /**
         * Final and fixed, so every key from this class carries app_stockmk_us.
         */
        private final String pageId = "app_stockmk_us";  //美股交易的pageId，固定为：app_stockmk_us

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
            // Values follow the prefix in declaration order; e.g. f1, true, h1, false, 42 gives
            // USBuyDealFragment|app_stockmk_us|f1|true|h1|false|42.
            return String.format("USBuyDealFragment|%s|%s|%s|%s|%s|%s",
                    pageId, fundId, fundLogin, hkFundId, hkFundLogin, uid);
        }
    }
}
