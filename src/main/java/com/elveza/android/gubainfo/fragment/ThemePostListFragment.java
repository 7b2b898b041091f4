/*
 * Lists the posts for a topic code fetched from the post list URL, reloaded through onRefresh and
 * after each reskin. While its view exists, it listens for a local broadcast carrying a newly sent
 * PostArticle. Each received article is inserted right after the leading topic items, keeping
 * mList, mGInfoDataList and the adapter in step. The receiver is registered in onCreateView and
 * unregistered in onDestroyView, both only when mActivity is set.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.util.LocalBroadcastUtil;

import java.util.ArrayList;

import skin.lib.SkinTheme;

/**
 * 热门话题-最新话题列表
 */

public class ThemePostListFragment extends PostBaseListFragment implements RefreshChild {
    public static final String TAG_CODE = "code";

    protected String mCode;
    protected int mType = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCode = bundle.getString(TAG_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        if (mActivity != null) {
            // Registered with the application context, the same context used to unregister in
            // onDestroyView. The receiver field is created when the fragment is constructed, so it
            // is not null here.
            IntentFilter filter = new IntentFilter("com.eastmonet.android.gubainfo.success");
            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), receiver, filter);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActivity != null) {
            // Uses the same context and receiver as the registration, so each created view's
            // receiver is removed when that view is destroyed.
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), receiver);
        }
    }

    @Override
    public void initListView() {
        super.initListView();
        mListView.setPadding(0, 0, 0, 0);
    }

    @Override
    public String getOnRefreshUrl(int size, int tatol) {
        return UrlBaseList.createPostListUrl("" + URLUtil.GUBA_POST_LIST_URL, mCode, mType, size,
                tatol);
    }

    @Override
    public String getOnGetDownUrl(int size, int tatol, String key) {
        // No load-more URL is built; only refresh URLs come from this fragment.
        return null;
    }

    @Override
    public int getListType() {
        return 1;
    }

    /**
     * This returns the index of the first article that is not a topic, which is where a new post
     * is inserted. For example, [topic, topic, post] gives 2. An empty list gives 0, and one where
     * every item is a topic gives its size.
     */
    public int getLastTopIndexArticle() {
        if (null != mList && mList.size() > 0) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                if (!mList.get(i).isTopic()) {
                    return i;
                }
            }
            return size;
        }
        return 0;
    }

    @Override
    protected boolean canShowTopSimpleView() {
        return true;
    }


    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public android.support.v4.app.Fragment getFragment() {
        return this;
    }

    /**
     * The parent is not stored; refreshes arrive only through onRefresh.
     */
    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {

    }

    @Override
    public void reSkin(SkinTheme newSkin) {
        super.reSkin(newSkin);
        // Reloads the list once the base class has restyled.
        refresh();
    }

    // 发帖成功后把新帖插入到置顶帖之后
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the article from the "ARTICLE" extra. A missing extra, or a list view not yet
            // built, ends handling with no change.
            PostArticle article = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (article == null || mListView == null) {
                return;
            }
            // Example: with mList [topic, topic, post], index is 2, so the new article becomes the
            // third row, just below the topics.
            int index = getLastTopIndexArticle();
            if (mList != null && mAdapter != null) {
                mList.add(index, article);
                // The converted item goes into mGInfoDataList at the same index, so it stays
                // aligned with mList. The adapter is told about a single insertion rather than a
                // full reload.
                mGInfoDataList.add(index, mDataAdapter.changeDataType(article));
                mAdapter.notifyDataAdd2Index(index);
            } else {
                // With no list or adapter yet, a one-item list is built. mGInfoDataList is cleared
                // first so it holds only the matching converted item, and the new adapter gets the
                // same list type and style type as the normal path.
                mList = new ArrayList<PostArticle>();
                mList.add(article);
                mGInfoDataList.clear();
                mGInfoDataList.add(mDataAdapter.changeDataType(article));
                mAdapter = new PostListAdapter(mList, mGInfoDataList);
                mAdapter.setListType(getListType());
                mAdapter.setStyleType(getStyleType());
                mListView.setDataAdapter(mAdapter);
            }
        }
    };
}
