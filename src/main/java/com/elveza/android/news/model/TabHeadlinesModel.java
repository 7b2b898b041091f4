/*
 * Serves the headline list from a local cache, with ads mixed in. Requests page by the condition
 * cursor: empty on refresh, the previous response's value on load-more. Each fill merges new
 * items, skipping codes already among the last 20 entries, and then refreshAds inserts ad items at
 * the positions given by setAdItems. fillItems and refreshAds share lastAdPosition, the highest
 * position filled so far. A refresh resets it along with the list, so the ads are placed again.
 */
package com.elveza.android.news.model;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.service.news.bean.TabHeadlineResp;
import com.elveza.service.news.bean.TabHeadlinesReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TabHeadlinesModel extends BackgroundListRequest {

    private final int pageSize = 20;
    private String condition;

    public TabHeadlinesModel(boolean cancelOnInactive, ModelCallback callback) {
        super(cancelOnInactive, callback);
    }

    @Override
    protected void onDataLoaded(Object data) {
        saveItems((TabHeadlineResp.DataBean) data);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return fillItems((TabHeadlineResp.DataBean) data, refresh);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().requestGubaCFHList(buildArgs(true));
    }

    private TabHeadlinesReq.ArgsBean buildArgs(boolean refresh) {
        TabHeadlinesReq.ArgsBean argsBean = new TabHeadlinesReq.ArgsBean();
        argsBean.setPageSize(pageSize);
        argsBean.setCondition(refresh ? "" : condition);
        return argsBean;
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return NewsApiImpl.getInstance().requestGubaCFHList(buildArgs(false));
    }

    protected boolean fillItems(TabHeadlineResp.DataBean data, boolean refresh) {
        if (refresh) {
            dataList.clear();
            // Reset together with the list because the ads inserted earlier are gone too.
            lastAdPosition = -1;
        }
        if (data == null) {
            return false;
        }
        condition = data.getCondition();
        mergeItems(dataList, data.getItems());
        refreshAds();
        return data.getCount() > 0;

    }


    protected void saveItems(TabHeadlineResp.DataBean data) {
        //保存列表
        NewsApiImpl.getInstance().saveNewsList("001", data.getItems());
    }

    @Override
    protected List<Object> loadData() {
        //获取列表
        List<NewsListItemBean> cachedList = NewsApiImpl.getInstance().getNewsList("001");
        // Cached items are copied into an Object list so ads can be inserted later; a missing
        // cache gives an empty list.
        List<Object> cachedDatas = new ArrayList<Object>();
        if (!NewsUtils.isListEmpty(cachedList)) {
            cachedDatas.addAll(cachedList);
        }
        return cachedDatas;
    }

    private void mergeItems(List<Object> originBeanList, List<NewsListItemBean> newBeanList) {
        if (NewsUtils.isListEmpty(newBeanList)) {
            return;
        } else if (originBeanList.size() == 0) {
            originBeanList.addAll(newBeanList);
        } else {
            // The window is the last 20 entries of the mixed list, and any ads in it are dropped,
            // so fewer than 20 news items may be compared. Codes blank on either side never match,
            // and the window is taken before adding, so repeats within one batch are kept.
            List<NewsListItemBean> currentListData = new ArrayList<>();
            int length = originBeanList.size();
            if (length > 20) {
                List<Object> subList = originBeanList.subList(length - 20, length);
                for (Object object : subList) {
                    if (object instanceof NewsListItemBean) {
                        currentListData.add((NewsListItemBean) object);
                    }
                }
            } else {
                for (Object object : originBeanList) {
                    if (object instanceof NewsListItemBean) {
                        currentListData.add((NewsListItemBean) object);
                    }
                }
            }
            boolean bRepeat = false;
            for (NewsListItemBean newBean : newBeanList) {
                for (NewsListItemBean dataItem : currentListData) {
                    if (StringUtil.isNotBlank(dataItem.getCode()) && StringUtil.isNotBlank(newBean.getCode())
                            && dataItem.getCode().equals(newBean.getCode())) {
                        bRepeat = true;
                        Logger3.log("NewsListRepeat", "TabHeadlinesYWModel removeRepeatedId:" + newBean.getCode());
                        break;
                    }
                }
                if (!bRepeat) {
                    originBeanList.add(newBean);
                } else {
                    bRepeat = false;
                }
            }
        }
    }

    /**
     * Ad items keyed by list position; the TreeMap returns them in ascending position order.
     */
    private TreeMap<Integer, AdItem> items;
    private int lastAdPosition = -1;

    public void setAdItems(TreeMap<Integer, AdItem> items) {
        this.items = items;
    }

    /**
     * Walks positions in ascending order. It stops at the first position beyond the current size,
     * skips those at or below lastAdPosition, and inserts any ad not already in the list. Each
     * insert shifts later rows down by one. Example: ads at 3 and 10 with 20 rows and
     * lastAdPosition -1 are inserted at 3, then at 10 in the 21-row list, leaving lastAdPosition
     * at 10.
     */
    public void refreshAds() {
        if (isEmpty() || items == null || items.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, AdItem> i : items.entrySet()) {
            int position = i.getKey();
            // A position equal to the size is allowed and appends at the end.
            if (position > dataList.size()) {
                break;
            }
            if (position <= lastAdPosition) {
                continue;
            }
            try {
                AdItem item = i.getValue();
                // indexOf relies on equals, so an ad already in the list is not inserted twice.
                if (item != null && dataList.indexOf(item) < 0) {
                    dataList.add(position, item);
                    lastAdPosition = position;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
