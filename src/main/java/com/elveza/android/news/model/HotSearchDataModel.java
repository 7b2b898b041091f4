/*
 * Loads the hot-search configuration and turns it into a short display list: a header entry of
 * type 0 followed by at most five words of type 1. The list is passed on to NewsApiImpl and
 * NewsUtils, and the response's cache lifetime sets the next update time. Only a refresh is
 * supported, since buildMoreRequest returns null.
 */
package com.elveza.android.news.model;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.HotSearchBean;
import com.elveza.service.news.bean.HotSearchDataResp;

import java.util.List;

public class HotSearchDataModel extends ListRequest<HotSearchDataResp.DataBean, HotSearchBean> {

    public HotSearchDataModel(boolean loadBackUp, ModelCallback callback) {
        super(loadBackUp, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().loadConfig();
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(HotSearchDataResp.DataBean dataBean, boolean clearOld) {
        return fillHotSearch(dataBean, clearOld);
    }

    protected boolean fillHotSearch(HotSearchDataResp.DataBean dataBean, boolean clearOld){
        if (clearOld){
            dataList.clear();
        }

        if (dataBean != null) {
            List<HotSearchDataResp.DataBean.ItemsBean> hotSearchList = dataBean.getItems();
            if (hotSearchList != null && !NewsUtils.isListEmpty(hotSearchList)) {
                HotSearchBean searchTag = new HotSearchBean(0, StringResUtil.getString(R.string.news_hot_search));
                dataList.add(searchTag);

                // Caps the words at five: 8 items give 5 entries, and 3 items give 3.
                int i = 5;
                if (hotSearchList.size() <= 5)
                    i = hotSearchList.size();

                for (int j = 0; j < i; j++) {
                    HotSearchBean hotSearchBean = new HotSearchBean(1,
                            hotSearchList.get(j).getName());
                    dataList.add(hotSearchBean);
                }
            }
            // Runs for any non-null dataBean, including one with no items, in which case whatever
            // dataList already holds is passed on.
            NewsApiImpl.getInstance().saveSearchWords(dataList);

            NewsUtils.appendSearchRecords(dataList);

            int cacheExpire = dataBean.getCacheExpire();
            // cacheExpire counts seconds here: 30 sets the update time 30,000 ms from now. A value
            // of zero or below leaves the stored time unchanged.
            if (cacheExpire > 0) {
                NewsApiImpl.getInstance().setUpdateTime(System.currentTimeMillis() + cacheExpire * 1000);
            }
        }
        // Always false, whatever the response held.
        return false;
    }


}
