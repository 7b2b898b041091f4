/*
 * Shows an image verification code, an input field and a request button. The view appears only
 * when the LoginVerifyPo's account value matches the account being typed. Callers supply
 * setLoginVerifyPo and setAccountEditText. The button asks SdkManager for a code, disables itself
 * and starts a 60-second countdown. The reply arrives as an AccountEvent through EventBus,
 * registered only while the view is attached. That reply sets the image, stores its context string
 * and ends the countdown early.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.LoginVerifyPo;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * verify code view
 */

public class VerifyCodeView extends RelativeLayout implements View.OnClickListener {

    private ImageView verifyCodeImageView;
    private Button getBtn;
    private EditText verifyCodeEditText;
    /**
     * Source of the account value and API context. While it is null, isNeedVCode returns false and
     * no request is sent.
     */
    private LoginVerifyPo loginVerifyPo;
    private String currentAccountValue;
    /**
     * Context string delivered with the last successfully decoded image; it stays null until one
     * arrives.
     */
    private String verifyCodeContext;

    /**
     * Runs 60000 ms with 1000 ms ticks, so the label shows whole seconds left. For example, 45000
     * ms remaining gives "(45)".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getBtn.setText(getResources().getString(R.string.wait_send_hint)
                    + "(" + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // The button is re-enabled only if a code is still needed for the current account.
            // Otherwise it stays disabled with the default label.
            if (isNeedVCode(currentAccountValue)) {
                getBtn.setEnabled(true);
            }

            getBtn.setText(getResources().getString(R.string.get_verify_code));
        }
    };

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Registered in onAttachedToWindow() and unregistered in onDetachedFromWindow().
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_verify_code, this);
        verifyCodeImageView = (ImageView) findViewById(R.id.iv_verify_code);
        verifyCodeEditText = (EditText) findViewById(R.id.et_verify_code);
        getBtn = (Button) findViewById(R.id.btn_get);
        getBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get) {
            sendGetVCode(currentAccountValue);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending ticks from updating the button once the view leaves the window.
        timer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void finishTimer() {
        timer.cancel();
        // cancel() does not call onFinish, so it is invoked directly to restore the label and the
        // enabled state at once.
        timer.onFinish();
    }

    public String getVerifyCode() {
        return verifyCodeEditText.getText().toString().trim();
    }

    public EditText getVerifyCodeEditText() {
        return verifyCodeEditText;
    }

    public void sendGetVCode(String currentAccountValue) {
        if (isNeedVCode(currentAccountValue)) {
            // Clears the previous entry, since it no longer matches the image about to arrive.
            verifyCodeEditText.setText("");
            // The live flag chooses which SdkManager request is sent; both pass the same API
            // context.
            if (loginVerifyPo.isLiveFlag()) {
                SdkManager.getInstance().requestLiveVCode(loginVerifyPo.getApiContext());
            } else {
                SdkManager.getInstance().requestVCode(loginVerifyPo.getApiContext());
            }
            getBtn.setEnabled(false);
            timer.start();
        }
    }

    /**
     * EventBus finds this handler by its onEvent name. Codes 1 and 20 are treated alike: data is
     * read as image bytes and context as a string. On failure only a toast appears. Either way the
     * countdown ends so the user can request again.
     */
    public void onEvent(AccountEvent event) {
        switch (event.code) {
            case 1:
            case 20: {
                if (event.success) {
                    byte[] imageBytes = (byte[]) event.data;
                    setVerifyCodeBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length), (String) event.context);
                } else {
                    ToastUtil.showToast();
                }
                finishTimer();
                break;
            }
        }
    }

    public boolean isNeedVCode(String currentAccountValue) {
        boolean vCodeNeeded = false;

        // True only if a LoginVerifyPo is set, its account value equals the given value exactly,
        // and it has an API context. For example, stored "abc" against typed "abcd" gives false.
        if (loginVerifyPo != null && currentAccountValue != null) {
            String accounValue = loginVerifyPo.getAccountValue();
            if (accounValue != null && accounValue.equals(currentAccountValue) && loginVerifyPo.getApiContext() != null) {
                vCodeNeeded = true;
            }
        }

        return vCodeNeeded;
    }

    public void setAccountEditText(EditText accountEditText) {
        if (accountEditText != null) {
            accountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Tracks the typed account. The view hides with GONE, freeing its space, as
                    // soon as the text differs from the verified account.
                    currentAccountValue = s.toString();
                    if (isNeedVCode(currentAccountValue)) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void setVerifyCodeBitmap(Bitmap bitmap, String context) {
        verifyCodeImageView.setImageBitmap(bitmap);
        this.verifyCodeContext = context;
    }

    public void setLoginVerifyPo(LoginVerifyPo loginVerifyPo) {
        this.loginVerifyPo = loginVerifyPo;
        // A null value leaves visibility as it was. Copying the account value lets the button work
        // before the user edits the account field.
        if (loginVerifyPo != null) {
            setVisibility(View.VISIBLE);
            currentAccountValue = loginVerifyPo.getAccountValue();
        }
    }

    public String getLoginVerifyApiContext() {
        return loginVerifyPo == null ? null : loginVerifyPo.getApiContext();
    }

    public String getVerifyCodeContext() {
        return verifyCodeContext;
    }
}
