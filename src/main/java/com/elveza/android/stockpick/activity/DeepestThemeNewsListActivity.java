/*
 * Lists news for one category: the category code and page title come from intent extras, the list
 * model is an InvestNewsList, and tapping an item opens the news detail page for its URL. onResume
 * starts loading only while the model is empty, while pull-to-refresh, tapping the hint and
 * loading more call the model directly.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.stockpick.activity.base.StockPickListBaseActivity;
import com.elveza.android.stockpick.adapter.RelevantNewsAdapter;
import com.elveza.android.stockpick.list.InvestNewsList;
import com.elveza.android.stockpick.navigation.StockPickNavigator;

public class DeepestThemeNewsListActivity extends StockPickListBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The code is passed to the model before any request; a missing extra reaches
        // setCategoryCodes as null.
        String categoryCode = intent.getStringExtra("arg_category_code");
        ((InvestNewsList) model).setCategoryCodes(categoryCode);

        ((RelevantNewsAdapter) listAdapter).setListener(new RelevantNewsAdapter.NewsClickListener() {
            @Override
            public void onNewsClick(String url) {
                StockPickNavigator.openNewsDetail(DeepestThemeNewsListActivity.this, url);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting only when the model is empty means returning to the page keeps the list
        // already loaded rather than fetching it again.
        if (((InvestNewsList) model).isEmpty()) {
            loadingView.load();
            ((InvestNewsList) model).request();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        ((InvestNewsList) model).request();
    }

    @Override
    protected void onHintClick() {
        super.onHintClick();
        // Shows the loading state again before retrying, as onResume does; onRefresh skips this
        // step.
        loadingView.load();
        ((InvestNewsList) model).request();
    }

    @Override
    protected void onLoadMore2() {
        super.onLoadMore2();
        ((InvestNewsList) model).requestMore();
    }

    @Override
    protected String getBarTitle() {
        Intent intent = getIntent();
        return intent.getStringExtra("arg_title");
    }

    protected RelevantNewsAdapter createNewsAdapter() {
        return new RelevantNewsAdapter();
    }

    protected InvestNewsList createRequestModel() {
        return new InvestNewsList(true, this);
    }

    /**
     * createModel and createAdapter forward to the typed factories above, so a subclass can swap
     * the model or adapter by overriding those factories.
     */
    @Override
    protected ListRequest createModel() {
        return createRequestModel();
    }

    @Override
    protected DataListAdapter createAdapter() {
        return createNewsAdapter();
    }
}
