/*
 * Cash repayment screen under margin trading. onViewCreated binds five rows and the buttons, then
 * sends an assets query. Replies arrive in completed, which wraps them by message id (1204 for
 * assets, 1203 for repayment) and posts them to a Handler as what codes 1 and 2. The handler fills
 * the rows from the first assets record, keeping it in creditAssets for the full-repay button, or
 * shows a dialog with the repayment result. Submitting goes through checkRepayAmount, which sends
 * only a positive number.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.bank.BankFrameFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.ListItemView;
import com.elveza.android.trade.ui.TradeWarningDialog;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.bean.credit.CreditRepayResult;
import com.elveza.service.trade.request.credit.CreditAssetsRequest;
import com.elveza.service.trade.request.credit.CreditRepayRequest;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.credit.CreditAssetsResponse;
import com.elveza.service.trade.response.credit.CreditRepayResponse;

import java.util.List;

/**
 * 融资融券－－资金还款
 */
public class CreditMoneyRepayFragment extends TradeBaseFragment {

    private View rootView;

    private ListItemView allMoneyItem, signMoneyItem, signAccrualItem, usableMoneyItem, editItem;
    private Button commitButton;
    /**
     * This stays null until an assets reply with at least one record arrives.
     */
    private CreditAssets creditAssets;

    /**
     * Created with the no-argument constructor, this handler uses the looper of the thread that
     * builds the fragment, so row updates and dialogs run there even when completed is called on
     * another thread.
     */
    private Handler handler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what codes come from completed: 1 carries a CreditAssetsResponse and 2 a
            // CreditRepayResponse. Other codes are dropped.
            switch (msg.what) {
                case 1:
                    // 基本信息的查询
                    handleAssetsResult((CreditAssetsResponse) msg.obj);
                    break;
                case 2:
                    handleRepayResult((CreditRepayResponse) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public CreditMoneyRepayFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_money_repay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the view onCreateView returned, so it is the same object as the view
        // parameter.
        allMoneyItem = (ListItemView) rootView.findViewById(R.id.view_rzrq_repay_all_money);
        signMoneyItem = (ListItemView) rootView.findViewById(R.id.view_rzrq_repay_sign_money);
        signAccrualItem = (ListItemView) rootView.findViewById(R.id.view_rzrq_repay_sign_accrual);

        usableMoneyItem = (ListItemView) rootView.findViewById(R.id.view_rzrq_repay_usable_money);
        editItem = (ListItemView) rootView.findViewById(R.id.view_rzrq_repay_edit);

        commitButton = (Button) rootView.findViewById(R.id.btn_rzrq_money_commit);

        usableMoneyItem.setRightButton("银证转账", R.color.trade_blue, R.color.trade_white, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {

                // Opens TradeFrameActivity with the bank fragment's class name and a title as
                // extras.
                Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
                intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", BankFrameFragment.class.getCanonicalName());
                intent.putExtra("title", "银证转账");
                getActivity().startActivity(intent);
            }
        });
        editItem.setRightButton("全额还款", 0, R.color.trade_blue, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Fills the input with the same rzfzhj value shown in the first row; before the
                // first assets reply, the tap does nothing.
                if (creditAssets != null) {
                    editItem.setMiddleText(creditAssets.rzfzhj);
                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                checkRepayAmount();
            }
        });
        requestAssets();
    }

    private void checkRepayAmount() {
        // Example: "150.5" parses to 150.5 and is submitted, while "0", "-3", empty text or text
        // Float cannot parse is dropped without any message.
        String amount = editItem.getMiddleText();
        if (amount != null && amount.length() > 0) {
            try {
                float monyAmount = Float.valueOf(amount);
                if (monyAmount > 0) {
                    // submitRepay re-reads the box, so the server gets the text as typed, not the
                    // parsed float.
                    submitRepay();
                }
            } catch (Exception e) {
                // 输入不是有效数字时不提交
            }
        }
    }

    private void submitRepay() {
        // The amount is sent as the box text with the RMB currency code; the other fields are
        // fixed literals.
        TradeRequest request = new CreditRepayRequest(TradeRule.BZ.RMB.name(),
                editItem.getMiddleText(), "", "0", "", "", "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    private void requestAssets() {
        TradeRequest request = new CreditAssetsRequest(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected void completed(Processor response) {
        super.completed(response);
        if (response instanceof TradeResponseParser) {
            TradeResponseParser handlerResponse = (TradeResponseParser) response;
            Logger3.info(TAG, handlerResponse.getRequest().getmPkgSize() + ">>>>>>>" + handlerResponse.getRequest().getmMsgId());
            // Replies with any other message id fall through and are not dispatched.
            if (handlerResponse.getRequest().getmMsgId() == 1204) {
                // 查询
                sendMessage(1, new CreditAssetsResponse(handlerResponse));
            } else if (handlerResponse.getRequest().getmMsgId() == 1203) {
                // 还款
                sendMessage(2, new CreditRepayResponse(handlerResponse));
            }
        }
    }

    private void sendMessage(int what, Object arg1) {
        // obtainMessage takes a pooled Message that is already targeted at this handler.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = arg1;
        handler.sendMessage(msg);
    }

    private void handleRepayResult(CreditRepayResponse repay) {
        // On success only mSjhkje from the first result row is shown, so a successful reply with
        // no rows shows nothing. A failure shows the server's error text.
        if (repay.isSuccess()) {
            List<CreditRepayResult> saleSellResults = repay.getDataList();
            if (saleSellResults != null && saleSellResults.size() > 0) {
                showDialog("实际还款金额为：" + saleSellResults.get(0).mSjhkje);
            }
        } else {
            showDialog(repay.getErrorMessage());
        }
    }

    private void showDialog(final String msg) {
        // Each call inflates a fresh layout and dialog, and the OK button only dismisses it.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog warningDialog = new TradeWarningDialog(getActivity(), allMoneyItem, linearLayout);
        warningDialog.setMessage(msg);
        warningDialog.setPositiveButton("确定", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        warningDialog.show();
    }

    private void handleAssetsResult(CreditAssetsResponse assets) {
        List<CreditAssets> assetsList = assets.getDataList();
        // Only the first record fills the four display rows. A null or empty list leaves the rows
        // and creditAssets as they were.
        if (assetsList != null && assetsList.size() > 0) {
            creditAssets = assetsList.get(0);
            if (creditAssets != null) {
                allMoneyItem.setMiddleText(creditAssets.rzfzhj);
                signMoneyItem.setMiddleText(creditAssets.rzbj);
                signAccrualItem.setMiddleText(creditAssets.rzxf);
                usableMoneyItem.setMiddleText(creditAssets.zjkys);
            }
        }
    }

    @Override
    protected void exception(Exception exception, HttpHandler response) {
        super.exception(exception, response);
    }
}
