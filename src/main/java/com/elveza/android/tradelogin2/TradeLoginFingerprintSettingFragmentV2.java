/*
 * Trade-account login screen that, once the login succeeds, shows a full-screen fingerprint check
 * as a child fragment, then turns on fingerprint quick login, signs the quick-login protocol and
 * moves on to the success page. A tap on the open button (or the custom keyboard's confirm key)
 * runs the input checks, then loginPresenter, which reports back through loginStart, loginSuccess
 * or loginFail. A passed fingerprint check calls fingerprintPresenter.openQuickLogin, and
 * onCancelled finishes the flow. State shared across these steps: quickLoginResult caches the
 * fetched protocol, pendingAction records what to do when a fetch returns, and loginSucceeded
 * decides whether leaving the screen posts "fp_login_success".
 */
package com.elveza.android.tradelogin2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.activity.ProtocolContentActivity;
import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.presenter.QuickLoginOpenPresenter2;
import com.elveza.android.common.presenter.OptionsEntrustPresenter;
import com.elveza.android.common.presenter.TradeAccountPresenter;
import com.elveza.android.common.presenter.TradeLoginPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.common.view.NetworkView;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.widget.UserAccountPopup;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp2.fragment.FingerprintSettingFullScreenFragmentV2;
import com.elveza.android.tradefp2.manager.FragmentSwitcher;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.manager.TradeLocalManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * 指纹设置和登录的Fragment（新版）
 */
public class TradeLoginFingerprintSettingFragmentV2 extends TradeBaseFragment implements View.OnClickListener, LoginView, NetworkView {
    private LinearLayout checkBoxLayout;
    private LinearLayout contentLayout;
    private LinearLayout keyboardLayout;
    private EMTitleBar titleBar;
    private RelativeLayout topLayout;
    private EditTextWithDel accountEdit;
    private EditTextWithDel passwordEdit;
    private TextView openButton;
    private TextView protocolText;
    private ImageView checkBoxImage;
    private ImageView triangleImage;

    /**
     * Starts checked. It is flipped only by the check-box tap, which also enables or disables the
     * open button to match.
     */
    private boolean protocolAgreed = true; // 标识当前页面的协议勾选状态

    private String accountName; // 登录的用户名，前一个页面传入

    private TradeAccountPresenter loginPresenter;     // 登录的presenter
    private OptionsEntrustPresenter fingerprintPresenter; // 开启指纹登录的presenter

    private AlertDialog toastDialog;

    protected QuickLoginProtocolResult quickLoginResult;

    private UserAccountPopup accountPopup;
    /**
     * Holds the state the last triangle tap asked for, not whether the popup is truly visible. The
     * popup's dismiss listener resets it when the popup closes without a selection.
     */
    private boolean accountPopupShowing = false;

    /**
     * Set just before a protocol fetch. It is acted on and reset to 0 in onHandleTradeEvent only
     * when the fetched result has content, so after a failed fetch the action is still pending for
     * the next one.
     */
    private int pendingAction = 0; // 0: 无, 1: 打开协议内容, 2: 签署协议
    /**
     * At most one protocol fetch is outstanding: a new fetch cancels this one, and a matching
     * trade event clears it.
     */
    private EMRequest protocolRequest;

    /**
     * Reset in loginStart and set in loginSuccess. Every exit path (title back button, system
     * back) reads it to decide whether to post "fp_login_success".
     */
    private boolean loginSucceeded;

