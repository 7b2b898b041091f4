package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.IPageListBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 举报记录列表：rc 为 1 表示成功。
 */
public class Reports implements Serializable, IPageListBean {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private List<Report> reports;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<Report> getReports() {
        return reports;
    }

    /**
     * The report reasons come whole in one reply: there is no next page.
     */
    @Override
    public boolean hasMore() {
        return false;
    }
}
