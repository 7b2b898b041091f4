/*
 * Shows a special subject's news as tabs over a ViewPager, with one page per NewsItem passed in
 * the arguments. onCreate reads the items and the key code, onCreateView builds the tabs and pager
 * from them, and tab selections are sent as tracking events. It also sits in a refresh chain:
 * onRefresh is passed down to the selected page, and completion reported by a child is passed up
 * to the parent set through onSetRefreshParent.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.news.adapter.MarketSpecialSubjectNewsPageAdapter;
import com.elveza.home.bean.HomeSpecialSubject;

import java.util.Arrays;

/**
 * 专题资讯（多tab）
 */
public class MarketSpecialSubjectNewsFragment extends ContentBaseFragment implements RefreshChild, RefreshParent {

    private HomeSpecialSubject.NewsItem[] newsItems;
    private String newsTrackingKey;
    private String keyCode;
    private DsyTabLayout tabLayout;
    private ViewPager viewPager;
    private MarketSpecialSubjectNewsPageAdapter pageAdapter;
    private RefreshParent refreshParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            Parcelable[] parcelables = args.getParcelableArray("newsItems");
            if (parcelables != null){
                // getParcelableArray returns a Parcelable[], which can't be cast to NewsItem[]
                // directly, so the elements are copied into an array of that type; an element of
                // another type would throw ArrayStoreException.
                newsItems = Arrays.copyOf(parcelables, parcelables.length, HomeSpecialSubject.NewsItem[].class);
                keyCode = args.getString("keycode");
                // keyCode and the tracking key are only set when items are present; e.g. keycode
                // "abc" gives "abc.zxlb.lbmc".
                newsTrackingKey = keyCode + ".zxlb.lbmc";
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market_special_subject_news,container,false);
        initTabs(rootView);
        return rootView;
    }

    protected void initTabs(View rootView){
        // With no items no tabs or pager are built and pageAdapter stays null, so onRefresh does
        // nothing.
        if (newsItems == null || newsItems.length == 0)
            return;
        tabLayout = (DsyTabLayout) rootView.findViewById(R.id.tabLayout_column);
        // 超过4个tab时可滚动(0)，否则固定(1)
        if (newsItems.length > 4){
            tabLayout.setTabMode(0);
        }else{
            tabLayout.setTabMode(1);
        }

        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Positions are reported 1-based, and reselecting a tab is tracked the same way as
                // selecting it.
                trackTabClick(tab.getTabView().getView(), tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(Tab tab) {}

            @Override
            public void onTabReselected(Tab tab) {
                trackTabClick(tab.getTabView().getView(), tab.getPosition() + 1);
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager_news);
        setupPager();
        tabLayout.setupWithViewPager(viewPager);

    }

    private void trackTabClick(View view, int index) {
        // E.g. the second tab sends {"ListLocation":2}.
        String eventContent = "{\"ListLocation\":" + index + "}";
        Tracking.newEvent(newsTrackingKey, view)
                .put("eventContent", eventContent)
                .send();
    }

    private void setupPager(){
        pageAdapter = new MarketSpecialSubjectNewsPageAdapter(getChildFragmentManager(),newsItems,this,keyCode);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    public void onRefresh() {
        if (pageAdapter != null){
            // Only the selected page is refreshed; the other pages are left as they are.
            TabSelectedGroupFragmentForMarket selectedFragment = pageAdapter.getSelectedFragment();
            if (selectedFragment != null){
                selectedFragment.onRefresh();
            }
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        this.refreshParent = parent;
    }

    @Override
    public void onRefreshCompleted(RefreshChild child, boolean hasData) {
        if (refreshParent != null){
            // Reports this fragment, not the inner child, as the one that finished, and passes
            // hasData through.
            refreshParent.onRefreshCompleted(this,hasData);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }


}
