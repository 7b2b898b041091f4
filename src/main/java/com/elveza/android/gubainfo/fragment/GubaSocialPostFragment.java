/*
 * Lists hot blog articles using a sort type chosen by whoever creates it, supplies no load-more
 * URL and needs no login.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

public class GubaSocialPostFragment extends PostBaseListFragment {
    public static final String SORT_TYPE = "sorttype";
    private int mSotyType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments or no key the sort type stays 0; GubaSocialPostContainerFragment
            // passes 0 or 2.
            mSotyType = bundle.getInt(SORT_TYPE, 0);
        }
    }

    @Override
    public String getOnRefreshUrl(int pageNumber, int flag) {
        // The sort type is passed as the extra argument to createPageUrl.
        return UrlBaseList.createPageUrl(URLUtil.HOT_BLOG_ARTICLE_LIST_URL + "", pageNumber, flag, mSotyType);
    }

    @Override
    public String getOnGetDownUrl(int pageNumber, int flag, String lastPageMsgtime) {
        return null;
    }

    @Override
    protected boolean mustLogin() {
        return false;
    }
}
