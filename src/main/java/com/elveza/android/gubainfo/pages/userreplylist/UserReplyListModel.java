/*
 * Pages a list of replies for one of three request kinds, chosen by the type string. The user id
 * feeds the user-reply request and the cache key. getRequest picks the API call for a page, and
 * createListFilterChain merges a fetched ReplyList into the shared dataList. saveCache and
 * onGetCache store and read that bean under a key per type and user. Pages after the first go
 * through removeRepeated, which drops replies whose id matches one of the last 30 entries already
 * in dataList.
 */
package com.elveza.android.gubainfo.pages.userreplylist;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

import java.util.ArrayList;
import java.util.List;

public class UserReplyListModel extends AbsPageListModel<ReplyList> {
    private static final String CACHE_KEY = "UserReplyListModel";
    private static final int CACHE_VERSION = 1;

    private String mType;

    private String mUid;

    public UserReplyListModel(String type, String uid, boolean isLoadCache, ModelCallback callBack) {
        super(isLoadCache, callBack);
        mType = type;
        mUid = uid;
    }

    /**
     * Joins type and uid, so "userReply" and "42" give "userReply:42" and each list kind and user
     * pair gets its own cache entry; a null uid becomes the text "null".
     */
    private String getCacheKey() {
        return mType + ":" + mUid;
    }

    @Override
    protected EMRequest getRequest(int pageIndex, int pageSize) {
        EMRequest request;
        // A switch on a String throws NullPointerException when mType is null, so a type must be
        // given; values not listed fall to the default branch.
        switch (mType) {
            case "atMeReply":
                request = GubaApiImpl.getInstance().requestAtMeReplyList(pageIndex, pageSize);
                break;

            case "replyMeMessage":
                request = GubaApiImpl.getInstance().requestReplyMeMessageList(pageIndex, pageSize);
                break;

            case "userReply":
                request = GubaApiImpl.getInstance().requestUserReplyList(mUid, pageIndex, pageSize);
                break;

            default:
                // 默认当作查询用户回复列表处理
                request = GubaApiImpl.getInstance().requestUserReplyList(mUid, pageIndex, pageSize);
                break;
        }

        return request;
    }

    @Override
    protected ListFilter.Chain<ReplyList> createListFilterChain(final ReplyList bean, final boolean isFirstPageReq) {
        return new ListFilter.Chain<ReplyList>() {
            @Override
            public void filter(List<Object> list) {
                // The first page has nothing shown before it to collide with, so its replies go in
                // unchanged.
                if (isFirstPageReq) {
                    list.addAll(bean.getRe());
                } else {
                    list.addAll(removeRepeated(bean.getRe()));
                }
            }

            @Override
            public ReplyList getSourceData() {
                return bean;
            }

            @Override
            public boolean isFirstRequest() {
                return isFirstPageReq;
            }

            @Override
            public List<Object> currentList() {
                // This is the same dataList that removeRepeated scans for earlier replies.
                return dataList;
            }
        };
    }

    @Override
    protected void saveCache(ReplyList data) {
        // Table name, key and version here must match those in onGetCache, or the saved bean is
        // not read back.
        CommonCache.where(CACHE_KEY)
                .key(getCacheKey())
                .version(CACHE_VERSION)
                .save(data);
    }

    @Override
    protected ReplyList onGetCache() {
        return CommonCache.where(CACHE_KEY)
                .key(getCacheKey())
                .version(CACHE_VERSION)
                .read(ReplyList.class);
    }

    /**
     * Returns the replies of list that are not already near the end of dataList, keeping their
     * order; a null list gives an empty result.
     */
    private ArrayList<ReplyArticle> removeRepeated(ArrayList<ReplyArticle> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        ArrayList<ReplyArticle> result = new ArrayList<>();
        boolean repeated;
        ArrayList<Object> currentList = new ArrayList<>();
        currentList.addAll(dataList);
        // Only the last min(30, size) entries are compared: with 12 shown entries step is 12, and
        // with 80 only indices 79 down to 50 are checked, so older duplicates pass through.
        int step = 30;
        int currentSize = currentList.size();
        if (currentSize <= 30) {
            step = currentSize;
        }
        for (ReplyArticle replyArticle : list) {
            repeated = false;
            for (int i = 0; i < step; i++) {
                // Walks backward from the newest entry, so i = 0 reads index currentSize - 1.
                Object tmp = currentList.get(currentSize - i - 1);
                // Entries of other types in dataList are skipped rather than cast.
                if (!(tmp instanceof ReplyArticle)) {
                    continue;
                }
                ReplyArticle oldReplyArticle = (ReplyArticle) tmp;
                // A reply with a null id never matches, so it is always kept.
                if (replyArticle.getReply_id() != null) {
                    if (replyArticle.getReply_id().equals(oldReplyArticle.getReply_id())) {
                        repeated = true;
                        break;
                    }
                }
            }
            if (!repeated) {
                result.add(replyArticle);
            }
        }
        return result;
    }
}
