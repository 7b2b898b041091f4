/*
 * Login screen that offers several sign-in routes and finishes each one through EventBus callbacks
 * rather than return values. A click records the route in loginType, sets a shared click lock and
 * starts a request. The matching onEvent handler later reads the reply and saves the account and
 * navigates, or shows a message and releases the lock through resetLoginButtons. In embedded mode
 * the buttons are disabled and the layout is usually hidden, and checkLoginState instead finishes
 * at once, forwards an already logged-in user, or starts auto-login from tokens carried in
 * pageSegue. Six quick taps on the logo open a dialog that switches the server environment and
 * clears gift resources before restarting or returning.
 */
package com.elveza.emlive.home.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;
import com.elveza.emlive.R;
import com.elveza.emlive.AppLifecycle;
import com.elveza.emlive.AppConfig;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.common.utils.AccountSyncHelper;
import com.elveza.emlive.common.utils.ServerEnvironment;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.home.presenter.impl.ConnectionHelper;
import com.elveza.emlive.home.view.SplashView;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.GetLoginUrlForQQResponse;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.gift.GiftListUtil;
import com.elveza.emlive.sdk.gift.GiftResManager;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.WxApiHolder;

import de.greenrobot.event.EventBus;

/**
 * 登录选择界面
 */
public class LoginChooseActivity extends LoginBaseActivity implements View.OnClickListener, SplashView {

    /**
     * Log tag; also prefixes the login-state line written in checkLoginState.
     */
    private static final String TAG = LoginChooseActivity.class.getSimpleName();

    private View loginDongcaiView;
    private View loginPhoneView;
    private View loginWeixinView;
    /**
     * Loading buttons for the WeChat and Weibo routes; resetLoginButtons returns both to text
     * whichever route was used.
     */
    private LoadingButton wechatButton;
    private LoadingButton weiboButton;
    private View loginQqView;
    private View loginWeiboView;
    private TextView lawView;

    /**
     * Set only when a Weibo, QQ or WeChat login actually starts, and never cleared, so it holds
     * the last started route; onResume and onActivityResult read it to pick their cleanup.
     */
    public String loginType; // "weixin" or "sina" or "tencent"
    /**
     * Shared click lock: set by tryLockClick and cleared only by resetLoginButtons, so while it is
     * set every login click except the agreement link is ignored.
     */
    private boolean clickLocked = false;
    /**
     * One-shot guard so onEvent(UserEvent) acts on at most one user event.
     */
    private boolean userHandled = false;
    /**
     * Set by loginWithAccount; user events that arrive before it are ignored.
     */
    private boolean accountLoggedIn = false;

    private MaterialDialog debugDialog;
    /**
     * Uptimes of the last six logo taps, oldest first, used by setupDebugMenuTrigger.
     */
    private long[] tapTimestamps = new long[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choose);
        // Registering before checkLoginState lets replies to an auto-login started there reach the
        // onEvent handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        sessionRecorder.setSessionOrder("page.dl");
        checkLoginState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after a WeChat attempt restores both buttons and clears the click lock, so the
        // screen is usable again even if no auth event has arrived.
        if ("weixin".equals(loginType)) {
            resetLoginButtons();
        }
        // After a QQ attempt only the loading state is cleared here; the click lock is left as it
        // is.
        if ("tencent".equals(loginType)) {
            hideLoading();
        }
        PageTracker.onPageStart("page_dl");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd("page_dl");
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    @Override
    public void initViews() {
        loginDongcaiView = findViewById(R.id.login_dongcai);
        loginPhoneView = findViewById(R.id.login_phone);
        loginWeixinView = findViewById(R.id.login_weixin);
        wechatButton = (LoadingButton) findViewById(R.id.wechat);
        weiboButton = (LoadingButton) findViewById(R.id.weibo);
        loginQqView = findViewById(R.id.login_qq);
        loginWeiboView = findViewById(R.id.login_weibo);
        lawView = (TextView) findViewById(R.id.law);
    }

