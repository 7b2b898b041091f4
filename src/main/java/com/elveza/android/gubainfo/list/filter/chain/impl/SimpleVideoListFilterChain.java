package com.elveza.android.gubainfo.list.filter.chain.impl;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.list.filter.impl.RemoveVideoRepeatedFilter;
import com.elveza.service.guba.bean.GbVideo;

import java.util.List;

/**
 * 视频列表过滤器: 去掉与当前列表重复的视频
 */
public class SimpleVideoListFilterChain extends AbsListFilterChain<GbVideo> {

    public SimpleVideoListFilterChain(GbVideo data, boolean firstRequest, List<Object> currentList) {
        super(data, firstRequest, currentList);
    }

    @Override
    protected void initFilter(List<ListFilter<GbVideo>> filterList) {
        filterList.add(new RemoveVideoRepeatedFilter());
    }
}