    /**
     * Receives key codes from the custom keyboard on the main looper. The confirm key goes through
     * performClick, so it takes the same validation path as a tap on the open button.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.what;
            TradeLog.logDebug(TradeLoginFingerprintSettingFragmentV2.this.TAG, code + ">>>>>>>handlerKeyboard>>>>>>>>");

            EditText edittext = KeyboardManager.getInstance().getCurrentEditText();
            switch (code) {
                // 键盘的下一项键
                case -24:
                    // The next key only moves focus from the account field to the password field.
                    // Pressed in the password field, it does nothing.
                    if (edittext == accountEdit) {
                        passwordEdit.requestFocusFromTouch();
                    }
                    break;

                // 键盘的确定键
                case -8:
                    openButton.performClick();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Stays null when no arguments are given. prefillAccount treats null and "" the same
            // and leaves the field empty.
            accountName = getArguments().getString("trade_login_account", "");
        }

        // Both presenters are created here and unregistered in onDestroy. The view callbacks below
        // can only arrive between those two points.
        loginPresenter = new TradeLoginPresenter(this);
        fingerprintPresenter = new QuickLoginOpenPresenter2();
        fingerprintPresenter.setView(this);

        if (StatusBarUtil.canSetStatusBar(mActivity)) {
            StatusBarUtil.setStatusBarColor(mActivity, Color.TRANSPARENT, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same notice check that onClick uses as a gate before login, so notices show
        // again each time the screen returns to the foreground.
        NoticeUtils.getInstance().startWithFragment(this, 1, true, NoticeUtils.MarketType.A);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loginPresenter != null) {
            loginPresenter.unregister();
        }
        if (fingerprintPresenter != null) {
            fingerprintPresenter.unregister();
        }

        dismissAccountPopup();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login_fingerprint_setting_v2;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        titleBar = (EMTitleBar) mRootView.findViewById(R.id.titleBar);
        titleBar.setTitleText(R.string.trade_login_fingerprint_setting_title_v2);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the success event only after a completed login, so pressing back before
                // logging in closes the screen silently.
                if (loginSucceeded) {
                    EventBus.getDefault().post("fp_login_success");
                }

                dismissKeyboards();
                mActivity.finish();
            }
        });

        topLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_top);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // Height follows the screen width by a fixed ratio. For example, a 1080 px wide screen
        // gives (int)(1080 × 0.45658684) = 493 px.
        params.height = (int) (DensityUtil2.getScreenWidth(AppContextHolder.getContext()) * 0.45658684f);
        topLayout.setLayoutParams(params);

        keyboardLayout = (LinearLayout) mRootView.findViewById(R.id.linear_keyboard);
        openButton = (TextView) mRootView.findViewById(R.id.tv_open);
        openButton.setOnClickListener(this);

        accountEdit = (EditTextWithDel) mRootView.findViewById(R.id.account_tv);
        passwordEdit = (EditTextWithDel) mRootView.findViewById(R.id.password_tv);
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                    accountEdit.showDeleteImg(hasFocus);
                }
            }
        });
        // prefillAccount can make the field unfocusable, so a touch makes it focusable again.
        // Returning false lets the field handle the touch as usual.
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accountEdit.setFocusable(true);
                accountEdit.setFocusableInTouchMode(true);
                return false;
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    passwordEdit.showDeleteImg(hasFocus);
                }
            }
        });
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Both fields share one keyboard container and one key handler. The second argument only
        // selects the keyboard type set in setupKeyboard.
        setupKeyboard(accountEdit, 1);
        setupKeyboard(passwordEdit, 2);

        protocolText = (TextView) mRootView.findViewById(R.id.fast_login_protocol_text);
        protocolText.setOnClickListener(this);

        mRootView.findViewById(R.id.check_box_layout).setOnClickListener(this);

        contentLayout = (LinearLayout) mRootView.findViewById(R.id.ll_content);
        contentLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_fp_setting_bg));

        checkBoxImage = (ImageView) mRootView.findViewById(R.id.check_box_iv);

        triangleImage = (ImageView) mRootView.findViewById(R.id.imageview_triangle);
        triangleImage.setOnClickListener(this);

        // 账户填充
        prefillAccount();

        // 资金账号列表
        String[] codes = TradeLocalManager.getTradeFuncNumberArray(mActivity);
        // The drop-down arrow is shown only when there are saved account numbers to pick from.
        // With none (null or empty), it is hidden.
        if (codes == null || codes.length == 0) {
            triangleImage.setVisibility(View.GONE);
        } else {
            triangleImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 账户填充
     */
    private void prefillAccount() {
        // When an account is passed in, both fields become unfocusable, so no keyboard opens on
        // its own. The touch listeners make them focusable again.
        if (!TextUtils.isEmpty(accountName)) {
            accountEdit.setText(accountName);
            accountEdit.setFocusable(false);
            passwordEdit.setFocusable(false);
            accountEdit.showDeleteImg(false);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击开启按钮
        if (v.getId() == R.id.tv_open) {
            // 判断是否可以登录交易
            if (!(NoticeUtils.getInstance().isAllClosable(1))) {
                NoticeUtils.getInstance().startWithFragment(this, 1, true, NoticeUtils.MarketType.A);
                return;
            }

            if (!protocolAgreed) {
                showToastDialog(StringResUtil.getString3(R.string.trade_verify_account_tips_agree_protocol_v2), null, true);
                return;
            }

            String account = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToastResource(R.string.login_account_noempty_message);
                return;
            }

            // These checks read the displayed text, while the login call below uses getRealText.
            if (account.contains("*")) {
                showToastDialog(String.format(mActivity.getResources().getString(R.string.login_account_validate_message), account));
                return;
            }

            // The account must have at least 12 characters after trimming. For example, an
            // 11-character account is rejected here, and a 12-character one passes to the password
            // check.
            if (account.length() < 12) {
                showToastDialog(mActivity.getResources().getString(R.string.login_account_noempty_message2));
                return;
            }

            // 判断密码是否为空
            if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                showToastResource(R.string.login_password_noempty_message);
                return;
            }

            // 登录
            if (loginPresenter != null) {
                String accountTrue = accountEdit.getRealText().toString().trim();
                String password = passwordEdit.getRealText().toString().trim();
                // The login gets the raw stored position. Opening quick login later gets the value
                // that getSecurityValue maps from that position.
                int security = TradeLocalManager.getTradeOnlineTimePosition(mActivity, accountTrue);
                loginPresenter.login(accountTrue, password, security);
            }
        }

