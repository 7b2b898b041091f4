/*
 * Loads pages of classic replies for one post, choosing between the look-author request and the
 * regular reply-list request. Each response goes to a ClassicReplyListFilterChain built over the
 * model's dataList. Responses can be saved to and loaded from CommonCache under one key per post.
 * The setters change fields that are read when the next request is built.
 */
package com.elveza.android.gubainfo.replylist.classic.model;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.replylist.classic.filter.chain.ClassicReplyListFilterChain;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.ClassicReplyList;

public class ClassicReplyListModel extends AbsPageListModel<ClassicReplyList> {
    /**
     * The key is combined with postId, so each post saves to and loads from its own cache entry.
     */
    private static final String CACHE_KEY = "ClassicReplyListModel";
    private static final int CACHE_VERSION = 1;

    private int postType;
    private String postId;
    private String userId;               // 用户Id
    private int sortType = -1;          // 排序方式
    private int pageNo = 1;             // 分页加载的页码
    private int pageSize = 20;          // 分页加载的条数
    private boolean isPortfolio;
    private String managerUid;
    private boolean isLookAuthor;       // 是否只看作者

    public ClassicReplyListModel(int postType, String postId, int sortType, String userId, String managerUid,
                          boolean isNeedCache, boolean isLookAuthor, boolean isPortfolio, ModelCallback callBack) {
        super(isNeedCache, callBack);
        this.postType = postType;
        this.postId = postId;
        this.sortType = sortType;
        this.userId = userId;
        this.managerUid = managerUid;
        this.isLookAuthor = isLookAuthor;
        this.isPortfolio = isPortfolio;
    }

    public void setLookAuthor(boolean lookAuthor) {
        isLookAuthor = lookAuthor;
    }

    public void setManagerUid(String managerUid) {
        this.managerUid = managerUid;
    }

    public void setIsPortfolio(boolean isPortfolio) {
        this.isPortfolio = isPortfolio;
    }

    /**
     * Page size comes from the pageSize field (20 unless setPageSize changed it), not from the
     * pageSize argument; only pageNo is taken from the caller. The look-author branch takes
     * priority over portfolio mode and always sends managerUid with a null third argument. The
     * regular branch sends isLookHost as true only in portfolio mode.
     */
    @Override
    protected EMRequest getRequest(int pageNo, int pageSize) {
        boolean isLookHost = false;
        String requestUserId = userId;
        // In portfolio mode, managerUid is sent in place of userId for this request only.
        if (isPortfolio) {
            requestUserId = managerUid;
            isLookHost = true;
        }

        if (isLookAuthor) {
            return GubaApiImpl.getInstance().getLookAuthorReplyList(postId, postType, null, sortType, this.pageSize, pageNo, managerUid);
        } else {
            return GubaApiImpl.getInstance().getClassicReplyList(postId, postType, sortType, this.pageSize, pageNo, isLookHost, requestUserId);
        }
    }

    @Override
    protected ListFilter.Chain<ClassicReplyList> createListFilterChain(ClassicReplyList classicReplyList, boolean isFirstRequest) {
        return new ClassicReplyListFilterChain(classicReplyList, isFirstRequest, this.dataList)
                .setPostId(postId)
                .setPostType(postType)
                .setSortType(sortType);
    }

    @Override
    protected void saveCache(ClassicReplyList result) {
        // With postId "8001" the entry key is "ClassicReplyListModel8001"; a null postId gives
        // "ClassicReplyListModelnull" through string concatenation.
        CommonCache.where(CACHE_KEY + postId).version(CACHE_VERSION).save(result);
    }

    @Override
    protected ClassicReplyList onGetCache() {
        return CommonCache.where(CACHE_KEY + postId).version(CACHE_VERSION).load(ClassicReplyList.class);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
