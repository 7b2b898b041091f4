/*
 * Hosts one trading screen per launch in R.id.trade_container and picks the fragment from a launch
 * bundle, built either from a deep-link URI or from intent extras, through the static
 * tradeflag-to-class map. When the global config says native trading is off for this device, a web
 * fragment with a built URL is shown instead. Local broadcasts handle logout, timeout, login
 * prompts and title-bar refresh resets between onResume and onPause, while a connectivity receiver
 * lives from onCreate to onDestroy. onActivityResult sets loginSuccess, hasRefresh and tempUrl by
 * request code (100 timeout login, 101 nested trade screen, 102 broadcast login), and onResume
 * reads these with loginState to decide whether to reload the H5 fragment or push user info into
 * it over its JS bridge.
 */
package com.elveza.android.trade.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.v2.TradeStyleFragment;
import com.elveza.android.common.fragment.v2.login.a.TradeAloginSettingFragmentV2;
import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.ViewPresenter;
import com.elveza.android.common.view.StatusView;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.message.messagecenetr.contents.request2.MarginMessageSkipper;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageDetailFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.ProgressDialogFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeBillFragment;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.TradeHandOfficeFragment;
import com.elveza.android.trade.fragment.TradeSetFragment;
import com.elveza.android.trade.fragment.bank.BankFrameFragment;
import com.elveza.android.trade.fragment.bank.BankStockTransferHistoryRecorderFragment;
import com.elveza.android.trade.fragment.bank.BankStockTransferResultFragment;
import com.elveza.android.trade.fragment.bank.TradeBankCardManageFragment;
import com.elveza.android.trade.fragment.credit.CreditAccountAssetsFragment;
import com.elveza.android.trade.fragment.credit.CreditBankFrameFrag;
import com.elveza.android.trade.fragment.credit.CreditBillFragment;
import com.elveza.android.trade.fragment.credit.CreditFrameFragment;
import com.elveza.android.trade.fragment.credit.CreditHoldingDetailFragment;
import com.elveza.android.trade.fragment.credit.CreditHomeEntryFragment;
import com.elveza.android.trade.fragment.credit.CreditRepayFrameFrag;
import com.elveza.android.trade.fragment.credit.CreditStockRepayFragment;
import com.elveza.android.trade.fragment.credit.CreditTradeHandOfficeFragment;
import com.elveza.android.trade.fragment.credit.MarginTradeHoldFragment;
import com.elveza.android.trade.fragment.credit.v2.CreditHoldingDetailFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditTradeStyleFragment;
import com.elveza.android.trade.fragment.ggt.GGTBillFragment;
import com.elveza.android.trade.fragment.ggt.GGTExchangeRateAndRemainderFragment;
import com.elveza.android.trade.fragment.ggt.GGTExchangeRateFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.fragment.ggt.GGTHomeEntryFragment;
import com.elveza.android.trade.fragment.ggt.GGTQueryFragment;
import com.elveza.android.trade.fragment.ggt.GGTUnsettledDetailsFragment;
import com.elveza.android.trade.fragment.options.OptionNearDueHyFragment;
import com.elveza.android.trade.fragment.options.OptionsBankFrameFragment;
import com.elveza.android.trade.fragment.options.OptionsCombineExerciseRightsEntrustFragment;
import com.elveza.android.trade.fragment.options.OptionsCombineExerciseRightsSelectContractAFragment;
import com.elveza.android.trade.fragment.options.OptionsCombineExerciseRightsSelectContractBFragment;
import com.elveza.android.trade.fragment.options.OptionsCombinedStrategyFrameFragment;
import com.elveza.android.trade.fragment.options.OptionsExerciseRightsFrameFragment;
import com.elveza.android.trade.fragment.options.OptionsFrameFragment;
import com.elveza.android.trade.fragment.options.OptionsReserveLockFragment;
import com.elveza.android.trade.fragment.options.OptionsRiskNotificationDetailFragment;
import com.elveza.android.trade.fragment.options.OptionsRiskNotificationFrameFragment;
import com.elveza.android.trade.fragment.options.OptionsSettlementFragment;
import com.elveza.android.trade.fragment.options.OptionsTradeHomeFragment;
import com.elveza.android.trade.fragment.options.OptionsTransformFrameFragment;
import com.elveza.android.trade.h5.IWebTradeH5Methods;
import com.elveza.android.trade.h5.TradeWebPresenter;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.ui.entry.options.OptionsTradeFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.phoneauth.TradeAppType;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Implements StatusView so the CreditInfoPresenter created in onCreate can show and hide the
 * loading dialog; the hint, warning and reason texts it passes are not displayed, only the dialog
 * is closed.
 */
public class TradeFrameActivity extends BaseActivity implements StatusView {

    /**
     * Holds only the most recently shown dialog: each showProgressDialog call replaces the
     * reference, and dismissProgressDialog closes whatever this field points to.
     */
    protected ProgressDialogFragment progressDialog;

    /**
     * Resolved once in onCreate from the tradeflag map or the KEY_CONTENT_FRAGMENT_CLASS_NAME
     * extra; null here makes onCreate fall back to TradeFrameFragment.
     */
    private String fragmentClassName;

    /**
     * Filled once by the static initializer and only read afterwards; keys are the tradeflag
     * values from bundles or deep links, matched case-sensitively, and an unknown key yields null.
     */
    private static HashMap<String, String> fragmentClassNames;

    /**
     * The single fragment placed in the container; receivers, key handling, result routing and H5
     * helpers all branch on its runtime type, and it stays null if onCreate finishes before
     * instantiating one.
     */
    private Fragment currentFragment;

    /**
     * Built in onCreate but registered only in onResume, so the three trade actions reach this
     * screen only while it is in the foreground.
     */
    private IntentFilter actionFilter;

    /**
     * Created and bound to this activity in onCreate, started only after a successful login for a
     * user with credit opened, and stopped in onDestroy.
     */
    private ViewPresenter presenter;

    /**
     * Set from the "tempurl" extra returned for request 102; while it is non-empty, onResume skips
     * both reload paths for the H5 fragment.
     */
    private String tempUrl;

    /**
     * Becomes true after any result for request 101 and nothing in this class sets it back, so
     * from then on every onResume reloads an H5 fragment whenever tempUrl is empty.
     */
    private boolean hasRefresh = false;

    // 0：未登录 1：已登录待刷新 -1：无需刷新
    private int loginState = 0;

    // 登录页被取消后为false，此时不再弹出登录页
    private boolean loginSuccess = true;

    /**
     * The view handed to native trading fragments in onCreate as their tab, header or content
     * container before the transaction commits.
     */
    private LinearLayout keyboardLayout;

