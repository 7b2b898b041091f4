/*
 * Shows a login screen where the user confirms an account with a fingerprint, and reports each
 * outcome to the host activity as an integer code through
 * FingerprintHostActivity.onFingerprintResult. onCreate reads the account, the flag and the
 * switch-account option from the arguments. onActivityCreated fills the header views and opens the
 * fingerprint dialog at once if the device is ready. The flag decides which TradeConfig calls are
 * made: "fg_flag_gm" uses requestPermission on resume and verify after a scan, and any other value
 * uses initWithCallback and checkPermission. The keyInvalidated field is set when the dialog
 * reports a reset, and it changes which codes a back press and a later failure send.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.callback.TitleCallback;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.FingerprintDialog;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.TradeUtils;


public class FingerprintAuthFragment extends BackHandledFragment {

    private FingerprintDialog dialog;
    private Activity activity;
    private String account;
    /**
     * Only "fg_flag_gm" replaces this default in onCreate, so any other argument value, null
     * included, leaves "fg_flag_hs".
     */
    private String flag = "fg_flag_hs";
    /**
     * Fetched from ModuleRouter when the fragment is constructed. It is then used on every resume,
     * after each successful scan and on destroy.
     */
    private TradeConfig fingerprintManager = ModuleRouter.getService(TradeConfig.class);
    private Bundle arguments;
    private boolean canSwitchAccount;
    private View rootView;

    /**
     * Becomes true in the dialog's onReset. While it is true, back sends 116 instead of 113 and a
     * failure with code 199 sends 115. Tapping the dialog's new left button clears it.
     */
    private boolean keyInvalidated = false;

    /**
     * The Bundle keys written here must match the ones onCreate reads, or the fragment falls back
     * to its field defaults.
     */
    public static FingerprintAuthFragment newInstance(String flag, String account, boolean isCanSwitchAccount) {
        Bundle args = new Bundle();
        args.putString("fg_key_flag", flag);
        args.putString("fg_key_account", account);
        args.putBoolean("fg_is_can_switch_account", isCanSwitchAccount);
        FingerprintAuthFragment authFragment = new FingerprintAuthFragment();
        authFragment.setArguments(args);
        return authFragment;
    }

    /**
     * Passed into every TradeConfig call. onHide closes the auth dialog if it is showing, and
     * onShow does nothing.
     */
    private TradeLifecycleListener authCallback = new TradeLifecycleListener() {
        @Override
        public void onHide() {
            dismissDialog();
        }

        @Override
        public void onShow() {
        }
    };

    /**
     * Always returns true, so the host never handles back itself. A press while the dialog shows
     * only closes it. With no dialog showing, the press reports 116 if the key was invalidated and
     * 113 otherwise.
     */
    @Override
    public boolean handleBack() {
        if (dialog != null && dialog.isShowing()) {
            TradeUtils.dismissDialogSafely(activity, dialog);
            return true;
        }
        if (keyInvalidated) {
            dispatchState(116);
        } else {
            dispatchState(113);
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arguments = getArguments();
        // The arguments are null when the fragment is built without newInstance. In that case
        // account stays null and canSwitchAccount stays false.
        if (arguments != null) {
            account = arguments.getString("fg_key_account");

            canSwitchAccount = arguments.getBoolean("fg_is_can_switch_account");

            String arg_flag = arguments.getString("fg_key_flag");
            if ("fg_flag_gm".equals(arg_flag))
                flag = arg_flag;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_fingerprint_auth, container, false);

        // Lets the user reopen the dialog after it has been closed. If fingerprint login is not
        // ready, a toast explains that it is off instead.
        rootView.findViewById(R.id.fingerprint_click_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFingerprintReady()) {
                    showAuthDialog();
                } else {
                    EMToast.show(R.string.tips_login_by_fingerprint_closed);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the screen repeats the permission or init call
        // with the same listener.
        if ("fg_flag_gm".equals(flag)) {
            fingerprintManager.requestPermission(activity, authCallback);
        } else {
            fingerprintManager.initWithCallback(activity, authCallback);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the activity stored in onAttach, the same one passed on resume.
        fingerprintManager.release(activity);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            TradeUtils.dismissDialogSafely(activity, dialog);
        }
    }

    /**
     * Called from the dialog's onSuccess. If the manager's verify (for "gm") or checkPermission
     * returns true, the manager carries the flow on and nothing is reported here. Otherwise the
     * host receives code 104.
     */
    private void onFingerprintFailed() {
        if ("fg_flag_gm".equals(flag)) {
            if (fingerprintManager.verify(activity, authCallback)) {
                return;
            }
        } else {
            if (fingerprintManager.checkPermission(activity, authCallback)) {
                return;
            }
        }

        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onFingerprintResult(104, false);
        }
    }

    /**
     * Forwards the given code with false as the second argument. It does nothing if the activity
     * is not a FingerprintHostActivity.
     */
    private void dispatchState(int s) {
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onFingerprintResult(s, false);
        }
    }

    /**
     * Sends 112. Both the bottom text and the dialog's right button lead here.
     */
    private void onBottomClicked() {
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onFingerprintResult(112, false);
        }
    }

    /**
     * Sends 114. Only reachable when canSwitchAccount made the switch button clickable.
     */
    private void onSwitchAccountClicked() {
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).onFingerprintResult(114, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof TitleCallback) {
            ((TitleCallback) activity).setTitleText(getString(R.string.trade_login));
        }


        // Must run after onCreateView, because bindViews reads rootView, which onCreateView
        // assigns.
        bindViews();

        TradeLog.logDebug("FingerprintAuthFragment", "onActivityCreated");
    }

    private void bindViews() {
        TextView tvFlag = (TextView) rootView.findViewById(R.id.top_title_name_tv);
        TextView tvAccount = (TextView) rootView.findViewById(R.id.top_title_account_tv);
        View btnSwitchAccount = rootView.findViewById(R.id.swich_account_tv);

        String flag = this.flag;
        String account = this.account;

        if ("fg_flag_gm".equals(flag)) {
            tvFlag.setText(getString(R.string.dfcf_security_gm));
        } else {
            tvFlag.setText(getString(R.string.dfcf_security_hs));
        }
        // A null account, from missing arguments, is passed straight to setText.
        tvAccount.setText(account);

        if (canSwitchAccount) {
            btnSwitchAccount.setVisibility(View.VISIBLE);
            btnSwitchAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchAccountClicked();
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the button still takes up its place in the layout.
            btnSwitchAccount.setVisibility(View.INVISIBLE);
        }


        rootView.findViewById(R.id.bottom_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomClicked();
            }
        });


        // Opens the dialog automatically the first time the views are bound, so the user does not
        // need to tap the click area.
        if (isFingerprintReady()) showAuthDialog();
    }

    /**
     * Builds a new dialog on every call and stores it in dialog, so handleBack and dismissDialog
     * always act on the latest one.
     */
    private void showAuthDialog() {
        final FingerprintDialog authDialog = new FingerprintDialog(activity, false);
        dialog = authDialog;

        authDialog.setStrongAuth(false);
        authDialog.setRightText(StringResUtil.getString(R.string.login_by_psw));

        authDialog.setAuthListener(new AbstractAuthCallback() {
            @Override
            public void onSuccess() {
                // Skips the work once the fragment is no longer attached, since the callback can
                // arrive after the screen has gone.
                if (isAdded()) {
                    if (authDialog != null && authDialog.isShowing()) {
                        TradeUtils.dismissDialogSafely(activity, authDialog);
                    }
                    onFingerprintFailed();
                }
            }

            @Override
            public void onFailure(int code) {
                // Only code 199 after a key reset is reported, as 115. Every other failure is left
                // to the dialog.
                if (code == 199 && keyInvalidated) {
                    dispatchState(115);
                }
            }

            @Override
            public void onHelp(int helpCode, CharSequence helpString) {

            }

            @Override
            public void onCancel() {

            }

            // After a reset, the left button becomes a password-login option. Tapping it sends 116
            // first and only then clears the flag.
            @Override
            public void onReset() {
                TradeLog.logDebug("FingerprintAuthFragment", "onKeyInvalidated");
                keyInvalidated = true;
                authDialog.setLeftText(getString(R.string.login_by_psw)).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchState(116);
                        keyInvalidated = false;
                    }
                });
            }
        });

        // Touches outside do not close the dialog. It closes only through its buttons, back, or
        // onHide.
        authDialog.setCanceledOnTouchOutside(false);
        authDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomClicked();
            }
        });

        TradeUtils.showDialogSafely(activity, authDialog);
    }

    /**
     * All three checks must pass. Because && stops at the first false, the enabled setting is read
     * only when hardware is present and fingerprints are enrolled.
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
