/*
 * Base for paged list models. `request` and `requestMore` remember the id of the request each one
 * starts, and `handleEvent` accepts only events carrying one of those ids. The reply is converted
 * by `onInterceptSuccessData` on the delivering thread, then merged through `fillListData` and
 * reported by the subclass hooks on the main thread via `ReqModelHandler`. Subclasses supply
 * request building, list filling and the no-data, success and error hooks.
 */
package com.elveza.android.gubainfo.refactornew.model;

import android.os.Bundle;

import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.network.connect.NetworkEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ListModel<B,T> implements IModel{

    public static final String IS_FIRST_REQUEST = "isFirstRequest";
    public static final String ERROR_MSG = "errorMsg";
    public static final String ERROR_CODE = "errorCode";
    public static final String NO_DATA_MSG = "noDataMsg";

    public static final String HAS_MORE = "hasMore";
    public static final String IS_CACHE = "isCache";

    public static final String FIRST_PAGE_REQ = "firstPageReq";
    //页面状态
    public static final String STATUS = "Status";
    //页面正常状态
    public final static int STATUS_NORMAL = 0;
    //无数据
    public final static int STATUS_NO_DATA = 1;
    //成功有数据
    public final static int STATUS_SUCCESS = 2;
    //错误
    public final static int STATUS_ERROR = 3;

    //网络请求
    private NetRequest mRefreshRequest;
    private NetRequest mGetMoreRequest;
    //控制是否能够加载更多
    protected boolean canGetMore;
    //首次加载 或者 刷新时当前的requestId
    private int mRefreshRequestId = -100;
    //加载更多时当前的requestId
    private int mGetMoreRequestId = -200;
    //列表的数据
    protected List<T> dataList = new ArrayList<>();
    //观察者集合
    private List<IModelObserver> observerList = new ArrayList<>();

    public ListModel(boolean canGetMore) {
        this.canGetMore = canGetMore;
    }

    @Override
    public void registerModelObserver(IModelObserver observer) {
        observerList.add(observer);
    }

    @Override
    public void removeModelObserver(IModelObserver observer) {
        if (!observerList.isEmpty()) {
            observerList.remove(observer);
        }
    }

    @Override
    public void notifyModelObserver(List<Object> objects) {
        for (int i = 0; i < observerList.size(); i++) {
            observerList.get(i).updateModel(objects);
        }
    }

    @Override
    public void notifyModelObserver(Bundle bundle, Map<IModel, List<Object>> resultMap) {
        for (int i = 0; i < observerList.size(); i++) {
            observerList.get(i).updateModel(bundle, resultMap);
        }
    }

    /**
     * 获取数据集合
     */
    public final List<T> getDataList() {
        return dataList;
    }

    /**
     * 判断当前集合是否有数据
     */
    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    /**
     * 清空数据集合
     */
    public void clearData() {
        dataList.clear();
    }


    /**
     * 首次加载 或者 刷新
     */
    public final void request() {
        // A null request leaves the previous id in place, so replies to the older request are
        // still accepted.
        mRefreshRequest = buildRequest();
        if (mRefreshRequest != null) {
            mRefreshRequestId = mRefreshRequest.requestId;
        }
    }

    /**
     *加载更多
     */
    public final void requestMore() {
        mGetMoreRequest = buildMoreRequest();
        if (mGetMoreRequest != null) {
            mGetMoreRequestId = mGetMoreRequest.requestId;
        }
    }

    /**
     * 取消请求
     */
    @Override
    public void cancelRequest() {
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
            mRefreshRequest = null;
        }
        if (mGetMoreRequest != null) {
            mGetMoreRequest.cancel();
            mGetMoreRequest = null;
        }
    }

    /**
     * 对event进行网络请求成功或者失败的处理
     *
     * @return 是否属于自己处理的event, true 自己处理的 false 不是自己处理的
     */
    @Override
    public boolean handleEvent(NetworkEvent event) {
        // Load-more replies are ignored when `canGetMore` is false. Returning true tells
        // `ReqModelManager` to stop offering the event to other models.
        if (event.requestId == mRefreshRequestId || (canGetMore && event.requestId == mGetMoreRequestId)) {
            if (event.success) {
                onSuccess(event.requestId, event.msg, event.data, event.extra);
            } else {
                onError(event.requestId, event.errorCode, event.msg, event.extra);
            }
            return true;
        }
        return false;
    }

    /**
     * 网络请求成功
     * @param requestId 当前请求requestId
     * @param data 当前请求数据
     */
    public void onSuccess(int requestId, final String msg, final Object data, Object httpError) {
        if (mRefreshRequestId == requestId) {
            //刷新
            final B refreshData = onInterceptSuccessData(true, data, httpError);
            ReqModelHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = fillListData(refreshData, true);
                    // A successful refresh that leaves the list empty is reported as no data,
                    // never as success.
                    if (dataList.isEmpty()) {
                        onNoData(msg);
                    } else {
                        boolean isCache = false;
                        onSuccessData(true, isSuccess,isCache);
                    }
                }
            });
        } else if (canGetMore && mGetMoreRequestId == requestId) {
            //加载更多
            final B moreData = onInterceptSuccessData(false, data, httpError);
            ReqModelHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A load-more with no new rows still reports success, with `hasMore` false.
                    boolean isDataFill = fillListData(moreData, false);
                    boolean isCache = false;
                    onSuccessData(false, isDataFill,isCache);
                }
            });
        }
    }

    /**
     * 网络请求失败
     * @param requestId 当前请求requestId
     */
    public void onError(int requestId, final int code, final String msg, Object httpError) {
        final boolean firstPageReq;
        if (mRefreshRequestId == requestId) {
            firstPageReq = true;
        } else if (canGetMore && mGetMoreRequestId == requestId) {
            firstPageReq = false;
        } else {
            // Replies to ids this model did not start are dropped.
            return;
        }
        ReqModelHandler.post(new Runnable() {
            @Override
            public void run() {
                onRequestFailed(firstPageReq);
                onErrorData(code, msg, firstPageReq);
            }
        });
    }

    /**
     * 处理请求成功返回的数据，默认直接转换为B
     * @param isRefresh 是否是刷新或者首次,
     *                  true 刷新或者首次
     *                  false 加载更多
     * @param obj  obj需要判断类型不同做不同的处理
     */
    protected B onInterceptSuccessData(boolean isRefresh, Object obj, Object httpError){
        // Unchecked cast: a reply of the wrong type fails only where the value is used as `B`.
        return (B)obj;
    }

    /**
     * 数据添加到数据集合
     * @return true 代表有数据新增 false 无
     */
    protected abstract boolean fillListData(B data,  boolean isRefresh);

    /**
     * 组装首次请求或者刷新请求
     */
    public abstract NetRequest buildRequest();

    /**
     * 组装加载更多请求
     */
    public abstract NetRequest buildMoreRequest();

    /**
     * 请求失败时触发
     */
    protected void onRequestFailed(boolean isRefresh) {

    }

    /**
     * 请求成功时, 若数据无数据时触发
     */
    protected abstract void onNoData(String noDataMsg);


    /**
     * 请求成功时, 若数据有数据时触发
     * @param isRefresh 是否是刷新或者首次,
     *                  true 刷新或者首次
     *                  false 加载更多
     * @param hasMore 是否有更多数据
     */
    protected abstract void onSuccessData(boolean isRefresh, boolean hasMore, boolean isCache);

    /**
     * 请求失败时触发
     */
    protected abstract void onErrorData(int errorCode, String errorMsg, boolean firstPageReq);


}
