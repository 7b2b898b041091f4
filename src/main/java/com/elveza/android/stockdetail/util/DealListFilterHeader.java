/*
 * Describes one sortable column header: the ids of its click area and optional arrow, plus the
 * sort type, key and filter data it stands for. updateState finds both views inside the given
 * container on first use and caches them. It then marks them selected and turns the arrow for
 * reverse order.
 */
package com.elveza.android.stockdetail.util;

import android.view.View;

import com.elveza.android.stockdetail.bean.DealListFilterData;

/**
 * 排序按钮类
 */
public class DealListFilterHeader {
    private int viewId; //点击区域id
    private int arrowId; //箭头view的Id
    private DealListFilterData filterData;
    private String key; //排序的字段类型
    private int sortType; //排序类型

    private View headerView; //点击区域view
    private View arrowView; //箭头view

    /**
     * The view ids are looked up lazily in updateState, not here.
     */
    public DealListFilterHeader(DealListFilterData filterData, int viewId, int arrowId, int sortType, String key) {
        this.filterData = filterData;
        this.viewId = viewId;
        this.arrowId = arrowId;
        this.sortType = sortType;
        this.key = key;
    }

    /**
     * 点击事件
     */
    public void onClick(View view){

    }

    /**
     * 选中时设置高亮显示
     *
     * @param headers 包含排序按钮的view
     * @param selected //是否选中
     * @param reverse //是否反向降序
     */
    public void updateState(View headers, boolean selected, boolean reverse) {

        // Views are cached, so later calls ignore which container is passed; each header object
        // belongs to one layout.
        if(this.headerView == null) {
            this.headerView = headers.findViewById(viewId);
        }

        this.headerView.setSelected(selected);

        // An arrowId of -1 means the header has no arrow.
        if(this.arrowId != -1) {
            if(this.arrowView == null) {
                this.arrowView = headers.findViewById(arrowId);
            }
            this.arrowView.setSelected(selected);
            // Rotating 180 degrees points the arrow the other way for reverse order.
            this.arrowView.setRotation(reverse ? 180 : 0);
        }
    }

    public int getSortType() {
        return sortType;
    }

    public String getKey() {
        return key;
    }

    public DealListFilterData getFilterData() {
        return filterData;
    }
}
