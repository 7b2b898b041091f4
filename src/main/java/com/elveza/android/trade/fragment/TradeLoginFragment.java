/*
 * Runs the trading login screen in two modes: account with password, or phone with SMS code. The
 * shared click listener checks the inputs in a fixed order, then calls the base login() in account
 * mode or submitSmsLogin() in phone mode. In phone mode the send button first asks the server
 * whether an image code is needed, then requests the SMS code, and the SMS login returns the
 * accounts tied to that phone. One account opens AccountDialog directly; several open a picker
 * first, and AccountDialog finishes with a password login. Server replies come through the event
 * bus and are acted on only when their request id matches the last id stored for that kind of
 * request.
 */
package com.elveza.android.trade.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.h5.api.H5Api;
import com.elveza.android.kaihu.ui.FullScreenDialog;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuDefaults;
import com.elveza.android.kaihu.util.KaihuSmsHelper;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.ui.BottomListPopup;
import com.elveza.android.trade.ui.AccountDialog;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.LoginPhoneAuthDialog;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.UserAccountPopup;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppLog;
import com.elveza.android.util.ButtonUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.ThreadUtils;
import com.elveza.android.verifyphone.VerifyPhoneController;
import com.elveza.event.MessageEvent;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.server.kaihu.net.KaihuApiService;
import com.elveza.server.kaihu.api.KaihuApiFactory;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.event.KaihuResponse;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for both login modes. It is its own TextWatcher for the account field and its own focus
 * listener for the account and password fields.
 */
