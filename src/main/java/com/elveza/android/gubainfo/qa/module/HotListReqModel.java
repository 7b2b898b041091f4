/*
 * Loads the question-and-answer hot list page by page into the inherited dataList. A refresh
 * always asks for the first page, a load-more asks for nextPageNo, and each successful request
 * moves that counter on. Each refreshed response is saved to a versioned CommonCache entry.
 * loadCache reads that entry back through a CacheLoader and fills the list from it only while
 * mLastData is still null, so a network page that has already arrived is never overwritten by
 * older cached data.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.lib.content.callback.CacheLoadCallback;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.CacheLoader;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.network.qa.QaServiceImpl;

import java.lang.ref.WeakReference;

public class HotListReqModel extends ListRequest<QAHotList, HotList> {
    private static final String CACHE_KEY = "QAHotList";
    private static final int CACHE_VERSION = 1;
    /**
     * The first page number; every refresh requests it, and paging restarts from it.
     */
    private final int START_PAGE = 1;
    /**
     * The page that the next load-more asks for. It is only changed in onRequestSuccess, so a
     * load-more that never reaches that method asks for the same page again.
     */
    private int nextPageNo = 1;  // 初始值
    private int pageSize = 20;   // 取20条
    private int sortType = 0;
    /**
     * The last response passed to fillListData, even a null one; the cache callback reads it to
     * decide whether network data has already arrived.
     */
    private QAHotList mLastData;

    public HotListReqModel(boolean needCache, ModelCallback callback) {
        super(needCache, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return QaServiceImpl.getInstance().getHotList(START_PAGE, pageSize, sortType);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return QaServiceImpl.getInstance().getHotList(nextPageNo, pageSize, sortType);
    }

    @Override
    protected void onRequestSuccess(boolean refresh) {
        super.onRequestSuccess(refresh);
        // After a refresh, page 1 is loaded, so the next page is 2. After a load-more, the counter
        // moves on by one, for example from 2 to 3.
        if (refresh) {
            nextPageNo = START_PAGE + 1;
        } else {
            nextPageNo++;
        }
    }

    @Override
    protected boolean fillListData(QAHotList data, boolean refresh) {
        // This is set before the null check, so a null response leaves it null and a later cache
        // load may still fill the list.
        mLastData = data;
        if(data == null) {
            return false;
        }

        // Only refreshed responses are cached, so the cache always holds a first page; a refresh
        // also empties the list before the new page is added, while a load-more appends.
        if (refresh) { // 缓存
            CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(data);
            dataList.clear();
        }

        // If the payload has no inner list, this returns false; after a refresh the list has
        // already been cleared and the response saved.
        if (data.getQaHotData() == null || data.getQaHotData().getHotLists() == null) {
            return false;
        }

        dataList.addAll(data.getQaHotData().getHotLists());
        return true;
    }

    public QAHotList getLastData() {
        return mLastData;
    }

    public void loadCache() {
        CacheModel model = new CacheModel(new CacheModelCallback(this));
        model.loadCache();
    }

    private static class CacheModel extends CacheLoader<QAHotList> {

        public CacheModel(CacheLoadCallback<QAHotList> callback) {
            super(callback);
        }

        @Override
        protected QAHotList onGetCache() {
            // Uses the same key and version constants that fillListData writes with, so both sides
            // stay in step.
            return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).load(QAHotList.class);
        }
    }

    private static class CacheModelCallback implements CacheLoadCallback<QAHotList> {
        /**
         * Held weakly so that a pending cache load does not keep the model alive; if the model has
         * been collected, the cached data is dropped.
         */
        WeakReference<HotListReqModel> modelRef;

        CacheModelCallback(HotListReqModel model) {
            modelRef = new WeakReference<HotListReqModel>(model);
        }

        @Override
        public void onCacheLoadSuccess(QAHotList hotList) {
            HotListReqModel model = modelRef.get();
            if (model == null) {
                return;
            }

            // A network response has already been recorded, so the cached page would be older; it
            // is ignored.
            if (model.getLastData() != null) {
                return;
            }

            /**
             * 当缓存成功时，如果mCallback不为空，则调用
             */
            if (model.mCallback != null && hotList.getQaHotData() != null
                    && hotList.getQaHotData().getHotLists() != null && hotList.getQaHotData().getHotLists().size() > 0) {
                // Only a non-empty cached list replaces dataList before the callback is told of
                // success.
                model.dataList.clear();
                model.dataList.addAll(hotList.getQaHotData().getHotLists());
                model.mCallback.onSuccess(true, true, true);
            }
        }

    }

}
