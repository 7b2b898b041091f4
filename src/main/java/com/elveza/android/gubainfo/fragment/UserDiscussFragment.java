/*
 * Builds the refresh URL of a user post list from USER_POST_LIST_URL, the page values and mUid.
 * getOnGetDownUrl returns null.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

public class UserDiscussFragment extends PostBaseListFragment {
    private String mUid;

    @Override
    public String getOnRefreshUrl(int wh, int position) {
        return UrlBaseList.createPageUrl("" + URLUtil.USER_POST_LIST_URL, wh, position, mUid);
    }

    @Override
    public String getOnGetDownUrl(int wh, int position, String objId) {
        return null;
    }
}
