/*
 * Sends one reply to a Guba item and reports the outcome to a caller's Handler. getInstance stores
 * the arguments, and send registers the manager on the default EventBus before it issues the
 * request. onEvent waits for the GubaNetworkTask whose requestId matches, unregisters, parses the
 * JSON into a MultiReplyComment, and sends one Message whose obj is a Bundle keyed by the TAG_
 * constants. Each instance serves a single request: once a result is delivered, mHandler is
 * cleared so no second message goes out.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.MultiReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaNewReplyManager {

    /**
     * Bundle keys that the receiving Handler reads. TAG_ID and TAG_HUIFUID echo back which item
     * and which reply target the result belongs to.
     */
    public final static String TAG_REPLY_DATA = "mReplyData";
    public final static String TAG_IS_SUCCESS = "isSuccess";
    public final static String TAG_ID = "bundle_id";
    public final static String TAG_HUIFUID = "bundle_huifuid";

    private String mId;
    private int mNewsType;
    private String mHuifuid;
    private String mText;
    private String mPicUrl;
    private boolean mIsRepost;

    private MultiReplyComment mReplyData;
    private EMRequest mRequest;
    private Handler mHandler;

    private int mType = 0;
    /**
     * Stays false unless the parsed reply has an rc of 1.
     */
    private boolean isSuccess = false;

    public static GubaNewReplyManager getInstance(int type, String id, int newsType,
                                                  String huifuid, String text, String picUrl, boolean isRepost) {

        GubaNewReplyManager manager = new GubaNewReplyManager();
        manager.mType = type;
        manager.mId = id;
        manager.mNewsType = newsType;
        manager.mHuifuid = huifuid;
        // Only the text is passed through AtUserTextHandler.decode before sending. The other
        // arguments are stored as given.
        manager.mText = AtUserTextHandler.decode(text);
        manager.mPicUrl = picUrl;
        manager.mIsRepost = isRepost;

        return manager;
    }

    /**
     * Registration comes before the request is issued, so the subscriber is already listening when
     * the result event is posted.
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
                .requestWithTypeFlagVariant(mId, mNewsType, mHuifuid, mText, mPicUrl, mIsRepost, mType);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        // Every registered manager receives every GubaNetworkTask, so results for other requests
        // are skipped by comparing requestId.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        //取消注册事件总线
        try {
            EventBus.getDefault().unregister(this);
        } catch (final Exception e) {
        }
        // On failure, isSuccess is still false and mReplyData is still null, because only the
        // success path below sets them. The toast is posted through the handler because POSTING
        // mode runs this method on whichever thread posted the event.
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
        // With no handler to notify, the response is not parsed at all.
        if (mHandler == null) {
            return;
        }
        mReplyData = JsonUtil2.fromJson(result, MultiReplyComment.class);
        // A null parse result, or any rc other than 1, leaves isSuccess false, but the message is
        // still sent with whatever mReplyData holds.
        if (mReplyData != null && 1 == mReplyData.getRc()) {
            isSuccess = true;
        }

        if (mHandler != null) {
            mHandler.sendMessage(getMsg(isSuccess, mReplyData));
            // Clearing the handler makes delivery one-shot for this instance.
            mHandler = null;
        }
    }


    /**
     * The Message carries no what code. Receivers read the result from the Bundle in obj, which
     * also echoes mId and mHuifuid.
     */
    public Message getMsg(boolean isSuccess, MultiReplyComment replyData) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        bundle.putSerializable(TAG_REPLY_DATA, replyData);
        bundle.putString(TAG_ID, mId);
        bundle.putString(TAG_HUIFUID, mHuifuid);
        msg.obj = bundle;
        return msg;
    }
}
