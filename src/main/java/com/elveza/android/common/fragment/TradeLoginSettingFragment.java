/*
 * Quick-login settings screen whose fingerprint toggle, gesture toggle, change-gesture item,
 * account list, tips line and bottom layout all follow the state held in LoginSettingUtil.
 * onActivityCreated finds the views, sets the toggles, attaches listeners, then sets the tips and
 * bottom layout. Toggle changes either ask for confirmation in a dialog or start another activity
 * for a result under a numeric request code. onActivityResult re-reads the state and redraws the
 * parts that request code can affect. Subclasses supply the user that the toggle and tips flows
 * act on, the add-account action, and may override hideOnlineTime.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.view.View;

import com.elveza.android.common.activity.TradeAccountSettingActivity;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.MessageDialog;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * Request codes passed to startActivityForResult here are 0 for gesture setting, 1 for fingerprint
 * setting, 2 for VerifyAccountActivity, 3 for QuickLoginGuideActivity and 5 for
 * TradeAccountSettingActivity. onActivityResult also has a branch for code 4.
 */
public abstract class TradeLoginSettingFragment extends TradeBaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by every findViewById in onActivityCreated, so onCreateView
     * must run first.
     */
    private android.view.View rootView;

    //在线时长
    private com.elveza.android.common.view.CommonItemView onlineTimeItem;

    //是否开启多账号同时登录
    private com.elveza.android.common.view.ToggleItemView multiAccountToggle;

    //指纹开关
    private com.elveza.android.common.view.ToggleItemView fingerprintToggle;

    //手势开关
    private com.elveza.android.common.view.ToggleItemView gestureToggle;

    //更改手势密码
    private com.elveza.android.common.view.CommonItemView changeGesturePasswordItem;

    // 账户管理列表
    private com.elveza.android.common.view.QuickLoginListView accountListView;
    /**
     * Its click goes through this fragment's onClick to the subclass's onAddAccount.
     */
    private android.widget.TextView addAccountText;
    /**
     * Visible only while neither market has an account with quick login open but gesture or
     * fingerprint is on. Clicking it starts the guide flow.
     */
    private android.widget.TextView quickLoginTipsText;
    /**
     * Shown while fingerprint or gesture is on and hidden when both are off.
     */
    private android.widget.LinearLayout bottomLayout;

    @android.support.annotation.Nullable
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          @android.support.annotation.Nullable android.view.ViewGroup container,
                                          @android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_trade_login_setting, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        com.elveza.android.ui.titlebar.EMTitleBar titleBar = rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(getString(R.string.trade_login_setting));
        titleBar.setVisibility(android.view.View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mActivity.finish();
            }
        });

        onlineTimeItem = rootView.findViewById(R.id.online_time);
        multiAccountToggle = rootView.findViewById(R.id.multi_account_login_toggle);
        multiAccountToggle.setVisibility(android.view.View.GONE);

        fingerprintToggle = rootView.findViewById(R.id.fingerprint_toggle);
        gestureToggle = rootView.findViewById(R.id.gesture_toggle);
        changeGesturePasswordItem = rootView.findViewById(R.id.change_gesture_password);
        accountListView = rootView.findViewById(R.id.account_manager_layout);
        addAccountText = rootView.findViewById(R.id.add_account_tv);
        quickLoginTipsText = rootView.findViewById(R.id.quick_login_tips);
        bottomLayout = rootView.findViewById(R.id.setting_bottom_layout);

        // Called here and again after each state change, so a subclass override runs every time
        // the screen refreshes.
        hideOnlineTime();

        //刷新“指纹登录”“手势登录”两个开关的状态
        refreshSwitchStates();

        // Listeners are attached after the first refreshSwitchStates, so setting the initial
        // toggle states does not run them.
        bindListeners();

        //更新账户列表和快速登录的提示语
        updateQuickLoginTips();
        updateBottomLayout();
    }

    /**
     * Also re-shows the account list, so per-account quick-login changes appear whenever the tips
     * are re-evaluated. Example: gesture on and no account open in either market leaves the tips
     * visible and clickable.
     */
    private void updateQuickLoginTips() {
        //更新账户列表
        accountListView.show();

        if (!LoginSettingUtil.hasHkOpenQuickLogin() && !LoginSettingUtil.hasOpenQuickLogin()
            && (LoginSettingUtil.isGestureOpen(com.elveza.android.util.AppContextHolder.getContext())
            ||(LoginSettingUtil.isFingerprintOpen(com.elveza.android.util.AppContextHolder.getContext())))) {
            quickLoginTipsText.setVisibility(android.view.View.VISIBLE);
            // The click goes to onClick under R.id.quick_login_tips, which runs
            // startQuickLoginFlow(getSelectedUser(), true, false).
            quickLoginTipsText.setOnClickListener(this);
        } else {
            quickLoginTipsText.setVisibility(android.view.View.GONE);
        }
    }

    //默认隐藏在线时长项，子类可覆盖
    protected void hideOnlineTime() {
        onlineTimeItem.setVisibility(android.view.View.GONE);
    }

    private void bindListeners() {
        // Both items go to this fragment's onClick, which tells them apart by view id.
        changeGesturePasswordItem.setOnClickListener(this);
        addAccountText.setOnClickListener(this);
        gestureToggle.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                // The branches mirror refreshSwitchStates: this toggle is set from
                // isGestureOpen. Re-entering with the same state, as setChecked does, falls
                // through without starting a flow.
                if (isChecked) {
                    // Switched on while gesture is still off. If fingerprint is off too, nothing
                    // is set up yet, so the guide flow (request 3) runs with the open-gesture
                    // flag. Otherwise gesture setup runs in FingerprintGestureActivity under
                    // request 0, asking for fingerprint first.
                    if (!LoginSettingUtil.isGestureOpen(mActivity)) {
                        if (!LoginSettingUtil.isFingerprintOpen(mActivity)) {
                            startQuickLoginFlow(getSelectedUser(), true, true);
                        } else {
                            android.os.Bundle bundle = new android.os.Bundle();
                            bundle.putString("process", "process_gesture_setting");
                            if (LoginSettingUtil.isFingerprintOpen(mActivity)) {
                                bundle.putBoolean("fg_is_need_auth_fingerprint_before_gesture_setting", true);
                            }
                            startActivityWithExtras(com.elveza.android.tradefp.activity.FingerprintGestureActivity.class, bundle, 0);
                        }
                    }
                } else {
                    if (LoginSettingUtil.isGestureOpen(mActivity)) {
                        // With fingerprint still on, only gesture is being closed. Otherwise
                        // gesture is the last method, so the message warns that all quick login
                        // closes.
                        String title;
                        if (LoginSettingUtil.isFingerprintOpen(mActivity)) {
                            title = getString(R.string.trade_close_gesture_login);
                        } else {
                            title = getString(R.string.trade_close_all_quick_login_tips);
                        }
                        showConfirmDialog(title,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // closeQuickLogin runs only after the user confirms. The
                                        // four refresh calls then redraw the toggles, online time,
                                        // tips and bottom layout from the new state.
                                        LoginSettingUtil.closeQuickLogin(mActivity);

                                        refreshSwitchStates();
                                        hideOnlineTime();
                                        updateQuickLoginTips();
                                        updateBottomLayout();
                                    }
                                }, null);

                        //确认之前开关保持开启状态
                        gestureToggle.setChecked(true);
                    }
                }
            }
        });

        fingerprintToggle.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Switched on while fingerprint is off. With gesture also off, the guide flow
                    // runs without the gesture flag. With gesture on, fingerprint setup runs under
                    // request 1.
                    if (!LoginSettingUtil.isFingerprintOpen(mActivity)) {
                        if (!LoginSettingUtil.isGestureOpen(mActivity)) {
                            startQuickLoginFlow(getSelectedUser(), true, false);
                        } else {
                            android.os.Bundle bundle = new android.os.Bundle();
                            bundle.putString("process", "process_fingerprint_setting");
                            startActivityWithExtras(com.elveza.android.tradefp.activity.FingerprintGestureActivity.class, bundle, 1);
                        }
                    }
                } else {
                    // Mirrors the branch above, but keyed on isFingerprintOpen. Confirming here only
                    // closes the fingerprint setting, not quick login as a whole.
                    if (LoginSettingUtil.isFingerprintOpen(mActivity)) {
                        String title;
                        if (LoginSettingUtil.isGestureOpen(mActivity)) {
                            title = getString(R.string.trade_close_finger_login);
                        } else {
                            title = getString(R.string.trade_close_all_quick_login_tips);
                        }
                        showConfirmDialog(title,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Unlike the gesture branch, this closes only the
                                        // fingerprint setting before the same four refreshes.
                                        LoginSettingUtil.closeFingerPrint(mActivity);

                                        refreshSwitchStates();
                                        hideOnlineTime();
                                        updateQuickLoginTips();
                                        updateBottomLayout();
                                    }
                                }, null);

                        //确认之前开关保持开启状态
                        fingerprintToggle.setChecked(true);
                    }
                }
            }
        });

        // Each row's tag holds its User. An account with quick login open opens its own settings
        // (request 5) with the User as the "funcid" extra. Otherwise startQuickLoginFlow picks
        // either the guide or verification.
        accountListView.setOnItemClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                User user = (User) v.getTag();
                if (user != null) {
                    if (user.isQuickLoginOpen()) {
                        Intent intent = new Intent(mActivity, TradeAccountSettingActivity.class);
                        intent.putExtra("funcid", user);
                        startActivityForResult(intent, 5);
                    } else{
                        startQuickLoginFlow(user, false, false);
                    }
                }
            }
        });
    }

    /**
     * The dialog ignores outside touches. The left button is cancel and the right is confirm. Both
     * dismiss the dialog before calling their optional listener, so either listener may be null.
     */
    private void showConfirmDialog(String title,
                                   final android.view.View.OnClickListener confirmListener,
                                   final android.view.View.OnClickListener cancelListener) {
        final MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(title)
                .setLeftText("取消")
                .setLeftTextColor(mActivity.getResources().getColor(R.color.gray))
                .setLeftClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        dialog.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                })
                .setRightText("确定")
                .setRightClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        dialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Requires a non-null user, since getUserId is called on it. Example: an account-list click
     * with a gesture pattern saved has isQuickLoginGuide false and hasGesturePattern true, so it
     * goes to VerifyAccountActivity under request 2. With no pattern and no fingerprint, it goes
     * to the guide under request 3.
     */
    private void startQuickLoginFlow(User user, boolean isQuickLoginGuide, boolean isOpenGesture) {
        android.os.Bundle bundle = new android.os.Bundle();
        // HkUser accounts are tagged "hkUsa" and all other users "agu"; the started activity
        // receives this as "sourceType".
        if (user instanceof HkUser) {
            bundle.putString("sourceType", "hkUsa");
        } else {
            bundle.putString("sourceType", "agu");
        }
        if (isOpenGesture) {
            bundle.putBoolean("isOpenGestureOpen", true);
        }
        bundle.putString("funcid", user.getUserId());
        bundle.putBoolean("isFromLoginSettingPage", true);
        if((!com.elveza.android.tradefp.helper.FingerprintGestureHelper.hasGesturePattern(mActivity)
                && !FingerprintGestureHelper.isFingerprintEnabled(mActivity))
                || isQuickLoginGuide) {
            startActivityWithExtras(com.elveza.android.common.activity.QuickLoginGuideActivity.class, bundle, 3);
        } else {
            startActivityWithExtras(VerifyAccountActivity.class, bundle, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            // On return from gesture setting, a fingerprint-key-invalidated flag combined with
            // fingerprint now off closes quick login for every user in both the HK and standard
            // account managers.
            if (data != null && data.getBooleanExtra("fg_key_result_code_is_fingerprint_key_invalidated", false) && !LoginSettingUtil.isFingerprintOpen(mActivity)) {
                HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
                UserInfo.getInstance().closeAllUserQuickLogin();
                updateQuickLoginTips();
            }
            // Result codes 104, 101 and 111 come back from FingerprintGestureActivity. 104
            // restarts gesture setting, 101 closes quick login, and 111 does both.
            if (resultCode == 104) {
                android.os.Bundle bundle = new android.os.Bundle();
                bundle.putString("process", "process_gesture_setting");
                startActivityWithExtras(com.elveza.android.tradefp.activity.FingerprintGestureActivity.class, bundle, 0);
            } else if (resultCode == 101) {
                LoginSettingUtil.closeQuickLogin(mActivity);
                updateQuickLoginTips();
            } else if (resultCode == 111) {
                LoginSettingUtil.closeQuickLogin(mActivity);
                updateQuickLoginTips();
                android.os.Bundle bundle = new android.os.Bundle();
                bundle.putString("process", "process_gesture_setting");
                if (LoginSettingUtil.isFingerprintOpen(mActivity)) {
                    // Fingerprint authentication is requested first only when fingerprint login is
                    // still open.
                    bundle.putBoolean("fg_is_need_auth_fingerprint_before_gesture_setting", true);
                }
                startActivityWithExtras(com.elveza.android.tradefp.activity.FingerprintGestureActivity.class, bundle, 0);
                // Returns early so the toggles are not refreshed yet; the restarted activity
                // reports back under request 0 and refreshes them then.
                return;
            }

            // Reached for any other result under request 0, including 104 and 101, so the toggles
            // match whatever the gesture screen changed.
            refreshSwitchStates();
        } else if (requestCode == 1) {
            refreshSwitchStates();
        } else if (requestCode == 3) {
            // The guide may have turned on gesture, fingerprint or account quick login, so every
            // dependent part is redrawn.
            refreshSwitchStates();
            updateQuickLoginTips();
            updateBottomLayout();
        } else if (requestCode == 2) {
            // Verification can open an account's quick login, which changes the tips and may
            // change what hideOnlineTime shows.
            updateQuickLoginTips();
            hideOnlineTime();
        } else if (requestCode == 4) {
            updateQuickLoginTips();
        } else if (requestCode == 5) {
            updateQuickLoginTips();
        }
    }

    private void updateBottomLayout() {
        if (LoginSettingUtil.isFingerprintOpen(mActivity) || LoginSettingUtil.isGestureOpen(mActivity)) {
            bottomLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            //两项都未开启时隐藏底部布局
            bottomLayout.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Must not return null. Its result reaches startQuickLoginFlow, which reads its user id.
     */
    protected abstract User getSelectedUser();

    private void refreshSwitchStates() {
        boolean isFingerPrintOn = LoginSettingUtil.isFingerprintOpen(mActivity);
        // Each toggle is set from its own getter. The listeners in bindListeners test the
        // same getters, so a refresh never triggers a flow.
        fingerprintToggle.setChecked(isFingerPrintOn);
        boolean isGestureOn = LoginSettingUtil.isGestureOpen(mActivity);
        gestureToggle.setChecked(isGestureOn);

        // The change-gesture-password item follows isGestureOpen, the same value as
        // gestureToggle.
        if (isGestureOn) {
            changeGesturePasswordItem.setVisibility(android.view.View.VISIBLE);
        } else {
            changeGesturePasswordItem.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // Changing the gesture password reuses the gesture-setting process under request 0, but
        // never asks for fingerprint first.
        if (v.getId() == R.id.change_gesture_password) {
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("process", "process_gesture_setting");
            startActivityWithExtras(FingerprintGestureActivity.class, bundle, 0);
        } else if (v.getId() == R.id.add_account_tv) {
            onAddAccount();
        } else if (v.getId() == R.id.quick_login_tips) {
            startQuickLoginFlow(getSelectedUser(), true, false);
        }
    }

    /**
     * Runs when the add-account text is tapped; what it does is left to the subclass.
     */
    protected abstract void onAddAccount();

    /**
     * Uses the fragment's startActivityForResult, so results come back to this fragment's
     * onActivityResult under the given request code.
     */
    private void startActivityWithExtras(Class activity, android.os.Bundle bundle, int requestCode) {
        android.content.Intent intent = new android.content.Intent(mActivity, activity);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }
}
