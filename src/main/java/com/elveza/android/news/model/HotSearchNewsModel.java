/*
 * Loads the default trending words and builds a display list of a type-0 header plus up to five
 * type-1 hot words, which is saved through NewsApiImpl. Search history is then appended to the
 * list in every case. The response's cache lifetime, counted in hours, sets the home update time.
 * Only refresh is supported, since buildMoreRequest returns null.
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
import com.elveza.service.news.bean.HotSearchNewsResp;

public class HotSearchNewsModel extends ListRequest<HotSearchNewsResp.DataBean, HotSearchBean> {
    public HotSearchNewsModel(boolean loadBackUp, ModelCallback callback) {
        super(loadBackUp, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsApiImpl.getInstance().loadDefault();
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(HotSearchNewsResp.DataBean dataBean, boolean clearOld) {
        return fillHotSearchNews(dataBean, clearOld);
    }

    protected boolean fillHotSearchNews(HotSearchNewsResp.DataBean dataBean, boolean clearOld){
        if (clearOld)
            dataList.clear();

        if (dataBean != null && !NewsUtils.isListEmpty(dataBean.getItems())) {
            HotSearchBean searchTag = new HotSearchBean(0, StringResUtil.getString
                    (R.string.news_hot_search));
            dataList.add(searchTag);

            // At most five words are taken: 7 items give 5 entries, and 2 items give 2.
            int i = 5;
            if (dataBean.getItems().size() <= 5)
                i = dataBean.getItems().size();

            for (int j = 0; j < i; j++) {
                HotSearchBean hotSearchBean = new HotSearchBean(1, dataBean.getItems().get(j).getHotWord());
                dataList.add(hotSearchBean);
            }
            NewsApiImpl.getInstance().saveTrendingWords(dataList);

            int cacheExpire = dataBean.getCacheExpire();
            // cacheExpire counts hours here: 2 gives 2 * 3600 * 1000 = 7,200,000 ms after now.
            // Values of zero or below leave the time alone.
            if (cacheExpire > 0) {
                NewsApiImpl.getInstance().setHomeUpdateTime(System.currentTimeMillis() + cacheExpire * 3600 * 1000);
            }
        }
        // This sits outside the if, so history is appended even when dataBean is null or has no
        // items.
        NewsUtils.appendSearchHistory(dataList);

        // Always false, regardless of the response.
        return false;
    }
}
