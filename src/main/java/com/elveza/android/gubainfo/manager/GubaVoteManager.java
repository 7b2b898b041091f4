/*
 * Sends a vote for one post with chosen items and reports the outcome once to a Handler. send
 * registers this object on the EventBus and issues the request. onEvent ignores events with a
 * different request id, unregisters, and posts a Message whose obj is a Bundle holding a success
 * flag and the parsed response. clear unregisters when the caller abandons the vote before a
 * reply.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.NetworkRequest;
import com.elveza.service.guba.api.VoteRequestFactory;
import com.elveza.service.guba.event.GubaRequestEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaVoteManager {

    private Handler mHandler;
    private boolean isSuccess = false;
    private NetworkRequest mRequest;
    private WriteRespData mWriteRespData;
    private String postid;
    private String selectitems;
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_WRITE_DATA = "WriteRespData";
    public static final String TAG_POST_ID = "postid";
    public static final String TAG_SELECT_ITEMS = "selectitems";

    /**
     * Packs both values into a Bundle under the TAG keys, and the constructor reads them back by
     * the same keys.
     */
    public static GubaVoteManager getInatance(String postid, String selectitems) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_SELECT_ITEMS, selectitems);
        bundle.putString(TAG_POST_ID, postid);
        return new GubaVoteManager(bundle);
    }

    public GubaVoteManager(Bundle bundle) {
        postid = bundle.getString(TAG_POST_ID);
        selectitems = bundle.getString(TAG_SELECT_ITEMS);
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            // Registration errors are swallowed, for example when this object is already
            // subscribed from an earlier send.
            EventBus.getDefault().register(this);
        } catch (Exception mE) {
        }
        mRequest = getRequest();
    }

    private NetworkRequest getRequest() {
        return VoteRequestFactory.getInstance().vote(postid, selectitems);
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaRequestEvent requestEvent) {
        // Events that arrive before mRequest is assigned, or that belong to other requests, are
        // skipped.
        if (mRequest == null || requestEvent.requestId != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception mE) {
        }
        if (!requestEvent.success) {
            if (mHandler != null) {
                // On failure, isSuccess and mWriteRespData still hold their prior values, which
                // are false and null on a first attempt.
                mHandler.sendMessage(getMsg(isSuccess, mWriteRespData));
                mHandler = null;
            }
            return;
        }

        String jsonStr = (String) requestEvent.data;
        if (mHandler == null) {
            return;
        }
        mWriteRespData = WriteRespData.parseData(jsonStr);
        // Only a response code of "1" counts as success; a null parse leaves isSuccess unchanged.
        if (mWriteRespData != null && "1".equals(mWriteRespData.getRc())) {
            isSuccess = true;
        }

        if (mHandler != null) {
            Message message = getMsg(isSuccess, mWriteRespData);
            mHandler.sendMessage(message);
            // Clearing the handler limits delivery to one message per send.
            mHandler = null;
        }
    }

    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception mE) {
        }
    }


    public Message getMsg(boolean isSuccess, WriteRespData data) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        bundle.putSerializable(TAG_WRITE_DATA, data);
        message.obj = bundle;
        return message;
    }

}
