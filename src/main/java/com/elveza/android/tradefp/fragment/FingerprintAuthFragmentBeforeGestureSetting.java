/*
 * Verifies a fingerprint before the user continues to gesture setup, and reports outcomes to the
 * host activity as integer codes. onActivityCreated sets the title and binds the click area,
 * opening the verification dialog at once when the device is ready. After a successful scan, the
 * same dialog gets a confirm button. The button, a cancel, or an 800 ms main-looper timer each
 * finish with code 104 through onFinished. The fingerprintChanged field records a reset from the
 * dialog. It is sent to the host before every dispatchState code, and it picks 116 or 113 on back.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.callback.TitleCallback;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.FingerprintDialog;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeUtils;


public class FingerprintAuthFragmentBeforeGestureSetting extends BackHandledFragment {

    private Activity activity;
    private View rootView;
    private FingerprintDialog dialog;

    /**
     * Created lazily in showSuccessDialog and used only for the delayed auto-finish. Its pending
     * callbacks are removed on button tap, on cancel and in onStop.
     */
    private Handler handler;
    /**
     * True after the dialog reports a reset. It is cleared by a successful scan or by the confirm
     * button that sends 116.
     */
    private boolean fingerprintChanged = false;

    private final boolean needsGesture = true;

    public FingerprintAuthFragmentBeforeGestureSetting() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Always consumes back. A press closes the dialog if it is showing; otherwise it reports 116
     * after a fingerprint change and 113 otherwise.
     */
    @Override
    public boolean handleBack() {
        if (dialog != null && dialog.isShowing()) {
            TradeUtils.dismissDialogSafely(activity, dialog);
        } else {
            dispatchState(fingerprintChanged ? 116 : 113);
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_fingerprint_auth_before_setting_gesture, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof TitleCallback) {
            ((TitleCallback) activity).setTitleText(getString(R.string.verify_fingerprint));
        }


        // Runs after onCreateView, because bindClick reads rootView.
        bindClick();
    }

    private void bindClick() {
        View rootFingerprintClickLayout = rootView.findViewById(R.id.fingerprint_click_layout);
        rootFingerprintClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFingerprintReady()) {
                    showGestureTipDialog();
                } else {
                    EMToast.show(R.string.tips_login_by_fingerprint_closed);
                }
            }
        });


        // Opens the dialog on first display when hardware, enrolled fingerprints and the enabled
        // setting are all present.
        if (isFingerprintReady()) showGestureTipDialog();
    }

    /**
     * Each call makes a new dialog and stores it in dialog. showSuccessDialog later reuses that
     * stored dialog instead of creating another.
     */
    private void showGestureTipDialog() {
        final FingerprintDialog gestureDialog = new FingerprintDialog(activity, true);
        dialog = gestureDialog;

        gestureDialog.setStrongAuth(false);
        gestureDialog.setRightText(StringResUtil.getString(R.string.go_on_open_gesture));

        gestureDialog.setAuthListener(new AbstractAuthCallback() {
            @Override
            public void onSuccess() {
                // Ignores a success that arrives after the fragment has detached.
                if (isAdded()) {
                    showSuccessDialog();
                }
            }

            @Override
            public void onFailure(int code) {
                // Only code 199 after a reset sends 115. Other failure codes are ignored here.
                if (code == 199 && fingerprintChanged) {
                    dispatchState(115);
                }
            }

            @Override
            public void onHelp(int helpCode, CharSequence helpString) {

            }

            @Override
            public void onCancel() {

            }

            // Tells the host about the change right away, then turns the left button into a
            // confirm option. That option sends 116 while the flag is still true, and clears it
            // only afterwards.
            @Override
            public void onReset() {
                fingerprintChanged = true;
                if (activity instanceof FingerprintHostActivity) {
                    ((FingerprintHostActivity) activity).setFingerprintChanged(true);
                }
                gestureDialog.setTipText(getString(R.string.fingerprint_changed_when_gesture_setting));
                gestureDialog.setLeftText(getString(R.string.sure)).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchState(116);
                        fingerprintChanged = false;
                    }
                });
            }
        });

        gestureDialog.setCanceledOnTouchOutside(false);

        TradeUtils.showDialogSafely(activity, gestureDialog);
    }

    /**
     * Requires showGestureTipDialog to have run, because it changes the stored dialog rather than
     * making a new one. It clears fingerprintChanged, because the fingerprint has just been
     * verified.
     */
    private void showSuccessDialog() {
        fingerprintChanged = false;
        dialog.setLeftText(getString(R.string.sure));
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending timer keeps onFinished from being called a second time when
                // the timer fires.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                onFinished();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                onFinished();
            }
        });

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Close the dialog and continue on its own after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    TradeUtils.dismissDialogSafely(activity, dialog);
                }
                onFinished();
            }
        }, 800L);

    }

    private void onFinished() {
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onFingerprintResult(104, false);
        }
    }

    /**
     * The host gets the current fingerprintChanged value before the state code, so it has that
     * value when it handles the result.
     */
    private void dispatchState(final int state) {
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).setFingerprintChanged(fingerprintChanged);
            ((FingerprintHostActivity) activity).onFingerprintResult(state, false);
        }
    }

    /**
     * Cancels the pending auto-finish, so onFinished does not run after the fragment has stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * All three checks must hold. The enabled setting is read only if the first two pass.
     */
    protected boolean isFingerprintReady() {
        return isFingerprintSupported() && isFingerprintEnrolled() && FingerprintGestureHelper.isFingerprintEnabled(activity);
    }

    private boolean isFingerprintSupported() {
        return FingerprintGestureHelper.isHardwareDetected(activity);
    }

    private boolean isFingerprintEnrolled() {
        return FingerprintGestureHelper.hasEnrolledFingerprints(activity);
    }

}
