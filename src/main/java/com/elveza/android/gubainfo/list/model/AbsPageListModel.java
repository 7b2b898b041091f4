/*
 * Base for paged list models that request pages of a response bean, turn each bean into display
 * rows through a filter chain, and cache the first page. A refresh requests page 1 and a load-more
 * requests nextPageNo, which advances after each success. asyncHandleData wraps the bean and its
 * filtered rows in WrapData, then fillListData merges the rows into dataList and returns the
 * bean's hasMore. loadCache reads the cached bean through a CacheLoader that runs the same
 * handling, but only while lastData is null. Subclasses supply the request, the filter chain and
 * the cache storage.
 */
package com.elveza.android.gubainfo.list.model;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.lib.content.request.AsyncListRequest;
import com.elveza.android.lib.content.request.CacheLoader;
import com.elveza.android.lib.content.callback.CacheLoadCallback;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表model
 */
public abstract class AbsPageListModel<E extends IPageListBean> extends AsyncListRequest<E, Object, AbsPageListModel.WrapData<E>> {

    /**
     * Number of rows asked for in every page request, both refresh and load-more.
     */
    private static final int PAGE_COUNT = 20;

    private final int START_PAGE = 1;

    /**
     * Page number the next load-more asks for.
     */
    private int nextPageNo = START_PAGE;

    private CacheModel<E> cacheModel;

    protected E lastData;

    /**
     * Result of background handling: the raw bean and the rows built from it; targetList stays
     * null when the bean is null.
     */
    public static class WrapData<E> {
        private E bean;
        private List<Object> targetList;

        protected WrapData() {

        }

        public E getBean() {
            return bean;
        }

        public List<Object> getTargetList() {
            return targetList;
        }
    }

    public AbsPageListModel(boolean hasCache, ModelCallback callback) {
        super(hasCache, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return getRequest(START_PAGE, PAGE_COUNT);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return getRequest(nextPageNo, PAGE_COUNT);
    }

    @Override
    protected void onRequestSuccess(boolean refresh) {
        super.onRequestSuccess(refresh);
        // A refresh has loaded page 1, so the next page is 2; each load-more success then advances
        // by one, e.g. 2 becomes 3.
        if (refresh) {
            nextPageNo = START_PAGE + 1;
        } else {
            nextPageNo++;
        }
    }

    @Override
    protected void onRequestFailed(boolean refresh) {
        super.onRequestFailed(refresh);
        // A failed refresh resets to page 1; a failed load-more leaves the counter unchanged, so a
        // retry asks for the same page.
        if (refresh) {
            nextPageNo = START_PAGE;
        }
    }

    @Override
    protected boolean fillListData(WrapData<E> data, boolean refresh) {
        if (data == null) {
            return false;
        }

        // lastData is updated even when there are no rows, so hasMore and the cache check in
        // CacheModel see the latest bean.
        lastData = data.bean;

        List targetList = data.targetList;
        if (targetList == null) {
            return false;
        }

        // A refresh replaces the rows; a load-more appends to them.
        if (refresh) {
            dataList.clear();
        }
        dataList.addAll(targetList);
        // Returns whether more pages exist: false when the bean is null or reports no more.
        return lastData != null && lastData.hasMore();
    }

    @Override
    protected WrapData<E> onAsyncHandleData(E baseBean, boolean refresh) {
        return asyncHandleData(baseBean, refresh, false);
    }

    protected WrapData<E> onAsyncHandleData(E baseBean, boolean refresh, boolean fromCache) {
        return asyncHandleData(baseBean, refresh, fromCache);
    }

    protected WrapData<E> asyncHandleData(E baseBean, boolean refresh, boolean fromCache) {
        WrapData<E> wrapData = new WrapData<>();
        wrapData.bean = baseBean;
        // Only network responses to a refresh are saved, so the cache holds the first page and
        // cached data is not written back; this runs before the null check, so a null bean is
        // passed to saveCache too.
        if (refresh && !fromCache) {
            saveCache(baseBean);
        }
        if (baseBean == null) {
            return wrapData;
        }
        List dataList = new ArrayList<>();
        // The chain gets the bean and refresh flag and fills a new list, which becomes targetList.
        ListFilter.Chain listFilterChain = createListFilterChain(baseBean, refresh);
        listFilterChain.filter(dataList);
        wrapData.targetList = dataList;
        return wrapData;
    }

    protected abstract EMRequest getRequest(int pageNo, int pageCount);

    public E getLastData() {
        return lastData;
    }

    public void setLastData(E lastData) {
        this.lastData = lastData;
    }

    protected abstract ListFilter.Chain<E> createListFilterChain(E data, boolean refresh);

    /**********************缓存逻辑****************************/
    public void loadCache() {
        // The cache loader is created on the first call and reused afterwards.
        if (cacheModel == null) {
            cacheModel = new CacheModel<>(this, new CacheModelCallback(this));
        }
        cacheModel.loadCache();
    }

    private static class CacheModelCallback<E extends IPageListBean> implements CacheLoadCallback<AbsPageListModel.WrapData<E>> {

        /**
         * Held weakly so a pending cache load does not keep the model reachable; if the model is
         * gone, the result is dropped.
         */
        WeakReference<AbsPageListModel<E>> modelRef;

        public CacheModelCallback(AbsPageListModel<E> model) {
            this.modelRef = new WeakReference<>(model);
        }

        @Override
        public void onCacheLoadSuccess(AbsPageListModel.WrapData<E> wrapData) {
            AbsPageListModel<E> theModel = modelRef.get();
            if (theModel == null) {
                return;
            }
            if (wrapData == null) {
                return;
            }

            theModel.lastData = wrapData.bean;

            List targetList = wrapData.targetList;
            if (targetList == null) {
                return;
            }

            // Cached rows replace the list and are reported as onSuccess(refresh true, hasMore
            // true, fromCache true); an empty cached list is reported as onNoData with an empty
            // tip.
            if (theModel.mCallback != null) {
                theModel.dataList.clear();
                if (targetList.size() == 0) {
                    theModel.mCallback.onNoData("");
                } else {
                    theModel.dataList.addAll(targetList);
                    theModel.mCallback.onSuccess(true, true, true);
                }
            }

        }

    }

    private static class CacheModel<E extends IPageListBean> extends CacheLoader<AbsPageListModel.WrapData<E>> {

        WeakReference<AbsPageListModel<E>> modelRef;

        public CacheModel(AbsPageListModel<E> model, CacheLoadCallback<WrapData<E>> callback) {
            super(callback);
            this.modelRef = new WeakReference<>(model);
        }

        @Override
        protected AbsPageListModel.WrapData<E> onGetCache() {
            AbsPageListModel<E> theModel = modelRef.get();
            if (theModel == null) {
                return null;
            }
            // Cache is read only before any page has been filled, so it does not load once network
            // data has set lastData.
            if (theModel.getLastData() != null) {
                return null;
            }
            E cache = theModel.onGetCache();
            if (cache != null) {
                // Handled with refresh and fromCache true, so the rows are built like a first page
                // but not saved back to the cache.
                return theModel.asyncHandleData(cache, true, true);
            }
            return null;
        }

    }

    protected abstract void saveCache(E data);

    protected abstract E onGetCache();

}
