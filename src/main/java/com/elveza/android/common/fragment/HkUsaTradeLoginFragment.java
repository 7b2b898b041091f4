/*
 * Runs a trade login form with an account field, a password field, an optional verification code
 * and a choice of online-timeout period. onCreate reads the launch arguments, initView builds the
 * widgets and prefills the account, and onResume fills in the first saved account and decides
 * which field gets focus. A tap on the login button checks the inputs in a fixed order, stores
 * password and accountType, and hands over to readNavigatorId. When login succeeds, the chosen
 * timeout index is saved for the account, and the code then either shows the registered
 * navigator's prompt or starts phone verification under request code 2. The tag on
 * onlineTimeoutText carries the chosen timeout index between these steps, and the tag on
 * accountEdit carries the prefilled account.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.hk.trade.activity.HKLoginPhoneAuthActivity;
import com.elveza.android.hk.trade.widget.MoreAccountPopup;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.ui.entry.CallbackRegistry;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract: subclasses supply the title text and the market type. The fields account, password,
 * accountType, verCodeLayout, verCodeInput, navigatorId and loginPresenter come from the
 * superclass, and this class reads or writes them.
 */
public abstract class HkUsaTradeLoginFragment extends HkTradeLoginBaseFragment implements TextWatcher, View.OnFocusChangeListener, EditText.OnEditorActionListener {
    private View topLayout;//顶部视图容器
    private TradeAdView bottomAdView;
    private LinearLayout bottomLayout;//底部视图容器
    private LinearLayout adLayout;// 广告视图容器
    private LinearLayout keyboardContainer;// 键盘容器

    private EditTextWithDel accountEdit;// 帐号输入框
    private EditTextWithDel passwordEdit;// 登录密码输入框

    /**
     * Its tag holds the index into R.array.trade_online_times that the user chose or that was
     * looked up for the account. A null tag means no index has been set yet, and each reader then
     * falls back to a stored or default value.
     */
    private TextView onlineTimeoutText;
    private ImageView triangleImage;
    private View triangleLayout;
    private Button loginButton;// 登录按钮

    private ScrollView contentScrollView;//内容控件

    private LayoutInflater layoutInflater;

    /************************
     * dialog and popup
     */
    private AlertDialog alertDialog;// 提示窗
    /**
     * Created lazily on the first triangle tap and kept for reuse until onDestroy clears it.
     */
    private MoreAccountPopup accountPopup;// 更多帐号窗口

    /**
     * Set only when saved accounts exist and no login id was passed in. When it is non-empty,
     * onResume moves focus to the password field.
     */
    private List<String> funcIdList;// 帐号列表
    /***********************
     * things need
     */
    private String loginFuncId;//登录帐号
    private String tempAccount;//临时帐号

    private boolean loginTimeout = false;//是否登录超时
    private boolean isForced = false;// 是否被强制登录
    private boolean fromTradeAccount = false;//是否来自交易帐号

