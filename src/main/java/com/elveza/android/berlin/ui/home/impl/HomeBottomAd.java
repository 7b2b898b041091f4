/*
 * Shows one image ad at the bottom of the home screen, inside a ViewStub that is inflated when the
 * first ad arrives. Each successful HomeEvent with type 609 and tag "app_newhomepage" clears the
 * current ad and takes the first entry of "hp_bottom_ad". Once the view exists, every matching
 * event and every reSkin pushes the current adData into it. moduleData is passed to the base
 * class, but onModuleCreated skips the base method, so bindData never runs.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.ad.AdHelper;
import com.elveza.android.ad.AdItemInfo;
import com.elveza.android.ad.ImageAdView;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.old.MarketAdResponse;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

public class HomeBottomAd extends AbsHomeModule {

    private ViewStub stub;
    private boolean initialized;
    @Nullable
    private ImageAdView adView;
    @Nullable
    private AdItemInfo adData;

    public HomeBottomAd(Context context, Object moduleData) {
        super(context, moduleData);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_stub_home_bottom_ad, this);
    }

    @Override
    public void onModuleCreated() {
        stub = (ViewStub) contentView.findViewById(R.id.module_stub);
    }

    private void initAdView() {
        if (!initialized) {
            stub.setVisibility(VISIBLE);
            adView = (ImageAdView) findViewById(R.id.iv_bottomAd);
            // The view's height is forced to 120dp, whatever the inflated layout says.
            adView.getLayoutParams().height = DensityUtil.dip2px(120);
            adView.setInterceptors(null);
            initialized = true;
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        if (initialized && adView!= null) {
            adView.setData(adData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        if (event.type == 609 && "app_newhomepage".equals(event.tag)) {
            if (event.success && event.data != null) {
                // The ad is cleared only on success: a failed event shows the previous ad again,
                // while a successful response without this position sets null on the view.
                adData = null;
                MarketAdResponse marketAdResponse = (MarketAdResponse) event.data;
                MarketAdResponse.AdPosition adPosition = marketAdResponse.getAdPosition("hp_bottom_ad");
                if (adPosition != null && !CollectionUtil.isEmpty(adPosition.getAdlist())) {
                    List<MarketAdResponse.AdItem> adList = adPosition.getAdlist();
                    initAdView();
                    // Only the first ad in the position's list is used.
                    adData = AdHelper.toAdItemInfo(adPosition, adList.get(0));
                }
            }
            // Before any ad has arrived the view has not been inflated, so nothing is set.
            if (initialized) {
                adView.setData(adData);
            }
        }
    }

}
