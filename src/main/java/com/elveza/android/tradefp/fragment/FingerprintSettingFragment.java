/*
 * Turns on fingerprint login. A button checks hardware and enrollment, then runs a fingerprint
 * dialog; on success, onSetupSuccess saves the enabled setting and chooses one of three
 * follow-ups. With needVerifyAccount and the gesture flow, a dialog offers password verification
 * or going on to GestureSettingFragmentV2. With needVerifyAccount alone, a dialog leads to
 * password verification. Otherwise the fingerprint dialog gets a confirm button and an 800 ms
 * timer, both of which report 105. Results go to the host as integer codes: jumpFromGestureSet
 * changes several of them to 107 or 108, and only finishWithResult passes true as the second
 * argument.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.callback.TitleCallback;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.FingerprintDialog;
import com.elveza.android.tradefp2.fragment.GestureSettingFragmentV2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.TradeUtils;


public class FingerprintSettingFragment extends BackHandledFragment {
    protected View rootView;
    protected Bundle arguments;
    protected Activity activity;
    protected String account;
    /**
     * The true default holds only when the arguments are null. With arguments present but the key
     * missing, Bundle.getBoolean returns false.
     */
    private boolean needVerifyAccount = true;
    protected String flag = "fg_flag_hs";
    private boolean jumpFromGestureSet = false;
    private boolean needGoGestureSet = false;
    private AlertDialog tipDialog;
    private AlertDialog successDialog;
    /**
     * Set to true in onSetupSuccess just before shouldShowGestureFlow reads it, so it is always
     * true at that check.
     */
    private boolean pendingGestureSetup = false;
    /**
     * Holds the fingerprint dialog from the last button tap. onSetupSuccess either dismisses it or
     * reuses it.
     */
    private FingerprintDialog dialog;
    private Handler handler;

    /**
     * The parameter order (needGoGestureSet before jumpFromGestureSet) differs from the order of
     * the puts, but the keys match what onCreate reads.
     */
    public static FingerprintSettingFragment newInstance(String flag, String account, boolean needVerifyAccount, boolean needGoGestureSet, boolean jumpFromGestureSet) {

        Bundle args = new Bundle();
        args.putString("fg_key_flag", flag);
        args.putString("fg_key_account", account);
        args.putBoolean("fg_key_is_need_verify_account", needVerifyAccount);
        args.putBoolean("fg_is_jump_from_gesture_set", jumpFromGestureSet);
        args.putBoolean("fg_is_need_go_gesture_set", needGoGestureSet);
        FingerprintSettingFragment fragment = new FingerprintSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Checks in order: the success dialog, then the tip dialog, then a plain back. For example, a
     * plain back with jumpFromGestureSet sends 108, and without it sends 99. Returns false only
     * when the activity is not a FingerprintHostActivity.
     */
    @Override
    public boolean handleBack() {
        if (successDialog != null && successDialog.isShowing()) {
            TradeUtils.dismissDialogSafely(activity, successDialog);
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onFingerprintResult(105, false);
            }
            return true;
        }


        if (tipDialog != null && tipDialog.isShowing()) {
            TradeUtils.dismissDialogSafely(activity, tipDialog);

            // Closing the tip dialog with back sends the same codes as cancelling it: 107 when
            // coming from gesture setup, 105 otherwise.
            if (jumpFromGestureSet) {
                ((FingerprintHostActivity) activity).onFingerprintResult(107, false);
            } else {
                ((FingerprintHostActivity) activity).onFingerprintResult(105, false);
            }
            return true;
        }


        if (jumpFromGestureSet) {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onFingerprintResult(108, false);
                return true;
            }
        } else {
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).onFingerprintResult(99, false);
                return true;
            }
        }


        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            account = arguments.getString("fg_key_account");
            needVerifyAccount = arguments.getBoolean("fg_key_is_need_verify_account");
            jumpFromGestureSet = arguments.getBoolean("fg_is_jump_from_gesture_set");
            needGoGestureSet = arguments.getBoolean("fg_is_need_go_gesture_set");

            // Only "fg_flag_gm" replaces the default. The flag is passed on to
            // GestureSettingFragmentV2 when that screen is opened.
            String arg_flag = arguments.getString("fg_key_flag");
            if ("fg_flag_gm".equals(arg_flag))
                flag = arg_flag;
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_fingerprint_login, container, false);

        rootView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check shows its own toast and stops before any dialog is created.
                // The enabled setting is not checked, because a successful scan is what turns it
                // on.
                if (!isFingerprintSupported()) {
                    EMToast.show(R.string.tips_not_support_fingerprint);
                    return;
                }
                if (!isFingerprintEnrolled()) {
                    EMToast.show(R.string.tips_go_phone_setting_to_add_fingerprint);
                    return;
                }

                final FingerprintDialog authDialog = new FingerprintDialog(activity, true);
                authDialog.setAuthListener(new AbstractAuthCallback() {
                    @Override
                    public void onSuccess() {
                        if (isAdded()) {
                            onSetupSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        isAdded();
                    }

                    @Override
                    public void onHelp(int helpCode, CharSequence helpString) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                authDialog.setCanceledOnTouchOutside(false);
                TradeUtils.showDialogSafely(activity, authDialog);
                // Stored so that onSetupSuccess can dismiss this dialog or reuse it.
                dialog = authDialog;
            }
        });

        return rootView;
    }

    private void onSetupSuccess() {
        // Saved before any follow-up dialog is shown, so fingerprint login stays enabled even if
        // the user then cancels.
        FingerprintGestureHelper.setFingerprintEnabled(activity, true);
        pendingGestureSetup = true;
        // Example: needVerifyAccount and needGoGestureSet both true with no saved gesture pattern
        // gives the two-choice dialog. If a pattern already exists, the tip dialog is used
        // instead. If needVerifyAccount is false, the auto-finish branch runs.
        if (shouldShowGestureFlow() && needVerifyAccount) {
            if (dialog.isShowing()) {
                TradeUtils.dismissDialogSafely(activity, dialog);
            }


            // The password choice finishes with a true result. The gesture choice replaces the
            // content container with GestureSettingFragmentV2, passing along the flag, the account
            // and needVerifyAccount.
            successDialog = TradeUtils.createMessageDialogThree(activity, "",
                    getString(R.string.fingerprint_setting_success_notify_open_next_tips),
                    -1, getString(R.string.verify_account_psw),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TradeUtils.dismissDialogSafely(activity, successDialog);
                            finishWithResult();
                        }
                    },
                    "",
                    null,
                    getString(R.string.go_on_open_gesture),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TradeUtils.dismissDialogSafely(activity, successDialog);
                            getFragmentManager().beginTransaction().replace(R.id.content_layout, GestureSettingFragmentV2.newInstance(flag,
                                    account, needVerifyAccount, false, true)).commit();
                        }
                    });

            // The neutral button is recoloured in onShow because AlertDialog creates its buttons
            // only when the dialog is shown.
            successDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button negativeButton = successDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    if (negativeButton != null) {
                        negativeButton.setTextColor(activity.getResources().getColor(R.color.dialog_ok_blue));
                    }
                }
            });

            successDialog.setCanceledOnTouchOutside(false);
            // A cancel reports 105 whether or not this screen was opened from gesture setup.
            successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (activity instanceof FingerprintHostActivity) {
                        ((FingerprintHostActivity) activity).onFingerprintResult(105, false);
                    }
                }
            });
            TradeUtils.showDialogSafely(activity, successDialog);

        } else if (needVerifyAccount) {
            if (dialog.isShowing()) {
                TradeUtils.dismissDialogSafely(activity, dialog);
            }

            // The single button leads to password verification through finishWithResult.
            tipDialog = TradeUtils.createMessageDialog(activity, "", getString(R.string.fingerprint_setting_success_tips),
                    getString(R.string.verify_account_psw), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TradeUtils.dismissDialogSafely(activity, tipDialog);
                            finishWithResult();
                        }
                    });
            // Uses the same codes as handleBack's tip-dialog case, so back and cancel give the
            // same result.
            tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (jumpFromGestureSet) {
                        ((FingerprintHostActivity) activity).onFingerprintResult(107, false);
                    } else {
                        ((FingerprintHostActivity) activity).onFingerprintResult(105, false);
                    }
                }
            });
            tipDialog.setCanceledOnTouchOutside(false);
            TradeUtils.showDialogSafely(activity, tipDialog);
        } else {


            // Without account verification, the fingerprint dialog is kept and turned into a
            // confirmation instead of being replaced.
            dialog.setLeftText(getString(R.string.sure));
            dialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the timer, so onSettingFinished runs only once per path.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    onSettingFinished();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    onSettingFinished();
                }
            });

            // A single main-looper handler is reused, so onStop and the listeners can clear every
            // pending callback.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Close the dialog and finish on its own after a short delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fires after 800 ms. It dismisses the dialog only if it is still showing,
                    // then reports 105.
                    if (dialog.isShowing()) {
                        TradeUtils.dismissDialogSafely(activity, dialog);
                    }
                    onSettingFinished();
                }
            }, 800L);

        }
    }

    private void onSettingFinished() {
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onFingerprintResult(105, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The only place that sends true as the second argument: 107 when coming from gesture setup,
     * otherwise 105.
     */
    private void finishWithResult() {
        if (activity instanceof FingerprintHostActivity) {

            if (jumpFromGestureSet) {
                ((FingerprintHostActivity) activity).onFingerprintResult(107, true);
            } else {
                int state = 105;
                ((FingerprintHostActivity) activity).onFingerprintResult(state, true);
            }
        }


    }

    /**
     * Requires a completed setup, the needGoGestureSet argument, and no gesture pattern saved yet.
     */
    private boolean shouldShowGestureFlow() {
        return pendingGestureSetup && needGoGestureSet && !FingerprintGestureHelper.hasGesturePattern(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof TitleCallback) {
            ((TitleCallback) activity).setTitleText(getString(R.string.open_fingerprint_login));
        }

    }

    private boolean isFingerprintSupported() {
        return FingerprintGestureHelper.isHardwareDetected(activity);
    }

    private boolean isFingerprintEnrolled() {
        return FingerprintGestureHelper.hasEnrolledFingerprints(activity);
    }
}
