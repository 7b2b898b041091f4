/*
 * Stock news list built on StockItemBaseFragment: it creates a WrapperListPresenter, a
 * NewsBasicTypeAdapter and a StockItemListModel, adding the model to the base's RequestManager so
 * onDestroy releases it. Each load sets the model's query to the stock with "secuQuoteNews" and 1,
 * then resets the model before loading, so every call begins a new request for that stock.
 */
package com.elveza.android.news.fragment;

import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.news.adapter.NewsBasicTypeAdapter;
import com.elveza.android.news.model.StockItemListModel;
import com.elveza.stock.bean.Stock;

public class StockItemNewsListFragment extends StockItemBaseFragment {
    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback mModelCallback) {
        return createModel(mModelCallback);
    }

    @Override
    protected void initView(View itemView) {
        listPresenter = new WrapperListPresenter<>(this);
        listPresenter.initialize(itemView);
    }

    public NewsBasicTypeAdapter createAdapter() {
        return new NewsBasicTypeAdapter();
    }

    public StockItemListModel createModel(ModelCallback mModelCallback) {
        StockItemListModel mModel = new StockItemListModel(true, mModelCallback);
        getModel().addListener(mModel);
        return mModel;
    }

    @Override
    protected void loadData(Stock stock) {
        ((StockItemListModel) listPresenter.getListRequestModel()).setQuery(stock, "secuQuoteNews", 1);
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }
}
