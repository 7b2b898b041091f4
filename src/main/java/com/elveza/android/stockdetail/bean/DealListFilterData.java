/*
 * Gathers deal-list filter input, a map of option keys to int bit values plus two typed bound
 * strings, and turns it into a single int filter value and scaled long bounds. Callers fill the
 * map through getFilterMap and set the strings, then call getFilterValue, after which getMinValue
 * and getMaxValue hold the bounds it worked out. reset puts every field back to its empty state.
 */
package com.elveza.android.stockdetail.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DealListFilterData implements Serializable {
    /**
     * Values above 0 count as selected and are OR-ed together as bits; 0 or negative means not
     * selected.
     */
    private Map<String, Integer> filterMap = new HashMap<>();
    private int filterValue = 0;
    /**
     * -1 stands for "no bound".
     */
    private long minValue = -1;
    private long maxValue = -1;
    private String minString = "";
    private String maxString = "";

    public void reset() {
        filterMap.clear();
        minValue = -1;
        maxValue = -1;
        minString = "";
        maxString = "";
        filterValue = 0;
    }

    public Map<String, Integer> getFilterMap() {
        return filterMap;
    }

    public String getMinString() {
        return minString;
    }

    public void setMinString(String minString) {
        this.minString = minString;
    }

    public String getMaxString() {
        return maxString;
    }

    public void setMaxString(String maxString) {
        this.maxString = maxString;
    }

    public long getMinValue() {
        return minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    /**
     * Example: map values 1, 4 and 0 with both strings empty give 1 | 4 = 5, whatever selectInt
     * was. If either string parses to a bound, the caller's selectInt is kept and the map is
     * ignored.
     */
    public int getFilterValue(int mRatio, int selectInt) {

        long min, max;
        min = parseStringToLong(getMinString(), mRatio, true);
        max = parseStringToLong(getMaxString(), mRatio, false);

        if (min > -1 || max > -1) {
            //如果输入了范围值，沿用传入的筛选值并记录范围
            minValue = min;
            maxValue = max;
        } else {

            //否则只进行选择类型筛选
            selectInt = 0;
            for (Map.Entry<String, Integer> f : filterMap.entrySet()) {
                int v = f.getValue();
                if (v > 0) {
                    selectInt |= v;
                }
            }
            minValue = -1;
            maxValue = -1;
        }

        filterValue = selectInt;
        return filterValue;
    }

    private long parseStringToLong(String s, int mRatio, boolean isMin) {
        long value = -1l;
        if (!TextUtils.isEmpty(s)) {
            try {
                if (isMin) {
                    // The lower bound rounds up and the upper one (below) truncates. With mRatio
                    // 100, "1.234" gives 124 as a minimum and 123 as a maximum. Negative input is
                    // clamped to 0; empty or unparseable text stays -1.
                    value = Math.max(0L, (long) Math.ceil(Double.parseDouble(s) * mRatio));
                } else {
                    value = Math.max(0L, (long) (Double.parseDouble(s) * mRatio));
                }
            } catch (Exception e) {
                // 解析失败时返回 -1
            }
        }
        return value;
    }

    /**
     * 判断是否设置了筛选条件
     */
    public boolean hasFilter() {
        boolean hasFilter = false;
        // Only emptiness is checked here, not whether the text parses, so any typed bound counts
        // as a filter.
        if (TextUtils.isEmpty(minString) && TextUtils.isEmpty(maxString)) {
            //当输入框数值都为空时，判断选择类型的项目
            for (Map.Entry<String, Integer> f : filterMap.entrySet()) {
                int v = f.getValue();
                if (v > 0) {
                    hasFilter = true;
                    break;
                }
            }
        } else {
            hasFilter = true;
        }
        return hasFilter;
    }
}
