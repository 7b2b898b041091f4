package com.elveza.android.im.core;

import android.util.SparseArray;

import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_OnlineNumMessage;
import com.elveza.android.im.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_SystemMessage;
import com.elveza.android.im.bean.proto.LvbIM_TopUserMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfoMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.im.ImClient;
import com.elveza.android.lib.im.channel.ChannelClient;
import com.elveza.android.lib.im.channel.ChannelClientFactory;
import com.elveza.android.lib.im.protocol.socket.model.IM_AuditFeedback;
import com.elveza.android.lib.im.protocol.socket.model.IM_Feedback;
import com.elveza.android.lib.im.protocol.socket.model.IM_ForbiddenSpeak;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelMessage;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelQuoteMessage;
import com.elveza.android.util.log.Logger3;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM channels of a live room, on the app's IM long connection (the default {@link ImClient}):
 * enters and leaves channels, sends the viewer's messages and hands every message pushed to a
 * channel to the listener under its message code (the content type it carries), parsed into the
 * live message of that code.
 */
public class ImMessageManager {

    private static final String TAG = "ImMessageManager";

    /**
     * Content type of the viewer's own messages (a UserMessage in JSON), as IMMessageRegistry
     * maps it.
     */
    public static final int TYPE_USER_MESSAGE = 103;

    /**
     * Code handed to the listener when a channel is closed, with the channel as its data.
     */
    public static final int TYPE_CHANNEL_CLOSED = 33;

    private static final SparseArray<Class<?>> CONTENT_TYPES = new SparseArray<>();

    static {
        CONTENT_TYPES.put(TYPE_CHANNEL_CLOSED, LvbIM_Channel.class);
        CONTENT_TYPES.put(100, LvbIM_ChannelMessage.class);     // 频道文字消息
        CONTENT_TYPES.put(101, LvbIM_ChannelMessage.class);
        CONTENT_TYPES.put(102, LvbIM_ChannelMessage.class);     // 频道公告
        CONTENT_TYPES.put(109, LvbIM_ChannelMessage.class);     // 频道系统消息
        CONTENT_TYPES.put(TYPE_USER_MESSAGE, LvbIM_UserMessage.class);
        CONTENT_TYPES.put(104, LvbIM_SuperGiftMessage.class);
        CONTENT_TYPES.put(105, LvbIM_GiftMessage.class);
        CONTENT_TYPES.put(106, LvbIM_SystemMessage.class);
        CONTENT_TYPES.put(107, LvbIM_LightMessage.class);
        CONTENT_TYPES.put(111, LvbIM_TopUserMessage.class);     // 观众榜单
        CONTENT_TYPES.put(112, LvbIM_UserInfoMessage.class);    // 用户信息更新
        CONTENT_TYPES.put(113, LvbIM_OnlineNumMessage.class);   // 在线人数
        CONTENT_TYPES.put(119, LvbIM_MoneyGiftMessage.class);
        CONTENT_TYPES.put(120, LvbIM_UserMessage.class);        // 连麦消息
    }

    private static final Gson gson = new Gson();

    private final ImListener listener;

    /**
     * The channels entered, by channel id.
     */
    private final Map<Integer, ChannelClient> channels = new HashMap<>();

    public ImMessageManager(ImListener listener) {
        this.listener = listener;
    }

    /**
     * Subscribes to the channel; entering a channel twice keeps the first subscription. Without
     * an IM client (not built yet) nothing is entered.
     */
    public synchronized void enterChannel(int channelId) {
        if (channels.containsKey(channelId)) {
            return;
        }
        ImClient client = ImClient.getInstance();
        if (client == null) {
            Logger3.info(TAG, "em_im no IM client, channel not entered:" + channelId);
            return;
        }
        ChannelClient channel = ChannelClientFactory.getChannelClient(client, String.valueOf(channelId), true);
        channel.addListener(new ChannelRelay(channelId));
        channels.put(channelId, channel);
    }

    /**
     * Unsubscribes from the channel; the listener is told once it is left.
     */
    public void exitChannel(int channelId) {
        ChannelClient channel;
        synchronized (this) {
            channel = channels.remove(channelId);
        }
        if (channel != null) {
            channel.destroy();
            listener.onLeaveChannel();
        }
    }

