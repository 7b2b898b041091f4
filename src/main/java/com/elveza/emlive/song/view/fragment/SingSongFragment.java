/*
 * Shows a song-picking screen: a pager with HotSongFragment and MySongFragment under fixed tabs,
 * plus a search bar whose click hands its screen bounds to the hosting SingSongActivity for an
 * animated switch to search. onCreateView inflates the layout, binds the views, then builds the
 * tabs and the search click handler. The Umeng page timer starts in onResume and ends in onPause
 * under the same page name. startSearchTransition, hideSearchView and getRootView let the activity
 * drive the search animation, and each relies on onCreateView having run first.
 */
package com.elveza.emlive.song.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.ActivityResultHelper;
import com.elveza.emlive.home.view.adapter.HomeTabFragmentAdapter;
import com.elveza.emlive.song.view.activity.SingSongActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SingSongFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes are not resolved against any
        // container. The returned view is kept in rootView for getRootView.
        rootView = inflater.inflate(R.layout.fragment_sing_song, null, false);
        initViews(rootView);
        // initSearchListener also builds the tabs, so it must run after initViews has set
        // viewPager, tabLayout and searchView.
        initSearchListener();
        sessionTracker.setSessionOrder("page.dg");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_dg");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dg");
    }



    public void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.song_sliding_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.song_viewpager);
        searchView = view.findViewById(R.id.base_search);
    }

    public void initSearchListener() {
        initTabs();
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 搜索栏点击，把搜索栏位置交给 Activity
                Rect rect = new Rect();
                // The global visible rect gives the bar's bounds in screen coordinates, clipped to
                // what is on screen. The cast below requires the host activity to be a
                // SingSongActivity.
                searchView.getGlobalVisibleRect(rect);
                ((SingSongActivity) getActivity()).animateToSearch(rect);
            }
        });
    }

    private void initTabs() {
        // Titles and fragments are paired by index: position 0 is HotSongFragment and position 1
        // is MySongFragment. The tab listener below depends on this order.
        String[] titles = new String[]{ getString(R.string.song_list), getString(R.string.my_song_list)};
        List<Fragment> fragments = new ArrayList<>();
        HotSongFragment hotSongFragment = new HotSongFragment();
        MySongFragment mySongFragment = new MySongFragment();
        fragments.add(hotSongFragment);
        fragments.add(mySongFragment);
        // Pages are held by this fragment's child FragmentManager, not the activity's manager.
        HomeTabFragmentAdapter adapter = new HomeTabFragmentAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The tabs are attached before the listener is installed, so the initial selection of tab
        // 0 during setup sends no tracking event.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The listener moves the pager itself. When the selection came from a swipe, the
                // pager is already on that page, so this call has no further effect.
                viewPager.setCurrentItem(position);
                LogUtil.d("em_music onTabSelected:" + position);
                // Each selection, by tap or by swipe, sends one tracking event. A position other
                // than 0 or 1 sends none.
                if (position == 0) {
                    // 歌曲列表 上报
                    EventTracker.getInstance().report("dg.gqlb");
                } else if (position == 1) {
                    // 我的点歌 上报
                    EventTracker.getInstance().report("dg.cgdg");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void startSearchTransition(Rect rect) {
        // Animates the search bar out from the given rect. searchView must already be set by
        // onCreateView.
        ActivityResultHelper.animateFromRect(rect, searchView);
    }

    public void hideSearchView() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the views below do
        // not shift.
        searchView.setVisibility(View.INVISIBLE);
    }

    public View getRootView() {
        return rootView;
    }
}
