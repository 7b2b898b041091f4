/*
 * Posts one article and reports the outcome once to a caller's Handler. The constructor reads the
 * fields from a Bundle and decodes the @-user markup in the text. It also derives a summary. start
 * registers this object on the default EventBus and sends the request through SimuApiImpl. onEvent
 * ignores every GubaNetworkTask whose requestId differs, then unregisters and parses the reply as
 * a GubaInfoResult. It shows toasts through the handler and sends a single Message carrying
 * isSuccess and the result.
 */
package com.elveza.android.simu.post;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.simu.request.SimuApiImpl;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发帖发表说说类型
 */
public class ArticlePoster {
    private String content;
    private String pic;
    private String mainCode;
    private String summary;
    private String isTopic;
    private Handler handler;
    private GubaInfoResult result;
    private boolean success = false;
    private EMRequest request;

    public ArticlePoster(Bundle bundle) {
        this.mainCode = bundle.getString("mainCode");
        this.content = bundle.getString("contentStr");
        this.content = AtUserTextHandler.decode(content);
        this.pic = bundle.getString("pic");
        this.isTopic = bundle.getString("isTopic");
        // The summary is the first 40 characters when the text is longer than that. For example,
        // 100 characters give characters 0 to 39, while 30 characters are kept whole; text that
        // isNotBlank rejects is copied unchanged.
        if (StringUtil.isNotBlank(content) && content.length() > 40) {
            this.summary = content.substring(0, 40);
        } else {
            this.summary = content;
        }
    }

    public static ArticlePoster newInstance(String contentStr, String pic, String maincode, String isTopic) {
        Bundle args = new Bundle();
        args.putString("contentStr", contentStr);
        args.putString("pic", pic);
        args.putString("mainCode", maincode);
        args.putString("isTopic", isTopic);
        return new ArticlePoster(args);
    }

    public void start(Handler handler) {
        this.handler = handler;
        try {
            // Registration happens before the request is sent, so a response posted immediately
            // can still be caught; a failure to register, such as a repeated registration, is
            // swallowed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // 忽略注册异常
        }
        // 请求发帖接口
        request = SimuApiImpl.getInstance().postReply(content, pic, mainCode, summary, isTopic);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask response) {
        // Every poster on the bus receives all GubaNetworkTask events, so only the one matching
        // this request's id is handled.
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
                // On network failure the message carries the current success and result fields,
                // which start as false and null, and the toast is posted to the handler's thread.
                handler.sendMessage(buildMessage(success, result));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EMToast.show("网络可能出问题了");
                    }
                });
                // Clearing the handler makes sure at most one message is sent per start.
                handler = null;
            }
            return;
        }
        String str = (String) response.data;
        if (handler == null) {
            return;
        }
        result = new GubaInfoResult(str);
        if (result != null) {
            // Only rc equal to 1 counts as success; any other code still shows the server text me
            // as a toast when it is not blank.
            if (1 == result.rc) {
                success = true;
            }
            final String tip = result.me;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtil.isNotBlank(tip)) {
                        EMToast.show(tip);
                    }
                }
            });
        }
        if (handler != null) {
            handler.sendMessage(buildMessage(success, result));
            handler = null;
        }
    }

    /**
     * The receiver reads the Bundle from message.obj under the keys "isSuccess" and
     * "GubaInfoResult".
     */
    public Message buildMessage(boolean isSuccess, GubaInfoResult gubaInfoResult) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        bundle.putSerializable("GubaInfoResult", gubaInfoResult);
        message.obj = bundle;
        return message;
    }
}
