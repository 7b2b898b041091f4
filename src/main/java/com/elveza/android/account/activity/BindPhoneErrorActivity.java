/*
 * Shown when the phone number being bound already belongs to another account. It offers signing in
 * with that masked number or going back to enter a different one. The intent extras IS_ASSISTANCE,
 * CONFUSE_PHONE and BOUND_MESSAGE_HINT set the texts and which assistance request is made. It
 * takes part in the shared PassportLoginPresenter flow through AccountActionView: it registers on
 * resume, releases the login on back, close, request failure or success, and leaves the other
 * callbacks inert.
 */
package com.elveza.android.account.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.bean.ColorClickableSpan;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;

public class BindPhoneErrorActivity extends BaseActivity implements View.OnClickListener, AccountActionView {
    PassportLoginPresenter presenter;
    /**
     * Read once from the intent and passed unchanged to requestAssistanceUser.
     */
    private boolean isAssistance;
    /**
     * The masked phone number shown on the "use this phone" option.
     */
    private String  confusePhone;
    private String boundMessageHint;
    private TextView usePhoneView;
    private TextView changePhoneView;
    /**
     * Kept as a field so the clickable span outlives initViews.
     */
    private ColorClickableSpan hotlineSpan;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = PassportLoginPresenter.getInstance();

        setContentView(R.layout.account_activity_bind_phone_error);
        isAssistance = getIntent().getBooleanExtra("IS_ASSISTANCE",false);
        confusePhone = getIntent().getStringExtra("CONFUSE_PHONE");
        boundMessageHint = getIntent().getStringExtra("BOUND_MESSAGE_HINT");

        initViews();
    }

    private void initViews() {
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(StringResUtil.getString3(R.string.bind_phone));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view,1000);
                Tracking.trackEventWithType("bfailure.close","click");
                PassportLoginPresenter.releaseLogin(false,false,BindPhoneErrorActivity.this,"titlebar-onclick");
            }
        });
        // As on the entry screen, skip is offered only when binding is optional, and it fetches
        // user info directly.
        if(!presenter.needPhoneBind){
            titleBar.setRightText(StringResUtil.getString3(R.string.skip));
            titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClickUtil.disableClickTemporarily(view,1000);
                    Tracking.trackEventWithType("bfailure.pass","click");
                    presenter.requestUserInfo();
                }
            });
        }
        usePhoneView=findViewById(R.id.tv_use_phone);
        changePhoneView=findViewById(R.id.tv_change_phone);
        usePhoneView.setOnClickListener(this);
        changePhoneView.setOnClickListener(this);

        usePhoneView.setText(StringResUtil.getFormattedString(R.string.use_phone_to_login,confusePhone));//使用脱敏手机号登录
        TextView hasBindHintView = findViewById(R.id.tv_has_bind_hint);
        hasBindHintView.setText(boundMessageHint);

        String servicePhone= GubaConfig.CompanyTelephone.get();
        // With no configured hotline the method returns here and the hotline view keeps its layout
        // text.
        if(StringUtil.isBlank(servicePhone)) return;

        final TextView servicePhoneView=findViewById(R.id.tv_service_phone);
        // A transparent highlight stops the link from tinting the text when tapped.
        servicePhoneView.setHighlightColor(SkinColors.getSkinColor(android.R.color.transparent));

        SpannableString placeText=new SpannableString("客服热线:"+servicePhone);
        hotlineSpan = new ColorClickableSpan(
                SkinColors.getSkinColor(R.color.em_skin_color_3_1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewClickUtil.disableClickTemporarily(view,1000);
                        Tracking.trackEventWithType("bfailure.hotline","click");
                        ActivityLauncher.openUrl(BindPhoneErrorActivity.this, CustomURL.OnlineService.getUrlPattern());
                    }
                });
        // The span covers only the number after the "客服热线:" prefix (5 characters). For a
        // 12-character number the span runs from 5 to 17, and tapping it opens the online service
        // page rather than dialing.
        placeText.setSpan(hotlineSpan,"客服热线:".length(),servicePhone.length()+"客服热线:".length() ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        servicePhoneView.setText(placeText);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        servicePhoneView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_use_phone) {//使用脱敏手机号登录
            ViewClickUtil.disableClickTemporarily(view,1000);
            Tracking.trackEventWithType("bfailure.phonelogin","click");
            presenter.requestAssistanceUser(isAssistance);
        } else if (id == R.id.tv_change_phone) {
            ViewClickUtil.disableClickTemporarily(view,1000);
            Tracking.trackEventWithType("bfailure.phonebound","click");
            // The current login is released first and a fresh bind-phone screen is opened.
            PassportLoginPresenter.releaseLogin(false, false,null,"onClick-tv_change_phone");
            PassportLoginPresenter.gotoBindPhone();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.registerActivity(this,true);
        presenter.beginLogin(this);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isFinishing()){
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            PassportLoginPresenter.releaseLogin(false, false, this,"onKeyDown");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        //noop
    }

    @Override
    public void setButtonsEnabled(boolean enabled, boolean imageVerifyStatus) {
        //noop
    }

    @Override
    public boolean handleResponse(AccountEvent event) {
        return false;
    }

    @Override
    public boolean showLoginError(String errorMess, String errorCode, String[] extraData) {
        return false;
    }

    @Override
    public boolean checkInput(String errorMessage, int errorCode) {
        // Failures count only while the presenter flags a request in flight. The message falls
        // back to the network error text and the login is released as failed.
        if (presenter.isRequesting) {
            presenter.bindErrorMessage=(StringUtil.isBlank(errorMessage)) ?StringResUtil.getString3(R.string.network_error_hint):errorMessage;
            PassportLoginPresenter.releaseLogin(false, true, null,"dealOnGetDataFail");
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        // Success releases the login with the first argument true, ending the flow from this
        // screen.
        PassportLoginPresenter.releaseLogin(true,false,null,"backToCustomizePage");
        return true;
    }
}
