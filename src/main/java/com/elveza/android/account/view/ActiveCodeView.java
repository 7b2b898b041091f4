/*
 * Lets the user request a login active code for the number built from locationNo and photoNo, then
 * type it in. The send button calls AccountRequestManager, and the answer comes back on the main
 * thread as an AccountEvent through EventBus, which the view listens to only while attached. A
 * successful answer stores the returned contexts in an ActiveCodeEntry keyed by the full number
 * and starts a 60-second countdown that keeps the button disabled. An answer asking for a
 * verification code opens VerifyCodeView and resends from its callback. Each entry records when it
 * was saved, so returning to a number resumes its countdown from the time left.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.event.AccountEvent;
import com.elveza.account.helper.AccountJsonHelper;
import com.elveza.account.helper.PhoneNoHelper;
import com.elveza.account.manager.AccountRequestManager;
import com.elveza.android.account.R;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TextSearchUtils;
import com.elveza.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 动态验证码控件
 */
public class ActiveCodeView extends LinearLayout implements View.OnClickListener {

    private EditText activeCodeEditText;

    private TextView sendTextView;

    private String locationNo;

    private String photoNo;

    private VerifyCodeView verifyCodeDialog;//弹出校验码对话框

    /**
     * Holds one entry per full phone number. The list is created lazily by saveActiveCode, and
     * entries are removed only by setNullActiveCode.
     */
    private List<ActiveCodeEntry> activeCodeEntries;//动态校验码列表

    private long remainingMillis;// 定时剩余时间

