/*
 * Bottom-sheet dialog that runs fingerprint authentication and reports the outcome to a
 * FingerprintHostActivity through finishWithResult. startAuth begins authentication through
 * FingerprintHelperV2. Its callbacks update tipView and post messages to AuthHandler, which calls
 * notifyPasswordFallback or notifyFailure; these forward to fingerprintListener once, then clear
 * it. Codes sent to the host are 104 on success, the last failure code on a fatal failure, 99 on
 * close, 112 for password login and 114 for switching account. Authentication stops when the
 * dialog is hidden, restarts when it is shown, and stops on destroy.
 */
package com.elveza.android.tradefp2.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.manager.FingerprintCallbacks;
import com.elveza.android.tradefp2.manager.FingerprintHelperV2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;

import java.lang.ref.WeakReference;

import skin.lib.SkinManager;

public class FingerprintAuthFragmentV2 extends BottomSheetDialogFragment {

    private final String className = this.getClass().getSimpleName();

    private AuthHandler handler;

    private Context context;

    private boolean needVerifyAccount = false;

    /**
     * Failures since the last startAuth; reset there and incremented on each onFailure.
     */
    private int failCount = 0;

    /**
     * Code of the most recent failure, -1 before any; notifyFailure passes it to the host as the
     * result code.
     */
    private int lastFailCode = -1;

    /**
     * Stays fg_flag_hs unless the fg_key_flag argument is exactly fg_flag_gm; onResume chooses the
     * TradeConfig call by it.
     */
    private String flag = "fg_flag_hs";

    /**
     * Non-null only while an authentication is running. stopAuth cancels and clears it, so a
     * second stopAuth does nothing.
     */
    private FingerprintHelperV2 fingerprintHelper;

    private String account;

    private TextView titleView;

    private TextView accountView;

    private View closeView;

    private TextView switchAccountView;

    private TextView tipView;

    private TextView operView;

    /**
     * Set when the key is reported permanently invalidated (code 208) and handed to onCloseClick.
     */
    private boolean keyInvalidated = false;

    protected Bundle arguments;

    /**
     * Kept so its buttons can dismiss it, and so onDestroy can dismiss an error dialog still on
     * screen.
     */
    private Dialog dialog; //错误对话框

    private TradeConfig tradeService = ModuleRouter.getService(TradeConfig.class);

    /**
     * Listener with empty onShow and onHide, passed to tradeService in onResume.
     */
    private TradeLifecycleListener tradeCallback = new TradeLifecycleListener() {

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helper, dialog inflation, resources and the host casts all go through this stored
        // context.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        Bundle bundle = arguments;
        if(bundle != null){
            String flag = bundle.getString("fg_key_flag");
            if("fg_flag_gm".equals(flag)){
                this.flag = flag;
            }
            account = arguments.getString("fg_key_account");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreate because onCreateDialog, which binds the tipView
        // that the callbacks write, has already run at this point of the DialogFragment lifecycle.
        startAuth();
    }

    @Override
    public void onHiddenChanged(boolean hiddenChanged) {
        TradeLog.logDebug(className,"onHiddenChanged "+hiddenChanged);
        super.onHiddenChanged(hiddenChanged);
        if(hiddenChanged){//隐藏时 停止指纹认证
            stopAuth();
        }else{//显示时 重新开始指纹认证
            startAuth();
        }
    }

    private void startAuth() {
        // Each start gets a fresh handler and helper, and failCount restarts at 0.
        handler = new AuthHandler(this);
        failCount = 0;
        fingerprintHelper = new FingerprintHelperV2(context, needVerifyAccount);
        fingerprintHelper.startAuthenticate3(context, new FingerprintCallbacks.AuthListener() {
            @Override
            public void onSuccess() {
                // Stops the sensor before reporting, then drops any delayed tip message so it
                // cannot overwrite the success text. MSG_PWD_FALLBACK leads through
                // notifyPasswordFallback to finishWithResult(104).
                stopAuth();
                tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
                tipView.setText(R.string.fingerprint_auth_success);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(AuthHandler.MSG_PWD_FALLBACK);
                }
            }

            @Override
            public void onFailure(int code) {
                lastFailCode = code;
                failCount++;
                tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4));
                boolean needStopAuth = true;
                boolean needWarn = false;
                // Codes 205 through 210 end the attempt with an error dialog and a failure report;
                // any other code keeps the sensor listening. Example: code 209 shows the try-later
                // dialog, sets needWarn, stops authentication and posts MSG_AUTH_WARN_FAILURE,
                // which ends in finishWithResult(209, false).
                if (code == 206 || code == 210) {

                    showErrorDialog(StringResUtil.getString3(R.string.fingerprint_try_failed_more_times));
                } else if (code == 205 || code == 207 || code == 209) {

                    TradeLog.logDebug(className, "failedCode == " + code);
                    showErrorDialog(StringResUtil.getString3(R.string.fingerprint_auth_failed_try_later));
                    needWarn = code == 209;
                } else if (code == 208) {
                    TradeLog.logDebug(className, "AUTH_FAILED_KEY_PERMANENTLY_INVALIDATED");
                    showErrorDialog(StringResUtil.getString3(R.string.fingerprint_changed));
                    // A permanently invalidated key turns stored fingerprint use off, marks
                    // keyInvalidated and calls the listener's onReset.
                    FingerprintGestureHelper.setFingerprintEnabled(context, false);
                    TradeLog.logDebug(className, "onKeyInvalidated");
                    keyInvalidated = true;
                    if (fingerprintListener != null) {
                        fingerprintListener.onReset();
                    }
                } else {
                    // Recoverable failure: show the retry text and leave authentication running.
                    needStopAuth = false;
                    tipView.setText(R.string.fingerprint_auth_failed_try_again);
                }
                if (needStopAuth) {
                    stopAuth();
                    if (handler != null) {
                        // Pending tip messages are dropped so only the failure message runs.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(needWarn ? AuthHandler.MSG_AUTH_WARN_FAILURE : AuthHandler.MSG_AUTH_FAILURE);
                    }
                } else {
                    if (handler != null) {
                        // After 850 ms the retry text gives way to the default second-line tip. A
                        // later success or fatal failure removes this message if it is still
                        // queued.
                        handler.sendEmptyMessageDelayed(AuthHandler.MSG_SECONDLINE_TIPS, 850l);
                    }
                }
            }

            @Override
            public void onHelp(int helpCode, CharSequence helpString) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void stopAuth() {
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthenticate();
            fingerprintHelper = null;
        }
    }


