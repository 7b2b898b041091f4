/*
 * Supplies EventBus with a precomputed table of which subscriber classes handle which event types,
 * so registration can skip scanning those classes by reflection for annotated methods. A static
 * initializer fills one shared map through putInfo, keyed by subscriber class, before any instance
 * is used. getSubscriberInfo then answers EventBus lookups from that map. The index takes effect
 * only once an EventBus builder has been given it. Each entry must match the method name and
 * parameter type actually declared in the listed class.
 */
package com.elveza.android.trade.subscriberindex;

import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.common.fragment.HKLoginPhoneAuthFragment;
import com.elveza.android.common.fragment.HkThunderBuySellBaseFragment;
import com.elveza.android.common.fragment.HkThunderRevokeFragment;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.TradeAccountSettingFragment;
import com.elveza.android.common.fragment.v2.login.TradeAccountSettingFragmentV2;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.layerednotic.popws.NoticIPOPopW;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeFragment;
import com.elveza.android.trade.fragment.TradeHKEntryFragment;
import com.elveza.android.trade.fragment.TradeHKUSAEntryFragment;
import com.elveza.android.trade.fragment.TradeHoldingSwitchTabFragment;
import com.elveza.android.trade.fragment.TradeUSAEntryFragment;
import com.elveza.android.trade.fragment.bank.BankFrameFragment;
import com.elveza.android.trade.fragment.options.AbsOptionsOrderQuoteFragment;
import com.elveza.android.trade.fragment.options.OptionsReserveLockFragment;
import com.elveza.android.tradelogin2.TradeLoginAccountLoginFragmentV2;
import com.elveza.android.tradelogin2.TradeLoginPhoneLoginFragmentV2;
import com.elveza.android.tradesetting.bean.TradeSettingData;
import com.elveza.event.TypedValue2;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.event.SessionTimeoutEvent;
import com.elveza.service.hk.trade.param.RequestParam;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.event.TradeInfo;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class TradeSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Written only by putInfo during static initialization and only read afterwards. Class
     * initialization finishes before any other thread can use the class, so later unsynchronized
     * reads see every entry. A second putInfo for the same class would replace the first entry.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<Class<?>, SubscriberInfo>();

    static {
        // The true here is the shouldCheckSuperclass flag: after this class, EventBus moves up to
        // its superclass and asks the index again. The two-argument SubscriberMethodInfo form
        // defaults to ThreadMode.POSTING, priority 0 and not sticky, so the handler runs on
        // whatever thread posted the event.
        putInfo(new SimpleSubscriberInfo(TradeAccountSettingFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", HkTradeEvent.class),
                }));

        // The final true marks these as sticky. On registration this fragment at once receives the
        // last sticky HkTradeEvent and AdData posted, if any, as well as later posts. Both
        // methods are called onEvent; EventBus tells them apart by parameter type.
        putInfo(new SimpleSubscriberInfo(TradeHKEntryFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", HkTradeEvent.class, ThreadMode.POSTING, 0, true),
                    new SubscriberMethodInfo("onEvent", TradeQrqmAdController.AdData.class, ThreadMode.POSTING, 0, true),
                }));

        putInfo(new SimpleSubscriberInfo(HkThunderBuySellBaseFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", SessionTimeoutEvent.class),
                }));

        putInfo(new SimpleSubscriberInfo(TradeHKUSAEntryFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", TypedValue2.class),
                    new SubscriberMethodInfo("onEvent", RequestParam.class),
                }));

        putInfo(new SimpleSubscriberInfo(NoticeUtils.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", TradeEvent2.class),
                }));

        // The method is resolved by name and parameter type when EventBus builds the subscriber
        // methods. Renaming onHkTradeEvent, or changing its parameter in HkTradeBaseFragment
        // without editing this entry, makes registration fail with an EventBusException.
        putInfo(new SimpleSubscriberInfo(HkTradeBaseFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onHkTradeEvent", HkTradeEvent.class),
                }));

        // ThreadMode.MAIN delivers on the Android main thread. A post made on the main thread
        // calls the handler directly; a post from another thread is queued for the main looper.
        putInfo(new SimpleSubscriberInfo(AbsOptionsOrderQuoteFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", TradeEvent.class, ThreadMode.MAIN),
                }));

        putInfo(new SimpleSubscriberInfo(HkThunderRevokeFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", RequestParam.class),
                }));

        // The name onEventMainThread does not choose the thread; ThreadMode.MAIN in this entry
        // does.
        putInfo(new SimpleSubscriberInfo(TradeHoldingSwitchTabFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEventMainThread", TradeEvent2.class, ThreadMode.MAIN),
                }));

        // Sticky like the AdData entry of TradeHKEntryFragment, so the most recent sticky AdData
        // is replayed when this fragment registers.
        putInfo(new SimpleSubscriberInfo(TradeUSAEntryFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", TradeQrqmAdController.AdData.class, ThreadMode.POSTING, 0, true),
                }));

        putInfo(new SimpleSubscriberInfo(TradeLoginPhoneLoginFragmentV2.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEventMainThread", KaihuEvent.class, ThreadMode.MAIN),
                }));

        // Subscribing to String means any String posted on the bus reaches this handler.
        // BankFrameFragment further down also subscribes to String, so both receive the same posts
        // while both are registered.
        putInfo(new SimpleSubscriberInfo(TradeLoginAccountLoginFragmentV2.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", TypedValue2.class),
                    new SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
                }));

        // One registration of this fragment covers both event types, and unregistering it stops
        // both.
        putInfo(new SimpleSubscriberInfo(OptionsReserveLockFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", TradeEvent2.class, ThreadMode.MAIN),
                    new SubscriberMethodInfo("onEvent", TradeInfo.class, ThreadMode.MAIN),
                }));

        putInfo(new SimpleSubscriberInfo(HkCancelOrderDialogFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", HkTradeEvent.class),
                }));

        putInfo(new SimpleSubscriberInfo(TradeFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", TypedValue2.class),
                    new SubscriberMethodInfo("onEvent", TradeSettingData.class, ThreadMode.MAIN),
                }));

        putInfo(new SimpleSubscriberInfo(HkUsaTradeBaseFrameActivity.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", RequestParam.class),
                }));

        putInfo(new SimpleSubscriberInfo(HKLoginPhoneAuthFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", HkTradeEvent.class),
                }));

        putInfo(new SimpleSubscriberInfo(TradeAccountSettingFragmentV2.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", HkTradeEvent.class),
                }));

        putInfo(new SimpleSubscriberInfo(NoticIPOPopW.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
                }));

        putInfo(new SimpleSubscriberInfo(TradeQrqmAdController.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", TradeEvent2.class),
                }));

        putInfo(new SimpleSubscriberInfo(BankFrameFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
                }));

        // The order of putInfo calls does not matter, since lookups go by class key.
        putInfo(new SimpleSubscriberInfo(TradeBaseFragment.class, true, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("onTradeEvent", TradeEvent2.class),
                }));

    }

    /**
     * Keys the entry by the info's own getSubscriberClass, so the class passed to
     * SimpleSubscriberInfo is the one a lookup must match.
     */
    private static void putInfo(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class, not assignability. A registered subclass with no entry of its
        // own gets null here, and EventBus then finds that subclass's methods by reflection before
        // moving on to its superclass, which may have an entry here.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        // Both branches give the same result as the map lookup; null means this index has no entry
        // for the class.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
