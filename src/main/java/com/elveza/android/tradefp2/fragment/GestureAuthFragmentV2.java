/*
 * Shows a gesture-pattern unlock screen for an account and reports the outcome to the hosting
 * activity. Each wrong pattern lowers a remaining-attempt count that is stored through saveCount;
 * at zero a dialog ends the attempt as cancelled. When isVerifiable() holds, a full-screen
 * fingerprint panel is opened as a child fragment over the pattern, and its events are forwarded
 * to the fingerprint and auth callbacks. The four callback fields default to implementations that
 * call FingerprintHostActivity.onAuthResult with a result code and false, and the setters replace
 * them. On success, the TradeConfig service gets a last check (verify or checkPermission, chosen
 * by flag); if that returns true, the screen resets instead of reporting success.
 */
package com.elveza.android.tradefp2.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.AuthCallback;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.tradefp.view.SingleButtonDialog;
import com.elveza.android.tradefp2.fragment.base.TradeGestureBaseFragmentV2;
import com.elveza.android.tradefp2.manager.FragmentSwitcher;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;

import java.util.List;

public class GestureAuthFragmentV2 extends TradeGestureBaseFragmentV2 implements View.OnClickListener {
    private static final String TAG = GestureAuthFragmentV2.class.getSimpleName();
    private View statusBarView;
    private EMTitleBar titleBar;
    private boolean locked = false;
    private TextView tipsTextView;
    private SingleButtonDialog failDialog;
    private TextView accountTextView;
    /**
     * TradeConfig service from ModuleRouter, initialized with fingerprintListener in onResume and
     * released in onDestroy.
     */
    private TradeConfig fingerprintManager = ModuleRouter.getService(TradeConfig.class);
    private TextView bottomLeftTextView;
    private TextView bottomRightTextView;

    /**
     * Only written, set to true when the fingerprint panel's callback reports onReset.
     */
    private boolean keyInvalidated;
    private FingerprintAuthNormalFullScreenFragmentV2 fingerprintFragment;

