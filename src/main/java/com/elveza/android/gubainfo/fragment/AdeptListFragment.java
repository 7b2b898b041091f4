/*
 * Points the shared post list at the adept explore URL for refreshes and gives no load-more URL.
 * Automatic load-more is turned off and login is not required. The callback from
 * setGetMoreDataCallBack is kept in the inherited mListener, which AdeptFragment uses to learn
 * when loads complete.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.ReqPackage;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.ui.pullablelist.GetMoreDataListener;

/**
 * 高手看盘的list(废弃)
 *
 */
@Deprecated
public class AdeptListFragment extends PostBaseListFragment {

    public void setGetMoreDataCallBack(GetMoreDataListener mListener) {
        this.mListener = mListener;

    }

    @Override
    public void initListView() {
        super.initListView();
        mPtrLayout.setAutoLoadMoreEnabled(false);
    }
    @Override
    public String getOnRefreshUrl(int mFid, int mT) {
        String url = "" + URLUtil.GUBA_EXPLORE_ADEPT_URL;
        return ReqPackage.createReqUrl(url,null);
    }

    @Override
    public String getOnGetDownUrl(int mIndexCount, int mFid, String mT) {
        // Returning null means there is no URL for paging further down.
        return null;
    }

    @Override
    protected boolean mustLogin() {
        return false;
    }

}
