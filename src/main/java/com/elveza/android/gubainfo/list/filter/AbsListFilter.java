package com.elveza.android.gubainfo.list.filter;

import java.util.List;

public abstract class AbsListFilter<T> implements ListFilter<T> {

    @Override
    public void filter(List<Object> currentList, Chain<T> chain) {
        onIntercept(currentList, chain);
    }

    protected abstract void onIntercept(List<Object> processedList, ListFilter.Chain<T> sourceList);
}
