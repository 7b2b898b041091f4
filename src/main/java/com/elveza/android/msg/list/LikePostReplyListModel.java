/*
 * Pages the list of likes the current user received. The base page model requests each page, wraps
 * the LikePostReplyList response in an inline filter chain and caches it per user. On a refresh,
 * the chain copies the page's records as they are. On a later page, it first drops records already
 * shown, matching on post id plus liking user id. The chain exposes the response as its source
 * data and the inherited dataList as the current list.
 */
package com.elveza.android.msg.list;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.gubainfo.network.bean.LikePostReply;
import com.elveza.android.gubainfo.network.bean.LikePostReplyList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息-点赞 列表
 */

public class LikePostReplyListModel extends AbsPageListModel {

  public LikePostReplyListModel(boolean requestMore, ModelCallback callback) {
    super(requestMore, callback);
  }

  @Override
  protected EMRequest getRequest(int curPage, int pageSize) {
    return GubaApiImpl.getInstance().requestByIntPairTwo(curPage, pageSize);
  }

  @Override
  protected ListFilter.Chain createListFilterChain(IPageListBean response, boolean isRefresh) {
    return buildFilterChain((LikePostReplyList) response, isRefresh);
  }

  protected ListFilter.Chain<LikePostReplyList> buildFilterChain(
      final LikePostReplyList replyList, final boolean isRefresh) {
    // A raw anonymous chain: filter receives an untyped list and appends LikePostReply records to
    // it.
    return new ListFilter.Chain() {

      @Override
      public Object getSourceData() {
        return sourceList();
      }

      @Override
      public void filter(List rawList) {
        // Only appended pages are compared against what is already shown; refresh pages are added
        // unfiltered.
        if (isRefresh) {
          rawList.addAll(replyList.getRe());
        } else {
            rawList.addAll(excludeDuplicates(replyList.getRe()));
        }
      }

      // Not an override; getSourceData delegates to it.
      public LikePostReplyList sourceList() {
        return replyList;
      }

      @Override
      public boolean isFirstRequest() {
        return isRefresh;
      }

      @Override
      public List<Object> currentList() {
        return dataList;
      }
    };
  }

    // 去掉已在当前列表中的点赞记录
    private ArrayList<LikePostReply> excludeDuplicates(ArrayList<LikePostReply> list) {
        // A null page yields an empty list.
        if (list == null) {
            return new ArrayList<>();
        }
        ArrayList<LikePostReply> retList = new ArrayList<>();
        // Compares against a snapshot of dataList taken once, so duplicates inside the incoming
        // page itself are all kept.
        ArrayList<Object> collectList = new ArrayList<>(dataList);
        //post_id  + like_user.uid为一组，去重
        boolean isRepeat = false;
        for (LikePostReply re : list) {
            for (Object obj : collectList) {
                if (!(obj instanceof LikePostReply)) {
                    continue;
                }
                LikePostReply item = (LikePostReply) obj;
                // Records lacking a post id or a liking user id never match anything, so they are
                // always kept.
                if (TextUtils.isEmpty(re.getPost_id()) || TextUtils.isEmpty(item.getPost_id())) {
                    continue;
                }
                if (re.getLike_user() == null || TextUtils.isEmpty(re.getLike_user().getUserId())) {
                    continue;
                }
                if ( item.getLike_user() == null || TextUtils.isEmpty(item.getLike_user().getUserId())) {
                    continue;
                }
                // Example: dataList holds (post p1, user u1); an incoming page of (p1,u1) and
                // (p1,u2) returns only (p1,u2).
                if (re.getPost_id().equals(item.getPost_id())
                        && re.getLike_user().getUserId().equals(item.getLike_user().getUserId())) {
                    isRepeat = true;
                }
            }
            if (!isRepeat) {
                retList.add(re);
            } else {
                isRepeat = false;
            }
        }
        return retList;
    }

  @Override
  protected IPageListBean onGetCache() {
    return readCache();
  }

  @Override
  protected void saveCache(IPageListBean response) {
    writeCache((LikePostReplyList) response);
  }

  /**
   * The cache address is "LikePostReplyListModel", the current UID and type 1; readCache uses the
   * same triple.
   */
  protected void writeCache(LikePostReplyList replyList) {
    CommonCache
        .where("LikePostReplyListModel")
        .key(currentUid())
        .type(1)
        .save(replyList);
  }

  protected LikePostReplyList readCache() {
    return CommonCache
        .where("LikePostReplyListModel")
        .key(currentUid())
        .type(1)
        .get(LikePostReplyList.class);
  }

  private String currentUid() {
    // The UID is read on each call, so cache reads and writes follow the currently logged-in
    // account.
    return AccountManager.accountInfo.getUID();
  }
}
