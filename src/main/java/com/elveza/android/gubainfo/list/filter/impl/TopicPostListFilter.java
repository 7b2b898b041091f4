package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.network.bean.TopicPostList;

import java.util.List;

public class TopicPostListFilter extends AbsListFilter<TopicPostList> {
    @Override
    protected void onIntercept(List<Object> curDataList, ListFilter.Chain<TopicPostList> chain) {
        // Every item is appended as received; no repeats are removed here.
        curDataList.addAll(chain.getSourceData().re);
    }
}
