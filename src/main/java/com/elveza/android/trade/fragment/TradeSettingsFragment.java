/*
 * Builds the ordinary trade settings screen, where each row shows a stored trade preference.
 * Tapping a row opens a picker that saves the chosen label and shows it in the row. The
 * entrust-type toggle switches between the limit rows (buy/sell price and price steps) and the
 * per-market rows, and it saves the chosen type through TradeSettings every time it is applied.
 * Stored values reach the screen through a main-thread Handler: message 1, sent from
 * onActivityCreated, fills the price and count texts, and message 2, sent after the factory-reset
 * dialog is confirmed, rewrites them to default labels. onResume re-reads the trade style and
 * shows or hides its row according to a global switch.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.OptionDialog;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.EntrustTypeDict;

import skin.lib.SkinManager;

/**
 * 交易设置页
 */

public class TradeSettingsFragment extends TradeSettingsBaseFragment implements View.OnClickListener {
    /**
     * Value labels for each setting row. onClick reads their current text to preselect the
     * matching picker option, so a text only counts as found when it equals an option string
     * exactly.
     */
    private TextView tradeStyleTv,marketPriceShTv, marketPriceSzTv, marketPriceStiboardTv, sellPriceTv, sellCountTv, buyPriceTv, buyCountTv, amountIncTv, priceIncStockTv, priceIncFundTv, factoryResetTv;
    /**
     * Rows kept as fields because updateEntrustTypeView and onResume change their visibility.
     * updateEntrustTypeView always shows one of the limit and market groups and hides the other.
     */
    private View marketPriceShLayout, marketPriceSzLayout, marketPriceStiboardLayout, buyPriceLayout, sellPriceLayout, priceIncStockLayout, priceIncFundLayout,tradeStyleLayout;
    private ImageView entrustTypeDescriptionIcon;
    private EMTitleBar titleBar;
    private UISwitch switchView;
    private TextView entrustTypeLimitTv,entrustTypeMarketTv;
    private View rootView;
    private LinearLayout entrustBgLayout;

