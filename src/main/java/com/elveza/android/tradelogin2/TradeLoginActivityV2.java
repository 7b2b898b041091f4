/*
 * Runs a login flow that shows one panel at a time: an account list, a gesture panel, a
 * fingerprint panel, a switch-account panel or a password form. onCreate reads the intent extras
 * into fields and then waits for a phone-state privacy check. After that it picks the first panel
 * from the login style. Each start*Panel method receives the extras as parameters and sets
 * callbacks on its fragment, and those callbacks call the other start*Panel methods to move
 * between panels. showFragment either reuses or replaces the fragment and records which one in
 * reusedFragment. Each panel then stores itself in currentPanel, which finish uses to pick the
 * exit animation.
 */
package com.elveza.android.tradelogin2;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.v2.login.TradeQuickLoginFragmentV2;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.panel.callback.ValueCallback;
import com.elveza.android.trade.ui.entry.CallbackRegistry;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.AuthCallback;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp2.fragment.FingerprintAuthNormalFragmentV2;
import com.elveza.android.tradefp2.fragment.GestureAuthFragmentV2;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.android.lib.tracking.Tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录统一入口
 */
public class TradeLoginActivityV2 extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private RelativeLayout contentView;
    private FrameLayout containerView;
    private RelativeLayout backgroundView;

    /**
     * Each of these holds the fragment most recently returned by showFragment for its panel, which
     * may be a new instance or a reused one.
     */
    private TradeLoginSwitchAccountFragmentV2 switchAccountFragment;
    private GestureAuthFragmentV2 gestureFragment;
    private FingerprintAuthNormalFragmentV2 fingerprintFragment;
    private TradeQuickLoginFragmentV2 quickLoginFragment;
    private TradeLoginAccountLoginFragmentV2 loginFragment;

    /**
     * Comes from the "needBackground" extra. readIntentExtras sets it before the layout is built,
     * because onCreate reads it to set the background view's visibility and the dimmed content
     * colour.
     */
    private boolean needBackground = false;

    /**
     * showFragment overwrites this on every call. It only describes the fragment just returned, so
     * each start*Panel method reads it immediately after calling showFragment.
     */
    private boolean reusedFragment = false;

    /**
     * Set at the end of each start*Panel method. Until a panel is shown it stays UNKOWN, and
     * finish then uses the default exit animation.
     */
    private PANEL currentPanel = PANEL.UNKOWN;
    /**
     * The account from the "login_funcid" extra, or from "fg_key_account" when that one is empty.
     * The start*Panel methods take a parameter of the same name that shadows this field.
     */
    private String loginFuncId;
    /**
     * True only when "isForced" is false and "fg_is_can_switch_account" is true.
     */
    private boolean canSwitchAccount;
    private boolean isTimeout;
    private boolean isNewStockFrom;
    private boolean notFillAccount;
    private String uri;
    private String loginStyle = "LOGIN_STYLE_NORMAL";
    private boolean postSettingEvent;
    /**
     * When the id has no registered launcher, navigator stays null, so every use of it is
     * null-checked.
     */
    private int navigatorId = 0;
    private TradeNavigator navigator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is closed instead of restored. finish only asks for the activity to
        // close, so the rest of onCreate still runs this time.
        if (savedInstanceState != null) {
            this.finish();
        }
        // Must run before the layout setup below, because needBackground and loginStyle are read
        // from the fields it fills.
        readIntentExtras();
        //获取Intent中的Extra
        setContentView(R.layout.activity_trade_login_v2);
        if (StatusBarUtil.isTranslucentSupported(this)) {
            StatusBarUtil.setTranslucent(this, 0, null);
        }
        Window window = this.getWindow();
        // The window is anchored to the bottom and stretched to full width and height.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        containerView = (FrameLayout) findViewById(R.id.container);
        contentView = (RelativeLayout) findViewById(R.id.rl_content);
        backgroundView = (RelativeLayout) findViewById(R.id.rl_background);
        backgroundView.setVisibility(needBackground ? View.VISIBLE : View.GONE);

        if (needBackground) {
            contentView.setBackgroundColor(getResources().getColor(R.color.trade_black_alpha40));
        }

        // A click on the content layout closes the whole login without setting a result.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //先判断权限，权限满足再启动登录界面
        PrivacyChecker.check(this, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, privacy -> {
            //权限不满足，直接关闭登录
            if (!privacy) {
                // If the privacy check fails, the caller gets RESULT_CANCELED and no panel is
                // shown.
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // The fingerprint and gesture styles open their panels directly. Any other value,
            // including the default "LOGIN_STYLE_NORMAL", goes through startLoginPanel.
            switch (loginStyle) {
                case "LOGIN_STYLE_FINGERPRINT":
                    startQuickLoginFingerprintPanel(loginFuncId, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
                    break;
                case "LOGIN_STYLE_GESTURE":
                    startQuickLoginGesturePanel(loginFuncId, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
                    break;
                default:
                    startLoginPanel();
                    break;
            }
        });

    }

    /**
     * 开启登录Panel
     */
    private void startLoginPanel() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean forceNormalLogin = extras.getBoolean("FORCE_NORMAL_LOGIN");
            if (forceNormalLogin) {
                startNormalLoginPanel(loginFuncId, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
                return;
            } else {
                String userid = extras.getString("login_funcid");
                if (!TextUtils.isEmpty(userid)) {
                    startNormalLoginPanel(loginFuncId, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
                    return;
                }
            }
        }

        //登录时如果有账号开启了快速登录，则进入快速登录账号列表页面
        if (isQuickLoginAvailable() && TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
            startQuickLoginListPanel(isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
        } else {//直接进入普通登录页面
            startNormalLoginPanel(loginFuncId, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
        }
    }

    /**
     * 检查是否有用户配置了快速登录
     */
    protected boolean isQuickLoginAvailable() {
        // Protected, so a subclass can replace the saved-settings check.
        return LoginSettingUtil.hasOpenQuickLogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is swallowed while finishing. D-pad left and right, menu and search are always
        // swallowed. Other keys, including back, get the default handling.
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again each time the window gains focus.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    private void hideSystemUi() {
        try {
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY was added in KitKat, so older devices skip this.
            // Throwable is caught so that a failure to set the flags cannot crash the login.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(option);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The gesture and list panels exit with thunder_right_out. Every other panel, and UNKOWN,
        // exits with trade_login_exit.
        if (currentPanel == PANEL.QUICKLOGIN_GESTURE || currentPanel == PANEL.QUICKLOGIN_LIST) {
            overridePendingTransition(R.anim.thunder_right_in, R.anim.thunder_right_out);
        } else {
            overridePendingTransition(R.anim.thunder_right_in, R.anim.trade_login_exit);
        }
    }

    /**
     * 读取Intent的extra信息
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When there is no extra, the id is 0 and loadNavigator looks up 0 like any other id.
            navigatorId = extras.getInt("NAVIGATOR_ID", 0);
            navigator = loadNavigator(navigatorId);
            loginStyle = extras.getString("KEY_LOGIN_STYLE", "LOGIN_STYLE_NORMAL");
            // readIntentExtras runs from onCreate while the fields still hold their defaults, so
            // these empty/false guards pass there.
            if (TextUtils.isEmpty(loginFuncId)) {
                loginFuncId = extras.getString("login_funcid");
                if (TextUtils.isEmpty(loginFuncId)) {
                    loginFuncId = extras.getString("fg_key_account");
                }
            }

            if (!isTimeout) {
                isTimeout = extras.getBoolean("istimeout");
            }
            // Example: with neither extra present, !false is true, but then
            // "fg_is_can_switch_account" defaults to false, so switching ends up disabled. With
            // "isForced" = true, the second extra is never read.
            canSwitchAccount = !extras.getBoolean("isForced");//默认可切换，即不加入强制登录
            if (canSwitchAccount) {//如果允许切换，再读取是否可切换账号
                canSwitchAccount = extras.getBoolean("fg_is_can_switch_account");
            }
            isNewStockFrom = extras.getBoolean("isnewstock_from");
            notFillAccount = extras.getBoolean("NOT_FILL_ACCOUNT");
            uri = extras.getString("uri");
            needBackground = extras.getBoolean("needBackground");
            postSettingEvent = extras.getBoolean("BUNDLE_KEY_POST_SETTING_EVENT", false);
        }

    }

    /**
     * 加载路由创建器
     */
    private TradeNavigator loadNavigator(int navigatorId) {
        // Returns null when no launcher is registered under the id or the launcher has no
        // navigator.
        TradeLauncher launcher = CallbackRegistry.getInstance().get(navigatorId);
        return launcher != null ? launcher.getNavigator() : null;
    }

    /**
     * 指纹登录
     *
     * @param loginFuncId     登录的账号
     * @param canSwitchAcount 是否允许切换账号
     */
    private void startQuickLoginFingerprintPanel(final String loginFuncId, final boolean canSwitchAcount, final boolean isTimeout, final boolean isNewStockFrom, final boolean notFillAccount, final String uri, final int navigatorId) {
        TradeLog.logDebug(TAG, "startQuickLoginFingerprintPanel");
        Bundle arguments = FingerprintAuthNormalFragmentV2.newArguments("fg_flag_hs", loginFuncId, canSwitchAcount);
        fingerprintFragment = (FingerprintAuthNormalFragmentV2) showFragment(getSupportFragmentManager(), R.id.container, FingerprintAuthNormalFragmentV2.class, FingerprintAuthNormalFragmentV2.class.getSimpleName(),
                R.anim.fragment_bottom_enter, 0, 0, 0, false, arguments);
        if (reusedFragment) {
            fingerprintFragment.setAccount(loginFuncId);
        }
        // Listeners are set on every call, whether the fragment is new or reused.
        fingerprintFragment.setEventListener(new FingerprintAuthNormalFragmentV2.ActionListener() {
            @Override
            public void onClose(boolean isLogin) {
                // A close after login turns off quick login for every user. The navigator
                // validator is then shown with 113 in both cases.
                if (isLogin) {
                    // Clear flag
                    UserInfo.getInstance().closeAllUserQuickLogin();
                }
                if (navigator != null) {
                    navigator.getValidator().show(TradeLoginActivityV2.this, 113);
                }
            }

            @Override
            public void onLoginWithPassword(boolean isAutoTrigger) {
                // Only an automatic fallback to the password form turns off quick login. A manual
                // switch leaves the settings alone.
                if (isAutoTrigger) {
                    UserInfo.getInstance().closeAllUserQuickLogin();
                }
                startNormalLoginPanel(loginFuncId, canSwitchAcount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
            }

            @Override
            public void onSwitchAccount() {
                startSwitchAccountPanel(isTimeout, isNewStockFrom, uri, navigatorId);
            }
        });

        // Only success is acted on: it calls hide on the validator with the account. Error, help
        // and cancel do nothing here.
        fingerprintFragment.setAuthCallback(new AbstractAuthCallback() {
            @Override
            public void onAuthSuccess() {
                //指纹认证成功回调
                if (navigator != null) {
                    navigator.getValidator().hide(TradeLoginActivityV2.this, loginFuncId);
                }
            }

            @Override
            public void onAuthError(int errorCode) {


            }

            @Override
            public void onAuthHelp(int helpCode, CharSequence srlt) {
            }

            @Override
            public void onAuthCancel() {

            }
        });

            currentPanel = PANEL.QUICKLOGIN_FINGERPRINT;

    }

    /**
     * 切换账号页面
     */
    private void startSwitchAccountPanel(final boolean isTimeout, final boolean isNewStockFrom, final String uri, final int navigatorId) {
        TradeLog.logDebug(TAG, "startSwitchAccountPanel");

        // No arguments are passed, so a new instance is created without a bundle.
        switchAccountFragment = (TradeLoginSwitchAccountFragmentV2) showFragment(getSupportFragmentManager(), R.id.container, TradeLoginSwitchAccountFragmentV2.class, TradeLoginSwitchAccountFragmentV2.class.getSimpleName(),
                R.anim.fragment_bottom_enter, 0, 0, 0, false, null);

        switchAccountFragment.setListener(new ValueCallback() {

            @Override
            public void onValue(String userid) {
                // A chosen account goes through loginWithAccount with switching allowed and
                // notFillAccount false, so it can land on the gesture, fingerprint or password
                // panel.
                loginWithAccount(userid, true, isTimeout, isNewStockFrom, false, uri, navigatorId);
                TradeLog.logDebug(TAG, "选中的账户------>" + userid);
            }

            @Override
            public void select(String userid) {
                if (loginFuncId != null) {
                    if (loginFuncId.equals(userid)) {

                    }
                }
                TradeLog.logDebug(TAG, "删除的账户------>" + userid);
            }

            @Override
            public void clear() {
                // Clearing the list opens an empty password form with switching allowed and
                // notFillAccount true.
                startNormalLoginPanel("", true, isTimeout, isNewStockFrom, true, uri, navigatorId);
            }

            @Override
            public void onEvent() {
                finish();
            }
        });
        currentPanel = PANEL.SWITCHACCOUNT;
    }


    /**
     * 根据userid检测当前帐户类型
     */
    private void loginWithAccount(String userid, boolean canSwitchAccount, boolean isTimeout, boolean isNewStockFrom, boolean notFillAccount, String uri, int navigatorId) {
        // The password form is used when the id is empty, when that account has no quick login
        // open, or when quick login is turned off globally.
        if (TextUtils.isEmpty(userid) || !UserInfo.getInstance().isQuickLoginOpen(userid) || !TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
            startNormalLoginPanel(userid, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
        } else {
            //检查是手势解锁还是指纹解锁
            if (FingerprintGestureHelper.hasGesturePattern(AppContextHolder.getContext())) {
                startQuickLoginGesturePanel(userid, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
            } else if (FingerprintGestureHelper.isFingerprintEnabled(AppContextHolder.getContext())) {
                startQuickLoginFingerprintPanel(userid, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
            } else {
                startNormalLoginPanel(userid, canSwitchAccount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
            }
        }
    }

    /**
     * 显示手势登录解锁
     *
     * @param loginFuncId     登录的账号
     * @param canSwitchAcount 是否允许切换账号
     */
    private void startQuickLoginGesturePanel(String loginFuncId, boolean canSwitchAcount, boolean isTimeout, boolean isNewStockFrom, boolean notFillAccount, String uri, int navigatorId) {
        TradeLog.logDebug(TAG, "startQuickLoginGesturePanel");
        Bundle args = GestureAuthFragmentV2.buildArguments("fg_flag_hs", loginFuncId, canSwitchAcount, true);
        gestureFragment = (GestureAuthFragmentV2) showFragment(getSupportFragmentManager(), R.id.container, GestureAuthFragmentV2.class, GestureAuthFragmentV2.class.getSimpleName(),
                R.anim.thunder_right_in, 0, 0, 0, false, args);
        if (reusedFragment) {
            gestureFragment.setAccount(loginFuncId);
            gestureFragment.startFingerprintPanel();
        }
        gestureFragment.setGestureCallback(new GestureAuthFragmentV2.GestureAuthCallback() {

            // Returning true consumes the back press. The validator is shown with 99 instead.
            @Override
            public boolean handleBackPressed() {
                if (navigator != null) {
                    navigator.getValidator().show(TradeLoginActivityV2.this, 99);
                }
                return true;
            }

            @Override
            public void onForgetGesture() {
                startNormalLoginPanel(loginFuncId, canSwitchAcount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
            }

            @Override
            public void onSwitchAccount() {
                startSwitchAccountPanel(isTimeout, isNewStockFrom, uri, navigatorId);
            }

        });

        gestureFragment.setFingerprintCallback(new FingerprintAuthNormalFragmentV2.ActionListener() {

            @Override
            public void onSwitchAccount() {
                startSwitchAccountPanel(isTimeout, isNewStockFrom, uri, navigatorId);

            }

            @Override
            public void onClose(boolean isLogin) {
                // Closing fingerprint pops the gesture fragment's own child back stack when it has
                // entries. Any exception is printed, not thrown.
                try {
                    FragmentManager childFragmentManager = gestureFragment.getChildFragmentManager();
                    if (childFragmentManager.getBackStackEntryCount() > 0) {
                        childFragmentManager.popBackStackImmediate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginWithPassword(boolean isAutoTrigger) {
                startNormalLoginPanel(loginFuncId, canSwitchAcount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
            }
        });

        gestureFragment.setResultCallback(new AuthCallback() {

            @Override
            public void onAuthSucceeded() {
                if (navigator != null) {
                    navigator.getValidator().show(TradeLoginActivityV2.this, loginFuncId);
                }
            }

            // A failed gesture goes through startQuickLoginPanel, which turns off quick login and
            // then opens either the fingerprint panel or the password form.
            @Override
            public void onAuthFailed(int errorCode) {
                //手势认证失败，关闭快速登录
                startQuickLoginPanel(loginFuncId, canSwitchAcount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);//打开指纹登录或者普通登录
            }
        });

        // A fingerprint success inside the gesture panel calls show on the validator with the
        // account, the same as a gesture success.
        gestureFragment.setAuthCallback(new AbstractAuthCallback() {
            @Override
            public void onAuthSuccess() {
                //指纹认证成功回调
                if (navigator != null) {
                    navigator.getValidator().show(TradeLoginActivityV2.this, loginFuncId);
                }
            }

            @Override
            public void onAuthError(int errorCode) {

            }

            @Override
            public void onAuthHelp(int helpCode, CharSequence srlt) {

            }

            @Override
            public void onAuthCancel() {

            }
        });

            currentPanel = PANEL.QUICKLOGIN_GESTURE;

    }


    /**
     * 用户名登录
     *
     * @param loginFuncId     登录的账号
     * @param canSwitchAcount 是否允许切换账号
     */
    private void startNormalLoginPanel(String loginFuncId, boolean canSwitchAcount, boolean isTimeout, boolean isNewStockFrom, boolean notFillAccount, String uri, int navigatorId) {
        TradeLog.logDebug(TAG, "startNormalLoginPanel");
        // These keys match the intent extras, so the form reads its options the same way this
        // activity does. canSwitchAcount is stored inverted, so false becomes "isForced" = true.
        Bundle args = new Bundle();
        args.putString("login_funcid", loginFuncId);
        args.putBoolean("isForced", !canSwitchAcount);
        args.putBoolean("istimeout", isTimeout);
        args.putBoolean("isnewstock_from", isNewStockFrom);
        args.putBoolean("NOT_FILL_ACCOUNT", notFillAccount);
        args.putString("uri", uri);
        args.putInt("NAVIGATOR_ID", navigatorId);
        args.putBoolean("BUNDLE_KEY_POST_SETTING_EVENT", postSettingEvent);
        loginFragment = (TradeLoginAccountLoginFragmentV2) showFragment(getSupportFragmentManager(), R.id.container, TradeLoginAccountLoginFragmentV2.class, TradeLoginAccountLoginFragmentV2.class.getSimpleName(),
                R.anim.fragment_bottom_enter, 0, 0, 0, false, args);

        // A reused form keeps its old arguments, so the account text is set on it directly.
        if (reusedFragment) {
            loginFragment.setAccountText(loginFuncId);
        }

        loginFragment.setSwitchAccountListener(new TradeLoginAccountLoginFragmentV2.SwitchAccountListener() {
            @Override
            public void onSwitch() {
                startSwitchAccountPanel(isTimeout, isNewStockFrom, uri, navigatorId);
            }
        });

        // Sends a tracking event each time the password form is shown, whether the fragment is new
        // or reused.
        Tracking.newEvent("jydl-dbdc.ym.bhq", (View) null).commit();
        currentPanel = PANEL.NORMALLOGIN;
    }

    /**
     * 开启快速登录账号列表UI
     */
    private void startQuickLoginListPanel(boolean isTimeout, boolean isNewStockFrom, boolean notFillAccount, String uri, int navigatorId) {
        TradeLog.logDebug(TAG, "startQuickLoginListPanel");
        Bundle arguments = new Bundle();
        arguments.putInt("NAVIGATOR_ID", navigatorId);
        //标记入口来源
        arguments.putString("sourceType","agu");
        // Uses container2, not container. The showFragment calls for the other panels therefore
        // never hide or replace this list, which is why both of its login callbacks clear
        // container2 first.
        quickLoginFragment = (TradeQuickLoginFragmentV2) showFragment(getSupportFragmentManager(), R.id.container2, TradeQuickLoginFragmentV2.class, TradeQuickLoginFragmentV2.class.getSimpleName(),
                R.anim.thunder_right_in, 0, 0, 0, false, arguments);
        quickLoginFragment.setLoginListener(new TradeQuickLoginFragmentV2.OnLoginActionListener() {
            @Override
            public void onAccountSelected(String userid) {
                clearFragments(getSupportFragmentManager(), R.id.container2);
                loginWithAccount(userid, true, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
            }

            @Override
            public void onTraditionLoginClick() {
                clearFragments(getSupportFragmentManager(), R.id.container2);
                startNormalLoginPanel("", true, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
            }

            @Override
            public void onBackRequested() {
                // The navigator is looked up from the registry again here, rather than taken from
                // the navigator field.
                TradeLauncher launcher = CallbackRegistry.getInstance().get(navigatorId);
                if (launcher != null && launcher.getNavigator() != null) {
                    launcher.getNavigator().getHandler().open(TradeLoginActivityV2.this);
                }
            }
        });

        currentPanel = PANEL.QUICKLOGIN_LIST;
    }

    /**
     * Looks at every fragment whose view is attached to a parent with containerId. A fragment
     * whose view is not yet attached is not found. The one with the same class and tag is reused,
     * and all the others are hidden. Example: if the container holds the password form and that
     * form is asked for again, it is shown and reusedFragment becomes true. If the gesture panel
     * is asked for instead, the form is hidden and a new gesture fragment replaces it, with
     * reusedFragment false.
     */
    public Fragment showFragment(FragmentManager fm, int containerId, Class<? extends Fragment> cls, String tag, final int enterAnim, final int exitAnim,
                                 final int popEnterAnim, final int popExitAnim, boolean addBackStack, Bundle bundle) {
        Fragment toFragment = null;

        ArrayList<Fragment> fromFragments = new ArrayList<>();
        List<Fragment> allFragments = fm.getFragments();
        if (allFragments == null) {
            allFragments = new ArrayList<Fragment>();
        }

        for (Fragment fragment : allFragments) {
            if (fragment != null && fragment.getView() != null
                    && fragment.getView().getParent() != null) {

                ViewGroup container = (ViewGroup) (fragment.getView().getParent());
                if (container != null && container.getId() == containerId) {// 检测所在fragment container是否为当前container
                    if (fragment.getClass() == cls && tag.equals(fragment.getTag())) {
                        toFragment = fragment;
                    } else {
                        fromFragments.add(fragment);
                    }
                }

            }
        }

        boolean toFragmentIsNull = false;
        if (toFragment == null) {
            if (bundle == null) {
                // New fragments are created from the application context, and the bundle is passed
                // only when one is given.
                toFragment = Fragment.instantiate(AppContextHolder.getContext(), cls.getName());
            } else {
                toFragment = Fragment.instantiate(AppContextHolder.getContext(), cls.getName(), bundle);
            }
            toFragmentIsNull = true;
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        for (int i = 0; i < fromFragments.size(); i++) {
            Fragment f = fromFragments.get(i);
            ft.hide(f);
        }

        if (toFragmentIsNull) // 与切换前的fragment相比，导致了重新创建
        {
            // replace removes every fragment in the container, including the ones just hidden, and
            // adds the new one under the tag.
            ft.replace(containerId, toFragment, tag);
            reusedFragment = false;
        } else {
            reusedFragment = true;
            ft.show(toFragment);
        }
        // Every call in this class passes false, so panel changes are never put on the back stack.
        if (addBackStack) {
            ft.addToBackStack(null);
        }

        // The commit runs later and is allowed after state saving. A new fragment is returned
        // before it is attached, so callers set their listeners on it before its view exists.
        ft.commitAllowingStateLoss();
        return toFragment;
    }

    /**
     * Removes, in one transaction, every fragment whose attached view sits in containerId. The
     * quick-login list uses this to empty container2 before handing over to another panel.
     */
    public void clearFragments(FragmentManager fm, int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> toFragments = fm.getFragments();
        List<Fragment> fragments = new ArrayList<>();
        if (toFragments == null) {
            toFragments = new ArrayList<Fragment>();
        }
        for (Fragment fragment : toFragments) {
            if (fragment != null && fragment.getView() != null
                    && fragment.getView().getParent() != null) {
                ViewGroup container = (ViewGroup) (fragment.getView().getParent());
                if (container != null && container.getId() == containerId) {// 检测所在fragment container是否为当前container
                    fragments.add(fragment);
                }

            }
        }

        for (Fragment fragment : fragments) {
            ft.remove(fragment);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * 开启快速登录界面
     */
    private void startQuickLoginPanel(String loginFuncId, boolean canSwitchAcount, boolean isTimeout, boolean isNewStockFrom, boolean notFillAccount, String uri, int navigatorId) {
        //清除快速登录缓存
        LoginSettingUtil.closeQuickLogin(AppContextHolder.getContext());

        // Only the fingerprint setting is checked. If fingerprint is off, the password form is
        // used.
        boolean supportFingerprint = FingerprintGestureHelper.isFingerprintEnabled(AppContextHolder.getContext());
        if (supportFingerprint) {//打开指纹登录
            startQuickLoginFingerprintPanel(loginFuncId, canSwitchAcount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
        } else {//打开普通登录
            startNormalLoginPanel(loginFuncId, canSwitchAcount, isTimeout, isNewStockFrom, notFillAccount, uri, navigatorId);
        }
    }

    /**
     * Records which panel was shown last. finish only tells apart QUICKLOGIN_GESTURE and
     * QUICKLOGIN_LIST from all the others.
     */
    private enum PANEL {
        QUICKLOGIN_LIST,
        QUICKLOGIN_GESTURE,
        QUICKLOGIN_FINGERPRINT,
        NORMALLOGIN,
        SWITCHACCOUNT,
        UNKOWN,
    }
}
