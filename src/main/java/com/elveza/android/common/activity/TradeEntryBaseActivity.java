/*
 * Decides how a trading login request is served: open the trading frame at once, run a gesture or
 * fingerprint check, or hand off to the password login screen. onCreate builds the presenter
 * through a subclass hook and then runs initLoginFlow. That flow first rewrites the launching
 * intent's extras from shortcut or deep-link parameters, then picks a route from those extras. The
 * auth and login screens report back through onActivityResult, which retries another route, starts
 * the presenter's quick login, or finishes with a result. The presenter answers through the
 * TradeQuickLoginView callbacks, and subclasses supply the schemes, target screens, account
 * queries and presenter.
 */
package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.presenter.TradeQuickLoginPresenter;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.common.view.TradeQuickLoginView;
import com.elveza.android.module.ModuleConstants;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.trade.R;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.callback.GestureVerifyCallback;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.GestureVerifyDialog;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * 港美股登录页面 基类
 */
public abstract class TradeEntryBaseActivity extends BaseActivity implements TradeQuickLoginView {

    /**
* 来自交易首页， 打开需要登录
*/
    protected boolean loginToFrame = false;
    /**
     * When true, the cancel and result exits call openTradeHome before finishing; showDialog and
     * selectFund do not.
     */
    protected boolean openHomeOnExit = false;
    /**
     * Assigned by initPresenter before initLoginFlow runs; updateAccount starts quick login
     * through it and onDestroy releases it.
     */
    protected TradeQuickLoginPresenter presenter;
    /**
     * At most one dialog is kept; showDialog and showLoginDialog dismiss the previous one before
     * replacing it.
     */
    private AlertDialog dialog;
    /**
     * Account id for quick login, taken from the "login_funcid" extra or from the single
     * quick-login user, and passed to the auth screen as "fg_key_account"; it stays null when the
     * intent has no extras.
     */
    protected String loginFuncId;
    // 已登录其他资金账户
    private boolean pendingLogin = false;

