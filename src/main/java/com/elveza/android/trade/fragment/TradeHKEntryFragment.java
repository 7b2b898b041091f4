/*
 * Fills the HK trade entry page for TradeBaseHKEntryFragment. List and grid items come from
 * HkUsaHomeConfigManager.getInstance5(), the bottom ad comes from HomeConfigManager, and the top
 * ad comes from the last AdData event. When the page is shown with an available HK account,
 * sendIpoCount stores its request id. The sticky HkTradeEvent handler then accepts only the
 * matching reply and updates ipoCount and the grid badge. AdData is kept for addTopAd or applied
 * to adView at once, and onDestroy closes the EventBus subscription opened in registerEventBus.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.trade.menu.DefaultMenuProcessor;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.bean.IpoCount;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.IpoCountRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeHKEntryFragment extends TradeBaseHKEntryFragment {
    /**
     * Id of the last IPO-count request sent; a reply carrying any other id, such as one from an
     * earlier send, is ignored by onEvent.
     */
    private int ipoRequestId;

    private int ipoCount = 0;

    /**
     * Null until an AdData event arrives; while it is null, addTopAd falls back to the default
     * drawable pair.
     */
    private TradeQrqmAdController.AdData adData;

    @Override
    protected void registerEventBus() {
        // Both handlers are sticky, so registering also delivers the last AdData and HkTradeEvent
        // already posted, not only later ones.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homeConfig = new DefaultMenuProcessor();
    }

    @Override
    protected void addTopAd() {
        super.addTopAd();
        if (adData != null) {
            adView.assembleQRQMAdView(false, null, adData, "trade_gmjy_middle_ad", "", "");
        } else {
            adView.initQRQMAdDefaultView(R.drawable.trade_hkusa_qrqm_default_ad, R.drawable.trade_hkusa_qrqm_default_ad_black, "");
        }
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<List<TradeEntryListItem>> getListGroupData() {
        return HkUsaHomeConfigManager.getInstance5().getHkListItems();
    }


    @Override
    protected List<TradeEntryGridItem> getGridItemData() {
        return HkUsaHomeConfigManager.getInstance5().getHkGridItems();
    }


    @Override
    protected HomeConfigManager.AdSlot getTopAdData() {
        return null;
    }

    @Override
    protected HomeConfigManager.AdSlot getBottomAdData() {
        return HomeConfigManager.getInstance().getHomeMiddleSlot();
    }

    private void sendIpoCount() {
        IpoCountRequest request = new IpoCountRequest();
        // Only the request id of the call's return value is kept; the count itself comes back
        // later as an HkTradeEvent.
        ipoRequestId = TradeApiImpl.getInstance().getIpoCount(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }


    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(HkTradeEvent event) {
        // type 17 carries the new-share (IPO) count reply
        if (event.type == 17 && ipoRequestId == event.requestId) {
            if (!event.success) {
                return;
            }

            List<IpoCount> list = (List<IpoCount>) event.data;

            // Only the first element is read; a null or empty list leaves ipoCount and the badge
            // as they were.
            if (list != null && list.size() > 0) {
                // For example an mXggs of "3" becomes 3 and is passed to onGridItemChanged with 0
                // as the second argument.
                ipoCount = Integer.valueOf(list.get(0).getmXggs());
                TradeLog.logDebug(TAG, "onHandleTradeEvent mIpoCount=" + ipoCount);
                onGridItemChanged(ipoCount, 0);//角标
            }
        }
    }


    /**
     * Shows the new-share count that the HK/US entry read from its own reply; text that is not a
     * whole number leaves the badge as it is.
     */
    public void setIpoCount(String count) {
        try {
            // On text that does not parse, the assignment never happens, so ipoCount also keeps
            // its previous value.
            ipoCount = Integer.valueOf(count);
        } catch (NumberFormatException e) {
            return;
        }
        onGridItemChanged(ipoCount, 0);//角标
    }

    @Override
    protected void onShown() {
        super.onShown();
        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            sendIpoCount();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this fragment during
        // teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(TradeQrqmAdController.AdData adData) {
        this.adData = adData;
        // A sticky event can arrive on register before adView exists; the field set above lets
        // addTopAd build the view later.
        if (adView != null) {
            adView.assembleQRQMAdView(false, null, adData, "trade_gmjy_middle_ad", "", "");
            adView.setVisibility(View.VISIBLE);
        }
    }
}
