package com.elveza.android.gubainfo.list.filter.chain;

/**
 * 帖子列表数据的接口
 */
public interface IPostListChain {

    /**
     * 获取吧代码
     */
    String getCode();
}
