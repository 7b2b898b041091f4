/*
 * Pages through the sub-replies of one reply under a post, and uses a MultiReplyDetailFilterChain
 * to turn each response into list items. The constructor maps a sort code to the sort and sortType
 * pair that getRequest sends, and the setters can change either value later. Responses are saved
 * to and read from a cache under one constant key and version.
 */
package com.elveza.android.gubainfo.replylist.multilevel.model;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.replylist.multilevel.filter.chain.MultiReplyDetailFilterChain;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.MultiReplyDetail;

public class MultiReplyDetailModel extends AbsPageListModel<MultiReplyDetail> {
    private static final String CACHE_KEY = "MultiReplyDetailModel";
    private static final int CACHE_VERSION = 1;

    private String postId;
    private String replyId;
    private int postType;
    /**
     * Both default to -1, which is the pair used for sort code 0 and for any code the constructor
     * does not recognise.
     */
    private int sortType = -1;
    private int sort = -1;
    private int pageNo = 1;
    private int pageSize = 20;

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public MultiReplyDetailModel(int postType, String postId, String replyId, int sort, boolean isPush, ModelCallback callback) {
        super(isPush, callback);
        this.postType = postType;
        this.postId = postId;
        this.replyId = replyId;

        // Mapping example: code 1 gives sortType 1 and sort 1, and code 3 gives sortType 1 and
        // sort -1. Code 2 matches no branch and keeps the -1 defaults, because field initialisers
        // run before this body.
        if (sort == 0) {
            this.sortType = -1;
            this.sort = -1;
        }
        else if (sort == 1) {
            this.sortType = 1;
            this.sort = 1;
        }
        else if (sort == 3) {
            this.sortType = 1;
            this.sort = -1;
        }
    }

    @Override
    protected ListFilter.Chain<MultiReplyDetail> createListFilterChain(MultiReplyDetail data, boolean isRefresh) {
        return new MultiReplyDetailFilterChain(data,isRefresh,dataList);
    }

    @Override
    protected EMRequest getRequest(int requestPage, int extra) {
        return GubaApiImpl.getInstance().requestPostListThird(postType, postId, replyId, requestPage, pageSize, sort, sortType);
    }


    @Override
    protected void saveCache(MultiReplyDetail data) {
        // The key holds no post or reply id, so every instance writes to and reads from the same
        // cached entry.
        CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(data);
    }

    @Override
    protected MultiReplyDetail onGetCache() {
        return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).get(MultiReplyDetail.class);
    }
}
