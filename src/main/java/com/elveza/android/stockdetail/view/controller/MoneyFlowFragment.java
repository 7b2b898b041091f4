/*
 * Shows a money-flow chart for one stock through a MoneyFlowLoader and keeps it current with a
 * background thread. onLoad or refresh stores the stock, shows the loading view, creates the
 * loader if needed, requests data at once and starts the worker if it is not already running. The
 * worker ticks while isRun is true, and every hundredth active tick requests fresh data only when
 * the stock's market is judged open. mHandler toggles the loading view and is also handed to the
 * loader.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.fragment.StockItemBaseFragment;
import com.elveza.android.global.GlobalState;
import com.elveza.android.stock.R;
import com.elveza.android.ui.monkeyflow.MoneyFlowLoader;
import com.elveza.android.util.PreferenceUtil;

/**
 * 资金流向图fragment
 */
public class MoneyFlowFragment extends StockItemBaseFragment {
    /** 资金流向 */
    MoneyFlowLoader mMoneyFlow;
    /** loading图 */
    View loadingView;
    /** 根节点view */
    LinearLayout root;
    View mMoneyView;
    /** 股票 */
    Stock stock;
    /** 倒计时 */
    volatile int iFlashIndex = 0;
    /**
     * Sleep per worker tick, in units of 10 ms. With the default 5, a tick takes 50 ms, so 100
     * ticks give a refresh roughly every 5 seconds.
     */
    int autoRefreshCount = 5;
    /** 是否在运行 */
    volatile boolean isRun = false;
    private static final String TAG = "MoneyFlowFragment";
    private View mView;

    /**
     * A message with what 0 shows the loading view and any other value hides it. The null checks
     * matter because loadingView may not be set yet.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. onDestroyView clears it, so the next call inflates
        // a fresh layout.
        if (mView == null) {
// 填充layout
            mView = inflater.inflate(R.layout.fragment_moneyflow, container, false);
            initView();
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
        // Clearing the loader makes the next onLoad or refresh build a new one with the current
        // activity.
        mMoneyFlow = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        iFlashIndex = 0;
        // The worker is not interrupted. Its loop simply ends at the next isRun check, after its
        // current sleep.
        isRun = false;
    }

    private void initView() {
        root = (LinearLayout) mView.findViewById(R.id.container);
        loadingView =  mView.findViewById(R.id.loading_layout);
        TextView loadingTv = (TextView)loadingView.findViewById(R.id.loading_text);
        loadingTv.setVisibility(View.GONE);
    }

    @Override
    protected void onLoad(Stock stock) {
        if (stock == null) {
            return;
        }
        this.stock = stock;
        // Message 0 shows the loading view before the request goes out.
        mHandler.sendEmptyMessage(0);

        if (mMoneyFlow == null) {
            mMoneyFlow = new MoneyFlowLoader(getActivity(), mHandler);
        }
        mMoneyFlow.setStock(this.stock);
        startAutoRequestThread(true);
    }

    @Override
    public void refresh() {
        // Does nothing until onLoad has supplied a stock.
        if (stock == null) {
            return;
        }
        mHandler.sendEmptyMessage(0);

        if (mMoneyFlow == null) {
            mMoneyFlow = new MoneyFlowLoader(getActivity(), mHandler);
        }
        mMoneyFlow.setStock(this.stock);
        startAutoRequestThread(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 启动开始线程，一般再初始化控件之后调用
     *
     * @param isRightNow 是否立即请求数据
     */
    public synchronized void startAutoRequestThread(boolean isRightNow) {
        // Requires mMoneyFlow to be set; both callers here create it first. Being synchronized,
        // together with the isRun check, stops two concurrent calls from starting two workers.
        if (isRightNow) {
            mMoneyFlow.refreshData();
        }
        if (!isRun) {
            isRun = true;
            Thread t = new Thread(new AutoRepaintThread(this), TAG);
            t.start();
        }
    }

    /**
     * @ 描述 更新线程
     */
    private static class AutoRepaintThread implements Runnable {

        private final MoneyFlowFragment fragment;

        AutoRepaintThread(MoneyFlowFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            while (fragment.isRun) {
                try {
                    if (fragment.isActive()) {
                        // The rate preference is reread on tick 99, just before the tick that
                        // triggers a refresh, so a changed rate takes effect from the following
                        // sleep.
                        if (fragment.iFlashIndex == 99) {
                            fragment.autoRefreshCount = PreferenceUtil.getInt("KEY_MARKET_REFRESH_RATE", 5);
                        }
                        fragment.AutoRepaint();
                    }
                    // Ticks are not counted while the fragment is inactive, but the loop keeps
                    // sleeping. An interrupt only restores the flag, and the loop continues while
                    // isRun holds.
                    Thread.sleep(fragment.autoRefreshCount * 10);
                } catch (InterruptedException time) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * 自动画图
     */
    final void AutoRepaint() {
        iFlashIndex = iFlashIndex + 1;
        // Returns on ticks 1 to 99. On tick 100 the counter resets and the market check runs.
        if (iFlashIndex < 100)
            return;
        iFlashIndex = 0;
        // Assumes the stock code has at least two characters. For an IX code, the part after the
        // two letters names the market that is checked.
        if (stock.getStockNum().substring(0, 2).compareTo("IX") == 0) {
            if (GlobalState.isMarketOpen(stock.getStockNum().substring(2))) {
                mMoneyFlow.refreshData();
            }
        } else if (stock.getStockNum().substring(0, 2).compareTo("HK") == 0) {
            if (GlobalState.isMarketOpen("HK")) {
                mMoneyFlow.refreshData();
            }
        } else if (stock.isUSA() || stock.isGJQH() || stock.isSPQH()) {
            mMoneyFlow.refreshData();
        } else {
            // All other stocks refresh only during domestic market hours.
            if (GlobalState.isDomesticMarketOpen()) {
                mMoneyFlow.refreshData();
            }
        }
    }

    public MoneyFlowLoader getMoneyFlow() {
        return mMoneyFlow;
    }

}
