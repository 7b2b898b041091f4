/*
 * Shows two PortfolioListFragment tabs in a ViewPager. Each tab gets its own isVirtual argument
 * based on its name. The tabs and the title bar are set up in onCreate, and the tab layout is
 * wired in onCreateView. selectedIndex is shared by the initial "pFIndex" argument, the tab
 * listener and the settings button, so the settings screen always opens for the tab currently
 * selected. The back button closes the hosting activity.
 */
package com.elveza.android.msg.list.portfolio;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.ActivityRouter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentShellActivity;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;

import skin.lib.SkinManager;

public class PortfolioTabFragment extends ContentBaseFragment {

    private PortfolioListFragment[] fragments;
    private String[] tabNames;
    /**
     * Index 0 is the non-virtual tab and index 1 is the virtual tab; the settings click relies on
     * this order.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so tabNames and fragments exist when setupTabLayout reads
        // them.
        this.initTabs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_portfolio_message, container, false);
        this.setupTabLayout(v);
        return v;
    }

    private void initTabs() {
        tabNames = new String[]{"实盘", "模拟"};
        fragments = new PortfolioListFragment[tabNames.length];

        //跳转至实盘组合还是模拟组合，通过在创建fragment initTabs时设置
        for (int i = 0; i < tabNames.length; i++) {
            fragments[i] = new PortfolioListFragment();
            Bundle bundle = new Bundle();
            // Only the "模拟" tab gets true. Changing the tab names changes which tab is virtual.
            bundle.putBoolean("tag_is_virtual", "模拟".equals(tabNames[i]));
            fragments[i].setArguments(bundle);
        }


        // The title bar is set here only when the activity is a ContentShellActivity with a
        // non-null bar; the child lists leave the bar alone.
        FragmentActivity activity = this.getActivity();
        if (activity instanceof ContentShellActivity) {
            ContentShellActivity contentShellActivity = (ContentShellActivity) activity;
            EMTitleBar titleBar = contentShellActivity.getTitleBar2();
            if (titleBar != null) {
                setupTitleBar(titleBar);
            }
        }
    }

    protected void setupTitleBar(EMTitleBar bar) {
        bar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        bar.setTitleText(MsgCenterItemHelper.findItemConfig("group").getName());
        bar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.ic_msg_setting), 25, 25);
        bar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens settings from the selected tab's fragment, with the virtual flag true only
                // for index 1.
                ActivityRouter.openPortfolioMsgSetting(fragments[selectedIndex], "group", selectedIndex == 1);
            }
        });
    }

    private void finishActivity() {
        Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void setupTabLayout(View v) {
        // "pFIndex" picks the tab shown first and defaults to 0; it also seeds selectedIndex for
        // the settings button.
        Bundle bundle = getArguments();
        if(bundle != null){
            selectedIndex = bundle.getInt("pFIndex", 0);
        }
        final FixedTabLayout tabLayout = (FixedTabLayout) v.findViewById(R.id.layout_tab);
        tabLayout.setTabs(tabNames);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.vp);
        // The pager returns the same prebuilt fragments through the child fragment manager, one
        // per tab name.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
        // Keeps selectedIndex in step with the visible tab and sends a tracking event for each
        // selection.
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabUnselectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.Tab tab) {
                selectedIndex = tab.getPosition();
                Tracking.newEvent(selectedIndex == 0 ? "wdxx-zhdc.db.spzh" : "wdxx-zhdc.db.mnzh", tabLayout).send();
            }

            @Override
            public void onTabUnselected(FixedTabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Applied after the pager is attached, so the initial selection comes from the argument.
        tabLayout.setSelectedPosition(selectedIndex);
    }
}
