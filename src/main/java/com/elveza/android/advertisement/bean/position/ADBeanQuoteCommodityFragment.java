package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.android.advertisement.bean.net.AdArgs;

import java.io.Serializable;

/**
 * 行情 > 商品期货 广告（原油 mk_cd_oil、黄金 mk_cd_au 两个广告位）
 */
public interface ADBeanQuoteCommodityFragment {

    class Args extends AdArgs implements Serializable {
        // The page id is the prefix its position codes share, as "fundmk" is for "fundmk_mid_ad".
        private final String pageId = "mk_cd";
        private String fundId = ""; //联合基金 - 沪深
        private boolean fundLogin = false; //是否为 联合基金-沪深 登录
        private String hkFundId = ""; //联合基金 - 港股
        private boolean hkFundLogin = false; //是否为 联合基金-港股 登录
        private String uid = ""; //用户id

        public Args() {
            final FundIdLoader fundIdLoader = FundIdLoader.load();
            this.fundId = fundIdLoader.fundId;
            this.fundLogin = fundIdLoader.fundIdFromServer;
            this.hkFundId = fundIdLoader.hkFundId;
            this.hkFundLogin = fundIdLoader.hkFundIdFromServer;
            if (AccountManager.isLogin()) {
                this.uid = AccountManager.accountInfo.getUID();
            }
        }

        @Override
        protected String generateInnerCacheKey() {
            return String.format("QuoteCommodityFragment|%s|%s|%s|%s|%s|%s",
                    pageId, fundId, fundLogin, hkFundId, hkFundLogin, uid);
        }
    }
}
