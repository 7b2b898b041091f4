/*
 * Draws the playback minute chart on top of OneDayChartFragment. onReset builds a grid layer and
 * two overlay layers bound to it, and broadcastFundTitle hands in the day's data. refresh then
 * works on a deep copy of that data: it turns cumulative columns into per-row amounts, widens the
 * value range, computes MACD, RSI and VWAP, and redraws. Each grid section shows one indicator
 * name from oneDayData.timeLabels; a tap cycles it, a list dialog picks it directly, and
 * applyQuotaConfig saves the labels. quotaConfig and quotaNames come from onActivate.
 */
package com.elveza.android.stockdetail.playback;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLabelLayer;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.util.StockMarketUtil;

public class PlaybackMinuteFragment extends OneDayChartFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Once the superclass has built the view, chartView's size-changed listener is cleared, so
        // resizing the chart reports to no listener.
        chartView.setOnSizeChangedListener(null);
        return rootView;
    }

    @Override
    protected void initTouchHandlers() {
        // A clickable view consumes the gesture in its own onTouchEvent, so it keeps receiving the
        // move and up events after the down. Without that the GestureDetector never sees the up
        // that onSingleTapUp needs.
        chartView.setClickable(true);

        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps are ignored, and left unconsumed, until onReset has built mainLayer
                        // or while StockDetailUtil.isQuotaLocked() is true.
                        if (mainLayer != null && !StockDetailUtil.isQuotaLocked()) {
                            // Every section whose content rectangle holds the tap point is cycled.
                            // true is returned even when no section was hit.
                            for (int i = 0; i < mainLayer.getSectionCount(); ++i) {
                                Rect seciton = mainLayer.getSectionContentRect(i);
                                if (seciton != null && seciton.contains((int) e.getX(), (int) e.getY())) {
                                    cycleIndicatorAt(i);
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false passes the event on to the view's own handling after the
                // detector has seen it.
                return false;
            }
        });
    }

    @Override
    protected void cycleIndicatorAt(int sectionIndex) {
        // indexOf gives -1 for a label not in quotaNames, which the modulo below turns into 0.
        // Example with names [A, B, C]: C at 2 gives (2 + 1) % 3 = 0, so A, and an unknown label
        // also gives A. quotaNames must not be empty, since a size of 0 makes the modulo throw
        // ArithmeticException.
        int index = quotaNames.indexOf(oneDayData.timeLabels.get(sectionIndex));
        index = (index + 1) % quotaNames.size();
        String indicatorName = quotaNames.get(index);
        oneDayData.timeLabels.put(sectionIndex, indicatorName);
        applyIndicatorSubscription(indicatorName);
        trackIndicatorClick(sectionIndex);
        refresh();
    }

    @Override
    public void onQuotaSelected(final int sectionIndex) {
        String[] quotas = quotaNames.toArray(new String[quotaNames.size()]);
        DialogUtils.showListDialogCancel(getActivity(),
                "指标切换", quotas,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indices at or past quotaNames.size() are ignored. Otherwise the chosen
                        // name replaces the section's label and goes through the same subscribe,
                        // track and redraw steps as cycleIndicatorAt.
                        if (which < quotaNames.size()) {
                            String newLabel = quotaNames.get(which);
                            oneDayData.timeLabels.put(sectionIndex, newLabel);
                            applyIndicatorSubscription(newLabel);
                            trackIndicatorClick(sectionIndex);

                            refresh();
                        }

                    }
                });
    }

    private void trackIndicatorClick(int index) {
        // Only sections 0 and 1 have tracking events; any other index sends nothing.
        switch (index) {
            case 0:
                Tracking.newEvent("cjfp.zb1", (View) null).addParam("sourPageKey", "page.cjfp").send();
                break;
            case 1:
                Tracking.newEvent("cjfp.zb2", (View) null).addParam("sourPageKey", "page.cjfp").send();
                break;
        }
    }

    @Override
    protected void onReset() {
        // Each reset drops the old layers and builds new ones. mainLayer is non-null only after
        // this, and that is what lets taps through in onSingleTapUp.
        chartView.removeAllLayer();
        showMessage("正在加载...");
        stock = getStock();
        openLevel2Purchase();

        Logger3.d("PlaybackMinuteFragment", "onReset create all layers");
    }

    @Override
    protected void onActivate() {
        /**
         * 读取quotaConfig
         */
        minuteConfig = StockDetailUtil.getMinuteConfig();
        quotaConfig = minuteConfig.getQuotaConfigDataByStock(null);
        quotaNames = StockDetailUtil.getQuotaList(quotaConfig);
        // The labels are seeded from the quota array's clone(), so section edits stay in
        // timeLabels until applyQuotaConfig writes them back. If oneDayData is still null,
        // broadcastFundTitle seeds them later, because quotaConfig is set by then.
        if (oneDayData != null)
            oneDayData.timeLabels = quotaConfig.getQuotaArray().clone();
        else {
            Logger3.e("PlaybackMinuteFragment", "oneDayData isn't set before onActivate");
        }
        Logger3.d("PlaybackMinuteFragment", "onActivate quotaArray & quotaList");
    }

    @Override
    protected void applyQuotaConfig() {
        if (quotaConfig == null || oneDayData == null) {
            return;
        }

        // The first pointCountHint labels are written back. An empty or null label leaves that
        // section's saved entry as it was, and the minute config is saved even when nothing
        // changed.
        for (int i = 0; i < oneDayData.pointCountHint; ++i) {
            String label = oneDayData.timeLabels.get(i);
            if (!TextUtils.isEmpty(label)) {
                quotaConfig.getQuotaArray().put(i, label);
            }
        }
        StockDetailUtil.saveMinuteConfig(minuteConfig);
    }

    @Override
    public void refresh() {
        if (oneDayData == null) {
            return;
        }
        OneDayData oneDayDataCopy;
        synchronized (this) {
            // The copy is taken under the fragment's monitor and everything after it works on the
            // copy, because prepareChartData rewrites dayRows columns in place.
            oneDayDataCopy = oneDayData.deepCopy();
        }
        prepareChartData(oneDayDataCopy);
        updateAuxRange(oneDayDataCopy);
        // Slots 0, 1 and 3 are redrawn with mainLayer, level2Layer and crossLayer, in that
        // pairing.
        chartView.drawLayersAt(new int[]{0, 1, 3},
                new ChartView.Layer[]{mainLayer, level2Layer, crossLayer}
        );
    }

    private void prepareChartData(OneDayData oneDayData) {
        oneDayData.resetTotals();

        for (int i = 0; i < oneDayData.dayRows.length; ++i) {
            long[] point = oneDayData.dayRows[i];

            if (i == 0) {
                // The first row keeps its cumulative values, and each later row takes the
                // difference from the row before. Example: column 7 values of 100, 250, 400 give
                // column 3 values of 100, 150, 150.
                oneDayData.dayRows[0][3] = oneDayData.dayRows[0][7];
                oneDayData.dayRows[0][4] = oneDayData.dayRows[0][8];
            } else {
                // 做转换：后端返回的是累积的值，要减一下
                oneDayData.dayRows[i][3] = oneDayData.dayRows[i][7] - oneDayData.dayRows[i - 1][7];
                oneDayData.dayRows[i][4] = oneDayData.dayRows[i][8] - oneDayData.dayRows[i - 1][8];
            }

            // point is the same array as dayRows[i], so updateTickRange sees the amounts just
            // written.
            updateTickRange(point, oneDayData);
        }

        calcMaxMinPrice(oneDayData);
        // Of this method's results, only maxVolume and minVolume are copied back to the held data.
        if (this.oneDayData != null) {
            this.oneDayData.maxVolume = oneDayData.maxVolume;
            this.oneDayData.minVolume = oneDayData.minVolume;
        }
        oneDayData.calculateMacd();
        oneDayData.calculateRsi(6, 12, 24);
        oneDayData.calculateVwap(1.0);
    }

    // 创建图层
    private void openLevel2Purchase() {
        mainLayer = new GridLayer();
        mainLayer.setWithHeader(true);
        mainLayer.setFillBorder(false);
        mainLayer.setPadding(0, 0, 0, 20);

        // Both overlays are built around mainLayer, so it has to exist first; both also receive
        // the stock fetched in onReset.
        level2Layer = new FullScreenLayer(mainLayer);
        crossLayer = new QuotaLabelLayer(mainLayer);
        crossLayer.setListener(this);

        crossLayer.setStock(stock);
        level2Layer.setStock(stock);
    }

    public void broadcastFundTitle(OneDayData oneDayData) {
        // The passed object is kept without copying, so refresh copies the caller's data and
        // prepareChartData writes maxVolume and minVolume into it. ready is the flag that
        // updateTickRange checks.
        this.oneDayData = oneDayData;
        this.oneDayData.ready = true;
        if (quotaConfig != null) {
            this.oneDayData.timeLabels = quotaConfig.getQuotaArray().clone();
        }

        Logger3.d("PlaybackMinuteFragment", "setData quota num:" + this.oneDayData.pointCountHint);
    }

    private void updateTickRange(long[] point, OneDayData data) {
        // Columns 3 and 4 raise totalTurnover and totalAmount and lower totalCount and
        // totalVolume, each as a running max or min.
        if (point[3] > data.totalTurnover)
            data.totalTurnover = point[3];
        if (point[3] < data.totalCount)
            data.totalCount = point[3];
        if (point[4] > data.totalAmount)
            data.totalAmount = point[4];
        if (point[4] < data.totalVolume)
            data.totalVolume = point[4];

        if (data.ready) {
            // When ready, the formatted column 2 price widens the range too; prices of zero or
            // below are ignored for the minimum.
            long price45 = DataFormatter.format45Price(point[2]);
            if (price45 > data.maxVolume)
                data.maxVolume = price45;
            if (price45 < data.minVolume && price45 > 0)
                data.minVolume = price45;
        }

        // Columns 1 and 5 can raise maxVolume. Only positive values lower minVolume, and column 6
        // counts only when above zero. Example: column 1 at 1200 with column 6 at 0 offers 1200;
        // with column 6 at 1180 it offers 1180.
        if (Math.max(point[1], point[5]) > data.maxVolume)
            data.maxVolume = Math.max(point[1], point[5]);
        if (point[6] <= 0) {
            if (point[1] < data.minVolume && point[1] > 0)
                data.minVolume = point[1];
        } else {
            if (Math.min(point[1], point[6]) < data.minVolume && Math.min(point[1], point[6]) > 0)
                data.minVolume = Math.min(point[1], point[6]);
        }
    }
}
