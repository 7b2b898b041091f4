package com.elveza.android.trade.fragment.bank;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.OptionDialog;
import com.elveza.android.trade.util.BankHelper;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.impl.TypedTradeReq;
import com.elveza.service.trade.response.bank.BankTransferResponse;

import java.util.List;

/**
 * 银证转账: 银行转证券 (tab 0 of BankFrameFragment). The counterpart of StockToBankFragment: the
 * bank cards come from the same query (276), and the transfer is the same request (402) with
 * direction "0" and the bank password in place of the fund password, as the margin account's
 * bank-to-stock transfer sends it. The result page opens with transfer type 1 (转入).
 */
public class BankToStockFragment extends TradeBaseFragment implements View.OnClickListener {
    private static final String TAG = "BankToStockFragment";
    private Activity activity;
    private View rootView;
    private TextView depositBank;
    private EditTextWithDel bankValue;
    private EditTextWithDel bankPassword;
    private List<Bank> bankList;
    private Bank selectedBank;
    private boolean hidden = true;

    /**
     * Runs on the main thread. Message 2 shows the selected bank, 3 an error text, 16 clears the
     * inputs after a transfer.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 2:
                    hideProgressDialog();
                    refreshBankUi();
                    break;
                case 3:
                    hideProgressDialog();
                    if (msg.obj != null) {
                        showToastDialog((String) msg.obj);
                    }
                    break;
                case 16:
                    hideProgressDialog();
                    bankValue.setText("");
                    bankPassword.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bank_to_stock, container, false);
        depositBank = (TextView) rootView.findViewById(R.id.deposit_bank);
        bankValue = (EditTextWithDel) rootView.findViewById(R.id.bank_value);
        bankPassword = (EditTextWithDel) rootView.findViewById(R.id.bank_card_password);
        Button button = (Button) rootView.findViewById(R.id.trade_transfer_btn);
        button.setOnClickListener(this);
        rootView.findViewById(R.id.deposit_bank_layout).setOnClickListener(this);
        // The parent must be a BankFrameFragment, which holds the keyboard container.
        LinearLayout keyboardContainer = ((BankFrameFragment) getParentFragment()).getContentLayout();
        if (keyboardContainer != null) {
            bankValue.setupKeyboardViewContainer(keyboardContainer);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        bankList = null;
        selectedBank = null;
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Queries the bank cards (276); the selection follows the parent's bank when it has one.
     */
    public void refresh() {
        if (!hidden && activity != null && !NetworkUtil.isNetworkAvailableForUse(activity)) {
            showToastDialog(StringResUtil.getString(R.string.network_connect_error_retry));
            return;
        }
        String accountNo = selectedBank == null ? "" : selectedBank.getZjzh();
        TradeRequest tradeRequest = new TypedTradeReq((short) 276, TradeRule.BZ.RMB.name(), "", accountNo)
                .createPacket();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null, true));
    }

    /**
     * True while the amount input shows its keyboard: a back press then closes the keyboard.
     */
    public boolean canHandleBack() {
        return bankValue != null && bankValue.isKeyboardShowing();
    }

    public void handleBack() {
        if (bankValue != null && bankValue.isKeyboardShowing()) {
            bankValue.dismissKeyboardView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_transfer_btn) {
            ViewClickUtil.disableClickTemporarily(v, 1000);
            submitTransfer();
        } else if (v.getId() == R.id.deposit_bank_layout) {
            if (bankList == null || bankList.isEmpty()) {
                refresh();
                return;
            }
            String[] names = new String[bankList.size()];
            int selection = 0;
            for (int i = 0; i < bankList.size(); i++) {
                names[i] = bankList.get(i).getBankmc() + "(" + BankHelper.getAccountTypeName(bankList.get(i)) + ")";
                if (bankList.get(i) == selectedBank) {
                    selection = i;
                }
            }
            OptionDialog dialog = new OptionDialog(activity, names, selection);
            dialog.setOptionListener(new OptionDialog.OptionSelectListener() {
                @Override
                public void onOptionSelected(String name) {
                    for (Bank bank : bankList) {
                        if (name.equals(bank.getBankmc() + "(" + BankHelper.getAccountTypeName(bank) + ")")) {
                            selectBank(bank);
                            break;
                        }
                    }
                    refreshBankUi();
                }
            });
            dialog.show();
        }
    }

    private void submitTransfer() {
        if (activity != null && !NetworkUtil.isNetworkAvailableForUse(activity)) {
            showToastDialog(StringResUtil.getString(R.string.network_connect_error_retry));
            return;
        }
        String value = bankValue.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            showToastDialog(StringResUtil.getString(R.string.trade_bank_zr_empty_text));
            return;
        }
        if (".".equals(value)) {
            showToastDialog(StringResUtil.getString(R.string.trade_bank_zr_error));
            return;
        }
        try {
            if (Double.parseDouble(value) <= 0) {
                showToastDialog(StringResUtil.getString(R.string.trade_bank_zr_empty_text2));
                return;
            }
        } catch (NumberFormatException e) {
            showToastDialog(StringResUtil.getString(R.string.trade_bank_zr_error));
            return;
        }
        String password = bankPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToastDialog(StringResUtil.getString(R.string.trade_bank_password_empty));
            return;
        }
        if (selectedBank == null) {
            showMessageDialog("没有选择的银行", Gravity.CENTER);
            return;
        }
        String accountNo = selectedBank.getZjzh() == null ? UserInfo.getInstance().getUser().getUserId() : selectedBank.getZjzh();
        showProgressDialog(R.string.loading_progress_text);
        TradeRequest tradeRequest = new TypedTradeReq((short) 402, "0", selectedBank.getYhdm(),
                TradeRule.BZ.RMB.name(), value, "", password, accountNo).createPacket();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null, false));
    }

    private void showMessageDialog(String msg, int gravity) {
        Message message = handler.obtainMessage(3, msg);
        handler.sendMessage(message);
    }

    @Override
    protected void completed(Processor proc) {
        if (!(proc instanceof TradeResponseParser)) {
            return;
        }
        final TradeResponseParser response = (TradeResponseParser) proc;
        TradeLog.logDebug(TAG, "msgId=" + response.getHeader().getmMsgId());
        if (response.getHeader().getmMsgId() == 276) {
            BankTransferResponse bt = new BankTransferResponse(response);
            if (!bt.isSuccess()) {
                return;
            }
            List<Bank> cards = bt.getAvailableBanks();
            if (cards == null || cards.isEmpty()) {
                return;
            }
            bankList = cards;
            Bank parentBank = ((BankFrameFragment) getParentFragment()).getBank();
            Bank chosen = cards.get(0);
            if (parentBank != null) {
                for (Bank card : cards) {
                    if (TextUtils.equals(card.getZjzh(), parentBank.getZjzh())
                            && TextUtils.equals(card.getSfcgyhdm(), parentBank.getYhdm())) {
                        chosen = card;
                    }
                }
            }
            selectBank(chosen);
            handler.sendEmptyMessage(2);
        } else if (response.getHeader().getmMsgId() == 402) {
            final BankTransferResponse result = new BankTransferResponse(response);
            if (result.isSuccess()) {
                TradeJumpUtils.openBankTransferResult(activity, 1, bankValue.getRealText().toString(), selectedBank, null);
                handler.sendEmptyMessage(16);
            } else {
                handler.sendMessage(handler.obtainMessage(3, result.getMessage()));
            }
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler httpHandler) {
        e.printStackTrace();
        handler.sendMessage(handler.obtainMessage(3, StringResUtil.getString(R.string.network_connect_error_retry)));
    }

    /**
     * The card list names the bank's code sfcgyhdm and its name bankmc; the transfer sends them as
     * yhdm / yhmc, as StockToBankFragment does. The choice is shared with the parent.
     */
    private void selectBank(Bank bank) {
        selectedBank = bank;
        selectedBank.setYhdm(bank.getSfcgyhdm());
        selectedBank.setYhmc(bank.getBankmc());
        BankFrameFragment parent = (BankFrameFragment) getParentFragment();
        if (parent != null) {
            parent.setBank(selectedBank);
        }
    }

    private void refreshBankUi() {
        if (selectedBank == null) {
            return;
        }
        if (bankList != null && bankList.size() > 1) {
            depositBank.setText(selectedBank.getYhmc() + "(" + BankHelper.getAccountTypeName(selectedBank) + ")");
        } else {
            depositBank.setText(selectedBank.getYhmc());
        }
    }
}
