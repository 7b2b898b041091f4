/*
 * Sends a follow or unfollow request for one user and reports the result once to a caller's
 * Handler. send registers with EventBus and issues the request chosen by is_follow. onEvent waits
 * for the GubaNetworkTask carrying this request's id and unregisters. It then shows the event's
 * message as a toast through the handler and sends a Message with the success flag.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 关注，取消关注操作
 */
public class GubaFollowPersonManager {

    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_UID = "uid";
    public static final String TAG_IS_FOLLOW = "is_follow";
    private String uid;
    private boolean is_follow;
    private Handler mHandler;
    private EMRequest mRequest;

    /**
     * Passes uid and the follow flag through a Bundle, which the constructor reads back.
     */
    public static GubaFollowPersonManager getInatance(String uid, boolean is_follow) {
        Bundle data = new Bundle();
        data.putString(TAG_UID, uid);
        data.putBoolean(TAG_IS_FOLLOW, is_follow);
        return new GubaFollowPersonManager(data);
    }

    public GubaFollowPersonManager(Bundle data) {
        this.uid = data.getString(TAG_UID);
        this.is_follow = data.getBoolean(TAG_IS_FOLLOW);
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // ignore
        }
        mRequest = getRequest();
    }

    private EMRequest getRequest() {
        // true picks requestByStringFour and false picks requestByStringFive, both with the target
        // uid.
        if (is_follow)
            return GubaApiImpl.getInstance().requestByStringFour(uid);
        else
            return GubaApiImpl.getInstance().requestByStringFive(uid);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final GubaNetworkTask gubaEvent) {
        // Events with other request ids are ignored, and the subscription stays until the matching
        // one arrives.
        if (mRequest == null || gubaEvent.requestId != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // ignore
        }

        if (mHandler == null)
            return;

        // The toast runs on the handler's thread rather than the posting thread. It is queued
        // before the result message, so it shows first.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (StringUtil.isNotBlank(gubaEvent.msg)) {
                    EMToast.show(gubaEvent.msg);
                }
            }
        });
        mHandler.sendMessage(getMsg(gubaEvent.success));
        // Clearing the handler limits each send call to one result message.
        mHandler = null;
    }

    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 得到消息Message
     *
     * @param isSuc 是否成功
     * @return 携带结果Bundle的消息
     */
    public Message getMsg(boolean isSuc) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuc);
        msg.obj = bundle;
        return msg;
    }

}
