/*
 * Drives an abstract trade-password screen for one fund account, where the user enters a grid
 * password, agrees to a quick-login protocol and picks online durations before a subclass verifies
 * the account. onCreate reads the arguments, calls loadAccountData and sends a silent protocol
 * query, whose reply comes back as a type-129 event in onHandleTradeEvent. Password completion and
 * the confirm button both go through validateInput before calling verifyAccount. The chosen
 * timeout index is kept as the tag of onlineTimeoutTv and saved per account by
 * verifyWithOnlineTime; the login online-time index is kept as the tag of onlineTimeItem.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.activity.ProtocolContentActivity;
import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.presenter.OptionsEntrustPresenter;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.NetworkView;
import com.elveza.android.common.view.OnlineTimePickerDialog;
import com.elveza.android.common.view.gridpasswordview.GridPasswordView;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.BottomListPopup;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.tradefp.view.SingleButtonDialog;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VerifyAccountBaseFragment extends TradeBaseFragment
        implements View.OnClickListener, NetworkView {

    /**
     * Holds the simple name of the runtime subclass, not of this base class.
     */
    protected final String className = this.getClass().getSimpleName();

    /**
     * Comes from the "funcid" argument and stays null when there are no arguments; it is sent as
     * User_id and is also the key for the saved online-time position.
     */
    protected String fundAccount;
    protected boolean fromHomePage;

    private TextView titleNameTv, titleAccountTv;
    private GridPasswordView passwordView;
    private ImageView checkBoxIv;
    /**
     * Set to true only when input finishes with autoFinished false; any text change and
     * clearPassword reset it, and validateInput refuses to submit while it is false.
     */
    private boolean passwordFilled;
    protected String password;
    /**
     * Starts as true, so the check mark is visible at first and the protocol counts as agreed
     * until the user toggles it.
     */
    private boolean protocolChecked = true;
    private CommonItemView onlineTimeItem;
    private TextView onlineTimeoutTv;
    /**
     * Holds the first item of the latest successful protocol reply; an empty reply leaves any
     * earlier value in place.
     */
    protected QuickLoginProtocolResult protocolResult;

    protected boolean fromLoginSettingPage;
    protected OptionsEntrustPresenter presenter;
    /**
     * Set when the protocol link is tapped before any result exists, so the reply handler knows to
     * open the content; cleared once it does.
     */
    private boolean waitingProtocol;
    /**
     * Handle of the in-flight protocol query, kept so queryProtocol can cancel it and leave at
     * most one query outstanding.
     */
    private EMRequest pendingRequest;
    protected View rootView;
    protected Bundle arguments;

    @Override
    public boolean onBackPressed() {
        // The first back press only closes the password keyboard and consumes the event; the base
        // handling runs only when the keyboard is already hidden.
        if (passwordView.isKeyboardShow()) {
            passwordView.dismissKeyboardView();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Only shows a warning and does not stop creation; onCreate still stores the empty value.
     */
    private void checkFundAccount(String fundAccount) {
        if(TextUtils.isEmpty(fundAccount)){
            showToastDialog("资金帐号不能为空!");
        }
    }

    /**
     * Values are read by getOnlineTimeValue at the same index used for the trade_online_times
     * entries; subclasses may return their own table.
     */
    protected int[] getOnlineTimeValues(){
        return MarketCodeConstants.refreshIntervals;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, fundAccount stays null and both flags stay false, but loadAccountData
        // and the protocol query still run.
        arguments = getArguments();
        if(arguments != null) {
            String fundAccount = arguments.getString("funcid");
            checkFundAccount(fundAccount);
            this.fundAccount = fundAccount;
            fromHomePage = arguments.getBoolean("isFromHomePage");
            fromLoginSettingPage = arguments.getBoolean("isFromLoginSettingPage");
        }
        // Runs before onCreateView, so subclasses cannot touch views here; the query after it
        // needs no progress dialog, so the protocol can usually open at once when its link is
        // tapped.
        loadAccountData();
        queryProtocol(false);
    }

    protected void queryProtocol(boolean showProgressDialog){
        if(showProgressDialog){
            showProgressDialog(R.string.loading_progress_text);
        }
        // Cancels an older query first, so a stale reply cannot overwrite the one asked for now.
        if(pendingRequest !=null){
            pendingRequest.cancel();
            pendingRequest = null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("Sblx", "1");
        params.put("Sjhm", UserInfo.getInstance().getUser().getMobile());
        params.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo());
        // Joins model and OS release, with no space after "Android": model "SM-G990" and release
        // "13" give "SM-G990 Android13".
        params.put("Czxt", Build.MODEL +" "+ "Android" + Build.VERSION.RELEASE);
        params.put("Version", 100226);
        params.put("User_id", fundAccount);
        params.put("Type", "113");
        params.put("Yybdm",TradeRule.getBranchCode(fundAccount));
        params.put("Protocalid", "10016");
        // The reply is not returned here; it arrives later as a TradeEvent2 of type 129.
        pendingRequest = TradeApiImpl.getInstance().requestQuickLogin(TradeGlobalConfigManager.tradeBaseUrl,fundAccount, "10016", params);
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        // Other event types are ignored; for type 129 the progress dialog is hidden on success and
        // on failure alike.
        if(event.type == 129){
            pendingRequest = null;
            hideProgressDialog();
            if(event.isSuccess()){
                List<QuickLoginProtocolResult> data = (List<QuickLoginProtocolResult>) event.data;
                if(data != null && data.size() > 0){
                    protocolResult = data.get(0);
                }
                // Opens the protocol only if the user asked for it while waiting and the result
                // has content; after a failure waitingProtocol stays true, so a later successful
                // reply still opens it.
                if(protocolResult != null && protocolResult.Content != null && waitingProtocol){
                    waitingProtocol = false;
                    openProtocolContent();
                }
            }
        }
    }

    /**
     * Needs protocolResult to be non-null; its content and name go to ProtocolContentActivity as
     * extras.
     */
    private void openProtocolContent() {
        Intent intent = new Intent(mActivity, ProtocolContentActivity.class);
        intent.putExtra("PROTOCOL_CONTENT", protocolResult.Content);
        intent.putExtra("PROTOCOL_TITLE", protocolResult.Protocalname);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is never assigned in this class, so it must be set before the fragment is
        // destroyed.
        presenter.unregister();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_verify_account, container, false);
        // Touching blank parts of the page closes the secure keyboard; returning false lets the
        // touch go on to the views below.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(KeyboardManager.getInstance().isKeyboardShow()) {//收起安全键盘
                    KeyboardManager.getInstance().dismissKeyboardView();
                }
                return false;
            }
        });
        // Kept so onActivityCreated, which runs after this method, can look up the child views.
        rootView = v;
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EMTitleBar emTitleBar = rootView.findViewById(R.id.tradeTitleBar);
        emTitleBar.setTitleText(getString(R.string.trade_verify_account_password));
        emTitleBar.setVisibility(View.VISIBLE);
        emTitleBar.hiddenRightCtv();
        // The back arrow finishes the whole host activity.
        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        LinearLayout keyboardContainer = rootView.findViewById(R.id.keyboard_container);
        titleNameTv = rootView.findViewById(R.id.top_title_name_tv);
        titleAccountTv = rootView.findViewById(R.id.top_title_account_tv);
        passwordView = rootView.findViewById(R.id.pswView);
        rootView.findViewById(R.id.check_box_layout).setOnClickListener(this);
        rootView.findViewById(R.id.fast_login_protocol_text).setOnClickListener(this);
        rootView.findViewById(R.id.sure_btn).setOnClickListener(this);
        checkBoxIv = rootView.findViewById(R.id.check_box_iv);
        // Sets only the initial visibility; later toggles swap the image instead.
        checkBoxIv.setVisibility(protocolChecked ? View.VISIBLE : View.INVISIBLE);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                passwordFilled = false;
            }

            @Override
            public void onInputFinished(String psw, boolean autoFinished) {
                if (!autoFinished) {
                    passwordFilled = true;
                }
                password = psw;
                if(autoFinished){
                    if (validateInput()) {
                        verifyAccount(fundAccount, password);
                    }
                }
            }
        });
        titleNameTv.setText(getAccountTitle());
        titleAccountTv.setText(fundAccount);
        passwordView.setShowCumtomKeyboard(keyboardContainer, 13);
        onlineTimeItem = rootView.findViewById(R.id.online_time);
        onlineTimeItem.setOnClickListener(this);
        String[] onlineTimes = mActivity.getResources().getStringArray(R.array.trade_login_setting_online_times);
        // Shows entry 3 by default without setting a tag, which matches the index 3 that
        // showLoginOnlineTimeDialog falls back to.
        onlineTimeItem.setRightText(onlineTimes[3]);
        onlineTimeoutTv = rootView.findViewById(R.id.online_timeout_tv);
        onlineTimeoutTv.setOnClickListener(this);
        // Fills the timeout text and tag from the position saved for this account.
        restoreOnlineTime(fundAccount);
        TextView accountPrefixTv = rootView.findViewById(R.id.account_prefix_tv);
        accountPrefixTv.setText(getAccountTitle());
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check_box_layout) {
            protocolChecked = !protocolChecked;
            checkBoxIv.setImageResource(protocolChecked ?
                    R.drawable.trade_login_check_box_selected : R.drawable.trade_login_check_box_normal);
        } else if (id == R.id.fast_login_protocol_text) {
            // With no result yet, the query runs again with a progress dialog and the reply
            // handler opens the content; otherwise it opens at once.
            if(protocolResult == null){
                waitingProtocol = true;
                queryProtocol(true);
            }else{
                openProtocolContent();
            }
        } else if (id == R.id.sure_btn) {
            if (validateInput()) {
                verifyAccount(fundAccount, password);
            }
        } else if (id == R.id.online_time){
            showLoginOnlineTimeDialog();
        } else if (id == R.id.online_timeout_tv){
            showOnlineTimeDialog();
        }
    }

    private void showOnlineTimeDialog() {
        // Nothing happens when the account is empty, because the position is stored per account.
        if(!TextUtils.isEmpty(fundAccount)) {
            final String[] onlineTimes =
                    mActivity.getResources().getStringArray(R.array.trade_online_times);
            // An index already picked on this screen comes first; otherwise the saved position for
            // the account is used.
            int position = onlineTimeoutTv.getTag() == null ? getOnlineTimePosition(fundAccount) :
                    (Integer) onlineTimeoutTv.getTag();
            ArrayList<String> onlineTimeList = new ArrayList<>(Arrays.asList(onlineTimes));
            String appCancel = getString(R.string.app_cancel);
            // The cancel entry is dropped from the displayed list, so list positions can differ
            // from array indices.
            if (onlineTimeList.contains(appCancel)) {
                onlineTimeList.remove(appCancel);
            }
            final BottomListPopup listPop = new BottomListPopup.Builder(onlineTimeList)
                    .setCancelable(true).setTitle(getString(R.string.app_cancel)).setSelectedIndex(position).build(mActivity);
            listPop.show();
            listPop.setListener(new BottomListPopup.StringSelectListener() {
                @Override
                public void onItemSelected(String selectedStr) {
                    listPop.dismiss();
                    if (selectedStr.equals(StringResUtil.getString3(R.string.app_cancel))) {
                        return;
                    }
                    onlineTimeoutTv.setText(selectedStr);
                    // The index is looked up in the full array by text rather than taken from the
                    // list, which keeps it consistent with the saved positions; it stays -1 if no
                    // entry matches.
                    int selectedIndex = -1;
                    for (int i = 0; i < onlineTimes.length; i++) {
                        if (onlineTimes[i].equals(selectedStr)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    onlineTimeoutTv.setTag(selectedIndex);
                }
            });
            listPop.show();
        }
    }

    @Override
    public void onCancelled() {
        hideProgressDialog();
        verifyWithOnlineTime();
    }

    protected void verifyWithOnlineTime() {
        // Uses the tag if set, else the default: with no tag and the default of 3, position 3 is
        // saved for this account.
        int position = onlineTimeoutTv.getTag() == null ?
                getDefaultOnlineTime() : (Integer) onlineTimeoutTv.getTag();
        saveOnlineTimePosition(fundAccount, position);
    }

    private void restoreOnlineTime(String fundAccount) {
        String[] onlineTimes = mActivity.getResources().getStringArray(R.array.trade_online_times);
        int position = getOnlineTimePosition(fundAccount);
        // An out-of-range saved index leaves the text and tag unset, so later reads fall back to
        // their defaults.
        if (onlineTimes.length > position) {
            onlineTimeoutTv.setText(onlineTimes[position]);
            onlineTimeoutTv.setTag(position);
        }

    }

    protected int getOnlineTimePosition(String fundAccount) {
        return TradeLocalManager.getTradeOnlineTimePosition(mActivity, fundAccount);
    }

    protected void saveOnlineTimePosition(String fundAccount, int position) {
        TradeLocalManager.saveTradeOnlineTimePosition(mActivity, fundAccount, position);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a started activity hides a progress dialog that may still be showing.
        hideProgressDialog();
    }

    private void showLoginOnlineTimeDialog() {

        final String[] onlineTimes =
                mActivity.getResources().getStringArray(R.array.trade_login_setting_online_times);
        // With no selection yet it starts at 3, matching the default text set in
        // onActivityCreated.
        int position = onlineTimeItem.getTag() == null ? 3 : (Integer) onlineTimeItem.getTag();
        OnlineTimePickerDialog onlineTimeDialog = new OnlineTimePickerDialog(mActivity, onlineTimes, position);
        onlineTimeDialog.setOnOptionSelectedListener(new BottomPopDialog.OnOptionSelectedListener() {
            @Override
            public void onSelected(String selectedOption) {
                onlineTimeItem.setRightText(selectedOption);
                // Stays -1 if the selected text matches no entry.
                int position = -1;
                for (int i = 0; i < onlineTimes.length; i++) {
                    if (onlineTimes[i].equals(selectedOption)) {
                        position = i;
                        break;
                    }
                }
                onlineTimeItem.setTag(position);
            }
        });
        onlineTimeDialog.show();

    }

    /**
     * 所选在线时长对应的超时时间
     * @return 超时时间
     */
    protected String getOnlineTimeValue() {
        // The index is clamped into the table: with 5 values, a tag of 7 becomes 4 and a tag of -1
        // becomes 0, and with no tag it starts at 3; the value is returned as decimal text, such
        // as 30 giving "30".
        int timePosition = onlineTimeoutTv.getTag() == null ?
                3 : (Integer) onlineTimeoutTv.getTag();
        if (timePosition < 0) {
            timePosition = 0;
        }
        final int[] onlineTimeValues = getOnlineTimeValues();
        if (timePosition >= onlineTimeValues.length) {
            timePosition = onlineTimeValues.length - 1;
        }
        return onlineTimeValues[timePosition] + "";
    }

    /**
     * Called only after validateInput passes, from the confirm button or from an automatic finish
     * of the input.
     */
    protected abstract void verifyAccount(String fundAccount, String password);

    /**
     * Called from onCreate, after the arguments are read.
     */
    protected abstract void loadAccountData();

    /**
     * Checks run in order: account not empty, password finished, protocol agreed; the first that
     * fails shows its message and false is returned.
     */
    private boolean validateInput() {
        boolean verifyResult = false;
        if(TextUtils.isEmpty(fundAccount)){
            showToastDialog("资金帐号不能为空!");
            return false;
        }
        if (!passwordFilled) {
            showToastDialog(getString(R.string.trade_verify_account_tips_pswd_not_enough));
        } else if (!protocolChecked) {
            showToastDialog(getString(R.string.trade_verify_account_tips_agree_protocol_v2));
        } else {
            verifyResult = true;
        }
        return verifyResult;
    }

    protected String getAccountTitle() {
        Resources resources = mActivity.getResources();
        return resources.getString(R.string.verify_account_title_a);
    }

    protected void showConfirmDialog(String message, final View.OnClickListener confirmListener) {
        final SingleButtonDialog confirmDialog = new SingleButtonDialog(mActivity);
        confirmDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be closed by touching outside it; confirming dismisses it and clears
        // the password before the caller's listener runs, and a null listener is allowed.
        confirmDialog.setMessage(message)
                .setRightText(getString(R.string.trade_sure))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        clearPassword();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
        confirmDialog.show();
    }

    protected int getDefaultOnlineTime(){
        return 3;
    }

    protected void finishWithQuickLogin() {
        // 显示提示
        Toast.makeText(mActivity, "快捷登录已开启", Toast.LENGTH_LONG).show();
        // The toast is always shown, but the OK result is set and the activity finished only if it
        // is not already finishing.
        if (!mActivity.isFinishing()) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }
    protected void clearPassword() {
        passwordView.clearPassword();
        // Resetting the flag means the user must enter the password again before the next submit.
        passwordFilled = false;
    }
}
