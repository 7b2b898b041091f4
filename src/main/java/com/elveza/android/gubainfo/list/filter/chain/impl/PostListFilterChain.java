/*
 * Builds the filter chain for the full post list. It carries the extra data that the insert
 * filters may read: ad cards, fund ads, hot articles, the fake live post list and the popularity
 * card. Each piece is set through a fluent setter before filtering and exposed through the
 * IAllPostListChain getters. initFilter first adds three removal filters and then the insertion
 * filters. The topic, broker-ad and fake-post filters are added only when the chain was built for
 * the first request.
 */
package com.elveza.android.gubainfo.list.filter.chain.impl;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.list.filter.chain.IAllPostListChain;
import com.elveza.android.gubainfo.list.filter.impl.InsertFakePostListFilter;
import com.elveza.android.gubainfo.list.filter.impl.InsertFundAdFilter;
import com.elveza.android.gubainfo.list.filter.impl.InsertHotArticleFilter;
import com.elveza.android.gubainfo.list.filter.impl.InsertLatest10MinReplyList;
import com.elveza.android.gubainfo.list.filter.impl.InsertMultiAdFilter;
import com.elveza.android.gubainfo.list.filter.impl.InsertPopularityCardFilter;
import com.elveza.android.gubainfo.list.filter.impl.InsertQrqmAdFilter;
import com.elveza.android.gubainfo.list.filter.impl.InsertTopicFilter;
import com.elveza.android.gubainfo.list.filter.impl.RemoveBlackListFilter;
import com.elveza.android.gubainfo.list.filter.impl.RemoveBlackPostFilter;
import com.elveza.android.gubainfo.list.filter.impl.RemoveRepeatedFilter;
import com.elveza.android.gubainfo.network.bean.HotArticle;
import com.elveza.android.gubainfo.network.bean.Popularity;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表过滤器
 */
public class PostListFilterChain extends AbsListFilterChain<PostList> implements IAllPostListChain {

    private String code;

    /**
     * Each of these stays null until its fluent setter runs, and its getter returns the same
     * reference it was given.
     */
    private ArrayList<PostRetAd> retAdList;

    private ArrayList<PostRetFundAd> retFundAdList;

    private ArrayList<HotArticle> hotArticleList;

    private PostList fakePostList;

    private Popularity popularity;

    public PostListFilterChain(PostList data, boolean firstRequest, List<Object> extendObjects) {
        super(data, firstRequest, extendObjects);
    }

    public PostListFilterChain code(String code) {
        this.code = code;
        return this;
    }

    /**
     * Each fluent setter overwrites its field and returns this, so the setters can be called in
     * any order after the constructor.
     */
    public PostListFilterChain retAdList(ArrayList<PostRetAd> retAdList) {
        this.retAdList = retAdList;
        return this;
    }

    public PostListFilterChain retFundAdList(ArrayList<PostRetFundAd> retFundAdList) {
        this.retFundAdList = retFundAdList;
        return this;
    }

    public PostListFilterChain hotArticleList(ArrayList<HotArticle> hotArticleList) {
        this.hotArticleList = hotArticleList;
        return this;
    }

    public PostListFilterChain fakePostList(PostList fakePostList) {
        this.fakePostList = fakePostList;
        return this;
    }

    public PostListFilterChain popularityBean(Popularity popularity) {
        this.popularity = popularity;
        return this;
    }

    @Override
    protected void initFilter(List<ListFilter<PostList>> filterList) {
        filterList.add(new RemoveRepeatedFilter(false));
        filterList.add(new RemoveBlackListFilter());
        filterList.add(new RemoveBlackPostFilter());
        // 插入接口数据 和 固定 位置数据
        filterList.add(new InsertHotArticleFilter());

        // isFirstRequest reflects the firstRequest flag passed to the constructor. The topic and
        // broker-ad cards go in only on that request.
        if (isFirstRequest()) {
            // 话题
            filterList.add(new InsertTopicFilter());
            // 强荐券商卡片
            filterList.add(new InsertQrqmAdFilter());
        }
        // 插入新的广告卡片
        filterList.add(new InsertMultiAdFilter());
        // 插入基金产品卡片
        filterList.add(new InsertFundAdFilter());
        // 插入点赞卡
        filterList.add(new InsertPopularityCardFilter());
        // The fake live posts are added only on the first request, after every other insert filter
        // except the latest-reply one.
        if (isFirstRequest()) {
            filterList.add(new InsertFakePostListFilter());
        }
        // This is added last in both the first-request and later cases, matching
        // HotPostListFilterChain.
        filterList.add(new InsertLatest10MinReplyList());
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public ArrayList<PostRetAd> getRetAdList() {
        return retAdList;
    }

    @Override
    public ArrayList<PostRetFundAd> getRetFundAdList() {
        return retFundAdList;
    }

    @Override
    public ArrayList<HotArticle> getHotArticleList() {
        return hotArticleList;
    }

    @Override
    public PostList getFakePostList() {
        return fakePostList;
    }

    @Override
    public Popularity getPopularity() {
        return popularity;
    }
}
