/*
 * Holds a prebuilt EventBus subscriber index: the static block records, for each listed subscriber
 * class, the name, event type and thread mode of its handler methods. EventBus asks
 * getSubscriberInfo for a class and gets that record, or null for any class not listed. The method
 * names are resolved against the classes when they register, so renaming a handler without
 * updating its entry here makes registration fail.
 */
package com.elveza.android.berlin.subscriber;

import com.elveza.android.berlin.observers.LauncherUpdateObserver;
import com.elveza.android.module.launcher.internal.clipboard.ClipboardChecker;
import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.android.module.launcher.internal.home.HomeFragment;
import com.elveza.android.module.launcher.internal.home.jgg.FlowIndexSegment;
import com.elveza.android.module.launcher.internal.home.recommend.activity.HighAttentionActivity;
import com.elveza.android.module.launcher.internal.home.recommend.mvp.presenter.RecommendSubscriberA;
import com.elveza.android.module.launcher.internal.home.recommend.mvp.presenter.RecommendSubscriberB;
import com.elveza.android.module.launcher.internal.home.trade.FlowTradeSegment;
import com.elveza.android.module.launcher.internal.home.ui.DynamicPostFailedTipSSView;
import com.elveza.android.module.launcher.internal.me.MeFragment;
import com.elveza.android.module.launcher.internal.newfeature.NewInstallGuideActivity;
import com.elveza.android.module.launcher.internal.push.LauncherPushManager;
import com.elveza.android.module.launcher.internal.testing.EAInnerFeedBackActivity;
import com.elveza.event.FlagHolder;
import com.elveza.account.result.AccountEvent;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.more.event.MoreEvent;
import com.elveza.service.feedback.event.FeedbackEvent;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.service.trade.event.TradeEvent2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; a second entry for the same class would replace the
     * first. It is written only during class initialisation and read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {
        // The true argument asks EventBus to also check the superclass of each subscriber for more
        // handlers.
        putSubscriberInfo(new SimpleSubscriberInfo(NewInstallGuideActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo(
                "onEventMainThread", HomeEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(EAInnerFeedBackActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo(
                "onEventMainThread", FeedbackEvent.class, ThreadMode.MAIN)}));
        // The first two entries give no thread mode, so EventBus uses its default of delivering on
        // the posting thread; only the HomeEvent handler runs on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(MeFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", GubaNetworkTask.class),
                new SubscriberMethodInfo("onEvent", AccountEvent.class), new SubscriberMethodInfo("onEvent", HomeEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(LauncherPushManager.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo(
                "onTradeEvent", TradeEvent2.class, ThreadMode.MAIN)}));
        // Both handlers share the name onEvent and are told apart by event type, so each entry
        // must name the matching parameter class.
        putSubscriberInfo(new SimpleSubscriberInfo(RecommendSubscriberA.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo(
                "onEvent", HomeEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEvent", GubaNetworkTask.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(FlowIndexSegment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread",
                BusEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(DynamicPostFailedTipSSView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo(
                "onEvent", FlagHolder.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(ClipboardChecker.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", HomeEvent.class,
                ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(RecommendSubscriberB.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", HomeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", GubaNetworkTask.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(LauncherUpdateObserver.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread",
                MoreEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(FlowTradeSegment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent",
                MarketAdEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HighAttentionActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", HomeEvent.class, ThreadMode.MAIN)}));
        // HomeFragment and FlowIndexSegment both take BusEvent, under different method names.
        putSubscriberInfo(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", BusEvent.class, ThreadMode.MAIN)}));
    }

    /**
     * Uses the class stored inside the info as the key, so the entry is found by the same class
     * EventBus registers.
     */
    private static void putSubscriberInfo(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> cls) {
        // The lookup is by exact class; a subclass of a listed class gets null here.
        SubscriberInfo info = subscriberInfos.get(cls);
        if (info != null) {
            return info;
        }
        return null;
    }
}