        // 点击协议
        else if (v.getId() == R.id.fast_login_protocol_text) {
            // Without a cached protocol, the content is fetched first, and pendingAction 1 makes
            // the response open it.
            if (quickLoginResult == null) {
                pendingAction = 1;
                requestQuickLoginProtocol();
            } else {
                openProtocolContent();
            }
        }

        // 点击CheckBox
        else if (v.getId() == R.id.check_box_layout) {
            protocolAgreed = !protocolAgreed;
            checkBoxImage.setImageResource(protocolAgreed ? R.drawable.trade_login_check_box_selected : R.drawable.trade_login_check_box_normal);

            // Only the alpha and enabled state depend on the box. When it is unchecked, the button
            // shows at 0.6 alpha and ignores taps.
            openButton.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
            openButton.setAlpha(protocolAgreed ? 1f : 0.6f);
            openButton.setEnabled(protocolAgreed);
        }

        // 查询现有账号
        else if (v.getId() == R.id.imageview_triangle) {
            // Flipped before the call, so the flag records the state this tap asked for.
            accountPopupShowing = !accountPopupShowing;
            if (!accountPopupShowing) {
                dismissAccountPopup();
            } else {
                showAccountPopup(accountEdit);
            }
        }
    }

    /**
     * 设置键盘
     */
    private void setupKeyboard(EditTextWithDel editText, int type) {
        editText.setLeftKeyHandler(keyHandler);
        editText.setupKeyboardViewContainer(keyboardLayout);
        editText.setReuseKeyboard(true);
        // Types other than 1 and 2 leave the keyboard type unchanged.
        if (type == 1) {
            editText.setmKeyboardType(10);
        } else if (type == 2) {
            editText.setmKeyboardType(13);
        }
    }

    private void dismissAccountPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    private void showAccountPopup(final View anchor) {
        // Created once with accountEdit as anchor and reused. The dismiss listener, registered
        // only at creation, keeps referring to that first anchor.
        if (accountPopup == null) {
            accountPopup = new UserAccountPopup(mActivity, anchor, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rotateTriangle(false);

                    // When the popup closes without being selectable, the flag is reset, so the
                    // next triangle tap opens it again instead of trying to close it.
                    if (!accountPopup.isSelectable()) {
                        accountPopupShowing = false;
                    }
                    // In that same case the anchor text is restored from its tag and the cursor
                    // moved to the end. The password is cleared when the tag differs from the
                    // trimmed account text.
                    if (anchor.getTag() != null && !accountPopup.isSelectable()) {
                        ((EditText) anchor).setText((String) anchor.getTag());
                        ((EditText) anchor).setSelection(((EditText) anchor).getText().length());
                        if (!TextUtils.equals((String) anchor.getTag(), accountEdit.getText().toString().trim())) {
                            passwordEdit.setText("");
                        }
                    }
                }
            }, null, false);
        }

        accountPopup.showDelayed();
        rotateTriangle(true);
    }

    private void rotateTriangle(final boolean expanded) {
        // Turns the arrow half a turn around its center over 300 ms: clockwise when opening, back
        // when closing.
        RotateAnimation anim = new RotateAnimation(0, expanded ? 180 : -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setFillAfter holds the rotated pose until the end. The animation is then cleared
                // and the up or down icon swapped in, so the icon itself, not a lasting transform,
                // shows the state.
                triangleImage.clearAnimation();
                triangleImage.setImageResource(expanded ? R.drawable.login_icon_account_up : R.drawable.login_icon_account_down);
            }
        });
        anim.setFillAfter(true);
        triangleImage.startAnimation(anim);
    }

    /**
     * 获取快速开通协议
     */
    protected void requestQuickLoginProtocol() {
        // Cancelling the previous request keeps at most one fetch in flight, so only the latest
        // tap's pending action is served.
        if (protocolRequest != null) {
            protocolRequest.cancel();
            protocolRequest = null;
        }

        String account = accountEdit.getRealText().toString().trim();
        Map postParams = new HashMap();
        postParams.put("Sblx", "1");
        postParams.put("Sjhm", UserInfo.getInstance().getUser().getMobile());
        postParams.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo());
        postParams.put("Czxt", Build.MODEL + " Android" + Build.VERSION.RELEASE);
        postParams.put("Version", 100226);
        postParams.put("User_id", account);
        postParams.put("Type", "113");
        postParams.put("Yybdm", TradeRule.getBranchCode(account));
        postParams.put("Protocalid", 10016 + "");

        // The response does not come back here. It arrives later as a trade event in
        // onHandleTradeEvent.
        protocolRequest = TradeApiImpl.getInstance().requestQuickLogin(TradeGlobalConfigManager.tradeBaseUrl, account, "10016", postParams);
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 theEvent) {
        // Only events of type 129 are handled, and their data is read as a list of protocol
        // results.
        if (theEvent.type == 129) {
            protocolRequest = null;

            if (theEvent.isSuccess()) {
                List<QuickLoginProtocolResult> list = (List) theEvent.data;
                // Only the first result is cached. An empty or null list keeps any result cached
                // earlier.
                if (list != null && list.size() > 0) {
                    quickLoginResult = list.get(0);
                }

                // The pending action runs only when the cached result has content. Otherwise
                // pendingAction stays set.
                if (quickLoginResult != null && quickLoginResult.Content != null) {
                    switch (pendingAction) {
                        case 1:
                            openProtocolContent();
                            break;

                        case 2:
                            requestSignProtocol(quickLoginResult);
                            break;

                        default:
                            break;
                    }
                    pendingAction = 0;
                }
            }
        }
    }

    /**
     * Requires quickLoginResult to be non-null. Both callers check this, directly or through the
     * content test.
     */
    private void openProtocolContent() {
        Intent intent = new Intent(mActivity, ProtocolContentActivity.class);
        intent.putExtra("PROTOCOL_CONTENT", quickLoginResult.Content);
        intent.putExtra("PROTOCOL_TITLE", quickLoginResult.Protocalname);
        startActivity(intent);
    }

    /**
     * 显示指纹设置界面
     */
    private void showFingerprintSetting() {
        // The fingerprint check is placed in this fragment's own container through the child
        // fragment manager, so popChildFragment can remove it again.
        FingerprintSettingFullScreenFragmentV2 fragment = (FingerprintSettingFullScreenFragmentV2) FragmentSwitcher.switchFragment(
                getChildFragmentManager(), R.id.container, FingerprintSettingFullScreenFragmentV2.class, FingerprintSettingFullScreenFragmentV2.class.getSimpleName(), 0, 0, 0, 0,
                true, null
        );

        fragment.setCallback(new AbstractAuthCallback() {
            @Override
            public void onSuccess() {
                // 验证成功，开启指纹登录
                popChildFragment();

                if (fingerprintPresenter != null) {
                    String account = accountEdit.getRealText().toString().trim();
                    String password = passwordEdit.getRealText().toString().trim();
                    fingerprintPresenter.openQuickLogin(account, password, getSecurityValue(account));
                }
            }

            @Override
            public void onFailed(int code) {
            }

            public void onError(int code, CharSequence message) {
            }

            @Override
            public void onCancel() {
            }
        });

        fragment.setAuthCallback(new FingerprintSettingFullScreenFragmentV2.FullScreenCloseListener() {
            @Override
            public void onClose(boolean isSettingAfterLogin) {
                // Closing pops the child screen whatever the flag says. The user stays on the
                // logged-in form.
                popChildFragment();
            }
        });
    }

    private void popChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        // Pops only when the child back stack has an entry, so a second call after the screen is
        // gone does nothing.
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Maps the account's stored position to an entry of getTimeValues and clamps it into range.
     * For example, -1 becomes index 0, and 7 with a 5-entry array becomes index 4. The chosen
     * value is returned as a decimal string.
     */
    protected String getSecurityValue(String account) {
        int securityPosition = getOnlinePosition(account);
        if (securityPosition < 0) {
            securityPosition = 0;
        }

        int[] values = getTimeValues();
        if (securityPosition >= values.length) {
            securityPosition = values.length - 1;
        }

        return "" + values[securityPosition];
    }

    /**
     * Kept protected so a subclass can change where the position or the value table comes from.
     */
    protected int getOnlinePosition(String account) {
        return TradeLocalManager.getTradeOnlineTimePosition(mActivity, account);
    }

    protected int[] getTimeValues() {
        return MarketCodeConstants.refreshIntervals;
    }

    private void openSuccessPage() {
        Intent intent = new Intent();
        intent.setClass(mActivity, TradeFrameActivity.class);
        Bundle bundle = new Bundle();
        // TradeFrameActivity is given the success fragment's class name in the bundle.
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeLoginFingerprintSettingSucFragmentV2.class.getCanonicalName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示协议签约
     */
    protected void requestSignProtocol(QuickLoginProtocolResult result) {
        String account = accountEdit.getRealText().toString().trim();
        Map paramsMap = new HashMap();
        paramsMap.put("Sblx", "1");
        paramsMap.put("Sjhm", UserInfo.getInstance().getUser().getMobile());
        paramsMap.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo());
        paramsMap.put("Czxt", Build.MODEL + " Android" + Build.VERSION.RELEASE);
        paramsMap.put("Version", 100226);
        paramsMap.put("User_id", account);
        paramsMap.put("Type", "131");
        paramsMap.put("Yybdm", TradeRule.getBranchCode(account));
        paramsMap.put("Czdz", "A");

        // Falls back to an empty session id when no current user matches the account.
        String sessionId;
        if (UserInfo.getInstance().getCurrentUser(account) != null) {
            sessionId = UserInfo.getInstance().getCurrentUser(account).getSessionId();
        } else {
            sessionId = "";
        }

        // With a null result nothing is sent.
        if (result != null) {
            String requestURL = TradeGlobalConfigManager.tradeServerUrl + "/external/SignProtocol?" + TradeJumpUtils.buildCommonQuery();
            TradeApiImpl.getInstance().requestSubmitVoid(requestURL, account, sessionId, result.Protocalid, result.Protocalname, result.Pversion, paramsMap);
        }
    }

    /**
     * The LoginView navigation and verification-code callbacks do nothing on this screen.
     * getVerCodeText always returns "".
     */
    @Override
    public void jumpToLoginStreamlinePage(String authGuid) {

    }

    @Override
    public void jumpToLoginPage(boolean isAutoLogin) {

    }

    @Override
    public void notifyAccountStateChanged() {

    }

    @Override
    public void showVerCode() {

    }

    @Override
    public String getVerCodeText() {
        return "";
    }

    @Override
    public void loginStart() {
        // Cleared before each attempt, so a failed retry does not keep the success event from an
        // earlier login.
        loginSucceeded = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.loading_progress_text);
            }
        });
    }

    @Override
    public void loginFail(final String string) {
        // May be called off the main thread, so the dialog work is posted to the UI thread.
        // Exceptions from it are printed and swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hideProgressDialog();
                    showToastDialog(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loginSuccess() {
        // Set before the UI work, so leaving at any point after this posts the success event, even
        // if the fingerprint step is never finished.
        loginSucceeded = true;

        // 登录之后保存登录标志
        TradeLocalManager.saveQuickLoginFlag(mActivity, UserInfo.getInstance().getUser().getUserId());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hideProgressDialog();

                    // 显示指纹设置页面
                    showFingerprintSetting();

                    // 关闭键盘
                    dismissKeyboards();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void networkException() {
        String msg = mActivity.getResources().getString(R.string.network_connect_error);
        // Goes through loginFail so the progress dialog is hidden the same way as for a failed
        // login.
        loginFail(msg);
    }

    /**
     * Unlike the login callbacks, these two are not wrapped in runOnUiThread and run on the
     * calling thread.
     */
    @Override
    public void showProgress() {
        showProgressDialog(R.string.loading_progress_text);
    }

    @Override
    public void showMessage(String toast) {
        hideProgressDialog();
        showToastDialog(toast);
    }

    @Override
    public void onCancelled() {
        // 开启成功后签署协议，并跳转到成功页面
        if (quickLoginResult == null) {
            pendingAction = 2;
            requestQuickLoginProtocol();
        } else {
            requestSignProtocol(quickLoginResult);
        }

        // Enables fingerprint login, then swaps this screen for the success page. The steps after
        // the sign request do not wait for its response.
        FingerprintGestureHelper.setFingerprintEnabled(mActivity, true);

        hideProgressDialog();
        openSuccessPage();
        mActivity.finish();
    }

    @Override
    public boolean onBackPressed() {
        // After a successful login, back finishes the activity and posts the success event.
        // Otherwise the base fragment alone decides what back does.
        if (loginSucceeded) {
            EventBus.getDefault().post("fp_login_success");
            mActivity.finish();
        }

        dismissKeyboards();
        return super.onBackPressed();
    }

    private void dismissKeyboards() {
        // The null checks let this run before initViewLastChance has bound the fields.
        if (accountEdit != null) {
            accountEdit.dismissKeyboardView();
        }
        if (passwordEdit != null) {
            passwordEdit.dismissKeyboardView();
        }
    }

    private void showToastResource(int resId) {
        try {
            // A missing resource or other failure is printed and no dialog is shown.
            String string = mActivity.getResources().getString(resId);
            showToastDialog(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToastDialog(String info) {
        // Dismisses the previous dialog first, so at most one message dialog is open at a time.
        DialogUtils.dismissDialog(toastDialog);
        String title = mActivity.getResources().getString(R.string.trade_dailog_title);
        toastDialog = DialogUtils.createMessageDialog(mActivity, title, info, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Shows the new dialog only if it was created and is not already showing.
        if (toastDialog != null && !toastDialog.isShowing()) {
            DialogUtils.showDialogSafely(mActivity, toastDialog);
        }
    }
}
