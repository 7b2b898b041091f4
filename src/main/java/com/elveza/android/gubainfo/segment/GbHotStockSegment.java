/*
 * Hot stock section: it inflates a hidden layout, builds three tabs and swaps a GbHotStockFragment
 * into the hot_content container when a tab is selected. Each fragment gets a market argument and
 * this segment as its refresh parent. An outside refresh flows down to the current fragment, and a
 * successful completion flows back up and makes the section visible. The tab titles, the tracking
 * actions and the index switch must all cover the same three positions.
 */
package com.elveza.android.gubainfo.segment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.GbHotStockFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GbTitleView;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;

public class GbHotStockSegment extends SegmentSliceView implements RefreshChild, RefreshParent {

    public GbHotStockSegment(Context context) {
        this(context, null);
    }

    public GbHotStockSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbHotStockSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_guba_hot_stock;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View v = inflate();
        // The section stays hidden until a child fragment reports a successful refresh through
        // onRefreshCompleted.
        v.setVisibility(View.GONE);
        initView(v);
    }

    ChangeFragmentManager changeFragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int index) {
            // Makes a new fragment on each call. Index 0 sets the Stock market, indexes 1 and 2
            // set the same other value, and any other index leaves the argument out.
            Fragment fragment = new GbHotStockFragment();
            Bundle bundle = new Bundle();
            switch (index) {
                case 0:
                    bundle.putString("ARG_MARKET", "Stock");
                    break;
                case 1:
                    bundle.putString("ARG_MARKET", "");
                    break;
                case 2:
                    bundle.putString("ARG_MARKET", "");
                    break;
            }
            // After its arguments are set, the fragment is cast to RefreshChild and given this
            // segment as parent; that link is what lets onRefreshCompleted reveal the section.
            fragment.setArguments(bundle);
            ((RefreshChild) fragment).onSetRefreshParent(GbHotStockSegment.this);
            return fragment;
        }
    };


    private void initView(final View view) {
        GbTitleView gbTitleView = (GbTitleView) view.findViewById(R.id.gb_title_view);
        gbTitleView.setTitleClickListener(new GbTitleView.TitleClickListener() {
            @Override
            public void onTitleClick() {
                ToastUtil.showInCenter(getContext(), "热门个股根据股友访问、加自选和股吧讨论热度，每小时综合计算更新人气排名最高的股票。");
            }
        });

        DsyTabLayout tabLayout = (DsyTabLayout) view.findViewById(R.id.dsy_tab);
        tabLayout.setTabTextSize(15f);

        String[] tabTitles = {"", "", ""};
        final String[] actions = {"", "", ""};

        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }

        // Uses the parent fragment's child fragment manager, so the segment needs a parent
        // fragment when onCreate runs; the titles array fixes the tab count.
        changeFragmentManager.init(getParentFragment().getChildFragmentManager(), tabTitles, R.id.hot_content);
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // actions is indexed by tab position, so it needs an entry for every tab.
                Tracking.newEvent(actions[tab.getPosition()], view).send();
                changeFragmentManager.changeFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
        tabLayout.setSelectedTab(0);
        // During setup, tab 0 is selected and its fragment is shown by a direct changeFragment
        // call, followed by one tracking event.
        changeFragmentManager.changeFragment(0);
        Tracking.newEvent("", view).send();
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Only the current tab's fragment is refreshed, and only if it has been added and is a
        // RefreshChild.
        Fragment fragment = changeFragmentManager.getFragmentHasAdd(changeFragmentManager.getmCurrent());
        if(fragment instanceof RefreshChild) {
            ((RefreshChild) fragment).onRefresh();
        }
    }

    @Override
    public void onRefreshCompleted(RefreshChild child, boolean isSuccess) {
        // A failed refresh leaves visibility unchanged, so a section that was never shown stays
        // hidden.
        if(isSuccess) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {

    }

}
