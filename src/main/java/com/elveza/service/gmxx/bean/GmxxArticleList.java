package com.elveza.service.gmxx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 股民学校某栏目的文章列表：rc 为 1 表示成功。
 */
public class GmxxArticleList implements Serializable {
    private int rc;
    private String me;
    private List<GmxxArticleItem> data;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<GmxxArticleItem> getData() {
        return data;
    }

    /**
     * 列表里的一篇文章
     */
    public static class GmxxArticleItem implements Serializable {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
