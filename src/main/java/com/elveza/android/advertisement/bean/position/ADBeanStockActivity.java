/*
 * Holds the ad arguments for the single-stock page and the single-fund page. Both constructors
 * take the security's code, market and type, then take a snapshot of the two fund ids with their
 * server flags, and of the user id when logged in. Each generateInnerCacheKey chains those values
 * with '|' separators. The fund variant also appends fundStatus, so a change in status gives a
 * different key.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.android.advertisement.bean.net.AdArgs;

import java.io.Serializable;

/**
 * 个股、个基参数和Key生成
 */
public interface ADBeanStockActivity {

    /**
     * 个股页面
     */
    class Args extends AdArgs implements Serializable {
        public String fundId = ""; //联合基金 - 沪深
        public String hkFundId = ""; //联合基金 - 港股
        public String uid = ""; //用户id
        public String pageId = "stockmk";//个股的pagedId
        public String stockCode;
        public int stockType;
        public int marketCode;
        public boolean fundLogin;
        public boolean hkFundLogin;

        /**
         * Parameter order is code, market, type, while the fields are assigned in the order code,
         * type, market; callers must pass marketCode second.
         */
        public Args(String stockCode, int marketCode, int stockType) {
            this.stockCode = stockCode;
            this.stockType = stockType;
            this.marketCode = marketCode;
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
        public String generateInnerCacheKey() {
            // The key starts with stockCode rather than the page id and leaves out stockType and
            // marketCode; a null stockCode becomes the text null. Example: 600000, f1, true, h1,
            // false, 42 gives 600000|f1|true|h1|false|42.
            return stockCode +
                    '|' +
                    fundId +
                    '|' +
                    fundLogin +
                    '|' +
                    hkFundId +
                    '|' +
                    hkFundLogin +
                    '|' +
                    uid;
        }
    }


    /**
     * 个基页面
     */
    class OTCFundArgs extends AdArgs implements Serializable {
        public String fundId = ""; //联合基金 - 沪深
        public String hkFundId = ""; //联合基金 - 港股
        public String uid = ""; //用户id
        public String pageId = "fundmk";//个基的pagedId
        public String stockCode;
        public int stockType;
        public int marketCode;
        public boolean fundLogin;
        public boolean hkFundLogin;
        public String fundStatus;

        /**
         * fundStatus is the fourth argument and is stored as given, null included.
         */
        public OTCFundArgs(String stockCode, int marketCode, int stockType, String fundStatus) {
            this.stockCode = stockCode;
            this.stockType = stockType;
            this.marketCode = marketCode;
            final FundIdLoader fundIdLoader = FundIdLoader.load();
            this.fundId = fundIdLoader.fundId;
            this.fundLogin = fundIdLoader.fundIdFromServer;
            this.hkFundId = fundIdLoader.hkFundId;
            this.hkFundLogin = fundIdLoader.hkFundIdFromServer;
            if (AccountManager.isLogin()) {
                this.uid = AccountManager.accountInfo.getUID();
            }
            this.fundStatus = fundStatus;
        }

        @Override
        public String generateInnerCacheKey() {
            // Same layout as the stock key, with |fundStatus appended; a null status appends the
            // text null, e.g. ...|42|null.
            return stockCode +
                    '|' +
                    fundId +
                    '|' +
                    fundLogin +
                    '|' +
                    hkFundId +
                    '|' +
                    hkFundLogin +
                    '|' +
                    uid + '|' + fundStatus;
        }
    }
}
