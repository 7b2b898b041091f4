/*
 * Sends a single set-news-column request whose payload is the string given to setData; setData
 * must run before the request is built, or the field is still null when copied into the request.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.mynews.bean.SetNewsColumnReq;
import com.elveza.service.mynews.service.NewsColumnService;

public class SetNewsColumnModel extends BaseRequest {

    private String data;

    public SetNewsColumnModel(RequestCallback callback) {
        super(callback);
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    protected EMRequest buildRequest() {
        SetNewsColumnReq params = new SetNewsColumnReq();
        params.setData(data);
        return NewsColumnService.getInstance().setNewsColumn(params);
    }
}
