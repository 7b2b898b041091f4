/*
 * Shows a list of reply articles, first from a local cache and then from the network, with
 * pull-to-refresh, load-more, like and reply actions. loadData reads the cached ReplyList on a
 * worker thread. onEventBackgroundThread parses network results, caches the first page and drops
 * later-page items already shown. Both paths post a WrapData to a main-looper Handler, which
 * merges it into the shared mList/mGInfoDataList pair through mainCompleted and then builds or
 * refreshes the adapter. mList is locked whenever it is read or written on the main and background
 * threads. A display step that cannot run yet is remembered and replayed from onCustomResumed.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.adapter.ReplyListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.ReplyDataAdapter;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.AppContextHolder;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ReplyBaseListFragment extends ListBaseFragment {

    /**
     * Both codes carry a WrapData that is merged by mainCompleted; only MSG_NETWORK can trigger
     * the automatic extra page load at the end of handleMessage.
     */
    private static final int MSG_NETWORK = 200;
    private static final int MSG_CACHE = 300;
    /**
     * Passed through getKey before use as the CacheDb key, both for the read in loadData and for
     * the first-page write in onEventBackgroundThread.
     */
    private final String KEY_REPLY_LIST = KEY_HEAD + "_replylist";
    /**
     * The same version is used for the cache read and the cache write, so the two stay paired.
     */
    private static final int CACHE_VERSION = 1;

    /**
     * Replaced by every merged WrapData, from cache or network; lastRequestHasData,
     * getErrorTxtText and the new-comment pop all read it.
     */
    protected ReplyList mReplyList;
    /**
     * Kept index-aligned with mGInfoDataList, because sendLike and sendCancelLike replace the row
     * at a list position. Access is synchronized on this list because removeRepeated copies it on
     * the event thread while the handler mutates it on the main thread.
     */
    private ArrayList<ReplyArticle> mList = new ArrayList<ReplyArticle>();
    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<GInfoData>();
    private ReplyListAdapter mAdapter;
    // 列表刷新是否有新评论
    protected String mFirstId;

    private boolean isLoaded;

    /**
     * Converts ReplyArticle beans into GInfoData rows. It is created in onCreate, so it exists
     * before loadData's worker thread or any event uses it.
     */
    private ReplyDataAdapter mDataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataAdapter = new ReplyDataAdapter();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Message 0 matches neither MSG_NETWORK nor MSG_CACHE, so handleMessage skips merging and
        // only reruns the deferred broadcast and adapter step.
        if (isNotPassedHandlerListView) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void loadData() {
        // Reading the cache off the main thread; the result reaches the UI only through handler.
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                ReplyList replyList = CacheDb.with(getKey(KEY_REPLY_LIST))
                        .version(CACHE_VERSION).get(ReplyList.class);
                // With no cached list nothing is posted, so the view waits for the network result.
                if (replyList == null || replyList.getRe() == null) {
                    return;
                }
                WrapData wrapData = new WrapData();
                // Marking cached data as a first request makes mainCompleted clear both lists
                // before adding, so cached rows replace whatever is shown.
                wrapData.isFirstRequest = true;
                wrapData.replyList = replyList;
                if (replyList.getRe() != null) {
                    wrapData.replyArticles = replyList.getRe();
                    wrapData.gInfoDatas = mDataAdapter
                            .changeDataTypeList(wrapData.replyArticles);
                }

                Message msg = handler.obtainMessage(MSG_CACHE, wrapData);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void initListView() {
        mListView.showReweetedLeftLine();

        // Pull-down calls doRefresh and reaching the bottom calls doGetDown; both are inherited.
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

        // The clicked article is read from the view tag stored under the item layout id, and
        // clicks without such a tag do nothing. eventType 7 toggles the like and 8 opens the reply
        // dialog.
        mListView.setOnItemContentClickListener(new GListAdapter.OnItemContentClickListener() {

            @Override
            public void onClick(int position, View view, int eventType) {
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                ReplyArticle replyArticle = null;
                if (tag != null && tag instanceof ReplyArticle) {
                    replyArticle = (ReplyArticle) tag;
                }
                if (replyArticle != null) {
                    switch (eventType) {
                    case 7:// 点赞
                        if (replyArticle.isFackeData()) {
                            // 属于乐观数据，审核未通过时禁用所有操作
                            Toast.makeText(
                                    AppContextHolder.getContext(),
                                    getStrResoure(R.string.guba_post_is_checking),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

						EMLogEvent.legacyClick(ReplyBaseListFragment.this.mActivity,
                                "gb.cell.zan");

                        // The auth dialog is only consulted when the login call returns false; if
                        // either returns true the like is not sent.
                        if (openLoginDialog() || openAuthDialog()) {
                            return;
                        }

                        // The current like state picks the action, so repeated taps alternate
                        // between like and unlike.
                        if (replyArticle.getIsLikedFormat()) {
                            sendCancelLike(replyArticle, position);
                        } else {
                            sendLike(replyArticle, position);
                        }
                        break;
                    case 8:// 回复
                        if (replyArticle.isFackeData()) {
                            // 属于乐观数据，审核未通过时禁用所有操作
                            Toast.makeText(
                                    AppContextHolder.getContext(),
                                    getStrResoure(R.string.guba_post_is_checking),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The view is throttled for 500 ms before the dialog opens.
                        ClickThrottle.throttle(view, 500);
                        // The reply dialog is prefilled with the formatted user name, the post
                        // title and the replied-to text.
                        DraftsData draftsData = getDraftsData(replyArticle);
                        StartActivityUtils.startReplyDialog(mActivity,
                                replyArticle.getSource_post_id(),
                                replyArticle.getReply_id(),
                                ReplyArticleUtils
                                        .getUserNameFormat(replyArticle),
                                draftsData);
                        break;
                    default:
                        break;
                    }
                }
            }
        });

        mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {

            @Override
            public void onCompleted(int count) {
                // For a zero count with the pop enabled, the loop counts the leading items before
                // mFirstId. For example, if mFirstId is now at position 3 the pop reads "3条新评论",
                // and at position 0 it reads "没有新评论". If the id is not found, index ends at the
                // list size.
                if (!isLoaded && mReplyList != null
                        && mReplyList.getRe() != null && mRefreshPopEnable
                        && count == 0 && mReplyList.getRe().size() > 0
                        && NetworkUtil.isNetworkAvailable()) {

                    int index = 0;
                    for (ReplyArticle replyArticle : mReplyList.getRe()) {
                        if (replyArticle.getReply_id().equals(mFirstId)) {
                            break;
                        }
                        index++;
                    }
                    if (index == 0) {
                        showListRefreshPopResult("没有新评论");
                    } else {
                        showListRefreshPopResult(index + "条新评论");
                    }
                }

                // This runs after the comparison above, so the count uses the old top id and the
                // next refresh compares against the new one.
                if (mReplyList != null && mReplyList.getRe() != null
                        && mRefreshPopEnable && count == 0
                        && mReplyList.getRe().size() > 0) {
                    mFirstId = mReplyList.getRe().get(0).getReply_id();
                }

                if (mListener != null) {
                    mListener.onMoreDataLoadComplete(count);
                }
                handTip(ErrorType.NORMAL);
                isLoaded = false;
            }

            @Override
            public void preSetAdapter() {
            }
        });

        // Avatar clicks open the author's home page. In list type 5 this only happens when the
        // author's id equals the signed-in UID.
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.layout.item_gubainfo_listview);
                ReplyArticle replyArticle = null;
                if (tag != null && tag instanceof ReplyArticle) {
                    replyArticle = (ReplyArticle) tag;
                }
                if (replyArticle == null || replyArticle.getReply_user() == null) {
                    return;
                }

                String userId = replyArticle.getReply_user().getUser_id();
                if (getListType() != 5
                        || (userId != null && userId
                                .equals(AccountManager.UserSession.getUID()))) {
                    StartActivityUtils.startUserHome(mActivity, userId);
                }
            }
        });

        // A row click opens the source post with post type "0".
        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                ReplyArticle replyArticle = null;
                if (tag != null && tag instanceof ReplyArticle) {
                    replyArticle = (ReplyArticle) tag;
                }
                if (replyArticle != null) {
                    StartActivityUtils.startGubaContent(mActivity,
                            replyArticle.getSource_post_id(), "0");
                }
            }
        });

        // The real ReplyListAdapter is installed later by handleMessage through setDataAdapter,
        // once data arrives.
        mListView.setAdapter(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The top button resets the pull layout through initList.
        getTopBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPtrLayout.initList();
            }
        });
    }

    private DraftsData getDraftsData(ReplyArticle article) {
        DraftsData draftsData = new DraftsData();
        draftsData.setAtText(ReplyArticleUtils.getUserNameFormat(article));
        draftsData.setPostTitle(article.getSource_post_title());
        draftsData.setSourceReplyText(article.getSource_reply_text());
        return draftsData;
    }

    /**
     * Optimistic update: the bean and its row change before the request is sent. For example, a
     * count of "12" becomes "13" and the like flag becomes "true". index must be the row's
     * position in mGInfoDataList.
     */
    private void sendLike(ReplyArticle replyArticle, int index) {
        if (replyArticle == null || replyArticle.getSource_post_id() == null
                || replyArticle.getReply_id() == null) {
            return;
        }

        replyArticle.setReply_is_like("true");
        replyArticle.setReply_like_count(""
                + (Integer.parseInt(replyArticle.getReply_like_count()) + 1));
        // Only the changed row is rebuilt and notified, not the whole list.
        mGInfoDataList.set(index, mDataAdapter.changeDataType(replyArticle));
        mAdapter.notifyDataChangedIndex(index);

        GubaApiImpl.getInstance().requestLikeReply(replyArticle.getReply_id(),
                replyArticle.getSource_post_id(), 0);
    }

    /**
     * Mirror of sendLike: it sets the flag to "false", lowers the count by one, refreshes the row,
     * then requests the unlike.
     */
    private void sendCancelLike(ReplyArticle replyArticle, int index) {
        if (replyArticle == null || replyArticle.getSource_post_id() == null
                || replyArticle.getReply_id() == null) {
            return;
        }
        replyArticle.setReply_is_like("false");
        replyArticle.setReply_like_count(""
                + (Integer.parseInt(replyArticle.getReply_like_count()) - 1));
        mGInfoDataList.set(index, mDataAdapter.changeDataType(replyArticle));
        mAdapter.notifyDataChangedIndex(index);
		GubaApiImpl.getInstance().requestUnlikeReply(replyArticle.getReply_id(),replyArticle.getSource_post_id(), 0);
    }

    /**
     * Runs on an EventBus background thread, so parsing, the cache write and de-duplication happen
     * here and UI work is handed to handler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(GubaEvent event) {
        // Events from other or older requests are ignored; only the current mRequest is handled.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        // A failed transport or an unparseable body goes to exceptionHandler, while a parsed reply
        // whose rc is not "1" goes to dataErrorHandler.
        if (!event.success) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }

        ReplyList replyList = ReplyList.parseData((String) event.data);
        LogUtil.debug(TAG, "replyList=" + replyList);
        if (replyList == null) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }

        if (!"1".equals(replyList.getRc())) {
            dataErrorHandler.sendEmptyMessage(0);
            return;
        }

        WrapData wrapData = new WrapData();
        // A response counts as first-page when its id matches mFirstRequestId, and that makes
        // mainCompleted replace the lists instead of appending.
        wrapData.isFirstRequest = event.requestId == mFirstRequestId;
        wrapData.replyList = replyList;

        if (replyList.getRe() != null) {
            // Only the first page is written to cache, so loadData always restores the latest
            // first page. Later pages are filtered against rows already shown.
            if (mRequest.requestId == mFirstRequestId) {
                CacheDb.with(getKey(KEY_REPLY_LIST)).version(CACHE_VERSION)
                        .put(replyList);
                wrapData.replyArticles = replyList.getRe();
            } else {
                wrapData.replyArticles = removeRepeated(replyList.getRe());
            }

            wrapData.gInfoDatas = mDataAdapter
                    .changeDataTypeList(wrapData.replyArticles);
        }

        Message msg = handler.obtainMessage(MSG_NETWORK, wrapData);
        handler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so every list and view change below runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the fragment has detached are dropped.
            if (getActivity() == null) {
                return;
            }
            int what = msg.what;
            Object obj = msg.obj;
            if (what == MSG_NETWORK || what == MSG_CACHE) {
                if (obj != null && obj instanceof WrapData) {
                    WrapData wrapData = (WrapData) obj;
                    // An exception while merging aborts this message, so no broadcast or adapter
                    // update follows.
                    try {
                        if (mainCompleted(wrapData)) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            // The refresh-end broadcast with mRefreshId is sent before the view-ready check, so
            // listeners get it even when the display is deferred.
            Intent it = new Intent("com.action.gubainfo.refresh.end");
            it.putExtra("refreshId", mRefreshId);
            LocalBroadcastUtil.sendBroadcast(mActivity, it);

            // When the list cannot be updated yet, the flag makes onCustomResumed post message 0
            // to rerun this part.
            if (!canPassHandlerListView()) {
                isNotPassedHandlerListView = true;
                return;
            }

            isNotPassedHandlerListView = false;

            if (mListView == null) {
                return;
            }

            // A page flag of 0 means a refresh, which closes the pull header; otherwise load-more
            // is enabled again.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }

            // Later pages append to the existing adapter. A refresh, or a first display with no
            // adapter yet, builds a new adapter over the same two lists.
            if (mAdapter != null
                    && mPageChangeFlag != 0) {
                mAdapter.notifyDataAddAll();
            } else {
                mAdapter = new ReplyListAdapter(mList, mGInfoDataList);
                mListView.setDataAdapter(mAdapter);
            }

            // After a network first page with 1 to 9 items and auto load-more on, the next page is
            // fetched at once. For example, 7 items trigger it and 10 do not; cached data never
            // does.
            if (what == MSG_NETWORK
                    && mPageChangeFlag == 0
                    && mPtrLayout.isAutoLoadMore() && mList != null
                    && mList.size() > 0 && mList.size() < 10) {
                doGetDown();
            }
        }
    };

    /**
     * Merges a WrapData into the shared lists under the mList lock: it clears on a first request,
     * then appends articles and rows together. The last reply id is stored in mLastGetId.
     */
    private boolean mainCompleted(WrapData wrapData) {
        if (wrapData != null) {
            mReplyList = wrapData.replyList;
            synchronized (mList) {
                if (wrapData.isFirstRequest) {
                    mList.clear();
                    mGInfoDataList.clear();
                }
                if (wrapData.replyArticles != null) {
                    mList.addAll(wrapData.replyArticles);
                    mGInfoDataList.addAll(wrapData.gInfoDatas);
                }
            }
            if (mList.size() > 0) {
                mLastGetId = mList.get(mList.size() - 1).getReply_id();
            }
        }
        return false;
    }

    /**
     * Carries one parsed result from a worker or event thread to the main-thread handler;
     * gInfoDatas is built from replyArticles.
     */
    static class WrapData {
        boolean isFirstRequest;
        ReplyList replyList;
        ArrayList<ReplyArticle> replyArticles;
        ArrayList<GInfoData> gInfoDatas;
    }

    @Override
    protected boolean isListEmpty() {
        return mList == null || mList.size() <= 0;
    }

    @Override
    protected boolean lastRequestHasData() {
        // True only when the latest parsed list has at least one reply, whether it came from cache
        // or network.
        return mReplyList != null && mReplyList.getRe() != null
                && mReplyList.getRe().size() > 0;
    }

    @Override
    public String getErrorTxtText() {
        // Once any list has been parsed, its server message is used as the error text.
        if (mReplyList != null) {
            return mReplyList.getMe();
        } else {
            return super.getErrorTxtText();
        }
    }

    /**
     * 由回复 id、源回复 id 和帖子 id 拼出 lastId
     */
    private String getMyReplyLastId(ReplyArticle replyArticle) {
        // For example, reply id "a", source reply id "b" and post id "c" give "a|b,_c".
        return replyArticle.getReply_id() + "|"
                + replyArticle.getSource_reply_id() + ",_"
                + replyArticle.getSource_post_id();
    }

    /**
     * Returns the new articles whose reply id matches none of the last up to 30 items already
     * shown. mList is copied under its lock so the scan runs without holding it. Articles with a
     * null id are kept, null input returns null, and duplicates inside the new batch itself are
     * not compared.
     */
    private ArrayList<ReplyArticle> removeRepeated(
            ArrayList<ReplyArticle> replyArticles) {
        if (replyArticles == null)
            return null;
        ArrayList<ReplyArticle> replyArticles2 = new ArrayList<ReplyArticle>();

        ArrayList<ReplyArticle> exists = new ArrayList<ReplyArticle>();
        synchronized (mList) {
            exists.addAll(mList);
        }
        int size = exists.size();
        // With 50 existing items the scan checks indices 49 down to 20; with 12 it checks all 12.
        int max = size > 30 ? 30 : size;
        boolean isRepeated = false;
        for (ReplyArticle replyArticle : replyArticles) {
            for (int i = 0; i < max; i++) {
                if (replyArticle.getReply_id() != null
                        && replyArticle.getReply_id().equals(
                                exists.get(size - i - 1).getReply_id())) {
                    LogUtil.debug(TAG, "removeRepeatedReplyId:"
                            + replyArticle.getReply_id());
                    isRepeated = true;
                    break;
                }
            }
            if (!isRepeated) {
                replyArticles2.add(replyArticle);
            } else {
                // The flag is reset so the next article starts unmarked.
                isRepeated = false;
            }
        }
        return replyArticles2;
    }

    /**
     * Passes the visibility value straight to the top button from getTopBtn.
     */
    protected void showTopBtn(int visibility) {
        getTopBtn().setVisibility(visibility);
    }
}
