/*
 * Shows the portfolios related to the currently bound stock in a pull-to-refresh list, loaded page
 * by page through a PfRelatedListLoader. The loader is built in onCreate with dataCallback, and
 * network results reach it through the EventBus subscription in onEvent. A stock arrives via
 * onBindStock, onReset hides the list and shows the spinner, and onActivate then requests the
 * first page; further pages come from the list's load-more callback. The isRequesting flag is set
 * by requestData and cleared on every callback path, and it blocks new requests while one is
 * pending.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.RelatedPortfolioAdapter;
import com.elveza.android.porfolio.request.PfRelatedListLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.portfolio.bean.PfRelatedItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CorrelationPortfolioFragment extends StockItemBaseFragment {

    /**
     * Taken from getActivity() in onAttach and used as the context for the adapter, resources and
     * navigation.
     */
    private FragmentActivity activity;
    private PullToRefreshListView listView;
    private RelatedPortfolioAdapter adapter;
    private View rootView;
    private PfRelatedListLoader request;
    /**
     * True from requestData until onSuccess, onNoData or showFailure; onLoadMore, onActivate and
     * refresh all return early while it is set.
     */
    private boolean isRequesting = false;
    private Stock stock;
    private LinearLayout hintLayout;
    private LinearLayout loadingLayout;
    private TextView hintText;
    private ProgressBar loadingProgress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so bus results keep reaching the loader for the whole
        // fragment life.
        EventBus.getDefault().register(this);
        request = new PfRelatedListLoader(dataCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_correlation_portfolio_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView; until this runs the view fields
        // are null, which the guards in onActivate and refresh rely on.
        initList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ResultPoster result) {
        // Every ResultPoster on the bus is handed to the loader's handleEvent.
        if(request!=null){
            request.handleEvent(result);
        }
    }

    private void initList() {
        adapter = new RelatedPortfolioAdapter(activity);
        // The adapter gets the loader's data list once; later responses only call
        // notifyDataSetChanged and never set items again.
        adapter.setItems(request.getDataList());

        listView = (PullToRefreshListView) rootView.findViewById(R.id.portfolio_listview);
        hintLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_hint_layout);
        hintText = (TextView) rootView.findViewById(R.id.portfolio_hint);
        hintLayout.setVisibility(View.GONE);

        listView.setHeaderDividersEnabled(false);
        // Pull-down refresh is off, and load-more starts disabled until onSuccess or showFailure
        // turns it on.
        listView.setHeaderRefreshEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        listView.setGetMoreEnabled(false);

        initLoading();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh2() {

            }

            @Override
            public void onLoadMore() {
                // Skips while a request is pending, so scrolling cannot stack concurrent page
                // requests.
                if (adapter == null) {
                    return;
                } else if (isRequesting) {
                    return;
                }

                requestData(false);
            }
        });
        adapter.setListener(new RelatedPortfolioAdapter.OnRelatedItemClickListener() {

            @Override
            public void onItemClick(PfRelatedItem item) {
                // Null items are ignored; others open their detail page by zjzh.
                if (item == null) {
                    return;
                }

                PfNavigator.openSimPfDetail(activity, item.getZjzh());

            }
        });
    }

    private void initLoading() {
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        loadingProgress = (ProgressBar) loadingLayout.findViewById(R.id.loading_progress);
        hintText = (TextView) loadingLayout.findViewById(R.id.loading_text);
        hintText.setVisibility(View.GONE);
        hintText.setText(activity.getResources().getString(R.string.pf_loading));
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBindStock(Stock stock) {
        if (stock == null) {
            return;
        }
        this.stock = stock;
        Logger2.e("TAG", stock.getCode() + "  Correlation");
    }

    @Override
    protected void onReset() {
        // Puts the screen back into its loading state and empties the adapter; the hidden list is
        // the marker onActivate checks before requesting.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        adapter.clearItems();
        hintLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivate() {
        // Returns while a request is pending or before initList has run.
        if (isRequesting || loadingLayout == null || hintText == null || adapter == null || listView == null) {
            return;
        }
        // Only a hidden list, as onReset leaves it, triggers a fresh first-page load; a visible
        // list is kept. The scroll to top and the request run on uiThreadHandler 100 ms later.
        if (listView.getVisibility() == View.GONE) {
            uiThreadHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.setSelection(0);
                    requestData(true);
                }
            }, 100);
        }

    }

    @Override
    public void refresh() {
        if (isRequesting || loadingLayout == null || hintText == null || adapter == null || listView == null) {
            return;
        }
        // Reset first so that onActivate finds the list hidden and reloads from the first page.
        onReset();
        onActivate();
    }

    private void showHint(String content) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(content);
    }

    private synchronized void requestData(boolean isRefresh) {
        // With no stock or an empty code no request is sent; the failure footer is shown and
        // isRequesting stays false.
        if (stock == null || TextUtils.isEmpty(stock.getCode())) {
            showFailure();
            return;
        }
        isRequesting = true;
        // The market number is derived from the market-qualified code and sent as a string beside
        // the plain code.
        int market = StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket());

        request.setParams(stock.getCode(),String.valueOf(market));
        // true asks for the first page via request(); false asks for the next page via
        // requestMore().
        if (isRefresh) {
            request.request();
        } else {
            request.requestMore();
        }
    }

    private void showFailure() {
        // Shows the list with its failure footer and re-enables get-more, while clearing the
        // loading layout and the pending flag.
        listView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        isRequesting = false;
        listView.setGetMoreEnabled(true);
        listView.showFailureBottom();
    }

    private ModelCallback dataCallback = new ModelCallback() {

        @Override
        public void onNoData(String error) {

            // No data: the list is hidden, the adapter emptied and the hint shown in its place.
            listView.setGetMoreEnabled(false);
            listView.setVisibility(View.GONE);
            adapter.clearItems();
            isRequesting = false;
            showHint("该股暂无相关投资组合");
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean isLoadAll, boolean isSaveOk) {
            listView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            isRequesting = false;
            // Get-more is enabled exactly when the loader reports isLoadAll.
            listView.setGetMoreEnabled(isLoadAll);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int errcode, String error, boolean isSaveOk) {
            showFailure();
        }
    };

}
