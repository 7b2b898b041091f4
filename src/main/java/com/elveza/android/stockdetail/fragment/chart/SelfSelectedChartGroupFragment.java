/*
 * Hosts one child chart fragment at a time in its layout and switches between them through an
 * index bar. Binding a stock asks StockChartManager for that stock's saved chart, shows it,
 * redraws the bar's buttons, and for OTC money funds starts a looping socket request whose replies
 * relabel one bar button with the fund's income type. A bar click records a tracking event, saves
 * the chosen tab in StockChartManager, then refreshes the buttons and shows the chart. For non-OTC
 * stocks the default slot instead opens a dialog of minute K-line periods, and every chart except
 * the current one is inactivated.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.OTCIncomeType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.DialogUtils;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;
import java.util.Map;

/**
 * 自选股图表组：通过指标栏切换显示的图表
 */
public class SelfSelectedChartGroupFragment extends ChartFragment implements IndexBar.IndexClickListener {

    // 指标栏按钮点击埋点
    public static final String[] buttonTrackIds = new String[]{"zx.hp.btn.fx", "zx.hp.btn.wuri", "zx.hp.btn.rik",
            "zx.hp.btn.zhouk", "zx.hp.btn.yuek", "zx.hp.btn.more"};
    // K线周期选择埋点
    public static final String[] minuteTrackIds = new String[]{"zx.hp.btn.fz1", "zx.hp.btn.fz5", "zx.hp.btn.fz15", "zx.hp.btn.fz30",
            "zx.hp.btn.fz60", "zx.hp.btn.fz120", "zx.hp.btn.jik", "zx.hp.btn.niank"};

    /**
     * Null until onCreateView runs, and refreshChartButtons uses it without a check, so stock
     * binding depends on the view existing.
     */
    private IndexBar indexBar;
    /**
     * Holds every chart fragment shown so far, keyed by chart type; showChart walks it to
     * inactivate all but the current one, and showing a type again replaces its entry.
     */
    private HashMap<StockChart, StockItemBaseFragment> chartFragments = new HashMap<>();

    private Stock stock;
    private ViewGroup container;
    private StockItemBaseFragment currentFragment;
    private StockChart currentChart;
    /**
     * Starts at the INCOME_W value; requestOtcIncome resets it to that, and updateIncomeType
     * replaces it only when a reply carries a different value.
     */
    private int otcIncomeType = OTCIncomeType.INCOME_W.toValue().shortValue();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The field keeps the inflated root, while the parameter of the same name is only the
        // parent passed to inflate with attach set to false.
        this.container = (ViewGroup) inflater.inflate(R.layout.self_selected_chart_group, container, false);

        indexBar = (IndexBar) this.container.findViewById(R.id.index_bar);
        indexBar.setOnIndexClickListener(this);

