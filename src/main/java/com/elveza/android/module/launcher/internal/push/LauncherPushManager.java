package com.elveza.android.module.launcher.internal.push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

import com.elveza.android.push.PushSwitchListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.event.TradeEvent2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the trade account's push switches (push type -> on) as the trade module reports them, and
 * answers the screens that show them.
 */
public class LauncherPushManager {

    private static final LauncherPushManager INSTANCE = new LauncherPushManager();

    private final Map<Integer, Boolean> switches = new HashMap<>();

    private LauncherPushManager() {
        EventBus.getDefault().register(this);
    }

    public static LauncherPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the user lets the app show notifications at all.
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled();
    }

    /**
     * Hands the listener the switches known so far.
     */
    public void handlePush(Context context, @NonNull PushSwitchListener listener) {
        listener.onSwitchesChanged(new HashMap<>(switches));
    }

    /**
     * The trade module posts the account's push switches as a map in a successful event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeEvent(TradeEvent2 event) {
        if (event.isSuccess() && event.data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) event.data).entrySet()) {
                if (entry.getKey() instanceof Integer && entry.getValue() instanceof Boolean) {
                    switches.put((Integer) entry.getKey(), (Boolean) entry.getValue());
                }
            }
        }
    }
}
