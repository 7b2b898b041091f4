/*
 * Shows two rows holding the default buy-price and sell-price labels, hides the amount rows, and
 * lets the user change either label through a single-choice dialog. The views are bound in
 * onCreateView, filled from DefaultPriceCache in onActivityCreated, and each pick in a dialog is
 * written both to the cache and to the tapped row's text. The row's current text is what
 * preselects the dialog, so the TextView itself holds the state between picks.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.util.DefaultPriceCache;

/**
 * 港股交易设置
 */
public class HKVPfTradeSettingsFragment extends PfBaseFragment implements View.OnClickListener {

    /**
     * Each choice string is both what gets stored and what gets shown, so a cached value must
     * equal one of these entries exactly to be preselected later.
     */
    private String[] buyPriceChoices = new String[]{"卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价", "空"};
    private String[] sellPriceChoices = new String[]{"买一价", "买二价", "买三价", "买四价", "买五价", "最新价", "空"};

    // 买价_UILink
    private TextView buyPriceView;
    // 卖价_UILink
    private TextView sellPriceView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vpf_fragment_trade_settings, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        LinearLayout buyPricePanel = (LinearLayout) rootView.findViewById(R.id.ll_buy_price);
        View buyAmountPanel = rootView.findViewById(R.id.ll_buy_count);
        // Only the price rows are editable on this screen, so both amount rows are hidden.
        buyAmountPanel.setVisibility(View.GONE);

        LinearLayout sellPricePanel = (LinearLayout) rootView.findViewById(R.id.ll_sell_price);
        View sellAmountPanel = rootView.findViewById(R.id.ll_sell_count);
        sellAmountPanel.setVisibility(View.GONE);

        buyPricePanel.setOnClickListener(this);
        sellPricePanel.setOnClickListener(this);

        sellPriceView = (TextView) rootView.findViewById(R.id.tv_sell_price);
        buyPriceView = (TextView) rootView.findViewById(R.id.tv_buy_price);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so both TextViews are bound before the cached labels are
        // written into them.
        buyPriceView.setText(DefaultPriceCache.getHkDefaultBuyPrice(activity));
        sellPriceView.setText(DefaultPriceCache.getHkDefaultSellPrice(activity));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_buy_price) {
            String buyPrice = buyPriceView.getText().toString();
            // A label not found in the list gives index 0, so the dialog then preselects the first
            // choice.
            int checkIndex = findChoiceIndex(buyPrice, buyPriceChoices);
            showPriceChoiceDialog(activity, checkIndex, buyPriceView, "默认买入价格", buyPriceChoices);
        } else if (v.getId() == R.id.ll_sell_price) {
            String sellPrice = sellPriceView.getText().toString();
            int checkIndex = findChoiceIndex(sellPrice, sellPriceChoices);
            showPriceChoiceDialog(activity, checkIndex, sellPriceView, "默认卖出价格", sellPriceChoices);
        }
    }

    private void showPriceChoiceDialog(final Context context, int checkIndex, final TextView resultTextView, final String title, final String[] choices) {

        // The title is also passed as the key argument to putHkCacheValue, so changing the title
        // text changes what the cache is asked to store under.
        new AlertDialog.Builder(context, R.style.EMDialogListTheme)
                .setTitle(title)
                .setSingleChoiceItems(choices, checkIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //存储一下选择
                        DefaultPriceCache.putHkCacheValue(activity, title, choices[which]);

                        // The cache is written first, then the row text; the dialog closes on the
                        // first tap, so one selection is the whole interaction.
                        resultTextView.setText(choices[which]);
                        dialog.dismiss();

                    }
                })
                .setPositiveButton("取消", null)
                .show();
    }

    /**
     * Linear exact-match search where the first match wins and 0 is the fallback, e.g. "X" against
     * buyPriceChoices returns 0.
     */
    private int findChoiceIndex(String soucePrice, String[] choices) {
        int checkIndex = 0;
        for (int i = 0; i < choices.length; i++) {
            String clicce = choices[i];
            if (clicce.equals(soucePrice)) {
                checkIndex = i;
                break;
            }
        }
        return checkIndex;
    }

}
