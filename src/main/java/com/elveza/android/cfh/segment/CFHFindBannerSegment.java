package com.elveza.android.cfh.segment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.elveza.android.ad.AdConverter;
import com.elveza.android.ad.AdRequester;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.sdk.home.ad.MarketAdRequest;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.ad.NormalAdPosition;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现页顶部的轮播广告: the ads of page "app_cfh_index", position "cfh_top_banner". The banner
 * stays hidden until that position has ads; a tap opens the ad's link (CarouseAdView's default).
 */
public class CFHFindBannerSegment extends Segment {

    private final ViewStub viewStub;

    private CarouseAdView carouseAdView;

    public CFHFindBannerSegment(Fragment fragment, @NonNull ViewStub viewStub) {
        super(fragment, null);
        this.viewStub = viewStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setView(viewStub.inflate());
        carouseAdView = findViewById(R.id.carouse_ad_view);
        carouseAdView.setPointResNormal(R.drawable.point_normal_ad);
        carouseAdView.setPointResSelected(R.drawable.point_selected_ad);
        ViewGroup.LayoutParams params = carouseAdView.getLayoutParams();
        if (params != null) {
            // Same height rule as the Q&A home banner: 0.27 of the shorter screen side.
            Context context = carouseAdView.getContext();
            int minWidth = Math.min(DeviceUtils.measureScreenWidth(context), DeviceUtils.measureScreenHeight(context));
            params.height = (int) (0.27f * minWidth);
        }
        hide();
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Asks for the page's ads; a valid cache answers at once, else the server. Either way the
     * answer comes back as a MarketAdEvent.
     */
    public void refresh() {
        if (carouseAdView == null) {
            return;
        }
        AdRequester.request(MarketAdRequest.PAGE_CFH_HOME_AD, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarketAdEvent event) {
        if (event.type != 609 || !MarketAdRequest.PAGE_CFH_HOME_AD.equals(event.ext)) {
            return;
        }
        if (!event.success || !(event.data instanceof MarketAdResponse)) {
            return;
        }
        NormalAdPosition adPosition = ((MarketAdResponse) event.data).getAdPosition(MarketAdResponse.AD_CFH_TOP_BANNER);
        // A response without entries for the banner keeps what is shown.
        if (adPosition == null || CollectionUtils.isEmpty(adPosition.getAdlist())) {
            return;
        }
        carouseAdView.setData(AdConverter.toAdEntries(adPosition, adPosition.getAdlist()));
        show();
    }
}
