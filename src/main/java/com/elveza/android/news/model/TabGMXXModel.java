/*
 * Pages through a news list by page number, with a local cache under a fixed key. buildRequest
 * always fetches the first page, and buildMoreRequest fetches pageNum. onRequestSuccess moves
 * pageNum to 2 after a refresh and up by one after each load-more. Loaded items are merged so that
 * an article code already among the last 20 entries is not added again. lastPage changes only on
 * failure.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsGMXXResp;

import java.util.ArrayList;
import java.util.List;

public class TabGMXXModel extends BackgroundListRequest {

    private int lastPage = 1;
    private final int firstPage = 1;
    private int pageNum = firstPage;

    @Override
    protected void onDataLoaded(Object data) {
        saveItems((List<NewsGMXXResp.NewsGMXXBean>) data);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return fillItems((List<NewsGMXXResp.NewsGMXXBean>) data, refresh);
    }

    public TabGMXXModel(boolean cancelOnInactive, ModelCallback callback) {
        super(cancelOnInactive, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().loadNewsList(firstPage);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return NewsApiImpl.getInstance().loadNewsList(pageNum);
    }

    protected boolean fillItems(List<NewsGMXXResp.NewsGMXXBean> newsBeanList, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }
        if (newsBeanList==null){
            return false;
        }
        mergeItems(dataList, newsBeanList);
        // True for any non-empty page, even when every item was dropped as a repeat.
        return newsBeanList.size() > 0;
    }

    @Override
    protected void onRequestSuccess(boolean refresh) {
        super.onRequestSuccess(refresh);
        if (refresh) {
            pageNum = firstPage + 1;
        } else {
            pageNum += 1;
        }
    }

    protected void saveItems(List<NewsGMXXResp.NewsGMXXBean> items) {
        //保存列表

        NewsApiImpl.getInstance().saveGMXXList("006001", items);
    }

    @Override
    protected List<NewsGMXXResp.NewsGMXXBean> loadData() {
        //获取列表
        List<NewsGMXXResp.NewsGMXXBean> cachedList = NewsApiImpl.getInstance().getGMXXList("006001");
        return cachedList;
    }

    @Override
    protected void onRequestFailed(boolean refresh) {
        super.onRequestFailed(refresh);
        // A failed refresh, or a value below 2, resets lastPage to 1; otherwise it steps back by
        // one.
        if (refresh || lastPage < 2) {
            lastPage = 1;
        } else {
            lastPage -= 1;
        }
    }

    /**
     * Empty input changes nothing, and an empty list takes the whole batch. Otherwise each new
     * item is checked against a copy of at most the last 20 existing items. The copy is made
     * before any adding, so repeats inside one batch are not caught. Items whose code is blank on
     * either side never match and are always appended. Example: with 30 items, only positions 10
     * to 29 are compared.
     */
    private void mergeItems(List<NewsGMXXResp.NewsGMXXBean> originBeanList, List<NewsGMXXResp.NewsGMXXBean> newBeanList) {
        if (NewsUtils.isListEmpty(newBeanList)) {
            return;
        } else if (originBeanList.size() == 0) {
            originBeanList.addAll(newBeanList);
        } else {
            List<NewsGMXXResp.NewsGMXXBean> currentListData = new ArrayList<>();
            int length = originBeanList.size();
            if (length > 20) {
                List<NewsGMXXResp.NewsGMXXBean> subList = originBeanList.subList(length - 20, length);
                currentListData.addAll(subList);
            } else {
                currentListData.addAll(originBeanList);
            }

            boolean bRepeat = false;
            for (NewsGMXXResp.NewsGMXXBean newBean : newBeanList) {
                for (NewsGMXXResp.NewsGMXXBean dataItem : currentListData) {
                    if (StringUtil.isNotBlank(dataItem.getArtCode()) && StringUtil.isNotBlank(newBean.getArtCode())
                            && dataItem.getArtCode().equals(newBean.getArtCode())) {
                        bRepeat = true;
                        Logger3.log("NewsListRepeat", "TabGMXXModel removeRepeatedId:" + newBean.getArtCode());
                        break;
                    }
                }

                if (!bRepeat) {
                    originBeanList.add(newBean);
                } else {
                    // Reset so the next new item starts unflagged.
                    bRepeat = false;
                }
            }
        }
    }
}
