/*
 * Builds a market topic screen from the HomeSpecialSubject config entry picked by the "keycode"
 * intent extra, and finishes with a toast when that key is blank or has no entry. Each configured
 * section gets its ViewStub or container shown and its fragment added, all in one transaction,
 * reusing any fragment the FragmentManager already holds. Sections that implement RefreshChild are
 * registered, so a pull-to-refresh reaches all of them, but only the fragment in screen_container
 * (or the absence of one) ends the pull. Bottom tabs with http page URLs lay H5 fragments over the
 * page. Back presses and activity results go to whichever H5 fragment is current.
 */
package com.elveza.android.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.stock.R;
import com.elveza.android.subject.adapter.BottomTabAdapter;
import com.elveza.android.subject.fragment.MarketSpecialSubjectBKBlockFragment;
import com.elveza.android.subject.fragment.MarketSpecialSubjectBKListFragment;
import com.elveza.android.subject.fragment.MarketSpecialSubjectBannerFragment;
import com.elveza.android.subject.fragment.MarketSpecialSubjectSudokuFragment;
import com.elveza.android.subject.fragment.MarketSpecialSubjectTripleIndexBarFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.home.config.HomePageConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 行情页面的专题页
 */
public class MarketSpecialSubjectActivity extends BaseActivity implements RefreshParent {

    /**
     * Found in initRefreshLayout, the last step of onCreate, with load-more turned off. It only
     * stops refreshing through onRefreshCompleted or the empty-news shortcut in the refresh
     * handler.
     */
    private EMPtrLayout refreshLayout;

    /** 可刷新的子fragment */
    private List<RefreshChild> refreshables = new ArrayList<>(6);

    /** 当前H5 Fragment */
    private EastmoenyBaseH5Fragment currentH5Fragment = null;
    /** 所有 H5Fragment */
    private SimpleArrayMap<String, EastmoenyBaseH5Fragment> h5Fragments = new SimpleArrayMap<>();
    /** H5容器 */
    private FrameLayout h5Container;

    /**
     * Order matters: the layout must be set before any findViewById. The config entry must be
     * validated before any init step reads it, and refreshables are filled by addSubjectFragments
     * before the refresh handler that iterates them is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_special_subject);
        // The keycode selects the config entry and is passed to every section fragment as
        // "keycode". It also prefixes the search tracking event.
        String keycode = getIntent().getStringExtra("keycode");
        if (StringUtil.isBlank(keycode)) {
            EMToast.show("keycode参数为空");
            finish();
            return;
        }
        h5Container = findViewById(R.id.h5_container);
        // A keycode that is not blank but is absent from the home page config map lands here as
        // null and closes the screen.
        HomeSpecialSubject specialSubject = HomePageConfigManager.getInstance().getSpecialSubjectMap().get(keycode);
        if (specialSubject == null) {
            EMToast.show("无效的专题数据配置");
            finish();
            return;
        }
        initTitleBar(specialSubject, keycode);
        initBottomTabs(specialSubject, keycode);
        addSubjectFragments(specialSubject, keycode);
        initRefreshLayout();
    }

    /**
     * Completion reports from the banner, index, grid or block fragments are ignored. Only the
     * child hosted in screen_container (the news list) stops the spinner, so a banner that
     * finishes first leaves the header showing until the news list reports.
     */
    @Override
    public void onRefreshCompleted(RefreshChild refreshChild, final boolean refreshSuccess) {
        if (refreshChild == null || refreshChild.getFragment() == null) {
            return;
        }
        if (refreshChild.getFragment().getId() == R.id.screen_container) {
            refreshLayout.refreshComplete(refreshSuccess);
        }
    }

