/*
 * Maps the H5 bridge, share and integral classes to their EventBus handler methods and event
 * types, so EventBus skips reflective scanning for them. The table is filled once at class load
 * and is read-only after that. A class that is not listed gets null from the lookup.
 */
package com.elveza.android.module.h5.index;

import com.elveza.account.result.AccountEvent;
import com.elveza.android.berlin.h5.bridge.H5BridgeHandler;
import com.elveza.android.berlin.h5.bridge.H5ShareHandler;
import com.elveza.android.berlin.h5.manager.H5IntegralManager;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class H5SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Shared static table, keyed by subscriber class and holding that class's onEvent methods.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();

    static {

        //H5ShareHandler
        addSubscriberInfo(new SimpleSubscriberInfo(H5ShareHandler.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
            new SubscriberMethodInfo("onEvent", com.vellebex.android.socialsdk.otto.ShareEvent.class),
        }));

        //H5BridgeHandler
        addSubscriberInfo(new SimpleSubscriberInfo(H5BridgeHandler.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", AccountEvent.class),
        }));

        //H5IntegralManager
        addSubscriberInfo(new SimpleSubscriberInfo(H5IntegralManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
        }));

    }

    private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        // Registering the same class again replaces its earlier entry.
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns the stored info, or null when the class was never registered.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
