/*
 * Registers for OPPO push through the HeyTap SDK as channel 5 with tag "oppo". init decodes the
 * app key and secret from string resources; register stores the listener and request and starts
 * SDK registration with a RegisterCallback. When the SDK answers, the callback stores the returned
 * id in regId and calls onRegistered, which publishes it as the token and reports success or
 * failure.
 */
package com.elveza.android.push.channel.oppo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.push.PushChannels;
import com.elveza.android.push.PushConfig2;
import com.elveza.android.push.channel.PushChannel;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.push.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OppoPushChannel extends PushChannel {
    private static Logger logger = LoggerFactory.getLogger("OppoPushProxy");
    /**
     * Written by RegisterCallback just before it calls onRegistered, which reads it.
     */
    public String regId;
    private String appKey;
    private String appSecret;

    /**
     * Never cleared after a callback, so a later onRegister reports again to the same listener and
     * request.
     */
    private ChannelCallback pendingListener;
    private PushConfig2 pendingRequest;

    @Override
    public void init(Application application) {
        presenter.setChannelId(5);
        presenter.setChannelTag("oppo");
        String key = StringResUtil.getString(R.string.emkey_oppokey);
        String secret = StringResUtil.getString(R.string.emkey_opposcr);
        key = CodecHolder.Codec.decode(key);
        // A blank decode result becomes "" rather than null, so register always passes a non-null
        // key.
        appKey = StringUtil.isBlank(key) ? "" : key;
        // key is reused to hold the decoded secret.
        key = CodecHolder.Codec.decode(secret);
        appSecret = StringUtil.isBlank(key) ? "" : key;
        PushChannels.createAllChannels(appContext);
    }

    @Override
    public void unregister() {
        try {
            com.heytap.mcssdk.PushManager.getInstance().unRegister();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(Context context, PushConfig2 request, ChannelCallback listener) {
        RegisterCallback callback = new RegisterCallback(this);
        try {
            // Stored before the SDK call so that a callback arriving during register already finds
            // them.
            pendingRequest = request;
            pendingListener = listener;
            com.heytap.mcssdk.PushManager.getInstance().register(appContext, appKey, appSecret,callback);
            logger.info("begin register oppo push " + request.toString());
        } catch (Throwable e) {
            // Exceptions are only logged; the listener is not told of the failure.
            logger.error("register exception", e);
        }
    }

    @Override
    public void onRegistered(Context context, int code) {
        super.onRegistered(context, code);
        if (!TextUtils.isEmpty(regId)) {
            logger.info("register success,regID:" + regId);
            presenter.setToken(regId);
            if (pendingListener != null) {
                pendingListener.onSuccess(this, pendingRequest);
            }
        } else {
            logger.info("register failed,regId is empty");
            if (pendingListener != null) {
                pendingListener.onFailure(this, pendingRequest);
            }
        }
    }


    private static class RegisterCallback extends com.heytap.mcssdk.callback.PushAdapter {
        private OppoPushChannel owner;

        RegisterCallback(OppoPushChannel owner) {
            this.owner = owner;
        }

        @Override
        public void onRegister(int code, String content) {
            // The content string is taken as the registration id whatever the code, so an empty
            // content makes onRegistered report failure.
            super.onRegister(code, content);
            owner.regId = content;
            // Passes the channel id 5 as the code, not the SDK's code.
            owner.onRegistered(AppContextHolder.getContext(), 5);
        }
    }
}
