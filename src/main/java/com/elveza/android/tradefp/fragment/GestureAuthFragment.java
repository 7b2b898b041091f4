/*
 * Runs the gesture-pattern check for a trading account, with an optional fingerprint dialog, and
 * reports each outcome to a FingerprintHostActivity host as a numeric code through onAuthResult. A
 * correct pattern or a fingerprint success both call the login helper: verify for the "fg_flag_gm"
 * flag and checkPermission for any other flag. On success the screen is reset; on failure a code
 * is sent to the host. Wrong patterns count down a stored retry total, and reaching zero opens a
 * dialog whose dismissal ends the check. onResume registers loginCallback with the helper and
 * onDestroy releases it.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.callback.TitleCallback;
import com.elveza.android.tradefp.fragment.base.TradeGestureBaseFragment;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.FingerprintDialog;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.tradefp.view.SingleButtonDialog;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.TradeUtils;

import java.util.List;

/**
 * Description: 手势验证
 */
public class GestureAuthFragment extends TradeGestureBaseFragment implements View.OnClickListener {

    /**
     * 通用提示文本
     */
    private TextView tipsView;

    private TextView bottomLeftView;
    private TextView bottomRightView;

    private FingerprintDialog fingerprintDialog;   // 指纹解锁的Dialog
    private SingleButtonDialog gestureDialog;    // 验证失败时提示登录的Dialog

    /**
     * Fetched from ModuleRouter when the fragment is constructed; it is shared by the pattern
     * path, the fingerprint path and the resume/destroy registration.
     */
    private TradeConfig fingerprintHelper = ModuleRouter.getService(TradeConfig.class);  // 指纹工具接口

    /**
     * Set only in the fingerprint dialog's onReset; onFailure reads it so that status 199 is
     * reported as code 115 only after that reset.
     */
    private boolean keyInvalidated;

