/*
 * Sends a request to delete one draft by its post id and returns the DeleteDraft result through
 * the callback. Call setParams before starting the request, because buildRequest reads mPostId
 * when the request is built.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.model.callback.ResponseCallback;
import com.elveza.android.lib.content.model.SingleContentModel;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api.GubaApi;
import com.elveza.service.guba.bean.DeleteDraft;

public class ReportDeleteDraftModel extends SingleContentModel<DeleteDraft> {

    private String mPostId;
    public ReportDeleteDraftModel(ResponseCallback<DeleteDraft> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        // If setParams was never called, mPostId is still null when it is passed here.
        return GubaApi.getInstance().deleteDraft(mPostId);
    }

    public void setParams(String postId) {
        mPostId = postId;
    }
}