public class TradeLoginFragment extends TradeLoginBaseFragment implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private static final String TAG = "TradeLoginFragment";
    private EMTitleBar titleBar;
    private View rootView;

    /**
     * Account id from the "login_funcid" argument. When it is non-empty, fillFuncNumberAccount
     * writes it into the field and onFocusChange does not clear it. When isForced is set,
     * fillAccountFromArgs also locks the field to it.
     */
    private String funcId;

    // click handler shared by the login form views
    public View.OnClickListener accountClickListener = new View.OnClickListener() {

        // Dispatches on the id of the clicked view. The login button runs the checks below in
        // order, and the first one that fails shows its message and ends the click.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.trade_login_btn) {
                // The login goes ahead only when every layered notice of type 1 can be closed.
                // Otherwise the notices are shown and this click is dropped, so the user has to
                // press login again.
                NoticeUtils noticeUtils = NoticeUtils.getInstance();
                if (!noticeUtils.isAllClosable(1)) {
                    noticeUtils.startWithFragment(TradeLoginFragment.this, 1, true, NoticeUtils.MarketType.A);
                    return;
                }
                // The account comes from inputAccount, the trimmed text saved by afterTextChanged
                // or by the paste callback, and not from the field itself. The emptiness check
                // just below reads the field's current text.
                boolean accountMode = isAccountMode;
                account = inputAccount;
                String operator = accountEt.getText().toString().trim();
                if (accountMode && TextUtils.isEmpty(operator)) {
                    showToastRes(R.string.login_account_noempty_message);
                    return;
                }

                // An account that contains "*" is rejected with a message that includes it. After
                // that, an account of fewer than 12 characters is rejected: 11 characters fail and
                // 12 pass.
                if (accountMode && account != null && account.contains("*")) {
                    showToastDialog(String.format(mActivity.getResources().getString(R.string.login_account_validate_message), account));
                    return;
                } else if (accountMode && account != null && account.length() < 12) {
                    showToastDialog(mActivity.getResources().getString(R.string.login_account_noempty_message2));
                    return;
                } else if (!accountMode && !isPhoneInputValid()) {
                    showToastRes(R.string.trade_login_tips_input_correct_phone_number);
                    return;
                } else if (!accountMode && imageVercodeLayout.getVisibility()== View.VISIBLE && TextUtils.isEmpty(getImageVercodeText())) {
                    showToastRes(R.string.trade_login_tips_input_image_vercode);
                    return;
                } else if (!accountMode && TextUtils.isEmpty(getSmsVercodeText())) {
                    showToastRes(R.string.trade_login_tips_input_sms_vercode);
                    return;
                }

                // This second chain applies to both modes for the verification-code row, while the
                // password check applies to account mode only. A wrong code resets the challenge,
                // so the user has to read a new one.
                if (accountMode && TextUtils.isEmpty(passwordEt.getText().toString().trim())) {
                    showToastRes(R.string.login_password_noempty_message);
                    return;
                } else if (verCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verCodeInput.getText().toString().trim())) {
                    showToastRes(R.string.login_varcode_noempty_message);
                    return;
                } else if (verCodeLayout.getVisibility() == View.VISIBLE && authCodeView != null && !authCodeView.isCorrect(verCodeInput.getText().toString().trim())) {
                    showToastRes(R.string.login_varcode_notcorrect_message);
                    authCodeView.resetVerification();
                    // An account that is already logged in is refused, unless the fragment was
                    // opened for a timeout re-login (isTimeout).
                    return;
                } else if (accountMode && UserInfo.getInstance().isLogin(account) && isTimeout == false) {
                    //帐号连续登录
                    showToastRes(R.string.login_online_already);
                    return;
                } else if (accountMode && TradeGlobalConfigManager.phoneAuthEnabled && TradeSecretStore.isNewMobileSecretEmpty(AppContext.getContext()) &&
                        !TradeLocalManager.isSkipTradeLoginPhoneAuth(AppContext.getContext())) {
                    if (accountEt.isKeyboardShow() || passwordEt.isKeyboardShow()) {
                        accountEt.dismissKeyboardView();
                        passwordEt.dismissKeyboardView();
                    }
                    verifyLocalPhone();
                    return;
                }

                if (isAccountMode) {
                    password = passwordEt.getText().toString().trim();
                    // loginType is the index the user picked in the online-time picker, kept in
                    // the view's tag. When nothing was picked it falls back to the index saved for
                    // this account.
                    loginType = onlineTimeTv.getTag() == null ? TradeLocalManager
                            .getTradeOnlineTimePosition(mActivity,
                                    account)
                            : (int) onlineTimeTv.getTag();
                    login();
                } else {
                    submitSmsLogin();
                }
            } else if (v.getId() == R.id.item) {
                // Rows in the saved-account list carry their index in the tag. After a row is
                // picked, focus moves on to the password.
                int index = (int) v.getTag();
                selectSavedAccount(index);
                passwordEt.requestFocusFromTouch();
            } else if (v.getId() == R.id.online_timeout_tv) {
                // Online-time picker. The current index comes from the tag, or from the index
                // saved for the account, where the tag holds the full account and the text may be
                // only part of it.
                String[] online_times = mActivity.getResources().getStringArray(
                        R.array.trade_online_times);
                String operator = accountEt.getTag() != null ? accountEt.getTag()
                        .toString() : accountEt.getText().toString().trim();
                int position = onlineTimeTv.getTag() == null ? TradeLocalManager
                        .getTradeOnlineTimePosition(mActivity, operator)
                        : (int) onlineTimeTv.getTag();
                ArrayList<String> datas = new ArrayList<>(Arrays.asList(online_times));
                String cancelString = getString(R.string.app_cancel);
                // The cancel label is taken out of the options because the popup's title row uses
                // that label. Picking it then does nothing.
                if (datas.contains(cancelString)) {
                    datas.remove(cancelString);
                }

                BottomListPopup.Builder builder = new BottomListPopup.Builder(datas);
                final BottomListPopup dialog = builder.setCancelable(true).setTitle(getString(R.string.app_cancel)).setSelectedIndex(position).build(mActivity);
                dialog.build();
                dialog.setListener(new BottomListPopup.StringSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        dialog.dismiss();
                        int positionTmp = -1;
                        if (item.equals(ResourceUtils.getString(R.string.app_cancel))) {
                            return;
                        }

                        onlineTimeTv.setText(item);
                        // The index is looked up in the full resource array, not in the filtered
                        // list, so the saved tag matches getTradeOnlineTimePosition's indexes. If
                        // the item is not found, the tag becomes -1.
                        for (int i = 0; i < online_times.length; i++) {
                            if (online_times[i].equals(item)) {
                                positionTmp = i;
                                break;
                            }
                        }
                        onlineTimeTv.setTag(positionTmp);
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.login_by_web_tv) {
                openWebLogin();
                EventLogger.log(rootView, "");
            } else if (v.getId() == R.id.find_account_tv) {
                // Find-account menu. The picked label is mapped back to its index: 0 opens the
                // account-opening screen, 1 opens help, 2 opens the unlock entry and finishes the
                // activity, and 3 opens the other entry. An unmatched label falls back to 0.
                String[] groups = mActivity.getResources().getStringArray(R.array.trade_login_list_group_name);
                final ArrayList<String> datas = new ArrayList<>(Arrays.asList(groups));

                BottomListPopup.Builder builder = new BottomListPopup.Builder(datas);
                final BottomListPopup dialog = builder.setItemColor(R.color.general_blue).setCancelable(true).setTitle(getString(R.string.app_cancel)).build(mActivity);
                dialog.build();
                dialog.setListener(new BottomListPopup.StringSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        dialog.dismiss();
                        if (item.equals(ResourceUtils.getString(R.string.app_cancel))) {
                            return;
                        }

                        int position = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).equals(item)) {
                                position = i;
                                break;
                            }
                        }
                        switch (position) {
                            case 0:
                                openKaihuFrame();

                                break;
                            case 1:
                                openHelpPage();
                                break;
                            case 2:
                                openTradeEntry("list_accountunlock");
                                mActivity.finish();
                                break;
                            case 3:
                                openTradeEntry("pocket_grid_retiesphone");
                                break;
                        }
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.other_question) {
                // Opens the other-question URL from global config in the H5 module, with the title
                // set and the func-id display turned off.
                Intent intent = ModuleRouter.get(H5Api.class).createIntent(mActivity);
                intent.putExtra("url", TradeGlobalConfigManager.getInstance().otherQuestionUrl);
                intent.putExtra("", "");
                intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.login_other_question));
                intent.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(intent);

            } else if (v.getId() == R.id.imageview_triangle_layout) {

                // Toggles the account popup. The popup's dismiss listener can also set popupShown
                // back to false, so the next tap reopens it.
                popupShown = !popupShown;
                if (!popupShown) {
                    dismissAccountPopup();
                } else {
                    showAccountPopup(accountEt);
                }
            }
        }
    };
    private TextView otherQuestionTv;
    private EditTextWithDel accountEt;
    private TextView onlineTimeTv;
    private Button loginButton;
    private String inputAccount;
    private EditTextWithDel passwordEt;
    private ImageView triangleIcon;
    private View triangleLayout;
    /**
     * One AlertDialog slot shared by showToastDialog and showNewStockDialog. Each of them
     * dismisses the previous dialog before replacing it, and onPause and onDestroy dismiss
     * whatever dialog is current.
     */
    private AlertDialog dialog;

    /**
     * Created on first use by showLoadingDialog and reused afterwards. Every Kaihu reply, success
     * or error, dismisses it.
     */
    private FullScreenDialog progressDialog;

    /**
     * Runs on the thread that created the fragment. Message 8 carries an account from a
     * MessageEvent, 1 shows the voice-code hint, and 2 carries an SMS code read by KaihuSmsHelper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // account pushed through MessageEvent
                case 8: {

                    String stockAccount = (String) msg.obj;

                    // The tag is set to the same account because the online-time lookup and the
                    // popup's restore step read the tag. After that the screen switches to account
                    // mode.
                    accountEt.setText(stockAccount);
                    accountEt.setSelection(accountEt.getText().length());
                    accountEt.setTag(stockAccount);
                    accountEt.showDeleteImg(false);

                    // switchLoginMode returns at once if account mode is already active. Otherwise
                    // it clears the phone-mode inputs and the password, but not the account just
                    // written.
                    switchLoginMode(true);
                }
                break;
                // offer the voice code hint
                case 1:
                    // Stops a voice countdown that may still be running, then shows the hint row
                    // with its clickable right-hand part.
                    if (handler != null && countdownRunnable != null) {
                        handler.removeCallbacks(countdownRunnable);
                    }
                    smsVoiceTipLayout.setVisibility(View.VISIBLE);
                    smsVoiceTipLeft.setText("");
                    smsVoiceTipRight.setVisibility(View.VISIBLE);
                    break;
                // sms code read from the inbox
                case 2: {
                    Bundle data = msg.getData();
                    // A missing bundle ends the message. A missing code is written as an empty
                    // string, so the field is never set to null here.
                    if (data == null) return;
                    String code = data.getString("write_code");
                    smsVercodeEt.setText(code == null ? "" : code);
                }
                break;
            }
        }
    };
    private View imageVercodeLayout;
    private ImageView imageVercodeView;
    private EditTextWithDel imageVercodeEt;
    private TradeAdView adView;
    private LinearLayout bottomLayout;
    private LinearLayout adLayout;

    /**
     * setupEditKeyboard reads this field at the moment it runs. The container therefore has to be
     * set before onActivityCreated wires up the fields, because fields set up earlier keep the
     * value they were given then.
     */
    public void setKeyboardContainer(LinearLayout keyboardContainer) {
        this.keyboardContainer = keyboardContainer;
    }

    private LinearLayout keyboardContainer;
    private View smsVercodeLayout;
    private CustomerHelpView customerHelpView;
    private AccountDialog accountDialog;
    private BottomListPopup multiAccountDialog;
    /**
     * Counts failed logins while AccountDialog is open in phone mode. showAccountDialog resets it
     * to 0, and the fifth failure closes the chooser.
     */
    private int loginFailCount = 0;
    private ScrollView contentScrollView;
    private View smsVoiceTipLayout;
    private View pswLayout;
    private TextView smsVoiceTipLeft;
    private TextView smsVoiceTipRight;
    /**
     * Taken from the activity in onCreateView. showNewStockDialog uses it to inflate its layout.
     */
    private LayoutInflater layoutInflater = null;
    /**
     * Set by fillFuncNumberAccount from the locally saved account numbers. onResume uses it to
     * choose which field gets focus, and selectSavedAccount reads entries from it by index.
     */
    private List<String> savedAccounts;
    private boolean isNewStockFrom = false;
    /**
     * notFillAccount comes from the "NOT_FILL_ACCOUNT" argument and stops onResume from filling a
     * saved account. accountAutoFilled makes sure the first focus clears the prefilled account
     * only once.
     */
    private boolean notFillAccount = false;
    private boolean accountAutoFilled = false;

    /**
     * The verification-code row is shown only in account mode, so a request from the base class in
     * phone mode does nothing.
     */
    @Override
    public void showVerCode() {
        if (!isAccountMode) return;
        super.showVerCode();
    }

    @Override
    protected void onVerCodeRequired() {
        super.onVerCodeRequired();
        setupEditKeyboard(passwordEt, 1);
    }

    /**
     * Loads a new image through buildImageVercodeUrl, which also creates a new randKey, so randKey
     * always belongs to the last image requested. Nothing happens once the fragment is detached.
     */
    private void refreshImageVercode() {
        if (isAdded()) {
            ImageLoader.displayImage(buildImageVercodeUrl(), imageVercodeView, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        rootView = inflater.inflate(R.layout.fragment_trade_login, container,
                false);
        layoutInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adLayout = (LinearLayout) rootView.findViewById(R.id.ad_layout);
        customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        customerHelpView.setViewBackgroundColorId(R.color.em_skin_color_5);
        return rootView;
    }

    private View phoneLoginLayout;
    private View accountLoginLayout;
    private EditTextWithDel phoneEt;
    private EditTextWithDel smsVercodeEt;
    private SendAuthCodeView sendAuthCodeView;
    private TextView switchLoginTv;
    private boolean isAccountMode;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KaihuResponse response) {
        if (response.success) {
            handleKaihuResult(response);
        } else {
            handleKaihuError(response);
        }
    }

    /**
     * Dismisses the loading dialog first, even for replies that turn out to be stale and are
     * ignored.
     */
    private void handleKaihuResult(KaihuResponse response) {
        logResponse(response);

        dismissLoadingDialog();

        switch (response.type) {
            case 22002:
                // An SMS-code reply from an earlier tap is ignored, because smsRequestId always
                // holds the id of the latest request.
                if (smsRequestId != response.requestId)
                    break;

                KaihuDialogs.showToast(mActivity, getString(R.string.trade_login_tips_sms_vercode_already_send));
                smsVercodeEt.requestFocus();
                Map ext = (Map) response.ext;
                if (ext != null) {
                    // When the server asks for it, message 1 shows the voice-code hint after
                    // voiceDelay seconds. voiceDelay stays 0 in this code, so 0 * 1000 gives no
                    // delay.
                    String ShowVoiceCode = (String) ext.get("ShowVoiceCode");
                    if (ShowVoiceCode != null && ShowVoiceCode.equals("1")) {
                        handler.sendEmptyMessageDelayed(1, voiceDelay * 1000);
                    }
                }

                break;
            case 22003:
                if (loginRequestId != response.requestId)
                    return;

                // A missing or empty account list, or a list whose fund codes are all empty, shows
                // the account-opening notice.
                ArrayList<GainedAccount> list = (ArrayList<GainedAccount>) response.data;
                int len = list != null ? list.size() : 0;
                if (len < 1) {
                    showKaihuNotifyDialog();
                    break;
                }

                final ArrayList<String> fundCodes = new ArrayList<>(len);
                // Each account with a fund code is saved locally with the customer name, so it
                // shows up later among the saved accounts.
                for (GainedAccount aList1 : list) {
                    String fundcode = aList1.getmFundCode();
                    if (!TextUtils.isEmpty(fundcode)) {
                        fundCodes.add(fundcode);
                        TradeLocalManager.saveTradeFuncNumber(mActivity, fundcode, aList1.getmCustName(), "");
                    }
                }

                len = fundCodes.size();
                if (len < 1) {
                    showKaihuNotifyDialog();
                    break;
                }

                // One account goes straight to AccountDialog. Two or more open the picker below
                // first.
                if (len == 1) {
                    showAccountDialog(fundCodes.get(0));
                    break;
                }

                ArrayList<String> nlist = new ArrayList<>(fundCodes);
                // The picker cannot be cancelled from outside and shows three rows at a time. It
                // stays open under AccountDialog until onClose dismisses it. Picking a row that is
                // not a fund code, such as the title row, clears the SMS code field instead.
                multiAccountDialog = new BottomListPopup.Builder(nlist).setTitle(getString(R.string.app_cancel))
                        .setTitleText(getString(R.string.trade_login_multi_account_tips)).setVisibleCount(3).setCancelable(false).build(mActivity).build();
                multiAccountDialog.setListener(new BottomListPopup.StringSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        if (fundCodes.contains(item)) {
                            showAccountDialog(item);
                        } else {
                            smsVercodeEt.setText("");
                        }
                    }
                });

                multiAccountDialog.show();

                break;
            case 22004:

                if (imageRequestId != response.requestId)
                    break;

                AppLog.debug(TAG, "REQUEST_BZHALL_IS_NEED_PV_CODE");

                // randKey is reset before each image-code answer. A phone that needs no image code
                // therefore sends an empty randKey with its SMS request.
                randKey = "";

                boolean needImageVercode = (Boolean) response.data;
                // If an image code is needed, the row is shown with a new image, and smsCodeSent
                // is set to true so the next tap on the send view requests the SMS directly with
                // that randKey and the typed code. Otherwise the SMS is requested right away and
                // the resend countdown starts.
                if (needImageVercode) {
                    imageVercodeLayout.setVisibility(View.VISIBLE);

                    imageVercodeEt.setText("");
                    imageVercodeEt.requestFocus();

                    refreshImageVercode();

                    smsCodeSent = true;
                } else {
                    imageVercodeLayout.setVisibility(View.GONE);

                    showLoadingDialog();

                    String phone = getPhoneText();
                    smsRequestId = kaihuApi.requestSmsCode(baseUrl, phone, encryptVercodeKey(phone), "", "", randKey, getImageVercodeText()).requestId;

                    sendAuthCodeView.startUpdateMill(getString(R.string.login_get_sms_vercode_again));
                }

                break;
            case 22007:
                // After a successful voice request, the next tap on the link shows the
                // confirmation dialog again.
                canRequestVoice = true;
                break;
        }
    }

    /**
     * Opens the password step for one account found by the SMS login, filled in with the phone and
     * that account. The fail counter is reset for this dialog.
     */
    private void showAccountDialog(String account) {
        accountDialog = new AccountDialog(mActivity, new AccountDialog.AccountDialogParams(getPhoneText(), account));
        accountDialog.setListener(new AccountDialog.AccountDialogListener() {
            @Override
            public void onClose() {
                // Closing ends the whole phone flow: the account picker is dismissed and dropped,
                // and the SMS code is cleared so a new one has to be entered.
                accountDialog.dismiss();

                if (multiAccountDialog != null) {
                    multiAccountDialog.dismiss();
                    multiAccountDialog = null;
                }

                smsVercodeEt.setText("");
            }

            @Override
            public void onBack() {
                // Going back shows the picker again if it is still open. The SMS code is cleared
                // only when there is no picker to return to.
                accountDialog.dismiss();

                if (multiAccountDialog == null || !multiAccountDialog.isShowing()) {
                    smsVercodeEt.setText("");
                }
            }

            @Override
            public void onLogin(String account, String password) {
                // Runs the same empty-password and already-logged-in checks as the account-mode
                // button. When the account is already logged in, the account and password are
                // blanked so the values the base class will read are not left filled in.
                if (TextUtils.isEmpty(password)) {
                    showToastRes(R.string.login_password_noempty_message);
                    return;
                } else if (UserInfo.getInstance().isLogin(account) && isTimeout == false) {
                    showToastRes(R.string.login_online_already);
                    TradeLoginFragment.this.account = "";
                    TradeLoginFragment.this.password = "";
                    return;
                }

                TradeLoginFragment.this.account = account;
                TradeLoginFragment.this.password = password;
                loginType = onlineTimeTv.getTag() == null ? TradeLocalManager
                        .getTradeOnlineTimePosition(mActivity,
                                TradeLoginFragment.this.account)
                        : (int) onlineTimeTv.getTag();
                login();
            }
        });
        accountDialog.show();

        loginFailCount = 0;
    }

    private void openKaihuPage() {
        // Opens the list-menu URL from config. When that URL is empty, it opens the fixed fallback
        // address instead.
        String kaihuUrl = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
        if (TextUtils.isEmpty(kaihuUrl)) {
            TradeUtils.openUrl("dfcft://kaihu?url="
                    + "http%3A%2F%2Fstat.example%2F11071");
        } else {
            TradeUtils.openUrl(kaihuUrl);
        }
    }

    /**
     * voiceRequestId is -1 until the first voice request, and it is matched against voice replies
     * in handleKaihuError. countdownMax sets the SMS resend interval, and countdownTotal sets the
     * voice countdown, both in seconds.
     */
    private int voiceRequestId = -1;
    private int countdownMax = 60;
    private int countdownTotal = 60;
    private int countdownSeconds;

    /**
     * Counts the voice countdown down on the handler, one run per second. Starting from 60, runs
     * show 60, 59, ... 1, and each run decrements the counter. The run that finds 0 schedules the
     * right-hand tip to be shown again one second later.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops once the fragment has left its activity, so no further run is posted.
            if (getActivity() == null) return;

            if (countdownSeconds > 0) {
                smsVoiceTipLeft.setText(ResourceUtils.getString(R.string.home_tip_text2, countdownSeconds--));
                handler.postDelayed(this, 1000);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smsVoiceTipLeft.setText("");
                        smsVoiceTipRight.setVisibility(View.VISIBLE);

                        String str = "";
                        SpannableString ss = new SpannableString(str);
                        int start = str.length() - 5;
                        int end = str.length();
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // canRequestVoice decides the path: true shows the confirmation
                                // dialog first, false requests a voice call right away.
                                if (canRequestVoice) {
                                    showVoiceCodeDialog();
                                } else {
                                    voiceRequestId = kaihuApi.requestVoiceCode(baseUrl, getPhoneText()).requestId;
                                }
                            }
                        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        smsVoiceTipRight.setMovementMethod(LinkMovementMethod.getInstance());
                        smsVoiceTipRight.setHighlightColor(Color.TRANSPARENT);
                        smsVoiceTipRight.setText(ss);
                    }
                }, 1000);
            }
        }
    };
    /**
     * Both are set in initLoginViews. baseUrl always ends with "/", so the paths appended to it
     * need no leading slash.
     */
    private KaihuApiService kaihuApi;

    private String baseUrl;

    /**
     * Dismisses the loading dialog and then handles a failed reply by type. Replies whose ids do
     * not match the latest request are ignored.
     */
    private void handleKaihuError(KaihuResponse response) {
        dismissLoadingDialog();
        logResponse(response);

        switch (response.type) {
            case 22002:
                if (smsRequestId != response.requestId)
                    break;

                // A failed SMS request stops the resend countdown and puts back the normal label,
                // so the user can try again at once.
                sendAuthCodeView.cleanUpdateMill(getString(R.string.trade_login_get_vercode));

                // A transport failure (status -2) shows its own message here and stops. Only
                // server-side failures reach the code checks below.
                if (!checkResponseStatus(response, false))
                    break;

                // A page-timeout code clears every input. Code -245 loads a new image and clears
                // the typed image code. Any other code shows the server's message. In both of the
                // last two cases smsCodeSent is set so the next tap resends without asking about
                // the image again.
                if (response.code == KaihuDefaults.code) {
                    KaihuDialogs.showToast(mActivity, getString(R.string.trade_login_tips_page_timeout));

                    clearInputs();
                } else if (response.code == -245) {
                    KaihuDialogs.showToast(mActivity, getString(R.string.trade_login_tips_vercode_error_or_page_timeout));

                    refreshImageVercode();
                    imageVercodeEt.setText("");
                    smsCodeSent = true;
                } else {
                    KaihuDialogs.showToast(mActivity, response.msg);
                    smsCodeSent = true;
                }

                break;
            case 22007:
                if (response.requestId != voiceRequestId) break;
                // After a failed voice request, canRequestVoice is false, so the next tap on the
                // link requests directly without the dialog. The countdown stops and the tip is
                // restored.
                canRequestVoice = false;

                handler.removeCallbacks(countdownRunnable);
                smsVoiceTipLayout.setVisibility(View.VISIBLE);
                smsVoiceTipLeft.setText("");
                smsVoiceTipRight.setVisibility(View.VISIBLE);

                showResponseMessage(response);
                break;
            case 22003:
                if (response.requestId != loginRequestId) break;

                // Code -380 from the SMS login shows the account-opening notice. Any other failure
                // shows the server's message.
                if (response.code == -380) {
                    showKaihuNotifyDialog();
                } else {
                    showResponseMessage(response);
                }

                break;
            case 22004:
                if (response.requestId != imageRequestId) break;

                showResponseMessage(response);
                break;
        }
    }

    /**
     * Notice with three lines of text. The positive button opens the account-opening page, and the
     * other button only closes the dialog.
     */
    private void showKaihuNotifyDialog() {
        String val1 = getString(R.string.trade_login_tips_kaihu_notify_content_line_first);
        String val2 = getString(R.string.trade_login_tips_kaihu_notify_content_line_second);
        String val3 = getString(R.string.trade_login_tips_kaihu_notify_content_line_third);

        AlertDialog dialog = DialogUtil.createMessageDialogTwo(mActivity, getString(R.string.trade_login_tips_kaihu_notify_title),
                val1 + "" + val2 + "" + val3, getString(R.string.trade_login_tips_kaihu_notify_kaihu_rightnow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openKaihuPage();
                    }
                }, getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtil.showDialog(mActivity, dialog);
    }

    /**
     * Clears the phone-mode fields and the image row, plus the password and verification code. The
     * account field is kept, so switching modes does not lose it.
     */
    private void clearInputs() {
        phoneEt.setText("");
        imageVercodeEt.setText("");
        smsVercodeEt.setText("");

        imageVercodeLayout.setVisibility(View.GONE);

        passwordEt.setText("");
        verCodeInput.setText("");
    }

    /**
     * Status -2 counts as a transport failure: code 401 shows a login-expired message, anything
     * else a network message, and the result is false. Any other status returns true, and shows
     * the server's message only when asked to.
     */
    private boolean checkResponseStatus(KaihuResponse response, boolean macroShowMessage) {
        if (response.status == -2) {
            if (response.code == 401) {
                KaihuDialogs.showToast(mActivity, getString(R.string.trade_login_tips_login_expired));
            } else {
                KaihuDialogs.showToast(mActivity, getString(R.string.trade_login_tips_net_connect_failed));
            }

            return false;
        }

        if (macroShowMessage) {
            KaihuDialogs.showToast(mActivity, response.msg);
        }

        return true;
    }

    /**
     * Shows the server's message for a reply that is not a transport failure. The callers ignore
     * the boolean result.
     */
    private boolean showResponseMessage(KaihuResponse response) {
        return checkResponseStatus(response, true);
    }

    private void logResponse(KaihuResponse response) {
        AppLog.debug(TAG, "type:" + response.type + "\n" + "status:"
                + response.status + "\n" + "code:" + response.code
                + "" + response.msg + "\n" + "data:" + response.data
                + "\n" + "ext:" + response.ext);
    }

    /**
     * Colours the voice-call number inside the formatted text. The string resource has to place
     * the number at offset 13, because the span covers characters 13 to 13 plus the number's
     * length. For example, a 12-character number covers 13 to 25.
     */
    private void showVoiceCodeDialog() {
        String phone = TradeGlobalConfigManager.getInstance().voiceCallNumber;
        String text = ResourceUtils.getString(R.string.get_call_text, phone);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_blue_kaihu)), 13, phone.length() + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        KaihuDialogs.showAlertDialogWithButton(mActivity, "", null, null, ss, true, new KaihuDialogs.DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog) {
                // On confirm, the countdown starts from countdownTotal, the right-hand link is
                // hidden while it runs, and a voice call is requested. The id of that request is
                // kept so the error handler can match its reply.
                countdownSeconds = countdownTotal;
                smsVoiceTipLeft.setText(ResourceUtils.getString(R.string.home_tip_text2, countdownSeconds));
                smsVoiceTipRight.setVisibility(View.GONE);
                handler.post(countdownRunnable);

                int requestId = kaihuApi.requestVoiceCode(baseUrl, getPhoneText()).requestId;
                voiceRequestId = requestId;

                dialog.dismiss();
            }
        });
    }

    /**
     * These three getters return the raw, untrimmed field text. The login and SMS requests send it
     * as typed.
     */
    private String getPhoneText() {
        return phoneEt.getText().toString();
    }

    private String getImageVercodeText() {
        return imageVercodeEt.getText().toString();
    }

    private String getSmsVercodeText() {
        return smsVercodeEt.getText().toString();
    }

    /**
     * Key sent with the image request and with the SMS request. It is empty until an image is
     * loaded, and each image-code answer resets it.
     */
    private String randKey = "";

    /**
     * Regenerates randKey as a side effect, giving a URL of the form baseUrl +
     * "api/Addin/YZM?yzmRandKey=Android_<release>_<device id>_<millis>".
     */
    private String buildImageVercodeUrl() {
        randKey = buildVercodeRandKey();
        return baseUrl + "api/Addin/YZM?yzmRandKey=" + randKey;
    }

    /**
     * The current time in milliseconds makes each key differ from the one before it on the same
     * device.
     */
    private String buildVercodeRandKey() {
        String val1 = Build.VERSION.RELEASE;
        String val2 = DeviceIdFacade.getDeviceId(AppContext.getContext());
        String val3 = System.currentTimeMillis() + "";
        return "Android_" + val1 + "_" + val2 + "_" + val3;
    }

    /**
     * Hashes the phone number followed by the day of the month. For example, "12345" on day 7
     * hashes "123457", so the value changes each day. Returns null when the digest or UTF-8 is not
     * available, and that null goes into the SMS request.
     */
    private static String encryptVercodeKey(String phone) {
        String cc = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";

        String key = phone + "";
        key += cc;
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("");
            byte[] result = md.digest(key.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b : result) {
                //转换为正数
                int t = b & 0xff;
                // b & 0xff turns the signed byte into 0..255, and values below 16 get a leading
                // zero so every byte takes exactly two hex characters. For example, -1 gives "ff"
                // and 10 gives "0a".
                if (t < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(t));

            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Does nothing when the requested mode is already active. isAccountMode starts as false, so
     * the first call with true from initLoginViews runs in full. Every real switch scrolls to the
     * top and clears the inputs before changing which rows are shown.
     */
    private void switchLoginMode(boolean accountMode) {

        if (isAccountMode == accountMode) return;

        isAccountMode = accountMode;
        switchLoginTv.setText(getString(accountMode ? R.string.trade_login_switch_to_phone : R.string.trade_login_switch_to_account));
        contentScrollView.scrollTo(0, 0);

        clearInputs();

        if (accountMode) {
            phoneLoginLayout.setVisibility(View.GONE);
            imageVercodeLayout.setVisibility(View.GONE);
            smsVercodeLayout.setVisibility(View.GONE);

            accountLoginLayout.setVisibility(View.VISIBLE);

            pswLayout.setVisibility(View.VISIBLE);

            int pswErrorCount = TradeLocalManager.getTradePasswordErrorTime(mActivity);
            // Five or more saved password errors show the verification-code row with a new
            // challenge.
            if (pswErrorCount >= 5) {
                verCodeLayout.setVisibility(View.VISIBLE);

                authCodeView.resetVerification();
            }

            // Whichever field is last, the password or the code, gets keyboard type 2, and any
            // field before it gets type 1.
            if (verCodeLayout.getVisibility() == View.VISIBLE) {
                setupEditKeyboard(passwordEt, 1);
                setupEditKeyboard(verCodeInput, 2);
            } else {
                setupEditKeyboard(passwordEt, 2);
            }

            if (hasAccountInput()) {
                String password = passwordEt.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    passwordEt.requestFocusFromTouch();
                } else if (verCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verCodeInput.getText().toString())) {
                    verCodeInput.requestFocusFromTouch();
                }
            }

        } else {
            phoneLoginLayout.setVisibility(View.VISIBLE);

            smsVercodeLayout.setVisibility(View.VISIBLE);
            smsVoiceTipLayout.setVisibility(View.GONE);

            accountLoginLayout.setVisibility(View.GONE);
            imageVercodeLayout.setVisibility(View.GONE);
            verCodeLayout.setVisibility(View.GONE);
            pswLayout.setVisibility(View.GONE);

            TextUtils.isEmpty(phoneEt.getText().toString());

            // The send view's label is reset only when no resend countdown is running, so a
            // countdown that is still counting keeps its text.
            if (!sendAuthCodeView.hasBegin()) {
                sendAuthCodeView.setText(getString(R.string.trade_login_get_vercode));
            }

            // After the first request, waitingSmsPermission stays true in this code, so the
            // READ_SMS permission is asked for at most once for each fragment.
            if (!waitingSmsPermission) {
                requestReadSmsPermission();
            }

            // Closing the keyboards is posted, so it runs after the visibility changes above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissAllKeyboards();
                }
            });
        }
    }

    /**
     * Used before any reply is handled, so it also has to work when the dialog was never created.
     */
    private void dismissLoadingDialog() {
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
    }

    /**
     * Created once with the progress layout. It can be closed with back but not by touching
     * outside.
     */
    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new FullScreenDialog(mActivity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setContentView(R.layout.dialog_progressbar_loding);
        }
        DialogUtil.showDialog(mActivity, progressDialog);
    }

    /**
     * Sending is allowed when the phone is valid, no countdown is running, and either the image
     * row is hidden or its code has exactly 4 characters. For example, a visible row holding "12a"
     * blocks sending.
     */
    private boolean canSendSmsCode() {
        String image = getImageVercodeText();
        boolean imageOK = !(imageVercodeLayout.getVisibility() != View.GONE && (TextUtils.isEmpty(image) || image.length() != 4));

        return isPhoneInputValid() && !sendAuthCodeView.hasBegin() && imageOK;
    }

    /**
     * A phone number is valid when it is non-empty and matches the pattern.
     */
    private boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("");
    }

    private boolean isPhoneInputValid() {
        return isValidPhone(phoneEt.getText().toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the views, then applies the account from the arguments. Offers the new-stock dialog
     * when saved accounts exist and the fragment was opened from that flow. A phone-state privacy
     * check is posted 100 ms later, and refusing it finishes the activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initMainViews();

        fillAccountFromArgs();

        String[] newStockCodes = TradeLocalManager.getTradeFuncNumberArray(mActivity);
        if (newStockCodes != null && newStockCodes.length > 0 && isNewStockFrom) {
            showNewStockDialog();
        }

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                PrivacyChecker.check(mActivity, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PrivacyChecker.PrivacyCallback() {
                    @Override
                    public void onResult(boolean allow) {
                        if (!allow) {
                            mActivity.finish();
                        }
                    }
                });
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isTimeout = args.getBoolean("istimeout");
            funcId = args.getString("login_funcid");
            isForced = args.getBoolean("isForced");
            isNewStockFrom = args.getBoolean("isnewstock_from");
            notFillAccount = args.getBoolean("NOT_FILL_ACCOUNT");
        }
    }

    /**
     * The reader can call back from any thread, so the code is handed to the handler as message 2
     * and written into the field there.
     */
    private void registerSmsReader() {
        KaihuSmsHelper.getInstance().initialize(mActivity, new KaihuSmsHelper.SmsCodeListener() {
            @Override
            public void onSmsCode(boolean fetched, String val) {
                if (fetched) {
                    Bundle data = new Bundle();
                    data.putString("write_code", val);

                    // 填充验证码
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private boolean waitingSmsPermission = false;

    /**
     * Before Android M, or when READ_SMS is already granted, the reader is registered at once.
     * Otherwise the request uses code 1, which onRequestPermissionsResult checks for.
     */
    private void requestReadSmsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS}, 1);
            waitingSmsPermission = true;
        } else {
            registerSmsReader();
        }
    }

    private void unregisterSmsReader() {
        KaihuSmsHelper.getInstance().unRegist();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            if (permissions == null || permissions.length <= 0)
                return;

            if (Manifest.permission.READ_SMS.equals(permissions[0])) {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    registerSmsReader();
                }
            }
        }
    }

    private boolean hasAccountInput() {
        String account = accountEt.getText().toString().trim();
        return !TextUtils.isEmpty(account);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!notFillAccount) {
            fillFuncNumberAccount();
        }

        boolean pswEmpty;
        if (isAccountMode) {
            if (savedAccounts == null || savedAccounts.isEmpty()) {
                // For a forced or timeout login, focus goes to the password only when the account
                // field already holds text.
                if (isForced || isTimeout) {
                    if (hasAccountInput()) {
                        passwordEt.requestFocusFromTouch();
                    }
                } else {
                    if (!TextUtils.isEmpty(accountEt.getText().toString())) {
                        pswEmpty = TextUtils.isEmpty(passwordEt.getText().toString());
                        if (pswEmpty) {
                            passwordEt.requestFocusFromTouch();
                        }
                    }
                }
            } else {
                if (hasAccountInput()) {
                    String password = passwordEt.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        passwordEt.requestFocusFromTouch();
                    } else if (verCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verCodeInput.getText().toString())) {
                        verCodeInput.requestFocusFromTouch();
                    }
                }

                // fillFuncNumberAccount turns off focusability while it writes the first saved
                // account. It is turned back on here when saved accounts exist.
                accountEt.setFocusable(true);
                accountEt.setFocusableInTouchMode(true);
            }
        }

        if (!isHidden()) {
            NoticeUtils noticeUtils = NoticeUtils.getInstance();
            noticeUtils.startWithFragment(this, 1, true, NoticeUtils.MarketType.A);
        }
    }


    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dismissLoadingDialog();

        dismissAccountChooser();

        dismissAccountPopup();

        hideSoftKeyboard();
        dismissAllKeyboards();

        super.onDestroy();

        handler.removeCallbacksAndMessages(null);

        unregisterSmsReader();
        NoticeUtils.getInstance().releaseFragment(this);
        if (sendAuthCodeView != null) {
            sendAuthCodeView.recycle();
        }

        if (adController != null) {
            adController.unregister();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(MessageEvent event) {
        switch (event.getType()) {
            case 2:
                String account = (String) event.getData();
                if (!TextUtils.isEmpty(account))
                    Message.obtain(handler, 8, 0, 0, account).sendToTarget();
                break;
        }
    }

    /**
     * Hides the system soft keyboard through the account field's window token. Nothing happens
     * before that field is bound.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (accountEt != null)
            imm.hideSoftInputFromWindow(accountEt.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Each field is checked for null, because this can run from onDestroy or from a posted
     * runnable before some views are bound.
     */
    private void dismissAllKeyboards() {
        if (passwordEt != null) {
            passwordEt.dismissKeyboardView();
        }
        if (accountEt != null) {
            accountEt.dismissKeyboardView();
        }

        if (phoneEt != null) {
            phoneEt.dismissKeyboardView();
        }

        if (smsVercodeEt != null) {
            smsVercodeEt.dismissKeyboardView();
        }

        if (imageVercodeEt != null) {
            imageVercodeEt.dismissKeyboardView();
        }

        if (verCodeInput != null) {
            verCodeInput.dismissKeyboardView();
        }
    }

    /**
     * Set from the "isForced" argument. It locks the account field to funcId and keeps the account
     * popup arrow hidden.
     */
    private boolean isForced = false;

    /**
     * For a timeout login, the field gets the current user's id. A forced login writes funcId,
     * which wins when both flags are set. With text in place, the field is locked, focus moves to
     * the password and the popup arrow is hidden. With no text, the field stays editable.
     */
    private void fillAccountFromArgs() {
        if (isTimeout || isForced) {
            if (isTimeout) {
                User user = UserInfo.getInstance().getCurrentUser(
                        UserInfo.getInstance().getKeyFunc());

                if (user != null) {
                    accountEt.setText(user.getUserId());
                    accountEt.setTag(user.getUserId());
                }
            }

            if (isForced) {
                accountEt.setText(funcId);
                accountEt.setTag(funcId);
            }
            if (TextUtils.isEmpty(accountEt.getText().toString().trim()))
                return;

            accountEt.setCursorVisible(true);
            accountEt.setEnabled(false);
            accountEt.setClickable(false);
            accountEt.showDeleteImg(false);

            passwordEt.requestFocusFromTouch();
            triangleLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Connects the field to keyboardHandler and to the keyboard container. Type 1 selects keyboard
     * type 10, type 2 selects 13, and any other value leaves the keyboard type as it is.
     */
    private void setupEditKeyboard(EditTextWithDel field, int type) {
        field.setLeftKeyHandler(keyboardHandler);
        field.setupKeyboardViewContainer(keyboardContainer);

        if (type == 1) {
            field.setmKeyboardType(10);
        } else if (type == 2) {
            field.setmKeyboardType(13);
        }
    }

    /**
     * Receives keys from the custom keyboards on the main looper. -24 moves to the next field of
     * the current mode, and -8 closes the keyboards and presses login. Any other key is only
     * logged.
     */
    private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int arg1 = message.what;
            AppLog.debug(TAG, (arg1) + ">>>>>>>handlerKeyboard>>>>>>>>");
            EditText focusEdit = KeyboardManager.getInstance().getFocusedEditText();
            // move on to the next field
            if (arg1 == -24) {
                if (isAccountMode) {
                    if (focusEdit == accountEt) {
                        accountEt.dismissKeyboardView();
                        passwordEt.requestFocusFromTouch();
                    } else if (focusEdit == passwordEt) {
                        passwordEt.dismissKeyboardView();
                        // The password moves on to the code field only when the code row is
                        // visible. Otherwise the keyboard just closes.
                        if (verCodeLayout.getVisibility() == View.VISIBLE) {
                            verCodeInput.requestFocusFromTouch();
                        }
                    }
                } else {
                    if (focusEdit == imageVercodeEt) {
                        imageVercodeEt.dismissKeyboardView();
                        smsVercodeEt.requestFocusFromTouch();
                    } else if (focusEdit == phoneEt) {
                        phoneEt.dismissKeyboardView();
                        // From the phone field, focus goes to the image code when its row is
                        // visible, or else straight to the SMS code.
                        if (imageVercodeLayout.getVisibility() == View.VISIBLE) {
                            imageVercodeEt.requestFocusFromTouch();
                        } else {
                            smsVercodeEt.requestFocusFromTouch();
                        }
                    }
                }

            // confirm: close the keyboards and press login
            } else if (arg1 == -8) {
                accountEt.dismissKeyboardView();
                passwordEt.dismissKeyboardView();
                // The click goes through accountClickListener, so keyboard login runs the same
                // checks as tapping the button.
                ButtonUtils.performClick(loginButton);
            }
        }
    };


    /**
     * Binds the title bar, the account form and its listeners, then the views of the base class.
     * It loads ads and then builds the phone-login views, which finish by switching to account
     * mode.
     */
    private void initMainViews() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(getString(R.string.trade_login_title));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        accountEt = (EditTextWithDel) rootView.findViewById(R.id.account_tv);

        setupEditKeyboard(accountEt, 1);
        accountEt.setOnClickListener(accountClickListener);
        accountEt.setOnFocusChangeListener(this);
        accountEt.addTextChangedListener(this);
        // A paste may not update inputAccount through afterTextChanged, so it is refreshed here
        // from the pasted text.
        accountEt.setOnPasteCallback(new EditTextWithDel.PasteCallback() {
            @Override
            public void onPasted() {
                // paste from clipboard
                inputAccount = accountEt.getText().toString().trim();
                AppLog.debug(TAG, "onPaste, mInputStr=" + inputAccount);
            }
        });

        passwordEt = (EditTextWithDel) rootView.findViewById(R.id.password_tv);

        setupEditKeyboard(passwordEt, 2);
        passwordEt.setOnFocusChangeListener(this);

        loginButton = (Button) rootView.findViewById(R.id.trade_login_btn);

        otherQuestionTv = (TextView) rootView.findViewById(R.id.other_question);
        // The other-question link is shown only when global config turns it on. It shares
        // accountClickListener with the other views.
        if (TradeGlobalConfigManager.getInstance().showOtherQuestion) {
            otherQuestionTv.setVisibility(View.VISIBLE);
        } else {
            otherQuestionTv.setVisibility(View.GONE);
        }

        otherQuestionTv.setOnClickListener(accountClickListener);


        onlineTimeTv = (TextView) rootView.findViewById(R.id.online_timeout_tv);
        onlineTimeTv.setOnClickListener(accountClickListener);
        triangleIcon = (ImageView) rootView.findViewById(R.id.imageview_triangle);
        triangleLayout = rootView.findViewById(R.id.imageview_triangle_layout);
        triangleLayout.setOnClickListener(accountClickListener);

        loginButton.setOnClickListener(accountClickListener);
        bindViews(rootView);


        setupEditKeyboard(verCodeInput, 2);

        contentScrollView = (ScrollView) rootView.findViewById(R.id.content_scrollview);
        // Touching the scroll area closes both the custom and the system keyboards. Returning
        // false lets the scroll view go on handling the touch.
        contentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v != keyboardContainer && (v != accountEt || v != passwordEt)) {
                    dismissAllKeyboards();

                    hideSoftKeyboard();
                }

                return false;
            }
        });
        loadAdvertisements();
        initLoginViews();
    }

    /**
     * Builds the phone-login views, the voice-code link, the send view and the image-code refresh,
     * and fixes the Kaihu base URL. It ends in account mode.
     */
    private void initLoginViews() {
        switchLoginTv = (TextView) rootView.findViewById(R.id.switch_login_by_phone_or_account_tv);
        phoneLoginLayout = rootView.findViewById(R.id.login_by_phone_layout);
        accountLoginLayout = rootView.findViewById(R.id.login_by_account_layout);
        imageVercodeLayout = rootView.findViewById(R.id.image_vercode_layout);
        phoneEt = (EditTextWithDel) rootView.findViewById(R.id.phone_et);
        pswLayout = rootView.findViewById(R.id.psw_layout);
        setupEditKeyboard(phoneEt, 1);

        smsVercodeEt = (EditTextWithDel) rootView.findViewById(R.id.sms_vercode_et);
        setupEditKeyboard(smsVercodeEt, 2);
        smsVercodeLayout = rootView.findViewById(R.id.login_sms_vercode_layout);

        smsVoiceTipLayout = rootView.findViewById(R.id.login_sms_vercode_voice_tip);
        smsVoiceTipLeft = (TextView) rootView.findViewById(R.id.sms_vercode_voice_tip_left);
        smsVoiceTipRight = (TextView) rootView.findViewById(R.id.sms_vercode_voice_tip_right);

        // The link covers the last five characters of the get_call text, so that text needs at
        // least five characters. For example, a 12-character string gets a span over characters 7
        // to 12.
        String str = getString(R.string.get_call);
        SpannableString ss = new SpannableString(str);
        int start = str.length() - 5;
        int end = str.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (canRequestVoice) {
                    showVoiceCodeDialog();
                } else {
                    voiceRequestId = kaihuApi.requestVoiceCode(baseUrl, getPhoneText()).requestId;
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        smsVoiceTipRight.setMovementMethod(LinkMovementMethod.getInstance());
        smsVoiceTipRight.setHighlightColor(Color.TRANSPARENT);
        smsVoiceTipRight.setText(ss);

        sendAuthCodeView = (SendAuthCodeView) rootView.findViewById(R.id.send_sms_vercode_view);
        sendAuthCodeView.setOnTimeOverListener(new SendAuthCodeView.OnTimeOverListener() {
            @Override
            public void onTimeOver(boolean timeOut) {
                if (!isAdded()) return;

                sendAuthCodeView.setEnabled(canSendSmsCode());
                if (imageVercodeLayout.getVisibility() == View.VISIBLE) {
                    refreshImageVercode();
                }

                smsVercodeEt.setText(null);
                imageVercodeEt.setText(null);
            }
        });

        imageVercodeEt = (EditTextWithDel) rootView.findViewById(R.id.image_vercode_et);
        setupEditKeyboard(imageVercodeEt, 1);

        imageVercodeView = (ImageView) rootView.findViewById(R.id.image_vercode_view);

        View loginByWeb = rootView.findViewById(R.id.login_by_web_tv);

        if (TradeGlobalConfigManager.getInstance().webLoginEnabled) {
            loginByWeb.setVisibility(View.VISIBLE);
            loginByWeb.setOnClickListener(accountClickListener);
        } else
            loginByWeb.setVisibility(View.INVISIBLE);


        View findAccount = rootView.findViewById(R.id.find_account_tv);
        findAccount.setOnClickListener(accountClickListener);

        switchLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLoginMode(!isAccountMode);
            }
        });

        final View imageRefreshIcon = rootView.findViewById(R.id.refresh_icon);

        rootView.findViewById(R.id.image_vercode_refresh_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageVercode();

                rotateView(imageRefreshIcon, false);
            }
        });

        final View authRefreshIcon = rootView.findViewById(R.id.authcode_refresh_icon);
        rootView.findViewById(R.id.authcode_refresh_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authCodeView.resetVerification();

                rotateView(authRefreshIcon, false);
            }
        });

        // Each change to the image code checks again whether sending is allowed.
        imageVercodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendAuthCodeView.setEnabled(canSendSmsCode());
            }
        });
        smsVercodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Both the phone and SMS code fields use the phone input type.
        smsVercodeEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit to the phone number resets the phone flow: the image row and voice tip are
            // hidden, a pending hint message and the countdown are cancelled, and the next send
            // asks again whether an image code is needed.
            @Override
            public void afterTextChanged(Editable s) {
                sendAuthCodeView.setEnabled(canSendSmsCode());

                imageVercodeLayout.setVisibility(View.GONE);
                smsVoiceTipLayout.setVisibility(View.GONE);
                handler.removeMessages(1);
                handler.removeCallbacks(countdownRunnable);
                smsCodeSent = false;
            }
        });

        // The resend interval is countdownMax seconds. The view starts disabled until
        // canSendSmsCode passes.
        sendAuthCodeView.setmCountDownTips(getString(R.string.login_get_sms_vercode_again_tip));
        sendAuthCodeView.setText(getString(R.string.trade_login_get_vercode));
        sendAuthCodeView.setIntervalTime(countdownMax);
        sendAuthCodeView.setEnabled(false);
        sendAuthCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();

                if (smsCodeSent) {
                    String phone = getPhoneText();
                    smsRequestId = kaihuApi.requestSmsCode(baseUrl, phone, encryptVercodeKey(phone), "", "", randKey, getImageVercodeText()).requestId;

                    sendAuthCodeView.startUpdateMill(getString(R.string.login_get_sms_vercode_again));
                    smsCodeSent = false;
                } else {
                    imageRequestId = kaihuApi.checkNeedImageCode(baseUrl, getPhoneText()).requestId;
                }
            }
        });

        kaihuApi = KaihuApiFactory.getInstance();

        baseUrl = TradeGlobalConfigManager.getInstance().kaihuBaseUrl;
        // Adds the trailing slash that the appended API paths rely on. For example, ".../kaihu"
        // becomes ".../kaihu/".
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        imageVercodeLayout.setVisibility(View.GONE);

        // The screen always opens in account mode.
        switchLoginMode(true);
    }

    /**
     * The three request ids stay -1 until their first request. Replies are acted on only when
     * their id matches the latest id stored here.
     */
    private int voiceDelay = 0;
    private boolean canRequestVoice = true;
    private boolean smsCodeSent = false;
    private int loginRequestId = -1;
    private int smsRequestId = -1;
    private int imageRequestId = -1;
    private boolean isTimeout = false;

    /**
     * When saved accounts exist and no funcId was passed, an empty field gets the first saved
     * account, and the popup arrow is shown unless this is a timeout or forced login. A funcId
     * fills the field instead. With neither, the arrow is hidden.
     */
    private void fillFuncNumberAccount() {
        String[] accounts = TradeLocalManager
                .getTradeFuncNumberArray(mActivity);
        if (accounts != null && accounts.length > 0 && TextUtils.isEmpty(funcId)) {
            savedAccounts = Arrays.asList(accounts);
            if (accountEt.getText().length() == 0) {
                accountEt.setFocusable(false);
                accountEt.setFocusableInTouchMode(false);
                accountEt.setText(accounts[0]);
                accountEt.setSelection(accountEt.getText().length());
                accountEt.setTag(accounts[0]);
                accountEt.showDeleteImg(false);
            }
            if(!isTimeout && !isForced)
                triangleLayout.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(funcId)) {
            accountEt.setText(funcId);
            accountEt.setSelection(accountEt.getText().length());
            accountEt.setTag(funcId);
            accountEt.showDeleteImg(false);
            if(!isTimeout && !isForced)
                triangleLayout.setVisibility(View.VISIBLE);
        }else{
            triangleLayout.setVisibility(View.INVISIBLE);
        }
    }

    // true 已展开 false 未展开
    private boolean popupShown = false;
    // 展示popup windows
    private UserAccountPopup accountPopup;

    /**
     * The popup is created once, tied to the anchor of the first call, and shown again on later
     * calls. Its dismiss listener turns the arrow back and, unless a row was selectable, resets
     * popupShown and writes the tagged account back into the field.
     */
    private void showAccountPopup(final View anchor) {
        if (accountPopup == null) {
            accountPopup = new UserAccountPopup(mActivity, anchor,
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            rotateArrow(false);
                            if (!accountPopup.isSelectable()) {
                                popupShown = false;
                            }

                            // 列表消失时，账号输入框回填文本
                            if (anchor.getTag() != null && !accountPopup.isSelectable()) {
                                ((EditText) anchor)
                                        .setText((String) anchor.getTag());
                                ((EditText) anchor)
                                        .setSelection(((EditText) anchor)
                                                .getText().length());
                            }
                        }
                    },
                    new UserAccountPopup.UserDeleteListener() {
                        @Override
                        public void onUserDelete(User user) {
                            // Deleting a user removes it from UserInfo and from local storage, and
                            // clears the field if it showed that account. The arrow is hidden once
                            // no saved account is left.
                            UserInfo.getInstance().removeFunc(user.getKey());
                            TradeLocalManager.deleteTradeFuncNumber(mActivity, user.getKey());

                            String account = accountEt.getText().toString().trim();
                            if (!TextUtils.isEmpty(account) && user != null && !TextUtils.isEmpty(user.getUserId()) && account.equals(user.getUserId())) {
                                accountEt.setText("");
                            }
                            String[] accounts = TradeLocalManager
                                    .getTradeFuncNumberArray(mActivity);
                            if (accounts == null || accounts.length == 0)
                                triangleLayout.setVisibility(View.INVISIBLE);
                        }
                    }, false);
        }
        accountPopup.showDelayed();
        rotateArrow(true);
    }

    /**
     * Turns the arrow by 180 degrees around its centre over 300 ms. When the turn ends, the
     * animation is cleared and the icon is swapped, so the final state is the up or down image and
     * not a turned view.
     */
    private void rotateArrow(boolean isUp) {

        // 生成动画
        RotateAnimation rotate = new RotateAnimation(0, isUp ? 180 : -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(300);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                triangleIcon.clearAnimation();
                triangleIcon
                        .setImageResource(isUp ? R.drawable.login_icon_account_up
                                : R.drawable.login_icon_account_down);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotate.setFillAfter(true);
        triangleIcon.startAnimation(rotate);
    }

    /**
     * Posted to the UI thread so the view's size is known for the pivot. With clockWise false, the
     * view turns from 0 to 180 degrees.
     */
    private void rotateView(final View view, final boolean clockWise) {
        if (view == null) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float pivotX = view.getWidth() / 2f;
                float pivotY = view.getHeight() / 2f;
                RotateAnimation rotate;

                if (clockWise) {
                    rotate = new RotateAnimation(180, 360, pivotX, pivotY);
                } else {
                    rotate = new RotateAnimation(0, 180, pivotX, pivotY);
                }

                rotate.setDuration(300);
                rotate.setFillAfter(true);

                view.clearAnimation();
                view.startAnimation(rotate);
            }
        });
    }

    private void dismissAccountPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    /**
     * On the first focus of the account field, when no funcId was passed, the prefilled account
     * and its tag are cleared once so the user can type. The password field hides the system
     * keyboard when it gains focus, leaving the custom keyboard.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.account_tv) {
            if (hasFocus) {
                String account = accountEt.getText().toString();
                if (!TextUtils.isEmpty(account)) {
                    accountEt.showDeleteImg(true);
                }
                passwordEt.showDeleteImg(false);

                if (TextUtils.isEmpty(funcId) && !accountAutoFilled) {
                    accountAutoFilled = true;
                    accountEt.setText("");
                    accountEt.setTag(null);
                }
            }

        } else if (v.getId() == R.id.password_tv) {
            AppLog.debug(TAG, "password_tv hasFocus:" + hasFocus);
            if (hasFocus) {
                accountEt.showDeleteImg(false);

                String pass = passwordEt.getText().toString();
                if (!TextUtils.isEmpty(pass)) {
                    passwordEt.showDeleteImg(true);
                }

                hideSoftKeyboard();
            }
        }
    }

    /**
     * The reply comes back as type 22003 and is handled in handleKaihuResult, matched on
     * loginRequestId.
     */
    private void submitSmsLogin() {
        dismissAllKeyboards();

        showLoadingDialog();

        loginRequestId = kaihuApi.loginWithSmsCode(baseUrl, getPhoneText(), getSmsVercodeText(), "Android", KaihuDialogs.getDeviceInfoJson(mActivity), "  ").requestId;
    }

    /**
     * On success, the encrypted mobile is stored for the current user and as the secret, and login
     * is clicked again. A silent closure or the other-way option opens the manual phone dialog
     * instead.
     */
    private void verifyLocalPhone() {
        new VerifyPhoneController(mActivity, new VerifyPhoneController.VerifyCallback() {
            @Override
            public void onPhoneVerified(String enMobile) {
                AppLog.debug(TAG, "enMobile" + enMobile);
                UserInfo.getInstance().updatePhoneNum(UserInfo.getInstance().getUser().getUserId(),
                        enMobile,
                        true);
                TradeSecretStore.saveNewMobileSecret(AppContext.getContext(), enMobile);
                loginButton.performClick();
            }

            @Override
            public void onClosed(String errorMsg, boolean silent) {
                AppLog.debug(TAG, "本机号验证失败----->" + errorMsg);
                if (silent) {
                    showVerifyPhoneDialog();
                }
            }

            @Override
            public void onOtherWay() {
                showVerifyPhoneDialog();
            }
        }).startVerify();
    }

    private LoginPhoneAuthDialog verifyPhoneDialog = null;

    /**
     * Both callbacks drop the dialog reference. onComplete also clicks login again so the login
     * goes ahead.
     */
    private LoginPhoneAuthDialog.PhoneAuthListener verifyPhoneListener = new LoginPhoneAuthDialog.PhoneAuthListener() {

        @Override
        public void onCancel() {
            if (null != verifyPhoneDialog) {
                verifyPhoneDialog.dismiss();
                verifyPhoneDialog = null;
            }
        }

        @Override
        public void onComplete() {
            if (null != verifyPhoneDialog) {
                verifyPhoneDialog.dismiss();
                verifyPhoneDialog = null;
            }
            loginButton.performClick();
        }
    };

    private void showVerifyPhoneDialog() {
        verifyPhoneDialog = new LoginPhoneAuthDialog(mActivity);
        verifyPhoneDialog.setListener(verifyPhoneListener);
        // The phone field is focused only while the activity is still running.
        if (mActivity != null && !mActivity.isFinishing()) {
            verifyPhoneDialog.focusPhoneField();
        }
    }

    /**
     * Opens the help URL from global config in the H5 module, with the func-id display turned off.
     */
    private void openHelpPage() {
        Intent intent = ModuleRouter.get(H5Api.class)
                .createIntent(mActivity);
        intent.putExtra("url", TradeGlobalConfigManager.getInstance().helpUrl);
        intent.putExtra("isdisplayfuncid", false);
        mActivity.startActivity(intent);
    }

    /**
     * The web login URL is built from global config and opened only when CustomURL can handle it.
     */
    private void openWebLogin() {
        String url = ""
                + TradeGlobalConfigManager.getInstance()
                .getTradeUrl("/SpareTranEntry/Index_App");
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    private void openKaihuFrame() {
        Intent intent = new Intent();
        // Starts the account-opening activity by class name, with ENTRY_KEY set to 1.
        intent.setClassName(mActivity,
                "com.elveza.android.kaihu.activity.KaihuFrameActivity");
        intent.putExtra("ENTRY_KEY", 1);
        mActivity.startActivity(intent);
    }

    /**
     * Looks up the entry by key and opens its resolved link through CustomURL.
     */
    private void openTradeEntry(String key) {
        TradeEntryCommonItem item = TradeConfigManager.getInstance()
                .lookUpItem(key);
        String url = ""
                + TradeGlobalConfigManager.getInstance().resolveTradeUrl(
                item.getmLinkUrl());
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    /**
     * Shows the online time saved for this account. An index at or beyond the end of the array
     * leaves the label as it is.
     */
    private void selectOnlineTimeByAccount(String mobile) {
        String[] online_times = mActivity.getResources().getStringArray(R.array.trade_online_times);
        int index = TradeLocalManager.getTradeOnlineTimePosition(mActivity, mobile);
        if (online_times.length > index) {
            onlineTimeTv.setText(online_times[index]);
            onlineTimeTv.setTag(index);
        }
    }

    /**
     * An index outside the saved list is ignored.
     */
    private void selectSavedAccount(int position) {
        if (savedAccounts != null && savedAccounts.size() > position) {
            accountEt.setText(savedAccounts.get(position));
            accountEt.setSelection(accountEt.getText().length());
            accountEt.setTag(savedAccounts.get(position));
            accountEt.showDeleteImg(false);
        }
    }

    /**
     * AccountDialog is used only in the phone flow, so it counts as the chooser only while phone
     * mode is active.
     */
    private boolean isAccountChooserShowing() {
        return !isAccountMode && accountDialog != null && accountDialog.isShowing();
    }

    /**
     * Counts failures while the chooser is open. With the counter at 4, the fifth failure makes it
     * 5, which closes the chooser and any picker under it.
     */
    @Override
    public void loginFail(String msg) {
        super.loginFail(msg);

        if (isAccountChooserShowing()) {
            loginFailCount++;

            if (loginFailCount >= 5) {
                dismissAccountChooser();
            }
        }
    }

    private void dismissAccountChooser() {
        if (isAccountChooserShowing()) {
            accountDialog.dismiss();

            if (multiAccountDialog != null && multiAccountDialog.isShowing()) {
                multiAccountDialog.dismiss();
                multiAccountDialog = null;
            }
        }
    }

    /**
     * Saves the chosen online-time index for the account. When no choice was made, index 3 is
     * saved. A prompt is then shown if the navigator supplies one.
     */
    @Override
    public void loginSuccess() {
        super.loginSuccess();

        dismissAccountChooser();

        int onlineTime = onlineTimeTv.getTag() == null ? 3 : (int) onlineTimeTv.getTag();

        TradeLocalManager.saveTradeOnlineTimePosition(mActivity, account, onlineTime);
        TradeNavigator tradeNavigator = ModuleRouter.getService(TradeConfig.class).getNavigator(mNavigatorId);
        if (tradeNavigator != null && tradeNavigator.getPrompt() != null) {
            tradeNavigator.getPrompt().onShow(mActivity);
        }

    }

    /**
     * When the fragment is shown again, the soft keyboard is hidden. The catch also covers a
     * window with no focused view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            try {
                View curView = mActivity.getCurrentFocus();
                InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(curView.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLog.debug(TAG, "on hidden change!!!");
        }
    }

    /**
     * Errors in looking up the resource or showing the dialog are caught here.
     */
    private void showToastRes(int res) {
        try {
            showToastDialog(mActivity.getResources().getString(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared dialog with a one-button message dialog. The button only closes it.
     */
    @Override
    public void showToastDialog(String message) {
        if (dialog != null) {
            dialog.dismiss();
        }

        String title = mActivity.getResources().getString(R.string.trade_dailog_title);

        dialog = DialogUtil.createMessageDialog(mActivity, title, message, "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        if (null != dialog && !dialog.isShowing()) {
            DialogUtil.showDialog(mActivity, dialog);
        }
    }

    /**
     * Offers a choice with three buttons. OK closes the dialog. Cancel closes it and opens the
     * account-opening URL, or the fixed fallback when config has none. Back leaves through
     * goBackOrFinish. The handlers use whatever is in the dialog field when they are clicked.
     */
    public void showNewStockDialog() {

        if (dialog != null) {
            dialog.dismiss();
        }

        LinearLayout mainlayout = (LinearLayout) layoutInflater.inflate(R.layout.ui_newstock_apply_dialog, null);

        // 确定按钮
        Button bt_ok = (Button) mainlayout.findViewById(R.id.CustomDlgButtonOK);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 取消按钮
        Button bt_cancel = (Button) mainlayout.findViewById(R.id.CustomDlgButtonCancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String kaihuUrl = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                if (TextUtils.isEmpty(kaihuUrl)) {
                    TradeUtils.openUrl("dfcft://kaihu?url="
                            + "http%3A%2F%2Fstat.example%2F11071");
                } else {
                    TradeUtils.openUrl("" + kaihuUrl);
                }
            }
        });

        // 返回按钮
        Button bt_back = (Button) mainlayout.findViewById(R.id.CustomDlgButtonBack);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });

        dialog = DialogUtil.createDialogWithView(mActivity, mainlayout);

        if (null != dialog && !dialog.isShowing()) {
            DialogUtil.showDialog(mActivity, dialog);
        }

    }

    /**
     * inputAccount is what the login button uses. Once the account reaches 11 characters, the
     * label shows the online time saved for that account. For example, the eleventh character
     * typed triggers the lookup.
     */
    @Override
    public void afterTextChanged(Editable s) {
        inputAccount = accountEt.getText().toString().trim();
        if (inputAccount.length() >= 11) {
            selectOnlineTimeByAccount(inputAccount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * Returning false lets the system handle editor actions in the normal way.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * When either custom keyboard is open, back closes both and the event is used up. Otherwise a
     * navigator prompt takes the event, and without a prompt the fragment returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (!TradeLoginFragment.this.accountEt.isKeyboardShow() && !TradeLoginFragment.this.passwordEt.isKeyboardShow()) {
            TradeNavigator tradeNavigator = ModuleRouter.getService(TradeConfig.class).getNavigator(mNavigatorId);
            if (tradeNavigator != null && tradeNavigator.getPrompt() != null) {
                tradeNavigator.getPrompt().onShow(mActivity, "");
                return true;
            }
            return false;
        } else {
            this.accountEt.dismissKeyboardView();
            this.passwordEt.dismissKeyboardView();
            return true;
        }
    }

    /**
     * Shows the navigator's prompt when one exists. Otherwise the activity is finished.
     */
    public void goBackOrFinish() {
        TradeNavigator tradeNavigator = ModuleRouter.getService(TradeConfig.class).getNavigator(mNavigatorId);
        if (tradeNavigator != null && tradeNavigator.getPrompt() != null) {
            tradeNavigator.getPrompt().onShow(mActivity, "");
        } else {
            mActivity.finish();
        }
    }

    private TradeQrqmAdController adController = null;

    /**
     * The controller is created once, and a new listener is set on every call. Each load adds new
     * ad views: the picture ad is added to the bottom layout and the first word ad to the ad
     * layout, on the main thread.
     */
    public void loadAdvertisements() {
        if (adController == null) {
            adController = new TradeQrqmAdController(mActivity);
        }
        adController.setListener(new TradeQrqmAdController.AdListener() {
            @Override
            public void onAdLoaded(final TradeQrqmAdController.AdData tradeData) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (tradeData != null && tradeData.adLists != null && tradeData.adLists.containsKey("Trade_Login_Pictures")) {
                            adView = new TradeAdView(mActivity);
                            adView.setmHeightForViewPager(DensityUtil.dp2px(55.0F));
                            adView.setmTopMarginForViewPager(0);
                            adView.assembleQRQMAdView(false, null, tradeData, "Trade_Login_Pictures", "", "");
                            bottomLayout.addView(adView);

                        }

                        if (tradeData != null && tradeData.adLists != null && tradeData.adLists.containsKey("Trade_Login_Mid_Word")) {
                            List<TradeQrqmAdController.AdItem> items = tradeData.adLists.get("Trade_Login_Mid_Word");
                            // Only the first item in the word slot is shown. An empty list adds
                            // nothing.
                            if (items != null && items.size() > 0) {
                                final TradeAdView singleWordAdView = new TradeAdView(mActivity);
                                singleWordAdView.removeAllViews();
                                singleWordAdView.initSingleWordAdView(items.get(0).title,items.get(0).jumpUrl,items.get(0).positionEid,"");
                                singleWordAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                adLayout.addView(singleWordAdView);
                            }
                        }
                    }
                });

            }

            @Override
            public void onAdAndFundLoaded(TradeQrqmAdController.AdData tradeData, TradeQrqmAdController.FundInfo fundInfo) {
            }

        });

        adController.loadAd("Trade_Login", TradeQrqmAdController.Market.A);
    }
}
