/*
 * Sends one reply to a post and reports the outcome once to a caller's Handler. The constructor
 * reads the reply fields from a Bundle and decodes the @-user markup in the text. start registers
 * on the default EventBus and calls SimuApiImpl.postReplyByType with tid, hid, content and type.
 * onEvent handles only the GubaNetworkTask whose requestId matches, then unregisters and parses
 * the text into a ReplyComment. It posts a toast and sends one Message carrying isSuccess and that
 * comment.
 */
package com.elveza.android.simu.post;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.simu.request.SimuApiImpl;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回复类型的发贴器
 */
public class ReplyPoster {
    private Handler handler;
    private String newsId;
    private int type;
    private String tid;
    private String hid;
    private String content;
    // 是否转发
    private boolean isRepost;
    private ReplyComment replyComment;
    private boolean replySuccess = false;
    private EMRequest request;

    public ReplyPoster(Bundle bundle) {
        this.newsId = bundle.getString("newsid");
        // Bundle.getInt gives 0 when "type" is absent.
        this.type = bundle.getInt("type");
        this.tid = bundle.getString("tid");
        this.hid = bundle.getString("hid");
        this.content = bundle.getString("contentStr");
        this.content = AtUserTextHandler.decode(content);
        this.isRepost = bundle.getBoolean("is_repost");
    }

    public static ReplyPoster newInstance(String newsid, int type, String tid, String hid, String contentStr, boolean isRepost) {
        Bundle args = new Bundle();
        args.putString("newsid", newsid);
        args.putInt("type", type);
        args.putString("tid", tid);
        args.putString("hid", hid);
        args.putString("contentStr", contentStr);
        args.putBoolean("is_repost", isRepost);
        return new ReplyPoster(args);
    }

    public void start(Handler handler) {
        this.handler = handler;
        try {
            // Registering before the request goes out lets an immediate response reach onEvent; a
            // registration exception is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // 忽略注册异常
        }
        // 请求回帖接口
        request = SimuApiImpl.getInstance().postReplyByType(tid, hid, content, type);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask response) {
        // All registered posters see every GubaNetworkTask, so the requestId check keeps replies
        // from being mixed up.
        if (request == null || response.requestId != request.requestId) {
            return;
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // 忽略注销异常
        }
        if (!response.success) {
            if (handler != null) {
                // On failure replySuccess and replyComment still hold their earlier values, false
                // and null for a fresh poster. The toast is posted so it runs on the handler's
                // thread, since POSTING mode runs onEvent on the sender's thread.
                handler.sendMessage(buildMessage(replySuccess, replyComment));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EMToast.show("网络可能出问题了");
                    }
                });
                // A null handler stops any further message for this request.
                handler = null;
            }
            return;
        }
        String result = (String) response.data;
        if (handler == null) {
            return;
        }
        replyComment = new ReplyComment(result);
        if (replyComment != null) {
            // rc is compared as the string "1", so any other code, or a null one, leaves
            // replySuccess false.
            if ("1".equals(replyComment.rc)) {
                replySuccess = true;
            }
            final String tip = replyComment.me;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The server message me is shown whatever the rc value.
                    EMToast.show(tip);
                }
            });
        }
        if (handler != null) {
            handler.sendMessage(buildMessage(replySuccess, replyComment));
            handler = null;
        }
    }

    public Message buildMessage(boolean isSuccess, ReplyComment replyComment) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        // The receiver reads the comment from the Bundle in message.obj under "mReplyData" and the
        // flag under "isSuccess".
        bundle.putSerializable("mReplyData", replyComment);
        message.obj = bundle;
        return message;
    }
}
