/*
 * Hosts two tabs in the user home page, each a UserHomePfListFragment for the same uid, with
 * market types 1 and 2. As a RefreshChild, it forwards onRefresh to the fragment of the selected
 * tab. The child fragments report back over EventBus. A BooleanHolder is passed on to the refresh
 * parent as completion, and an IntPair renames the matching tab with a result count. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy. Child fragments saved by the
 * FragmentManager replace those built in onCreate when the view is recreated.
 */
package com.elveza.android.porfolio.app.fragment.pflist.userhome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfFragmentPagerAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.util.PfEventHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户首页中的组合 fragment (分沪深, 港美两个tab)
 */

public class UserHomePfFragment extends PfBaseFragment implements RefreshChild {

    /**
     * Tracks the selected tab; it starts as the domestic fragment and is updated by the tab
     * listener and on restore.
     */
    private RefreshableList currentListFragment;

    /**
     * Null until onSetRefreshParent is called; completion events arriving before that are dropped.
     */
    private RefreshParent refreshParent;

    // tab
    private FixedTabLayout tabLayout;
    private final String[] tabTitles = {"沪深", "港美"};

    // fragments
    private UserHomePfListFragment domesticListFragment;
    private UserHomePfListFragment overseasListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the argument check so onDestroy's unregister always has a matching
        // registration.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Without arguments, both list fragments stay null and onRefresh does nothing.
        if (null == bundle) {
            return;
        }
        String uid = bundle.getString("uid");
        // Market type 1 and 2 are the values UserHomePfListFragment uses to pick list type 4 or 5
        // and tab index 0 or 1.
        domesticListFragment = UserHomePfListFragment.newInstance(uid, 1);
        overseasListFragment = UserHomePfListFragment.newInstance(uid, 2);
        currentListFragment = domesticListFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment only accepts a fragment currently held by this manager, so fragments that
        // are not added are skipped.
        if (null != domesticListFragment && domesticListFragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "domesticListFragment", domesticListFragment);
        }
        if (null != overseasListFragment && overseasListFragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "overseasListFragment", overseasListFragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restored instances replace the fresh ones from onCreate, so the pager and refresh use
        // the fragments the FragmentManager recreated; the selection resets to the domestic tab.
        if (null != savedInstanceState) {
            Fragment domestic = getChildFragmentManager().getFragment(savedInstanceState, "domesticListFragment");
            Fragment overseas = getChildFragmentManager().getFragment(savedInstanceState, "overseasListFragment");
            if (domestic instanceof UserHomePfListFragment) {
                domesticListFragment = (UserHomePfListFragment) domestic;
            }
            if (overseas instanceof UserHomePfListFragment) {
                overseasListFragment = (UserHomePfListFragment) overseas;
            }
            currentListFragment = domesticListFragment;
        }
        View view = inflater.inflate(R.layout.pf_fragment_user_home_pf, container, false);

        setupViews(view);

        return view;
    }

    private void setupViews(View view) {
        tabLayout = (FixedTabLayout) view.findViewById(R.id.tab);
        tabLayout.setTabs(tabTitles);

        ViewPager vp = (ViewPager) view.findViewById(R.id.vp);
        // Array order defines the pages: position 0 is the domestic list and position 1 is the
        // overseas list, matching tabTitles.
        PfFragmentPagerAdapter adapter = new PfFragmentPagerAdapter(getChildFragmentManager(),
                new Fragment[]{domesticListFragment, overseasListFragment});
        vp.setAdapter(adapter);
        tabLayout.setupWithViewPager(vp);
        // Position 0 matches the initial currentListFragment value.
        tabLayout.setSelectedPosition(0);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.Tab tab) {
                // Any position other than 1 maps to the domestic list.
                if (1 != tab.getPosition()) {
                    currentListFragment = domesticListFragment;
                } else {
                    currentListFragment = overseasListFragment;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PfEventHelper.BooleanHolder event) {
        if (null != refreshParent) {
            // Both child fragments post this event, so a completion from either tab is reported as
            // this child's refresh result.
            refreshParent.onRefreshCompleted(this, event.getFlag());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PfEventHelper.IntPair number) {
        // The first value is the tab index and the second is the count; for example, IntPair(1, 7)
        // renames tab 1 to "港美（7）". Any other index is ignored.
        if (0 == number.getFirst()) {
            tabLayout.renameTabTitleByIndex(0, "沪深（" + number.getSecond() + "）");
        } else if (1 == number.getFirst()) {
            tabLayout.renameTabTitleByIndex(1, "港美（" + number.getSecond() + "）");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that the bus no longer delivers events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Null when onCreate found no arguments.
        if (null != currentListFragment) {
            currentListFragment.refreshList();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
