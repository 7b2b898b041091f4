/*
 * Drives operator one-tap phone verification on top of VerifyPhoneHelper and reports the outcome
 * to a VerifyCallback. onServerEvent turns a server result into a delayed message on the main
 * thread. On success, a completion toast is shown and, two seconds later, the auth page is
 * finished and the phone is reported; on failure, a dialog is shown on the auth page.
 * activityWatcher records each non-host activity that resumes as authActivity and restyles it when
 * it is the telecom AuthActivity. notifyPhoneResult, onVerifyError and onTelecomAuthFailed each
 * end in openTelecomAuthPage, which clears pending messages, unregisters the watcher and calls
 * release.
 */
package com.elveza.android.verifyphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.kaihu.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.Map;

public class VerifyPhoneController extends VerifyPhoneHelper {

    /**
     * What codes for handler. onServerEvent posts GOT_PHONE_INFO_SUCC and GOT_PHONE_INFO_ERROR;
     * NOTIFY_COMPLETE is posted only by finishWithPhone.
     */
    private static final int GOT_PHONE_INFO_SUCC = 1;
    private static final int NOTIFY_COMPLETE = 2;
    private static final int GOT_PHONE_INFO_ERROR = 3;

    public interface VerifyCallback {
        void onPhoneVerified(String phone);
        void onOtherWay();
        void onClosed(String message, boolean isHand);
    }

    /**
     * Created on the first failure and reused after that. It stays bound to the authActivity that
     * was current when it was created.
     */
    private Dialog dialog;
    //当前打开授权页面的activity
    private Activity authActivity;
    private VerifyCallback callback;


