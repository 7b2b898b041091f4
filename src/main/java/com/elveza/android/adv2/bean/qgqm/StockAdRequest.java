/*
 * Builds stock ad requests: each create snapshots the page id, stock key, market code, stock type
 * and the current account and trading state into Args, then passes the tag "qgqm", the Args and a
 * position list to AdRequest. Unlike the other request types, positions are not put into Args or
 * the args key, which instead identifies the stock.
 */
package com.elveza.android.adv2.bean.qgqm;

import com.elveza.account.AccountInfo2;
import com.elveza.android.adv2.util.AdUtils;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.config.ADConfig;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 个股-广告请求
 */
public class StockAdRequest extends AdRequest<StockAdRequest.Args> {

    private StockAdRequest(Args args, List<String> positions) {
        super("qgqm", args, positions);
    }

    /**
     * Passes null as the position list, so this request names no positions.
     */
    public static StockAdRequest create(String pageId, String stockKey, int marketCode, int stockType) {
        return new StockAdRequest(new Args(pageId, stockKey, marketCode, stockType), null);
    }

    /**
     * Wraps the single position in an immutable one-element list.
     */
    public static StockAdRequest create(String pageId, String position, String stockKey, int marketCode, int stockType) {
        return new StockAdRequest(new Args(pageId, stockKey, marketCode, stockType), Collections.singletonList(position));
    }

    public static StockAdRequest create(String pageId, List<String> positions, String stockKey, int marketCode, int stockType) {
        return new StockAdRequest(new Args(pageId, stockKey, marketCode, stockType), positions);
    }

    @Override
    public String getPageKey() {
        Args args = getArgs();
        if (args != null) {
            return String.format("StockAdRequest|%s", args.pageId);
        } else {
            return "";
        }
    }

    /**
     * The key order is stockCode, stockType, marketCode, then both account ids, both trading flags
     * and uid. stockType comes before marketCode here, unlike in the constructor.
     */
    @Override
    public String getArgsKey() {
        Args args = getArgs();
        if (args != null) {
            return String.format("StockAdRequest-Args|%s|%s|%s|%s|%s|%s|%s|%s",
                    args.stockCode, args.stockType, args.marketCode, args.fundId, args.fundLogin, args.hkFundId, args.hkFundLogin, args.uid);
        } else {
            return "";
        }
    }

    public static class Args implements Serializable {

        private final String pageId;
        private final int line;
        // 基金
        private final String fundId;
        private final boolean fundLogin;
        // 港股基金
        private final String hkFundId;
        private final boolean hkFundLogin;
        // 用户id
        private final String uid;
        //个股参数
        private String stockCode;
        private int marketCode;
        private int stockType;

        /**
         * stockKey is stored as stockCode, fundLogin takes config.isReady() and hkFundLogin takes
         * config.isInitialized(), and every value is read once at construction.
         */
        public Args(String pageId, String stockKey, int marketCode, int stockType) {
            TradeConfig config = ModuleRouter.getService(TradeConfig.class);
            this.fundId = AdUtils.getEncryptedAccountId();
            this.fundLogin = config.isReady();
            this.hkFundId = AdUtils.getEncryptedUserId();
            this.hkFundLogin = config.isInitialized();
            this.uid = AccountInfo2.currentUser.getUID();
            this.pageId = pageId;
            this.line = ADConfig.line.get();
            this.stockCode = stockKey;
            this.marketCode = marketCode;
            this.stockType = stockType;

        }
    }
}