    /**
     * Sends content (a UserMessage in JSON) to the channel. The listener gets the same content
     * back: sent once the server's receipt arrives, failed when the channel was not entered, the
     * socket is down or no receipt comes.
     */
    public void sendMessage(int channelId, final String content) {
        ChannelClient channel;
        synchronized (this) {
            channel = channels.get(channelId);
        }
        UserMessage message = null;
        try {
            message = gson.fromJson(content, UserMessage.class);
        } catch (RuntimeException e) {
            Logger3.error(TAG, "em_im bad user message", e);
        }
        if (channel == null || message == null) {
            listener.onSendMessageFailed(content);
            return;
        }
        // The client sends it under the content type the message registry gives UserMessage.
        channel.sendMessage(message, true).setCallback(new Deferred.Callback2<IM_Feedback>() {
            @Override
            public void onSuccess(IM_Feedback value) {
                listener.onSendMessageSucceed(content);
            }

            @Override
            public void onFailure(boolean success, int code, String message) {
                listener.onSendMessageFailed(content);
            }
        });
    }

    /**
     * Subscribes to the entered channels again, so that what follows comes from fresh
     * subscriptions.
     */
    public void reset() {
        List<Integer> ids;
        synchronized (this) {
            ids = new ArrayList<>(channels.keySet());
        }
        for (int id : ids) {
            exitChannel(id);
            enterChannel(id);
        }
    }

    /**
     * Leaves every channel without telling the listener; the manager is done with.
     */
    public void release() {
        List<ChannelClient> entered;
        synchronized (this) {
            entered = new ArrayList<>(channels.values());
            channels.clear();
        }
        for (ChannelClient channel : entered) {
            channel.destroy();
        }
    }

    /**
     * The channel message parsed into the live message of its content type; the client's own
     * parse (or null) for a type with none.
     */
    private Object parse(Integer contentType, String content, Object decoded) {
        Class<?> type = contentType != null ? CONTENT_TYPES.get(contentType) : null;
        if (type == null || content == null) {
            return decoded;
        }
        return parseContent(contentType, content);
    }

    /**
     * The live message of the content type read from its content (a replay's recorded channel
     * messages come in the same form); null for a type with none or content that does not parse.
     */
    public static Object parseContent(int contentType, String content) {
        Class<?> type = CONTENT_TYPES.get(contentType);
        if (type == null || content == null) {
            return null;
        }
        try {
            return gson.fromJson(content, type);
        } catch (RuntimeException e) {
            Logger3.error(TAG, "em_im bad channel message:" + contentType, e);
            return null;
        }
    }

    private class ChannelRelay implements ChannelClient.MessageListener {

        private final int channelId;

        ChannelRelay(int channelId) {
            this.channelId = channelId;
        }

        @Override
        public void onQuoteMessageReceived(IM_ReceiveChannelQuoteMessage feedback, Object content, Object quote, int sourceType) {
            int code = feedback.ContentType != null ? feedback.ContentType : 0;
            listener.onChannelMessage(code, parse(feedback.ContentType, feedback.Content, content));
        }

        @Override
        public void onMessageReceived(IM_ReceiveChannelMessage message, Object content, int sourceType) {
            int code = message.ContentType != null ? message.ContentType : 0;
            listener.onChannelMessage(code, parse(message.ContentType, message.Content, content));
        }

        @Override
        public void onForbiddenSpeak(IM_ForbiddenSpeak message, boolean forbidden) {
            // The room learns its speaking ban from the HTTP entry; nothing to hand on here.
            Logger3.info(TAG, "em_im channel " + channelId + " forbidden speak:" + forbidden);
        }

        @Override
        public void onAuditFeedback(IM_AuditFeedback message) {
            Logger3.info(TAG, "em_im channel " + channelId + " audit feedback");
        }

        @Override
        public void onChannelClosed2() {
            listener.onChannelMessage(TYPE_CHANNEL_CLOSED, new LvbIM_Channel.Builder().ChannelID(channelId).build());
        }
    }
}
