/*
 * Shows a fingerprint prompt that starts scanning once the dialog is shown and reports the outcome
 * to an AbstractAuthCallback. The show listener creates a FingerprintHelper, and its callback
 * updates the tip text and buttons for each result. The callback then posts messages to a
 * FingerprintHandler, which only acts while the dialog is still showing. notifySuccess and
 * notifyError clear the listener after calling it, so only the first of them reaches each listener
 * that is set. stopFingerprint and releaseHandler cancel the scan and drop pending messages when a
 * button is pressed or the dialog stops or detaches.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.manager.FingerprintCallbacks;
import com.elveza.android.tradefp.manager.FingerprintHelper;
import com.elveza.android.util.TradeLog;

import java.lang.ref.WeakReference;

public class FingerprintDialog extends BaseDialog {

    /**
     * Set from the constructor's isAutoLogin argument. When true, a first failure does not reveal
     * the second button.
     */
    private boolean retryAllowed = false;

    //是否是强认证
    private boolean strongAuth = true;

    private FingerprintHelper fingerprintHelper = null;

    private View fingerprintIcon;
    private TextView tipView;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    private AbstractAuthCallback authListener;

    /**
     * Reset to 0 on every show and counted only for failures that arrive while the dialog is
     * showing. Only the value 1 is ever tested.
     */
    private int failCount = 0;

    /**
     * Stays -1 until the first failure. notifyError passes it to onAuthFailed.
     */
    private int lastErrorCode = -1;

    public FingerprintDialog(Activity activity, boolean isAutoLogin) {
        super(activity);
        this.retryAllowed = isAutoLogin;
    }

    public void setStrongAuth(boolean strongAuth) {
        this.strongAuth = strongAuth;
    }

    public FingerprintDialog setAuthListener(AbstractAuthCallback listener) {
        this.authListener = listener;
        return this;
    }

    public FingerprintDialog setLeftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
        return this;
    }

    public FingerprintDialog setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
        return this;
    }

    public FingerprintDialog setLeftText(String text) {
        leftButton.setText(text);
        return this;
    }

    public FingerprintDialog setRightText(String text) {
        rightButton.setText(text);
        return this;
    }

    @Override
    protected void setupContent() {
        // Set here because BaseDialog.onCreate reads marginDp after setupContent, which leaves
        // 25dp on each side of the window.
        marginDp = 25;

        View fingerprintContent = View.inflate(activity, R.layout.ui_fingerprint_auth_dialog_view, null);
        // Clears whatever the base layout placed in the container, so the fingerprint layout is
        // its only child.
        contentLayout.removeAllViews();
        contentLayout.addView(fingerprintContent);

        // These views can be looked up from contentView only after fingerprintContent has been
        // added to it.
        fingerprintIcon = contentView.findViewById(R.id.fingerprint_icon);
        tipView = (TextView) contentView.findViewById(R.id.tip_tv);

        // 设置默认文字, 取消按钮
        if (TextUtils.isEmpty(leftButton.getText())) {
            // Only filled when empty, so text set through setLeftText before show() is kept.
            leftButton.setText(R.string.cancel);
        }
        // The scan is cancelled and the dialog dismissed before the caller's listener runs, so
        // that listener sees a closed dialog with no scan running.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFingerprint();
                dismiss();
                if (leftClickListener != null) {
                    leftClickListener.onClick(leftButton);
                }
            }
        });

        // 设置默认文字, 密码按钮
        if (TextUtils.isEmpty(rightButton.getText())) {
            rightButton.setText(R.string.login_by_psw);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFingerprint();
                dismiss();
                if (rightClickListener != null) {
                    rightClickListener.onClick(rightButton);
                }
            }
        });

        // The dialog starts with only the left button. The right button and the divider appear
        // through showTwoButtons after the first failure.
        showOneButton();
    }

    private void showOneButton() {
        rightButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_dialog_one_button));
    }

    public void showTwoButtons() {
        rightButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_dialog_button_left));
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    /**
     * Clearing the listener after the call stops a later message from reporting a second outcome.
     */
    private void notifySuccess() {
        if (authListener != null) {
            authListener.onAuthSuccess();
            authListener = null;
        }
    }

    private void notifyError() {
        if (authListener != null) {
            authListener.onAuthFailed(lastErrorCode);
            authListener = null;
        }
    }

    private void resetTipText() {
        // RESET_TIPS arrives 850 ms after a failure, and by then the dialog may already have
        // closed.
        if (!this.isShowing()) {
            return;
        }

        tipView.setTextColor(activity.getResources().getColor(R.color.important_black));
        tipView.setText(R.string.fingerpirnt_dialog_tips_text_second_line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TradeLog.logDebug("FingerprintAuthDialg", "onStart");
        // A fresh handler is made on each start, because releaseHandler in onStop sets the field
        // to null.
        handler = new FingerprintHandler(this);
        FingerprintDialog.this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                failCount = 0;
                // Each show builds a new helper. stopFingerprint sets the field to null, so an old
                // helper is never reused.
                fingerprintHelper = new FingerprintHelper(activity.getApplicationContext(), strongAuth);
                //开始识别指纹
                fingerprintHelper.startAuthenticate2(activity.getApplicationContext(), new FingerprintCallbacks.AuthListener() {
                    @Override
                    public void onSucceeded() {
                        // Cancels the scan and drops the helper even when the dialog has already
                        // closed.
                        stopFingerprint();

                        if (!FingerprintDialog.this.isShowing()) {
                            return;
                        }
                        tipView.setTextColor(Color.GREEN);
                        tipView.setText(R.string.fingerprint_auth_success);
                        if (handler == null)
                            return;
                        // Removes a queued RESET_TIPS that would otherwise turn the green success
                        // text back into the default tip.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(FingerprintHandler.AUTH_SUCCESS);
                    }

                    @Override
                    public void onFailed(int failedCode) {
                        // Recorded before the showing check, so notifyError always reports the
                        // most recent code.
                        lastErrorCode = failedCode;
                        if (!FingerprintDialog.this.isShowing()) {
                            return;
                        }
                        failCount++;
                        tipView.setTextColor(activity.getResources().getColor(R.color.warning_color));
                        // showLeft means the scan ends and the listener is told about the failure.
                        // onlyShowTips means the dialog also dismisses itself. keyInvalidated
                        // keeps the second button hidden.
                        boolean showLeft = true;
                        boolean onlyShowTips = false;
                        boolean keyInvalidated = false;
                        // Codes 205 to 210 end the attempt with a fixed message. Any other code
                        // leaves the scan running and only flashes the retry text.
                        switch (failedCode) {
                            case 206:
                            case 210:
                                tipView.setText(R.string.fingerprint_try_failed_more_times);
                                leftButton.setText(R.string.sure);
                                break;
                            case 205:
                            case 207:
                            case 209:
                                TradeLog.logDebug("FingerprintAuthDialg", "failedCode == " + failedCode);
                                tipView.setText(R.string.fingerprint_auth_failed_try_later);
                                leftButton.setText(R.string.sure);
                                // Only 209 among these three codes leads to the dialog dismissing
                                // itself before it reports the error.
                                if (failedCode == 209) {
                                    onlyShowTips = true;
                                }
                                break;
                            case 208: // 有可能密钥失效
                                TradeLog.logDebug("FingerprintAuthDialg", "AUTH_FAILED_KEY_PERMANENTLY_INVALIDATED");
                                fingerprintIcon.setVisibility(View.GONE);
                                tipView.setTextColor(activity.getResources().getColor(R.color.important_black));
                                tipView.setText(R.string.fingerprint_changed);

                                // 修改leftbutton显示密码登录
                                leftButton.setText(R.string.login_by_psw);
                                keyInvalidated = true;

                                // Turns the fingerprint setting off and tells the listener through
                                // onReset. An AUTH_FAILED message with code 208 still follows,
                                // because showLeft stays true.
                                FingerprintGestureHelper.setFingerprintEnabled(activity, false);

                                if (authListener != null) {
                                    authListener.onReset();
                                }
                                break;
                            default:
                                tipView.setText(R.string.fingerprint_auth_failed_try_again);
                                showLeft = false;
                                break;
                        }

                        // 仅首次失败时显示两个按钮
                        if (!retryAllowed && failCount == 1 && !keyInvalidated) {
                            showTwoButtons();
                        }

                        // Cancels the scan and clears pending messages first, so an earlier
                        // RESET_TIPS cannot overwrite the error text before the listener is
                        // notified.
                        if (showLeft) {
                            stopFingerprint();
                            if (handler == null)
                                return;
                            handler.removeCallbacksAndMessages(null);
                            if (onlyShowTips) {
                                handler.sendEmptyMessage(FingerprintHandler.ONLY_SHOW_ERROR);

                            } else {
                                handler.sendEmptyMessage(FingerprintHandler.AUTH_FAILED);
                            }
                            return;
                        }
                        // 稍后恢复提示文字
                        if (handler != null) {
                            // Default case: scanning goes on and the default tip comes back 850 ms
                            // later if the dialog is still showing.
                            handler.sendEmptyMessageDelayed(FingerprintHandler.RESET_TIPS, 850L);
                        }
                    }

                    @Override
                    public void onHelp(int helpMsgId, CharSequence helpString) {
                        // ignore
                    }

                    @Override
                    public void onCancel() {
                        // ignore
                    }
                });
            }
        });
        FingerprintDialog.this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private FingerprintHandler handler;

    /**
     * Repeat calls do nothing once the handler and the helper are null. The method is called from
     * both onStop and onDetachedFromWindow.
     */
    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopFingerprint();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseHandler();
    }

    /**
     * Sets the helper to null after cancelling, so the button handlers, callbacks and release path
     * can all call this without cancelling twice.
     */
    private void stopFingerprint() {
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthenticate();
            fingerprintHelper = null;
        }
    }

    /**
     * 以弱引用持有对话框,避免内存泄漏
     */
    final static class FingerprintHandler extends Handler {
        public static final int AUTH_SUCCESS = 1;
        public static final int AUTH_FAILED = 2;
        public static final int RESET_TIPS = 3;
        public static final int ONLY_SHOW_ERROR = 4;

        /**
         * The weak reference lets a message still in the queue run without keeping a closed dialog
         * in memory.
         */
        private WeakReference<FingerprintDialog> dialogRef;

        public FingerprintHandler(FingerprintDialog dialog) {
            dialogRef = new WeakReference<FingerprintDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            FingerprintDialog dialog = dialogRef.get();
            // Drops every message once the dialog has been collected or is no longer showing, so
            // no outcome is reported after dismissal.
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            switch (msg.what) {
                case AUTH_SUCCESS:
                    dialog.notifySuccess();
                    break;
                case AUTH_FAILED:
                    dialog.notifyError();
                    break;
                case ONLY_SHOW_ERROR:
                    // Dismisses before notifying, so the listener sees a closed dialog.
                    dialog.dismiss();
                    dialog.notifyError();
                    break;
                case RESET_TIPS:
                    dialog.resetTipText();
                    break;
                default:
                    break;
            }
        }
    }
}
