/*
 * Loads a paged home-market news list for one column and keeps a per-column local copy of it.
 * buildRequest starts a fresh page and buildMoreRequest continues one; both go through buildArgs,
 * which reads the isReload flag they set just before calling it. fillData stores the condition
 * cursor from each response, and the next continuation request sends it back, while a reload sends
 * an empty condition. Every request also carries the user id, the device id, the fund and HK
 * trading account ids and their login flags. saveItems stores loaded items under the column code,
 * and loadData reads them back.
 */
package com.elveza.android.news.model;

import com.elveza.account.AccountInfo2;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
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

/**
 * setColumnCode should be called before any request fires, since columnCode is sent as-is and is
 * also the key for the saved list.
 */
public class HomeMarketListModel extends BackgroundListRequest {
  private String columnCode;
  /**
   * Paging cursor taken from the latest response in fillData; only continuation requests send it.
   */
  private String condition;
  /**
   * Written by buildRequest (true) and buildMoreRequest (false) right before buildArgs, which
   * copies it into the request.
   */
  private boolean isReload;

  @Override
  protected void onDataLoaded(Object data) {
    saveItems((HomeMarketGMListResp.DataBean) data);
  }

  @Override
  protected boolean fillListData(Object data, boolean isReset) {
    return fillData((HomeMarketGMListResp.DataBean) data, isReset);
  }

  public HomeMarketListModel(boolean autoFire, ModelCallback callback) {
    super(autoFire, callback);
  }

  @Override
  protected EMRequest buildRequest() {
    isReload = true;
    return NewsApiImpl.getInstance().requestGubaCFHList(buildArgs(columnCode, true));
  }

  @Override
  protected EMRequest buildMoreRequest() {
    isReload = false;
    return NewsApiImpl.getInstance().requestGubaCFHList(buildArgs(columnCode, false));
  }

  public void setColumnCode(String columnCode) {
    this.columnCode = columnCode;
  }

  private HomeMarketGMListReq.ArgsBean buildArgs(String columnCode, boolean reload) {
    HomeMarketGMListReq.ArgsBean bean = new HomeMarketGMListReq.ArgsBean();
    bean.setColumnCode(columnCode);
    // A reload sends an empty condition so the server starts from the top, and a continuation
    // sends the cursor from the previous response.
    bean.setCondition(reload ? "" : condition);
    bean.setPageSize(20);
    bean.setIsReload(isReload);
    bean.setUid(AccountInfo2.user.getUID());
    bean.setDeviceId(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()));


    TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);

    // Runs before the fund ids are loaded, so an id whose trade login is gone is blanked in
    // ADConfig first.
    clearInvalidAccounts();

    FundIdLoader fundIds = FundIdLoader.load();

    String fundId = fundIds.fundId;//基金id
    boolean fundLogin = tradeConfig.isReady();//基金登录
    String hkFundId = fundIds.hkFundId;//港股买卖账户
    boolean hkFundLogin = tradeConfig.isInitialized(); //港股交易登录
    bean.setFundId(fundId);
    bean.setFundLogin(fundLogin);
    bean.setHkFundId(hkFundId);
    bean.setHkFundLogin(hkFundLogin);

    return bean;
  }

  /**
   * 清空基金、港交所的id
   */
  private void clearInvalidAccounts() {
    if (!TradeLocalManager.isHasLoginAccount(AppContextHolder.getContext())) {
      ADConfig.fundId.update("");
    }

    if (!HkTradeLocalManager.isHasLoginAccount(AppContextHolder.getContext())) {
      ADConfig.hkFundId.update("");
    }
  }

  /**
   * A reset clears the list even when data is null, so a failed reload leaves the list empty.
   * Otherwise new items are appended without duplicates, and the method returns true only when the
   * response reports a count above zero.
   */
  protected boolean fillData(HomeMarketGMListResp.DataBean data, boolean reset) {
    if (reset) {
      dataList.clear();
    }

    if (data == null) {
      return false;
    }

    condition = data.getCondition();

    List<HomeNewsOutItemBean> list = data.getItems();
    NewsUtils.appendUniqueHomeNewsItems(dataList, list);
    return data.getCount() > 0;
  }

  protected void saveItems(HomeMarketGMListResp.DataBean data) {
    // Stores the items under the current column code, and loadData reads them back with the same
    // key.
    NewsApiImpl.getInstance().saveHomeNewsList(columnCode, data.getItems());
  }

  @Override
  protected List<HomeNewsOutItemBean> loadData() {
    return NewsApiImpl.getInstance().getHomeNewsList(columnCode);
  }
}
