package com.elveza.android.stockdetail.fragment.chart;

/**
 * 图表触摸事件监听
 */
public interface ChartTouchListener {
    /**
     * 返回坐标是否在可感知区域
     */
    boolean hitTest(float x, float y);

    /**
     * 可以显示详情
     */
    void onShow();

    /**
     * 可以隐藏详情
     */
    void onHide();
}
