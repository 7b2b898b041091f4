/*
 * Runs the home trade row and an optional banner ad above it. onCreate builds the row from
 * permitted config subjects and registers for EventBus events and skin changes; onDestroy undoes
 * both. Each onResume requests per-subject bubble ads and hands the resulting map to the adapter,
 * and each onPause counts one visible exposure per subject that has an ad. A MarketAdEvent
 * supplies the banner: the image file is downloaded, its aspect ratio measured, then showAd moves
 * the title space, resizes the banner and posts adLayoutUpdater to shift it once the row has been
 * laid out.
 */
package com.elveza.android.module.launcher.internal.home.trade;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elveza.android.ad.AdEntry;
import com.elveza.android.ad.AdEntryFactory;
import com.elveza.android.ad.AdImageResolver;
import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestFailListener;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.bubble.BubbleAdRequest;
import com.elveza.android.berlin.R;
import com.elveza.android.gif.GifView;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.module.launcher.internal.home.HomeFragment;
import com.elveza.android.module.launcher.internal.home.titlebar.HomeTitleBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.permission.PermissionManager;
import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.ad.NormalAdPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class FlowTradeSegment extends Segment implements Skinnable {
    private RecyclerView tradeRecyclerView;
    private FlowTradeAdapter tradeAdapter;

    private RelativeLayout flowTradeLayout;
    private GifView adImage;

    /**
     * Shared by the adapter updates, the ad request parameters and the pause exposure count;
     * refreshSubjects replaces it.
     */
    private List<HomeSpecialSubject> subjects;
    /**
     * Last map from a successful ad request, null until one succeeds; it is reused on failure and
     * by refreshSubjects.
     */
    private Map<String, List<AdItem>> adItemsByCode;

    /**
     * Banner height divided by width; -1 until an image has been measured, so showAd must run only
     * after it is set.
     */
    private float adAspectRatio = -1f;
    /**
     * URL of the last banner whose download finished; an event carrying the same URL is skipped.
     */
    private String lastAdUrl;
    private Activity hostActivity;

    private Runnable adLayoutUpdater = new Runnable() {
        @Override
        public void run() {
            int layoutHeight = flowTradeLayout.getHeight();
            if (layoutHeight <= 0) return; // not laid out yet
            // Banner height in pixels is screen width times ratio, e.g. 1080 × 0.5 = 540.
            int adHeight = (int) (DeviceUtils.measureScreenWidth(getContext2()) * adAspectRatio);
            // Example with layout height 200, 13 dp = 39 px and ad height 540: 200 − 39 + 0.493 ×
            // 540 = 427.
            int imageTopMargin = (int) (layoutHeight - ScreenUtils.dpToPx(13f) + 0.493F * adHeight);
            // Below the ad height, the difference becomes a negative top margin (427 − 540 =
            // −113), pulling the banner up; otherwise the margin is left unchanged.
            if (imageTopMargin < adHeight) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adImage.getLayoutParams();
                lp.topMargin = imageTopMargin - adHeight;
                adImage.requestLayout();
            }
        }
    };

    public FlowTradeSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        tradeRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        flowTradeLayout = (RelativeLayout) findViewById(R.id.flow_trade_ll);
        adImage = (GifView) findViewById(R.id.img_ad);

        // With no banner yet, the refresh layout carries the title height as its top margin and
        // the holder is collapsed.
        adjustTitleHolder(false);

        // One fifth of the screen width in pixels, so five tiles fill the visible row.
        int itemWidth = DeviceUtils.measureScreenWidth(getContext2()) / 5;
        tradeAdapter = new FlowTradeAdapter(getContext2(), itemWidth);
        subjects = HomePageConfigManager.getInstance().getSpecialSubjects();
        subjects = PermissionManager.filterPermitted(subjects);
        // Null clears any ads; an empty subject list leaves the adapter untouched.
        tradeAdapter.updateData(subjects, null);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext2());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tradeRecyclerView.setNestedScrollingEnabled(false);
        tradeRecyclerView.setAdapter(tradeAdapter);
        tradeRecyclerView.setLayoutManager(linearLayoutManager);

        // Registration is what delivers onEvent; the cast below requires the host to be a
        // BaseSkinActivity and lets reSkin be called on theme changes.
        EventBus.getDefault().register(this);
        ((BaseSkinActivity) getContext2()).addCustomView(this);
    }

    private void loadAd() {
        if (getActivity2() == null) return;
        Activity activity = getActivity2();
        // Only hosts that are a LifecycleOwner can issue the ad request; other hosts get no ads.
        if (!(activity instanceof LifecycleOwner)) return;
        // Kept so the success callback can check whether the host is finishing.
        hostActivity = activity;
        if (hostActivity.isFinishing()) return;
        // One "dlqp_index_" parameter per subject, in subject order; with no subjects the request
        // is sent with an empty list.
        List<String> parameters = new ArrayList<>();
        if (subjects != null && !subjects.isEmpty()) {
            for (HomeSpecialSubject homeSpecialSubject : subjects) {
                parameters.add("dlqp_index_" + homeSpecialSubject.getCode());
            }
        }
        // The request is bound to the host's lifecycle, and the processor's output arrives as the
        // third argument of onSuccess, cast to the code-keyed map.
        AdRequestCallBuilder
                .call((LifecycleOwner) hostActivity)
                .setProcessor(AdDataFilter.getInstance())
                .setSuccessCallback(new AdRequestSuccessListener() {
                    @Override
                    public void onSuccess(AdRequest request, @Nullable AdResponse response, Object o) {
                        handleSuccess(request, response, (Map<String, List<AdItem>>) o);
                    }

                    public void handleSuccess(AdRequest<?> adRequest, @Nullable AdResponse adResponse, Map<String, List<AdItem>> stringListMap) {
                        // Stored before the finishing check, so onPause and later refreshes still
                        // see the newest ads even if the UI is not updated.
                        adItemsByCode = stringListMap;
                        if (hostActivity == null || hostActivity.isFinishing()) return;
                        tradeAdapter.updateData(subjects, stringListMap);
                    }
                })
                .setFailureCallback(new AdRequestFailListener() {
                    @Override
                    public void onFailed(AdRequest<?> request, Exception exception) {
                        // Failure reapplies the last stored map; if none exists yet, null clears
                        // the ads.
                        tradeAdapter.updateData(subjects, adItemsByCode);
                    }
                })
                .build()
                .request(BubbleAdRequest.create("dlqp_index", parameters));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are requested again on every resume, so tiles reflect the latest response.
        loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Nothing is counted without ads or without subjects.
        if (adItemsByCode == null
                || adItemsByCode.isEmpty()
                || CollectionUtils.isEmpty(subjects)) {
            return;
        }

        for (HomeSpecialSubject homeSpecialSubject : subjects) {
            List<AdItem> adItems = adItemsByCode.get("dlqp_index_" + homeSpecialSubject.getCode());
            if (CollectionUtils.isEmpty(adItems)) continue;
            AdItem adItem = adItems.get(0);
            // Each pause adds one visible exposure to the first ad of each subject that has one.
            adItem.addVisibleExposedCount();
        }
    }

    public void updateItemWidth(Configuration configuration) {
        if (tradeAdapter != null) {
            // Integer dp division then conversion, e.g. 360 dp → 72 dp → 216 px at density 3.
            int width = configuration.screenWidthDp / 5;
            tradeAdapter.setItemWidth(ScreenUtils.dpToPx(width));
            // Needed because setItemWidth only stores the value.
            tradeAdapter.notifyDataSetChanged();
        }
    }

    public void refreshSubjects() {
        subjects = HomePageConfigManager.getInstance().getSpecialSubjects();
        subjects = PermissionManager.filterPermitted(subjects);
        // Reuses the last ad map so a subject refresh does not drop ads until the next response.
        tradeAdapter.updateData(subjects, adItemsByCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending banner layout pass so it cannot touch views after destroy.
        flowTradeLayout.removeCallbacks(adLayoutUpdater);
        EventBus.getDefault().unregister(this);
        // A failure to remove the skin view is only printed, so the rest of teardown is
        // unaffected.
        try {
            ((BaseSkinActivity) getContext2()).removeCustomView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MarketAdEvent event) {
        // Only events with type 609 and ext "app_newhomepage" are handled; all others return at
        // once.
        if (event.type != 609
                || !"app_newhomepage".equals(event.ext)) return;
        if (event.success && event.data != null) {
            MarketAdResponse marketAdResponse = (MarketAdResponse) event.data;
            // Only the first ad of the "nhp_bigtop_ad" position is used.
            final NormalAdPosition position = marketAdResponse.getAdPosition("nhp_bigtop_ad");
            if (position != null && !CollectionUtils.isEmpty(position.getAdlist())) {
                NormalAdPosition.AdItem item = position.getAdlist().get(0);
                final AdEntry adEntry = AdEntryFactory.create(position, item);
                final String imageUrl = AdImageResolver.getImageUrl(adEntry);
                // An empty URL, or the one already shown, ends here, so repeated events do not
                // reload the banner.
                if (TextUtils.isEmpty(imageUrl) || imageUrl.equals(lastAdUrl)) return;

                // The click target is set before the download finishes, from the entry of this
                // event.
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openUrl(v.getContext(), adEntry.getJumpUrl());
                        LogEventTracker.trackClickWithParams(v, "jgg.banner.topbanner", "ADID", adEntry.getAdId());
                    }
                });

                // GIF handling is chosen by file extension alone.
                final boolean isGif = imageUrl.endsWith(".gif");
                ImageLoader.with(getContext2()).asFile().load(imageUrl).into(new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(final File resource, Transition<? super File> transition) {
                        if (resource != null) {
                            try {
                                // Set before decoding, so a URL whose file fails to decode is
                                // still skipped on later events.
                                lastAdUrl = imageUrl;
                                if (isGif) {
                                    Movie mMovie = Movie.decodeFile(resource.getAbsolutePath());
                                    if (mMovie == null || mMovie.height() == 0 || mMovie.width() == 0) {
                                        adImage.setVisibility(View.GONE);
                                        return;
                                    }

                                    // Ratio from the movie's frame size, e.g. 300 high by 600 wide
                                    // gives 0.5.
                                    adAspectRatio = mMovie.height() * 1.0F / mMovie.width();
                                    // showAd reads adAspectRatio, so the ratio must be assigned
                                    // first.
                                    showAd();
                                    adImage.setMovie(mMovie);
                                } else {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Only the bounds are read; no pixels are decoded.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                                    // Unknown or zero dimensions leave no usable ratio, so the
                                    // banner is hidden instead.
                                    if (options.outHeight <= 0 || options.outWidth <= 0) {
                                        adImage.setVisibility(View.GONE);
                                        return;
                                    }

                                    adAspectRatio = options.outHeight * 1.0F / options.outWidth;
                                    showAd();

                                    // Clears any movie set by an earlier GIF banner before the
                                    // still image is loaded.
                                    adImage.setMovie(null);
                                    ImageUtil.loadFile(resource, adImage);
                                }
                            } catch (Exception e) {
                                // Any exception is only printed; whatever steps ran before it stay
                                // applied.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    private void showAd() {
        adjustTitleHolder(true);
        // This only changes layout params; the layout request comes from the title holder and the
        // posted updater.
        setRecyclerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        adImage.setVisibility(View.VISIBLE);
        HomeFragment fragment = (HomeFragment) getFragment();
        // The cast requires the host fragment to be a HomeFragment.
        fragment.setupTransparentTitle();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) adImage.getLayoutParams();
        // The banner height follows the screen width, e.g. 1080 px × 0.5 = 540 px.
        flp.height = (int) (DeviceUtils.measureScreenWidth(getContext2()) * adAspectRatio);
        // Posted so the updater runs after a layout pass; if the row still has no height it
        // changes nothing.
        flowTradeLayout.post(adLayoutUpdater);
    }

    public void setAdPlaying(boolean isVisible) {
        // False pauses the banner animation and true resumes it.
        if (!isVisible) {
            adImage.pause();
        } else {
            adImage.play();
        }
    }

    /**
     * Moves the title bar space between the refresh layout's top margin and the title holder.
     *
     * @param isAd If true, the title holder takes the title height and the refresh layout gets no top margin.
     */
    private void adjustTitleHolder(boolean isAd) {
        HomeFragment fragment = (HomeFragment) getFragment();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fragment.getRefreshLayout().getLayoutParams();
        // The height includes the status bar, so it matches the space the title bar covers.
        int titleHeight = HomeTitleBar.getTitleHeightWithStatusBar((Activity) getContext2());
        View titleHolder = findViewById(R.id.title_holder);

        if (isAd) {
            lp.topMargin = 0;
            titleHolder.getLayoutParams().height = titleHeight;
        } else {
            lp.topMargin = titleHeight;
            titleHolder.getLayoutParams().height = 0;
        }

        // Only the holder requests layout; the refresh layout's margin change relies on that pass.
        titleHolder.requestLayout();
    }

    public boolean isAdVisible() {
        // Becomes true in showAd and false when a downloaded image has no usable size.
        return adImage.getVisibility() == View.VISIBLE;
    }

    private void setRecyclerHeight(int height) {
        // These are the segment root view's params, so its parent must be a LinearLayout.
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) getView2().getLayoutParams();
        lp2.height = height;
    }

    public int getRecyclerHeight() {
        // Returns the root view's current height, which is 0 before the first layout.
        return getView2().getHeight();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Redrawing rebinds every tile, so getImageUrl picks the image for the new theme.
        tradeAdapter.notifyDataSetChanged();
    }
}
