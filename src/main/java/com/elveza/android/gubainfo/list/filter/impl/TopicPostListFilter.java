/*
 * Appends the source data's re list to the displayed list as-is, with no duplicate check. When re
 * is null the list is left untouched.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.network.bean.TopicPostList;

import java.util.List;

public class TopicPostListFilter extends AbsListFilter<TopicPostList> {
    @Override
    protected void onIntercept(List<Object> curDataList, ListFilter.Chain<TopicPostList> chain) {
        if (chain.getSourceData().re == null) {
            return;
        }
        curDataList.addAll(chain.getSourceData().re);
    }
}
