/*
 * Hosts the user's portfolio lists as tabs in a ViewPager, with a button that opens portfolio
 * messages. The tab titles and one page fragment per title are built in onCreate from the
 * arguments and the app config, before onCreateView hands them to the pager adapter, so initTabs
 * has to run first. Tab selections are tracked with event keys chosen by how many tabs were built,
 * because the same position means a different page in each layout.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfFragmentPagerAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.fragment.pflist.selfselect.MyContestPfListFragment;
import com.elveza.android.porfolio.app.fragment.pflist.selfselect.MyFollowPfListFragment;
import com.elveza.android.porfolio.app.fragment.pflist.selfselect.UserAllPfListFragment;
import com.elveza.android.porfolio.app.fragment.pflist.selfselect.UserCreatePfListFragment;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.home.config.AppConfigManager;

/**
 * <p>自选组合</p>
 */

public class SelfSelectedPfFragment extends PfBaseFragment {

    private DsyTabLayout tabLayout;
    private PfBaseFragment[] pageFragments;
    private String[] tabTitles;
    /**
     * One listener handles both the notify button click and tab selection.
     */
    private TabActionListener tabListener = new TabActionListener();
    /**
     * Set from the "is_to_self_pf" argument; true gives the two-tab layout and overrides the
     * config.
     */
    private boolean toSelfPf = false;
    /**
     * Passed unchanged to every page fragment through buildFragmentArgs.
     */
    private String uid;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            toSelfPf = bundle.getBoolean("is_to_self_pf", false);
            uid = bundle.getString("uid", null);
        }
        // Tabs are built here, before any view exists, since initViews and buildFragmentArgs read
        // tabTitles and pageFragments.
        initTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pf_fragment_follow_pf_home, container, false);

        initViews(contentView);

        return contentView;
    }

    private void initViews(View contentView) {
        View viewRemind = contentView.findViewById(R.id.btn_notify);
        viewRemind.setOnClickListener(tabListener);
        viewRemind.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key releases are looked at, and the listener returns false in every case so
                // the key is never consumed.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // A CLEAR key release on the button only sends a close tracking event.
                if (keyCode == KeyEvent.KEYCODE_CLEAR) {
                    Tracking.newEvent("tzzh.xxtx.close", v).send();
                }
                return false;
            }
        });

        tabLayout = (DsyTabLayout) contentView.findViewById(R.id.layout_tab);
        final ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.vp);
        // The child fragment manager ties the pages to this fragment; each page's title is the
        // tabTitles entry at the same index as its fragment.
        viewPager.setAdapter(new PfFragmentPagerAdapter(getChildFragmentManager(), pageFragments) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MessageCounter.register(this);
    }

    /**
     * Before onCreateView the tab layout is null and the call does nothing.
     */
    public void jumpToIndex(int index) {
        if (tabLayout != null) {
            tabLayout.setSelectedTab(index);
        }
    }

    private class TabActionListener implements View.OnClickListener, DsyTabLayout.OnTabSelectedListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_notify) {
                Tracking.newEvent("tzzh.xxtx.view", v).send();
                PfNavigator.openPortfolioMessages(getContext());
            }
        }

        @Override
        public void onTabSelected(Tab tab) {
            int positon = tab.getPosition();
            // Four tabs run all, contest, follow, mine; three run all, follow, mine; any other
            // count is taken as follow and create. Each branch maps a position to its own key, and
            // positions outside the layout send nothing.
            if(tabTitles.length == 4) {
                switch (positon) {
                    case 0:
                        Tracking.trackView(tabLayout, "zzzh.tab.all");
                        break;
                    case 1:
                        Tracking.trackView(tabLayout, "zzzh.tab.dasai");
                        break;
                    case 2:
                        Tracking.trackView(tabLayout, "zzzh.tab.guanzhu");
                        break;
                    case 3:
                        Tracking.trackView(tabLayout, "zzzh.tab.wode");
                        break;
                    default:
                        break;
                }
            } else if(tabTitles.length == 3){
                switch (positon) {
                    case 0:
                        Tracking.trackView(tabLayout, "zzzh.tab.all");
                        break;
                    case 1:
                        Tracking.trackView(tabLayout, "zzzh.tab.guanzhu");
                        break;
                    case 2:
                        Tracking.trackView(tabLayout, "zzzh.tab.wode");
                        break;
                    default:
                        break;
                }
            } else {
                switch (positon) {
                    case 0:
                        Tracking.trackView(tabLayout, "zzzh.tab.guanzhu");
                        break;
                    case 1:
                        Tracking.trackView(tabLayout, "zzzh.tab.wode");
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {

        }

        @Override
        public void onTabReselected(Tab tab) {

        }
    }

    private Bundle buildFragmentArgs() {
        Bundle args = new Bundle();
        // arg_from_home is false only for the two-tab layout; with three or four tabs it is true.
        args.putBoolean("arg_from_home", tabTitles.length != 2);
        args.putString("uid", uid);
        return args;
    }

    private void initTabs() {
        String tabName = AppConfigManager.getInstance().getFirstText();
        // is_to_self_pf wins over the config; the configured title appears as the second tab only
        // when the config enables it and the text is not empty.
        if(toSelfPf) {
            tabTitles = new String[] {"关注","创建"};
        } else if (AppConfigManager.getInstance().isFirstTextShow() && !TextUtils.isEmpty(tabName)) {
            tabTitles = new String[] {"全部",tabName ,"关注","我的"};
        } else {
            tabTitles = new String[] {"全部","关注","我的"};
        }

        final int length = tabTitles.length;
        pageFragments = new PfBaseFragment[length];

        for (int i = 0; i < length; i++) {
            String title = tabTitles[i];
            // Pages are chosen by title, so "我的" and "创建" both get the created-portfolio list and
            // any other title, that is the configured one, gets the contest list. If the
            // configured text equals one of the fixed titles, it gets that title's page instead.
            switch (title) {
                case "全部":
                    pageFragments[i] = new UserAllPfListFragment();
                    // Each page receives its own new Bundle, so no two fragments share an
                    // arguments object.
                    pageFragments[i].setArguments(buildFragmentArgs());
                    break;
                case "关注":
                    pageFragments[i] = new MyFollowPfListFragment();
                    pageFragments[i].setArguments(buildFragmentArgs());
                    break;
                case "我的":
                case "创建":
                    pageFragments[i] = new UserCreatePfListFragment();
                    pageFragments[i].setArguments(buildFragmentArgs());
                    break;
                default:
                    pageFragments[i] = new MyContestPfListFragment();
                    pageFragments[i].setArguments(buildFragmentArgs());
                    break;
            }
        }
    }

}
