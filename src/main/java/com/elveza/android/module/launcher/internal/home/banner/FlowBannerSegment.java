/*
 * Shows the home page carousel banner, inflating its ViewStub lazily the first time a non-empty ad
 * list arrives. setAds drives the flow: it wraps each AdItem as an AdEntry, runs initBanner once
 * (guarded by adReady), hands the entries to the carousel, and pulls the segment up with a
 * negative top margin. An empty list clears the data and the margin instead. adjustHeight
 * recomputes the pager height and the dot padding after a configuration change, using the padding
 * saved during initialization, and reSkin forwards theme changes to the carousel.
 */
package com.elveza.android.module.launcher.internal.home.banner;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.elveza.android.ad.AdEntry;
import com.elveza.android.ad.AdEntryBase;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.module.launcher.internal.home.HomeFragment;
import com.elveza.android.ui.carousel.PointTips;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.config.HomeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 首页流通广告
 * </p>
 */
public class FlowBannerSegment extends Segment implements HomeFragment.ReSkinnable {

    /**
     * Inflating a ViewStub replaces it in its parent, so it can be inflated only once; adReady
     * keeps initBanner from doing it twice.
     */
    public ViewStub viewStub; //流通广告

    /**
     * Becomes true at the end of initBanner; adView, pager and savedBottomPadding are only set
     * once it is true.
     */
    private boolean adReady;

    private CarouseAdView adView; //流通广告栏
    private ViewPager pager;

    /**
     * Bottom padding of the dot indicator before the height-based extra was added, so later
     * resizes start from this base instead of piling extra on extra.
     */
    private int savedBottomPadding;

    /**
     * Last list applied, compared with equals so an identical list does not reload the carousel.
     */
    private List<AdItem> ads;

    public FlowBannerSegment(Fragment fragment, @NonNull ViewStub viewStub) {
        super(fragment, null);

        this.viewStub = viewStub;
    }

    /**
     * Does nothing before the banner is initialized. For example, if the new width in pixels minus
     * 24dp is 672 px, the pager becomes 153 px high and the dots get 16 px added to the saved
     * padding.
     */
    public void adjustHeight(Configuration newConfig) {
        if (adReady) {
            // Same 0.228 ratio as initBanner, but the width is taken from the new configuration
            // rather than measured from the screen.
            int bannerHeight = (int) ((ScreenUtils.dpToPx((float) newConfig.screenWidthDp) - ScreenUtils.dpToPx(24f)) * 0.228f);
            pager.getLayoutParams().height = bannerHeight;

            PointTips pointTips = adView.getPointTips();
            // Starts from savedBottomPadding, not the current padding, so repeated configuration
            // changes give the same result.
            pointTips.setPadding(pointTips.getPaddingLeft(),
                    pointTips.getPaddingTop(),
                    pointTips.getPaddingRight(),
                    (int) (savedBottomPadding + 0.11f * bannerHeight));
        }
    }

