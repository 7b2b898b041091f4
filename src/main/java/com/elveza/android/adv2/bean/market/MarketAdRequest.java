/*
 * Builds market ad requests: create snapshots the page id, the positions and the current account
 * and trading state into Args, then passes the tag "marketad", the Args and the raw positions to
 * AdRequest. An overload also sets a custom cache expiry, and getPageKey and getArgsKey render the
 * snapshot as text keys.
 */
package com.elveza.android.adv2.bean.market;

import com.elveza.account.AccountInfo2;
import com.elveza.android.adv2.util.AdUtils;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.config.ADConfig;

import java.io.Serializable;
import java.util.List;

public class MarketAdRequest extends AdRequest<MarketAdRequest.Args> {
    private MarketAdRequest(Args args, List<String> positions) {
        super("marketad", args, positions);
    }

    public static MarketAdRequest create(String pageId, List<String> positions) {
        return new MarketAdRequest(new Args(pageId, positions), positions);
    }

    /**
     * Delegates to the two-argument create, then passes expireTime unchanged to
     * setCustomCacheExpireTime.
     */
    public static MarketAdRequest create(String pageId, List<String> positions, int expireTime) {
        MarketAdRequest request = create(pageId, positions);
        request.setCustomCacheExpireTime(expireTime);
        return request;
    }

    @Override
    public String getPageKey() {
        // For example, pageId "app_startup" gives "MarketAdRequest|app_startup", and null Args
        // give an empty key.
        Args args = getArgs();
        if (args != null) {
            return String.format("MarketAdRequest|%s", args.pageId);
        } else {
            return "";
        }
    }

    /**
     * The key covers positions, account ids, trading flags and uid but not pageId or line. Null
     * fields print as "null".
     */
    @Override
    public String getArgsKey() {
        Args args = getArgs();
        if (args != null) {
            return String.format("MarketAdRequest-Args|%s|%s|%s|%s|%s|%s",
                    args.positions, args.fundId, args.fundLogin, args.hkFundId, args.hkFundLogin, args.uid);
        } else {
            return "";
        }
    }

    public static class Args implements Serializable {
        private final String pageId;
        private final String positions;
        private final int line;
        // 基金
        private final String fundId;
        private final boolean fundLogin;
        // 港股基金
        private final String hkFundId;
        private final boolean hkFundLogin;
        // 用户id
        private final String uid;

        /**
         * Values are read once here: fundLogin takes config.isReady() and hkFundLogin takes
         * config.isInitialized().
         */
        public Args(String pageId, List<String> positions) {
            TradeConfig config = ModuleRouter.getService(TradeConfig.class);
            this.fundId = AdUtils.getEncryptedAccountId();
            this.fundLogin = config.isReady();
            this.hkFundId = AdUtils.getEncryptedUserId();
            this.hkFundLogin = config.isInitialized();
            this.uid = AccountInfo2.currentUser.getUID();
            this.pageId = pageId;
            this.positions = AdUtils.joinWithComma(positions);
            this.line = ADConfig.line.get();
        }
    }
}
