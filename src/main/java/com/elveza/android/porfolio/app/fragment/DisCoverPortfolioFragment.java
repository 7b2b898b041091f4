/*
 * Builds the ranking screen: a sliding tab view with five fixed ranking tabs followed by
 * user-defined tabs stored in Watchlist under TAB_STR as an '&'-separated string. Every tab is a
 * YieldRankingFragment whose RANK_TYPE argument comes from createRankFragment. Selecting a page
 * turns its position into a rank through mapPositionToRank; the rank is sent with
 * PortfolioCommonUtil.notifyRankChanged and kept in selectedRank. refreshData sends that rank
 * again, and a result code of 2000 rebuilds the custom tabs through setTabs. The order of the five
 * fixed tabs must stay the same in initViews, createRankFragment and mapPositionToRank.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.util.PortfolioCommonUtil;
import com.elveza.android.porfolio.util.Watchlist;
import com.elveza.android.porfolio.ui.WhatIsTZZHView;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DisCoverPortfolioFragment extends PortfolioBaseFragment {
    private View rootView;
    AbSlidingTabViewV2 tabView;
    private WhatIsTZZHView zjzhView;
    /**
     * Rank of the selected page; 4 matches position 0, the first fixed tab.
     */
    int selectedRank = 4;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_home_layout, container,
                false);
        return rootView;
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Relies on initViews having run, since zjzhView is only set there.
        zjzhView.refresh();
        setCurrentTab(selectedRank);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {

        zjzhView = (WhatIsTZZHView) rootView
                .findViewById(R.id.portfolio_detail_is_zjzh);
        tabView = (AbSlidingTabViewV2) rootView
                .findViewById(R.id.protfolio_home_mAbSlidingTabView);
        zjzhView.setCurrentActivity(mActivity);
        tabView.setFragmentManager(getChildFragmentManager());

        tabView.getViewPager().setOffscreenPageLimit(1);
        tabView.setTabTextColor(getResources().getColor(R.color.portfolio_26));
        tabView.setTabSelectColor(getResources().getColor(
                R.color.portfolio_0078ec));
        tabView.setTabLayoutBackgroundColor(getResources().getColor(
                R.color.portfolio_ed));
        tabView.setTabPadding(10, 8, 10, 8);
        // 最赚钱
        String tabMaxMone = "最赚钱";
        //人气最旺
        String tabMaxRQ = "人气最旺";
       //日
        String tabDay = "日排行";
        //周
        String tabWeek = "周排行";
        //月
        String tabMoth = "月排行";

        // Fragments and titles are appended in the same order, so index i of one list pairs with
        // index i of the other; positions 0 to 4 are the fixed tabs.
        List<Fragment> mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(createRankFragment(tabMaxMone));
        mFragmentList.add(createRankFragment(tabMaxRQ));
        mFragmentList.add(createRankFragment(tabDay));
        mFragmentList.add(createRankFragment(tabWeek));
        mFragmentList.add(createRankFragment(tabMoth));

        List<String> mTitleList = new ArrayList<String>();
        mTitleList.add(tabMaxMone);
        mTitleList.add(tabMaxRQ);
        mTitleList.add(tabDay);
        mTitleList.add(tabWeek);
        mTitleList.add(tabMoth);

        // 自定义分组
        String tabs = Watchlist.getInstance(mActivity).get("TAB_STR",
                String.class);
        // Custom groups go after the five fixed tabs, so their page positions start at 5.
        String[] splits = splitTabs(tabs);
        if (splits != null) {
            for (String string : splits) {
                if (!TextUtils.isEmpty(string)) {
                    mTitleList.add(string);
                    mFragmentList.add(createRankFragment(string));
                }
            }
        }

        // runOnUiThread runs the block at once when called on the UI thread and posts it
        // otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tabView.setTitleList(mTitleList, mFragmentList);
            }
        });
        tabView.getBtnMore().setVisibility(
                View.GONE);
        tabView.getBtnMore().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // A rank of -1, for any custom group other than "编辑推荐", leaves selectedRank
                // unchanged and sends no notification.
                final int rank = mapPositionToRank(arg0);
                if (rank != -1) {
                    selectedRank = rank;
                    setCurrentTab(rank);

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Announces rank 4 for the first tab 200 ms after setup rather than during it.
        tabView.postDelayed(new Runnable() {

            @Override
            public void run() {
                setCurrentTab(4);
            }
        }, 200);


    }

    private void setCurrentTab(final int rank) {
        selectedRank = rank;
        PortfolioCommonUtil.notifyRankChanged(mActivity, rank);
    }

    private Fragment createRankFragment(String string) {
        Fragment fragment = new YieldRankingFragment();
        // Titles not matched below, such as custom group names, keep RankType at its initial
        // value. Example: "周排行" gives "1", the same rank that mapPositionToRank returns for its
        // position 3.
        String RankType = "";
        Bundle bundle = new Bundle();
        if ("最赚钱".equals(string)) {
            RankType = "4";
        } else if ("人气最旺".equals(string)) {
            RankType = "5";
        } else if ("周排行".equals(string)) {
            RankType = "1";
        } else if ("月排行".equals(string)) {
            RankType = "2";
        } else if ("日排行".equals(string)) {
            RankType = "0";
        } else if ("编辑推荐".equals(string)) {
            RankType = "6";
        }
        bundle.putString("RANK_TYPE", RankType);
        fragment.setArguments(bundle);
        return fragment;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2000 triggers a reload; the custom tab list is re-read from Watchlist
        // and replaces the old one.
        if (resultCode == 2000) {
            String tabs = Watchlist.getInstance(mActivity).get(
                    "TAB_STR", String.class);
            setTabs(splitTabs(tabs));

        }
    }

    public void setTabs(String[] tabs) {
        // 先删除之前的分组
        int allCount = tabView.getmFragmentPagerAdapter().getCount();
        // Keeps the five fixed tabs and deletes the rest, starting from the last index; with 8
        // pages delIndexs is {7, 6, 5}.
        int[] delIndexs = new int[allCount - 5];
        for (int i = 0; i < delIndexs.length; i++) {
            delIndexs[i] = allCount - 1 - i;
        }
        tabView.delItems(delIndexs);
        // 添加自定义分组
        if (tabs != null) {
            // A null list, which splitTabs returns when there are no names, leaves only the five
            // fixed tabs.
            Fragment[] fragments = new Fragment[tabs.length];

            for (int i = 0; i < tabs.length; i++) {
                fragments[i] = createRankFragment(tabs[i]);
            }
            tabView.addItems(Arrays.asList(tabs),
                    Arrays.asList(fragments));
        }
        tabView.refreshTabs();
    }

    /**
     * Returns null for a null or empty string or one with no names, otherwise the non-empty
     * '&'-separated parts; callers must check for null.
     */
    private String[] splitTabs(String tabs) {

        String[] splitTabs = null;
        if (TextUtils.isEmpty(tabs)) {
        } else {
            List<String> names = new ArrayList<String>();
            // Example: "a&&b&" splits into "a", "", "b" (String.split drops trailing empty parts);
            // the empty part is skipped and the result is {"a", "b"}.
            for (String name : tabs.split("&")) {
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
            if (!names.isEmpty()) {
                splitTabs = names.toArray(new String[names.size()]);
            }
        }
        return splitTabs;
    }

    /**
     * Reverses the page order built in initViews: positions 0 to 4 give ranks 4, 5, 0, 1, 2. Later
     * positions look up the custom name at position minus 5 in the list stored now in Watchlist,
     * not in the titles on screen. Only "编辑推荐" maps to 6; any other name gives -1.
     */
    final int mapPositionToRank(int position) {
        int rank = 4;
        if (position == 0) {
        } else if (position == 1) {
            rank = 5;
        } else if (position == 2) {
            rank = 0;
        } else if (position == 3) {
            rank = 1;
        } else if (position == 4) {
            rank = 2;
        } else {
            String tabs = Watchlist.getInstance(mActivity).get(
                    "TAB_STR", String.class);
            String[] splits = splitTabs(tabs);
            if (splits != null && splits.length > 0) {
                if ("编辑推荐".equals(splits[position
                        - 5])) {
                    // 编辑推荐的排名为6
                    rank = 6;
                } else {
                    rank = -1; // 自定义分组
                }

            } else {
                rank = -1; // 自定义分组
            }

        }
        return rank;
    }

}
