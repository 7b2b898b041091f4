/*
 * Holds one article-detail list item: its ListenerData, a page string and a per-item hidden flag.
 * The flag is transient, so serializers that honour that modifier leave it out, and a rebuilt
 * object starts with it false.
 */
package com.elveza.android.news.bean;

import com.elveza.android.news.floatlistener.ListenerData;

/**
 * 资讯页面详细bean
 */

public class ArticleDetailBean {

    private ListenerData listenerData;
    private String page;
    /**
     * 当前item视图是否隐藏
     */
    private transient boolean isHide;

    public ListenerData getListenerData() {
        return listenerData;
    }

    public void setListenerData(ListenerData listenerData) {
        this.listenerData = listenerData;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }
}
