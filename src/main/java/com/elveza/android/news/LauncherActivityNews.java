/*
 * Acts as the launcher element for the news tab. It lazily builds one NewsHomeFragment and maps
 * matched custom URLs onto that fragment. handleUrl first resolves the URL to a CustomURL value.
 * For a handled value, it registers this element with the host, then either switches the fragment
 * to a tab or passes it the map that NewsColumnManager returns for a column code. Every URL case
 * works on the fragment built by getFragment, so getFragment is expected to have run before
 * handleUrl.
 */
package com.elveza.android.news;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.news.fragment.NewsHomeFragment;
import com.elveza.android.news.util.NewsColumnManager;
import com.elveza.android.util.CustomURL;
import com.elveza.launcher.BaseLauncherElement;

import java.util.HashMap;

/**
 * 启动入口，选择新闻Tab，并选中Tab中对应的column
 * 入口UI：Fragment
 */
public class LauncherActivityNews extends BaseLauncherElement {
    /**
     * Created on the first getFragment call and reused afterwards; handleUrl drives tab and column
     * changes through this same instance.
     */
    private NewsHomeFragment newsHomeFragment;

    public LauncherActivityNews(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public Fragment getFragment() {
        // Only the first call builds the fragment and sets its arguments, so titlebar_flag 1 is
        // applied once and every later call returns the same object.
        if (newsHomeFragment == null) {
            newsHomeFragment = new NewsHomeFragment();
            Bundle args = new Bundle();
            args.putInt("titlebar_flag", 1);
            newsHomeFragment.setArguments(args);
        }
        return newsHomeFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean handleUrl(String url) {
        // An empty URL or an absent host is rejected before any matching, so neither reaches
        // setElement.
        if (TextUtils.isEmpty(url) || getHost() == null) {
            return false;
        }
        CustomURL customUrl = CustomURL.getMatchedCustomURL(url);
        if (customUrl == null) {
            return false;
        }
        // Each handled case hands this element to the host's setElement before switching the
        // fragment's tab or column. URLs with no matching case return false without touching the
        // host.
        switch (customUrl) {
            case News:
                getHost().setElement(this);
                newsHomeFragment.selectNewsTab();
                return true;
            case NewsElribex:
                getHost().setElement(this);
                newsHomeFragment.selectLiveTab();
                return true;
            case NewsQA:
                getHost().setElement(this);
                newsHomeFragment.selectQaTab();
                return true;
            case NewsInfoMajor:
                getHost().setElement(this);
                // The fixed column code is looked up in NewsColumnManager, and the returned
                // String-to-Integer map is handed to the fragment's applyFilterParams; the cases
                // for the other fixed codes below follow the same pattern.
                HashMap<String, Integer> paramsMajor = NewsColumnManager.getInstance().findColumnIndex("001");
                newsHomeFragment.applyFilterParams(paramsMajor);
                return true;
            case NewsInfoLive:
                getHost().setElement(this);
                HashMap<String, Integer> paramsLive = NewsColumnManager.getInstance().findColumnIndex("102");
                newsHomeFragment.applyFilterParams(paramsLive);
                return true;
            case NewsCFH:
                getHost().setElement(this);
                HashMap<String, Integer> paramsCfh = NewsColumnManager.getInstance().findColumnIndex("002");
                newsHomeFragment.applyFilterParams(paramsCfh);
                return true;
            case NewsListListen:
                Uri uri = Uri.parse(url);
                // The id query parameter chooses the column, and a missing parameter becomes an
                // empty string. A URL whose id is absent or empty, such as one ending in ?id=,
                // therefore returns false before setElement runs.
                String columnId = (uri.getQueryParameter("id") == null) ? "" : uri.getQueryParameter("id");
                if (TextUtils.isEmpty(columnId)) {
                    return false;
                }
                getHost().setElement(this);
                HashMap<String, Integer> paramsSubColumn = NewsColumnManager.getInstance().findColumnIndex(columnId);
                newsHomeFragment.applyFilterParams(paramsSubColumn);
                return true;
            case NewsSelfAll://全部
                getHost().setElement(this);
                HashMap<String, Integer> paramsSelfAll = NewsColumnManager.getInstance().findColumnIndex("004001");
                newsHomeFragment.applyFilterParams(paramsSelfAll);
                return true;
            case NewsSelfNotice://公告
                getHost().setElement(this);
                HashMap<String, Integer> paramsSelfNotice = NewsColumnManager.getInstance().findColumnIndex("004003");
                newsHomeFragment.applyFilterParams(paramsSelfNotice);
                return true;
        }
        // CustomURL values without a case above fall out of the switch and report the URL as
        // unhandled.
        return false;
    }
}
