/*
 * Implements NewsFragmentFactory by sending each call to a concrete news or CFH class. Fragment
 * getters build fragments, some through constructors and some through static newInstance
 * factories. Search-helper methods wrap the given SearchBar in a specific provider, and the hooks
 * forward to singletons or static helpers. The class keeps no fields, so what a caller gets is
 * whatever the delegate returns; getTabIndex, for one, returns FontSizeUtil.getFontSize().
 */
package com.elveza.android.news.provider;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.cfh.fragment.CFHUserColumnFragment;
import com.elveza.android.cfh.fragment.CFHUserDynamicAllFragment;
import com.elveza.android.cfh.fragment.UserHomeH5Fragment;
import com.elveza.android.cfh.home.HomeFollowWrapperFragment;
import com.elveza.android.cfh.square.HomeSquareFragment;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.news.LauncherActivityNews;
import com.elveza.android.news.base.NewsActionListener;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.news.cache.DetailCacheManager;
import com.elveza.android.news.detailfloatlistener.ArticleFloatWindow;
import com.elveza.android.news.fragment.MarketSpecialSubjectNewsFragment;
import com.elveza.android.news.fragment.NewsTabSelfGroupFragment;
import com.elveza.android.news.fragment.TabHome7X24GroupFragment;
import com.elveza.android.news.fragment.TabHomeHeadlinesFragment;
import com.elveza.android.news.search.HotSearchDataProvider;
import com.elveza.android.news.search.HotSearchNewsProvider;
import com.elveza.android.news.search.SearchAutoCompleteProvider;
import com.elveza.android.news.search.SearchDataProvider;
import com.elveza.android.news.search.SearchNewsGroupProvider;
import com.elveza.android.news.ui.PushOnNotifyBar;
import com.elveza.android.news.util.NewsVoteUtil;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.launcher.LauncherElement;

public class NewsModuleProvider implements NewsFragmentFactory {


    @Override
    public LauncherElement createLauncherBinding(Lifecycle lifecycle) {
        // Each call builds a new LauncherActivityNews bound to the given lifecycle.
        return new LauncherActivityNews(lifecycle);

    }

    @Override
    public Fragment getFragmentAt(int pageIndex) {
        // Passes null as the first argument along with the page index.
        return NewsTabSelfGroupFragment.newInstance(null, pageIndex);
    }

    @Override
    public Fragment getHomeFragment() {
        // A constructor call, so each call gives a separate fragment; callers that need the same
        // instance must keep it.
        return new TabHomeHeadlinesFragment();
    }

    @Override
    public Fragment getCurrentFragment() {
        // Uses the static newInstance factory, not a constructor, so whether each call gets a
        // new fragment is decided there.
        return TabHome7X24GroupFragment.newInstance();
    }

    @Override
    public Fragment getSecondFragment() {
        return new MarketSpecialSubjectNewsFragment();
    }

    @Override
    public Fragment getThirdFragment() {
        return new UserHomeH5Fragment();
    }

    @Override
    public Fragment getFourthFragment() {
        // Same factory as getFifthFragment. false picks this variant, and getFifthFragment passes
        // true.
        return HomeFollowWrapperFragment.newInstance(false);
    }

    @Override
    public Fragment getFifthFragment() {
        return HomeFollowWrapperFragment.newInstance(true);
    }

    @Override
    public Fragment getSixthFragment() {
        return new HomeSquareFragment();
    }

    @Override
    public Fragment getFragmentByName(String typeId) {
        // The typeId string goes to CFHUserColumnFragment.newInstance unchanged.
        return CFHUserColumnFragment.newInstance(typeId);
    }

    @Override
    public Fragment getFragmentByTag(String userId) {
        // The userId string goes to CFHUserDynamicAllFragment.newInstance unchanged.
        return CFHUserDynamicAllFragment.newInstance(userId);
    }

    @Override
    public CharSequence formatHighlightText(TextView view, CharSequence text, int start, int end) {
        // Always passes false as the last argument to ellipsizeWithExpand, with the given start
        // and end.
        return CfhViewUtils.ellipsizeWithExpand(view, text, start, end, false);
    }

    @Override
    public void showTabBar(ViewGroup vWidgetContainer, String questionId, String answerId, boolean isDetail) {
        // Forwards the question and answer ids and the detail flag to CfhViewUtils.bindQaTag,
        // which works on the given container.
        CfhViewUtils.bindQaTag(vWidgetContainer, questionId, answerId, isDetail);
    }

    @Override
    public boolean isTabMatched(String articleId, String categoryType) {
        // The answer comes from NewsVoteUtil.isSpecialVoteType for this article id and category
        // type.
        return NewsVoteUtil.isSpecialVoteType(articleId, categoryType);
    }

    @Override
    public SearchCallback createSearchHelper(@NonNull SearchBar searchBar) {
        // Each search-helper method builds a new provider around the given SearchBar. Here it is
        // HotSearchNewsProvider; the next four use HotSearchDataProvider, SearchNewsGroupProvider,
        // SearchDataProvider and SearchAutoCompleteProvider.
        return new HotSearchNewsProvider(searchBar);
    }

    @Override
    public SearchCallback createNewsSearchHelper(@NonNull SearchBar searchBar) {
        return new HotSearchDataProvider(searchBar);
    }

    @Override
    public SearchCallback createReportSearchHelper(@NonNull SearchBar searchBar) {
        return new SearchNewsGroupProvider(searchBar);
    }

    @Override
    public SearchCallback createGubaSearchHelper(@NonNull SearchBar searchBar) {
        return new SearchDataProvider(searchBar);
    }

    @Override
    public SearchCallback createNoticeSearchHelper(@NonNull SearchBar searchBar) {
        return new SearchAutoCompleteProvider(searchBar);
    }

    @Override
    public NewsActionListener getActionListener() {
        // Returns the DetailCacheManager singleton, so every caller shares the same listener and
        // its state.
        return DetailCacheManager.getInstance();
    }

    @Override
    public int getTabIndex() {
        return FontSizeUtil.getFontSize();
    }

    @Override
    public void onTabShown() {
        // Removes the ArticleFloatWindow singleton's window when the tab is shown; attachActivity
        // refreshes that same window for a new activity.
        ArticleFloatWindow.getInstance().removeWindow();
    }

    @Override
    public void attachActivity(Activity activity) {
        ArticleFloatWindow.getInstance().refreshForActivity(activity);
    }

    @Override
    public void onTabHidden() {
        // Delegates to the static PushOnNotifyBar.saveAppearPage() when the tab is hidden.
        PushOnNotifyBar.saveAppearPage();
    }
}
