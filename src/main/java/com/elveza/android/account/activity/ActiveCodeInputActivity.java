/*
 * Screen where the user types a six-digit SMS code for a phone number passed in the starting
 * intent, either to log in with it or, when the shared presenter's login flag is set, to bind it.
 * onCreate reads the country code and number, and releases the login flow at once if the number or
 * the presenter's apiContext is blank; otherwise it builds the views, shows the formatted number
 * and starts a 60-second resend countdown. Filling all cells submits the code through the
 * presenter, and the send button asks for a new SMS. The presenter then drives the screen through
 * the AccountActionView callbacks, which re-arm the countdown, record tracking events, clear the
 * input after a failure and release the flow on success.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.AccountUtil;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.account.view.VerifyCodeEditText;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;

/**
 * 输入手机激活码界面，用于手机号登录或绑定手机号。
 */
public class ActiveCodeInputActivity extends BaseActivity implements View.OnClickListener, AccountActionView {

    /**
     * 当前登录相关方法
     */
    private PassportLoginPresenter presenter;

    /**
     * Country calling code and phone number from the intent extras LOCATION_NO and PHOTO_NO; both
     * go with every code and resend request.
     */
    private String locationNo;
    private String photoNo;
    private TextView phoneNoHint;
    private VerifyCodeEditText verifyCodeEditText;
    private TextView sendButton;
    
