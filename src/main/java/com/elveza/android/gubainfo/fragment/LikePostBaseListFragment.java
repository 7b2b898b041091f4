/*
 * Displays a paged list of like records, filled first from a local cache and then from network
 * responses. loadData reads the cached first page on a worker thread, and network results arrive
 * as EventBus GubaEvent objects on a background thread. Both paths wrap the parsed page in a
 * WrapData and post it to a main-thread Handler. The handler merges the page into the parallel
 * mList and mGInfoDataList, builds or refreshes the adapter, and decides whether load-more stays
 * enabled. The class is abstract and defines no request URLs itself.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.adapter.LikePostListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.ListPostDataAdapter;
import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.network.bean.LikePostList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LikePostBaseListFragment extends ListBaseFragment {
    /**
     * Cache key for the first page. The same key, run through getKey, is used for the read in
     * loadData and for the write in onEventBackgroundThread.
     */
    private final String KEY_LIKE_POST_LIST = KEY_HEAD + "_likepostlist";

    private LikePostListAdapter mAdapter;
    protected ListPostDataAdapter mDataAdapter;

    /**
     * Passed to setVersion on both the cache read and the cache write, so both sides agree.
     */
    private static final int CACHE_VERSION = 1;
    /**
     * Message codes for the handler; only MSG_NETWORK can trigger the automatic load-more at the
     * end of handleMessage.
     */
    private static final int MSG_CACHE = 300;
    private static final int MSG_NETWORK = 200;


    private LikePostList mLikePostList;
    /**
     * mList and mGInfoDataList grow in step: each page appends its LikePost entries to the first
     * and their converted GInfoData forms to the second.
     */
    private ArrayList<LikePost> mList = new ArrayList<>();
    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataAdapter = new ListPostDataAdapter();
    }


    @Override
    protected void loadData() {
        // The cache read runs off the main thread. When the cached list has no entries, nothing is
        // posted and the screen waits for the network.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                LikePostList like = CacheDb.getCache(getKey(KEY_LIKE_POST_LIST)).setVersion(CACHE_VERSION).get(LikePostList.class);
                if (like != null && like.getRe() != null) {
                    WrapData wrapData = new WrapData();
                    // Marked as a first request so the cached page replaces, rather than extends,
                    // whatever the lists hold.
                    wrapData.isFirstRequest = true;
                    wrapData.postList = like;
                    if (like.getRe() != null) {
                        wrapData.postArticles = like.getRe();
                        // Converted here on the worker thread, so the handler only copies ready
                        // lists.
                        wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.postArticles);
                    }
                    Message msg = handler.obtainMessage(MSG_CACHE, wrapData);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void initListView() {
        mListView.showReweetedLeftLine();
        mListView.hideRightUpButton();
        // Pull-to-refresh and load-more map to the inherited doRefresh and doGetDown.
        mPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRefresh();
            }
        });
        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });
        mListView.setOnItemContentClickListener(new GListAdapter.OnItemContentClickListener() {
            @Override
            public void onClick(int position, View v, int viewType) {
                switch (viewType) {
                    default:
                        break;
                }
            }
        });

        mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {
            @Override
            public void preSetAdapter() {
            }

            @Override
            public void onCompleted(int pagenumber) {
                if (mListener != null) {
                    mListener.onMoreDataLoadComplete(pagenumber);
                }
            }
        });
        // Avatar taps open the home page of the user who made the like; rows without a LikePost
        // tag do nothing.
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikePost post = null;
                Object tag = v.getTag(R.layout.item_gubainfo_listview);
                if (tag != null && tag instanceof LikePost) {
                    post = (LikePost) tag;
                }
                if (post != null){
                    StartActivityUtils.startUserHome(mActivity,post.getPost_like_user_id());
                }
            }
        });
        // Row taps open the liked post by its id and type. Nothing happens when the tag is not a
        // LikePost or it carries no liked post.
        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LikePost post = null;
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                if (tag != null && tag instanceof LikePost) {
                    post = (LikePost) tag;
                }
                if (post != null && post.getLike_post() != null) {
                    StartActivityUtils.startGubaContent(mActivity,post.getLike_post().getPost_id(), post.getLike_post().getPost_type());
                }
            }
        });
        // The real adapter is attached later through setDataAdapter, when the first page reaches
        // the handler.
        mListView.setAdapter(null);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(GubaEvent event) {
        // Events whose id differs from the current mRequest are ignored.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            if (!event.success) {
                exceptionHandler.sendEmptyMessage(0);
            } else {
                LikePostList postList = LikePostList.parseData((String) event.data);
                LogUtil.debug(TAG, "postList=" + postList);
                if (postList == null) {
                    exceptionHandler.sendEmptyMessage(0);
                } else {
                    // Any rc other than "1", including null, goes to the data-error handler
                    // instead of the list.
                    if (!"1".equals(postList.getRc())) {
                        dataErrorHandler.sendEmptyMessage(0);
                    } else {
                        WrapData wrapData = new WrapData();
                        // Only the response to the first-page request clears the lists; later
                        // pages append.
                        wrapData.isFirstRequest = (event.requestId == mFirstRequestId);

                        wrapData.postList = postList;
                        if (postList.getRe() != null) {
                            if (mRequest.requestId == mFirstRequestId) {

                                // Only the first page is cached, and that is what loadData reads
                                // back on the next start.
                                CacheDb.getCache(getKey(KEY_LIKE_POST_LIST))
                                        .setVersion(CACHE_VERSION)
                                        .put(postList);

                                wrapData.postArticles = postList.getRe();
                            } else {
                                wrapData.postArticles = postList.getRe();
                            }
                            wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.postArticles);
                        }
                        // Posted even when the response has no entries, so the handler still
                        // updates mLikePostList and the load-more state.
                        Message msg = handler.obtainMessage(MSG_NETWORK, wrapData);
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the fragment has left its activity.
            if (getActivity() == null) {
                return;
            }
            int what = msg.what;
            Object obj = msg.obj;
            if ((what == MSG_NETWORK || what == MSG_CACHE)
                    && obj != null && obj instanceof WrapData) {
                WrapData wrapData = (WrapData) obj;
                try {
                    // mainCompleted always returns false, so the UI update below runs unless
                    // merging throws. If it throws, this message is dropped.
                    if (mainCompleted(wrapData)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            // A nonzero page flag with an existing adapter means another page was appended, so the
            // adapter is only told about new items. Otherwise a fresh adapter is built over the
            // same two lists.
            if (mAdapter != null && mPageChangeFlag != 0) {
                mAdapter.notifyDataAddAll();
            } else {
                mAdapter = new LikePostListAdapter(mList, mGInfoDataList);
                mListView.setDataAdapter(mAdapter);
            }

            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }


            // Load-more stays on only while the server total exceeds the rows held. A count of
            // "25" with 20 rows enables it and "20" disables it. An empty or non-numeric count is
            // treated as 0 and disables it.
            int count = 0;
            try {
                if (mLikePostList != null && !android.text.TextUtils.isEmpty(mLikePostList.getCount()) && android.text.TextUtils.isDigitsOnly(mLikePostList.getCount())) {
                    count = Integer.parseInt(mLikePostList.getCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mLikePostList != null && count > mList.size()) {
                mPtrLayout.setLoadMoreEnabled(true);
            } else {
                mPtrLayout.setLoadMoreEnabled(false);
            }

            // A missing or empty page always turns load-more off and reports completion for the
            // current page flag to the listener.
            if (mLikePostList == null || mLikePostList.getRe() == null || mLikePostList.getRe().size() == 0) {
                //当前页无最新数据加载
                mPtrLayout.setLoadMoreEnabled(false);
                if (mListener != null) {
                    mListener.onMoreDataLoadComplete(mPageChangeFlag);
                }

            }

            if (isListEmpty()) {
                if (mViewError != null) {
                    mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                }
            } else {
                if (mViewError != null) {
                    mViewError.setVisibility(View.GONE);
                }
            }

            // After a first-page network refresh with auto load-more on, a list of 1 to 9 rows
            // fetches the next page at once. For example, 6 rows trigger doGetDown, while 0 or 10
            // do not.
            if (what == MSG_NETWORK) {
                //第一页刷新数据后，如果列表自动拉了底部加载更多，且数据条数未超过10条，自动拉取底部数据。
                if (mPageChangeFlag == 0) {
                    if (mPtrLayout.isAutoLoadMore()) {
                        if (mList != null && mList.size() > 0 && mList.size() < 10) {
                            doGetDown();
                        }
                    }
                }
            }

        }
    };

    /**
     * Stores the response as mLikePostList even when it carries no entries, so the count and error
     * message follow the latest page.
     */
    private boolean mainCompleted(WrapData wrapData) {
        if (wrapData != null) {
            mLikePostList = wrapData.postList;
            if (wrapData.isFirstRequest) {

                mList.clear();
                mGInfoDataList.clear();

            }
            if (wrapData.postArticles != null) {

                mList.addAll(wrapData.postArticles);
                mGInfoDataList.addAll(wrapData.gInfoDatas);
            }
        }
        return false;
    }

    @Override
    protected boolean isListEmpty() {
        return (mList == null || mList.size() <= 0);
    }

    @Override
    protected boolean lastRequestHasData() {
        // True only when the latest page held at least one entry.
        return mLikePostList != null && mLikePostList.getRe() != null && mLikePostList.getRe().size() > 0;
    }

    /**
     * Carries one parsed page from a worker thread to the handler; gInfoDatas is set exactly when
     * postArticles is.
     */
    static class WrapData {
        LikePostList postList;
        ArrayList<LikePost> postArticles;
        ArrayList<GInfoData> gInfoDatas;
        /**
         * 是否是首次请求（非网络请求的也为首次请求）
         */
        boolean isFirstRequest;
    }

    @Override
    public String getErrorTxtText() {
        // Shows the server's message text from the latest response when there is one, otherwise
        // the parent's default.
        if (mLikePostList != null) {
            return mLikePostList.getMe();
        } else {
            return super.getErrorTxtText();
        }
    }
}
