/*
 * Shows the most-clicked blog posts: the refresh URL is built from MOST_CLICK_BLOGS_URL with the
 * article id and page index, there is no load-more URL, and no login is needed.
 */
package com.elveza.android.gubainfo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.logevent.EMLogEvent;

/**
 * 最热博客
 */
public class MostClickBlogsFragment extends PostBaseListFragment {

    @Override
    public String getOnRefreshUrl(int articleid, int pageIndex) {
        return UrlBaseList.createPageUrl("" + URLUtil.MOST_CLICK_BLOGS_URL, articleid, pageIndex);
    }

    @Override
    public String getOnGetDownUrl(int articleid, int pageIndex, String uid) {
        return null;
    }

    @Override
    protected boolean mustLogin() {
        return false;
    }


    /**
     * Logs a view-click event for the tapped row, then hands handling to the parent class.
     */
    @Override
    protected boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //最热博客
        EMLogEvent.viewClick(view, "rbdj.bkdjblb");

        return super.onItemClick(parent, view, position, id);
    }
}