    // 60s发送激活码倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        // Ticks once a second; remaining adds countDownStart minus the full 60000 ms to the
        // timer's own figure, and since startCountDown always sets countDownStart to 60000 it
        // equals millisUntilFinished, so 45300 ms left shows "45秒后可重新发送". A remaining of zero or
        // less cancels the timer and runs onFinish directly.
        public void onTick(long millisUntilFinished) {
            long remaining = millisUntilFinished + countDownStart - 60 * 1000;
            if (remaining <= 0) {
                this.cancel();
                onFinish();
            } else {
                long second = remaining / 1000;
                sendButton.setText(second + "秒后可重新发送");
            }
        }
        // Runs when the timer ends or from onTick; re-enables sending and replaces the countdown
        // text with the resend label.
        public void onFinish() {
            setSendEnabled(true);
            sendButton.setText(R.string.send_active_code_again);
        }
    };
    /**
     * Offset in ms that onTick adds before subtracting 60000; startCountDown must set it before
     * start() because onTick reads it on every tick.
     */
    private long countDownStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_active_code_input);
        locationNo = getIntent().getStringExtra("LOCATION_NO");
        photoNo = getIntent().getStringExtra("PHOTO_NO");
        presenter = PassportLoginPresenter.getInstance();

        PassportLoginPresenter.trackEffect(this, presenter.getLoginFlag());

        // Without a phone number or an apiContext no request can be made, so the flow is released
        // and initViews is skipped; the view fields then stay null, which the null check in
        // focusInput covers when onResume runs.
        if (StringUtil.isBlank(photoNo) || StringUtil.isBlank(presenter.apiContext)) {
            PassportLoginPresenter.releaseLogin(false, false, this, "onCreate param is null");
        } else {
            //初始化界面
            initViews();
        }
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        PassportLoginPresenter.setStatusBarColor(activity);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        phoneNoHint = (TextView) findViewById(R.id.tv_phone_no_hint);
        verifyCodeEditText = (VerifyCodeEditText) findViewById(R.id.et_verify);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        verifyCodeEditText.initDrawParams(6,
                SkinColors.getSkinColor(R.color.em_skin_color_6_3),
                SkinColors.getSkinColor(R.color.em_skin_color_17),
                SkinColors.getSkinColor(R.color.em_skin_color_3_1),
                SkinColors.getSkinColor(R.color.em_skin_color_13));
        // Fires once the input is complete, and sends the code only while the presenter still
        // holds an apiContext. Bind mode (login flag true) goes through requestBindPhoneWithCode;
        // otherwise activeCodeLogin is called and its requestId is passed to startRequest with a
        // loading message.
        verifyCodeEditText.setOnTextEndListener(new VerifyCodeEditText.OnTextEndListener() {
            @Override
            public void onTextEnd(CharSequence text) {
                if (StringUtil.isNotBlank(presenter.apiContext)) {
                    String code = text.toString();
                    if (presenter.getLoginFlag()) {
                        presenter.requestBindPhoneWithCode(locationNo, photoNo, code);
                    } else {
                        String msg = StringResUtil.getString(R.string.get_user_info_hint);
                        presenter.startRequest(ActiveCodeInputActivity.this, msg, AccountLoginApi.getInstance().activeCodeLogin(locationNo, photoNo, code, presenter.apiContext, presenter.mobileActiveCodeContext).requestId);
                    }
                }
            }
        });

        showPhoneHint();
        startCountDown();
    }

    private void showPhoneHint() {
        StringBuffer phoneNo = new StringBuffer();
        // For domestic numbers, existing spaces are dropped except at index 3 and 8, and a space
        // goes before the last character whenever the buffer reaches 4 or 9 characters without one
        // there. Example: "13812345678" becomes "138 1" at length 4, "138 1234 5" at length 9, and
        // ends as "+86 138 1234 5678"; an already spaced "138 1234 5678" keeps its own spaces and
        // gives the same result.
        if (AccountUtil.isDomesticCode(locationNo)) {//国内号码
            int length = photoNo.length();
            for (int i = 0; i < length; i++) {
                if (i == 3 || i == 8 || photoNo.charAt(i) != ' ') {
                    phoneNo.append(photoNo.charAt(i));
                    int phoneLength = phoneNo.length();
                    if ((phoneLength == 4 || phoneLength == 9) && phoneNo.charAt(phoneLength - 1) != ' ') {
                        phoneNo.insert(phoneLength - 1, ' ');//按xxx xxxx xxxx分组显示
                    }
                }
            }
            phoneNo.insert(0, "+86 ");
        } else {//国外手机号码
            // Other regions show the number as given after "+" and the country code.
            phoneNo.append("+").append(locationNo).append(" ").append(photoNo);
        }

        String phoneHint = StringResUtil.getFormattedString(R.string.input_active_code_hint_for_login, phoneNo.toString());
        phoneNoHint.setText(phoneHint);
    }

    /**
     * The screen is registered with the shared presenter and beginLogin is called on every resume,
     * not only once in onCreate.
     */
    protected void onResume() {
        super.onResume();
        presenter.registerActivity(this, true);
        presenter.beginLogin(this);

        if (StringUtil.isNotBlank(presenter.apiContext)) {
            focusInput(verifyCodeEditText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            ViewClickUtil.disableClickTemporarily(v, 1000);//防止连击
            Tracking.trackEventWithType(presenter.getLoginFlag() ? "message.bound.return" : "message.return", "click");
            PassportLoginPresenter.releaseLogin(false, false, this, "onClick-iv_back");
        } else if (id == R.id.tv_send) {
            // Disabled at once so further taps are blocked while the resend request runs.
            setSendEnabled(false);

            if (presenter.getLoginFlag()) {
                //绑定界面重发验证码
                presenter.requestBindActiveCode(locationNo, photoNo);
            } else {
                String hint = StringResUtil.getString(R.string.get_phone_active_code_for_login_hint);
                presenter.startRequest(this, hint, AccountLoginApi.getInstance().resendSmsForLogin(locationNo, photoNo, presenter.mobileActiveCodeContext).requestId);
            }
        }
    }

    /**
     * Every key is swallowed while finishing. The first back press (repeat count 0) releases the
     * login flow and is consumed; auto-repeats of a held key and all other keys get the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PassportLoginPresenter.releaseLogin(false, false, this, "onKeyDown");

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops pending ticks so they no longer write to sendButton after the screen is gone.
        countDownTimer.cancel();
    }

    /**
     * Shows the send button disabled and restarts the 60-second countdown, setting countDownStart
     * before start(); with an apiContext it also focuses the input.
     */
    private void startCountDown() {
        sendButton.setVisibility(View.VISIBLE);

        setSendEnabled(false);
        countDownStart = 60 * 1000;
        countDownTimer.start();
        if (StringUtil.isNotBlank(presenter.apiContext)) {
            focusInput(verifyCodeEditText);
        }
    }

    private void showResendButton() {
        sendButton.setVisibility(View.VISIBLE);

        setSendEnabled(true);
        sendButton.setText(R.string.send_active_code_again);
    }

    private void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        sendButton.setTextColor(SkinColors.getSkinColor(enabled ? R.color.em_skin_color_3_1 : R.color.em_skin_color_18_1));
    }

    /**
     * Waits 100 ms before focusing and opening the keyboard; any exception in that attempt is
     * caught and ignored, so a failure only means a missed focus.
     */
    public void focusInput(final EditText et) {
        if (et == null) {
            return;
        }
        AppUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    et.requestFocus();
                    InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.viewClicked(et);
                    imm.showSoftInput(et, 0);
                } catch (Exception ex) {
                }
            }
        }, 100);
    }

    @Override
    public void setButtonsEnabled(boolean clickable, boolean immediate) {
        if (clickable) {
            startCountDown();
        } else {
            showResendButton();
        }
    }

    @Override
    public void onRefresh() {
        if (presenter.getLoginFlag()) {
            //统计绑定成功
            PassportLoginPresenter.trackEvent("verifylogin", "BoundStatus", true);
        }
    }

    /**
     * Bind failures are tracked. In bind mode, error codes accepted by isCode42Or97 go to the
     * presenter's bind-error handling and true is returned to mark the error handled; every other
     * case returns false.
     */
    @Override
    public boolean showLoginError(String errorMessage, String errorCode, String[] callbackUrls) {
        if (presenter.getLoginFlag()) {
            //统计绑定失败
            PassportLoginPresenter.trackEvent("verifylogin", "BoundStatus", false);
        }

        if (presenter.getLoginFlag() && AccountLoginHelper.isCode42Or97(errorCode)) {
            presenter.gotoBindPhoneError(errorCode, errorMessage, callbackUrls, false, this);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleResponse(AccountEvent event) {
        return false;
    }

    @Override
    public boolean checkInput(String account, int phoneIndex) {
        if (!presenter.getLoginFlag()) {
            PassportLoginPresenter.trackEvent("verifylogin", "LoginStatus", false);
        }

        verifyCodeEditText.setText("");

        return false;
    }

    @Override
    public boolean isLoggedIn() {
        if (!presenter.getLoginFlag()) {
            PassportLoginPresenter.trackEvent("verifylogin", "LoginStatus", true);
        }

        PassportLoginPresenter.releaseLogin(true, false, null, "backToCustomizePage");

        return true;
    }
}