    // 防止重复处理登出广播，onResume时重置
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    /**
     * Handles the logout/timeout, login and title-bar refresh actions; every exception is absorbed
     * so a malformed broadcast never crashes the screen.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action throws inside equals below and lands in the catch, so such a
                // broadcast is simply ignored.
                String action = intent.getAction();
                TradeLog.logDebug("TradeFrameActivity", "onReceive " + action);
                if (action.equals(
                        TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT)) {

                    // getAndIncrement returns 0 only for the first logout broadcast since the last
                    // onResume; for two broadcasts in a row the first sees 0 and is handled, the
                    // second sees 1 and is dropped.
                    if (atomicInteger.getAndIncrement() == 0) {
                        // Without extras all three flags stay false, and since both branches below
                        // require isTimeOut, such a broadcast only consumes the counter and
                        // changes nothing.
                        Bundle bundle = intent.getExtras();
                        boolean isTimeOut = false;
                        if (null != bundle) {
                            isTimeOut = bundle.getBoolean("istimeout");
                        }

                        boolean isFromMM = false;
                        if (null != bundle) {
                            isFromMM = bundle.getBoolean("isfromeweb");
                        }

                        boolean isOptionsTimeOut = false;
                        if (bundle != null) {
                            isOptionsTimeOut = bundle
                                    .getBoolean("isoptionstimeout");
                        }

                        // 非网页触发的超时
                        if (isTimeOut && !isFromMM) {
                            // For a native timeout the prompt is skipped once a login was
                            // cancelled; the message detail screen gets nothing, GGT home shows
                            // its own logged-out state, and the rest act only when the login entry
                            // is not already on top.
                            UserInfo.getInstance().loginTimeoutCurrrentFunc();
                            if (loginSuccess) {
                                // 消息中心登录中断跳转不弹框
                                if (currentFragment instanceof TradeMessageDetailFragment) {

                                } else if (currentFragment instanceof GGTHomeEntryFragment) {
                                    // 港股通独立登陆
                                    ((GGTHomeEntryFragment) currentFragment).showLoggedOut();
                                } else if (!TradeFrameEntry.isLaunchedOnTop()) {
                                    // An options timeout logs out every function, reopens the
                                    // options entry with the same extras and closes this screen
                                    // instead of prompting login here.
                                    if (isOptionsTimeOut) {
                                        UserInfo.getInstance().loginOutAllFunc();
                                        new OptionsTradeFragment().launch(TradeFrameActivity.this, false, null, bundle);
                                        finish();
                                    } else {
                                        // Uses request code 100, so a cancelled login later logs
                                        // out and finishes this activity in onActivityResult.
                                        startLoginForResult(bundle);
                                    }
                                }
                            }
                        }
                        // 网页触发的超时
                        else if (isTimeOut && isFromMM) {
                            // A web-triggered timeout prompts login regardless of loginSuccess or
                            // the current fragment type.
                            UserInfo.getInstance().loginTimeoutCurrrentFunc();
                            startLoginForResult(bundle);
                        }
                    }
                } else if (action.equals(
                        TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT)) {
                    // Opens the login entry with request 102; its result may carry a "tempurl"
                    // that syncLoginUrlToH5 then loads into the web page.
                    Bundle bundle = intent.getExtras();
                    startTradeFrame(bundle, 102);
                } else if (action.equals(
                        TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH)) {
                    // Tells the current fragment to stop its refresh indicator; the method differs
                    // per fragment type, and fragment types not listed ignore the broadcast.
                    if (currentFragment instanceof TradeFrameFragment) {
                        ((TradeFrameFragment) currentFragment)
                                .resetRefreshButton();
                    } else if (currentFragment instanceof GGTFrameFragment) {
                        ((GGTFrameFragment) currentFragment).showRefreshButton();
                    } else if (currentFragment instanceof CreditFrameFragment) {
                        ((CreditFrameFragment) currentFragment)
                                .resetRefreshButton();
                    } else if (currentFragment instanceof OptionsFrameFragment) {
                        ((OptionsFrameFragment) currentFragment)
                                .onRefreshComplete();
                    } else if (currentFragment instanceof OptionsExerciseRightsFrameFragment) {
                        ((OptionsExerciseRightsFrameFragment) currentFragment).onRefreshStopped();
                    } else if (currentFragment instanceof OptionsReserveLockFragment) {
                        ((OptionsReserveLockFragment) currentFragment).finishRefresh();
                    } else if (currentFragment instanceof OptionsRiskNotificationFrameFragment) {//风险提示
                        ((OptionsRiskNotificationFrameFragment) currentFragment).resetRefreshButton();
                    } else if (currentFragment instanceof OptionsCombinedStrategyFrameFragment) {
                        ((OptionsCombinedStrategyFrameFragment) currentFragment).finishRefresh();
                    } else if (currentFragment instanceof OptionsCombineExerciseRightsSelectContractAFragment) {
                        ((OptionsCombineExerciseRightsSelectContractAFragment) currentFragment).finishRefresh();
                    } else if (currentFragment instanceof OptionsCombineExerciseRightsSelectContractBFragment) {
                        ((OptionsCombineExerciseRightsSelectContractBFragment) currentFragment).finishRefresh();
                    } else if (currentFragment instanceof OptionsCombineExerciseRightsEntrustFragment) {
                        ((OptionsCombineExerciseRightsEntrustFragment) currentFragment).finishRefresh();
                    } else if (currentFragment instanceof OptionsTransformFrameFragment) {
                        ((OptionsTransformFrameFragment) currentFragment).stopRefresh();
                    }
                }
            } catch (Exception e) {
                // Logged only, so the receiver keeps working for later broadcasts.
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered in onCreate rather than onResume, so it also sees connectivity changes while this
     * screen is paused; only BankFrameFragment reacts to them.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(
                                    Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo gives null with no active network, which the next check
                    // treats like a disconnected state and ignores.
                    NetworkInfo info = connectivityManager
                            .getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        TradeLog.logWarn("TradeFrameActivity",
                                "Network connected:name="
                                        + info.getTypeName().toLowerCase());
                        if (currentFragment instanceof BankFrameFragment) {
                            // 网络恢复后重新检测是否受限
                            ((BankFrameFragment) currentFragment).refreshBlocked();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    static {
        // Runs once when the class loads; values are later passed to Fragment.instantiate, so each
        // must be a loadable class name, which getCanonicalName gives for these top-level classes.
        fragmentClassNames = new HashMap<String, String>();
        fragmentClassNames.put("onlineBusiness",
                TradeHandOfficeFragment.class.getCanonicalName());
        fragmentClassNames.put("yzzz", BankFrameFragment.class.getCanonicalName());
        // This entry asks the H5 host service for a fragment instance during class loading and
        // stores the name of that instance's class.
        fragmentClassNames.put("webh5", ModuleRouter.getService(H5Host.class).getFragment().getClass().getName());
        fragmentClassNames.put("jgd", TradeBillFragment.class.getCanonicalName());
        fragmentClassNames.put("quickloginsetting", TradeAloginSettingFragmentV2.class.getCanonicalName());
        //港股通
        fragmentClassNames.put("ggt", GGTFrameFragment.class.getCanonicalName());
        fragmentClassNames.put("ggthome", GGTHomeEntryFragment.class.getCanonicalName());
        fragmentClassNames.put("ggtExchangeRate", GGTExchangeRateFragment.class.getCanonicalName());
        fragmentClassNames.put("ggtExchangeRateAndRemainder", GGTExchangeRateAndRemainderFragment.class.getCanonicalName());
        fragmentClassNames.put("ggtTradeQuery", GGTQueryFragment.class.getCanonicalName());
        fragmentClassNames.put("ggtTradeBill", GGTBillFragment.class.getCanonicalName());
        fragmentClassNames.put("ggtUnsettledDetails", GGTUnsettledDetailsFragment.class.getCanonicalName());

        // 信用（融资融券）
        fragmentClassNames.put("credithome",
                CreditHomeEntryFragment.class.getCanonicalName()); // 融资融券首页
        fragmentClassNames.put("credit", CreditFrameFragment.class.getCanonicalName()); // 融资融券主页
        fragmentClassNames.put("credityzzz", CreditBankFrameFrag.class.getCanonicalName()); // 融资融券银证转账
        fragmentClassNames.put("creditonlineBusiness", CreditTradeHandOfficeFragment.class.getCanonicalName()); // 融资融券网上营业厅
        fragmentClassNames.put("creditrepay", CreditRepayFrameFrag.class.getCanonicalName()); // 融资融券还款页面
        fragmentClassNames.put("creditBill", CreditBillFragment.class.getCanonicalName()); // 融资融券对账单
        fragmentClassNames.put("creditassets", CreditAccountAssetsFragment.class.getCanonicalName()); // 融资融券普通账户+资金股份
        fragmentClassNames.put("creditstockrepay", CreditStockRepayFragment.class.getCanonicalName()); // 融资融券卖券还款
        fragmentClassNames.put("creditTradeStyle", CreditTradeStyleFragment.class.getCanonicalName()); // 信用风格全局设置

        // 期权
        fragmentClassNames.put("optionshome",
                OptionsTradeHomeFragment.class.getCanonicalName()); // 期权首页
        fragmentClassNames.put("options", OptionsFrameFragment.class
                .getCanonicalName()); // 期权主页
        fragmentClassNames.put("optionsyyzz", OptionsBankFrameFragment.class
                .getCanonicalName()); // 期权银证转账
        fragmentClassNames.put("optionsReserveLock", OptionsReserveLockFragment.class
                .getCanonicalName()); // 期权备兑锁定
        fragmentClassNames.put("optionsCombinedStrategy", OptionsCombinedStrategyFrameFragment.class
                .getCanonicalName()); // 期权组合策略
        // Keys mix leading upper and lower case, and lookups must match exactly, so callers have
        // to send the same spelling.
        fragmentClassNames.put("OptionsExerciseRightsFrame", OptionsExerciseRightsFrameFragment.class
                .getCanonicalName());
        fragmentClassNames.put("OptionsCombineExerciseRightsSelectContractA",
                OptionsCombineExerciseRightsSelectContractAFragment.class.getCanonicalName());
        fragmentClassNames.put("OptionsCombineExerciseRightsSelectContractB",
                OptionsCombineExerciseRightsSelectContractBFragment.class.getCanonicalName());
        fragmentClassNames.put("optionsTransform", OptionsTransformFrameFragment.class.getCanonicalName());
        // The key "OptionsEntrustQuery" opens the combined exercise entrust fragment, which is the
        // same type the refresh broadcast handles.
        fragmentClassNames.put("OptionsEntrustQuery",
                OptionsCombineExerciseRightsEntrustFragment.class.getCanonicalName());
        fragmentClassNames.put("optionsjsd", OptionsSettlementFragment.class
                .getCanonicalName());
        fragmentClassNames.put("OptionsRiskNotificationFrame", OptionsRiskNotificationFrameFragment.class
                .getCanonicalName());
        fragmentClassNames.put("OptionNearDueHyFragment", OptionNearDueHyFragment.class
                .getCanonicalName());
        fragmentClassNames.put("OptionsRiskNotificationDetailFragment", OptionsRiskNotificationDetailFragment.class
                .getCanonicalName());

        // 设置
        fragmentClassNames.put("tradeset", TradeSetFragment.class.getCanonicalName());

        // 绑定银行卡
        fragmentClassNames.put("TradeBankCardManage", TradeBankCardManageFragment.class.getCanonicalName());
        //消息中心
        fragmentClassNames.put("messagedetail", TradeMessageDetailFragment.class.getCanonicalName());
        fragmentClassNames.put("messagecenter", TradeMessageCenterFragment.class.getCanonicalName());

        fragmentClassNames.put("tradeStyle", TradeStyleFragment.class.getCanonicalName());

        fragmentClassNames.put("marginTradeHoldFragment", MarginTradeHoldFragment.class.getCanonicalName());

        fragmentClassNames.put("bankStockTransferResult", BankStockTransferResultFragment.class.getCanonicalName());
        fragmentClassNames.put("bankStockTransferHistoryRecorder", BankStockTransferHistoryRecorderFragment.class.getCanonicalName());

    }

    /**
     * Order matters here: the presenter, filter and network receiver are set up first, then the
     * layout, then the launch bundle decides between the web fallback and a native or H5 fragment;
     * any exception in that decision finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any fragment exists so StatusView callbacks have a target; it is started
        // only in onActivityResult after a successful login.
        presenter = new CreditInfoPresenter();
        presenter.setView(this);

        actionFilter = new IntentFilter();
        actionFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        actionFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT);
        actionFilter.addAction(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);

        // Registered before the layout so connectivity changes are caught from the start; the
        // matching unregister is in onDestroy.
        registerNetworkReceiver();

        setContentView(R.layout.activity_trade_frame);

        keyboardLayout = (LinearLayout) findViewById(R.id.linear_keyboard);

        // Opened up front but committed only on the native path; the web fallback builds and
        // commits its own transaction, leaving this one unused.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        try {
            // getLaunchBundle never returns null, so the reads below do not need null checks.
            Bundle bundle = getLaunchBundle();
            String funcid = bundle.getString("funcid");
            String islogin = bundle.getString("islogin");
            // -1 means the launch did not come from a message; any other type lets
            // parseMessageBundle replace the bundle.
            int messagetype = bundle.getInt("messagetype", -1);
            String time = bundle.getString("time");
            if (messagetype != -1) {
                bundle = parseMessageBundle(bundle, islogin, funcid, messagetype, time);
            }
            // Read after message parsing, so a message can change which fragment is shown; a
            // non-empty flag wins over the class-name extra.
            String tradeflag = bundle.getString("tradeflag");
            if (TextUtils.isEmpty(tradeflag)) {
                fragmentClassName = getIntent().getStringExtra(
                        "KEY_CONTENT_FRAGMENT_CLASS_NAME");
            } else {
                fragmentClassName = fragmentClassNames.get(tradeflag);
            }
            // Copies funcid into login_funcid for the login flow, which the deep-link path also
            // does for bundles carrying funcid.
            if (!TextUtils.isEmpty(funcid)) {
                bundle.putString("login_funcid", funcid);
            }

            // The Base64 form of the secure Android ID is what the config manager checks against;
            // when it says no native trading, the web fallback runs and onCreate returns before
            // any fragment is instantiated here.
            String board = CryptoUtil.Base64Util.encode(
                    DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes());
            if (!TradeGlobalConfigManager.getInstance().isNativeTrade(board)) {
                loadFallbackWebFragment(bundle);
                return;
            }

            String keyfunc = UserInfo.getInstance().getKeyFunc();
            // 0 when the key account is not logged in at creation, -1 otherwise, so onResume only
            // performs its one-time post-login reload for screens opened while logged out.
            loginState = !UserInfo.getInstance().isLogin(keyfunc) ? 0 : -1;
            String defaultClass = TradeFrameFragment.class.getCanonicalName();
            String classNmae = fragmentClassName == null ? defaultClass : fragmentClassName;
            // An unknown class name throws here, which reaches the outer catch and finishes the
            // activity.
            currentFragment = Fragment.instantiate(this, classNmae);
            // H5 fragments get the refresh button label and user JSON; the URL gets the common
            // query either directly for list_zqhd launches or through appendCommonParams, which
            // also resolves the host, when islogin is "1".
            if (currentFragment instanceof EastmoenyBaseH5Fragment) {
                bundle.putString("rightbtn", "刷新");
                bundle.putString("trade_uesrinfo", TradeJumpUtils.buildUserJson());

                if (bundle.containsKey("list_zqhd") && bundle.getBoolean("list_zqhd", false)) {
                    String url = bundle.getString("url");
                    // The common query string is concatenated as returned, with no "?" or "&"
                    // chosen here, unlike appendCommonParams.
                    url += TradeJumpUtils.buildCommonQuery();
                    bundle.putString("url", url);
                } else if (!TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
                    // 追加用户信息
                    String url = bundle.getString("url");
                    url = appendCommonParams(url);
                    bundle.putString("url", url);
                }

                bundle.putBoolean("trans_fixed", true);
                // 白名单过滤
                if (!UrlWhitelist.isUrlAllowed(bundle.getString("url"))) {
                    com.vellebex.android.socialsdk.utils.ToastUtils.show("非法url");
                    finish();
                    return;
                }
            } else if (currentFragment instanceof TradeFrameFragment) {
                //普通股票交易
                ((TradeFrameFragment) currentFragment).setTabContainer(keyboardLayout);
            } else if (currentFragment instanceof GGTFrameFragment) {
                //港股通交易
                ((GGTFrameFragment) currentFragment).setContainer(keyboardLayout);
            } else if (currentFragment instanceof CreditFrameFragment) {
                //融资融券交易
                ((CreditFrameFragment) currentFragment).setTabContainer(keyboardLayout);
            } else if (currentFragment instanceof OptionsFrameFragment) {
                //期权交易
                ((OptionsFrameFragment) currentFragment).setHeaderLayout(keyboardLayout);
            } else if (currentFragment instanceof OptionsCombinedStrategyFrameFragment) {
                //期权组合策略
                ((OptionsCombinedStrategyFrameFragment) currentFragment).setContentLayout(keyboardLayout);
            }

            // Arguments must be set before commit so the fragment can read them when it is
            // created.
            currentFragment.setArguments(bundle);
            ft.replace(R.id.trade_container, currentFragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * An exception from the super call is logged and the screen closed instead of letting it
     * propagate.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception ex) {

            TradeLog.logError("TradeFrameActivity", ex.getMessage());
            finish();

        }
    }

    /**
     * setIntent is not called, so getIntent in onRestart and the other methods keeps returning the
     * intent that created this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Registers the connectivity receiver with the platform broadcast system; an
     * IllegalArgumentException from registration is only printed.
     */
    public void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析消息的bundle
     */
    private Bundle parseMessageBundle(Bundle bundle, String islogin, String funcid, int messagetype, String time) throws
            UnsupportedEncodingException {

        // MarginMessageSkipper turns the message type and time into a target URL, a skip type and
        // extra values used below.
        MarginMessageSkipper messageSkipper = new MarginMessageSkipper(messagetype, time);
        String skipUrl = messageSkipper.skipUrl;
        int skipType = messageSkipper.skipType;
        Bundle skipTypeToBundle = messageSkipper.getExtras();

        try {
            // Skip type 0 keeps the current bundle, sets its URL fields and merges the extras; any
            // other type replaces the intent data with the skip URL and rebuilds the bundle
            // through getLaunchBundle, keeping the extras under target_params_data.
            if (skipType == 0) {
                bundle = putUrlParams(bundle, islogin, funcid, skipUrl);
                bundle.putAll(skipTypeToBundle);
            } else {
                // Setting the intent data lets getLaunchBundle take its deep-link branch when the
                // skip URL starts with one of the four accepted prefixes.
                final Uri uri = Uri.parse(skipUrl);
                getIntent().setData(uri);
                bundle = getLaunchBundle();
                bundle.putBundle("target_params_data", skipTypeToBundle);
            }
        } catch (Exception e) {
        }
        // Exceptions above are swallowed, so the result is the last bundle assigned, possibly with
        // only some fields already written by putUrlParams.
        return bundle;
    }

