/*
 * Shows the third-level tabs under a stock-list news column and keeps the selected child page fed
 * with a string of stock codes taken from SelfStockManager. readArguments reads the column list
 * and source type, and substitutes four built-in columns when the config has none. onCreateView
 * builds the tab bar once. Selecting a tab reports a click, then swaps children through
 * showFragment and createFragment, keyed by column code. On each custom resume, a
 * SelfStockLoadTask builds the code string off the main thread, and on completion
 * updateChildFragment passes it to the selected child page.
 */
package com.elveza.android.news.fragment;

import android.os.AsyncTask;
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
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.news.ui.TextTabChildView;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.home.bean.NewsColumnsConfigV2.NewsChildColumnConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 自选三级tab页
 */
public class NewsTabSelfGroupFragment extends ContentBaseFragment {

    private DsyTabLayout tabLayout;
    private View rootView;
    private List<NewsChildColumnConfig> childColumns;
    private Fragment currentFragment = null;
    /**
     * Read from the "fromWhich" argument. Value 1 reads the current group's stock list; value 2
     * creates the home page variant and reports clicks through homepage column ids; any other
     * value takes the default paths.
     */
    private int sourceType;
    private static final String TAG = NewsTabSelfGroupFragment.class.getSimpleName();
    /**
     * Counts finished loads. onPostExecute increments it, and startLoadTask resets it to 0 once it
     * passes 10000. Exposed through getRefreshCount.
     */
    private double refreshCount = 0d;
    /**
     * Holds the last string built by buildSelfStockString. It is written on the background thread
     * and read through getSelfStockString.
     */
    private String mSelfStockString;
    /**
     * The current load. startLoadTask only starts a new task when this is null or finished, so
     * repeated resumes never run two loads at once.
     */
    private AsyncTask loadTask;

    public double getRefreshCount() {
        return refreshCount;
    }

    public String getSelfStockString() {
        return mSelfStockString;
    }

    /**
     * 创建自选三级栏目页
     *
     * @param newsColumnsConfig 自选二级栏目配置
     * @param fromWhich         来源
     */
    public static NewsTabSelfGroupFragment newInstance(NewsColumnsConfigV2 newsColumnsConfig, int fromWhich) {
        NewsTabSelfGroupFragment fragment = new NewsTabSelfGroupFragment();
        Bundle args = new Bundle();
        // A missing "fromWhich" entry reads back as 0 in readArguments.
        args.putInt("fromWhich", fromWhich);
        args.putParcelable("tab_column", newsColumnsConfig);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            NewsColumnsConfigV2 columnConfig = args.getParcelable("tab_column");
            sourceType = args.getInt("fromWhich");
            if (columnConfig != null) {
                Logger2.e("newscolumn", "initSelfChildList columnName = " + columnConfig.getName() + ", code = " + columnConfig.getCode());
                childColumns = columnConfig.getNewsColumnL3List();
            }
            // When the config is missing or lists no columns, four built-in columns stand in. With
            // no arguments at all, childColumns stays null.
            if (CollectionUtils.isEmpty(childColumns)) {
                Logger2.e("newscolumn", "initSelfChildList mChildColumnList is null, init default self column");
                childColumns = new ArrayList<>();
                NewsChildColumnConfig firstColumn = new NewsChildColumnConfig("", "", "", "", "1");
                NewsChildColumnConfig secondColumn = new NewsChildColumnConfig("", "", "", "", "0");
                NewsChildColumnConfig thirdColumn = new NewsChildColumnConfig("", "", "", "gg", "0");
                NewsChildColumnConfig fourthColumn = new NewsChildColumnConfig("", "", "", "", "0");
                childColumns.add(firstColumn);
                childColumns.add(secondColumn);
                childColumns.add(thirdColumn);
                childColumns.add(fourthColumn);
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so the tabs are built only once. Later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_tab_child_frag, container, false);
            initTabs();
        }