    /**
     * The timer always runs a fixed 60 s, and onTick shifts it by remainingMillis so a shorter
     * wait ends early. Example: remainingMillis 40000 and millisUntilFinished 59000 give 40000 +
     * 59000 - 60000 = 39000, shown as 39秒. Once the sum drops to 0 or below, the timer is
     * cancelled and finished by hand.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long millis = remainingMillis + millisUntilFinished - 60 * 1000;
            if (millis <= 0) {
                cancel();
                onFinish();
            } else {
                millis /= 1000;
                sendTextView.setText(millis + "秒后重新发送");
            }
        }

        @Override
        public void onFinish() {
            setSendTVEnabled(true);
            sendTextView.setText(R.string.send_active_code_again);
        }
    };

    public ActiveCodeView(Context context) {
        this(context, null);
    }

    public ActiveCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_view_active_code, this);
        activeCodeEditText = (EditText) findViewById(R.id.et_active_code);
        sendTextView = (TextView) findViewById(R.id.tv_send);
        sendTextView.setOnClickListener(this);

        // The empty number sets the label and the button state before any input. Registration in
        // onAttachedToWindow pairs with the unregister in onDetachedFromWindow.
        setPhotoNo("", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send) {
            // Both checks return before any state changes, so the button stays enabled after a bad
            // number or when there is no network.
            if (!isValidatorNo()) {
                ToastUtil.showToast(R.string.input_right_photo_hint);
                return;
            }
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showToast(R.string.network_error_hint);
                return;
            }
            // The first request carries no verify code or API context; those are added only on the
            // resend from the VerifyCodeView callback. The button stays disabled until the
            // response event either starts the countdown or resets it.
            AccountRequestManager.getInstance().sendActiveCodeForLogin(getAllPhotoNo(), null, null);
            onRequestFocus();
            setSendTVEnabled(false);
        }
    }

    public void onRequestFocus() {
        activeCodeEditText.requestFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        countDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        // Handles only type 1021 events. A transport error resets the button and closes any
        // dialog. A server answer either succeeds, asks for a verification code, or fails with a
        // message.
        if (event != null && event.getType() == 1021) {
            if (event.hasError()) {
                ToastUtil.showToast(R.string.network_error_hint);
                resetSendState();
                dismissVerifyDialog();
            } else {
                JSONObject object = AccountJsonHelper.getResultJson(event);
                String message = AccountJsonHelper.getResult(object);
                if (AccountJsonHelper.isSuccess(message)) {
                    object = AccountJsonHelper.getData(object);
                    String curActiveCodeContext = AccountJsonHelper.getString(object, "MobileActiveCodeContext");
                    String curLoginVerifyApiContext = AccountJsonHelper.getString(object, "ApiContext");

                    // The entry is keyed by the number the event carries in its extra, not by
                    // getAllPhotoNo().
                    saveActiveCode((String) event.getExtra(), curActiveCodeContext, curLoginVerifyApiContext);

                    dismissVerifyDialog();
                    sendTextView.setTextColor(ColorUtils.getColor(R.color.em_skin_color_30));
                    // A fresh send waits the full minute, so remainingMillis equals the timer span
                    // and onTick shows the timer's own time left.
                    remainingMillis = 60 * 1000/*1分钟*/;
                    countDownTimer.start();
                    ToastUtil.showToast(R.string.account_verify_hint);
                } else if (AccountJsonHelper.needVerifyCode(message)) {
                    // The number is captured once, so the resend in the callback targets the same
                    // number even if the input changes while the dialog is open.
                    final String allPhoneNo = getAllPhotoNo();
                    verifyCodeDialog = VerifyCodeView.showDialog(getContext(), "SendActiveCodeForLogin", allPhoneNo, allPhoneNo,
                        new VerifyCodeView.OnVerifyResultListener() {
                            @Override
                            public void onVerifyResult(boolean isSuccess, String vCode, String verifyApiContext) {
                                if (!isSuccess) {
                                    // With the reference cleared, a later failure answer resets
                                    // the button instead of going back to the dialog.
                                    verifyCodeDialog = null;
                                    resetSendState();
                                } else {
                                    AccountRequestManager.getInstance().sendActiveCodeForLogin(allPhoneNo, vCode, verifyApiContext);
                                    setSendTVEnabled(false);
                                }
                            }
                        });
                } else {
                    ToastUtil.showToast(AccountJsonHelper.getMessage(object));
                    // While a dialog is open, a failed send calls its sendGetVCodeRequest with its
                    // current account and leaves the button as it is. Without a dialog, the button
                    // is re-enabled.
                    if (verifyCodeDialog != null) {
                        verifyCodeDialog.sendGetVCodeRequest(verifyCodeDialog.getCurrentAccountValue());
                    } else {
                        resetSendState();
                    }
                }
            }
        }
    }

    private void dismissVerifyDialog() {
        if (verifyCodeDialog != null) {
            verifyCodeDialog.dismiss();
            verifyCodeDialog = null;
        }
    }

    /**
     * The countdown is reset only when forced or when the number changes, so setting the same
     * number again keeps it counting down from the time left.
     */
    public void setPhotoNo(String photoNo, boolean forceReset) {
        if (forceReset || TextSearchUtils.isDifferent(photoNo, this.photoNo)) {
            countDownTimer.cancel();
        }
        this.photoNo = photoNo;
        boolean isValidatorNo = isValidatorNo();

        // The wait is recomputed from the stored entry on every call. Example: an entry saved 20 s
        // ago gives 60000 - 20000 = 40000 ms, while one saved 75 s ago gives -15000, clamped to 0.
        // An invalid or never-sent number gives 0.
        remainingMillis = 0;
        if (isValidatorNo) {
            ActiveCodeEntry entry = findActiveCode(getAllPhotoNo());
            remainingMillis = entry == null ? 0 : entry.savedAt + (60 * 1000) - System.currentTimeMillis();
            remainingMillis = remainingMillis <= 0 ? 0 : remainingMillis;
        }

        if (remainingMillis > 0) {
            setSendTVEnabled(false);
            // Calling onTick with the full span shows the remaining seconds at once, before the
            // first real tick. The cancel before start restarts the timer at 60 s, so its offset
            // matches the new remainingMillis.
            countDownTimer.onTick(60 * 1000);
            countDownTimer.cancel();
            countDownTimer.start();
        } else {
            sendTextView.setText(R.string.send_active_code);
            // With no wait left, the button is enabled only for a valid number, so an empty number
            // starts disabled.
            setSendTVEnabled(isValidatorNo);
        }
    }

    private void setSendTVEnabled(boolean enabled) {
        if (enabled) {
            sendTextView.setEnabled(true);
            sendTextView.setTextColor(ColorUtils.getColor(R.color.em_skin_color_3_1));
        } else {
            sendTextView.setEnabled(false);
            sendTextView.setTextColor(ColorUtils.getColor(R.color.em_skin_color_3_2));
        }
    }

    private void resetSendState() {
        setSendTVEnabled(true);
        sendTextView.setText(R.string.send_active_code);
    }

    /**
     * The prefix is added before comparing, so "86" is stored and compared as "0086". A changed
     * prefix forces setPhotoNo to cancel the countdown even when the number itself is unchanged.
     */
    public void setLocationNo(String locationNo) {
        locationNo = "00" + locationNo;
        boolean changed = TextSearchUtils.isDifferent(locationNo, this.locationNo);
        this.locationNo = locationNo;
        setPhotoNo(photoNo, changed);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        activeCodeEditText.addTextChangedListener(watcher);
    }

    public void setActiveCode(String activeCode) {
        activeCodeEditText.setText(activeCode);
        int len = activeCode == null ? 0 : activeCode.length();
        activeCodeEditText.setSelection(len);
    }

    public String getActiveCode() {
        return activeCodeEditText.getText().toString().trim();
    }

    public String getAllPhotoNo() {
        return PhoneNoHelper.getFullPhoneNo(locationNo, photoNo);
    }

    public boolean isValidatorNo() {
        return PhoneNoHelper.isValidPhoneNo(locationNo, photoNo);
    }

    //保存动态校验码
    private synchronized void saveActiveCode(String telNo, String activeCodeContext, String loginVerifyApiContext) {
        if (!StringUtil.isEmpty(telNo)) {
            ActiveCodeEntry entry = findActiveCode(telNo);
            if (activeCodeEntries == null) {
                activeCodeEntries = new ArrayList<ActiveCodeEntry>(1);
            }
            if (entry == null) {
                entry = new ActiveCodeEntry(telNo, activeCodeContext, loginVerifyApiContext);
                entry.savedAt = System.currentTimeMillis();
                activeCodeEntries.add(entry);
            } else {
                entry.activeCodeContext = activeCodeContext;
                entry.loginVerifyApiContext = loginVerifyApiContext;
                entry.savedAt = System.currentTimeMillis();
            }
        }
    }

    /**
     * A linear search that returns the first entry whose number equals telNo exactly. It returns
     * null when the list was never created, the number is empty, or nothing matches.
     */
    private synchronized ActiveCodeEntry findActiveCode(String telNo) {
        if (activeCodeEntries == null || StringUtil.isEmpty(telNo)) {
            return null;
        }
        int len = activeCodeEntries.size();
        ActiveCodeEntry activeCodeEntry;
        for (int index = 0; index < len; index++) {
            activeCodeEntry = activeCodeEntries.get(index);
            if (activeCodeEntry != null && activeCodeEntry.allPhotoNo.equals(telNo)) {
                return activeCodeEntry;
            }
        }
        return null;
    }

    /**
     * This and getActiveCodeContext return null until a send for the current full number has
     * succeeded.
     */
    public String getLoginVerifyApiContext() {
        ActiveCodeEntry entry = findActiveCode(getAllPhotoNo());
        return entry == null ? null : entry.loginVerifyApiContext;
    }

    public String getActiveCodeContext() {
        ActiveCodeEntry entry = findActiveCode(getAllPhotoNo());
        return entry == null ? null : entry.activeCodeContext;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public String getPhotoNo() {
        return photoNo;
    }

    /**
     * Does nothing when the current number has no entry. Otherwise the stored contexts are
     * dropped, so a new code must be requested, and the countdown, input and button are reset.
     */
    public void setNullActiveCode() {
        ActiveCodeEntry entry = findActiveCode(getAllPhotoNo());
        if (entry != null) {
            activeCodeEntries.remove(entry);
            countDownTimer.cancel();
            setActiveCode("");
            resetSendState();
        }
    }

    /**
     * Per-number record of the contexts returned by a successful send. savedAt is the time the
     * 60-second wait is measured from.
     */
    class ActiveCodeEntry {
        public ActiveCodeEntry(String allPhotoNo, String activeCodeContext, String loginVerifyApiContext) {
            this.allPhotoNo = allPhotoNo;
            this.activeCodeContext = activeCodeContext;
            this.loginVerifyApiContext = loginVerifyApiContext;
        }

        public String allPhotoNo;

        public String loginVerifyApiContext;

        public String activeCodeContext;

        public long savedAt;
    }
}