    /**
     * The host is resolved through resolveHttpUrl only when islogin is "1" and isAccountMismatch
     * is false; the URL is then UTF-8 decoded.
     */
    private Bundle putUrlParams(Bundle bundle, String islogin, String func, String url) throws
            UnsupportedEncodingException {
        if (!isAccountMismatch(islogin, func) && !TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
            url = TradeGlobalConfigManager.getInstance().resolveHttpUrl(url);
        }

        bundle.putString("url", URLDecoder.decode(url, "UTF-8"));
        bundle.putString("rightbtn", "刷新");
        bundle.putString("trade_uesrinfo", TradeJumpUtils.buildUserJson());

        // The same values are also written to the intent extras, so a later getLaunchBundle call
        // reading extras sees the decoded URL and user JSON.
        getIntent().putExtra("url", URLDecoder.decode(url, "UTF-8"));
        getIntent().putExtra("rightbtn", "刷新");

        getIntent().putExtra("trade_uesrinfo", TradeJumpUtils.buildUserJson());
        return bundle;
    }

    /**
     * True only when islogin is "1" and the account check fails: with func empty it reduces to no
     * user being available, with func "abc" it reduces to "abc" not being the current logged-in
     * user.
     */
    private boolean isAccountMismatch(String islogin, String func) {
        return !TextUtils.isEmpty(islogin) && "1".equals(islogin)
                && (TextUtils.isEmpty(func) || !UserInfo.getInstance().isLoginCurrentUser(func))
                && (!TextUtils.isEmpty(func) || !UserInfo.getInstance().isUserAvailable());
    }

