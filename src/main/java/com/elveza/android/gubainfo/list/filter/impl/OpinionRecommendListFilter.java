/*
 * Fills the filter's output by appending every item of the chain's source opinion recommendation
 * list, in source order, to the data list.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.service.news.bean.OpinionRecommendList;

import java.util.List;

public class OpinionRecommendListFilter extends AbsListFilter<OpinionRecommendList> {

    @Override
    protected void onIntercept(List<Object> data, ListFilter.Chain<OpinionRecommendList> chain) {
        data.addAll(chain.getSourceData().getData().getItems());

    }

}
