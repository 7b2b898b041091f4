/*
 * Builds a tabbed pager screen with one tab per column. newInstance stores the column list as a
 * serializable argument, and onCreate reads it back. onCreateView then builds, in the same order,
 * a title list and a CFHColumnListFragment per column (given that column's Id and ColumnName). The
 * nested adapter serves both lists by position to the view pager, which the tab layout mirrors.
 * The title bar's left control finishes the hosting activity.
 */
package com.elveza.android.cfh.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.cfh.bean.CFHColumnCdnBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class CFHColumnFragment extends ContentBaseFragment {
    private EMTitleBar titleBar;
    private FixedViewPager viewPager;
    private DsyTabLayout tabLayout;

    private List<CFHColumnCdnBean> columns;

    public static CFHColumnFragment newInstance(List<CFHColumnCdnBean> list) {
        CFHColumnFragment fragment = new CFHColumnFragment();
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException unless the passed List implementation is itself
        // Serializable (ArrayList is).
        bundle.putSerializable("list", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when no arguments were set, so the fragment must be created through
            // newInstance before onCreateView iterates columns.
            columns = (List<CFHColumnCdnBean>) args.getSerializable("list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cfh_column, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        initTitleBar(rootView);
        viewPager = (FixedViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (DsyTabLayout) rootView.findViewById(R.id.tabs);
        List<String> titleList = getColumnNames();
        List<Fragment> fragmentList = getColumnFragments();
        // The child fragment manager makes the per-column fragments nested fragments owned by this
        // one.
        ColumnPagerAdapter adapter = new ColumnPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so nearby column lists keep
        // their loaded rows while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        // Tabs take their labels from the adapter's getPageTitle, so tab i shows titleList.get(i).
        tabLayout.setupWithViewPager(viewPager);
    }

    private List<String> getColumnNames() {
        List<String> list = new ArrayList<>();
        for (CFHColumnCdnBean bean : columns) {
            list.add(bean.ColumnName);
        }
        return list;
    }

    private List<Fragment> getColumnFragments() {
        List<Fragment> list = new ArrayList<>();
        for (CFHColumnCdnBean bean : columns) {
            // bean.Id becomes the list fragment's page tag, which it sends with each list request
            // and uses as its cache key.
            Fragment fragment = CFHColumnListFragment.newInstance(bean.Id, bean.ColumnName);
            list.add(fragment);
        }
        return list;
    }

    private void initTitleBar(View rootView) {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.title_bar);
        // Colors come from the current skin's resources, not the app's default resources.
        titleBar.getTitleCtv().setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        titleBar.setTitleText("专栏文章");
        titleBar.setDividerColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
    }

    /**
     * Serves the prebuilt fragments by index; the pager asks for each position once and then
     * reuses the fragment the manager holds.
     */
    private class ColumnPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles; // 标题的文字

        public ColumnPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * 给tab设置标题
         *
         * @param position tab序号
         * @return title
         */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (titles == null || titles.isEmpty()) {
                return super.getPageTitle(position);
            } else {
                // Titles and fragments are built from the same column list in the same order, so
                // index i in both refers to the same column.
                return titles.get(position);
            }
        }
    }
}
