/*
 * Loads the home market news column page by page from the network, keeps a local copy for the
 * first screen, and feeds a shared data list. buildRequest and buildMoreRequest set the reload
 * flag before building arguments; each response stores its condition string, which the next
 * load-more request sends. Arguments also carry user, device and fund account ids, with fund ids
 * for logged-out trade accounts cleared first. setColumnCode must be called before any request, as
 * the column code keys both the network call and the cache.
 */
package com.elveza.android.news.model;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.ADConfig;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.HomeMarketGMListReq;
import com.elveza.service.news.bean.HomeMarketGMListResp;
import com.elveza.service.news.bean.HomeNewsOutItemBean;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.List;

public class HomeMarketGMListModel extends BackgroundListRequest<HomeMarketGMListResp.DataBean, HomeNewsOutItemBean> {

    /**
     * Paging condition from the latest response; sent on load-more and replaced by an empty string
     * on a first-page request.
     */
    private String condition;
    private String columnCode;
    /**
     * Set by buildRequest or buildMoreRequest just before buildArgs reads it, so the flag sent
     * matches the kind of request being built.
     */
    private boolean isRefresh;

    @Override
    protected void onDataLoaded(HomeMarketGMListResp.DataBean data) {
        // Saves each loaded page to the local store under the current column code; loadData reads
        // the same key back.
        cacheItems(data);
    }

    @Override
    protected boolean fillListData(HomeMarketGMListResp.DataBean data, boolean isRefresh) {
        return appendItems(data, isRefresh);
    }

    public HomeMarketGMListModel(boolean autoPreload, ModelCallback cb) {
        super(autoPreload, cb);
    }

    @Override
    protected EMRequest buildRequest() {
        isRefresh = true;
        return NewsApiImpl.getInstance().requestHomeMarketGMInfo(buildArgs(columnCode, true));
    }

    @Override
    protected EMRequest buildMoreRequest() {
        isRefresh = false;
        return NewsApiImpl.getInstance().requestHomeMarketGMInfo(buildArgs(columnCode, false));
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    private HomeMarketGMListReq.ArgsBean buildArgs(String columnCode, boolean isFirst) {
        HomeMarketGMListReq.ArgsBean args = new HomeMarketGMListReq.ArgsBean();
        args.setColumnCode(columnCode);
        // The first page sends an empty condition; later pages send the one from the last
        // response. Each page asks for 20 items.
        args.setCondition(isFirst ? "" : condition);
        args.setPageSize(20);
        //isRefresh为false 表示是上拉加载更多
        args.setIsReload(isRefresh);
        args.setUid(AccountManager.AccountInfo2.getUID());
        args.setDeviceId(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getAppContext()));
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        //检测fund id，清除未登录用户的fundId
        clearLoggedOutFundIds();
        FundIdLoader fundIds = FundIdLoader.load();
        String fundId = fundIds.fundId;
        // The two login flags come from different TradeConfig checks: isReady for the main fund
        // and isInitialized for the HK fund.
        boolean fundLogin = tradeConfig.isReady();
        String hkFundId = fundIds.hkFundId;
        boolean hkFundLogin = tradeConfig.isInitialized();
        args.setFundId(fundId);
        args.setFundLogin(fundLogin);
        args.setHkFundId(hkFundId);
        args.setHkFundLogin(hkFundLogin);
        return args;
    }

    private void clearLoggedOutFundIds() {
        //没有登录账号时手动重置fundid
        if (!TradeLocalManager.isHasLoginAccount(AppContextHolder.getAppContext())) {
            ADConfig.fundId.update("");
        }
        if (!HkTradeLocalManager.isHasLoginAccount(AppContextHolder.getAppContext())) {
            ADConfig.hkFundId.update("");
        }
    }

    protected boolean appendItems(HomeMarketGMListResp.DataBean data, boolean isRefresh) {
        boolean success = false;
        // The list is cleared before the null check, so a refresh whose response is null leaves
        // the list empty and returns false.
        if (isRefresh) {
            dataList.clear();
        }
        if (data == null) {
            return false;
        }
        condition = data.getCondition();
        NewsUtils.appendUniqueHomeNewsItems(dataList, data.getItems());
        // Success depends only on the response's count: a count of 0 returns false even if some
        // items were appended, while a count of 3 returns true.
        success = data.getCount() > 0 ? true : success;
        return success;
    }

    protected void cacheItems(HomeMarketGMListResp.DataBean data) {
        NewsApiImpl.getInstance().saveHomeNewsList(columnCode, data.getItems());
    }

    @Override
    protected List<HomeNewsOutItemBean> loadData() {
        return NewsApiImpl.getInstance().getHomeNewsList(columnCode);
    }
}
