/*
 * Collects the nickname, gender and password that complete a phone-number registration, and hands
 * them with the phone number and API context from the launching intent to the SDK's register call.
 * The outcome comes back asynchronously as an AccountEvent on the default EventBus, which this
 * activity joins in onCreate and leaves in onDestroy. While the request runs, the submit button
 * collapses and a progress wheel shows. On success the account is saved, push registration runs
 * and a reveal animation leads to the main screen. On failure the button is restored after a short
 * delay and a toast explains why.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.elveza.android.util.haitunutil.InputUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.LoadingAnimator;
import com.elveza.emlive.common.util.InputValidator;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.live.ui.ToastUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * Both values come from the launching intent's extras "phoneNum" and "apiContext" and go
     * unchanged into the SDK register call; either is null if its extra was missing.
     */
    private String phoneNumber;
    private String apiContext;

    private EditText displayNameEdit;
    private RadioButton maleRadio;
    private EditText passwordEdit;
    private ImageView passwordToggleIcon;
    private Button submitButton;

    /**
     * Becomes visible while a register request is pending and serves as the source view for the
     * reveal animation on success.
     */
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before any request can be sent so the register result reaches onEvent; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        apiContext = getIntent().getStringExtra("apiContext");
        phoneNumber = getIntent().getStringExtra("phoneNum");
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.register_set_info);
    }

    @Override
    public void initViews() {
        displayNameEdit = (EditText) findViewById(R.id.displayName);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordToggleIcon = (ImageView) findViewById(R.id.iv_password);

        // Each tap switches the password field between masked and plain text and swaps the eye
        // icon to match.
        passwordToggleIcon.setOnClickListener(new View.OnClickListener() {

            // The flag starts false, so the first tap runs the masking branch and sets it to true;
            // the second tap shows plain text.
            boolean passwordVisible = false;

            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    HideReturnsTransformationMethod displayText = HideReturnsTransformationMethod
                            .getInstance();
                    passwordEdit.setTransformationMethod(displayText);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggleIcon.setImageResource(R.drawable.btn_display_password_pressed);
                } else {
                    PasswordTransformationMethod displayPassword = PasswordTransformationMethod
                            .getInstance();
                    passwordEdit.setTransformationMethod(displayPassword);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggleIcon.setImageResource(R.drawable.btn_display_password_normal);
                }

                // Swapping the transformation and input type can move the caret, so it is put back
                // after the last character; the null check guards an empty Editable.
                Editable text = passwordEdit.getText();
                if (text != null) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                passwordVisible = !passwordVisible;
            }
        });
        submitButton = (Button) findViewById(R.id.sure);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
        // The soft keyboard opens on the nickname field, since that is the first field to fill.
        InputUtil.showSoftInput(displayNameEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Checks run in order (nickname rule, empty password, password shorter than 6),
                // and the first to fail shows its toast and returns before any loading state or
                // SDK call; for example "abc12" passes the empty check but fails on length 5.
                String nickName = displayNameEdit.getText().toString();
                if (!InputValidator.isValid(nickName, "")) {
                    ToastUtil.show(R.string.nick_name_rule);
                    return;
                }

                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(R.string.password_hint_empty);
                    return;
                }

                if (password.length() < 6) {
                    ToastUtil.show(R.string.password_hint_rule);
                    return;
                }

                // 1 = male, 2 = female
                int gender = maleRadio.isChecked() ? 1 : 2;
                // The button collapses before the request goes out; every failure path in onEvent
                // later calls hideLoading to undo this.
                showLoading();
                SdkManager.getInstance().register(phoneNumber, password, nickName, gender, apiContext);
                break;
        }
    }

    public void onEvent(AccountEvent accountEvent) {
        // Only type 8 is handled; any other account event type falls through with no effect.
        switch (accountEvent.type) {
            // register result
            case 8:
                if (accountEvent.success) {
                    LoginResponse response = (LoginResponse) accountEvent.data;
                    int code = response.getCode();
                    // A successful request can still carry a non-zero server code, so only code 0
                    // counts as registered: both keyboards are hidden, the response data is saved
                    // as the account and navigation to main waits for the reveal animation to end.
                    if (code == 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(displayNameEdit.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                        AccountManager.saveAccount(response.getData());
                        registerPushUser();
                        LoadingAnimator.reveal(this, progressWheel)
                                .setColor(R.color.base_top_bar_bg)
                                .start(new LoadingAnimator.AnimationListener() {

                                    @Override
                                    public void onAnimationEnd() {
                                        Navigator.navigateToMain(context);
                                    }
                                });

                    } else {
                        // The server's message is shown at once, while the wheel and button are
                        // restored 1000 ms later.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 1000);
                        String msg = response.getMsg();
                        ToastUtil.show(msg);
                    }
                } else {
                    // The request itself failed, so there is no response to read; the same delayed
                    // restore runs with the default toast.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 1000);
                    ToastUtil.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so the destroyed activity no longer receives account events.
        EventBus.getDefault().unregister(this);
    }

    public void showLoading() {
        progressWheel.setVisibility(View.VISIBLE);
        LoadingAnimator.collapse(submitButton).start();
    }

    public void hideLoading() {
        progressWheel.setVisibility(View.GONE);
        LoadingAnimator.expand(submitButton).start();
    }
}
