/*
 * Carries one page of MultiReplyList data through a fixed set of four list filters, together with
 * the post, sort and ad settings that the chain exposes through its getters. MultiReplyListModel
 * builds it by passing the source data, the refresh flag and its response list to
 * AbsListFilterChain. It then fills in the settings through the chained setters before returning
 * the chain. Every setter stores its value as given and returns this, with no validation, so any
 * setting left unset stays null, 0 or false.
 */
package com.elveza.android.gubainfo.replylist.multilevel.filter.chain;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.replylist.multilevel.filter.InserReplyMultiAdFilter;
import com.elveza.android.gubainfo.replylist.multilevel.filter.InsertChildReplyFilter;
import com.elveza.android.gubainfo.replylist.multilevel.filter.InsertMultiReplyAdFilter;
import com.elveza.android.gubainfo.replylist.multilevel.filter.RemoveReplyRepeatedFilter;
import com.elveza.service.guba.bean.MultiReplyList;

import java.util.ArrayList;
import java.util.List;

public class MultiReplyListFilterChain extends AbsListFilterChain<MultiReplyList> implements IAllReplyListChain {

    private String postId;
    private int postType;
    private int sortType;
    /**
     * The list is stored by reference; on load-more pages MultiReplyListModel passes the list it
     * kept from its last refresh.
     */
    private ArrayList<PostRetAd> adList;
    private boolean isSwitchSort;
    private boolean isPortfolio;
    private List<Object> hotReply;
    private List<AdItem> adItems;

    /**
     * 创建多级回复列表
     *
     * @param sourceListData   数据源
     * @param isRefreshRequest 是否刷新
     * @param responseList     响应体缓存
     */
    public MultiReplyListFilterChain(MultiReplyList sourceListData, boolean isRefreshRequest, List<Object> responseList) {
        super(sourceListData, isRefreshRequest, responseList);
    }

    public MultiReplyListFilterChain setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public MultiReplyListFilterChain setPostType(int postType) {
        this.postType = postType;
        return this;
    }

    public MultiReplyListFilterChain setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public MultiReplyListFilterChain setAdList(ArrayList<PostRetAd> adList) {
        this.adList = adList;
        return this;
    }

    /**
     * Passed through from MultiReplyListModel, which also uses the same flag to keep the items
     * already loaded when it refreshes.
     */
    public MultiReplyListFilterChain setIsSwitchSort(boolean switchSort) {
        isSwitchSort = switchSort;
        return this;
    }

    public MultiReplyListFilterChain setIsPortfolio(boolean isPortfolio) {
        this.isPortfolio = isPortfolio;
        return this;
    }

    public boolean isSwitchSort() {
        return isSwitchSort;
    }

    public boolean isPortfolio() {
        return isPortfolio;
    }

    public List<Object> getHotReply() {
        return hotReply;
    }

    public MultiReplyListFilterChain setHotReply(List<Object> hotReply) {
        this.hotReply = hotReply;
        return this;
    }

    @Override
    protected void initFilter(List<ListFilter<MultiReplyList>> listFilter) {
        listFilter.add(new RemoveReplyRepeatedFilter());
        listFilter.add(new InsertChildReplyFilter());
        listFilter.add(new InsertMultiReplyAdFilter());
        listFilter.add(new InserReplyMultiAdFilter());
    }

    @Override
    public String getPostId() {
        return postId;
    }

    @Override
    public int getPostType() {
        return postType;
    }

    @Override
    public int getSortType() {
        return sortType;
    }

    @Override
    public ArrayList<PostRetAd> getAdList() {
        return adList;
    }

    /**
     * Returns whatever setAdItems stored. This may be null when the model's ad request returned no
     * entry for the reply-page id, or when no ad request was made yet.
     */
    @Override
    public List<AdItem> getAdItemList() {
        return adItems;
    }

    public MultiReplyListFilterChain setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
        return this;
    }
}
