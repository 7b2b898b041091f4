/*
 * Shows the posts for a topic code read from the fragment arguments. Refresh URLs are built from
 * the hot-list post URL, no load-more URL is produced, and the list type is 1.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * 热门话题-预览帖子列表
 */
public class ThemePostHotListFragment extends PostBaseListFragment {
    public static final String TAG_CODE = "code";

    protected String mCode;
    /**
     * Passed as the type in each refresh URL; nothing in this class assigns it besides this
     * initializer.
     */
    protected int mType = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mCode stays null when no arguments were given, and that null is then passed to the
            // URL builder.
            mCode = bundle.getString(TAG_CODE);
        }
    }

    @Override
    public void initListView() {
        super.initListView();
        mListView.setPadding(0, 0, 0, 0);
    }

    @Override
    public String getOnRefreshUrl(int size, int tatol) {
        return UrlBaseList.createPostListUrl(
                "" + URLUtil.GUBA_POST_HOST_LIST_URL, mCode, mType, size, tatol);
    }

    @Override
    public String getOnGetDownUrl(int size, int tatol, String key) {
        return null;
    }

    @Override
    public int getListType() {
        return 1;
    }
}
