/*
 * Runs a login screen with two input modes, account plus password or phone number plus activation
 * code, and a grid of other login ways. onCreate binds the activity to the shared
 * PassportLoginPresenter singleton. If the user is not yet logged in, it reads intent extras,
 * builds each view group, fills the fields from LastUserCache and runs the privacy check. Text
 * watchers keep the submit buttons and avatar in step with the input. Clicks build AccountLoginApi
 * requests and hand their request ids to the presenter, which calls back through the
 * AccountActionView methods. phoneLoginMode, cachedUsers and presenter.loginType are the shared
 * state that decides which branch every handler takes.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.LastUserCache;
import com.elveza.account.LoginHelper;
import com.elveza.account.bean.CacheLastUser;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.AccountUtil;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.adapter.LoginAccountAdapter;
import com.elveza.android.account.bean.LoginWayItem;
import com.elveza.android.account.manager.AssistanceLoginManager;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.account.view.LastUserPopupWindow;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.logevent.bean.QuoteServerInfo;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.ui.EditTextWithDelete;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnnounceConfig;
import com.elveza.config.AppConfig;
import com.elveza.passport.PassportDynConfigManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账号密码登录与激活码登录页面，并提供第三方登录入口
 */
public class PassportLoginActivity extends BaseActivity implements View.OnClickListener, AccountActionView {

    private ImageView headImage;
    private LinearLayout accountLoginLayout;
    private EditTextWithDelete accountEdit;
    private EditText passwordEdit;
    private ImageView passwordEyeButton;
    private VerifyCodeView verifyCodeView;
    private ImageView downAccountButton;
    private View accountListView;
    private LinearLayout activeCodeLoginLayout;
    private TextView locationText;
    private EditTextWithDelete phoneEdit;
    private ImageView downPhoneButton;
    private View phoneListView;
    private View accountLoginButton;
    private View activeCodeSendButton;
    private TextView changeWayText;
    private RecyclerView otherLoginList;
    private LoginAccountAdapter otherLoginAdapter;
    private LoginAccountAdapter.OnAccountClickListener otherLoginListener;
    /**
     * Registered at most once by addLayoutListener and removed in onDestroy; stays null on the
     * already-logged-in path, which skips view setup.
     */
    private KeyboardLayoutListener layoutListener;

    /**
     * Filled in initLoginViews and filtered by cache type, "phone" or the account-password key,
     * whenever a list, a prefill or a uid lookup is needed.
     */
    private Map<String, List<CacheLastUser>> cachedUsers;
    /**
     * Never null after applyIntentExtras, which maps a missing extra to an empty string; it marks
     * which login item is highlighted and picks the starting mode.
     */
    protected String lastLoginWay;
    /**
     * When false, switchLoginWay returns at once, the phone section gets no listeners and the
     * change-way text becomes a register entry.
     */
    protected boolean activeCodeLoginEnabled;
    /**
     * if true:激活码登录模式，反之，账号密码登录模式
     */
    protected boolean phoneLoginMode;

    /**
     * Shared instance: registerActivity is called again in onResume so that callbacks reach
     * whichever activity instance is current.
     */
    PassportLoginPresenter presenter;

    /**
     * spendTime first holds the start timestamp set on the account login click; onRefresh then
     * replaces it with the elapsed milliseconds.
     */
    protected EmAppLoginEventInfo loginEventInfo; // 添加APP登录监测字段

    /**
     * Last uid handed to UserAvatar.loadAvatar; loadAvatar reloads only when
     * StringSearch.isDifferentState reports the new uid differs from this one.
     */
    private String avatarUid = "defaultUid";

