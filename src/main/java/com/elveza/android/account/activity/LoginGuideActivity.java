/*
 * Runs the shared login flow. It reads the launch extras and starts third-party authorization. It
 * then receives authorization, login, cloud self-stock and user-power results as main-thread
 * EventBus events, and finally returns a result chosen by backToFlag before finishing. A
 * successful AccountEvent either opens a follow-up screen through startActivityForResult or calls
 * loadSelfStocks. The matching SelfStockEvent goes to LoginFlowListener, whose onResult sets the
 * login state and may request user power, and every successful path ends by posting to
 * refreshHandler, which calls finishWithResult. The fields loadingDialog, alertDialog,
 * navigatingNext, selfStockReady and the listener's requestId carry state between these steps.
 * When the user is already logged in at creation, the activity finishes at once and never
 * registers for events or creates loginListener.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.LoginApi;
import com.elveza.account.LoginHelper;
import com.elveza.account.callback.LoginCallback;
import com.elveza.account.callback.UserPowerCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.event.UserPowerEvent;
import com.elveza.account.handler.AccountJsonHelper;
import com.elveza.account.request.ActiveCodeRequester;
import com.elveza.account.request.UserPowerRequester;
import com.elveza.android.account.R;
import com.elveza.android.account.view.ActiveCodeView;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.dialog.EMProgressDialog;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.logevent.bean.QuoteServerInfo;
import com.elveza.android.module.ModuleConstants;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.SocketLoginHelper;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerConnection;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TextSearchUtils;
import com.elveza.android.util.log.LogUtil;
import com.elveza.config.AccountConfig;
import com.elveza.home.bean.DynamicTopTip;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.stock.selfstock.SelfStockAccountHelper;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.event.SelfStockEvent;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.sync.SelfStockSyncHandler;
import com.vellebex.android.socialsdk.SocialConstants;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.SocialSdkManager;
import com.vellebex.android.socialsdk.model.AuthorizeInfo;
import com.vellebex.android.socialsdk.model.AuthorizeUser;
import com.vellebex.android.socialsdk.otto.LivenessUploadTask;
import com.vellebex.android.socialsdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 登录基类界面
 *
 */
public abstract class LoginGuideActivity extends BaseActivity {

    /**
     * Used only as the log tag for the two log lines written when the login state is forced back
     * to false.
     */
    private static final String TAG = "LoginBaseActivity";

    /**
     * Route used by finishWithResult. It stays -1 when no extra is given and becomes 5 for the
     * special launch action. An explicit BACK_TO_FLAG extra overrides both.
     */
    protected int backToFlag = -1;

    /**
     * Handed back to the caller under "extra_scheme" only when backToFlag matches no explicit case
     * and this value is non-empty.
     */
    protected String extraUri = null;

    /**
     * When present, finishWithResult sends it one empty Message as a completion signal, and any
     * send failure is ignored.
     */
    protected Messenger replyMessenger = null;

    // 标记self stock数据是否已经同步完成，网络异常情况下未同步完成时为false
    protected volatile boolean selfStockReady = false;

    // **************************第三方相关第start**********************************************
    protected String loginType = "eastmoney";

    /**
     * An OK result for this request code that carries a non-empty EXTRA_API_CONTEXT re-enters
     * login through loginWithApiContext, with the user-info hint dialog shown.
     */
    public static final int REQUEST_CODE_USER_INFO = 102;

    /**
     * Request code for BindPhoneGuideActivity, which is started after a new-user login event 1006.
     * Its result decides between clearing the login state and loading self stocks.
     */
    private final static int REQUEST_CODE_BIND_PHONE = 112;

    /**
     * Request code for PerfectInformationActivity, which is started after event 1022. An OK result
     * marks the bind-phone check done and loads self stocks.
     */
    private final static int REQUEST_CODE_PERFECT_INFO = 122;

    /**
     * Collects the login metrics. thirdParty stores the start time in spendTime, and the success
     * callback replaces it with the elapsed time. For example, a start at 1000 ms and success at
     * 3500 ms logs 2500.
     */
    protected EmAppLoginEventInfo loginEventInfo;

    /**
     * Key read from REQUEST_CODE_USER_INFO results; the value is passed unchanged to
     * loginWithApiContext.
     */
    public static final String EXTRA_API_CONTEXT = "apiContext";

    /**
     * Set just before the perfect-info or bind-phone screen is opened. This keeps onResume from
     * dismissing the dialog or restarting the stock load while that screen is in front. Nothing in
     * this class sets it back to false.
     */
    private boolean navigatingNext = false; // 标识是否跳转到后续界面，若为true则登录时对话框不关闭

    /**
     * May be null. Its only use here is clearing the active code after a successful login.
     */
    protected ActiveCodeView activeCodeView;

    /**
     * May be null, and every use is null-checked. It receives verify data when a login fails with
     * a verify code, is reset to nulls on success, and is asked for a fresh code before some error
     * dialogs.
     */
    protected VerifyCodeView verifyCodeView;

    /**
     * Created lazily by showLoadingDialog and then reused. Showing and cancelling it always happen
     * on the UI thread.
     */
    protected EMProgressDialog loadingDialog;

