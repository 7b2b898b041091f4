/*
 * Receives Huawei HMS push callbacks. Each non-empty token is passed to the listeners held in a
 * static list shared by all receiver instances. Pass-through messages and connection state are
 * only logged. Opening a notification or clicking one of its buttons cancels the notification
 * whose id arrives in the extras.
 */
package com.elveza.android.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.util.log.LogUtil;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

public class HWPushReceiver extends PushReceiver {
    public static final String TAG = "HWPushReceiver";
    /**
     * Static, so listeners can be registered before any receiver instance exists. Every add,
     * remove and iteration takes listenersLock.
     */
    private static List<TokenListener> listeners = new ArrayList<>();
    private static final Object listenersLock = new Object();

    public static void addListener(TokenListener tokenListener) {
        synchronized (listenersLock) {
            listeners.add(tokenListener);
        }
    }

    public static void removeListener(TokenListener tokenListener) {
        synchronized (listenersLock) {
            listeners.remove(tokenListener);
        }
    }

    private static void notifyTokenListeners(String token) {
        synchronized (listenersLock) {
            // Listeners run while the lock is held. Because the same thread may re-enter it, a
            // listener that adds or removes from inside onTokenReceived would change the list
            // mid-iteration, which ArrayList's iterator rejects with
            // ConcurrentModificationException.
            for (TokenListener listener: listeners) {
                if (listener != null) {
                    listener.onTokenReceived(token);
                }
            }
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is only logged here, and a null Bundle is tolerated.
        String belongId = extras != null ? extras.getString("belongId") : null;
        LogUtil.info(TAG, "belongId is:" + belongId + " Token is:" + token);

        // Null or empty tokens are not forwarded to listeners.
        if (!TextUtils.isEmpty(token)) {
            notifyTokenListeners(token);
        }

    }

    @Override
    public void onPushState(Context context, boolean state) {
        LogUtil.info(TAG, "The Push connection status is:" + state);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg,"UTF-8");
            LogUtil.info(TAG, "Receive a push pass message with the message:"+content);
            // Returns false whether decoding succeeds or fails. The content is only logged.
            return false;
        } catch (Exception e) {
            LogUtil.info(TAG, "Receive push pass message, exception:" + e.getMessage());
            return false;
        }
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        //收到通知栏事件，打开、删除等
        int notifyId = 0;
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // Zero is the fallback for a missing id and is never passed to cancel.
            notifyId = extras.getInt("pushNotifyId", 0);
            if(0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notifyId);
                }
            }
        }
        // Reads extras for every event with no null check, so this callback requires a non-null
        // Bundle.
        String message = extras.getString("pushMsg");
        LogUtil.info(TAG, "Received event,notifyId:" + notifyId + " msg:" + message);
    }

    /**
     * Called with each non-empty token from onToken, on the thread running that callback.
     */
    public interface TokenListener {
        void onTokenReceived(String token);
    }
}
