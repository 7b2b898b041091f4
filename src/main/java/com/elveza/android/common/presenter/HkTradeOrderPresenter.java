/*
 * Base presenter for HK and US order screens that validates order input, formats quantities and
 * prices, and loads stock, sellable, position, money and entrust data. The request methods send a
 * call through TradeApiImpl and store its requestId. onEvent is registered on EventBus in the
 * constructor and routes each response to view3 by event type and matching requestId. formatter
 * must be set first, through setMarket and a subclass's onMarketChanged or through setFormatter,
 * because the formatting methods dereference it. hideKeyboard unregisters from EventBus, after
 * which no responses arrive.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.UsableMoneyResult;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.EmptyTypeRequest;
import com.elveza.service.hk.trade.request.EntrustParamsRequest;
import com.elveza.service.hk.trade.request.PositionRequest;
import com.elveza.service.hk.trade.request.StockInfoRequest;
import com.elveza.service.hk.trade.request.UsableMoneyRequest;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockTableSearchType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HkTradeOrderPresenter extends AbstractTradePresenter implements StockGroupPresenter {

    /**
     * Cash sellable quantity from the type 11 response; null until that response arrives.
     */
    private String sellableAmount;
    /**
     * Margin sellable quantity from the same type 11 response.
     */
    private String marginSellableAmount;

    protected StockInfo stockInfo;
    protected HkTradeView view3;
    protected String marketType;
    protected ValueFormatter formatter;

    /**
     * Ids of the latest request of each kind; onEvent drops events whose requestId differs, so
     * responses to superseded requests are ignored.
     */
    private int stockInfoRequestId;
    private int buySellCountRequestId;
    private int usableMoneyRequestId;
    private int entrustRequestId;
    private int positionRequestId;
    /**
     * Stock code last passed to submitGroupEntrust, compared in isGroupValid.
     */
    private String stockCode = "";

    public HkTradeOrderPresenter(HkTradeView view, CommonView view2) {
        setView(view2);
        setView(view);
        // Registration lasts until hideKeyboard unregisters it.
        EventBus.getDefault().register(this);
    }

    public void setView(HkTradeView view){
        this.view3 = view;
    }

    @Override
    public void showSuggestions(String input) {
        try {
            // The limit is code formatted at ratio 1. The exceed message appears when the
            // formatted input is larger than the limit, except when the limit is "0" and code is
            // not "0". Any exception is only printed, so nothing is shown.
            String limit = formatter.formatRate(this.code, 1, this.getHint());
            String result = formatter.formatAmount(input, this.getHint());
            if (isLargerThan(result,limit) && (!"0".equals(limit) || "0".equals(this.code))) {
                this.view.showTitleRes(getExceedMaxMessageRes());
            } else {
                this.view.showWarning(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onKeywordChanged(String input) {
        String result = formatter.formatQuantity(input, this.getHint());
        this.view.showWarning(result);
    }

    @Override
    public void onQueryStock(String value, int direction) {
        // The latest price is "" when no stockInfo is loaded.
        String result = formatter.formatValue(value,direction,getLatestPrice());
        this.view.showSuccess(result);
    }

    @Override
    public void onSelectStock(String value, int direction) {
        String result = formatter.formatPrice(value,direction,getLatestPrice());
        this.view.showSuccess(result);
    }

    @Override
    public void setMarket(int ratio) {
        // Applies the ratio to code, which onEvent sets to the larger sellable quantity or to the
        // position quantity.
        String amount = formatter.formatRate(this.code,ratio,getHint());
        this.view.showInfo(amount);
    }

    @Override
    public void setGroupIndex(int ratio) {
        // Applies the ratio to the cash-only sellable quantity.
        String amount = formatter.formatRate(this.sellableAmount, ratio,getHint());
        this.view.showInfo(amount);
    }

    @Override
    public String[] getStockCodes(int[] ratios, boolean cashOnly) {
        // Builds one entry per ratio, and a null array gives an empty result. A source that is not
        // yet loaded yields "-"; for example ratios {1,2} with cashOnly and a null sellableAmount
        // give {"-","-"}.
        final int n = ratios != null ? ratios.length : 0;
        final String[] s = new String[n];
        for (int i = 0; i < n; ++i) {
            if (cashOnly) {
                if (this.sellableAmount == null) {
                    s[i] = "-";
                } else {
                    s[i] = formatter.formatRate(this.sellableAmount,ratios[i], getHint());
                }
            } else {
                if (this.code == null) {
                    s[i] = "-";
                } else {
                    s[i] = formatter.formatRate(this.code,ratios[i], getHint());
                }
            }
        }
        return s;
    }

    private String getLatestPrice() {
        return this.stockInfo == null ? "" : this.stockInfo.getmZxcj();
    }

    @Override
    public void submitGroupOrder(String inputCode, String price, String amount, StockGroupPriceData priceData, String entrustBs) {
        // Checks run in a fixed order: stock present, code, price empty, price positive, amount
        // empty, amount positive. The first failure shows its message and stops, so only one error
        // is shown.
        if (this.isStockMissing()) {
            view3.onValidate();
            return;
        }
        if (checkNotEmpty(inputCode, R.string.trade_stockcode_noempty_message))
            return;
        if (checkNotEmpty(price, getInputHintRes()))
            return;
        // A price of zero or less shows trade_tips_price_zero, and an unparseable price shows
        // trade_price_invalidate_tips.
        if (!validatePositive(price, R.string.trade_tips_price_zero, R.string.trade_price_invalidate_tips))
            return;
        if (checkNotEmpty(amount, getAmountHintRes()))
            return;
        if (!validatePositive(amount, getAmountHintRes(), R.string.trade_amount_invalidate_tips))
            return;

        // The price band check applies only to HK and US markets, and priceData must be non-null
        // here. A buy is rejected when isPriceTriggered fires with factor 1.4 against the latest
        // price, and a sell when it fires with factor 0.6.
        if ((MarketCodeConstants.hkMarketCode.equals(marketType) || MarketCodeConstants.usMarketCode.equals(marketType))) {
            if (DecimalMath.isPriceTriggered(price, priceData.getStrNewPrice(), 1.4f) && HkTradeDict.order_type_buy.getValue().equals(entrustBs)) {
                String tips = StringResUtil.getFormattedString(R.string.hk_trade_super_lastprice_text, price, "%");
                view3.showAmount(tips);
                return;
            }

            if (DecimalMath.isPriceTriggered(price, priceData.getStrNewPrice(), 0.6f) && HkTradeDict.order_type_sell.getValue().equals(entrustBs)) {
                String tips = StringResUtil.getFormattedString(R.string.hk_trade_lower_lastprice_text, price, "%");
                view3.showAmount(tips);
                return;
            }

        }

        // Reached only after every check has passed.
        view3.onSubmit();
    }

    /**
     * Shows `number` and returns false for values of zero or less, for example "0" or "-5". When
     * Double.valueOf throws, for example on "abc", it shows `zerotip` and returns false.
     */
    private boolean validatePositive(String value, int number, int zerotip) {
        try {
            if (Double.valueOf(value) <= 0) {
                this.view.showErrorCode(number);
                return false;
            }
            return true;
        } catch (Exception e) {
            this.view.showErrorCode(zerotip);
            return false;
        }
    }

    /**
     * Returns true when the value is empty, which tells the caller to stop.
     */
    private boolean checkNotEmpty(String value, int errorcode) {
        if (TextUtils.isEmpty(value)) {
            view.showErrorCode(errorcode);
            return true;
        }
        return false;
    }

    /**
     * Default hook returns false, so a missing stock never blocks submission unless a subclass
     * overrides this.
     */
    protected boolean isStockMissing(){
        return false;
    }

    protected abstract int getAmountHintRes();

    @Override
    public void clearSuggestions() {
        // Resets the stock state only; sellableAmount and marginSellableAmount keep their values.
        this.stockInfo = null;
        this.code = "";
        this.stockCode = "";
        this.view.finishLoading();
    }

    @Override
    public void showStock(Stock stock) {
        view.showToastText("");
    }

    @Override
    public void hideKeyboard() {
        // After this the presenter gets no further HkTradeEvents, and nothing here registers it
        // again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ArrayList<EditTextStockQueryNew.StockItem2> getSuggestions(String keyword) {
        ArrayList<EditTextStockQueryNew.StockItem2> results = new ArrayList<>();
        // Searches US stocks only for the US market code; any other marketType, null included,
        // searches HK.
        final StockTableSearchType type = MarketCodeConstants.usMarketCode.equals(marketType) ? StockTableSearchType.ONLY_USA : StockTableSearchType.ONLY_HK;
        final List<StockDataBaseHelper.StockRecord> stocks = StockDataBaseHelper.getInstance().searchStocksByType(keyword, type);
        if (stocks != null && stocks.size() > 0) {
            int size = stocks.size();
            for (int i = 0; i < size; i++) {
                StockDataBaseHelper.StockRecord stock = stocks.get(i);
                String mStockCode = stock.code;
                String mStockName = null;
                if (stock.name != null) {
                    // Removes all whitespace from the name.
                    mStockName = stock.name.replaceAll("\\s*", "");
                }
                String numericCode = StockDataBaseHelper.getStockNumericCode(stock);
                TradeLog.logDebug("stockquery result..:" + stock.market, numericCode + ">>>>>" + mStockCode + ">>>>" + mStockName);
                // A record without a numeric code is logged but left out of the results.
                if (numericCode == null) {
                    continue;
                }
                EditTextStockQueryNew.StockItem2 item = new EditTextStockQueryNew.StockItem2();
                item.code = mStockCode;
                item.name = mStockName;
                item.type = StockDataBaseHelper.getMarketName(stock);
                item.market = numericCode;
                results.add(item);
            }
        }
        return results;
    }

    /**
     * POSTING mode runs this on the posting thread, so the view3 calls happen on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HkTradeEvent event) {
        // Stock info (type 10) keeps the first element. If the stock is not missing, it shows the
        // info and returns; otherwise it calls onValidate and then refreshAll. Empty data or
        // failure only refreshes, leaving stockInfo as submitGroupEntrust cleared it.
        if (event.type == 10 && stockInfoRequestId == event.requestId) {
            if (event.success) {
                final List<StockInfo> data = (List) event.data;
                if (data != null && data.size() > 0) {
                    stockInfo = data.get(0);
                    if (!isStockMissing()) {
                        view3.showStockInfo(stockInfo);
                        return;
                    }
                    view3.onValidate();
                }
                view3.refreshAll();
            } else {
                view3.refreshAll();
            }
        } else if (event.type == 11 && buySellCountRequestId == event.requestId) {

            if (event.success) {
                final List<BuySellCount> data = (List) event.data;
                if (data != null && data.size() > 0) {
                    sellableAmount = (data.get(0)).getmXjkmsl();
                    marginSellableAmount = (data.get(0)).getmRzkmsl();
                    String bailTag = (data.get(0)).getmDbzkmsl();
                    try {
                        // code takes the larger quantity, because compare returning 1 means margin
                        // exceeds cash; for example cash "500" and margin "800" give "800". If
                        // compare throws, cash is used.
                        code = DecimalMath.compare(marginSellableAmount, sellableAmount) == 1 ? marginSellableAmount : sellableAmount;
                    } catch (Exception e) {
                        code = sellableAmount;
                    }
                    view3.showBatchQuote(code, sellableAmount, marginSellableAmount, bailTag);
                } else {
                    // "-1" in all three quantities marks empty data or a failed request.
                    view3.showBatchQuote("-1", "-1", "-1", "");
                }
            } else {
                view3.showBatchQuote("-1", "-1", "-1", "");
            }

        } else if (event.type == 4 && positionRequestId == event.requestId) {

            if (event.success) {
                final List<Position> data = (List) event.data;
                if (data != null && data.size() > 0) {
                    // The position response (type 4) sets code to the available position quantity
                    // and shows zeros for the rest; sellableAmount is not updated.
                    code = (data.get(0)).getmKysl();
                    view3.showBatchQuote(code, "0", "0", "");
                } else {
                    view3.showBatchQuote("0", "0", "0", "");
                }
            } else {
                view3.showBatchQuote("0", "0", "0", "");
            }
        } else if (event.type == 15 && usableMoneyRequestId == event.requestId) {
            // The money response (type 15) shows the first result's getKygml value with its
            // getHblx; on empty data or failure it refreshes instead.
            if (event.success) {
                final List<UsableMoneyResult> data = (List) event.data;
                if (data != null && data.size() > 0) {
                    String value = (data.get(0)).getKygml();
                    view3.showQuote(value, data.get(0).getHblx());
                } else {
                    view3.refreshAll();
                }
            } else {
                view3.refreshAll();
            }
        } else if (event.type == 6 && entrustRequestId == event.requestId) {

            // An empty successful entrust response shows nothing; a failure shows event.msg.
            if (event.success) {
                final List<BuySellEntrust> data = (List) event.data;
                if (data != null && data.size() > 0) {
                    view3.showOrder(data.get(0));
                }
            } else {
                view3.showQuantity(event.msg);
            }
        }
    }


    @Override
    public void submitGroupEntrust(String code, String mode, String groupCode, String groupDisplay, String modeEntrust) {
        // Clears stockInfo before requesting, so getters return defaults until type 10 arrives.
        // The request is sent only for a non-empty mode, but stockCode is updated in every case.
        this.stockInfo = null;
        if (!TextUtils.isEmpty(mode)) {
            final StockInfoRequest request = new StockInfoRequest("", mode);
            request.setMarket(marketType);
            stockInfoRequestId = TradeApiImpl.getInstance().getStockInfo(HkTradeConfig.getInstance().getUrl(), request).requestId;
        }
        stockCode = mode;
    }

    @Override
    public void submitGroupQuote(String groupcode, String stockcode, String price, String amount, String sellable, boolean flag) {
        // A true flag skips the request, so no type 11 response follows.
        if (flag) {
            return;
        }
        // Currency is "" when stockInfo is not loaded.
        String currency = this.stockInfo == null ? "" : this.stockInfo.getmHblx();
        final BaseRequest request = new EntrustParamsRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), "", stockcode, sellable, "", currency, price);
        request.setMarket(this.marketType);
        this.buySellCountRequestId = TradeApiImpl.getInstance().getBuySellCount(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Override
    public void updateGroup(String groupcode, String groupname, String stockcode, String price, String amount, boolean flag) {
        if (flag) {
            return;
        }
        final PositionRequest request = new PositionRequest();
        request.setStockCode(stockcode);
        request.setFundId(HkTradeAccountManager.getInstance().getCurrentFundId());
        request.setMarket(this.marketType);
        // The response arrives in onEvent as type 4.
        positionRequestId = TradeApiImpl.getInstance().getPosition(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Override
    public void renameGroup(String groupcode, String groupname) {

    }

    @Override
    public void selectGroup(String groupcode) {
        final UsableMoneyRequest request = new UsableMoneyRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), groupcode);
        // The response arrives in onEvent as type 15.
        usableMoneyRequestId = TradeApiImpl.getInstance().getUsableMoney(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Override
    public void submitGroupEntrustDetailed(String groupcode, String mFundId, String mStockCode, String mEntrustPrice, String mEntrustAmount, String mEntrustBs) {
        // The entrust type is fixed to wtlx_buy_sell and the direction comes from mEntrustBs. It
        // uses the fund id passed in rather than the account manager's; the response arrives as
        // type 6.
        BaseRequest request = new EmptyTypeRequest(mFundId, "", mStockCode, mEntrustPrice, HkTradeDict.wtlx_buy_sell.getValue(), mEntrustBs, mEntrustAmount);
        request.setMarket(this.marketType);
        entrustRequestId = TradeApiImpl.getInstance().getBuySellEntrust(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    public void setMarket(String mMarketKey) {
        // A null or empty key is ignored, keeping the previous market and formatter.
        if (null != mMarketKey && mMarketKey.length() > 0) {
            this.marketType = mMarketKey;
            onMarketChanged(mMarketKey);
        }
    }

    protected abstract void onMarketChanged(String marketKey);

    @Override
    public boolean isGroupValid(String queryCode) {
        // Returns true, meaning the stock should be reloaded, when no code is stored, the code
        // differs, or stockInfo is null. The same code with stockInfo loaded gives false.
        return stockCode == null || !stockCode.equals(queryCode) || stockInfo == null;
    }

    @Override
    public boolean isRefreshing() {
        // Counts as refreshing while code is null or empty, for example right after
        // clearSuggestions.
        return code == null || code.length() == 0;
    }

    @Override
    public boolean isStockInGroup(String amount) {
        try {
            // True only when the amount exceeds the cash quantity but not the margin quantity.
            // With cash 500 and margin 800, an amount of 600 gives true, and 900 or "0" gives
            // false. Any exception from compare yields false.
            if (amount != null && !"0".equals(amount)){
                if (DecimalMath.compare(amount, sellableAmount) == 1 && DecimalMath.compare(amount, marginSellableAmount)<=0)
                    return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }
}
