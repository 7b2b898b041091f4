package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

/**
 * 一个筛选条件: 字段, 比较方式和比较的值(等于时为可选值, 介于时为上下限)
 */
public class FilterCriteria {
    private final FilterType filterType;
    private FilterCondition filterCondition;
    private String[] filterContents;

    public FilterCriteria(FilterType filterType, FilterCondition filterCondition, String... filterContents) {
        this.filterType = filterType;
        this.filterCondition = filterCondition;
        this.filterContents = filterContents;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }

    public String[] getFilterContents() {
        return filterContents;
    }

    public void setFilterContents(String[] filterContents) {
        this.filterContents = filterContents;
    }
}
