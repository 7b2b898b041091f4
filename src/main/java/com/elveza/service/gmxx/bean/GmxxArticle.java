package com.elveza.service.gmxx.bean;

import java.io.Serializable;

/**
 * 股民学校的一篇文章：rc 为 1 表示成功，content 为 html 正文。
 */
public class GmxxArticle implements Serializable {
    private int rc;
    private String me;
    private String title;
    private String content;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
