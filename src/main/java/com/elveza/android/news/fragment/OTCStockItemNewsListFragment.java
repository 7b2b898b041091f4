/*
 * Shows a news list for a stock. The base class takes the adapter and request model from the two
 * factory overrides. initView attaches a WrapperListPresenter to the root view, and loadData
 * resets that presenter's request model before reloading.
 */
package com.elveza.android.news.fragment;

import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.news.adapter.FeedTypeFactoryAdapter;
import com.elveza.android.news.model.NewsSelectedColumnModel;
import com.elveza.stock.bean.Stock;

public class OTCStockItemNewsListFragment extends StockItemBaseFragment {

    @Override
    public DataListAdapter onCreateAdapter() {
        return setupItemClick();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createNewsModel(callback);
    }

    @Override
    protected void initView(View rootView) {
        listPresenter = new WrapperListPresenter<>(this);
        listPresenter.initialize(rootView);
    }

    /**
     * Returns a new FeedTypeFactoryAdapter on each call. onCreateAdapter uses it as the list
     * adapter.
     */
    public FeedTypeFactoryAdapter setupItemClick() {
        return new FeedTypeFactoryAdapter();
    }

    public NewsSelectedColumnModel createNewsModel(ModelCallback callback) {
        // The model is registered with getModel() before being returned as the list request.
        NewsSelectedColumnModel selectedColumnModel = new NewsSelectedColumnModel(true, callback);
        getModel().register(selectedColumnModel);
        return selectedColumnModel;
    }

    @Override
    protected void loadData(Stock stock) {
        // The request model is reset before loading, so the presenter does not continue from the
        // state left by an earlier load.
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }
}
