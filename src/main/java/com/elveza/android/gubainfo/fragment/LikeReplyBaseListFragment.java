/*
 * Shows a paged list of like or reply records, filled first from a local cache and then from
 * network responses. loadData reads a cached LikeReplyList on a worker thread, and
 * onEventBackgroundThread parses network responses on an event-bus background thread. Both wrap
 * their result in WrapData and post it to a handler on the main looper. The handler merges results
 * through mainCompleted into two parallel lists, then rebuilds or updates the adapter and sets
 * load-more from the server's total count. Only first-page network responses are written back to
 * the cache. onCreate must run before loadData, because the worker thread uses mDataAdapter.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.adapter.LikeReplyListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.LikeReplyDataAdapter;
import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.network.bean.LikeReplyList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LikeReplyBaseListFragment extends ListBaseFragment {

    /**
     * Message codes that tell cache results from network results; only a MSG_NETWORK result can
     * trigger the automatic next-page request in the handler.
     */
    private static final int MSG_NETWORK = 200;
    private static final int MSG_CACHE = 300;
    /**
     * The same version is passed on load and on save, so a cache entry written here is readable by
     * loadData.
     */
    private static final int CACHE_VERSION = 1;
    /**
     * Carries one result from a background thread to the handler; gInfoDatas is converted from
     * replyArticles, so the two are set together, and isFirstRequest makes mainCompleted clear
     * existing items before appending.
     */
    static class WrapData{
        boolean isFirstRequest;
        LikeReplyList replyList;
        ArrayList<LikeReply> replyArticles;
        ArrayList<GInfoData> gInfoDatas;
    }
    private LikeReplyListAdapter mAdapter;
    /**
     * The most recently merged response; the handler, lastRequestHasData and getErrorTxtText read
     * its total count, its items and its message.
     */
    private LikeReplyList mReplyList;

    /**
     * mList and mGInfoDataList must stay the same length and order, because both go to
     * LikeReplyListAdapter; mainCompleted appends to both in one step.
     */
    private ArrayList<LikeReply> mList = new ArrayList<>();
    private LikeReplyDataAdapter mDataAdapter;
    protected String mLastPostId;

    private final String KEY_LIKE_REPLY_LIST = KEY_HEAD + "_likereplylist";

    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than lazily because the cache thread in loadData and the event-bus
        // callback both call changeDataTypeList on it.
        mDataAdapter = new LikeReplyDataAdapter();
        mDataAdapter.setType(getLikeType());
    }

    @Override
    protected void loadData() {
        //加载缓存
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; a cached list is always marked as a first request, so
                // it replaces whatever the list holds rather than appending to it.
                final LikeReplyList list = CacheDb.key(getKey(KEY_LIKE_REPLY_LIST)).version(CACHE_VERSION).load(LikeReplyList.class);
                if (list != null && list.getRe()!= null) {
                    WrapData data = new WrapData();
                    data.isFirstRequest = true;
                    data.replyList = list;
                    if (list.getRe() != null) {
                        data.replyArticles = list.getRe();
                        data.gInfoDatas = mDataAdapter.changeDataTypeList(data.replyArticles);
                    }
                    // Results are posted rather than applied here, so the lists and views are only
                    // changed on the main thread.
                    Message message = handler.obtainMessage(MSG_CACHE, data);
                    handler.sendMessage(message);
                }
            }
        });
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops the result when the fragment is no longer attached, since the view updates
            // below need an activity.
            if(getActivity() == null) return;
            final int what = msg.what;
            Object strObj = msg.obj;
            //只有是请求结果或者是外带的缓存返回，才调用mainCompleted
            if((what == MSG_NETWORK || what == MSG_CACHE) && strObj != null && strObj instanceof WrapData){
                WrapData data = (WrapData)strObj;
                try {
                    // mainCompleted always returns false, so processing continues; if merging
                    // throws, the whole view update for this message is skipped.
                    boolean isReturn = mainCompleted(data);
                    if (isReturn) {
                        return;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    return;
                }
            }
            // A page flag of 0 means a refresh, so a new adapter is built over the just-cleared
            // lists; any other flag means items were appended to the existing adapter.
            if (mAdapter == null || mPageChangeFlag == 0) {
                mAdapter = new LikeReplyListAdapter(mList,mGInfoDataList);
                mAdapter.setType(getLikeType());
                mListView.setDataAdapter(mAdapter);
            } else {
                mAdapter.notifyDataAddAll();
            }

            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }

            // The server count arrives as a string; if it is empty or not numeric, nCount stays 0
            // and load-more is turned off. For example, a count of "25" with 20 items held enables
            // load-more, and "20" with 20 held disables it.
            int nCount = 0;
            try{
                if (mReplyList != null && StringUtil.isNotEmpty(mReplyList.getCount())){
                    nCount = Integer.parseInt(mReplyList.getCount());
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            if (mReplyList != null && nCount > mList.size()) {
                mPtrLayout.setLoadMoreEnabled(true);
            } else {
                mPtrLayout.setLoadMoreEnabled(false);
            }

            //如果下拉加载后没有数据了，就置为加载完毕
            if (mReplyList == null || mReplyList.getRe() == null || mReplyList.getRe().size() == 0){
                mPtrLayout.setLoadMoreEnabled(false);
                if (null != mListener) {
                    mListener.onMoreDataLoadComplete(mPageChangeFlag);
                }
            }

            //如果列表为空的话，默认显示无数据的提示
            if (isListEmpty()) {
                if (mViewError != null) {
                    mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                }
            }else {
                if (mViewError != null) {
                    mViewError.setVisibility(View.GONE);
                }
            }

            // After a first page from the network with 1 to 9 items and auto load-more on, the
            // next page is requested at once; for example, 6 items leads to doGetDown.
            if(what == MSG_NETWORK && mPageChangeFlag == 0 && mPtrLayout.isAutoLoadMore() && mList != null && mList.size() > 0 && mList.size() < 10){
                doGetDown();
            }
        }
    };

    @Override
    public void initListView() {

        mListView.showReweetedLeftLine();
        mListView.hideRightUpButton();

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
            public void onClick(int position, View v, int type) {
                switch (type) {
                }
            }
        });

        mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {
            @Override
            public void preSetAdapter() {

            }

            @Override
            public void onCompleted(int pageFlag) {
                if (null != mListener) {
                    mListener.onMoreDataLoadComplete(pageFlag);
                }
            }
        });

        // A tap on the avatar opens the home page of the user stored in reply_like_user_id.
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                LikeReply reply = null;
                if (tag != null && tag instanceof LikeReply){
                    reply = (LikeReply)tag;
                }
                if (reply != null) {
                    StartActivityUtils.startUserHome(mActivity, reply.getReply_like_user_id());
                }
            }
        });

        // A row tap opens the source post of the liked reply, but only when the record has a
        // like_reply.
        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                LikeReply reply = null;
                if (tag != null && tag instanceof LikeReply){
                    reply = (LikeReply)tag;
                }
                if (reply != null && reply.getLike_reply() != null) {
                    StartActivityUtils.startGubaContent(mActivity, reply.getLike_reply().getSource_post_id(), "0");
                }
            }
        });

        // The list starts with no adapter; the handler sets one when the first cache or network
        // result arrives.
        mListView.setAdapter(null);

    }

    @Override
    public String getOnGetDownUrl(int pageId, int pageSize, String requestPostId) {
        return null;
    }

    /**
     * Only events whose id matches the current request are handled; a failed request or an
     * unparseable body goes to exceptionHandler, and a response whose rc is not "1" goes to
     * dataErrorHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(GubaEvent event) {
        if(mRequest != null && event.requestId == mRequest.requestId){
            if (!event.success) {
                exceptionHandler.sendEmptyMessage(0);
                return;
            }
            LikeReplyList likeReplyList = LikeReplyList.parseData((String)event.data);
            LogUtil.log(TAG, "likeReplyList=" + likeReplyList);
            if (likeReplyList == null) {
                exceptionHandler.sendEmptyMessage(0);
                return;
            }else if(!"1".equals(likeReplyList.getRc())){
                dataErrorHandler.sendEmptyMessage(0);
                return;
            }
            // Because of the guard above, this is true exactly when the current request is the
            // first-page request.
            boolean isFirstRequest = event.requestId == mFirstRequestId;
            WrapData data = new WrapData();
            data.isFirstRequest = isFirstRequest;
            data.replyList = likeReplyList;
            if (likeReplyList.getRe() != null) {

                // Only first-page responses are cached, so the cache always holds page one; both
                // branches take the same items.
                if (mRequest.requestId == mFirstRequestId) {
                    CacheDb.key(getKey(KEY_LIKE_REPLY_LIST)).version(CACHE_VERSION).save(likeReplyList);
                    data.replyArticles = likeReplyList.getRe();
                }else{
                    data.replyArticles = likeReplyList.getRe();
                }
                data.gInfoDatas = mDataAdapter.changeDataTypeList(data.replyArticles);
            }
            Message message = handler.obtainMessage(MSG_NETWORK, data);
            handler.sendMessage(message);
        }
    }

    /**
     * Replaces the lists on a first request and appends otherwise; mReplyList is updated even when
     * the response has no items, and null data changes nothing.
     */
    private boolean mainCompleted(WrapData data) {
        if (data != null) {
            mReplyList = data.replyList;

            if (data.isFirstRequest) {
                mList.clear();
                mGInfoDataList.clear();
            }
            if (data.replyArticles != null){
                mList.addAll(data.replyArticles);
                mGInfoDataList.addAll(data.gInfoDatas);
            }
        }
        return false;
    }

    /**
     * Default like type 0, passed to both the data adapter and the list adapter; subclasses
     * override it.
     */
    public int getLikeType() { return 0;}

    @Override
    protected boolean isListEmpty() {
        return mList == null || mList.size() <= 0;
    }

    @Override
    protected boolean lastRequestHasData() {
        return mReplyList != null && mReplyList.getRe() != null && mReplyList.getRe().size() > 0;
    }

    @Override
    public String getErrorTxtText() {
        if (mReplyList != null) {
            return mReplyList.getMe();
        }
        return super.getErrorTxtText();
    }
}
