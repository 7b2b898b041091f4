/*
 * Receives Huawei HMS push callbacks, logs incoming messages and send or token results, and passes
 * each new token to listeners held in a static list. addListener and notifyListeners share one
 * lock, so registration and delivery never touch the list at the same time. onNewToken is the only
 * path that reaches listeners; message callbacks only log their fields. Listeners are never
 * removed, so each one added stays notified for the life of the process.
 */
package com.elveza.android.push.channel.huawei;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EMHmsMessageService extends HmsMessageService {

    /**
     * The tag "HuaweiPushProxy" is the same one HuaweiPushChannel logs under, so both classes'
     * output appears together.
     */
    private Logger logger = LoggerFactory.getLogger("HuaweiPushProxy");

    /**
     * HuaweiPushChannel implements this and adds itself in its init, which is how it learns of
     * tokens that arrive after getToken returned none.
     */
    public interface MessageListener {
        void onToken(@Nullable String token);
    }

    /**
     * Static, so the list is shared by every service instance the system creates, and listeners
     * added before any instance exists still receive tokens.
     */
    private static List<MessageListener> listeners = new ArrayList<>();
    private static final Object lock = new Object();

    public static void addListener(@NonNull MessageListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    /**
     * Callbacks run on the calling thread while the lock is held, so a slow listener delays
     * addListener calls on other threads until it returns.
     */
    private static void notifyListeners(@Nullable String token) {
        synchronized (lock) {
            for (MessageListener listener : listeners) {
                // Null entries are skipped; addListener marks its argument @NonNull but does not
                // check it.
                if (listener != null) {
                    listener.onToken(token);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        logger.info("onNewToken : " + token);

        // The token is passed as received, so an empty string reaches listeners too.
        notifyListeners(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // On a null message only an error is logged and nothing else happens.
            if (remoteMessage == null) {
                logger.error("receive null message");
                return;
            }
// 获取消息内容
            String msg = "getCollapseKey: " + remoteMessage.getCollapseKey()
                    + "\n getData: " + remoteMessage.getData()
                    + "\n getFrom: " + remoteMessage.getFrom() + remoteMessage.getTo()
                    + "\n getMessageId: " + remoteMessage.getMessageId()
                    + "\n getOriginalUrgency: " + remoteMessage.getOriginalUrgency()
                    + "\n getUrgency: " + remoteMessage.getUrgency()
                    + "\n getSendTime: " + remoteMessage.getSentTime()
                    + "\n getMessageType: " + remoteMessage.getMessageType()
                    + "\n getTtl: " + remoteMessage.getTtl();
            logger.info(msg);


            // getNotification is null for messages without a notification part, so only messages
            // that have one produce the second log entry.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                String nMsg = "title: " + notification.getTitle()
                        + "\n body: " + notification.getBody()
                        + "\n sound: " + notification.getSound()
                        + "\n importance: " + notification.getImportance()
                        + "\n clickAction: " + notification.getClickAction()
                        + "\n channelId: " + notification.getChannelId()
                        + "\n intentUri: " + notification.getIntentUri()
                        + "\n notifyId: " + notification.getNotifyId();
                logger.info(nMsg);
            }
        } catch (Exception e) {
            // Any failure while reading message fields is logged here rather than thrown back into
            // the HMS service.
            logger.error("onMessageReceived error", e);
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        logger.info("onMessageSent : " + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        logger.error("onSendError : " + msgId, exception);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        // Token errors are only logged and listeners are not told, so a registration waiting in
        // HuaweiPushChannel stays pending until a later token arrives.
        logger.error("onTokenError", e);
    }
}
