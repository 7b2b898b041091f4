/*
 * Collects an account and password and calls the account API's login. Results come back as
 * AccountEvent objects through the default EventBus, which the activity is registered with from
 * onCreate to onDestroy. A login result with code 0 saves the account and closes the screen. Code
 * 34 opens a picture verification-code dialog and requests an image, code 21 asks for a fresh
 * image, and any other code shows the server message and restores the button. Image results (type
 * 20) fill the dialog and store the token that loginWithVerifyCode later sends back with
 * apiContext.
 */
package com.elveza.emlive.home.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.animation.LoadingAnimator;
import com.elveza.emlive.common.util.LoginHelper2;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.DeviceUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG3 = "LoginActivity";

    /**
     * Trimmed values taken at the last login click. The verify dialog's positive button sends them
     * again, so they must outlive the first attempt.
     */
    private String account;
    private String password;
    private String verifyCode;

    /**
     * Taken from event.extra of the latest image result. It is paired with the picture currently
     * shown.
     */
    private String verifyToken;
    /**
     * Built on the first code-34 result and reused afterward. The three views below come from its
     * custom layout and stay null until showVerifyDialog first runs.
     */
    private MaterialDialog verifyDialog;
    private ImageView verifyCodeImage;
    private LoadingButton verifyCodeWaiting;
    private EditText verifyCodeInput;

    private EditText etAccount;
    private EditText etPassword;
    private Button loginButton;
    private ProgressWheel progressBar;

    /**
     * Set from a code-34 response. Every requestVerifyCode call and loginWithVerifyCode pass it
     * back.
     */
    private String apiContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login_emaccount);

        // With a stored login, the form is never used: finish runs whether or not getAccount
        // returned an account.
        if (AccountManager.isLoggedIn()) {
            onLoginSuccess(AccountManager.getAccount());
            finish();
        }
    }

    @Override
    public void initViews() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.login);
        progressBar = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initData() {
        KeyboardUtil.showSoftInput(etAccount);
        // Both watchers recompute the enabled state on each edit, so the button tracks both fields
        // together.
        etAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });

        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });

        loginButton.setOnClickListener(this);
        progressBar.setOnClickListener(this);

        sessionData.setSessionOrder("page.dcdl");
    }

    @Override
    public void initEvents() {
        setTitleRes(R.string.login_dongcai);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground shows the button again and hides the wheel, which undoes
        // any state left by showLoginProgress.
        loginButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.login) {//点击登录时，获取账号和密码，调用登陆接口。
            account = etAccount.getText().toString().trim();
            password = etPassword.getText().toString().trim();
            // Because of the trim, whitespace-only input counts as empty. For example, "  " in
            // both fields enables the button, since updateLoginButtonState does not trim, but a
            // click then shows the tip instead of logging in.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                showLoginProgress();
                // The answer arrives later as an AccountEvent of type 2 in onEvent.
                SdkManager.getAccountApi().login(account, password);
                EventTracker.getInstance().track("dcdl.qr");
            } else {
                ToastUtil.show(R.string.login_tip_account_password_null);
            }
        }
    }

    /**
     * 登录密码验证接口返回值通知
     */
    public void onEvent(AccountEvent event) {
        // Type 2 carries a login result and type 20 carries a verification-code image. Other types
        // fall through untouched.
        switch (event.type) {
            case 2://登录返回值处理
                // success means a response arrived; its code then picks the branch. The else
                // branch handles a request that failed outright.
                if (event.success) {
                    LoginResponse loginResponse = (LoginResponse) event.data;
                    switch (loginResponse.getCode()) {
                        case 0: //(登录成功
                            dismissVerifyDialog();
                            // Both fields' windows are cleared, because the keyboard may be open
                            // for either one.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etAccount.getWindowToken(), 0); //强制隐藏键盘
                            imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0); //强制隐藏键盘
                            final Account account = loginResponse.getData();
                            // In this branch the account is neither saved nor bound, and the
                            // activity is not finished.
                            if (account.isNeedInit()) {//需要再次进行初始化
                                LoadingAnimator.reveal(this, progressBar).setColor(R.color.base_top_bar_bg).start(new LoadingAnimator.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        ToastUtil.show("换个账号试试吧");
                                    }
                                });
                            } else {
                                ToastUtil.show(R.string.login_success);
                                AccountManager.saveAccount(account);
                                // onLoginSuccess below also saves, binds and calls finish itself,
                                // so the activity is already finishing when this animation ends.
                                LoadingAnimator.reveal(this, progressBar).setColor(R.color.base_top_bar_bg).start(new LoadingAnimator.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        finish();
                                    }
                                });
                                onLoginSuccess(account);
                                SdkManager.getUserService().bindUser(account.getUid());
                            }

                            break;
                        // Keeps the dialog open, clears the typed code and asks for a new image.
                        // It dereferences the dialog views without null checks, so it relies on
                        // showVerifyDialog having run for an earlier code 34.
                        case 21:
                            ToastUtil.show(loginResponse.getMsg());
                            verifyCodeWaiting.setVisibility(View.GONE);
                            verifyCodeImage.setVisibility(View.VISIBLE);
                            verifyCodeInput.setText("");
                            SdkManager.getAccountApi().requestVerifyCode(apiContext);
                            break;
                        case 34: //账号需要验证码
                            // Stored before the dialog opens, so the image request and the
                            // dialog's buttons all use this context.
                            apiContext = loginResponse.getData().getApiContext();
                            showVerifyDialog();
                            SdkManager.getAccountApi().requestVerifyCode(apiContext);
                            break;
                        // The dialog closes and the button comes back after hideLoginProgress's
                        // one-second delay.
                        default://（登录失败
                            ToastUtil.show(loginResponse.getMsg());
                            dismissVerifyDialog();
                            hideLoginProgress();
                            break;
                    }
                } else {
                    hideLoginProgress();
                    // These checks are needed because a request can fail before any code 34 has
                    // built the dialog.
                    if (verifyCodeWaiting != null) {
                        verifyCodeWaiting.setVisibility(View.GONE);
                    }
                    if (verifyCodeImage != null) {
                        verifyCodeImage.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showError();
                }
                break;
            case 20://图片验证码返回值处理
                if (event.success) {
                    byte[] byteImage = (byte[]) event.data;
                    // The decoded picture replaces the spinner. The token from event.extra belongs
                    // to this image and is the one sent with the typed code.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
                    verifyCodeWaiting.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                    verifyCodeImage.setImageBitmap(bitmap);
                    verifyToken = (String) event.extra;
                } else {
                    ToastUtil.showError();
                    // On failure the image view is shown again, so the user can tap it to retry
                    // the request.
                    verifyCodeWaiting.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * 验证账号跟密码是否有填写，激活LoginButton按钮
     */
    private void updateLoginButtonState() {
        // Checks the raw text, so whitespace alone counts as filled here.
        if (TextUtils.isEmpty(etAccount.getText()) || TextUtils.isEmpty(etPassword.getText())) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * Only the first call builds the dialog; each call then resets it to an empty input and a
     * spinner until a type 20 event brings the picture. autoDismiss(false) keeps the dialog open
     * after the positive button, and only a code 0 or another failure code closes it.
     * cancelable(false) leaves the negative button as the user's only way out.
     */
    private void showVerifyDialog() {
        if (verifyDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_verify_code, null);
            verifyDialog = new MaterialDialog.Builder(this)
                    .title(R.string.tip_type_verify_code)
                    .positiveText(R.string.sure)
                    .negativeText(R.string.cancel)
                    .customView(view, false)
                    .cancelable(false)
                    .autoDismiss(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The typed code is sent untrimmed, together with the account and
                            // password saved at the last login click.
                            verifyCode = verifyCodeInput.getText().toString();
                            SdkManager.getAccountApi().loginWithVerifyCode(account, password, verifyCode, verifyToken, apiContext);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            verifyDialog.dismiss();
                            // Cancelling also ends the login attempt, so the button comes back
                            // after the delay.
                            hideLoginProgress();
                        }
                    })
                    .build();
            verifyCodeImage = (ImageView) view.findViewById(R.id.verifyCodeImage);
            verifyCodeWaiting = (LoadingButton) view.findViewById(R.id.verifyCodeWaiting);
            verifyCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the picture swaps in the spinner and requests a fresh image for the
                    // same apiContext.
                    verifyCodeImage.setVisibility(View.GONE);
                    verifyCodeWaiting.setVisibility(View.VISIBLE);
                    verifyCodeWaiting.showLoading();
                    SdkManager.getAccountApi().requestVerifyCode(apiContext);
                }
            });
            verifyCodeInput = (EditText) view.findViewById(R.id.verifyCode);
        }
        verifyCodeInput.setText("");
        verifyCodeImage.setImageBitmap(null);
        verifyCodeImage.setVisibility(View.GONE);
        verifyCodeWaiting.setVisibility(View.VISIBLE);
        verifyCodeWaiting.showLoading();
        // A repeated code 34 only resets the content. It does not show the dialog again or move
        // the keyboard.
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
            KeyboardUtil.showSoftInput(verifyCodeInput);
        }
    }

    private void dismissVerifyDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    /**
     * The wheel shows at once but only spins after the button has shrunk. On devices without
     * animation support it neither stops nor spins.
     */
    private void showLoginProgress() {
        progressBar.setVisibility(View.VISIBLE);
        if (DeviceUtil.isAnimationSupported()) {
            progressBar.stopSpinning();
        }
        LoadingAnimator.shrink(loginButton).setListener(new LoadingAnimator.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (DeviceUtil.isAnimationSupported()) {
                    progressBar.spin();
                }
            }
        }).start();
    }


    private void hideLoginProgress() {
        // Waits 1000 ms, then hides the wheel and expands the button back. Callers rely on this
        // delay, for example after a failed login.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                LoadingAnimator.expand(loginButton).start();
            }
        }, 1000);
    }

    /**
     * Runs both for an account found in onCreate and after a code 0 login. With a null account it
     * reports failure and does not finish here, though onCreate finishes anyway.
     */
    private void onLoginSuccess(Account account) {
        LoginHelper2 loginHelper = new LoginHelper2();
        if (account != null) {
            loginHelper.handleLogin(account);
            AccountManager.saveAccount(account);
            SdkManager.getUserService().bindUser(account.getUid());
            notifyLoginChanged();
            ToastUtil.show("登录成功");
            finish();
        } else {
            loginHelper.handleLoginFailure();
        }
    }

}
