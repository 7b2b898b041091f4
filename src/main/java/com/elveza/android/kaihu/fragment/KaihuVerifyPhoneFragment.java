/*
 * Shows a masked phone number with a one-tap verify button and a link to verify some other way.
 * The carrier-specific privacy text, privacy link and label are chosen from the operator code in
 * the fragment arguments. onCreate reads the arguments, and initView binds the views and fills
 * them. Each click sends a tracking event and then forwards to the listener given through
 * setVerifyListener. The fragment does no verification itself: onVerify and onOtherWay only hand
 * control to the host.
 */
package com.elveza.android.kaihu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.data.VerifyPhoneDialog;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.verifyphone.VerifyPhoneUi;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnnounceConfig;

public class KaihuVerifyPhoneFragment extends KaihuHomeBaseFragment implements View.OnClickListener {


    /**
     * Masked number from the "unSensitivePhone" argument, shown unchanged. It stays null when no
     * arguments were passed, and the phone view then shows no text.
     */
    private String unSensitivePhone;
    private TextView confusePhoneView;
    private TextView verifyButton;
    private TextView otherWayView;
    private TextView operatorView;
    private TextView privacyView;
    private LinearLayout loginLayout;
    // 2 = China Mobile, anything else = China Unicom
    private int operator;
    private VerifyPhoneListener verifyListener;
    private VerifyPhoneDialog verifyHelper;

    /**
     * Callbacks the host registers. If none is set, clicks are tracked but nothing else happens.
     */
    public interface VerifyPhoneListener {
        void onOtherWay();

        void onVerify();
    }

    public void setVerifyListener(VerifyPhoneListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, operator keeps its default of 0, which takes the non-2 branch in
        // every operator test below.
        if (getArguments() != null) {
            unSensitivePhone = getArguments().getString("unSensitivePhone");
            operator = getArguments().getInt("operator");
        }
        verifyHelper = new VerifyPhoneDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_verify_phone;
    }

    @Override
    protected void initView() {
        String statusMessage = KaihuState.getInstance().getStatusMessage();
        String title = TextUtils.isEmpty(statusMessage) ? StringResUtil.getString(R.string.open_account) : statusMessage;
        setTitleBarText(title);
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });
        confusePhoneView = mParentView.findViewById(R.id.tv_confuse_phone);
        loginLayout = mParentView.findViewById(R.id.ll_login);
        verifyButton = mParentView.findViewById(R.id.tv_verify);
        otherWayView = mParentView.findViewById(R.id.tv_other_way);
        operatorView = mParentView.findViewById(R.id.tv_operator);
        privacyView = mParentView.findViewById(R.id.tv_privacy);
        verifyButton.setOnClickListener(this);
        otherWayView.setOnClickListener(this);
        super.initView();
        confusePhoneView.setText(unSensitivePhone);
        updateOperatorViews();
    }

    private void updateOperatorViews() {
        // The privacy string and the carrier URL come from the same test, so they always belong to
        // the same carrier. For example, operator 3 takes the cu string together with
        // cuPrivacyUrl.
        String privacyResourceValue = getString(operator == 2 ? R.string.trade_verify_privacy_cm : R.string.trade_verify_privacy_cu);
        String carrierUrl = operator == 2 ? AccountConfig.assistanceConfig.get().cmPrivacyUrl : AccountConfig.assistanceConfig.get().cuPrivacyUrl;
        // The start/end pairs are character offsets into privacyResourceValue. 0–4 links the
        // service agreement, 5–9 the privacy policy and 10–20 the carrier page. Editing either
        // string resource means these offsets must be changed to match.
        VerifyPhoneUi.setPrivacyLinks(
                privacyView, privacyResourceValue, R.color.em_skin_color_23,
                0, 4, AnnounceConfig.getServiceAgreementUrl(),
                5, 9, AnnounceConfig.getPrivacyPolicyUrl(),
                10, 20, carrierUrl
        );
        operatorView.setText(operator == 2 ? "中国移动认证" : "中国联通认证");
    }

    @Override
    public void onClick(View v) {
        if (v == verifyButton) {
            Tracking.newEvent("kh.zb.bjhmyjyz", (View) null).send();
            // The button is disabled before the listener is notified, so repeat taps are blocked
            // while the host works. Nothing in this class enables it again.
            verifyButton.setEnabled(false);
            loginLayout.setBackgroundResource(R.drawable.shape_trade_login_anth_btn);
            notifyVerify();
        } else if (v == otherWayView) {
            Tracking.newEvent("kh.zb.yqtsjhyz", (View) null).send();
            notifyOtherWay();
        }
    }

    private void notifyOtherWay() {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        VerifyPhoneListener listener = this.verifyListener;
        if (listener != null) {
            listener.onOtherWay();
        }
    }

    /**
     * Same pattern as notifyOtherWay, for the verify path.
     */
    private void notifyVerify() {
        VerifyPhoneListener listener = this.verifyListener;
        if (listener != null) {
            listener.onVerify();
        }
    }
}