    /**
     * When the original intent carries isjf=true and an H5 fragment is shown, the common query is
     * sent to the page again each time the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            boolean isJf = intent.getExtras().getBoolean("isjf", false);
            if (currentFragment instanceof EastmoenyBaseH5Fragment && isJf) {
                sendQueryToH5();
            }
        }
    }

    /**
     * Order: reset the logout counter and register the receiver first, then decide whether the H5
     * fragment needs a reload or a user-info push.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Resetting here lets the next logout broadcast after returning to the foreground be
        // handled once.
        atomicInteger.set(0);

        LocalBroadcastUtil.registerReceiver(getApplicationContext(), actionReceiver,
                actionFilter);
        if (currentFragment != null
                && currentFragment instanceof EastmoenyBaseH5Fragment) {
            // After a nested trade screen (request 101) returns, the page reloads on each resume
            // as long as no login URL is pending.
            if (hasRefresh && TextUtils.isEmpty(tempUrl)) {// 从交易页面返回且没有待加载的url时刷新
                ((EastmoenyBaseH5Fragment) currentFragment).reload();
            } else {
                // A user who was logged out at creation and is now logged in moves state 0 to 1;
                // the next check then moves 1 to -1, pushes user info and reloads once, and later
                // resumes with -1 do nothing.
                if (UserInfo.getInstance().isLogin(UserInfo.getInstance().getKeyFunc())
                        && loginState == 0) {
                    loginState = 1;
                }
                // 登录后首次返回时，同步用户信息并刷新
                if (loginState == 1 && TextUtils.isEmpty(tempUrl)) {
                    loginState = -1;
                    sendUserInfoToH5();
                    ((EastmoenyBaseH5Fragment) currentFragment).reload();
                }
            }

        }
    }

    /**
     * Unregistering here means broadcasts sent while another screen, such as the login entry, is
     * on top are not handled by this instance.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (actionReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getApplicationContext(),
                    actionReceiver);
        }
    }

    /**
     * Releases what onCreate and onResume set up: both receivers, the presenter and the loading
     * dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getApplicationContext(),
                    actionReceiver);
        }
        if (networkReceiver != null) {
            // Matches the registerReceiver call from onCreate.
            unregisterReceiver(networkReceiver);
        }
        presenter.stop();
        dismissProgressDialog();
    }

    /**
     * Does nothing for an empty URL or when the key account is not logged in; otherwise it loads
     * the URL with the common parameters through the page's trade bridge.
     */
    private void syncLoginUrlToH5(String temUrl) {
        if (TextUtils.isEmpty(temUrl)) {
            return;
        }
        if (UserInfo.getInstance()
                .isLogin(UserInfo.getInstance().getKeyFunc())) {
            String newUrl = appendCommonParams(temUrl);
            TradeLog.logDebug("TradeFrameActivity", newUrl);

            // Callers check that currentFragment is an H5 fragment before calling, so this cast
            // relies on them.
            EastmoenyBaseH5Fragment webfragment = (EastmoenyBaseH5Fragment) currentFragment;

            // Only a bridge that is a TradeWebPresenter is used; if the page has none, the URL is
            // not loaded.
            BaseJsBridge jsBridge = webfragment.getJsBridgeManager().getBridge(IWebTradeH5Methods.class);

            if (null != jsBridge) {
                if (jsBridge instanceof TradeWebPresenter) {
                    // The user JSON is handed to the bridge before the page loads so the new page
                    // can read it.
                    Bundle bundle = new Bundle();
                    bundle.putString("trade_uesrinfo", TradeJumpUtils.buildUserJson());
                    jsBridge.setBundle(bundle);
                    ((TradeWebPresenter) jsBridge).loadPageUrl(appendCommonParams(temUrl));
                }
            }
        }
    }

