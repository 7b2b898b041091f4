/*
 * Drives a lock-pattern screen that either creates a first gesture pattern or replaces an existing
 * one, and reports each outcome to a FingerprintHostActivity host through numbered notifyStep
 * calls. initViews picks the mode. With no saved pattern, the user draws a new pattern of at least
 * four cells and then redraws it to confirm. With a saved pattern, the old one must first be
 * matched within a persisted attempt count before the new-pattern flow starts. Delayed handler
 * messages 2 and 4 reset the drawing area after an error or after a successful check, and
 * onMessageWhat reacts to them. After a save, showSuccessDialog shows one of three dialogs, and
 * isBackHandled closes whichever dialog is open or sends an exit step.
 */
package com.elveza.android.tradefp2.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.fragment.FingerprintSettingFragment;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.LockPatternThumb;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.tradefp.view.SingleButtonDialog;
import com.elveza.android.tradefp2.fragment.base.TradeGestureBaseFragmentV2;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;

import java.util.List;

/**
 * 手势设置
 */

public class GestureSettingFragmentV2 extends TradeGestureBaseFragmentV2 {

    private LockPatternThumb patternThumb;
    private TextView tipsText;
    private TextView bottomText;
    private EMTitleBar titleBar;

    /**
     * Gates the offer to go on to fingerprint setup in canOpenFingerprintNext; it starts false and
     * nothing in this class assigns it.
     */
    private boolean openNextEnabled = false;
    /**
     * String form of the first drawing in new-pattern mode; the empty string means the next
     * drawing is treated as the first, not as the confirmation.
     */
    private String firstPattern = "";
    /**
     * Snapshot taken in initViews; it only chooses the tip text after the "set again" link is
     * tapped.
     */
    private boolean hasGesturePattern;
    /**
     * True while the screen collects a new pattern. It starts as the opposite of hasGesturePattern
     * and flips to true once the old pattern is matched.
     */
    private boolean isSettingNew;

    /**
     * The three dialog fields are kept so isBackHandled can tell which dialog is showing and close
     * it with the right step.
     */
    private AlertDialog openNextDialog;
    private AlertDialog successDialog;
    private AlertDialog failedDialog;

    private boolean needGoFingerprintSet = false;
    /**
     * Chooses the step codes sent to the host: 107 and 109 when true, otherwise 100, 101 or 99.
     */
    private boolean jumpFromFingerprintSet = false;

    /**
     * Uses the "fg_flag_hs" flag, which is one of the two flags onCreate accepts when account
     * verification is required.
     */
    public static GestureSettingFragmentV2 newInstance(String account, boolean isNeedVerifyAccount, boolean isNeedOpenFingerprintNext, boolean isJumpFromFingerprintSet) {
        return newInstance("fg_flag_hs", account, isNeedVerifyAccount, isNeedOpenFingerprintNext, isJumpFromFingerprintSet);
    }

