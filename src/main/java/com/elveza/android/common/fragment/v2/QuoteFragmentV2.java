/*
 * Shows a stock's quote in two optional views, a five-level buy/sell panel and a minute chart,
 * driven by a looping presenter that is created in onCreate and stopped in onDestroy. A subclass
 * calls requestQuote, which records the stock and starts the loop. Updates arrive through the
 * MinuteChartView callbacks showGroupPrice and showMinute, and both do nothing until a stock is
 * set. Each update repaints the views and then runs empty protected hooks that subclasses
 * override. QuoteLife keeps the loop alive only while the fragment is reachable and attached and
 * shouldStopLoop returns false.
 */
package com.elveza.android.common.fragment.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.common.presenter.LoopJobPresenter;
import com.elveza.android.common.presenter.TradeQuotePresenter;
import com.elveza.android.common.view.MinuteChartView;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.trade.chart.MinuteFullView;
import com.elveza.android.trade.controller.MinuteChartUpdater;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.quote.MinuteViewData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;

/**
 * 行情Fragment
 **/
public class QuoteFragmentV2 extends TradeBaseFragment implements MinuteChartView {
    protected Stock stock;
    /**
     * Last price string from the most recent group-price update. It starts empty and keeps its old
     * value when an update carries a null price.
     */
    protected String latestPrice = "";
    protected MinuteFullView minuteView;
    /**
     * Starts as an empty object rather than null, and clearQuoteView resets it to a new empty one,
     * so code reading it before the first update never sees null.
     */
    protected StockGroupPriceData groupPriceData = new StockGroupPriceData();
    protected FiveBSView fiveBSView;
    /**
     * Decimal lengths copied from the updater's MinuteViewData on each showGroupPrice call that
     * gets past the stock check.
     */
    protected int decLen;
    protected int decLen2;
    /**
     * Created in onCreate and stopped in onDestroy, so requestQuote must not run before onCreate.
     */
    protected LoopJobPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TradeQuotePresenter();
        presenter.setView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    /**
     * Looks the panel up in mRootView, so it only has an effect once the root view exists.
     * Selecting a level reports its index to onFiveBSChanged and then its price to
     * onPriceSelected, in that order.
     */
    protected void initFiveBSView() {
        if (null != mRootView) {
            this.fiveBSView = (FiveBSView) mRootView.findViewById(R.id.bsview);
            if (null != this.fiveBSView) {
                this.fiveBSView.setFiveBuySellValueListener(new FiveBSView.BuySellValueListener() {
                    @Override
                    public void onValueSelected(int index, String price) {
                        onFiveBSChanged(index);
                        onPriceSelected(price);
                    }
                });
            }
        }
    }

    @Override
    public void showPriceChart() {
        TradeLog.logDebug(TAG, "beforeSendQuote!" + this.fiveBSView);
        clearQuoteView();
    }

    /**
     * Gives the panel a fresh updater with pushFlag false and no price, and gives the chart an
     * empty MinuteViewData. It repaints and invalidates each view that exists, and then runs
     * onQuoteCleared.
     */
    protected void clearQuoteView() {
        TradeLog.logDebug(TAG, "clearQuoteView!" + this.fiveBSView);
        this.groupPriceData = new StockGroupPriceData();
        if (null != fiveBSView) {
            this.fiveBSView.setMinuteController(false
                    , new MinuteChartUpdater(), null);
            this.fiveBSView.paint();
            this.fiveBSView.invalidate();
        }

        if (null != this.minuteView) {
            this.minuteView.setMinuteViewData(new MinuteViewData());
            this.minuteView.paint();
            this.minuteView.invalidate();
        }

        onQuoteCleared();
    }

    /**
     * Does nothing until requestQuote has set a stock. minuteChartUpdater must not be null,
     * because its data is read unconditionally for decLen and decLen2. onQuoteRefresh runs only
     * for non-push prices, onDataUpdated runs on every accepted call, and onAfterQuoteShown is
     * posted with a delay of 100.
     */
    @Override
    public void showGroupPrice(boolean pushFlag
            , MinuteChartUpdater minuteChartUpdater, StockGroupPriceData price) {

        if (this.stock == null) {
            return;
        }

        this.groupPriceData = price;

        this.decLen = minuteChartUpdater.getMinuteViewData().decLen;
        this.decLen2 = minuteChartUpdater.getMinuteViewData().decLen2;

        if (null != price) {
            this.latestPrice = price.getStrNewPrice();
        }

        if (null != this.fiveBSView) {
            this.fiveBSView.setMinuteController(pushFlag, minuteChartUpdater, price);
            this.fiveBSView.paint();
            this.fiveBSView.invalidate();
        }

        if (!price.isPush()) {
            onQuoteRefresh();
        }

        onDataUpdated();
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                onAfterQuoteShown();
            }
        }, 100);
    }

    /**
     * Replaces the chart data and redraws it, but only when a stock is set and the chart view
     * exists.
     */
    @Override
    public void showMinute(MinuteViewData minuteViewData) {
        if (this.stock == null) {
            return;
        }

        if (null != this.minuteView) {
            this.minuteView.setMinuteViewData(minuteViewData);
            this.minuteView.paint();
            this.minuteView.invalidate();
        }
    }

    /**
     * The stock is recorded before the loop starts, so the show callbacks stop returning early.
     * The QuoteLife passed in ties the loop's lifetime to this fragment.
     */
    protected void requestQuote(String stockcode, String marketCode) {
        this.stock = new Stock(stockcode, marketCode);
        presenter.startLoop(stockcode, marketCode, new QuoteLife(this));
    }

    protected void onQuoteCleared() {
    }

    protected void onAfterQuoteShown() {
    }

    protected void onDataUpdated() {
    }

    protected void onFiveBSChanged(int index) {
    }

    protected void onQuoteRefresh() {
    }

    /**
     * Subclasses return true to end the loop; QuoteLife consults this on every state check.
     */
    protected boolean shouldStopLoop() {
        return false;
    }

    protected void onPriceSelected(String price) {
    }

    /**
     * Reports STATE_DEAD when the fragment held through the WeakReference has been cleared, when
     * it is detached, or when shouldStopLoop returns true; otherwise it reports STATE_ALIVE.
     */
    private class QuoteLife extends LoopJob.Life {
        private WeakReference<Fragment> fragmentRef;

        public QuoteLife(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public State checkState(LoopJob job) {
            Fragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return State.STATE_DEAD;
            }
            return shouldStopLoop() ? State.STATE_DEAD : State.STATE_ALIVE;
        }

        @Override
        protected void onJobStart(LoopJob job) {
        }

        @Override
        protected void onJobStop(LoopJob job) {
        }
    }

}
