/*
 * Builds a second-level news tab bar from the parent column's third-level column list and swaps in
 * a child fragment for whichever tab is selected. The parent config arrives as a Parcelable
 * argument read in onCreate. onCreateView inflates the layout once and calls initTabs, which
 * registers the selection listener, adds the tabs and settles the initial selection. A selected
 * tab reports a click keyed by buildColumnKey, then showFragment looks up or creates the child
 * through createFragment, keyed by column code, and keeps currentFragment as the one visible
 * child. selectTab lets outside code move the selection once the tabs exist.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.BlankIndicator;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.news.ui.TextTabChildView;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.home.bean.NewsColumnsConfigV2.NewsChildColumnConfig;

import java.util.List;

public class NewsTabChildFragment extends ContentBaseFragment {

    private DsyTabLayout tabLayout;
    private View rootView;
    private NewsColumnsConfigV2 columnConfig;
    /**
     * Third-level columns taken from the parent config. This stays null when the arguments or the
     * config are missing, and its indexes are used as tab positions.
     */
    private List<NewsChildColumnConfig> childColumns;
    /**
     * Child fragment last made visible by showFragment. It is hidden when another child is shown,
     * and its tag is compared so that reselecting the same column is skipped.
     */
    private Fragment currentFragment = null;

    private static final String TAG = "";

    /**
     * The config is stored in the arguments Bundle, so the framework can rebuild the fragment with
     * the same column. onCreate reads it back under the same "tab_column" key.
     */
    public static NewsTabChildFragment newInstance(NewsColumnsConfigV2 newsColumnsConfig) {
        NewsTabChildFragment fragment = new NewsTabChildFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab_column", newsColumnsConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            columnConfig = args.getParcelable("tab_column");
            if (columnConfig != null) {
                childColumns = columnConfig.getNewsColumnL3List();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView. The tabs are built only on the first call, and
        // later calls return the same view with its tab state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_tab_child_frag, container, false);
            Logger2.e("newscolumn", "onCreateView columnName = " + columnConfig.getName() + ", code = " + columnConfig.getCode());
            initTabs();
        }

        // A cached view may still be attached to a parent from an earlier pass. An Android view
        // can have only one parent, so it is detached here before the framework adds it again.
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null) {
            parentView.removeView(rootView);
        }
        return rootView;
    }

    private void initTabs() {
        // With no child columns, nothing is built and tabLayout stays null. selectTab checks for
        // that null.
        if (CollectionUtils.isEmpty(childColumns) || rootView == null) {
            Logger3.e(TAG, "initView isListEmpty(mChildColumnList) == true");
            return;
        }
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // 居中。如果所有Tab都无法填满宽度，那么会居中显示
        tabLayout.requestCenterLayoutInScrollableMode();
        // 左右padding的距离
        tabLayout.setTabStripPadding(ScreenUtils.dpToPx(10.5f), 0, ScreenUtils.dpToPx(10.5f), 0);
        tabLayout.setTabViewFactory(new TextTabChildView.TextTabChildViewFactory());
        tabLayout.setIndicator(new BlankIndicator());
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int position = tab.getPosition();
                // The tab position is used directly as an index into childColumns. The size check
                // drops positions past the end of the list.
                if (childColumns.size() > position) {
                    //点击埋点
                    NewsTracker.trackTabClick(tabLayout, buildColumnKey(position));
                    //加载当前子栏目
                    showFragment(childColumns.get(position));
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }

            @Override
            public void onTabUnselected(Tab tab) {

            }
        });
        // 添加定制的tab
        for (int i = 0; i < childColumns.size(); i++) {
            NewsChildColumnConfig columnConfig = childColumns.get(i);
            if (columnConfig == null || TextUtils.isEmpty(columnConfig.getName())) {
                continue;
            }
            // Columns with no config or no name get no tab. Each added tab carries the column's
            // default-show flag.
            Tab tab = tabLayout.newTab().setText(columnConfig.getName());
            tabLayout.addTab(tab, columnConfig.isDefaultShowColumn());
        }

        // After all tabs exist, this selects the first tab if none is selected. Otherwise it
        // scrolls the strip to the selected tab.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabLayout == null) {
                    return;
                }
                int tabPosition = tabLayout.getSelectedTabPosition();
                if (tabPosition < 0) {
                    tabLayout.setSelectedTab(0);
                } else {
                    tabLayout.setScrollPosition(tabPosition, 0, true);
                }
            }
        });

    }

    private void showFragment(NewsChildColumnConfig childColumn) {
        Logger2.e("newscolumn", "showFragment columnName = " + childColumn.getName() + ", code = " + childColumn.getCode());

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // The column code is the fragment tag, so each code maps to one child that is reused on
        // later selections. Columns that share a code share one fragment.
        String showFragmentTag = childColumn.getCode();
        // Reselecting the column that is already visible returns before the commit, so the begun
        // transaction is dropped with no change.
        if (currentFragment != null && TextUtils.equals(showFragmentTag, currentFragment.getTag())) {
            Logger2.e("newscolumn", "mCurrentFragment == fragment return showFragmentTag = " + showFragmentTag);
            return;
        }

        Fragment fragment = fm.findFragmentByTag(showFragmentTag);
        if (fragment == null) {
            fragment = createFragment(childColumn);
            fragmentTransaction.add(R.id.container, fragment, showFragmentTag);
        }
        // A fragment created just above is not added until this transaction commits, so show only
        // applies to a reused, hidden child.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        }
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        currentFragment = fragment;
        // The commit runs at once instead of being queued, so the next findFragmentByTag sees the
        // new child. It also does not throw if the state has already been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * 非嵌套二级页的fragment
     */
    private Fragment createFragment(NewsChildColumnConfig childColumn) {
        Fragment fragment;
        try {
            // Codes matched here take precedence over the data-source mapping below.
            if (TextUtils.equals("", childColumn.getCode())) {
                return TabYBFragment.newInstance(columnConfig, childColumn);
            } else if (TextUtils.equals("", childColumn.getCode())) {
                return TabGMXXFragment.newInstance(columnConfig, childColumn);
            }
            String dataSource = childColumn.getDataSource();
            // 根据数据源选择栏目页
            int sourceIndex = -1;
            // The data source is narrowed by hash and then confirmed with equals, so only an exact
            // match sets sourceIndex. Any other value, including a hash collision, leaves it at
            // -1.
            switch (dataSource.hashCode()) {
                case 3390:
                    if (dataSource.equals("")) {
                        sourceIndex = 2;
                    }
                    break;
                case 3406:
                    if (dataSource.equals("")) {
                        sourceIndex = 1;
                    }
                    break;
                case 3437:
                    if (dataSource.equals("")) {
                        sourceIndex = 0;
                    }
                    break;
                default:
                    break;
            }
            // sourceIndex picks the column page class. An unmatched source gets a plain empty
            // Fragment.
            switch (sourceIndex) {
                case 0:
                    return Tab7X24KXFragment.newInstance(columnConfig, childColumn);
                case 1:
                    return TabSelectedFragment.newInstance(columnConfig, childColumn);
                case 2:
                    return TabJHFragment.newInstance(columnConfig, childColumn);
                default:
                    fragment = new Fragment();
                    break;
            }
        } catch (Exception e) {
            Logger2.e("", "newTabFragment", e);
            fragment = new Fragment();
        }
        return fragment;
    }

    /**
     * Indexes at or beyond the tab count are ignored, and calls made before the tabs are built do
     * nothing. A NullPointerException raised during selection is swallowed.
     */
    public void selectTab(int fragmentIndex) {
        try {
            if (null != tabLayout && fragmentIndex < tabLayout.getTabCount()) {
                tabLayout.setSelectedTab(fragmentIndex);
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * 新闻第二级tab页上报key
     *
     * @return columnId.columnId
     */
    private String buildColumnKey(int position) {
        // Joins the parent and child codes with a dot. Parent code P and child code C give "P.C".
        // Without a parent config the key is ".C", and a null child leaves only the parent code.
        StringBuilder stringBuffer = new StringBuilder();
        if (null != columnConfig) {
            stringBuffer.append(columnConfig.getCode());
        }
        NewsChildColumnConfig column = childColumns.get(position);
        if (column != null) {
            stringBuffer.append(".");
            stringBuffer.append(column.getCode());
        }
        return stringBuffer.toString();
    }
}
