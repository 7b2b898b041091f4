/*
 * Sends a detail request built from two keys and delivers a Boolean result to the callback.
 * setKeys must come before the request is built, since both keys start null.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;

public class SimpleStringPairModel extends BaseRequest<Boolean> {
    private String firstKey;
    private String secondKey;
    public SimpleStringPairModel(RequestCallback<Boolean> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().requestDetail(firstKey,secondKey);
    }

    public void setKeys(String firstKey, String secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }
}
