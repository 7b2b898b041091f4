/*
 * Lets the user pick default buy and sell price and quantity choices for simulated trading from
 * single-choice dialogs, and shows each current choice in its row. onActivityCreated fills the
 * four text views from DefaultPriceCache. A tap on a row looks up the shown label's position in
 * that row's option array, so the dialog opens with that label checked. Picking an item writes the
 * label back through DefaultPriceCache and updates the row text, which keeps cache and view in
 * step. initViews must bind the text views before onActivityCreated reads into them.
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

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.util.DefaultPriceCache;

public class VPfTradeSettingsFragment extends PfBaseFragment implements View.OnClickListener {

    private TextView buyPriceText;
    private TextView buyCountText;
    private TextView sellPriceText;
    private TextView sellCountText;

    /**
     * Option labels for the buy-price row. The label itself, not its index, is what gets saved and
     * shown, so renaming or reordering entries makes older saved labels fall back to index 0 when
     * a dialog opens.
     */
    private String[] buyPriceOptions = {"卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价", "空"};
    /**
     * Index 0 is the empty choice here and in the sell-count array, which holds the same labels.
     */
    private String[] buyCountOptions = {"空", "全仓", "1/2", "1/3", "1/4", "1/5", "1/6"};

    private String[] sellPriceOptions = {"买一价", "买二价", "买三价", "买四价", "买五价", "最新价", "空"};
    private String[] sellCountOptions = {"空", "全仓", "1/2", "1/3", "1/4", "1/5", "1/6"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vpf_fragment_trade_settings, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        LinearLayout llBuyPrice = (LinearLayout) root.findViewById(R.id.ll_buy_price);
        LinearLayout llBuyCount = (LinearLayout) root.findViewById(R.id.ll_buy_count);
        LinearLayout llSellPrice = (LinearLayout) root.findViewById(R.id.ll_sell_price);
        LinearLayout llSellCount = (LinearLayout) root.findViewById(R.id.ll_sell_count);

        llBuyPrice.setOnClickListener(this);
        llBuyCount.setOnClickListener(this);
        llSellPrice.setOnClickListener(this);
        llSellCount.setOnClickListener(this);

        sellPriceText = (TextView) root.findViewById(R.id.tv_sell_price);
        sellCountText = (TextView) root.findViewById(R.id.tv_sell_count);
        buyPriceText = (TextView) root.findViewById(R.id.tv_buy_price);
        buyCountText = (TextView) root.findViewById(R.id.tv_buy_count);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views are already bound; each row shows whatever the
        // cache returns, which need not match any option label.
        buyPriceText.setText(DefaultPriceCache.getDefaultBuyPrice(activity));
        buyCountText.setText(DefaultPriceCache.getDefaultBuyCount(activity));
        sellPriceText.setText(DefaultPriceCache.getDefaultSellPrice(activity));
        sellCountText.setText(DefaultPriceCache.getDefaultSellCount(activity));
    }

    @Override
    public void onClick(View v) {
        // Each of the four branches follows one pattern: send a tracking event, read the row's
        // current text, map it to an index, then open the dialog with that row's title and
        // options.
        if (v.getId() == R.id.ll_buy_price) {
            Tracking.newEvent("simulate.more.shezhi.pricebuy", v).send();
            String currentText = buyPriceText.getText().toString();
            int currentIndex = findOptionIndex(currentText, buyPriceOptions);
            showOptionDialog(activity, currentIndex, buyPriceText, "默认买入价格", buyPriceOptions);
        } else if (v.getId() == R.id.ll_buy_count) {
            Tracking.newEvent("simulate.more.shezhi.quantitybuy", v).send();
            String currentText = buyCountText.getText().toString();
            int currentIndex = findOptionIndex(currentText, buyCountOptions);
            showOptionDialog(activity, currentIndex, buyCountText, "默认买入数量", buyCountOptions);
        } else if (v.getId() == R.id.ll_sell_price) {
            Tracking.newEvent("simulate.more.shezhi.pricesell", v).send();
            String currentText = sellPriceText.getText().toString();
            int currentIndex = findOptionIndex(currentText, sellPriceOptions);
            showOptionDialog(activity, currentIndex, sellPriceText, "默认卖出价格", sellPriceOptions);
        } else if (v.getId() == R.id.ll_sell_count) {
            Tracking.newEvent("simulate.more.shezhi.quantitysell", v).send();
            String currentText = sellCountText.getText().toString();
            int currentIndex = findOptionIndex(currentText, sellCountOptions);
            showOptionDialog(activity, currentIndex, sellCountText, "默认卖出数量", sellCountOptions);
        }
    }

    /**
     * Builds a single-choice list with currentIndex checked. The title string is also the second
     * argument to putCacheValue, so a row's title decides where its choice is saved, and changing
     * a title changes that. The positive button has no listener and only closes the dialog.
     */
    private void showOptionDialog(Context context, int currentIndex, final TextView originText, final String title, final String[] options) {
        new AlertDialog.Builder(context, R.style.EMDialogListTheme)
                .setTitle(title)
                .setSingleChoiceItems(options, currentIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position, so it always lies within options; the
                        // value is saved before the row text is updated.
                        DefaultPriceCache.putCacheValue(activity, title, options[which]);
                        originText.setText(options[which]);
                        dialog.dismiss();
                    }
                }).setPositiveButton("取消", null).show();
    }

    /**
     * Scans every entry and keeps the last index whose label equals target, or 0 when nothing
     * matches. For example "1/3" in a count array gives 3, while an unknown or empty label gives
     * 0, so the first option appears checked.
     */
    private int findOptionIndex(String target, String[] options) {
        int currentIndex = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(target)) {
                currentIndex = i;
            }
        }
        return currentIndex;
    }
}
