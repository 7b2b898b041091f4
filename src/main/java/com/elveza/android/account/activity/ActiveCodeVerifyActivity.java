/*
 * Screen where the user types a six-digit code to verify identity and log in. onCreate reads
 * BIND_PHONE and LOGIN_ACCOUNT, registers with the shared presenter and starts a 60-second resend
 * countdown. A complete code calls loginByVerifyActiveCode through presenter.startRequest; the
 * send button swaps in a spinning refresh button and asks for user info by apiContext, and a help
 * link opens a dialog that can dial a configured company number. The presenter answers through the
 * AccountActionView callbacks: setButtonsEnabled stops the spinner and either restarts the
 * countdown or re-enables sending, and isLoggedIn releases the login flow.
 */
package com.elveza.android.account.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.bean.ColorClickableSpan;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.account.view.VerifyCodeEditText;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;

/**
 * 输入激活码验证身份并登录的界面。
 */
public class ActiveCodeVerifyActivity extends BaseActivity implements View.OnClickListener, AccountActionView {
    /**
     * 当前登录相关方法
     */
    private PassportLoginPresenter presenter;

    /**
     * loginAccount is sent with the code; bindPhone only fills the hint and may be blank, in which
     * case the hint keeps its layout text.
     */
    private String loginAccount;
    private String bindPhone;
    private TextView phoneNoHint;
    private VerifyCodeEditText verifyCodeEditText;
    private TextView sendButton;
    /**
     * Spinner shown in place of the send button while a resend request runs; see showLoading.
     */
    private Button refreshButton;
    /**
     * Appeal dialog now on screen, or null; each path that closes it clears this field.
     */
    private AlertDialog dialog;

    // 60s发送激活码倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        // countDownStart is always 60000, so remaining equals millisUntilFinished, and the seconds
        // are truncated: 59800 ms left shows "59秒后可重新发送". At zero or below the timer is cancelled
        // and onFinish runs directly.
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

