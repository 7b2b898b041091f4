/*
 * Shows the search results for one search type as a stock list that loads more pages as the user
 * scrolls. A StockSearchModel created in newInstance runs the searches and reports through
 * resultCallback. A result is shown at once only while the fragment is resumed and visible;
 * otherwise it waits in pendingResult until onCustomResumed. search() skips a keyword that is
 * already shown unless forced. Pausing cancels the search in flight, and resuming searches the
 * loader's keyword again when it differs from the one shown.
 */
package com.elveza.android.search.stock;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class StockQueryClassifyFragment extends EmBaseFragment implements EMRecyclerView.OnLoadMoreListener {

    private View rootView;
    private EMRecyclerView recyclerView;
    private StockListAdapter adapter;
    private LoadingView loadingView;
    private View emptyView;
    private StockSearchModel loader;
    /**
     * Set only in showResult, so it holds the keyword of the results on screen, not the one last
     * requested.
     */
    public String currentKeyword;

    /**
     * Only the latest deferred result is kept. It is cleared once shown.
     */
    private StockSearchModel.SearchResult pendingResult;

    // 检索结果回填
    private RequestCallback resultCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object o) {
            handleResult((StockSearchModel.SearchResult) o);
        }

        @Override
        public void onError(int i, String s) {
        }

        public void handleResult(StockSearchModel.SearchResult result) {
            // 异常处理
            if (result == null) {
                return;
            }
            // Results that arrive after the fragment is detached are dropped.
            if (isDetached()) {
                return;
            }

            // 检索结果回填在UI界面resume时执行, 避免在UI不可见时执行
            if (isResumed() && getUserVisibleHint()) {
                showResult(result);
            } else {
                pendingResult = result;
            }
        }
    };

    /**
     * The page size defaults to 30. It is set to the number of 55dp rows that fit along the longer
     * screen side, plus 10. On a 1920px side at 165px per row that gives 1920/165 = 11, so the
     * size is 21.
     */
    public static StockQueryClassifyFragment newInstance(String type) {
        StockQueryClassifyFragment fragment = new StockQueryClassifyFragment();
        int pageSize = 30;
        // 屏幕宽
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenLong = screenHeight > screenWidth ? screenHeight : screenWidth;
        int itemHeight = ScreenUtils.dpToPx(55.0f);
        if (itemHeight > 0) {
            pageSize = (screenLong / itemHeight) + 10;
        }
        // The loader is attached only here. An instance built any other way, such as by the
        // framework's no-argument restore, keeps a null loader, and the guards below then return
        // early.
        fragment.loader = new StockSearchModel(type, pageSize, fragment.resultCallback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fun_point_classify_query, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews() {
        recyclerView = (EMRecyclerView) findViewById(rootView, R.id.rcv_container);
        loadingView = (LoadingView) findViewById(rootView, R.id.v_loading);
        emptyView = findViewById(rootView, R.id.iv_no_find);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullToRefreshEnabled(false);
        recyclerView.setOnLoadMoreListener(this);

        // Tracking module key is "gupiao." followed by the search key of the loader's type, or
        // just "gupiao." when there is no loader.
        String moduleKey = null != this.loader ? StockSearchModel.toSearchKey(this.loader.searchType) : "";
        this.adapter = new StockListAdapter(getActivity(), "gupiao." + moduleKey);
        // Enables the add-to-watchlist control and its refresh handling for every row in this
        // list.
        this.adapter.enableChangeListener(true);

        recyclerView.setAdapter(adapter);

        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        if (null == loader) {
            return;
        }
        loader.loadMore();
    }

    public void search(String keyword, boolean forceRefresh, boolean searchInputChanged) {
        // 检索关键字不可为空
        if (StringUtil.isBlank(keyword)) {
            return;
        }
        if (loader == null) {
            return;
        }
        // An unforced repeat of the keyword on screen is skipped. With "abc" shown and "abc"
        // requested again, nothing happens.
        if (!forceRefresh && StringUtil.isNotBlank(currentKeyword) && currentKeyword.equals(keyword)) {
            return;
        }
        // The loading view appears only for input-driven searches of a new keyword. The forced
        // search from onCustomResumed passes false, so it runs without the spinner.
        if (null != loadingView && searchInputChanged && (StringUtil.isBlank(currentKeyword) || !currentKeyword.equals(keyword))) {
            loadingView.load();
        }
        loader.search(keyword);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Any deferred result is displayed. If the loader then holds a keyword other than the one
        // shown (for example, one cancelled on pause), it is searched again with force.
        if (null == loader || StringUtil.isBlank(loader.keyword)) {
            return;
        }
        if (null != pendingResult) {
            showResult(pendingResult);
        }
        if (StringUtil.isBlank(currentKeyword) || !currentKeyword.equals(loader.keyword)) {
            search(loader.keyword, true, false);
        }
    }

    public void showResult(StockSearchModel.SearchResult result) {
        // 异常处理
        if (result == null) {
            return;
        }
        if (adapter == null) {
            return;
        }

        // The loading view is hidden before the adapter is filled.
        loadingView.hide();
        currentKeyword = result.getKeyword();

        List<Stock> stocks = result.getStocks();
        // A null or empty result clears the list, turns off load-more, and shows the empty view.
        if (null == stocks || stocks.size() == 0) {
            adapter.setStocks(stocks);
            recyclerView.notifyLoadMoreEnabled(false);

            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
            adapter.setStocks(stocks);
            // Load-more stays enabled only while the result says more pages exist.
            recyclerView.notifyLoadMoreEnabled(result.getCanLoadMore());
        }
        pendingResult = null;
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Any search in flight is cancelled. onCustomResumed reissues it when its keyword differs
        // from the one shown.
        if (null != loader) {
            loader.cancelSearch();
        }
    }

}
