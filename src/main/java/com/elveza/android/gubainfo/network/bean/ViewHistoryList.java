package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 浏览历史
 */
public class ViewHistoryList implements Serializable, IPageListBean {

    private List<ViewHistoryBean> data;

    public List<ViewHistoryBean> getData() {
        return data;
    }

    /**
     * 本页有记录时可以继续加载
     */
    @Override
    public boolean hasMore() {
        return data != null && !data.isEmpty();
    }
}
