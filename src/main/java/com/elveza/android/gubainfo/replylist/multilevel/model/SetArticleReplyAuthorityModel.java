/*
 * Wraps a single GubaApiImpl.requestSetReplyAuthority call for one item id as a BaseRequest whose
 * callback is typed to WriteRespData.
 */
package com.elveza.android.gubainfo.replylist.multilevel.model;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;

public class SetArticleReplyAuthorityModel extends BaseRequest<WriteRespData> {

    private String id;
    private int type;
    private int replyAuthority;


    public SetArticleReplyAuthorityModel(String id, int type, int replyAuthority, RequestCallback<WriteRespData> requestCallback) {
        super(requestCallback);
        this.id = id;
        this.type = type;
        this.replyAuthority = replyAuthority;
    }

    @Override
    protected EMRequest buildRequest() {
        // type and replyAuthority are sent as decimal strings built by concatenation, so type 2
        // with authority 0 goes out as "2" and "0"; no range check is made here.
        return GubaApiImpl.getInstance().requestSetReplyAuthority(id, type + "", replyAuthority + "");
    }
}