    public VerifyPhoneController(Activity activity, VerifyCallback callback) {
        super(activity);
        // activity is inherited from VerifyPhoneHelper and is set again here after the super call.
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onTelecomAuthSuccess() {
        Tracking
                .newEvent("", (View) null)
                .report();
    }

    @Override
    protected void onTelecomAuthCancelled() {
        Tracking
                .newEvent("", (View) null)
                .report();
    }

    @Override
    public void reportCredentials(String accessToken, String smsToken) {
        // Shows the in-progress toast (complete = false) before the superclass handles the
        // credentials.
        VerifyPhoneUi.showVerifyToast(activity, false);
        super.reportCredentials(accessToken, smsToken);
    }

    @Override
    protected ActivityLifecycleManager.ActivityStateListener createAuthSession() {
        // Returns the same activityWatcher instance that openTelecomAuthPage removes, so a
        // listener registered from this value can be unregistered there.
        return activityWatcher;
    }

    @Override
    protected AuthPageConfig buildAuthPageConfig() {
        // 构造电信授权页UI配置参数
        return VerifyPhoneUi.buildCtPageConfig();
    }

    @Override
    public void onServerEvent(KaihuEvent event) {
        // Success is status 0 with an "enmobile" entry in ext; any other status, or a missing
        // entry, takes the failure path. Both paths are delayed by 2000 ms.
        if (event == null)
            return;

        if (event.status == 0) {
            // Unchecked cast: an ext that is not a Map throws ClassCastException here.
            Map<String, String> ext = (Map<String, String>) event.ext;

            if (ext != null && ext.containsKey("enmobile")) {
                String phone = ext.get("enmobile");

                Message message = new Message();
                message.what = GOT_PHONE_INFO_SUCC;
                message.obj = phone;

                handler.sendMessageDelayed(message, 2000);
            } else {
                handler.sendEmptyMessageDelayed(GOT_PHONE_INFO_ERROR, 2000);
            }
        } else {
            handler.sendEmptyMessageDelayed(GOT_PHONE_INFO_ERROR, 2000);
        }
    }

    /**
     * Bound to the main looper, so dialog, toast and auth-page work runs on the UI thread
     * whichever thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOT_PHONE_INFO_SUCC: {
                    String phone = (String) msg.obj;

                    // Success takes two stages. finishWithPhone shows the toast and posts
                    // NOTIFY_COMPLETE, so the phone is reported about 4000 ms after the server
                    // event (2000 + 2000).
                    finishWithPhone(phone);
                } break;

                case NOTIFY_COMPLETE: {
                    String phone = (String) msg.obj;

                    completeWithPhone(phone);
                } break;

                case GOT_PHONE_INFO_ERROR: {
                    startTelecomVerify();
                } break;

                default: break;
            }
        }
    };

    private void startTelecomVerify() {
        // Built against authActivity, which is null if no non-host activity has resumed yet.
        if (dialog == null) {
            dialog = DialogUtils.createMessageDialog(authActivity, "",
                    StringResUtil.getString(R.string.trade_verify_toast_verify_phone_fail),
                    StringResUtil.getString(R.string.dialog_btn_qa_ok),
                    new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Tracking
                            .newEvent("", (View) null)
                            .report();
                    // Confirming the dialog finishes the auth page and then takes the other-way
                    // path, so the callback's onOtherWay runs.
                    finishTelecomAuth();
                    onTelecomAuthFailed();
                }
            });

            dialog.setCanceledOnTouchOutside(false);
        }

        // The dialog is shown only while the auth page exists and is not finishing. Otherwise the
        // failure leaves no visible trace.
        if (authActivity != null && !authActivity.isFinishing()) {
            DialogUtils.showDialogSafely(authActivity, dialog);
        }
    }

    private void finishWithPhone(String phone) {
        VerifyPhoneUi.showVerifyToast(activity, true);
        Message message = new Message();
        message.what = NOTIFY_COMPLETE;
        message.obj = phone;
        handler.sendMessageDelayed(message, 2000);
    }

    private void completeWithPhone(String phone) {
        finishTelecomAuth();
        notifyPhoneResult(phone);
    }

    @Override
    public void onOperatorVerifyRequired(String accessToken, String smsToken, int operatorType) {
        dismissProgress();
        // Hides the progress indicator first, then hands the two tokens to a
        // VerifyPhoneDialogFragment, whose listener feeds the same result methods as the one-tap
        // flow.
        VerifyPhoneDialogFragment dialog = VerifyPhoneDialogFragment.newInstance(accessToken, smsToken, operatorType == 2 ? "" : "");
        dialog.setListener(new VerifyPhoneDialogFragment.VerifyPhoneListener() {

            @Override
            public void onPhoneVerified(String phone) {
                notifyPhoneResult(phone);
            }

            @Override
            public void onOtherWay() {
                onTelecomAuthFailed();
            }

            @Override
            public void onClosed(boolean isHand) {
                onVerifyError("", isHand);
            }
        });

        // The cast requires the host to be a FragmentActivity. commitAllowingStateLoss lets the
        // fragment be added even after the host has saved its state.
        if (activity != null && !activity.isFinishing()) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
        }
    }

    private void notifyPhoneResult(String phone) {
        // The callback is notified before cleanup. A null callback skips only the notification;
        // cleanup still runs.
        if (callback != null) {
            callback.onPhoneVerified(phone);
        }

        openTelecomAuthPage();
    }

    @Override
    public void onVerifyError(String message, boolean isHand) {
        if (callback != null) {
            callback.onClosed(message, isHand);
        }

        openTelecomAuthPage();
    }

    @Override
    public void onTelecomAuthFailed() {
        if (callback != null) {
            callback.onOtherWay();
        }

        openTelecomAuthPage();
    }

    private void openTelecomAuthPage() {
        if (handler != null) {
            // Dropping every pending message stops a delayed NOTIFY_COMPLETE or failure message
            // from firing after the flow has ended.
            handler.removeCallbacksAndMessages(null);
        }

        ActivityLifecycleManager.getInstance().removeListener(activityWatcher);

        release();
    }

    private final ActivityLifecycleManager.ActivityStateListener activityWatcher = new ActivityLifecycleManager.ActivityStateAdapter() {

        @Override
        public void onResumed() {
            // Uses the activity on top at resume time, which is the page that just resumed.
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();

            if (activity == null)
                return;
            // 监听什么页面activity，并对其进行自定义
            Activity hostActivity = VerifyPhoneController.this.activity;
            // Skips the host activity so that authActivity only ever points at another page.
            if(hostActivity != null && hostActivity == activity)
                return;

            // Recorded for any non-host activity, before the AuthActivity check, so the failure
            // dialog can appear on whatever page is on top.
            authActivity = activity;

            // getLocalClassName returns the full class name for an activity outside the app's
            // package, which lets endsWith match AuthActivity's full name.
            if(activity.getLocalClassName().endsWith(AuthActivity.class.getName())) {
                VerifyPhoneUi.styleCtAuthPage(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks repeat taps for 1000 ms, so a double tap cannot finish the page
                        // and report the error twice.
                        ViewClickUtil.disableClickTemporarily(v, 1000);
                        finishTelecomAuth();
                        // Closing the page counts as a verification error with isHand false.
                        onVerifyError("用户关闭授权页面", false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking
                                .newEvent("", (View) null)
                                .report();
                        finishTelecomAuth();
                        onTelecomAuthFailed();
                    }
                });

                // Checks the read-phone-state privacy level on the auth page. A refusal only
                // finishes the auth page; no callback runs from here.
                PrivacyChecker.check(activity, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false,
                        new PrivacyChecker.PrivacyResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if(result) {
                            // 授权了
                        } else {
                            // 用户拒绝了授权
                            finishTelecomAuth();
                        }
                    }
                });
            }
        }
    };

}
