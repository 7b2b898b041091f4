/*
 * Points the inherited post list at a different base URL, passing the inherited mCode, mType and
 * sorttype through, and returns false from canInsertItemAd.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

public class GubaPostHotListViewFragment extends GubaPostListViewFragment {

    @Override
    public String getOnRefreshUrl(int startId, int size) {
        // Concatenating an empty string leaves the base URL value as it is, as a String.
        return UrlBaseList.createPostListUrl(URLUtil.GUBA_POST_HOST_LIST_URL + "", mCode, mType, startId,
                size, sorttype);
    }
    
    @Override
    protected boolean canInsertItemAd(){
        return false;
    }
}
