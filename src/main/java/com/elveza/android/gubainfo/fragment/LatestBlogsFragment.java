/*
 * Lists the newest posts of the "dcblog" post list, with no login and no load-more URL, logging
 * each item click.
 */
package com.elveza.android.gubainfo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.logevent.EMLogEvent;

/**
 * 吧主观点-最新博客
 */
public class LatestBlogsFragment extends PostBaseListFragment {
    @Override
    public String getOnRefreshUrl(int pageNumber, int flag) {
        // Only the page number and flag vary; the list type and the two zero arguments are fixed.
        return UrlBaseList.createPostListUrl(URLUtil
                .GUBA_POST_LIST_URL + "", "dcblog", 0, pageNumber, flag, 0);
    }

    @Override
    public String getOnGetDownUrl(int pageNumber, int flag, String lastPageMsgtime) {
        return null;
    }

    @Override
    protected boolean mustLogin() {
        return false;
    }

    @Override
    protected boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logs before delegating, so the event is recorded whatever the parent handler returns.
        EMLogEvent.viewClick(view, "rbdj.zxbklb");
        return super.onItemClick(parent, view, position, id);
    }
}
