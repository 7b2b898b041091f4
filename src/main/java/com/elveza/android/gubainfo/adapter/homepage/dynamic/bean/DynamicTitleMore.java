package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * 动态列表中分组底部的“查看更多”：类型和文字
 */
public class DynamicTitleMore {

    private final int type;
    private final String titleBottomMore;

    public DynamicTitleMore(int type, String titleBottomMore) {
        this.type = type;
        this.titleBottomMore = titleBottomMore;
    }

    public int getType() {
        return type;
    }

    public String getTitleBottomMore() {
        return titleBottomMore;
    }
}
