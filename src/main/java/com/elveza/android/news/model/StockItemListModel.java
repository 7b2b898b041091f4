/*
 * Pages through list items for one stock, twenty per request, merging each page into dataList and
 * caching the latest page per stock and news type. A refresh asks for page 1 with an empty
 * condition. Each response's condition is kept and sent with the next "more" request, while
 * pageIndex moves on only after a success reported by the base class. New items are de-duplicated
 * by code against the tail of the list, and loadData returns the cached items for the same stock
 * and type.
 */
package com.elveza.android.news.model;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.news.util.StockCodeHelper;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemListReq;
import com.elveza.service.news.bean.StockItemListResp;
import com.elveza.service.news.cache.NewsCacheHelper;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class StockItemListModel extends BackgroundListRequest<StockItemListResp.DataBean, StockItemListItem> {
    private Stock stock;
    private String condition;
    private final int pageSize = 20;
    private int pageIndex = 1;
    private final int firstPage = 1;
    private String channel;
    private int newsType;
    public StockItemListModel(boolean loadBackUp, ModelCallback callback) {
        super(loadBackUp, callback);
    }

    /**
     * Must run before any request or cache access, since both dereference stock and use channel
     * and type.
     */
    public void setQuery(Stock stock, String channel, int type){
        this.stock = stock;
        this.channel = channel;
        this.newsType = type;
    }


    @Override
    protected void onDataLoaded(StockItemListResp.DataBean dataBean) {
        // Saves only this response's items, not the whole merged list.
        saveCache(dataBean);
    }

    @Override
    protected ArrayList<StockItemListItem> loadData() {
        return loadCachedItems();
    }

    @Override
    protected EMRequest buildRequest() {
        StockItemListReq.ListItem listItem = buildListItem(firstPage);
        return NewsApiImpl.getInstance().requestQHStockItemList(listItem, channel);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        StockItemListReq.ListItem listItem = buildListItem(pageIndex);
        return NewsApiImpl.getInstance().requestQHStockItemList(listItem, channel);
    }

    private StockItemListReq.ListItem buildListItem(int pageNumber) {
        StockItemListReq.ListItem listItem = new StockItemListReq.ListItem();
        listItem.setSecurityCode(StockCodeHelper.resolveRequestCode(stock));
        listItem.setMarket(StockCodeHelper.getMarketCodeOf(stock));
        listItem.setPageNumber(pageNumber);
        listItem.setPageSize(pageSize);
        // Page 1 sends an empty condition but leaves the stored field untouched. Later pages send
        // the condition from the last response, which is null until one arrives.
        if (pageNumber == firstPage) {
            listItem.setCondition("");
        } else {
            listItem.setCondition(condition);
        }
        return listItem;
    }

    @Override
    protected boolean fillListData(StockItemListResp.DataBean response, boolean clearOld) {
        return appendPage(response, clearOld);
    }

    protected void saveCache(StockItemListResp.DataBean response){
        // The cache key pairs the stock's code with market and newsType, matching loadCachedItems.
        NewsCacheHelper.saveStockList(stock.getStockCodeWithMarket(),newsType,response.getStockItemListItem());
    }

    protected ArrayList<StockItemListItem> loadCachedItems(){
        return NewsCacheHelper.getStockList(stock.getStockCodeWithMarket(),newsType);
    }

    /***
     * 将返回的数据合并到列表
     * @return 本次返回条数是否大于0
     */
    protected boolean appendPage(StockItemListResp.DataBean response, boolean clearOld) {

        // The clear runs before the null check, so a refresh with a null response empties the list
        // and returns false.
        if (clearOld) {
            dataList.clear();
        }
        if (null == response) {
            return false;
        }
        condition = response.getCondition();
        appendUnique(dataList, response.getStockItemListItem());
        // True when the server reports a positive count for this page, even if every item was
        // dropped as a repeat.
        return response.getCount() > 0;
    }

    @Override
    protected void onRequestSuccess(boolean isRefresh) {
        super.onRequestSuccess(isRefresh);
        // A refreshed list continues with page 2, and each successful "more" request moves on by
        // one, e.g. 2 -> 3. Failures leave pageIndex unchanged, so the same page is requested
        // again.
        if (isRefresh) {
            pageIndex = firstPage+1;
        } else {
            pageIndex++;
        }
    }

    private void appendUnique(List<StockItemListItem> des, List<StockItemListItem> src) {
        if (NewsUtils.isListEmpty(src)) {
            return;
        }
        if (des.size() == 0) {
            des.addAll(src);
            return;
        }
        // Only the last pageSize items are checked: with 33 items, the window is indexes 13 to 32.
        // Items inside src are not compared with one another, because temp is built before the
        // loop.
        List<StockItemListItem> temp = new ArrayList<>();
        int size = des.size();
        if (size > 20) {
            temp.addAll(des.subList(size - pageSize, size));
        } else {
            temp.addAll(des);
        }

        boolean isRepeated = false;

        for (StockItemListItem first : src) {
            for (StockItemListItem second : temp) {
                // A blank code on either item never counts as a repeat, so such items are always
                // added.
                if (StringUtil.isNotBlank(second.getCode()) && StringUtil.isNotBlank(first.getCode()) && second.getCode().equals(first.getCode())) {
                    Logger3.log("NewsListRepeat", "GetStockItemModel removeRepeatedId:" + first.getCode());
                    isRepeated = true;
                    break;
                }
            }
            if (!isRepeated) {
                des.add(first);
            } else {
                // Resets the flag for the next incoming item.
                isRepeated = false;
            }
        }

    }
}
