/*
 * Shows a verification image with an input field and a refresh button, fetching the image through
 * AccountLoginApi and receiving the result over EventBus. setLoginVerifyPo stores the previous
 * token, the login context and the account that needs a code, then shows the view and sends a
 * request. Each request records its id, clears the input and the stored context, spins the refresh
 * button and disables it for up to five seconds. The matching AccountEvent supplies image bytes
 * and a context key, which replace the image and become what getVerifyCodeContext returns.
 * showDialog wraps the view in a dialog that reports the code to a listener.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyCodeView extends LinearLayout implements View.OnClickListener {
    /**
     * 验证码图片ImageView
     */
    private ImageView codeImageView;
    /**
     * 验证码
     */
    private EditText codeEditText;
    /**
     * 刷新按钮
     */
    private Button refreshButton;

    /**
     * 记录请求的ID
     */
    private int requestId;

    /**
     * Set by setLoginVerifyPo and passed to every image request. While it is null, isNeedVCode
     * returns false, so no request is sent.
     */
    private String loginApiContext;

    /**
     * 当前账号
     */
    private String currentAccountValue;

    /**
     * 必须输入验证码的账号
     */
    private String requiredAccount;

    /**
     * 每次请求返回的验证码上下文
     */
    private String verifyCodeContext;

    /**
     * 上一次获取到的验证码 SessionCode
     */
    private String verifyToken;

    /**
     * 避免重复刷新
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        // Ticks every second go unused; only the end of the five seconds matters.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Re-enables the refresh button that startRefreshAnimation disabled.
            refreshButton.setEnabled(true);
        }
    };

    /**
     * 验证Popupwindow 或 Dialog
     */
    private AlertDialog alertDialog;

    /**
     * 监听录入验证码的确定和取消
     */
    private OnVerifyCodeListener backListener;

    public VerifyCodeView(final Context context) {
        this(context, null);
    }

    public VerifyCodeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout itself, so the findViewById calls below search the added
        // children.
        mLayoutInflater.inflate(R.layout.account_view_verify_code, this);
        codeImageView = (ImageView) findViewById(R.id.iv_verify_code);
        codeEditText = (EditText) findViewById(R.id.et_verify_code);
        refreshButton = (Button) findViewById(R.id.btn_get);
        refreshButton.setOnClickListener(this);
        codeImageView.setOnClickListener(this);

        // The view stays registered until onDetachedFromWindow unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_verify_code || id == R.id.btn_get) {
            // A refresh uses the current account text and the token from setLoginVerifyPo. It does
            // nothing unless that text equals the required account.
            sendGetVCodeRequest(currentAccountValue, verifyToken);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        countDownTimer.cancel();
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 将验证码按钮的状态改为可以输入的状态.
     */
    public void finishTimer() {
        // Calling onFinish directly re-enables the refresh button now instead of waiting for the
        // timer.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    /**
     * 获得文本框中的验证码
     *
     * @return 验证码
     */
    public String getVerifyCode() {
        // Surrounding whitespace is dropped, so a field holding only spaces yields an empty
        // string.
        return codeEditText.getText().toString().trim();
    }

    /**
     * 获得验证码输入框
     */
    public EditText getVerifyCodeEditText() {
        return codeEditText;
    }

    /**
     * 发送获得验证码请求
     *
     * @param userAccount 用户名
     */
    public void sendGetVCodeRequest(final String userAccount) {
        sendGetVCodeRequest(userAccount, verifyToken);
    }

    /**
     * 发送获得验证码请求
     *
     * @param userAccount     用户名
     * @param lastSessionCode 上一的验证码标识
     */
    public void sendGetVCodeRequest(final String userAccount, String lastSessionCode) {
        // Returns at once when the account needs no code, leaving the image, the input and the
        // button as they are.
        if (!isNeedVCode(userAccount)) return;

        codeEditText.setText("");

        // Cleared so getVerifyCodeContext returns null until the new image arrives. This way a
        // code typed for the new image is not paired with the old image's key.
        verifyCodeContext = null;
        // Each call overwrites this id, so onEventMainThread accepts only the result of the latest
        // request.
        requestId = AccountLoginApi.getInstance().getVerifyCode(loginApiContext, lastSessionCode)
                .requestId;

        startRefreshAnimation();
        // Keeps the button disabled for five seconds, unless a result arrives first and
        // finishTimer re-enables it.
        countDownTimer.start();
    }

    /**
     * 刷新动画
     */
    private void startRefreshAnimation() {
        refreshButton.clearAnimation();
        // Spins the button a full turn about its center every 1.2 seconds until a matching result
        // clears the animation.
        RotateAnimation mRotateAnimation = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1200);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        refreshButton.startAnimation(mRotateAnimation);
        refreshButton.setEnabled(false);
    }

    /**
     * 从 EventBus 获取 verifyCode，并刷新ImageView
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event == null) return;
        // Results of earlier or unrelated requests are ignored, and the spinner and timer keep
        // running.
        if (requestId != event.getRequestId()) {
            return;
        }

        refreshButton.clearAnimation();

        // The data is read as an array holding the image bytes at index 0 and the context key at
        // index 1.
        Object[] resultArray = (Object[]) event.getData();
        String verifyCodeKey = (String) resultArray[1];
        if (verifyCodeKey != null) {
            Bitmap verifyBitmap = decodeBitmap((byte[]) resultArray[0]);
            handleVerifyResult(verifyCodeKey, verifyBitmap);
        } else {
            // A null key shows the placeholder image on the divider color.
            showDefaultImage();
        }

        // Any matching result, with or without an image, re-enables the refresh button.
        finishTimer();
    }

    /**
     * 解码验证码的 Bitmap
     */
    private Bitmap decodeBitmap(byte[] bytes) {
        if (bytes != null) {
            // BitmapFactory returns null for bytes it cannot decode, so callers get null in that
            // case as well.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    private void handleVerifyResult(String key, Bitmap verifyBitmap) {
        // If either value is null nothing changes here. The previous image stays, and the context
        // is still null from the request.
        if (verifyBitmap != null && key != null) {
            setVerifyImage(verifyBitmap, key);
            if (backListener != null) {
                // The keyboard opens only when a back listener is set, as showDialog does.
                showSoftInputKeyBoard();
            }
        }
    }

    private void showDefaultImage() {
        codeImageView.setImageResource(R.drawable.verify_code_default);
        codeImageView.setBackgroundResource(R.color.divider);
    }

    /**
     * @param userAccount 需判断的用户名
     * @return true: 当前账号需要输入验证码
     */
    public boolean isNeedVCode(final String userAccount) {
        // Example: with a context set and a required account of "abc", the input "abc" gives true.
        // The inputs "abcd", "ABC" and null give false, because equals is case-sensitive.
        return !(loginApiContext == null || requiredAccount == null || userAccount == null)
                && requiredAccount.equals(userAccount);
    }

    /**
     * 为输入账号的 EditText 配置监听，当切换账号后刷新验证码等信息
     *
     * @param accountEditText 输入账号的 EditText
     */
    public void setAccountEditText(EditText accountEditText) {
        if (accountEditText == null) return;
        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only visibility changes here; no new image is requested when the text comes to
                // match the required account.
                currentAccountValue = s.toString();
                if (isNeedVCode(currentAccountValue)) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 设置验证码图片
     *
     * @param verifyBitmap 验证码 Bitmap
     */
    private void setVerifyImage(Bitmap verifyBitmap, String verifyCodeContext) {
        this.verifyCodeContext = verifyCodeContext;
        codeImageView.setImageBitmap(verifyBitmap);
        // The transparent background replaces the divider color used behind the placeholder.
        codeImageView.setBackgroundResource(R.color.transparent);
    }

    /**
     * 设置加载登录账号信息
     *
     * @param lastSessionCode   上次生成验证码的 SessionId
     * @param userContext       登录校验接口上下文
     * @param requiredAccount   需要输入验证码的账号
     */
    public void setLoginVerifyPo(String lastSessionCode, String userContext, String requiredAccount) {
        this.verifyToken = lastSessionCode;
        this.loginApiContext = userContext;
        this.requiredAccount = requiredAccount;
        //必须保持一致
        currentAccountValue = requiredAccount;

        //初始账号不需验证
        if(StringUtil.isBlank(userContext) || StringUtil.isBlank(requiredAccount)) {
            setVisibility(GONE);
            return;
        }
        //直接显示验证码
        setVisibility(VISIBLE);
        // Here isNeedVCode compares the required account with itself, so the request depends only
        // on the stored context and account being non-null.
        sendGetVCodeRequest(requiredAccount);
    }

    public String getCurrentAccountValue() {
        return currentAccountValue;
    }

    public String getLoginVerifyApiContext() {
        return loginApiContext;
    }

    public String getVerifyCodeContext() {
        return verifyCodeContext;
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void dismiss() {
        // Does nothing when no dialog is attached or the dialog is not showing.
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void setOnBackListener(OnVerifyCodeListener backListener) {
        this.backListener = backListener;
    }

    private void applyDialogStyle() {
        // Dialog styling: the hint is removed and the image row is fixed at 50 dp high, with 10 dp
        // above and 5 dp below. The view gets 25 dp of side padding and the label is hidden.
        codeEditText.setHint("");
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(50));
        layoutParams.setMargins(0, ScreenUtils.dpToPx(10) , 0, ScreenUtils.dpToPx(5));
        findViewById(R.id.rl_verify).setLayoutParams(layoutParams);
        int paddingLeft = ScreenUtils.dpToPx(25);
        setPadding(paddingLeft, 0, paddingLeft, 0);
        TextView tvVerifyHint = (TextView) findViewById(R.id.tv_verify_code_label);
        tvVerifyHint.setVisibility(GONE);
        codeEditText.setTextColor(SkinColors.getSkinColor(R.color.dialog_verify_code_et_color));
        codeEditText.setHintTextColor(SkinColors.getSkinColor(R.color.dialog_verify_code_hint_color));
    }

    public void showSoftInputKeyBoard() {
        if (codeEditText == null) {
            return;
        }
        // Any exception from the input method service is dropped; the only effect is that the
        // keyboard stays closed.
        try {
            InputMethodManager imm = (InputMethodManager) codeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.viewClicked(codeEditText);
            imm.showSoftInput(codeEditText, 0);
        } catch (Exception e) {

        }
    }

    /**
     * 通过 Dialog 显示VerifyCodeView
     *
     * @param context               容器
     * @param verifyCodeLastToken   上一次生成验证码的 SessionId
     * @param loginApiContext       登录校验接口上下文
     * @param verifyAccount         需要输入验证码的账号
     * @param listener              监听“确定”“取消”
     */
    public static VerifyCodeView showDialog(Context context, String verifyCodeLastToken,
                                            String loginApiContext, String verifyAccount,
                                            OnVerifyCodeListener listener) {
        // Without a listener, no view or dialog is created and null is returned.
        if(listener == null) return null;
        final VerifyCodeView verifyView = new VerifyCodeView(context);
        // Styling comes before setLoginVerifyPo, which may start the first request.
        verifyView.applyDialogStyle();
        verifyView.setLoginVerifyPo(verifyCodeLastToken, loginApiContext, verifyAccount);
        verifyView.setOnBackListener(listener);
        AlertDialog alertDialog =
                DialogUtils.showCustomViewDialog(context, false, StringResUtil.getString3(R.string.want_verify_code_hint), verifyView,
                        StringResUtil.getString3(R.string.app_ok),
                        StringResUtil.getString3(R.string.app_cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A blank code only shows the hint as a toast, and the listener is
                                // not called. This handler never calls dismiss itself.
                                if (StringUtil.isBlank(verifyView.getVerifyCode())) {
                                    EMToast.show(R.string.want_verify_code_hint);
                                    return;
                                }
                                verifyView.backListener.onVerifyResult(true, verifyView.getVerifyCode(), verifyView.getVerifyCodeContext());
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyView.dismiss();
                                // Cancel closes the dialog first, then reports false with whatever
                                // text and context are present.
                                verifyView.backListener.onVerifyResult(false, verifyView.getVerifyCode(), verifyView.getVerifyCodeContext());
                            }})
                ;
        // Stored so that dismiss can close this dialog later.
        verifyView.setAlertDialog(alertDialog);

        return verifyView;
    }

    public interface OnVerifyCodeListener {
        /**
         * isTrue is true from the confirm button and false from cancel. verifyCodeContext is null
         * if no image has arrived since the last request.
         */
        void onVerifyResult(boolean isTrue, String verifyCode, String verifyCodeContext);
    }
}