    /**
     * Order matters: applyIntentExtras sets activeCodeLoginEnabled before initPhoneViews reads it.
     * initLoginViews runs after the other init calls because it uses views they look up.
     * addLayoutListener comes after setContentView because the listener looks up its views when it
     * is constructed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = PassportLoginPresenter.getInstance();
        //绑定这个登录实例
        presenter.registerActivity(this, true);
        presenter.beginLogin(this);
        presenter.parseIntent(getIntent());

        // On this path no layout is set and every view field stays null; the presenter alone
        // drives the finish.
        if (AccountManager.isLoggedIn()) {
            // 已登录则直接走登录成功流程
            presenter.onLoginSuccess(false);
        } else {
            // Created only on this branch; the login click and onRefresh both write to it.
            loginEventInfo = new EmAppLoginEventInfo("");
            // Reset here because onResume dismisses the progress for the "weixin" type only while
            // this flag is false.
            LoginHelper.loginFlag = false;
            applyIntentExtras(getIntent());
            setContentView(R.layout.account_activity_sync_login);

            findViewById(R.id.iv_back).setOnClickListener(this);
            headImage = (ImageView) findViewById(R.id.iv_head);

            initAccountViews();
            initPhoneViews();
            initOtherLoginViews();
            initPrivacyHint();
            addLayoutListener();

            initLoginViews();

            // The stored AccountConfig.privacyLevel flag picks which privacy level is checked; the
            // callback below may update that flag.
            PrivacyChecker.checkPrivacy(this,
                    AccountConfig.privacyLevel.get() ? PrivacyLevel.PARTIAL_NORMAL_NONE : PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE,
                    false, new PrivacyChecker.PrivacyResultCallback() {
                @Override
                public void onResult(boolean isAgreed) {
                    // 如果隐私报告缓存中的隐私状态为已同意，而本地保存的隐私状态为未同意，则更新本地保存的隐私状态
                    boolean isAgreedCache = PrivacyManager.getInstance().isPrivacyAgreed();
                    // Only raises the stored flag to true, never lowers it, so a later start
                    // checks the other level.
                    if (isAgreedCache && !AccountConfig.privacyLevel.get()) {
                        AccountConfig.privacyLevel.update(true);
                    }
                    // 未同意隐私协议，直接关闭登录页
                    if (!isAgreed && !isAgreedCache) {
                        PassportLoginPresenter.releaseLogin(true, false, null, "PrivacyExecutor");
                        return;
                    }
                    Intent intent = getIntent();
                    // When the caller asks for registration, the register page opens with request
                    // code 202; onActivityResult turns its apiContext into a user-info request.
                    boolean APP_REGISTER_FLAG = intent.getBooleanExtra(
                            "register", false);
                    if (APP_REGISTER_FLAG) {
                        String registerUrl = PassportDynConfigManager.getInstance().getUrl("Register", (String) null);
                        Router.newBuilder("", "").addParam("url", registerUrl).navigate(PassportLoginActivity.this, 202);
                    }
                }
            });
        }
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        PassportLoginPresenter.setStatusBarColor(activity);
    }

    /**
     * Derives the starting mode. For example, with no LAST_LOGIN_WAY extra lastLoginWay becomes an
     * empty string, and with the active-code extra absent (default true) phoneLoginMode is true.
     * When presenter.isLiveBackTarget() is true, activation-code login is off whatever the extra
     * says, so phoneLoginMode is false.
     */
    public void applyIntentExtras(Intent intent) {
        //设置登录后查看自选
        boolean HAVE_RECOMMEND_FLAG = intent.getBooleanExtra("HAVE_RECOMMEND_FLAG", false);
        boolean HAVE_DISPLAY_LOCAL_HINT_FLAG = intent.getBooleanExtra("HAVE_DISPLAY_LOCAL_HINT_FLAG", false);
        presenter.refreshSelfStock(HAVE_RECOMMEND_FLAG, HAVE_DISPLAY_LOCAL_HINT_FLAG);
        //获取上次登录方式
        lastLoginWay = intent.getStringExtra("LAST_LOGIN_WAY");
        lastLoginWay = lastLoginWay == null ? "" : lastLoginWay;
        //是否启用激活码模式
        activeCodeLoginEnabled = presenter.isLiveBackTarget() ? false : intent.getBooleanExtra("OPEN_ACTIVE_CODE_LOGIN_ITEM", true);
        // Phone mode starts only if activation-code login is enabled and the last way does not end
        // with the account-password key, so a user who last used a password sees the password
        // form.
        phoneLoginMode = activeCodeLoginEnabled && !lastLoginWay.endsWith("eastmoney");
    }