        public void onFinish() {
            setSendEnabled(true);
            sendButton.setText(R.string.send_active_code_again);
        }
    };
    /**
     * Set to 60000 by startCountDown before each start; onTick adds it and subtracts the full
     * 60000.
     */
    private long countDownStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_active_code_verify);
        bindPhone = getIntent().getStringExtra("BIND_PHONE");
        loginAccount = getIntent().getStringExtra("LOGIN_ACCOUNT");
        presenter = PassportLoginPresenter.getInstance();
        // Registration and beginLogin happen once here, before initViews starts the countdown.
        presenter.registerActivity(this, true);
        presenter.beginLogin(this);

        //初始化界面
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_my_phone_hint).setOnClickListener(this);
        phoneNoHint = (TextView) findViewById(R.id.tv_phone_no_hint);
        verifyCodeEditText = (VerifyCodeEditText) findViewById(R.id.et_verify);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        refreshButton = (Button) findViewById(R.id.btn_refresh);

        verifyCodeEditText.initDrawParams(6,
                SkinColors.getSkinColor(R.color.em_skin_color_4_1),
                SkinColors.getSkinColor(R.color.em_skin_color_13),
                SkinColors.getSkinColor(R.color.em_skin_color_3_1),
                SkinColors.getSkinColor(R.color.em_skin_color_3_1));
        // Runs when the code is complete and only while the presenter holds an apiContext;
        // presenter.loginType is set before the request, and loginByVerifyActiveCode's requestId
        // goes to startRequest with a loading message.
        verifyCodeEditText.setOnTextEndListener(new VerifyCodeEditText.OnTextEndListener() {
            @Override
            public void onTextEnd(CharSequence text) {
                if (StringUtil.isNotBlank(presenter.apiContext)) {
                    String code = text.toString();
                    presenter.loginType = "eastmoney";
                    String msg = StringResUtil.getString(R.string.get_user_info_hint);
                    presenter.startRequest(ActiveCodeVerifyActivity.this, msg, AccountLoginApi.getInstance().loginByVerifyActiveCode(code, presenter.apiContext, loginAccount).requestId);
                }
            }
        });

        //显示用户绑定的手机号码
        if (StringUtil.isNotBlank(bindPhone)) {
            // Only a non-blank bound number is formatted into the hint.
            String phoneHint = StringResUtil.getFormattedString(R.string.input_active_code_in_your_phone_hint, bindPhone);
            phoneNoHint.setText(phoneHint);
        }

        startCountDown();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focus and keyboard only when an apiContext exists to send the code with.
        if (StringUtil.isNotBlank(presenter.apiContext)) {
            focusInput(verifyCodeEditText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            ViewClickUtil.disableClickTemporarily(v, 1000);//防止连击
            PassportLoginPresenter.releaseLogin(false, true, null, "onClick-iv_back");
        } else if (id == R.id.tv_my_phone_hint) {
            ViewClickUtil.disableClickTemporarily(v, 1000);
            // Nothing is shown when the configured company phone is blank or the formatted appeal
            // text comes out blank.
            final String companyPhone = GubaConfig.CompanyTelephone.get();
            if (StringUtil.isBlank(companyPhone)) {
                return;
            }

            String msg = StringResUtil.getFormattedString(R.string.appeal_hint, companyPhone);
            if (StringUtil.isBlank(msg)) {
                return;
            }

            SpannableString spannableString = new SpannableString(msg);
            // The coloured clickable span covers the first occurrence of the phone number in the
            // message; tapping it dials and dismisses the dialog.
            int colorStart = msg.indexOf(companyPhone);
            int colorEnd = colorStart + companyPhone.length();
            spannableString.setSpan(new ColorClickableSpan(SkinColors.getSkinColor(R.color.em_skin_color_3_1), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportLoginPresenter.dialPhone(companyPhone);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                    }),
                    colorStart, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog closes only through its two buttons or the span, and
            // each path clears the dialog field. In the button listeners the parameter named
            // dialog hides the field, hence ActiveCodeVerifyActivity.this.dialog.
            builder.setTitle(StringResUtil.getString(R.string.warm_hint)).setMessage(spannableString).setCancelable(false).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PassportLoginPresenter.dialPhone(companyPhone);
                    dialog.cancel();
                    ActiveCodeVerifyActivity.this.dialog = null;
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    ActiveCodeVerifyActivity.this.dialog = null;
                }
            });
            dialog = builder.create();
            dialog.show();
        } else if (id == R.id.tv_send) {
            // With an apiContext the button gives way to the spinner and getUserInfoByApiContext
            // is requested with no loading message; setButtonsEnabled stops the spinner when
            // called. Without an apiContext no request is made and the countdown just restarts.
            setSendEnabled(false);

            if (StringUtil.isNotBlank(presenter.apiContext)) {
                showLoading();
                presenter.startRequest(this, null, AccountLoginApi.getInstance().getUserInfoByApiContext(presenter.apiContext).requestId);
            } else {
                startCountDown();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is swallowed while finishing. The first back press (repeat count 0) releases
        // the flow and is consumed; held-key repeats and other keys get the default handling.
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PassportLoginPresenter.releaseLogin(false, true, null, "onKeyDown");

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
     * Hides the spinner, shows the send button disabled and restarts the countdown; with an
     * apiContext it also focuses the input and shows the account_verify_hint toast, so each
     * restart, from initViews, a resend without apiContext or setButtonsEnabled(true), shows the
     * toast again.
     */
    private void startCountDown() {
        setRefreshVisible(false);
        sendButton.setVisibility(View.VISIBLE);

        setSendEnabled(false);
        countDownStart = 60 * 1000;
        countDownTimer.start();
        if (StringUtil.isNotBlank(presenter.apiContext)) {
            focusInput(verifyCodeEditText);
            EMToast.show(R.string.account_verify_hint);
        }
    }

    /**
     * Stops the spinner and shows the send button enabled with the resend label.
     */
    private void showResendButton() {
        setRefreshVisible(false);
        sendButton.setVisibility(View.VISIBLE);

        setSendEnabled(true);
        sendButton.setText(R.string.send_active_code_again);
    }

    private void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        sendButton.setTextColor(SkinColors.getSkinColor(enabled ? R.color.em_skin_color_3_1 : R.color.em_skin_color_17));
    }

    /**
     * 重发激活码时显示旋转的加载按钮
     */
    private void showLoading() {
        setRefreshVisible(true);
        //等待的时候把“重发激活码”按钮暂时隐藏起来
        sendButton.setVisibility(View.GONE);

        // Rotates from 0 to 359 degrees about the button's centre (0.5 relative on both axes) once
        // per 1000 ms, linearly, and repeats without end until setRefreshVisible clears it.
        RotateAnimation loadingAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        refreshButton.startAnimation(loadingAnimation);
    }

    private void setRefreshVisible(boolean visible) {
        // clearAnimation comes first so hiding the button also stops the endless rotation.
        refreshButton.clearAnimation();
        refreshButton.setVisibility(visible ? View.VISIBLE : View.GONE);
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

    /**
     * Does nothing; handleResponse, checkInput and showLoginError likewise only return false.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public boolean handleResponse(AccountEvent event) {
        return false;
    }

    @Override
    public boolean checkInput(String account, int phoneIndex) {
        return false;
    }

    @Override
    public boolean showLoginError(String errorMessage, String errorCode, String[] callbackUrls) {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        PassportLoginPresenter.releaseLogin(true, false, null, "backToCustomizePage");

        return true;
    }

}
