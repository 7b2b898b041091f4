/*
 * Keeps the quote part of a trade screen up to date. It creates the minute chart in
 * minuteContainer and wires the five-level price view (fiveBsView). It also sets session times per
 * request mode and formats sell-1 and buy-1 prices for subclasses. onQuoteUpdated reads decimals
 * from chartController and redraws the five-level view. It hands initial prices to subclasses
 * once, on the first non-push quote, and then schedules a delayed refresh. onBeforeStockChange
 * replaces the controller, price data and chart data and re-arms that one-time step. Empty
 * protected hooks let subclasses react to each event.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.trade.chart.MinuteGroupView;
import com.elveza.android.trade.controller.MinuteChartUpdater;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.quote.MinuteViewData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

/**
 * 交易界面获取和设置报价
 * 包括五档，涨停值，跌停值
 */
public class QuoteFragment extends QuoteRequestFragment {
    //分时图容器
    protected FrameLayout minuteContainer;

    protected String newPrice = "";
    /**
     * Both decimal counts are copied from the chart's minute data on each update; the outer count
     * is used only outside MODE_NORMAL.
     */
    protected int priceDecimals;
    protected int outerPriceDecimals;

    protected boolean priceLoaded = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** 初始化分时图 **/
    protected void initMinuteView() {
        // With no container nothing is created, and minuteGroupView stays as it was.
        if (null != minuteContainer) {
            TradeLog.logDebug(TAG, "add minute view!");
            //初始化分时图界面
            if (reqMode == MODE_NORMAL) {
                // MODE_NORMAL uses the view's own default data; other modes pass a MinuteViewData
                // whose times come from setMinuteTimeRange.
                minuteGroupView = new MinuteGroupView(mActivity.getApplicationContext());
            } else {
                MinuteViewData minuteViewData = new MinuteViewData();
                setMinuteTimeRange(minuteViewData);
                minuteGroupView = new MinuteGroupView(mActivity.getApplicationContext(), minuteViewData);
            }
            // Clearing first keeps a single chart in the container if this runs again.
            minuteContainer.removeAllViews();
            minuteContainer.addView(minuteGroupView);
        }
    }

    /**
     * 设置开收盘时间
     *
     * @param data 分时图数据
     */
    private void setMinuteTimeRange(MinuteViewData data) {
        // MODE_MINUTE and MODE_TONG_FLAG get 09:30 to 16:00. MODE_HK takes the TradePriceCalc
        // times, falls back to 22:30 and 05:00 when they are empty, and clears middleTime. Any
        // other mode leaves the times untouched.
        if (reqMode == MODE_MINUTE || reqMode == MODE_TONG_FLAG) {
            data.startTime = "09:30";
            data.endTime = "16:00";
        } else if (reqMode == MODE_HK) {
            String startTime = TradePriceCalc.getUsaStartTime();
            String endTime = TradePriceCalc.getUsaEndTime();
            data.startTime = TextUtils.isEmpty(startTime) ? "22:30" : startTime;
            data.middleTime = "";
            data.endTime = TextUtils.isEmpty(endTime) ? "05:00" : endTime;
        }
    }

    /** 初始化五档组件 **/
    protected void initFiveBSView(View rootView) {
        fiveBsView = (FiveBSView) rootView.findViewById(R.id.bsview);
        fiveBsView.setFiveBuySellValueListener(new FiveBSView.BuySellValueListener() {
            @Override
            public void onValueSelected(int type, String price) {
                //触发其他组件事件
                onFiveBSPositionSelected(type);
                // The position hook runs before the value hook, so subclasses see the position
                // change first.
                onFiveBSValueChanged(price);
            }
        });
        fiveBsView.setPriceClickListener(new FiveBSView.PriceClickListener() {
            @Override
            public void onPriceClick() {
                //展示次日涨跌停
                if (fiveBsView.mShowNextTopDown()) {
                    String title = StringResUtil.getString3(R.string.trade_dailog_title);
                    AlertDialog dialog = DialogUtils.createMessageDialogGravity(mActivity, title, getString(R.string.tips_next_top_down_price), Gravity.LEFT,
                            StringResUtil.getString3(R.string.dialog_tips_I_know),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, dialog);
                }
            }
        });
    }

