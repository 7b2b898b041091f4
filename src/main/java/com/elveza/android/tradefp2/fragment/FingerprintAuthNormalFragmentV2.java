/*
 * Shows a fingerprint login page for one account and drives a FingerprintHelperV2 authentication
 * through it. startAuth builds the helper and a FragmentHandler. The helper's callbacks update
 * tipView and post terminal events to the handler, which then calls finishAuthPage or
 * notifyFailureCode. The flag argument picks which TradeConfig calls run on start, resume, retry
 * and success. Results leave through two replaceable hooks: authCallback for authentication
 * outcomes and actionListener for user choices such as close, switch account or password login,
 * whose defaults forward event codes to a FingerprintHostActivity host. onPause stops
 * authentication, and onResume restarts it only if it was still running at pause.
 */
package com.elveza.android.tradefp2.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.manager.FingerprintCallbacks;
import com.elveza.android.tradefp2.manager.FingerprintHelperV2;
import com.elveza.android.util.DeviceTypeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;

import java.lang.ref.WeakReference;

import skin.lib.SkinManager;

public class FingerprintAuthNormalFragmentV2 extends BaseFragment {

    /**
     * Host context captured in onAttach; it is cast to Activity for every dialog, so the fragment
     * must be attached to an Activity before a dialog is shown.
     */
    private Context context;
    private View rootView;
    private TextView titleView;
    private TextView accountView;
    private View closeView;
    private TextView switchAccountView;
    private ImageView fingerprintIconView;
    private TextView tipView;
    private TextView operView;

    /**
     * Raw arguments from onCreate; null when the fragment was created without a Bundle such as the
     * one from newArguments.
     */
    protected Bundle arguments;
    private String account;
    protected boolean canSwitchAccount;

    private Dialog dialog;
    private final String tag = getClass().getSimpleName();

    /**
     * Passed to each new FingerprintHelperV2; it is never reassigned in this class.
     */
    private boolean forceKeyReset = false;
    /**
     * 指纹认证尝试次数
     */
    private int failedAttempts = 0;
    /**
     * 指纹认证失败码
     */
    private int lastFailureCode = -1;
    /**
     * 画面生命周期中是否需要重新认证
     */
    private boolean needsRestartAuth = false;

    /**
     * FragmentHandler message codes: success, failure and cancel are terminal and are posted right
     * after stopAuth, while EVENT_RESET_TIP is the delayed tip restore after a retryable failure.
     */
    private static final int EVENT_LOGIN_SUCCESS = 1;

    private static final int EVENT_LOGIN_FAILED = 2;

    private static final int EVENT_RESET_TIP = 3;

    private static final int EVENT_LOGIN_CANCELED = 4;

    /**
     * Mode flag: stays "fg_flag_hs" unless the arguments carry exactly "fg_flag_gm"; it picks
     * requestPermission/verify versus initWithCallback/checkPermission on TradeConfig.
     */
    private String flag = "fg_flag_hs";

    /**
     * Set only when code 208 arrives and never cleared afterwards; it is passed to actionListener
     * close and password-login calls and is required by notifyFailureCode.
     */
    private boolean keyInvalidated = false;

    /**
     * Recreated on every startAuth, so each session gets a fresh handler.
     */
    private FragmentHandler handler;

    private FingerprintHelperV2 fingerprintHelper;

