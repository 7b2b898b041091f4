/*
 * Pages through the latest news list for one futures stock and keeps a local copy keyed by the
 * stock's market code and list type. configure must be called first: without a stock, buildItem
 * yields a null request item, and saving or reading the local copy does nothing. Page 1 sends an
 * empty condition, and later pages send pageNumber with the cursor saved by fillData.
 * onRequestSuccess advances pageNumber, and mergeItems appends new items while skipping codes
 * already near the end of the list.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.QHStockItemListReq;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemListResp;
import com.elveza.service.news.cache.NewsCacheHelper;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品最新资讯列表获取
 */
public class StockNewsListModel extends BackgroundListRequest {
  private final int firstPage = 1;
  private String condition;
  /**
   * Next page for a continuation request, one past the last page received.
   */
  private int pageNumber = firstPage;

  private Stock stock;
  private String source;
  private int listType;

  @Override
  protected void onDataLoaded(Object data) {
    saveItems((StockItemListResp.DataBean) data);
  }

  @Override
  protected List<StockItemListItem> loadData() {
    return getCachedItems();
  }

  @Override
  protected boolean fillListData(Object data, boolean reset) {
    return fillData((StockItemListResp.DataBean) data, reset);
  }

  public StockNewsListModel(boolean autoFire, ModelCallback callback) {
    super(autoFire, callback);
  }

  /**
   * Sets the stock, the source sent with each request and the list type that keys the local copy.
   */
  public void configure(Stock stock, String source, int listType) {
    this.stock = stock;
    this.source = source;
    this.listType = listType;
  }

  protected void saveItems(StockItemListResp.DataBean data) {
    if (stock == null) {
      return;
    }
    NewsCacheHelper.saveQhStockList(stock.getStockCodeWithMarket(), listType, data.getStockItemListItem());
  }

  protected ArrayList<StockItemListItem> getCachedItems() {
    if (stock == null) {
      return null;
    }
    // Returns null when no stock is configured; otherwise it returns the list stored for this
    // stock code and list type.
    return NewsCacheHelper.getQhStockList(stock.getStockCodeWithMarket(), listType);
  }

  @Override
  protected EMRequest buildRequest() {
    QHStockItemListReq.ListItem listItem = buildItem(firstPage);
    return NewsApiImpl.getInstance().requestQHStockItemList(listItem, source);
  }

  @Override
  protected EMRequest buildMoreRequest() {
    QHStockItemListReq.ListItem listItem = buildItem(pageNumber);
    return NewsApiImpl.getInstance().requestQHStockItemList(listItem, source);
  }

  private QHStockItemListReq.ListItem buildItem(int page) {
    if (stock == null) {
      return null;
    }

    QHStockItemListReq.ListItem bean = new QHStockItemListReq.ListItem();
    bean.setFuturesCode(stock.getCode());
    bean.setPageNumber(page);
    bean.setPageSize(20);
    // The choice depends on the page number, not on reset, so page 1 always starts without a
    // cursor.
    if (page == firstPage) {
      bean.setCondition("");
    } else {
      bean.setCondition(condition);
    }
    return bean;
  }

  /**
   * A reset clears the list even when data is null. The method returns true only when the response
   * reports a count above zero.
   */
  protected boolean fillData(StockItemListResp.DataBean data, boolean reset) {
    if (reset) {
      dataList.clear();
    }

    if (data == null) {
      return false;
    }

    condition = data.getCondition();

    mergeItems(dataList, data.getStockItemListItem());
    return data.getCount() > 0;
  }

  @Override
  protected void onRequestSuccess(boolean reset) {
    super.onRequestSuccess(reset);
    // Example: a reload sets pageNumber to 2; each later successful load-more adds one.
    if (reset) {
      pageNumber = firstPage + 1;
    } else {
      pageNumber++;
    }
  }

  /**
   * Skips new items whose non-blank code matches one among the last 20 existing items. Example:
   * with 35 items, only items 15–34 are checked. Items with a blank code are always added, and
   * duplicates within the same new batch are not compared.
   */
  private void mergeItems(List<StockItemListItem> originList, List<StockItemListItem> newDatas) {
    if (NewsUtils.isListEmpty(newDatas)) {
      return;
    }

    if (originList.size() == 0) {
      originList.addAll(newDatas);
      return;
    }

    List<StockItemListItem> checkList = new ArrayList<>();
    int size = originList.size();
    if (size > 20) {
      checkList.addAll(originList.subList(size - 20, size));
    } else {
      checkList.addAll(originList);
    }

    boolean hasAdded = false;
    for (StockItemListItem item : newDatas) {
      for (StockItemListItem exitItem : checkList) {
        if (StringUtil.isNotBlank(exitItem.getCode()) && StringUtil.isNotBlank(item.getCode()) && exitItem.getCode().equals(item.getCode())) {
          Logger3.debug("NewsListRepeat", "GetStockItemModel removeRepeatedId:" + item.getCode());
          hasAdded = true;
          break;
        }
      }
      if (!hasAdded) {
        originList.add(item);
      }
      // Resets the match flag for the next new item.
      hasAdded = false;
    }
  }
}
