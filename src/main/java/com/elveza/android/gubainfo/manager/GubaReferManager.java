/*
 * Reposts an existing post (identified by yid), optionally with added text and a picture, and
 * reports the result to a caller's Handler. getInstance decodes the text and works out whether the
 * repost should also count as a reply. send registers on the default EventBus and fires the
 * request. onEvent matches it by requestId, unregisters, and parses a GubaInfoResult. On success,
 * the time and post record are saved before a single Bundle-carrying Message is sent.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaReferManager {
    public final static String TAG_POST_DATA = "GubaInfoResult";
    public final static String TAG_POST_TYPE = "tag_post_type";
    public final static String TAG_IS_SUCCESS = "isSuccess";

    private String code;
    private String yid;
    private String contentStr;
    private String pic;
    private boolean is_reply;

    private String mPostType;

    private GubaInfoResult mGubaInfoResult;
    private EMRequest mRequest;
    private Handler mHandler;

    private boolean isSuccess = false;

    public static GubaReferManager getInstance(String code, String yid, String contentStr, String picPath,
                                               boolean isChatReply, String postType) {
        GubaReferManager manager = new GubaReferManager();
        manager.code = code;
        manager.yid = yid;
        manager.contentStr = AtUserTextHandler.decode(contentStr);
        manager.pic = picPath;
        // Tested on the raw argument before decoding. Example: isChatReply true with contentStr ""
        // yields false, so an empty repost is never sent as a reply.
        manager.is_reply = StringUtil.isNotBlank(contentStr) && isChatReply;
        manager.mPostType = postType;

        return manager;
    }

    public void send(Handler handler) {
        mHandler = handler;

        //注册app事件总线
        try {
            EventBus.getDefault().register(this);
        } catch (final Exception e) {
        }

        // Registration happens first so the subscriber is listening when the result for this
        // request is posted.
        mRequest = GubaApiImpl.getInstance()
                .requestWithFlag(code, yid, contentStr, pic, is_reply, mPostType);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        // Results that belong to other requests are skipped.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        //取消注册事件总线
        try {
            EventBus.getDefault().unregister(this);
        } catch (final Exception e) {
        }

        // On failure, the message carries false and a null result, since those fields are only set
        // on success.
        if (!event.success) {
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EMToast.show("网络可能出问题了");
                    }
                });
                mHandler = null;
            }
            return;
        }

        String result = (String) event.data;
        // With no handler to notify, the response is left unparsed.
        if (mHandler == null) {
            return;
        }
        mGubaInfoResult = new GubaInfoResult(result);
        if (1 == mGubaInfoResult.rc) {
            isSuccess = true;
            GubaUtils.saveLatestPostTime();
            // Passing false records this as a repost, whereas GubaPostManager passes true for a
            // new post.
            GubaUtils.saveLatestPostRecord(mGubaInfoResult.main_post, false);
        }
        if (mHandler != null) {
            mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
            // Only one message goes out per instance.
            mHandler = null;
        }
    }

    /**
     * The parsed result is stored under TAG_POST_DATA. TAG_POST_TYPE is not written into the
     * Bundle.
     */
    public Message getMsg(boolean isSuccess, GubaInfoResult errCode) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        bundle.putSerializable(TAG_POST_DATA, errCode);
        msg.obj = bundle;
        return msg;
    }

}
