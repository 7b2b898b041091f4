/*
 * Sends a repost of a target item with the caller's text and returns the ReturnArticle result
 * through the callback. setArgs must run before the request is built. Otherwise the strings are
 * null and ttype is 0.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.model.callback.ResponseCallback;
import com.elveza.android.lib.content.model.SingleContentModel;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.ReturnArticle;

public class RepostModel extends SingleContentModel<ReturnArticle> {
    private String text;
    private String tid;
    private int ttype;
    public RepostModel(ResponseCallback<ReturnArticle> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().sendRepost(text, tid, ttype);
    }

    /**
     * Overwrites all three values together. A model reused for another repost only needs this call
     * again.
     */
    public void setArgs(String text, String tid, int ttype) {
        this.text = text;
        this.tid = tid;
        this.ttype = ttype;
    }

}