    /**
     * While an H5 tab is showing, the back press is handed wholly to that fragment and the
     * activity is not finished here. After a native tab is chosen, currentH5Fragment is null and
     * back closes the screen as usual.
     */
    @Override
    public void onBackPressed() {
        if (currentH5Fragment != null) {
            currentH5Fragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the current H5 fragment receives results. Hidden H5 fragments from other tabs do not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentH5Fragment != null) {
            currentH5Fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLoadMoreEnabled(false);

        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Each registered section starts its own reload. Null entries are skipped,
                // although registerFragment only adds non-null RefreshChild instances.
                for (RefreshChild refreshable : refreshables) {
                    if (refreshable != null) {
                        refreshable.onRefresh();
                    }
                }
                // Without a news list no block ends the pull, so it ends here.
                if (getSupportFragmentManager().findFragmentById(R.id.screen_container) == null) {
                    refreshLayout.refreshComplete(true);
                }
            }
        });
    }

    /**
     * Clearing first keeps registrations from piling up if this runs again. Each section follows
     * the same pattern: check its config, inflate its stub, look up the fragment by container id,
     * and create one with arguments only if none exists, so a restored fragment is reused rather
     * than added twice.
     */
    private void addSubjectFragments(HomeSpecialSubject data, String keycode) {
        refreshables.clear();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (StringUtil.isNotBlank(data.getAdcode_page())) {
            ViewStub vsBanner = findViewById(R.id.vs_banner_container);
            // Inflating puts fl_banner_container into the layout. It must exist as the parent view
            // when the transaction below adds the fragment.
            vsBanner.inflate();
            Fragment bannerFragment = fm.findFragmentById(R.id.fl_banner_container);
            if (bannerFragment == null) {
                bannerFragment = new MarketSpecialSubjectBannerFragment();
                Bundle args = new Bundle();
                args.putString("adcode_page", data.getAdcode_page());
                args.putString("keycode", keycode);
                bannerFragment.setArguments(args);
                transaction.add(R.id.fl_banner_container, bannerFragment);
            }
            registerFragment(bannerFragment);
        }
        HomeSpecialSubject.IndexItem bk_zhishu = data.getBk_zhishu();
        // The index bar needs a non-null item with a non-blank code. An item with an empty code
        // shows nothing.
        if (bk_zhishu != null && StringUtil.isNotBlank(bk_zhishu.getCode())) {
            ViewStub vsIndex = findViewById(R.id.vs_index_container);
            vsIndex.inflate();
            Fragment indexFragment = fm.findFragmentById(R.id.fl_index_container);
            if (indexFragment == null) {
                indexFragment = new MarketSpecialSubjectTripleIndexBarFragment();
                Bundle args = new Bundle();
                args.putParcelable("bk_zhishu", bk_zhishu);
                args.putString("keycode", keycode);
                indexFragment.setArguments(args);
                transaction.add(R.id.fl_index_container, indexFragment);
            }
            registerFragment(indexFragment);
        }

        HomeSpecialSubject.FunctionItem[] sudoKus = data.getJgglist();
        // Any non-empty function array shows the grid. A null or zero-length array leaves its stub
        // uninflated.
        if (sudoKus != null && sudoKus.length > 0) {
            ViewStub vsSudoku = findViewById(R.id.vs_jgg_container);
            vsSudoku.inflate();
            Fragment sudokuFragment = fm.findFragmentById(R.id.fl_jgg_container);
            if (sudokuFragment == null) {
                sudokuFragment = new MarketSpecialSubjectSudokuFragment();
                Bundle args = new Bundle();
                args.putParcelableArray("functionItems", sudoKus);
                args.putString("keycode", keycode);
                sudokuFragment.setArguments(args);
                transaction.add(R.id.fl_jgg_container, sudokuFragment);
            }
            registerFragment(sudokuFragment);
        }

        HomeSpecialSubject.BKItem bk_single = data.getBk_single();
        // Same rule as the index bar: the single block appears only when its code is not blank.
        if (bk_single != null && StringUtil.isNotBlank(bk_single.getCode())) {
            ViewStub vsSingle = findViewById(R.id.vs_bk_single_container);
            vsSingle.inflate();
            Fragment singleFragment = fm.findFragmentById(R.id.fl_bk_single_container);
            if (singleFragment == null) {
                singleFragment = new MarketSpecialSubjectBKBlockFragment();
                Bundle args = new Bundle();
                args.putParcelable("bk_item", bk_single);
                args.putString("keycode", keycode);
                singleFragment.setArguments(args);
                transaction.add(R.id.fl_bk_single_container, singleFragment);
            }
            registerFragment(singleFragment);
        }
        HomeSpecialSubject.BKItem[] bk_list = data.getBk_list();
        if (bk_list != null && bk_list.length > 0) {
            ViewStub vsBKList = findViewById(R.id.vs_bk_list_container);
            vsBKList.inflate();
            Fragment bkListFragment = fm.findFragmentById(R.id.fl_bk_list_container);
            if (bkListFragment == null) {
                bkListFragment = new MarketSpecialSubjectBKListFragment();
                Bundle args = new Bundle();
                args.putParcelableArray("bk_list", bk_list);
                args.putString("keycode", keycode);
                bkListFragment.setArguments(args);
                transaction.add(R.id.fl_bk_list_container, bkListFragment);
            }
            registerFragment(bkListFragment);
        }
        // The news list is not behind a ViewStub. Its container is already in the layout and is
        // only made visible here.
        HomeSpecialSubject.NewsItem[] newsItems = data.getInfolist();
        if (newsItems != null && newsItems.length > 0) {
            findViewById(R.id.screen_container).setVisibility(View.VISIBLE);
            Fragment newsFragment = fm.findFragmentById(R.id.screen_container);
            if (newsFragment == null) {
                // The news fragment comes from whatever NewsFragmentFactory the ModuleRouter
                // provides, so its class is not known here. It is registered only if it implements
                // RefreshChild.
                newsFragment = ModuleRouter.getModule(NewsFragmentFactory.class).getSecondFragment();
                Bundle args = new Bundle();
                args.putParcelableArray("newsItems", newsItems);
                args.putString("keycode", keycode);
                newsFragment.setArguments(args);
                transaction.add(R.id.screen_container, newsFragment);
            }
            registerFragment(newsFragment);
        }
        // One commit adds every new section together. commitAllowingStateLoss does not throw if
        // the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fragments that are not RefreshChild are silently skipped. Setting the parent lets the child
     * call back into onRefreshCompleted.
     */
    private void registerFragment(Fragment newsFragment) {
        if (newsFragment instanceof RefreshChild) {
            RefreshChild refreshChild = (RefreshChild) newsFragment;
            refreshChild.onSetRefreshParent(this);
            refreshables.add(refreshChild);
        }
    }

    /**
     * The left button closes the screen. The right button shows the skin's search icon and opens
     * the search activity by class name.
     */
    private void initTitleBar(HomeSpecialSubject data, final String keycode) {
        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText(data.getPagetitle());
        titleBar.setRightDrawable(SkinManager.getSkinTheme().getId(R.drawable.em_search_button));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a keycode "abc" the event name is "abc.sousuo.sousuo".
                Tracking.newEvent(keycode + ".sousuo.sousuo", v).track();
                Intent intent = new Intent();
                intent.setClassName(MarketSpecialSubjectActivity.this, ActivityNames.getSearchActivityName());
                startActivity(intent);
            }
        });
    }

    /**
     * The bar appears only for two or three tabs. With five configured tabs, only the first three
     * are kept, and the grid gets three columns so each tab takes an equal share of the width.
     */
    private void initBottomTabs(HomeSpecialSubject data, final String keycode) {
        if (data == null) {
            return;
        }
        HomeSpecialSubject.BottomTab[] items = data.getBottomTabs();
        if (items == null || items.length <= 1) {
            return;
        }
        if (items.length > 3) {
            items = Arrays.copyOf(items, 3);
        }
        findViewById(R.id.bottom_tab_container).setVisibility(View.VISIBLE);
        ViewStub vsBottomTab = findViewById(R.id.bottom_tab);
        vsBottomTab.inflate();
        RecyclerView recyclerView = findViewById(R.id.bottom_tab_recyclerview);
        BottomTabAdapter tabAdapter = new BottomTabAdapter(items);
        recyclerView.setAdapter(tabAdapter);
        int size = items.length;
        recyclerView.setLayoutManager(new GridLayoutManager(this, size));
        tabAdapter.setOnTabClickListener(bottomTabListener);
    }

    /**
     * Handles tab changes reported by the adapter. A URL starting with "http" (which also covers
     * https) shows an H5 page keyed by tab id, and any other URL returns to the native sections by
     * hiding every H5 fragment.
     */
    private final BottomTabAdapter.OnTabClickListener bottomTabListener = new BottomTabAdapter.OnTabClickListener() {
        @Override
        public void onTabClick(View v, HomeSpecialSubject.BottomTab tab) {
            String pageurl = tab.getPageurl();
            if (TextUtils.isEmpty(pageurl)) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (pageurl.startsWith("http")) {
                // A tab with id 7 gets the tag "H5_FRAGMENT_7". The tag lets a tab's fragment be
                // found again on later clicks.
                String tag = getFragmentTag(tab);
                Fragment h5Fragment = fm.findFragmentByTag(tag);
                h5Container.setVisibility(View.VISIBLE);
                // On the first click of this tab, an H5 fragment is created from the H5Host
                // module, recorded in h5Fragments and made current. The cast requires the host to
                // return an EastmoenyBaseH5Fragment.
                if (h5Fragment == null) {
                    H5Host h5Host = ModuleRouter.getModule(H5Host.class);
                    h5Fragment = h5Host.getFragment();

                    h5Fragments.put(tag, (EastmoenyBaseH5Fragment) h5Fragment);

                    h5Fragment.setArguments(createArguments(pageurl));
                    transaction.add(R.id.h5_container, h5Fragment, tag);
                    currentH5Fragment = (EastmoenyBaseH5Fragment) h5Fragment;
                    transaction.commitAllowingStateLoss();
                } else {
                    // On later clicks, every other recorded H5 fragment is hidden and this one is
                    // shown and made current.
                    for (int i = 0; i < h5Fragments.size(); i++) {
                        EastmoenyBaseH5Fragment fragment = h5Fragments.valueAt(i);
                        if (fragment != h5Fragment) {
                            transaction.hide(fragment);
                        } else {
                            currentH5Fragment = fragment;
                        }
                    }
                    transaction.show(h5Fragment);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                // A non-http tab hides all H5 fragments and clears currentH5Fragment, so back and
                // activity results return to normal activity handling.
                for (int i = 0; i < h5Fragments.size(); i++) {
                    transaction.hide(h5Fragments.valueAt(i));
                }
                currentH5Fragment = null;
                transaction.commitAllowingStateLoss();
                h5Container.setVisibility(View.GONE);
            }
        }

        // The tag depends only on the tab id, so two tabs sharing an id would share one fragment.
        private String getFragmentTag(HomeSpecialSubject.BottomTab tab) {
            final String format = "%s_%s";
            return String.format(format, "H5_FRAGMENT", tab.getId());
        }

        // Builds the arguments the way an intent to the web activity would carry them: the extras
        // holding "url", plus a translucent flag under DataMiningUrls.translucentKey. The intent
        // itself is never started.
        private Bundle createArguments(String pageurl) {
            Intent intent = new Intent();
            intent.setClassName(MarketSpecialSubjectActivity.this, "com.elveza.android.berlin.h5.WebH5Activity");
            intent.putExtra("url", pageurl);
            Bundle arguments = intent.getExtras();
            if (arguments == null) {
                arguments = new Bundle();
            }
            boolean isTranslucent = isTranslucentSupport() && "trans".equals(arguments.getString("titlebartype"));
            arguments.putBoolean(DataMiningUrls.translucentKey, isTranslucent);
            return arguments;
        }
    };


}
