/*
 * Runs a fingerprint check inside a non-cancelable bottom sheet and reports the outcome to the
 * host activity. startAuth builds a fresh FingerprintHelperV2 and FingerprintSettingHandler. The
 * helper's listener updates the tip text at once and posts a message, and the handler then calls
 * back into the fragment to forward success or error through authCallback. A success ends in
 * openFingerprintSettings, which finishes a FingerprintHostActivity host with result 105, while
 * the close view finishes it with 99. onPause cancels a running scan and onResume restarts it only
 * if one was in progress.
 */
package com.elveza.android.tradefp2.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.manager.FingerprintCallbacks;
import com.elveza.android.tradefp2.manager.FingerprintHelperV2;
import com.elveza.android.util.DeviceTypeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;

import java.lang.ref.WeakReference;

import skin.lib.SkinManager;

public class FingerprintSettingFragmentV2 extends BottomSheetDialogFragment {

    protected Context context;
    protected Bundle arguments;
    /**
     * Simple class name, used as the log tag for the debug lines in onFailure.
     */
    private final String tag = getClass().getSimpleName();

    private FingerprintHelperV2 fingerprintHelper;
    private FingerprintSettingHandler handler;
    /**
     * Passed to each new FingerprintHelperV2 as its second constructor argument; nothing in this
     * class changes it from true.
     */
    private boolean useCrypto = true;
    private int failCount = 0;
    /**
     * Code of the latest onFailure, handed to authCallback.onAuthError by notifyAuthError; it
     * stays -1 until a failure arrives.
     */
    private int lastErrorCode = -1;
    /**
     * Set by onPause when a scan was running, so that onResume restarts it; cleared when no scan
     * was running at pause time.
     */
    private boolean resumeAuth = false;

    private TextView titleView;
    private View fingerprintIconView;
    private TextView tipView;
    private View closeView;

    private Dialog dialog;

    /**
     * Default close action: tapping the close view dismisses the sheet and then runs this, which
     * finishes the host with result 99.
     */
    private CloseListener closeListener = new CloseListener() {
        @Override
        public void onClose() {
            onFingerprintCancel();
        }
    };

    /**
     * Receives what the handler posts: onRetryRequested after a success and onAuthError after a
     * terminal failure, each forwarded to this fragment's private method of the same name. onReset
     * is called directly from the 208 failure branch.
     */
    private AbstractAuthCallback authCallback = new AbstractAuthCallback() {
        @Override
        public void onAuthError(int errorCode) {
            FingerprintSettingFragmentV2.this.onAuthError(errorCode);
        }

        @Override
        public void onAuthHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthCancel() {
        }

        @Override
        public void onRetryRequested() {
            FingerprintSettingFragmentV2.this.onRetryRequested();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Back presses and outside taps cannot close the sheet, so within this class it closes
        // only through the close view or the MSG_ERROR_DISMISS message.
        setCancelable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first scan starts once the activity exists; context was already set in onAttach and
        // is needed by the helper and the dialog code.
        startAuth();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeAuth) {
            startAuth();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Whether a scan was live is read before stopAuth nulls fingerprintHelper; in the other
        // order isAuthenticating could never be reached and resumeAuth would always be false.
        if (fingerprintHelper != null && fingerprintHelper.isAuthenticating()) {
            resumeAuth = true;
        } else {
            resumeAuth = false;
        }
        stopAuth();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialog);

        setupDialog(dialog);
        return dialog;
    }

