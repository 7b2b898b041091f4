/*
 * Shows five stored trade preferences as tappable rows: buy price, buy count, sell price, sell
 * count and a market value. The user can pick a new value for each row from a fixed label list in
 * GgtTradeSettings, or restore all defaults. onActivityCreated posts message 1 to a main-thread
 * handler, which copies stored values into the row labels. Tapping a row opens an OptionDialog
 * preselected at the label's current text; a pick is saved, shown and followed by
 * uploadGgtBuyChannel. A confirmed reset clears storage and posts message 2, which writes fixed
 * default labels.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeSettingsBaseFragment;
import com.elveza.android.trade.ui.OptionDialog;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;

import skin.lib.SkinManager;

public class GGTTradeSettingsFragment extends TradeSettingsBaseFragment implements View.OnClickListener {
    private View rootView;

    private EMTitleBar titleBar;
    private TextView buyPriceTv;
    private TextView buyCountTv;
    private TextView sellPriceTv;
    private TextView sellCountTv;
    private TextView yxMrtdTv;
    private TextView factoryResetTv;

    /**
     * Initial selection handed to the most recent OptionDialog; it is overwritten on every
     * showPicker call.
     */
    private int selectedIndex = 0;

    /**
     * Inflates the layout without attaching it, then wires the title bar and rows. Stored values
     * are filled in later through the handler, so until then the labels keep their layout text.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ggt_fragment_trade_settings, container, false);
        initTitleBar(rootView);
        initViews(rootView);
        return rootView;
    }

    /**
     * Hides the right control, sets a fixed title and makes the left control finish the hosting
     * activity, which closes the whole screen.
     */
    private void initTitleBar(View rootView) {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.hiddenRightCtv();
        titleBar.setTitleText("港股通交易设置");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    /**
     * Registers this fragment as click listener on the five row containers and the reset text. It
     * keeps the five value labels that onClick reads and writes, and turns the end of the tips
     * text into a link.
     */
    private void initViews(View rootView) {
        RelativeLayout buyPriceLayout = (RelativeLayout) rootView.findViewById(R.id.ll_buy_price);
        RelativeLayout buyCountLayout = (RelativeLayout) rootView.findViewById(R.id.ll_buy_count);
        RelativeLayout sellPriceLayout = (RelativeLayout) rootView.findViewById(R.id.ll_sell_price);
        RelativeLayout sellCountLayout = (RelativeLayout) rootView.findViewById(R.id.ll_sell_count);
        RelativeLayout yxMrtdLayout = (RelativeLayout) rootView.findViewById(R.id.ll_yx_mrtd);

        factoryResetTv = (TextView) rootView.findViewById(R.id.factory_reset_tv);
        factoryResetTv.setOnClickListener(this);

        buyPriceLayout.setOnClickListener(this);
        buyCountLayout.setOnClickListener(this);
        sellPriceLayout.setOnClickListener(this);
        sellCountLayout.setOnClickListener(this);
        yxMrtdLayout.setOnClickListener(this);

        sellPriceTv = (TextView) rootView.findViewById(R.id.tv_sell_price);
        sellCountTv = (TextView) rootView.findViewById(R.id.tv_sell_count);
        buyPriceTv = (TextView) rootView.findViewById(R.id.tv_buy_price);
        buyCountTv = (TextView) rootView.findViewById(R.id.tv_buy_count);
        yxMrtdTv = (TextView) rootView.findViewById(R.id.tv_yx_mrtd);

        // Only the last four characters of the tips string become clickable, so what the link
        // covers depends on how that string resource ends.
        SpannableString applyThunderStr = new SpannableString(getString(R.string.ggt_trade_settings_thunder_apply_tips));
        applyThunderStr.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link from the current skin and underlines it, so it stands out from
                // the rest of the tips text.
                ds.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View v) {
                // The deep link with the tradeflag parameter is opened only when CustomURL reports
                // it can handle the base path; otherwise the tap does nothing.
                if (CustomURL.canHandle("dfcft://quicktrade")) {
                    CustomURL.handle("dfcft://quicktrade?tradeflag=tradeset");
                }
            }
        }, applyThunderStr.length() - 4, applyThunderStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tipsTextView = (TextView) rootView.findViewById(R.id.tips_thunder_buy_sell);
        // A transparent highlight color removes the background flash that would otherwise appear
        // when the link is pressed.
        tipsTextView.setHighlightColor(0); // 设置高亮背景为透明
        tipsTextView.setText(applyThunderStr);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the text shows
        // but the link never fires.
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Main-thread handler. Message 1 loads stored values into the labels, message 2 writes the
     * fixed default labels after a reset, and any other code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshValues();
                    break;
                case 2:
                    resetValues();
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading goes through the handler so the labels are filled on the main thread once the
        // views from onCreateView exist.
        handler.sendEmptyMessage(1);
    }

    /**
     * Copies the five stored values into the labels verbatim. That text is later what onClick
     * matches against each label array to preselect a picker entry.
     */
    private void refreshValues() {
        String buyPrice = GgtTradeSettings.getBuyPrice(mActivity);
        String buyCount = GgtTradeSettings.getBuyCount(mActivity);
        String sellPrice = GgtTradeSettings.getSellPrice(mActivity);
        String sellCount = GgtTradeSettings.getSellCount(mActivity);
        String yxMrtd = GgtTradeSettings.getCurrentMrtd(mActivity);

        buyPriceTv.setText(buyPrice);
        buyCountTv.setText(buyCount);
        sellPriceTv.setText(sellPrice);
        sellCountTv.setText(sellCount);
        yxMrtdTv.setText(yxMrtd);
    }

    /**
     * Writes fixed labels straight into the views instead of re-reading storage. These texts need
     * to equal what resetSettings stores, otherwise the next picker opens on entry 0. It then
     * uploads the buy channel, as a single edit does.
     */
    private void resetValues(){
        buyPriceTv.setText("卖一价");
        buyCountTv.setText("空");
        sellPriceTv.setText("买一价");
        sellCountTv.setText("空");
        yxMrtdTv.setText(GgtTradeSettings.defaultMarket);
        TradeSettingManager.getInstance().uploadGgtBuyChannel();
    }

    /**
     * Every row follows the same steps: read the label's current text, find its position in that
     * row's label array, and open a picker bound to that label, storage key and array. Reset asks
     * for confirmation first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_buy_price) {
            String defalutValue = buyPriceTv.getText().toString();
            // If the shown text is not in the array, indexOfValue returns 0, so the picker opens
            // on the first entry.
            int index = indexOfValue(defalutValue, GgtTradeSettings.salePriceLabels);
            showPicker(mActivity, index, buyPriceTv, "buy_price", GgtTradeSettings.salePriceLabels);
        } else if (v.getId() == R.id.ll_buy_count) {
            String defalutValue = buyCountTv.getText().toString();
            int index = indexOfValue(defalutValue, GgtTradeSettings.saleCountLabels);
            showPicker(mActivity, index, buyCountTv, "buy_count", GgtTradeSettings.saleCountLabels);
        } else if (v.getId() == R.id.ll_sell_price) {
            String defalutValue = sellPriceTv.getText().toString();
            int index = indexOfValue(defalutValue, GgtTradeSettings.buyPriceLabels);
            showPicker(mActivity, index, sellPriceTv, "sell_price", GgtTradeSettings.buyPriceLabels);
        } else if (v.getId() == R.id.ll_sell_count) {
            String defalutValue = sellCountTv.getText().toString();
            int index = indexOfValue(defalutValue, GgtTradeSettings.buyCountLabels);
            showPicker(mActivity, index, sellCountTv, "sell_count", GgtTradeSettings.buyCountLabels);
        } else if (v.getId() == R.id.ll_yx_mrtd) {
            String defalutValue = yxMrtdTv.getText().toString();
            int index = indexOfValue(defalutValue, GgtTradeSettings.ggtMarkets);
            showPicker(mActivity, index, yxMrtdTv, "yx_mrtd", GgtTradeSettings.ggtMarkets);
        } else if(v.getId() == R.id.factory_reset_tv){
            DialogUtils.createMessageDialogTwo(mActivity,"温馨提示", "请确认是否恢复默认设置？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Storage is cleared before message 2 is queued, so the default labels and the
                    // channel upload follow the reset.
                    GgtTradeSettings.resetSettings(mActivity);
                    handler.sendEmptyMessage(2);
                    dialog.dismiss();
                }
            }, "取消", null).show();
        }
    }

    /**
     * Opens an OptionDialog over values with selection preselected. On a pick, the value is saved
     * under key first, then shown in textView, then the buy channel is uploaded, so the upload
     * runs after storage holds the new value.
     */
    protected void showPicker(Context context, int selection, final TextView textView, final String key, final String[] values) {
        selectedIndex = selection;
        OptionDialog optionDialog = new OptionDialog(context, values, selectedIndex);
        optionDialog.setOptionListener(new OptionDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(String value) {
                GgtTradeSettings.putSetting(mActivity,key,value);
                textView.setText(value);
                TradeSettingManager.getInstance().uploadGgtBuyChannel();
            }
        });
        optionDialog.show();
    }

    /**
     * Linear scan over the whole array. With no match it returns 0, and with duplicates the last
     * match wins; for example "X" in {"A","X","X"} gives 2.
     */
    private int indexOfValue(String value, String[] saleCountLabels) {
        int index = 0;
        for (int i = 0; i < saleCountLabels.length; i++) {
            if (saleCountLabels[i].equals(value)) {
                index = i;
            }
        }
        return index;
    }

}
