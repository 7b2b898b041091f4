/*
 * Lazily created singleton that joins one stock's bullet-comment IM channel, forwards channel
 * events to one UI listener, sends messages, and plays that stock's ads to the listener on a
 * timer. subscribeChannel calls enterChannel2, which connects, swaps the ChannelClient and reloads
 * ads when the channel changes, then subscribe2, which attaches the internal channelListener,
 * stores the UI listener and starts the ad timer. unSubscribe2, destroyChannel2 and release undo
 * these steps. lock guards the ad list, ad index, listener and timer handling. sentFeedBacks has
 * its own monitor and remembers the last ten sends so that audit results can be matched to them.
 */
package com.elveza.android.imbullet;

import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.imbullet.model.AdsIMMessage;
import com.elveza.android.imbullet.model.IMMessage;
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
import com.elveza.config.IMBulletConfig;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BulletClient {

    private static final String TAG = BulletClient.class.getSimpleName();

    /**
     * Empty implementations let UI code override only the events it needs. onAdsMessage is an
     * extra hook fed by the ad timer, not by the channel.
     */
    public static class ChannelListenerAdapter implements ChannelClient.MessageListener {

        @Override
        public void onChannelClosed2() {

        }

        @Override
        public void onMessageReceived(IM_ReceiveChannelMessage im_receiveChannelMessage, Object extra, int count) {

        }

        @Override
        public void onQuoteMessageReceived(IM_ReceiveChannelQuoteMessage im_receiveChannelQuoteMessage, Object extra, Object extraObject, int count) {

        }

        @Override
        public void onForbiddenSpeak(IM_ForbiddenSpeak im_forbiddenSpeak, boolean isAdmin) {

        }

        @Override
        public void onAuditFeedback(IM_AuditFeedback im_auditFeedback) {

        }

        public void onAdsMessage(AdsIMMessage adsIMMessage) {

        }
    }

    /**
     * One of our own sent messages: when it was sent and the server's message id, used later to
     * match audit feedback.
     */
    private final static class SendFeedBack implements Serializable {
        private long time;
        private String msgId;

        private SendFeedBack(long time, String msgId) {
            this.time = time;
            this.msgId = msgId;
        }
    }

    private static BulletClient instance;

    public static BulletClient getInstance() {
        if (instance == null) {
            instance = new BulletClient();
        }
        return instance;
    }

    private ChannelClient channel;
    /**
     * Holds at most ten entries, oldest first, and is emptied whenever a channel is entered.
     */
    private final LinkedList<SendFeedBack> sentFeedBacks = new LinkedList<>();
    private ChannelListenerAdapter listener;

    private Timer adTimer;
    private TimerTask adTimerTask;
    /**
     * Delay before the first ad tick: 500 after a new channel's ads load, otherwise the configured
     * ad interval.
     */
    private long adDelayTime;

    private final List<ADItem> adItems = new ArrayList<>();
    /**
     * Next position in adItems. It only moves forward, so each loaded ad is offered at most once
     * per channel.
     */
    private int adIndex;

    private final Object lock = new Object();

    private BulletClient() {
    }

    /**
     * 订阅Channel
     *
     * @param stock    订阅的股票
     * @param listener 回调
     */
    public void subscribeChannel(final Stock stock, final ChannelListenerAdapter listener) {
        if (stock == null) {
            return;
        }
        // If the user switch or the display flag is off, nothing changes, and any existing
        // subscription stays.
        if (BulletConfig.isSwitchOn() && BulletConfig.isDisplay()) {
            if (BulletConfig.isSupported(stock)) {
                Logger3.info(TAG, "subscribeChannelIM()");
                enterChannel2(stock);
                subscribe2(listener);
            } else {
                Logger3.info(TAG, "subscribeChannelIM(), but stock not support");
                // An unsupported stock tears down whatever channel the previous stock left open.
                unSubscribe2();
                destroyChannel2();
            }
        }
    }


    public void enterChannel2(final Stock stock) {
        Logger3.info(TAG, "enterChannel()");
        // Without an ImClient, the current channel and ads are left untouched.
        if (!connectIfNot2()) {
            return;
        }

        ChannelClient current = ChannelClientFactory.getChannelClient(stock.getStockCodeWithMarket(), true);
        // The equality check decides whether this is a new channel. A new one destroys the old
        // channel and reloads ads.
        if (!current.equals(channel)) {
            if (channel != null) {
                channel.destroy();
            }
            loadAds(stock);
        } else {
            // Re-entering the same channel keeps the ad position and waits a full interval:
            // adInterval 30 gives 30000 ms, and 0 is raised to 1000 ms.
            adDelayTime = Math.max(IMBulletConfig.adInterval.get(), 1) * 1000;
        }
        this.channel = current;
        // After this, audit feedback for messages sent before the switch is no longer matched.
        sentFeedBacks.clear();
    }


    private void loadAds(Stock stock) {    //expedite display
        synchronized (lock) {
            adDelayTime = 500;

            adItems.clear();
            adIndex = 0;
            // A null or empty result leaves adItems empty, so the first timer tick stops the
            // timer.
            List<ADItem> adList = BulletAdHelper.getStockAds(stock);
            if (adList != null && adList.size() > 0) {
                adItems.addAll(adList);
            }
        }
    }

    public void destroyChannel2() {
        if (channel != null) {
            Logger3.info(TAG, "destroyChannel()");
            channel.destroy();
            channel = null;
        }
    }

    public void subscribe2(ChannelListenerAdapter listener) {
        synchronized (lock) {
            Logger3.info(TAG, "subscribe()");
            if (channel != null) {
                // Removing before adding keeps channelListener from being registered twice when
                // subscribe2 is called again on the same channel.
                channel.removeListener(channelListener);
                channel.addListener(channelListener);
                this.listener = listener;
                // With no channel, the listener is not stored and no timer starts.
                startAdsTimerTask2();
            }
        }
    }

    public void unSubscribe2() {
        synchronized (lock) {
            Logger3.info(TAG, "unSubscribe()");
            if (channel != null) {
                channel.removeListener(channelListener);
            }
            stopAdsTimerTask2();
            // Once listener is null, any tick still running finds no listener and stops the timer.
            listener = null;
        }
    }

    public void sendIM2(final IMMessage message, final Deferred.Callback2<String> callback) {
        // Without a channel, the message is dropped and the callback is never called.
        if (channel != null) {
            Logger3.info(TAG, "sendIM( " + message + " )");
            channel.sendMessage(message, false).setCallback(new Deferred.Callback2<IM_Feedback>() {
                @Override
                public void onSuccess(IM_Feedback feedback) {
                    if (feedback == null) {
                        return;
                    }
                    try {
                        synchronized (sentFeedBacks) {
                            // The eleventh send pushes out the oldest, so the list stays at ten.
                            if (sentFeedBacks.size() >= 10) {
                                sentFeedBacks.removeFirst();
                            }
                            sentFeedBacks.add(new SendFeedBack(System.currentTimeMillis(), feedback.MsgID));
                            if (callback != null) {
                                // Seq 12 and MsgID "abc" give "12|abc".
                                callback.onSuccess(String.valueOf(feedback.Seq) + '|' + feedback.MsgID);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(boolean hasData, int returnCode, String msg) {
                    if (callback != null) {
                        callback.onFailure(hasData, returnCode, msg);
                    }
                }
            });
        }
    }

    private boolean connectIfNot2() {
        ImClient client = ImClient.getInstance();
        if (client != null) {
            // connect() is called on every entry. The method returns false only when there is no
            // ImClient instance.
            client.connect();
        } else {
            Logger3.info(TAG, "connectIfNot() but client is null");
            return false;
        }
        return true;
    }

    /**
     * UI释放时，断开连接
     */
    public void release() {
        unSubscribe2();
        destroyChannel2();
        ImClient client = ImClient.getInstance();
        // The connection is not closed right away: an active client is set to disconnect after 10
        // × 60 × 1000 = 600000 ms.
        if (client != null && client.isActive()) {
            long delayTime = 10 * 60 * 1000;
            client.disconnectDelayed(delayTime);
        }
    }

    private void startAdsTimerTask2() {
        try {
            //  Stop ads timer
            stopAdsTimerTask2();

            // Cancelling any earlier timer first keeps at most one ad timer alive.
            adTimer = new Timer();
            adTimerTask = new TimerTask() {

                @Override
                public void run() {
                    showNextAd();
                }
            };
            // The delay is read once when scheduling. Ticks then repeat at a fixed rate of
            // adInterval seconds, at least 1.
            final long nAdsDelayTime = adDelayTime;
            adTimer.scheduleAtFixedRate(adTimerTask, nAdsDelayTime,
                    Math.max(IMBulletConfig.adInterval.get(), 1) * 1000);
            Logger3.info(TAG, "startAdsTimerTask()$scheduleAtFixedRate(adsDelayTime = " + nAdsDelayTime + ")");
        } catch (final Exception e) {
            Logger3.error(e);
        }
    }

    private void stopAdsTimerTask2() {
        try {
            Logger3.info(TAG, "stopAdsTimerTask()");
            // Clearing both references makes later calls no-ops.
            if (adTimer != null) {
                adTimer.cancel();
                adTimer = null;
            }
            if (adTimerTask != null) {
                adTimerTask.cancel();
                adTimerTask = null;
            }
        } catch (final Exception e) {
            Logger3.error(e);
        }
    }

    /**
     * Each tick sends at most one ad. An ad that is over its cap is skipped by recursing within
     * the same tick, so items [A capped, B] show B on the first tick. Running past the end, or
     * having no listener, stops the timer.
     */
    private void showNextAd() {
        synchronized (lock) {
            try {
                ChannelListenerAdapter listener;
                if (adIndex < adItems.size() && (listener = this.listener) != null) {
                    // Post-increment moves the index before the showable check, so skipped ads are
                    // never retried.
                    ADItem adItem = adItems.get(adIndex++);
                    if (BulletAdHelper.isAdShowable(adItem)) {
                        listener.onAdsMessage(new AdsIMMessage(
                                adItem.title, 4, true, adItem.jumpurl, adItem.eid));
                    } else {
                        showNextAd();
                    }
                } else {
                    // Cancelling from inside the task ends the timer after this run.
                    stopAdsTimerTask2();
                }
            } catch (Exception e) {
                Logger3.error(e);
            }
        }
    }

    public boolean isChannelOwner() {
        return channel != null && channel.getCurrentUser() != null && channel.getCurrentUser().role == 1;
    }

    /**
     * Each callback reads listener into a local once, so the null check and the call use the same
     * value even if unSubscribe2 clears the field in between.
     */
    private ChannelClient.MessageListener channelListener = new ChannelClient.MessageListener() {
        @Override
        public void onMessageReceived(IM_ReceiveChannelMessage message, Object extra, int count) {
            ChannelListenerAdapter l = listener;
            if (l != null) {
                l.onMessageReceived(message, extra, count);
            }
        }

        @Override
        public void onQuoteMessageReceived(IM_ReceiveChannelQuoteMessage quoteChannelMessage, Object extra, Object quoteMsgContent, int count) {
            ChannelListenerAdapter l = listener;
            if (l != null) {
                l.onQuoteMessageReceived(quoteChannelMessage, extra, quoteMsgContent, count);
            }
        }

        @Override
        public void onForbiddenSpeak(IM_ForbiddenSpeak forbiddenSpeak, boolean isAdmin) {
            ChannelListenerAdapter l = listener;
            if (l != null) {
                l.onForbiddenSpeak(forbiddenSpeak, isAdmin);
            }
        }

        @Override
        public void onChannelClosed2() {
            // A channel close is only logged and is not passed to the UI listener.
            Logger3.info(TAG, "onChannelClosed()");
        }

        @Override
        public void onAuditFeedback(IM_AuditFeedback auditFeedback) {
            ChannelListenerAdapter l = listener;
            if (l != null && auditFeedback != null) {
                try {
                    synchronized (sentFeedBacks) {
                        for (SendFeedBack sendFeedBack : sentFeedBacks) {
                            // Only a nonzero Type for one of our last ten sends is considered. The
                            // first match ends the search.
                            if (sendFeedBack.msgId.equals(auditFeedback.MsgID) && auditFeedback.Type != 0) {
                                // Sent at t, feedback arriving at t+4999 ms is forwarded, while at
                                // t+5000 it is only logged.
                                if (System.currentTimeMillis() - sendFeedBack.time < 5000) {
                                    l.onAuditFeedback(auditFeedback);
                                } else {
                                    Logger3.warn(TAG, "onReceiveAuditMessage but time larger than 5s -> msgId: " + auditFeedback.MsgID);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
    };
}