    private void setupDialog(Dialog dialog) {
        View view;
        // When DeviceTypeUtils.hasFingerprintFod() is true and the biometric prompt is not
        // supported, the alternate layout is used and fingerprintIconView is never bound, so no
        // tap-to-retry listener is set.
        if (DeviceTypeUtils.hasFingerprintFod() && !FingerprintHelperV2.isBiometricPromptSupported()) {
            view = LayoutInflater.from(context).inflate(R.layout.ui_fingerprint_setting_dialog_view_xiaomi_v2, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.ui_fingerprint_setting_dialog_view_v2, null);
            fingerprintIconView = view.findViewById(R.id.fingerprint_icon);

        }
        titleView = view.findViewById(R.id.tv_title);

        if (fingerprintIconView != null) {
            fingerprintIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap restarts the scan only when none is running; a tap during a scan is
                    // ignored, so a second helper is not started over the first.
                    if (fingerprintHelper == null || !fingerprintHelper.isAuthenticating()) {
                        showSecondLineTip();
                        startAuth();
                    }
                }
            });
        }

        tipView = view.findViewById(R.id.tip_tv);

        closeView = view.findViewById(R.id.view_close);
        // view_close must exist in both layouts or this line throws; the sheet is dismissed first
        // and closeListener runs after.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        dialog.setContentView(view);
    }


    /**
     * Each call replaces handler and fingerprintHelper and resets failCount without cancelling an
     * earlier helper. Each caller shown reaches it with no scan running: the first start, the icon
     * tap guarded by isAuthenticating, and onResume after onPause has stopped the helper.
     */
    private void startAuth() {
        handler = new FingerprintSettingHandler(this);
        failCount = 0;
        fingerprintHelper = new FingerprintHelperV2(context, useCrypto);
        fingerprintHelper.startAuthenticate3(context, new FingerprintCallbacks.AuthListener() {
            @Override
            public void onSuccess() {
                // The helper is cancelled and dropped first, so the click guard afterwards sees no
                // running scan.
                stopAuth();
                tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
                tipView.setText(R.string.fingerprint_auth_success);
                if (handler != null) {
                    // Pending messages are cleared so a delayed MSG_RETRY cannot replace the
                    // success text with the prompt.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(FingerprintSettingHandler.MSG_SUCCESS);
                }
            }

            @Override
            public void onFailure(int failedCode) {
                lastErrorCode = failedCode;
                failCount++;
                tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4));
                int msg = FingerprintSettingHandler.MSG_ERROR;
                boolean canceled = false;
                // Three groups of codes are terminal and stop the scan; any other code keeps the
                // helper listening. Example: 209 shows the try-later dialog, sets canceled and
                // posts MSG_ERROR_DISMISS; an unlisted code such as 5 shows the try-again text and
                // posts MSG_RETRY after 850 ms.
                switch (failedCode) {
                    case 206:
                    case 210:
                        showClickGuide();
                        showMessageDialog(StringResUtil.getString3(R.string.fingerprint_try_failed_more_times_setting_v2));
                        break;
                    case 205:
                    case 207:
                    case 209:
                        TradeLog.logDebug(tag, "failedCode == " + failedCode);
                        showClickGuide();
                        showMessageDialog(StringResUtil.getString3(R.string.fingerprint_auth_failed_try_later));
                        if (failedCode == 209) {
                            canceled = true;
                        }
                        break;
                    case 208:
                        TradeLog.logDebug(tag, "AUTH_FAILED_KEY_PERMANENTLY_INVALIDATED");
                        showSecondLineTip();
                        // Goes through showErrorDialog, then asks authCallback to reset; MSG_ERROR
                        // follows as for the other terminal codes.
                        showErrorDialog(StringResUtil.getString3(R.string.fingerprint_changed_v2));
                        if (authCallback != null) {
                            authCallback.onReset();
                        }
                        break;
                    default:
                        tipView.setText(R.string.fingerprint_auth_failed_try_again);
                        msg = FingerprintSettingHandler.MSG_RETRY;
                        break;
                }
                // Terminal path: stopping the helper lets a later icon tap restart, and clearing
                // the queue drops any pending MSG_RETRY so it does not overwrite the guide text
                // just shown.
                if (msg == FingerprintSettingHandler.MSG_ERROR) {
                    stopAuth();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(canceled ? FingerprintSettingHandler.MSG_ERROR_DISMISS : FingerprintSettingHandler.MSG_ERROR);
                    }
                } else {
                    if (handler != null) {
                        // Retry path: the try-again text stays for 850 ms before MSG_RETRY
                        // restores the prompt. Nothing is removed here, so several quick failures
                        // queue several messages.
                        handler.sendEmptyMessageDelayed(FingerprintSettingHandler.MSG_RETRY, 850);
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancel leaves the click guide showing and stops the helper so that a tap on
                // the icon can start again.
                showClickGuide();
                stopAuth();
            }

            @Override
            public void onHelp(int helpCode, CharSequence helpString) {
                if (DeviceTypeUtils.isHuaweiDevice()) {
                    // Only when DeviceTypeUtils.isHuaweiDevice() is true, help code 1011 is
                    // handled like a cancel; every other help code is ignored.
                    if (helpCode == 1011) {
                        showClickGuide();
                        stopAuth();
                    }
                }

            }
        });
    }


    /**
     * A second call finds fingerprintHelper null and does nothing; the null field is what the
     * click and pause checks read as no scan running.
     */
    private void stopAuth() {
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthenticate();
            fingerprintHelper = null;
        }
    }

    /**
     * Fires onRetryRequested once and drops authCallback, so a repeated MSG_SUCCESS or a later
     * notifyAuthError does nothing. With the default callback this leads to
     * openFingerprintSettings.
     */
    private void releaseAuthCallback() {
        if (authCallback != null) {
            authCallback.onRetryRequested();
            authCallback = null;
        }
    }

    /**
     * Reports lastErrorCode, the code of the failure that posted the message; after a success has
     * cleared authCallback it does nothing.
     */
    private void notifyAuthError() {
        if (authCallback != null) {
            authCallback.onAuthError(lastErrorCode);
        }
    }

    private void showSecondLineTip() {
        tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
        tipView.setText(R.string.fingerpirnt_dialog_tips_text_second_line_v2);
    }

    private void showClickGuide() {
        tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
        tipView.setText(R.string.fingerpirnt_dialog_tips_text_second_line_guide_click_v2);
    }

    private void onAuthError(int errorCode) {

    }

    private void onRetryRequested() {
        openFingerprintSettings();
    }


    /**
     * Overridable success action; a FingerprintHostActivity host finishes with result 105 and
     * true, and any other host is left as is.
     */
    protected void openFingerprintSettings() {
        if (context instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) context).finishWithResult(105, true);
        }
    }

    private void showErrorDialog(String msg) {
    }

    /**
     * Kept in the field so that the OK listener, built before the assignment, can dismiss it;
     * context must be an Activity or the casts throw.
     */
    private void showMessageDialog(String msg) {
        dialog = DialogUtils.createMessageDialog((Activity) context, StringResUtil.getString3(R.string.common_dlg_title_v2),
                msg,
                StringResUtil.getString3(R.string.common_dlg_btn_ok_v2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtils.dismissDialogSafely((Activity) context, dialog);
                    }
                });

        DialogUtils.showDialogSafely((Activity) context, dialog);


    }

    /**
     * Finishes a FingerprintHostActivity host with result 99 and false; other hosts are not
     * touched.
     */
    private void onFingerprintCancel() {
        if (context instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) context).finishWithResult(99, false);
        }
    }

    /**
     * Built with no arguments, so it runs on the Looper of the thread that called startAuth. It
     * holds the fragment weakly, so a queued message such as a delayed MSG_RETRY does not keep it
     * reachable.
     */
    static final class FingerprintSettingHandler extends Handler {
        static final int MSG_SUCCESS = 1;
        static final int MSG_ERROR = 2;
        static final int MSG_RETRY = 3;
        static final int MSG_ERROR_DISMISS = 4;

        private WeakReference<FingerprintSettingFragmentV2> fragmentRef;

        public FingerprintSettingHandler(FingerprintSettingFragmentV2 fragment) {
            fragmentRef = new WeakReference<FingerprintSettingFragmentV2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final FingerprintSettingFragmentV2 fragment = fragmentRef.get();
            // The fragment has been collected, so the message is dropped.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SUCCESS:
                    fragment.releaseAuthCallback();
                    break;
                case MSG_ERROR:
                    fragment.notifyAuthError();
                    break;
                case MSG_RETRY:
                    fragment.showSecondLineTip();
                    break;
                // Canceled failures (code 209) close the sheet before reporting the error.
                case MSG_ERROR_DISMISS:
                    fragment.dismiss();
                    fragment.notifyAuthError();
                    break;
            }
        }
    }

    /**
     * Callback for the close view; onClose carries no arguments.
     */
    public interface CloseListener {
        void onClose();
    }
}
