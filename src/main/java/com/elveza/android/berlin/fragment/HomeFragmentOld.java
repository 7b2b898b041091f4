/*
 * Builds a home screen from configurable module views stacked in a pull-to-refresh scroll layout,
 * under a title bar that fades between a transparent style and the skin's title color while a
 * banner module is visible. onCreate registers a periodic ad request task. onCreateView inflates
 * the layout, registers for EventBus, builds the title bar, views and modules, then snapshots the
 * ad states. The shared moduleViews list receives every lifecycle, skin, refresh and
 * activity-result call, and onDestroyView empties it. A pull or a stale resume requests fresh data
 * and ads and arms a 5 second timeout; the pull spinner stops on that timeout or on the first
 * matching AdEvent handled on the main thread.
 */
package com.elveza.android.berlin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.adstate.AdStateStore;
import com.elveza.android.ad.AdHelper;
import com.elveza.android.ad.AdItemInfo;
import com.elveza.android.ad.AdUtil;
import com.elveza.android.ad.ClosableLayout;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AdRefreshListener;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeTaskManager;
import com.elveza.android.berlin.ui.home.impl.HomeBannerModule;
import com.elveza.android.berlin.ui.home.module.BaseModule;
import com.elveza.android.berlin.ui.home.module.HomeModuleContainer;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrUIHandler;
import com.elveza.android.ui.ptrlayout.indicator.PullIndicator;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.NavPopupMenu;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.HomeConfig;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.config.HomeSettings;
import com.elveza.home.config.SplashAdCache;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.sdk.home.AdEvent;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.data.HomeDataManager;
import com.elveza.sdk.home.flow.HomeFlowManager;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Passed as the container to every module created in addModules, so modules are built with a
 * reference to this fragment.
 */
public class HomeFragmentOld extends BaseFragment implements HomeModuleContainer {

    private static final String TAG = HomeFragmentOld.class.getSimpleName();

    /**
     * Holds only the created views that are BaseModule instances, in insertion order; forwarded
     * calls reach them in this order.
     */
    private List<BaseModule> moduleViews = new ArrayList<>();

    /**
     * Modules are inserted before this layout's last child, so that child always stays at the
     * bottom.
     */
    private LinearLayout homePlate;
    private Activity activity;
    private View rootView;
    private EMPtrLayout ptrLayout;
    /**
     * 300000 ms is five minutes, the minimum gap between automatic data refreshes triggered from
     * onResume.
     */
    private static final int REFRESH_INTERVAL_MS = 300000;
    /**
     * Starts at construction time, so a resume within five minutes of creating the fragment does
     * not refresh.
     */
    private long lastRefreshTime = System.currentTimeMillis();
    private NestedScrollView scrollView;

    private int statusBarHeight;
    private int titleBarHeight;
    /**
     * Its RGB part is reused by blendColor with a varying alpha; reSkin reloads it when the theme
     * changes.
     */
    private int titleBarColor;
    /**
     * This group's background, not the title bar root, is the surface whose alpha is blended on
     * scroll and pull.
     */
    private LinearLayout titleBarGroup;
    private NavPopupMenu shareMenu;
    private TitleBar2 titleBar;

    /**
     * True when the host activity supports a translucent status bar; then the status bar height is
     * added to every offset and top margin.
     */
    private boolean translucent;

    /**
     * The same key is used to add, start and remove the periodic ad task in HomeTaskManager.
     */
    private static final String AD_INTERVAL_HANDLER_KEY = "ad_interval_handler";
    private ImageView gifView;
    private ClosableLayout gifGroup;
    /**
     * Snapshot taken in onCreateView and after each successful ad event; onResume asks
     * AdStateStore whether this snapshot calls for a refresh.
     */
    private Map<String, Boolean> adStates;
    /**
     * Set by showGifAd while the floating ad is shown and nulled when it is hidden; reSkin uses it
     * to reload the ad image.
     */
    private AdRefreshListener adRefresher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume logs the time since this point once and then zeroes it, so only the first
        // resume is measured.
        loadStartTime = System.currentTimeMillis();
        Logger.info(TAG, "begin load home fragment");
        activity = getActivity();