    private void initBanner() {
        if (!adReady) {
            // 初始化 view
            setView(viewStub.inflate());

            // Banner height is 22.8% of this width, the screen width less 24dp.
            int width = DeviceUtils.measureScreenWidth(getContext()) - ScreenUtils.dpToPx(24f);

            adView = (CarouseAdView) getView().findViewById(R.id.banner);
            pager = (ViewPager) adView.findViewById(R.id.pager_module);
            int bannerHeight = (int) (width * 0.228f);

            pager.getLayoutParams().height = bannerHeight;

            adView.setInterceptors(null);
            adView.setMaxCount(7);
            adView.setFlipInterval(HomeConfig.bannerSwitchTime.get() * 1000);
            adView.setPointResNormal(R.drawable.point_normal_ad);
            adView.setPointResSelected(R.drawable.point_selected_ad);
            adView.setAdapterBlackTheme(true);

            PointTips pointTips = adView.getPointTips();
            // Saved before the padding is changed below, for adjustHeight to reuse.
            savedBottomPadding = pointTips.getPaddingBottom();
            pointTips.setPadding(pointTips.getPaddingLeft(), pointTips.getPaddingTop(), pointTips.getPaddingRight(),
                    (int) (pointTips.getPaddingBottom() + 0.11f * bannerHeight));
            pointTips.setPointHeight(ScreenUtils.dpToPx(4f));
            pointTips.setPointMargin(ScreenUtils.dpToPx(6f));

            adView.setCornerRadius(ScreenUtils.dpToPx(5f));

            // set default bg
            adView.setDefaultResId(R.drawable.launcher_banner_default);
            // -2 is WRAP_CONTENT, so the carousel takes its height from the pager sized above.
            adView.getLayoutParams().height = -2;
            adView.setOnAdClickListener(new CarouseAdView.OnAdClickListener() {
                @Override
                public void onAdClick(View adClickView, int position, AdEntry adEntry) {
                    // A click opens the entry's jump URL and logs its position in the carousel and
                    // its ad id.
                    ActivityLauncher.openUrl(getContext(), adEntry.getJumpUrl());

                    // log 首页流通广告
                    LogEventTracker.trackClickWithParams(adClickView, "jgg.banner.banner", "ADLocation", String.valueOf(position), "ADID", adEntry.getAdId());
                }
            });

            adReady = true;
        }
    }

    /**
     * A null or empty list before initialization does nothing, so the stub stays uninflated. A
     * non-empty list that equals the current one is skipped. Otherwise the banner is initialized
     * if needed, filled, and moved up by 15dp.
     */
    public void setAds(List<AdItem> ads) {
        if (CollectionUtils.isEmpty(ads)) {
            if (adReady && adView != null) {
                ((ViewGroup.MarginLayoutParams) getView().getLayoutParams()).topMargin = 0;

                adView.setData(null);
                // Clearing the remembered list lets a later list that equals the old one be
                // applied again.
                this.ads = null;
            }
        } else if (!ads.equals(this.ads)) {
            this.ads = ads;

            initBanner();
            adView.setData(convertAds(ads));

            ((ViewGroup.MarginLayoutParams) getView().getLayoutParams()).topMargin = -ScreenUtils.dpToPx(15f);
        }
    }

    /**
     * Null items are skipped, so the result can be shorter than the input. A null or empty input
     * returns null.
     */
    private List<AdEntry> convertAds(List<AdItem> items) {
        if (CollectionUtils.isEmpty(items)) return null;

        List<AdEntry> ads = new ArrayList<>(items.size());

        for (AdItem item : items) {
            if (item == null) continue;

            ads.add(new BannerAdItem(item));
        }

        return ads;
    }

    @Override
    public void reSkin() {
        // Before the banner is inflated there is no carousel to update.
        if (adView != null) {
            adView.onThemeChanged();
        }
    }

    /**
     * Read-through wrapper: each getter reads the wrapped AdItem, markClosed writes the closed
     * state back to it, and isFixed always returns false.
     */
    static class BannerAdItem extends AdEntryBase {

        private AdItem item;

        public BannerAdItem(@NonNull AdItem item) {
            this.item = item;
        }

        @Override
        public String group() {
            return item.getGroup();
        }

        @Override
        public int weight() {
            return item.getWeight();
        }

        @Override
        public String getImageUrl() {
            return item.getImageUrl();
        }

        @Override
        public String getImageUrl2() {
            return item.getImageUrl2();
        }

        @Override
        public String getImageUrl3() {
            return item.getImageUrl3();
        }

        @Override
        public String getJumpUrl() {
            return item.getJumpurl();
        }

        @Override
        public String getBuriedPoint() {
            return item.getBuriedpoint();
        }

        @Override
        public boolean canClose() {
            return item.canClose();
        }

        @Override
        public void markClosed() {
            item.markClosed();
        }

        @Override
        public String getEid() {
            return item.getEid();
        }

        @Override
        public boolean isFixed() {
            return false;
        }
    }
}