        // A view can have only one parent, so a cached view is detached from its old container
        // before being returned.
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null) {
            parentView.removeView(rootView);
        }
        return rootView;
    }

    private void initTabs() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.requestCenterLayoutInScrollableMode();
        tabLayout.setTabStripPadding(ScreenUtils.dpToPx(10.5f), 0, ScreenUtils.dpToPx(10.5f), 0);
        tabLayout.setTabViewFactory(new TextTabChildView.TextTabChildViewFactory());
        tabLayout.setIndicator(new BlankIndicator());
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int position = tab.getPosition();
                // The tab position indexes childColumns. The same column object goes to click
                // reporting and to showFragment.
                if (childColumns.size() > position) {
                    NewsChildColumnConfig columnConfig = childColumns.get(position);
                    //点击埋点
                    reportTabClick(columnConfig, position);
                    //加载当前子栏目
                    showFragment(columnConfig);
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
            Tab tab = tabLayout.newTab().setText(columnConfig.getName());
            tabLayout.addTab(tab, columnConfig.isDefaultShowColumn());
        }

        // Once the tabs are added, this selects the first tab if none is selected. Otherwise it
        // scrolls to the selected tab.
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

    private void reportTabClick(NewsChildColumnConfig columnConfig, int position) {
        String columnKey = "" + columnConfig.getCode();
        // Source type 2 reports by position through the homepage column id table, so the position
        // must lie inside that array. Types 1 and all others report the column code through
        // NewsTracker.
        if (sourceType == 2) {
            Tracking.newEvent(ActionEvent.homepageColumnIds[position], tabLayout).send();
        } else if (sourceType == 1) {
            NewsTracker.trackTabClick(tabLayout, columnKey);
        } else {
            NewsTracker.trackTabClick(tabLayout, columnKey);
        }
    }

    private void showFragment(NewsChildColumnConfig childColumnConfig) {
        Logger2.e("newscolumn", "showFragment columnName = " + childColumnConfig.getName() + ", code = " + childColumnConfig.getCode());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The column code is the child tag. Reselecting the visible code returns before the
        // commit, and the begun transaction is dropped.
        String showFragmentTag = childColumnConfig.getCode();
        if (currentFragment != null && TextUtils.equals(showFragmentTag, currentFragment.getTag())) {
            Logger2.e("newscolumn", "mCurrentFragment == fragment return showFragmentTag = " + showFragmentTag);
            return;
        }

        Fragment fragment = fm.findFragmentByTag(showFragmentTag);
        if (fragment == null) {
            fragment = createFragment(childColumnConfig);
            fragmentTransaction.add(R.id.container, fragment, showFragmentTag);
        }
        // A fragment created above is not yet added, so only a reused, hidden child needs show.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        }
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        currentFragment = fragment;
        // The commit runs synchronously, so updateChildFragment can find the child by tag right
        // away. It does not throw if the state was already saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * 创建自选二级栏目下的三级栏目页
     */
    private Fragment createFragment(NewsChildColumnConfig childColumnConfig) {
        Fragment fragment;
        try {
            String code = childColumnConfig.getCode();
            // 根据栏目code确定子页序号
            int matchedIndex = -1;
            // The code is matched by hash and then by equals. A match gives index 0 to 3, which
            // the next switch copies into position. Any other code falls back to position 0.
            switch (code.hashCode()) {
                case 1420125053:
                    if (code.equals("")) {
                        matchedIndex = 0;
                    }
                    break;
                case 1420125054:
                    if (code.equals("")) {
                        matchedIndex = 1;
                    }
                    break;
                case 1420125055:
                    if (code.equals("")) {
                        matchedIndex = 2;
                    }
                    break;
                case 1420125056:
                    if (code.equals("")) {
                        matchedIndex = 3;
                    }
                    break;
                default:
                    break;
            }
            int position = 0;
            switch (matchedIndex) {
                case 1:
                    position = 1;
                    break;
                case 2:
                    position = 2;
                    break;
                case 3:
                    position = 3;
                    break;
                default:
                    break;
            }
            // Source type 2 gets the home variant of the page. Both variants receive the position
            // as "mIndex" and the source type as "fromWhich".
            if (sourceType == 2) {
                fragment = new TabHomeSelfNewsFragment();
            } else {
                fragment = new TabSelfNewsFragment();
            }
            Bundle args = new Bundle();
            args.putInt("mIndex", position);
            args.putInt("fromWhich", sourceType);
            fragment.setArguments(args);
        } catch (Exception e) {
            Logger3.error(TAG, "createFragmentByColumn", e);
            fragment = new Fragment();
        }
        return fragment;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Each custom resume asks for a fresh stock string for the selected child page.
        startLoadTask();
    }

    private void startLoadTask() {
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new SelfStockLoadTask(this);
            // A counter past 10000 starts over. For example, 10001 becomes 0, and the next
            // finished load raises it to 1.
            if (refreshCount > 10000d) {
                refreshCount = 0d;
            }
            loadTask.execute();
        }
    }

    /**
     * 拼接自选股代码字符串
     */
    private String buildSelfStockString() {
        // Source type 1 reads the hold-share group when that filter is selected, and otherwise a
        // copy of the stock list. Every other type reads the full stock set.
        boolean isFormCurrentGroup = sourceType == 1;

        long start = System.currentTimeMillis();
        if (isFormCurrentGroup) {
            ArrayList<SelfStockPo> holdStockList;
            if (SelfStockFilter.isHoldShareGroupSelected()) {
                holdStockList = SelfStockManager.getInstance().getHoldShareGroup()
                        .getSelfStockPos();
            } else {
                holdStockList = SelfStockManager.getInstance().getStockCopy(false);
            }
            Logger2.info(TAG, "getCopySelfStockList(false) time = " + (System.currentTimeMillis() - start));
            // An entry is skipped when it is null, when passesFilter accepts its code and type,
            // when its name is blank or a placeholder, or when its trimmed name equals its code.
            // An entry in a supported market is written as its bare code, an underscore and its
            // market value.
            if (!NewsUtils.isListEmpty(holdStockList)) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0, len = holdStockList.size(); i < len; i++) {
                    SelfStockPo selfStockPo = holdStockList.get(i);
                    if (selfStockPo == null) {
                        continue;
                    }
                    String codeWithMarket = selfStockPo.getCodeWithMarket();
                    if (SelfStockFilter.passesFilter(codeWithMarket, selfStockPo.getType())) {
                        continue;
                    }
                    String stockName = selfStockPo.getName();
                    if (SelfStockManager.isBlankOrPlaceholder(stockName)) {
                        continue;
                    }
                    if (stockName.trim().equals(codeWithMarket)) {
                        // 过滤名称等于code的股票
                        continue;
                    }
                    if (StockMarketUtil.isSupportedMarket(codeWithMarket, selfStockPo.getType())) {
                        int marketValue = StockMarketUtil.getMarketValue(codeWithMarket);
                        // Whether a comma follows is decided by the entry's index in the whole
                        // list. For codes A and B with market values m and n, the result is
                        // "A_m,B_n".
                        stringBuilder.append(StockMarketUtil.getCodeWithoutMarket(codeWithMarket)).append("_").append(marketValue).append(i == len - 1 ? "" : ",");
                    }
                }
                mSelfStockString = stringBuilder.toString();
                Logger2.info(TAG, "mSelfStockString = " + mSelfStockString);
                return mSelfStockString;
            } else {
                // With no entries, the result is reset to empty so that getSelfStockString does
                // not return an earlier string.
                mSelfStockString = "";
                return mSelfStockString;
            }
        } else {
            Set<Stock> allSelfStockSet = SelfStockManager.getInstance().getAllStockSet(false, -1, true);
            Logger2.info(TAG, "getAllSelfStockList time = " + (System.currentTimeMillis() - start));
            if (allSelfStockSet == null || allSelfStockSet.isEmpty()) {
                mSelfStockString = "";
                return mSelfStockString;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Every supported stock is followed by a comma, and the final character is cut
            // afterwards. A and B give "A_m,B_n," and then "A_m,B_n".
            for (Stock stock : allSelfStockSet) {
                String stockCodeWithMarket = stock.getStockCodeWithMarket();
                if (StockMarketUtil.isSupportedMarket(stockCodeWithMarket, stock.getStockType())) {
                    int marketValue = StockMarketUtil.getMarketValue(stockCodeWithMarket);
                    stringBuilder.append(StockMarketUtil.getCodeWithoutMarket(stockCodeWithMarket)).append("_").append(marketValue).append(",");
                }
            }
            String string = stringBuilder.toString();
            // If no stock was written, the builder is empty. Calling substring with an end index
            // of -1 would throw, so the result is set to empty instead.
            if (StringUtil.isBlank(string)) {
                mSelfStockString = "";
                return mSelfStockString;
            }
            mSelfStockString = string.substring(0, string.length() - 1);
            Logger2.info(TAG, "mSelfStockString = " + mSelfStockString);
            return mSelfStockString;
        }
    }

    /**
     * 更新子栏目
     */
    private void updateChildFragment(String selfStockString) {
        // The selected tab must exist and must index into childColumns. Otherwise the string is
        // dropped.
        if (tabLayout == null) {
            return;
        }
        int currentTabIndex = tabLayout.getSelectedTabPosition();
        if (CollectionUtils.isEmpty(childColumns) || childColumns.size() <= currentTabIndex || currentTabIndex == -1) {
            return;
        }

        // The child fragment manager is only used while this fragment is added.
        if (!isAdded()) {
            return;
        }
        // The lookup relies on showFragment tagging each child with its column code. The home
        // variant shows the string as tip text, and the other page loads its group from it.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(childColumns.get(currentTabIndex).getCode());
        if (fragment != null) {
            if (fragment instanceof TabHomeSelfNewsFragment) {
                ((TabHomeSelfNewsFragment) fragment).showTipText(selfStockString);
            } else {
                ((TabSelfNewsFragment) fragment).loadGroup(selfStockString);
            }
        }
    }

    /**
     * Indexes at or beyond the tab count are ignored, and calls made before the tabs exist do
     * nothing. A NullPointerException during selection is swallowed.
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
     * Holds the fragment through a WeakReference, so a pending load does not keep a closed page in
     * memory. If the fragment is gone or detached, the background step returns an empty string and
     * the post step stops.
     */
    static class SelfStockLoadTask extends AsyncTask<Object, Object, String> {

        private final WeakReference<NewsTabSelfGroupFragment> fragmentRef;
        /**
         * Set when the background work begins. onPostExecute reads it to log the total time.
         */
        private long start;

        SelfStockLoadTask(NewsTabSelfGroupFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(Object... objects) {
            start = System.currentTimeMillis();
            NewsTabSelfGroupFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return "";
            }
            // Runs on the background thread, so the stock lists are read and mSelfStockString is
            // written off the main thread.
            return fragment.buildSelfStockString();
        }

        @Override
        protected void onPostExecute(String selfStockString) {
            super.onPostExecute(selfStockString);
            NewsTabSelfGroupFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached() || selfStockString == null) {
                return;
            }
            // onPostExecute runs on the main thread, so the counter update and the child page
            // update both happen there.
            fragment.refreshCount++;
            fragment.updateChildFragment(selfStockString);
            Logger3.debug(TAG, "task onPostExecute finish time = " + (System.currentTimeMillis() - start));
        }
    }
}
