/*
 * Sends a reply to a Guba item and reports the outcome to a caller's Handler. getInstance stores
 * the arguments with the text decoded. send registers on the default EventBus and issues the
 * request. onEvent takes the GubaNetworkTask with the matching requestId, unregisters, builds a
 * ReplyComment from the response, and sends one Message whose Bundle holds the success flag and
 * that ReplyComment. TAG_ID is declared, but the Bundle built here carries only TAG_IS_SUCCESS and
 * TAG_REPLY_DATA.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaReplyCommonManager {

    public final static String TAG_REPLY_DATA = "mReplyData";
    public final static String TAG_IS_SUCCESS = "isSuccess";
    public final static String TAG_ID = "bundle_id";

    private String mId;
    private int mNewsType;
    private String mHuifuid;
    private String mText;
    private String mPicUrl;
    private boolean mIsRepost;

    private ReplyComment mReplyData;
    private EMRequest mRequest;
    private Handler mHandler;

    private int mType = 0;
    private boolean isSuccess = false;

    public static GubaReplyCommonManager getInstance(int type, String id, int newsType,
                                                     String huifuid, String text, String picUrl, boolean isRepost) {

        GubaReplyCommonManager manager = new GubaReplyCommonManager();
        manager.mType = type;
        manager.mId = id;
        manager.mNewsType = newsType;
        manager.mHuifuid = huifuid;
        // Only the text goes through AtUserTextHandler.decode. The other values are stored as
        // given.
        manager.mText = AtUserTextHandler.decode(text);
        manager.mPicUrl = picUrl;
        manager.mIsRepost = isRepost;

        return manager;
    }

    /**
     * Registration comes before the request so its result event is not missed.
     */
    public void send(Handler handler) {
        mHandler = handler;
        try {
            EventBus.getDefault().register(this); //注册app事件总线
        } catch (final Exception e) {
        }
        mRequest = getRequest();
    }

    private EMRequest getRequest() {
        return GubaApiImpl.getInstance()
                .requestWithTypeFlag(mId, mNewsType, mHuifuid, mText, mPicUrl, mIsRepost, mType);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        // Every registered subscriber sees every GubaNetworkTask, so matching on requestId selects
        // this request's result.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        //取消注册事件总线
        try {
            EventBus.getDefault().unregister(this);
        } catch (final Exception e) {
        }
        // On failure, isSuccess is still false and mReplyData is still null. The toast is posted
        // through the handler because POSTING mode runs on the posting thread.
        if (!event.success) {
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mReplyData));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showInCenter(AppContextHolder.getContext(), "网络可能出问题了");
                    }
                });
                mHandler = null;
            }
            return;
        }

        String result = (String) event.data;
        // With no handler to notify, the response is not parsed.
        if (mHandler == null) {
            return;
        }
        mReplyData = new ReplyComment(result);
        // Here rc is compared as the string "1", and calling equals on the literal keeps a null rc
        // from throwing.
        if ("1".equals(mReplyData.rc)) {
            isSuccess = true;
        }

        if (mHandler != null) {
            mHandler.sendMessage(getMsg(isSuccess, mReplyData));
            // Clearing the handler makes delivery one-shot.
            mHandler = null;
        }
    }

    public Message getMsg(boolean isSuccess, ReplyComment replyData) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        bundle.putSerializable(TAG_REPLY_DATA, replyData);
        msg.obj = bundle;
        return msg;
    }
}
