/*
 * Publishes or edits a blog-style post and reports the result to a caller's Handler through
 * EventBus. The constructor decodes the text. send registers on the bus and then picks one of two
 * API calls depending on whether a post id is present. onEvent matches the reply by requestId,
 * unregisters, parses a GubaInfoResult, records the post time on success, and sends one
 * Bundle-carrying Message. clear lets a caller drop the subscription without waiting for a result.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 写博文管理类
 *
 */
public class GubaPostBlogManager {
    public final static String TAG_POST_DATA = "GubaInfoResult";
    public final static String TAG_IS_SUCCESS = "isSuccess";

    private String postid;
    private String text;
    private String title;
    private int replyauthority;
    /**
     * Fixed at 3 and sent with both request variants.
     */
    private int pitype = 3;

    private boolean isSuccess = false;
    private GubaInfoResult mGubaInfoResult;
    private EMRequest mRequest;
    private Handler mHandler;

    /**
     * Equivalent to calling the public constructor directly.
     */
    public static GubaPostBlogManager getInatance(String id, String postText, String postTitle, int replyAuthority) {
        return new GubaPostBlogManager(id, postText, postTitle, replyAuthority);
    }

    public GubaPostBlogManager(String id, String postText, String postTitle, int replyAuthority) {
        this.postid = id;
        this.text = AtUserTextHandler.decode(postText);
        this.title = postTitle;
        this.replyauthority = replyAuthority;
    }

    public void send(Handler handler) {
        mHandler = handler;

        try {
            EventBus.getDefault().register(this);
        } catch (final Exception e) {
        }

        mRequest = getRequest();
    }

    private EMRequest getRequest() {
        // With a post id present, the variant call is used, and it receives postid, text,
        // replyauthority and pitype but not the title. A null or empty id falls through to the
        // call that sends the text together with the title.
        if (!TextUtils.isEmpty(postid)) {
            return GubaApiImpl.getInstance()
                    .requestByStringIntPairVariant(postid, text, replyauthority, pitype);
        }
        return GubaApiImpl.getInstance()
                .requestByStringIntPair(text, title, replyauthority, pitype);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        // Skips bus results that belong to other requests.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        //取消注册事件总线
        try {
            EventBus.getDefault().unregister(this);
        } catch (final Exception e) {
        }

        // On failure, the message reports false and a null result, because only the success path
        // sets those fields.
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
        // An rc of 1 marks success and stores the latest post time through GubaUtils. Any other rc
        // still delivers the parsed result, with isSuccess left false.
        if (1 == mGubaInfoResult.rc) {
            isSuccess = true;
            GubaUtils.saveLatestPostTime();
        }
        if (mHandler != null) {
            mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
            mHandler = null;
        }
    }

    /**
     * Unregisters without sending anything, so no message reaches the handler afterwards.
     */
    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (final Exception e) {
        }
    }

    /**
     * The parsed GubaInfoResult is stored under TAG_POST_DATA, despite the parameter name.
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
