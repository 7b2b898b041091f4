/*
 * Hosts a titled screen of five pageable valuation-ranking tables, each an IndexEstimationFragment
 * held in a TabItem, with a TabLayout and a ViewPager kept in step so that either one drives the
 * other. Tabs are built on attach, and views are bound in onActivityCreated. From then on
 * selectedIndex and currentFragment follow the visible page, and the bottom menu and the share
 * path read them. The bottom menu is a panel with an animated height whose low, middle and high
 * rows ask the visible table to scroll to a valuation state, and whose row backgrounds follow the
 * visible tab's sort key. Each resume starts a looping request that loads the latest ranking date
 * into the subtitle. Sharing renders the title bar, tabs, table and a footer into one image,
 * writes it to a file and offers it to several share targets.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.g.DialogItemClickListener;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.indexestimation.protocol.IndexEstimationRanking;
import com.elveza.android.sdk.net.http.indexestimation.protocol.LatestRankingDateProtocol;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * [嵌套fragment]
 * 指数估值排行的Tab FRAGMENT
 */
public class IndexEstimationTabFragment extends EmBaseFragment implements View.OnClickListener {

    private EMTitleBarWithSubTitle titleBar;
    private TabLayout tabLayout;
    private View arrowView;
    private View popOutside;
    private View lowContainer;
    private View middleContainer;
    private View highContainer;
    private View bottomMenuHelper;
    /**
     * Expanded height in pixels of the bottom menu, two thirds of the screen height, recomputed
     * when the configuration changes.
     */
    private int menuHeight;
    /**
     * The open or close animator currently in use; each toggle cancels it before building and
     * starting a new one.
     */
    private ValueAnimator menuAnimator;
    /**
     * Position of the visible page, updated in onPageSelected; it indexes tabItems for the bottom
     * menu rows and for the share capture, and a nonzero value is reselected when the views are
     * rebuilt.
     */
    private int selectedIndex = 0;
    /**
     * Starts as the first tab's fragment during setup and then follows each selected page's
     * fragment.
     */
    private IndexEstimationFragment currentFragment;
    private ViewPager viewPager;

    private List<TabItem> tabItems = new ArrayList<>();

    /**
     * Pairs a tab title with its table fragment and remembers that table's latest sort key and
     * flag, which the page-change handler replays to stateListener when the tab becomes visible.
     * The item is itself the fragment's SortListener, so sort changes update its fields before
     * being forwarded.
     */
    private static final class TabItem implements IndexEstimationFragment.SortListener {
        String title;
        String indexKey;
        boolean valueFlag;
        IndexEstimationFragment fragment;
        /**
         * Event id reported when this page is selected; it stays null for tabs that report
         * nothing.
         */
        String trackingId;
        IndexEstimationFragment.SortListener listener = null;

        /**
         * Every tab starts sorted by PEPercent with valueFlag true, and its fragment is created
         * with the same two values, so the stored state matches what the table shows.
         */
        TabItem(String title, IndexEstimationRanking.IndexType indexType) {
            this.title = title;
            this.indexKey = "PEPercent";
            this.valueFlag = true;
            fragment = IndexEstimationFragment.newInstance(indexType, indexKey, valueFlag);
            fragment.setSortListener(this);
        }

        TabItem setTrackingId(String trackingId) {
            this.trackingId = trackingId;
            return this;
        }

