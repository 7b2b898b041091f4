/*
 * Builds trade home-page ad requests: create snapshots the page id, both account ids and one login
 * flag into Args, then passes the tag "tradeHomepage", the Args and a position list to AdRequest.
 * getArgsKey is shorter than in the other requests and covers only the ids and that flag.
 */
package com.elveza.android.adv2.bean.trade;

import com.elveza.android.adv2.util.AdUtils;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.config.ADConfig;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 交易首页-广告请求
 */
public class TradeHomeAdRequest extends AdRequest<TradeHomeAdRequest.Args> {

    private TradeHomeAdRequest(Args args, List<String> positions) {
        super("tradeHomepage", args, positions);
    }

    /**
     * Sends null as the position list, while the other overloads send one position or the given
     * list.
     */
    public static TradeHomeAdRequest create(String pageId, boolean isLogin) {
        return new TradeHomeAdRequest(new Args(pageId, isLogin), null);
    }

    public static TradeHomeAdRequest create(String pageId, boolean isLogin, String position) {
        return new TradeHomeAdRequest(new Args(pageId, isLogin), Collections.singletonList(position));
    }

    public static TradeHomeAdRequest create(String pageId, boolean isLogin, List<String> positions) {
        return new TradeHomeAdRequest(new Args(pageId, isLogin), positions);
    }

    @Override
    public String getPageKey() {
        Args args = getArgs();
        if (args != null) {
            return String.format("TradeHomeAdRequest|%s", args.pageId);
        } else {
            return "";
        }
    }

    @Override
    public String getArgsKey() {
        Args args = getArgs();
        if (args != null) {
            // For example, ids "a" and "b" with a stored isLogin of true give
            // "TradeHomeAdRequest-Args|a|b|true". uid and pageId stay out of the key.
            return String.format("TradeHomeAdRequest-Args|%s|%s|%s", args.fundId, args.hkFundId, args.isLogin);
        } else {
            return "";
        }
    }

    public static class Args implements Serializable {

        private final String pageId;
        private final int line;
        // 基金
        private final String fundId;
        // 港股基金
        private final String hkFundId;
        // 登录状态
        private final boolean isLogin;

        public Args(String pageId, boolean isLogin) {
            TradeConfig config = ModuleRouter.getService(TradeConfig.class);
            this.fundId = AdUtils.getEncryptedAccountId();
            this.hkFundId = AdUtils.getEncryptedUserId();
            // The stored flag is not the isLogin argument: true selects config.isReady() and false
            // selects config.isInitialized(), so create(id, false) can still store true.
            this.isLogin = isLogin ? config.isReady() : config.isInitialized();
            this.pageId = pageId;
            this.line = ADConfig.line.get();
        }
    }
}
