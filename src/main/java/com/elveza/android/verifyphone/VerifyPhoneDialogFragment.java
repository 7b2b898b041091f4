/*
 * Bottom dialog that shows a phone number and an operator label and lets the user confirm, choose
 * another way or close, reporting each choice to a VerifyPhoneListener. Arguments set by
 * newInstance are read in onCreateDialog before the views are bound. Confirming starts a Handler
 * chain: message 1 calls showVerifyToast with false and posts 2 after 2000 ms. Message 2 calls it
 * with true and posts 3 after another 2000 ms, and message 3 reports enMobile and dismisses.
 * onDestroy drops pending messages, so the chain stops if the fragment goes away.
 */
package com.elveza.android.verifyphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnnounceConfig;

public class VerifyPhoneDialogFragment extends DialogFragment {

    private LinearLayout loginButton;

    /**
     * Set from the host context in onAttach, so the fragment must be attached to an Activity or
     * the cast fails; onCreateDialog and the toasts rely on it.
     */
    private Activity activity;
    private String securityPhone;
    private String enMobile;
    /**
     * 运营商
     */
    private String operator;

    /**
     * Kept so that onPause can change the window animation.
     */
    private Dialog dialog;
    private VerifyPhoneListener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showLoading();
                    handler.sendEmptyMessageDelayed(2, 2000);
                    break;
                case 2:
                    stopLoading();
                    break;
                case 3:
                    finishWithPhone();
                    break;
            }
        }
    };

    private void showLoading() {
        VerifyPhoneUi.showVerifyToast(activity, false);
    }

    private void stopLoading() {
        VerifyPhoneUi.showVerifyToast(activity, true);
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    private void finishWithPhone() {
        notifyPhoneVerified(enMobile);
        dismissAllowingStateLoss();
    }

    public void setListener(VerifyPhoneListener listener) {
        this.listener = listener;
    }

    /**
     * These keys must match the ones read back in onCreateDialog; enMobile is the value later
     * passed to onPhoneVerified.
     */
    public static VerifyPhoneDialogFragment newInstance(String securityPhone, String enMobile, String operator) {
        VerifyPhoneDialogFragment df = new VerifyPhoneDialogFragment();
        Bundle bd = new Bundle();
        bd.putString("securityphone", securityPhone);
        bd.putString("operator", operator);
        bd.putString("enMobile", enMobile);
        df.setArguments(bd);
        return df;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bd = getArguments();
        if (null != bd) {
            securityPhone = bd.getString("securityphone");
            operator = bd.getString("operator");
            enMobile = bd.getString("enMobile");
        }
        dialog = new Dialog(activity, R.style.Dialog_FS);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_verify_phone, null);
        dialog.setContentView(rootView);
        bindViews(rootView);
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            // Pinned to the bottom at full screen width and content height, with the bottom pop
            // animation style.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenMetrics.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.BottomPopWinStyle;
            dialogWindow.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 取消窗口动画
        if (null != activity && !activity.isFinishing() && null != dialog) {
            Window dialogWindow = dialog.getWindow();
            if (null != dialogWindow) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Left unchanged while the activity is finishing or before the dialog has been
                // built.
                lp.windowAnimations = 0;
                dialogWindow.setAttributes(lp);
            }
        }
    }

    private void bindViews(View rootView) {
        ImageView closeIv = (ImageView) rootView.findViewById(R.id.iv_nav_right);
        closeIv.setOnClickListener(clickListener);
        TextView confusePhoneTv = (TextView) rootView.findViewById(R.id.tv_confuse_phone);
        if (!TextUtils.isEmpty(securityPhone)) {
            confusePhoneTv.setText(securityPhone);
        }
        TextView operatorTv = (TextView) rootView.findViewById(R.id.tv_operator);
        // With no securityPhone the label is a fixed text regardless of operator; otherwise it is
        // built from operator.
        operatorTv.setText(TextUtils.isEmpty(securityPhone) ? "中国移动认证" : "中国" + operator + "认证");
        loginButton = (LinearLayout) rootView.findViewById(R.id.ll_login);
        loginButton.setOnClickListener(clickListener);

        TextView otherTv = (TextView) rootView.findViewById(R.id.tv_other_way);
        otherTv.setOnClickListener(clickListener);

        TextView privacyTv = (TextView) rootView.findViewById(R.id.tv_privacy);
        // Only the exact operator literal checked here selects the cu text and URL; any other
        // value, including null, selects the cm ones.
        String privacyText = getString("联通".equals(operator) ? R.string.trade_verify_privacy_cu : R.string.trade_verify_privacy_cm);
        String privacyUrl = "联通".equals(operator) ? AccountConfig.assistanceConfig.get().cuPrivacyUrl :
                AccountConfig.assistanceConfig.get().cmPrivacyUrl;
        // Each pair of numbers precedes the URL it goes with: 0 and 4 with the service agreement,
        // 5 and 9 with the privacy policy, 10 and 20 with the operator page. Rewording the string
        // resources means rechecking these positions.
        VerifyPhoneUi.setPrivacyLinks(privacyTv, privacyText, R.color.em_skin_color_23, 0, 4,
                AnnounceConfig.getServiceAgreementUrl(), 5, 9, AnnounceConfig.getPrivacyPolicyUrl(), 10, 20, privacyUrl);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != v) {
                int id = v.getId();
                if (id == R.id.iv_nav_right) {
                    onCloseClicked(false);
                } else if (id == R.id.ll_login) {
                    Tracking.newEvent("jy.bjhmyjyz", (View) null).send();
                    // Disabling the button keeps a repeat tap from starting a second handler
                    // chain.
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.shape_trade_login_anth_btn);
                    // From here, about 4000 ms pass (2000 + 2000) before onPhoneVerified fires.
                    handler.sendEmptyMessage(1);
                } else if (id == R.id.tv_other_way) {
                    Tracking.newEvent("jy.dxyz", (View) null).send();
                    onOtherWayClicked();
                }
            }
        }
    };

    private void onOtherWayClicked() {
        if (null != listener) {
            listener.onOtherWay();
        }
        // The listener is told before the dialog is dismissed, which also holds for close.
        dismissAllowingStateLoss();
    }

    private void notifyPhoneVerified(String enMobile) {
        if (null != listener) {
            listener.onPhoneVerified(enMobile);
        }
    }

    /**
     * The only caller here is the close button, which passes false.
     */
    private void onCloseClicked(boolean isError) {
        if (null != listener) {
            listener.onClosed(isError);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all messages keeps a pending 2 or 3 from calling the listener after destroy.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface VerifyPhoneListener {

        /**
         * 手机号验证成功
         *
         * @param enMobile
         */
        void onPhoneVerified(String enMobile);

        /**
         * 关闭手机号验证
         *
         * @param isError
         */
        void onClosed(boolean isError);

        /**
         * 点击使用其他验证方式
         */
        void onOtherWay();

    }
}
