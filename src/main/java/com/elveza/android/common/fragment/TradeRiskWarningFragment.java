/*
 * Shows a purchase risk confirmation for one stock: the low-priced-stock text when the risk type
 * is 1 and the derivative text otherwise. The stock name and code appear in the title bar. The
 * confirm button stays disabled until the agreement box is ticked. Confirming stores the risk type
 * through HkTradeLocalManager and finishes the host activity with result code 1000. The back arrow
 * finishes the activity without setting that code.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

/**
 * 风险提示页面
 *
 */

public class TradeRiskWarningFragment extends TradeBaseFragment {

    /**
     * The default of 1 holds only when there are no arguments. If arguments exist but have no
     * "risktype", getInt returns 0, which selects the derivative text.
     */
    private int riskType = 1;
    private String stockCode;
    private String stockName;
    private CheckBox agreeCheckBox;
    private Button sureButton;
    private TextView titleText;
    private TextView subTitleText;
    private TextView contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            riskType = getArguments().getInt("risktype");
            stockCode = getArguments().getString("stockcode");
            stockName = getArguments().getString("stockname");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_risk_warning;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        EMTitleBarWithSubTitle titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.tradeTitleBar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // A null or empty name or code leaves that part of the title bar as the layout defines it.
        if (!TextUtils.isEmpty(stockName)) {
            titleBar.setTitleText(stockName);
        }
        if (!TextUtils.isEmpty(stockCode)) {
            titleBar.setSubTitleText(stockCode);
        }

        titleText = (TextView) mRootView.findViewById(R.id.title_text);
        subTitleText = (TextView) mRootView.findViewById(R.id.sub_title_text);
        contentText = (TextView) mRootView.findViewById(R.id.content_text);
        // 1：低价股，其他：衍生品
        if (riskType == 1) {
            titleText.setText("低价股风险确认");
            subTitleText.setText("低价股存在以下风险，有可能导致较大亏损，若您已充分了解相关交易规则和风险，勾选确认后可继续购买");
            contentText.setText(" • 低价股日内波动幅度可能较大\n" +
                    " • 低价股可能交易不活跃，流通风险较大\n" +
                    " • 低价股可能存在退市风险");
        } else {
            titleText.setText("衍生品风险确认");
            subTitleText.setText("衍生品存在以下风险，有可能导致较大亏损，若您已充分了解相关交易规则和风险，勾选确认后可继续购买");
            contentText.setText(" • 衍生品一般上市交易时间较短，有到期停止交易、强制赎回等风险\n" +
                    " • 衍生品一般会有杠杆作用，日内波动幅度可能较大\n" +
                    " • 衍生品可能交易不活跃，流通风险较大");
        }

        agreeCheckBox = (CheckBox) mRootView.findViewById(R.id.checkBox);
        // Keeps the confirm button's enabled state equal to the check box state, so unticking
        // disables confirmation again.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setEnabled(false);
                }
            }
        });

        sureButton = (Button) mRootView.findViewById(R.id.sure_btn);
        // The button starts disabled, so the user must tick the box before the first confirmation.
        sureButton.setEnabled(false);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles a click that arrives while the box is unticked. It shows a prompt with a
                // single button that only dismisses the dialog, and it returns before anything is
                // recorded.
                if (!agreeCheckBox.isChecked()) {
                    AlertDialog alertDialog = DialogUtils.createMessageDialog(mActivity, getString(R.string.hk_trade_dialog_title_prompt),
                            getString(R.string.hk_trade_buy_risk_warning_tips), getString(R.string.hk_trade_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, alertDialog);
                    return;
                }

                // Saves the risk type the user has just accepted, before the result is returned to
                // the caller.
                HkTradeLocalManager.setKeyRiskWarningTipsShow(mActivity, riskType);

                // Result code 1000 tells the caller that the risk was confirmed. Leaving through
                // the back arrow does not set it.
                mActivity.setResult(1000);
                mActivity.finish();
            }
        });
    }

}
