/*
 * Runs the login settings screen, where the gesture and fingerprint quick-login toggles mirror
 * what LoginSettingUtil reports and the account list and bottom area follow that state. Switching
 * a toggle on starts a setup flow: a full-screen child fragment in R.id.container, a guide or
 * password dialog, or an activity started for result. Switching one off asks for confirmation and
 * re-checks the toggle until the user agrees. Every flow ends in onActivityResult, a fragment
 * callback, a dialog callback or a NetworkView callback, and each one re-syncs the views from
 * stored state. Subclasses supply the selected user, account ids, the add-account action and
 * optional extras.
 */
package com.elveza.android.common.fragment.v2.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.activity.v2.login.QuickLoginGuideActivityV2;
import com.elveza.android.common.activity.v2.login.TradeAccountSettingActivityV2;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.common.presenter.OptionsEntrustPresenter;
import com.elveza.android.common.presenter.QuickLoginOpenPresenter;
import com.elveza.android.common.presenter.QuickLoginOpenPresenter2;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.NetworkView;
import com.elveza.android.common.view.QuickLoginGuideDialog;
import com.elveza.android.common.view.QuickLoginListView;
import com.elveza.android.common.view.ToggleItemView;
import com.elveza.android.common.view.TradePasswordDialog;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.MessageDialog;
import com.elveza.android.tradefp2.activity.FingerprintGestureActivityV2;
import com.elveza.android.tradefp2.fragment.FingerprintAuthFragmentBeforeGestureSettingFullScreenV2;
import com.elveza.android.tradefp2.fragment.FingerprintSettingFullScreenFragmentV2;
import com.elveza.android.tradefp2.manager.FragmentSwitcher;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易设置-登录设置
 */
public abstract class TradeLoginSettingFragmentV2 extends TradeBaseFragment implements View.OnClickListener, NetworkView {
    /**
     * This class never assigns it. If it is a QuickLoginOpenPresenter2, the password dialog gets
     * that presenter type. If it is null, the sub-account branch of the fingerprint success
     * callback does nothing.
     */
    protected OptionsEntrustPresenter presenter;

    private View rootView;
    //最近在线时间
    private CommonItemView onlineTimeView;
    //多账户登陆开关
    private ToggleItemView multiAccountToggle;
    private ToggleItemView fingerprintToggle;
    private ToggleItemView gestureToggle;

    private CommonItemView changeGestureView;

    private QuickLoginListView accountListView;
    private TextView addAccountTv;
    //底层设置区域
    private LinearLayout bottomLayout;
    private LinearLayout addAccountLayout;

