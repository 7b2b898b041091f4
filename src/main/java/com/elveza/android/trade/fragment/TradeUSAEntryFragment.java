/*
 * Configures the US-market variant of the base HK entry page. It supplies list and grid data from
 * HkUsaHomeConfigManager, uses the home top slot as the bottom ad, has no top ad slot, and builds
 * UsaTradeEntry routes for item taps. It also takes middle-ad data from a sticky EventBus event.
 * The subscriber stores the latest non-empty AdData and fills adView at once if it exists, while
 * addTopAd uses the stored data, or a default image when none has arrived. Registration happens in
 * registerEventBus and is undone in onDestroy.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.trade.menu.TradeMenuProcessor;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.b.a.a.route.UsaTradeEntry;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeUSAEntryFragment extends TradeBaseHKEntryFragment {

    /**
     * 广告数据
     */
    private TradeQrqmAdController.AdData adData;

    @Override
    protected void registerEventBus() {
        // With a sticky subscriber, an AdData posted earlier is delivered during registration,
        // possibly before adView exists, which is why onEvent checks adView for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeConfig = new TradeMenuProcessor();
    }

    @Override
    protected void addTopAd() {
        super.addTopAd();
        // Uses whatever onEvent stored. If no event has arrived, the default image and its black
        // variant show until a later onEvent assembles the real ad.
        if (adData != null) {
            adView.assembleQRQMAdView(false, null, adData, "trade_gmjy_middle_ad", "", "");
        } else {
            adView.initQRQMAdDefaultView(R.drawable.trade_hkusa_qrqm_default_ad, R.drawable.trade_hkusa_qrqm_default_ad_black, "");
        }
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<List<TradeEntryListItem>> getListGroupData() {
        return HkUsaHomeConfigManager.getInstance5().getUsListItems();
    }

    @Override
    protected List<TradeEntryGridItem> getGridItemData() {
        return HkUsaHomeConfigManager.getInstance5().getUsGridItems();
    }

    @Override
    protected HomeConfigManager.AdSlot getTopAdData() {
        // No top slot for this market; the middle ad comes from adData in addTopAd instead.
        return null;
    }

    @Override
    protected HomeConfigManager.AdSlot getBottomAdData() {
        return HomeConfigManager.getInstance().getHomeTopSlot();
    }

    @Override
    protected CustomerHelpView.MarketType getMarketType() {
        return CustomerHelpView.MarketType.usa;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 在事件发布线程POSTING中接收粘性事件
     * 新数据为空时不处理；adView未初始化时只保存数据
     *
     * @param adData 广告数据
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(TradeQrqmAdController.AdData adData) {
        // An empty or null event is always ignored, so stored data is kept. Only non-empty
        // events replace it.
        if (adData == null || adData.adLists == null || adData.adLists.size() == 0) {
            return;
        }
        this.adData = adData;
        // adView can still be null when the sticky event arrives during registration; the data
        // then waits in adData until addTopAd uses it.
        if (adView != null) {
            adView.assembleQRQMAdView(false, null, adData, "trade_gmjy_middle_ad", "", "");
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected TradeRoute createEntryAction(TradeEntryCommonItem item) {
        // Each tap builds a new route from the item through init and then build.
        return new UsaTradeEntry(item).init().build();
    }
}