    /**
     * Makes sure the first focus on an auto-filled account field clears it only once, so later
     * focus changes keep what the user typed.
     */
    private boolean clearBackLoadAccount = false;//是否清空背景帐号
    /**
     * Tracks whether the account popup is open, so the triangle tap toggles between showing and
     * dismissing it.
     */
    private boolean popupShowing = false;//popup是否显示
    private boolean notFillAccount = false;//是否不自动填充帐号名
    /**
     * Holds the title text returned by the subclass's getVerCodeKey.
     */
    private String account2 = "";
    /**
     * 初始化fragment数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys leave the booleans false and loginFuncId null, which prefillAccount and
            // applyFuncIdDefault treat as "no preset account".
            loginTimeout = arguments.getBoolean("istimeout");
            loginFuncId = arguments.getString("login_funcid");
            // tempAccount starts out equal to the requested login id. Later prefill, popup and
            // focus steps overwrite it.
            tempAccount = loginFuncId;
            isForced = arguments.getBoolean("isForced");
            fromTradeAccount = arguments.getBoolean("isFromTradeAccount");
            notFillAccount = arguments.getBoolean("NOT_FILL_ACCOUNT");
            TradeLog.logDebug(className, "isLoginTimeout=" + loginTimeout + ">>>tempAccount=" + tempAccount);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_login;
    }

    /**
     * 初始化fragment数据和控件
     */
    @Override
    protected void initView() {
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initViews();

        // Must run after initViews, because it writes to accountEdit, passwordEdit and
        // triangleLayout.
        prefillAccount();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        topLayout = rootView.findViewById(R.id.topll);

        // 展示标题信息
        account2 = getVerCodeKey();
        EMTitleBar emTitleBar = rootView.findViewById(R.id.titleBar);
        emTitleBar.setTitleText(account2);
        emTitleBar.setVisibility(View.VISIBLE);
        emTitleBar.hiddenRightCtv();
        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        bottomLayout = rootView.findViewById(R.id.bottom_layout);

        accountEdit = rootView.findViewById(R.id.account_tv);
        accountEdit.setLeftKeyHandler(keyHandler);
        // Keyboard type 10 is used for the account field and 13 for the password field.
        // setupKeyboard maps its type 1 and type 2 to these same codes.
        accountEdit.setmKeyboardType(10);
        accountEdit.setOnClickListener(clickListener);
        // keyboardContainer must already be set through setKeyboardContainer before initView runs,
        // or the custom keyboards get a null container.
        accountEdit.setupKeyboardViewContainer(keyboardContainer);
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.addTextChangedListener(this);

        passwordEdit = rootView.findViewById(R.id.password_tv);
        passwordEdit.setLeftKeyHandler(keyHandler);
        passwordEdit.setmKeyboardType(13);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setupKeyboardViewContainer(keyboardContainer);


        TextView tvForgetPw = (TextView) rootView.findViewById(R.id.forget_password);
        TextView tvForgetTxPw = (TextView) rootView.findViewById(R.id.forget_txpassword);
        TextView tvForgetFn = (TextView) rootView.findViewById(R.id.forget_func);
        TextView tvOther = (TextView) rootView.findViewById(R.id.other_question);

        // The link is hidden only when both conditions are false. Otherwise it stays visible.
        if (!isForgetTxPasswordEnabled() && !HkTradeConfig.getInstance().verCodeShown) {
            tvForgetTxPw.setVisibility(View.GONE);
        } else {
            tvForgetTxPw.setVisibility(View.VISIBLE);
        }

        // The "other question" link appears only while the config's ready flag is set.
        if (HkTradeConfig.getInstance().ready) {
            tvOther.setVisibility(View.VISIBLE);
        } else {
            tvOther.setVisibility(View.GONE);
        }


        tvForgetPw.setText(appContext.getResources().getString(R.string.hk_forget_password));
        tvForgetFn.setText(appContext.getResources().getString(R.string.hk_forget_fund_account));

        tvForgetPw.setOnClickListener(clickListener);
        tvForgetTxPw.setOnClickListener(clickListener);
        tvForgetFn.setOnClickListener(clickListener);
        tvOther.setOnClickListener(clickListener);

        CustomerHelpView cohe = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        cohe.setMarketType(getMarketType());

        onlineTimeoutText = rootView.findViewById(R.id.online_timeout_tv);
        onlineTimeoutText.setOnClickListener(clickListener);

        triangleImage = rootView.findViewById(R.id.imageview_triangle);
        triangleLayout = rootView.findViewById(R.id.imageview_triangle_layout);
        triangleLayout.setOnClickListener(clickListener);

        loginButton = rootView.findViewById(R.id.trade_login_btn);
        loginButton.setOnClickListener(clickListener);

        // This call to the superclass's overload comes before the verification-code setup below,
        // which reads verCodeInput.
        initViews(rootView);
        // Type 2 gives the verification-code field keyboard type 13.
        setupKeyboard(verCodeInput, 2);
        verCodeInput.setOnFocusChangeListener(this);

        contentScrollView = rootView.findViewById(R.id.content_scrollview);
        // Touching the scrolling content closes the custom keyboards and the system soft input.
        // Returning false lets the scroll view still handle the touch.
        contentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v != keyboardContainer && (v != accountEdit || v != passwordEdit)) {
                    dismissKeyboards();
                    hideSoftInput();
                }
                return false;
            }
        });

        adLayout = rootView.findViewById(R.id.ad_layout);

        initBottomAd();
        initAdView();
    }

    @Override
    protected void onVerCodeShown() {
        super.onVerCodeShown();

        setupKeyboard(passwordEdit, 1);
    }

    /**
     * Receives key events from the custom keyboards on the main thread, with msg.what as the key
     * code. -24 moves focus forward from account to password, and then to the code field if it is
     * visible. -8 closes every keyboard. Other codes are only logged.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int keyVal = msg.what;
            EditText edt = KeyboardManager.getInstance().getCurrentEditText();
            TradeLog.logDebug(className, keyVal + ">>>>>>>handlerKeyboard>>>>>>>>");
            switch (keyVal) {
                case -24://下一步
                    if (edt == accountEdit) {
                        accountEdit.dismissKeyboardView();
                        passwordEdit.requestFocus();
                    } else if (edt == passwordEdit) {
                        passwordEdit.dismissKeyboardView();
                        // From the password field, focus moves on only when the verification-code
                        // row is shown. Otherwise the keyboard simply closes.
                        if(verCodeLayout.getVisibility() == View.VISIBLE) {
                            verCodeInput.requestFocus();
                        }
                    }
                    break;
                case -8://隐藏
                    accountEdit.dismissKeyboardView();
                    passwordEdit.dismissKeyboardView();
                    verCodeInput.dismissKeyboardView();
                    // After the keyboards are hidden, the login button is reset to its normal
                    // state.
                    ViewUtil.resetButton(loginButton);
                    break;
            }
        }

    };

    /**
     * A single listener that dispatches on view id, for the login button, the timeout picker, the
     * help links and the account-list triangle.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.trade_login_btn) {
                Tracking.newEvent("jy.gm.login.dl", view).track();
                // A blocking notice with id 103 stops the login and is shown first. The login tap
                // has to be repeated after it is closed.
                if (!NoticeUtils.getInstance().isAllClosable(103)) {
                    NoticeUtils.getInstance().startWithFragment(HkUsaTradeLoginFragment.this, 103, true, NoticeUtils.MarketType.HK);
                    return;
                }

                // 先判断信息是否填写正确
                if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                    showErrorRes(R.string.login_account_noempty_message);
                    return;
                }
                // 帐号含有*时提示帐号无效
                if (account != null && account.contains("*")) {
                    onLoginError(String.format(StringResUtil.getString3(R.string.login_account_validate_message), account));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    showErrorRes(R.string.login_password_noempty_message);
                    return;
                }

                if (verCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verCodeInput.getText().toString().trim())) {
                    showErrorRes(R.string.login_varcode_noempty_message);
                    return;
                }

                // An already logged-in account is rejected, unless this screen was opened to log
                // in again after a timeout.
                if (HkTradeAccountManager.getInstance().isLogin(account) && loginTimeout == false) {
                    showErrorRes(R.string.login_online_already);
                    return;
                }

                password = passwordEdit.getText().toString().trim();
                // A timeout index chosen in the picker wins. Without one, the position stored for
                // this account is used.
                accountType = onlineTimeoutText.getTag() == null ? HkTradeLocalManager.getTradeOnlineTimePosition(appContext, account) : ((Integer) onlineTimeoutText.getTag()).intValue();

                // All checks have passed, so control goes to readNavigatorId to continue the
                // login.
                readNavigatorId();
            } else if (view.getId() == R.id.online_timeout_tv) {
                final String[] options = activity.getResources().getStringArray(R.array.trade_online_times);
                // The tag is preferred because it holds the prefilled or saved account, while the
                // text may have been edited.
                account = accountEdit.getTag() != null ? accountEdit.getTag().toString() : accountEdit.getText().toString().trim();
                int selectedPosition = onlineTimeoutText.getTag() == null ? HkTradeLocalManager.getTradeOnlineTimePosition(appContext, account) : ((Integer) onlineTimeoutText.getTag()).intValue();
                BottomPopDialog bottomPopDialog = new BottomPopDialog(activity, options, selectedPosition);
                bottomPopDialog.setOnOptionSelectedListener(new BottomPopDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String option) {
                        // Picking the cancel entry leaves both the text and the tag unchanged.
                        if (option.equals(StringResUtil.getString3(R.string.app_cancel))) return;
                        onlineTimeoutText.setText(option);
                        // The tag becomes the index of the matching option. For example, picking
                        // the second entry stores 1, and an option that is not found stores -1.
                        int selectedPosition = -1;
                        for (int i = 0; i < options.length; i++) {
                            if (options[i].equals(option)) {
                                selectedPosition = i;
                                break;
                            }
                        }
                        onlineTimeoutText.setTag(selectedPosition);
                    }
                });
                bottomPopDialog.show();
            } else if (view.getId() == R.id.forget_password) {// 忘记密码
                Tracking.newEvent("jy.gm.login.wjmm", view).track();
                openWebUrl(HkUsaGlobalConfigManager.pushTradeUrls().forgetPwdUrl);
            } else if (view.getId() == R.id.forget_func) {// 忘记账户
                Tracking.newEvent("jy.gm.login.zhzh", view).track();
                openWebUrl(HkUsaGlobalConfigManager.pushTradeUrls().forgetAccountUrl);
            } else if (view.getId() == R.id.other_question) {// 其他问题
                openWebUrl(TradeGlobalConfigManager.getInstance().tradeTdxRukouUrl);
            } else if (view.getId() == R.id.forget_txpassword) {// 忘记交易密码
                Tracking.newEvent("jy.gm.login.web", view).track();
                // This link opens the base trade URL directly, with no page-specific path.
                String forgetTxPwdUrl = HkUsaGlobalConfigManager.hkTradeBaseUrl;
                openWebUrl(forgetTxPwdUrl);
            } else if(view.getId() == R.id.imageview_triangle_layout) {
                // This is set after the show or dismiss call, so it overrides whatever the popup's
                // own dismiss listener has already set.
                if (popupShowing) {
                    dismissAccountPopup();
                    popupShowing = false;
                } else {
                    showAccountPopup(accountEdit);
                    popupShowing = true;
                }
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Adds the middle ad slot from the home config into adLayout, sized to wrap its content.
     */
    private void initAdView() {
        TradeAdView adView = new TradeAdView(activity);
        adView.removeAllViews();
        adView.setData(HomeConfigManager.getInstance().getLoginMidWordSlot());
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adLayout.addView(adView);
    }

    private void initBottomAd() {
        bottomAdView = new TradeAdView(activity);
        // The bottom ad's pager is fixed at 55 dp high with no top margin, and it shows slot (1,
        // 9).
        bottomAdView.setmHeightForViewPager(ScreenUtils.dpToPx(55));
        bottomAdView.setmTopMarginForViewPager(0);
        bottomAdView.setData(HomeConfigManager.getInstance().getSlot(1, 9));
        bottomLayout.addView(bottomAdView);
    }

    private boolean hasAccountText() {
        return !TextUtils.isEmpty(accountEdit.getText().toString().trim());
    }

    /**
     * Attaches the shared key handler and container. Type 1 gives keyboard 10 and type 2 gives
     * keyboard 13, and any other value leaves the keyboard type as it was.
     */
    private void setupKeyboard(EditTextWithDel edt, int type) {
        edt.setLeftKeyHandler(keyHandler);
        edt.setupKeyboardViewContainer(keyboardContainer);
        if (type == 1) {
            edt.setmKeyboardType(10);
        } else if (type == 2) {
            edt.setmKeyboardType(13);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /***********************************
         * 若用户尚未填充帐号，默认填充历史登录帐号
         */
        if (!notFillAccount) {
            applyFuncIdDefault();
        }
        // When saved accounts exist, the password field takes focus, and the account field is made
        // focusable again after applyFuncIdDefault locked it.
        if ((funcIdList != null) && !funcIdList.isEmpty()) {
            passwordEdit.requestFocusFromTouch();
            passwordEdit.requestFocus();
            accountEdit.setFocusable(true);
            accountEdit.setFocusableInTouchMode(true);
        } else if (isForced || loginTimeout) {
            if (hasAccountText()) {//填入了帐号则聚焦密码
                passwordEdit.requestFocusFromTouch();
                passwordEdit.requestFocus();
            }
        } else {// 帐号已填且密码为空时聚焦密码输入框
            if (!TextUtils.isEmpty(accountEdit.getText().toString()) && TextUtils.isEmpty(passwordEdit.getText().toString())) {
                passwordEdit.requestFocusFromTouch();
                passwordEdit.requestFocus();
            }
        }

        // The same notice id 103 is shown on resume, but only while this fragment is visible.
        if (!isHidden()) {
            NoticeUtils.getInstance().startWithFragment(this, 103, true, NoticeUtils.MarketType.HK);
        }
    }


    @Override
    public void onDestroy() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The popup is dismissed and its reference dropped, so a later show would build a fresh
        // one.
        dismissAccountPopup();
        accountPopup = null;
        hideSoftInput();
        dismissKeyboards();
        super.onDestroy();
        NoticeUtils.getInstance().releaseFragment(this);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when accountEdit was never bound, which lets this run safely from onDestroy.
        if (accountEdit != null ) imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The alert is dismissed on pause so it is not left attached while the fragment is in the
        // background.
        if (alertDialog != null) alertDialog.dismiss();
    }

    private void dismissKeyboards() {
        if (passwordEdit != null) passwordEdit.dismissKeyboardView();
        if (accountEdit != null) accountEdit.dismissKeyboardView();
        if (verCodeInput != null) {
            verCodeInput.dismissKeyboardView();
        }
    }

    /**
     * 预设帐号
     */
    @SuppressWarnings("StatementWithEmptyBody")
    private void prefillAccount() {
        if (loginTimeout || isForced) {//强制登录或者登录超时
            if (loginTimeout) {//登录超时时填入当前用户
                // Looks up the user for the current fund id. A null user leaves the field empty,
                // so the field stays unlocked.
                HkUser user = HkTradeAccountManager.getInstance().getCurrentUser(HkTradeAccountManager.getInstance().getCurrentFundId());
                if (user != null) {
                    accountEdit.setText(user.getUserId());
                    accountEdit.setTag(user.getUserId());
                }
            }
            if (isForced) {// 强制登录时填入指定帐号
                // For a forced login, the requested id overrides any account filled in by the
                // timeout branch above.
                tempAccount = loginFuncId;
                accountEdit.setText(loginFuncId);
                accountEdit.setTag(loginFuncId);
            }
            if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                // 帐号为空时不处理
            } else {// 帐号不为空时锁定帐号输入
                accountEdit.setCursorVisible(true);
                accountEdit.setEnabled(false);
                accountEdit.setClickable(false);
                accountEdit.showDeleteImg(false);
                passwordEdit.requestFocusFromTouch();
                passwordEdit.requestFocus();
                // Hiding the triangle stops the user from switching to another saved account.
                triangleLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setPageCallback(HkTradeEvent tradeEvent) {
        super.setPageCallback(tradeEvent);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only the focused field shows its delete icon, and only when it has text. The other
        // fields hide theirs.
        int i = view.getId();
        if (i == R.id.account_tv) {
            if (b == true) {
                if (passwordEdit != null) {
                    passwordEdit.showDeleteImg(false);
                }
                if (!TextUtils.isEmpty(accountEdit.getText().toString())) {
                    accountEdit.showDeleteImg(true);
                }

                TradeLog.logDebug(className, "mClearBackLoadAccount=" + clearBackLoadAccount + ">>>>preLoginUser=" + loginFuncId);
                // The first focus on the account field clears an auto-filled account when no login
                // id was passed in. For example, a saved account filled in by applyFuncIdDefault
                // is wiped once, so a new one can be typed.
                if (TextUtils.isEmpty(loginFuncId) && !clearBackLoadAccount) {
                    clearBackLoadAccount = true;
                    accountEdit.setText("");
                    accountEdit.setTag(null);
                    tempAccount = null;
                }
            }
        } else if (i == R.id.password_tv) {
            TradeLog.logDebug(className, "password_tv hasFocus:" + b);
            if (b == true) {
                accountEdit.showDeleteImg(false);
                if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    passwordEdit.showDeleteImg(true);
                }
            }
        } else if (i == R.id.validate_code_tv) {
            if (b == true) {
                accountEdit.showDeleteImg(false);
                passwordEdit.showDeleteImg(false);
            }
        }
    }

    /**
     * Opens the URL in the H5 host activity after device parameters are appended.
     */
    private void openWebUrl(String url) {
        Intent intent = ModuleRouter.getService(H5Host.class).createIntent(activity);
        intent.putExtra("url", TradeJumpUtils.appendDeviceParams(url));
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the shared account field equal to the trimmed text on every edit, which the login
        // click then relies on.
        account = accountEdit.getText().toString().trim();
        int len = account.length();
        // The stored timeout is looked up only once the text is 8 or more characters long. For
        // example, "1234567" triggers no lookup, but "12345678" does.
        if (accountEdit.getText().length() >= 8) {
            updateTimeoutByAccount(account);
        }
    }

    private void updateTimeoutByAccount(String account) {
        String[] onlineTimes = activity.getResources().getStringArray(R.array.trade_online_times);
        int accountType = HkTradeLocalManager.getTradeOnlineTimePosition(appContext, account);
        // Guards against a stored index past the end of the options array. In that case the text
        // and tag stay unchanged.
        if (onlineTimes.length > accountType) {
            onlineTimeoutText.setText(onlineTimes[accountType]);
            onlineTimeoutText.setTag(accountType);
        }
    }

    private void showErrorRes(int resId) {
        onLoginError(appContext.getResources().getString(resId));
    }

    @Override
    public void onLoginError(String err) {
        // Any earlier alert is dismissed first, so only one error dialog is on screen at a time.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        String titleStr = activity.getResources().getString(R.string.trade_dailog_title);
        // The OK button only closes the dialog and does nothing else.
        alertDialog = DialogUtils.createMessageDialog(activity, titleStr, err, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Rotates the triangle by 180 degrees, or by -180, over 300 ms around a pivot near its centre.
     * When the animation ends, it is cleared and the static up or down icon replaces it.
     */
    private void animateArrow(final boolean isUp) {
        final RotateAnimation animation;
        animation = new RotateAnimation(0, isUp ? 180 : -180,
                Animation.RELATIVE_TO_SELF, 0.52f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                triangleImage.clearAnimation();
                if (isUp) {
                    triangleImage.setImageResource(R.drawable.login_icon_account_up);
                } else {
                    triangleImage.setImageResource(R.drawable.login_icon_account_down);
                }
            }
        });
        // Keeps the rotated frame in place until onAnimationEnd swaps in the static icon.
        animation.setFillAfter(true);
        triangleImage.startAnimation(animation);
    }

    /**
     * The popup is built once and bound to the view first passed in. Its dismiss listener flips
     * the arrow back down.
     */
    private void showAccountPopup(final View v) {
        if (accountPopup == null) {
            accountPopup = new MoreAccountPopup(activity, v, new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    animateArrow(false);
                    // popupShowing is reset only when no account was loaded from the popup; the
                    // triangle click handler also sets it.
                    if (!accountPopup.isLoaded()) {
                        popupShowing = false;
                        TradeLog.logDebug(className, "===========showPopup==========" + popupShowing);
                    }

                    //popup收起，恢复帐号
                    if ((v.getTag() != null) && !accountPopup.isLoaded()) {
                        // Restores the account held in the view's tag, putting the cursor at the
                        // end.
                        tempAccount = (String) v.getTag();
                        ((EditText) v).setText(tempAccount);
                        ((EditText) v).setSelection(((EditText) v).getText().length());
                    }
                }
            });
        }

        // Each show flips the arrow up, and the dismiss listener flips it back down.
        accountPopup.show2();
        animateArrow(true);
    }

    private void dismissAccountPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    /**
     * 默认选中第一个帐号
     */
    private void applyFuncIdDefault() {
        // Reads the accounts saved locally for this device and uses the first entry as the
        // default.
        String strArr[] = HkTradeLocalManager.getTradeFuncNumberArray(appContext);
        // This path runs only when no login id was passed in. A passed id always takes the else
        // branch.
        if (strArr != null && strArr.length > 0 && TextUtils.isEmpty(loginFuncId)) {
            //选择第一个帐号，设置输入框为不可编辑状态
            funcIdList = Arrays.asList(strArr);
            tempAccount = strArr[0];
            // The field is filled only when it is empty. It is also made unfocusable so the
            // keyboard does not open, and onResume makes it focusable again when funcIdList is
            // non-empty.
            if (accountEdit.getText().length() == 0) {
                accountEdit.setFocusable(false);
                accountEdit.setFocusableInTouchMode(false);
                accountEdit.setText(strArr[0]);
                accountEdit.setSelection(accountEdit.getText().length());
                accountEdit.setTag(strArr[0]);
                accountEdit.showDeleteImg(false);
            }
        } else {//直接显示
            if (!TextUtils.isEmpty(loginFuncId)) {
                accountEdit.setText(loginFuncId);
                tempAccount = loginFuncId;
                accountEdit.setSelection(accountEdit.getText().length());
                accountEdit.setTag(loginFuncId);
                accountEdit.showDeleteImg(false);
            } else {
                // With no saved accounts and no passed id, there is nothing to choose from, so the
                // dropdown triangle is hidden.
                triangleLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void loginSuccessAndNeedPhoneAuth(String mobile) {
        // The timeout choice is saved before phone verification starts, so it is kept even if the
        // user cancels.
        saveOnlineTimeout();
        // The user id of the logged-in user and the returned mobile number are passed on to the
        // verification screen.
        startPhoneAuth(HkTradeAccountManager.getInstance().getUser().getUserId(), mobile);
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        // Saves the chosen timeout index for the account and returns it, for logging only.
        int accountType = saveOnlineTimeout();
        TradeLog.logError(className, "loginSuccess >>>>>>>##>>>>>>>isLoginTimeout=" + loginTimeout + ",mIsForced=" + isForced + ",mIsBackFromTradeAccount=" + fromTradeAccount + ",timeout=" + accountType);

        navigateToTradeMain();
    }

    private int saveOnlineTimeout() {
        int timeout;
        // When no timeout was chosen, index 3 is saved.
        timeout = onlineTimeoutText.getTag() == null ? 3 : (int) onlineTimeoutText.getTag();
        HkTradeLocalManager.saveTradeOnlineTimePosition(activity, account, timeout);
        return timeout;
    }

    private void navigateToTradeMain(){
        // Looks up the launcher registered under navigatorId. If there is none, or it has no
        // navigator, nothing happens.
        TradeLauncher unit = CallbackRegistry.getInstance().get(navigatorId);
        if (unit != null && unit.getNavigator() != null) {
            unit.getNavigator().getPrompt().onShow(activity);
        }
    }

    private void startPhoneAuth(String zjzh, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("hk_user_zjzh", zjzh);
        bundle.putString("hk_user_phone", phone);
        bundle.putString("hk_user_market", getMarketType().name());
        Intent hkPhoneAuthIntent = new Intent(activity, HKLoginPhoneAuthActivity.class);
        hkPhoneAuthIntent.putExtras(bundle);
        // Request code 2 matches the check in onActivityResult.
        startActivityForResult(hkPhoneAuthIntent, 2, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // This is where the superclass's loginSuccess runs for the phone-verification path,
            // because loginSuccessAndNeedPhoneAuth does not call it.
            super.loginSuccess();
            if (resultCode == Activity.RESULT_OK) {
                navigateToTradeMain();
            } else {
                // A failed or cancelled verification cancels the login for the current user and
                // closes the activity.
                loginPresenter.cancelLogin(HkTradeAccountManager.getInstance().getUser());
                activity.finish();
            }
        }
    }

    /**
     * 键盘显示时先收起键盘，否则返回到交易主页
     *
     * @return true:消费了该事件，false则不消费，需要有上层执行默认的返回;
     */
    @Override
    public boolean onBackPressed() {
        // Only the account and password keyboards are checked here. An open verification-code
        // keyboard does not consume the back press.
        if (accountEdit.isKeyboardShow() || passwordEdit.isKeyboardShow()) {
            accountEdit.dismissKeyboardView();
            passwordEdit.dismissKeyboardView();
            return true;
        }

        // With a registered navigator, its prompt is shown and back is consumed. Without one, the
        // default back handling runs.
        TradeLauncher unit = CallbackRegistry.getInstance().get(navigatorId);
        if (unit != null && unit.getNavigator() != null) {
            unit.getNavigator().getPrompt().onShow(activity, "");
            return true;
        } else {
            return false;
        }
    }

        /**
         * Handles the title bar's left button. It shows the navigator prompt when one is
         * registered, and otherwise finishes the activity.
         */
        public void goBack(){
            TradeLauncher unit = CallbackRegistry.getInstance().get(navigatorId);
            if (unit != null && unit.getNavigator() != null) {
                unit.getNavigator().getPrompt().onShow(activity, "");
            } else {
                activity.finish();
            }
        }

  /**
   * Must be called before initView, because the edits attach to this container while they are
   * being set up.
   */
  public void setKeyboardContainer(LinearLayout container){
     keyboardContainer = container;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The privacy check runs 100 ms later. If the phone-state permission is refused, the activity
    // is finished.
    AppUtil2.postDelayed(new Runnable(){
      @Override
      public void run() {
        PrivacyChecker.check(activity, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PrivacyChecker.PrivacyResultCallback(){
          @Override
          public void onResult(boolean granted){
            if(!granted){
              activity.finish();
            }
          }
        });
      }
    }, 100);
  }

    private boolean isForgetTxPasswordEnabled(){
        return true;
    }

    /**
     * Subclasses supply the title text shown in the title bar and the market type passed to the
     * help view and the phone-verification screen.
     */
    protected abstract String getVerCodeKey();
    protected abstract CustomerHelpView.MarketType getMarketType();
    @Override
    protected String getTradeAccount() {
        return "";
    }
}
