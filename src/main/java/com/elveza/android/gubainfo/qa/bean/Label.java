package com.elveza.android.gubainfo.qa.bean;

import java.io.Serializable;

/**
 * 问答标签：分组的类型、标题和“更多”入口的文字（没有入口时为 null）
 */
public class Label implements Serializable {

    private int type;

    private String title;

    private String moreText;

    public Label(int type, String title, String moreText) {
        this.type = type;
        this.title = title;
        this.moreText = moreText;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreText() {
        return moreText;
    }
}