    /**
     * Index of the option preselected in the most recently opened picker.
     */
    private int selectedIndex = 0;
    /**
     * Bound to the main looper, so both actions run on the UI thread whichever thread sends the
     * message. Messages are handled in the order they were sent, and codes other than 1 and 2 are
     * ignored.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 刷新设置项
                    refreshPriceTexts();
                    break;
                case 2: // 恢复默认设置
                    resetSettings();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching (false) because the fragment framework adds the returned view
        // to the container itself. The title bar and views are set up before returning because
        // onActivityCreated and onResume use the fields they assign.
        rootView = inflater.inflate(R.layout.fragment_trade_settings, container, false);
        initTitleBar(rootView);
        initViews(rootView);
        return rootView;
    }

    private void initTitleBar(View rootView) {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.hiddenRightCtv();
        titleBar.setTitleText("普通交易设置");
        // The back control finishes the whole host activity rather than popping only this
        // fragment.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initViews(View rootView) {
        // Layouts needed only to register clicks are kept as locals; layouts whose visibility
        // changes later are stored in fields.
        View rl_entrust_type = rootView.findViewById(R.id.ll_entrust_type);
        marketPriceShLayout = rootView.findViewById(R.id.market_price_sh_layout);
        marketPriceSzLayout = rootView.findViewById(R.id.market_price_sz_layout);
        marketPriceStiboardLayout = rootView.findViewById(R.id.market_price_stiboard_layout);
        buyPriceLayout = rootView.findViewById(R.id.ll_buy_price);
        View buyCountLayout = rootView.findViewById(R.id.ll_buy_count);
        sellPriceLayout = rootView.findViewById(R.id.ll_sell_price);
        View sellCountLayout = rootView.findViewById(R.id.ll_sell_count);
        View amountIncLayout = rootView.findViewById(R.id.ll_amount_inc);
        priceIncStockLayout = rootView.findViewById(R.id.ll_price_inc_stock);
        priceIncFundLayout = rootView.findViewById(R.id.ll_price_inc_fund);
        factoryResetTv = (TextView) rootView.findViewById(R.id.factory_reset_tv);
        entrustTypeDescriptionIcon = (ImageView) rootView.findViewById(R.id.ll_entrust_type_description);
        entrustTypeLimitTv = (TextView) rootView.findViewById(R.id.tv_entrust_type_limit);
        entrustTypeMarketTv = (TextView) rootView.findViewById(R.id.tv_entrust_type_market);
        entrustBgLayout = (LinearLayout) rootView.findViewById(R.id.ll_entrust_bg);
        // Background of the two-part entrust toggle; updateEntrustTypeButtons gives the selected
        // half its own left or right shape on top of it.
        entrustBgLayout.setBackgroundResource(R.drawable.shape_trade_setting_entrust_type_bg);


        // Every row sends its clicks to this fragment's onClick, which dispatches on the view id.
        factoryResetTv.setOnClickListener(this);
        rl_entrust_type.setOnClickListener(this);
        buyPriceLayout.setOnClickListener(this);
        buyCountLayout.setOnClickListener(this);
        sellPriceLayout.setOnClickListener(this);
        sellCountLayout.setOnClickListener(this);
        amountIncLayout.setOnClickListener(this);
        priceIncStockLayout.setOnClickListener(this);
        priceIncFundLayout.setOnClickListener(this);
        marketPriceShLayout.setOnClickListener(this);
        marketPriceSzLayout.setOnClickListener(this);
        marketPriceStiboardLayout.setOnClickListener(this);
        entrustTypeDescriptionIcon.setOnClickListener(this);
        entrustTypeLimitTv.setOnClickListener(this);
        entrustTypeMarketTv.setOnClickListener(this);
        marketPriceShTv = (TextView) rootView.findViewById(R.id.market_price_sh_tv);
        marketPriceSzTv = (TextView) rootView.findViewById(R.id.market_price_sz_tv);
        marketPriceStiboardTv = (TextView) rootView.findViewById(R.id.market_price_stiboard_tv);
        sellPriceTv = (TextView) rootView.findViewById(R.id.tv_sell_price);
        sellCountTv = (TextView) rootView.findViewById(R.id.tv_sell_count);
        buyPriceTv = (TextView) rootView.findViewById(R.id.tv_buy_price);
        buyCountTv = (TextView) rootView.findViewById(R.id.tv_buy_count);
        amountIncTv = (TextView) rootView.findViewById(R.id.tv_amount_inc);
        priceIncStockTv = (TextView) rootView.findViewById(R.id.tv_price_inc_stock);
        priceIncFundTv = (TextView) rootView.findViewById(R.id.tv_price_inc_fund);

        switchView = (UISwitch) rootView.findViewById(R.id.switch_view);
        // 根据已保存的委托方式，显示默认委托方式
        String entrustType = com.elveza.android.trade.util.TradeSettings.getEntrustType();
        // Only a stored value equal to the ALL_XJWT label selects limit mode; any other value,
        // including null, selects market mode. In both cases updateEntrustTypeView writes the type
        // back, so an unrecognised stored value is replaced by the fixed market label.
        if (EntrustTypeDict.ALL_XJWT.getmLabel().equals(entrustType)) {
            updateEntrustTypeView("limit_entrust");
        } else {
            updateEntrustTypeView("market_entrust");
        }

        // Toggling the switch stores the apply-to-thunder-buy/sell flag at once through
        // TradeSettings.
        switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOpen) {
                com.elveza.android.trade.util.TradeSettings.setApplyToThunderBuySell(mActivity, isOpen);
            }
        });
        // The last four characters of the tip text become a tappable link, so the string resource
        // must be at least four characters long or setSpan rejects the negative start offset.
        String thunderStr = getString(R.string.trade_settings_thunder_apply_tips);
        SpannableString spThunder = new SpannableString(thunderStr);
        spThunder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link text from the active skin theme and underlines it.
                ds.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // The quick-trade URL is handled only when CustomURL reports a handler for it;
                // otherwise the tap does nothing. The tradeflag=tradeset value separates this
                // entry from the trade-style row, which sends tradeflag=tradeStyle.
                if (CustomURL.canHandle("dfcft://quicktrade")) {
                    CustomURL.handle("dfcft://quicktrade" + "?tradeflag=tradeset");
                }
            }
        }, spThunder.length() - 4, spThunder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tipsThunderBuySell = (TextView) rootView.findViewById(R.id.tips_thunder_buy_sell);
        // A highlight color of 0 is fully transparent, so tapping the link shows no background
        // flash. LinkMovementMethod is required for the ClickableSpan to receive taps at all.
        tipsThunderBuySell.setHighlightColor(0);
        tipsThunderBuySell.setText(spThunder);
        tipsThunderBuySell.setMovementMethod(LinkMovementMethod.getInstance());
        //普通交易设置页面交易方式
        tradeStyleTv = (TextView) rootView.findViewById(R.id.trade_style_tv);
        // The text is set here and read again in onResume, so a style changed while this screen
        // was in the background shows up when the user returns.
        tradeStyleTv.setText(com.elveza.android.trade.util.TradeSettings.getCurrentTradeStyle());
        tradeStyleLayout = rootView.findViewById(R.id.trade_style_layout);
        tradeStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomURL.canHandle("dfcft://quicktrade")) {
                    CustomURL.handle("dfcft://quicktrade" + "?tradeflag=tradeStyle");
                }
                // The tracking event is reported on every tap, even when the URL could not be
                // handled.
                Tracking.newEvent("jy.jyfgsz", v).report();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting the message instead of calling refreshPriceTexts directly defers the refresh to
        // a later pass of the main loop, after this callback has returned.
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * 更新价量相关价格数值
     */
    private void refreshPriceTexts() {
        // Each value is read fresh from TradeSettings and shown as it is. No defaulting happens
        // here, so the screen displays whatever label is stored.
        String buyPrice = com.elveza.android.trade.util.TradeSettings.getBuyPrice(mActivity);
        String buyCount = com.elveza.android.trade.util.TradeSettings.getBuyCount(mActivity);
        String sellPrice = com.elveza.android.trade.util.TradeSettings.getSellPrice(mActivity);
        String sellCount = com.elveza.android.trade.util.TradeSettings.getSellCount(mActivity);
        String amountInc = com.elveza.android.trade.util.TradeSettings.getAmountInc(mActivity);
        String stockPriceInc = com.elveza.android.trade.util.TradeSettings.getStockPriceInc(mActivity);
        String fundPriceInc = com.elveza.android.trade.util.TradeSettings.getFundPriceInc(mActivity);
        buyPriceTv.setText(buyPrice);
        buyCountTv.setText(buyCount);
        sellPriceTv.setText(sellPrice);
        sellCountTv.setText(sellCount);
        amountIncTv.setText(amountInc);
        priceIncStockTv.setText(stockPriceInc);
        priceIncFundTv.setText(fundPriceInc);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume. The row is visible only while isGlobalSwitchAEnabled returns
        // true; otherwise it is GONE and takes no space.
        tradeStyleTv.setText(com.elveza.android.trade.util.TradeSettings.getCurrentTradeStyle());
        if(com.elveza.android.trade.util.TradeSettings.isGlobalSwitchAEnabled()){
            tradeStyleLayout.setVisibility(View.VISIBLE);
        }
        else {
            tradeStyleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any key other than limit_entrust is treated as market mode. Limit mode shows the buy/sell
     * price and price-step rows; market mode hides them and shows the three market rows, reloading
     * their texts from storage on each call. The count rows and the amount-step row stay visible
     * in both modes.
     */
    private void updateEntrustTypeView(String key) {
        updateEntrustTypeButtons(key);
        if ("limit_entrust".equals(key)) {
            buyPriceLayout.setVisibility(View.VISIBLE);
            sellPriceLayout.setVisibility(View.VISIBLE);
            priceIncStockLayout.setVisibility(View.VISIBLE);
            priceIncFundLayout.setVisibility(View.VISIBLE);
            marketPriceShLayout.setVisibility(View.GONE);
            marketPriceSzLayout.setVisibility(View.GONE);
            marketPriceStiboardLayout.setVisibility(View.GONE);
        } else {
            buyPriceLayout.setVisibility(View.GONE);
            sellPriceLayout.setVisibility(View.GONE);
            priceIncStockLayout.setVisibility(View.GONE);
            priceIncFundLayout.setVisibility(View.GONE);
            marketPriceShLayout.setVisibility(View.VISIBLE);
            marketPriceSzLayout.setVisibility(View.VISIBLE);
            marketPriceStiboardLayout.setVisibility(View.VISIBLE);
            marketPriceShTv.setText(com.elveza.android.trade.util.TradeSettings.getShEntrustType());
            marketPriceSzTv.setText(com.elveza.android.trade.util.TradeSettings.getSzEntrustType());
            marketPriceStiboardTv.setText(com.elveza.android.trade.util.TradeSettings.getStiboardEntrustType());
        }
    }

    /**
     * Saves the mode before restyling the toggle. Limit stores the ALL_XJWT label and anything
     * else stores the fixed market label, which is why initViews treats every label other than
     * ALL_XJWT as market. The selected half gets the left or right shape and skin color 5; a
     * background resource of 0 removes the other half's drawable.
     */
    private void updateEntrustTypeButtons(String key) {
        if ("limit_entrust".equals(key)) {
            com.elveza.android.trade.util.TradeSettings.setEntrustType(EntrustTypeDict.ALL_XJWT.getmLabel());
            entrustTypeLimitTv.setBackgroundResource(R.drawable.shape_trade_setting_entrust_type_left);
            entrustTypeLimitTv.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
            entrustTypeMarketTv.setBackgroundResource(0);
            entrustTypeMarketTv.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));
        } else {
            com.elveza.android.trade.util.TradeSettings.setEntrustType("市价委托");
            entrustTypeMarketTv.setBackgroundResource(R.drawable.shape_trade_setting_entrust_type_right);
            entrustTypeMarketTv.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
            entrustTypeLimitTv.setBackgroundResource(0);
            entrustTypeLimitTv.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));

        }
    }

    /**
     * Rewrites only the visible texts to their default labels; the stored values are handled by
     * resetDefaults, which the confirm handler calls before sending message 2. The method then
     * forces limit mode (which also saves it), stores the default position and trade styles, and
     * asks TradeSettingManager to upload the position settings.
     */
    private void resetSettings() {
        buyPriceTv.setText("卖一价");
        buyCountTv.setText("空");
        sellPriceTv.setText("买一价");
        sellCountTv.setText("空");
        amountIncTv.setText("每次100股");
        priceIncStockTv.setText("每次0.01元");
        priceIncFundTv.setText("每次0.001元");
        updateEntrustTypeView("limit_entrust");

        com.elveza.android.trade.util.TradeSettings.setPositionStyle("财富管理版");
        com.elveza.android.trade.util.TradeSettings.setCurrentTradeStyle(com.elveza.android.trade.util.TradeSettings.DEFAULT_TRADE_STYLE);
        tradeStyleTv.setText(com.elveza.android.trade.util.TradeSettings.DEFAULT_TRADE_STYLE);
        TradeSettingManager.getInstance().uploadPositionSettings();
    }

    /**
     * Every picker row follows the same pattern: read the row's current text, find its index in
     * that row's option array, and open a picker that saves the choice under the row's own storage
     * key and updates the same text view.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.market_price_sh_layout) {
            String selectedVal = marketPriceShTv.getText().toString();
            // When the shown text is not in SH_ENTRUST_TYPES, findIndex returns 0 and the picker
            // opens on the first option; the other rows behave the same way with their own arrays.
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.SH_ENTRUST_TYPES);
            showOptionPicker(mActivity, selectedIndex
                    , marketPriceShTv, "entrust_type_market_sh_k", com.elveza.android.trade.util.TradeSettings.SH_ENTRUST_TYPES);
        } else if (v.getId() == R.id.market_price_sz_layout) {
            String selectedVal = marketPriceSzTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.SZ_ENTRUST_TYPES);
            showOptionPicker(mActivity, selectedIndex
                    , marketPriceSzTv, "entrust_type_market_sz_k", com.elveza.android.trade.util.TradeSettings.SZ_ENTRUST_TYPES);
        } else if (v.getId() == R.id.market_price_stiboard_layout) {
            String selectedVal = marketPriceStiboardTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.STIBOARD_ENTRUST_TYPES);
            showOptionPicker(mActivity, selectedIndex
                    , marketPriceStiboardTv, "entrust_type_market_stiboard_k", com.elveza.android.trade.util.TradeSettings.STIBOARD_ENTRUST_TYPES);
        } else if (v.getId() == R.id.ll_buy_price) {
            String selectedVal = buyPriceTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.PRICE_OPTIONS_BUY);
            showOptionPicker(mActivity, selectedIndex
                    , buyPriceTv, "buy_price", com.elveza.android.trade.util.TradeSettings.PRICE_OPTIONS_BUY);
        } else if (v.getId() == R.id.ll_buy_count) {
            String selectedVal = buyCountTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.COUNT_OPTIONS_BUY);
            showOptionPicker(mActivity, selectedIndex
                    , buyCountTv, "buy_count", com.elveza.android.trade.util.TradeSettings.COUNT_OPTIONS_BUY);
        } else if (v.getId() == R.id.ll_sell_price) {
            String selectedVal = sellPriceTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.PRICE_OPTIONS_SELL);
            showOptionPicker(mActivity, selectedIndex
                    , sellPriceTv, "sell_price", com.elveza.android.trade.util.TradeSettings.PRICE_OPTIONS_SELL);
        } else if (v.getId() == R.id.ll_sell_count) {
            String selectedVal = sellCountTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.COUNT_OPTIONS_SELL);
            showOptionPicker(mActivity, selectedIndex
                    , sellCountTv, "sell_count", com.elveza.android.trade.util.TradeSettings.COUNT_OPTIONS_SELL);
        } else if (v.getId() == R.id.ll_amount_inc) {
            String selectedVal = amountIncTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.AMOUNT_INC_OPTIONS);
            showOptionPicker(mActivity, selectedIndex
                    , amountIncTv, "amount_inc", com.elveza.android.trade.util.TradeSettings.AMOUNT_INC_OPTIONS);
        } else if (v.getId() == R.id.ll_price_inc_stock) {
            String selectedVal = priceIncStockTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.stockPriceIncOptions);
            showOptionPicker(mActivity, selectedIndex
                    , priceIncStockTv, "stock_price_inc", com.elveza.android.trade.util.TradeSettings.stockPriceIncOptions);
        } else if (v.getId() == R.id.ll_price_inc_fund) {
            String selectedVal = priceIncFundTv.getText().toString();
            int selectedIndex = findIndex(selectedVal, com.elveza.android.trade.util.TradeSettings.fundPriceIncOptions);
            showOptionPicker(mActivity, selectedIndex
                    , priceIncFundTv, "fund_price_inc", com.elveza.android.trade.util.TradeSettings.fundPriceIncOptions);
        } else if (v.getId() == R.id.factory_reset_tv) {

            // The reset runs only after confirmation; the cancel button is given no listener.
            final AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, "温馨提示", "请确认是否恢复默认设置？"
                    , "确定", (new DialogInterface.OnClickListener
                            () {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored defaults are reset first. Message 2 then queues the on-screen
                            // reset on the main thread, so resetSettings runs after this click
                            // handler has returned.
                            com.elveza.android.trade.util.TradeSettings.resetDefaults(mActivity);
                            messageHandler.sendEmptyMessage(2);
                            dialog.dismiss();
                        }
                    }), "取消", null);
            DialogUtils.showDialogSafely(mActivity, dialog);

        } else if (v.getId() == R.id.ll_entrust_type_description) {
            // Opens the entrust-type help page in the H5 host. The URL is the configured trade
            // base URL plus /TradeHelp/Index, the title comes from resources, and isdisplayfuncid
            // is set to false.
            Intent intent = ModuleRouter.getService(H5Host.class).createIntent(mActivity);
            intent.putExtra("url", TradeGlobalConfigManager.getInstance().tradeBaseUrl + "/TradeHelp/Index");
            intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.trade_entrust_desc_title));
            intent.putExtra("isdisplayfuncid", false);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.tv_entrust_type_limit) {
            // Both halves of the toggle call the same method as initViews, so a tap restyles the
            // toggle and also saves the choice.
            updateEntrustTypeView("limit_entrust");
        } else if (v.getId() == R.id.tv_entrust_type_market) {
            updateEntrustTypeView("market_entrust");
        }
    }

    // 显示选择器
    protected void showOptionPicker(Context context, int selectedIndex, final TextView textView, final String textKey,
                                    String[] optionsStr) {
        // Records the preselected index, then shows a picker over optionsStr. When an option is
        // picked, its string is saved under textKey and copied into textView. Because the row then
        // holds the saved string, the next findIndex call finds it again.
        this.selectedIndex = selectedIndex;
        OptionDialog optionDialog = new OptionDialog(context, optionsStr, selectedIndex);
        optionDialog.setOptionListener(new OptionDialog.OptionSelectListener() {

            @Override
            public void onOptionSelected(String option) {
                com.elveza.android.trade.util.TradeSettings.saveString(mActivity, textKey, option);
                textView.setText(option);
            }
        });
        optionDialog.show();
    }

    /**
     * Linear scan that keeps the last matching position and falls back to 0 when nothing matches.
     * For example, value X in {A, X, B} gives 1, and a null or unknown value gives 0.
     */
    private int findIndex(String value, String[] array) { //查找当前值在选项中的位置
        int selectedIndex = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }


}
