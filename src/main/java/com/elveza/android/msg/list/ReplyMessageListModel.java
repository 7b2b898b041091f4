/*
 * Pages through replies to the current user, fetching them with getReplyMeList and caching the
 * list per user UID. The base class supplies page numbers, the shared dataList and the cache
 * calls; this class turns each response into a filter chain that appends its replies to dataList.
 * A first request appends every reply. Later pages skip any reply whose id already appears among
 * the last 30 list entries, so overlapping pages do not show twice.
 */
package com.elveza.android.msg.list;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

import java.util.ArrayList;
import java.util.List;

public class ReplyMessageListModel extends AbsPageListModel {
    @Override
    protected ListFilter.Chain createListFilterChain(IPageListBean saveBean, boolean isFirstRequest) {
        return buildReplyFilterChain((ReplyList) saveBean,isFirstRequest);
    }

    @Override
    protected IPageListBean onGetCache() {
        return loadReplyList();
    }

    @Override
    protected void saveCache(IPageListBean cacheBean) {
        saveReplyList((ReplyList) cacheBean);
    }

    public ReplyMessageListModel(boolean isMloreModel, ModelCallback callback) {
        super(isMloreModel, callback);
    }

    /**
     * Keyed by UID so each account reads and writes its own cached list; changing the prefix
     * leaves lists saved under the old key unread.
     */
    private String cacheKey() {
        return "replyMeMessage:" + AccountManager.currentUser.getUID();
    }


    @Override
    protected EMRequest getRequest(int pageno, int pagecount) {
        return GubaApiImpl.getInstance().getReplyMeList(pageno,pagecount);
    }

    protected ListFilter.Chain<ReplyList> buildReplyFilterChain(ReplyList replyList, boolean isFirstRequest) {
        return new ListFilter.Chain() {

            @Override
            public Object getSourceData() {
                return getReplyList();
            }

            @Override
            public void filter(List currentList) {
                if (isFirstRequest) {
                    currentList.addAll(getReplyList().getRe());
                } else {
                    currentList.addAll(filterDuplicateReplies(this.getReplyList().getRe()));
                }
            }

            public ReplyList getReplyList() {
                return replyList;
            }

            @Override
            public boolean isFirstRequest() {
                return isFirstRequest;
            }

            @Override
            public List<Object> currentList() {
                return dataList;
            }
        };
    }

    protected void saveReplyList(ReplyList beanToCache) {

        // Uses the same table name, key and version as loadReplyList, so a saved list can be
        // loaded back.
        CommonCache.where("UserReplyListModel")
                .key(cacheKey()).version(1).save(beanToCache);
    }

    protected ReplyList loadReplyList() {
        return CommonCache.where("UserReplyListModel")
                .key(cacheKey()).version(1).load(ReplyList.class);
    }

    // 去掉与列表末尾最多30条已有回复id相同的回复
    private ArrayList<ReplyArticle> filterDuplicateReplies(ArrayList<ReplyArticle> replies) {
        // A null reply list yields an empty result, so a later page with no replies adds nothing.
        if (replies == null) {
            return new ArrayList<>();
        }
        ArrayList<ReplyArticle> newReplies = new ArrayList<>();
        // Scans a snapshot copy of dataList rather than the live list.
        ArrayList<Object> temp = new ArrayList<>(dataList);
        int count = temp.size();
        for (ReplyArticle replyA : replies) {
            boolean isDuplicate = false;
            // Walks backwards from the last entry over at most 30 items. With 50 entries, j runs
            // from 0 to 29 and checks indices 49 down to 20; earlier entries and non-ReplyArticle
            // items are never compared.
            for (int j = 0, max = Math.min(count, 30); j < max; ++j) {
                Object itemB = temp.get(count - j - 1);
                if (itemB instanceof ReplyArticle) {
                    ReplyArticle replyB = (ReplyArticle) itemB;
                    // A reply with a null id is never treated as a duplicate and is always kept.
                    if (replyA.getReply_id() != null && replyA.getReply_id().equals(replyB.getReply_id())) {
                        isDuplicate = true;
                        break;
                    }
                }
            }
            if (!isDuplicate) {
                newReplies.add(replyA);
            }
        }
        return newReplies;
    }
}
