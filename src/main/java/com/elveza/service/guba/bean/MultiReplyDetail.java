package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One reply with a page of its child replies (the reply detail page). The reply itself comes under
 * the key "re"; its children are in the reply's child list.
 */
public class MultiReplyDetail implements IPageListBean, Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("count")
    private int count;
    @SerializedName("time")
    private String time;
    @SerializedName("re")
    private MultiReply reply;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public String getTime() {
        return time;
    }

    public MultiReply getReply() {
        return reply;
    }

    /**
     * Paging continues while the latest page returned at least one child reply.
     */
    @Override
    public boolean hasMore() {
        return reply != null && !CollectionUtils.isEmpty(reply.getChildReplyList());
    }
}
