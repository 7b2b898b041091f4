/*
 * Contract the news module implements to supply its home and tab fragments, found by position,
 * tag, name or numbered getter. It also supplies search helpers for news, guba, notice and report
 * content, highlighted text formatting, an action listener and activity attachment, along with
 * tab-bar display and callbacks for when a tab is shown or hidden.
 */
package com.elveza.android.news.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchCallback;
import com.elveza.launcher.LauncherElement;

public interface NewsFragmentFactory {
    Fragment getHomeFragment();

    LauncherElement createLauncherBinding(Lifecycle lifecycle);

    SearchCallback createSearchHelper(@NonNull SearchBar sb);

    Fragment getCurrentFragment();

    Fragment getFragmentAt(int index);

    Fragment getFragmentByTag(String tag);

    Fragment getFragmentByName(String tabFragmentName);

    /**
     * Which tab each numbered getter returns is up to the implementation.
     */
    Fragment getSixthFragment();

    Fragment getSecondFragment();

    Fragment getThirdFragment();

    Fragment getFourthFragment();

    Fragment getFifthFragment();

    SearchCallback createNewsSearchHelper(@NonNull SearchBar sb);

    SearchCallback createGubaSearchHelper(@NonNull SearchBar sb);

    SearchCallback createNoticeSearchHelper(@NonNull SearchBar sb);

    SearchCallback createReportSearchHelper(@NonNull SearchBar sb);

    CharSequence formatHighlightText(TextView tv, CharSequence text, int color, int highlight);

    NewsActionListener getActionListener();

    void attachActivity(Activity activity);

    void showTabBar(ViewGroup viewById, String position, String specialId, boolean resetRange);

    boolean isTabMatched(String key, String currentContentId);

    int getTabIndex();

    void onTabShown();

    void onTabHidden();
}
