/*
 * Builds once, in a static initializer, a map from subscriber class to the EventBus SubscriberInfo
 * that names its onEvent methods, their event types and their thread modes. getSubscriberInfo
 * hands these entries to EventBus. Lookup is by the exact class key, and any class not registered
 * here gets null.
 */
package com.elveza.kaihu.eventbus;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.data.KaihuHomeHelper;
import com.elveza.android.kaihu.fragment.CompleteFragment;
import com.elveza.android.kaihu.fragment.ModifyIdInfoFragment;
import com.elveza.android.kaihu.fragment.ThirdPartyDepositoryFragment;
import com.elveza.android.kaihu.h5.KaihuWebPresenter;
import com.elveza.android.verifyphone.VerifyPhoneHelper;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** EventBus subscriber index: subscriber methods looked up by subscriber class. */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument asks EventBus to also check the subscriber's superclasses; MAIN
        // delivers this String event on the Android main thread.
        putIndex(new SimpleSubscriberInfo(ThirdPartyDepositoryFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
        }));

        // Entries without a ThreadMode use the SubscriberMethodInfo default, POSTING, so the
        // handler runs on the thread that posted the event.
        putIndex(new SimpleSubscriberInfo(KaihuBaseFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", KaihuEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(KaihuHomeHelper.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", KaihuEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(VerifyPhoneHelper.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", KaihuEvent.class, ThreadMode.MAIN),
        }));

        // Two onEvent overloads, told apart by event type, one for each share event class.
        putIndex(new SimpleSubscriberInfo(CompleteFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", com.vellebex.android.socialsdk.otto.ShareEvent.class),
                new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ModifyIdInfoFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(KaihuWebPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", KaihuEvent.class),
        }));

    }

    /**
     * Keyed by subscriber class, so a second entry for the same class would replace the first;
     * each class here is added once.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
