/*
 * Collects a phone number for binding during login and asks the shared PassportLoginPresenter to
 * send a verification code to it. The location code lives only in locationCodeView's text as
 * "+<code>"; getLocationCode reads it back, and both the send-button state and the spacing of the
 * input depend on it. A TextWatcher reformats domestic numbers with spaces as they are typed and
 * restores the cursor, and each text change re-evaluates whether the send button is enabled. The
 * activity registers itself with the presenter in onResume and answers its AccountActionView
 * callbacks, releasing the login on back, on request failures and on success.
 */
package com.elveza.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.AccountUtil;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.EditTextWithDelete;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.AnnounceConfig;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,AccountActionView {
    PassportLoginPresenter presenter;
    private TextView locationCodeView;
    private EditTextWithDelete phoneInput;
    private View sendCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = PassportLoginPresenter.getInstance();
        setContentView(R.layout.account_activity_bind_phone);

        initViews();
    }

    private void initViews() {
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(StringResUtil.getString3(R.string.bind_phone));

        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view,1000);
                Tracking.trackEventWithType("otherbd.return","click");
                PassportLoginPresenter.releaseLogin(false,false,BindPhoneActivity.this,"titleBar-onclick");
            }
        });

        // Skip is offered only when binding is not mandatory; skipping goes straight to fetching
        // user info without a bound phone.
        if(!presenter.needPhoneBind){
            titleBar.setRightText(StringResUtil.getString3(R.string.skip));
            titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClickUtil.disableClickTemporarily(view,1000);
                    Tracking.trackEventWithType("otherbd.skip","click");
                    presenter.requestUserInfo();
                }
            });
        }

        findViewById(R.id.rl_chose_location).setOnClickListener(this);
        locationCodeView = findViewById(R.id.tv_chose_location);
        // The code starts as China's "86" until the chooser returns another one.
        setLocationCode("86");
        phoneInput = findViewById(R.id.et_phone_no);
        phoneInput.addTextChangedListener(phoneTextWatcher);

        sendCodeView = findViewById(R.id.tv_active_code_send);
        sendCodeView.setOnClickListener(this);

        TextView privacyHint = findViewById(R.id.tv_privacy_hint);
        String privacyHintText = "点击获取，代表您已同意服务协议和隐私协议";
        // Offsets 11–15 and 16–20 are character ranges within privacyHintText, covering the
        // service agreement and privacy agreement wording, paired with their URLs; the third range
        // is passed as -1,-1 with no URL.
        presenter.setLinkText(privacyHint,privacyHintText,R.color.em_skin_color_23,11,15, AnnounceConfig.getServiceAgreementUrl(),16,20,AnnounceConfig.getPrivacyPolicyUrl(),-1,-1,null);

        // Sets the button's initial state, because the text watcher only runs once the input
        // changes.
        updateSendButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_chose_location) {
            // 选择国家地区
            ViewClickUtil.disableClickTemporarily(view, 1000);
            startActivityForResult(new Intent(this, ChoseLocationActivity.class), 222);
        } else if (id == R.id.tv_active_code_send) {
            // 获取验证码
            disableForDelay(sendCodeView, 1000);
            String locationNo = getLocationCode();
            String phoneNo = AccountUtil.stripSpaces(phoneInput.getText().toString());
            // checkInput releases the login only while isRequesting is true, so clearing it here
            // keeps that branch inactive when the code request starts.
            presenter.isRequesting = false;
            // The code is sent with an international "00" prefix, so "+86" becomes "0086".
            presenter.requestActiveCodeBind("00" + locationNo, phoneNo, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // 更新旁边区号
            String code = data.getStringExtra("LOCATION_NO");
            setLocationCode(code);

            // 同时改变输入部分
            String phone = AccountUtil.stripSpaces(phoneInput.getText().toString());
            String newPhone = AccountUtil.formatPhoneWithSpaces(getLocationCode(), phone);

            phoneInput.setText(newPhone);
            // Moves the cursor to the end, since setText resets it.
            phoneInput.setSelection(newPhone.length());
            updateSendButton();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume so the presenter reports back to whichever login
        // screen is in front.
        presenter.registerActivity(this,true);
        presenter.beginLogin(this);
        focusInput(phoneInput);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed so no further navigation happens.
        if(isFinishing()){
            return true;
        }

        // Only the first back press, not auto-repeats, leaves the flow, and it releases the whole
        // login instead of just closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            PassportLoginPresenter.releaseLogin(false,false,this,"onKeyDown");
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
        sendCodeView.setEnabled(true);
        PassportLoginPresenter.trackEvent("otherbd.getcode","ImageVerifyStatus",imageVerifyStatus);
    }

    @Override
    public boolean showLoginError(String errorMess, String errorCode, String[] extraData) {
        boolean showError = presenter.getLoginFlag();
        // Returning true marks the error as handled by moving to the bind-error screen; false
        // leaves it to the caller.
        if (showError && AccountLoginHelper.isCode42Or97(errorCode)) {
            presenter.gotoBindPhoneError(errorCode, errorMess, extraData, false, this);
            return true;
        }
        return false;
    }

    @Override
    public boolean checkInput(String errorMessage, int errorCode) {
        if (presenter.isRequesting) {
            // A blank server message falls back to the generic network error text before the login
            // is released as failed.
            presenter.bindErrorMessage=(StringUtil.isBlank(errorMessage)) ?StringResUtil.getString3(R.string.network_error_hint):errorMessage;
            PassportLoginPresenter.releaseLogin(false, true, null,"dealOnGetDataFail");
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        PassportLoginPresenter.releaseLogin(true,false,null,"backToCustomizePage");
        return true;
    }

    @Override
    public boolean handleResponse(AccountEvent event) {
        return false;
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        // Holds the last text this watcher wrote, so the nested callback fired by its own setText
        // can be recognised.
        private String lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // 用于还原光标位置的
            if (charSequence == null) {
                return;
            }
            String s = charSequence.toString();

            // 检查输入是否真的改变了
            if (!StringSearch.isDifferentState(lastText, s)) {
                // 输入没改变
                return;
            }

            // 手机号支持空格控制
            String location = getLocationCode();
            // Only domestic numbers get space grouping; other codes keep the raw input.
            if (!AccountUtil.isDomesticCode(location)) {
                return;
            }
            String newText = AccountUtil.formatPhoneWithSpaces(location, s);
            if (newText.equals(s)) {
                return;
            }

            // Trace: inserting (before 0) at start 3 when the formatted text has a space at 3 sets
            // the cursor to 5, past the inserted space. Deleting one character (before 1) puts the
            // cursor at start whether or not that position is a space.
            int nextPos = start + 1;
            try {
                // 新位置为空格时随增删跳过空格，否则删除时光标回退
                char pos = newText.charAt(start);
                if (pos == ' ') {
                    if (before == 0) {
                        nextPos++;
                    } else {
                        nextPos--;
                    }
                } else if (before == 1) {
                    nextPos--;
                }
                // lastText is recorded before setText so the nested onTextChanged call sees an
                // unchanged state and returns.
                lastText = newText;
                phoneInput.setText(newText);
                phoneInput.setSelection(nextPos);
            } catch (Exception e) {
                // 大部分情况下为下标越界，不要崩溃
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSendButton();
        }
    };

    private void updateSendButton() {
        if (isPhoneValid()) {
            setButtonState(sendCodeView, R.drawable.login_btn_bg, true);
        } else {
            setButtonState(sendCodeView, R.drawable.login_btn_not_enable_bg, false);
        }
    }


    private boolean isPhoneValid() {
        // Validation ignores the display spaces and uses the current location code.
        return AccountUtil.isValidPhone(getLocationCode(),AccountUtil.stripSpaces(phoneInput.getText().toString()));
    }

    private void setLocationCode(String locationNo) {
        locationCodeView.setText("+" + locationNo);
    }

    private String getLocationCode() {
        String locationNoWithPlus = locationCodeView.getText().toString();
        if (StringUtil.isBlank(locationNoWithPlus)) {
            // default to china code
            return "86";
        }

        // Drops the leading "+" added by setLocationCode, so "+852" gives "852".
        return locationNoWithPlus.substring(1);
    }

    /**
     * 手动触发一个定期禁用过程，使view在一段时间后恢复可以使用
     */
    public void disableForDelay(final View view, long dur) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        AppUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback can run after the screen has closed, so it checks isFinishing
                    // before touching views.
                    if (isFinishing()) return;
                    if (view != null) {
                        if (isPhoneValid()) {
                            view.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }, dur);
    }

    private static void setButtonState(View v, int bgRes, boolean enable) {
        if (v == null) {
            return;
        }
        v.setBackgroundDrawable(SkinColors.getSkinDrawable(bgRes));
        v.setEnabled(enable);
    }

    /**
     * 焦点切换到输入框并弹出键盘
     */
    public void focusInput(final EditText editText){
        if (editText == null) {
            return;
        }
        AppUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.viewClicked(editText);
                    mgr.showSoftInput(editText, 0);
                } catch (Exception e) {
                    // ignore
                }
            }
        }, 100);
    }
}
