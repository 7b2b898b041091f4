/*
 * Builds the arguments for the market special-topic banner ad: the constructor takes a snapshot of
 * both fund ids, whether each came from the server, and the user id, and generateInnerCacheKey
 * folds them together with the page id into one key string.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.android.advertisement.bean.net.AdArgs;

import java.io.Serializable;

/**
 * 市场 专题资讯 广告
 */
public interface ADBeanMarketSpecialSubjectBannerFragment {

    class Args extends AdArgs implements Serializable {
        public String pageId = "app_themes";//市场专题资讯的pageId
        public String stockCode = "";
        public int stockType = 0;
        public int marketCode = 0;
        public String fundId = ""; //联合基金 - 沪深
        public boolean fundLogin = false; //是否为 联合基金-沪深 登录 //true,fid为登录返回;false,fid离线取值
        public String hkFundId = ""; //联合基金 - 港股
        public boolean hkFundLogin = false; //是否为 联合基金-港股 登录 //true,fid为登录返回;false,fid离线取值
        public String uid = ""; //用户id

        public Args() {
            final FundIdLoader fundIdLoader = FundIdLoader.load();
            fundId = fundIdLoader.fundId;
            fundLogin = fundIdLoader.fundIdFromServer;
            hkFundId = fundIdLoader.hkFundId;
            hkFundLogin = fundIdLoader.hkFundIdFromServer;

            // Without a login uid stays empty, so every logged-out user gets the same key for a
            // given fund-id state.
            if (AccountManager.isLogin()) {
                uid = AccountManager.accountInfo.getUID();
            }
        }

        @Override
        protected String generateInnerCacheKey() {
            // Booleans print as true or false; e.g. fundId f1 from the server yields a segment
            // like |app_themes|f1|true| in the key.
            return String.format("MarketSpecialSubjectBannerFragment|%s|%s|%s|%s|%s|%s",
                    pageId, fundId, fundLogin, hkFundId, hkFundLogin, uid);
        }
    }
}
