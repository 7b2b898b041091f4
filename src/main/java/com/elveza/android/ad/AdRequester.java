package com.elveza.android.ad;

import android.text.TextUtils;

import com.elveza.account.AccountInfo2;
import com.elveza.android.adv2.util.AdUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.sdk.home.ad.MarketAdRequest;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.request.HomeFlowRequester;

/**
 * 请求一个页面的营销广告，结果以 MarketAdEvent（type 609，ext 为 pageId）在 EventBus 上返回
 */
public class AdRequester {

    /**
     * @param cacheType 0 先读缓存，1 只读缓存，其他 不走缓存
     * @return 缓存命中时的广告数据，否则为 null
     */
    public static MarketAdResponse request(String pageId, int cacheType) {
        return request(pageId, null, cacheType);
    }

    public static MarketAdResponse request(String pageId, String market, int cacheType) {
        // The account and trade state are read when the request is built, as in the adv2 MarketAdRequest.
        TradeConfig config = ModuleRouter.getService(TradeConfig.class);
        String uid = AccountInfo2.currentUser.getUID();
        MarketAdRequest.Args args = new MarketAdRequest.Args()
                .pageId(pageId)
                .uid(uid)
                .login(!TextUtils.isEmpty(uid))
                .hsFundId(AdUtils.getEncryptedAccountId())
                .hsLogin(config != null && config.isReady())
                .hkFundId(AdUtils.getEncryptedUserId())
                .hkLogin(config != null && config.isInitialized())
                .market(market);
        return HomeFlowRequester.getInstance().getMarketAd(new MarketAdRequest().args(args), pageId, cacheType);
    }
}
