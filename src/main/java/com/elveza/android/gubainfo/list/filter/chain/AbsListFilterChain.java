package com.elveza.android.gubainfo.list.filter.chain;

import com.elveza.android.gubainfo.list.filter.ListFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListFilterChain<T> implements ListFilter.Chain<T> {

    private final T sourceData;
    private final boolean firstRequest;
    private final List<Object> currentList;

    public AbsListFilterChain(T sourceData, boolean firstRequest, List<Object> currentList) {
        this.sourceData = sourceData;
        this.firstRequest = firstRequest;
        this.currentList = currentList;
    }

    /**
     * 过滤器在 filter 时才创建，子类用链式方法设置的数据此时已经可用
     */
    protected abstract void initFilter(List<ListFilter<T>> filterList);

    @Override
    public T getSourceData() {
        return sourceData;
    }

    @Override
    public boolean isFirstRequest() {
        return firstRequest;
    }

    @Override
    public List<Object> currentList() {
        return currentList;
    }

    @Override
    public void filter(List<Object> targetList) {
        List<ListFilter<T>> filterList = new ArrayList<>();
        initFilter(filterList);
        for (ListFilter<T> filter : filterList) {
            filter.filter(targetList, this);
        }
    }
}