    /**
     * Two sources: a deep-link URI starting with one of four accepted prefixes is parsed into a
     * new bundle, otherwise the intent extras are used; either way a non-null bundle is returned.
     */
    private Bundle getLaunchBundle() {
        Bundle bundle = null;
        if (getIntent().getDataString() != null
                && (getIntent().getDataString().startsWith("dfcft://quicktrade?")
                || getIntent().getDataString().startsWith("dfcft://credittrade?")
                || getIntent().getDataString().startsWith("dfcft://ggttrade?")
                || getIntent().getDataString().startsWith("dfcft://optionstrade?"))) {
            Uri uri = getIntent().getData();

            // Every accepted deep link is passed to the tracking helper before its parameters are
            // read.
            TrackUrlUtil.trackUri(uri);

            // For an absent key getQueryParameter gives null, so string entries may be stored as
            // null; int parameters default to 0 and the shortcut flag to false.
            String stockCode = getQueryParam(uri, "stock_code");
            String stockName = getDecodedQueryParam(uri, "stock_name");
            String stockMarket = getDecodedQueryParam(uri, "stock_market");
            String tradeFlag = getQueryParam(uri, "tradeflag");
            String url = getQueryParam(uri, "url");
            boolean islogin = getBooleanQueryParam(uri, "is_trade_shortcut");
            String from = getQueryParam(uri, "from");
            int tabPosition = getIntQueryParam(uri, "tab_position");
            int subTabPosition = getIntQueryParam(uri, "sub_tab_position");

            int key_query_type = getIntQueryParam(uri, "KEY_QUERY_TYPE");

            int type = getIntQueryParam(uri, "messagecentertype");

            // 股数
            String stockCount = getQueryParam(uri, "stock_count");
            String market = getQueryParam(uri, "MIDGATE_MARKET");
            String gddm = getQueryParam(uri, "MIDGATE_GDDM");

            // The new bundle starts as a copy of all intent extras, and the parsed query values
            // written below replace extras with the same key.
            bundle = new Bundle();
            final Bundle bundleFullofUri = getIntent().getExtras();
            if (bundleFullofUri != null) {
                bundle.putAll(bundleFullofUri);
            }

            // A shortcut link sets islogin to "1" only when the extras do not already supply an
            // islogin value.
            if (!bundle.containsKey("islogin") && islogin) {
                bundle.putString("islogin", "1");
            }

            if (bundle.containsKey("funcid")) {
                bundle.putString("login_funcid", bundle.getString("funcid"));
            }

            // 未传市场时由股票代码推算市场和显示代码
            if (TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode)) {
                stockMarket = StockMarketUtil.getCodeWithSeparator(stockCode);
                stockCode = StockMarketUtil.getDisplayCode(stockCode);
            }

            if (!TextUtils.isEmpty(from)) {
                bundle.putString("jffrom", from);
            }

            bundle.putString("stock_count", stockCount);
            bundle.putString("MIDGATE_MARKET", market);
            bundle.putString("MIDGATE_GDDM", gddm);

            bundle.putString("stock_code", stockCode);
            bundle.putString("stock_name", stockName);
            bundle.putString("stock_market", stockMarket);
            bundle.putInt("tab_position", tabPosition);
            bundle.putInt("sub_tab_position", subTabPosition);
            bundle.putString("tradeflag", tradeFlag);
            // Logged-in style users get resolveHttpUrl and others get resolveTradeUrl for the same
            // raw url parameter.
            bundle.putString(
                    "url",
                    UserInfo.getInstance().isUserAvailable() ? TradeGlobalConfigManager
                            .getInstance().resolveHttpUrl(url)
                            : TradeGlobalConfigManager.getInstance()
                            .resolveTradeUrl(url));
            bundle.putInt("KEY_QUERY_TYPE", key_query_type);
            bundle.putInt("messagecentertype", type);
            bundle.putString("rightbtn", "刷新");
            bundle.putInt("webview_cachemode", -1);
            bundle.putString("trade_uesrinfo", TradeJumpUtils.buildUserJson());
            TradeLog.logDebug("TradeFrameActivity", "url=" + url);
            TradeLog.logDebug("TradeFrameActivity", "tabposition=" + tabPosition +
                    ",stockmarket=" + stockMarket + ">>>stockcode=" + stockCode + ">>>>>trade_flag=" + tradeFlag);

        } else {
            // Non-deep-link launches keep their extras and only gain the cache mode and user JSON.
            bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.putInt("webview_cachemode", -1);
                bundle.putString("trade_uesrinfo", TradeJumpUtils.buildUserJson());

                //优先使用内部Bundle
                if (bundle != null && bundle.containsKey("target_params_data")) {
                    // Values inside target_params_data are merged over the top-level extras, so
                    // the inner bundle wins for keys present in both.
                    bundle.putAll(bundle.getBundle("target_params_data"));
                }
            }
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Returns "" when the key is absent, since decoding a null value throws and the catch keeps
     * the default; for example an absent stock_name becomes "" rather than null.
     */
    private String getDecodedQueryParam(final Uri uri, final String key){
        String value = "";
        try {
            value = URLDecoder.decode(getQueryParam(uri,key), "UTF-8");
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Absent or non-numeric values give 0; "tab_position=2" gives 2 and "tab_position=abc" gives
     * 0.
     */
    private int getIntQueryParam(final Uri uri, final String key) {
        int value = 0;
        try {
            value = Integer.parseInt(getQueryParam(uri,key));
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Returns null for an absent key, because that is what getQueryParameter returns; "" is kept
     * only when the call throws, as it does for a non-hierarchical URI.
     */
    private String getQueryParam(final Uri uri,final String key){
        String value = "";
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * An absent key gives false, and "false" or "0" in any letter case also give false; any other
     * value gives true.
     */
    protected boolean getBooleanQueryParam(final Uri uri, final String key) {
        boolean value = false;
        try {
            value = uri.getBooleanQueryParameter(key, false);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * @param bundle
     *             功能：降级到H5交易页，把用户密钥和当前时间戳拼接到url后再加载
     */
    private void loadFallbackWebFragment(Bundle bundle) {
        // tab_position 1 maps to type 1, 0 (also the value for an absent key) maps to type 2, and
        // any other value leaves type 0, which drops the stock part of the URL.
        try {
            String mobileSecret = TradeSecretStore.getMobileSecret(AppContextHolder.getContext(),
                    UserInfo.getInstance().getKeyFunc());
            String stockcode = "";
            String stockmarket = "";
            int type = 0;

            if (bundle.getInt("tab_position") == 1) {
                stockcode = bundle.getString("stock_code");
                stockmarket = bundle.getString("stock_market");
                type = 1;
            } else if (bundle.getInt("tab_position") == 0) {
                type = 2;
                stockcode = bundle.getString("stock_code");
                stockmarket = bundle.getString("stock_market");
            }

            // With tab 1, code C and market M the fragment becomes "#" + secret + "/" + current
            // millis + "/1/C/M"; without a type, code or market only the secret and millis are
            // appended.
            String quickSellUrl = TradeSecretStore.getQuickSellUrl(AppContextHolder.getContext());
            if (!TextUtils.isEmpty(quickSellUrl)) {
                if (type == 0 || TextUtils.isEmpty(stockcode) || TextUtils.isEmpty(stockmarket)) {
                    quickSellUrl += "#" + mobileSecret + "/" + System.currentTimeMillis();
                } else {
                    quickSellUrl += "#" + mobileSecret + "/" + System.currentTimeMillis()
                            + "/" + type + "/" + stockcode + "/" + stockmarket;
                }
                // When no quick-sell URL is stored, the bundle keeps whatever URL it already had
                // and the whitelist check below applies to that.
                bundle.putString("url", quickSellUrl);
                // 日志中不输出密钥
                TradeLog.logDebug("TradeFrameActivity", "type=" + type + "/" + stockcode + "/" + stockmarket);

            }
            bundle.putString("trade_uesrinfo", TradeJumpUtils.buildUserJson());

            bundle.putString("rightbtn", "刷新");
            bundle.putInt("webview_cachemode", -1);
            TradeLog.logDebug("TradeFrameActivity", "url set:" + !TextUtils.isEmpty(quickSellUrl));

            // 白名单过滤
            if (!UrlWhitelist.isUrlAllowed(bundle.getString("url"))) {
                com.vellebex.android.socialsdk.utils.ToastUtils.show("非法url");
                finish();
                return;
            }
            // The H5 host's fragment replaces the container content and becomes currentFragment;
            // any failure finishes the activity.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            currentFragment = ModuleRouter.getService(H5Host.class).getFragment();
            currentFragment.setArguments(bundle);
            transaction.replace(R.id.trade_container, currentFragment);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    // 打开现货交易主页面
    public void openTradeFrame(Bundle bundle) {
        // Spot and credit frames switch tabs in place; credit holding screens open a credit trade
        // screen; anything else opens a new spot trade screen, both with request 101 so returning
        // sets hasRefresh.
        if (currentFragment instanceof TradeFrameFragment && bundle != null) {
            ((TradeFrameFragment) currentFragment).switchToStyleModifyEntrust(
                    bundle.getInt("tab_position"),
                    bundle.getString("stock_market"),
                    bundle.getString("stock_code"),
                    bundle.getString("stock_name"),
                    bundle.getBoolean("style_modify_entrust", false),
                    bundle.containsKey("style_modify_entrust")
                            ? (CommonEntrust) bundle.getSerializable("style_modify_entrust_data")
                            : null,
                    bundle.getString("MIDGATE_MARKET"),
                    bundle.getString("MIDGATE_GDDM"),
                    bundle.getString("stock_count"),
                    bundle.getString("BUNDLE_KEY_SOURCE_TO_FRAME"));
        } else if (currentFragment instanceof CreditFrameFragment && bundle != null) {
            ((CreditFrameFragment) currentFragment).switchToStyleModifyEntrust(
                    bundle.getInt("tab_position"),
                    bundle.getInt("sub_tab_position"),
                    bundle.getString("stock_market"),
                    bundle.getString("stock_code"),
                    bundle.getString("stock_name"),
                    bundle.getBoolean("style_modify_entrust", false),
                    bundle.containsKey("style_modify_entrust")
                            ? (CommonEntrust) bundle.getSerializable("style_modify_entrust_data")
                            : null,
                    bundle.getString("MIDGATE_MARKET"),
                    bundle.getString("MIDGATE_GDDM"),
                    bundle.getString("BUNDLE_KEY_SOURCE_TO_FRAME")
            );
        } else if ((currentFragment instanceof CreditHoldingDetailFragment
                || currentFragment instanceof CreditHoldingDetailFragmentV2
                || currentFragment instanceof MarginTradeHoldFragment)
                && bundle != null) {
            // The copy carries all caller values plus the class name that makes the new screen
            // show CreditFrameFragment.
            Bundle bundleToCreditFrameActivty = new Bundle();
            bundleToCreditFrameActivty.putAll(bundle);
            bundleToCreditFrameActivty.putString(
                    "KEY_CONTENT_FRAGMENT_CLASS_NAME",
                    CreditFrameFragment.class.getCanonicalName());
            new CreditTradeFragment().enterForResult(
                    this,
                    101,
                    true,
                    null,
                    bundleToCreditFrameActivty
            );
        } else {
            // 启动新的交易页面
            Bundle bundleToTradeFrameActivty = new Bundle();
            // This fallback copies bundle directly, so it expects a non-null bundle even though
            // the branches above check for null.
            bundleToTradeFrameActivty.putAll(bundle);
            bundleToTradeFrameActivty.putString(
                    "KEY_CONTENT_FRAGMENT_CLASS_NAME",
                    TradeFrameFragment.class.getCanonicalName());
            new TradeFrameEntry().enterForResult(
                    this,
                    101,
                    true,
                    null,
                    bundleToTradeFrameActivty
            );
        }
    }

    /**
     * The GGT frame updates its stock and tab in place; otherwise this same activity class is
     * started again with GGTFrameFragment as its content and request 101.
     */
    public void openGgtFrame(Bundle bundle) {
        if (currentFragment instanceof GGTFrameFragment && bundle != null) {
            ((GGTFrameFragment) currentFragment)
                    .setStockAndSelectTab(
                            bundle.getInt("tab_position"),
                            bundle.getString("stock_market"),
                            bundle.getString("stock_code"),
                            bundle.getString("stock_name"),
                            bundle.getString("MIDGATE_MARKET"),
                            bundle.getString("MIDGATE_GDDM"));
        } else {
            // 启动新的港股通交易页面
            Intent intent = new Intent();
            intent.setClass(this, TradeFrameActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", GGTFrameFragment.class.getCanonicalName());
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Request 100 ties the result to the timeout handling in onActivityResult, where a cancel logs
     * out and finishes.
     */
    private void startLoginForResult(Bundle bunble) {
        startTradeFrame(bunble, 100);
    }

    // 以指定请求码启动交易登录入口
    private void startTradeFrame(Bundle bundle, int requestCode) {
        // Every login launch from this screen goes through this call, so the request code alone
        // tells onActivityResult which flow returned.
        new TradeFrameEntry().enterForResult(this, requestCode, false, null, bundle);
    }

    /**
     * Sets the flags read by onResume according to the request code and then forwards the result
     * to the current fragment, except for a cancelled 100 request, which returns early after
     * logging out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TradeLog.logDebug("TradeFrameActivity", "onActivityResult...."
                + "requestCode=" + requestCode + ">>>>resultCode="
                + resultCode);

        if (requestCode == 101) {
            hasRefresh = true;
        } else if (requestCode == 100) {
            // A cancelled timeout login clears every logged-in function and the stored trade user
            // info, then closes this screen.
            if (resultCode == RESULT_CANCELED) {
                // 登录被取消
                loginSuccess = false;
                // 当处于消息中心时，发送登录超时广播
                if (currentFragment instanceof TradeMessageCenterFragment
                        || currentFragment instanceof TradeMessageDetailFragment) {
                    // Message center screens are told through a platform broadcast, not the local
                    // one used elsewhere in this class.
                    Intent loginCancelIntent = new Intent("message_login_timeout");
                    this.sendBroadcast(loginCancelIntent);
                }
                UserInfo.getInstance().loginOutAllFunc();
                TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
                finish();
                return;
            }
            if (resultCode == RESULT_OK) {
                loginSuccess = true;

                TradeLog.logDebug("TradeFrameActivity", "Login Success!!!");
                // Credit info is only loaded for a current user with credit opened.
                if (UserInfo.getInstance().isCurrentUserOpenCredit())
                    presenter.start();

                if (currentFragment instanceof EastmoenyBaseH5Fragment) {
                    sendUserInfoToH5();
                }

            }
        } else if (requestCode == 102) {
            // A null result intent leaves tempUrl unchanged.
            if (data != null) {
                tempUrl = data.getStringExtra("tempurl");
                TradeLog.logDebug("TradeFrameActivity", "Login Success!!!!" + tempUrl);

                if (currentFragment instanceof EastmoenyBaseH5Fragment) {
                    syncLoginUrlToH5(tempUrl);
                }
            }
        }

        // 返回给Fragment
        if (currentFragment != null) {
            // Lets the fragment react to the same request codes, including results of screens it
            // did not start itself.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While finishing every key is consumed; DPAD left/right, menu and search are always consumed;
     * back goes to the H5 page or a trade fragment first and reaches the default handling only if
     * a trade fragment declines it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // 拦截返回键，webView goBack
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != currentFragment) {
                if (currentFragment instanceof EastmoenyBaseH5Fragment) {
                    EastmoenyBaseH5Fragment webfragment = (EastmoenyBaseH5Fragment) currentFragment;
                    // An H5 fragment always consumes back, so the page's own history handling
                    // decides and the activity is never closed by back here.
                    webfragment.goBack();
                    return true;
                } else if (currentFragment instanceof TradeBaseFragment) {
                    boolean consumed = ((TradeBaseFragment) currentFragment)
                            .onBackPressed();
                    if (consumed) {
                        return true;
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // 发送查询参数给H5
    private void sendQueryToH5() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("query", TradeJumpUtils.buildCommonQuery());
            EastmoenyBaseH5Fragment webfragment = (EastmoenyBaseH5Fragment) currentFragment;
            BaseJsBridge jsBridge = webfragment.getJsBridgeManager().getBridge(IWebTradeH5Methods.class);

            if (null != jsBridge) {
                if (jsBridge instanceof TradeWebPresenter) {
                    ((TradeWebPresenter) jsBridge).setUserInfo(obj.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.logError("TradeFrameActivity", e.toString());
        }
    }

    //发送用户信息给H5
    private void sendUserInfoToH5() {
        try {
            JSONObject obj = new JSONObject();
            String fundAccount = UserInfo.getInstance().getKeyFunc();
            if (!TextUtils.isEmpty(fundAccount)) {
                byte[] needEncryptFunc = fundAccount.getBytes("UTF-8");
                byte[] transFormFunc = DesUtils.encrypt(needEncryptFunc, DesUtils.getAppointKey());
                obj.put("userId", CryptoUtil.Base64Util.encode(transFormFunc));
                // "Uid" is added only when the key account is non-empty, while "userId" is always
                // present.
                obj.put("Uid", CryptoUtil.Base64Util.encode(transFormFunc));
            } else {
                obj.put("userId", "");
            }
            String xyzjzh = UserInfo.getInstance().getUser().getMainCreditAccount();
            if (!TextUtils.isEmpty(xyzjzh)) {
                byte[] needEncryptXyzjzh = xyzjzh.getBytes("UTF-8");
                byte[] transFormXyzjzh = DesUtils.encrypt(needEncryptXyzjzh, DesUtils.getAppointKey());
                obj.put("xyzjzh", CryptoUtil.Base64Util.encode(transFormXyzjzh));
            } else {
                obj.put("xyzjzh", "");
            }
            String userName = UserInfo.getInstance().getUser().getKhmc();
            // The name and token are each written under two key names, so pages reading either
            // name get the same value.
            obj.put("userName", userName);
            obj.put("token", UserInfo.getInstance().getUser().getmToken());
            obj.put("UserNm", userName);
            obj.put("AccessToken", UserInfo.getInstance().getUser().getmToken());
            obj.put("Uuid", UserInfo.getInstance().getUser().getUuid());
            obj.put("yybdm", UserInfo.getInstance().getUser().getYybdm());

            String devId = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());
            obj.put("mobileimei", devId);
            String androidOsv = AppUtil2.getVersionName();
            obj.put("appversion", androidOsv);

            String androidv = TradeAppType.getTradeAppType();
            obj.put("androidosv", androidv);
            obj.put("deviceVersion", Build.VERSION.RELEASE);
            String macAddr = DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false);
            obj.put("mobilemac", macAddr);
            obj.put("isCurrent", "1");
            obj.put("mobilephone", UserInfo.getInstance().getUser().getMobile());

            String imsi = PhoneInfoHelper.getSubscriberId2(AppContextHolder.getContext());
            imsi = TextUtils.isEmpty(imsi) ? "" : imsi;
            obj.put("imsi", imsi);
            String customerID = UserInfo.getInstance().getCustomID();
            if (!TextUtils.isEmpty(customerID)) {
                byte[] needEncryptCustomerID = customerID.getBytes("UTF-8");
                byte[] transFormCustomerID = DesUtils.encrypt(needEncryptCustomerID, DesUtils.getAppointKey());
                obj.put("customerId", CryptoUtil.Base64Util.encode(transFormCustomerID));
            } else {
                obj.put("customerId", "");
            }
            EastmoenyBaseH5Fragment webfragment = (EastmoenyBaseH5Fragment) currentFragment;
            BaseJsBridge jsBridge = webfragment.getJsBridgeManager().getBridge(IWebTradeH5Methods.class);

            if (null != jsBridge) {
                if (jsBridge instanceof TradeWebPresenter) {
                    ((TradeWebPresenter) jsBridge).setUserInfo(obj.toString());
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null user, means nothing is sent to the page and the error
            // is only logged.
            e.printStackTrace();
            TradeLog.logError("TradeFrameActivity", e.toString());
        }
    }

    private String appendCommonParams(String url) {
        String params = TradeJumpUtils.buildCommonQuery();
        if (url.contains("?")) {
            url += ("&" + params);
        } else {
            url += ("?" + params);
        }

        return TradeGlobalConfigManager.getInstance().resolveHttpUrl(url);
    }

    /**
     * The presenter calls this when it starts loading, so a login that starts credit loading shows
     * the loading dialog.
     */
    @Override
    public void onPageShow() {
        showProgressDialog(R.string.dlg_progress_loading);
    }

    @Override
    public void onPageHide() {
        dismissProgressDialog();
    }

    @Override
    public void hideAll() {
        dismissProgressDialog();
    }

    @Override
    public void showHint(String content) {
        dismissProgressDialog();
    }

    @Override
    public void showWarning2(String content) {
        dismissProgressDialog();
    }

    @Override
    public void showReason(String content) {
        dismissProgressDialog();
    }

    /**
     * Skipped while finishing; exceptions from showing, for example after state has been saved,
     * are only printed.
     */
    public void showProgressDialog(int id) {
        try {
            if (this.isFinishing()) {
                return;
            }
            progressDialog = ProgressDialogFragment.newInstance(
                    "default", getResources().getString(id));
            progressDialog.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity state is saved; the
     * call is skipped while finishing.
     */
    public void dismissProgressDialog() {
        try {
            if (this.isFinishing()) {
                return;
            }
            if (null != progressDialog) {
                progressDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