        void setListener(IndexEstimationFragment.SortListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSortChanged(String indexKey, boolean valueFlag) {
            // The fields are recorded first, so a later page switch replays the most recent sort
            // even when no outer listener has been set.
            this.indexKey = indexKey;
            this.valueFlag = valueFlag;
            if (listener != null) {
                listener.onSortChanged(indexKey, valueFlag);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tab list is built here, before onCreateView and initViews, which both read it;
        // stateListener is a field initializer, so it is already set when initTabs hands it out.
        initTabs();
    }

    private void initTabs() {
        tabItems.add(new TabItem("核心", IndexEstimationRanking.IndexType.HE_XIN));
        tabItems.add(new TabItem("全部", IndexEstimationRanking.IndexType.QUAN_BU).setTrackingId("fx.btn.quanbu"));
        tabItems.add(new TabItem("上交所", IndexEstimationRanking.IndexType.SHANG_JIAO_SUO));
        tabItems.add(new TabItem("深交所", IndexEstimationRanking.IndexType.SHEN_JIAO_SUO));
        tabItems.add(new TabItem("中证指数", IndexEstimationRanking.IndexType.ZHONG_ZHENG_ZHI_SHU).setTrackingId("fx.btn.zzzs"));
        // Every tab forwards its sort changes to the same stateListener.
        for (TabItem pagerItem : tabItems) {
            pagerItem.setListener(stateListener);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 底部菜单展开高度为屏幕高度的2/3
        menuHeight = 2 * DensityUtil2.getScreenSize().y / 3;
        return inflater.inflate(R.layout.fragment_index_estimation_tab_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen height can change with orientation, so the menu height is recomputed; on a screen
        // 1920 pixels high it becomes 2 * 1920 / 3 = 1280.
        menuHeight = 2 * DensityUtil2.getScreenSize().y / 3;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new date request, so the subtitle is refreshed every time the
        // screen comes back.
        loadSubTitle();
    }

    private void initViews() {
        View view = getView();
        // Views are set up only once the fragment's view exists; without one nothing is bound.
        if (view == null) {
            return;
        }
        initTitleBar(view);
        initBottomMenu(view);
        // Must follow initBottomMenu, because updateTabColors returns early while tabLayout is
        // still null.
        updateTabColors();
        showLeftGuide(view);
        showBottomGuide(view);
    }

    private void initTitleBar(View root) {
        titleBar = (EMTitleBarWithSubTitle) root.findViewById(R.id.titleBar);
        titleBar.setTitleText("指数估值排行");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = getContext();
                        if (context instanceof Activity) {
                            // Back goes through the host activity so its own back handling
                            // applies; if that throws, the activity is finished instead.
                            try {
                                ((Activity) context).onBackPressed();
                            } catch (Exception e) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                });
        titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.index_estimation_share))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure while capturing, writing or showing the share dialog is
                        // logged, so the click never crashes the screen.
                        try {
                            share(getActivity());
                        } catch (Exception e) {
                            Logger3.error("IndexEstimationTabFragment", "share", e);
                        }

                    }
                });
    }

    private void initBottomMenu(View root) {
        arrowView = root.findViewById(R.id.bottom_menu_arrow);
        popOutside = root.findViewById(R.id.pop_outside);
        // The outside overlay uses this fragment's click handler to close the menu; it is made
        // visible only while the menu is open.
        popOutside.setOnClickListener(this);
        lowContainer = root.findViewById(R.id.low_estimation_container);
        middleContainer = root.findViewById(R.id.middle_estimation_container);
        highContainer = root.findViewById(R.id.high_estimation_container);
        lowContainer.setOnClickListener(this);
        middleContainer.setOnClickListener(this);
        highContainer.setOnClickListener(this);
        root.findViewById(R.id.bottom_menu_arrow_container).setOnClickListener(this);
        bottomMenuHelper = root.findViewById(R.id.bottom_menu_helper_container);

        tabLayout = (TabLayout) root.findViewById(R.id.tab_top_list);
        // Existing tabs are cleared so that building the views again does not duplicate them; one
        // tab is then added per TabItem, in list order.
        tabLayout.removeAllTabs();

        TabLayout.Tab select = null;
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(item.title);
            tabLayout.addTab(tab);
            // currentFragment starts at the first tab's fragment, while select keeps the tab at
            // selectedIndex so a later position can be restored.
            if (i == 0) {
                currentFragment = item.fragment;
            }
            if (i == selectedIndex) {
                select = tab;
            }
        }
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        tabLayout.setupWithViewPager(viewPager);
        TabPagerAdapter2 adapter = new TabPagerAdapter2(getChildFragmentManager(), tabItems);
        viewPager.setAdapter(adapter);
        // A limit of size minus one keeps every page alive: with five tabs the pager holds four
        // offscreen pages, so switching tabs does not destroy and rebuild the table views.
        viewPager.setOffscreenPageLimit(tabItems.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selectedIndex is updated first, because dispatchValueState and
                // captureShareBitmap read tabItems at this index.
                selectedIndex = position;
                TabLayout.Tab tabAt = tabLayout.getTabAt(position);
                // The tab is selected only when it is not already selected, because selecting it
                // fires onTabSelected, which sets the pager item again.
                if (tabAt != null && !tabAt.isSelected()) {
                    tabAt.select();
                }

                TabItem tabItem = tabItems.get(position);
                IndexEstimationFragment fragment = tabItem.fragment;
                // Only tabs with a tracking id report an event on selection.
                if (tabItem.trackingId != null) {
                    Tracking.newEvent(tabItem.trackingId, null).report();
                }

                currentFragment = fragment;
                if (fragment == null) {
                    return;
                }
                // The new page is marked visible and active; onTabUnselected deactivates the page
                // being left.
                fragment.setUserVisibleHint(true);
                fragment.setActive(true);
                // Replaying this tab's stored sort makes the bottom menu backgrounds match the
                // table now shown; for example, a tab last sorted by any key other than PEPercent
                // clears them.
                stateListener.onSortChanged(tabItem.indexKey, tabItem.valueFlag);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps jump straight to the page without smooth scrolling, and onPageSelected
                // then handles tracking, activation and the sort replay.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                IndexEstimationFragment fragment = tabItems.get(position).fragment;
                // Deactivates the fragment of the tab being left, the counterpart of
                // setActive(true) in onPageSelected.
                fragment.setActive(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }
        });
        // A nonzero selectedIndex survives view recreation because the fragment instance keeps the
        // field. The matching tab is selected through a Runnable passed to AppUtil2.post, which
        // looks the tab up again by position and skips it if it is gone.
        if (selectedIndex != 0 && select != null) {
            final int position = select.getPosition();
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (tab != null) {
                        tab.select();
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper, so the date delivered by the request callback reaches the title
     * bar on the UI thread whatever thread the callback runs on. Only message code 100 is handled;
     * a null object, an empty date or a title bar that is not yet bound leaves the subtitle
     * unchanged.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    if (msg.obj == null) {
                        return;
                    }
                    String date = (String) msg.obj;
                    EMTitleBarWithSubTitle titleBar = IndexEstimationTabFragment.this.titleBar;
                    if (titleBar != null && !TextUtils.isEmpty(date)) {
                        titleBar.setSubTitleText(date);
                    }
                }
            }
        }
    };

    private void loadSubTitle() {

        // Builds a looping request bound to this fragment; the success callback posts the date to
        // handler instead of touching views itself.
        RequestJobBuilder.of(new LatestRankingDateProtocol.LatestRankingDateRequest(), "IndexEstimationTabFragment_Date")
                .withLoop()
                .bindFragment(this)
                .addLife(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponseData();
                        if (data == null) {
                            return;
                        }
                        // Only the first item's latestRankingDate is used; a missing map or an
                        // empty list sends nothing.
                        List<LatestRankingDateProtocol.LatestRankingDateItem> dateItems = data.get(LatestRankingDateProtocol.responseData);
                        if (dateItems != null && dateItems.size() != 0) {
                            LatestRankingDateProtocol.LatestRankingDateItem dateItem = dateItems.get(0);
                            String response = dateItem.latestRankingDate;
                            //更新时间
                            Message msg = Message.obtain();
                            msg.obj = response;
                            msg.what = 100;
                            handler.sendMessage(msg);
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Shared by every TabItem and replayed on each page change: a sort by PEPercent puts the item
     * background on the low, middle and high rows, and any other key clears it. It relies on the
     * containers bound in initBottomMenu.
     */
    private IndexEstimationFragment.SortListener stateListener = new IndexEstimationFragment.SortListener() {
        @Override
        public void onSortChanged(String indexField, boolean valueField) {
            if (TextUtils.equals(indexField, "PEPercent")) {
                lowContainer.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_index_estimation_bottom_item));
                middleContainer.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_index_estimation_bottom_item));
                highContainer.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_index_estimation_bottom_item));
            } else {
                lowContainer.setBackgroundDrawable(null);
                middleContainer.setBackgroundDrawable(null);
                highContainer.setBackgroundDrawable(null);
            }
        }
    };

    private void showLeftGuide(View root) {
        // The guide shows while the preference is missing or true, and it is stored as false only
        // when the close button is tapped, so it reappears on every view creation until the user
        // dismisses it.
        if (PrefsHelper.getBoolean("INDEX_ESTIMATION_FIRST_LEFT_GUIDE", true)) {
            final View popwindow_left = root.findViewById(R.id.popwindow_left);
            popwindow_left.setVisibility(View.VISIBLE);
            popwindow_left.findViewById(R.id.index_estimation_close_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsHelper.putBoolean("INDEX_ESTIMATION_FIRST_LEFT_GUIDE", false);
                    popwindow_left.setVisibility(View.GONE);
                }
            });
            ImageView imageView = (ImageView) popwindow_left.findViewById(R.id.index_estimation_guide_arrow_left);
            RequestOptions options = null;
            try {
                // The guide arrow is loaded through a transformation that rotates it 270 degrees;
                // createBitmap with that matrix swaps width and height, so a 40 by 80 source
                // becomes 80 by 40.
                options = RequestOptions.bitmapTransform(new BitmapTransformation() {
                    @Override
                    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                        int degrees = 270;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
                    }

                    @Override
                    public void updateDiskCacheKey(MessageDigest messageDigest) {

                    }
                });
                Glide
                        .with(popwindow_left)
                        .load(R.drawable.arrow_index_estimation_guide)
                        .apply(options).into(imageView);
            } catch (Exception e) {
                // A failure while building the options or starting the load is only logged; the
                // guide panel itself stays visible.
                Logger3.error("IndexEstimationTabFragment", "[popupWindow]", e);
            }
        }
    }

    private void showBottomGuide(View root) {
        // Follows the same one-time pattern as the left guide, with its own preference key.
        if (PrefsHelper.getBoolean("INDEX_ESTIMATION_FIRST_BOTTOM_GUIDE", true)) {
            final View bottomGuide = root.findViewById(R.id.popwindow_down);
            bottomGuide.setVisibility(View.VISIBLE);
            bottomGuide.findViewById(R.id.index_estimation_close_down).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsHelper.putBoolean("INDEX_ESTIMATION_FIRST_BOTTOM_GUIDE", false);
                    bottomGuide.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The arrow container and the outside overlay both toggle the menu. The three rows ask the
        // visible table to scroll to a valuation state, and only the middle and high rows also
        // report tracking events.
        if (id == R.id.bottom_menu_arrow_container) {
            toggleBottomMenu();
        } else if (id == R.id.low_estimation_container) {
            dispatchValueState(IndexEstimationRanking.EValueState.GU_ZHI_JIAO_DI);
        } else if (id == R.id.middle_estimation_container) {
            dispatchValueState(IndexEstimationRanking.EValueState.GU_ZHI_ZHONG_DENG);
            Tracking.newEvent("fx.btn.zdgz", null).report();
        } else if (id == R.id.high_estimation_container) {
            dispatchValueState(IndexEstimationRanking.EValueState.GU_ZHI_JIAO_GAO);
            Tracking.newEvent("fx.btn.jggz", null).report();
        } else if (id == R.id.pop_outside) {
            toggleBottomMenu();
        }
    }

    private void toggleBottomMenu() {

        // Cancelling the running animator stops it from writing heights, so the new animator
        // starts from whatever height the panel has at this moment.
        if (menuAnimator != null) {
            menuAnimator.cancel();
        }

        menuAnimator = createToggleAnimator(getActivity(), bottomMenuHelper);
        if (menuAnimator == null) {
            return;
        }
        // Read after the animator is built and by the same test it used: a panel at height 0 is
        // opening, and any other height means it is closing.
        boolean up = bottomMenuHelper.getHeight() == 0;
        //执行动画
        menuAnimator.start();
        //处理箭头方向
        if (up) {
            // Opening sets the arrow to 0 degrees and shows the overlay that closes the menu on
            // tap; closing turns the arrow 180 degrees and hides the overlay.
            arrowView.setRotation(0);
            //外边显示
            popOutside.setVisibility(View.VISIBLE);

            Tracking.newEvent("fx.btn.sjsm", null).report();

        } else {
            arrowView.setRotation(180);
            //外边隐藏
            popOutside.setVisibility(View.GONE);
        }
    }

    private void dispatchValueState(IndexEstimationRanking.EValueState state) {
        // Acts on the page at selectedIndex, the one currently shown, and does nothing if its
        // fragment is null.
        IndexEstimationFragment fragment = tabItems.get(selectedIndex).fragment;
        if (fragment != null) {
            fragment.scrollToState(state);
        }
    }

    private void updateTabColors() {
        if (tabLayout == null) {
            return;
        }
        tabLayout.setTabTextColors(SkinColors.getSkinColor(R.color.em_skin_color_16_1), SkinColors.getSkinColor(R.color.em_skin_color_3));
        tabLayout.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
    }

    private ValueAnimator createToggleAnimator(Context context, final View targetView) {
        // Returns null when the activity or the panel is missing, and toggleBottomMenu then does
        // nothing.
        if (context == null || targetView == null) {
            return null;
        }

        // Any view Animation still attached to the panel is cancelled so it cannot compete with
        // the height animator.
        Animation targetAnimation = targetView.getAnimation();
        if (targetAnimation != null) {
            targetAnimation.cancel();
        }

        ValueAnimator animator;
        int height = targetView.getHeight();
        // A closed panel animates from 0 to menuHeight. Any other height, including a panel caught
        // halfway through a toggle, collapses from that height to 0. With menuHeight 1280, the
        // linear 200 ms run sets about 640 pixels at 100 ms.
        if (height == 0) {
            animator = ValueAnimator.ofInt(height, menuHeight);
        } else {
            animator = ValueAnimator.ofInt(height, 0);
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout params and applies them
                // again so the panel lays out at that height; an error skips only that frame.
                try {
                    Object height1 = animation.getAnimatedValue();
                    int value = (int) height1;
                    ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                    layoutParams.height = value;
                    targetView.setLayoutParams(layoutParams);
                } catch (Exception ignore) {
                }
            }
        });
        return animator;
    }

    private void share(final Activity activity) {
        // Nothing is shared without an activity or when the capture returns null.
        if (activity == null) {
            return;
        }
        final Bitmap bitmap = captureShareBitmap();
        if (bitmap == null) {
            return;
        }
        // The image always goes to the same file name under the app's external files folder, so
        // each share overwrites the previous image.
        String filePath = AppContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath() + "/eastmoney";
        String shareFileStr = filePath + "/eastmoney_share.jpg";
        File filefolder = new File(filePath);
        final File file = new File(shareFileStr);
        // The folder is created when it is missing or when the path is not a directory.
        if (!filefolder.exists() || !filefolder.isDirectory()) {
            filefolder.mkdir();
            Logger3.debug("folder not exsist" + filePath);
        } else {
            Logger3.debug("folder " + " exsist" + filePath);
        }
        //写文件
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger3.error("IndexEstimationTabFragment", "new FileOutputStream", e);
            return;
        }
        // Written as JPEG at quality 30; the bitmap itself stays in memory for the options that
        // share it directly.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
        //流水线的作用已经结束，合上吧，宝贝
        try {
            fOut.flush();
        } catch (IOException e) {
            Logger3.error("IndexEstimationTabFragment", "fOut.flush()", e);
        }
        try {
            fOut.close();
        } catch (IOException e) {
            Logger3.error("IndexEstimationTabFragment", "fOut.close()", e);
        }

        // The dialog is shown only when the file exists after writing.
        if (!file.exists()) {
            Logger3.debug("IndexEstimationTabFragment", "no share file" + shareFileStr);
            return;
        }
        final String finalShareFileStr = shareFileStr;
        // The dialog offers options 1, 2, 3 and 5. The handler sends 1 and 2 as the written file,
        // with 2 as a timeline post, and 3 and 5 as the in-memory bitmap through two different SDK
        // calls; any other value does nothing.
        ListDialogUtil.showShareDialog(activity, new int[]{
                1, 2, 3, 5
        }, new DialogItemClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 1:
                        shareImageFile(activity, finalShareFileStr, false);
                        break;
                    case 2:
                        shareImageFile(activity, finalShareFileStr, true);
                        break;
                    case 3:
                        shareBitmapToWeiboAlt(activity, bitmap);
                        break;
                    case 5:
                        shareBitmapToWeibo(activity, bitmap);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a scene from the bitmap, with this fragment's hash code as id and an empty text, and
     * passes it to the SDK; any Throwable is logged so a share failure never escapes the dialog
     * click.
     */
    private void shareBitmapToWeibo(Activity activity, Bitmap bitmap) {
        try {
            SocialShareScene shareScene = new SocialShareScene(this.hashCode(), "", bitmap);
            SocialSdk.shareToQq(activity, shareScene);
        } catch (Throwable e) {
            Logger3.error("IndexEstimationTabFragment", "Failed to share to weibo", e);
        }
    }

    /**
     * Same as shareBitmapToWeibo, except that the scene goes to SocialSdk.shareToWeibo.
     */
    private void shareBitmapToWeiboAlt(Activity activity, Bitmap bitmap) {
        try {
            SocialShareScene shareScene = new SocialShareScene(this.hashCode(), "", bitmap);
            SocialSdk.shareToWeibo(activity, shareScene);
        } catch (Throwable e) {
            Logger3.error("IndexEstimationTabFragment", "Failed to share to weibo", e);
        }
    }

    private void shareImageFile(Activity activity, String imagePath, boolean isTimeline) {
        // A share by file path: the scene carries the app name and no bitmap, then takes this
        // fragment's hash code as id, like the bitmap shares, and the path of the file written by
        // share.
        SocialShareScene shareScene = new SocialShareScene(
                getString(R.string.app_name), "", "", (Bitmap) null, "");
        shareScene.setId(hashCode());
        shareScene.setImagePath(imagePath);

        // Timeline posts also turn on merging of title and description before using the timeline
        // call; otherwise the chat share call is used.
        if (isTimeline) {
            shareScene.setMergeTitleDesc(true);
            SocialSdk.shareToWechatTimeline(activity, shareScene);
        } else {
            SocialSdk.shareToWechat(activity, shareScene);
        }
    }

    private Bitmap captureShareBitmap() {
        FragmentActivity activity = getActivity();
        EMTitleBar titleBar = this.titleBar;
        TabLayout tabLayout = this.tabLayout;
        // The table is read from tabItems at selectedIndex, not from currentFragment, and all four
        // parts must be present or no image is made.
        IndexEstimationFragment currentFragment = tabItems.get(selectedIndex).fragment;

        if (activity == null || titleBar == null || tabLayout == null || currentFragment == null) {
            return null;
        }

        int titleHeight = titleBar.getHeight();
        int tabHeight = tabLayout.getHeight();
        int fragmentHeight = currentFragment.getTableHeight();
        Bitmap posterBitmap = ShareUtils.createPosterFromText(activity, "关注指数估值，挖掘低估机会");
        int footerHeight = posterBitmap.getHeight();
        // The image height is the sum of the four strips: a title of 120, tabs of 100, a table of
        // 2000 and a footer of 300 give a 2520-pixel image as wide as the title bar.
        int bitmapHeight = titleHeight + tabHeight + fragmentHeight + footerHeight;
        // RGB_565 has no alpha channel, so the page background is painted first and shows behind
        // any transparent parts of the drawn views.
        Bitmap bitmap = Bitmap.createBitmap(titleBar.getWidth(), bitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(SkinColors.getSkinColor(R.color.page_bg));

        // Each part draws at the canvas origin, and the origin then moves down by that part's
        // height, so the next part lands directly beneath it and the poster drawn at (0,0) ends up
        // at the bottom.
        titleBar.draw(canvas);
        canvas.translate(0, titleHeight);

        tabLayout.draw(canvas);
        canvas.translate(0, tabHeight);

        currentFragment.drawFrozenColumns(canvas);
        canvas.translate(0, fragmentHeight);

        canvas.drawBitmap(posterBitmap, 0, 0, new Paint());
        return bitmap;
    }

    /**
     * Serves the TabItem fragments to the pager in list order.
     */
    private static class TabPagerAdapter2 extends FragmentPagerAdapter {

        private final List<TabItem> items;

        TabPagerAdapter2(FragmentManager fm, List<TabItem> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may return a fragment it already holds for this position
            // instead of the one from getItem, for example after state is restored. The TabItem is
            // then pointed at that fragment, and the fragment reports its sort changes to this
            // item again.
            IndexEstimationFragment fragment = (IndexEstimationFragment) super.instantiateItem(container, position);
            TabItem item = items.get(position);
            item.fragment = fragment;
            fragment.setSortListener(item);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return items == null ? 0 : items.size();
        }
    }
}