        return this.container;
    }

    public void showChart(StockChart chartType) {
        // Locks on the fragment because both stock binding and the bar and dialog click handlers
        // switch charts through here.
        synchronized (this) {
            // The tag comes only from the chart name, so a chart named X always passes "TAG-X".
            String stickyTag = "TAG-" + chartType.name;
            StockItemBaseFragment fragment = (StockItemBaseFragment) showOrCreateFragment(R.id.chart_container, chartType.clazz, stickyTag);

            // 设置参数
            if (chartType.params != null) {
                for (Map.Entry<String, Object> entry : chartType.params.entrySet()) {
                    fragment.setParameter(entry.getKey(), entry.getValue());
                }
            }
            ((ChartFragment) fragment).setMode(ChartFragment.ChartMode.SELF_STOCK_LAND_CHART);
            // 保持竖直模式
            fragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");

            fragment.bindStock(stock);
            chartFragments.put(chartType, fragment);
            currentFragment = fragment;
            currentChart = chartType;

            // 隐藏未显示的chart
            for (Map.Entry<StockChart, StockItemBaseFragment> entry : chartFragments.entrySet()) {
                // Chart types are compared by identity, so only the exact instance just shown
                // stays active.
                if (entry.getKey() != chartType) {
                    entry.getValue().inactivate();
                }
            }
        }
    }

    public void refreshChartButtons(final Stock currentStock) {
        // Button labels come from the charts available for this stock, so a stock change can
        // change how many buttons there are.
        StockChart[] charts = StockChartManager.getChartsForStock(currentStock);
        indexBar.setButtons(StockChart.toChartNames(charts));
        // A value of -1 means the selected chart is not one of the bar's buttons, which the
        // non-OTC branch treats as a minute K line.
        int indexOfCurrentChart = StockChartManager.getChartIndex(currentStock);

        if (currentStock.isOtcFund()) {
            indexBar.setPressed(indexOfCurrentChart);

            // Money funds show the last known income type on their fixed slot; the value may still
            // be the INCOME_W default until a reply arrives.
            if (currentStock.isOtcMoneyFund()) {
                indexBar.setButtonText(StockChartManager.moneyFundDefaultIndex, StockChartManager.chartNameByIndex(otcIncomeType));
            }
        } else {
            indexBar.setDrawTriangle(StockChartManager.defaultChartIndex, true);

            boolean isMinuteKChartSelected = indexOfCurrentChart == -1;// 判断如果选中的是分钟k线的话，在后面的文字上变显示分钟
            StockChart currentChart = StockChartManager.getSelectedChart(currentStock);

            if (isMinuteKChartSelected) {
                String chartName = currentChart.name;
                // Names longer than three characters lose their last character, so a
                // four-character name keeps its first three, while a three-character name stays
                // unchanged.
                int maxLen = 3; //如果名称中的字长超过3个，则去最后一个字
                if (chartName.length() > maxLen) {
                    chartName = chartName.substring(0, chartName.length() - 1);
                }
                indexBar.setButtonText(StockChartManager.defaultChartIndex, chartName);
                indexBar.setPressed(StockChartManager.defaultChartIndex);
            } else {
                // When a regular chart is selected, the default slot goes back to the generic
                // minute K-line label before the selected slot is labelled and pressed.
                indexBar.setButtonText(StockChartManager.defaultChartIndex, StockChart.KLINE_MINUTE.name);
                indexBar.setButtonText(indexOfCurrentChart, currentChart.name);
                indexBar.setPressed(indexOfCurrentChart);
            }
        }
    }

    @Override
    protected void onBindStock(Stock stock) {

        // Stored first because showChart binds this field into the chart it shows.
        this.stock = stock;

        if (currentFragment != null) {
            currentFragment.bindStock(stock);
        }

        StockChart newChart = StockChartManager.getSelectedChart(stock);
        showChart(newChart);
        refreshChartButtons(this.stock);
        // Runs after the buttons are drawn and resets the income type, so a new money fund starts
        // from INCOME_W until its reply comes in.
        requestOtcIncome();
    }

    @Override
    protected void onInactivate() {
        if (currentFragment != null) {
            currentFragment.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        if (currentFragment != null) {
            currentFragment.activate();
        }
    }

    @Override
    public void onIndexClicked(int newIndex) {
        // Only the first six slots have tracking ids; any higher index is not reported but is
        // still handled.
        if (newIndex < buttonTrackIds.length) {
            Tracking.newEvent(buttonTrackIds[newIndex], (View) null).report();
        }

        if (stock == null) {
            Logger3.e("SelfSelectedChartGroupFragment", "onIndexClicked: currentStock is NULL");
            return;
        }

        // The bar's pressed state is put back to the previous slot, because the minute chart only
        // takes effect once a period is picked; cancelling the dialog leaves the chart as it was.
        if (!stock.isOtcFund() && newIndex == StockChartManager.defaultChartIndex) {
            indexBar.setPressed(indexBar.getLastIndex());
            DialogUtils.showListDialogCancel(getActivity(), "K线周期",
                    StockChartManager.minuteKlineChartNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog's index selects from minuteTrackIds and
                            // minuteKlineChartTypes in parallel, so both arrays must follow the
                            // order of minuteKlineChartNames.
                            Tracking.newEvent(minuteTrackIds[which], (View) null).report();
                            // Saving the tab first matters: refreshChartButtons reads the
                            // selection back from StockChartManager to decide labels and pressed
                            // slot.
                            StockChartManager.updateSelectedTab(stock, StockChartManager.minuteKlineChartTypes[which]);
                            refreshChartButtons(stock);
                            showChart(StockChartManager.minuteKlineChartTypes[which]);
                            currentFragment.activate();
                        }
                    });
        } else {
            StockChart[] charts = StockChartManager.getChartsForStock(stock);

            // With no charts for this stock the click is ignored, which also prevents indexing an
            // empty array.
            if (charts == null || charts.length <= 0) {
                return;
            }

            // Clamps to the last chart, e.g. index 5 with four charts selects charts[3].
            newIndex = Math.min(newIndex, charts.length - 1);

            StockChartManager.updateSelectedTab(stock, charts[newIndex]);
            refreshChartButtons(stock);
            showChart(charts[newIndex]);
            // After showChart the new fragment is activated explicitly, while the others have just
            // been inactivated.
            currentFragment.activate();
        }
    }

    @Override
    public void onIndexClickedAgain(int index) {

    }

    public StockChart getCurrentChart() {
        // Null until the first showChart.
        return currentChart;
    }

    private void requestOtcIncome() {
        // Reset on every bind so a previous fund's income type does not carry over to the next
        // stock.
        otcIncomeType = OTCIncomeType.INCOME_W.toValue().shortValue();
        if (stock != null) {
            // 货币基金：请求5512数据，获取收益品种类型
            if (stock.isOtcMoneyFund()) {
                TypedDataMap data = new TypedDataMap();
                data.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);     // 发送标志
                data.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
                data.put2(DepthQuoteProtocol.fieldIdList, new SocketField[]{
                        DepthQuoteProtocol.preClosePrice,
                        DepthQuoteProtocol.priceScale,
                        DepthQuoteProtocol.displayDecimal,
                        DepthQuoteProtocol.lastPrice,
                        DepthQuoteProtocol.otcIssueStatus,
                        DepthQuoteProtocol.otcNrpmType           // 收益品种类型
                });

                // The job loops forever and bindTo(this) ties it to this fragment.
                SocketRequestBuilder.create(new DepthQuoteProtocol(), "SelfSelectedChartGroupFragment-P5512")
                        .setRequest(data).jobBuilder()
                        .bindTo(this).loop(LoopJob.FOREVER)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap data = job.getResponse();
                                // 数据来了之后判断SocketPackage的code是否和自己修改的code一致，防止延迟数据的影响
                                if (stock == null
                                        || !stock.getStockCodeWithMarket().equals(data.get(DepthQuoteProtocol.codeField))) {
                                    return;
                                }

                                TypedDataMap fieldValues = data.get(DepthQuoteProtocol.fieldValues);
                                // A reply without the income field is treated as INCOME_W.
                                OTCIncomeType incomeType = fieldValues.getOrDefault(DepthQuoteProtocol.otcNrpmType, OTCIncomeType.INCOME_W);

                                updateIncomeType(incomeType.toValue().shortValue());
                            }
                        }).onFail(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                Logger3.e("onFail prepareForOTC 5512");
                            }
                        }).build().start();

            }
        }
    }

    private void updateIncomeType(int newIncomeType) {
        // Skipped when the view is not created or the value is unchanged; the field is updated on
        // the callback's thread, and the label is updated on the UI thread.
        if (indexBar != null && otcIncomeType != newIncomeType) {
            otcIncomeType = newIncomeType;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the bound stock can change before
                    // it runs.
                    if (stock != null && stock.isOtcMoneyFund() && indexBar != null) {
                        indexBar.setButtonText(StockChartManager.moneyFundDefaultIndex, StockChartManager.chartNameByIndex(otcIncomeType));
                    }
                }
            });
        }
    }
}
