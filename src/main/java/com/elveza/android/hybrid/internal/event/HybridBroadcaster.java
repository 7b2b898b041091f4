/*
 * Carries named hybrid events through a local broadcast and fans them out when they are received.
 * dispatchEvent, or sendEvent after turning a map into string entries, packs the event name and
 * data bundle into an Intent with a fixed action and sends it. The receiver, registered and
 * unregistered by the lifecycle listener that registerReceiver installs, unpacks the pair and
 * passes it to the Hybrid core and then to each listener in a snapshot of the pool.
 */
package com.elveza.android.hybrid.internal.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.berlin.startup.ActivityLifecycleManager.ActivityStateAdapter;
import com.elveza.android.hybrid.api.HybridEventDispatcher;
import com.elveza.android.lib.hybrid.core.Hybrid;
import com.elveza.android.lib.hybrid.core.lifecycle.ObjectPool;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger2;

import java.util.Map;

/**
 * 通过本地广播分发 Hybrid 事件，收到后转发给 Hybrid 核心及已注册的监听器
 */
public class HybridBroadcaster implements HybridEventDispatcher {

    private final String hybridAction = "com.elveza.android.hybrid";
    private final String eventIdKey = "EVENT_ID";
    private final String dataKey = "data";

    /**
     * ObjectPool needs newArray to build the typed EventListener array that snapshot returns.
     */
    private final ObjectPool<EventListener> listeners = new ObjectPool<EventListener>() {
        @Override
        protected EventListener[] newArray(int count) {
            return new EventListener[count];
        }
    };

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized; the JVM
         * runs that initialization only once.
         */
        private static final HybridBroadcaster instance = new HybridBroadcaster();
    }

    public static HybridBroadcaster getInstance() {
        return HybridBroadcaster.SingletonHolder.instance;
    }

    private HybridBroadcaster() {
    }

    public void registerReceiver() {
        // Each call adds another lifecycle listener. The receiver is registered on each onCreated
        // and unregistered on each onDestroyed, and events dispatched while it is unregistered are
        // not received here.
        ActivityLifecycleManager.getInstance().addListener(new ActivityStateAdapter() {
            @Override
            public void onCreated() {
                super.onCreated();
                IntentFilter filter = new IntentFilter(hybridAction);
                Logger2.debug(getClass().getSimpleName(), "registerHybridBroadcastReceiver");
                LocalBroadcastUtil.registerReceiver(AppContextHolder.getContext(), receiver, filter);
            }

            @Override
            public void onDestroyed() {
                super.onDestroyed();
                Logger2.debug(getClass().getSimpleName(), "unregisterHybridBroadcastReceiver");
                LocalBroadcastUtil.unregisterReceiver(AppContextHolder.getContext(), receiver);
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void dispatchEvent(String name, Bundle data) {
        Intent intent = new Intent(hybridAction);
        Bundle bundle = new Bundle();
        bundle.putString(eventIdKey, name);
        bundle.putBundle(dataKey, data);
        intent.putExtras(bundle);
        LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
    }

    public void sendEvent(String eventName, Map<String, Object> dataMap) {
        Bundle bundleData = new Bundle();
        for (String key : dataMap.keySet()) {
            // Every value is reduced to its toString text, so types are lost: the map {count=3}
            // arrives as the string "3" under count. A null map or a null value throws
            // NullPointerException here, before anything is sent.
            bundleData.putString(key, dataMap.get(key).toString());
        }
        dispatchEvent(eventName, bundleData);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventId = intent.getStringExtra(eventIdKey);
            Bundle data = intent.getBundleExtra(dataKey);

            // The Hybrid core is told first, then the listeners. Data that was null when
            // dispatched arrives here as null.
            Hybrid.getInstance().broadcast(eventId, data);

            EventListener[] listeners = HybridBroadcaster.this.listeners.snapshot();
            for (EventListener listener : listeners) {
                listener.onEvent(eventId, data);
            }
        }
    };
}