    @Override
    public void initListeners() {
        // Paint.setFlags replaces the whole flag set, so anti-aliasing has to be turned back on
        // after underlining the agreement text.
        TextPaint tp = lawView.getPaint();
        if(tp != null){
            tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tp.setAntiAlias(true);
        }

        setupDebugMenuTrigger();
        // Disabled views deliver no clicks, so in embedded mode the listeners attached below stay
        // inert.
        disableLoginViews();
        loginDongcaiView.setOnClickListener(this);
        loginPhoneView.setOnClickListener(this);
        loginWeixinView.setOnClickListener(this);
        loginQqView.setOnClickListener(this);
        loginWeiboView.setOnClickListener(this);
        lawView.setOnClickListener(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void setBackgroundImage() {
        setRootBackgroundRes(R.drawable.img_bg_login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity result is forwarded to SocialSdk only when the Weibo route started it.
        if ("sina".equals(loginType)) {
            SocialSdk.onActivityResult(this, requestCode, resultCode, data);
        }
        // Request code 9 is the one passed when opening the QQ login page in onQqLoginUrlResponse;
        // returning with any of these three codes restores the buttons and clears the lock.
        if (requestCode == 9 || requestCode == 10 || requestCode == 8) {
            resetLoginButtons();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SocialSdk.isShareAvailable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed. Otherwise a first Back press exits the whole app
        // instead of going back, and other keys, including repeated Back events, get the default
        // handling.
        if (!isFinishing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                AppLifecycle.exitApp();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each login route calls tryLockClick first, so only the first click after an unlock
        // starts a flow; the agreement link bypasses the lock.
        switch (v.getId()) {
            case R.id.login_dongcai:
                if (!tryLockClick()) {
                    // The dongcai and phone routes also throttle their own view, and they leave
                    // clickLocked set until resetLoginButtons runs.
                    ViewClickThrottle.lock(loginDongcaiView);
                    Navigator.openDongcaiLogin(this);
                    EventTracker.getInstance().track("dl.dcdl");
                }
                break;
            case R.id.login_phone:
                if (!tryLockClick()) {
                    ViewClickThrottle.lock(loginPhoneView);
                    Navigator.openPhoneLogin(this);
                    EventTracker.getInstance().track("dl.sjdl");
                }
                break;
            case R.id.login_weibo:
                if (!tryLockClick()) {
                    // Only the Weibo button shows a spinner here; loginType "sina" makes
                    // onActivityResult forward the SDK result.
                    weiboButton.showLoading();
                    loginType = "sina";
                    SocialSdk.loginHuawei(this);
                    EventTracker.getInstance().track("dl.wbdl");
                }
                break;
            case R.id.login_qq:
                if (!tryLockClick()) {
                    loginType = "tencent";
                    // QQ login begins with a request for a login URL, and no button spinner is
                    // shown for this route.
                    SdkManager.getAccountService().requestQqLoginUrl();
                    EventTracker.getInstance().track("dl.QQdl");
                }
                break;
            case R.id.login_weixin:
                if (!tryLockClick()) {
                    wechatButton.showLoading();
                    // When WeChat is missing, the spinner and the lock are undone at once and
                    // loginType keeps its old value.
                    if (!WxApiHolder.getWxApi().isWXAppInstalled()) {
                        ToastUtil.showToast(R.string.wechat_uninstall);
                        resetLoginButtons();
                    } else {
                        loginType = "weixin";
                        SocialSdk.logout(getApplicationContext());
                        EventTracker.getInstance().track("dl.wxdl");
                    }
                }
                break;
            case R.id.law:
                // Not gated by tryLockClick, so the agreement page opens even while a login is in
                // progress.
                ViewClickThrottle.lock(lawView);
                Navigator.openWebPage(this, AppConfig.getAgreementUrl(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitialized() {

    }

    /**
     * Handles the social SDK's auth outcome: code 1 goes on to a server login, and codes 3 and 4
     * restore the buttons and show the exception message when one is present. Null events and any
     * other code are ignored.
     */
    public void onEvent(com.vellebex.android.socialsdk.otto.SocialAuthEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getCode()) {
            case 1:
                handleSocialAuthResult(event);
                break;
            case 3:
            case 4:
                resetLoginButtons();
                Exception exception = event.getException();
                if (exception != null) {
                    ToastUtil.showToast(exception.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * event.data holds a different model for each type, and each handler casts it to the type it
     * expects; unlisted types are dropped.
     */
    public void onEvent(AccountEvent event) {
        switch (event.type) {
            case 24:
                onQqLoginUrlResponse(event);
                break;
            case 9:
                onQqLoginResponse(event);
                break;
            case 25:
                onQqTokenResponse(event);
                break;
            case 26:
                onThirdPartyLoginResponse(event);
                break;
            case 21:
                onAutoLoginResponse(event);
                break;
            case 4:
                handleLoginResult(event);
                break;
            default:
                break;
        }
    }

    public void onEvent(UserEvent event) {
        // Acts only in embedded mode, only after loginWithAccount has run, and only once.
        if (!AppUtils.isEmbeddedMode() || userHandled || !accountLoggedIn) {
            return;
        }

        // The flag is set before the switch, so an event of any other type also uses up the single
        // chance.
        userHandled = true;
        switch (event.type) {
            case 1:
                if (event.success) {
                    UserResponse response = (UserResponse) event.data;
                    // A result of 1 with a pageSegue from H5 navigates onward. Any other success,
                    // and every failure, just closes this screen, with a message when the result
                    // is not 1.
                    if (response.getResult() == 1) {
                        if (pageSegue != null && pageSegue.isFormH5()) {
                            navigateTo(pageSegue);
                        } else {
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(response.getMessage());
                        finish();
                    }
                } else {
                    ToastUtil.showNetworkError();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void handleLoginResult(AccountEvent event) {
        // Buttons are restored before the outcome is checked, so success and failure both clear
        // the lock.
        resetLoginButtons();
        if (event.success) {
            LoginResponse loginResponse = (LoginResponse) event.data;
            // Code 0 means success, and the account is saved before navigateAfterLogin runs.
            if (loginResponse.getCode() == 0) {
                AccountManager.saveAccount(loginResponse.getData());
                navigateAfterLogin();
            } else {
                ToastUtil.showToast(loginResponse.getMsg());
            }
        } else {
            ToastUtil.showNetworkError();
        }
    }

    /**
     * Test-and-set: returns the previous value and always leaves the lock set. On the first click
     * it returns false, so the flow proceeds, and the lock is now true. Later clicks return true
     * until resetLoginButtons clears it.
     */
    private boolean tryLockClick() {
        boolean beforeLock = clickLocked;
        clickLocked = true;
        return beforeLock;
    }

    /**
     * Undoes both spinners and the lock so the user can try again.
     */
    private void resetLoginButtons() {
        weiboButton.showButtonText();
        wechatButton.showButtonText();
        clickLocked = false;
    }

    private void onQqLoginUrlResponse(AccountEvent event) {
        // On success the login page opens with request code 9, so onActivityResult resets the
        // buttons when it comes back. Both failure branches reset at once.
        if (event.success) {
            GetLoginUrlForQQResponse loginUrlResponse = (GetLoginUrlForQQResponse) event.data;
            if (loginUrlResponse.getCode() == 0) {
                Navigator.openWebPageForResult(this, loginUrlResponse.getData().getThirdPartyLoginUrl(), 9);
            } else {
                resetLoginButtons();
                ToastUtil.showToast(loginUrlResponse.getMsg());
            }
        } else {
            resetLoginButtons();
            ToastUtil.showNetworkError();
        }
    }

    private void onQqTokenResponse(AccountEvent event) {
        // Both event.success and event.code 0 are needed; only then is event.data read as the
        // access token and passed to loginWithQqToken.
        if (event.success) {
            if (event.code == 0) {
                String accessToken = (String) event.data;
                SdkManager.getAccountService().loginWithQqToken(accessToken);
            } else {
                ToastUtil.showToast("QQ登录失败");
                resetLoginButtons();
            }
        } else {
            ToastUtil.showNetworkError();
            resetLoginButtons();
        }
    }

    /**
     * Turns a successful social auth event into one thirdPartyLogin call carrying the route id,
     * nickname, route name, avatar URL and access token. The buttons and lock are not released
     * here.
     */
    private void handleSocialAuthResult(com.vellebex.android.socialsdk.otto.SocialAuthEvent event) {
        // Start with type 100 and "tencent". An event platform of 1 (Weibo) or 2 (WeChat) swaps in the pairs below.
        int loginTypeId = 100;
        String loginTypeName = "tencent";
        int socialApiType = event.getType();
        if (socialApiType == 1) {
            loginTypeId = 200;
            loginTypeName = "sina";
        } else if (socialApiType == 2) {
            loginTypeId = 500;
            loginTypeName = "weixin";
        }

        // getTokenSecretRsp() and getUserInfo() are dereferenced without checks, so a success event must carry both.
        com.vellebex.android.socialsdk.model.SocialTokenSecretRsp socialTokenSecretRsp = event.getTokenSecretRsp();
        String accessToken = socialTokenSecretRsp.getAccessToken();
        com.vellebex.android.socialsdk.model.SocialUserInfo socialUserInfo = socialTokenSecretRsp.getUserInfo();
        String nickName = socialUserInfo.getNickName();
        String imageUrl = socialUserInfo.getAvatarUrl();

        // When getPlatform() is 2, the nickname comes from getNickName() on the token response instead of the user
        // info.
        if (socialTokenSecretRsp.getPlatform() == 2) {
            nickName = socialTokenSecretRsp.getNickName();
        }

        SdkManager.getAccountService().thirdPartyLogin(loginTypeId, nickName, loginTypeName, imageUrl, accessToken);
    }

    /**
     * Works like handleLoginResult, except that an account that still needs initialising is not
     * saved. It goes to the profile setup screen with its fields and pageSegue instead.
     */
    private void onThirdPartyLoginResponse(AccountEvent event) {
        resetLoginButtons();
        if (event.success) {
            LoginResponse loginResponse = (LoginResponse) event.data;
            if (loginResponse.getCode() == 0) {
                Account account = loginResponse.getData();
                if (account.isNeedInit()) {
                    Navigator.openInitProfile(this, account.getDisplayName(), account.getGender(), account.getApiContext(), account.getRegisterTime(), pageSegue);
                } else {
                    AccountManager.saveAccount(account);
                    navigateAfterLogin();
                }
            } else {
                ToastUtil.showToast(loginResponse.getMsg());
            }
        } else {
            ToastUtil.showNetworkError();
        }
    }

    /**
     * Handles auto-login replies. Both the loading dialog and the buttons are cleared before the
     * outcome is checked.
     */
    private void onAutoLoginResponse(AccountEvent event) {
        hideLoading();
        resetLoginButtons();
        if (event.success) {
            LoginResponse loginResponse = (LoginResponse) event.data;
            if (loginResponse.getCode() == 0) {
                Account account = loginResponse.getData();
                // An account that needs initialising is completed here without user input, using
                // normalised defaults.
                if (account.isNeedInit() && getIntent() != null) {
                    String displayName = account.getDisplayName();
                    int gender = account.getGender();
                    String apiContext = account.getApiContext();
                    String registerTime = account.getRegisterTime();
                    // An empty server name falls back to pageSegue's name. pageSegue must then be
                    // non-null, as it is when checkLoginState starts auto-login.
                    if (StringUtil.isEmpty(displayName)) {
                        displayName = pageSegue.getDisplayName();
                    }
                    displayName = displayName == null ? "" : displayName;
                    // Gender is forced to 1 or 2: 2 stays 2, and any other value, such as 0 or 3,
                    // becomes 1.
                    gender = gender == 2 ? 2 : 1;
                    showLoadingWithMessage(getResources().getString(R.string.auto_logining), true);
                    // The loading message stays up while initAccount runs; this handler does not
                    // navigate on that path.
                    SdkManager.getAccountService().initAccount(displayName, gender, apiContext, registerTime);
                } else if (AppUtils.isEmbeddedMode()) {
                    loginWithAccount(account);
                } else {
                    saveAccountAndNavigate(account, pageSegue);
                }
            } else {
                ToastUtil.showToast(loginResponse.getMsg());
            }
        } else {
            ToastUtil.showNetworkError();
        }
    }

    /**
     * Same success split as auto-login, minus the initialisation path. It clears only the loading
     * state and leaves the buttons and the click lock as they are.
     */
    private void onQqLoginResponse(AccountEvent event) {
        hideLoading();
        if (event.success) {
            LoginResponse loginResponse = (LoginResponse) event.data;
            if (loginResponse.getCode() == 0) {
                Account account = loginResponse.getData();
                if (AppUtils.isEmbeddedMode()) {
                    loginWithAccount(account);
                } else {
                    saveAccountAndNavigate(account, pageSegue);
                }
            } else {
                ToastUtil.showToast(loginResponse.getMsg());
            }
        } else {
            ToastUtil.showNetworkError();
        }
    }

    /**
     * Runs from onCreate and takes the first case that matches: finish when shouldSkipLogin says
     * so, close every activity on a kick-logout intent, or handle an H5 entry. Any other entry
     * leaves the screen up for a manual choice.
     */
    protected void checkLoginState() {
        if (shouldSkipLogin()) {
            finish();
        } else if (getIntent() != null && getIntent().getBooleanExtra("isKickLogout", false)) {
            finishAllActivities();
        } else if (pageSegue != null && pageSegue.isFormH5()) {
            LogUtil.d(TAG, "getIntent--isLogin:" + AccountManager.isLoggedIn());
            if (AccountManager.isLoggedIn()) {
                // An existing session is reconnected before moving on to the requested page.
                ConnectionHelper.reconnect();
                navigateTo(pageSegue);
            } else {
                // Without a utoken nothing starts, and the logged-out H5 user stays on this
                // screen.
                if (StringUtil.isNotEmpty(pageSegue.getUtoken())) {
                    SdkManager.getAccountService().autoLogin(pageSegue.getCtoken(), pageSegue.getUtoken());
                    showLoadingWithMessage(getResources().getString(R.string.auto_logining), true);
                }
            }
        }
    }

    /**
     * Only embedded mode can skip. Unless CHANGE_LIVE_URL is set, it also hides the login layout
     * through alpha, even when it returns false.
     */
    private boolean shouldSkipLogin() {
        if (AppUtils.isEmbeddedMode()) {
            boolean isChangeLiveUrl = false;
            if (getIntent() != null) {
                isChangeLiveUrl = getIntent().getBooleanExtra("CHANGE_LIVE_URL", false);
            }

            if (!isChangeLiveUrl) {
                View loginLayout = findViewById(R.id.rl_login);
                if (loginLayout != null) {
                    loginLayout.setAlpha(0);
                }
            }

            // && binds tighter than ||, so it skips when there is no pageSegue, or when there is
            // no session and no utoken. Example: embedded mode, no CHANGE_LIVE_URL, a pageSegue
            // with an empty utoken and no session give true, so checkLoginState finishes the
            // activity.
            return !isChangeLiveUrl && (pageSegue == null || !AccountManager.isLoggedIn() && StringUtil.isEmpty(pageSegue.getUtoken()));
        }

        return false;
    }

    /**
     * Goes with the hidden layout in shouldSkipLogin: a view at alpha 0 still receives touches, so
     * disabling stops stray clicks in embedded mode.
     */
    private void disableLoginViews() {
        if (AppUtils.isEmbeddedMode()) {
            loginDongcaiView.setEnabled(false);
            loginPhoneView.setEnabled(false);
            loginWeixinView.setEnabled(false);
            loginQqView.setEnabled(false);
            loginWeiboView.setEnabled(false);
            lawView.setEnabled(false);
        }
    }

    /**
     * Saves first, then opens the UserEvent gate and syncs whatever AccountManager.getAccount()
     * returns. Both sync callbacks are empty, so nothing here reacts to the sync result.
     */
    private void loginWithAccount(final Account account) {
        AccountManager.saveAccount(account);
        accountLoggedIn = true;
        new AccountSyncHelper(new AccountSyncHelper.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        }).sync(AccountManager.getAccount());
    }

    /**
     * Six logo taps within two seconds open the debug dialog.
     */
    private void setupDebugMenuTrigger() {
        View logo = findViewById(R.id.logo);
        assert logo != null;
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shifts the window left and stores the newest tap last, so slot 0 holds the tap
                // five taps earlier. If that tap is at most 2000 ms old, six taps fell within two
                // seconds; for example, taps at 0, 300, 600, 900, 1200 and 1500 ms pass.
                System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.length - 1);
                tapTimestamps[tapTimestamps.length - 1] = SystemClock.uptimeMillis();
                if (tapTimestamps[0] >= (SystemClock.uptimeMillis() - 2000)) {
                    debugDialog = createDebugDialog();
                    debugDialog.show();
                    tapTimestamps = null;
                    // A fresh zeroed array means the next dialog needs six new taps.
                    tapTimestamps = new long[6];
                }
            }
        });
    }

    /**
     * Builds the environment switcher. Its title shows whether the test flag is set, and its
     * content shows the current host.
     */
    private MaterialDialog createDebugDialog() {
        return new MaterialDialog.Builder(this)
                .title(ServerEnvironment.isTest ? "测试" : "正式")
                .content(ServerEnvironment.getCurrentHost())
                .positiveText("测试")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // After switching, gift resources are cleared behind a progress dialog the
                        // user cannot cancel, and the app finishes or restarts only once clearing
                        // reports done.
                        ServerEnvironment.switchToTest();
                        ToastUtil.showToast("已切换到测试环境");
                        final MaterialDialog bdiaog = showWaitingDialog();
                        GiftListUtil.clearGiftResources(new GiftResManager.OnClearListener() {
                            @Override
                            public void onCleared() {
                                bdiaog.dismiss();
                                if (AppUtils.isEmbeddedMode()) {
                                    BaseActivity.finishAllActivities();
                                    // In embedded mode the chosen environment goes back to the
                                    // caller as IS_TEST_URL in a RESULT_OK intent instead of
                                    // restarting the app.
                                    Intent result = new Intent();
                                    result.putExtra("IS_TEST_URL", true);
                                    setResult(RESULT_OK, result);
                                    finish();
                                } else {
                                    Navigator.restartApp(LoginChooseActivity.this);
                                }
                            }
                        });
                    }
                })
                .negativeText("正式")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Mirrors the test branch, using the release environment and IS_TEST_URL
                        // false.
                        ServerEnvironment.switchToRelease();
                        ToastUtil.showToast("已切换到正式环境");
                        final MaterialDialog bdiaog = showWaitingDialog();
                        GiftListUtil.clearGiftResources(new GiftResManager.OnClearListener() {
                            @Override
                            public void onCleared() {
                                bdiaog.dismiss();
                                if (AppUtils.isEmbeddedMode()) {
                                    BaseActivity.finishAllActivities();
                                    Intent result = new Intent();
                                    result.putExtra("IS_TEST_URL", false);
                                    setResult(RESULT_OK, result);
                                    finish();
                                } else {
                                    Navigator.restartApp(LoginChooseActivity.this);
                                }
                            }
                        });

                    }
                })
                .neutralText("打开日志")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only turns on log writing; the environment is left unchanged.
                        LogUtil.openLogAndWrite();
                        ToastUtil.showToast("调试日志已打开");
                    }
                })
                .build();
    }

    /**
     * Indeterminate and not cancelable, so it closes only through the dismiss in the clear
     * callback; it is returned so that callback can reach it.
     */
    private MaterialDialog showWaitingDialog() {
        final MaterialDialog bdiaog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .cancelable(false)
                .content(R.string.clear_res_hint)
                .build();
        bdiaog.show();
        return bdiaog;
    }
}
