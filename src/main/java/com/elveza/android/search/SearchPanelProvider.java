package com.elveza.android.search;

import android.support.annotation.NonNull;

import com.elveza.android.search.finance.FinanceHotSearchAdapter;
import com.elveza.android.search.mix.MixHotSearchHandler;
import com.elveza.android.search.mix.MixSearchHandler;
import com.elveza.android.search.news.NewsSearchProvider;
import com.elveza.android.search.news.NewsSearchProvider2;
import com.elveza.android.search.panel.AutoCompleteSearchHandler;
import com.elveza.android.search.panel.HotSearchHandler;
import com.elveza.android.search.panel.SearchDataHandler;
import com.elveza.android.search.stock.StockSearchProvider;
import com.elveza.android.search.user.UserHotTabProvider;
import com.elveza.android.search.user.UserSearchTabProvider;
import com.elveza.search.SearchProvider;

/**
 * The search screen's panels, one new panel per call, each method for the search type that
 * NewSearchActivity.createSearchPage calls it for (hot page for a blank keyword, results for a
 * typed one).
 */
public class SearchPanelProvider implements SearchProvider {

    /** 综合, typed keyword */
    @Override
    public SearchPanel search(@NonNull SearchContainer parent) {
        return new MixSearchHandler(parent);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /** 资讯, blank keyword */
    @Override
    public SearchPanel searchFunds(@NonNull SearchContainer parent) {
        return new NewsSearchProvider(parent);
    }

    /** 股票, blank keyword */
    @Override
    public SearchPanel searchStocks(@NonNull SearchContainer parent) {
        return new StockSearchProvider(parent);
    }

    /** 理财, blank keyword */
    @Override
    public SearchPanel searchBonds(@NonNull SearchContainer parent) {
        return new FinanceHotSearchAdapter(parent);
    }

    /** 资讯, typed keyword */
    @Override
    public SearchPanel searchHk(@NonNull SearchContainer parent) {
        return new NewsSearchProvider2(parent);
    }

    /** 综合, blank keyword */
    @Override
    public SearchPanel searchUsa(@NonNull SearchContainer parent) {
        return new MixHotSearchHandler(parent);
    }

    /** 用户, typed keyword */
    @Override
    public SearchPanel searchNews(@NonNull SearchContainer parent) {
        return new UserSearchTabProvider(parent);
    }

    /** 用户, blank keyword */
    @Override
    public SearchPanel searchGuba(@NonNull SearchContainer parent) {
        return new UserHotTabProvider(parent);
    }

    /** 数据, typed keyword */
    @Override
    public SearchPanel searchF10(@NonNull SearchContainer parent) {
        return new AutoCompleteSearchHandler(parent);
    }

    /** 数据, keyword from the hint */
    @Override
    public SearchPanel searchTopics(@NonNull SearchContainer parent) {
        return new SearchDataHandler(parent);
    }

    /** 数据, blank keyword */
    @Override
    public SearchPanel searchUsers(@NonNull SearchContainer parent) {
        return new HotSearchHandler(parent);
    }
}