    /**
     * Packs every option into the argument bundle. Of these keys, onCreate here reads only the two
     * fingerprint keys directly.
     */
    public static GestureSettingFragmentV2 newInstance(String flag, String account, boolean isNeedVerifyAccount, boolean isNeedOpenFingerprintNext, boolean isJumpFromFingerprintSet) {
        Bundle args = new Bundle();
        args.putString("fg_key_flag", flag);
        args.putString("fg_key_account", account);
        args.putBoolean("fg_key_is_need_verify_account", isNeedVerifyAccount);
        args.putBoolean("fg_is_jump_from_fingerprint_set", isJumpFromFingerprintSet);
        args.putBoolean("fg_is_need_go_fingerprint_set", isNeedOpenFingerprintNext);
        GestureSettingFragmentV2 fragment = new GestureSettingFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks open dialogs in a fixed order: open-next, success, failed. The first one showing is
     * dismissed and its step is sent. With no dialog showing, it sends 109 or 99 as an exit step.
     * It returns false only when no dialog is showing and the activity is not a
     * FingerprintHostActivity.
     */
    @Override
    public boolean isBackHandled() {
        if (openNextDialog != null && openNextDialog.isShowing()) {
            DialogUtils.dismissDialogSafely(activity, openNextDialog);
            if (activity instanceof FingerprintHostActivity) {
                ((FingerprintHostActivity) activity).notifyStep(100, false);
            }
            return true;
        } else if (successDialog != null && successDialog.isShowing()) {
            DialogUtils.dismissDialogSafely(activity, successDialog);
            // Both success-dialog paths send false, matching what the dialog's own cancel listener
            // does.
            if (jumpFromFingerprintSet) {
                ((FingerprintHostActivity) activity).notifyStep(107, false);
            } else {
                ((FingerprintHostActivity) activity).notifyStep(100, false);
            }
            return true;
        } else if (failedDialog != null && failedDialog.isShowing()) {
            DialogUtils.dismissDialogSafely(activity, failedDialog);
            // Closing the failed dialog by back press counts as a cancel, the same as its left
            // button.
            notifyCancelled();
            return true;

        } else {
            if (jumpFromFingerprintSet) {
                if (activity instanceof FingerprintHostActivity) {
                    ((FingerprintHostActivity) activity).notifyStep(109, false);
                    return true;
                }
            } else {
                if (activity instanceof FingerprintHostActivity) {
                    ((FingerprintHostActivity) activity).notifyStep(99, false);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The super call must run first, because needVerifyAccount, accountId and flag are checked
        // just below.
        if (arguments != null) {
            needGoFingerprintSet = arguments.getBoolean("fg_is_need_go_fingerprint_set");
            jumpFromFingerprintSet = arguments.getBoolean("fg_is_jump_from_fingerprint_set");
        }
        if(needVerifyAccount){
            // When account verification is on, the account must be non-empty and the flag must be
            // exactly "fg_flag_hs" or "fg_flag_gm"; otherwise creation fails with
            // IllegalArgumentException.
            if(TextUtils.isEmpty(accountId) || (!"fg_flag_hs".equals(flag) && !"fg_flag_gm".equals(flag))){
                throw new IllegalArgumentException("if need verify account, mAccount can not be null and mFlag should be FGInterface.FG_FLAG_HS or FGInterface.FG_FLAG_GM");
            }
        }
    }

    @Override
    protected void onMessageWhat(int what) {
        super.onMessageWhat(what);
        boolean clearPattern = false;
        // Message 4 is posted 800 ms after the old pattern matches. It clears the grid, asks for a
        // new pattern and empties the thumbnail, so the new-pattern flow starts clean.
        if (what == 4) {
            lockPatternView.clearPattern();
            tipsText.setText(getString(R.string.input_new_gesture_mima));
            patternThumb.setVisibility(View.VISIBLE);
            patternThumb.setPattern(null);
        } else {
            // Message 2 is the delayed clear after a wrong drawing. The thumbnail is reset only
            // while the old pattern is still being checked; in new-pattern mode the thumbnail
            // keeps showing the first drawing.
            clearPattern = what == 2;
            if (!isSettingNew & clearPattern) {
                patternThumb.setPattern(null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_gesture_setting_v2;
    }

    @Override
    public void initViews() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.title_bar);
        // The title bar's back arrow runs the same handling as a system back press; the return
        // value is not needed here.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackHandled();
            }
        });
        // An empty saved pattern selects the "open gesture login" title; any saved pattern selects
        // "modify".
        String title = TextUtils.isEmpty(getSavedPattern()) ? getString(R.string.open_gesture_login)
                : getString(R.string.modify_gesture_login);
        titleBar.getTitleCtv().setText(title);
        // The remaining attempt count is read from storage, so wrong tries carry over from earlier
        // visits to this screen.
        maxAttempts = getSavedCount();
        lockPatternView = (LockPatternView) rootView.findViewById(R.id.lpv_lock);
        patternThumb = (LockPatternThumb) rootView.findViewById(R.id.lpt_lock);
        tipsText = (TextView) rootView.findViewById(R.id.tips);
        bottomText = (TextView) rootView.findViewById(R.id.boottom_tv);

        // The "set again" link discards the first drawing by emptying firstPattern, so the next
        // drawing is taken as a new first pattern rather than a confirmation.
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternThumb.setPattern(null);
                bottomText.setVisibility(View.INVISIBLE);
                firstPattern = "";
                if (hasGesturePattern) {
                    tipsText.setText(getString(R.string.input_new_gesture_mima));
                } else {
                    tipsText.setText(getString(R.string.draw_gesture_mima));
                }

                lockPatternView.clearPattern();
            }
        });
        tipsText.setTextColor(activity.getResources().getColor(R.color.geture_fail_text));
        hasGesturePattern = FingerprintGestureHelper.hasGesturePattern(activity);
        isSettingNew = !hasGesturePattern;
        if (isSettingNew) {
            tipsText.setText(getString(R.string.draw_gesture_mima));
            bottomText.setVisibility(View.INVISIBLE);
        } else {
            tipsText.setText(getString(R.string.input_old_gesture_mima));
            bottomText.setVisibility(View.INVISIBLE);
        }

        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                // Removing a pending message 2 when a stroke begins stops the delayed clear from
                // wiping the drawing in progress.
                handler.removeMessages(2);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                if (isSettingNew) {  // setting new pattern
                    if (firstPattern.equals("")) { // first
                        bottomText.setVisibility(View.INVISIBLE);
                        // A drawing of 1 to 3 cells is rejected and firstPattern stays empty, so
                        // the user simply draws a first pattern again.
                        if (pattern.size() < 4) {
                            tipsText.setText(getString(R.string.tips_at_least_four_points));
                            lockPatternView.clearPattern();
                        } else {
                            // The drawing is compared by its string form, so the confirmation must
                            // produce the same string from patternToString.
                            firstPattern = FingerprintGestureHelper.patternToString(pattern);
                            tipsText.setText(getString(R.string.draw_pattern_for_sure));
                            patternThumb.setPattern(pattern);
                            lockPatternView.clearPattern();
                        }
                    } else {
                        if (firstPattern.equals(FingerprintGestureHelper.patternToString(pattern))) { // confirm
                            savePattern(pattern);
                            tipsText.setText(getString(R.string.setting_success));
                            showSuccessDialog();
                        } else {
                            // On a mismatch firstPattern is kept, so later tries are still
                            // compared with the same first drawing until the "set again" link is
                            // tapped.
                            lockPatternView.setClickable(false);
                            bottomText.setVisibility(View.VISIBLE);
                            bottomText.setText(getString(R.string.again_setting_gesture));
                            tipsText.setText(getString(R.string.again_draw));
                            shakeView(tipsText).start();
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            handler.removeMessages(2);
                            // The wrong drawing stays on screen for 800 ms before message 2 clears
                            // it.
                            handler.sendEmptyMessageDelayed(2, 800);
                        }
                    }
                } else {  // confirm old pattern
                    patternThumb.setVisibility(View.VISIBLE);
                    patternThumb.setPattern(pattern);
                    if (isPatternMatch(pattern)) { // match old
                        // Switching modes here sends the next drawing into the new-pattern branch
                        // with firstPattern still empty.
                        isSettingNew = true;
                        tipsText.setText(getString(R.string.verify_success));
                        // A correct match resets the stored attempt count to 5.
                        saveCount(5);
                        handler.removeMessages(4);
                        handler.sendEmptyMessageDelayed(4, 800);
                    } else {  // not match old
                        // Example: a stored count of 5 becomes 4 after one wrong try, and "4
                        // remaining" is shown. The fifth wrong try reaches 0 and opens the failed
                        // dialog. A stored count already at 0 goes to -1, which also opens the
                        // dialog.
                        maxAttempts--;
                        saveCount(maxAttempts);
                        if (maxAttempts > 0) {
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            tipsText.setText(getString(R.string.mima_error_remain_times, maxAttempts));
                            shakeView(tipsText).start();
                            handler.removeMessages(2);
                            handler.sendEmptyMessageDelayed(2, 800);
                        } else {
                            // Right button reports failure with step 111. Left button, and
                            // cancelling with back, report a cancel.
                            final AlertDialog dialog = DialogUtils.createMessageDialogTwo(activity, "", getString(R.string.gesture_setting_failed_tips)
                                    , getString(R.string.gesture_setting_failed_btn_right)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            notifyFailed();
                                        }
                                    }, getString(R.string.gesture_setting_failed_btn_left), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            notifyCancelled();
                                        }
                                    });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    notifyCancelled();
                                }
                            });
                            DialogUtils.showDialogSafely(activity, dialog);
                            // Stored so a later back press can find the dialog and report a
                            // cancel.
                            failedDialog = dialog;
                        }
                    }
                }
            }
        });
    }

  /**
   * Fingerprint setup is offered only if all of these hold: the flag and the argument allow it,
   * hardware exists, at least one fingerprint is enrolled, and fingerprint login is not already
   * on.
   */
  private  boolean canOpenFingerprintNext() {
        return openNextEnabled && needGoFingerprintSet && hasFingerprintHardware() && hasFingerprintEnrolled()
                && !FingerprintGestureHelper.isFingerprintEnabled(activity);
    }

    private void showSuccessDialog() {
        // First branch: the fingerprint offer, used only when account verification is also
        // required. Second branch: verification required without the offer. Third branch: no
        // verification, using a plain single-button dialog.
        if (canOpenFingerprintNext() && needVerifyAccount) {
            final AlertDialog dialog = DialogUtils.createMessageDialogThree(activity, ""
                    , getString(R.string.gesture_setting_success_notify_open_next_tips)
                    , -1, getString(R.string.verify_account_psw)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            notifySuccess();
                        }
                    }
                    , ""
                    , null
                    , getString(R.string.go_on_open_fingerprint)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Swaps this screen for fingerprint setup, passing the same flag,
                            // account and verification setting.
                            FingerprintSettingFragment fragment = FingerprintSettingFragment.newInstance(flag
                                    , accountId, needVerifyAccount, false, true );
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content_layout, fragment)
                                    .commit();
                        }
                    });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Recolours the neutral button, if the dialog has one, once the dialog is
                    // showing, because the buttons exist only after show.
                    Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    if (button != null) {
                        button.setTextColor(activity.getResources().getColor(R.color.dialog_ok_blue));
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the offer sends step 100 with false, whereas the verify button
                    // sends a success through notifySuccess.
                    if (activity instanceof FingerprintHostActivity) {
                        ((FingerprintHostActivity) activity).notifyStep(100, false);
                    }
                }
            });
            DialogUtils.showDialogSafely(activity, dialog);
            openNextDialog = dialog;
        } else {
            if (needVerifyAccount) {
                final AlertDialog dialog = DialogUtils.createMessageDialog(activity, ""
                        , getString(R.string.gesture_setting_success_tips)
                        , getString(R.string.gesture_setting_success_dialog_bottom_btn_text)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                notifySuccess();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (jumpFromFingerprintSet) {
                            ((FingerprintHostActivity) activity).notifyStep(107, false);
                        } else {
                            ((FingerprintHostActivity) activity).notifyStep(100, false);
                        }
                    }
                });
                DialogUtils.showDialogSafely(activity, dialog);
                successDialog = dialog;
            } else {
                // Without account verification, both the button and a cancel send step 100 with
                // false; notifySuccess is not called on this path.
                final SingleButtonDialog tipDialog = new SingleButtonDialog(activity);
                tipDialog.setMessage(getString(R.string.gesture_setting_success_tips_ok))
                        .setRightText(getString(R.string.sure))
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.dismissDialogSafely(activity, tipDialog);
                                if (activity instanceof FingerprintHostActivity) {
                                    ((FingerprintHostActivity) activity).notifyStep(100, false);
                                }
                            }
                        });
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (activity instanceof FingerprintHostActivity) {
                            ((FingerprintHostActivity) activity).notifyStep(100, false);
                        }
                    }
                });
                DialogUtils.showDialogSafely(activity, tipDialog);
            }
        }
    }

    /**
     * A cancel reports 109 when the user came from fingerprint setup, otherwise 101; with a
     * different host activity nothing is sent.
     */
    private void notifyCancelled() {
        if (activity instanceof FingerprintHostActivity) {
            if (jumpFromFingerprintSet) {
                ((FingerprintHostActivity) activity).notifyStep(109, false);
            } else {
                ((FingerprintHostActivity) activity).notifyStep(101, false);
            }
        }
    }


    private void notifyFailed() {
        if (activity instanceof FingerprintHostActivity) {
            ((FingerprintHostActivity) activity).notifyStep(111, false);
        }
    }

    /**
     * A success reports 107 or 100, with true as the second argument, only when the host is a
     * FingerprintHostActivity.
     */
    private void notifySuccess() {
        if (activity instanceof FingerprintHostActivity) {
            if (jumpFromFingerprintSet) {
                ((FingerprintHostActivity) activity).notifyStep(107, true);
            } else {
                ((FingerprintHostActivity) activity).notifyStep(100, true);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
