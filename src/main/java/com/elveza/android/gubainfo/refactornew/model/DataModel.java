/*
 * Base for models that make one request at a time. It builds a network request, remembers its id,
 * and handles only network events that carry that id. A matched event first passes through an
 * overridable intercept step. Its result is then posted via ReqModelHandler to the abstract
 * onSuccessData or onErrorData, where subclasses call notifyModelObserver. request() must run
 * before handleEvent can match anything, and observers are notified in the order they registered.
 */
package com.elveza.android.gubainfo.refactornew.model;

import android.os.Bundle;

import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.network.connect.NetworkEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DataModel<B> implements IModel {

    /**
     * Holds the id of the latest request. Each request() overwrites it, so events from an earlier
     * request stop matching.
     */
    private int mRequestId = -100;
    private NetRequest mRequest;
    private List<IModelObserver> observerList = new ArrayList<>();

    @Override
    public void registerModelObserver(IModelObserver observer) {
        observerList.add(observer);
    }

    @Override
    public void removeModelObserver(IModelObserver observer) {
        // Removing an observer that is not in the list changes nothing.
        if (!observerList.isEmpty()) {
            observerList.remove(observer);
        }
    }

    @Override
    public void notifyModelObserver(List<Object> data) {
        for (int i = 0; i < observerList.size(); i++) {
            IModelObserver observer = observerList.get(i);
            observer.updateModel(data);
        }
    }

    @Override
    public void notifyModelObserver(Bundle extraData, Map<IModel, List<Object>> modelDataMap) {
        for (int i = 0; i < observerList.size(); i++) {
            IModelObserver observer = observerList.get(i);
            observer.updateModel(extraData, modelDataMap);
        }
    }

    /**
     * Declared final, so subclasses change only buildRequest. A null request keeps the previous
     * id.
     */
    public final void request() {
        /**
         * 创建请求
         */
        mRequest = buildRequest();
        if (mRequest != null) {
            mRequestId = mRequest.requestId;
        }
    }

    @Override
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public boolean handleEvent(NetworkEvent event) {
        // Returns true only for an event whose id matches the current request, and false for all
        // others.
        if (event.requestId == mRequestId) {
            if (event.success) {
                onSuccess(event.data, event.extra);
            } else {
                onError(event.errorCode, event.errorMsg, event.extra);
            }
            return true;
        }
        return false;
    }

    public void onSuccess(Object t, Object extra) {
        // The intercept runs synchronously before posting, so subclasses can convert the raw
        // payload there. The default only casts it to B.
        B result = onInterceptSuccessData(t, extra);
        postSuccess(result);
    }

    public void onError(final int errorCode, final String errorMsg, Object extra) {
        onInterceptErrorData(errorCode, errorMsg, extra);
        postError(errorCode, errorMsg);
    }

    private void postError(final int errorCode, final String errorMsg) {
        /**
         * 数据结果，通过ReqModelHandler投递
         */
        ReqModelHandler.post(new Runnable() {
            @Override
            public void run() {
                onErrorData(errorCode, errorMsg);
            }
        });
    }

    private void postSuccess(final B resultData) {
        /**
         * 数据结果，通过ReqModelHandler投递
         */
        ReqModelHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccessData(resultData);
            }
        });
    }

    protected B onInterceptSuccessData(Object t, Object extra) {
        return (B) t;
    }

    protected void onInterceptErrorData(int errorCode, String errorMsg, Object extra) {

    }

    /**
     * 构建一个请求
     *
     * @return NetRequest object
     */
    protected abstract NetRequest buildRequest();

    /**
     * 请求异常的回调，由ReqModelHandler投递
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public abstract void onErrorData(final int errorCode, final String errorMsg);

    /**
     * 请求成功的回调，由ReqModelHandler投递
     */
    public abstract void onSuccessData(B resultData);
}
