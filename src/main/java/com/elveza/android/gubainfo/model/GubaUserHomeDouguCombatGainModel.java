/*
 * Requests DouGuCombatGain data for one user id; buildRequest passes the stored uid to
 * requestByStringTen each time it runs.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.DouGuCombatGain;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

public class GubaUserHomeDouguCombatGainModel extends BaseRequest<DouGuCombatGain> {
    /**
     * The uid is set in the constructor. setUid is private, so outside code cannot change it after
     * construction.
     */
    private String uid;

    public GubaUserHomeDouguCombatGainModel(String uid, RequestCallback<DouGuCombatGain> requestCallback) {
        super(requestCallback);
        this.uid = uid;
    }

    private void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringTen(uid);
    }
}
