/*
 * Lets the user attach a phone number to the current account by SMS code, adding a captcha step
 * when the server asks for one. Text watchers and the country picker result enable the send and
 * bind buttons only while the input looks valid. Clicks send requests through the account API and
 * show loading; results come back as AccountEvent objects on the EventBus and are handled in
 * onEvent by type. A successful SMS request stores two context strings the bind call needs, sets
 * codeSent and starts a 60-second countdown that holds the send button. On bind success the cached
 * account is updated and saved, and the activity finishes with RESULT_OK.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.InputUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.BindPhoneResponse;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button sendSmsButton;
    private Button loginButton;
    private TextView countrySelect;

    /**
     * countdownTimer is replaced on each startCountdown. counting is true from startCountdown
     * until stopCountdown and stops the phone watcher and the country result from re-enabling the
     * send button mid-countdown.
     */
    private Timer countdownTimer;
    private int countdownSeconds;
    private boolean counting;

    /**
     * Kept in step with the phone field by its watcher except during a countdown; both click paths
     * re-read the field, and the captcha requests reuse whatever value it last held.
     */
    private String phoneNumber;
    private String smsCode;

    /**
     * Set once the server accepts an SMS request and never cleared here, so binding stays allowed
     * after the countdown ends.
     */
    private boolean codeSent = false;

    /**
     * Replaced by the picked Country's id; isPhoneValid applies the stricter mobile-number check
     * only while it still equals this default.
     */
    private String countryCode = "0042";

    /**
     * Captcha dialog state: the views are looked up once when the dialog is first built, and
     * captchaToken comes from the last successful captcha event and is sent with the typed answer.
     */
    private MaterialDialog verifyDialog;
    private ImageView verifyCodeImage;
    private LoadingButton verifyCodeLoading;
    private EditText verifyCodeEdit;
    private String verifyCodeInput;
    private String captchaToken;
    /**
     * Both come from a successful SMS response and are passed back unchanged to bindPhone.
     */
    private String codeContext;
    private String apiContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any request can be sent so no account event is missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_login_phone);
        countrySelect = (TextView) findViewById(R.id.countrySelect);
        countrySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCountrySelect(BindPhoneActivity.this);
            }
        });

        phoneEdit = (EditText) findViewById(R.id.phone_number);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // During a countdown, edits are not copied into phoneNumber, so the send button
                // stays disabled; the click handlers read the field directly instead.
                if (!counting) {
                    phoneNumber = s.toString().trim();
                    updateSendSmsButton();
                }
            }
        });
        InputUtil.showSoftInput(phoneEdit);

        sendSmsButton = (Button) findViewById(R.id.sendSms);
        sendSmsButton.setOnClickListener(this);
        // Starts disabled until the watcher or the country result finds a valid number.
        sendSmsButton.setEnabled(false);

        smsCodeEdit = (EditText) findViewById(R.id.sms_code);
        smsCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                smsCode = s.toString().trim();
                // Bind is enabled only when both the code and the last recorded phone number are
                // non-empty, so typing a code while the phone field is blank keeps it disabled;
                // number validity and codeSent are checked on click.
                if (TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(phoneNumber)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });

        loginButton = (Button) findViewById(R.id.login);
        // The layout's login button serves as the bind button here.
        loginButton.setText(R.string.security_bind);
        loginButton.setOnClickListener(this);
        loginButton.setEnabled(false);

    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.security_bind_phone);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The country picker's result can change validity, so the send button is re-evaluated
        // right away unless the countdown holds it.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("extra_country");
            // The Country id, not its call code, becomes countryCode, which isPhoneValid compares
            // and requestBindSms sends; the call code is only displayed.
            countryCode = country.getId();
            countrySelect.setText("+" + country.getCallCode() + " " + country.getChineseName());
            if (!counting) {
                updateSendSmsButton();
            }
            InputUtil.showSoftInput(phoneEdit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Cancels any running timer so no further ticks are scheduled once the activity ends.
        stopCountdown();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sendSms) {
            // Re-read from the field because the watcher skips updates during a countdown.
            phoneNumber = phoneEdit.getText().toString().trim();
            if (!isPhoneValid()) {
                ToastUtil.show(R.string.phone_unvalid);
            } else {
                // The reply arrives later as an AccountEvent of type 17, where this loading state
                // is hidden.
                SdkManager.getAccountApi().requestBindSms(phoneNumber, countryCode);
                showLoading();
            }
        } else if (id == R.id.login) {
            phoneNumber = phoneEdit.getText().toString().trim();
            if (!isPhoneValid()) {
                ToastUtil.show(R.string.phone_unvalid);
            } else if (!codeSent) {
                ToastUtil.show(R.string.tip_get_sms_first);
            } else {
                smsCode = smsCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.show(R.string.tip_phone_sms_null);
                } else {
                    // Sends the apiContext and codeContext stored from the SMS response; the
                    // result comes back as event type 18.
                    SdkManager.getAccountApi().bindPhone(phoneNumber, smsCode, apiContext, codeContext);
                    showLoading();
                }
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // A previous timer is cancelled first so two timers never decrement the same counter.
        stopCountdown();
        // stopCountdown has just re-enabled the button, so it is disabled again here.
        sendSmsButton.setEnabled(false);
        countdownSeconds = 60;

        // Runs on the Timer's thread; the counter and button change only inside runOnUiThread. The
        // first run has no delay, so starting at 60 the label shows 59 at once, and the 60th tick,
        // about 59 seconds later, reaches 0 and calls stopCountdown.
        TimerTask timerTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        countdownSeconds--;

                        if (countdownSeconds <= 0) {
                            stopCountdown();
                        } else {
                            sendSmsButton.setText(String.format(getString(R.string.time_count_secend), countdownSeconds));
                        }
                    }
                });
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(timerTask, 0, 1000L);
        counting = true;
    }

    /**
     * 结束倒计时
     */
    private void stopCountdown() {
        // Null before the first countdown; a cancelled Timer cannot be reused, so startCountdown
        // always creates a new one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Restores the label and enables the button without checking the number; validity is
        // checked again on click.
        sendSmsButton.setText(R.string.login_get_sms);
        sendSmsButton.setEnabled(true);

        counting = false;
    }


    /**
     * Called by EventBus for each posted AccountEvent; event.type selects which request it
     * answers, and success false means the request itself failed and gets a generic failure toast.
     */
    public void onEvent(AccountEvent event) {
        switch (event.type) {

            // 图形验证码
            case 1: {
                if (event.success) {
                    // event.data carries the encoded image bytes and event.extra the token that
                    // must accompany the typed answer.
                    byte[] image = (byte[]) event.data;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    verifyCodeLoading.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                    verifyCodeImage.setImageBitmap(bitmap);
                    captchaToken = (String) event.extra;
                } else {
                    ToastUtil.showRequestFailed();
                    // The spinner gives way to the image view, which keeps its previous bitmap,
                    // null after showVerifyDialog, so the user can tap it to request another
                    // captcha.
                    verifyCodeLoading.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                }

            }
            break;
            // 绑定手机短信验证码
            case 17: {
                // Hidden before branching so loading ends for every outcome.
                hideLoading();
                if (event.success) {
                    SmsResponse response = (SmsResponse) event.data;
                    // 0 proceeds to code entry, 21 and 34 drive the captcha dialog, and any other
                    // code shows the server message and closes the dialog.
                    switch (response.getCode()) {
                        case 0:
                            codeContext = response.getData().getCodeContext();
                            apiContext = response.getData().getApiContext();

                            // Closes the captcha dialog when this success followed a captcha
                            // answer; otherwise it does nothing.
                            dismissVerifyDialog();

                            smsCodeEdit.requestFocus();
                            codeSent = true;
                            startCountdown();
                            break;
                        // 图形验证码错误，刷新验证码
                        case 21: {

                            ToastUtil.show(response.getMsg());
                            // The typed answer is cleared and a fresh captcha requested, whose
                            // image arrives as event type 1; the dialog stays open.
                            verifyCodeEdit.setText("");
                            SdkManager.getAccountApi().requestCaptcha(phoneNumber);
                            break;

                        }
                        // 需要输入图形验证码
                        case 34: {

                            // The dialog is built before the captcha request so its image and
                            // spinner views exist when the type 1 event arrives.
                            showVerifyDialog();
                            SdkManager.getAccountApi().requestCaptcha(phoneNumber);
                            break;
                        }

                        default:
                            ToastUtil.show(response.getMsg());
                            dismissVerifyDialog();
                            break;
                    }


                } else {
                    ToastUtil.showRequestFailed();
                }
            }
            break;
            // 绑定手机结果
            case 18: {
                hideLoading();
                if (event.success) {
                    BindPhoneResponse response = (BindPhoneResponse) event.data;
                    // Any non-zero code leaves the activity open with the server's message shown.
                    if (response.getCode() == 0) {
                        LogUtil.i("@Tomas why notshow");
                        // The cached account is marked phone-bound with the server-returned number
                        // and saved before finishing, so the caller sees the change along with
                        // RESULT_OK.
                        AccountManager.getAccount().setPhoneActed(1);
                        AccountManager.getAccount().setPhone(response.getData().getuMobphone());
                        AccountManager.saveAccount();
                        ToastUtil.show(R.string.phone_bind_success);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        LogUtil.i("@Tomas response.getCode: " + response.getCode());
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showRequestFailed();
                }
                break;
            }
            default:
                break;
        }
    }

    private void showVerifyDialog() {
        // Built once on first need; later calls reuse it and its looked-up views.
        if (verifyDialog == null) {
            View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_verify_code, null);
            // cancelable(false) and autoDismiss(false) keep the dialog open on outside taps and
            // button presses, so only the negative button or dismissVerifyDialog closes it; the
            // positive button resends the SMS request with the answer and token, answered as event
            // type 17.
            verifyDialog = new MaterialDialog.Builder(this).title(getResources().getString(R.string.notify)).titleColor(getResources().getColor(R.color.black)).content(R.string.tip_type_verify_code).positiveText(R.string.sure).negativeText(R.string.cancel).customView(dialogContent, false).cancelable(false).autoDismiss(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    verifyCodeInput = verifyCodeEdit.getText().toString().trim();
                    SdkManager.getAccountApi().requestBindSmsWithCaptcha(phoneNumber, countryCode, verifyCodeInput, captchaToken);

                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    verifyDialog.dismiss();
                }
            }).build();

            verifyCodeImage = (ImageView) dialogContent.findViewById(R.id.verifyCodeImage);
            verifyCodeLoading = (LoadingButton) dialogContent.findViewById(R.id.verifyCodeWaiting);
            // Tapping the image swaps it for the spinner and requests a new captcha for the same
            // number.
            verifyCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyCodeImage.setVisibility(View.GONE);
                    verifyCodeLoading.setVisibility(View.VISIBLE);
                    verifyCodeLoading.showLoading();
                    SdkManager.getAccountApi().requestCaptcha(phoneNumber);
                }
            });
            verifyCodeEdit = (EditText) dialogContent.findViewById(R.id.verifyCode);

        }
        // Each call resets the dialog to a blank answer and a spinner until the next type 1 event
        // delivers an image.
        verifyCodeEdit.setText("");
        verifyCodeImage.setImageBitmap(null);
        verifyCodeImage.setVisibility(View.GONE);
        verifyCodeLoading.setVisibility(View.VISIBLE);
        verifyCodeLoading.showLoading();
        // Showing and the soft keyboard happen only when hidden, so a repeated 34 response just
        // resets the contents.
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
            InputUtil.showSoftInput(verifyCodeEdit);
        }
    }

    private void dismissVerifyDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    private void updateSendSmsButton() {
        if (isPhoneValid()) {
            sendSmsButton.setEnabled(true);
        } else {
            sendSmsButton.setEnabled(false);
        }
    }

    private boolean isPhoneValid() {
        boolean isValid;
        // For the default country the number must pass StringUtil.isMobileNumber; any other
        // country accepts any non-empty number.
        if ("0042".equals(countryCode)) {
            isValid = StringUtil.isMobileNumber(phoneNumber);
        } else {
            isValid = !TextUtils.isEmpty(phoneNumber);
        }
        return isValid;
    }
}