    /**
     * Becomes true when the fingerprint setup fragment opens. It is cleared either after
     * signProtocol runs on a success path or when that fragment closes, so the protocol is signed
     * at most once for each setup.
     */
    private boolean pendingOpen;
    //是否来自首页
    private boolean fromHomePage = false;
    //协议对象
    private QuickLoginProtocolResult protocolResult;
    /**
     * Kept so onAgree can read its agreed state and onDestroy can dismiss it.
     */
    private QuickLoginGuideDialog guideDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as false, so the guide dialog path is used by default.
            fromHomePage = getArguments().getBoolean("isFromHomePage");
            // May stay null; openFingerprintSetup then stores null, and signProtocol skips the
            // request.
            protocolResult = (QuickLoginProtocolResult) getArguments().getSerializable("PROTOCOL_RESULT_QUICK_LOGIN");
        }
        // Runs before any view exists, so the initData hook must not touch views.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept because onActivityCreated looks up every child view through it.
        rootView = inflater.inflate(R.layout.fragment_trade_login_setting_v2, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //titlebar
        EMTitleBar titleBar = rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(getString(R.string.trade_login_setting));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        onlineTimeView = rootView.findViewById(R.id.online_time);

        multiAccountToggle = rootView.findViewById(R.id.multi_account_login_toggle);
        // The multi-account toggle is always hidden on this screen.
        multiAccountToggle.setVisibility(View.GONE);
        fingerprintToggle = rootView.findViewById(R.id.fingerprint_toggle);
        gestureToggle = rootView.findViewById(R.id.gesture_toggle);
        changeGestureView = rootView.findViewById(R.id.change_gesture_password);
        accountListView = rootView.findViewById(R.id.account_manager_layout);
        accountListView.setSourceType("agu");
        addAccountTv = rootView.findViewById(R.id.add_account_tv);
        bottomLayout = rootView.findViewById(R.id.setting_bottom_layout);
        addAccountLayout = rootView.findViewById(R.id.ll_add_account);
        // The initial refresh runs before bindListeners, so the first setChecked calls happen
        // before any checked-change listener is attached and cannot start a setup flow.
        hideOnlineTime();
        refreshToggles();
        bindListeners();
        refreshAccountList();
        refreshBottomLayout();
    }

    protected void refreshAccountList() {
        accountListView.show();
    }

    protected void hideOnlineTime() {
        onlineTimeView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        changeGestureView.setOnClickListener(this);
        addAccountLayout.setOnClickListener(this);

        gestureToggle.setOnToggleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records the tap; the state change itself is handled by the checked-change
                // listener below.
                Tracking.newEvent("jydl-dlsz.ym.ssdl", v)
                        .send();
            }
        });
        gestureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // If fingerprint is already open, a fingerprint check comes before gesture
                    // setup. Otherwise openVerification gets needForceEffective=true, which makes
                    // its first condition false, so it always launches QuickLoginGuideActivityV2
                    // with request code 3.
                    if (!LoginSettingUtil.isGestureOpen(mActivity)) {//只允许单独开启，否者不做操作
                        if (LoginSettingUtil.isFingerprintOpen(mActivity)) {
                            openGestureSetup();
                        } else {
                            openVerification(getSelectedUser(), true, true);
                        }
                    }
                } else {
                    //该功能只允许单独关闭，否者提示相关关闭手势
                    if (LoginSettingUtil.isGestureOpen(mActivity)) {//防止反复调用事件
                        // The confirm text also warns that all quick login will close when
                        // fingerprint login is not open.
                        String tips;
                        if (LoginSettingUtil.isFingerprintOpen(mActivity)) {
                            tips = getString(R.string.trade_close_gesture_login);
                        } else {
                            tips = getString(R.string.trade_close_all_quick_login_tips);
                        }
                        showConfirmDialog(tips, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the confirm button changes state; cancelling leaves the
                                // toggle re-checked below.
                                LoginSettingUtil.closeQuickLogin(mActivity);
                                refreshToggles();
                                hideOnlineTime();
                                refreshAccountList();
                                refreshBottomLayout();
                            }
                        }, null);
                        // Re-checking undoes the user's switch-off until the dialog is confirmed.
                        // The listener fires again with isChecked true, but because
                        // isGestureOpen is still true the checked branch does nothing.
                        gestureToggle.setChecked(true);

                    }
                }
            }
        });


        fingerprintToggle.setOnToggleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("jydl-dlsz.ym.zwdl", v)
                        .send();
            }
        });
        fingerprintToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//选中时展示指纹二次验证界面
                if (isChecked) {
                    // Only acts when LoginSettingUtil.isFaceOpen is false. Missing hardware or no
                    // enrolled fingerprint shows a toast, and onSettingApplied(false) then
                    // unchecks the toggle again.
                    if (!LoginSettingUtil.isFaceOpen(mActivity)) {//只允许单独开启，否者不做操作
                        if (!FingerprintGestureHelper.isHardwareDetected(mActivity)) {
                            EMToast.show(R.string.trade_login_fingerprint_setting_not_support_tips_v2);
                            onSettingApplied(false);
                            return;
                        }
                        if (!FingerprintGestureHelper.hasEnrolledFingerprints(mActivity)) {
                            EMToast.show(R.string.trade_login_fingerprint_setting_required_tips_v2);
                            onSettingApplied(false);
                            return;
                        }
                        //弹出指纹二次验证界面
                        openFingerprintSetupFlow();
                    }
                } else {
                    //该功能只允许单独关闭
                    if (LoginSettingUtil.isFaceOpen(mActivity)) {//防止反复调用事件
                        String tips;
                        if (LoginSettingUtil.isFingerprintOpen(mActivity)) {
                            tips = getString(R.string.trade_close_finger_login);
                        } else {
                            tips = getString(R.string.trade_close_all_quick_login_tips);
                        }
                        showConfirmDialog(tips, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginSettingUtil.closeFingerPrint(mActivity);
                                refreshToggles();
                                hideOnlineTime();
                                refreshAccountList();
                                refreshBottomLayout();
                            }
                        }, null);
                        fingerprintToggle.setChecked(true);

                    }
                }

            }
        });

        // 点击跳转到单独账户的登陆设置页面,或者没开启快捷登录 点击开启快捷登录
        accountListView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's tag carries its User; a row without one is ignored.
                User user = (User) v.getTag();
                if (user != null) {
                    if (user.isQuickLoginOpen()) {
                        Intent intent = new Intent(mActivity, TradeAccountSettingActivityV2.class);
                        intent.putExtra("funcid", user);
                        // Request code 5 returns to onActivityResult, which re-syncs all views.
                        startActivityForResult(intent, 5);
                    } else {
                        // needForceEffective is false, so an existing gesture or fingerprint leads
                        // to verification. The gesture path (VerifyAccountActivity) is taken only
                        // when fingerprint is not enabled.
                        openVerification(user, false, !FingerprintGestureHelper.isFingerprintEnabled(mActivity));
                    }
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches fingerprint login that is still shown as on while the device has a sensor but no
        // enrolled fingerprints, for example after they were removed outside the app. It closes
        // fingerprint login and re-syncs the views.
        if (FingerprintGestureHelper.isHardwareDetected(mActivity) && !FingerprintGestureHelper.hasEnrolledFingerprints(mActivity) && fingerprintToggle.isChecked()) {
            LoginSettingUtil.closeFingerPrint(mActivity);
            refreshToggles();
            hideOnlineTime();
            refreshAccountList();
            refreshBottomLayout();

            fingerprintToggle.setChecked(false);
        }
    }

    /**
     * Outside touches cannot dismiss the dialog. Each button dismisses it first and then calls its
     * listener, and either listener may be null.
     */
    private void showConfirmDialog(String msg, final View.OnClickListener confirmListener, final View.OnClickListener canceListener) {
        final MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg)
                .setLeftText("取消").setLeftTextColor(mActivity.getResources().getColor(R.color.gray))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialogSafely(mActivity, (DialogInterface) dialog);
                        if (canceListener != null) {
                            canceListener.onClick(v);
                        }
                    }
                }).setRightText("确定")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialogSafely(mActivity, (DialogInterface) dialog);
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * A null user makes this a no-op. fillBundle runs first, so any subclass extra stored under
     * the same key is overwritten by the fixed keys put after it.
     */
    private void openVerification(User user, boolean needForceEffective, boolean isOpenGesture) {
        if (user == null) {
            return;
        }
        Bundle bundle = new Bundle();
        fillBundle(bundle);
        if (isOpenGesture) {
            bundle.putBoolean("isOpenGestureOpen", true);
        }
        bundle.putString("funcid", user.getUserId());
        bundle.putBoolean("isFromLoginSettingPage", true);
        // With a gesture pattern or fingerprint already set up and no forced path, gesture
        // requests go to VerifyAccountActivity (code 2) and other requests go to the password
        // dialog. Every other case goes to the guide activity (code 3).
        if ((FingerprintGestureHelper.hasGesturePattern(mActivity) || FingerprintGestureHelper.isFingerprintEnabled(mActivity)) && !needForceEffective) {
            if (isOpenGesture) {
                launchActivity(VerifyAccountActivity.class, bundle, 2);
            } else {
                //已经启动过了,直接验证密码
                showPasswordDialog(user.getUserId());
            }
        } else {
            launchActivity(QuickLoginGuideActivityV2.class, bundle, 3);
        }
    }

    private void showPasswordDialog(String userId) {
        // A new presenter instance of the matching class is created; the presenter field itself is
        // not passed.
        TradePasswordDialog dialog = new TradePasswordDialog(presenter instanceof QuickLoginOpenPresenter2
                ? new QuickLoginOpenPresenter2() : new QuickLoginOpenPresenter());
        dialog.show(userId, mActivity, new TradePasswordDialog.PasswordDialogCallback() {
            @Override
            public void onDismiss() {
                // Dismissal counts as success: fingerprint is marked enabled, the views are
                // refreshed with a success toast, and any pending protocol is signed. Cancel and
                // error only refresh the views.
                FingerprintGestureHelper.setFingerprintEnabled(mActivity, true);
                onSettingApplied(true);
                if (pendingOpen) {
                    signProtocol(protocolResult);
                    pendingOpen = false;
                }
            }

            @Override
            public void onCancel() {
                onSettingApplied(false);
            }

            @Override
            public void onError(String msg) {
                onSettingApplied(false);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the gesture setting activity, which both the change-gesture
        // row and openGestureSetup launch. Result 101 closes quick login; any other result only
        // refreshes the toggles below.
        if (requestCode == 0) {
            if (resultCode == 101) {
                LoginSettingUtil.closeQuickLogin(mActivity);
                refreshAccountList();
            } else if (resultCode == 111) {
                // This result clears the gesture password (and quick login while fingerprint is
                // off) and restarts gesture setup. The return skips
                // refreshToggles, which the gesture setup flow runs itself when its child fragment
                // closes.
                LoginSettingUtil.closeQuickLogin(mActivity);
                refreshAccountList();
                openGestureSetup();
                return;
            }
            refreshToggles();
        } else if (requestCode == 3) {//验证后返回通知刷新
            // Any result other than RESULT_OK, including backing out with RESULT_CANCELED, clears
            // the gesture password (and quick login while fingerprint is off) before the views
            // are refreshed.
            if (resultCode != Activity.RESULT_OK) {//返回码是-1才认为设置成功
                LoginSettingUtil.closeQuickLogin(mActivity);
            }
            refreshToggles();
            refreshAccountList();
            refreshBottomLayout();
        } else if (requestCode == 2) {//手势解锁后返回通知刷新
            refreshAccountList();
            hideOnlineTime();
        } else if (requestCode == 4) {
            refreshAccountList();
        } else if (requestCode == 5) {//用户单独关闭快速登陆的返回
            refreshToggles();
            hideOnlineTime();
            refreshAccountList();
            refreshBottomLayout();
        }


    }

    private void refreshBottomLayout() {
        // The bottom area is hidden only when neither fingerprint nor gesture login is open.
        if (!LoginSettingUtil.isFingerprintOpen(mActivity) && !LoginSettingUtil.isGestureOpen(mActivity)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshToggles() {
        // The gesture toggle is set to match isGestureOpen, which its listener checks. Checked
        // with gesture open, or unchecked with it closed, falls through both guarded branches, so
        // this sync starts no flow.
        boolean gestureOpened = LoginSettingUtil.isGestureOpen(mActivity);
        gestureToggle.setChecked(gestureOpened);
        boolean isFingerOpen = LoginSettingUtil.isFingerprintOpen(mActivity);
        fingerprintToggle.setChecked(isFingerOpen);
        if (gestureOpened) {
            // The change-gesture row only shows while a gesture password exists.
            changeGestureView.setVisibility(View.VISIBLE);
        } else {
            changeGestureView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_gesture_password) { //重设手势密码
            Bundle bundle = new Bundle();
            bundle.putString("process", "process_gesture_setting");
            // Its result arrives as request code 0.
            launchActivity(FingerprintGestureActivityV2.class, bundle, 0);
        } else if (v.getId() == R.id.ll_add_account) { //添加交易账户
            onAddAccount();
        }
    }

    /**
     * Started from the fragment, so the result comes back to this fragment's onActivityResult with
     * the same request code.
     */
    private void launchActivity(Class clazz, Bundle args, int requestCode) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtras(args);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Hook for subclasses; empty by default.
     */
    protected void initData() {
    }

    /**
     * Hook for subclasses to add extras before openVerification puts its own keys.
     */
    protected void fillBundle(Bundle bundle) {

    }

    //显示快捷登录的协议弹窗
    private void openFingerprintSetupFlow() {
        // From the home page, the protocol from the arguments is used without asking. Otherwise
        // the guide dialog must report agreement before setup continues, and closing it reverts
        // the toggle.
        if (fromHomePage) {
            //来自首页时直接进入指纹设置
            openFingerprintSetup(protocolResult);
        } else {
            //否则先弹出协议确认框
            guideDialog = new QuickLoginGuideDialog();
            // The dialog is keyed to the current UserInfo user, not to getSelectedUser.
            guideDialog.show(UserInfo.getInstance().getUser().getUserId(), mActivity, new QuickLoginGuideDialog.QuickLoginCallback() {
                @Override
                public void onDismiss2() {

                }

                @Override
                public void onAgree(QuickLoginProtocolResult protocolResult) {
                    if (!guideDialog.isAgreed()) {
                        EMToast.show(StringResUtil.getString3(R.string.trade_verify_account_tips_agree_protocol_v2));
                        onSettingApplied(false);
                        return;
                    }
                    openFingerprintSetup(protocolResult);
                }

                @Override
                public void onClose() {
                    onSettingApplied(false);
                }
            });
        }
    }

    //指纹验证协议签署的全屏监听
    private void openFingerprintSetup(QuickLoginProtocolResult protocolResult) {
        // Kept in the field because the success and onCancelled paths later sign this protocol.
        this.protocolResult = protocolResult;
        FingerprintSettingFullScreenFragmentV2 fragment = (FingerprintSettingFullScreenFragmentV2) FragmentSwitcher.switchFragment(getChildFragmentManager(), R.id.container, FingerprintSettingFullScreenFragmentV2.class, FingerprintSettingFullScreenFragmentV2.class.getSimpleName(), 0, 0, 0, 0, true, null);
        fragment.setCallback(new AbstractAuthCallback() {
            @Override
            public void onSuccess() { // 指纹认证成功
                popChildFragment();
                // Defaults trace as follows: getAccountSubId returns "", so TextUtils.isEmpty is
                // true and showPasswordDialog runs with getAccountId's "". A non-empty sub-account
                // goes to presenter.openQuickLogin instead.
                if (!LoginSettingUtil.isFingerprintOpen(mActivity)) {
                    String accountId = getAccountId();
                    String subAccountId = getAccountSubId();
                    String accountType = getAccountExtra();
                    if (TextUtils.isEmpty(subAccountId)) {
                        showPasswordDialog(accountId);
                    } else {
                        if (presenter != null) {
                            presenter.openQuickLogin(accountId, subAccountId, accountType);
                        }

                    }
                } else {
                    // Fingerprint was already open, so only the enabled flag is set, the views are
                    // refreshed and the pending protocol is signed.
                    FingerprintGestureHelper.setFingerprintEnabled(mActivity, true);
                    onSettingApplied(true);
                    if (pendingOpen) {
                        signProtocol(TradeLoginSettingFragmentV2.this.protocolResult);
                        pendingOpen = false;
                    }
                }
            }

            @Override
            public void onFailure(int failureCount) {
                // 不提示
            }

            @Override
            public void onHelp(int helpCode, CharSequence helpString) {

            }

            @Override
            public void onCancel() {

            }
        });
        fragment.setAuthCallback(new FingerprintSettingFullScreenFragmentV2.FullScreenCloseListener() {
            @Override
            public void onClose(boolean cancelled) {
                // Clearing the flag before the refresh means closing never signs the protocol.
                pendingOpen = false;
                popChildFragment();
                onSettingApplied(false);
            }
        });
        // Set last, after both callbacks are registered, so a close or success clears it.
        pendingOpen = true;
    }


    /**
     * 选择设置手势密码流程
     */
    private void openGestureSetup() {
        // Fingerprint authentication comes first. On success the child fragment is popped and
        // gesture setting opens with request code 0, whose result goes to onActivityResult.
        FingerprintAuthFragmentBeforeGestureSettingFullScreenV2 fragment = (FingerprintAuthFragmentBeforeGestureSettingFullScreenV2) FragmentSwitcher.switchFragment(getChildFragmentManager(), R.id.container, FingerprintAuthFragmentBeforeGestureSettingFullScreenV2.class, FingerprintAuthFragmentBeforeGestureSettingFullScreenV2.class.getSimpleName(), 0, 0, 0, 0, true, null);
        fragment.setCallback(new AbstractAuthCallback() {
            @Override
            public void onSuccess() { // 指纹认证成功
                popChildFragment();
                Bundle bundle = new Bundle();
                bundle.putString("process", "process_gesture_setting");
                launchActivity(FingerprintGestureActivityV2.class, bundle, 0);
            }

            @Override
            public void onFailure(int failureCount) {

            }

            @Override
            public void onHelp(int helpCode, CharSequence helpString) {

            }

            @Override
            public void onCancel() {

            }
        });
        fragment.setAuthCallback(new FingerprintSettingFullScreenFragmentV2.FullScreenCloseListener() {
            @Override
            public void onClose(boolean cancelled) {
                // onGestureSetupSuccess is called only when the close was a cancel and fingerprint
                // login is not open. Either way, closing always clears the gesture password (and
                // quick login while fingerprint is off) before the refresh.
                if (cancelled && !LoginSettingUtil.isFingerprintOpen(mActivity)) {
                    onGestureSetupSuccess();
                }
                // The child is popped before state is cleared, so the refreshed toggles are set
                // while the full-screen fragment is gone.
                popChildFragment();
                LoginSettingUtil.closeQuickLogin(mActivity);
                refreshAccountList();
                refreshToggles();
            }
        });
    }

    /**
     * Hook for subclasses; empty by default.
     */
    protected void onGestureSetupSuccess() {

    }

    /**
     * The gesture toggle verifies this user; null makes openVerification do nothing.
     */
    protected abstract User getSelectedUser();

    /**
     * Empty by default, which sends fingerprint setup to the password dialog and signProtocol with
     * an empty user id.
     */
    protected String getAccountId() {
        return "";
    }

    protected String getAccountSubId() {
        return "";
    }

    protected String getAccountExtra() {
        return "";
    }

    protected abstract void onAddAccount();

    /**
     * Pops only when the child back stack has an entry. The pop is immediate, so the views
     * refreshed after it see the fragment already removed.
     */
    private void popChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so a guide dialog opened by the fingerprint flow does not outlive the
        // fragment.
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
    }

    /**
     * Re-syncs all views from stored state. After a failure this unchecks a toggle the user
     * switched on but which never took effect; only success shows the toast.
     */
    private void onSettingApplied(boolean success) {
        refreshToggles();
        refreshAccountList();
        refreshBottomLayout();
        if (success) {
            EMToast.fastShow(R.string.trade_login_fingerpirnt_open_result_tips_suc_v2);
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog(R.string.trade_login_fingerpirnt_open_progress_validating_v2, true);
    }

    @Override
    public void showMessage(String msg) {
        // Treated as a failure: the progress dialog closes, the message is shown and the views are
        // reverted.
        hideProgressDialog();
        showToastDialog(msg);
        onSettingApplied(false);
    }

    @Override
    public void onCancelled() {
        // Handled like a success: fingerprint is marked enabled, the views refresh with the toast,
        // and a pending protocol is signed.
        FingerprintGestureHelper.setFingerprintEnabled(mActivity, true);
        hideProgressDialog();
        onSettingApplied(true);

        if (pendingOpen) {
            signProtocol(protocolResult);
            pendingOpen = false;
        }
    }

    @Override
    public void networkException() {
        // A network error reverts the views after showing the connection error text.
        hideProgressDialog();
        showToastDialog(mActivity.getResources().getString(R.string.network_connect_error));
        onSettingApplied(false);
    }

    /**
     * 签署协议
     */
    protected void signProtocol(final QuickLoginProtocolResult protocolResult) {
        // Session id falls back to "" when UserInfo has no current user for this id. The request
        // is sent only for a non-null protocol, and its result is not handled here.
        String userId = getAccountId();
        Map<String, Object> signMap = new HashMap();
        signMap.put("Sblx", "1");//设备类型
        signMap.put("Sjhm", UserInfo.getInstance().getUser().getMobile());//手机号码
        signMap.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo());//硬件信息
        // Joins the device model, " Android" and the release string, for example a model M on
        // release 9 gives "M Android9".
        signMap.put("Czxt", Build.MODEL + " Android" + Build.VERSION.RELEASE);//操作系统
        signMap.put("Version", 100226);//版本号
        signMap.put("User_id", userId);//user_id
        signMap.put("Type", "131");//交易类型
        signMap.put("Yybdm", TradeRule.getBranchCode(userId));//营业部代码
        signMap.put("Czdz", "A");//操作地址

        String sessionId = "";
        if (UserInfo.getInstance().getCurrentUser(userId) != null) {
            sessionId = UserInfo.getInstance().getCurrentUser(userId).getSessionId();
        }
        //调用签署协议
        if (protocolResult != null) {
            // The URL is built from the configured trade server base, the SignProtocol path and
            // TradeJumpUtils' common query.
            String signUrl = TradeGlobalConfigManager.tradeServerUrl + "/external/SignProtocol?" + TradeJumpUtils.buildCommonQuery();

            TradeApiImpl.getInstance().requestSubmitVoid(signUrl, userId, sessionId, protocolResult.Protocalid, protocolResult.Protocalname, protocolResult.Pversion, signMap);
        }
    }

}
