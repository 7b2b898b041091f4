/*
 * Sends a request to put one uid on, or take it off, a blacklist, and reports the outcome once to
 * a caller's Handler. A factory method puts the type (0 add, 1 remove) and the uid in a Bundle,
 * and the constructor reads them back. send registers the object with the default EventBus and
 * keeps the EMRequest from GubaApiImpl. onEvent then waits for the GubaNetworkTask with a matching
 * requestId, unregisters, and sends a Message whose obj is a Bundle holding isSuccess and the
 * parsed WriteRespData.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaUserBlackManager {
    //转入黑名单
    public static final String ACTION_MSG_USER_BLACK = "com.gubainfo.user_is_black";

    //取消黑名单
    public static final String ACTION_CANCEL_USER_BALCK = "com.gubainfo.user_cancel_black";

    //数据项
    public static final String TAG_TYPE = "type";
    public static final String TAG_UID = "uid";
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_WRITE_DATA = "WriteRespData";

    private Handler mHandler;
    private EMRequest mRequest;
    /**
     * 黑名单的类型
     * 0--转入黑名单
     * 1--取消黑名单
     */
    private int mType;
    private String uid;
    private WriteRespData mWriteRespData;
    private boolean isSuccess = false;

    public GubaUserBlackManager(Bundle b) {
        mType = 0;
        // Any type other than 0 or 1 makes getRequest return null, so onEvent ignores every task
        // and the handler never hears back.
        mType = b.getInt(TAG_TYPE);
        uid   = b.getString(TAG_UID);
    }

    /**
     * 转入黑名单
     */
    public static GubaUserBlackManager getInstancePullBlack(final String uid) {
        Bundle b = new Bundle();
        b.putInt(TAG_TYPE,0);
        b.putString(TAG_UID,uid);
        return new GubaUserBlackManager(b);
    }

    /**
     * 取消黑名单
     */
    public static GubaUserBlackManager getInstanceCanclePullBlack(final String uid) {
        Bundle b = new Bundle();
        b.putInt(TAG_TYPE,1);
        b.putString(TAG_UID,uid);
        return new GubaUserBlackManager(b);
    }

    /**
     * Registration happens before the request is built, and onEvent drops any task it sees while
     * mRequest is still null. Exceptions from register, such as a second registration of the same
     * object, are swallowed.
     */
    public void send(Handler handler) {
        this.mHandler = handler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        this.mRequest = getRequest();

    }

    private EMRequest getRequest() {
        switch (mType) {
            case 0: //拉入黑名单
                return GubaApiImpl.getInstance().requestPullBlack(uid);
            case 1: //取消拉入黑名单
                return GubaApiImpl.getInstance().requestCancelPullBlack(uid);
        }
        return null;
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask task) {
        // Every GubaNetworkTask on the bus reaches this subscriber, so only the one carrying this
        // request's id is handled.
        if (mRequest == null || task.requestId != mRequest.requestId) {
            return;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        // On failure the handler still gets a Message with the current isSuccess and
        // mWriteRespData, which are false and null on a fresh instance. A toast is then posted to
        // the handler's thread. Clearing mHandler stops any later event from reporting a second
        // time.
        if (task.success == false) {
            if(mHandler != null ){
                mHandler.sendMessage(getMsg(isSuccess,mWriteRespData));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EMToast.show("网络可能出问题了");
                    }
                });
                mHandler =null;
            }
            return;
        }
        String respString = (String) task.data;
        if (mHandler == null) {
            return;
        }

        // Only an rc of exactly "1" counts as success. A null parse result or any other rc leaves
        // isSuccess false, and the message is still sent.
        mWriteRespData = WriteRespData.parseData(respString);
        if (mWriteRespData != null) {
            if ("1".equals(mWriteRespData.getRc())) {
                isSuccess = true;
            }
        }

        if (mHandler != null) {
            mHandler.sendMessage(getMsg(isSuccess,mWriteRespData));
            mHandler = null;
        }

    }

    public void clear(){
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * what stays 0. Receivers read the outcome from the Bundle in obj under TAG_IS_SUCCESS and
     * TAG_WRITE_DATA, where the data may be null.
     */
    public Message getMsg(boolean isSuccess,WriteRespData data){
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putBoolean(TAG_IS_SUCCESS,isSuccess);
        b.putSerializable(TAG_WRITE_DATA,data);
        msg.obj = b;
        return msg;

    }
}
