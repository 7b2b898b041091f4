package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * 动态列表中的分组标题：类型、标题和“更多”文字
 */
public class DynamicTitle {

    private final int type;
    private final String title;
    private final String titleMore;

    public DynamicTitle(int type, String title, String titleMore) {
        this.type = type;
        this.title = title;
        this.titleMore = titleMore;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleMore() {
        return titleMore;
    }
}
