/*
 * EventBus subscriber index that lists, for each subscriber class, the handler methods EventBus
 * should call, so it can use this table instead of scanning classes by reflection. The static
 * block fills one shared map when the class loads, and getSubscriberInfo answers lookups from that
 * map. Each entry names a method and its event type, and these must match a method the class
 * really declares, or EventBus fails when it builds the subscription.
 */
package com.elveza.android.account.subscriber;

import com.elveza.android.account.activity.AccountManagerActivity;
import com.elveza.android.account.activity.DeviceManagerActivity;
import com.elveza.android.account.activity.LoginHistoryActivity;
import com.elveza.android.account.activity.LoginHistoryDetailActivity;
import com.elveza.android.account.activity.ModifyNickNameActivity;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.account.presenter.RecommendStockPresenter;
import com.elveza.android.account.presenter.SecurityCenterPresenter;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.account.result.AccountEvent;
import com.elveza.account.result.Result2;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.stock.selfstock.model.TaskResult;
import com.vellebex.android.socialsdk.otto.ShareEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class AccountSubscriberIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> subscriberInfo = new HashMap<>();

    static {

        // The true flag tells EventBus to also check the superclass for handlers; each of the nine
        // classes is registered exactly once.
        register(new SimpleSubscriberInfo(ModifyNickNameActivity.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN),
        }));

        // This presenter has four handlers that share the name onEventMainThread and differ only
        // by parameter type; all of them are delivered on the main thread.
        register(new SimpleSubscriberInfo(PassportLoginPresenter.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", TaskResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", Result2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ShareEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(LoginHistoryActivity.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        // Entries without a ThreadMode use EventBus's default, POSTING, so the handler runs on
        // whichever thread posted the event.
        register(new SimpleSubscriberInfo(SecurityCenterPresenter.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", AccountEvent.class),
        }));

        register(new SimpleSubscriberInfo(RecommendStockPresenter.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", HomeEvent.class),
        }));

        register(new SimpleSubscriberInfo(AccountManagerActivity.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(VerifyCodeView.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(DeviceManagerActivity.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(LoginHistoryDetailActivity.class,true,new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void register(SubscriberInfo c) {
        // The map is keyed by subscriber class, so registering the same class again would replace
        // its earlier entry.
        subscriberInfo.put(c.getSubscriberClass(), c);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> c) {
        // Returns null for any class not in the map, which leaves EventBus to treat that class as
        // not indexed.
        SubscriberInfo info = subscriberInfo.get(c);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
