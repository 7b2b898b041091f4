/*
 * Runs a phone-verification screen that either recovers a fund account or, when the "tradebind"
 * flag is passed, binds a phone number for trading. Tapping the send button first asks the server
 * whether an image captcha is needed, then requests an SMS code with a day-based MD5 signature and
 * the captcha key, and starts the button's countdown. Server replies arrive in complete and error,
 * which match each event type against the request id stored when that request was sent and ignore
 * replies to older requests. Once a six-digit SMS code is typed, the next button submits either
 * the recovery request, which opens the success fragment, or the bind request, which ends in a
 * local broadcast. A main-thread handler and a countdown runnable drive the voice-code entry below
 * the form.
 */
package com.elveza.android.kaihu.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.DimenUtils;
import com.elveza.android.kaihu.data.KaihuDefaults;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import skin.lib.SkinManager;

public class FindAccountGetValCodeFragment extends KaihuBaseFragment {
    /**
     * Used as the log tag when the captcha-check reply is handled in complete.
     */
    private final String className = getClass().getSimpleName();
    /**
     * Key sent with the SMS request. buildImageCodeUrl replaces it each time a captcha image
     * loads, and the captcha-check reply resets it to empty, so an SMS request sent without a
     * captcha carries an empty key.
     */
    private String yzmRandKey = "";
    /**
     * Read once in onCreate; chooses the title bar text and which submit request the next button
     * sends.
     */
    private boolean isTradeBind = false;
    /**
     * Counts bind submissions. Taps one to three each send a request and raise the count to 3. The
     * fourth tap sees 3 == maxBindClicks and broadcasts without a request, and since the count no
     * longer rises, every later tap does the same.
     */
    private int bindClickCount = 0;
    private final int maxBindClicks = 3;
    /**
     * True while a captcha is shown, so the next send tap requests the SMS code with the typed
     * captcha instead of asking again whether a captcha is needed. It is set by a captcha-required
     * reply and by every SMS-send failure, and cleared after sending and whenever the phone number
     * changes.
     */
    private boolean needPvCodeResend = false;

    /**
     * 手机号码填写控件
     */
    private MyEditTextView phoneNumberView;

    /**
     * 图形验证码输入控件
     */
    private MyEditTextView imageCodeView;

