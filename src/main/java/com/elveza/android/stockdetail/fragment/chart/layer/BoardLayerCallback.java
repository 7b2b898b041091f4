/*
 * Contract for a board layer: setters for tab index, time range, display type and period level,
 * plus show, hide, refresh, data-change and reset hooks.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import com.elveza.android.stockdetail.bean.PriceBoardData;

public interface BoardLayerCallback {
    void setTabIndex(int index);

    void setTimeRange(long startTime, long endTime);

    void setDisplayType(PriceBoardData.DisplayType type);

    void setPeriod(int level);

    void onShow();

    void onHide();

    void refresh3();

    void onDataChanged();

    void onReset3();
}
