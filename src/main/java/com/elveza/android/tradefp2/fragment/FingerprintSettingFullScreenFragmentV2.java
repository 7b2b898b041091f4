/*
 * Runs the same fingerprint check as a full-screen fragment. onCreateView inflates the layout
 * chosen by getLayoutRes and wires the icon and tip text to restart a scan and the close view and
 * root view to closeListener. startAuth cancels any running scan, builds a new FingerprintHelperV2
 * and FingerprintSettingFullScreenHandler, and maps each failure code to a tip, an optional dialog
 * and a handler message that forwards to authCallback. Callers can replace both the close listener
 * and the auth callback; the defaults finish a FingerprintHostActivity host with 99 on close and
 * 105 on success. A scan stopped by onPause restarts in onResume.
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
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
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

public class FingerprintSettingFullScreenFragmentV2 extends BaseFragment {

    protected Context context;
    protected Bundle arguments;
    private final String tag = getClass().getSimpleName();

    /**
     * Read once in onCreate from isFingerprintAvailable and passed to every FingerprintHelperV2 as
     * its second constructor argument.
     */
    protected boolean fingerprintAvailable;
    private FingerprintHelperV2 fingerprintHelper;
    private FingerprintSettingFullScreenHandler handler;
    private int failCount = 0;
    /**
     * Code of the latest onFailure, reported by notifyAuthError; -1 until a failure arrives.
     */
    private int lastErrorCode = -1;
    /**
     * Becomes true only on failure code 208 and is never reset; every close path passes it to
     * closeListener.onClose.
     */
    private boolean authFailed = false;

    /**
     * Set by onPause when a scan was running, so that onResume restarts it.
     */
    private boolean resumeAuth = false;

    private TextView titleView;
    private View fingerprintIconView;
    private TextView tipView;

    private View closeView;

    private View rootView;

    private Dialog dialog;

    /**
     * Default close action ignores the flag and finishes the host with result 99.
     */
    private FullScreenCloseListener closeListener = new FullScreenCloseListener() {
        @Override
        public void onClose(boolean authFailed) {
            onFingerprintCancel();
        }
    };

    /**
     * Default callback forwarding onAuthError and onRetryRequested to this fragment; setCallback
     * can replace it.
     */
    private AbstractAuthCallback authCallback = new AbstractAuthCallback() {
        @Override
        public void onAuthError(int errorCode) {
            FingerprintSettingFullScreenFragmentV2.this.onAuthError(errorCode);
        }

        @Override
        public void onAuthHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthCancel() {
        }

        @Override
        public void onRetryRequested() {
            FingerprintSettingFullScreenFragmentV2.this.onRetryRequested();
        }
    };

    /**
     * Replaces closeListener, not authCallback; a null listener makes every close tap and the
     * error dialog's OK do nothing beyond dismissing.
     */
    public void setAuthCallback(FullScreenCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Replaces the default, so after a success the given callback's onRetryRequested runs instead
     * of openFingerprintSettings, and terminal errors reach its onAuthError.
     */
    public void setCallback(AbstractAuthCallback callback) {
        this.authCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, so an override cannot rely on the views; the value is
        // fixed for the fragment's life.
        this.fingerprintAvailable = isFingerprintAvailable();
        arguments = getArguments();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first scan starts once the activity exists; context was set in onAttach.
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
        // Reads isAuthenticating before stopAuth nulls the helper; in the other order resumeAuth
        // would always be false.
        if (fingerprintHelper != null && fingerprintHelper.isAuthenticating()) {
            resumeAuth = true;
        } else {
            resumeAuth = false;
        }
        stopAuth();
    }

    /**
     * Overridable hook that returns true here; its value becomes fingerprintAvailable.
     */
    protected boolean isFingerprintAvailable() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is what the fragment manager attaches.
        // bindViews needs rootView set first.
        rootView = inflater.inflate(getLayoutRes(), null);
        bindViews();

        return rootView;
    }

    protected int getLayoutRes() {
        // Same layout rule as the sheet: FOD hardware without biometric prompt support gets the
        // alternate layout. Both layouts must contain tip_tv and view_close, since those are used
        // without null checks.
        if (DeviceTypeUtils.hasFingerprintFod() && !FingerprintHelperV2.isBiometricPromptSupported()) {
            return R.layout.ui_fingerprint_setting_dialog_view_full_screen_bg_xiaomi_v2;
        } else {
            return R.layout.ui_fingerprint_setting_dialog_view_full_screen_bg_v2;
        }
    }

    private void bindViews() {
        titleView = rootView.findViewById(R.id.tv_title);

        fingerprintIconView = rootView.findViewById(R.id.fingerprint_icon);
        // The icon is optional; when a layout has none, tapping the tip text is the only tap that
        // restarts a scan.
        if (fingerprintIconView != null) {
            fingerprintIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeLog.logDebug(tag, "mIV_fingerprintIcon onClick " + (fingerprintHelper == null || !fingerprintHelper.isAuthenticating()));
                    if (fingerprintHelper == null || !fingerprintHelper.isAuthenticating()) {
                        showSecondLineTip();
                        startAuth();
                    }
                }
            });
        }


        tipView = rootView.findViewById(R.id.tip_tv);
        // Same guard as the icon: restarts only when no scan is running, and the log records
        // whether that condition held.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeLog.logDebug(tag, "mTipTv onClick " + (fingerprintHelper == null || !fingerprintHelper.isAuthenticating()));
                if (fingerprintHelper == null || !fingerprintHelper.isAuthenticating()) {
                    showSecondLineTip();
                    startAuth();
                }
            }
        });

        closeView = rootView.findViewById(R.id.view_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose(authFailed);
                }
            }
        });

        // A tap on the root view that no clickable child takes also closes, as the close view
        // does.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose(authFailed);
                }
            }
        });
    }


    private void startAuth() {
        // Cancels any helper still running, so a restart does not leave two scans active; the
        // handler is then replaced and failCount reset.
        stopAuth();
        handler = new FingerprintSettingFullScreenHandler(this);
        failCount = 0;
        fingerprintHelper = new FingerprintHelperV2(context, fingerprintAvailable);
        fingerprintHelper.startAuthenticate3(context, new FingerprintCallbacks.AuthListener() {
            @Override
            public void onSuccess() {
                // The helper is cancelled and dropped first, so the tap guards afterwards see no
                // running scan.
                stopAuth();
                tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
                tipView.setText(R.string.fingerprint_auth_success);
                if (handler != null) {
                    // Pending messages are cleared so a delayed MSG_RETRY cannot replace the
                    // success text with the prompt.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(FingerprintSettingFullScreenHandler.MSG_SUCCESS);
                }
            }

            @Override
            public void onFailure(int failedCode) {
                lastErrorCode = failedCode;
                failCount++;
                tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4));
                int msg = FingerprintSettingFullScreenHandler.MSG_ERROR;
                boolean canceled = false;
                // Example: 212 logs, shows the click guide and the permanent-lock dialog, leaves
                // canceled false and posts MSG_ERROR; 209 shows its own canceled text and posts
                // MSG_ERROR_DISMISS; an unlisted code keeps the helper running and posts MSG_RETRY
                // after 850 ms.
                switch (failedCode) {
                    case 206:
                    case 210:
                        showClickGuide();
                        showMessageDialog(StringResUtil.getString3(R.string.fingerprint_try_failed_more_times_setting_v2));
                        break;
                    case 205:
                    case 207:
                    case 209:
                    case 212:
                        TradeLog.logDebug(tag, "failedCode == " + failedCode);
                        showClickGuide();
                        // Picks the dialog text per code; 205 and 207 share the generic try-later
                        // message.
                        if (failedCode == 209) {
                            showMessageDialog(StringResUtil.getString3(R.string.fingerprint_auth_failed_error_canceled_try_later));
                        } else if (failedCode == 212) {
                            showMessageDialog(StringResUtil.getString3(R.string.fingerprint_auth_failed_error_lock_permanent_setting));
                        } else {
                            showMessageDialog(StringResUtil.getString3(R.string.fingerprint_auth_failed_try_later));
                        }
                        if (failedCode == 209) {
                            canceled = true;
                        }
                        break;
                    case 208:
                        TradeLog.logDebug(tag, "AUTH_FAILED_KEY_PERMANENTLY_INVALIDATED");
                        showSecondLineTip();
                        showErrorDialog(StringResUtil.getString3(R.string.fingerprint_changed_v2));
                        // Set after the dialog is shown, but before the user can press OK, so its
                        // close call passes true; authCallback.onReset follows.
                        authFailed = true;
                        if (authCallback != null) {
                            authCallback.onReset();
                        }
                        break;
                    default:
                        tipView.setText(R.string.fingerprint_auth_failed_try_again);
                        msg = FingerprintSettingFullScreenHandler.MSG_RETRY;
                        break;
                }
                // Terminal path: stopping the helper lets a tap restart, and clearing the queue
                // drops any pending MSG_RETRY so it does not overwrite the guide text.
                if (msg == FingerprintSettingFullScreenHandler.MSG_ERROR) {
                    stopAuth();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(canceled ? FingerprintSettingFullScreenHandler.MSG_ERROR_DISMISS : FingerprintSettingFullScreenHandler.MSG_ERROR);
                    }
                } else {
                    if (handler != null) {
                        // Retry path: the try-again text stays 850 ms before MSG_RETRY restores
                        // the prompt; several quick failures queue several messages.
                        handler.sendEmptyMessageDelayed(FingerprintSettingFullScreenHandler.MSG_RETRY, 850);
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancel leaves the click guide showing and stops the helper so a tap can start
                // again.
                showClickGuide();
                stopAuth();
            }

            @Override
            public void onHelp(int helpCode, CharSequence helpString) {
                // Only when DeviceTypeUtils.isHuaweiDevice() is true, help code 1011 is handled
                // like a cancel; every other help code is ignored.
                if (DeviceTypeUtils.isHuaweiDevice()) {
                    if (helpCode == 1011) {
                        showClickGuide();
                        stopAuth();
                    }
                }
            }
        });
    }


    /**
     * Repeated calls are no-ops once fingerprintHelper is null; the null field is what the tap
     * guards and onPause read as no scan running.
     */
    private void stopAuth() {
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthenticate();
            fingerprintHelper = null;
        }
    }


    /**
     * Fires onRetryRequested once and drops authCallback, so a repeated MSG_SUCCESS or a later
     * notifyAuthError does nothing; with a callback from setCallback, its method runs here.
     */
    private void releaseAuthCallback() {
        if (authCallback != null) {
            authCallback.onRetryRequested();
            authCallback = null;
        }
    }

    /**
     * Reports the code of the failure that posted the message; silent once a success has cleared
     * authCallback.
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
     * true, and other hosts are left as is.
     */
    protected void openFingerprintSettings() {
        if (context instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) context).finishWithResult(105, true);
        }
    }

    private void showErrorDialog(String msg) {
        // Non-cancelable, so the user must press OK, which dismisses it and calls closeListener
        // with authFailed; with the default listener the host finishes with 99. context must be an
        // Activity or the casts throw.
        dialog = DialogUtils.createMessageDialog((Activity) context, StringResUtil.getString3(R.string.common_dlg_title_v2),
                msg,
                StringResUtil.getString3(R.string.common_dlg_btn_ok_v2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtils.dismissDialogSafely((Activity) context, dialog);
                        if (closeListener != null) {
                            closeListener.onClose(authFailed);
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    private void showMessageDialog(String msg) {
        // Unlike showErrorDialog, OK only dismisses; the fragment stays and a tap on the icon or
        // tip starts a new scan.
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
     * Built with no arguments, so it runs on the Looper of the thread that called startAuth; the
     * weak reference lets a collected fragment turn queued messages into no-ops.
     */
    static final class FingerprintSettingFullScreenHandler extends Handler {
        static final int MSG_SUCCESS = 1;
        static final int MSG_ERROR = 2;
        static final int MSG_RETRY = 3;
        static final int MSG_ERROR_DISMISS = 4;

        private WeakReference<FingerprintSettingFullScreenFragmentV2> fragmentRef;

        public FingerprintSettingFullScreenHandler(FingerprintSettingFullScreenFragmentV2 fragment) {
            fragmentRef = new WeakReference<FingerprintSettingFullScreenFragmentV2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final FingerprintSettingFullScreenFragmentV2 fragment = fragmentRef.get();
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
                // Here MSG_ERROR_DISMISS only reports the error, the same as MSG_ERROR; the
                // fragment is not removed.
                case MSG_ERROR_DISMISS:
                    fragment.notifyAuthError();
                    break;
            }
        }
    }


    /**
     * Close callback carrying authFailed, true once failure 208 has occurred, so a listener can
     * tell that case from a plain close.
     */
    public interface FullScreenCloseListener {
        void onClose(boolean authFailed);
    }
}
