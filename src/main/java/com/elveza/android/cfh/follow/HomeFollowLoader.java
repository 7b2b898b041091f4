/*
 * Builds the home follow-feed request. Callers set the user id and show-all flag, and optionally
 * the last id, through the setters. buildRequest then gathers two ad parameter strings and the
 * trade service's ready and initialized flags, and passes them to FollowRepository with the fixed
 * value 20.
 */
package com.elveza.android.cfh.follow;

import com.elveza.android.ad.AdParamHelper;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.config.ADConfig;
import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.follow.repository.FollowRepository;

public class HomeFollowLoader extends BaseRequest<HomeFollowBean> {
    private String userId;
    private boolean showAll;
    private TradeConfig tradeService = ModuleRouter.getService(TradeConfig.class);
    /**
     * Starts empty, and only setQueryWithLastId changes it, so setQuery keeps whatever last id an
     * earlier call stored.
     */
    private String lastId = "";

    public HomeFollowLoader(RequestCallback<HomeFollowBean> cb) {
        super(cb);
    }

    public void setQuery(String userId, boolean showAll){
        this.userId = userId;
        this.showAll = showAll;
    }

    public void setQueryWithLastId(String userId, String lastId, boolean showAll){
        this.userId = userId;
        this.showAll = showAll;
        this.lastId = lastId;
    }

    @Override
    protected EMRequest buildRequest() {
        // One ad string comes from the trade service's mode with fundId, the other from its name
        // with hkFundId; both are rebuilt on every request.
        String adParam = AdParamHelper.getInstance().buildAdParam(tradeService.getMode(), ADConfig.fundId);
        boolean UserLogin = tradeService.isReady();
        String adAccountParam = AdParamHelper.buildAdParam(tradeService.getName(), ADConfig.hkFundId);
        boolean AcctIni = tradeService.isInitialized();
        return FollowRepository.getInstance().fetchHomeFollow(userId,showAll,20,lastId,adParam, UserLogin, adAccountParam, AcctIni);
    }
}
