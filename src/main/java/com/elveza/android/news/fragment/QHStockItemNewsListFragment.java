/*
 * Futures-news tab of the stock detail page. It supplies a NewsBasicTypeAdapter and a
 * StockNewsListModel through the onCreateAdapter and onCreateAndRegisterModel callbacks, and
 * drives them through a WrapperListPresenter. loadData points the model at the given stock, resets
 * it and loads it.
 */
package com.elveza.android.news.fragment;

import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.news.adapter.NewsBasicTypeAdapter;
import com.elveza.android.news.model.StockNewsListModel;
import com.elveza.stock.bean.Stock;

/**
 * 股票详情期货资讯tab
 */
public class QHStockItemNewsListFragment extends StockItemBaseFragment {
    @Override
    public DataListAdapter onCreateAdapter() {
        return setupItemClick();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createNewsModel(modelCallback);
    }

    @Override
    protected void initView(View view) {
        // The presenter is given this fragment as its host and binds to the inflated view.
        listPresenter = new WrapperListPresenter<>(this);
        listPresenter.initialize(view);
    }

    public NewsBasicTypeAdapter setupItemClick() {
        return new NewsBasicTypeAdapter();
    }

    public StockNewsListModel createNewsModel(ModelCallback modelCallback) {
        // Registers the model with the fragment's request manager before returning it to the
        // presenter.
        StockNewsListModel newsListModel = new StockNewsListModel(true, modelCallback);
        getModel().addRequest(newsListModel);
        return newsListModel;
    }

    @Override
    protected void loadData(Stock s) {
        // A null stock sends no request, and the current list stays as it is.
        if (s == null) {
            return;
        }
        ((StockNewsListModel) listPresenter.getListRequestModel()).configure(s, "futuresNews", 1);
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }
}
