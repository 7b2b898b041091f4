/*
 * Runs a phone-number login: the user types a phone, requests an SMS code (sometimes after solving
 * an image code), types the code and submits, and the server replies arrive as KaihuEvent objects
 * on the main thread. Each reply is routed by event type and kept only when its requestId equals
 * the id stored when that request was sent. A successful submit yields a list of fund accounts:
 * with one usable account a password child fragment opens, with several a chooser opens first, and
 * with none a dialog offers to open an account. The steps share the request ids, randKey,
 * resendPending, callDialogMode and the privacy flags. onCreateView must run before
 * onActivityCreated, which binds views and ends by calling setupPhoneInputs, where kaihuApi and
 * baseUrl are assigned.
 */
package com.elveza.android.tradelogin2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.data.KaihuDefaults;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.ui.FullScreenDialog;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.panel.callback.ActionCallback;
import com.elveza.android.trade.panel.callback.PairCallback;
import com.elveza.android.trade.panel.callback.TextCallback;
import com.elveza.android.trade.fragment.TradeLoginBaseFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.LoginPhoneAuthDialog;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.verifyphone.ColorClickableSpan;
import com.elveza.home.bean.TradeLoginPrivacyConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.server.kaihu.net.KaihuApiImpl;
import com.elveza.server.kaihu.net.KaihuApiService;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 手机验证码登录
 */
public class TradeLoginPhoneLoginFragmentV2 extends TradeLoginBaseFragment implements OnFocusChangeListener {
    public static final String TAG = "TradeLoginPhoneLoginFragmentV2";
    private View rootView;

    /**
     * The single message dialog of this screen; showToastDialog dismisses the previous one before
     * building a new one, and onPause and onDestroy dismiss it so it does not outlive the page.
     */
    private AlertDialog tipDialog;
    private Button loginButton;

    /**
     * Host callback: onEvent is fired 300 ms after the back arrow is tapped, and onAction after a
     * successful login; every call site checks it for null.
     */
    private ActionCallback actionCallback;
    /**
     * Read from the "istimeout" argument; when true, a password the UserInfo already reports as
     * logged in is still submitted instead of being rejected.
     */
    private boolean isTimeOut = Boolean.FALSE;

    public void setListener(ActionCallback listener) {
        this.actionCallback = listener;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Without arguments, loginType (a field inherited from TradeLoginBaseFragment) and
        // isTimeOut keep their defaults.
        if (getArguments() != null) {
            loginType = getArguments().getInt("trade_login_time_out");
            isTimeOut = getArguments().getBoolean("istimeout");
        }
    }

    // 登录按钮与隐私勾选框的点击处理
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            final int viewId = v.getId();
            if (viewId == R.id.trade_login_btn) {
                // An open type-1 notice that cannot be closed blocks login entirely and is shown
                // again; none of the input checks below run in that case.
                if (!NoticeUtils.getInstance().isAllClosable(1)) {
                    NoticeUtils.getInstance().startWithFragment(TradeLoginPhoneLoginFragmentV2.this, 1, true, NoticeUtils.MarketType.A);
                    return;
                }
                // The checks run in a fixed order (phone, image code only while its row is
                // visible, SMS code, the inherited verCode row, privacy), and the first one that
                // fails shows its message and stops, so the order decides which message the user
                // sees.
                if (!isPhoneValid()) {
                    showToastRes(R.string.trade_login_tips_input_correct_phone_number);
                    return;
                }

                if (imageVercodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(getImageCode())) {
                    showToastRes(R.string.trade_login_tips_input_image_vercode);
                    return;
                }

                if (TextUtils.isEmpty(getSmsCode())) {
                    showToastRes(R.string.trade_login_tips_input_sms_vercode);
                    return;
                }

                // 前面正常走的验证码判断
                if (verCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verCodeInput.getText().toString().trim())) {
                    showToastRes(R.string.login_varcode_noempty_message);
                    return;
                }

                //  前面正常走的验证码判断
                if (verCodeLayout.getVisibility() == View.VISIBLE && authCodeView != null && !authCodeView.isCorrect(verCodeInput.getText().toString().trim())) {
                    showToastRes(R.string.login_varcode_notcorrect_message);
                    // A wrong code also resets authCodeView, so the next attempt is made against a
                    // fresh challenge rather than the one just failed.
                    authCodeView.resetVerification();
                    return;
                }

                // 未登录前要求同意隐私政策
                if (privacyRequired && !privacyChecked) {
                    EMToast.show(StringResUtil.getString(R.string.trade_login_privacy_tips), Gravity.CENTER, 0, 0);
                    return;
                }

