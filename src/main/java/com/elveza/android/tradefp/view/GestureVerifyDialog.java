package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.GestureVerifyCallback;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;

import java.util.List;

/**
 * Asks for the saved gesture in a dialog: a right pattern reports onVerifySuccess; each wrong one
 * uses up one of the stored retries (FingerprintGestureHelper's gesture fail time) and, when none
 * are left, reports ACTION_RETRIES_USED_UP. The left button is the way out to another login
 * (setSwitchText / setSwitchListener).
 */
public class GestureVerifyDialog extends BaseDialog {

    private static final int MAX_RETRIES = 5;

    private final LockPatternView lockPatternView;
    private final TextView tipsView;
    private GestureVerifyCallback verifyCallback;
    private View.OnClickListener switchListener;
    private boolean reported;

    public GestureVerifyDialog(Activity activity) {
        super(activity);
        tipsView = new TextView(activity);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setText(activity.getString(R.string.please_enter_gesture_mima));
        lockPatternView = new LockPatternView(activity);
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                checkPattern(pattern);
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(false, GestureVerifyCallback.ACTION_CANCELLED);
            }
        });
    }

    public GestureVerifyDialog setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
        setCanceledOnTouchOutside(enabled);
        return this;
    }

    public GestureVerifyDialog setVerifyCallback(GestureVerifyCallback callback) {
        this.verifyCallback = callback;
        return this;
    }

    public GestureVerifyDialog setSwitchListener(View.OnClickListener listener) {
        this.switchListener = listener;
        return this;
    }

    public GestureVerifyDialog setSwitchText(String text) {
        leftButton.setText(text);
        return this;
    }

    @Override
    protected void setupContent() {
        int size = (int) (activity.getResources().getDisplayMetrics().density * 260);
        contentLayout.addView(tipsView);
        contentLayout.addView(lockPatternView, new LinearLayout.LayoutParams(size, size));
        rightButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reported = true;
                dismiss();
                if (switchListener != null) {
                    switchListener.onClick(v);
                }
            }
        });
    }

    private void checkPattern(List<LockPatternView.PatternCell> pattern) {
        int result = FingerprintGestureHelper.checkPattern(activity, pattern);
        if (result == 1) {
            FingerprintGestureHelper.setGestureFailTime(activity, MAX_RETRIES);
            dismiss();
            report(true, 0);
        } else if (result == -1) {
            dismiss();
            report(false, GestureVerifyCallback.ACTION_SWITCH_ACCOUNT);
        } else {
            int left = FingerprintGestureHelper.getGestureFailTime(activity) - 1;
            FingerprintGestureHelper.setGestureFailTime(activity, left);
            if (left > 0) {
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                tipsView.setTextColor(activity.getResources().getColor(R.color.geture_fail_text));
                tipsView.setText(activity.getString(R.string.mima_error_remain_times, left));
            } else {
                dismiss();
                report(false, GestureVerifyCallback.ACTION_RETRIES_USED_UP);
            }
        }
    }

    /** Reports once per dialog: the outcome of the gesture, or the cancel. */
    private void report(boolean success, int action) {
        if (reported || verifyCallback == null) {
            return;
        }
        reported = true;
        if (success) {
            verifyCallback.onVerifySuccess();
        } else {
            verifyCallback.onVerifyFailed(action);
        }
    }
}
