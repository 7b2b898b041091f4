/*
 * Builds bubble ad requests: create snapshots the page id, the positions and the current account
 * and trading state into Args, then hands the tag "bubblead", the Args and the raw positions to
 * AdRequest. getPageKey and getArgsKey turn that snapshot into text keys.
 */
package com.elveza.android.adv2.bean.bubble;

import com.elveza.account.AccountInfo2;
import com.elveza.android.adv2.util.AdUtils;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.config.ADConfig;

import java.io.Serializable;
import java.util.List;

public class BubbleAdRequest extends AdRequest<BubbleAdRequest.Args> {
    private BubbleAdRequest(Args args, List<String> positions) {
        super("bubblead", args, positions);
    }

    /**
     * Args is built at call time, so a request made before a login change keeps the earlier
     * account values.
     */
    public static BubbleAdRequest create(String pageId, List<String> positions) {
        return new BubbleAdRequest(new Args(pageId, positions), positions);
    }

    @Override
    public String getPageKey() {
        Args args = getArgs();
        if (args != null) {
            return String.format("BubbleAdRequest|%s", args.pageId);
        } else {
            return "";
        }
    }

    /**
     * The key lists positions, both account ids, both trading flags and uid but not pageId, which
     * getPageKey covers. With %s, a null field prints as "null".
     */
    @Override
    public String getArgsKey() {
        Args args = getArgs();
        if (args != null) {
            return String.format("BubbleAdRequest-Args|%s|%s|%s|%s|%s|%s",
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
         * fundLogin takes config.isReady() and hkFundLogin takes config.isInitialized(), and
         * positions become one string through AdUtils.joinWithComma.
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