    /**
     * The account used for the verify-code checks. It is read here but assigned elsewhere.
     */
    protected String loginAccount;

    /**
     * The single reference for the error and prompt dialogs. Each button handler clears it, so the
     * next error builds a new dialog, while a dialog that is still referenced is reused with the
     * new message.
     */
    private AlertDialog alertDialog;

    /**
     * Both flags default to false and are set only when their keys are in the extras. onCreate
     * copies them into loginListener.
     */
    private boolean haveRecommend, haveLocalHint;

    /**
     * Receives the cloud self-stock sync callbacks and holds the requestId used to filter
     * SelfStockEvents. It exists only when the user was not logged in at creation.
     */
    LoginFlowListener loginListener;

    /**
     * parseIntent must run before the login check, because both the early-finish route and the
     * listener flags depend on what it sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        // Already logged in: flag 5 goes through finishWithResult so the caller still receives the
        // session tokens, and every other flag simply finishes.
        if (AccountManager.isLogin()) {
            if(backToFlag == 5) {
                finishWithResult(5);
            }else {
                finish();
            }
        } else{
            // Only the not-logged-in path builds the listener and registers for events, so none of
            // the event handlers below run for an activity that finished here.
            loginListener = new LoginFlowListener();
            loginListener.setDisplayFlags(haveRecommend, haveLocalHint);

            // 每次进入登录界面都重置此变量
            LoginHelper.weixinLoginInProgress = false;
            // Paired with the unregister in onDestroy, so events are delivered only while this
            // screen exists.
            EventBus.getDefault().register(this);
            // A fresh metrics object per screen instance. The login type and start time are filled
            // in later by thirdParty.
            loginEventInfo = new EmAppLoginEventInfo("");
        }
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // Only a translucent-capable window in a theme whose suffix ends with "_blackmode" gets
        // skin color 6. All other cases keep the base status bar handling.
        if (this.isTranslucentSupport() && (SkinManager.getInstance().getThemeSuffix()).endsWith("_blackmode")) {
            StatusBarUtil.setColor(activity, ColorUtils.getColor(R.color.em_skin_color_6));
        } else {
            super.onSetStatusBar(activity);
        }
    }

    /**
     * 解析登录界面Intent所带的参数
     *
     * @param intent
     */
    public void parseIntent(Intent intent) {
        // The special action forces flag 5, but a BACK_TO_FLAG key in the extras, checked below,
        // still overrides it.
        if ("com.elveza.live.to.get.dfcft.account".equals(intent.getAction())) {
            backToFlag = 5;
        } else {
            // Without the action, a missing extra leaves -1, which finishWithResult handles
            // through its default branch.
            backToFlag = intent.getIntExtra("BACK_TO_FLAG", -1);
        }
        extraUri = intent.getStringExtra("EXTRA_URI");
        replyMessenger = intent.getParcelableExtra("EXTRA_MESSAGER");
        Bundle extras = intent.getExtras();
        // With no extras at all, the values from the getters above stand: flag -1 unless the
        // action matched, and a null URI and messenger.
        if (extras != null) {
            // Reads the same extras as the getters above. The practical effect is that an explicit
            // BACK_TO_FLAG beats the action-derived 5.
            if (extras.containsKey("BACK_TO_FLAG")) {
                backToFlag = extras.getInt("BACK_TO_FLAG");
            }

            if (extras.containsKey("EXTRA_URI")) {
                extraUri = extras.getString("EXTRA_URI");
            }

            if (extras.containsKey("EXTRA_MESSAGER")) {
                replyMessenger = extras.getParcelable("EXTRA_MESSAGER");
            }

            // These two flags change only when their keys exist, so an absent key keeps false.
            if (extras.containsKey("HAVE_RECOMMEND_FLAG")) {
                haveRecommend = extras.getBoolean("HAVE_RECOMMEND_FLAG", false);
            }

            if (extras.containsKey("HAVE_DISPLAY_LOCAL_HINT_FLAG")) {
                haveLocalHint = extras.getBoolean("HAVE_DISPLAY_LOCAL_HINT_FLAG", false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For the default login type, the loading dialog is hidden on return unless a follow-up
        // screen is being opened.
        if (loginType != null && loginType.equals("eastmoney") && !navigatingNext) {
            dismissLoadingDialog();
        }
        // For "weixin" logins, the dialog stays up while LoginHelper reports the login still in
        // progress. Other login types are not dismissed here.
        if (loginType != null && loginType.equals("weixin") && !LoginHelper.weixinLoginInProgress) {
            dismissLoadingDialog();
        }
        // The user is logged in and no follow-up screen is pending. Finish if the self stocks are
        // ready; otherwise restart the stock load with the bind-phone check reset.
        if (AccountManager.isLogin() && !navigatingNext) {
            if (selfStockReady) {
                refreshHandler.sendEmptyMessage(0);
            } else { // 异常情况下重新处理
                loginListener.setBindPhoneChecked(false);
                loadSelfStocks();
            }
        }
    }

    /**
     * 处理登录过程弹窗，常用于各种异常的处理
     */
    protected final Handler messageHandler = new Handler() {

        // msg.obj must be the message text as a String. A what of 1 skips the new verify-code
        // request; any other what, as with the 2 and 3 sent from this class, asks verifyCodeView
        // for one when it reports the account needs it. Nothing is shown once the activity is
        // finishing.
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                if (verifyCodeView != null) {
                    if (verifyCodeView.isNeedVCode(loginAccount) && !(msg.what == 1)) {
                        verifyCodeView.sendGetVCodeRequest(loginAccount);
                    }
                }
                final String message = (String) msg.obj;
                // The dialog is built once with an OK button that clears the field. Later messages
                // reuse the stored dialog and only change its text before showing it again.
                if (alertDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            LoginGuideActivity.this);
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.sure,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            dialog.cancel();
                                            alertDialog = null;
                                        }
                                    });
                    alertDialog = builder.create();
                }
                alertDialog.setMessage(message);
                alertDialog.show();
                super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the social SDK and unregisters from EventBus. This also runs after an early
        // finish in onCreate.
        super.onDestroy();
        SocialSdk.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isFinishing()) {
            // A first back press finishes without setting a result. While the activity is
            // finishing, every key is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the "tencent" and "sina" login types forward activity results to the social SDK.
        // The request-code checks below run for every login type.
        if ("tencent".equals(loginType)) {
            SocialSdk.handleQQResult(requestCode, resultCode, data);
        }
        if ("sina".equals(loginType)) {
            SocialSdk.handleWeiboResult(this, requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_USER_INFO && resultCode == RESULT_OK && data != null) {
            String apiContext = data.getStringExtra(EXTRA_API_CONTEXT);
            // An empty apiContext means nothing happens, so the screen stays as it was.
            if (StringUtil.isNotEmpty(apiContext)) {
                showLoadingDialog(ResourceUtil.getString(R.string.get_user_info_hint));
                ActiveCodeRequester.getInstance().loginWithApiContext(apiContext);
            }
        }
        if (requestCode == REQUEST_CODE_BIND_PHONE && resultCode == RESULT_OK) {
            dismissLoadingDialog();
            // Missing result data counts as not bound.
            boolean bindPhoneFlag = data != null ? data.getBooleanExtra("BIND_PHONE_STATE", false) : false;

            // 若未绑定手机号，并且设置必须进行手机号实名才能获取自选股时
            if (!bindPhoneFlag && AccountConfig.newUserRealNameTipOpt.getCurrentConfig() == 2) {
                // The config value 2 means the self stocks need a bound phone. An unbound result
                // therefore drops the login state, and the user stays on this screen with the
                // dialog already dismissed.
                AccountManager.setLoginState(false);
            } else {
                // 绑定手机之后取自选股
                loadSelfStocks();
            }
        }
        if (requestCode == REQUEST_CODE_PERFECT_INFO && resultCode == RESULT_OK) {
            // Same effect as login event 1014: the bind-phone check is treated as done before the
            // stock sync.
            loginListener.setBindPhoneChecked(true);
            loadSelfStocks();
        }
    }

    /**
     * 处理异常时发送提示消息
     */
    protected final void sendErrorMessage(String msg, int what) {
        // The loading dialog is dismissed first, so the error dialog is never hidden behind it.
        // Callers use what 1 for network and authorization errors, 2 for login failures and 3 for
        // self-stock failures.
        dismissLoadingDialog();
        String network_error_hint;
        // An empty or null message falls back to the network error hint.
        if (StringUtil.isEmpty(msg)) {
            network_error_hint = ResourceUtil.getString(R.string.network_error_hint);
        } else {
            network_error_hint = msg;
        }
        Message message = messageHandler.obtainMessage();
        message.obj = network_error_hint;
        message.what = what;
        messageHandler.sendMessage(message);
        // Every error ends the LOGIN action in the event log under the current UID.
        EventLogger.endAction(BaseActionEvent.LOGIN, AccountManager.UserSession.getUID());
    }

    protected final void showVerifyCode(final String mobile, final String verifyCode) {
        // Closes the request step and opens the verify step, then hands the verify data to
        // verifyCodeView on the UI thread. The only caller here passes the literal "LoginMobileV2"
        // as mobile.
        dismissLoadingDialog();
        runOnUiThread(new Runnable() {
            public void run() {
                EventLogger.endStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_REQUEST, true);
                EventLogger.startStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_VERIFY);
                if (verifyCodeView != null) {
                    verifyCodeView.setLoginVerifyPo(mobile, verifyCode, loginAccount);
                }
            }
        });
    }

    /**
     * Each successful end of the flow posts message 0 here. The message content is ignored, and
     * finishing happens on a later turn of the main loop with the current backToFlag.
     */
    protected Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishWithResult(backToFlag);
        }
    };

    /**
     * 按来源返回结果并关闭界面
     */
    private void finishWithResult(int flagValue) {
        // 为true时可推荐自选股
        boolean isFinish = true;
        // isFinish stays true only for flags 0, 2 and 4. Only then can the recommend-self-stock
        // page open before the screen closes.
        dismissLoadingDialog();
        switch (flagValue) {
            // Flags 0 and 2 add nothing; they just close the screen.
            case 0:
                break;
            // Flag 1 opens the self-stock page through its custom URL.
            case 1: {
                isFinish = false;
                CustomURL.handle("dfcft://selfstock");
                break;
            }
            case 2:
                break;
            // Flag 3 returns RESULT_OK with both NFinish and SuOrNot set to true.
            case 3: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("NFinish", true);
                bundle.putBoolean("SuOrNot", true);
                Intent intent = new Intent().putExtras(bundle);
                setResult(RESULT_OK, intent);
                isFinish = false;
                break;
            }
            // Flag 4 starts the virtual trade main activity by class name.
            case 4: {
                Intent intent = new Intent();
                intent.setClassName(LoginGuideActivity.this, "com.elveza.android.virtualtrade.activity.VMainActivity");
                startActivity(intent);
                break;
            }
            // Flag 5 returns the UID, both tokens and the real-name status to the caller. It is
            // the only branch that exposes the session values.
            case 5: {
                Bundle bundle = new Bundle();
                bundle.putString("EMUId", AccountManager.UserSession.getUID());
                bundle.putString("EMCToken", AccountManager.UserSession.getCToken());
                bundle.putString("EMUToken", AccountManager.UserSession.getUToken());
                bundle.putBoolean("EMRealNameCertificated", !AccountManager.UserSession.isNonRealNameUser());
                Intent intent = new Intent().putExtras(bundle);
                setResult(RESULT_OK, intent);
                isFinish = false;
                break;
            }
            // Any other flag, including -1, returns extraUri only when it is non-empty. With an
            // empty extraUri the screen just finishes with no result set.
            default:
                if (StringUtil.isNotEmpty(extraUri)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_scheme", extraUri);
                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                    isFinish = false;
                }
        }

        // The messenger is notified on every route, after the result has been set.
        if (replyMessenger != null) {
            try {
                replyMessenger.send(new Message());
            } catch (Exception e) {
            }
        }

        // Example: with selfstockmin 3 and a current self-stock count of 2, the recommend page
        // opens. A count of 4 skips it, as does a null tip.
        if (isFinish && AccountManager.isLogin() && loginListener.hasRecommend()) {
            DynamicTopTip dynamicTopTipVo = HomeConfigManager.getInstance().getDynamicTopTip(false);
            if (dynamicTopTipVo != null && SelfStockManager.getInstance().getSelfStockCount(true) <= dynamicTopTipVo.getSelfstockmin()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("RECOMMENDDealDataFlag", true);
                ModuleLoader.startPage(AppContextHolder.getContext(), ModuleConstants.MODULE_SELF_STOCK, "recommend-selfStock", bundle);
            }
        }
        finish();
    }

    protected void showLoadingDialog(final String message) {
        // Posted to the UI thread, so it can be called from event callbacks or any other thread.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!isFinishing()) {
                        // The dialog is built only once, taking the message of its first call. It
                        // cannot be cancelled by touch; only the back key handler below closes it.
                        if (loadingDialog == null) {
                            loadingDialog = new EMProgressDialog(
                                    LoginGuideActivity.this);
                            loadingDialog
                                    .setStyle(0);
                            loadingDialog.setTitle(ResourceUtil.getString(R.string.app_name));
                            loadingDialog.setMessage(message);
                            loadingDialog.setIndeterminate(false);
                            loadingDialog.setCancelable(false);
                            loadingDialog
                                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            // Back while loading: if the login and stock sync are
                                            // done, finish with the normal result. Otherwise clear
                                            // any partial login state and finish with no result.
                                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                                loadingDialog.dismiss();

                                                if (AccountManager.isLogin() && selfStockReady) {
                                                    refreshHandler.sendEmptyMessage(0);
                                                } else { // 异常情况下设为未登录
                                                    if (AccountManager.isLogin()) {
                                                        LogUtil.log(TAG, "login: double click backKey " +
                                                                "setLoginState:false" + "uid=" + AccountManager.UserSession.getUID());
                                                        AccountManager.setLoginState(false);
                                                    }
                                                    finish();
                                                }
                                            }
                                            // Returns false after dismissing, so the key event is
                                            // not reported as handled.
                                            return false;
                                        }
                                    });
                        }
                        // A dialog that is already showing only gets its text changed, so
                        // successive stages reuse one dialog.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.setMessage(message);
                        } else {
                            loadingDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void dismissLoadingDialog() {
        // The null check avoids posting a runnable when no dialog was ever created. Inside, the
        // state is checked again, because the dialog may have changed before the runnable runs.
        if (loadingDialog != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 第三方新浪、QQ、微信登录请求
     */
    public void thirdParty(int i) {
        // i selects the platform: 1, 3 or 2. Any other value does nothing. Each branch records a
        // login type code and start time, sets loginType, shows the dialog and starts that
        // platform's authorization.
        if (i == 1) {//新浪
            EMLogEvent.legacyClick(this, "dl.sina");
            loginEventInfo.setLoginType(30);
            loginEventInfo.setSpendTime(System.currentTimeMillis());

            loginType = "sina";
            showLoadingDialog(ResourceUtil.getString(R.string.get_thrid_info_hint));
            SocialSdk.authorizeWeibo(this);
        } else if (i == 3) {//QQ
            EMLogEvent.legacyClick(this, "dl.qq");
            loginEventInfo.setLoginType(22);
            loginEventInfo.setSpendTime(System.currentTimeMillis());

            loginType = "tencent";
            showLoadingDialog(ResourceUtil.getString(R.string.get_thrid_info_hint));
            SocialSdk.authorizeQQ(this);
        } else if (i == 2) {//微信
            // Without the app installed, only a toast appears, and loginType and the metrics stay
            // unchanged.
            if (!SocialSdkManager.getWXApi().isWXAppInstalled()) {
                ToastUtil.show(R.string.not_install_wechat_hint);
            } else {
                EMLogEvent.legacyClick(this, "dl.weixin");
                loginEventInfo.setLoginType(99);
                loginEventInfo.setSpendTime(System.currentTimeMillis());

                loginType = "weixin";
                showLoadingDialog(ResourceUtil.getString(R.string.get_thrid_info_hint));
                SocialSdk.authorizeWeixin(this);
            }
        }
    }

    // **************************第三方相关第end**********************************************

    // **************************eventbus事件处理第start**********************************************

    /**
     * 微信、新浪、QQ授权结果
     *
     * @param task 授权结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LivenessUploadTask task) {
        // Authorization results are ignored once logged in. Type 1 proceeds to the server login, 3
        // shows an error and revokes, 4 only hides the dialog, and any other type does nothing.
        if (task != null && !AccountManager.isLogin()) {
            switch (task.getType()) {
                case 1:
                    handleThirdPartyLogin(task);

                    break;
                case 3:
                    // what 1 is used, so no new verify code is requested for an authorization
                    // error.
                    sendErrorMessage(ResourceUtil.getString(R.string.get_thrid_info_error_hint), 1);
                    handleThirdPartyError(task);

                    break;
                case 4:
                    dismissLoadingDialog();
                    break;
            }
        }
    }

    /**
     * 处理第三方授权失败
     */
    private void handleThirdPartyError(LivenessUploadTask task) {
        // Platforms 1 and 2 revoke their own authorization. Every other platform value falls to
        // revokeQQ.
        int partyType = task.getPlatform();
        switch (partyType) {
            case 1:
                SocialSdk.revokeWeibo(AppContextHolder.getContext());
                break;
            case 2:
                SocialSdk.revokeWeixin(AppContextHolder.getContext());
                break;
            default:
                SocialSdk.revokeQQ(AppContextHolder.getContext());
                break;
        }
    }

    /**
     * 处理第三方登录任务分发
     */
    private void handleThirdPartyLogin(LivenessUploadTask task) {
        // Defaults of 100 and PLATFORM_QQ cover every platform other than 1 and 2. For example,
        // platform 2 sends 500 with PLATFORM_WEIXIN.
        int platFormType = 100;
        String platFormName = SocialConstants.PLATFORM_QQ;
        int partyType = task.getPlatform();
        switch (partyType) {
            case 1: {
                platFormType = 200;
                platFormName = SocialConstants.PLATFORM_WEIBO;
                break;
            }
            case 2: {
                platFormType = 500;
                platFormName = SocialConstants.PLATFORM_WEIXIN;
                break;
            }
        }
        AuthorizeInfo authorizeInfo = task.getAuthorizeInfo();
        String _openId = authorizeInfo.getOpenId();
        AuthorizeUser data = authorizeInfo.getUser();
        String fullname = data.getFullName();
        String icon = data.getIcon();
        // Authorization type 2 sends the platform uid. Any other type sends the user's full name
        // in its place.
        String uid = authorizeInfo.getType() == 2 ? authorizeInfo.getUid() : fullname;
        showLoadingDialog(ResourceUtil.getString(R.string.get_user_info_hint));
        EventLogger.startAction(BaseActionEvent.LOGIN);
        EventLogger.startStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_REQUEST);
        // The response comes back as an AccountEvent and is handled by the AccountEvent handler
        // below.
        ActiveCodeRequester.getInstance().thirdPartyLogin(platFormType, platFormName,
                uid, icon, _openId);
    }

    /**
     * 登录结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event == null) return;
        final int code = event.getType();
        // Only these five result codes are parsed. Any other AccountEvent is ignored by this
        // screen.
        switch (code) {
            case 1001:
            case 1003:
            case 1006:
            case 1014:
            case 1022:
                AccountJsonHelper.parseLoginResult(event, new LoginCallback() {
                    @Override
                    public void dealNetworkError() {
                        sendErrorMessage(ResourceUtil.getString(R.string.network_error_hint), 1);
                    }

                    @Override
                    public void success() {
                        // Clears the stale verify and active codes so a later visit starts empty.
                        if (verifyCodeView != null) {
                            verifyCodeView.setLoginVerifyPo(null, null, null);
                        }
                        if(activeCodeView != null) {
                            activeCodeView.setNullActiveCode();
                        }
                        // Local stocks are carried over only when the current group belongs to the
                        // anonymous uid. In every other case the listener gets null.
                        SelfStockGroupPo groupPo = SelfStockManager.getInstance().getCurrentGroup(true);
                        ArrayList localSelfStocks =
                                groupPo == null || !groupPo.getUid().equals("eastmoneyAnonymousUid") ? null : groupPo.getSelfStockPos();
                        // 登录成功。处理自选
                        loginListener.setLocalSelfStocks(localSelfStocks);

                        // Code 1014 counts as having passed the bind-phone check; every other
                        // success resets it.
                        if (code == 1014) {
                            loginListener.setBindPhoneChecked(true);
                        } else {
                            loginListener.setBindPhoneChecked(false);
                        }

                        EventLogger.endStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_VERIFY, true);
                        EventLogger.endStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_REQUEST, true);
                        // Metrics only. Any exception here is swallowed, so the routing below
                        // still runs.
                        try {
                            loginEventInfo.setSpendTime(System.currentTimeMillis() - loginEventInfo.getSpendTime());
                            ArrayList<QuoteServerInfo> list = new ArrayList<QuoteServerInfo>();
                            QuoteServerInfo quoteServerInfo1 = new QuoteServerInfo();
                            quoteServerInfo1.setConnectionType("neipan");
                            // The LINUX server is reported as "neipan" and the WINDOWS server as
                            // "waipan". A host is recorded only when that connection is live.
                            ServerConnection serverInfo = EmSocketManager.getInstance().getServer(Nature.ServerType.LINUX);
                            if (serverInfo != null && serverInfo.isConnected() && serverInfo.getHost() != null) {
                                quoteServerInfo1.setHost(serverInfo.getHost().address);
                            }
                            list.add(quoteServerInfo1);
                            QuoteServerInfo quoteServerInfo2 = new QuoteServerInfo();
                            quoteServerInfo2.setConnectionType("waipan");
                            serverInfo = EmSocketManager.getInstance().getServer(Nature.ServerType.WINDOWS);
                            if (serverInfo != null && serverInfo.isConnected() && serverInfo.getHost() != null) {
                                quoteServerInfo2.setHost(serverInfo.getHost().address);
                            }
                            list.add(quoteServerInfo2);

                            loginEventInfo.setQuoteConnInfos(list);
                            loginEventInfo.setUid(AccountManager.UserSession.getUID());
                            EventLogger.logLoginEvent(loginEventInfo);
                        } catch (Exception e) {
                        }

                        boolean isNewUser = AccountManager.UserSession.isNewUser();
                        String apiContext = AccountManager.UserSession.getUpdateInfoApiContext();
                        // 完善用户资料
                        if (code == 1022 && isNewUser && StringUtil.isNotEmpty(apiContext)) {
                            navigatingNext = true;
                            Intent intent = new Intent();
                            intent.setClass(LoginGuideActivity.this, PerfectInformationActivity.class);
                            intent.putExtra("UPDATE_API_CONTEXT", apiContext);
                            startActivityForResult(intent, LoginGuideActivity.REQUEST_CODE_PERFECT_INFO);
                            // 新用户引导绑手机
                        } else if (AccountConfig.newUserRealNameTipOpt.getCurrentConfig() != 0 && isNewUser && code == 1006) {
                            navigatingNext = true;
                            // The skip option appears only for config 1. With config 2 the bind
                            // screen has no skip, and an unbound result later drops the login, as
                            // in onActivityResult.
                            boolean displaySkip = AccountConfig.newUserRealNameTipOpt.getCurrentConfig() == 1;
                            Intent intent = new Intent();
                            intent.setClass(LoginGuideActivity.this, BindPhoneGuideActivity.class);
                            intent.putExtra("displaySkipFlag", displaySkip);
                            startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
                        } else {
                            loadSelfStocks();
                        }
                    }

                    @Override
                    public void fail(String message, String verifyCode) {
                        // With no verify code, or no view to show it, the error is shown with what
                        // 2, so messageHandler may ask for a fresh code. Code 1006 first revokes
                        // every social authorization.
                        if (!StringUtil.isNotEmpty(verifyCode) || verifyCodeView == null) {
                            if (code == 1006) {
                                SocialSdk.revokeAll(AppContextHolder.getContext());
                            }
                            sendErrorMessage(message, 2);
                        } else {
                            // A returned verify code moves the flow to the verify step instead of
                            // showing an error.
                            showVerifyCode("LoginMobileV2", verifyCode);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 登录成功后拉自选股
     */
    private void loadSelfStocks() {
        // Does nothing when not logged in. selfStockReady is reset before the request, so a back
        // press or onResume in between treats the sync as unfinished.
        if (AccountManager.isLogin()) {
            EventLogger.startStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_SELF_STOCK);
            selfStockReady = false;
            showLoadingDialog(ResourceUtil.getString(R.string.get_self_stocks_hint));
            SelfStockApi getStocks = SelfStockApi.getInstance();
            // The returned requestId is stored so that only the response to this request is
            // handled. For example, with id 7, SelfStockEvents carrying any other id are dropped.
            loginListener.requestId = getStocks.requestCloudStocks(AccountManager.UserSession.getCToken(), AccountManager.UserSession.getUToken()).requestId;
        }
    }

    /**
     * 云自选拉取及添加本地自选股
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelfStockEvent event) {
        if (event != null) {
            int code = event.getType();
            // Only codes 900, 917 and 923 are passed on, and only while logged in and when the
            // event carries the stored request id.
            if (AccountManager.isLogin() && (code == 900
                    || code == 917
                    || code == 923)
                    && event.getRequestId() == loginListener.requestId) {
                SelfStockSyncHandler.handleEvent(event, loginListener);
            }
        }
    }

    /**
     * 用户权限结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserPowerEvent event) {
        if (event != null && AccountManager.isLogin()) {
            // Both outcomes end the user-power step and then finish through refreshHandler, so a
            // failed power request does not block the login.
            LoginApi.handleUserPowerEvent(event, false, new UserPowerCallback() {

                @Override
                public void onFailure() {
                    EventLogger.endStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_USER_POWER, false);
                    refreshHandler.sendEmptyMessage(0);
                    EventLogger.endAction(BaseActionEvent.LOGIN,
                            AccountManager.UserSession.getUID());
                }

                @Override
                public void onSuccess(boolean isClearLocalStocks) {
                    EventLogger.endStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_USER_POWER, true);
                    refreshHandler.sendEmptyMessage(0);
                    EventLogger.endAction(BaseActionEvent.LOGIN,
                            AccountManager.UserSession.getUID());
                }
            });
        }
    }

    // **************************eventbus事件处理第end**********************************************

    public void hideKeyboard() {
        try {
            // Hides the soft keyboard for the window's decor view. Any exception is swallowed.
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getWindow().getDecorView()
                            .getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * onResult is called only with true, from the accept button. The back button closes the dialog
     * without calling it.
     */
    abstract class PrivacyPolicyCallback {
        public int status;

        public void setStatus(int status) {
            this.status = status;
        }

        abstract void onResult(boolean isAccept);
    }

    // 隐私政策说明
    public void showPrivacyPolicy(final PrivacyPolicyCallback callback) {
        // With a null callback nothing is shown, because the accept action would have nowhere to
        // report to.
        if (callback == null) {
            return;
        }

        hideKeyboard();
        TextView textView = new TextView(this);
        // A transparent highlight keeps a tapped link from painting a background.
        textView.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
        final String text1 = AccountConfig.privacyPolicyJumpText1.get();
        final String text2 = AccountConfig.privacyPolicyJumpText2.get();
        String content = AccountConfig.privacyPolicyContent.get();
        SpannableString spannableString = new SpannableString(content);
        final String url1 = AccountConfig.privacyPolicyJumpUrl1.get();
        // Links are added only when url1 is non-empty. Each index from findAllIndexes is taken as
        // a match start spanning text1.length() characters, so a start of 5 with a four-character
        // text1 links 5 to 9.
        if (StringUtil.isNotEmpty(url1)) {
            List<Integer> indexs = TextSearchUtils.findAllIndexes(content, text1);
            if (indexs != null) {
                int size = indexs.size();
                for (int i = 0; i < size; i++) {
                    int start = indexs.get(i);
                    int end = start + text1.length();
                    spannableString.setSpan(new LinkClickSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url1);
                            ModuleLoader.start(AppContextHolder.getContext(), ModuleConstants.MODULE_WEB, bundle);
                        }
                    }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        final String url2 = AccountConfig.privacyPolicyJumpUrl2.get();
        // Same linking for text2 and url2. Both kinds of link open the web module with the url in
        // the bundle.
        if (StringUtil.isNotEmpty(url2)) {
            List<Integer> indexs = TextSearchUtils.findAllIndexes(content, text2);
            if (indexs != null) {
                int size = indexs.size();
                for (int i = 0; i < size; i++) {
                    int start = indexs.get(i);
                    int end = start + text2.length();
                    spannableString.setSpan(new LinkClickSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url2);
                            ModuleLoader.start(AppContextHolder.getContext(), ModuleConstants.MODULE_WEB, bundle);
                        }
                    }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(spannableString);
        textView.setTextColor(ColorUtils.getColor(R.color.dialog_title_dark2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLineSpacing(0, 1.1F);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        String title = AccountConfig.privacyPolicyTitle.get();
        // The 24dp horizontal padding is converted to pixels for the current screen density.
        int padding = DensityUtil.dp2px(24F);
        textView.setPadding(padding, 0, padding, 0);
        // The dialog cannot be cancelled, so only its two buttons close it. It replaces whatever
        // alertDialog held before.
        alertDialogBuilder.setTitle(title)
                .setView(textView)
                .setCancelable(false)
                .setPositiveButton("同意",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                alertDialog = null;
                                callback.onResult(true);
                            }
                        })
                .setNegativeButton(R.string.back_button_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                alertDialog = null;
                            }
                        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Forwards clicks to the listener and swallows any exception the listener throws. The link is
     * drawn in skin color 3_1 with no underline.
     */
    static class LinkClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public LinkClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            try {
                if (listener != null) {
                    listener.onClick(view);
                }
            } catch (Exception e) {
                //do nothing
            }
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            if (textPaint != null) {
                try {
                    textPaint.setColor(ColorUtils.getColor(R.color.em_skin_color_3_1));
                    textPaint.setUnderlineText(false);
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
    }

    /**
     * Turns the self-stock sync callbacks into the last stages of the login. It also holds the
     * requestId, bindPhoneChecked and recommend state that the activity sets before each sync.
     */
    private class LoginFlowListener extends SelfStockSyncHandler {

        @Override
        public void onResult(boolean isSuccess) {
            // On success it marks the stocks ready, sets the login state, broadcasts a refresh,
            // refreshes the socket login and shows the user-power hint.
            if (isSuccess) {
                EventLogger.endStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_SELF_STOCK, true);
                selfStockReady = true;
                AccountManager.setLoginState(true);
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
                SocketLoginHelper.refreshLogin();

                showLoadingDialog(ResourceUtil.getString(R.string.get_user_power_hint));

                // When user power is needed, finishing waits for the UserPowerEvent handler.
                // Otherwise the action ends here and the screen finishes immediately.
                if (LoginApi.needRequestUserPower()) {
                    EventLogger.startStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_USER_POWER);
                    UserPowerRequester.getInstance().requestUserPower(AccountManager.UserSession.getUID());
                } else {
                    EventLogger.endAction(BaseActionEvent.LOGIN, AccountManager.UserSession.getUID());
                    clearNewsCategory();
                    refreshHandler.sendEmptyMessage(0);
                }
                // Runs on every successful sync, whether or not user power is requested.
                SelfStockAccountHelper.afterLogin();
            } else {
                // A failed sync fully undoes the login: the step and action are logged as ended,
                // the login state is cleared, and an error is shown with what 3.
                EventLogger.endStep(BaseActionEvent.LOGIN, BaseActionEvent.LOGIN_STEP_SELF_STOCK, false);
                EventLogger.endAction(BaseActionEvent.LOGIN, AccountManager.UserSession.getUID());
                selfStockReady = false;
                LogUtil.log(TAG, "login: updateStock_isGetStock:false " +
                        "setLoginState:false" + "uid=" + AccountManager.UserSession.getUID());
                AccountManager.setLoginState(false);
                sendErrorMessage(ResourceUtil.getString(R.string.get_self_stocks_error_hint), 3);
            }
        }

        @Override
        public void askAddLocalStocks(final SelfStockGroupPo localSelfStockGroupPo,
                                      final String uid) {
            // Local stocks are imported without asking when recommend is on and addSelfStock is
            // false. Otherwise the user is asked, with the local stock count shown.
            dismissLoadingDialog();
            boolean autoAdd = this.hasRecommend();
            boolean addSelfStock = this.addSelfStock;
            if (autoAdd && !addSelfStock) {
                setImportLocal(true);
                showLoadingDialog(ResourceUtil.getString(R.string.import_local_self_stocks_hint));
                addLocalStocks(this, localSelfStockGroupPo, uid);
            }else {
                int count = getLocalStockCount();
                String msg = ResourceUtil.formatString(R.string.import_local_self_stock_hint, count);
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginGuideActivity.this);
                builder.setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.add_self_stock,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                        alertDialog = null;
                                        // Both buttons call addLocalStocks. They differ only in
                                        // the import flag and the loading text shown.
                                        setImportLocal(true);
                                        showLoadingDialog(ResourceUtil.getString(R.string.import_local_self_stocks_hint));
                                        SelfStockSyncHandler.addLocalStocks(LoginFlowListener.this, localSelfStockGroupPo,
                                                uid);
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                        alertDialog = null;
                                        setImportLocal(false);
                                        showLoadingDialog(ResourceUtil.getString(R.string.get_self_stocks_hint));
                                        SelfStockSyncHandler.addLocalStocks(LoginFlowListener.this, localSelfStockGroupPo,
                                                uid);
                                    }
                                });
                alertDialog = builder.create();
                alertDialog.show();
            }
        }

        @Override
        public void askReplaceLocalStocks(final SelfStockGroupPo localSelfStockGroupPo,
                                          final String uid) {
            // Mirrors askAddLocalStocks but calls replaceLocalStocks. The automatic path again
            // needs recommend on and addSelfStock false.
            dismissLoadingDialog();
            boolean autoReplace = this.hasRecommend();
            boolean addSelfStock = this.addSelfStock;
            if (autoReplace && !addSelfStock) {
                setImportLocal(true);
                showLoadingDialog(ResourceUtil.getString(R.string.import_local_self_stocks_hint));
                replaceLocalStocks(this, localSelfStockGroupPo, uid);
            }else {
                int count = getLocalStockCount();
                String msg = ResourceUtil.formatString(R.string.import_local_self_stock_hint, count);
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginGuideActivity.this);
                builder.setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.add_self_stock,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                        alertDialog = null;
                                        setImportLocal(true);
                                        showLoadingDialog(ResourceUtil.getString(R.string.import_local_self_stocks_hint));
                                        SelfStockSyncHandler.replaceLocalStocks(LoginFlowListener.this, localSelfStockGroupPo,
                                                uid);
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                        alertDialog = null;
                                        // Declining still calls replaceLocalStocks, with the
                                        // import flag set to false.
                                        setImportLocal(false);
                                        SelfStockSyncHandler.replaceLocalStocks(LoginFlowListener.this, localSelfStockGroupPo,
                                                uid);
                                    }
                                });
                alertDialog = builder.create();
                alertDialog.show();
            }
        }

    }
}
