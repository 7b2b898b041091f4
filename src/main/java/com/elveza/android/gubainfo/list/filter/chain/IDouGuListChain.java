package com.elveza.android.gubainfo.list.filter.chain;

import com.elveza.android.gubainfo.network.bean.PostList;

/**
 * 斗股列表数据
 */
public interface IDouGuListChain {

    /**
     * 获取数据
     */
    PostList getFakeDouGuList();
}
