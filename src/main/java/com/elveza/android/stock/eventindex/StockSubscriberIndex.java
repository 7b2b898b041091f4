/*
 * Registers at class load a fixed table telling EventBus which onEvent methods each subscriber
 * class declares, the event type each takes and the thread it runs on, so registration can use
 * this table instead of scanning the class by reflection. The static block fills subscriberInfoMap
 * once through putIndex, and getSubscriberInfo answers EventBus's per-class lookups from that map.
 * Each SubscriberMethodInfo names a method and parameter type that EventBus resolves on the listed
 * class when it builds a subscription, so entries must match the subscriber code exactly.
 */
package com.elveza.android.stock.eventindex;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.bean.AdvertisementBean;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stockdetail.fragment.MoneyFlowHSFragment;
import com.elveza.android.stockdetail.fragment.OTCFundPositionsFragment;
import com.elveza.android.stockdetail.fragment.SHEntrustChartFragment;
import com.elveza.android.stockdetail.fragment.StockFluctuationFragment;
import com.elveza.android.stockdetail.fragment.chart.FundChartFragment;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.SimpleKLineFragment;
import com.elveza.android.stockdetail.http.bean.HttpResultHelper;
import com.elveza.android.stockpick.activity.StkPickDetailActivity;
import com.elveza.android.stocktable.indexblock.SelfStockTablePresenter;
import com.elveza.android.stocktable.ui.fragment.decision.IndexFluctuationFragment;
import com.elveza.android.stocktable.ui.fragment.decision.IndexFluctuationOSAFragment;
import com.elveza.android.stocktable.ui.fragment.decision.model.ResultEvents;
import com.elveza.android.stocktable.ui.fragment.quote.quote.columns.QuoteHKColumnFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteCYBIndexFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHKFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHSIndexFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteKCIndexFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockGroupFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.UsingGroupStocksManagerFragment;
import com.elveza.android.ui.RiseFallBar;
import com.elveza.android.util.dialog.DateListDialog;
import com.elveza.service.events.EventPoster;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.stock.selfstock.model.TaskResult;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** EventBus index mapping subscriber classes to their onEvent methods. */
public class StockSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Keyed by exact subscriber class; it is filled only in the static block and not changed
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<Class<?>, SubscriberInfo>();

    static {

        // The true argument is shouldCheckSuperclass, which lets EventBus go on to collect
        // handlers from superclasses. A SubscriberMethodInfo given only a name and event type uses
        // ThreadMode.POSTING, so this handler runs on whatever thread posted the EventPoster.
        putIndex(new SimpleSubscriberInfo(DateListDialog.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventPoster.class),
        }));

        // EventBus looks each name and type up as a declared method of the listed class. Renaming
        // the method or changing its parameter without updating the entry makes registration of
        // that class fail.
        putIndex(new SimpleSubscriberInfo(UsingGroupStocksManagerFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", TaskResult.class),
        }));

        putIndex(new SimpleSubscriberInfo(HorizontalStockActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventPoster.class),
        }));

        putIndex(new SimpleSubscriberInfo(KLineChartFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventPoster.class),
        }));

        putIndex(new SimpleSubscriberInfo(FundChartFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventPoster.class),
        }));

        // ThreadMode.MAIN makes EventBus deliver ResultEvents on the Android main thread, even
        // when a worker thread posts it.
        putIndex(new SimpleSubscriberInfo(IndexFluctuationFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ResultEvents.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OTCFundPositionsFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", HttpResultHelper.class),
        }));

        putIndex(new SimpleSubscriberInfo(QuoteHKColumnFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ResultPoster.class, ThreadMode.MAIN),
        }));

        // A class with several handlers gets one SubscriberMethodInfo per event type. All are
        // onEvent overloads, and EventBus picks the handler by the posted event's class.
        putIndex(new SimpleSubscriberInfo(SHEntrustChartFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", SHEntrustChartFragment.ResponseEvent.class),
                new SubscriberMethodInfo("onEvent", SHEntrustChartFragment.PriceEvent.class),
        }));

        // The mode listed here is the one applied, not any annotation on the method. The three
        // quote index fragments share this pair: RiseFallData on the posting thread and
        // ResultEvents on the main thread.
        putIndex(new SimpleSubscriberInfo(QuoteCYBIndexFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", RiseFallBar.RiseFallData.class),
                new SubscriberMethodInfo("onEvent", ResultEvents.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(QuoteKCIndexFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", RiseFallBar.RiseFallData.class),
                new SubscriberMethodInfo("onEvent", ResultEvents.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(QuoteHSIndexFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", RiseFallBar.RiseFallData.class),
                new SubscriberMethodInfo("onEvent", ResultEvents.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(IndexFluctuationOSAFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ResultEvents.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelfStockGroupFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ResultEvents.class, ThreadMode.MAIN),
        }));

        // BACKGROUND: an event posted from the main thread is handed to a background thread, while
        // one posted from any other thread runs on that thread. QuoteHKColumnFragment and
        // QuoteHKFragment receive the same ResultPoster type on the main thread, so each entry
        // sets its own mode.
        putIndex(new SimpleSubscriberInfo(StkPickDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ResultPoster.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(SelfStockTablePresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", TaskResult.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(StockFluctuationFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", GubaNetworkTask.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(QuoteHKFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ResultPoster.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SimpleKLineFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventPoster.class),
        }));

        // StockActivity mixes modes: AdvertisementBean arrives on the main thread, while
        // ShareBusEvent and EventPoster arrive on the posting thread.
        putIndex(new SimpleSubscriberInfo(StockActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
                new SubscriberMethodInfo("onEvent", AdvertisementBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", EventPoster.class),
        }));

        putIndex(new SimpleSubscriberInfo(MoneyFlowHSFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventPoster.class),
        }));

    }

    /**
     * HashMap.put replaces by key, so a second putIndex for the same class would drop the earlier
     * entry. For that reason each class's handlers must sit in a single array.
     */
    private static void putIndex(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns the entry for exactly this class, or null for any class not listed. On null,
     * EventBus falls back to finding that class's handlers by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
