/*
 * Hosts three market-hot rank lists behind a tab bar and a view pager, one page per entry in
 * rankTypes. setupTabs builds one PfMarketHotListFragment for each type, passes the type as the
 * "pf_rank_data" argument, and takes each tab title from the type's name. The pager adapter uses
 * the child fragment manager, and the tab layout is tied to the pager, starting on the first tab.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfFragmentPagerAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.ui.FixedViewPager;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * <pre>
 * desc   : 市场热点
 *
 * </pre>
 */
public class PfMarketHotFragment extends PfBaseFragment {

    //市场热点分类
    private PfRankType[] rankTypes =
            new PfRankType[]{PfRankType.MARKET_HOT_TODAY, PfRankType.MARKET_HOT_DAY_5, PfRankType.MARKET_HOT_DAY_20};

    /**
     * Sized from rankTypes so that each index matches one tab; it is filled anew every time the
     * view is created.
     */
    private PfMarketHotListFragment[] listFragments = new PfMarketHotListFragment[rankTypes.length];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pf_fragment_market_hot, container, false);
        setupTabs(rootView);
        return rootView;
    }

    private void setupTabs(View parent) {
        int size = rankTypes.length;
        String[] tabs = new String[size];
        // Index i links a tab title, its argument bundle and its page; for example, index 1 gives
        // the MARKET_HOT_DAY_5 tab and its list.
        for (int i = 0; i < size; i++) {
            tabs[i] = rankTypes[i].getName();
            Bundle bundle = new Bundle();
            bundle.putParcelable("pf_rank_data", rankTypes[i]);
            listFragments[i] = new PfMarketHotListFragment();
            listFragments[i].setArguments(bundle);
        }


        FixedTabLayout tabLayout = (FixedTabLayout) parent.findViewById(R.id.layout_tab);
        tabLayout.setTabs(tabs);
        FixedViewPager viewPager = (FixedViewPager) parent.findViewById(R.id.vp);
        // The child fragment manager keeps the pages owned by this fragment, not by the activity.
        PfFragmentPagerAdapter adapter = new PfFragmentPagerAdapter(getChildFragmentManager(), listFragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedPosition(0);
    }
}
