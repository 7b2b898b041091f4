/*
 * Wires the trade feature into the module system. onCreate registers the trade push message
 * handler, two service factories, the navigator for ModuleNames.TRADE and the IPO router. It also
 * listens for push channel updates and reports each logged-in trade account, first to the A-share
 * message center URL and then to the Hong Kong one. onPostCreate hooks the trade JS bridge into
 * the H5 host and exposes the locally stored trade users to pages as a JSON array. TradeNavigator
 * maps page names to trade entry screens, and for the xgsg page it picks a logged-out or a
 * logged-in URL, optionally putting a credit account check in front of the logged-in one.
 */
package com.elveza.android.trade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.elveza.account.AccountManager;
import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.handler.TradeMessageHandler;
import com.elveza.android.common.presenter.CreditPresenter;
import com.elveza.android.common.presenter.CreditPresenterImpl;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.bridge.JsPresenterFactory;
import com.elveza.android.lib.h5.provider.TradeDataProvider;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.service.ServiceFactory;
import com.elveza.android.lib.router.Router;
import com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageSetFragment;
import com.elveza.android.push.PushConfig2;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.channel.ChannelInfo;
import com.elveza.android.push.messages.TradeMessage;
import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.trade.callback.TradeCallback;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.fragment.TradeRemindSettingFragment;
import com.elveza.android.trade.h5.IWebTradeH5Methods;
import com.elveza.android.trade.h5.TradeWebPresenter;
import com.elveza.android.trade.h5.bean.TradeH5UserInfo;
import com.elveza.android.trade.impl.TradeServiceImpl;
import com.elveza.android.trade.module.TradeLauncherModule;
import com.elveza.android.trade.module.TradeLauncherModuleImpl;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.ui.ggt.GgtTradeFragment;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.trade.ui.entry.options.OptionsTradeFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.ui.entry.usa.UsaTradeFragment;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtils2;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil.Base64Util;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class TradeModule extends Module {


    @Override
    protected void onCreate(Application application) {
        PushManager.addMessageHandler(TradeMessage.class, new TradeMessageHandler());
        // The factory returns a TradeServiceImpl for the TradeConfig key; createTradeConfig only
        // types the result as TradeConfig before create() returns it as Object.
        registerService(TradeConfig.class, new ServiceFactory() {
            @Override
            protected Object create() {
                return createTradeConfig();
            }

            protected TradeConfig createTradeConfig() {
                return new TradeServiceImpl();
            }
        });
        registerService(TradeLauncherModule.class, new ServiceFactory() {
            @Override
            protected Object create() {
                return new TradeLauncherModuleImpl();
            }
        });
        // One TradeNavigator instance serves every navigation to ModuleNames.TRADE, so its cached
        // progress dialog is shared across all those calls.
        registerNavigator(ModuleNames.TRADE, new TradeNavigator());
        Router.register(new IpoRouter());

        // Runs on every channel update and re-reports each eligible logged-in account with the
        // channel's token. The A-share pass runs before the Hong Kong pass, and both sit inside
        // one try, so an exception anywhere ends the whole update.
        PushManager.addListener(new PushManager.ChannelListener() {
            @Override
            public void onChannelUpdated(ChannelInfo channelInfo, PushConfig2 pushConfig2) {
                try {
                    if (!pushConfig2.isEnabled()) {//关闭推送直接返回
                        return;
                    }
                    //A股
                    Map<String, Map<String, Object>> tradeMap = TradeLocalManager.getPushInfoFromMemory();
                    // Keys of the in-memory push info identify trade accounts; only keys for which
                    // UserInfo reports a logged-in current user are considered, and empty or
                    // missing per-key maps are skipped.
                    Set<String> keySet = tradeMap.keySet();
                    if (keySet != null) {
                        for (String key : keySet) {
                            if (UserInfo.getInstance().isLoginCurrentUser(key)) {
                                Map<String, Object> map = tradeMap.get(key);
                                if (map == null || map.isEmpty()) {
                                    continue;
                                }
                                // Each entry must hold an Integer under phonetype; a missing value
                                // throws on unboxing, and the outer catch then ends the update,
                                // skipping the remaining accounts and the Hong Kong pass.
                                int phoneType = (Integer) map.get("phonetype");
                                // Only these six phonetype values lead to a report; any other
                                // value skips the account without a request.
                                if (phoneType == 2 || phoneType == -1 || phoneType == 1 || phoneType == 5 || phoneType == 10 || phoneType == 0) {
                                    User user = UserInfo.getInstance().getCurrentUser(key);
                                    if (user == null) {
                                        continue;
                                    }
                                    String sessionId = user.getSessionId();
                                    String accountKeyEncrypted = user.getUserId();
                                    String token = channelInfo.getToken();

                                    // uid uses the app account UID when an account is signed in
                                    // and otherwise the device's unique id, so a trade account is
                                    // still reported without an app login.
                                    String uid;
                                    if (AccountManager.isLoggedIn()) {
                                        uid = AccountManager.accountInfo.getUID();
                                    } else {
                                        uid = DeviceIdentity.getUniqueId(AppContextHolder.getContext());
                                    }

                                    String AppType = String.valueOf(AppUtil2.getProductVersion(AppContextHolder.getContext()));
                                    String PhoneType = PushManager.currentChannelName();
                                    // The secure Android id is turned into bytes with the default
                                    // charset and Base64-encoded before it is sent as Did.
                                    String did = Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes());

                                    String appver = AppUtil2.getVersionName();
                                    // The request carries the trade session id, the account id
                                    // under FundCode, the new channel token, the uid and several
                                    // app and device fields; the Hong Kong pass builds the same
                                    // fields and adds HWareInfo.
                                    Map<String, Object> map1 = new HashMap<>();
                                    TradeMessageSkipper.putIfNotNull(map1, "SessionId", sessionId);
                                    TradeMessageSkipper.putIfNotNull(map1, "FundCode", accountKeyEncrypted);
                                    TradeMessageSkipper.putIfNotNull(map1, "Token", token);
                                    TradeMessageSkipper.putIfNotNull(map1, "Uid", uid);
                                    TradeMessageSkipper.putIfNotNull(map1, "AppType", AppType);
                                    TradeMessageSkipper.putIfNotNull(map1, "PhoneType", PhoneType);
                                    TradeMessageSkipper.putIfNotNull(map1, "Did", did);
                                    TradeMessageSkipper.putIfNotNull(map1, "AppVersion", appver);
                                    TradeMessageSkipper.putIfNotNull(map1, "PhoneName", Build.MODEL);
                                    // Every qualifying account sends its own request to the
                                    // A-share message center URL; nothing here waits for or checks
                                    // the response.
                                    TradeApiImpl.getInstance().requestStringR(TradeGlobalConfigManager.getInstance().messageCenterUrl, map1);
                                }
                            }
                        }
                    }

                    //港股
                    Map<String, Map<String, Object>> hkTradeMap = HkTradeLocalManager.getPushInfoFromMemory();
                    // The Hong Kong pass mirrors the A-share one but asks HkTradeAccountManager
                    // for login state and users, and posts with requestStringL instead of
                    // requestStringR.
                    Set<String> hkKeySet = hkTradeMap.keySet();
                    if (hkKeySet != null && hkKeySet.size() > 0) {
                        for (String key : hkKeySet) {
                            if (HkTradeAccountManager.getInstance().isLoginCurrentUser(key)) {
                                Map<String, Object> map = hkTradeMap.get(key);
                                if (map != null && !map.isEmpty()) {
                                    int phoneType = (Integer) map.get("phonetype");
                                    if (phoneType == 2 || phoneType == -1 || phoneType == 1 || phoneType == 5 || phoneType == 10 || phoneType == 0) {
                                        User user = HkTradeAccountManager.getInstance().getCurrentUser(key);
                                        if (user == null) {
                                            continue;
                                        }

                                        String token = channelInfo.getToken();
                                        String accountKeyEncrypted = user.getUserId();

                                        String uid;
                                        if (AccountManager.isLoggedIn()) {
                                            uid = AccountManager.accountInfo.getUID();
                                        } else {
                                            uid = DeviceIdentity.getUniqueId(AppContextHolder.getContext());
                                        }
                                        String AppType = String.valueOf(AppUtil2.getProductVersion(AppContextHolder.getContext()));
                                        String PhoneType = PushManager.currentChannelName();
                                        String did = Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes());
                                        String appver = AppUtil2.getVersionName();

                                        Map<String, Object> map1 = new HashMap<>();
                                        TradeMessageSkipper.putIfNotNull(map1, "SessionId", user.getSessionId());
                                        TradeMessageSkipper.putIfNotNull(map1, "FundCode", accountKeyEncrypted);
                                        TradeMessageSkipper.putIfNotNull(map1, "Token", token);
                                        TradeMessageSkipper.putIfNotNull(map1, "Uid", uid);
                                        TradeMessageSkipper.putIfNotNull(map1, "AppType", AppType);
                                        TradeMessageSkipper.putIfNotNull(map1, "PhoneType", PhoneType);
                                        TradeMessageSkipper.putIfNotNull(map1, "Did", did);
                                        TradeMessageSkipper.putIfNotNull(map1, "AppVersion", appver);
                                        // HWareInfo, the user's stored hardware info, is sent only
                                        // for Hong Kong accounts.
                                        TradeMessageSkipper.putIfNotNull(map1, "HWareInfo", user.getHardwareinfo());
                                        TradeMessageSkipper.putIfNotNull(map1, "PhoneName", Build.MODEL);
                                        TradeMessageSkipper.putIfNotNull(map1, "", appver);

                                        // The Hong Kong endpoint comes from the push trade URL set
                                        // in HkUsaGlobalConfigManager, not from
                                        // TradeGlobalConfigManager.
                                        TradeApiImpl.getInstance().requestStringL(HkUsaGlobalConfigManager.pushTradeUrls().hkMessageCenterUrl, map1);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        // Given an H5 view, the factory supplies a TradeWebPresenter bridge and names
        // IWebTradeH5Methods as the interface that lists the trade JS methods.
        ModuleRouter.getService(H5Host.class).setOnLoadListener(new JsPresenterFactory() {


            @Override
            public BaseJsBridge create(H5ViewActions mView) {
                return new TradeWebPresenter(mView);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebTradeH5Methods.class;
            }
        });
        H5Manager.getInstance().addDataProvider(new TradeDataProvider() {
            @Override
            public JSONArray getData() {
                // Builds a fresh snapshot on every getData call; a null list from
                // TradeLocalManager yields an empty array.
                List<TradeH5UserInfo> userList = new ArrayList<TradeH5UserInfo>();
                List<User> trades = TradeLocalManager.getTradeUserInfoList();
                if (trades != null) {
                    for (int i = 0; i < trades.size(); i++) {
                        TradeH5UserInfo u = new TradeH5UserInfo();
                        User user = trades.get(i);
                        u.tradeNum = user.getUserId();
                        u.tradeCreditNum = user.getMainCreditAccount();
                        u.tradeUserName = user.getKhmc();
                        u.tradeDepartmentNum = user.getYybdm();
                        // The numeric login status is passed to pages as a string, for example 1
                        // becomes "1".
                        u.tradeStatus = String.valueOf(user.getLoginStatus());
                        u.mobile = user.getMobile();
                        u.tradeCustomId = user.getCustomID();
                        userList.add(u);
                    }
                }

                JSONArray jsonTradeUserInfos = new JSONArray();
                for (int i = 0; i < userList.size(); i++) {
                    try {
                        // The element is put at an explicit index: if one entry's toJson throws,
                        // that slot is skipped, and if a later entry succeeds org.json pads the
                        // gap with null, so indexes keep matching the trades list.
                        jsonTradeUserInfos.put(i, userList.get(i).toJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonTradeUserInfos;
            }
        });
    }

    /**
     * The only state is the cached progressDialog; navigate returns false for any page name it
     * does not list.
     */
    private static class TradeNavigator implements ModuleNavigator {

        private AlertDialog progressDialog;

        @Override
        public boolean navigate(Context context, String page, Bundle data) {
            // A switch on a String needs page to be non-null, or it throws NullPointerException.
            // Each page ending in Login passes false as the second launch argument, and its plain
            // counterpart passes true.
            switch (page) {
                case "":
                    new TradeFrameEntry().launch(context, true, null, data);
                    return true;
                case "login":
                    new TradeFrameEntry().launch(context, false, null, data);
                    return true;
                case "hk":
                    new HkTradeFragment().launch(context, true, null, data);
                    return true;
                case "hkLogin":
                    new HkTradeFragment().launch(context, false, null, data);
                    return true;
                case "usa":
                    new UsaTradeFragment().launch(context, true, null, data);
                    return true;
                case "usaLogin":
                    new UsaTradeFragment().launch(context, false, null, data);
                    return true;
                case "newstock":
                    data = new Bundle();
                    TradeEntryCommonItem item = TradeConfigManager.getInstance().lookUpItem("grid_newstock");
                    TradeRoute tradeRoute = new CommonTradeEntry(item).enableHandlers().build2();
                    // The item lookup and the route build may give nothing: a null route skips
                    // dispatch, but the credit entry below is still launched.
                    if (tradeRoute != null) {
                        tradeRoute.dispatch(context);
                    }
                    // falls through: the credit entry is opened afterwards with the fresh bundle
                case "credit":
                    new CreditTradeFragment().launch(context, true, null, data);
                    return true;
                case "ggt":
                    new GgtTradeFragment().launch(context, true, null, data);
                    return true;
                case "creditLogin":
                    new CreditTradeFragment().launch(context, false, null, data);
                    return true;
                case "option":
                    new OptionsTradeFragment().launch(context, true, null, data);
                    return true;
                case "optionLogin":
                    new OptionsTradeFragment().launch(context, false, null, data);
                    return true;
                case "tradesetting":
                    // Ignores the incoming data and opens the frame entry with
                    // TradeMessageSetFragment as its content class, setting title and islogin
                    // explicitly.
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageSetFragment.class.getCanonicalName());
                    bundle.putString("title", "");
                    bundle.putString("islogin", "1");
                    new TradeFrameEntry().launch(context, true, null, bundle);
                    return true;
                case "xgsg":
                    // Always reported as handled, even when handleUriLink returns early on null
                    // data or a uri that yields no usable target.
                    handleUriLink(context, data);
                    return true;
                case "tradexgxzsetting":
                    // Like tradesetting, this drops the incoming data, but it sets only the
                    // content fragment class, with no title or islogin.
                    Bundle xgxzbundle = new Bundle();
                    xgxzbundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeRemindSettingFragment.class.getCanonicalName());
                    new TradeFrameEntry().launch(context, true, null, xgxzbundle);
                    return true;
            }
            return false;
        }

        /**
         * Reads three query parameters from the uri extra: unloginUrl, the target for users
         * without an available trade login; loginUrl, the target for users with one; and
         * val_credit_priviledge, which puts checkCreditLogin in front of the logged-in target.
         */
        private void handleUriLink(Context context, Bundle intent) {
            if (intent == null) return;
            String uri = intent.getString("uri");
            boolean needForceLogin = false;
            String url = null, temp = null;
            if (!TextUtils.isEmpty(uri)) {
                Uri u = Uri.parse(uri);
                if (u != null) {
                    String urlStr = u.getQueryParameter("unloginUrl");
                    if (!TextUtils.isEmpty(urlStr)) {
                        try {
                            // The one-argument decode uses the platform default charset. A decode
                            // failure leaves url null, which skips the logged-out path.
                            url = URLDecoder.decode(urlStr);
                        } catch (Exception e) {
                        }
                    }
                    String tempStr = u.getQueryParameter("loginUrl");
                    if (!TextUtils.isEmpty(tempStr)) {
                        try {
                            temp = URLDecoder.decode(tempStr);
                        } catch (Exception e) {
                        }
                    }
                    // A missing flag gives false. Uri treats "false" and "0" in any case as false
                    // and any other value as true, so val_credit_priviledge=yes turns the check
                    // on.
                    needForceLogin = u.getBooleanQueryParameter("val_credit_priviledge", false);
                }
                // Taken only when no trade user is available; the logged-in branch below tests the
                // opposite condition.
                if (!TextUtils.isEmpty(url) && UserInfo.getInstance().isUserAvailable() == false) {
                    if (!url.startsWith("http")) {
                        // Relative targets are joined to tradeBaseUrl by plain concatenation with
                        // no separator added. A target starting with http, https included, is kept
                        // as it is.
                        url = TradeGlobalConfigManager.tradeBaseUrl + url;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri2 = Uri.parse(url);
                        if (uri2 != null) {
                            // Appends a fresh UUID with its dashes removed, 32 hex characters, so
                            // every launch yields a distinct URL.
                            url = uri2.buildUpon().appendQueryParameter("", UUID.randomUUID().toString().replaceAll("-", "")).build().toString();
                        }
                    }
                    if (StringUtils2.isEmpty(url)) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // The decoded loginUrl, possibly null, travels along as tempurl, and tradeflag
                    // is copied straight from the incoming uri.
                    bundle.putString("tempurl", temp);
                    bundle.putString("tradeflag", u.getQueryParameter("tradeflag"));
                    new TradeFrameEntry().launch(context, true, null, bundle);
                }
                if (!TextUtils.isEmpty(temp) && UserInfo.getInstance().isUserAvailable() == true) {
                    // temp is assigned more than once, so it is copied into a final local that the
                    // anonymous callback can capture.
                    final String loginTarget = temp;
                    // onRefresh shows the shared progress dialog, and onLogin, onLogout and
                    // onError each hide it first. Hiding is harmless when the dialog was never
                    // shown, because hideProgressDialog checks for null.
                    TradeCallback callback = new TradeCallback() {
                        @Override
                        public void onRefresh() {
                            if (context != null && context instanceof Activity) {
                                showProgressDialog((Activity) context);
                            }
                        }

                        @Override
                        public void onLogin() {
                            if (context != null && context instanceof Activity) {
                                hideProgressDialog((Activity) context);
                            }
                            if (StringUtils2.isEmpty(loginTarget)) return;
                            Bundle bundle = new Bundle();
                            bundle.putString("url", loginTarget);
                            bundle.putString("islogin", "1");
                            bundle.putString("tradeflag", u.getQueryParameter("tradeflag"));
                            // Unlike the logged-out launch, this bundle marks islogin as 1 and
                            // passes the loginUrl target itself as url.
                            new TradeFrameEntry().launch(context, true, null, bundle);
                        }

                        @Override
                        public void onLogout() {
                            if (context != null && context instanceof Activity) {
                                hideProgressDialog((Activity) context);
                                // A logout result ends in the unauthorized dialog, whose confirm
                                // button calls clearTradeSession.
                                showCreditUnauthorizedDialog((Activity) context);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            if (context != null && context instanceof Activity) {
                                hideProgressDialog((Activity) context);
                                showMessageDialog((Activity) context, msg);
                            }
                        }
                    };
                    //判断用户是否是信用户
                    boolean infoResult = false;
                    // The credit check needs an Activity for its dialogs. From any other context
                    // it is skipped, and the login target opens directly.
                    if (needForceLogin) {
                        if (context != null && context instanceof Activity) {
                            infoResult = checkCreditLogin((Activity) context, callback);
                        }
                    }
                    // checkCreditLogin returns true when it has taken over, either by starting an
                    // asynchronous credit query that reports through the callback or by showing
                    // the unauthorized dialog. Only a false result opens the target here.
                    if (infoResult == false) {
                        callback.onLogin();
                    }
                }
            }
        }

        /**
         * Returns false when no trade user is available, or when credit info is already known and
         * the credit account is open, so the caller proceeds at once. Returns true when it has
         * handled the flow itself.
         */
        public boolean checkCreditLogin(Activity activity, TradeCallback callback) {
            if (UserInfo.getInstance().isUserAvailable()) { // 有交易账户登录
                // Queries the server when credit info was never fetched or the last fetch ended in
                // a business exception. The outcome arrives through the callback, not through the
                // return value.
                if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo() || UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException()) {
                    // 未从服务器端获取该交易账户对应的信用账户信息
                    final CreditPresenter presenter = new CreditPresenterImpl();
                    // The wrapper forwards each event to the caller's callback, which may be null,
                    // and unregisters the presenter after onLogin, onLogout or onError, but not
                    // after onRefresh.
                    presenter.setCallback(new TradeCallback() {
                        @Override
                        public void onRefresh() {
                            if (callback != null) {
                                callback.onRefresh();
                            }
                        }

                        @Override
                        public void onLogin() {
                            if (callback != null) {
                                callback.onLogin();
                            }
                            presenter.unregister();
                        }

                        @Override
                        public void onLogout() {
                            if (callback != null) {
                                callback.onLogout();
                            }
                            presenter.unregister();
                        }

                        @Override
                        public void onError(String msg) {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                            presenter.unregister();
                        }
                    });
                    presenter.checkCreditStatus();
                    return true;
                }
                // Credit info is known at this point; a user without an opened credit account gets
                // the unauthorized dialog, and the caller is told the flow was handled.
                if (!UserInfo.getInstance().isCurrentUserOpenCredit()) {
                    // 未开通融资融券
                    showCreditUnauthorizedDialog(activity);
                    return true;
                }
            }
            return false;
        }

        /**
         * A null activity shows nothing. The dialog cannot be closed by touching outside; the
         * right button dismisses it and calls clearTradeSession, and the left button only
         * dismisses it.
         */
        private void showCreditUnauthorizedDialog(Activity activity) {
            if (activity != null) {
                AlertDialog dialog = DialogUtils.createMessageDialogTwo(activity,
                        StringResUtil.getString3(R.string.credit_unauthorized_title),
                        StringResUtil.getString3(R.string.credit_unauthorized_message),
                        StringResUtil.getString3(R.string.credit_unauthorized_right_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clearTradeSession();
                            }
                        },
                        StringResUtil.getString3(R.string.credit_unauthorized_left_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                DialogUtils.showDialogSafely(activity, dialog);
            }
        }

        /**
         * Shows msg under the trade dialog title with a single button that dismisses it; a null
         * activity shows nothing.
         */
        public void showMessageDialog(Activity activity, String msg) {
            if (activity != null) {
                final Dialog dialog = DialogUtils.createMessageDialog(activity, StringResUtil.getString3(R.string.trade_dailog_title), msg, "", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                if (!dialog.isShowing()) {
                    DialogUtils.showDialogSafely(activity, dialog);
                }
            }
        }

        public void clearTradeSession() {
            TradeUtils.showCreditPrivilege();
        }

        /**
         * The dialog is created on first use with the given activity and reused on later calls,
         * which only show it again; a null or finishing activity shows nothing.
         */
        public void showProgressDialog(Activity activity) {
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog == null) {
                    progressDialog = new AlertDialog.Builder(activity, R.style.PopDialogStyle)
                            .setView(R.layout.dialog_progress_layout)
                            .setCancelable(false)
                            .create();
                    WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
                    float density = activity.getResources().getDisplayMetrics().density;
                    // The width is the screen width minus 40dp on each side: at density 3 on a
                    // 1080-pixel-wide screen, 1080 - 2*3*40 = 840 pixels.
                    attributes.width = (int) (activity.getResources().getDisplayMetrics().widthPixels - 2 * density * 40);
                    attributes.gravity = Gravity.CENTER;
                    progressDialog.getWindow().setAttributes(attributes);
                }
                DialogUtils.showDialogSafely(activity, progressDialog);
            }
        }

        public void hideProgressDialog(Activity activity) {
            // Does nothing before the first show or when the activity is null or finishing, so the
            // callbacks can call it without checking.
            if (progressDialog != null && activity != null && !activity.isFinishing()) {
                DialogUtils.dismissDialogSafely(activity, progressDialog);
            }
        }
    }

}
