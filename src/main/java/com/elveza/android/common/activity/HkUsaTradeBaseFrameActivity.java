/*
 * Base activity for a trade screen whose content fragment, held in currentFragment, is created by
 * subclasses in initContent. Three kinds of signal lead to the same few responses: local
 * broadcasts, received only between onResume and onPause; EventBus RequestParam events, received
 * from onCreate to onDestroy; and login results in onActivityResult. The responses are logging out
 * the current fund id, showing the timeout dialog, passing a bundle to handleLoginBundle, or
 * pushing user info or a URL into the H5 fragment's TradeWebPresenter bridge. buildArguments turns
 * a deep-link URI or the intent extras into a bundle that subclasses can use. The back key goes to
 * the current fragment before the activity handles it.
 */
package com.elveza.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.TradeHkLoginSettingFragment;
import com.elveza.android.common.fragment.TradeLocalH5Fragment;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.hk.trade.fragment.HkQueryHandlingFragment;
import com.elveza.android.hk.trade.fragment.HkTradeFrameFragment;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageDetailFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.h5.TradeWebPresenter;
import com.elveza.android.trade.h5.IWebTradeH5Methods;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.usa.trade.fragment.UsaTradeFrameFragment;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.param.RequestParam;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.stock.util.StockMarketUtil;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class HkUsaTradeBaseFrameActivity extends BaseActivity {

    /**
     * Static, and reset to the runtime class's simple name in every onCreate, so with several
     * instances alive it holds the name of the last one created; every log call here uses it as
     * the tag.
     */
    protected static String simpleName;
    /**
     * Built in onCreate with the three actions that tradeReceiver handles, and used each time the
     * receiver is registered in onResume.
     */
    private IntentFilter intentFilter;
    protected LinearLayout keyboardContainer;
    /**
     * Not assigned in this class. Every dispatch below tests its runtime type first, and
     * instanceof on null is false, so a null fragment skips those branches.
     */
    protected Fragment currentFragment;
    /**
     * Holds the last "tempurl" extra from a result with request code 102.
     */
    private String tempUrl;
    protected String tradeTitle;
    /**
     * Only one dialog is kept: showLoginTimeoutDialog dismisses the previous one before it creates
     * a new one.
     */
    private HkTradeLogoutDialogFragment logoutDialog;
    /**
     * Maps short keys to fragment class names. It is filled once when the class loads and is
     * shared by all subclasses because it is static.
     */
    protected static HashMap<String, String> fragmentClassMap = new HashMap<>();
    /**
     * Set by a result with request code 101. onActivityResult runs before onResume, so the next
     * onResume reloads the H5 page once and then clears the flag.
     */
    private boolean needReload = false;

    static {
        // Asks ModuleRouter for the H5Host service and builds its fragment only to read the class
        // name. This runs in the static initializer, so an exception here makes the class fail to
        // load.
        fragmentClassMap.put("webh5", ModuleRouter.getService(H5Host.class).getFragment().getClass().getName());
        fragmentClassMap.put("queryHandle", HkQueryHandlingFragment.class.getCanonicalName());
        fragmentClassMap.put("quickloginsetting", TradeHkLoginSettingFragment.class.getCanonicalName());
        fragmentClassMap.put("localh5", TradeLocalH5Fragment.class.getCanonicalName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain linear_keyboard, which is looked up below.
        setContentView(R.layout.activity_trade_frame);
        simpleName = getClass().getSimpleName();
        // Makes onEvent(RequestParam) live; this is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        keyboardContainer = (LinearLayout) findViewById(R.id.linear_keyboard);
        intentFilter = new IntentFilter();
        intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT);
        // If initContent throws, the stack trace is printed and the activity finishes instead of
        // crashing.
        try {
            initContent();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onStart() {
        // If super.onStart throws, the message is logged and the activity finishes.
        try {
            super.onStart();
        } catch (Exception e) {
            TradeLog.logError(simpleName, e.getMessage());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TradeLog.logDebug(simpleName, "onresume....");
        // Registered with the application context here and unregistered in onPause, so broadcasts
        // are handled only while the activity is in the foreground.
        LocalBroadcastUtil.registerReceiver(getApplicationContext(), tradeReceiver, intentFilter);
        if (currentFragment != null && currentFragment instanceof EastmoenyBaseH5Fragment && needReload) {
            ((EastmoenyBaseH5Fragment) currentFragment).reloadPage();
            needReload = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tradeReceiver != null)
            LocalBroadcastUtil.unregisterReceiver(getApplicationContext(), tradeReceiver);
    }

    /**
     * Dispatches the three actions in intentFilter. Any exception, including a null action failing
     * at equals, is printed and swallowed.
     */
    private BroadcastReceiver tradeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                TradeLog.logDebug(simpleName, "onReceive " + action);
                if (action.equals(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH)) {
                    // Only the two frame fragment types have a title bar to refresh; other
                    // fragments ignore this action.
                    if (currentFragment instanceof HkTradeFrameFragment) {
                        ((HkTradeFrameFragment) currentFragment).refreshTitleBar();
                    } else if (currentFragment instanceof UsaTradeFrameFragment) {
                        ((UsaTradeFrameFragment) currentFragment).refreshTitleBar();
                    }
                } else if (action.equals(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT)) {
                    Bundle bundle = intent.getExtras();
                    // With no extras, both flags stay false, so control falls to the last branch
                    // and handleLoginBundle receives a null bundle.
                    boolean isTimeOut = false;
                    boolean isFromeWeb = false;
                    if (bundle != null)
                        isTimeOut = bundle.getBoolean("istimeout");
                    if (bundle != null)
                        isFromeWeb = bundle.getBoolean("isfromeweb");
                    // Timeout not from web: a repeat while the dialog is showing is ignored;
                    // otherwise the fund is logged out and handleLoginBundle waits for the
                    // dialog's logout button. Timeout from web: it is handled at once with no
                    // dialog.
                    if (isTimeOut && !isFromeWeb) {
                        if (isLogoutDialogShowing())
                            return;
                        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId());
                        showLoginTimeoutDialog("会话已超时，请重新登录!",bundle);
                    } else if (isTimeOut && isFromeWeb) {
                        HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
                        handleLoginBundle(bundle);
                    } else {
                        handleLoginBundle(bundle);
                    }
                } else if (action.equals(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT)) {
                    Bundle bundle = intent.getExtras();
                    // The result arrives in onActivityResult under 102, which reads "tempurl" and
                    // loads it into the H5 page.
                    startHkLogin(bundle, 102);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected abstract void initContent();

    protected abstract void handleLoginBundle(Bundle bundle);

    protected abstract String getUriPrefix();

    /**
     * URI path example: a prefix URI with stock_code set, no stock_market and tab_position=2 gives
     * a market and display code derived from the stock code, tab 2, and 0 for the missing integer
     * params.
     */
    protected Bundle buildArguments() {

        // 获取Uri类型的参数
        if (getIntent().getDataString() != null && getIntent().getDataString().startsWith(getUriPrefix())) {
            Uri uri = getIntent().getData();
            TrackUrlUtil.trackUri(uri);
            String stockCode = getQueryParam(uri, "stock_code");
            String stockName = getDecodedQueryParam(uri, "stock_name");
            String stockMarket = getDecodedQueryParam(uri, "stock_market");
            String tradeflag = getQueryParam(uri, "tradeflag");
            String url = getDecodedQueryParam(uri, "url");
            String islogin = getQueryParam(uri, "islogin");
            String funcId = getQueryParam(uri, "funcid");
            int tab_position = getIntQueryParam(uri, "tab_position");
            int sub_tab_position = getIntQueryParam(uri, "sub_tab_position");
            int key_query_type = getIntQueryParam(uri, "KEY_QUERY_TYPE");
            Bundle bundle = new Bundle();
            // The intent extras are copied first, so the URI values below overwrite the same keys.
            // The exception is islogin, where an existing extra wins.
            Bundle oldBundle = getIntent().getExtras();
            if (oldBundle != null) {
                bundle.putAll(oldBundle);
            }
            if (!bundle.containsKey("islogin") && !TextUtils.isEmpty(islogin)) {
                bundle.putString("islogin", islogin);
            }

            // When only the code is given, both market and display code are derived from it by
            // StockMarketUtil.
            if (TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode)) {
                stockMarket = StockMarketUtil.getCodeWithSeparator(stockCode);
                stockCode = StockMarketUtil.getDisplayCode(stockCode);
            }
            // Every key is written even when the URI lacks it: plain params become null, decoded
            // params become "", and int params become 0.
            bundle.putString("login_funcid", funcId);
            bundle.putString("stock_code", stockCode);
            bundle.putString("stock_name", stockName);
            bundle.putString("stock_market", stockMarket);
            bundle.putInt("tab_position", tab_position);
            bundle.putInt("sub_tab_position", sub_tab_position);
            bundle.putString("tradeflag", tradeflag);
            // The url goes through addEncodedUrl even when it is "".
            bundle.putString("url", HkUsaGlobalConfigManager.pushTradeUrls().addEncodedUrl(url));
            bundle.putInt("KEY_QUERY_TYPE", key_query_type);
            bundle.putString("rightbtn", "刷新");
            bundle.putString("trade_uesrinfo", TradeJumpUtils.buildHkUserJson());
            TradeLog.logDebug(simpleName, "url=" + url);
            TradeLog.logDebug(simpleName, "tabposition=" + tab_position + ",stockmarket=" + stockMarket + ">>>stockcode=" + stockCode + ">>>>>trade_flag=" + tradeflag);
            return bundle;
        }

        // Non-URI path: the intent extras are used as they are. The user JSON is added only when
        // extras exist; otherwise an empty bundle without it is returned.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.putString("trade_uesrinfo", TradeJumpUtils.buildHkUserJson());
        }
        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    /**
     * Never returns null. A missing param makes decode throw and leaves "". A value like "a+b"
     * decodes to "a b".
     */
    private String getDecodedQueryParam(Uri uri, String key) {
        String value = "";
        try {
            value = URLDecoder.decode(getQueryParam(uri, key), "UTF-8");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns 0 when the param is missing or not numeric: "3" gives 3, "x" gives 0.
     */
    private int getIntQueryParam(Uri uri, String key) {
        int value = 0;
        try {
            value = Integer.parseInt(getQueryParam(uri, key));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Uri.getQueryParameter returns null for a missing key. "" is returned only when the call
     * throws, for example on a non-hierarchical URI.
     */
    private String getQueryParam(Uri uri, String key) {
        String value = "";
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * The bundle is captured by the callback, so handleLoginBundle runs only when the user taps
     * logout. Any failure while showing the dialog is only logged.
     */
    public void showLoginTimeoutDialog(String message, final Bundle bundle) {
        try {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
            logoutDialog = HkTradeLogoutDialogFragment.newInstance("1", "", message, new TradeLogoutDialogFragment.LogoutCallback() {

                @Override
                public void onLogout() {
                    handleLoginBundle(bundle);
                }
            });
            logoutDialog.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            TradeLog.logError(simpleName, "HkUsaTradeBaseFrameActivity showToastDialog error");
        }
    }

    /**
     * Returns false when there is no dialog fragment or its Dialog is not yet created.
     */
    private boolean isLogoutDialogShowing() {
        boolean showing = false;
        if (logoutDialog != null && logoutDialog.getDialog() != null) {
            showing = logoutDialog.getDialog().isShowing();
        }
        return showing;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TradeLog.logDebug(simpleName, "onActivityResult....requestCode=" + requestCode);

        // Request code 101 marks the page for reload in onResume. Code 100 with result 0
        // (RESULT_CANCELED) switches the user and finishes. Code 100 with OK, and 103 with OK,
        // push user info to H5. Code 102 with data loads the temp URL.
        if (requestCode == 101) {
            needReload = true;
        } else if (requestCode == 100) {
            if (resultCode == 0) {
                if (currentFragment instanceof TradeMessageCenterFragment || currentFragment instanceof TradeMessageDetailFragment) {
                    // This is a global sendBroadcast, unlike the local broadcasts this activity
                    // listens to.
                    sendBroadcast(new Intent("message_login_timeout"));
                }

                HkTradeAccountManager.getInstance().switchToNewUser();
                finish();
                // This early return is the only path that does not forward the result to
                // currentFragment.
                return;
            } else if (resultCode == RESULT_OK) {
                TradeLog.logDebug(simpleName, "Login Success!!!");
                if (currentFragment instanceof EastmoenyBaseH5Fragment) {
                    sendUserInfoToH5();
                }
            }
        } else if (requestCode == 102) {
            // resultCode is not checked for 102; only non-null data matters.
            if (data != null) {
                tempUrl = data.getStringExtra("tempurl");
                TradeLog.logDebug(simpleName, "Login Success!!!!" + tempUrl);
                if (currentFragment instanceof EastmoenyBaseH5Fragment) {
                    sendTempUrlToH5(tempUrl);
                }
            }
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            TradeLog.logDebug(simpleName, "TwiceLogin1 Success!!!");
            if (currentFragment instanceof EastmoenyBaseH5Fragment) {
                sendUserInfoToH5();
            }
        }
        // Forwarding lets the fragment see every result except the cancelled 100 case.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startHkLogin(Bundle bundle, int requestCode) {
        ModuleRouter.openForResult(this, ModuleNames.TRADE, "hkLogin", bundle, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed.
        if (isFinishing()) {
            return true;
        }
        // 屏蔽方向键、菜单键和搜索键
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An H5 fragment always consumes back by navigating its own history. An
            // HkTradeBaseFragment may decline, and then super handles the key.
            if (currentFragment != null && currentFragment instanceof EastmoenyBaseH5Fragment) {
                ((EastmoenyBaseH5Fragment) currentFragment).goBack();
                return true;
            } else if (currentFragment != null && currentFragment instanceof HkTradeBaseFragment) {
                if (((HkTradeBaseFragment) currentFragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 超时登出，显示会话超时弹窗
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RequestParam event) {
        // The fund is logged out even when the activity is finishing; the dialog appears only when
        // it is not. An empty event.value falls back to the default message.
        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId());
        if (isFinishing()) {
            return;
        }
        // 会话超时，登出显示
        Bundle bundle = new Bundle();
        // The flag travels with the bundle that handleLoginBundle gets after the user confirms the
        // dialog.
        bundle.putBoolean("istimeout", true);
        if (!TextUtils.isEmpty(event.value))
            showLoginTimeoutDialog(event.value,bundle);
        else
            showLoginTimeoutDialog("会话已超时，请重新登录!",bundle);
    }

    private void sendTempUrlToH5(String tempUrl) {
        // Runs only with a non-empty URL and a logged-in user. The cast below relies on callers
        // having checked that currentFragment is an H5 fragment.
        if (!TextUtils.isEmpty(tempUrl) && HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            TradeLog.logDebug(simpleName, buildTempUrl(tempUrl));
            BaseJsBridge jsBridge = ((EastmoenyBaseH5Fragment) currentFragment).getJsBridgeHost().getBridge(IWebTradeH5Methods.class);
            if (jsBridge != null && jsBridge instanceof TradeWebPresenter) {
                Bundle bundle = new Bundle();
                bundle.putString("trade_uesrinfo", TradeJumpUtils.buildHkUserJson());
                // The bridge gets the user JSON before the page loads.
                jsBridge.setBundle(bundle);
                ((TradeWebPresenter) jsBridge).loadPageUrl(buildTempUrl(tempUrl));
            }
        }
    }

    /**
     * Adds the URL through pushTradeUrls().addEncodedUrl, then appends the user params.
     */
    private String buildTempUrl(String tempUrl) {
        String url = HkUsaGlobalConfigManager.pushTradeUrls().addEncodedUrl(tempUrl);
        url = TradeJumpUtils.appendHkUserParams(url);
        return url;
    }

    /**
     * The cast relies on callers checking for an H5 fragment. Any failure, including a null user,
     * is printed and logged, and nothing is sent.
     */
    private void sendUserInfoToH5() {
        try {

            JSONObject jsonObject = new JSONObject();
            String userId = HkTradeAccountManager.getInstance().getUser().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // The ids are DES-encrypted with the key from DesUtils.getAppointKey and then
                // Base64-encoded; a missing id is sent as "".
                jsonObject.put("userid", CryptoUtil.Base64Util.encode(DesUtils.encrypt(userId.getBytes("UTF-8"), DesUtils.getAppointKey())));
            } else {
                jsonObject.put("userid", "");
            }

            String hsUserId = HkTradeAccountManager.getInstance().getUser().getHsUserId();
            if (!TextUtils.isEmpty(hsUserId)) {
                jsonObject.put("HSUserid", CryptoUtil.Base64Util.encode(DesUtils.encrypt(hsUserId.getBytes("UTF-8"), DesUtils.getAppointKey())));
            } else {
                jsonObject.put("HSUserid", "");
            }

            jsonObject.put("username", HkTradeAccountManager.getInstance().getUser().getKhmc());
            jsonObject.put("token", HkTradeAccountManager.getInstance().getUser().getmToken());
            jsonObject.put("mobileimei", HkTradeAccountManager.getInstance().getUser().getHardwareinfo());
            // mobilemac is omitted when no MAC address is available.
            String macAddress = DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false);
            if (!TextUtils.isEmpty(macAddress)) {
                jsonObject.put("mobilemac", macAddress);
            }
            jsonObject.put("appversion", HkTradeAccountManager.getInstance().getUser().getVersioncode());
            jsonObject.put("osversion", AppUtil2.getOsVersion());
            jsonObject.put("ggkrz", HkTradeAccountManager.getInstance().getUser().getGgkrz());
            jsonObject.put("mgkrz", HkTradeAccountManager.getInstance().getUser().getMgkrz());
            BaseJsBridge jsBridge = ((EastmoenyBaseH5Fragment) currentFragment).getJsBridgeHost().getBridge(IWebTradeH5Methods.class);
            if (jsBridge != null && jsBridge instanceof TradeWebPresenter) {
                ((TradeWebPresenter) jsBridge).setUserInfo(jsonObject.toString());
            }
            Logger2.e(simpleName, ">>>current=" + HkTradeAccountManager.getInstance().getCurrentFundId());
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.logError(simpleName, e.toString());
        }
    }

}
