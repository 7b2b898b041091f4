/*
 * Loads pages of replies for one post and runs each response through a MultiReplyListFilterChain
 * that receives the model's post, sort, ad and hot-reply settings. For guba and news detail pages,
 * refresh first fetches reply-page ads, stores them in adItems and then calls request(). Portfolio
 * pages and any other detail type skip the ad step. getRequest picks between two list calls, and
 * createListFilterChain keeps the ad list from the latest refresh response. fillListData appends
 * the filtered items to dataList and reports whether more pages remain.
 */
package com.elveza.android.gubainfo.replylist.multilevel.model;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;

import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestFailListener;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.market.MarketAdRequest;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.replylist.multilevel.filter.chain.MultiReplyListFilterChain;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.MultiReplyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiReplyListModel extends AbsPageListModel<MultiReplyList> {
    private static final String CACHE_KEY = "MultiReplyListModel";
    private static final int CACHE_VERSION = 1;

    /**
     * 进入详情页面类型：0：股吧详情，1：资讯评论 -1默认
     */
    public static final int GUBA_DETAIL = 0;
    public static final int NEWS_DETAIL = 1;
    public static final int DEFAULT_DETIAL = -1;

    /**
     * 发帖子用户uid
     */
    private String managerUid;
    /**
     * 发帖类型
     */
    private int postType;
    /**
     * 文章id
     */
    private String postId;
    /**
     * Starts at -1, so refresh skips the ad request until setDetailType sets GUBA_DETAIL or
     * NEWS_DETAIL.
     */
    private int detailType = -1;


    /**
     * The constructor's sort argument goes into sortType, while sort stays -1 until setSort is
     * called; both are sent unchanged in every page request.
     */
    private int sortType = -1;
    private int sort = -1;


    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * 是否是 只看作者 样式
     */
    private boolean isLookAuthor;
    /**
     * Replaced from the response on each refresh that has data and reused for the following pages;
     * it starts empty, but the response can set it to null.
     */
    private ArrayList<PostRetAd> adList = new ArrayList<>();

    /**
     * When true, a refresh keeps the items already in dataList and appends the new ones instead of
     * replacing them.
     */
    private boolean isSwitchSort = false;
    private boolean mIsPortfolio = false;

    private LifecycleOwner lifecycleOwner;
    private List<Object> hotReply;
    /**
     * Set by the ad success callback in refresh, where it is null if the ad map has no entry for
     * the reply-page id; otherwise it keeps the value from an earlier refresh.
     */
    private List<AdItem> adItems;

    public MultiReplyListModel(int type, String postId, int sort, String managerUid, boolean isPush,boolean isLookAuthor, LifecycleOwner owner,ModelCallback callback) {
        super(isPush, callback);
        this.postType = type;
        this.postId = postId;
        this.sortType = sort;
        this.managerUid = managerUid;
        this.isLookAuthor = isLookAuthor;
        this.lifecycleOwner = owner;
    }

    public void setLookAuthor(boolean lookAuthor) {
        isLookAuthor = lookAuthor;
    }

    public void setManagerUid(String managerUid) {
        this.managerUid = managerUid;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setIsSwitchSort(boolean isSwitchSort) {
        this.isSwitchSort = isSwitchSort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setmIsPortfolio(boolean mIsPortfolio) {
        this.mIsPortfolio = mIsPortfolio;
    }

    public void setHotReply(List<Object> hotReply) {
        this.hotReply = hotReply;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public List<Object> getHotReply() {
        return hotReply;
    }

    @Override
    protected EMRequest getRequest(int requestPage, int extra) {
        // Both calls take the same arguments; isLookAuthor only decides which GubaApiImpl method
        // builds the request.
        if (this.isLookAuthor) {
            return GubaApiImpl.getInstance().requestByIntStringsSecond(postType, postId, managerUid, requestPage, pageSize, sort, sortType);
        }
        return GubaApiImpl.getInstance().requestPostList(postType, postId, managerUid, requestPage, pageSize, sort, sortType);
    }

    @Override
    protected ListFilter.Chain<MultiReplyList> createListFilterChain(MultiReplyList data, boolean isRefresh) {
        // Only a refresh with a response updates adList; a load-more page or a null response
        // leaves the list from the previous refresh in place.
        if (isRefresh && data!=null ) {
            adList = data.getAdList();

        }
        // The chain receives the field values current at build time, so a later call to a
        // primitive setter such as setSortType does not reach a chain already built.
        return new MultiReplyListFilterChain(data, isRefresh, dataList)
                .setPostId(postId)
                .setPostType(postType)
                .setSortType(sortType)
                .setAdList(adList)
                .setIsSwitchSort(isSwitchSort)
                .setIsPortfolio(mIsPortfolio)
                .setHotReply(hotReply)
                .setAdItems(adItems);
    }

    @Override
    protected void saveCache(MultiReplyList data) {
        CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(data);
    }

    @Override
    protected MultiReplyList onGetCache() {
        return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).get(MultiReplyList.class);
    }

    public void setPageSize(int pageSize){
        this.pageSize=pageSize;
    }

    @Override
    protected boolean fillListData(WrapData<MultiReplyList> wrapBean, boolean refresh) {
        // Returns false, meaning no more pages, when the wrapper or its filtered list is null. In
        // both cases dataList is left untouched, though with a null list lastData is already
        // updated.
        if (wrapBean == null) {
            return false;
        }

        this.lastData = wrapBean.getBean();
        List<Object> newlist = wrapBean.getTargetList();
        if (newlist == null) return false;
        // Example: a refresh with isSwitchSort false and 20 new items leaves dataList with exactly
        // those 20; with isSwitchSort true, 40 old items become 60.
        if (refresh && !isSwitchSort) {
            dataList.clear();
        }
        dataList.addAll(newlist);

        // hasMore comes from the response bean; a null bean stops paging even if items were added.
        return lastData != null && lastData.hasMore();
    }
    public void refresh(){
        // Portfolio pages never load ads, so adItems keeps whatever it held before.
        if (mIsPortfolio){
            request();
        } else {
            String posId =null;
            String replyPageId =null;
            switch (detailType){
                case GUBA_DETAIL:
                    posId = "app_gb_pl";
                    replyPageId = "app_gb_plad";
                    break;
                case NEWS_DETAIL:
                    posId ="app_news_pl";
                    replyPageId ="app_news_plad";
                    break;
                // DEFAULT_DETIAL and any other value land here: the list is requested at once and
                // adItems is left as it was.
                default:
                    request();
                    return;
            }
            List<String> ids = new ArrayList<>();
            ids.add(replyPageId);
            // replyPageId is assigned inside the switch, so it is not effectively final and the
            // callback cannot capture it; the callback captures this final copy instead.
            String finalReplyPageId = replyPageId;
            // Load the reply-page ads first, then request the reply list whether or not that succeeds
            AdRequestCallBuilder.call(lifecycleOwner).setProcessor(AdDataFilter.getInstance())
                    .setSuccessCallback(new AdRequestSuccessListener<HashMap<String, List<AdItem>>>() {
                        @Override
                        public void onSuccess(AdRequest<?> adRequest, @Nullable AdResponse adResponse, HashMap<String, List<AdItem>> map) {
                            // map.get returns null when the response has no entry for this id, and
                            // that null then reaches the filter chain through setAdItems.
                            adItems = map.get(finalReplyPageId);
                            request();
                        }
                    }).setFailureCallback(new AdRequestFailListener() {
                @Override
                public void onFailed(AdRequest<?> adRequest, Exception e) {
                    // A failed ad request still loads the replies, with adItems keeping its
                    // earlier value, which is null on the first load.
                    request();
                }
            }).build().execute(MarketAdRequest.create(posId, ids));
        }
    }
}
