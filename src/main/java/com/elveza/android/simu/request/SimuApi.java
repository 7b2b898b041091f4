package com.elveza.android.simu.request;

import com.elveza.android.network.connect.EMRequest;

/**
 * Replies of the simulated-trade forum. Each call returns at once; the outcome is posted on
 * EventBus under the returned request's id.
 */
public interface SimuApi {

    EMRequest postReply(String newsId, String type, String tid, String hid, String content);

    EMRequest postReplyByType(String contentId, String tid, String hid, int ttype);
}