        // getInterval reads HomeSettings on each call instead of returning a fixed value; the task
        // only starts when onResume calls startTask.
        HomeTaskManager.getInstance().addTask(AD_INTERVAL_HANDLER_KEY, new HomeTaskManager.TaskCallback() {
            @Override
            public void execute() {
                AdUtil.requestAd("app_newhomepage", 0);
            }

            @Override
            public long getInterval() {
                return HomeSettings.getInstance().getAdRefreshInterval();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_home_old, container, false);
        // Registration is paired with unregister in onDestroyView, so a recreated view registers
        // again without a duplicate, which EventBus would reject.
        EventBus.getDefault().register(this);
        initUi();
        // Read after initUi, whose cache load only issues requests and posts delayed work, so no
        // ad event can be handled before this snapshot.
        adStates = AdStateStore.getStates();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before resumeModules, so a data request for a stale screen is already issued when
        // modules resume.
        checkRefreshOnResume();
        resumeModules();
        // When the store reports stale states both ad positions are requested once on a new
        // thread; otherwise the periodic task is started instead.
        if (AdStateStore.needsRefresh(adStates)) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    AdUtil.requestAd("app_newhomepage", 0);
                    AdUtil.requestAd("app_startup", 0);
                }
            });
        } else {
            HomeTaskManager.getInstance().startTask(AD_INTERVAL_HANDLER_KEY);
        }
        if (loadStartTime > 0) {
            Logger.info(TAG, "home load finished total cost : " + (System.currentTimeMillis() - loadStartTime));
            loadStartTime = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseModules();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every module receives every result regardless of request code, so each module must
        // filter codes itself.
        for (BaseModule module : moduleViews) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending refresh timeout and the delayed cache load so neither runs against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
        // Clearing the list here means a recreated view builds a fresh set of modules in
        // initModules.
        destroyModules();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The periodic ad task lives as long as the fragment, not its view, so it is removed only
        // here.
        HomeTaskManager.getInstance().removeTask(AD_INTERVAL_HANDLER_KEY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdEvent adEvent) {
        switch (adEvent.type) {
            // This type only ends the pull-to-refresh spinner.
            case 608:
                finishRefresh();
                break;
            case 609:
                final boolean isNewHomePage = "app_newhomepage".equals(adEvent.key);
                final boolean isStartup = "app_startup".equals(adEvent.key);
                if (isNewHomePage || isStartup) {
                    if (adEvent.success && adEvent.data != null) {
                        adStates = AdStateStore.getStates();
                        MarketAdResponse adResponse = (MarketAdResponse) adEvent.data;
                        if (isNewHomePage) {
                            MarketAdResponse.AdPosition adPosition = adResponse.getAdPosition("nhp_activity_ad");
                            // adItem is null when the position is missing or its list is empty;
                            // showGifAd then hides the floating ad.
                            MarketAdResponse.AdItem adItem = adPosition != null && !CollectionUtil.isEmpty(adPosition.getAdlist()) ? adPosition.getAdlist().get(0) : null;
                            AdItemInfo adItemInfo = AdHelper.toAdItemInfo(adPosition, adItem);
                            showGifAd(adPosition, adItemInfo);
                        } else if (isStartup) {
                            MarketAdResponse.AdPosition startupAdPosition = adResponse.getAdPosition("app_startup_ad");
                            // Only the first startup ad item is considered; a missing position or
                            // empty list leaves the splash cache untouched.
                            if (startupAdPosition != null && !CollectionUtil.isEmpty(startupAdPosition.getAdlist())) {
                                MarketAdResponse.AdItem startupAdItem = startupAdPosition.getAdlist().get(0);
                                AdItemInfo startupAdItemInfo = AdHelper.toAdItemInfo(startupAdPosition, startupAdItem);
                                String startAdPicPath = AdUtil.getImageUrl(startupAdItemInfo);
                                // Index 0 here matches the index passed to download below, so the
                                // existence check and the download use the same file.
                                String splashLocalPath = SplashAdCache.getInstance().getLocalPath(startAdPicPath, 0);
                                if (!SplashAdCache.getInstance().isFileExists(splashLocalPath)) {
                                    LogUtil.info(TAG,"splash ad not download : " + startAdPicPath);
                                    //非gif的启动图或wifi条件下开始下载启动图
                                    if(startAdPicPath != null && (!startAdPicPath.endsWith(".gif") || NetworkUtil.isWifi())){
                                        SplashAdCache.getInstance().download( startAdPicPath, 0);
                                    }
                                }
                            }
                        }
                    }
                    // Reached on failure too, so a failed ad request still ends a pull that is in
                    // progress.
                    finishRefresh();
                }
                break;
            case 1200:
                // Only flow events with this key end the refresh; other flow keys are ignored.
                if ("home_old_flow".equals(adEvent.key)) {
                    finishRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Can be reached from the event bus or the delayed timeout; refreshComplete runs only while
     * refreshing, so whichever of the two comes second does nothing.
     */
    private void finishRefresh() {
        //有效的刷新回调
        if (isAdded() && (!isDetached()) && (!isRemoving())) {
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
        }
    }

    @Override
    public void reSkin(SkinTheme skin) {
        super.reSkin(skin);
        if (titleBar != null) {
            titleBar.plusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.plus_homefragment));
            titleBar.meButton.setImageResource(SkinManager.getInstance().getId(R.drawable.headicon_homefragment));
            titleBarColor = SkinManager.getInstance().getColor(R.color.title_bar_bg);
            // 76 out of 255 leaves the search box background at about 30 percent opacity.
            titleBar.searchView.getBackground().setAlpha(76);
            titleBar.searchView.setTextColor(getResources().getColor(R.color.white));
            titleBar.root.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (bannerVisible) {
                applyTransparentTitle();
            } else {
                applyNormalTitle();
            }
        }
        if (scrollView != null) {
            onScrolled(scrollView.getScrollY());
        }
        applySkinToModules(skin);
        if(adRefresher != null){
            adRefresher.refresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 下面函数处理内部界面
    ///////////////////////////////////////////////////////////////////////////

    private long loadStartTime;

    /**
     * initTitleBar must run first because it looks up titleBarGroup and applies the transparent
     * style; bindViews must precede initModules since adding modules uses homePlate and the cache
     * load touches ptrLayout.
     */
    private void initUi() {
        initTitleBar();
        bindViews();
        // A failing module setup is logged so the scroll and refresh listeners below are still
        // attached.
        try {
            initModules();
        } catch (Exception e) {
            Logger.error(TAG, "initModules error", e);
        }
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScrolled(scrollY);
            }
        });
        ptrLayout.addHeaderUIHandler(new PtrUIHandler() {

            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame, boolean isRefreshSuccess) {

            }

            // While the banner is visible the title background follows the pull distance; for
            // example header 100, title 48 and status 24 with translucent give a cap of 172, and
            // an offset of 86 yields ratio 0.5 and alpha 127.
            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator indicator) {
                if (bannerVisible) {
                    // The offset is widened only while it still equals the header height, so in
                    // practice it is changed once, on the first position change.
                    if (ptrLayout.getHeaderHeight() == ptrLayout.getOffsetToKeepHeaderWhileLoading()) {
                        ptrLayout.setOffsetToKeepHeaderWhileLoading(translucent ? ptrLayout.getHeaderHeight() + titleBarHeight + statusBarHeight : ptrLayout.getHeaderHeight() + titleBarHeight);
                    }
                    // The cap used to map pull offset to alpha is the same height as the widened
                    // keep-header offset.
                    int scrollCap = ptrLayout.getHeaderHeight() + titleBarHeight;
                    if (translucent) {
                        scrollCap += statusBarHeight;
                    }
                    if (indicator.getCurrentOffset() <= scrollCap) {
                        float p = Math.min(1, (float) indicator.getCurrentOffset() / scrollCap);
                        titleBarGroup.setBackgroundColor(blendColor(p, titleBarColor));
                    } else if (indicator.getCurrentOffset() > scrollCap && titleBar.root.getAlpha() < 1) {
                        titleBarGroup.setBackgroundColor(blendColor(1, titleBarColor));
                    }
                }
            }
        });
        ptrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                EMLogEvent.legacyClick(getContext(), "jgg.shuaxin");
                HomeDataManager.getInstance().requestData();
                AdUtil.requestAd("app_newhomepage", 2);
                refreshModules();
                scheduleRefresh();
            }
        });
    }

    /**
     * With the banner visible the title fades in over the banner height; for example banner 200,
     * title 48, status 24 with translucent gives a cap of 128, scrollY 64 gives alpha 127, and
     * scrollY 200 switches to the normal title.
     */
    private void onScrolled(int scrollY) {
        if (bannerVisible) {
            int scrollCap = HomeBannerModule.BANNER_HEIGHT - titleBarHeight;
            if (translucent) {
                scrollCap -= statusBarHeight;
            }
            // A cap of zero or less skips the fade entirely, but any positive scroll then still
            // switches to the normal title.
            if (scrollCap > 0 && scrollY <= scrollCap) {
                if (!titleTransparent) {
                    applyTransparentTitle();
                }
                float p = Math.min(1, (float) scrollY / scrollCap);
                titleBarGroup.setBackgroundColor(blendColor(p, titleBarColor));
            } else if (scrollY > scrollCap) {
                if (titleTransparent) {
                    applyNormalTitle();
                }
            }
        }
    }

    /**
     * Name of the cache database whose entry 1 holds the last flow text.
     */
    private static final String CACHE_FLOW = "home_old_flow_cache";

    /**
     * Banner state and fresh requests go out at once; the cached flow is read one second later on
     * a background thread and parsed with the flag set to true.
     */
    private void loadFlowCache() {
        refreshBannerState();
        HomeDataManager.getInstance().requestData();
        AdUtil.requestAd("app_newhomepage", 0);
        // Posted through the fragment handler so onDestroyView cancels it if the view goes away
        // within that second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        String cacheResult = CacheDb.open(CACHE_FLOW).entry(1).read(String.class);
                        if (cacheResult != null) {
                            HomeFlowManager.getInstance().parseFlow(cacheResult, true);
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * A null or empty module list adds nothing and skips the cache load and the initial data and
     * ad requests.
     */
    private void initModules() {
        List<HomeModuleData> homeModuleDatas = CardPositions.getInstance().getModuleDataList();
        if (!CollectionUtil.isEmpty(homeModuleDatas)) {
            addModules(homeModuleDatas);
            loadFlowCache();
        }
    }

    /**
     * 添加所有模块
     */
    public void addModules(List<HomeModuleData> moduleDatalist) {
        if (isAdded() && (!isDetached())) {
            for (int i = 0; i < moduleDatalist.size(); i++) {
                try {
                    HomeModuleData moduleData = moduleDatalist.get(i);
                    //校验非空配置，配置型不合法跳过
                    if (moduleData == null || (moduleData.isConfig() && CollectionUtil.isEmpty(moduleData.getContent()))) {
                        continue;
                    }
                    // Only the first module that reaches moduleViews is marked first; skipped
                    // entries and views that are not BaseModule do not count.
                    moduleData.setFirst(moduleViews.size() == 0);
                    ViewGroup moduleView = CardPositions.getInstance().createModuleView(getContext(), moduleData, this);
                    if (moduleView != null) {
                        boolean removeRoot = false;
                        // Only BaseModule views may flatten their layout and receive forwarded
                        // calls; any other view is added whole.
                        if (moduleView instanceof BaseModule) {
                            removeRoot = ((BaseModule) moduleView).optimizeLayout();
                            moduleViews.add((BaseModule) moduleView);
                        }
                        // When flattening, each child is detached before being added, since an
                        // Android view cannot have two parents; the module object stays in
                        // moduleViews even though its root is no longer in the hierarchy.
                        if (removeRoot) {
                            while (moduleView.getChildCount() > 0) {
                                View plateView = moduleView.getChildAt(0);
                                moduleView.removeView(plateView);
                                Tracker.tagView(plateView, moduleView.getClass().getSimpleName());
                                // Inserting at count minus one keeps order: with homePlate holding
                                // only its last child F, adding A gives A F and then B gives A B
                                // F.
                                homePlate.addView(plateView, homePlate.getChildCount() - 1);
                            }
                        } else {
                            Tracker.tagView(moduleView, moduleView.getClass().getSimpleName());
                            homePlate.addView(moduleView, homePlate.getChildCount() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void applySkinToModules(SkinTheme skin) {
        for (BaseModule moduleView : moduleViews) {
            moduleView.reSkin(skin);
        }
    }

    private void resumeModules() {
        for (BaseModule baseModuleView : moduleViews) {
            baseModuleView.onResume();
        }
    }

    private void pauseModules() {
        for (BaseModule baseModuleView : moduleViews) {
            baseModuleView.onPause();
        }
    }

    /**
     * Modules are destroyed first and then dropped, so later forwarded calls reach nothing until
     * new modules are added.
     */
    private void destroyModules() {
        for (BaseModule baseModuleView : moduleViews) {
            baseModuleView.onDestroy();
        }
        moduleViews.clear();
    }

    private void refreshModules() {
        for (BaseModule baseModuleView : moduleViews) {
            baseModuleView.refresh();
        }
    }

    private void bindViews() {
        homePlate = (LinearLayout) rootView.findViewById(R.id.home_plate);

        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        // Ties the refresh header's last-update time to this fragment.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A zero duration hides the header as soon as refreshComplete is called.
        ptrLayout.setDurationToKeepheaderAfterRefreshComplete(0);
        ptrLayout.disableWhenHorizontalMove(true);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.home_scrollview);
        TextView tvReserved = (TextView) rootView.findViewById(R.id.tv_all_rights_reserved);
        tvReserved.setText(HomeConfig.copyrightNotice.get());

        gifView = (ImageView) rootView.findViewById(R.id.gif_view);
        gifGroup = (ClosableLayout) rootView.findViewById(R.id.gif_group);
    }

    private void initTitleBar() {
        // Heights are cached here because the scroll and pull handlers read them on every offset
        // change.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        titleBarColor = SkinManager.getInstance().getColor(R.color.title_bar_bg);
        titleBarGroup = (LinearLayout) rootView.findViewById(R.id.title_bar_group);
        titleBar = new TitleBar2((LinearLayout) rootView.findViewById(R.id.home_titlebar));
        titleBar.root.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBarHeight = (int) getResources().getDimensionPixelSize(R.dimen.titlebar_height);

        titleBar.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.viewClick(v, "jgg.nav.search");
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.module.launcher.internal.search.SearchActivity");
                intent.putExtra("selectAnchor", 0);
                startActivity(intent);
            }
        });

        titleBar.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.viewClick(v, "jgg.nav.plus");
                // The menu is built lazily on first tap and reused, so its items come from
                // HomeSettings only once per fragment instance.
                if (shareMenu == null) {
                    shareMenu = new NavPopupMenu(getActivity());
                    shareMenu.setPosition("top");
                    shareMenu.setMenuItems(HomeSettings.getInstance().getPlusMenuItems());
                    shareMenu.setPageName("page.shouye");
                    shareMenu.setEventName("jgg.nav.plus");
                }
                shareMenu.show(titleBar.plusButton);
            }
        });
        titleBar.meButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.viewClick(v, "jgg.nav.me");
                Intent intent = new Intent(activity, MeActivity.class);
                startActivity(intent);
            }
        });
        // The 5 dp padding enlarges the touch area around both title icons.
        int padding = DensityUtil.dp2px(5.0F);
        titleBar.meButton.setPadding(padding, padding, padding, padding);
        titleBar.plusButton.setPadding(padding, padding, padding, padding);

        titleBar.meButton.setContentDescription("eastmoney://message/count?type=guba_atme_zt|guba_atme_pl|guba_cme|guba_praiseme_hf|guba_praiseme_zt#2,2");
        applyTransparentTitle();

        // Computed after the initial transparent style is applied; only the status bar holder
        // depends on it at this point.
        translucent = getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport();
        if (translucent) {
            View holder = rootView.findViewById(R.id.status_bar_holder);
            // Setting the holder height reserves room for the translucent status bar above the
            // title content.
            holder.getLayoutParams().height = statusBarHeight;
        }
    }

    /**
     * For example with the last refresh at t, a resume at t plus 300001 ms refreshes and one at t
     * plus 300000 ms does not.
     */
    private void checkRefreshOnResume() {
        if (System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL_MS) {
            LogUtil.info(TAG, "home fragment onResume refresh");
            HomeDataManager.getInstance().requestData();
            scheduleRefresh();
            lastRefreshTime = System.currentTimeMillis();
        } else if (lastRefreshTime > System.currentTimeMillis()) {
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * Keeps the RGB of color and replaces its alpha with ratio times 255 clamped to 0..255; ratio
     * 0.5 with 0xFF3366CC gives alpha 127 and 0x7F3366CC. Adding works as a bitwise OR because the
     * two masks never overlap.
     */
    public static int blendColor(float ratio, int color) {
        int bottomMask = 0xFFFFFF;
        int topMask = 0xFF000000;
        int bottomResult = color & bottomMask;
        int topResult = Math.min(255, Math.max(0, (int) (ratio * 255)));
        topResult <<= 24;
        topResult = topMask & topResult;
        return topResult + bottomResult;
    }

    /**
     * Uses fixed non-skinned resources; the 16 dp bounds are needed because setCompoundDrawables
     * draws a drawable only with bounds already set.
     */
    private void applyTransparentTitle() {
        titleTransparent = true;
        titleBar.plusButton.setImageResource(R.drawable.plus_homefragment_transparent);
        titleBar.meButton.setImageResource(R.drawable.headicon_homefragment_transparent);
        titleBar.searchView.setBackgroundResource(R.drawable.home_bg_title_searchbox_transparent);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_home_title_search_transparent);
        drawable.setBounds(0, 0, DensityUtil.dp2px(16.0F), DensityUtil.dp2px(16.0F));
        titleBar.searchView.setCompoundDrawables(drawable, null, null, null);
        titleBar.searchView.setTextColor(getResources().getColor(R.color.home_title_search_color_transparent));
        titleBarGroup.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Uses skinned resources and makes the title background fully opaque in the skin's title
     * color.
     */
    private void applyNormalTitle() {
        titleTransparent = false;
        titleBar.plusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.plus_homefragment));
        titleBar.meButton.setImageResource(SkinManager.getInstance().getId(R.drawable.headicon_homefragment));
        titleBar.searchView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.home_bg_title_searchbox));
        titleBar.searchView.setTextColor(SkinManager.getInstance().getColor(R.color.home_title_search_color));
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_home_title_search_normal);
        drawable.setBounds(0, 0, DensityUtil.dp2px(16.0F), DensityUtil.dp2px(16.0F));
        titleBar.searchView.setCompoundDrawables(drawable, null, null, null);
        titleBarGroup.setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the refresh
     * timeout and the delayed cache load.
     */
    private Handler handler = new Handler();
    /**
     * Starts true to match the transparent title applied in initTitleBar; only refreshBannerState
     * changes it.
     */
    private boolean bannerVisible = true;
    /**
     * Tracks which style is applied so onScrolled switches styles only on a change instead of on
     * every scroll step.
     */
    private boolean titleTransparent = true;

    /**
     * Removing first keeps at most one timeout pending and restarts the 5 second window on each
     * refresh.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 5000);
    }

    /**
     * Fallback that ends the spinner when no matching event arrives in time.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    /**
     * 刷新Banner状态
     */
    @Override
    public void refreshBannerState() {
        for (BaseModule module : moduleViews) {
            if (module instanceof HomeBannerModule) {
                if (!module.isShow()) {
                    ((FrameLayout.LayoutParams) ptrLayout.getLayoutParams()).topMargin = translucent ? titleBarHeight + statusBarHeight : titleBarHeight;
                    bannerVisible = false;
                    applyNormalTitle();
                } else {
                    ((FrameLayout.LayoutParams) ptrLayout.getLayoutParams()).topMargin = 0;
                    if (!bannerVisible) {
                        bannerVisible = true;
                        applyTransparentTitle();
                    }
                }
            }
        }
    }

    /**
     * 展示gif广告
     */
    private void showGifAd(@Nullable final MarketAdResponse.AdPosition adPosition, @Nullable final AdItemInfo adItemInfo) {
        // Exceptions are caught and printed, leaving the floating ad in whatever state it had
        // reached.
        try {
            // A position closed through the close button reports isClose, so later ad events keep
            // the floating ad hidden.
            if (adItemInfo == null || adPosition == null || adPosition.isClose()) {
                this.gifGroup.setVisibility(View.GONE);
                adRefresher = null;
            } else {
                this.gifGroup.setVisibility(View.VISIBLE);
                ImageLoader.load(AdUtil.getImageUrl(adItemInfo), gifView);
                // The close button appears only when the position allows closing.
                gifGroup.setCloseVisible(adPosition.canClose() ? true : false);
                gifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adItemInfo != null) {
                            AppJumpHelper.jump(getContext(), adItemInfo.getJumpUrl());
                        }
                    }
                });
                gifGroup.setOnCloseListener(new ClosableLayout.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (adPosition != null) {
                            // Marking the position closed is what makes a later showGifAd call
                            // hide it.
                            adPosition.close();
                        }
                        gifGroup.setVisibility(View.GONE);
                    }
                });
                adRefresher = new AdRefreshListener() {
                    @Override
                    public void refresh() {
                        if(adItemInfo != null){
                            ImageLoader.load(AdUtil.getImageUrl(adItemInfo), gifView);
                        }
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the title bar root and its three controls, found by id once in the constructor; the
     * root is kept so its background can be set.
     */
    class TitleBar2 {
        ImageView meButton;
        LinearLayout root;
        TextView searchView;
        ImageView plusButton;

        TitleBar2(LinearLayout root) {
            this.root = root;
            this.meButton = (ImageView) root.findViewById(R.id.btn_title_me);
            this.searchView = (TextView) root.findViewById(R.id.btn_title_search);
            this.plusButton = (ImageView) root.findViewById(R.id.btn_title_plus);
        }
    }

}