    /**
     * The bundle has no "fg_is_need_status_bar" key, so initViews reads false and gives the
     * status-bar spacer zero height; use buildArguments to request it.
     */
    public static GestureAuthFragmentV2 newInstance(String flag, String account, boolean canSwitchAcc) {
        Bundle args = new Bundle();
        args.putString("fg_key_flag", flag);
        args.putString("fg_key_account", account);
        args.putBoolean("fg_is_can_switch_account", canSwitchAcc);

        GestureAuthFragmentV2 fragment = new GestureAuthFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A showing failure dialog takes the back press: it is dismissed and the attempt reported as
     * cancelled. Otherwise gestureCallback decides, and a null callback leaves the press
     * unhandled.
     */
    @Override
    public boolean isBackHandled() {
        if (failDialog != null && failDialog.isShowing()) {
            DialogUtils.dismissDialogSafely(activity, failDialog);
            onAuthCancelled();
            return true;
        }
        return this.gestureCallback != null && this.gestureCallback.handleBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_gesture_auth_v2;
    }

    @Override
    public void initViews() {
        titleBar = (EMTitleBar) this.rootView.findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackHandled();
            }
        });
        titleBar.getTitleCtv().setText(StringResUtil.getString3(R.string.trade_login));
        flag.equals("");

        statusBarView = rootView.findViewById(R.id.view_status_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        // The spacer matches the system status bar height only when the arguments ask for it, and
        // is collapsed to 0 otherwise.
        if (getArguments() != null && getArguments().getBoolean("fg_is_need_status_bar", false)) {
            params.height = StatusBarUtil.getStatusBarHeight();
        } else {
            params.height = 0;
        }
        statusBarView.setLayoutParams(params);

        // Restores the remaining-attempt count stored by saveCount, so failures made on an earlier
        // instance still count here.
        maxAttempts = getSavedCount();
        lockPatternView = (LockPatternView) rootView.findViewById(R.id.lpv_lock);

        tipsTextView = (TextView) rootView.findViewById(R.id.tips);
        tipsTextView.setTextColor(activity.getResources().getColor(R.color.geture_fail_text));
        tipsTextView.setText(getString(R.string.please_enter_gesture_mima));

        bottomLeftTextView = (TextView) rootView.findViewById(R.id.bottom_left_tv);
        bottomRightTextView = (TextView) rootView.findViewById(R.id.bottom_right_tv);
        bottomLeftTextView.setOnClickListener(this);
        bottomRightTextView.setOnClickListener(this);
        updateBottomLeftVisibility();

        TextView titleName = (TextView) rootView.findViewById(R.id.top_title_name_tv);
        accountTextView = (TextView) rootView.findViewById(R.id.top_title_account_tv);
        View changeAccoountTV = rootView.findViewById(R.id.swich_account_tv);
        String flag = this.flag;
        String account = this.accountId;
        // Only "fg_flag_gm" selects the gm title; any other flag, null included, shows the hs
        // title.
        if ("fg_flag_gm".equals(flag)) {
            titleName.setText(getString(R.string.dfcf_security_gm));
        } else {
            titleName.setText(getString(R.string.dfcf_security_hs));
        }
        accountTextView.setText(account);
        if (canSwitchAccount) {
            changeAccoountTV.setVisibility(View.VISIBLE);
            changeAccoountTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchAccountClicked();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the switch view's space in the layout.
            changeAccoountTV.setVisibility(View.INVISIBLE);
        }

        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                // A new drawing cancels a pending message 2, which a wrong attempt queues 800 ms
                // ahead.
                handler.removeMessages(2);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> cells) {

            }

            // On a mismatch the count drops and is saved before it is checked. Starting from 3, a
            // wrong pattern stores 2 and shows 2 remaining; starting from 1, it stores 0 and the
            // failure dialog opens instead.
            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> cells) {
                if (isPatternMatch(cells)) {
                    onVerifySuccess();
                } else {
                    maxAttempts--;
                    saveCount(maxAttempts);
                    if (maxAttempts > 0) {
                        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        tipsTextView.setTextColor(activity.getResources().getColor(R.color.geture_fail_text));
                        tipsTextView.setText(getString(R.string.mima_error_remain_times, maxAttempts));
                        shakeView(tipsTextView).start();
                        // Removing before sending keeps at most one message 2 queued when wrong
                        // attempts come quickly.
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 800);
                    } else {
                        // A new dialog is built on each exhaustion and kept in failDialog so
                        // isBackHandled can find and dismiss it.
                        failDialog = new SingleButtonDialog(activity);
                        failDialog.setMessage(getString(R.string.gesture_auth_failed_tips));
                        failDialog.setRightText(isVerifiable() ? getString(R.string.sure) : getString(R.string.gesture_auth_failed_btn_text));
                        // Touching outside does nothing; the button, the cancel listener and the
                        // back press each end up in onAuthCancelled.
                        failDialog.setCanceledOnTouchOutside(false);
                        failDialog.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.dismissDialogSafely(activity, failDialog);

                                onAuthCancelled();
                            }
                        });
                        failDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onAuthCancelled();
                            }
                        });
                        DialogUtils.showDialogSafely(activity, failDialog);
                    }
                }
            }
        });

        // With fingerprint available, the panel opens at once over the pattern view.
        if (isVerifiable()) {
            startFingerprintPanel();
        }
    }

    /**
     * Only ever hides the fingerprint entry and its divider; nothing in this class makes them
     * visible again.
     */
    private void updateBottomLeftVisibility() {
        if (!isVerifiable()) {
            bottomLeftTextView.setVisibility(View.GONE);
            rootView.findViewById(R.id.bootom_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TradeLog.logDebug(TAG, "onActivityCreated");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (fingerprintFragment != null) {
            fingerprintFragment.onHiddenChanged(hidden);
        }
        TradeLog.logDebug(TAG, "onHiddenChanged " + hidden);
    }

    /**
     * Runs on every resume, so the service is set up again after each return to the screen; flag
     * picks requestPermission or initWithCallback.
     */
    @Override
    public void onResume() {
        super.onResume();

        if ("fg_flag_gm".equals(flag)) {
            fingerprintManager.requestPermission(activity, fingerprintListener);
        } else {
            fingerprintManager.initWithCallback(activity, fingerprintListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fingerprintManager.release(activity);
    }

    /**
     * Brings the screen back to its first prompt with 5 attempts in memory and pops one child
     * back-stack entry. The stored count is not written here; onVerifySuccess has already saved 5
     * when it calls this.
     */
    private void resetGestureState() {
        tipsTextView.setTextColor(activity.getResources().getColor(R.color.geture_fail_text));
        tipsTextView.setText(getString(R.string.please_enter_gesture_mima));
        updateBottomLeftVisibility();
        lockPatternView.clearPattern();
        maxAttempts = 5;
        clearChildBackStack();
    }

    /**
     * accountTextView is assigned in initViews, so this must only be called after the views exist;
     * the open fingerprint panel, if any, is updated too.
     */
    public void setAccount(String accountId) {
        this.accountId = accountId;
        accountTextView.setText(accountId);
        if (fingerprintFragment != null) {
            fingerprintFragment.setAccount(accountId);
        }
    }

    /**
     * The stored count goes back to 5 before anything else. Then, for "fg_flag_gm", verify is
     * asked; for other flags, checkPermission. A true result resets the screen and swallows the
     * success, so resultCallback only hears about it when the check returns false.
     */
    private void onVerifySuccess() {
        tipsTextView.setText(getString(R.string.verify_success));
        saveCount(5);

        if ("fg_flag_gm".equals(flag)) {
            if (fingerprintManager.verify(activity, fingerprintListener)) {
                resetGestureState();
                return;
            }
        } else if (fingerprintManager.checkPermission(activity, fingerprintListener)) {
            resetGestureState();
            return;
        }

        if (this.resultCallback != null) {
            this.resultCallback.onAuthSucceeded();
        }
    }

    /**
     * Clears the drawn pattern and reports failure with reason -1, which the default
     * resultCallback ignores in favor of its own code.
     */
    private void onAuthCancelled() {
        resetPattern();
        if (this.resultCallback != null) {
            this.resultCallback.onAuthFailed(-1);
        }
    }

    private void onSwitchAccountClicked() {
        if (this.gestureCallback != null) {
            this.gestureCallback.onSwitchAccount();
        }
    }

    @Override
    public void onClick(View v) {
        // When fingerprint is no longer available, the tap hides the entry and shows a toast
        // instead of opening the panel.
        if (v == bottomLeftTextView) {
            if (isVerifiable()) {
                startFingerprintPanel();
            } else {
                updateBottomLeftVisibility();
                EMToast.show(R.string.tips_login_by_fingerprint_closed);
            }
        } else if (v == bottomRightTextView) {
            if (this.gestureCallback != null) {
                this.gestureCallback.onForgetGesture();
            }
        }
    }

    /**
     * The panel is always given "fg_flag_hs", whatever this fragment's own flag is, plus the
     * current account and switch permission. It goes into R.id.container of the child fragment
     * manager, and clearChildBackStack is what removes it again.
     */
    public void startFingerprintPanel() {
        TradeLog.logDebug(TAG, "startQuickLoginFingerprintPanel");
        Bundle arguments = FingerprintAuthNormalFullScreenFragmentV2.newArguments("fg_flag_hs", this.accountId, this.canSwitchAccount);
        fingerprintFragment = (FingerprintAuthNormalFullScreenFragmentV2) FragmentSwitcher.switchFragment(getChildFragmentManager(),
                R.id.container, FingerprintAuthNormalFullScreenFragmentV2.class,
                FingerprintAuthNormalFullScreenFragmentV2.class.getSimpleName(),
                0, 0, 0, 0,
                true, arguments);
        // Each handler reads fingerprintCallback when the event fires, so a callback set later
        // through setFingerprintCallback still receives the panel's events.
        fingerprintFragment.setEventListener(new FingerprintAuthNormalFragmentV2.ActionListener() {
            @Override
            public void onClose(boolean isLogin) {
                if (fingerprintCallback != null) {
                    fingerprintCallback.onClose(isLogin);
                }
            }

            @Override
            public void onLoginWithPassword(boolean accountChanged) {
                if (fingerprintCallback != null) {
                    fingerprintCallback.onLoginWithPassword(accountChanged);
                }
            }

            @Override
            public void onSwitchAccount() {
                if (fingerprintCallback != null) {
                    fingerprintCallback.onSwitchAccount();
                }
            }
        });

        fingerprintFragment.setAuthCallback(new AbstractAuthCallback() {
            public void onAuthError(int errMsgId) {

            }

            public void onHelp(int helpMsgId, CharSequence helpString) {

            }

            // Same final check as onVerifySuccess for a fingerprint match: a true result pops the
            // panel and resets the screen, otherwise authCallback is told of success.
            @Override
            public void onSuccess() {
                if ("fg_flag_gm".equals(flag)) {
                    if (fingerprintManager.verify(activity, fingerprintListener)) {
                        clearChildBackStack();
                        resetGestureState();
                        return;
                    }
                } else if (fingerprintManager.checkPermission(activity, fingerprintListener)) {
                    clearChildBackStack();
                    resetGestureState();
                    return;
                }

                if (authCallback != null) authCallback.onSuccess();
            }

            public void onFailed(int errorCode) {
            }

            // Records the invalidated key and turns fingerprint login off through
            // FingerprintGestureHelper, so isVerifiable-based choices may change afterward.
            @Override
            public void onReset() {
                TradeLog.logDebug(TAG, "onKeyInvalidated");
                keyInvalidated = true;
                FingerprintGestureHelper.setFingerprintEnabled(activity, false);
            }
        });
    }

    /**
     * Pops at most one entry and does it synchronously; with an empty back stack nothing happens.
     * Called twice in a row from the panel's success path, the second call pops only if another
     * entry remains.
     */
    protected void clearChildBackStack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Same keys as newInstance plus the status-bar flag that initViews reads.
     */
    public static Bundle buildArguments(String flag, String accoundId, boolean canSwitchAcc, boolean needStatusBar) {
        Bundle args = new Bundle();
        args.putString("fg_key_flag", flag);
        args.putString("fg_key_account", accoundId);
        args.putBoolean("fg_is_can_switch_account", canSwitchAcc);
        args.putBoolean("fg_is_need_status_bar", needStatusBar);
        return args;
    }

    public void setGestureCallback(GestureAuthCallback callback) {
        this.gestureCallback = callback;
    }

    public void setFingerprintCallback(FingerprintAuthNormalFragmentV2.ActionListener callback) {
        this.fingerprintCallback = callback;
    }

    public void setAuthCallback(AbstractAuthCallback callback) {
        this.authCallback = callback;
    }

    public void setResultCallback(AuthCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Passed to every TradeConfig call in this class; both of its show and hide hooks do nothing.
     */
    private TradeLifecycleListener fingerprintListener = new TradeLifecycleListener() {
        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }
    };

    /**
     * Default gesture handling. Each method acts only when the activity is a
     * FingerprintHostActivity; otherwise back returns false and the other two do nothing.
     */
    private GestureAuthCallback gestureCallback = new GestureAuthCallback() {
        @Override
        public boolean handleBackPressed() {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onAuthResult(99, false);
                return true;
            }
            return false;
        }

        @Override
        public void onForgetGesture() {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onAuthResult(110, false);
            }
        }

        @Override
        public void onSwitchAccount() {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onAuthResult(114, false);
            }
        }
    };

    /**
     * Default panel listener: closing pops the panel and returns to the pattern, password login
     * reports code 110, and account switching is ignored.
     */
    private FingerprintAuthNormalFragmentV2.ActionListener fingerprintCallback = new FingerprintAuthNormalFragmentV2.ActionListener() {
        @Override
        public void onClose(boolean fromLogin) {
            clearChildBackStack();
        }

        @Override
        public void onLoginWithPassword(boolean accountChanged) {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onAuthResult(110, false);
            }
        }

        @Override
        public void onSwitchAccount() {

        }
    };

    /**
     * Default receiver for a fingerprint success that passed the TradeConfig check; only onSuccess
     * reports anything.
     */
    private AbstractAuthCallback authCallback = new AbstractAuthCallback() {
        public void onAuthError(int errMsgId) {
        }

        public void onHelp(int helpMsgId, CharSequence helpString) {
        }

        @Override
        public void onSuccess() {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onAuthResult(104, false);
            }
        }

        public void onFailed(int errorCode) {
        }
    };

    /**
     * Default result receiver for the pattern path: success reports 102 and any failure reason
     * reports 103.
     */
    private AuthCallback resultCallback = new AuthCallback() {
        @Override
        public void onAuthSucceeded() {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onAuthResult(102, false);
            }
        }

        @Override
        public void onAuthFailed(int failedReason) {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onAuthResult(103, false);
            }
        }
    };

    /**
     * Host-side hooks for the back button, the forgot-gesture link and the switch-account view;
     * the default field above forwards each one to the activity.
     */
    public interface GestureAuthCallback {
        boolean handleBackPressed();

        void onForgetGesture();

        void onSwitchAccount();
    }
}