    /**
     * Resolved once, when the fragment object is constructed.
     */
    private TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            // Any value other than exactly "fg_flag_gm", including a missing key, leaves the
            // default flag.
            String tempFlag = arguments.getString("fg_key_flag");
            if ("fg_flag_gm".equals(tempFlag)) {
                flag = tempFlag;
            }
            // account is null and canSwitchAccount false when these keys are absent.
            account = arguments.getString("fg_key_account");
            canSwitchAccount = arguments.getBoolean("fg_is_can_switch_account");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Authentication starts first; the TradeConfig call then registers lifecycleListener,
        // whose onHide stops it again.
        startAuth();
        if ("fg_flag_gm".equals(flag)) {
            tradeConfig.requestPermission(context, lifecycleListener);
        } else {
            tradeConfig.initWithCallback(context, lifecycleListener);
        }
    }

    private void startAuth() {
        // A new handler and helper replace the old ones, and failedAttempts restarts at zero for
        // this session.
        handler = new FragmentHandler(this);
        failedAttempts = 0;
        fingerprintHelper = new FingerprintHelperV2(context, forceKeyReset);
        fingerprintHelper.startAuthenticate3(context, new FingerprintCallbacks.AuthListener() {
            @Override
            public void onSucceeded() {
                // Stop the sensor before reporting so no later callback can change the outcome.
                stopAuth();
                tipView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1));
                tipView.setText(R.string.fingerprint_auth_success);
                if (handler != null) {
                    // Drops a pending EVENT_RESET_TIP so its delayed showHintLine cannot replace
                    // the success text; finishAuthPage then runs from the handler.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(EVENT_LOGIN_SUCCESS);
                }
            }

            @Override
            public void onFailed(int failedCode) {
                // lastFailureCode is read later by notifyFailureCode; the branches below split
                // codes into terminal ones (hasFailed) and retryable ones.
                lastFailureCode = failedCode;
                failedAttempts++;
                tipView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_4));
                boolean hasFailed = false;
                boolean hasCanceled = false;
                // Codes 206 and 210 end the session with the too-many-tries dialog and a failed
                // event.
                if (failedCode == 206 || failedCode == 210) {
                    // 失败次数过多
                    showGuideTip();
                    showMessageDialog(StringResUtil.getString(R.string.fingerprint_try_failed_more_times));
                    hasFailed = true;
                } else if (failedCode == 205 ||
                        failedCode == 207 ||
                        failedCode == 209 ||
                        failedCode == 212) {
                    // Codes 205, 207, 209 and 212 also end the session, each with its own dialog
                    // text; only 209 is marked as a cancel, so it posts EVENT_LOGIN_CANCELED
                    // instead of EVENT_LOGIN_FAILED.
                    TradeLog.logDebug(tag, "failedCode == " + failedCode);
                    showGuideTip();
                    if (failedCode == 209) {
                        showMessageDialog(StringResUtil.getString(R.string.fingerprint_auth_failed_error_canceled_try_later));
                        hasCanceled = true;
                    } else if (failedCode == 212) {
                        showMessageDialog(StringResUtil.getString(R.string.fingerprint_auth_failed_error_lock_permanent));
                    } else {
                        showMessageDialog(StringResUtil.getString(R.string.fingerprint_auth_failed_try_later));
                    }
                    hasFailed = true;
                } else if (failedCode == 208) {
                    // 指纹已变更，密钥失效
                    TradeLog.logDebug(tag, "AUTH_FAILED_KEY_PERMANENTLY_INVALIDATED");
                    // For 208 the order is: show the non-cancelable error dialog, turn fingerprint
                    // login off through FingerprintGestureHelper, set keyInvalidated so later
                    // close or password-login choices carry true, and call authCallback.onReset
                    // before the failed event is posted.
                    showHintLine();
                    showErrorDialog(StringResUtil.getString(R.string.fingerprint_changed_v2));
                    FingerprintGestureHelper.setFingerprintEnabled(context, false);
                    TradeLog.logDebug(tag, "onKeyInvalidated");
                    keyInvalidated = true;
                    if (authCallback != null) {
                        authCallback.onReset();
                    }
                    hasFailed = true;
                } else {
                    // Any code outside the lists above is retryable: authentication keeps running,
                    // the tip says try again, and 850 ms later EVENT_RESET_TIP restores the hint
                    // line.
                    tipView.setText(R.string.fingerprint_auth_failed_try_again);
                    hasFailed = false;
                }

                if (hasFailed) {
                    // Terminal failure posts exactly one event after clearing the queue; for 208
                    // the handler's notifyFailureCode reports 208 to authCallback, while for 209
                    // the cancel event reports nothing because lastFailureCode is not 208.
                    stopAuth();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(hasCanceled ? EVENT_LOGIN_CANCELED : EVENT_LOGIN_FAILED);
                    }
                } else {
                    if (handler != null) {
                        // Pending resets are not cleared first, so two quick retryable failures
                        // queue two resets; each just reshows the hint line.
                        handler.sendEmptyMessageDelayed(EVENT_RESET_TIP, 850);
                    }
                }
            }

            public void onError(int errMsgId, CharSequence errString) {
                // An error stops authentication only when the DeviceTypeUtils device check passes
                // and errMsgId is 1011; every other error is ignored and the session stays open.
                if (DeviceTypeUtils.isHuaweiDevice() && errMsgId == 1011) {
                    showGuideTip();
                    stopAuth();
                }
            }

            @Override
            public void onCancel() {
                // A cancel stops authentication and shows the tap-to-retry guide; no event is
                // posted, so neither hook hears of it.
                showGuideTip();
                stopAuth();
            }
        });
    }

    private void stopAuth() {
        // Nulling the helper marks authentication as off: the icon and tip taps restart only when
        // fingerprintHelper is null or idle. Calling this twice does nothing more.
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthenticate();
            fingerprintHelper = null;
        }
    }

    /**
     * Neutral color with the regular second-line text; used on retry and by the delayed reset.
     */
    private void showHintLine() {
        tipView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
        tipView.setText(R.string.fingerpirnt_dialog_tips_text_second_line_v2);
    }

    /**
     * Same color with the guide text, shown whenever authentication has stopped without success so
     * the user can tap to restart.
     */
    private void showGuideTip() {
        tipView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
        tipView.setText(R.string.fingerpirnt_dialog_tips_text_second_line_guide_click_v2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRestartAuth was set by onPause only if authentication was still running then, so a
        // finished or failed session is not restarted on resume.
        if (needsRestartAuth) {
            startAuth();
        }

        if ("fg_flag_gm".equals(flag)) {
            tradeConfig.requestPermission(context, lifecycleListener);
        } else {
            tradeConfig.initWithCallback(context, lifecycleListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases TradeConfig and dismisses whichever dialog the dialog field last held.
        tradeConfig.release(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This check must come before stopAuth, which nulls the helper and would make it read as
        // idle.
        if (fingerprintHelper != null && fingerprintHelper.isAuthenticating()) {
            needsRestartAuth = true;
        } else {
            needsRestartAuth = false;
        }
        stopAuth();
    }

    private void showErrorDialog(String msg) {
        // Both buttons dismiss the dialog, then send password login or close to actionListener
        // with the current keyInvalidated; setCancelable(false) and no outside-touch dismissal
        // leave the user only the two buttons.
        dialog = DialogUtils.createMessageDialogTwo((Activity) context,
                StringResUtil.getString(R.string.common_dlg_title_v2), msg,
                StringResUtil.getString(R.string.common_dlg_btn_login_with_pwd_v2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DialogUtils.dismissDialogSafely((Activity) context, dialog);
                        if (actionListener != null) {
                            actionListener.onLoginWithPassword(keyInvalidated);
                        }
                    }
                },
                StringResUtil.getString(R.string.common_dlg_btn_cancel_v2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DialogUtils.dismissDialogSafely((Activity) context, dialog);
                        if (actionListener != null) {
                            actionListener.onClose(keyInvalidated);
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    private void showMessageDialog(String msg) {
        // Like showErrorDialog, but cancel only dismisses without notifying actionListener, and
        // cancellation is left at the dialog defaults.
        dialog = DialogUtils.createMessageDialogTwo((Activity) context,
                StringResUtil.getString(R.string.common_dlg_title_v2), msg,
                StringResUtil.getString(R.string.common_dlg_btn_login_with_pwd_v2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DialogUtils.dismissDialogSafely((Activity) context, dialog);
                        if (actionListener != null) {
                            actionListener.onLoginWithPassword(keyInvalidated);
                        }
                    }
                },
                StringResUtil.getString(R.string.common_dlg_btn_cancel_v2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DialogUtils.dismissDialogSafely((Activity) context, dialog);
                    }
                });
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    /**
     * Needs initViews to have found accountView first; initViews itself calls this at its end.
     */
    public void setAccount(String account) {
        this.account = account;
        accountView.setText(account);
    }

    /**
     * Builds the Bundle read in onCreate; pass "fg_flag_gm" as flag to select that mode, anything
     * else gives the default.
     */
    public static Bundle newArguments(String flag, String account, boolean isCanSwitchAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("fg_key_flag", flag);
        bundle.putString("fg_key_account", account);
        bundle.putBoolean("fg_is_can_switch_account", isCanSwitchAccount);
        return bundle;
    }

    protected int getLayoutId() {
        // The alternate layout is used when DeviceTypeUtils.hasFingerprintFod() is true and the
        // biometric prompt is unsupported; subclasses override this method to swap layouts.
        if (DeviceTypeUtils.hasFingerprintFod() && !FingerprintHelperV2.isBiometricPromptSupported()) {
            return R.layout.ui_fingerprint_auth_dialog_view_xiaomi_v2;
        } else {
            return R.layout.ui_fingerprint_auth_dialog_view_v2;
        }
    }

    protected void initViews() {
        // Every id used here must exist in the inflated layout except fingerprint_icon, which is
        // null-checked; operView's layout params must be RelativeLayout.LayoutParams for the cast
        // below.
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        accountView = (TextView) rootView.findViewById(R.id.tv_account);
        closeView = rootView.findViewById(R.id.iv_close);
        operView = (TextView) rootView.findViewById(R.id.tv_oper);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose(keyInvalidated);
                }
            }
        });
        switchAccountView = (TextView) rootView.findViewById(R.id.tv_switch_account);
        switchAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAuth();
                if (actionListener != null) {
                    actionListener.onSwitchAccount();
                }
            }
        });

        if (canSwitchAccount) {
            switchAccountView.setVisibility(View.VISIBLE);
        } else {
            switchAccountView.setVisibility(View.GONE);
            // With the switch-account view gone, operView is pinned to the right edge of its
            // RelativeLayout parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) operView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            operView.setLayoutParams(params);
        }

        fingerprintIconView = (ImageView) rootView.findViewById(R.id.fingerprint_icon);
        // findViewById returns null when the layout lacks this id, so the retry tap is wired only
        // when the icon exists.
        if (fingerprintIconView != null) {
            fingerprintIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeLog.logDebug(tag, "mIV_fingerprintIcon onClick " +(fingerprintHelper == null || !fingerprintHelper.isAuthenticating()));
                    // Restarts only when no session is running, so taps during authentication do
                    // nothing; the tip tap below repeats the same logic.
                    if (fingerprintHelper == null || !fingerprintHelper.isAuthenticating()) {
                        showHintLine();
                        startAuth();
                        if ("fg_flag_gm".equals(flag)) {
                            tradeConfig.requestPermission(context, lifecycleListener);
                        } else {
                            tradeConfig.initWithCallback(context, lifecycleListener);
                        }
                    }
                }
            });
        }

        tipView = (TextView) rootView.findViewById(R.id.tip_tv);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeLog.logDebug(tag, "mTipTv onClick " +(fingerprintHelper == null || !fingerprintHelper.isAuthenticating()));
                if (fingerprintHelper == null || !fingerprintHelper.isAuthenticating()) {
                    showHintLine();
                    startAuth();
                    if ("fg_flag_gm".equals(flag)) {
                        tradeConfig.requestPermission(context, lifecycleListener);
                    } else {
                        tradeConfig.initWithCallback(context, lifecycleListener);
                    }
                }
            }
        });

        operView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLoginWithPassword(keyInvalidated);
                }
            }
        });

        // Runs last because setAccount writes to accountView, found above.
        setAccount(account);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; a click on the root view itself closes the page through
        // actionListener.onClose.
        View rootView = inflater.inflate(getLayoutId(), null);
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose(keyInvalidated);
                }
            }

        });
        // The field must be set before initViews, which reads rootView rather than this local
        // variable.
        this.rootView = rootView;
        initViews();
        return rootView;
    }

    private void finishAuthPage() {
        // A true result from verify or checkPermission returns without notifying; otherwise
        // authCallback.onSucceeded runs once and the callback is cleared, so a repeated success
        // does nothing.
        boolean isFinish;
        if ("fg_flag_gm".equals(flag)) {
            isFinish = tradeConfig.verify(context, lifecycleListener);
        } else {
            isFinish = tradeConfig.checkPermission(context, lifecycleListener);
        }
        if (isFinish) {
            return;
        }

        if (authCallback != null) {
            authCallback.onSucceeded();
            authCallback = null;
        }
    }

    private void notifyFailureCode() {
        // A failure is reported to authCallback only when the last code was a key
        // invalidation (code 208). Every other terminal failure stays inside
        // this page. Clearing the callback makes the report one-shot.
        if (lastFailureCode == 208 && keyInvalidated) {
            // 只在指纹改变后回调
            if (authCallback != null) {
                authCallback.onFailed(lastFailureCode);
                authCallback = null;
            }
        }
    }

    private TradeLifecycleListener lifecycleListener = new TradeLifecycleListener() {
        @Override
        public void onHide() {
            showGuideTip();
            stopAuth();
        }

        @Override
        public void onShow() {

        }
    };

    /**
     * Default result hook, replaced by setAuthCallback: success reports event 104 to a
     * FingerprintHostActivity host, and failure, error, cancel and reset do nothing.
     * finishAuthPage and notifyFailureCode set it to null after one use.
     */
    private AbstractAuthCallback authCallback = new AbstractAuthCallback() {


        @Override
        public void onSucceeded() {
            if (context instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) context).onAuthEvent(104, false);
            }

        }

        @Override
        public void onFailed(int failedCode) {

        }

        public void onError(int errMsgId, CharSequence errString) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onReset() {

        }
    };

    /**
     * Default user-choice hook, replaced by setEventListener: close sends 99 and password login
     * 112 to a FingerprintHostActivity host, both with false regardless of keyInvalidated; switch
     * account does nothing.
     */
    private ActionListener actionListener = new ActionListener() {

        @Override
        public void onSwitchAccount() {
        }

        @Override
        public void onClose(boolean keyInvalidated) {
            if (context instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) context).onAuthEvent(99, false);
            }

        }

        @Override
        public void onLoginWithPassword(boolean keyInvalidated) {
            if (context instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) context).onAuthEvent(112, false);
            }
        }
    };

    /**
     * Passing null silences all result reports, since every use of authCallback is null-checked.
     */
    public void setAuthCallback(AbstractAuthCallback callback) {
        this.authCallback = callback;
    }

    public void setEventListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * keyInvalidated is true once code 208 has been seen during this fragment's lifetime.
     */
    public interface ActionListener {

        void onSwitchAccount();

        void onClose(boolean keyInvalidated);

        void onLoginWithPassword(boolean keyInvalidated);

    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; the default Handler
     * constructor binds to the looper of the thread that runs startAuth.
     */
    static final class FragmentHandler extends Handler {
        private WeakReference<FingerprintAuthNormalFragmentV2> ref;

        public FragmentHandler(FingerprintAuthNormalFragmentV2 fragment) {
            ref = new WeakReference<FingerprintAuthNormalFragmentV2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FingerprintAuthNormalFragmentV2 fragment = ref.get();
            // The fragment has been collected, so the message is dropped.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case EVENT_LOGIN_SUCCESS: {
                    fragment.finishAuthPage();
                }
                break;

                case EVENT_RESET_TIP: {
                    fragment.showHintLine();
                }
                break;

                case EVENT_LOGIN_FAILED: {
                    fragment.notifyFailureCode();
                }
                break;

                // Reaches notifyFailureCode like a failure, but lastFailureCode is 209 here, so
                // nothing is reported.
                case EVENT_LOGIN_CANCELED: {
                    fragment.notifyFailureCode();
                    break;
                }
            }
        }
    }
}
