/*
 * Pages through a news search by page number. setSearchParams supplies the search text and info
 * type. Each request also carries the current account's UID, the page size and a pair of highlight
 * tags chosen from the skin theme. pageNum holds the next page to ask for and moves only in
 * onRequestSuccess, so a failed load-more asks for the same page again. fillItems returns true
 * only after a full page arrives.
 */
package com.elveza.android.news.model;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.SearchNewsReq;
import com.elveza.service.news.bean.SearchNewsResp;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class SearchNewsModel extends ListRequest {

    private final int defaultPageSize = 20;
    private int pageSize = defaultPageSize;
    private final int firstPage = 1;
    private int pageNum = firstPage;

    private String searchCondition = "";
    private int infoType = 0;
    private SearchNewsReq.ArgsBean.HightLightBean hightLight;

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return fillItems((SearchNewsResp.DataBean) data, refresh);
    }

    public SearchNewsModel(boolean cancelOnInactive, ModelCallback callback) {
        super(cancelOnInactive, callback);
        // The tags wrap text in a font element whose color depends on whether the white theme is
        // active.
        hightLight = new SearchNewsReq.ArgsBean.HightLightBean();
        String h = "<font color=\"#";
        String end = "</font>";
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            h += "ea5504";
        } else {
            h += "3074c2";
        }
        hightLight.setPreTag(h + "\">");
        hightLight.setPostTag(end);
    }

    /**
     * pageNum is the next page to fetch, so this returns the page last loaded. After a refresh
     * pageNum is 2 and this returns 1, and it never goes below 1.
     */
    public int getPrevPage() {
        int page = pageNum;
        if (page != 1) {
            page -= 1;
        }
        return page;
    }

    public void setSearchParams(String searchCondition, int infoType) {
        this.searchCondition = searchCondition;
        this.infoType = infoType;
    }

    @Override
    protected EMRequest buildRequest() {
        SearchNewsReq.ArgsBean argsBean = buildArgs(true);
        return NewsApiImpl.getInstance().requestGubaCFHList(argsBean);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        SearchNewsReq.ArgsBean argsBean = buildArgs(false);
        return NewsApiImpl.getInstance().requestGubaCFHList(argsBean);
    }

    private SearchNewsReq.ArgsBean buildArgs(boolean refresh) {
        SearchNewsReq.ArgsBean argsBean = new SearchNewsReq.ArgsBean();
        argsBean.setUid(AccountManager.currentAccount.getUID());
        argsBean.setSearchCondition(searchCondition);
        argsBean.setInfoType(infoType);
        // A refresh always asks for page 1, whatever pageNum holds.
        argsBean.setPageNum(String.valueOf(refresh ? firstPage : pageNum));
        argsBean.setPageSize(pageSize);
        argsBean.setHightLight(hightLight);
        return argsBean;
    }

    @Override
    protected void onRequestSuccess(boolean refresh) {
        super.onRequestSuccess(refresh);
        if (refresh) {
            // Example: a refresh loads page 1 and sets 2; two load-mores then request pages 2 and
            // 3 and leave pageNum at 4.
            pageNum = firstPage + 1;
        } else {
            pageNum += 1;
        }
    }

    protected boolean fillItems(SearchNewsResp.DataBean data, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }
        // The list was already cleared above on refresh, so a refresh with no results shows an
        // empty list.
        if (data == null || data.getCount() == 0) {
            return false;
        }
        List<SearchNewsResp.DataBean.ItemsBean> items =data.getItems();
        dataList.addAll(items);
        return items.size() >= pageSize;
    }
}