    /**
     * Packs the flag, the account and the switch permission into the arguments Bundle; onCreate
     * rejects values that do not meet its checks.
     */
    public static GestureAuthFragment newInstance(String flag, String account, boolean canSwitch) {
        Bundle bundle = new Bundle();
        bundle.putString("fg_key_flag", flag);
        bundle.putString("fg_key_account", account);
        bundle.putBoolean("fg_is_can_switch_account", canSwitch);
        GestureAuthFragment fragment = new GestureAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true whenever the host is a FingerprintHostActivity. If the failure dialog is open
     * it is closed and code 103 is reported; otherwise code 99 is reported. It returns false only
     * when the host does not implement that interface.
     */
    @Override
    public boolean handleBack() {
        if (gestureDialog != null && gestureDialog.isShowing()) {
            // 关闭 Dialog
            TradeUtils.dismissDialogSafely(activity, gestureDialog);
            onGestureDismissed();
            return true;
        }
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onAuthResult(99, false);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast on an empty account id or on any flag other than the two accepted strings, so
        // every later flag check only has to test for "fg_flag_gm".
        if (TextUtils.isEmpty(accountId) || !("fg_flag_hs".equals(flag) || "fg_flag_gm".equals(flag))) {
            throw new IllegalArgumentException(" mAccount can not be null and mFlag should be FGInterface.FG_FLAG_HS or FGInterface.FG_FLAG_GM");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_gesture_auth;
    }

    @Override
    public void initViews() {
        getStoredPattern().equals("");

        // Starts from the count saved through setRetryCount, so wrong attempts made in an earlier
        // instance still count against the limit.
        maxRetries = getRetryCount();

        lockPatternView = rootView.findViewById(R.id.lpv_lock);
        tipsView = rootView.findViewById(R.id.tips);
        tipsView.setTextColor(activity.getResources().getColor(R.color.geture_fail_text));
        tipsView.setText(getString(R.string.please_enter_gesture_mima));

        bottomLeftView = rootView.findViewById(R.id.bottom_left_tv);
        bottomRightView = rootView.findViewById(R.id.bottom_right_tv);
        bottomLeftView.setOnClickListener(this);
        bottomRightView.setOnClickListener(this);

        // Hides the fingerprint entry and its divider when fingerprint verification is
        // unavailable.
        updateBottomViews();

        final TextView accountTitleTv = rootView.findViewById(R.id.top_title_name_tv);
        final TextView accountTv = rootView.findViewById(R.id.top_title_account_tv);
        final View switchAccountTv = rootView.findViewById(R.id.swich_account_tv);

        // 根据交易类型，更改APP顶部标题
        if ("fg_flag_gm".equals(flag)) {
            accountTitleTv.setText(getString(R.string.dfcf_security_gm));
        } else {
            accountTitleTv.setText(getString(R.string.dfcf_security_hs));
        }

        accountTv.setText(accountId);

        // INVISIBLE rather than GONE keeps the view's space in the layout, so the title row does
        // not shift when switching is disabled.
        if (canSwitchAccount) {
            switchAccountTv.setVisibility(View.VISIBLE);
            switchAccountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchAccount();
                }
            });
        } else {
            switchAccountTv.setVisibility(View.INVISIBLE);
        }

        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                // Cancels the what=2 message queued 800 ms after a wrong pattern, so it cannot
                // fire while the user is drawing again.
                handler.removeMessages(2);
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> list) {
                boolean success = verifyPattern(list);
                if (success) {
                    onVerifySuccess();
                } else {
                    // Each wrong pattern decrements and saves the count. Starting from 5, the
                    // first miss leaves 4 and the tip shows 4 remaining. When the count reaches 0,
                    // the failure dialog is shown instead of the tip.
                    maxRetries--;
                    setRetryCount(maxRetries);
                    if (maxRetries > 0) {
                        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        tipsView.setTextColor(activity.getResources().getColor(R.color.geture_fail_text));
                        tipsView.setText(getString(R.string.mima_error_remain_times, maxRetries));
                        TradeGestureBaseFragment.shakeView(tipsView).start();
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 800L);
                    } else {
                        gestureDialog = new SingleButtonDialog(activity);
                        gestureDialog.setMessage(getString(R.string.gesture_auth_failed_tips));
                        // The button label depends on whether fingerprint verification is still
                        // available.
                        gestureDialog.setRightText(getString(canVerify() ? R.string.sure : R.string.gesture_auth_failed_btn_text));
                        gestureDialog.setCanceledOnTouchOutside(false);
                        gestureDialog.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TradeUtils.dismissDialogSafely(activity, gestureDialog);
                                onGestureDismissed();
                            }
                        });
                        // Cancelling by back or outside touch leads to the same onGestureDismissed
                        // path as the button, so code 103 is reported either way.
                        gestureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onGestureDismissed();
                            }
                        });

                        TradeUtils.showDialogSafely(activity, gestureDialog);
                    }
                }
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> list) {

            }

            @Override
            public void onPatternCleared() {

            }
        });

        // Opens the fingerprint prompt straight away when it can be used, on top of the pattern
        // screen.
        if (canVerify()) {
            showFingerprintDialog();
        }

    }

    /**
     * Only ever hides these views and never shows them again, so after fingerprint is disabled
     * they stay hidden for this view's lifetime.
     */
    private void updateBottomViews() {
        if (!canVerify()) {
            bottomLeftView.setVisibility(View.GONE);
            rootView.findViewById(R.id.bootom_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TradeLog.logDebug("GestureAuthFragment", "onActivityCreated");
        if (activity instanceof TitleCallback) {
            ((TitleCallback) activity).setTitleText(getString(R.string.trade_login));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same flag split as the login calls: "fg_flag_gm" uses requestPermission, and every other
        // flag uses initWithCallback. Both pass loginCallback.
        if ("fg_flag_gm".equals(flag)) {
            fingerprintHelper.requestPermission(activity, loginCallback);
        } else {
            fingerprintHelper.initWithCallback(activity, loginCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration made in onResume.
        fingerprintHelper.release(activity);
    }

    /**
     * The helper calls onHide to close any open fingerprint dialog; onShow has no action.
     */
    private TradeLifecycleListener loginCallback = new TradeLifecycleListener() {
        @Override
        public void onHide() {
            dismissFingerprintDialog();
        }

        @Override
        public void onShow() {

        }
    };

    @Override
    public void onClick(View v) {
        // The left button opens the fingerprint prompt. If fingerprint is no longer available, it
        // hides the entry and shows a toast instead.
        if (v == bottomLeftView) {
            if (canVerify()) {
                showFingerprintDialog();
            } else {
                updateBottomViews();
                EMToast.show(R.string.tips_login_by_fingerprint_closed);
            }
        } else if (v == bottomRightView) {
            onOtherLoginClick();
        }
    }

    /**
     * Runs after a successful login. It restores the prompt, clears the pattern and closes the
     * fingerprint dialog. The retry count is reset to 5 only in memory here; the saved count is
     * reset only by onVerifySuccess.
     */
    private void resetState() {
        tipsView.setTextColor(activity.getResources().getColor(R.color.geture_fail_text));
        tipsView.setText(getString(R.string.please_enter_gesture_mima));
        updateBottomViews();
        lockPatternView.clearPattern();
        maxRetries = 5;
        dismissFingerprintDialog();
    }

    /**
     * 关闭指纹
     */
    private void dismissFingerprintDialog() {
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            TradeUtils.dismissDialogSafely(activity, fingerprintDialog);
        }
    }

    /**
     * 验证指纹
     */
    private void showFingerprintDialog() {
        // Builds a new dialog on each call and stores it in fingerprintDialog afterwards, so
        // dismissFingerprintDialog and loginCallback act on the latest one.
        final FingerprintDialog dialog = new FingerprintDialog(activity, true);
        dialog.setStrongAuth(false);
        dialog.setAuthListener(new AbstractAuthCallback() {

            @Override
            public void onSuccess() {
                // A fingerprint match still needs the helper login to succeed. If it fails, code
                // 104 is reported, while the pattern path reports 102 for the same failure.
                boolean loginSuccess;
                if ("fg_flag_gm".equals(flag)) {
                    loginSuccess = fingerprintHelper.verify(activity, loginCallback);
                } else {
                    loginSuccess = fingerprintHelper.checkPermission(activity, loginCallback);
                }
                if (loginSuccess) {
                    if (dialog != null && dialog.isShowing()) {
                        TradeUtils.dismissDialogSafely(activity, dialog);
                    }
                    resetState();
                    return;
                }
                if (activity instanceof FingerprintHostActivity) {
                    ((FingerprintHostActivity) activity).onAuthResult(104, false);
                }
            }

            @Override
            public void onFailure(int authStatus) {
                // Any other status, or status 199 before onReset has run, is ignored, and the
                // dialog stays open.
                if (authStatus == 199 && keyInvalidated && activity instanceof FingerprintHostActivity) {
                    ((FingerprintHostActivity) activity).onAuthResult(115, false);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onHelp(int helpMsgId, CharSequence helpString) {

            }

            // Records the invalidation and turns off the saved fingerprint setting. It then makes
            // the dialog's left button a confirm action that closes the dialog and refreshes the
            // bottom views.
            @Override
            public void onReset() {
                TradeLog.logDebug("GestureAuthFragment", "onKeyInvalidated");
                keyInvalidated = true;
                FingerprintGestureHelper.setFingerprintEnabled(activity, false);

                // 点击Dialog内的["确定"]按钮，关闭Dialog并更新底部按钮
                dialog.setLeftText(getString(R.string.sure)).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TradeUtils.dismissDialogSafely(activity, dialog);
                        updateBottomViews();
                    }
                });
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        TradeUtils.showDialogSafely(activity, dialog);
        fingerprintDialog = dialog;
    }

    /**
     * 验证成功,登录
     */
    private void onVerifySuccess() {
        tipsView.setText(getString(R.string.verify_success));
        // Saves a full retry count before the login attempt, so a correct pattern restores the
        // limit even if the login then fails.
        setRetryCount(5);
        boolean loginSuccess;
        if ("fg_flag_gm".equals(flag)) {
            loginSuccess = fingerprintHelper.verify(activity, loginCallback);
        } else {
            loginSuccess = fingerprintHelper.checkPermission(activity, loginCallback);
        }
        if (loginSuccess) {
            resetState();
            return;
        }
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onAuthResult(102, false);
        }
    }

    /**
     * 验证失败，验证对话框Dismiss
     */
    private void onGestureDismissed() {
        // Clears the drawn pattern before reporting code 103 to the host.
        clearPattern();
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onAuthResult(103, false);
        }
    }

    /**
     * 切换账号
     */
    private void onSwitchAccount() {
        // Reports code 114 and leaves the account switch to the host.
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onAuthResult(114, false);
        }
    }

    /**
     * Reports code 110 for the alternative-login button.
     */
    private void onOtherLoginClick() {
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onAuthResult(110, false);
        }
    }

}
