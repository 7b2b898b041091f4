/*
 * Loads the replies of one dialog page by page. Refresh uses getDialogReplyList, while load-more
 * uses getMoreDialogReplyList with nextPageNo, which moves forward only in onRequestSuccess. Each
 * parsed ReplyList replaces or extends dataList. A refresh result is also saved to CommonCache
 * under a fixed key, and loadCache reads it back through a weakly held callback that refills the
 * list. Because the key is fixed, any instance loads the last refreshed reply list whatever its
 * dialog id.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.lib.content.request.AsyncListRequest;
import com.elveza.android.lib.content.request.CacheLoader;
import com.elveza.android.lib.content.callback.CacheLoadCallback;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

import java.lang.ref.WeakReference;

/**
 * 查看更多评论model
 */
public class CommentMoreListReqModel extends AsyncListRequest<String, ReplyArticle, ReplyList> {

    /**
     * The number of replies asked for per request, on both refresh and load-more.
     */
    private static final int COUNT = 20;

    private String mDialogId;

    private final int START_PAGE = 1;
    /**
     * Refresh asks for the first page without a page number, so this starts load-more at page 2.
     */
    private int nextPageNo = START_PAGE;

    private static final int CACHE_VERSION = 1;
    private static final String CACHE_KEY = "CommentMoreListReqModel";

    /**
     * The most recent parsed result from either refresh or load-more; null until one parses.
     */
    private ReplyList mLastData;

    /**
     * 设置拉取评论列表
     *
     * @param dialogId {@link #mDialogId}
     */
    public CommentMoreListReqModel(String dialogId, boolean isRefresh, ModelCallback callback) {
        super(isRefresh, callback);
        mDialogId = dialogId;
    }

    @Override
    protected EMRequest buildRequest() {
        EMRequest eastMoneyRequest = null;
        // The first request carries no page number, only the count and the dialog id.
        eastMoneyRequest = GubaApiImpl.getInstance().getDialogReplyList(COUNT, mDialogId);
        return eastMoneyRequest;
    }

    @Override
    protected EMRequest buildMoreRequest() {
        EMRequest eastMoneyRequest = null;
        eastMoneyRequest = GubaApiImpl.getInstance().getMoreDialogReplyList(COUNT, nextPageNo, mDialogId);
        return eastMoneyRequest;
    }

    @Override
    protected void onRequestSuccess(boolean isRefresh) {
        super.onRequestSuccess(isRefresh);
        // Example: after a refresh nextPageNo is 2, and a successful load-more then raises it to
        // 3. A failed request leaves it alone, so a retry asks for the same page.
        if (isRefresh) {
            nextPageNo = START_PAGE + 1;
        } else {
            nextPageNo++;
        }
    }

    @Override
    protected ReplyList onAsyncHandleData(String json, boolean isRefresh) {
        return ReplyList.parseData(json);
    }

    @Override
    protected boolean fillListData(ReplyList replyList, boolean isRefresh) {
        // A parse failure returns false and leaves dataList and the cache untouched.
        if (replyList == null) {
            return false;
        }
        this.mLastData = replyList;
        if (isRefresh) {
            // Only a refresh is cached, and it is saved before the page's size is checked, so an
            // empty page is cached too.
            CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(replyList);
            dataList.clear();
        }

        // The result says whether this page added any replies.
        if (replyList.getRe() != null && replyList.getRe().size() > 0) {
            dataList.addAll(replyList.getRe());
            return true;
        } else {
            return false;
        }
    }

    public ReplyList getLastData() {
        return mLastData;
    }

    /**
     * 从缓存中读取信息
     */
    public void loadCache() {
        // The callback holds this model only weakly, so a pending cache read does not keep the
        // model alive.
        CacheModel cacheModel = new CacheModel(new CacheModelCallback(this));
        cacheModel.loadCache();
    }

    private static class CacheModel extends CacheLoader<ReplyList> {

        public CacheModel(CacheLoadCallback<ReplyList> callback) {
            super(callback);
        }

        @Override
        protected ReplyList onGetCache() {
            return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).get(ReplyList.class);
        }

    }

    private static class CacheModelCallback implements CacheLoadCallback<ReplyList> {

        WeakReference<CommentMoreListReqModel> modelRef;

        CacheModelCallback(CommentMoreListReqModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void onCacheLoadSuccess(ReplyList replyList) {

            CommentMoreListReqModel model = modelRef.get();
            // The model may already have been collected, or the cache may have been empty.
            if (model == null || replyList == null) {
                return;
            }

            if (model.mCallback != null) {
                // An empty cached list changes nothing. A non-empty one replaces dataList and
                // reports success to the model's callback.
                if (replyList.getRe() != null && replyList.getRe().size() > 0) {
                    model.dataList.clear();
                    model.dataList.addAll(replyList.getRe());
                    model.mCallback.onSuccess(true, true, true);
                }
            }
        }
    }

}
