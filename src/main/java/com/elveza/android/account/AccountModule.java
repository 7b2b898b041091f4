/*
 * Wires the account module into the app. At creation it registers AccountNavigator with the
 * Router, and after creation it installs three hooks on the H5Host service so web pages can reach
 * native data. A presenter factory supplies a WebAccountPresenter for each page along with the JS
 * method interface. A login handler answers login requests and builds a snapshot of the signed-in
 * user. A stock data provider turns self-selected, recently searched and recently viewed stocks
 * into H5 beans. getAccountInfo and buildSelfStockJson check AccountManager.isLoggedIn() each time
 * they run, so their output follows the current login instead of a stored copy.
 */
package com.elveza.android.account;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.account.h5.IWebAccountH5Methods;
import com.elveza.android.account.h5.WebAccountPresenter;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.bean.EmH5AccountInfo;
import com.elveza.android.h5.bean.EmH5SelfStockGroupInfo;
import com.elveza.android.h5.bean.EmH5SelfStockInfo;
import com.elveza.android.h5.bean.EmH5SelfStockJsonInfo;
import com.elveza.android.lib.h5.bridge.JsPresenterFactory;
import com.elveza.android.lib.h5.bridge.LoginHandler;
import com.elveza.android.lib.h5.bridge.StockDataProvider;
import com.elveza.android.lib.h5.model.AccountInfo;
import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;
import com.elveza.android.lib.h5.presenter.JsPresenter;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.manager.RecentSearchStockManager;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RecentlyViewedManager;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录模块配置
 */