    /**
     * 短信验证码输入控件
     */
    private MyEditTextView smsCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this bundle isTradeBind keeps its default of false, and the screen runs in
        // account-recovery mode.
        Bundle data = (Bundle) getParameter("kaihu_para_key");
        if (data != null) {
            isTradeBind = data.getBoolean("tradebind");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves the phone field unfocused when the screen returns; the focus listener set in
        // initView only opens the keyboard when focus is gained.
        phoneNumberView.clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending countdown ticks so the runnable does not keep reposting itself after
        // the fragment is gone.
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_account_get_val_code;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. What 0 shows msg.obj as a dialog, 1 ends the countdown and shows the
     * voice-code entry, and 2 fills the SMS field from the "write_code" extra. Within this class
     * only what 1 is sent.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    KaihuDialogs.showMessageDialog(mActivity, (String) msg.obj);
                    break;
                case 1:
                    //停止倒计时，显示语音验证码入口
                    if (handler != null && countdownTask != null) {
                        handler.removeCallbacks(countdownTask);
                    }
                    tipLayout.setVisibility(View.VISIBLE);
                    tipTextView.setText("");
                    getCallTextView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    if (bundle == null)
                        return;
                    String smsCode = bundle.getString("write_code");
                    // A missing code empties the field instead of passing null to setEdittext.
                    smsCodeView.setEdittext(smsCode == null ? "" : smsCode);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * 初始化
     */
    @Override
    protected void initView() {
        if(isTradeBind) {
            setTitleBarText("绑定手机号码");
        }else {
            setTitleBarText("找回资金账号");
        }
        setLeftAsBack(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });
        phoneNumberView = (MyEditTextView) mParentView
                .findViewById(R.id.view_phone_num);

        imageCodeView = (MyEditTextView) mParentView
                .findViewById(R.id.view_img_val_code);
        // Reloading the image also replaces yzmRandKey, so captcha text typed for the previous
        // image no longer matches the key sent.
        imageCodeView.getmRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageCodeView.enableRightImageView(buildImageCodeUrl());
            }
        });
        imageCodeView.findViewById(R.id.line).setVisibility(View.INVISIBLE);

        smsCodeView = (MyEditTextView) mParentView
                .findViewById(R.id.view_sms_val_code);
        smsCodeView.findViewById(R.id.line).setVisibility(View.INVISIBLE);

        phoneNumberView.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The keyboard opens 300 ms after the phone field gains focus; losing focus
                    // does nothing here.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput();
                        }
                    }, 300);
                }
            }
        });

        phoneNumberView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        phoneNumberView.setRightLineVisibility(false)
                .setBottomDividerBg(SkinManager.getInstance().getColor(R.color.em_skin_color_10))
                .setLeftTextView(mActivity, 90,
                        StringResUtil.getString(R.string.phone_num))
                .setLeftViewMarginLeft(DimenUtils.dp2px(mActivity, 15))
                .setmLeftTextSize(17)
                .setmLeftTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1))
                .setEditTextHint(
                        StringResUtil.getString(R.string.phone_edit_hint))
                .setEditTextHintColor(SkinManager.getInstance().getColor(R.color.em_skin_color_18_1))
                .setInputTypeAsPhone()
                .setEditTextSize(17)
                .setEditTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1))
                .setEdittextLeftMargin(DimenUtils.dp2px(mActivity, 5))
                .setSendAuthCodeLayout(DimenUtils.dp2px(mActivity, 115),
                        DimenUtils.dp2px(mActivity, 28),
                        DimenUtils.dp2px(mActivity, 15))
                .setSendAuthCodeView(
                        SkinManager.getInstance().getId(R.drawable.selector_find_account_send_auth_code),
                        SkinManager.getInstance().getColor(R.color.em_skin_color_12_1),
                        "获取验证码",
                        new MyEditTextView.OnActionClickListener() {

                            @Override
                            public void onActionClick() {
                                showLoadingDialog();
                                // Second stage of the two-step send. A captcha is showing, so the
                                // SMS request goes out directly with the current key and the typed
                                // captcha.
                                if (needPvCodeResend) {
                                    phoneNumberView.getText();
                                    // The stored id lets complete and error accept only the reply
                                    // of type 22002 that belongs to this send.
                                    authCodeRequestId = mKaihuApi.updateStepDetails(mBaseUrl, phoneNumberView.getText().toString(),
                                            buildSign(phoneNumberView.getText().toString()), "",
                                            "", yzmRandKey,
                                            imageCodeView.getText().toString()).requestId;
                                    // The button countdown starts before the reply arrives; a
                                    // failed send resets it through cleanUpdateMill in error.
                                    phoneNumberView.getSendAuthCodeView().startUpdateMill();
                                    needPvCodeResend = false;
                                } else {
                                    // First stage: asks whether a captcha is needed. The reply,
                                    // type 22004, either shows the captcha or sends the SMS
                                    // request.
                                    pvCodeRequestId = mKaihuApi.fetchProgress(mBaseUrl, phoneNumberView.getText()).requestId;
                                }
                            }
                        }).getmEditText().addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        phoneNumberView.getSendAuthCodeView().setEnabled(isSendAuthCodeEnabled());
                        // Hiding the captcha on every edit means the next send tap checks again
                        // whether a captcha is needed for the new number.
                        imageCodeView.setVisibility(View.GONE);

                        tipLayout.setVisibility(View.GONE);
                        // Also drops any pending voice-code message and countdown tick, so the
                        // voice entry belongs only to the number that was just sent.
                        handler.removeMessages(1);
                        handler.removeCallbacks(countdownTask);

                        needPvCodeResend = false;
                        updateNextButtonState();
                    }
                });
        // The send button's countdown lasts intervalTime seconds (60); the field initializer has
        // already run because instance fields are set at construction.
        phoneNumberView.getSendAuthCodeView().setIntervalTime(intervalTime);

        imageCodeView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        imageCodeView
                .setBottomDividerBg(SkinManager.getInstance().getColor(R.color.em_skin_color_10))
                .setLeftTextView(mActivity, 90,
                        StringResUtil.getString(R.string.auth_code))
                .setLeftViewMarginLeft(DimenUtils.dp2px(mActivity, 15))
                .setmLeftTextSize(17)
                .setmLeftTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1))
                .setEditTextHint(
                        StringResUtil.getString(R.string.image_code_edit_hint))
                .setEditTextHintColor(SkinManager.getInstance().getColor(R.color.em_skin_color_18_1))
                .setEdittextLeftMargin(DimenUtils.dp2px(mActivity, 5))
                .setEditTextSize(17)
                .setEditTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1))
                .getmEditText().addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A captcha reaching exactly four characters can enable the send button.
                        phoneNumberView.getSendAuthCodeView().setEnabled(isSendAuthCodeEnabled());
                        updateNextButtonState();
                    }
                });

        smsCodeView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        smsCodeView.hideBottomDivider()
                .setLeftTextView(mActivity,
                        90,
                        StringResUtil.getString(R.string.sms_auth_code))
                .setLeftViewMarginLeft(DimenUtils.dp2px(mActivity, 15))
                .setmLeftTextSize(17)
                .setmLeftTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1))
                .setEditTextHint(StringResUtil.getString(R.string.code_edit_hint))
                .setEditTextHintColor(SkinManager.getInstance().getColor(R.color.em_skin_color_18_1))
                .setEdittextLeftMargin(DimenUtils.dp2px(mActivity, 5))
                .setEditTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1))
                .setInputTypeAsPhone()
                .setMaxLength(6)
                .setEditTextSize(17)
                .getmEditText().addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each SMS-code edit re-checks the next button, which needs exactly six
                        // characters.
                        updateNextButtonState();
                    }
                });

        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isTradeBind) {
                    // Taps one to three send a request and count up; the fourth and every later
                    // tap only broadcast, as a successful bind reply does.
                    if (bindClickCount == maxBindClicks) {
                        Intent bindIntent = new Intent("com.elveza.trade.bindmobile.action");
                        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(),bindIntent);
                    } else {
                        showLoadingDialog();
                        // Bind request; its reply is event type 22005.
                        bindRequestId = mKaihuApi.cancelStepDetails(mBaseUrl, phoneNumberView.getText(), smsCodeView.getText().toString(),"4","Android",
                                KaihuDialogs.getDeviceInfoJson(mActivity),"").requestId;
                        bindClickCount++;
                    }
                }else {
                    showLoadingDialog();
                    // Recovery request; its reply, type 22003, carries the fund codes that are
                    // passed to the success fragment.
                    smsRequestId = mKaihuApi.submitStepDetails(mBaseUrl,phoneNumberView.getText(), smsCodeView.getText().toString(),"Android",KaihuDialogs.getDeviceInfoJson(mActivity),"").requestId;
                }
            }
        });

        tipLayout = mParentView.findViewById(R.id.layout_kaihu_home_tip);
        getCallTextView = (TextView) mParentView.findViewById(R.id.text_home_get_call);
        String getCallText = StringResUtil.getString(R.string.get_call);
        SpannableString span = new SpannableString(getCallText);
        // Colors and underlines the last five characters of the get_call string; a string shorter
        // than five characters would give a negative start index.
        int gstart = getCallText.length() - 5;
        int gend = getCallText.length();
        span.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_20)), gstart, gend,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new UnderlineSpan(), gstart, gend,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getCallTextView.setText(span);
        tipTextView = (TextView) mParentView.findViewById(R.id.text_home_tip);

        getCallTextView.setOnClickListener(getCallClickListener);
        phoneNumberView.setEdittext("");//清空用户输入
    }

    /**
     * The send button is enabled only when the phone field is not empty, no countdown is running,
     * and the captcha is hidden or holds exactly four characters. For example, a visible captcha
     * holding "ab3" keeps it disabled.
     */
    private boolean isSendAuthCodeEnabled(){
        boolean isPeyCodeEnabled = !(imageCodeView.getVisibility() != View.GONE
                && imageCodeView.getText().length() != 4);
        return KaihuDialogs.isNotEmpty(
                phoneNumberView.getText())
                && !phoneNumberView.getSendAuthCodeView()
                .hasBegin()
                && isPeyCodeEnabled;
    }

    /**
     * Builds the MD5 of the phone number, the fixed text and the day of the month (1 to 31,
     * unpadded) as 32 lowercase hex characters. On the 5th, for example, the hashed text ends in
     * "DFCFKH5". It returns null if MD5 or UTF-8 is unavailable, and that null is passed on as the
     * sign.
     */
    private String buildSign(String phoneNumber) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        String src = phoneNumber + "DFCFKH" + day;
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(src.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hashString = new StringBuilder(digest.length * 2);
        for (byte aDigest : digest) {
            // The 0xFF mask turns negative bytes into 0 to 255, so the hex has no leading ffffff.
            // A value of 0x0a gives "a", which is padded to "0a".
            String hex = Integer.toHexString(0xFF & aDigest);
            if (hex.length() < 2) {
                hashString.append("0");
            }
            hashString.append(hex);
        }

        return hashString.toString();
    }

    /**
     * 返回键监听函数
     */
    @Override
    public boolean onBackPressed() {
        // Always finishes the activity and returns true, so the back press counts as handled.
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
        return true;
    }

    /**
     * 更新"下一步"按钮的可用状态
     */
    private void updateNextButtonState() {
        String smsCode = smsCodeView.getText();
        // The captcha condition matches isSendAuthCodeEnabled: it passes when the captcha is
        // hidden or holds exactly four characters.
        boolean isPeyCodeEnabled = !(imageCodeView.getVisibility() != View.GONE
                && imageCodeView.getText().length() != 4);
        if (KaihuDialogs.isNotEmpty(phoneNumberView.getText())
                && smsCode != null && smsCode.length() == 6
                && isPeyCodeEnabled) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    /**
     * 发生短信验证码的间隔时间,默认60s
     */
    private int intervalTime = 60;

    @Override
    protected void complete(KaihuEvent paramKaihuEvent) {
        // Every event is logged and the loading dialog is hidden before any request id is checked,
        // including replies to older requests.
        printEvent(paramKaihuEvent);
        hideLoadingDialog();
        switch (paramKaihuEvent.type) {
            case 22002:
                if (authCodeRequestId != paramKaihuEvent.requestId) {
                    return;
                }
                KaihuDialogs.showMessageDialog(mActivity, "验证码已发出");
                smsCodeView.setEditTextRequestFocus();
                if(paramKaihuEvent.ext != null) {
                    // The extra is cast without a check to a map of string values.
                    String showVoiceCode =  ((Map<String, String>) paramKaihuEvent.ext).get("ShowVoiceCode");
                    if (showVoiceCode != null && showVoiceCode.equals("1")) {
                        // voiceCodeDelay is 0, so the message is queued with a 0 ms delay.
                        handler.sendEmptyMessageDelayed(1, voiceCodeDelay * 1000);
                    }
                }
                break;
            case 22003:
                if (smsRequestId != paramKaihuEvent.requestId) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putCharSequence("BUNDLE_KEY_MOBILE", phoneNumberView.getText());
                // The event data must be a list of Parcelable items for this cast and for the
                // success fragment.
                bundle.putParcelableArrayList("BUNDLE_KEY_FUND_CODE", (ArrayList<? extends android.os.Parcelable>)paramKaihuEvent.data);
                openFragment(FindAccountSucFragment.class, bundle);
                break;
            case 22004:
                if (pvCodeRequestId != paramKaihuEvent.requestId) {
                    return;
                }
                LogUtil.print(className, "REQUEST_BZHALL_IS_NEED_PV_CODE");
                // The key is cleared before deciding, so the no-captcha path sends an empty key.
                yzmRandKey = "";
                // The event data must be a non-null Boolean; unboxing null would throw.
                boolean isNeedPVCode = (Boolean) paramKaihuEvent.data;
                if (isNeedPVCode) { // 需要图形验证码
                    imageCodeView.setVisibility(View.VISIBLE);
                    imageCodeView.setEdittext("");
                    imageCodeView.enableRightImageView(buildImageCodeUrl());
                    // The user now types the captcha and taps send again, which goes straight to
                    // the SMS request.
                    needPvCodeResend = true;
                } else { // 不需要
                    imageCodeView.setVisibility(View.GONE);
                    showLoadingDialog();
                    // No captcha is needed, so the SMS request is sent at once and the countdown
                    // starts, as on the two-step path.
                    authCodeRequestId = mKaihuApi.updateStepDetails(mBaseUrl, phoneNumberView.getText().toString(),
                            buildSign(phoneNumberView.getText().toString()), "",
                            "", yzmRandKey,
                            imageCodeView.getText().toString()).requestId;
                    phoneNumberView.getSendAuthCodeView().startUpdateMill();
                }
                break;
            case 22005:
                if (bindRequestId != paramKaihuEvent.requestId) {
                    return;
                }
                // A successful bind reply sends the same broadcast as the fourth bind tap.
                Intent bindIntent = new Intent("com.elveza.trade.bindmobile.action");
                LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(),bindIntent);
                break;
            case 22007:
                // After a voice call is requested, the next tap on the voice entry shows the
                // confirmation dialog again. This case does not check the request id.
                getCallEnabled = true;
                break;
        }
    }

    @Override
    protected void error(KaihuEvent paramKaihuEvent) {
        super.error(paramKaihuEvent);
        printEvent(paramKaihuEvent);
        if (paramKaihuEvent.type == 22002) {
            if (paramKaihuEvent.requestId != authCodeRequestId) {
                return;
            }
            // Every failure of the current SMS send restores the send button label and stops its
            // countdown.
            phoneNumberView.getSendAuthCodeView().cleanUpdateMill("获取验证码");
            // When checkNetError returns false, the specific messages below are skipped.
            if (!checkNetError(paramKaihuEvent, false)) return;
            // A timeout code clears all inputs and the voice countdown.
            if (paramKaihuEvent.code == KaihuDefaults.code){
                KaihuDialogs.showMessageDialog(mActivity, "页面超时");
                clearInputs();
            }else if (paramKaihuEvent.code == -245) {
                KaihuDialogs.showMessageDialog(mActivity, "图形验证码错误或超时");
                imageCodeView.enableRightImageView(buildImageCodeUrl());
                imageCodeView.getmEditText().setText("");
                needPvCodeResend = true;
            }else {
                KaihuDialogs.showMessageDialog(mActivity,paramKaihuEvent.msg);
                // Other failures also set the resend flag, so the next tap skips the captcha
                // check.
                needPvCodeResend = true;
            }
        }else if (paramKaihuEvent.type == 22007) {
            // Cleared before the id check, so even a stale failure makes the next tap request the
            // call directly without the dialog.
            getCallEnabled = false;
            if (paramKaihuEvent.requestId != getCallRequestId) {
                return;
            }
            // Stops the countdown and shows the voice-code entry again so the user can retry.
            handler.removeCallbacks(countdownTask);
            tipLayout.setVisibility(View.VISIBLE);
            tipTextView.setText("");
            getCallTextView.setVisibility(View.VISIBLE);
            checkNetError(paramKaihuEvent);
        }else if (((paramKaihuEvent.type == 22003) && (paramKaihuEvent.requestId == smsRequestId)
                || ((paramKaihuEvent.type == 22004) && (paramKaihuEvent.requestId == pvCodeRequestId))
                || ((paramKaihuEvent.type == 22005) && (paramKaihuEvent.requestId == bindRequestId))
                )) {
            checkNetError(paramKaihuEvent);
        }

    }

    /**
     * Clears all three fields. Setting countdownSeconds to 0 makes a running countdown stop at its
     * next tick.
     */
    private void clearInputs() {
        phoneNumberView.setEdittext("");
        imageCodeView.setEdittext("");
        smsCodeView.setEdittext("");
        countdownSeconds = 0;
    }

    /**
     * Has a side effect: each call replaces yzmRandKey, so the image loaded from this URL and the
     * next SMS request share one key.
     */
    private String buildImageCodeUrl(){
        yzmRandKey = buildYzmRandKey();
        String url = mBaseUrl + "api/Addin/YZM?yzmRandKey=" + yzmRandKey;
        Logger.log(mLogTag,"获取图形验证码的URL：" + url);
        return url;
    }

    /**
     * Builds the key "Android_" + OS release + "_" + device id + "_" + current milliseconds, so
     * each captcha load gets a new key.
     */
    private String buildYzmRandKey() {
        String systemVersion = Build.VERSION.RELEASE;
        String CUID = DeviceIdFacade.getDeviceIdCompat(mActivity);
        String timeMillis = "" + System.currentTimeMillis();
        String yzmRandKey = "Android_" + systemVersion + "_" + CUID + "_"
                + timeMillis;

        Logger.log(mLogTag, "yzmRandKey:" + yzmRandKey);
        return yzmRandKey;
    }

    //语音验证码显示时间
    private int countdownSeconds;
    //语音验证码显示总时间
    private int countdownTotal = 60;
    //语音验证码显示延时
    private int voiceCodeDelay = 0;
    private TextView tipTextView;
    private View tipLayout;

    /**
     * While countdownSeconds is above 0, each tick shows the remaining seconds and reposts after
     * 1000 ms, decrementing after formatting. Starting from 60, it shows 60, 59 and so on down to
     * 1 over sixty ticks, and at 0 it waits one more second before showing the retry text.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // Skips all view updates once the fragment has no activity.
            if (mActivity != null) {
                if (countdownSeconds > 0) {
                    tipTextView.setText(StringResUtil.getFormattedString(
                            R.string.home_tip_text2, countdownSeconds--));
                    handler.postDelayed(this, 1000);
                } else {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            tipTextView.setText("");
                            getCallTextView.setVisibility(View.VISIBLE);
                            SpannableString span = new SpannableString("重新获取语音验证码");
                            // Characters 4 to 9 of the nine-character retry text are colored and
                            // underlined; 9 is the text length.
                            span.setSpan(new ForegroundColorSpan(Color.RED), 4, 9,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new UnderlineSpan(), 4, 9,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            getCallTextView.setText(span);
                        }
                    }, 1000);
                }
            }
        }
    };

    private View.OnClickListener getCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When getCallEnabled is true, a confirmation dialog runs first and its confirm button
            // starts the countdown and the request. Otherwise the request goes out directly, with
            // no countdown.
            if (v == getCallTextView) {
                if (getCallEnabled) {
                    String telNum = TradeGlobalConfigManager
                            .getInstance().telNum;
                    String getcallText = StringResUtil.getFormattedString(R.string.get_call_text, telNum);
                    SpannableString getCallSpan = new SpannableString(getcallText);
                    // The blue span starts at index 13 and covers telNum.length() characters, so
                    // it lines up only when get_call_text puts the number at that index.
                    getCallSpan.setSpan(
                            new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_blue_kaihu)),
                            13, 13 + telNum.length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    KaihuDialogs.showAlertDialogWithButton(
                            mActivity, "来电提示", null, null,
                            getCallSpan, true,
                            new KaihuDialogs.DialogClickListener() {

                                @Override
                                public void onDialogClick(DialogInterface dialog) {
                                    // Resets to countdownTotal (60). Posting countdownTask runs a
                                    // first tick at once, which shows 60 again before counting
                                    // down.
                                    countdownSeconds = countdownTotal;
                                    tipTextView.setText(StringResUtil.getFormattedString(
                                            R.string.home_tip_text2,
                                            countdownSeconds));
                                    getCallTextView.setVisibility(View.GONE);
                                    handler.post(countdownTask);
                                    // The reply is event type 22007; only a failure checks this
                                    // id.
                                    getCallRequestId = mKaihuApi.fetchResult(mBaseUrl, phoneNumberView.getText()).requestId;
                                    dialog.dismiss();
                                }

                            });
                } else {
                    getCallRequestId = mKaihuApi.fetchResult(mBaseUrl,phoneNumberView.getText()).requestId;
                }
            }
        }
    };

    /**
     * 显示语音验证码
     */
    private TextView getCallTextView;
    /**
     * 是否先弹出来电提示对话框再请求语音验证码
     */
    private boolean getCallEnabled = true;

    /**
     * Each id is -1 until its request is sent; complete and error compare incoming request ids
     * against these fields.
     */
    private int authCodeRequestId = -1;
    private int pvCodeRequestId = -1;
    private int smsRequestId = -1;
    private int getCallRequestId = -1;
    private int bindRequestId = -1;
}