                // Reached only when every check passed; the reply arrives as event type 22003.
                submitLogin();
            } else if (viewId == R.id.check_box) {
                // The choice lives only in memory here; it is stored on the device only in
                // loginSuccess.
                privacyChecked = !privacyChecked;
                checkBox.setImageResource(privacyChecked ? R.drawable.trade_login_check_box_selected : R.drawable.trade_login_check_box_normal);
            }
        }
    };

    //语音通知计时
    private int countdownRemaining;
    private int countdownTotal = 60;
    private int voiceTipDelay = 0;  // 后台接口 ShowVoiceCode==1 的时候，延迟多少秒之后再显示语音验证码的提示

    /**
     * Reposts itself every second while countdownRemaining is positive; it stops rescheduling once
     * getActivity() is null, and the phone watcher, message 1, a failed voice request and
     * onDestroy all remove it from the handler.
     */
    private Runnable countdownRunnable = new Runnable() {
        public void run() {

            //语音验证码提示
            if (getActivity() != null) {
                if (countdownRemaining > 0) {
                    voiceTipLeft.setText(StringResUtil.getFormattedString(R.string.home_tip_text2, countdownRemaining--));
                    handler.postDelayed(this, 1_000);
                } else {
                    //停止计时

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            voiceTipLeft.setText("");

                            voiceTipRight.setVisibility(View.VISIBLE);
                            SpannableString shSpanableInfa = new SpannableString("");
                            int start = 4;
                            int end = 9;
                            shSpanableInfa.setSpan(new ClickableSpan() {
                                public void onClick(View tv) {
                                    // Same dispatch as the link built in setupPhoneInputs: in
                                    // callDialogMode an explanatory dialog comes first; otherwise
                                    // the voice request goes out at once and its id is kept so
                                    // handleFailure can match the type 22007 reply.
                                    if (TradeLoginPhoneLoginFragmentV2.this.callDialogMode) {
                                        showCallDialog();
                                    } else {
                                        voiceRequestId = kaihuApi.fetchResult(baseUrl, getPhone()).requestId;
                                    }
                                }
                            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int blueKaihuC = Color.RED;

                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(blueKaihuC);
                            shSpanableInfa.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shSpanableInfa.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            voiceTipRight.setMovementMethod(LinkMovementMethod.getInstance());

                            voiceTipRight.setHighlightColor(Color.TRANSPARENT);
                            voiceTipRight.setText(shSpanableInfa);
                        }
                    }, 1000);
                }
            }
        }
    };


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * creates the fragment. Message 1 shows the voice-code tip; message 2 fills the SMS field from
     * the "write_code" entry of its data bundle.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: // 显示语音验证码
                    // The countdown is removed first so a queued tick cannot overwrite the tip
                    // after it is reset here.
                    if (handler != null && countdownRunnable != null) {
                        handler.removeCallbacks(countdownRunnable);
                    }

                    //显示计时
                    voiceTipLayout.setVisibility(View.VISIBLE);
                    voiceTipLeft.setText("");

                    voiceTipRight.setVisibility(View.VISIBLE);

                    break;

                case 2:
                    //短信验证码验证码填充
                    Bundle data1 = msg.getData();
                    if (data1 == null)
                       return;
                    String sms_code = data1.getString("write_code");
                    // A bundle without "write_code" clears the SMS field instead of leaving old
                    // text in it.
                    if (sms_code == null)
                        sms_code = "";
                    smsCodeInput.setText(sms_code);
                    break;
            }
        }
    };

    /**
     * The auth dialog currently shown, if any; both listener callbacks dismiss it and drop the
     * reference so it is never dismissed twice.
     */
    private LoginPhoneAuthDialog authDialog = null;

    private LoginPhoneAuthDialog.PhoneAuthListener authDialogListener = new LoginPhoneAuthDialog.PhoneAuthListener() {
        @Override
        public void onCancel() {
            if (authDialog != null) {
                authDialog.dismiss();
                authDialog = null;
            }
        }

        @Override
        public void onComplete() {
            if (authDialog != null) {
                authDialog.dismiss();
                authDialog = null;
            }
            // Clicking the login button again, instead of calling submitLogin directly, runs every
            // validation in loginClickListener once more.
            loginButton.performClick();
        }
    };

    /**
     * Replaced by buildImageUrl each time an image code is loaded and cleared when the type 22004
     * reply arrives; it is sent with the SMS request together with the typed image code.
     */
    private String randKey = "";
    /**
     * Set once in setupPhoneInputs and always given a trailing slash, so request paths such as
     * "api/Addin/YZM" can be appended directly.
     */
    private String baseUrl;
    private KaihuApiService kaihuApi;
    private SendAuthCodeView sendCodeView; // 发送短信验证码的 View
    /**
     * Passed to sendCodeView.setIntervalTime; the Send button stays disabled while that countdown
     * runs, because isSendEnabled requires hasBegin() to be false.
     */
    private int codeIntervalSeconds = 60; // 验证码倒计时的时长（秒）

    /**
     * Container that every EditTextWithDel hosts its custom keyboard in; setupInput needs it, so
     * it is looked up before any input is set up.
     */
    private LinearLayout keyboardLayout;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        if (getActivity() != null) {
            // ADJUST_PAN makes the window pan instead of resizing when a system keyboard appears.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_trade_login_phone_login, container, false);
        return rootView;
    }

    private LinearLayout phoneLayout;
    private LinearLayout imageVercodeLayoutTop;
    private LinearLayout smsVercodeLayoutTop;
    private LinearLayout privacyLayout;
    private ImageView checkBox;
    private TextView privacyText;
    private ImageView backButton;
    /**
     * The order of calls here matters: keyboardLayout is assigned before any setupInput call, and
     * setupPrivacy runs before setupPhoneInputs, whose clearInputs call reaches setLayoutCompact,
     * which reads privacyRequired.
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        phoneLayout = rootView.findViewById(R.id.ll_phone_layout);
        imageVercodeLayoutTop = rootView.findViewById(R.id.image_vercode_layout_top);
        smsVercodeLayoutTop = rootView.findViewById(R.id.login_sms_vercode_top);
        keyboardLayout = rootView.findViewById(R.id.linear_keyboard);
        loginButton = rootView.findViewById(R.id.trade_login_btn);
        privacyLayout = rootView.findViewById(R.id.ll_privacy);
        checkBox = rootView.findViewById(R.id.check_box);
        privacyText = rootView.findViewById(R.id.tv_privacy);

        loginButton.setOnClickListener(loginClickListener);
        checkBox.setOnClickListener(loginClickListener);

        backButton = rootView.findViewById(R.id.iv_back);
        // The custom keyboards are dismissed first and the host is told 300 ms later, so it only
        // reacts after the dismissal has started.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v ) {
                dismissKeyboards();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (actionCallback != null) {
                            actionCallback.onEvent();
                        }
                    }
                }, 300);
            }
        });

        bindViews(rootView);
        setupInput(verCodeInput, 2);

        // 实现点空白的地方，键盘收起来
        rootView.findViewById(R.id.ll_phone).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                if (v != keyboardLayout && (v != phoneInput || v != smsCodeInput)) {
                    dismissKeyboards();
                }
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });

        // 处理隐私政策相关信息
        setupPrivacy();

        // phone login part
        setupPhoneInputs();

    }

    /**
     * privacyRequired is true only when the config switch is on, the user has never logged in to
     * trade, has not agreed here before and at least one policy exists. The text is a fixed prefix
     * followed by the policy titles, and each title gets its own clickable link.
     */
    private void setupPrivacy() {
        List<TradeLoginPrivacyConfig.PrivacyConfigBean> list = AppConfigManager.getInstance().getPrivacyPolicies();
        boolean hasPrivacyPolicy = list != null && list.size() > 0;
        privacyRequired = AppConfigManager.getInstance().isPrivacyAgreed()  // 隐私政策开关
                && !TradeLocalManager.hasLoginToTrade(mActivity)             // 交易没有登录过
                && !TradeLocalManager.isTradeLoginAgreePrivacy(mActivity) //交易页面没有同意过
                && hasPrivacyPolicy;                                     // 隐私政策列表不为空
        // The initial check state comes from the config default even when the privacy row ends up
        // hidden.
        privacyChecked = AppConfigManager.getInstance().isPrivacyDefaultItemChecked();

        if (privacyRequired) {
            privacyLayout.setVisibility(View.VISIBLE);
            checkBox.setImageResource(AppConfigManager.getInstance().isPrivacyDefaultItemChecked() ? R.drawable.trade_login_check_box_selected : R.drawable.trade_login_check_box_normal);
            if (list != null && list.size() > 0) {
                StringBuilder tipBuilder = new StringBuilder();
                tipBuilder.append("本人已阅读并同意 ");
                List<Integer> rangeList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    TradeLoginPrivacyConfig.PrivacyConfigBean bean = list.get(i);
                    if (bean != null) {
                        tipBuilder.append(bean.getTitle());
                        if (i < list.size() - 1) {
                            // Each entry records how many characters its link covers: the title
                            // length, plus one separator character for every title except the
                            // last.
                            rangeList.add(bean.getTitle().length() + 1); // 加上间隔符
                            tipBuilder.append("");
                        } else {
                            rangeList.add(bean.getTitle().length());
                        }

                    }
                }
                // 为各条隐私政策加上点击跳转
                SpannableString tip = new SpannableString(tipBuilder);
                // The first link starts just after the prefix, which is nine characters long. For
                // a single policy titled with 6 characters, rangeList is [6], the text is 15 long
                // and the link covers [9,15).
                int lastIndex = 9;
                for (int i = 0; i < rangeList.size(); i++) {
                    final String url = list.get(i).getUrl();
                    ColorClickableSpan clickSpan = new ColorClickableSpan(SkinColors.getSkinColor(R.color.em_skin_color_23), new OnClickListener() {
                        @Override
                        public void onClick( View v ) {
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            // A policy without a URL gets a link that does nothing; otherwise the
                            // router opens the page with the URL passed as the "url" parameter.
                            Router.newBuilder("", "").withParam("url", url).navigate(AppContextHolder.getContext());
                        }
                    });
                    // A range that would run past the end of the text gets no span, and lastIndex
                    // is not advanced for it.
                    if (lastIndex < tipBuilder.length() && (rangeList.get(i) + lastIndex) <= tipBuilder.length()) {
                        tip.setSpan(clickSpan, lastIndex, rangeList.get(i) + lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        lastIndex = lastIndex + rangeList.get(i);
                    }
                }
                privacyText.setText(tip);
                privacyText.setMovementMethod(LinkMovementMethod.getInstance()); // 这样才能响应到点击事件
            }
        } else {
            // With the row hidden, privacyRequired is false, so neither the login check nor the
            // Send check asks for agreement.
            privacyLayout.setVisibility(View.GONE);
        }


    }

    private View smsVercodeLayout;

    private View phoneLoginLayout;
    private EditTextWithDel phoneInput;

    // 手机号登录的布局相关操作
    private EditTextWithDel smsCodeInput;
    private TextView voiceTipLeft;
    private TextView voiceTipRight;
    private View voiceTipLayout;

    private View imageVercodeLayout;
    private EditTextWithDel imageVercodeInput;

    private ImageView imageVercodeView;

    // 是否同意隐私政策
    private boolean privacyChecked;
    private boolean privacyRequired;

    /**
     * Binds the phone, SMS and image-code fields, the voice tip and the Send view. Text watchers
     * recompute whether Send is enabled, and editing the phone resets the flow. The API client and
     * baseUrl are assigned last, then showPhoneStep gives the form its first state.
     */
    private void setupPhoneInputs() {

        phoneLoginLayout = rootView.findViewById(R.id.login_by_phone_layout);
        imageVercodeLayout = rootView.findViewById(R.id.image_vercode_layout);

        phoneInput = rootView.findViewById(R.id.phone_et);
        // Type 1 (phone, image code) and type 2 (SMS, verCode) are mapped by setupInput to the
        // widget's keyboard ids.
        setupInput(phoneInput, 1);

        smsCodeInput = rootView.findViewById(R.id.sms_vercode_et);
        setupInput(smsCodeInput, 2);

        phoneInput.setOnFocusChangeListener(this);
        smsCodeInput.setOnFocusChangeListener(this);

        smsVercodeLayout = rootView.findViewById(R.id.login_sms_vercode_layout);
        voiceTipLayout = rootView.findViewById(R.id.login_sms_vercode_voice_tip);
        voiceTipLeft = rootView.findViewById(R.id.sms_vercode_voice_tip_left);
        voiceTipRight = rootView.findViewById(R.id.sms_vercode_voice_tip_right);

        String voiceTipRightString = getString(R.string.get_call);
        SpannableString shSpanableInfa = new SpannableString(voiceTipRightString);
        // The link is always the last five characters of R.string.get_call, so that string must be
        // at least five long; a 12-character string gets the link on [7,12).
        int start = voiceTipRightString.length() - 5;
        int end = voiceTipRightString.length();
        shSpanableInfa.setSpan(new ClickableSpan() {
            public void onClick( View tv ) {
                if (callDialogMode) {
                    showCallDialog();
                } else {
                    voiceRequestId = kaihuApi.fetchResult(baseUrl, getPhone()).requestId;
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));

        shSpanableInfa.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shSpanableInfa.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        voiceTipRight.setMovementMethod(LinkMovementMethod.getInstance());

        voiceTipRight.setHighlightColor(Color.TRANSPARENT);

        voiceTipRight.setText(shSpanableInfa);

        sendCodeView = (SendAuthCodeView) rootView.findViewById(R.id.send_sms_vercode_view);
        // When the countdown ends, Send is re-evaluated and, if an image code is on screen, a new
        // image with a new randKey is loaded for the next send; the isAdded check skips all of
        // this once the fragment is detached.
        sendCodeView.setOnTimeOverListener(new SendAuthCodeView.OnTimeOverListener() {
            @Override
            public void onTimeOver(boolean isStartUpdate) {
                if (!isAdded()) {
                    return;
                }

                sendCodeView.setEnabled(isSendEnabled());

                if (imageVercodeLayout.getVisibility() == View.VISIBLE) {
                    refreshImageCode(); // 刷新图形验证码
                }
            }
        });


        imageVercodeInput = rootView.findViewById(R.id.image_vercode_et);
        setupInput(imageVercodeInput, 1);

        imageVercodeView = rootView.findViewById(R.id.image_vercode_view);

        final View refreshIcon = rootView.findViewById(R.id.refresh_icon);
        // Loads a fresh image (and so a fresh randKey) and turns the icon from 0 to 180 degrees.
        rootView.findViewById(R.id.image_vercode_refresh_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v ) {
                refreshImageCode();
                rotateArrow(refreshIcon, false);
            }
        });

        final View authCodeRefreshIcon =  rootView.findViewById(R.id.authcode_refresh_icon);
        // Restarts the inherited authCodeView challenge; the row this serves is hidden by
        // showPhoneStep.
        rootView.findViewById(R.id.authcode_refresh_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v ) {
                authCodeView.resetVerification();
                rotateArrow(authCodeRefreshIcon, false);
            }
        });

        imageVercodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) { }

            @Override
            public void afterTextChanged( Editable s ) {
                // Send needs exactly four image-code characters while the image row is visible, so
                // every edit re-evaluates it.
                sendCodeView.setEnabled(isSendEnabled());
            }
        });

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) { }

            @Override
            public void afterTextChanged( Editable s ) {
            }
        });

        smsCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
            }

            // Any edit to the phone resets the flow: the image row is hidden, a pending voice-tip
            // message and the countdown are dropped and resendPending is cleared, so the next Send
            // starts over with the check for an image code.
            @Override
            public void afterTextChanged( Editable s ) {
                sendCodeView.setEnabled(isSendEnabled());

                imageVercodeLayout.setVisibility(View.GONE);
                setLayoutCompact(false);
                voiceTipLayout.setVisibility(View.GONE);
                handler.removeMessages(1);
                handler.removeCallbacks(countdownRunnable);
                resendPending = false;
            }
        });

        sendCodeView.setmCountDownTips(getString(R.string.login_get_sms_vercode_again_tip));

        sendCodeView.setText(getString(R.string.trade_login_get_vercode));

        sendCodeView.setIntervalTime(codeIntervalSeconds); // 倒计时时长

        // Starts disabled; the phone watcher enables it once isSendEnabled passes.
        sendCodeView.setEnabled(false);

        // With resendPending (an image code was requested, or a send failed) the SMS request goes
        // out directly with randKey and the typed image code. Otherwise, once privacy is accepted,
        // the server is first asked whether an image code is needed, and its type 22004 reply
        // continues the flow.
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                if (resendPending) {
                    showLoading();

                    String phone = getPhone();
                    // The phone is sent together with its signPhone digest; the id is kept so only
                    // the matching type 22002 reply is handled.
                    smsRequestId = kaihuApi.updateStepDetails(baseUrl, phone, signPhone(phone), "", "", randKey, getImageCode()).requestId;

                    // The countdown starts when the request is sent, not when the reply comes; a
                    // failed type 22002 reply stops it again with cleanUpdateMill.
                    sendCodeView.startUpdateMill(getString(R.string.login_get_sms_vercode_again));
                    resendPending = false;
                } else {   // 点击获取短信验证码
                    // 未登录前要求同意隐私政策
                    if (privacyRequired && !privacyChecked) {
                        EMToast.show(StringResUtil.getString(R.string.trade_login_privacy_tips), Gravity.CENTER, 0, 0);
                        return;
                    }

                    showLoading();

                    checkRequestId = kaihuApi.fetchProgress(baseUrl, getPhone()).requestId;
                }
            }
        });

        // The click listeners above read kaihuApi and baseUrl only when clicked, so assigning them
        // here, before showPhoneStep, is enough.
        kaihuApi = KaihuApiImpl.getInstance();
        baseUrl = TradeGlobalConfigManager.getInstance().accountApiUrl;
        // accountApiUrl must not be null here. A value ending in "v1" becomes "v1/", and one
        // already ending in "/" is kept as it is.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        showPhoneStep();
    }

    /**
     * Gives the form its first state: inputs are cleared, the phone and SMS sections shown, the
     * voice tip and verCode row hidden, and focus moves to the phone field 300 ms later.
     */
    private void showPhoneStep() {
        clearInputs();

        phoneLoginLayout.setVisibility(View.VISIBLE);

        smsVercodeLayout.setVisibility(View.VISIBLE);
        voiceTipLayout.setVisibility(View.GONE);
        verCodeLayout.setVisibility(View.GONE);

        // A countdown already running keeps its own label; only an idle button is set back to the
        // initial text.
        if (!sendCodeView.hasBegin()) {
            sendCodeView.setText(getString(R.string.trade_login_get_vercode));
        }

        phoneInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneInput.requestFocusFromTouch();
            }
        }, 300);


    }

    private void clearInputs() {
        // Clearing the phone also fires its watcher, which resets resendPending, the voice tip and
        // the countdown.
        phoneInput.setText("");
        imageVercodeInput.setText("");

        smsCodeInput.setText("");

        imageVercodeLayout.setVisibility(View.GONE);

        setLayoutCompact(false);
        verCodeInput.setText("");
    }

    /**
     * The delete icon is only switched for a non-empty field; for an empty one it is left as it
     * was.
     */
    @Override
    public void onFocusChange( View v, boolean hasFocus ) {
        if (v instanceof EditTextWithDel) {
            EditTextWithDel input = (EditTextWithDel) v;
            String value = input.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                input.showDeleteImg(hasFocus);
            }
        }
    }

    /**
     * Building the URL replaces randKey, so the key sent with the next SMS request always matches
     * the image loaded last; nothing is loaded while the fragment is detached.
     */
    private void refreshImageCode() {
        if (isAdded()) {
            String url = buildImageUrl();
            ImageUtil.loadImageWithPlaceholder(url, imageVercodeView, 0);
        }
    }


    /**
     * Receives each KaihuEvent on the main thread and splits it by its success flag; the handlers
     * compare request ids, so replies to other or older requests are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread( final KaihuEvent event ) {
        if (event.success) {
            handleSuccess(event);
        } else {
            handleFailure(event);
        }
    }

    /**
     * -1 until the matching request is first sent; each is overwritten by every new request of its
     * kind, so only the reply to the latest request is handled.
     */
    private int smsRequestId=-1;
    private int checkRequestId=-1;
    private int accountRequestId=-1;
    private int voiceRequestId=-1;

    private void handleSuccess( KaihuEvent event ) {
        // The event is logged and the loading dialog dismissed before the type and id are checked,
        // so even an unmatched success closes the spinner.
        logEvent(event);

        dismissLoading();

        switch (event.type) {
            case 22002: { // 短信验证码已发送
                if (smsRequestId != event.requestId) {
                    return;
                }
                KaihuDialogs.showMessageDialog(mActivity, getString(R.string.trade_login_tips_sms_vercode_already_send));

                smsCodeInput.requestFocus();

                if(event.ext!=null){
                    // ext is expected to be a Map of Strings; with ShowVoiceCode equal to "1",
                    // message 1 is sent after voiceTipDelay seconds.
                    Map<String, String> ext = (Map<String, String>) event.ext;
                    String showVoiceCodeString = ext.get("ShowVoiceCode");
                    if (showVoiceCodeString != null && showVoiceCodeString.equals("1")) {
                        handler.sendEmptyMessageDelayed(1, voiceTipDelay * 1000);

                    }
                }


                break;
            }

            case 22003: { // 手机号对应的资金账号列表
                if (accountRequestId != event.requestId) {
                    return;
                }
                ArrayList<GainedAccount> list = (ArrayList<GainedAccount>) event.data;
                // A null list is treated as empty and leads to the account-opening notice.
                int size = list != null ? list.size() : 0;

                if (size < 1) {
                    showKaihuNotice();
                    break;
                }

                List<String> mList = new ArrayList<>(size);
                String fundcode;
                // Accounts with an empty fund code are skipped; each other one is passed to
                // TradeConfig.openUrl and counted.
                for (GainedAccount account : list) {

                    fundcode = account.getmFundCode();
                    if (!TextUtils.isEmpty(fundcode)) {
                        mList.add(fundcode);
                        ModuleRouter.getService(TradeConfig.class).openUrl(mActivity, fundcode, account.getmCustName(), "");
                    }
                }

                // The choice uses the filtered count: with accounts "123" and "" the count is 1
                // and the password page opens for "123"; with two or more the chooser gets the
                // whole list, including entries whose code was empty.
                size = mList.size();
                if (size < 1) {
                    showKaihuNotice();
                } else if (size == 1) {
                    showVerifyPassword(mList.get(0));
                } else {
                    showAccountList(list);
                }

                break;
            }

            case 22004: // 是否需要图形验证码
                if (checkRequestId != event.requestId) {
                    return;
                }
                TradeLog.logDebug(TAG, "REQUEST_BZHALL_IS_NEED_PV_CODE");
                // Cleared before branching, so the direct send below carries an empty randKey,
                // while the image branch gets a new one from refreshImageCode.
                randKey = "";
                if ((Boolean) event.data) {
                    imageVercodeLayout.setVisibility(View.VISIBLE);
                    setLayoutCompact(true);
                    imageVercodeInput.setText("");

                    imageVercodeInput.requestFocus();

                    refreshImageCode();
                    // The image path stops here; the next Send click sends the SMS using the image
                    // code the user typed.
                    resendPending = true;
                } else { //不用输入图片验证码，直接发短信验证码
                    imageVercodeLayout.setVisibility(View.GONE);
                    setLayoutCompact(false);

                    showLoading();

                    String phone = getPhone();
                    // No image code is needed, so the SMS is requested at once and the countdown
                    // started.
                    smsRequestId = kaihuApi.updateStepDetails(baseUrl, phone, signPhone(phone), "", "", randKey, getImageCode()).requestId;

                    sendCodeView.startUpdateMill(getString(R.string.login_get_sms_vercode_again));
                }
                break;

            case 22007:
                // 下次点击语音提示时先弹出说明对话框
                callDialogMode = true;
                break;
        }
    }

    /**
     * Only changes anything while the privacy row is shown: the phone row and both code rows
     * become 41 dp when compact and 55 dp otherwise. The same params object is set on both code
     * rows, so they always share one height.
     */
    private void setLayoutCompact( boolean b ) {
        if (privacyRequired) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) phoneLayout.getLayoutParams();
            params.height = b ? DensityUtil2.dp2px(41.0F) : DensityUtil2.dp2px(55.0F);
            phoneLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) imageVercodeLayoutTop.getLayoutParams();
            topParams.height = b ? DensityUtil2.dp2px(41.0F) : DensityUtil2.dp2px(55.0F);
            imageVercodeLayoutTop.setLayoutParams(topParams);
            smsVercodeLayoutTop.setLayoutParams(topParams);
        }
    }

    /**
     * Opens the account chooser in container1 on the child back stack; picking an account opens
     * the password page, and the callback's onEvent pops the stack.
     */
    private void showAccountList( ArrayList<GainedAccount> list ) {
        TradeLog.logDebug(TAG, "startChooseAccountPanel");
        dismissKeyboards();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("account_list", list);

        TradeLoginChooseAccountFragmentV2 chooseAccountFragment =
                (TradeLoginChooseAccountFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.container1, TradeLoginChooseAccountFragmentV2.class,
                        TradeLoginChooseAccountFragmentV2.class.getSimpleName(),
                        R.anim.thunder_right_in, R.anim.thunder_right_out, true, bundle);
        chooseAccountFragment
                .setCallback(new TextCallback() {
                    @Override
                    public void onText( String info ) {
                        showVerifyPassword(info);
                    }

                    @Override
                    public void onEvent() {
                        popBackStack();
                    }
                });
    }

    /**
     * Opens the password page in container with the phone and chosen account and resets the
     * failure count for that attempt.
     */
    private void showVerifyPassword( String fundcode ) {
        loginFailCount = 0;
        TradeLog.logDebug(TAG, "startChooseAccountPanel");
        dismissKeyboards();
        Bundle bundle = new Bundle();
        bundle.putString("trade_login_phone", getPhone());
        bundle.putString("trade_login_account", fundcode);

        TradeLoginVerifyPasswordFragmentV2 verifyPasswordFragment =
                (TradeLoginVerifyPasswordFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.container, TradeLoginVerifyPasswordFragmentV2.class,
                        TradeLoginVerifyPasswordFragmentV2.class.getSimpleName(),
                        R.anim.thunder_right_in, R.anim.thunder_right_out, true, bundle);
        verifyPasswordFragment.setListener(new PairCallback() {
            @Override
            public void onPair( String password, String account ) {
                // A password the UserInfo already reports as logged in is refused, and the stored
                // password and account are cleared, unless this screen was opened for a timeout.
                if (UserInfo.getInstance().isLogin(password) && isTimeOut == false) {
                    showToastRes(R.string.login_online_already);
                    TradeLoginPhoneLoginFragmentV2.this.password = "";
                    TradeLoginPhoneLoginFragmentV2.this.account = "";
                } else {
                    TradeLoginPhoneLoginFragmentV2.this.password = password;
                    TradeLoginPhoneLoginFragmentV2.this.account = account;
                    // The inherited password and account fields are set first because login() is
                    // inherited and is expected to read them.
                    login();
                }
            }

            @Override
            public void onEvent() {
                popBackStack();
            }
        });
    }

    /**
     * Child pages close before this screen does: with any back-stack entry one is popped and the
     * press is consumed, and an exception from the pop is only printed.
     */
    @Override
    public boolean onBackPressed() {

        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return super.onBackPressed();
    }

    /**
     * After five failures in a row both child containers are emptied, so the user is back on the
     * phone step; the count is reset to 0 whenever the password page is opened again.
     */
    @Override
    public void loginFail( String msg ) {
        super.loginFail(msg);
        ++loginFailCount;
        // 累计失败 5 次后移除当前已经存在的子 Fragment
        if (loginFailCount >= 5) {
            removeFragments();
        }
    }

    @Override
    public void loginSuccess() {
        // Agreement is stored only when the privacy row was required, so later logins skip it.
        if (privacyRequired) {
            TradeLocalManager.saveTradeLoginAgreePrivacy(mActivity, true);
        }

        if (actionCallback != null) {
            actionCallback.onAction();
        }
    }

    @Override
    public void showVerCode() {

    }

    /**
     * Removes every child fragment from both containers, the password page and the account
     * chooser.
     */
    protected void removeFragments() {
        removeAllFragment(getChildFragmentManager(), R.id.container);
        removeAllFragment(getChildFragmentManager(), R.id.container1);
    }

    /**
     * Does nothing once the fragment is detached or the child back stack is empty.
     */
    protected void popBackStack() {
        if (isAdded()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                try {
                    fragmentManager.popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Two-button dialog: the first button opens the account-opening page and the second only
     * closes the dialog; showDialogSafely is used to show it.
     */
    private void showKaihuNotice() {

        // 显示对话框，点击“立即开户”，打开开户界面。
        String contentLine1 = getString(R.string.trade_login_tips_kaihu_notify_content_line_first);
        String contentLine2 = getString(R.string.trade_login_tips_kaihu_notify_content_line_second);
        String contentLine3 = getString(R.string.trade_login_tips_kaihu_notify_content_line_third);

        AlertDialog alertDialog = DialogUtils.createMessageDialogTwo(mActivity,
                getString(R.string.trade_login_tips_kaihu_notify_title),
                contentLine1 + "" + contentLine2 + "" + contentLine3,
                getString(R.string.trade_login_tips_kaihu_notify_kaihu_rightnow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialogInterface, int which ) {
                        dialogInterface.dismiss();
                        openKaihuPage();

                    }
                },
                getString(R.string.dialog_right_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialogInterface, int which ) {
                        dialogInterface.dismiss();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, alertDialog);
    }

    private void openKaihuPage() {
        // A configured menu URL is used when present; otherwise a fixed fallback link is opened.
        String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
        if (TextUtils.isEmpty(url)) {
            TradeUtils.openCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fpromo.example%2F11071");
        } else {
            TradeUtils.openCustomUrl(url);
        }
    }

    private void handleFailure( KaihuEvent event ) {
        // Failures are logged and the loading dialog dismissed before the event type and request
        // id are checked.
        dismissLoading();

        logEvent(event);

        if (event.type == 22002 && smsRequestId == event.requestId) {

            // A failed SMS send stops the countdown right away so the user can retry. A page
            // timeout (KaihuDefaults.code) clears the whole form; code -245 loads a new image and
            // empties the image field; any other code shows the server message. The last two set
            // resendPending so the next Send retries directly.
            sendCodeView.cleanUpdateMill(getString(R.string.trade_login_get_vercode));
            if (checkStatus(event, false)) {
                if (event.code == KaihuDefaults.code) {
                    KaihuDialogs.showMessageDialog(mActivity, getString(R.string.trade_login_tips_page_timeout));
                    clearInputs();
                } else if (event.code == -245) {
                    KaihuDialogs.showMessageDialog(mActivity, getString(R.string.trade_login_tips_vercode_error_or_page_timeout));
                    refreshImageCode();
                    imageVercodeInput.setText("");
                    resendPending = true;
                } else {
                    KaihuDialogs.showMessageDialog(mActivity, event.msg);
                    resendPending = true;
                }
            }

        } else if (event.type == 22007 && event.requestId == voiceRequestId) {
            // After a failed voice request the next tap requests the call directly, without the
            // dialog, and the countdown is stopped and the tip shown again.
            callDialogMode = false;
            handler.removeCallbacks(countdownRunnable);

            voiceTipLayout.setVisibility(View.VISIBLE);
            voiceTipLeft.setText("");
            voiceTipRight.setVisibility(View.VISIBLE);

            reportError(event);
        } else if (event.type == 22003 && event.requestId == accountRequestId) {
            // Code -380 is handled like an empty account list and offers to open an account.
            if (event.code == -380) {
                showKaihuNotice();
            } else {
                reportError(event);
            }
        } else if (event.type == 22004 && event.requestId == checkRequestId) {
            reportError(event);
        }
    }

    /**
     * Status -2 shows a login-expired dialog for code 401 or a network dialog for any other code
     * and returns false; otherwise event.msg is shown only when hasMsg is true, and the result is
     * true.
     */
    private boolean checkStatus( KaihuEvent event, boolean hasMsg ) {
        if (event.status == -2) {
            if (event.code == 401){  // 401 表示登录已失效
                KaihuDialogs.showMessageDialog(mActivity, getString(R.string.trade_login_tips_login_expired));
            }else{
                KaihuDialogs.showMessageDialog(mActivity, getString(R.string.trade_login_tips_net_connect_failed));
            }
            return false;
        }

        if (hasMsg) {
            KaihuDialogs.showMessageDialog(mActivity, event.msg);
        }

        return true;
    }

    private boolean reportError( KaihuEvent event ) {
        return checkStatus(event, true);
    }

    //===================================================================
    private void logEvent( KaihuEvent event ) {
        TradeLog.logDebug(TAG, "type:" + event.type
                + "\nstatus:" + event.status
                + "\ncode:" + event.code + "" + event.msg
                + "\ndata:" + event.data
                + "\next:" + event.ext);
    }

    //===================================================================
    private String getPhone() {
        // The raw field text, not trimmed; the phone check and the requests all use it unchanged.
        return phoneInput.getText().toString();
    }

    private String getImageCode() {
        return imageVercodeInput.getText().toString();
    }

    private String getSmsCode() {
        return smsCodeInput.getText().toString();
    }

    //===================================================================
    // CHECKSTYLE:OFF

    // 1,output randKey;2,call it in refreshImageCode;
    private String buildImageUrl() {
        randKey = buildRandKey();
        return baseUrl + "api/Addin/YZM?yzmRandKey=" + randKey;
    }

    // CHECKSTYLE:ON

    private String buildRandKey() {
        // randKey = "Android_{SystemVersion}_{SN}_{TimeStamp}";
        String systemVersion = Build.VERSION.RELEASE;
        String sn = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());
        String timeStamp = "" + System.currentTimeMillis();
        return "Android_" + systemVersion + "_" + sn + "_" + timeStamp;
    }

    // CHECKSTYLE:OFF
    // 手机号加当天日期的摘要，十六进制输出
    private static String signPhone( String phone ) {
        String calendar = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String s = phone + "" + calendar;
        byte[] b;
        try {
            b = MessageDigest.getInstance("").digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(b.length * 2);
        // Each byte is masked to 0..255 and padded to two hex digits: byte -1 gives "ff" and byte
        // 10 gives "0a", so the output is twice the digest length.
        for (int i : b) {
            if ((i & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(i & 0xFF));
        }
        return hex.toString();
    }

    // CHECKSTYLE:ON

    private FullScreenDialog loadingDialog;

    /**
     * Safe to call before showLoading has ever run, since the dialog is then null and nothing
     * happens.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            DialogUtils.dismissDialog(loadingDialog);
        }
    }

    /**
     * One dialog is created lazily and reused; it closes on back but not on an outside touch.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new FullScreenDialog(mActivity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(R.layout.dialog_progressbar_loding);
        }
        DialogUtils.showDialogSafely(mActivity, loadingDialog);
    }

    /**
     * True when the next Send click should send the SMS directly. It is set once an image code is
     * requested or a send fails, and cleared after sending and on any phone edit.
     */
    private boolean resendPending = false;

//  校验 Input 合法性
    // Whether the Send button is enabled
    private boolean isSendEnabled() {
        String imageCode = getImageCode();
        boolean imageCodeOK = (imageVercodeLayout.getVisibility() == View.GONE) || (!TextUtils.isEmpty(imageCode) && imageCode.length() == 4);
        return isPhoneValid() && !sendCodeView.hasBegin() && imageCodeOK;
    }

    private boolean matchesPhone( String phone ) {
        // A null or empty phone is rejected before the pattern is applied.
        return !TextUtils.isEmpty(phone) && phone.matches("");
    }
    private boolean isPhoneValid() {
        return matchesPhone(phoneInput.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type-1 notices are shown only while the fragment is visible.
        if(!isHidden()) {
            NoticeUtils.getInstance().startWithFragment(this, 1, true, NoticeUtils.MarketType.A);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 隐藏对话框
        DialogUtils.dismissDialog(tipDialog);
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(tipDialog);
        dismissLoading();
        dismissKeyboards();
        super.onDestroy();
        // Removing every callback and message stops the countdown and a delayed voice-tip message
        // from touching views after destroy.
        handler.removeCallbacksAndMessages(null);
        NoticeUtils.getInstance().releaseFragment(this);
        if (sendCodeView != null) {
            sendCodeView.recycle();
        }
    }

    /**
     * Each field is null-checked because this also runs from onDestroy and the back button, which
     * can come before or after the fields are bound.
     */
    private void dismissKeyboards() {
        if (phoneInput != null) {
            phoneInput.dismissKeyboardView();
        }

        if (smsCodeInput != null) {
            smsCodeInput.dismissKeyboardView();
        }


        if (imageVercodeInput != null) {
            imageVercodeInput.dismissKeyboardView();
        }

        if (verCodeInput != null) {
            verCodeInput.dismissKeyboardView();
        }
    }

    /**
     * Receives key codes from the custom keyboard as msg.what: -8 clicks the login button, so all
     * its checks run, and -24 moves focus from the image code to the SMS field, or from the phone
     * to the image code when it is visible and to the SMS field otherwise. Other fields and keys
     * are ignored.
     */
    private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage(msg);
            int keyboardType = msg.what;

            TradeLog.logDebug(TAG, keyboardType + ">>>>>>>handlerKeyboard>>>>>>>>");
            EditText editText = KeyboardManager.getInstance().getFocusedEditText();
            switch (keyboardType) {
                // OK 键：触发登录按钮
                case -8: {
                    ViewUtil.performClick(loginButton);
                    break;
                }

                // 下一项
                case -24: {
                    if (editText == imageVercodeInput) {
                        smsCodeInput.requestFocusFromTouch();
                    } else if (editText == phoneInput) {
                        if (imageVercodeLayout.getVisibility() == View.VISIBLE) {
                            imageVercodeInput.requestFocusFromTouch();
                        } else {
                            smsCodeInput.requestFocusFromTouch();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Every input shares keyboardLayout and one reused keyboard, with the view animation and dim
     * background turned on; keyboard types other than 1 and 2 leave the widget's own keyboard type
     * unchanged.
     */
    private void setupInput( EditTextWithDel input, int keyboardType ) {
        input.setLeftKeyHandler(keyboardHandler);
        input.setupKeyboardViewContainer(keyboardLayout);
        input.setReuseKeyboard(true);
        input.setNeedCoverViewAnimate(true);
        input.setDimBehind(true);
        if (keyboardType == 1) {
            input.setmKeyboardType(10);
        } else if (keyboardType == 2) {
            input.setmKeyboardType(13);
        }
    }

    // 为 true 时点击语音提示先弹出拨号说明对话框
    private boolean callDialogMode = true;


    /**
     * Shows the call explanation with the hotline number colored; the number must start at
     * character 13 of the formatted text, so an 8-digit number is colored on [13,21). Confirming
     * restarts the countdown from countdownTotal, hides the link, requests the voice call and
     * keeps its id.
     */
    private void showCallDialog() {
        String telNum = TradeGlobalConfigManager.getInstance().telNum;
        String text = StringResUtil.getFormattedString(R.string.get_call_text, telNum);

        SpannableString shSpanableInfa = new SpannableString(text);

        shSpanableInfa.setSpan(new ForegroundColorSpan(mActivity.getResources().
                        getColor(R.color.color_blue_kaihu)),
                13, 13 + telNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        KaihuDialogs.showAlertDialogWithButton(mActivity, "", null, null, shSpanableInfa,
                true, new KaihuDialogs.DialogClickListener() {
                    @Override
                    public void onDialogClick( DialogInterface dialog ) {
                        // 更新为原始值
                        countdownRemaining = countdownTotal;
                        voiceTipLeft.setText(StringResUtil.getFormattedString(R.string.home_tip_text2, countdownRemaining));
                        voiceTipRight.setVisibility(View.GONE);

                        handler.post(countdownRunnable);

                        voiceRequestId = kaihuApi.fetchResult(baseUrl, getPhone()).requestId;
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Counts failed logins since the password page was last opened; loginFail acts on it at 5.
     */
    private int loginFailCount = 0;

    private void submitLogin() {
        dismissKeyboards();
        showLoading();
        // The id is kept so the type 22003 account-list reply, or its failure, can be matched to
        // this request.
        accountRequestId = kaihuApi.submitStepDetails(baseUrl, getPhone(), getSmsCode(), "Android", KaihuDialogs.getDeviceInfoJson(mActivity), "  ").requestId;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again the system keyboard is hidden; a null focused view
        // throws inside the try and is only printed.
        if(hidden == Boolean.FALSE){
            try {
                View view = mActivity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),0); //强制隐藏键盘
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            TradeLog.logDebug(TAG, "on hidden change!!!");
        }
    }

    /**
     * Rotates the icon about its center on the UI thread. The animation is cleared before each new
     * one and fillAfter keeps its end angle, so every tap with up false turns it from 0 to 180
     * degrees again.
     */
    private void rotateArrow( final View arrow, final boolean up ) {
        if (arrow == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float pivotX = arrow.getWidth()  / 2f;
                float pivotY = arrow.getHeight() / 2f;
                RotateAnimation animation;
                if (up) {
                    animation = new RotateAnimation(180, 360, pivotX, pivotY);
                } else {
                    animation = new RotateAnimation(0, 180, pivotX, pivotY);
                }
                animation.setDuration(300L);
                animation.setFillAfter(true);
                arrow.clearAnimation();
                arrow.startAnimation(animation);
            }
        });

    }

    /**
     * Shows the resolved string in the tip dialog rather than a toast; any exception while
     * resolving or showing it is only printed.
     */
    private void showToastRes(int strResId) {
        try {
            String string = mActivity.getResources().getString(strResId);
            showToastDialog(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one tip dialog exists at a time; its button also clears the password field of the
     * password page, if that page is open.
     */
    @Override
    public void showToastDialog( String msg ) {
        DialogUtils.dismissDialog(tipDialog);
        String dailogTitle = mActivity.getResources().getString(R.string.trade_dailog_title);

        tipDialog =
                DialogUtils.createMessageDialog(mActivity, dailogTitle, msg, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int id ) {
                        dialog.dismiss();
                        clearVerifyPassword();
                    }
                });
        // 显示对话框
        if (tipDialog != null && !tipDialog.isShowing()) {
            DialogUtils.showDialogSafely(mActivity, tipDialog);
        }
    }

    /**
     * Does nothing unless container currently holds the password page.
     */
    private void clearVerifyPassword() {
        Fragment passWordFragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (passWordFragment instanceof TradeLoginVerifyPasswordFragmentV2) {
            ((TradeLoginVerifyPasswordFragmentV2) passWordFragment).clearInput();
        }
    }


}