    /**
     * Request codes that onActivityResult switches on to tell which screen returned.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_GESTURE_AUTH = 0;
    private static final int REQUEST_FINGERPRINT_AUTH = 2;

    /**
     * initPresenter must run before initLoginFlow, because the flow can lead to a quick login, and
     * onDestroy calls destroy on the presenter without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_login_dialog);
        initPresenter();
        initLoginFlow();
    }

    /**
 * 创建 presenter
 */
    protected abstract void initPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
 * 是否是交易中心login
 */
    private boolean isFrameLoginIntent() {
        Intent intent = getIntent();
        if (intent.getDataString() != null && intent.getDataString().startsWith(getLoginScheme())) {
            // 登录深链，不进入交易中心
            return false;
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.getBoolean("LOGIN_TO_FRAME_PAGE", false)) {
                return true;
            } else if (intent.getDataString() != null && intent.getDataString().startsWith(getTradeScheme())) {
                // 处理交易快捷入口
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sets loginToFrame before either handler runs; isAlreadyLoggedIn, called next in
     * initLoginFlow, can only return true when that flag is set.
     */
    private void initLoginMode() {
        loginToFrame = isFrameLoginIntent();
        if (loginToFrame) {
            // 交易的快捷登录
            handleTradeShortcut();
        } else {
            // 打开深链到登录之前，或者打开指定方式登录的界面
            handleLoginDeepLink();
        }
    }

    private void initLoginFlow() {
        //如果关闭快捷登录功能，则手动关闭用户快捷登录
        if (!TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
            // Both account stores are cleared, so isQuickLoginOpen2 cannot pass later in the flow.
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
        // Runs before any route is chosen, so stale quick-login flags are removed before they are
        // checked.
        closeQuickLoginIfNeeded();

        // 初始化打开模式
        initLoginMode();

        // Read again after initLoginMode, because the handlers may have written new extras.
        // Intent.getExtras returns a copy, so any change must be put back with putExtras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An already logged-in frame request skips all checks and goes straight to the frame.
            if (isAlreadyLoggedIn()) {
                // 已经登录，跳转交易中心页面
                openFrameAndFinish();
                return;
            }

            loginFuncId = bundle.getString("login_funcid");
            // A forced password login ignores any open gesture or fingerprint check; a missing key
            // reads as false.
            if (bundle.getBoolean("FORCE_NORMAL_LOGIN")) {
                // 指定密码登录
                startLoginWithExtras();
                return;
            }


            // The single quick-login user is only used when no account was supplied. A null user
            // leaves loginFuncId empty, and the flow falls through to password login.
            if (TextUtils.isEmpty(loginFuncId) && TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
                User user = getQuickLoginUser();
                if (user != null) {
                    loginFuncId = user.getUserId();
                    // Written back because the bundle is a copy; startLoginWithExtras later
                    // forwards the intent's extras to the login screen.
                    bundle.putString("login_funcid", loginFuncId);
                    getIntent().putExtras(bundle);
                }
            }

            // Gesture is tried before fingerprint, so with both open the gesture check runs. With
            // neither open the flow reaches the password login below.
            if (!TextUtils.isEmpty(loginFuncId) && isQuickLoginOpen2(loginFuncId)
                    && TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
                //开启了手势登录，验证手势
                if (LoginSettingUtil.isGestureOpen(this)) {
                    startGestureAuth();
                    return;
                } else if (LoginSettingUtil.isFingerprintOpen(this)) {
                    //开启指纹登录，验证指纹
                    startFingerprintAuth();
                    return;
                }
            }
        }

        // Reached when the intent has no extras or when no quick-login route applied.
        startLoginWithExtras();
    }

    /**
     * If neither gesture nor fingerprint is set up, the quick-login flags in both stores are
     * cleared, so no account can pass isQuickLoginOpen2.
     */
    private void closeQuickLoginIfNeeded() {
        if (!LoginSettingUtil.isGestureOpen(this) && !LoginSettingUtil.isFingerprintOpen(this)) {
            if (LoginSettingUtil.hasOpenQuickLogin()) {
                UserInfo.getInstance().closeAllUserQuickLogin();
            }
            if (LoginSettingUtil.hasHkOpenQuickLogin()) {
                HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
            }
        }
    }

    /**
 * 启动手势授权
 */
    private void startGestureAuth() {
        Intent intent = new Intent();
        // Lets a subclass tag the intent first; the HK and USA screens add "fg_key_flag".
        prepareIntent(intent);

        intent.putExtra("process", "process_gesture_auth");
        intent.putExtra("fg_key_account", loginFuncId);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Account switching is allowed unless the extras carry istimeout as true; with no
            // extras the flag is not sent at all.
            intent.putExtra("fg_is_can_switch_account", !bundle.getBoolean("istimeout", false));
        }

        intent.setClass(this, FingerprintGestureActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is cleared because startActivityForResult would otherwise get an
        // immediate cancel instead of the screen's real result.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, REQUEST_GESTURE_AUTH);
    }

    /**
     * 启动指纹授权
     */
    private void startFingerprintAuth() {
        // Same as startGestureAuth except for the process value and the request code, so results
        // arrive under REQUEST_FINGERPRINT_AUTH.
        Intent intent = new Intent();
        prepareIntent(intent);

        intent.putExtra("process", "process_fingerprint_auth");
        intent.putExtra("fg_key_account", loginFuncId);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtra("fg_is_can_switch_account", !bundle.getBoolean("istimeout", false));
        }
        intent.setClass(this, FingerprintGestureActivity.class);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, REQUEST_FINGERPRINT_AUTH);
    }

    /**
 * 是否开启半透明
 *
 * @return 是否开启
 */
    @Override
    public boolean isTranslucentSupport() {
        return false;
    }

