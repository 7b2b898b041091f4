/*
 * Polls a topic's live feed by topic id, type and a time cursor. The first and the load-more
 * request are the same call and differ only in the liveTime cursor. fillData does not touch
 * dataList directly: each response's items go into pendingItems, and callers check hasPendingItems
 * and call restorePending to copy them into dataList. When the topic state is 2, the pending list
 * is reversed and a StopLiveBroadcastBean is put at its head. The comment count and lksp data are
 * passed to a callback found in the activity's registry data.
 */
package com.elveza.android.news.model;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.activity.NewsTopicLiveActivity;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsTopicLiveResp;
import com.elveza.service.news.bean.StopLiveBroadcastBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsTopicLiveModel extends ListRequest {

  private String topicId;
  private String topicType;
  /**
   * Time cursor taken from the first item of the latest non-empty response and sent with the next
   * request.
   */
  private String liveTime = ""; // 滚动分页时间

  /**
   * Held weakly so the model does not keep a finished activity alive; a cleared reference just
   * skips the callback step.
   */
  private WeakReference<ContentBaseActivity> activityRef;
  /**
   * Latest batch of live items, kept apart from dataList until restorePending copies it in.
   */
  private List<Object> pendingItems = new ArrayList<>();
  private boolean stopped = false; // 直播是否已结束

  @Override
  protected boolean fillListData(Object data, boolean reset) {
    return fillData((NewsTopicLiveResp) data, reset);
  }

  public interface LiveCallback {
    void onCommentCount(int count);

    void onLkspUpdated(NewsTopicLiveResp.LkspBean lksp);
  }

  public NewsTopicLiveModel(ContentBaseActivity activity, String topicId, String topicType, boolean autoFire, ModelCallback callback) {
    super(autoFire, callback);
    this.activityRef = new WeakReference<>(activity);
    this.topicId = topicId;
    this.topicType = topicType;
  }

  public boolean isStopped() {
    return stopped;
  }

  @Override
  protected EMRequest buildRequest() {
    return NewsApiImpl.getInstance().requestNewsWithParams(topicId, liveTime, topicType);
  }

  @Override
  protected EMRequest buildMoreRequest() {
    return NewsApiImpl.getInstance().requestNewsWithParams(topicId, liveTime, topicType);
  }

  protected boolean fillData(NewsTopicLiveResp data, boolean reset) {
    List<NewsTopicLiveResp.LiveListBean> list = data.getLiveList();
    if (list != null && !CollectionUtils.isEmpty(list)) {
      // The first item's time becomes the cursor for the next poll.
      NewsTopicLiveResp.LiveListBean dateBean = list.get(0);

      if (dateBean != null) {
        liveTime = dateBean.getLiveTimeStr();
      }
      pendingItems.clear();
      pendingItems.addAll(list);
    }
    // 直播停止
    if (data.getTopicState() == 2) {
      // Adds the stop marker only if dataList does not already start with one, so repeated stopped
      // responses do not add it again. If this response had no items, the reverse is applied to
      // the previous pending batch.
      if (dataList.size() == 0 || !(dataList.get(0) instanceof StopLiveBroadcastBean)) {
        Collections.reverse(pendingItems);
        pendingItems.add(0, new StopLiveBroadcastBean());
        stopped = true;
      }
    }

    // The comment count and lksp go to the LiveCallback that the activity registered under
    // receiverCommentCountKey.
    ContentBaseActivity currentActivity = activityRef.get();
    TypedDataMap dataMap = currentActivity != null ? ContentRegistry.getData(currentActivity) : null;
    if (dataMap != null && data != null) {
      LiveCallback callback = dataMap.get(NewsTopicLiveActivity.receiverCommentCountKey);
      callback.onCommentCount(data.getComments());
      callback.onLkspUpdated(data.getLksp());
    }

    // Always returns false, whatever arrived.
    return false;
  }

  public boolean hasPendingItems() {
    // Compares sizes only, so a new batch with the same number of items as dataList counts as
    // nothing pending.
    return dataList.size() != pendingItems.size();
  }

  public void restorePending() {
    // restore
    if (!CollectionUtils.isEmpty(pendingItems)) {
      dataList.clear();
      dataList.addAll(pendingItems);
    }
  }
}
