package com.elveza.android.gubainfo.refactornew.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Observer that does nothing on `updateModel`. It holds success, error and no-data listeners and a
 * page list for callers to read and set.
 */
public class ModelObserver implements IModelObserver {

    public SuccessListener successListener;
    public ErrorListener errorListener;
    public NoDataListener noDataListener;
    /**
     * Created once and returned by reference, so callers fill and read the same list.
     */
    private List<Object> pageList = new ArrayList<>();

    public List<Object> getPageList() {
        return pageList;
    }

    /**
     * Both updates are ignored here; a subclass must override them to react.
     */
    @Override
    public void updateModel(List<Object> data) {

    }

    @Override
    public void updateModel(Bundle bundle, Map<IModel, List<Object>> resultMap) {

    }

    public void setNoDataListener(NoDataListener noDataListener) {
        this.noDataListener = noDataListener;
    }

    public void setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }


    public interface SuccessListener {
        void onSuccess(boolean isRefresh, boolean filled,boolean isCache);
    }

    public interface ErrorListener {
        void onError(int errorCode,String errorMsg, boolean firstPageReq);
    }

    public interface NoDataListener {
        void onNoData(String msg);
    }
}
