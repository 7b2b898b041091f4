/*
 * Defines the contract for a client bound to one IM channel. Callers send content with
 * sendMessage, which returns a Deferred that completes with the server's IM_Feedback. Callers also
 * register MessageListener objects to hear about ordinary and quoted messages, mute changes, audit
 * feedback and channel closure. Most calls are annotated as callable from any thread, while
 * onChannelClosed2 is annotated for the main thread.
 */
package com.elveza.android.lib.im.channel;

import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;

import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.im.auth.model.AuthInfo2;
import com.elveza.android.lib.im.protocol.socket.model.IM_AuditFeedback;
import com.elveza.android.lib.im.protocol.socket.model.IM_Feedback;
import com.elveza.android.lib.im.protocol.socket.model.IM_ForbiddenSpeak;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelMessage;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelQuoteMessage;

/**
 * 发送消息到 Channel, 并监听频道内的消息、禁言、审核反馈与关闭
 */
public interface ChannelClient {

    /**
     * Returns the signed-in user's auth info, or null when none is available.
     */
    @AnyThread
    AuthInfo2 getCurrentUser();

    /**
     * 发送消息
     */
    @AnyThread
    Deferred<IM_Feedback> sendMessage(Object message, boolean persist);

    /**
     * 注册消息监听
     */
    @AnyThread
    void addListener(MessageListener listener);

    /**
     * 注销消息监听
     */
    @AnyThread
    void removeListener(MessageListener listener);

    /**
     * 销毁: 取消订阅频道并释放资源
     */
    @AnyThread
    void destroy();

    /**
     * Receives channel events; content and quote are decoded payloads and may be null when a
     * message carries no content type.
     */
    interface MessageListener {
        /**
         * 接收到引用消息
         */
        @AnyThread
        void onQuoteMessageReceived(IM_ReceiveChannelQuoteMessage feedback, Object content, Object quote, int sourceType);

        /**
         * 接收到群消息
         */
        @AnyThread
        void onMessageReceived(IM_ReceiveChannelMessage message, Object content, int sourceType);

        /**
         * 群禁言消息
         */
        @AnyThread
        void onForbiddenSpeak(IM_ForbiddenSpeak message, boolean forbidden);

        /**
         * 收到审核反馈消息
         */
        @AnyThread
        void onAuditFeedback(IM_AuditFeedback message);

        /**
         * 群被关闭消息
         */
        @MainThread
        void onChannelClosed2();
    }
}
