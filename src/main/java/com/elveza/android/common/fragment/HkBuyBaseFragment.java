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

import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.common.presenter.StockGroupPresenter;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.hk.trade.widget.DictChoosePopup;
import com.elveza.android.hk.trade.widget.PositionChoosePopup;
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

/**
 * Buy-order entry screen of the HK/US trade frame, the buy twin of {@link HkSellBaseFragment}:
 * the buy presenter submits orders and handles the group checks; subclasses supply the market code
 * and the entrust type.
 */
public abstract class HkBuyBaseFragment extends BuySellBaseFragment implements HkTradeView {

    private TextView usableMoneyView; // 可用资金
    protected HkTradeDict entrustType;
    private StockGroupPresenter buyPresenter;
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
        // One presenter object serves as both presenter and buyPresenter.
        BuyPresenter buyOrderPresenter = new BuyPresenter(this, this, getMarketCode());
        presenter = buyOrderPresenter;
        buyPresenter = buyOrderPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_buy;
    }

    @Override
    protected void initView() {
        stockQueryInput.hideRightIcon();
        orderAttrText.setText(entrustType.getLabel());
        Button button = (Button) mRootView.findViewById(R.id.button_buy_sell);
        button.setText(R.string.trade_buy_button);
        button.setBackgroundResource(SkinManager.getTheme().getId(R.color.em_skin_color_20));
        amountEdit.setmKeyboardType(1 << 4 | 1 << 3);
        priceEdit.setmKeyboardType(1 << 5 | 1 << 3 | 1 << 2);
    }

    @Override
    public void finishLoading() {
        super.finishLoading();
        initData();
        orderAttrText.setText(entrustType.getLabel());
    }

    @Override
    protected void submitOrder() {
        buyPresenter.submitGroupOrder(
                stockQueryInput.getText().toString().trim(),
                priceEdit.getRealText().toString().trim(),
                amountEdit.getRealText().toString().trim(),
                priceData,
                HkTradeDict.order_type_buy.getValue());
    }

    @Override
    protected void onTradeTypeClick() {
        // 委托类型
        DictChoosePopup dictChoosePopup = new DictChoosePopup(mActivity, tradeChoiceLayout.getWidth());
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
        PositionChoosePopup choosePopup = new PositionChoosePopup(mActivity, tradeChoiceLayout.getWidth());
        choosePopup.setOnPositionSelectedListener(new PositionChoosePopup.OnPositionSelectedListener() {
            @Override
            public void onPositionSelected(String code) {
                if (!TextUtils.isEmpty(code)) {
                    amountEdit.setText(code);
                    amountEdit.setSelection(amountEdit.length());
                }
            }
        });
        choosePopup.setValues(buyPresenter.getStockCodes(new int[]{1, 2, 4}, false), null);
        choosePopup.toggle(tradeChoiceLayout, 0, 0);
    }

    @Override
    protected void resetMaxNumber() {
        usableMoneyView.setVisibility(View.GONE);
        buySellHintText.setGravity(Gravity.CENTER);
        buySellHintText.setText(showAmountSpan(StringResUtil.getFormattedString(R.string.hk_trade_stock_buy_max_number, "--")));
        buySellHintText.setVisibility(View.GONE);
    }

    @Override
    public void showAmount(String amount) {
        // Continue goes on to the final confirmation dialog; cancel only closes this one.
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
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mActivity.getResources().getColor(R.color.trade_top_item_text_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.trade_blue));
    }

    @Override
    public void setHintVisible(boolean okClicked) {
        // Same checks as the sell screen: nothing while the price is empty or zero; an invalid
        // group without an OK click only refreshes the group.
        if (TradePriceCalc.hasNonZeroValue(priceEdit)) {
            if (!buyPresenter.isGroupValid(stockQueryInput.getmCurrentCode()) && !okClicked) {
                if (buyPresenter.isRefreshing()) {
                    buyPresenter.updateGroup("",
                            priceEdit.getRealText().toString().trim(),
                            stockQueryInput.getmCurrentCode(),
                            "", "", false);
                }
            } else {
                buyPresenter.submitGroupEntrust("",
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
                .append("<br/>").append("买入价格：<font color=\"#FF00000\">").append(price).append("</font>")
                .append("<br/>").append("买入数量：<font color=\"#FF00000\">").append(amount).append("</font>");
        if (buyPresenter.isLoaded()) {
            builder.append("<br/>")
                    .append("股权交易截止日：")
                    .append(buyPresenter.getGroupName());
        }

        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                "买入委托",
                builder.toString(),
                Gravity.LEFT,
                "确定买入",
                (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    if (!NetworkUtil.isConnectedWithAppContext()) {
                        showErrorCode(R.string.network_connect_check);
                    } else {
                        buyPresenter.submitGroupEntrustDetailed("",
                                HkTradeDict.order_type_buy.getValue(),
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
        // A null or empty value shows "--"; the usable money line shows only when it has a value.
        if (maxNumber == null || maxNumber.length() == 0) {
            maxNumber = "--";
        }
        buySellHintText.setText(showAmountSpan(StringResUtil.getFormattedString(R.string.hk_trade_stock_buy_max_number, maxNumber)));
        buySellHintText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(usableMoney)) {
            usableMoneyView.setText(usableMoney);
            usableMoneyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int registerServerReceiver() {
        return -27;
    }

    protected SpannableString showAmountSpan(String amount) {
        SpannableString ss = new SpannableString(amount);
        if (amount != null && amount.length() > 4)
            ss.setSpan(new ForegroundColorSpan(SkinManager.getTheme().getColor(R.color.em_skin_color_20)),
                    4, amount.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void showDialog(String message, DialogInterface.OnClickListener listener) {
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
        // Fills the price once per request: the buy side takes the ask (min), falling back to
        // yesterday's close or the current price when it is a dash or empty.
        if (needRefresh) {
            needRefresh = false;
            if ((DataFormatter.SYMBOL_DASH.equals(min) || "".equals(min))) {
                if (TradeRule.isShowYesterdayPrice(newPrice))
                    showSuccess(priceData.getStrYesterdayClosePrice());
                else
                    showSuccess(newPrice);
            } else
                showSuccess(min);
        }
    }

    @Override
    public void showStockInfo(StockInfo stock) {
        if (stock != null && !TextUtils.isEmpty(stock.getmMrdw())) {
            amountEdit.setHint(StringResUtil.getFormattedString(R.string.hk_buy_sell_unit, stock.getmMrdw()));
            amountEdit.setText("");
        }
        buyPresenter.updateGroup("", priceEdit.getRealText().toString().trim(),
                stockQueryInput.getmCurrentCode(), "", "", false);
    }

    @Override
    public void showOrder(BuySellEntrust entrustOrder) {
        buyPresenter.updateGroup("", priceEdit.getRealText().toString().trim(),
                stockQueryInput.getmCurrentCode(), "", "", false);
        showDialog(StringResUtil.getString3(R.string.hk_trade_buy_entrust_success), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tabFragment != null) {
                    tabFragment.refreshData();
                }
            }
        });
    }

    @Override
    public void showQuantity(String message) {
        showDialog(message, null);
    }

    @Override
    protected void refreshBlocked() {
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

    public abstract void showTabBottom();

    protected abstract String getMarketCode();

    protected abstract void initData();

    /**
     * HkTradeView callbacks this screen does not use are left empty.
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

    /**
     * As HkThunderBuyFragment: the presenter refuses a stock in none of the tradable currencies.
     */
    @Override
    public void onValidate() {
        showDialog("暂不支持购买该股票", null);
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
