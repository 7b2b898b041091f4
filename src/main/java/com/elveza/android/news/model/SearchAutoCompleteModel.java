/*
 * Fetches autocomplete suggestions for the current keyword and copies them into the inherited
 * dataList in one refresh. buildMoreRequest returns null, so no second page is built. Set the
 * keyword through setKeyword before the request, otherwise the empty default is sent.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.SearchDataAutoCompleteReq;
import com.elveza.service.news.bean.SearchDataAutoCompleteResp;

import java.util.List;

public class SearchAutoCompleteModel extends ListRequest<SearchDataAutoCompleteResp.DataBean, SearchDataAutoCompleteResp.DataBean.ItemsBean> {
    private String keyword = "";

    public SearchAutoCompleteModel(boolean loadBackUp, ModelCallback callback) {
        super(loadBackUp, callback);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected EMRequest buildRequest() {
        SearchDataAutoCompleteReq.ArgsBean argsBean = new SearchDataAutoCompleteReq.ArgsBean();
        argsBean.setKeyword(keyword);
        return NewsApiImpl.getInstance().requestSearchAutoComplete(argsBean);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(SearchDataAutoCompleteResp.DataBean dataBean, boolean clearOld) {
        return fillAutoComplete(dataBean, clearOld);
    }

    /**
     * With clearOld false, new items are added after the old ones with no de-duplication. Null,
     * missing or empty items add nothing, and the result is always false.
     */
    protected boolean fillAutoComplete(SearchDataAutoCompleteResp.DataBean dataBean, boolean clearOld) {
        if (clearOld) {
            dataList.clear();
        }
        if (dataBean != null && dataBean.getItems() != null && dataBean.getItems().size() != 0) {
            List<SearchDataAutoCompleteResp.DataBean.ItemsBean> itemlist = dataBean.getItems();
            dataList.addAll(itemlist);
        }
        return false;
    }
}
