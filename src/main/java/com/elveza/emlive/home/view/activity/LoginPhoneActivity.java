/*
 * Runs a two-step phone login. The user enters a number and requests an SMS code, then submits
 * that code to log in. Requests go out through SdkManager's account service, and their results
 * come back later as AccountEvent objects that EventBus delivers to onEvent. A successful SMS
 * request stores two context strings that the later login call must send, and it starts a
 * 60-second countdown that locks the send button. When the SMS reply asks for it, an
 * image-verification dialog collects an extra code before the SMS request is repeated. After login
 * the screen goes to registration, profile setup or the main screen, depending on flags on the
 * returned account.
 */
package com.elveza.emlive.home.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.InputUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.LoadingAnimator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.live.ui.ToastUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with the default EventBus from onCreate until onDestroy, so onEvent only receives
 * account events while the activity exists.
 */
public class LoginPhoneActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private EditText smsCodeEditText;
    private TextView countrySelectView;
    private Button sendSmsButton;
    private Button loginButton;

    private MaterialDialog verifyCodeDialog;
    private ImageView verifyCodeImage;
    private EditText verifyCodeEditText;

    /**
     * A new Timer is created on each countdown start. stopCountdown cancels it but keeps the
     * reference, and cancelling a Timer that is already cancelled has no effect.
     */
    private Timer countdownTimer;
    /**
     * Seconds left on the send button. It is set to 60 and lowered by one on each tick, on the UI
     * thread.
     */
    private int countdownSeconds;

    /**
     * True while the countdown runs. While it is set, the phone watcher and the country result
     * leave the send button alone, so the countdown keeps it disabled.
     */
    private boolean counting;
    /**
     * Set only after an SMS-code request succeeds. Login is refused until then.
     */
    private boolean smsSent = false;

    private ProgressWheel progressWheel;

    private String phoneNumber;
    private String smsCode;
    /**
     * The selected country id. It starts at "0042", the only value for which isPhoneNumberValid
     * applies the stricter mobile-number check, and it is replaced by the id of any country picked
     * in the selector.
     */
    private String countryCode = "0042";

    private String verifyCodeInput;
    /**
     * Context string returned with the latest verification image. It is sent back together with
     * the code the user typed for that image.
     */
    private String verifyCodeContext;
    /**
     * codeContext and apiContext come from a successful SMS-code response and are passed unchanged
     * to loginBySms. Both stay null until that response arrives.
     */
    private String codeContext;
    private String apiContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can be sent, so no reply is missed.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_login_phone);

        countrySelectView = (TextView) findViewById(R.id.countrySelect);
        countrySelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCountrySelect(LoginPhoneActivity.this);
            }
        });

        // init views
        phoneEditText = (EditText) findViewById(R.id.phone_number);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // During the countdown, typed changes are neither stored nor checked, so the send
                // button stays disabled. onClick reads the field again itself before sending.
                if (!counting) {
                    phoneNumber = s.toString().trim();
                    updateSendSmsButton();
                }
            }
        });
        InputUtil.showKeyboard(phoneEditText);

        sendSmsButton = (Button) findViewById(R.id.sendSms);
        sendSmsButton.setOnClickListener(this);
        sendSmsButton.setEnabled(false);

        smsCodeEditText = (EditText) findViewById(R.id.sms_code);
        smsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                smsCode = s.toString().trim();
                // Login is enabled only when both the code and the stored phone number are
                // non-empty. For example, typing a code before any number leaves the button
                // disabled.
                if (!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(phoneNumber)) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        loginButton = (Button) findViewById(R.id.login);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
        loginButton.setOnClickListener(this);
        // Both buttons start disabled. The watchers above enable them once the input qualifies.
        loginButton.setEnabled(false);

        sessionTracker.setSessionOrder("page.sjdl");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleRes(R.string.login_phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the login progress state every time the screen returns, for example from a screen
        // opened after login, so the button can be used again.
        progressWheel.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        PageTracker.onPageStart("page_sjdl");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd("page_sjdl");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 14:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK reply must carry a Country under extra_country. Its id becomes
                    // the code used for validation and SMS requests, and the label becomes "+"
                    // followed by its call code, a space and its name.
                    Country country = (Country) data.getSerializableExtra("extra_country");
                    countryCode = country.getId();
                    countrySelectView.setText("+" + country.getCallCode() + " " + country.getChineseName());
                    // Validity rules depend on countryCode, so the send button is re-evaluated for
                    // the new country unless the countdown holds it.
                    if (!counting) {
                        updateSendSmsButton();
                    }
                    InputUtil.showKeyboard(phoneEditText);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels any running countdown so the timer thread stops ticking. This also resets the
        // send button's text.
        stopCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendSms:
                // The field is read again here because the watcher skips updates during the
                // countdown.
                phoneNumber = phoneEditText.getText().toString().trim();
                if (!isPhoneNumberValid()) {
                    ToastUtil.show(R.string.phone_unvalid);
                } else {
                    SdkManager.getAccountService().requestSmsCode(phoneNumber, countryCode);
                    // Paired with hideLoading in the type 5 branch of onEvent.
                    showLoading();
                }
                break;
            case R.id.login:
                phoneNumber = phoneEditText.getText().toString().trim();
                if (!isPhoneNumberValid()) {
                    ToastUtil.show(R.string.phone_unvalid);
                } else if (!smsSent) {
                    ToastUtil.show(R.string.tip_get_sms_first);
                } else {
                    smsCode = smsCodeEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtil.show(R.string.tip_phone_sms_null);
                    } else {
                        // The progress wheel stands in for the collapsing login button until
                        // onEvent either navigates away or, on failure, calls hideLoginProgress.
                        progressWheel.setVisibility(View.VISIBLE);
                        LoadingAnimator.collapse(loginButton).start();
                        SdkManager.getAccountService().loginBySms(phoneNumber, smsCode, codeContext, apiContext);
                        EventTracker.getInstance().logEvent("sjdl.qr");
                    }
                }
            // Control falls through from the login case to here, which only breaks.
            default:
                break;
        }
    }

    /**
     * The event type picks the branch: type 5 carries an SmsResponse, type 7 a LoginResponse, and
     * type 1 the bytes of a verification image. Any other type is ignored.
     */
    public void onEvent(AccountEvent event) {
        switch (event.type) {
            case 5:
                hideLoading();
                if (event.success) {
                    SmsResponse resp = (SmsResponse) event.data;
                    switch (resp.getCode()) {
                        // On success, store the contexts that login needs, close any verification
                        // dialog, and start the countdown that locks the send button.
                        case 0:
                            codeContext = resp.getData().getCodeContext();
                            apiContext = resp.getData().getApiContext();
                            dismissVerifyCodeDialog();
                            InputUtil.showKeyboard(smsCodeEditText);
                            smsSent = true;
                            startCountdown();
                            break;
                        // This reply opens the verification dialog and fetches a fresh image for
                        // the current number.
                        case 34:
                            showVerifyCodeDialog();
                            SdkManager.getAccountService().requestVerifyImage(phoneNumber);
                            break;
                        // This reply shows its message, clears the typed image code and fetches a
                        // new image. It relies on showVerifyCodeDialog having already built the
                        // dialog, which is what creates verifyCodeEditText.
                        case 21:
                            ToastUtil.show(resp.getMsg());
                            verifyCodeEditText.setText("");
                            SdkManager.getAccountService().requestVerifyImage(phoneNumber);
                            break;
                        // Any other code shows the server message and closes the dialog.
                        default:
                            ToastUtil.show(resp.getMsg());
                            dismissVerifyCodeDialog();
                            break;
                    }
                } else {
                    // A failed request shows a generic error. The loading indicator was already
                    // hidden above.
                    ToastUtil.showError();
                }
                break;
            case 7:
                if (event.success) {
                    LoginResponse resp = (LoginResponse) event.data;
                    // Only code 0 goes on with the account. The keyboard is hidden from both
                    // fields before any transition starts.
                    if (resp.getCode() == 0) {
                        final Account account = resp.getData();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(smsCodeEditText.getWindowToken(), 0);
                        // There are three routes, each started only when the reveal animation
                        // ends. The first opens registration with the phone number and the
                        // account's api context. The second opens profile setup. For a complete
                        // account, the third opens the main screen.
                        if (account.isNeedRegister()) {//notregister
                            LoadingAnimator
                                    .reveal(this, progressWheel)
                                    .withColor(R.color.base_top_bar_bg)
                                    .start(new LoadingAnimator.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            Navigator.openRegister((Activity) context, phoneNumber, account.getApiContext());
                                        }
                                    });
                        } else {
                            if (account.isNeedInit()) {
                                LoadingAnimator
                                        .reveal(this, progressWheel)
                                        .withColor(R.color.base_top_bar_bg)
                                        .start(new LoadingAnimator.AnimationListener() {
                                            @Override
                                            public void onAnimationEnd() {
                                                Navigator.openInitInfo((Activity) context, account.getDisplayName(), account.getGender(), account.getApiContext(),
                                                        account.getRegisterTime(), pageSegue);
                                            }
                                        });
                            } else {
                                ToastUtil.show(R.string.login_success);
                                // Only on this route is the account stored as current and push
                                // registered, and both happen before the animation starts.
                                AccountManager.setAccount(account);
                                registerPushUser();
                                LoadingAnimator
                                        .reveal(this, progressWheel)
                                        .withColor(R.color.base_top_bar_bg)
                                        .start(new LoadingAnimator.AnimationListener() {
                                            @Override
                                            public void onAnimationEnd() {
                                                Navigator.openMain(context);
                                            }
                                        });
                            }
                        }

                    } else {
                        // Any non-zero code shows its message and restores the login button one
                        // second later through hideLoginProgress.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoginProgress();
                            }
                        }, 1000);
                        ToastUtil.show(resp.getMsg());

                    }
                } else {
                    // A failed request restores the button in the same way and shows a generic
                    // error.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoginProgress();
                        }
                    }, 1000);
                    ToastUtil.showError();
                }
                break;
            case 1:
                if (event.success) {
                    byte[] bytes = (byte[]) event.data;
                    // The whole byte array is decoded into the dialog's image. The extra string is
                    // kept so the next verified SMS request can send it.
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    verifyCodeImage.setImageBitmap(bmp);
                    verifyCodeContext = (String) event.extra;
                } else {
                    ToastUtil.showError();
                }
                break;
        }
    }

    /**
     * Builds the dialog once and then reuses it. Each call clears the typed code and the old
     * image, but shows the dialog only if it is not already open, so repeated calls just reset its
     * content.
     */
    private void showVerifyCodeDialog() {
        if (verifyCodeDialog == null) {
            View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_verify_code, null);

            // autoDismiss is off, so the positive button leaves the dialog open while its request
            // runs. It closes through the cancel button, or through onEvent when the SMS reply has
            // code 0 or an unhandled code. Being not cancelable, back presses and outside taps do
            // not close it.
            verifyCodeDialog = new MaterialDialog.Builder(this)
                    .title(R.string.tip_type_verify_code)
                    .positiveText(R.string.sure)
                    .negativeText(R.string.cancel)
                    .customView(dialogContentView, false)
                    .cancelable(false)
                    .autoDismiss(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Sends the typed code together with the context of the image it
                            // answers. The reply arrives as an ordinary SMS-code event.
                            verifyCodeInput = verifyCodeEditText.getText().toString().trim();
                            SdkManager.getAccountService().requestSmsCodeWithVerifyCode(phoneNumber, countryCode, verifyCodeInput, verifyCodeContext);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            verifyCodeDialog.dismiss();
                        }
                    })
                    .build();

            verifyCodeImage = (ImageView) dialogContentView.findViewById(R.id.verifyCodeImage);
            verifyCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image asks for a new one, which arrives in onEvent as type 1.
                    SdkManager.getAccountService().requestVerifyImage(phoneNumber);
                }
            });
            verifyCodeEditText = (EditText) dialogContentView.findViewById(R.id.verifyCode);
        }

        verifyCodeEditText.setText("");
        verifyCodeImage.setImageBitmap(null);
        if (!verifyCodeDialog.isShowing()) {
            verifyCodeDialog.show();
            InputUtil.showKeyboard(verifyCodeEditText);
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    private void dismissVerifyCodeDialog() {
        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            verifyCodeDialog.dismiss();
        }
    }

    //timer
    private void startCountdown() {
        // Any earlier timer is cancelled first, so two countdowns never tick at the same time.
        stopCountdown();
        sendSmsButton.setEnabled(false);
        countdownSeconds = 60;
        // The task runs on the Timer's own thread, so each tick switches to the UI thread before
        // it touches the counter or the button.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example from 60: the first tick runs at once and shows 59. After
                        // about 59 more seconds the value reaches 0, and stopCountdown restores
                        // the button.
                        countdownSeconds--;

                        if (countdownSeconds <= 0) {
                            stopCountdown();
                        } else {
                            sendSmsButton.setText(String.format(LoginPhoneActivity.this.getString(R.string.time_count_secend), countdownSeconds));
                        }
                    }
                });
            }
        };
        countdownTimer = new Timer();
        // No initial delay, and a period of one second.
        countdownTimer.schedule(task, 0, 1000);
        // From here on, the watcher and the country handling leave the send button disabled.
        counting = true;
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        sendSmsButton.setText(R.string.login_get_sms);
        // Re-enables sending whether or not the current number is valid. The next edit checks it
        // again.
        sendSmsButton.setEnabled(true);
        counting = false;
    }

    private void updateSendSmsButton() {
        if (isPhoneNumberValid()) {
            sendSmsButton.setEnabled(true);
        } else {
            sendSmsButton.setEnabled(false);
        }
    }

    /**
     * Checks the stored phoneNumber field, not the text box, so callers update that field first.
     * For the default country code the stricter StringUtil.isMobileNumber test applies; any other
     * country accepts any non-empty number.
     */
    private boolean isPhoneNumberValid() {
        if ("0042".equals(countryCode)) {
            return StringUtil.isMobileNumber(phoneNumber);
        } else {
            return !TextUtils.isEmpty(phoneNumber);
        }
    }

    /**
     * Undoes the state set when login started: the progress wheel is hidden and the login button
     * expands back.
     */
    private void hideLoginProgress() {
        progressWheel.setVisibility(View.GONE);
        LoadingAnimator.expand(loginButton).start();
    }

}
