/*
 * Sends a request, typed as a String result, built from a source post id, a reply id and a
 * position that setParams stores.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

public class ReplyDeleteModel extends BaseRequest<String> {

    private String sourcePostId;
    private String replyId;
    private int position;

    public ReplyDeleteModel(RequestCallback<String> callback) {
        super(callback);
    }
    
	/**
	 * Call this before the request is built. The three values go to requestByStringWithId in this
	 * order, and position is 0 if it was never set.
	 */
	public void setParams(String sourcePostId,String replyId,int position) {
		this.sourcePostId = sourcePostId;
		this.replyId = replyId;
		this.position = position;
	}

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringWithId(sourcePostId, replyId, position);
    }

}
