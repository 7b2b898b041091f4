package com.elveza.android.cfh.square;

import com.elveza.android.lib.content.callback.CacheLoadCallback;
import com.elveza.android.lib.content.request.CacheLoader;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.square.bean.HomeSquareBean;
import com.elveza.service.square.cache.HomeSquareCache;

/**
 * 广场页缓存：把本地存的列表、置顶项和条件拼回一个 HomeSquareBean；两样列表都没有时不回调
 */
public class HomeSquareCacheLoader extends CacheLoader<HomeSquareBean> {

    public HomeSquareCacheLoader(CacheLoadCallback<HomeSquareBean> callback) {
        super(callback);
    }

    @Override
    protected HomeSquareBean onGetCache() {
        HomeSquareBean.HomeSquareDataBean data = new HomeSquareBean.HomeSquareDataBean();
        data.items = HomeSquareCache.loadSquareList();
        data.fixedItems = HomeSquareCache.loadFixedList();
        if (CollectionUtils.isEmpty(data.items) && CollectionUtils.isEmpty(data.fixedItems)) {
            return null;
        }
        data.condition = HomeSquareCache.loadString();
        HomeSquareBean bean = new HomeSquareBean();
        bean.data = data;
        return bean;
    }
}
