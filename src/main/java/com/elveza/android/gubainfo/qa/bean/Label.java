package com.elveza.android.gubainfo.qa.bean;

import java.io.Serializable;

/**
 * 问答标签
 */
public class Label implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
