/*
 * Builds a follow or unfollow request for a target user through CfhRequester, with the result as a
 * JsonObject.
 */
package com.elveza.android.cfh.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.request.CfhRequester;
import com.google.gson.JsonObject;

/**
 * 用户关注,取消关注
 */
public class UserFollowRequest extends BaseRequest<JsonObject> {
    private String targetUid;
    private boolean unfollow;

    public UserFollowRequest(RequestCallback<JsonObject> callback) {
        super(callback);
    }

    /**
     * unfollow defaults to false, so a request built without calling setParams takes the first
     * branch with a null uid.
     */
    public void setParams(String targetUid, boolean unfollow) {
        this.targetUid = targetUid;
        this.unfollow = unfollow;
    }

    @Override
    protected EMRequest buildRequest() {
        // unfollow false builds loadDetailObject, and true builds loadDetailObjectAlt, both keyed
        // by targetUid.
        if (!unfollow) {
            return CfhRequester.getInstance().loadDetailObject(targetUid);
        } else {
            return CfhRequester.getInstance().loadDetailObjectAlt(targetUid);
        }
    }
}
