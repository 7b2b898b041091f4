package com.elveza.android.gubainfo.list.filter.chain;

import com.elveza.android.gubainfo.network.bean.HotArticle;
import com.elveza.android.gubainfo.network.bean.Popularity;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;

import java.util.ArrayList;

/**
 * 所有帖子数据的接口
 */
public interface IAllPostListChain extends IPostListChain {

    /**
     * 获取插入到帖子中的资讯信息
     */
    ArrayList<PostRetAd> getRetAdList();

    /**
     * 获取插入到帖子中的基金信息
     */
    ArrayList<PostRetFundAd> getRetFundAdList();

    /**
     * 获取插入的当前基金/股票/黑马等热点资讯
     */
    ArrayList<HotArticle> getHotArticleList();


    /**
     * 获取插入的伪直播数据，没有数据则返回null;
     */
    PostList getFakePostList();

    /**
     * 获取插入到帖子中的点赞卡信息
     */
    Popularity getPopularity();
}
