/*
 * Sell-order screen for the market named by getMarketCode. The user enters a code, price and
 * quantity, picks an order type, sees the maximum sellable quantity and confirms a summary before
 * the order is sent. Quote refreshes and submissions go through sellPresenter, an
 * HkSellOrderPresenter created in clearInput with this fragment passed in, and the HkTradeView
 * methods below display what comes back. entrustType holds the chosen order type and is sent with
 * the order. Subclasses supply the market code, the initial data and the bottom tab.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.common.presenter.HkSellOrderPresenter;
import com.elveza.android.common.presenter.StockGroupPresenter;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.hk.trade.widget.DictChoosePopup;
import com.elveza.android.hk.trade.widget.PositionChoosePopup;
import com.elveza.android.hk.trade.widget.SellPositionChoosePopup;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.TradeRule;

import skin.lib.SkinManager;

public abstract class HkSellBaseFragment extends BuySellBaseFragment implements HkTradeView {

    /**
     * Looked up in setupSubViews; this class only ever hides it.
     */
    private TextView usableMoneyView; // 可用资金
    /**
     * Must be set before initView or finishLoading reads its label; its value is sent as the order
     * type on submit.
     */
    protected HkTradeDict entrustType;
    private StockGroupPresenter sellPresenter;
    /**
     * Bottom tab that is refreshed after a successful order and in refreshBlocked.
     */
    protected TradeTabBaseFragment tabFragment;
    protected int navigatorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As HkTradeBaseFragment: navigatorId stays 0 when there are no arguments or the key is absent.
        if (getArguments() != null) {
            navigatorId = getArguments().getInt("NAVIGATOR_ID", 0);
        }
    }

    @Override
    public void clearInput() {
        // One presenter object under two references, the base class's presenter and the
        // sellPresenter used here; every sellPresenter call below depends on clearInput having run
        // first.
        HkSellOrderPresenter sellOrderPresenter = new HkSellOrderPresenter(this, this, getMarketCode());
        presenter = sellOrderPresenter;
        sellPresenter = sellOrderPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_sell;
    }

    @Override
    protected void initView() {
        stockQueryInput.hideRightIcon();
        // Shows the current entrustType label; a null entrustType would throw here.
        orderAttrText.setText(entrustType.getLabel());
        Button button = (Button) mRootView.findViewById(R.id.button_buy_sell);
        button.setText(R.string.trade_sale_button);
        button.setBackgroundResource(SkinManager.getTheme().getId(R.color.em_skin_color_23));
        // Keyboard types are bit sets: amount gets 1<<4|1<<3 = 24 and price gets 1<<5|1<<3|1<<2 =
        // 44, so the two share bit 8.
        amountEdit.setmKeyboardType(1 << 4 | 1 << 3);
        priceEdit.setmKeyboardType(1 << 5 | 1 << 3 | 1 << 2);
    }

    @Override
    public void finishLoading() {
        super.finishLoading();
        initData();
        // The label is set after initData, so it shows entrustType as that call leaves it.
        orderAttrText.setText(entrustType.getLabel());
    }

    @Override
    protected void submitOrder() {
        // Sends the trimmed code, price and amount, together with priceData and the sell side.
        sellPresenter.submitGroupOrder(
                stockQueryInput.getText().toString().trim(),
                priceEdit.getRealText().toString().trim(),
                amountEdit.getRealText().toString().trim(),
                priceData,
                HkTradeDict.order_type_sell.getValue());
    }

    @Override
    protected void onTradeTypeClick() {
        // 委托类型
        DictChoosePopup dictChoosePopup = new DictChoosePopup(mActivity, tradeChoiceLayout.getWidth());
        // Choosing a type updates entrustType and its label at once and hides the keyboard; the
        // popup opens with the current type preselected.
        dictChoosePopup.setOnDictSelectedListener(new DictChoosePopup.OnDictSelectedListener() {
            @Override
            public void onDictSelected(HkTradeDict dictEntity) {
                entrustType = dictEntity;
                orderAttrText.setText(entrustType.getLabel());
                KeyboardManager.getInstance().hideKeyboard();
            }
        });

        dictChoosePopup.setBackgroundRes(R.drawable.list_popupwindow_blue_stroke_bg);
        dictChoosePopup.setSelectedDict(entrustType);
        dictChoosePopup.toggle(tradeChoiceLayout, 0, 0);
    }

    @Override
    protected void onPositionClick() {
        SellPositionChoosePopup choosePopup = new SellPositionChoosePopup(mActivity,
                tradeChoiceLayout.getWidth());
        choosePopup.setOnPositionSelectedListener(new PositionChoosePopup.OnPositionSelectedListener() {
            @Override
            public void onPositionSelected(String code) {
                // The chosen value goes into the amount field with the cursor at its end; an empty
                // choice leaves the field unchanged.
                if (!TextUtils.isEmpty(code)) {
                    amountEdit.setText(code);
                    amountEdit.setSelection(amountEdit.length());
                }
            }
        });
        choosePopup.setValues(sellPresenter.getStockCodes(new int[]{1, 2, 4}, false), null);
        choosePopup.toggle(tradeChoiceLayout, 0, 0);
    }

    @Override
    protected void resetMaxNumber() {
        // Both the usable money and the hint are hidden, and the hint text is reset with "--" so
        // no old maximum remains in it.
        usableMoneyView.setVisibility(View.GONE);
        buySellHintText.setGravity(Gravity.CENTER);
        buySellHintText.setText(showAmountSpan(StringResUtil.getFormattedString(R.string.hk_trade_stock_sell_max_number2, "--")));
        buySellHintText.setVisibility(View.GONE);
    }

    @Override
    public void showAmount(String amount) {
        // Continue leads to onSubmit, so the user sees the full order summary next; cancel only
        // closes this dialog.
        DialogInterface.OnClickListener leftListener = (dialog, which) -> {
            dialog.dismiss();
            onSubmit();
        };
        DialogInterface.OnClickListener rightListener = (dialog, which) -> dialog.dismiss();

        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                getString(R.string.hk_trade_dialog_title_prompt),
                amount, Gravity.LEFT | Gravity.CENTER_VERTICAL,
                getString(R.string.hk_trade_continue), leftListener,
                getString(R.string.hk_trade_cancel), rightListener);
        dialog.show();

        // Button colors are set after show because AlertDialog creates its buttons on show, and
        // getButton returns null before that.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mActivity.getResources().getColor(R.color.trade_top_item_text_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.trade_blue));
    }

    @Override
    public void setHintVisible(boolean okClicked) {
        // Nothing happens while the price is empty or zero. If the group data is not valid for the
        // current code and the call is not from an OK click, the group is updated only while the
        // presenter is refreshing; otherwise submitGroupEntrust runs for the code.
        if (TradePriceCalc.hasNonZeroValue(priceEdit)) {
            if (!sellPresenter.isGroupValid(stockQueryInput.getmCurrentCode()) && !okClicked) {
                if (sellPresenter.isRefreshing()) {
                    sellPresenter.updateGroup("",
                            priceEdit.getRealText().toString().trim(),
                            stockQueryInput.getmCurrentCode(),
                            "", "", false);
                }
            } else {
                sellPresenter.submitGroupEntrust("",
                        stockQueryInput.getmCurrentCode(),
                        "", "", "");
            }
        }
    }

    @Override
    public void onSubmit() {
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        final String code = stockQueryInput.getmCurrentCode();

        // The summary uses HTML-like markup; the account id appears only when a user is present,
        // followed by code, name, type label, price and quantity.
        StringBuilder builder = new StringBuilder();
        builder.append("交易账户：");
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        if (user != null) {
            builder.append(user.getUserId());
        }

        builder.append("<br/>").append("证券代码：").append(code)
                .append("<br/>").append("证券名称：")
                .append(stockQueryInput.getmCurrentName())
                .append("<br/>").append("委托方式：")
                .append(orderAttrText.getText())
                .append("<br/>").append("卖出价格：<font color=\"#FF00000\">").append(price).append("</font>")
                .append("<br/>").append("卖出数量：<font color=\"#FF00000\">").append(amount).append("</font>");
        // Once the presenter has loaded, a trading deadline from getGroupName is added, with a
        // warning that rights-issue items must be sold or exercised before that date.
        if (sellPresenter.isLoaded()) {
            builder.append("<br/>")
                    .append("股权交易截止日：")
                    .append(sellPresenter.getGroupName()).append("<br/>")
                    .append("<font size=\"10\" color=\"#ff5000\">")
                    .append("风险提示：")
                    .append("您交易的港股供股权品种风险较大，并且需在股权交易截止日前卖出或进行行权申报，否则可能导致清空股权的损失。")
                    .append("</font>");
        }

        final String tips = "确定卖出";
        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                "卖出委托",
                builder.toString(),
                Gravity.LEFT,
                tips,
                (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    // The network is checked only when the user confirms; offline, an error is
                    // shown and nothing is submitted.
                    if (!NetworkUtil.isConnectedWithAppContext()) {
                        showErrorCode(R.string.network_connect_check);
                    } else {
                        // Sends the sell side with entrustType's value as the order type.
                        sellPresenter.submitGroupEntrustDetailed("",
                                HkTradeDict.order_type_sell.getValue(),
                                price,
                                amount,
                                code, entrustType.getValue());
                    }
                },
                "取消",
                (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show();
    }

    @Override
    public void showBatchQuote(String maxNumber, String maxBuy, String usableMoney, String availableAmount) {
        // A null or empty maximum is shown as "--".
        if (maxNumber == null || maxNumber.length() == 0) {
            maxNumber = "--";
        }
        buySellHintText.setText(showAmountSpan(StringResUtil.getFormattedString(R.string.hk_trade_stock_sell_max_number2, maxNumber)));
        buySellHintText.setVisibility(View.VISIBLE);
    }

    @Override
    protected int registerServerReceiver() {
        return -28;
    }

    protected SpannableString showAmountSpan(String amount) {
        SpannableString ss = new SpannableString(amount);
        // Colors from index 4 up to but not including the last character; in an 8-character text
        // "ABCD123X" only "123" is colored, and texts of 4 characters or fewer stay plain.
        if (amount != null && amount.length() > 4)
            ss.setSpan(new ForegroundColorSpan(SkinManager.getTheme().getColor(R.color.em_skin_color_22)),
                    4, amount.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void showDialog(String message, DialogInterface.OnClickListener listener) {
        // A null or empty message shows nothing, and the listener never runs.
        if (message == null || message.length() <= 0) {
            return;
        }
        showConfirmDialog(message, listener);
    }

    /**
     * The error text from showToastText is shown in the same confirm dialog as other messages.
     */
    @Override
    protected void showError(String message) {
        showDialog(message, null);
    }

    @Override
    protected void onFivePricesUpdated(String min, String max) {
        // needRefresh makes this one-shot: only the first update after the flag is set fills the
        // price, and the flag is cleared. When max is a dash or empty, the yesterday close is used
        // if TradeRule says so for newPrice, otherwise newPrice; a max of "12.30" goes straight to
        // showSuccess("12.30").
        if (needRefresh) {
            needRefresh = false;
            if ((DataFormatter.SYMBOL_DASH.equals(max) || "".equals(max))) {
                if (TradeRule.isShowYesterdayPrice(newPrice))
                    showSuccess(priceData.getStrYesterdayClosePrice());
                else
                    showSuccess(newPrice);
            } else
                showSuccess(max);
        }
    }

    @Override
    public void showStockInfo(StockInfo stock) {
        // A non-empty sell unit becomes the amount hint and clears the typed amount; the group is
        // refreshed even when stock is null.
        if (stock != null && !TextUtils.isEmpty(stock.getmMcdw())) {
            amountEdit.setHint(StringResUtil.getFormattedString(R.string.hk_buy_sell_unit, stock.getmMcdw()));
            amountEdit.setText("");
        }

        sellPresenter.updateGroup("", priceEdit.getRealText().toString().trim(),
                stockQueryInput.getmCurrentCode(), "", "", false);
    }

    @Override
    public void showOrder(BuySellEntrust entrustOrder) {
        // The group data is refreshed before the success dialog, whose OK button refreshes the
        // bottom tab.
        sellPresenter.updateGroup("", priceEdit.getRealText().toString().trim(),
                stockQueryInput.getmCurrentCode(), "", "", false);
        showDialog(StringResUtil.getString3(R.string.hk_trade_buy_entrust_success), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tabFragment.refreshData();
            }
        });
    }

    @Override
    public void showQuantity(String message) {
        // Quantity messages use the same confirm dialog, so empty ones are dropped.
        showDialog(message, null);
    }

    @Override
    protected void refreshBlocked() {
        // Refreshes the tab when one is set, then treats the screen as visible again.
        if (tabFragment != null) {
            tabFragment.refreshData();
        }
        onVisibilityChanged(true);
    }

    /**
     * The subclass views of this screen are its bottom tab (positions, orders), attached here.
     */
    @Override
    protected void setupSubViews() {
        // Must be found here before resetMaxNumber hides it.
        usableMoneyView = (TextView) mRootView.findViewById(R.id.buy_usable_money);
        showTabBottom();
    }

    /**
     * As ABuyFragment/ASellFragment: a retry attaches the bottom tab again.
     */
    @Override
    public void onRetry() {
        showTabBottom();
    }

    /**
     * Hook for a change of the order data; this screen has nothing to redo (the US screens override it).
     */
    public void onDataChanged() {
    }

    /**
     * Called from setupSubViews and again from onRetry.
     */
    public abstract void showTabBottom();

    /**
     * Used in clearInput to build the presenter.
     */
    protected abstract String getMarketCode();

    /**
     * Called by finishLoading just before the order-type label is refreshed.
     */
    protected abstract void initData();

    /**
     * These HkTradeView callbacks are empty, so calling them changes nothing on this screen.
     */
    @Override
    public void showHeader() {
    }

    @Override
    public void showInfoBar() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void showSide(String side) {
    }

    @Override
    public void onValidate() {
    }

    @Override
    public void refreshAll() {
    }

    @Override
    public void showPrice(String price) {
    }

    @Override
    public void showQuote(String price, String stop) {
    }
}
