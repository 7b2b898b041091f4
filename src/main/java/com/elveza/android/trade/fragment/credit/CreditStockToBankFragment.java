/*
 * Fragment screen that submits a bank transfer from a typed amount and password to a bank chosen
 * from a queried list, and shows the transferable amount. refreshBlocked sends the bank-list and
 * assets queries. Their replies, and the reply to the transfer request, arrive in completed, which
 * sorts them by header message id. completed then passes the results as numbered messages to a
 * main-looper Handler, which updates the views and dialogs. selectedBank, bankList and bankNames
 * are shared between completed, the bank-picker dialog and transfer, so a transfer can only go out
 * after a bank-list reply has set selectedBank.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.b.a.a.route.CreditTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.widget.BankListDialog;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.TradeUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.credit.CreditBank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.credit.DayAccountRequest;
import com.elveza.service.trade.req.credit.QueryAssetsRequest;
import com.elveza.service.trade.response2.BankQueryResponse;
import com.elveza.service.trade.response2.CreditAssetsParser;

import java.util.List;

public class CreditStockToBankFragment extends TradeBaseFragment implements View.OnClickListener {

    /**
     * The amount field also drives the keyboard-state methods at the end of the class, and both
     * fields are cleared after a successful transfer.
     */
    private EditTextWithDel amountInput, passwordInput;

    private TextView bankNameView, cardNumView, transferAmountView;

    private TextView fillAllView, bankTimeView;

    /**
     * Set to the first bank when the list arrives, then replaced by the picker choice. transfer
     * refuses to send while it is null.
     */
    private CreditBank selectedBank;

    /**
     * bankList and bankNames are parallel: position i in bankNames is the name of bankList.get(i),
     * and the picker relies on that to map a tapped row back to a bank.
     */
    private List<CreditBank> bankList;

    /**
     * Stays null until a successful reply with a non-empty bank list. onClick uses null as the
     * signal to query again instead of opening the picker.
     */
    private String[] bankNames;

    /**
     * Held from onAttach and used for dialogs, the network check and routing. It is null before
     * attach, which showBindBankDialog and the handler guard against.
     */
    private Activity activity;

    private View rootView;

    private CustomerHelpView helpView;

    /**
     * Holds the latest dialog from showMessage or showBindBankDialog, so each can dismiss the
     * previous one before showing its own.
     */
    private AlertDialog dialog;

    /**
     * Counts failed requests for the retry limit in exception. It is only reset in onCreate.
     */
    private int errorCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newly created instance starts with a full set of three retries.
        errorCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credit_stock_to_bank, container, false);
        // 根布局inflate的布局就是fragment所有的
        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Always reports false.
     */
    public boolean isTransferEnabled() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued handler messages so no view updates run after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        View menu = rootView.findViewById(R.id.deposit_bank_layout);
        Button btn = (Button) rootView.findViewById(R.id.trade_transfer_btn);
        bankNameView = (TextView) rootView.findViewById(R.id.deposit_bank);
        cardNumView = (TextView) rootView.findViewById(R.id.bank_card_num);
        transferAmountView = (TextView) rootView.findViewById(R.id.could_transfer_amount);
        amountInput = (EditTextWithDel) rootView.findViewById(R.id.bank_value);
        passwordInput = (EditTextWithDel) rootView.findViewById(R.id.func_password);

        // The parent fragment must be a CreditBankFrameFrag or this cast throws. When that parent
        // has a content layout, the amount field's keyboard is placed in it.
        LinearLayout llContentLayout = ((CreditBankFrameFrag) getParentFragment()).getContentLayout();
        if (null != llContentLayout) {
            amountInput.setupKeyboardViewContainer(llContentLayout);
        }
        btn.setOnClickListener(this);
        bankNameView.setOnClickListener(this);
        menu.setOnClickListener(this);

        // 两融去除支取银行选择
        rootView.findViewById(R.id.trade_ttb).setVisibility(View.GONE);

        fillAllView = ((TextView) rootView.findViewById(R.id.click_me_all));
        fillAllView.setOnClickListener(this);

        bankTimeView = (TextView) rootView.findViewById(R.id.banktime);

        // Both input listeners only send a tracking event each time their field gains focus.
        // Clearing a field does nothing extra.
        amountInput.setmListener(new EditTextWithDel.InputListener() {

            @Override
            public void onClearClicked() {

            }

            @Override
            public void onFocusChanged3(boolean hasFocus) {
                if (hasFocus) {
                    Tracking.newEvent("rzrqyzzz.zzzyh.zzje", (View) null).send();
                }
            }
        });

        passwordInput.setmListener(new EditTextWithDel.InputListener() {

            @Override
            public void onClearClicked() {

            }

            @Override
            public void onFocusChanged3(boolean hasFocus) {
                if (hasFocus) {
                    Tracking.newEvent("rzrqyzzz.zzzyh.zjmm", (View) null).send();
                }
            }
        });

        helpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);

        // categoryUrl is used as a format string, with "2-005" filling its placeholder to give the
        // help link.
        helpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-005"));
    }

    /**
     * Re-runs both queries. exception also calls this to retry after a failed request.
     */
    @Override
    protected void refreshBlocked() {
        queryBankList();
        refreshAssets();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_transfer_btn) {
            // transfer runs its own validation and may return early. The button is still disabled
            // for 1000 ms and the tracking event is still sent either way, which blocks rapid
            // repeat submissions.
            transfer();

            ViewClickUtil.disableClickTemporarily(v, 1000);
            Tracking.newEvent("rzrqyzzz.zzzyh.qrzc", (View) null).send();
        } else if (v.getId() == R.id.deposit_bank || v.getId() == R.id.deposit_bank_layout) {
            // Tapping the bank row before any bank list has loaded only requests the list again.
            // The user has to tap once more after it arrives.
            if (bankNames == null) {
                queryBankList();
                return;
            }
            final BankListDialog bankDialog = new BankListDialog(activity);

            // The current bank's getYhmc name is passed as the preselected entry, or "" when no
            // bank is selected.
            bankDialog.show(selectedBank != null ? selectedBank.getYhmc() : "", bankNames,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // arg2 is the tapped row position, used directly as an index into
                            // bankList. This is valid because bankNames was built in the same
                            // order. Message 2 then refreshes the bank views.
                            selectedBank = bankList.get(arg2);
                            sendHandlerMessage(2, null);
                            bankDialog.dismiss();
                        }
                    });
        } else if (v.getId() == R.id.click_me_all) {
            // Copies whatever text the transferable-amount view shows, for example "1200.00", into
            // the amount field and puts the cursor at its end.
            amountInput.setText(transferAmountView.getText().toString());
            amountInput.setSelection(amountInput.getText().length());
        }
    }

    /**
     * Carries all UI updates onto the main thread. The codes are: 1 sets the amount, 2 refreshes
     * the bank info, 3 hides progress with an optional message, 6 asks the user to bind a bank,
     * and 16 handles a successful transfer.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is gone or finishing are discarded.
            if (activity == null || activity.isFinishing()) {
                // 如果Activity已销毁，则忽略
                return;
            }
            switch (msg.what) {
            case 1: {
                try {
                    transferAmountView.setText((String) msg.obj);
                    // The fill-all link is made visible for a value such as "35.20" but not for
                    // "0.00" or an empty value. Nothing in this class hides it again.
                    if (!TextUtils.isEmpty((String) msg.obj) && !"0.00".equals(msg.obj)) {// 显示全额
                        fillAllView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 2: {
                updateBankInfo();
                break;
            }
            // A null obj only hides the progress dialog. showTransferResult uses this when it has
            // nothing to display.
            case 3: {
                hideProgressDialog();
                if (msg.obj != null) {
                    showMessage((String) msg.obj, Gravity.CENTER);
                }
                break;
            }
            case 6: {
                // 签约银行列表为空
                showBindBankDialog();
                break;
            }
            // Success path: the inputs are cleared so the same transfer is not resent by accident,
            // and the assets are queried again to update the transferable amount.
            case 16:
                hideProgressDialog();
                amountInput.setText("");// 成功提交转账后将转账金额清空
                passwordInput.setText("");
                refreshAssets();// 转账后刷新资金
                if (msg.obj != null) {
                    showMessage((String) msg.obj, Gravity.CENTER);
                }
                break;
            }
        }
    };

    private void refreshAssets() {
        TradeRequest tradeRequest;
        // Requests the assets in RMB. The reply is read in completed.
        tradeRequest = new QueryAssetsRequest(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null, true));
    }

    private void queryBankList() {
        // Function code 1229 matches the bank-list branch in completed.
        TradeRequest tradeRequest = new DayAccountRequest((short) 1229, TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null, true));
    }

    /**
     * Checks run in this order: network, amount present, amount parses to a number greater than 0,
     * password present, bank selected. The first check that fails shows its alert and stops.
     */
    private void transfer() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showAlert(R.string.network_connect_error_retry);
            return;
        }

        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showAlert(R.string.trade_bank_zr_empty_text);
            return;
        } else {
            try {
                // Inputs such as "abc", "0" or "-5" all end at the same alert. The parse is only a
                // check: the trimmed text is sent as typed, so "010" goes out as "010".
                double money = Double.parseDouble(amount);
                if (money <= 0) {
                    showAlert(R.string.trade_bank_zr_empty_text2);
                    return;
                }
            } catch (Exception e) {
                showAlert(R.string.trade_bank_zr_empty_text2);
                return;
            }
        }

        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showAlert(R.string.trade_bank_func_password_empty);
            return;
        }

        if (selectedBank == null) {
            showMessage("没有选择的银行", Gravity.CENTER);
            return;
        }

        // Progress is shown only once validation has passed. It is hidden by handler codes 3 and
        // 16 or by showTransferResult.
        showProgressDialog(R.string.loading_progress_text);

        // Function code 1226 matches the transfer branch in completed. The selected bank's getYhdm
        // value identifies the bank in the request.
        TradeRequest tradeRequest = new DayAccountRequest((short) 1226,
                "1", selectedBank.getYhdm(), TradeRule.BZ.RMB.name(), amount, password, "").build();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null, false));
    }

    @Override
    protected void completed(Processor processor) {
        // Only TradeResponseParser results are handled, and each is sorted by header message id.
        // Other processors are ignored.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser bean = (TradeResponseParser) processor;
            TradeLog.logInfo("CreditStockToBankFragment",
                    bean.getHeader().getmPkgSize() + ">>>>>>>" + bean.getHeader().getmMsgId());
            // A successful reply with banks selects the first bank and builds the parallel name
            // array. A successful reply with a null or empty list triggers the bind-bank prompt.
            // An unsuccessful reply changes nothing.
            if (bean.getHeader().getmMsgId() == 1229) {
                // 银行列表
                BankQueryResponse b = new BankQueryResponse(bean);
                if (b.isSuccess()) {
                    bankList = b.getDataList();
                    if (bankList != null && bankList.size() > 0) {
                        selectedBank = bankList.get(0);
                        bankNames = new String[bankList.size()];
                        int index = 0;
                        for (CreditBank bank : bankList) {
                            bankNames[index++] = bank.getYhmc();
                        }
                        sendHandlerMessage(2, null);
                    } else {
                        sendHandlerMessage(6, null);
                    }
                }
            } else if (bean.getHeader().getmMsgId() == 1226) {
                BankQueryResponse b = new BankQueryResponse(bean);
                if (b.isSuccess()) { // 成功
                    if (!TextUtils.isEmpty(b.getResultMessage())) {
                        sendHandlerMessage(16, b.getResultMessage());
                    } else {
                        sendHandlerMessage(3, b.getMessage());
                    }
                } else {
                    if (b.getExtendFlag() > 0) {
                        showTransferResult(b.getExtendType(), b.getExtendUrl(), b.getExtendMessage(),
                                b.getExtendButtonText());
                    } else {
                        sendHandlerMessage(3, b.getMessage());
                    }
                }
            } else if (bean.getHeader().getmMsgId() == 1204) { // 资金
                CreditAssetsParser b = new CreditAssetsParser(bean);
                if (b.getDataList() != null && b.getDataList().size() > 0) {
                    // 可取资金
                    sendHandlerMessage(1, b.getDataList().get(0).kqzj);
                }
            }
        }
    }

    /**
     * The card number is shown in the form returned by getHiddenBankcode. The time tip is only
     * updated when getYysj is non-empty, so a bank without it leaves the previous tip in place.
     */
    private void updateBankInfo() {
        if (selectedBank != null) {
            bankNameView.setText(selectedBank.getYhmc());
            cardNumView.setText(TradeRule.getHiddenBankcode(selectedBank.getYhzh()));
            if (!TextUtils.isEmpty(selectedBank.getYysj())) {
                bankTimeView
                        .setText(StringResUtil.getFormattedString(R.string.trade_bank_tips, selectedBank.getYysj()));
            }
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler bean) {
        e.printStackTrace();
        if (errorCount++ < 3) {
            refreshBlocked();
        }
    }

    public void resetState() {

    }

    /**
     * Builds a fresh one-button dialog from a string resource. The dialog is not stored in the
     * dialog field, so showMessage does not dismiss it.
     */
    private void showAlert(int id) {
        AlertDialog dialog = TradeUtils.createMessageDialogRes(activity, "", id, "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();

                    }
                });
        TradeUtils.showDialogSafely(activity, dialog);
    }

    public void showMessage(String msg, int gravity) {
        // The previous stored dialog is closed first, so at most one message dialog from this
        // field is open at a time.
        TradeUtils.dismissDialog(dialog);
        dialog = TradeUtils.createMessageDialogGravity(activity, "", msg, gravity, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });

        TradeUtils.showDialogSafely(activity, dialog);
    }

    /**
     * All view changes from completed and the picker go through here, so they run on the main
     * looper.
     */
    private void sendHandlerMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Does nothing if there is no activity. Confirm opens the resolved bind-card web page through
     * CreditTradeFragment, with islogin "1" and tradeflag "webh5". Cancel only closes the dialog.
     */
    public void showBindBankDialog() {
        if (activity == null) {
            return;
        }
        TradeUtils.dismissDialogSafely(activity, dialog);
        dialog = TradeUtils.createMessageDialogResTwo(activity, "系统提示", R.string.trade_bank_bind_info,
                "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url",
                                TradeGlobalConfigManager.getInstance().resolveTradeUrl("/MarginSearch/BindBankCard_App"));
                        bundle.putString("islogin", "1");
                        bundle.putString("tradeflag", "webh5");
                        new CreditTradeFragment().launch(activity, true,
                                null, bundle);
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        TradeUtils.showDialogSafely(activity, dialog);
    }

    /**
     *
     * @param type 1：弹出提示，点击确定打开url； 2：弹出带链接的confirm，点击确定打开url
     * @param url 点击确定时打开的url
     * @param message
     * @param extendButtonLabel
     */
    private void showTransferResult(final String type, final String url, final String message, final String extendButtonLabel) {
        // With no message, or no live activity, only the progress dialog is hidden, through
        // message 3 with a null obj.
        if (null == message || activity == null || activity.isFinishing()) {
            sendHandlerMessage(3, null);
            return;
        }
        // Type "1" shows a one-button tip, and type "2" shows a two-button dialog whose confirm
        // label comes from the reply. For any other type, only the progress dialog is hidden.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                if ("1".equals(type)) {
                    final AlertDialog dialog = TradeUtils.createMessageDialogTwo(activity, "温馨提示", message, activity.getString(R.string.trade_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                // An empty url just closes the dialog. Any exception from building
                                // or dispatching the route is caught, so a click never ends in an
                                // uncaught exception here.
                                if (!TextUtils.isEmpty(url)) {
                                    TradeRoute route = new CreditTradeEntry().setNativeMode(false).setLoginMode(true).setUrl(url).enableHandlers().buildRoute();
                                    if (null != route) {
                                        route.dispatch(activity);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, null, null);
                    TradeUtils.showDialogSafely(activity, dialog);
                } else if ("2".equals(type)) {
                    final AlertDialog dialog = TradeUtils.createMessageDialogGravityTwo(activity, "银证转账失败", message, Gravity.LEFT, extendButtonLabel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                if (!TextUtils.isEmpty(url)) {
                                    TradeRoute route = new CreditTradeEntry().setNativeMode(false).setLoginMode(true).setUrl(url).enableHandlers().buildRoute();
                                    if (null != route) {
                                        route.dispatch(activity);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    TradeUtils.showDialogSafely(activity, dialog);
                }
            }
        });
    }

    /**
     * Returns false until the view has been created and the amount field exists.
     */
    public boolean isKeyboardShowing() {
        return amountInput != null && amountInput.isKeyboardShowing();
    }

    /**
     * Only the amount field's keyboard is checked and hidden.
     */
    public void hideKeyboard() {
        if (amountInput != null && amountInput.isKeyboardShowing()) {
            amountInput.hideKeyboard();
        }
    }
}
