/*
 * Shows the top banner ads in a carousel whose height comes from the screen's shorter side.
 * onModuleCreated reads the cached ad config on a background thread. The Handler.Callback receives
 * the result in msg.obj and applies the cached "banner" list only if no ads have been set yet. A
 * successful HomeEvent with type 609 and tag "app_newhomepage" replaces the list with the
 * "hp_top_ad" ads. Both paths end in refreshVisibility, which hides the carousel when there are no
 * ads and notifies the container. moduleData is null and the base onModuleCreated is not called,
 * so bindData never runs.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.ad.AdHelper;
import com.elveza.android.ad.AdItemInfo;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.config.AllAppConfig;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomeBannerModule extends AbsHomeModule {
    private static final String TAG = HomeBannerModule.class.getSimpleName();

    private static final float BANNER_RATIO = 0.45f;//banner高宽比
    private static final int FLIP_INTERVAL_MS = 3000;//banner滚动间隔
    private static final int MAX_COUNT = 7;//AD最大个数
    /**
     * Static and rewritten each time a banner module builds its content, so it holds the value
     * from the most recently built instance.
     */
    public static int BANNER_HEIGHT;
    private List<AdItemInfo> adList;
    private CarouseAdView carouselView;

    public HomeBannerModule(Context context) {
        super(context, null);
    }

    @Override
    protected View createContentView() {
        // This runs from the base constructor. A 1080x1920 screen gives min(1080, 1920) * 0.45 =
        // 486 px, and the same height results in either orientation.
        BANNER_HEIGHT = (int) (Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext())) * BANNER_RATIO);
        carouselView = new CarouseAdView(getContext(), new LayoutParams(LayoutParams.MATCH_PARENT, BANNER_HEIGHT));
        carouselView.setInterceptors(null);
        carouselView.setMaxCount(MAX_COUNT);
        carouselView.setFlipInterval(FLIP_INTERVAL_MS);
        carouselView.setBackgroundColor(SkinManager.getResources().getColor(R.color.banner_bg));
        carouselView.setPointResNormal(R.drawable.point_normal_ad);
        carouselView.setPointResSelected(R.drawable.point_selected_ad);
        // The cast assumes the indicator's parent inside CarouseAdView is a RelativeLayout; the
        // dots are pinned to the right with a 10dp margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carouselView.findViewById(R.id.point_pager_module).getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtil.dip2px(10);
        // The carousel is built in code rather than inflated into this layout, so it has to be
        // added explicitly.
        addView(carouselView);
        return carouselView;
    }

    @Override
    public void onModuleCreated() {
        EMThreadFactory.newThread().start(new Callable<List<MarketAdResponse.AdItem>>() {
            @Override
            public List<MarketAdResponse.AdItem> call() throws Exception {
                return loadBanners();
            }

            // A missing config, bad JSON or any other exception yields null instead of failing the
            // background task.
            public List<MarketAdResponse.AdItem> loadBanners() throws Exception {
                try {
                    String cache = AllAppConfig.adConfig.get();
                    if (cache != null) {
                        JSONObject jsonObject = new JSONObject(cache);
                        String json = jsonObject.optString("banner");
                        if (json != null) {
                            return JsonUtil.fromJson(json, new TypeToken<List<MarketAdResponse.AdItem>>() {
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A null result still reaches refreshVisibility, so a carousel with no ads is
                // hidden.
                if (msg.obj != null) {
                    List<MarketAdResponse.AdItem> banners = (List<MarketAdResponse.AdItem>) msg.obj;
                    // The cache is used only while adList is empty, so ads that arrived by event
                    // first are not replaced by older cached ones.
                    if (!CollectionUtil.isEmpty(banners) && CollectionUtil.isEmpty(adList)) {
                        adList = AdHelper.toAdItemInfos(null, banners);
                        carouselView.setData(adList);
                    }
                }
                refreshVisibility();
                return true;
            }
        });
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        if (carouselView != null) {
            carouselView.setBackgroundColor(SkinManager.getResources().getColor(R.color.banner_bg));
            carouselView.onThemeChanged();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean isShow() {
        // The carousel itself must also be visible; refreshVisibility sets that from whether any
        // ads are loaded.
        return getVisibility() == VISIBLE && carouselView.getVisibility() == VISIBLE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        if (event.type == 609 && "app_newhomepage".equals(event.tag)) {
            // Failed events and empty ad lists leave the current ads and visibility unchanged.
            if (event.success && event.data != null) {
                MarketAdResponse marketAdResponse = (MarketAdResponse) event.data;
                MarketAdResponse.AdPosition adPositionPair = marketAdResponse.getAdPosition("hp_top_ad");
                if (adPositionPair != null && !CollectionUtil.isEmpty(adPositionPair.getAdlist())) {
                    List<MarketAdResponse.AdItem> adList = adPositionPair.getAdlist();
                    if (!CollectionUtil.isEmpty(adList)) {
                        // The network path passes the ad position to toAdItemInfos, while the
                        // cache path passes null.
                        this.adList = AdHelper.toAdItemInfos(adPositionPair, adList);
                        carouselView.setData(this.adList);
                        refreshVisibility();
                    }
                }
            }
        }
    }

    private void refreshVisibility() {
        carouselView.setVisibility(CollectionUtil.isEmpty(adList) ? GONE : VISIBLE);
        // setContainer must have been called before either data path finishes, because the
        // container is used here without a null check.
        getContainer().notifyModuleChanged();
    }
}
