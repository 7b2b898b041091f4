/*
 * Shows a rotating ad banner whose ads are looked up by the ad code passed in the fragment
 * arguments. onCreate reads the ad code and tracking key and builds the broadcast filter.
 * onCreateView inflates the layout once, configures the carousel and registers the ad broadcast
 * receiver; onDestroyView unregisters it. loadAds runs on resume, on refresh and on each matching
 * broadcast. It asks AdManager for the positions, wraps the matching items in BannerAdItem with
 * the position id, and posts the data and pager sizing to the carousel. A click sends a tracking
 * event when possible, then opens the ad's jump URL.
 */
package com.elveza.android.subject.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.ad.AdEntry;
import com.elveza.android.ad.AdEntryBase;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanMarketSpecialSubjectBannerFragment;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.stock.R;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSpecialSubjectBannerFragment extends BaseFragment implements RefreshChild {

    /**
     * Kept across view recreation, so the layout is inflated and setupBanner runs only once per
     * fragment instance.
     */
    private View rootView;
    //广告轮播
    private CarouseAdView carouselView;

    /**
     * adCode picks both the position and the items in loadAds; keyCode prefixes tracking event
     * names, and when it is null no click is tracked.
     */
    private String adCode;
    private String keyCode;

    //广告广播接收
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadAds();
        }
    };
    /**
     * Set only when arguments exist; its action is the fixed prefix plus the cache key of the same
     * Args type that loadAds requests, so only broadcasts for this banner's data trigger a reload.
     */
    private IntentFilter actionFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            adCode = bundle.getString("adcode_page");
            keyCode = bundle.getString("keycode");

            // The action joins the literal prefix directly to the cache key with no extra
            // separator beyond the trailing pipe.
            actionFilter = new IntentFilter(String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", new ADBeanMarketSpecialSubjectBannerFragment.Args().getCacheKey()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_market_special_subject_banner, container, false);
            setupBanner(rootView);
        }

        // receives the broadcast sent when ads are fetched from the network
        LocalBroadcastUtil.registerReceiver(getActivity(), adReceiver, actionFilter);

        // The receiver is registered on every onCreateView, and this pairs with the unregister in
        // onDestroyView.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so cached ads are shown without waiting for a
        // broadcast.
        loadAds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the receiver registered in onCreateView, so stale views are not updated after
        // the view is gone.
        LocalBroadcastUtil.unregisterReceiver(getActivity(), adReceiver);
    }

    /**
     * Carousel settings are applied once here; loadAds only supplies data and heights afterwards.
     */
    private void setupBanner(@NonNull View contentView) {
        carouselView = (CarouseAdView) contentView.findViewById(R.id.ad_banner);
        carouselView.setInterceptors(null);
        // The carousel shows at most 7 ads and flips every 3000 ms.
        carouselView.setMaxCount(7);
        carouselView.setFlipInterval(3000L);
        carouselView.setPointResNormal(R.drawable.point_normal_ad);
        carouselView.setPointResSelected(R.drawable.point_selected_ad);

        carouselView.setOnAdClickListener(new CarouseAdView.OnAdClickListener() {
            @Override
            public void onAdClick(View view, int position, AdEntry event) {
                // Only BannerAdItem entries, which are the ones loadAds builds, react to clicks.
                if (event instanceof BannerAdItem) {
                    BannerAdItem ad = (BannerAdItem) event;
                    // Tracking needs both a key and a position id; ADLocation is 1-based, so the
                    // first slide (position 0) reports 1.
                    if (keyCode != null && ad.getPositionId() != null)
                        Tracking.newEvent(String.format("%s.banner.banner", keyCode), view)
                                .put("ADLocation", position + 1)
                                .put("ADID", ad.getPositionId())
                                .send();

                    // Runs whether or not tracking fired.
                    ActivityLauncher.openUrl(getActivity(), ad.getJumpUrl());
                }
            }
        });
    }

    //try show the advertisements
    private void loadAds() {
        // The whole lookup and conversion is guarded so a failure is logged instead of reaching
        // the lifecycle caller.
        try {
            // 参数构建ADRequest
            ADRequest request = ADRequest.make(new ADBeanMarketSpecialSubjectBannerFragment.Args());
            request.setMethod("marketad");

            // 广告代码查找
            ADPosition[] ADPositions = AdManager.getPositions(request);
            ADPosition ADPosition = AdManager.findPosition(ADPositions, adCode);

            // 取广告数据
            List<ADItem> adItemList = AdManager.findItems(ADPositions, adCode);

            // 取到广告数据
            if (adItemList != null) {
                // 先做下转换
                final List<AdEntry> ads = new ArrayList<>();
                // Every item gets the same position id, the one resolved for adCode.
                for (ADItem item : adItemList)
                    ads.add(new BannerAdItem(ADPosition.adpositionid, item));

                // 如果大于0条数据则显示
                if (ads.size() > 0) {
                    // ads is final so the posted Runnable can capture it; nothing is posted when
                    // the list is empty, leaving the previous banner content in place.
                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                carouselView.setData(ads);

                                ViewPager pager = (ViewPager) carouselView.findViewById(R.id.pager_module);
                                // The carousel wraps its content, and the pager height is 26% of
                                // screen width; for example, a width of 1080 gives 280.8, which is
                                // truncated to 280 px.
                                carouselView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                int width = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
                                ViewGroup.LayoutParams fLp = pager.getLayoutParams();
                                fLp.height = (int) (width * 0.26F);
                                pager.setLayoutParams(fLp);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }

        } catch (Exception exp) {
            Logger3.error("MarketSpecialSubjectBannerFragment---tryShowADs()", exp.getMessage(), exp);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh from the parent reloads the ads the same way as onResume.
        loadAds();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * The refresh parent is not kept.
     */
    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
    }


    /**
     * Adapts an ADItem to the carousel's entry type. Group, images, jump URL and buried point come
     * from the item, and the position id is kept for click tracking. Time window, permission and
     * log events are null, and closing is disabled.
     */
    private static class BannerAdItem extends AdEntryBase {

        ADItem item;
        String positionId;

        BannerAdItem(String positionId, ADItem item) {
            this.positionId = positionId;
            this.item = item;
        }

        @Override
        public String getStartTime() {
            return null;
        }

        @Override
        public String getEndTime() {
            return null;
        }

        @Override
        public Map<String, String> getPermission() {
            return null;
        }

        @Override
        public String group() {
            return item.group;
        }

        @Override
        public int weight() {
            // A parse failure leaves weight at 0; for example, "5" gives 5, while null or "abc"
            // prints a stack trace and gives 0.
            int weight = 0;
            try {
                weight = Integer.parseInt(item.weight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return weight;
        }

        @Override
        public String getImageUrl() {
            return item.imageurl;
        }

        @Override
        public String getImageUrl2() {
            return item.imageurl2;
        }

        @Override
        public String getImageUrl3() {
            return item.imageurl3;
        }

        @Override
        public boolean canClose() {
            return false;
        }

        /**
         * 广告展示统计
         */
        @Override
        public void onShow() {
        }

        /**
         * 广告点击统计
         */
        public void reportClick() {
        }

        @Override
        public String getJumpUrl() {
            return item.jumpurl;
        }

        @Override
        public EmAppLogEventInfo getShowLogEvent() {
            return null;
        }

        @Override
        public EmAppLogEventInfo getClickLogEvent() {
            return null;
        }

        @Override
        public String getBuriedPoint() {
            return item.buriedpoint;
        }

        /**
         * No ad tag is shown, so no tag text is supplied.
         */
        public boolean isShowAdTag() {
            return false;
        }

        public String getAdTagText() {
            return null;
        }

        public String getPositionId() {
            return positionId;
        }
    }
}