    /**
     * 更新报价显示
     */
    @Override
    protected void onQuoteUpdated() {
        // Without a chartController, the decimals, redraw and one-time fill steps are skipped, but
        // the delayed refresh below is still scheduled.
        if (null != chartController) {
            priceDecimals = chartController.getMinuteViewData().decLen;
            outerPriceDecimals = chartController.getMinuteViewData().decLen2;

            if (null != priceData) {
                newPrice = priceData.getStrNewPrice();
            }
            if (null != fiveBsView) {
                fiveBsView.paint();
                fiveBsView.invalidate();
            }
            //初始化界面
            TradeLog.logError(TAG, "initQuoteFiveData() push=" + priceData.isPush());
            // The flag is cleared before the call, and only a non-push quote clears it. For
            // example, the sequence push, push, snapshot fills the prices once, at the snapshot.
            if (isInitialLoad && !priceData.isPush()) {
                isInitialLoad = false;
                onFivePricesUpdated(getSalePriceText(), getBuyPriceText());
            }
            // Unlike the one-time fill above, this hook runs after every update that has a
            // controller.
            onFiveDataApplied();
        }
        // Each update schedules onQuoteDelayedRefresh 100 ms later.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                onQuoteDelayedRefresh();
            }
        }, 100);
    }

    /**
     * 获取卖1价格，如果为空则为最新价，如果最新价也为空，则为昨收
     */
    protected String getSalePriceText() {
        // Values of zero or below count as missing: sale1 0, new price 0 and close 1050 give 1050,
        // formatted with priceDecimals. If all three are missing, or there is no view or price
        // data, the result is an empty string.
        if (null != fiveBsView && fiveBsView.getFivePriceData() != null) {
            long price = fiveBsView.getFivePriceData().sale1;
            // 当卖一为0时用最新价
            if (price <= 0) {
                price = fiveBsView.getNewPrice();
            }
            // 当最新价为0时，使用昨收
            if (price <= 0) {
                price = fiveBsView.getYesterdayClosePrice();
            }
            if (price > 0) {
                if (reqMode == MODE_NORMAL) {
                    return DataFormatter.formatPrice(price, priceDecimals);
                } else {
                    return DataFormatter.formatOuterPrice(price, priceDecimals, outerPriceDecimals);
                }
            }
        }
        return "";
    }

    /**
     * 获取买一价格，如果为空则为最新价，如果最新价也为空，则为昨收
     */
    protected String getBuyPriceText() {
        // Uses the same fallback as getSalePriceText but starts from buy1; outside MODE_NORMAL,
        // formatOuterPrice also takes outerPriceDecimals.
        if (null != fiveBsView && fiveBsView.getFivePriceData() != null) {
            long price = fiveBsView.getFivePriceData().buy1;
            // 当买一为0时用最新价
            if (price <= 0) {
                price = fiveBsView.getNewPrice();
            }
            // 当最新价为0时，使用昨收
            if (price <= 0) {
                price = fiveBsView.getYesterdayClosePrice();
            }
            if (price > 0) {
                if (reqMode == MODE_NORMAL) {
                    return DataFormatter.formatPrice(price, priceDecimals);
                } else {
                    return DataFormatter.formatOuterPrice(price, priceDecimals, outerPriceDecimals);
                }
            }
        }
        return "";
    }

    /**
     * 清空五档和分时数据
     */
    @Override
    protected void onBeforeStockChange() {
        TradeLog.logDebug(TAG, "clearQuoteData!" + fiveBsView);
        // A fresh controller and empty price data drop the previous stock's quotes, and
        // isInitialLoad goes back to true so the next non-push quote fills the prices again.
        chartController = new MinuteChartUpdater();
        setMinuteTimeRange(chartController.getMinuteViewData());
        isInitialLoad = true;
        priceData = new StockGroupPriceData();
        if (null != fiveBsView) {
            // The five-level view is bound to the new controller before it repaints.
            fiveBsView.setMinuteController(false, chartController, null);
            fiveBsView.paint();
            fiveBsView.invalidate();
        }
        MinuteViewData minuteViewData = new MinuteViewData();
        setMinuteTimeRange(minuteViewData);
        // minuteGroupView is used without a null check, so initMinuteView must already have
        // created it; the chart gets new empty data with this mode's session times.
        minuteGroupView.getMinView().setMinuteViewData(minuteViewData);
        repaintMinute();

        // Subclasses are notified only after all quote state has been reset.
        onQuoteCleared();
    }

    protected String sanitizeQuoteValue(String value) {
        // Values that TradeUtils.matchesPattern rejects become an empty string; matching values
        // pass through unchanged.
        return !TradeUtils.matchesPattern(value) ? "" : value;
    }

    //获取涨停值
    protected String getOrderLimitTopPriceText() {
        // This getter, like the down-limit and close getters below, returns an empty string until
        // five-level price data exists, and after that returns the view's own string.
        if (null != fiveBsView && fiveBsView.getFivePriceData() != null) {
            return fiveBsView.getOrderLimitTopPrice();
        }
        return "";
    }

    //获取跌停值
    protected String getOrderLimitDownPriceText() {
        if (null != fiveBsView && fiveBsView.getFivePriceData() != null) {
            return fiveBsView.getOrderLimitDownPrice();
        }
        return "";
    }

    //获取昨收值
    public String getYesterdayClosePriceText() {
        if (null != fiveBsView && fiveBsView.getFivePriceData() != null) {
            return fiveBsView.getStrYesterdayClosePrice();
        }
        return "";
    }

    /**
     * This hook and the ones below are empty here; subclasses override them, and this class
     * decides only when each is called.
     */
    protected void onQuoteCleared() {
    }

    /**
     * 价格输入框
     */
    protected void bindInputField(EditTextWithDel et) {
    }

    /**
     * 五档组件价格更新时通知交易界面
     */
    protected void onFivePricesUpdated(String salePriceText, String buyPriceText) {
    }

    protected void onFiveDataApplied() {
    }

    /**
     * 用户选择五档组件某个价格位置时通知交易界面
     */
    protected void onFiveBSPositionSelected(int position) {

    }

    protected void onQuoteDelayedRefresh() {
    }

    protected void onFiveBSValueChanged(String price) {

    }
}
