/*
 * Implements a channel client on top of an ImClient. It follows the client's connection callbacks,
 * enters the channel through an authenticated HTTP request, and subscribes to the channel over the
 * socket. Outgoing messages become socket packets tracked by Seq in pendingSends until a receipt
 * packet resolves the returned Deferred. Incoming messages, quotes, mute and audit notices and
 * channel-close notices are decoded where the packet arrives, then delivered to listeners on the
 * main thread. Failed entries are retried through retryTimer until destroy, which unsubscribes and
 * hands the channel back to its registry.
 */
package com.elveza.android.lib.im.channel2;

import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.im.IdGenerator;
import com.elveza.android.lib.im.ImClient;
import com.elveza.android.lib.im.ImEvent;
import com.elveza.android.lib.im.LogHelper;
import com.elveza.android.lib.im.ServerConfig;
import com.elveza.android.lib.im.auth.model.Auth;
import com.elveza.android.lib.im.auth.model.AuthInfo2;
import com.elveza.android.lib.im.channel.ChannelClient;
import com.elveza.android.lib.im.channel.ChannelListener;
import com.elveza.android.lib.im.socket.SocketService;
import com.elveza.android.lib.im.protocol.api.IMApiCallback;
import com.elveza.android.lib.im.protocol.api.IMApiResponse;
import com.elveza.android.lib.im.protocol.api.model.IMApiUserEnterPayload;
import com.elveza.android.lib.im.protocol.socket.IMSocketPacket;
import com.elveza.android.lib.im.protocol.socket.model.IM_AuditFeedback;
import com.elveza.android.lib.im.protocol.socket.model.IM_Channel;
import com.elveza.android.lib.im.protocol.socket.model.IM_Feedback;
import com.elveza.android.lib.im.protocol.socket.model.IM_ForbiddenSpeak;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelMessage;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelQuoteMessage;
import com.elveza.android.lib.im.protocol.socket.model.IM_SendChannelMessage;
import com.elveza.android.lib.im.util.Debouncer;
import com.elveza.android.lib.im.util.MainThreadRunner;
import com.elveza.android.lib.im.util.ObserverList;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ChannelClientImpl implements ImClient.StateListener, ChannelClient, SocketService.PacketListener2 {
    /**
     * Keys of successfully entered channels, each made of a server signature, "/" and a channel
     * id. The set is static, so every instance shares it, and enterChannel skips the HTTP enter
     * when its key is already present.
     */
    private static final Set<String> joinedChannels = new HashSet<>();

    private final ImClient imClient;
    private final ChannelService registry;

    /**
     * Local copy of the server config taken in onConnecting; enterChannel reads serverUrl and
     * authKey from it.
     */
    private final ServerConfig clientConfig = new ServerConfig();
    /**
     * In-flight sends keyed by message Seq. All access synchronizes on this object because
     * sendPacket, failure dispatch and onPacket all change it.
     */
    private final SparseArray<Deferred<IM_Feedback>> pendingSends = new SparseArray<>();
    /**
     * Registered listeners; every dispatch below iterates a toArray copy rather than the live
     * list.
     */
    private final ObserverList<MessageListener> listeners = new ObserverList<MessageListener>() {
        @Override
        protected MessageListener[] newArray(int size) {
            return createListenerArray(size);
        }

        protected MessageListener[] createListenerArray(int size) {
            return new MessageListener[0];
        }
    };
    /**
     * Drives entry retries: onEnterFailed schedules it, cancelPending cancels it and
     * addListener(ImClient) flushes it. Each firing logs the retry count and runs enterChannel
     * again.
     */
    private final Debouncer retryTimer = new Debouncer(3_000, 60_000) {
        @Override
        public void onFire(int retryCount) {
            LogHelper.debug(imClient, "ChannelClient:" + channelId + ":重试进入频道:" + retryCount);
            enterChannel();
        }
    };

    /**
     * Mute state last applied for the current user: 0 after construction or subscription, then 1
     * for channel muted, 2 for user muted and 3 for allowed, as set in onPacket.
     */
    private int forbiddenState;
    /**
     * Set by destroy. It makes isAlive reject entry responses and stops onEnterFailed from
     * scheduling a retry.
     */
    private boolean destroyed;
    /**
     * Null until onConnecting runs; enterChannel looks it up in joinedChannels and onEnterSuccess
     * adds it.
     */
    private String channelKey;
    /**
     * The auth wait and the HTTP enter call of the current entry attempt; cancelPending cancels
     * both and nulls them.
     */
    private Deferred<AuthInfo2> loginFuture;
    private retrofit2.Call<IMApiResponse<String>> enterRequest;
    private final Auth authService;
    private final SocketService socketManager;
    private final String channelId;
    private final ChannelListener session;

    ChannelClientImpl(ImClient imClient, ChannelService registry, String channelId) {
        this.channelId = channelId;
        this.imClient = imClient;
        this.registry = registry;
        this.session = new ChannelSession(imClient, channelId);
        this.authService = imClient.getPlugin(Auth.class);
        this.socketManager = imClient.getPlugin(SocketService.class);
        // The client registers for socket packets before catching up with the client's state,
        // because that state's callbacks may already have fired.
        socketManager.addListener(this);
        this.forbiddenState = 0;
        syncWithClient(imClient);
    }

    /**
     * Replays state callbacks for an ImClient that is already active. onConnecting computes
     * channelKey and starts entry; then removeListener(ImClient) sends the subscribe packet if
     * connected, otherwise onUnready (a no-op) runs. An inactive client leaves everything to its
     * later callbacks.
     */
    private void syncWithClient(final ImClient imClient) {
        if (imClient.isActive()) {
            onConnecting(imClient, imClient.getConfig(null));
            if (imClient.isConnected()) {
                removeListener(imClient);
            } else {
                onUnready(imClient);
            }
        }
    }

    @Override
    public AuthInfo2 getCurrentUser() {
        return authService != null ? authService.getAuthInfo() : null;
    }

    @Override
    public Deferred<IM_Feedback> sendMessage(Object message, boolean persist) {
        // A null content type means the object has no known mapping. A Deferred built from false
        // and -1006 is returned, and nothing is sent or added to pendingSends.
        final Integer contentType = imClient.getContentType(message);
        if (contentType == null) {
            return Deferred.of(false, -1006, null);
        }
        final String content = imClient.toJson(message);
        return sendContent(content, contentType, persist);
    }

    /**
     * Wraps already serialized content in an IM_SendChannelMessage with a fresh Seq from
     * IdGenerator; that Seq is what onPacket later matches a receipt against.
     */
    public Deferred<IM_Feedback> sendContent(String content, int contentType, boolean persist) {
        final IM_SendChannelMessage message = new IM_SendChannelMessage.Builder()
                .Seq(IdGenerator.nextId())
                .ChannelID(channelId)
                .ContentType(contentType)
                .Content(content)
                .Persist(persist)
                .build();
        return sendMessage(message);
    }

    public Deferred<IM_Feedback> sendMessage(IM_SendChannelMessage message) {
        final int seq = message.Seq;
        // Packet type -90 carries the encoded message. The matching receipt arrives as a -89
        // packet holding the same Seq.
        final IMSocketPacket packet = new IMSocketPacket((byte) -90, message.encode());
        return sendPacket(seq, packet);
    }

    /**
     * The returned Deferred succeeds only when onPacket sees a matching receipt. Success of the
     * socket write itself is only logged, while a failed write fails the Deferred.
     */
    private Deferred<IM_Feedback> sendPacket(final int seq, final IMSocketPacket packet) {
        final Deferred<IM_Feedback> deferred = new Deferred<IM_Feedback>() {
            @Override
            protected void dispatchSuccess(Callback2<IM_Feedback> callback, IM_Feedback content) {
                LogHelper.debug(imClient, "ChannelClient:" + channelId + ":send:发送成功:接收到回执:" + seq);
                super.dispatchSuccess(callback, content);
            }

            @Override
            protected void dispatchFailure(Callback2<IM_Feedback> callback) {
                LogHelper.debug(imClient, "ChannelClient:" + channelId + ":send:发送失败:" + seq);
                super.dispatchFailure(callback);
                // The entry is dropped on any dispatched failure, so a late receipt for this Seq
                // finds nothing. If onPacket already removed the entry, SparseArray.remove does
                // nothing.
                synchronized (pendingSends) {
                    pendingSends.remove(seq);
                }
            }
        };
        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":send:开始发送:" + seq);
        // Bounds how long the caller waits for a receipt.
        deferred.setTimeout(5_000);
        // The Deferred is registered before the socket write so that a receipt arriving quickly
        // still finds it.
        synchronized (pendingSends) {
            pendingSends.put(seq, deferred);
        }
        socketManager.send(packet).setCallback(new Deferred.Callback2<Void>() {
            @Override
            public void onSuccess(Void content) {
                LogHelper.debug(imClient, "ChannelClient:" + channelId + ":send:发送成功:等待回执:" + seq);
            }

            @Override
            public void onFailure(boolean hasError, int error, String message) {
                // Passes the socket error on unchanged; the failure dispatch above then clears the
                // pendingSends entry.
                deferred.fail(hasError, error, message);
            }
        });
        return deferred;
    }

    @Override
    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void destroy() {
        // Order matters. destroyed is set first so in-flight entry callbacks are dropped and no
        // retry is queued. The unsubscribe packet (type 32) goes out only while connected. Then
        // entry work is cancelled, packet delivery stops, and the registry is told to close the
        // channel for this instance.
        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":destroy");
        destroyed = true;
        if (imClient.isConnected()) {
            LogHelper.debug(imClient, "ChannelClient:" + channelId + ":发送取消订阅消息");
            final IM_Channel channelMessage = new IM_Channel.Builder().ChannelID(channelId).build();
            final IMSocketPacket packet = new IMSocketPacket((byte) 32, channelMessage.encode());
            socketManager.send(packet);
        }
        cancelPending();
        socketManager.removeListener(this);
        registry.closeChannel(channelId, this);
    }

    @Override
    public void onConnecting(ImClient client, ServerConfig config) {
        // The new config is copied, then channelKey comes from its signature. For example,
        // signature abc and channel 42 give abc/42, so the same channel under another server
        // config counts as a separate entry.
        clientConfig.compareAndCopy(config);
        channelKey = config.computeSignature() + "/" + channelId;
        enterChannel();
    }

    @Override
    public void addListener(ImClient client) {
        // Only flushes retryTimer; entry itself is started by onConnecting and by the timer.
        retryTimer.flush();
    }

    @Override
    public void removeListener(ImClient client) {
        // Resets forbiddenState to 0 and sends the subscribe packet (type 31) for this channel.
        // Success or failure is only logged; nothing here retries the subscription.
        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":长连建立:订阅频道");
        this.forbiddenState = 0;
        final IM_Channel channelMessage = new IM_Channel.Builder().ChannelID(channelId).build();
        final IMSocketPacket packet = new IMSocketPacket((byte) 31, channelMessage.encode());
        socketManager.send(packet).setCallback(new Deferred.Callback2<Void>() {

            @Override
            public void onSuccess(Void data) {
                LogHelper.debug(imClient, "ChannelClient:" + channelId + ":长连建立:订阅频道成功");
            }

            @Override
            public void onFailure(boolean cancel, int code, String error) {
                LogHelper.debug(imClient, "ChannelClient:" + channelId + ":长连建立:订阅频道失败");
            }
        });
    }

    @Override
    public void onPluginResult(ImClient client, ImEvent code, boolean success) {
        // do nothing
    }

    @Override
    public void onFailed(ImClient client) {
        // A failed connection is handled the same way as a disconnect.
        onDisconnect(client);
    }

    @Override
    public void onUnready(ImClient client) {
        // do nothing
    }

    @Override
    public void onDisconnect(ImClient client) {
        // Stops retries and any in-flight auth wait or enter request. Pending sends stay tracked,
        // and joinedChannels keeps its key, so a later enterChannel with the same key returns at
        // once.
        cancelPending();
    }

    /**
     * Nulling each field after cancelling makes repeated calls harmless. It also means a new
     * attempt in enterChannel never leaves an older call still referenced.
     */
    private void cancelPending() {
        retryTimer.cancel();
        if (loginFuture != null) {
            loginFuture.cancel();
            loginFuture = null;
        }
        if (enterRequest != null) {
            enterRequest.cancel();
            enterRequest = null;
        }
    }

    @Override
    public void onPacket(IMSocketPacket packet) throws IOException {
        // Receipts are matched by Seq. Every other branch ignores packets whose ChannelID differs
        // from this client's, and decodes content before posting listener calls to the main
        // thread.
        switch (packet.protocol) {
            case -89: {
                final IM_Feedback feedbackMessage = IM_Feedback.ADAPTER.decode(packet.data);
                // A receipt without a Seq is treated as 0 and matches only a send tracked under 0.
                final int seq = feedbackMessage.Seq != null ? feedbackMessage.Seq : 0;
                LogHelper.debug(imClient, "ChannelClient:" + channelId + ":收到回执:" + seq);
                final Deferred<IM_Feedback> future;
                // The entry is removed under the lock before it is resolved, so a duplicate
                // receipt for the same Seq only logs.
                synchronized (pendingSends) {
                    final int i = pendingSends.indexOfKey(seq);
                    if (i >= 0) {
                        future = pendingSends.valueAt(i);
                        pendingSends.removeAt(i);
                    } else {
                        future = null;
                    }
                }
                if (future != null) {
                    LogHelper.debug(imClient, "ChannelClient:" + channelId + ":收到回执:请求存在" + feedbackMessage.Seq);
                    final Integer resultCode = feedbackMessage.ResultCode;
                    // Success needs both a missing or zero ResultCode and a MsgID. Code 0 with a
                    // MsgID succeeds; code 5 fails with 5 and ResultData; code 0 without a MsgID
                    // fails with 0; no code and no MsgID fails with false and -1006.
                    final String msgId = resultCode == null || resultCode == 0 ? feedbackMessage.MsgID : null;
                    if (msgId != null) {
                        future.succeed(feedbackMessage);
                    } else {
                        LogHelper.error(imClient, "ChannelClient:" + channelId + ":消息发送失败:"
                                + feedbackMessage.ResultCode + ":"
                                + feedbackMessage.ResultData + ":"
                                + feedbackMessage.MsgID);
                        if (feedbackMessage.ResultCode != null) {
                            future.fail(true, feedbackMessage.ResultCode, feedbackMessage.ResultData);
                        } else {
                            future.fail(false, -1006, null);
                        }
                    }
                } else {
                    LogHelper.debug(imClient, "ChannelClient:" + channelId + ":收到回执:请求不存在" + feedbackMessage.Seq);
                }
                break;
            }
            case -82: {
                final IM_ReceiveChannelMessage feedbackMessage = IM_ReceiveChannelMessage.ADAPTER.decode(packet.data);
                if (TextUtils.equals(feedbackMessage.ChannelID, channelId)) {
                    LogHelper.debug(imClient, "ChannelClient:" + channelId + ":收到消息:" + feedbackMessage.ContentType);
                    // Content is decoded only when ContentType is present; otherwise listeners
                    // receive null.
                    final Object content = (null != feedbackMessage.ContentType) ? imClient.decodeContent(feedbackMessage.ContentType, feedbackMessage.Content) : null;
                    MainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            final MessageListener[] snapshot = listeners.toArray();
                            for (MessageListener listener : snapshot) {
                                listener.onMessageReceived(feedbackMessage, content, 1);
                            }
                        }
                    });
                }
                break;
            }
            case -77: {
                final IM_ReceiveChannelQuoteMessage feedbackMessage = IM_ReceiveChannelQuoteMessage.ADAPTER.decode(packet.data);
                if (TextUtils.equals(feedbackMessage.ChannelID, channelId)) {
                    LogHelper.debug(imClient, "ChannelClient:" + channelId + ":收到引用消息:" + feedbackMessage.ContentType);
                    final IM_ReceiveChannelMessage quoteMessage = feedbackMessage.QuoteMessage;
                    final Object content = (null != feedbackMessage.ContentType) ? imClient.decodeContent(feedbackMessage.ContentType, feedbackMessage.Content) : null;
                    // The quote is decoded only when a quoted message with a ContentType is
                    // present, so either value may reach listeners as null.
                    final Object quote = (null != quoteMessage && null != quoteMessage.ContentType) ? imClient.decodeContent(quoteMessage.ContentType, quoteMessage.Content) : null;
                    MainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            final MessageListener[] snapshot = listeners.toArray();
                            for (MessageListener listener : snapshot) {
                                listener.onQuoteMessageReceived(feedbackMessage, content, quote, 1);
                            }
                        }
                    });
                }
                break;
            }
            case 33: {
                final IM_Channel channelMessage = IM_Channel.ADAPTER.decode(packet.data);
                if (TextUtils.equals(channelMessage.ChannelID, channelId)) {
                    // Listeners are told through onChannelClosed2; the client is not destroyed
                    // here.
                    LogHelper.debug(imClient, "ChannelClient:" + channelId + ":频道关闭:" + channelMessage.Type);
                    MainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            final MessageListener[] snapshot = listeners.toArray();
                            for (MessageListener listener : snapshot) {
                                listener.onChannelClosed2();
                            }
                        }
                    });
                }
                break;
            }
            case 96: {
                final IM_ForbiddenSpeak channelMessage = IM_ForbiddenSpeak.ADAPTER.decode(packet.data);
                if (TextUtils.equals(channelMessage.ChannelID, channelId)) {
                    LogHelper.debug(imClient, "ChannelClient:" + channelId + ":收到禁言消息:Type=" + channelMessage.Type + ":Status=" + channelMessage.Status + ":UserID=" + channelMessage.UserID);
                    // A value of 0 means no change and suppresses dispatch. Type 1 with Status 1
                    // gives 1, or 3 when the whitelist contains the current user. Type 1 or 2 with
                    // Status 2 gives 3, and Type 2 with Status 1 gives 2. Any other Type or Status
                    // leaves 0.
                    int nextForbiddenState = 0;
                    // Marks whether the notice concerns the current user. It is true for every
                    // Type 1 notice that sets a state, and for Type 2 only when UserID equals the
                    // current user's imUserId.
                    boolean forbiddenThis = false;
                    if (channelMessage.Type != null) {
                        switch (channelMessage.Type) {
                            case 1: // 频道禁言
                                if (channelMessage.Status != null && channelMessage.Status == 1) {
                                    final AuthInfo2 currentUser = authService.getAuthInfo();
                                    final List<String> whiteList = channelMessage.WhiteListUsers;
                                    if (currentUser != null && whiteList != null && whiteList.contains(currentUser.imUserId)) {
                                        nextForbiddenState = 3; // 允许发送
                                        forbiddenThis = true;
                                    } else {
                                        nextForbiddenState = 1; // 频道禁言
                                        forbiddenThis = true;
                                    }
                                } else {
                                    if (channelMessage.Status != null && channelMessage.Status == 2) {
                                        nextForbiddenState = 3; // 允许发送
                                        forbiddenThis = true;
                                    }
                                }
                                break;
                            case 2: // 指定用户
                                final AuthInfo2 currentUser = authService.getAuthInfo();
                                forbiddenThis = currentUser != null && TextUtils.equals(currentUser.imUserId, channelMessage.UserID);
                                if (channelMessage.Status != null && channelMessage.Status == 1) {
                                    nextForbiddenState = 2; // 用户禁言
                                } else {
                                    if (channelMessage.Status != null && channelMessage.Status == 2) {
                                        nextForbiddenState = 3; // 允许发送
                                    }
                                }
                                break;
                        }
                        if (nextForbiddenState != 0) {
                            // Final copies let the Runnable capture these values. Listeners are
                            // notified even when the flag is false: Type 2, Status 1 for another
                            // user dispatches false and leaves forbiddenState unchanged.
                            final boolean forbiddenThisCopy = forbiddenThis;
                            final int nextForbiddenStateCopy = nextForbiddenState;
                            MainThreadRunner.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (forbiddenThisCopy) {
                                        // Written on the main thread, and only for notices that
                                        // concern the current user.
                                        forbiddenState = nextForbiddenStateCopy;
                                    }
                                    final MessageListener[] snapshot = listeners.toArray();
                                    for (MessageListener listener : snapshot) {
                                        listener.onForbiddenSpeak(channelMessage, forbiddenThisCopy);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            }
            case 97: {
                final IM_AuditFeedback channelMessage = IM_AuditFeedback.ADAPTER.decode(packet.data);
                if (TextUtils.equals(channelMessage.ChannelID, channelId)) {
                    LogHelper.debug(imClient, "ChannelClient:" + channelId + ":收到审核反馈消息:Type=" + channelMessage.MsgID + ":Status=" + channelMessage.ImUserID + ":UserID=" + channelMessage.Type);
                    // Audit feedback is forwarded as decoded, with no state change in this client.
                    MainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            final MessageListener[] snapshot = listeners.toArray();
                            for (MessageListener listener : snapshot) {
                                listener.onAuditFeedback(channelMessage);
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    @MainThread
    private void enterChannel() {
        // 进入频道
        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":进入频道");
        // An entry already recorded for this key, by any instance, ends the attempt here.
        if (joinedChannels.contains(channelKey)) {
            return;
        }
        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":进入频道:开始认证");
        // Drops any previous attempt first, so at most one auth wait and one enter request belong
        // to this client at a time.
        cancelPending();
        // Waits on the auth holder, then calls userEnter at clientConfig.serverUrl with the user's
        // id and token, and with clientConfig.authKey as the device. Auth, business and network
        // failures all lead to onEnterFailed.
        loginFuture = authService.getAuthHolder().setCallback(new Deferred.Callback2<AuthInfo2>() {
            @Override
            public void onSuccess(AuthInfo2 authInfo) {
                LogHelper.debug(imClient, "ChannelClient:" + channelId + ":进入频道:认证成功:Destroyed:" + destroyed);
                final IMApiUserEnterPayload payload = new IMApiUserEnterPayload();
                payload.channelId = channelId;
                payload.device = clientConfig.authKey;

                enterRequest = imClient.getApiService().userEnter(clientConfig.serverUrl, authInfo.imUserId, authInfo.imToken, payload);
                enterRequest.enqueue(new IMApiCallback<String>() {
                    @Override
                    protected boolean isAlive(retrofit2.Call<IMApiResponse<String>> call) {
                        // Responses are handled only for the latest request and only before
                        // destroy. A superseded call therefore can't mark the channel entered or
                        // queue a retry.
                        return call == enterRequest && !destroyed;
                    }

                    @Override
                    protected void onSuccess(IMApiResponse<String> result) {
                        onEnterSuccess();
                    }

                    @Override
                    protected void onBusinessError(IMApiResponse<String> result) {
                        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":进入频道失败:业务异常:" + result.result);
                        onEnterFailed();
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":进入频道失败:网络异常");
                        onEnterFailed();
                    }

                    @Override
                    protected void onComplete() {
                        // Clearing the field when the call finishes keeps cancelPending from
                        // cancelling a finished call.
                        enterRequest = null;
                    }
                });
            }

            @Override
            public void onFailure(boolean cancel, int code, String error) {
                LogHelper.debug(imClient, "ChannelClient:" + channelId + ":进入频道:认证失败");
                onEnterFailed();
            }
        });
    }

    private void onEnterSuccess() {
        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":进入频道成功");
        // Later enterChannel calls for the same key, from this or any instance, now return early.
        joinedChannels.add(channelKey);
    }

    private void onEnterFailed() {
        LogHelper.debug(imClient, "ChannelClient:" + channelId + ":进入频道失败:等待重试...");
        // After destroy no retry is scheduled; the failure is only logged as an error.
        if (!destroyed) {
            retryTimer.schedule(false);
        } else {
            LogHelper.error(imClient, "ChannelClient:" + channelId + ":频道已关闭仍然触发重试逻辑, 请检查代码...");
        }
    }
}