    /**
     * 初始化账号密码登录区域
     */
    private void initAccountViews() {
        accountLoginLayout = (LinearLayout) findViewById(R.id.ll_account_login);
        accountEdit = (EditTextWithDelete) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordEyeButton = (ImageView) findViewById(R.id.iv_eye_password);
        passwordEyeButton.setOnClickListener(this);
        downAccountButton = (ImageView) findViewById(R.id.iv_down_account);
        accountListView = findViewById(R.id.v_account_list);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.verifyCodeView);
        // Links the verify-code view to the account field so it can decide per account whether a
        // code is needed.
        verifyCodeView.setAccountEditText(accountEdit);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);

        // Account field: no phone formatting, but it refreshes the button and reloads the avatar
        // on each change.
        accountEdit.addTextChangedListener(new PhoneTextWatcher(false, true, true));
        // One watcher serves both the password and the verify-code fields. Sharing is harmless
        // because with phoneFormat false onTextChanged returns before touching lastFormatted, and
        // syncAccount is false.
        PhoneTextWatcher passwordTextWatcher = new PhoneTextWatcher(false, true, false);
        passwordEdit.addTextChangedListener(passwordTextWatcher);
        verifyCodeView.getVerifyCodeEditText().addTextChangedListener(passwordTextWatcher);

        accountLoginButton = findViewById(R.id.tv_account_login);
        accountLoginButton.setOnClickListener(this);
    }

    /**
     * 初始化激活码登录区域
     */
    private void initPhoneViews() {
        activeCodeLoginLayout = (LinearLayout) findViewById(R.id.ll_active_code_login);
        locationText = (TextView) findViewById(R.id.tv_chose_location);
        phoneEdit = (EditTextWithDelete) findViewById(R.id.et_phone_no);
        downPhoneButton = (ImageView) findViewById(R.id.iv_down_phone);
        phoneListView = findViewById(R.id.v_phone_list);
        activeCodeSendButton = findViewById(R.id.tv_active_code_send);

        // Without activation-code login the phone section gets no click handlers or watcher, so it
        // stays inert even though its views are looked up.
        if (activeCodeLoginEnabled) {
            findViewById(R.id.rl_chose_location).setOnClickListener(this);
            activeCodeSendButton.setOnClickListener(this);
            // Phone field: formats digits, refreshes the send button and reloads the avatar.
            phoneEdit.addTextChangedListener(new PhoneTextWatcher(true, true, true));
        }
    }

    /**
     * 初始化登录方式切换，并填入缓存中最近登录的账号<br/>
     * 激活码登录情况下，查询缓存中最近登陆的国际区号
     */
    private void initLoginViews() {
        changeWayText = (TextView) findViewById(R.id.tv_change_way);
        changeWayText.setOnClickListener(this);
        // Read once here; later dropdowns and avatar lookups reuse this snapshot.
        cachedUsers = LastUserCache.getInstance().getCachedUsers();
        // The boolean extra is turned into 1 or 0 because LastUserCache.pickUser takes an int
        // selector.
        int CHANGE_ACCOUNT_FLAG = getIntent().getBooleanExtra("CHANGE_ACCOUNT_FLAG", false) ? 1 : 0;

        if (activeCodeLoginEnabled) {
            // Passing false sets only visibility and label; focus and avatar are handled below.
            switchLoginWay(false);
            // 默认激活码登录方式，激活码区域业务逻辑
            List<CacheLastUser> phoneUsers = LastUserCache.filterUsers(cachedUsers, "phone");
            // The dropdown arrow is hidden when there is no list or exactly one cached phone user;
            // with more, the arrow opens the list.
            if (phoneUsers == null || phoneUsers.size() == 1) {
                downPhoneButton.setVisibility(View.GONE);
            } else {
                downPhoneButton.setVisibility(View.VISIBLE);
                downPhoneButton.setOnClickListener(this);
            }
            CacheLastUser phoneUser = LastUserCache.pickUser(phoneUsers, CHANGE_ACCOUNT_FLAG);
            // 拿到缓存过的locationNo
            String locationNo;
            if (phoneUser != null) {
                locationNo = phoneUser.getLocationNo();
            } else {
                locationNo = null;
            }
            // A cached code is normalized and shown as "+code". Then the code is stripped from the
            // decrypted user name and the rest is re-spaced, with the cursor placed at the end.
            if (StringUtil.isNotBlank(locationNo)) {
                String countryCode = AccountUtil.normalizeCountryCode(locationNo);
                setCountryCode(countryCode);
                String userName = AccountUtil.formatPhoneWithSpaces(countryCode,
                        AccountUtil.stripCountryCode(
                                phoneUser.getDecryptUserName(), locationNo));
                phoneEdit.setText(userName);
                phoneEdit.setSelection(userName.length());
            } else {
                // Falls back to 86, the same default getCountryCode uses when the label is blank.
                setCountryCode("86");
                phoneEdit.setText("");
                // Focus goes to the phone field only when it is the visible form.
                if (phoneLoginMode) {
                    phoneEdit.requestFocus();
                }
            }
        } else {
            // Account-only setup: the change-way text now leads to registration, handled in
            // onClick.
            activeCodeLoginLayout.setVisibility(View.GONE);
            accountLoginLayout.setVisibility(View.VISIBLE);
            changeWayText.setText(R.string.register_login_way);
            downPhoneButton.setVisibility(View.GONE);
        }

        // 默认账号密码方式，账号区域业务逻辑
        List<CacheLastUser> emUsers = LastUserCache.filterUsers(cachedUsers, "eastmoney");
        if (emUsers == null || emUsers.size() == 1) {
            downAccountButton.setVisibility(View.GONE);
        } else {
            downAccountButton.setVisibility(View.VISIBLE);
            downAccountButton.setOnClickListener(this);
        }
        CacheLastUser emUser = LastUserCache.pickUser(emUsers, CHANGE_ACCOUNT_FLAG);
        // A missing cached user gives an empty field, which later sends focus to the account
        // field.
        String account = emUser != null ? emUser.getDecryptUserName() : "";
        accountEdit.setText(account);

        // In phone mode focus was already settled above, so the password-form focus rules are
        // skipped.
        if (phoneLoginMode) {
            return;
        }
        // With an account prefilled, the cursor goes straight to the password.
        if (StringUtil.isBlank(account)) {
            accountEdit.requestFocus();
        } else {
            passwordEdit.requestFocus();
        }
    }


    /**
     * Shows the form for the current phoneLoginMode. With receiveInput true (a user toggle), it
     * also refreshes the button, moves focus and reloads the avatar for the newly active field. In
     * phone mode the avatar key is "00" plus the code, passed with the space-free digits, e.g.
     * "+86" gives "0086".
     */
    private void switchLoginWay(boolean receiveInput) {
        // Nothing to switch when only one mode exists; the layout set by initLoginViews stays.
        if (!activeCodeLoginEnabled) {
            return;
        }
        if (phoneLoginMode) {
            activeCodeLoginLayout.setVisibility(View.VISIBLE);
            accountLoginLayout.setVisibility(View.GONE);
            changeWayText.setText(R.string.account_login_way);
        } else {
            activeCodeLoginLayout.setVisibility(View.GONE);
            accountLoginLayout.setVisibility(View.VISIBLE);
            changeWayText.setText(R.string.active_code_login_way);
        }
        if (receiveInput) {
            updateLoginButton();
            String userName;
            if (phoneLoginMode) {
                String phoneNo = phoneEdit.getText().toString();
                if (StringUtil.isBlank(phoneNo)) {
                    phoneEdit.requestFocus();
                } else {
                    phoneEdit.setSelection(phoneNo.length());
                }
                String locationNo = getCountryCode();
                phoneNo = AccountUtil.stripSpaces(phoneNo);
                userName = AccountUtil.prependCountryCode("00" + locationNo, phoneNo);
            } else {
                userName = accountEdit.getText().toString();
                if (StringUtil.isBlank(userName)) {
                    accountEdit.requestFocus();
                } else {
                    passwordEdit.requestFocus();
                }
            }
            loadAvatar(userName);
        }
    }

    /**
     * The label itself stores the country code; getCountryCode reads it back, so the two must
     * agree on the leading "+".
     */
    private void setCountryCode(String locationNo) {
        locationText.setText("+" + locationNo);
    }

    /**
     * Drops the first character, the "+" added by setCountryCode; e.g. "+852" gives "852". A blank
     * label gives "86".
     */
    private String getCountryCode() {
        String locationNo = locationText.getText().toString();
        if (StringUtil.isBlank(locationNo)) {
            locationNo = "86";
        } else {
            locationNo = locationNo.substring(1);
        }
        return locationNo;
    }

    /**
     * 初始化第三方登录相关
     */
    private void initOtherLoginViews() {
        // Builds the grid of other login ways in a fixed order: SDK item, assistance, QQ key,
        // WeChat key, Sina key. Each item is marked when its key equals lastLoginWay.
        otherLoginList = (RecyclerView) findViewById(R.id.rcv_other_login);
        //互动直播特殊拦截
        if (presenter.isLiveBackTarget()) {
            hideOtherLogin();
            return;
        }

        // The QQ item follows the same AppConfig check as WeChat; Sina starts enabled.
        boolean canUseWechat = AppConfig.isEastmoneyAPP();
        boolean canUseQQ = canUseWechat;
        boolean canUseSina = true;
        List<LoginWayItem> itemList = new ArrayList<>(4);
        //---BEGIN 接入华为
        if (com.vellebex.android.socialsdk.SocialSdk.isSdkAvailable()) {
            LoginWayItem loginWayItem = new LoginWayItem("", StringResUtil.getString(R.string.login_use_huawei),
                    R.drawable.account_huawei_logo, lastLoginWay.equals(""));
            itemList.add(loginWayItem);
        }
        //---END 接入华为

        //---BEGIN 接入辅助登录
        if (AssistanceLoginManager.currentAssistanceType() != 0) {
            // Offered only when AssistanceLoginManager reports a non-zero assistance type.
            itemList.add(new LoginWayItem("assistance",
                    StringResUtil.getString(R.string.login_use_assistance),
                    R.drawable.account_assistance, lastLoginWay.equals("assistance")));
        }
        //---END 辅助登录


        Serializable extra = getIntent().getSerializableExtra("DISPLAY_LOGIN_CONTROLLER_FLAG");
        // The caller's controller can only switch items off; it never adds one that the checks
        // above excluded.
        if (extra != null && extra instanceof LoginHelper.LoginDisplayController) {
            LoginHelper.LoginDisplayController controller = (LoginHelper.LoginDisplayController) extra;
            if (!controller.isDisplayWechatFlag()) {
                canUseWechat = false;
            }
            if (!controller.isDisplayQQFlag()) {
                canUseQQ = false;
            }
            if (!controller.isDisplaySinaFlag()) {
                canUseSina = false;
            }
        }
        if (canUseQQ) {
            LoginWayItem loginWayItem = new LoginWayItem("tencent", StringResUtil.getString(R.string.login_use_qq),
                    R.drawable.account_qq_logo, lastLoginWay.equals("tencent"));
            itemList.add(loginWayItem);
        }
        if (canUseWechat) {
            LoginWayItem loginWayItem = new LoginWayItem("weixin", StringResUtil.getString(R.string.login_use_weixi),
                    R.drawable.account_wx_logo, lastLoginWay.equals("weixin"));
            itemList.add(loginWayItem);
        }
        if (canUseSina) {
            LoginWayItem loginWayItem = new LoginWayItem("sina", StringResUtil.getString(R.string.login_use_sina),
                    R.drawable.account_sina_logo, lastLoginWay.equals("sina"));
            itemList.add(loginWayItem);
        }

        // With no items, no layout manager or adapter is set and the list stays empty.
        if (itemList.size() > 0) {
            // One column per item, capped at five; e.g. 3 items give 3 columns, 7 items give 5
            // columns over two rows.
            GridLayoutManager layout = new GridLayoutManager(this, itemList.size() <= 5 ? itemList.size() : 5);
            otherLoginList.setLayoutManager(layout);
            otherLoginListener = new LoginAccountAdapter.OnAccountClickListener() {
                @Override
                public void onAccountClick(View v, LoginWayItem item) {
                    if (item == null || StringUtil.isBlank(item.getKey())) {
                        return;
                    }
                    // A click is dropped while PassportLoginPresenter.isWithinCooldown(false) is
                    // true, the same check the account and send-code buttons make.
                    if (PassportLoginPresenter.isWithinCooldown(false)) {
                        return;
                    }
                    // The login flag is cleared before each third-party start, as it is for
                    // account and phone requests.
                    presenter.setLoginFlag(false);
                    // Each key maps to the numeric platform code passed to loginByThirdParty, e.g.
                    // "weixin" gives 2 and "sina" gives 1.
                    switch (item.getKey()) {
                        case "huawei":
                            presenter.loginByThirdParty(PassportLoginActivity.this, 6, loginEventInfo);
                            break;
                        case "weixin":
                            presenter.loginByThirdParty(PassportLoginActivity.this, 2, loginEventInfo);
                            break;
                        case "tencent":
                            presenter.loginByThirdParty(PassportLoginActivity.this, 4, loginEventInfo);
                            break;
                        case "sina":
                            presenter.loginByThirdParty(PassportLoginActivity.this, 1, loginEventInfo);
                            break;
                        case "assistance":
                            //辅助登录
                            AssistanceLoginManager assistanceLoginManager = new AssistanceLoginManager(
                                    false, null, false);
                            Tracking.trackEventWithType("", "click");
                            assistanceLoginManager.startAssistanceLogin();
                            break;
                    }
                }
            };
            otherLoginAdapter = new LoginAccountAdapter(this, itemList, otherLoginListener);
            otherLoginList.setAdapter(otherLoginAdapter);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hint and list taking up space, so the layout below does
     * not shift.
     */
    private void hideOtherLogin() {
        findViewById(R.id.rl_third_tip).setVisibility(View.INVISIBLE);
        otherLoginList.setVisibility(View.INVISIBLE);
    }

    /**
     * The null check prevents a second registration; the listener is removed again in onDestroy.
     */
    private void addLayoutListener() {
        if (layoutListener == null) {
            View view = getWindow().getDecorView();
            layoutListener = new KeyboardLayoutListener();
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Two character ranges of the hint, 10 to 14 and 15 to 19, are linked to the service agreement
     * and privacy policy URLs; the third range is passed as -1, -1 with no URL.
     */
    private void initPrivacyHint() {
        final TextView privacyHintText = (TextView) findViewById(R.id.tv_privacy_hint);

        presenter.setLinkText(
                privacyHintText,
                "",
                R.color.em_skin_color_23,
                10, 14,
                AnnounceConfig.getServiceAgreementUrl(),
                15, 19,
                AnnounceConfig.getPrivacyPolicyUrl(),
                -1 , -1,
                null);
    }

    /**
     * Single handler for every clickable view, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            Tracking.trackEventWithType(phoneLoginMode ? "verify.return" : "password.return", "click");
            // Back leaves through the presenter's releaseLogin instead of calling finish directly,
            // the same as the hardware back key.
            PassportLoginPresenter.releaseLogin(true, false, null, "onClick-iv_back");
        } else if (id == R.id.tv_forget_password) {
            Tracking.trackEventWithType("password.forget", "click");
            Tracking.trackEventWithType("", "click");

            String url = PassportDynConfigManager.getInstance().getUrl("", (String) null);
            Router.newBuilder("", "").addParam("url", url).navigate(PassportLoginActivity.this);
        } else if (id == R.id.rl_chose_location) {
            Intent choseLocationIntent = new Intent(this, ChoseLocationActivity.class);
            startActivityForResult(choseLocationIntent, 212);
        } else if (id == R.id.iv_eye_password) {
            // The eye toggles between HideReturnsTransformationMethod (text shown) and
            // PasswordTransformationMethod. The button's selected state mirrors "shown", and the
            // cursor is then moved back to the end.
            TransformationMethod method = passwordEdit.getTransformationMethod();
            if (method != null && method instanceof HideReturnsTransformationMethod) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEyeButton.setSelected(false);
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEyeButton.setSelected(true);
            }
            PassportLoginPresenter.trackEvent("password.visible", "LaterStatus", passwordEyeButton.isSelected());
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (id == R.id.tv_change_way) {
            // The same view either flips between the two modes or, when only one mode exists,
            // opens registration with request code 202.
            if (activeCodeLoginEnabled) {
                // 有激活码登录。则提供激活码登录和普通登录切换
                Tracking.trackEventWithType(phoneLoginMode ? "verify.passwordlogin" : "password.verifylogin", "click");
                Tracking.trackEventWithType(phoneLoginMode ? "dl.openlogin" : "dl.openquicklogin", "click");

                // The mode is flipped before switchLoginWay, which reads the new value.
                phoneLoginMode = !phoneLoginMode;
                switchLoginWay(true);
            } else {
                Tracking.trackEventWithType("dl.mianfei", "click");
                // 没有激活码登录。则提供快速注册的入口
                String registerUrl = PassportDynConfigManager.getInstance().getUrl("Register", (String) null);
                Router.newBuilder("", "").addParam("url", registerUrl).navigate(this, 202);
            }
        } else if (id == R.id.tv_account_login) {
            // 账号密码登录
            if (PassportLoginPresenter.isWithinCooldown(false)) return;
            Tracking.trackEventWithType("dl.login", "click");
            presenter.loginType = "eastmoney";
            loginEventInfo.setLoginType(1);
            // Start timestamp only; onRefresh turns it into a duration.
            loginEventInfo.setSpendTime(System.currentTimeMillis());
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String vCode = null;
            String vCodeContext = null;
            if (verifyCodeView.isNeedVCode(account)) {
                vCode = verifyCodeView.getVerifyCode();
                vCodeContext = verifyCodeView.getVerifyCodeContext();
            }

            LogEventDispatcher.sendSimpleEvent(BaseActionEvent.EVENT_LOGIN);
            LogEventDispatcher.sendKeyValue(BaseActionEvent.EVENT_LOGIN, BaseActionEvent.STEP_LOGIN);

            loginEventInfo.setLoginAccount(account);
            String message = StringResUtil.getString(R.string.get_user_info_hint);
            presenter.setLoginFlag(false);
            AccountLoginApi loginApi = AccountLoginApi.getInstance();
            // The password goes through AccountUtil.decodeText before the request; the returned
            // request id lets the presenter match the response.
            EMRequest request = loginApi.loginByEMAccount(account, AccountUtil.decodeText(password), vCode, vCodeContext);
            presenter.startRequest(this, message, request.requestId);
        } else if (id == R.id.tv_active_code_send) {
            // 发激活码
            if (PassportLoginPresenter.isWithinCooldown(false)) {
                return;
            }
            // loginType becomes "phone" so that onResume dismisses the progress for this request
            // as well.
            presenter.loginType = "phone";
            String locationNo = getCountryCode();
            String phoneNo = phoneEdit.getText().toString();
            phoneNo = AccountUtil.stripSpaces(phoneNo);
            String message = StringResUtil.getString(R.string.get_phone_active_code_for_login_hint);
            presenter.setLoginFlag(false);
            AccountLoginApi loginApi = AccountLoginApi.getInstance();
            // The country code is sent with a "00" prefix and the digits without spaces; e.g.
            // "+86" with "123 4567" sends "0086" and "1234567".
            EMRequest request = loginApi.sendActiveCodeForLogin("00" + locationNo, phoneNo, null, null);
            presenter.startRequest(this, message, request.requestId);
        } else if (id == R.id.iv_down_account) {
            // 点击选择账号按钮
            ViewClickUtil.disableClickTemporarily(v, 1000);
            toggleAccountList(downAccountButton, accountListView);
        } else if (id == R.id.iv_down_phone) {
            // 点击选择手机按钮
            ViewClickUtil.disableClickTemporarily(v, 1000);
            toggleAccountList(downPhoneButton, phoneListView);
        }
    }

    /**
     * Shows the cached users for the current mode in a popup anchored to the active field. The
     * placeholder view under the field is sized to the list while it is open. Does nothing when
     * the list is null or empty, leaving the arrow unchanged.
     */
    private void toggleAccountList(final ImageView toggleView, final View showView) {
        hideKeyboard();
        String cacheType = phoneLoginMode ? "phone" : "eastmoney";
        final List<CacheLastUser> users = LastUserCache.filterUsers(cachedUsers, cacheType);
        if (users == null || users.size() == 0) {
            return;
        }
        // 切换方向键
        toggleView.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.account_login_arrow_up));
        // 显示账号list
        showView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = showView.getLayoutParams();
        // Height grows by 50 dp per user, converted to pixels; e.g. three users reserve 150 dp.
        params.height = users.size() * ScreenUtils.dpToPx(50.0F);
        showView.setLayoutParams(params);
        // 设置弹出窗口
        final LastUserPopupWindow popup = new LastUserPopupWindow(this, users);
        popup.setOnUserSelectListener(new LastUserPopupWindow.OnUserSelectListener() {
            @Override
            public void onUserSelect(String userName, String locationNo) {
                if (StringUtil.isNotBlank(userName)) {
                    if (phoneLoginMode) {
                        if (StringUtil.isNotBlank(locationNo)) {
                            String countryCode = AccountUtil.normalizeCountryCode(locationNo);
                            setCountryCode(countryCode);
                            String phoneNo = AccountUtil.formatPhoneWithSpaces(countryCode,
                                    AccountUtil.stripCountryCode(userName, locationNo));
                            phoneEdit.setText(phoneNo);
                            phoneEdit.setSelection(phoneNo.length());
                        }
                    } else {
                        accountEdit.setText(userName);
                        passwordEdit.setText("");
                        passwordEdit.requestFocus();
                    }
                }
                popup.dismiss();
            }
        });
        // Dismissal restores the down arrow and hides the placeholder, whether it came from a
        // selection or from touching outside.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleView.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.account_login_arrow_down));
                showView.setVisibility(View.GONE);
            }
        });
        // 显示popupwindow
        popup.show(phoneLoginMode ? phoneEdit : accountEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次重绘都要重新设置绑定实例
        presenter.registerActivity(this, true);
        presenter.beginLogin(this);
        //当上次登录状态是帐号登录，则应该关闭loading
        if (presenter.loginType.equals("eastmoney") || presenter.loginType.equals("phone")) {
            presenter.dismissProgress();
        }
        //当上次登录方式是微信，而微信登录未发起，则关闭loading
        if (presenter.loginType.equals("weixin") && !LoginHelper.loginFlag) {
            presenter.dismissProgress();
        }
        // A login that finished while the activity was away completes here: the presenter finishes
        // at once if the stock list is loaded, and otherwise starts the stock sync and load first.
        if (AccountManager.isLoggedIn()) {
            if (presenter.isStockLoaded()) {
                presenter.onLoginSuccess(true);
            } else {
                presenter.syncSelfStock(false);
                presenter.loadSelfStock();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ("".equals(presenter.loginType)) {
            com.vellebex.android.socialsdk.SocialSdk.onHuaweiAuthResult(requestCode, resultCode, data);
        }

        if ("tencent".equals(presenter.loginType)) {
            com.vellebex.android.socialsdk.SocialSdk.onSsoResult(requestCode, resultCode, data);
        }
        if ("sina".equals(presenter.loginType)) {
            com.vellebex.android.socialsdk.SocialSdk.onActivityResult(this, requestCode, resultCode, data);
        }
        // 212 is the country picker. The new code is applied, the existing digits are re-spaced
        // under it, and then the button and avatar are refreshed.
        if (requestCode == 212 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String locationNo = data.getStringExtra("LOCATION_NO");
            setCountryCode(locationNo);
            String phoneNo = phoneEdit.getText().toString();
            phoneNo = AccountUtil.stripSpaces(phoneNo);
            String formattedPhoneNo = AccountUtil.formatPhoneWithSpaces(getCountryCode(), phoneNo);
            phoneEdit.setText(formattedPhoneNo);
            phoneEdit.setSelection(formattedPhoneNo.length());
            updateLoginButton();

            loadAvatar(AccountUtil.prependCountryCode("00" + locationNo, phoneNo));
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String apiContext = data.getStringExtra("apiContext");
            if (StringUtil.isNotBlank(apiContext)) {
                // 进行登录
                String message = StringResUtil.getString(R.string.get_user_info_hint);
                presenter.startRequest(this, message,
                        AccountLoginApi.getInstance().getUserInfoByApiContext(apiContext).requestId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        PassportLoginPresenter.setLoginStateFlag(false);
        super.onDestroy();
        com.vellebex.android.socialsdk.SocialSdk.releaseSso();
        if (layoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PassportLoginPresenter.releaseLogin(true, false, null, "onKeyDown");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setButtonsEnabled(boolean sendActiveCode, boolean imageVerify) {
        activeCodeSendButton.setEnabled(true);
        PassportLoginPresenter.trackEvent("verify.getcode", "ImageVerifyStatus", imageVerify);
    }

    @Override
    public boolean isLoggedIn() {
        //账号密码登录
        if (presenter.loginType.equals("eastmoney")) {
            PassportLoginPresenter.trackEvent("password.login", "LoginStatus", true);
        }
        //关闭
        PassportLoginPresenter.releaseLogin(true, false, null, "backToCustomizePage");
        return true;
    }

    @Override
    public boolean checkInput(String accountNo, int loginType) {
        String account = accountEdit.getText().toString();
        if (verifyCodeView != null && verifyCodeView.isNeedVCode(account) && loginType != 1) {
            verifyCodeView.sendGetVCodeRequest(account);
        }
        if (presenter.loginType.equals("eastmoney")) {
            PassportLoginPresenter.trackEvent("password.login", "LoginStatus", false);
        }
        return false;
    }

    @Override
    public void onRefresh() {
        //刷新验证码
        if (verifyCodeView != null) {
            verifyCodeView.setLoginVerifyPo(null, null, null);
        }
        LogEventDispatcher.sendSuccessEvent(BaseActionEvent.EVENT_LOGIN, BaseActionEvent.STEP_VERIFY_CODE, true);
        LogEventDispatcher.sendSuccessEvent(BaseActionEvent.EVENT_LOGIN, BaseActionEvent.STEP_LOGIN, true);
        // 报APP登录监测
        try {
            loginEventInfo.setSpendTime(System.currentTimeMillis() - loginEventInfo.getSpendTime());
            ArrayList<QuoteServerInfo> quoteServerInfos = new ArrayList<QuoteServerInfo>();
            QuoteServerInfo neipan = new QuoteServerInfo();
            neipan.setConnectionType("neipan");
            SocketToken token = EmSocketManager.getInstance().getSocketToken(Nature.ServerType.LINUX);
            // A host is recorded only for an open token with server info; otherwise the entry is
            // sent with its connection type alone.
            if (token != null && (token.isOpen() && token.getServerInfo() != null)) {
                neipan.setHost(token.getServerInfo().host);
            }
            quoteServerInfos.add(neipan);

            QuoteServerInfo waipan = new QuoteServerInfo();
            waipan.setConnectionType("waipan");
            token = EmSocketManager.getInstance().getSocketToken(Nature.ServerType.WINDOWS);
            if (token != null && (token.isOpen() && token.getServerInfo() != null)) {
                waipan.setHost(token.getServerInfo().host);
            }
            quoteServerInfos.add(waipan);

            loginEventInfo.setQuoteConnInfos(quoteServerInfos);
            loginEventInfo.setUid(AccountManager.accountInfo.getUID());
            LogEventDispatcher.sendAppLogin(loginEventInfo);
        } catch (Exception e) {
            // 登录信息上报失败，不影响登录
        }
    }

    @Override
    public boolean showLoginError(String error, String errorNo, String[] errorParams) {
        boolean showErrorDialog = true;
        if (AccountLoginHelper.isCode34(errorNo) && verifyCodeView != null) { // 需要图形验证码
            LogEventDispatcher.sendSuccessEvent(BaseActionEvent.EVENT_LOGIN,
                    BaseActionEvent.STEP_LOGIN, true);
            LogEventDispatcher.sendKeyValue(BaseActionEvent.EVENT_LOGIN,
                    BaseActionEvent.STEP_VERIFY_CODE);

            // The first error parameter, when present and non-blank, is used as the verification
            // key; otherwise the typed account is used.
            String errorParam = null;
            if (errorParams != null && errorParams.length >= 1) {
                errorParam = errorParams[0];
            }
            String account = accountEdit.getText().toString();
            verifyCodeView.setLoginVerifyPo(
                    "LoginMobileV4",
                    StringUtil.isBlank(errorParam) ? account : errorParam,
                    account);
        } else if (AccountLoginHelper.isCode95Or96(errorNo)) {
            //刷新验证码
            if (verifyCodeView != null) {
                verifyCodeView.setLoginVerifyPo(null, null, null);
            }
        } else if (AccountLoginHelper.isCode39(errorNo)) { // 需要跳转到短信验证页面进行验证
            //刷新验证码
            if (verifyCodeView != null) {
                verifyCodeView.setLoginVerifyPo(null, null, null);
            }
            // The second error parameter, when present, is passed as the token to the verify page;
            // the login is released before that page opens.
            String token = null;
            if (errorParams != null && errorParams.length >= 2) {
                token = errorParams[1];
            }
            String account = accountEdit.getText().toString();
            PassportLoginPresenter.releaseLogin(
                    false, false, null, "dealOnGetPassportDataFail");
            PassportLoginPresenter.gotoVerifyActivity(token, account);
        } else {
            showErrorDialog = false;
        }
        return showErrorDialog;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        try {
            // Hides the keyboard using the decor view's window token; any exception is swallowed
            // so that a failure here never blocks the dropdown.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Applies the skin drawable and enabled state together so a button's look and clickability
     * stay matched; a null view is ignored.
     */
    private static void setButtonBackground(View view, int drawableId, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setBackgroundDrawable(SkinColors.getSkinDrawable(drawableId));
        view.setEnabled(enabled);
    }

    /**
     * One class serves every field, with behaviour chosen by flags. phoneFormat enables live digit
     * spacing, refreshButton re-evaluates the submit button, and syncAccount reloads the avatar
     * for the typed name.
     */
    class PhoneTextWatcher implements TextWatcher {
        private boolean phoneFormat;
        private boolean refreshButton;
        private boolean syncAccount;
        /**
         * Holds the text this watcher last wrote with setText, so the nested onTextChanged call it
         * triggers can be skipped when StringSearch.isDifferentState reports no difference.
         */
        private String lastFormatted;

        public PhoneTextWatcher(boolean phoneFormat, boolean refreshButton, boolean syncAccount) {
            this.phoneFormat = phoneFormat;
            this.refreshButton = refreshButton;
            this.syncAccount = syncAccount;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null) {
                return;
            }
            if (!phoneFormat || !phoneLoginMode) {
                return;
            }
            String formatted = s.toString();
            if (!StringSearch.isDifferentState(lastFormatted, formatted)) {
                return;
            }
            String locationNo = getCountryCode();
            if (!AccountUtil.isDomesticCode(locationNo)) {
                return;
            }
            formatted = AccountUtil.formatPhoneWithSpaces(locationNo, formatted);
            if (!formatted.equals(s.toString())) {
                // 如果有空格变化。
                int selection = start + 1;
                // Exceptions such as charAt beyond the text, or a selection out of range, are
                // swallowed, leaving the text as the user typed it.
                try {
                    if (formatted.charAt(start) == ' ') {
                        if (before == 0) {
                            selection++;
                        } else {
                            selection--;
                        }
                    } else if (before == 1) {
                        selection--;
                    }
                    lastFormatted = formatted;
                    phoneEdit.setText(formatted);
                    phoneEdit.setSelection(selection);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void afterTextChanged(Editable userName) {
            // Password and account watchers do nothing while the phone form is active; the phone
            // watcher runs in both modes.
            if (!phoneFormat && phoneLoginMode) {
                return;
            }
            if (refreshButton) {
                updateLoginButton();
            }
            if (syncAccount) {
                String userNameStr = userName.toString();
                // In phone mode the avatar key is built the same way as in switchLoginWay: "00"
                // plus the code, with the space-free digits.
                if (phoneLoginMode) {
                    String locationNo = getCountryCode();
                    userNameStr = AccountUtil.stripSpaces(userNameStr);
                    userNameStr = AccountUtil.prependCountryCode("00" + locationNo, userNameStr);
                }
                loadAvatar(userNameStr);
                // Clearing the account field in password mode also clears the password.
                if (StringUtil.isEmpty(userNameStr) && !phoneLoginMode) {
                    passwordEdit.setText("");
                }
            }
        }
    }

    /**
     * 检查当前登录方式的输入是否完整
     */
    private boolean isInputComplete(boolean accountLogin) {
        // Password form: account and password must be non-empty, plus a non-empty verify code when
        // the account needs one. Phone form: the space-free number must pass
        // AccountUtil.isValidPhone for the current code.
        boolean inputComplete;
        if (accountLogin) {
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            inputComplete = account.length() > 0 && password.length() > 0
                    && (!verifyCodeView.isNeedVCode(account) || (verifyCodeView.isNeedVCode(account) && verifyCodeView.getVerifyCode().length() > 0));
        } else {
            String locationNo = getCountryCode();
            String phoneNo = phoneEdit.getText().toString();
            phoneNo = AccountUtil.stripSpaces(phoneNo);
            inputComplete = AccountUtil.isValidPhone(locationNo, phoneNo);
        }
        return inputComplete;
    }

    /**
     * 根据当前情况动态切换登录和获取激活码按钮状态
     */
    private void updateLoginButton() {
        // Only the active form's button is updated; the other keeps whatever state it last had.
        if (phoneLoginMode) {
            if (isInputComplete(false)) {
                setButtonBackground(activeCodeSendButton, R.drawable.login_btn_bg, true);
            } else {
                setButtonBackground(activeCodeSendButton, R.drawable.login_btn_not_enable_bg, false);
            }
        } else {
            if (isInputComplete(true)) {
                setButtonBackground(accountLoginButton, R.drawable.login_btn_bg, true);
            } else {
                setButtonBackground(accountLoginButton, R.drawable.login_btn_not_enable_bg, false);
            }
        }
    }

    private void loadAvatar(String account) {
        String cacheType = phoneLoginMode ? "phone" : "eastmoney";
        // The uid is looked up by the typed name in the cache for the current mode, so the same
        // name can give different uids in the two modes.
        String uid = LastUserCache.findUidByUserName(cachedUsers, cacheType, account);
        if (StringSearch.isDifferentState(uid, avatarUid)) {
            avatarUid = uid;
            UserAvatar.loadAvatar(
                    headImage, 10, R.drawable.account_login_head, uid, 0, 0, false);
        }
    }

    /**
     * Its views are looked up when the object is constructed, so it must be created after
     * setContentView.
     */
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
        View scrollView = findViewById(R.id.scroll_view);
        View topView = findViewById(R.id.ll_top);
        View bottomView = findViewById(R.id.ll_bottom);

        @Override
        public void onGlobalLayout() {
            // Spare height in the scroll view is added to the bottom view's top padding, pushing
            // it to the bottom edge; left and right padding are set to 0. E.g. 1000 − 600 − 300 =
            // 100 adds 100 px; the next pass sees about 0 and stops because of the ≤ 1 check.
            int diff = scrollView.getHeight() - topView.getHeight() - bottomView.getHeight();
            if (diff <= 1) {
                return;
            }
            int paddingTop = bottomView.getPaddingTop();
            int paddingBottom = bottomView.getPaddingBottom();
            bottomView.setPadding(0, paddingTop + diff < 0 ? 0 : paddingTop + diff, 0, paddingBottom);
        }
    }

    @Override
    public boolean handleResponse(AccountEvent accountEvent) {
        return false;
    }
}
