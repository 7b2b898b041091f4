package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * 动态列表中自选股分组的标题：标题、中间列文字和右侧列文字
 */
public class DynamicSelfStockTitle {

    private final String title;
    private final String titleMiddle;
    private final String titleMore;

    public DynamicSelfStockTitle(String title, String titleMiddle, String titleMore) {
        this.title = title;
        this.titleMiddle = titleMiddle;
        this.titleMore = titleMore;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleMiddle() {
        return titleMiddle;
    }

    public String getTitleMore() {
        return titleMore;
    }
}
