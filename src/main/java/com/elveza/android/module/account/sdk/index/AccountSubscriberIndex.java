/*
 * Gives EventBus a ready-made table of which account and stock classes handle which events, so it
 * need not scan those classes by reflection. The static block fills one shared map once, when the
 * class loads, through addSubscriberInfo, and getSubscriberInfo only reads it. A class that is not
 * in the table gets null, so EventBus must find that class's handlers some other way.
 */
package com.elveza.android.module.account.sdk.index;

import com.elveza.account.AccountEventHandler;
import com.elveza.account.AccountEventObserver;
import com.elveza.account.DkPermissionManager;
import com.elveza.account.SynAccountManager;
import com.elveza.account.result.AccountEvent;
import com.elveza.account.result.Result2;
import com.elveza.stock.selfstock.AnonymousSelfStockUploader;
import com.elveza.stock.selfstock.SelfStockSyncManager;
import com.elveza.stock.selfstock.model.TaskResult;
import com.elveza.stock.selfstock.index.SelfStockManager2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class AccountSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class. It is written only during class initialization, and a second
     * entry for the same class replaces the first.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();

    static {

        //SynAccountManager
        addSubscriberInfo(new SimpleSubscriberInfo(SynAccountManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", AccountEvent.class),
        }));

        //AccountEventHandler
        addSubscriberInfo(new SimpleSubscriberInfo(AccountEventHandler.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", TaskResult.class),
            new SubscriberMethodInfo("onEvent", AccountEvent.class),
            new SubscriberMethodInfo("onEvent", Result2.class),
        }));

        //DkPermissionManager
        addSubscriberInfo(new SimpleSubscriberInfo(DkPermissionManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", Result2.class),
        }));

        // The true flag asks EventBus to also check the superclass. A SubscriberMethodInfo with
        // only a name and an event type uses EventBus defaults: POSTING thread mode, priority 0,
        // not sticky.
        addSubscriberInfo(new SimpleSubscriberInfo(SelfStockManager2.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", TaskResult.class),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(SelfStockSyncManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", TaskResult.class),
        }));

        // EventBus looks up each handler by method name plus event type, so each listed type needs
        // a matching onEvent(Type) overload in this class, or registration fails.
        addSubscriberInfo(new SimpleSubscriberInfo(AccountEventObserver.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AccountEvent.class),
                new SubscriberMethodInfo("onEvent", TaskResult.class),
                new SubscriberMethodInfo("onEvent", Result2.class)
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(AnonymousSelfStockUploader.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", TaskResult.class),
        }));

    }

    private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        // put overwrites any earlier info for the same class, so the last registration wins.
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Both branches give the same result as the lookup, so a class that was never added yields
        // null.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
