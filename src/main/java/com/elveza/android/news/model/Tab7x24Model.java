/*
 * Feeds a round-the-clock news column chosen by columnCode, backed by a local cache. A refresh
 * sends an empty condition, while a load-more sends the condition string from the previous
 * response, which fillItems stores each time. onDataLoaded writes each response's items to the
 * cache under columnCode, and loadData reads them back. Before a refresh replaces the list,
 * dedupeSecurities lets the first new items reuse security entries already on screen. A separate
 * tip count is kept from load-more responses.
 */
package com.elveza.android.news.model;

import android.text.TextUtils;

import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.service.news.bean.Tab7x24Req;
import com.elveza.service.news.bean.Tab7x24Resp;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 7*24快讯
 */
public class Tab7x24Model extends BackgroundListRequest {

    /**
     * Fixed page size sent with every request.
     */
    private final int pageSize = 20;
    private String columnCode;
    /**
     * Cursor for load-more, replaced by every non-null response.
     */
    private String condition;
    private int tipCount = 0;

    public Tab7x24Model(boolean cancelOnInactive, ModelCallback callback) {
        super(cancelOnInactive, callback);
    }

    @Override
    protected void onDataLoaded(Object data) {
        saveItems((Tab7x24Resp.DataBean) data);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return fillItems((Tab7x24Resp.DataBean) data, refresh);
    }

    @Override
    protected EMRequest buildRequest() {
        Tab7x24Req.ArgsBean argsBean = buildArgs(true);
        return NewsApiImpl.getInstance().requestGubaCFHList(argsBean);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        Tab7x24Req.ArgsBean argsBean = buildArgs(false);
        return NewsApiImpl.getInstance().requestGubaCFHList(argsBean);
    }

    private Tab7x24Req.ArgsBean buildArgs(boolean refresh) {
        Tab7x24Req.ArgsBean argsBean = new Tab7x24Req.ArgsBean();
        argsBean.setCondition(refresh ? "" : condition);
        argsBean.setH24ColumnCode(columnCode);
        // The report flag is true only for the column code "-1".
        argsBean.setIsContainReport(TextUtils.equals("-1", columnCode));
        argsBean.setPageSize(pageSize);
        return argsBean;
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    protected boolean fillItems(Tab7x24Resp.DataBean data, boolean refresh) {
        if (refresh) {
            // Runs before the clear because it reads the current list.
            dedupeSecurities(data);
            dataList.clear();
        } else if (data != null) {
            int newTipCount = data.getTipCount();
            // Only a positive count from a load-more overwrites tipCount, so a zero keeps the
            // earlier value; refreshes never change it here.
            if (newTipCount > 0) {
                tipCount = newTipCount;
            }
        }
        if (data == null) {
            return false;
        }
        condition = data.getCondition();
        NewsUtils.appendUniqueNewsItems(dataList, data.getItems());
        // Whether more is available depends on the response count, not on how many items were
        // actually appended.
        return data.getCount() > 0;
    }

    // Security entries of the first five current items replace the matching ones in the first five new items
    private HashMap<String, NewsListItemBean.SecurityListBean> securityMap = new HashMap<>();
    /**
     * Collects the securities of the first five current items by a market-and-code key, keeping
     * the first one seen per key. It then walks the first five new items and swaps each security
     * whose key matches for the existing object. It returns early when either list is empty.
     * Example: if old item 0 lists key K, any of new items 0 to 4 that lists K gets old item 0's
     * object.
     */
    private void dedupeSecurities(Tab7x24Resp.DataBean data) {
        if (dataList.size() == 0 || data == null || NewsUtils.isListEmpty(data.getItems())) {
            return;
        }
        securityMap.clear();
        for (int i = 0; i < dataList.size() && i != 5; i++) {
            NewsListItemBean itemBean = (NewsListItemBean) dataList.get(i);
            if (itemBean != null) {
                List<NewsListItemBean.SecurityListBean> securityListBeans = itemBean.getSecurityList();
                if (!NewsUtils.isListEmpty(securityListBeans)) {
                    for (NewsListItemBean.SecurityListBean securityListBean : securityListBeans) {
                        String key = StockMarketUtil.joinCodeWithMarket(securityListBean.getMarket(), securityListBean.getSecurityCode());
                        if (!securityMap.containsKey(key)) {
                            securityMap.put(key, securityListBean);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < data.getItems().size() && i!=5 ; i++) {
            NewsListItemBean itemBean = data.getItems().get(i);
            if (itemBean != null) {
                List<NewsListItemBean.SecurityListBean> securityListBeans = itemBean.getSecurityList();
                if (!NewsUtils.isListEmpty(securityListBeans)) {
                    for (int j = 0; j < securityListBeans.size(); j++) {
                        NewsListItemBean.SecurityListBean securityListBean = securityListBeans.get(j);
                        // Keys for new entries build the market part with parseMarketPrefix on the
                        // market's string form, unlike the keys for old entries above.
                        String key = StockMarketUtil.joinCodeWithMarket(StockMarketUtil.parseMarketPrefix(String.valueOf(securityListBean.getMarket()), false), securityListBean.getSecurityCode());
                        if (securityMap.containsKey(key)) {
                            itemBean.getSecurityList().set(j, securityMap.get(key));
                        }
                    }
                }
            }
        }
    }

    protected void saveItems(Tab7x24Resp.DataBean data) {
        NewsApiImpl.getInstance().saveNewsList(columnCode, data.getItems());
    }

    @Override
    protected List<NewsListItemBean> loadData() {
        // Returns whatever the cache holds for the current columnCode, so setColumnCode must be
        // called before loading.
        List<NewsListItemBean> cached = NewsApiImpl.getInstance().getNewsList(columnCode);
        return cached;

    }

    public int getTipCount() {
        return tipCount;
    }

    public void setTipCount(int tipCount) {
        this.tipCount = tipCount;
    }
}