public class AccountModule extends com.elveza.android.lib.modules.Module {
    @Override
    protected void onCreate(Application application) {
        Router.register(new AccountNavigator());
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        // The H5Host is taken from ModuleRouter and used straight away, so the H5 module's service
        // must already be registered when this runs.
        H5Host h5Host = ModuleRouter.getService(H5Host.class);
        // The host calls create with each page's view actions and gets a fresh
        // WebAccountPresenter; getH5JsMethodsClass names the interface that lists the JS-callable
        // methods.
        h5Host.setOnLoadListener(new JsPresenterFactory() {
            @Override
            public JsPresenter create(H5ViewActions actions) {
                return new WebAccountPresenter(actions);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebAccountH5Methods.class;
            }
        });
        h5Host.setOnEventListener(new LoginHandler() {
            @Override
            public void login(JSONObject params, final LoginCallback callback) {
                // A user who is already signed in is reported as success at once, without opening
                // any screen.
                if (AccountManager.isLoggedIn()) {
                    callback.onResult(true);
                } else {
                    // Otherwise the "account"/"login" route opens with backFlag 3 and a callback
                    // named "callback". The result is true only when the returned Bundle is
                    // non-null and its "isLogin" flag is set, so a null bundle or a missing flag
                    // both count as failure. Navigation uses the application-wide context from
                    // AppContextHolder, not the page.
                    Router.newBuilder("account", "login")
                            .addParam("backFlag", 3)
                            .addCallback("callback", new RouteCallback() {
                                @Override
                                public void callBack(Bundle results) {
                                    if (results != null && results.getBoolean("isLogin")) {
                                        callback.onResult(true);
                                    } else {
                                        callback.onResult(false);
                                    }
                                }
                            })
                            .navigate(AppContextHolder.getContext());
                }
            }

            @Override
            public AccountInfo getAccountInfo() {
                // Returns null when nobody is logged in; otherwise each call builds a new
                // EmH5AccountInfo with every field read fresh from AccountManager.accountInfo.
                if (AccountManager.isLoggedIn()) {
                    final EmH5AccountInfo h5AccountInfo = new EmH5AccountInfo();
                    h5AccountInfo.pi = AccountManager.accountInfo.getPI();
                    h5AccountInfo.ct = AccountManager.accountInfo.getCToken();
                    h5AccountInfo.ut = AccountManager.accountInfo.getUToken();
                    h5AccountInfo.uid = AccountManager.accountInfo.getUID();
                    h5AccountInfo.nickname = AccountManager.accountInfo.getNickName();
                    // The introduction text is URL-encoded before it reaches the page; the other
                    // text fields are copied as they are.
                    h5AccountInfo.setUser_indrouuction(URLEncoder
                            .encode(AccountManager.accountInfo.getIntro()));
                    h5AccountInfo.setVtype(AccountManager.accountInfo.getvType());
                    h5AccountInfo.setVtype_status(AccountManager.accountInfo.getvTypeStatus());
                    h5AccountInfo.setUser_v_title(AccountManager.accountInfo.getvTitle());
                    // These three values become strings by concatenation with "": a true
                    // securities flag becomes "true", and the register time becomes its text form.
                    h5AccountInfo.setIsbind_trade(AccountManager.accountInfo.isHasSecurities() + "");
                    h5AccountInfo.setHas_fund(AccountManager.accountInfo.isHasFund() + "");
                    h5AccountInfo.setUser_gender(AccountManager.accountInfo.getUGender());
                    h5AccountInfo.setRegtime(AccountManager.accountInfo.getRegisterTime() + "");
                    h5AccountInfo.setInfluStar(AccountManager.accountInfo.getInfluStar());
                    h5AccountInfo.setInfluVal(AccountManager.accountInfo.getInfluVal());
                    h5AccountInfo.setBanned(AccountManager.accountInfo.getBanned());
                    h5AccountInfo.setBannedMsg(AccountManager.accountInfo.getBannedMsg());
                    h5AccountInfo.setNewUser(AccountManager.accountInfo.isNewUser());
                    h5AccountInfo.setNonRealNameUser(AccountManager.accountInfo.isNonRealNameUser());
                    h5AccountInfo.setGubaSuspiciousUser(AccountManager.accountInfo.isGubaSuspiciousUser());
                    h5AccountInfo.setC1(AccountManager.accountInfo.getC1());
                    h5AccountInfo.setC2(AccountManager.accountInfo.getC2());
                    h5AccountInfo.setCid(AccountManager.accountInfo.getCID());
                    h5AccountInfo.setHas_sina(AccountManager.accountInfo.isBindSinaMicroBlog());
                    h5AccountInfo.setHas_qq(AccountManager.accountInfo.isBindQQ());
                    h5AccountInfo.setHas_wechat(AccountManager.accountInfo.getIsBindWX());
                    h5AccountInfo.setSso(AccountManager.accountInfo.getSSO());
                    h5AccountInfo.setHas_bindphone(AccountManager.accountInfo.isBindPhone());

                    // The phone number is copied only when bindPhoneState() is true; otherwise the
                    // bean's bindphone is not set here.
                    if (AccountManager.accountInfo.bindPhoneState()) {
                        h5AccountInfo.setBindphone(AccountManager.accountInfo
                                .getuMobPhone());
                    }
                    // The level-2, master and decision flags come straight from PermissionManager,
                    // while the dk flag combines several sources through hasDkPermission.
                    h5AccountInfo.setLevel2_permistion(PermissionManager
                            .hasHsPermission());
                    h5AccountInfo
                            .setLevel2_hk_permistion(PermissionManager
                                    .hasHkPermission());
                    h5AccountInfo.setMaster_permistion(PermissionManager
                            .hasHsPermissionType4());
                    h5AccountInfo.setDecision_permistion(PermissionManager
                            .hasHsPermissionType3());
                    h5AccountInfo.setDk_permistion(hasDkPermission());
                    AppContextHolder
                            .getContext().getSharedPreferences(
                                    "eastmoney",
                                    Context.MODE_PRIVATE);
                    // The five settings flags are read from PushHelper by their preference key
                    // names.
                    h5AccountInfo.setSetting_atme(PushHelper
                            .isFlagSet("notification_gubamessage_status"));
                    h5AccountInfo.setSetting_zdxx(PushHelper
                            .isFlagSet("notification_all_status"));
                    h5AccountInfo.setSetting_zxxx(PushHelper
                            .isFlagSet("notification_warning_status"));
                    h5AccountInfo.setSetting_zhxx(PushHelper
                            .isFlagSet("push_combination_on"));
                    h5AccountInfo.setSetting_spzhxx(PushHelper
                            .isFlagSet("push_rpf_combination_on"));
                    // Unread counts are requested per message kind; the guba figure is asked for
                    // across four kinds in one call.
                    h5AccountInfo.setCount_zdxx(MessageCounter
                            .count(new String[]{"bignews"}));
                    h5AccountInfo.setCount_zxtx(MessageCounter
                            .count(new String[]{"stock_info"}));
                    h5AccountInfo.setCount_gyxx(MessageCounter.count(new String[]{
                            "guba_friend",
                            "guba_pl", "guba_atme_zt",
                            "guba_praiseme"}));
                    // TradeLocalManager and HkTradeLocalManager are each asked separately, with
                    // the application context, whether a trade account is logged in.
                    h5AccountInfo.setLoginHSTrade(TradeLocalManager
                            .isHasLoginAccount(AppContextHolder.getContext()));
                    h5AccountInfo
                            .setLoginGMTrade(HkTradeLocalManager
                                    .isHasLoginAccount(AppContextHolder.getContext()));
                    h5AccountInfo.setHasSecurities(AccountManager.accountInfo.isHasSecurities());
                    // The user state comes from the GubaActionHandler service, which must be
                    // registered with ModuleRouter.
                    h5AccountInfo.setUserState(ModuleRouter.getService(GubaActionHandler.class).getUserState());
                    return h5AccountInfo;
                } else return null;
            }

            public boolean hasDkPermission() {
                // An account permission status of 3 grants the flag first; failing that, either HS
                // permission type 3 or type 4 grants it. Example: status 2 with type 4 held gives
                // true. Any exception is printed and the result falls back to false.
                try {
                    if (AccountManager.accountInfo != null
                            && AccountManager.accountInfo.getPermissionStatus() == 3) {
                        return true;
                    }
                    if (PermissionManager.hasHsPermissionType3()
                            || PermissionManager.hasHsPermissionType4()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        h5Host.setOnPageListener(new StockDataProvider() {
            @Override
            public SelfStockH5JsonInfo getSelfStockJson() {
                return buildSelfStockJson();
            }

            @Override
            public List<? extends SelfStockH5JsonInfo> getRecentSearchStocks() {
                List<EmH5SelfStockInfo> stocks = new ArrayList<EmH5SelfStockInfo>();
                List<Stock> stockList = RecentSearchStockManager.getInstance()
                        .getStocks();
                // Codes are copied here without their market, unlike the recently viewed list. The
                // manager's list must be non-null; an empty one gives an empty result.
                if (stockList.size() > 0) {
                    for (Stock stock : stockList) {
                        EmH5SelfStockInfo selfStockInfo = new EmH5SelfStockInfo();
                        selfStockInfo.setCode(stock.getCode());
                        selfStockInfo.setName(stock.getStockName());
                        stocks.add(selfStockInfo);
                    }
                }
                return stocks;
            }

            @Override
            public List<? extends EmH5SelfStockInfo> getRecentlyViewedStocks() {
                List<EmH5SelfStockInfo> stocks = new ArrayList<>();
                List<Stock> recentViewed = RecentlyViewedManager.getInstance().getRecentStocks();
                // A null history is treated like an empty one, so the page always gets a list and
                // never null.
                if (recentViewed != null) {
                    for (Stock stock : recentViewed) {
                        EmH5SelfStockInfo recentInfo = new EmH5SelfStockInfo();
                        // 带市场属性
                        recentInfo.setCode(stock.getStockCodeWithMarket());
                        recentInfo.setName(stock.getStockName());
                        stocks.add(recentInfo);
                    }
                }
                return stocks;
            }

            public EmH5SelfStockJsonInfo buildSelfStockJson() {
                EmH5SelfStockJsonInfo stockJsonInfo = new EmH5SelfStockJsonInfo();
                // The two login states fill different fields. A signed-in user gets position
                // stocks and every group, while a guest gets only the first group's stocks as
                // local stocks.
                if (AccountManager.isLoggedIn()) {
                    // Position stocks are the held stocks (isHold) of the group from
                    // getUsingGroup(true). A null stock list leaves positionstock unset, while a
                    // list with no held stock sets it to an empty list.
                    ArrayList<SelfStockPo> groupPositionStocks = SelfStockManager.getInstance().getUsingGroup(true).getSelfStockPos();
                    if (groupPositionStocks != null) {
                        List<EmH5SelfStockInfo> h5SelfStockInfos = new ArrayList<EmH5SelfStockInfo>();
                        for (SelfStockPo po : groupPositionStocks) {
                            if (po.isHold()) {
                                EmH5SelfStockInfo selfStockInfo = new EmH5SelfStockInfo();
                                selfStockInfo.setCode(po.getCodeWithMarket());
                                selfStockInfo.setName(po.getName());
                                h5SelfStockInfos.add(selfStockInfo);
                            }
                        }
                        stockJsonInfo.setPositionstock(h5SelfStockInfos);
                    }
                    // Each group from getAllGroups(false) is sent with its id and name; a group
                    // whose stock list is null still appears, only without stocks.
                    List<SelfStockGroupPo> allSelfGroupInfo = SelfStockManager.getInstance().getAllGroups(false);
                    if (allSelfGroupInfo != null) {
                        List<EmH5SelfStockGroupInfo> stockGroupInfos = new ArrayList<EmH5SelfStockGroupInfo>();
                        for (SelfStockGroupPo groupbean : allSelfGroupInfo) {
                            EmH5SelfStockGroupInfo stockGroupInfo = new EmH5SelfStockGroupInfo();
                            stockGroupInfo.setGroupid(groupbean.getGroupId());
                            stockGroupInfo.setGroupname(groupbean.getGroupName());
                            ArrayList<SelfStockPo> selfStockArrayList = groupbean.getSelfStockPos();
                            if (selfStockArrayList != null) {
                                List<EmH5SelfStockInfo> h5SelfStockInfos = new ArrayList<EmH5SelfStockInfo>();
                                for (SelfStockPo selectBean : selfStockArrayList) {
                                    EmH5SelfStockInfo selfStockInfo = new EmH5SelfStockInfo();
                                    selfStockInfo.setCode(selectBean.getCodeWithMarket());
                                    selfStockInfo.setName(selectBean.getName());
                                    h5SelfStockInfos.add(selfStockInfo);
                                }
                                stockGroupInfo.setStocks(h5SelfStockInfos);
                            }
                            stockGroupInfos.add(stockGroupInfo);
                        }
                        stockJsonInfo.setStockGroups(stockGroupInfos);
                    }
                } else {
                    // The guest path has the precondition that getAllGroups(false) holds at least
                    // one group, since it reads only the first through get(0).
                    ArrayList<SelfStockPo> stocks = SelfStockManager.getInstance()
                            .getAllGroups(false).get(0).getSelfStockPos();
                    if (stocks != null) {
                        List<EmH5SelfStockInfo> h5SelfStockInfos = new ArrayList<EmH5SelfStockInfo>();
                        for (SelfStockPo po : stocks) {
                            EmH5SelfStockInfo selfStockInfo = new EmH5SelfStockInfo();
                            selfStockInfo.setCode(po.getCodeWithMarket());
                            selfStockInfo.setName(po.getName());
                            h5SelfStockInfos.add(selfStockInfo);
                        }
                        stockJsonInfo.setLocalstock(h5SelfStockInfos);
                    }
                }
                return stockJsonInfo;
            }
        });
    }
}