    private void showSecondLineTip() {
        // Runs from AuthHandler on MSG_SECONDLINE_TIPS to restore the default hint.
        tipView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
        tipView.setText(R.string.fingerpirnt_dialog_tips_text_second_line_v2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the TradeConfig call repeats each time the dialog returns to
        // the foreground; onDestroy releases it.
        if ("fg_flag_gm".equals(flag)) {
            tradeService.requestPermission(context, tradeCallback);
        } else {
            tradeService.initWithCallback(context, tradeCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release first, then cancel any running authentication, then dismiss a visible error
        // dialog so it is not left showing.
        tradeService.release(context);
        stopAuth();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showErrorDialog(String msg) {
        // Requires the context to be an Activity. The first button dismisses and asks for password
        // login through onOperClick (host result 112); the second only dismisses.
        this.dialog = DialogUtils.createMessageDialogTwo((Activity) context,
                StringResUtil.getString3(R.string.common_dlg_title_v2),
                msg,
                StringResUtil.getString3(R.string.common_dlg_btn_login_with_pwd_v2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtils.dismissDialogSafely((Activity) context, dialog);
                        if (authActionListener != null) {
                            authActionListener.onOperClick();
                        }
                    }
                },
                StringResUtil.getString3(R.string.common_dlg_btn_cancel_v2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtils.dismissDialogSafely((Activity) context, dialog);
                    }
                });

        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    public void setAccount(String account) {
        // accountView must already be bound; bindDialogViews binds it before calling this.
        this.account = account;
        accountView.setText(account);
    }


    //关闭、操作、切换账号按钮的点击回调
    public interface FingerprintAuthListener {

        void onCloseClick(FingerprintAuthFragmentV2 fragment, boolean keyInvalidated);

        void onOperClick();

        void onSwitchAccountClick();
    }

    /**
     * Maps the three buttons to host result codes: close 99, password login 112, switch account
     * 114. Each does nothing unless the context is a FingerprintHostActivity.
     */
    private FingerprintAuthListener authActionListener = new FingerprintAuthListener() {

        @Override
        public void onCloseClick(FingerprintAuthFragmentV2 fragment, boolean keyInvalidated) {
            if(context instanceof FingerprintHostActivity){
                ((FingerprintHostActivity)context).finishWithResult(99,false);
            }
        }

        @Override
        public void onOperClick() {
            if(context instanceof FingerprintHostActivity){
                ((FingerprintHostActivity)context).finishWithResult(112,false);
            }
        }

        @Override
        public void onSwitchAccountClick() {
            if(context instanceof FingerprintHostActivity){
                ((FingerprintHostActivity)context).finishWithResult(114,false);
            }
        }
    };

    /**
     * These arguments are read back in onCreate, where only fg_flag_gm changes the flag.
     */
    public static FingerprintAuthFragmentV2 newInstance(String flag, String account,boolean canSwitchAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("fg_key_flag", flag);
        bundle.putString("fg_key_account", account);
        bundle.putBoolean("fg_is_can_switch_account", canSwitchAccount);
        FingerprintAuthFragmentV2 fragment = new FingerprintAuthFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Views are bound into the dialog the base class creates, so the bottom-sheet behavior is
        // kept.
        bindDialogViews(dialog);
        return dialog;
    }

    private void bindDialogViews(Dialog dialog) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.ui_fingerprint_auth_dialog_view_v2, null);
        contentView.setBackgroundColor(Color.WHITE);
        //标题
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        accountView = (TextView) contentView.findViewById(R.id.tv_account);
        closeView = contentView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authActionListener != null) {
                    authActionListener.onCloseClick(FingerprintAuthFragmentV2.this, keyInvalidated);
                }
            }
        });
        switchAccountView = (TextView) contentView.findViewById(R.id.tv_switch_account);
        switchAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authActionListener != null) {
                    authActionListener.onSwitchAccountClick();
                }
            }
        });

        tipView = (TextView)contentView.findViewById(R.id.tip_tv);

        operView = (TextView) contentView.findViewById(R.id.tv_oper);
        operView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(authActionListener != null){
                    authActionListener.onOperClick();
                }
            }
        });
        setAccount(account);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        float deviceDensity = context.getResources().getDisplayMetrics().density;
        // Width is the screen width less 20 dp on each side. Example: density 3.0 on a 1080 px
        // wide screen gives 1080 - 3.0*2*20 = 960 px.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels - deviceDensity * 2.0F * 20.0F);
        params.gravity = Gravity.CENTER;
    }

    private void notifyPasswordFallback() {
        // Clearing the listener after the call means success is reported at most once, and a later
        // notifyFailure then does nothing.
        if (fingerprintListener != null) {
            fingerprintListener.onAuthSuccess();
            fingerprintListener = null;
        }
    }

    private void notifyFailure() {
        if (fingerprintListener != null) {
            // Passes lastFailCode as the host result code, then clears the listener so no second
            // outcome is sent.
            fingerprintListener.onAuthFailure(lastFailCode);
            fingerprintListener = null;
        }
    }

    /**
     * Default outcome sink: success becomes finishWithResult(104) and failure forwards the failure
     * code; help, cancel and reset do nothing.
     */
    private AbstractAuthCallback fingerprintListener = new AbstractAuthCallback() {
        @Override
        public void onAuthSuccess() {
            if(context instanceof FingerprintHostActivity){
                ((FingerprintHostActivity)context).finishWithResult(104,false);
            }
        }

        @Override
        public void onAuthFailure(int failCode) {
            if(context instanceof FingerprintHostActivity){
                ((FingerprintHostActivity)context).finishWithResult(failCode,false);
            }
        }

        @Override
        public void onAuthHelp(int helpCode, CharSequence helpString) {

        }

        @Override
        public void onAuthCancel() {

        }

        @Override
        public void onReset() {

        }
    };

    final static class AuthHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep a finished fragment reachable; messages
         * that arrive after the fragment is collected are dropped.
         */
        private WeakReference<FingerprintAuthFragmentV2> fragmentRef;

        public final static int MSG_PWD_FALLBACK = 1;

        public final static int MSG_SECONDLINE_TIPS = 3; //延时恢复第二行提示文案

        public final static int MSG_AUTH_FAILURE = 2;

        public final static int MSG_AUTH_WARN_FAILURE = 4;

        public AuthHandler(FingerprintAuthFragmentV2 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FingerprintAuthFragmentV2 fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Both failure kinds end in notifyFailure, and unknown message codes are ignored.
            switch (msg.what) {
                case MSG_PWD_FALLBACK: {
                    fragment.notifyPasswordFallback();
                    break;
                }
                case MSG_SECONDLINE_TIPS: {
                    fragment.showSecondLineTip();
                    break;
                }
                case MSG_AUTH_FAILURE: {
                    fragment.notifyFailure();
                    break;
                }
                case MSG_AUTH_WARN_FAILURE: {
                    fragment.notifyFailure();
                    break;
                }

            }
        }
    }

}
