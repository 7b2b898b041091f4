/*
 * Pages through a tab news list filtered by an info type and a securities string. buildRequest
 * sends an empty condition, and buildMoreRequest sends the cursor saved from the previous
 * response. Both send the mapped info type, the page size and a fixed-time flag. fillData stores
 * the cursor and merges the new items into dataList, skipping codes already present among the last
 * pageSize items.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.TabSelfListItem;
import com.elveza.service.news.bean.TabSelfListReq;
import com.elveza.service.news.bean.TabSelfListResp;

import java.util.ArrayList;
import java.util.List;

public class TabSelfListModel extends ListRequest {
  private final int pageSize = 20;
  /**
   * Raw type set by the caller; mapInfoType turns it into the value sent to the server.
   */
  protected int infoType = 0;
  private String securities = "";
  /**
   * Cursor from the last response, sent only on continuation requests.
   */
  private String condition = "";

  public TabSelfListModel(boolean autoFire, ModelCallback callback) {
    super(autoFire, callback);
  }

  public void setInfoType(int infoType) {
    this.infoType = infoType;
  }

  public void setSecurities(String securities) {
    this.securities = securities;
  }

  @Override
  protected EMRequest buildRequest() {
    TabSelfListReq.ListItem item = buildItem(true);
    return NewsApiImpl.getInstance().requestTabSelfList(item);
  }

  @Override
  protected EMRequest buildMoreRequest() {
    TabSelfListReq.ListItem item = buildItem(false);
    return NewsApiImpl.getInstance().requestTabSelfList(item);
  }

  private TabSelfListReq.ListItem buildItem(boolean reset) {
    TabSelfListReq.ListItem bean = new TabSelfListReq.ListItem();

    if (reset) {
      bean.setCondition("");
    } else {
      bean.setCondition(condition);
    }

    bean.setInfoType(mapInfoType(infoType));
    bean.setSecurities(securities);
    bean.setPageSize(pageSize);
    bean.setFixedTime(true);

    return bean;
  }

  @Override
  protected boolean fillListData(Object data, boolean reset) {
    return fillData((TabSelfListResp.DataBean) data, reset);
  }

  /**
   * A reset clears the list even when data is null. The method returns true only when the response
   * reports a count above zero.
   */
  protected boolean fillData(TabSelfListResp.DataBean data, boolean reset) {
    if (reset) {
      dataList.clear();
    }

    if (data == null) {
      return false;
    }

    condition = data.getCondition();

    mergeItems(dataList, data.getTabSelfList());
    return data.getCount() > 0;
  }

  /**
   * New items are checked only against the last pageSize (20) existing items. Example: with 25
   * items, items 5–24 are compared. Items with a blank code are always added.
   */
  private void mergeItems(List<TabSelfListItem> originList, List<TabSelfListItem> newDatas) {
    if (NewsUtils.isListEmpty(newDatas)) {
      return;
    }

    if (originList.size() == 0) {
      originList.addAll(newDatas);
      return;
    }

    List<TabSelfListItem> checkList = new ArrayList<>();
    int size = originList.size();
    if (size > pageSize) {
      checkList.addAll(originList.subList(size - pageSize, size));
    } else {
      checkList.addAll(originList);
    }

    boolean hasAdded = false;
    for (TabSelfListItem newItem : newDatas) {
      for (TabSelfListItem checkItem : checkList) {
        if (StringUtil.isNotBlank(checkItem.getCode()) && StringUtil.isNotBlank(newItem.getCode()) && checkItem.getCode().equals(newItem.getCode())) {
          Logger3.debug("NewsListRepeat", "TabSelfModel removeRepeatedId:" + newItem.getCode());
          hasAdded = true;
          break;
        }
      }
      if (!hasAdded) {
        originList.add(newItem);
      }
      hasAdded = false;
    }
  }

  /**
   * Values 0–2 pass through unchanged, 3 becomes 16, and any other value becomes 0.
   */
  private int mapInfoType(int infoType) {
    switch (infoType) {
      case 0:
      case 1:
      case 2:
        return infoType;

      case 3:
        return 16;

      default:
        return 0;
    }
  }
}
