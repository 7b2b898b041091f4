package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeSettingsBaseFragment;
import com.elveza.android.trade.ui.OptionDialog;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;

/**
 * Settings screen for margin (credit) trade defaults. Each row opens a picker, and the chosen
 * label is stored through CreditTradePreferences under the key that its getters read.
 */
public class CreditSettingFragment extends TradeSettingsBaseFragment implements View.OnClickListener {

    private TextView buyPriceTv;
    private TextView buyCountTv;
    private TextView sellPriceTv;
    private TextView sellCountTv;
    private TextView amountIncTv;
    private TextView stockPriceIncTv;
    private TextView fundPriceIncTv;
    private ToggleButton applyThunderToggle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_credit_trade_settings, container, false);
        initTitleBar(rootView);
        initViews(rootView);
        refreshValues();
        return rootView;
    }

    private void initTitleBar(View rootView) {
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.hiddenRightCtv();
        titleBar.setTitleText("融资融券交易设置");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.ll_buy_price).setOnClickListener(this);
        rootView.findViewById(R.id.ll_buy_count).setOnClickListener(this);
        rootView.findViewById(R.id.ll_sell_price).setOnClickListener(this);
        rootView.findViewById(R.id.ll_sell_count).setOnClickListener(this);
        rootView.findViewById(R.id.ll_amount_inc).setOnClickListener(this);
        rootView.findViewById(R.id.ll_price_inc_stock).setOnClickListener(this);
        rootView.findViewById(R.id.ll_price_inc_fund).setOnClickListener(this);
        rootView.findViewById(R.id.factory_reset_tv).setOnClickListener(this);

        buyPriceTv = (TextView) rootView.findViewById(R.id.tv_buy_price);
        buyCountTv = (TextView) rootView.findViewById(R.id.tv_buy_count);
        sellPriceTv = (TextView) rootView.findViewById(R.id.tv_sell_price);
        sellCountTv = (TextView) rootView.findViewById(R.id.tv_sell_count);
        amountIncTv = (TextView) rootView.findViewById(R.id.tv_amount_inc);
        stockPriceIncTv = (TextView) rootView.findViewById(R.id.tv_price_inc_stock);
        fundPriceIncTv = (TextView) rootView.findViewById(R.id.tv_price_inc_fund);

        applyThunderToggle = (ToggleButton) rootView.findViewById(R.id.tb_apply_thunder);
        applyThunderToggle.setChecked(CreditTradePreferences.isApplyToThunderBuySell(mActivity));
        applyThunderToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CreditTradePreferences.setApplyToThunderBuySell(mActivity, isChecked);
            }
        });
    }

    private void refreshValues() {
        buyPriceTv.setText(CreditTradePreferences.getBuyPrice(mActivity));
        buyCountTv.setText(CreditTradePreferences.getBuyCount(mActivity));
        sellPriceTv.setText(CreditTradePreferences.getSellPrice(mActivity));
        sellCountTv.setText(CreditTradePreferences.getSellCount(mActivity));
        amountIncTv.setText(CreditTradePreferences.getAmountInc(mActivity));
        stockPriceIncTv.setText(CreditTradePreferences.getStockPriceInc(mActivity));
        fundPriceIncTv.setText(CreditTradePreferences.getFundPriceInc(mActivity));
        applyThunderToggle.setChecked(CreditTradePreferences.isApplyToThunderBuySell(mActivity));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshValues();
        }
    }

    @Override
    public void onClick(View v) {
        // "buy_price" holds a sell-side label and "sell_price" a buy-side one, as the getters of
        // CreditTradePreferences read them.
        int id = v.getId();
        if (id == R.id.ll_buy_price) {
            showPicker(mActivity, buyPriceTv, "buy_price", CreditTradePreferences.sellPriceLabels);
        } else if (id == R.id.ll_buy_count) {
            showPicker(mActivity, buyCountTv, "buy_count", CreditTradePreferences.buyCountOptions);
        } else if (id == R.id.ll_sell_price) {
            showPicker(mActivity, sellPriceTv, "sell_price", CreditTradePreferences.buyPriceLabels);
        } else if (id == R.id.ll_sell_count) {
            showPicker(mActivity, sellCountTv, "sell_count", CreditTradePreferences.sellCountOptions);
        } else if (id == R.id.ll_amount_inc) {
            showPicker(mActivity, amountIncTv, "amount_inc", CreditTradePreferences.amountIncOptions);
        } else if (id == R.id.ll_price_inc_stock) {
            showPicker(mActivity, stockPriceIncTv, "stock_price_inc", CreditTradePreferences.stockPriceIncOptions);
        } else if (id == R.id.ll_price_inc_fund) {
            showPicker(mActivity, fundPriceIncTv, "fund_price_inc", CreditTradePreferences.fundPriceIncOptions);
        } else if (id == R.id.factory_reset_tv) {
            DialogUtils.createMessageDialogTwo(mActivity, "温馨提示", "请确认是否恢复默认设置？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CreditTradePreferences.resetDefaults(mActivity);
                    refreshValues();
                    dialog.dismiss();
                }
            }, "取消", null).show();
        }
    }

    /**
     * Preselects the entry equal to the row's current text (0 when none is) and stores the choice
     * under key.
     */
    private void showPicker(final Context context, final TextView textView, final String key, String[] values) {
        int selection = 0;
        String current = textView.getText().toString();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                selection = i;
            }
        }
        OptionDialog optionDialog = new OptionDialog(context, values, selection);
        optionDialog.setOptionListener(new OptionDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(String value) {
                CreditTradePreferences.saveSetting(context, key, value);
                textView.setText(value);
            }
        });
        optionDialog.show();
    }
}
