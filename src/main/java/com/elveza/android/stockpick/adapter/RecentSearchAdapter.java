package com.elveza.android.stockpick.adapter;

import com.elveza.service.bean.RptThemeSearch;

/**
 * 最近搜索的主题: the rows of the search history, drawn like the search results; only the follow
 * button reports back.
 */
public class RecentSearchAdapter extends ThemeSearchAdapter {

    public void setOnFollowListener(final OnFollowListener listener) {
        setOnSearchActionListener(listener == null ? null : new OnSearchActionListener() {
            @Override
            public void onThemeClick(RptThemeSearch rptThemeSearch) {
                // A history row is only shown again; it is not recorded a second time.
            }

            @Override
            public void onFollowClick(boolean follow, String code) {
                listener.onFollowClick(follow, code);
            }
        });
    }

    public interface OnFollowListener {
        /**
         * isFollowed is the requested state of the theme with this code.
         */
        void onFollowClick(boolean isFollowed, String code);
    }
}
