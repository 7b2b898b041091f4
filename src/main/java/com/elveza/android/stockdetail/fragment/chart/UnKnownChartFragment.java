/*
 * Fills its whole container with a chart view whose content is one text message layer. onReset
 * clears the layers and shows a fixed loading text, while onActivate shows whatever text
 * setLoadingText last stored.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.util.AppContextHolder;

public class UnKnownChartFragment extends ChartFragment {

    /**
     * Built once per fragment instance from the application context, so every onCreateView call
     * returns this same view.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    private String loadingText = "正在加载...";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);
        return chartView;
    }

    @Override
    protected void onReset() {
        this.chartView.removeAllLayer();
        // Uses the literal text, not loadingText, so a custom text set through setLoadingText
        // shows only after onActivate.
        drawTextLayer("正在加载...");
    }

    @Override
    protected void onActivate() {
        drawTextLayer(loadingText);
    }

    public void setLoadingText(String text) {
        this.loadingText = text;
    }

    /**
     * Wraps the text in a new MessageLayer and passes it to drawLayer as a one-element array.
     */
    public void drawTextLayer(String text) {
        MessageLayer layer = new MessageLayer();
        layer.setText(text);
        this.chartView.drawLayer(new ChartView.Layer[]{layer});
    }
}