    /**
     * Runs the gesture check in a dialog on this screen instead of a separate activity. Success
     * starts quick login for the given account. Action 208 clears quick login and opens password
     * login, and any other failure cancels and finishes.
     */
    private void showGestureAuth(final String account) {
        GestureVerifyCallback gestureAuthHandler = new GestureVerifyCallback() {
            @Override
            public void onVerifyFailed(int action) {
                switch (action) {
                    case 208: {
                        handleAccountSwitch(false);
                        break;
                    }

                    default:
                        if (openHomeOnExit) {
                            openTradeHome();
                        }
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                        break;
                }
            }

            @Override
            public void onVerifySuccess() {
                updateAccount(account);
            }
        };

        GestureVerifyDialog verifyView = new GestureVerifyDialog(this);
        // The dialog cannot be cancelled, so it ends only through the verify callbacks or the
        // switch button, which opens password login.
        verifyView.setCancelEnabled(false);
        verifyView.setVerifyCallback(gestureAuthHandler).setSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginWithExtras();
            }
        }).setSwitchText(getResources().getString(R.string.gesture_switch_to_pwd)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_GESTURE_AUTH:
                switch (resultCode) {
                    // Codes 102 and 104 both read the account from "fg_key_account"; a missing
                    // bundle gives "" or null, and updateAccount then does nothing.
                    case 102: {
                        String account = "";
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            account = bundle != null ? bundle.getString("fg_key_account") : "";
                        }

                        updateAccount(account);
                        break;
                    }
                    // 110 forwards the original extras to the login screen, while 114 below opens
                    // the login screen without any extras.
                    case 110:
                        //登录
                        startLoginWithExtras();
                        break;
                    // Clears the saved pattern, then moves to fingerprint if it is open, otherwise
                    // to password login.
                    case 103:
                        handleGestureChoice(true);
                        break;
                    case 104: {
                        String account = "";
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            account = bundle != null ? bundle.getString("fg_key_account") : "";
                        }
                        updateAccount(account);
                        break;
                    }
                    case 114: {
                        startLoginActivity();
                        break;
                    }
                    // 115 cancels and finishes; 116 clears every quick-login flag and goes to
                    // password login.
                    case 115:
                        //切换账号
                        handleAccountSwitch(true);
                        break;
                    case 116:
                        //重新登录
                        handleAccountSwitch(false);
                        break;
                    // Cancels the whole request; the caller gets RESULT_CANCELED together with the
                    // original intent.
                    case 99:
                        //取消登录
                        if (openHomeOnExit) {
                            openTradeHome();
                        }
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                        break;
                    default:
                        break;
                }

                break;

            // The login screen's result code is passed on unchanged; RESULT_OK also opens the
            // frame when loginToFrame is set.
            case REQUEST_LOGIN:
                // 登录成功或失败，返回结果
                finishWithResult(resultCode);
                break;

            // Fingerprint codes mirror the gesture ones, but 113 calls handleGestureChoice(false),
            // which cancels instead of retrying.
            case REQUEST_FINGERPRINT_AUTH:
                switch (resultCode) {
                    case 104: {
                        String account = "";
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            account = bundle != null ? bundle.getString("fg_key_account") : "";
                        }

                        updateAccount(account);
                        break;
                    }
                    case 112:
                        startLoginWithExtras();
                        break;
                    case 113:
                        handleGestureChoice(false);
                        break;
                    case 114: {
                        startLoginActivity();
                        break;
                    }
                    case 115:
                        //切换账号
                        handleAccountSwitch(true);
                        break;
                    case 116:
                        //重新登录
                        handleAccountSwitch(false);
                        break;
                    case 99:
                        if (openHomeOnExit) {
                            openTradeHome();
                        }
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Starts the login screen without extras, so it gets no account id or flags, unlike
     * startLoginWithExtras.
     */
    protected void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, getLoginActivityClass());
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Copies every current extra, including any login_funcid written earlier in the flow, into a
     * fresh intent for the login screen.
     */
    protected void startLoginWithExtras() {
        Intent extrasIntent = getIntent();
        Intent intent = new Intent();
        if (extrasIntent != null && extrasIntent.getExtras() != null) {
            intent.putExtras(extrasIntent.getExtras());
        }
        intent.setClass(this, getLoginActivityClass());

        startActivityForResult(intent, REQUEST_LOGIN);
    }

    protected void startFrameActivity() {
        //用原来的intent，为了传递args
        Intent intent = getIntent();
        // Only the target class changes; the data URI, extras and flags of the launching intent go
        // to the frame activity.
        intent.setClass(this, getFrameActivityClass());
        startActivity(intent);
    }

    /**
     * Only a non-empty account starts quick login, and its outcome arrives through
     * onQuickLoginSuccess, onQuickLoginFailed or onNetworkError.
     */
    private void updateAccount(String account) {
        if (presenter != null && !TextUtils.isEmpty(account)) {
            presenter.quickLogin(account);
        }
    }

    private void handleGestureChoice(boolean choice) {
        if (choice) {
            // Clears the saved gesture pattern before falling back, so the gesture check is not
            // offered again.
            FingerprintGestureHelper.savePattern(this, null);
            if (LoginSettingUtil.isFingerprintOpen(this)) {
                startFingerprintAuth();
            } else {
                startLoginWithExtras();
            }
        } else {
            if (openHomeOnExit) {
                openTradeHome();
            }

            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    /**
     * true cancels and finishes with RESULT_CANCELED; false clears quick login in both stores and
     * goes to password login.
     */
    private void handleAccountSwitch(boolean choice) {
        if (choice) {
            if (openHomeOnExit) {
                openTradeHome();
            }
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else {
            // 关闭所有快捷登录，直接输入密码
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
            UserInfo.getInstance().closeAllUserQuickLogin();
            startLoginWithExtras();
        }
    }

    //无需登录或已经登录的用户，直接打开交易中心
    protected boolean isAlreadyLoggedIn() {

        // Only frame requests with extras can count as logged in. If islogin is not "1", the
        // answer is true. With "1" and a funcid, it is true only for the current account; another
        // logged-in account sets pendingLogin and gives false. With "1" and no funcid, it follows
        // isUserAvailable2.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && loginToFrame) {
            String isLogin = bundle.getString("islogin");
            String funcid = bundle.getString("login_funcid");
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                if (!TextUtils.isEmpty(funcid)) {
                    if (isLoginCurrentUser2(funcid)) {
                        return true;
                    } else if (isLogin2(funcid)) {
                        // 已登录其他资金账户
                        pendingLogin = true;
                        return false;
                    } else {
                        return false;
                    }
                } else if (!isUserAvailable2()) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    protected boolean getBooleanParam(Uri uri, String name) {
        try {
            // Any exception gives false, for example a null URI or an opaque URI, on which Uri
            // query methods throw UnsupportedOperationException.
            return uri.getBooleanQueryParameter(name, false);
        } catch (Exception e) {
            return false;
        }
    }

    protected String getStringParam(Uri uri, String name) {
        try {
            // Returns null when the parameter is absent and "" when reading throws; callers use
            // TextUtils.isEmpty or equals, which accept both.
            return uri.getQueryParameter(name);
        } catch (Exception e) {
            return "";
        }
    }

    public void showMessage(String msg) {
        // Closing this dialog finishes the activity without setting a result.
        showDialog(msg, false);
    }

    /**
     * The button and the dismiss listener both finish. The isFinishing check keeps the listener
     * from acting again once finish has been called.
     */
    public void showDialog(String msg, final boolean closeActivity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil2.createDialog(this, getResources().getString(R.string.trade_dailog_title),
                msg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                        if (closeActivity) {
                            // Without closeActivity no result is set, so the caller gets
                            // Activity's default RESULT_CANCELED.
                            setResult(Activity.RESULT_OK, getIntent());
                        }
                        finish();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isFinishing()) {
                    if (closeActivity) {
                        setResult(Activity.RESULT_OK, getIntent());
                    }
                    finish();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose between password login and cancel.
     * Cancel finishes without setting a result.
     */
    protected void showLoginDialog(final String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil2.createDialog(this, getResources().getString(R.string.trade_dailog_title),
                msg, "密码登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                        startLoginWithExtras();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                        if (openHomeOnExit) {
                            openTradeHome();
                        }
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onQuickLoginStart() {

    }

    @Override
    public void onQuickLoginFailed(String code, String msg) {
        // Skips UI once the activity is finishing, since a dialog would outlive it.
        if (isFinishing()) {
            return;
        }
        showLoginDialog(msg);
    }

    @Override
    public void onQuickLoginSuccess() {
        if (isFinishing()) {
            return;
        }

        // The frame opens before the optional home page, and then RESULT_OK with the original
        // intent goes back to the caller.
        if (loginToFrame) {
            startFrameActivity();
        }
        if (openHomeOnExit) {
            openTradeHome();
        }
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onNetworkError() {
        if (isFinishing()) {
            return;
        }
        // Shows a message whose dismissal finishes the activity.
        showMessage(getResources().getString(R.string.network_connect_error));
    }

    // 交易快捷方式登录，从当前页直接打开交易中心
    protected void handleTradeShortcut() {
        // Turns a true "is_trade_shortcut" URI parameter into islogin "1" unless islogin is
        // already set, then copies a "funcid" extra to "login_funcid", overwriting any value
        // there.
        Intent data = getIntent();
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // 处理交易快捷方式传递过来的参数
        if (data.getDataString() != null && data.getDataString().startsWith(getTradeScheme())) {
            Uri uri = data.getData();
            boolean islogin = getBooleanParam(uri, "is_trade_shortcut");
            if (!bundle.containsKey("islogin") && islogin) {
                bundle.putString("islogin", "1");
            }
        }
        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }
        // Written back because getExtras returned a copy.
        data.putExtras(bundle);
    }

    /**
     * Both schemes are prefixes compared with startsWith against the intent's data string.
     */
    protected abstract String getTradeScheme();

    protected abstract String getLoginScheme();

    /**
     * Default hooks do nothing; the HK and USA subclasses fill them in.
     */
    protected void handleLoginDeepLink() {
    }

    protected void prepareIntent(Intent intent) {
    }

    /**
     * May return null, meaning no account is used; it is only asked when the extras carry no
     * account.
     */
    protected abstract User getQuickLoginUser();

    protected abstract boolean isQuickLoginOpen2(String account);

    /**
     * Consulted only when islogin is "1" and no funcid was given.
     */
    protected abstract boolean isUserAvailable2();

    // 是否为当前登录中的资金账户
    protected abstract boolean isLoginCurrentUser2(String account);

    // 是否为已登录过的资金账号
    protected abstract boolean isLogin2(String account);

    @Override
    public void finish() {
        // Every finish call in this hierarchy goes through superFinish.
        superFinish();
    }

    protected void openFrameAndFinish() {
        startFrameActivity();
        finish();
    }

    /**
     * The frame opens only on RESULT_OK, and the home page opens regardless of the result code.
     */
    protected void finishWithResult(int resultCode) {
        if (loginToFrame && resultCode == Activity.RESULT_OK) {
            startFrameActivity();
        }
        if (openHomeOnExit) {
            openTradeHome();
        }
        setResult(resultCode, getIntent());
        finish();
    }

    /**
     * 返回交易首页
     */
    protected void openTradeHome() {
        Bundle bundle = new Bundle();
        // Starts the "home" module with the trade URL pattern as the URL to invoke.
        bundle.putString("CONTEXT_KEY_INVOKE_URL", CustomURL.Trade.getUrlPattern());
        ModuleLoader.startModule(this, ModuleConstants.DST, "home", bundle);
    }

    protected abstract Class<? extends Activity> getLoginActivityClass();

    protected abstract Class<? extends Activity> getFrameActivityClass();

    /**
     * Not called here; the shown subclasses store the fund id and then finish with RESULT_OK.
     */
    protected abstract void selectFund(String fundId);
}
