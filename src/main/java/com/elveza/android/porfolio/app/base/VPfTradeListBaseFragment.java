/*
 * Base fragment for trade record lists built on PullToRefreshListView with a loading view on top.
 * Pull-down refresh on the list is off. First-page loads come from refresh, which runs on each
 * onCustomResumed, and later pages come from the list's load-more. Refresh outcomes also tell a
 * VPfTradeActivity host to stop its refreshing indicator. The root view is inflated once and
 * reused when the view is recreated. Subclasses supply the model, adapter, an optional header
 * through the stub, and string resources for the empty and end-of-list texts.
 */
package com.elveza.android.porfolio.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.ui.PfTopLoadingView;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;

/**
 * Description : 交易记录的ListViewBaseFragment
 *
 */

public abstract class VPfTradeListBaseFragment<M extends ListRequest, A extends BaseAdapter> extends PfBaseFragment {

    protected View rootView;
    protected PullToRefreshListView listView;
    protected A adapter;
    protected M model;
    protected ViewStub headerStub;

    protected ModelCallback listener = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            // Empty result: stop the host's indicator, turn paging off, redraw the now-empty rows
            // and show the subclass's empty text.
            notifyActivity();
            listView.setGetMoreEnabled(false);
            adapter.notifyDataSetChanged();
            topLoadingView.hint(getResources().getString(getEmptyTextRes()));
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean isHasMore, boolean isLocal) {
            onDataLoaded(isRefresh, isHasMore);
        }

        @Override
        public void onError(int requestHashCode, String error, boolean isRefresh) {
            // A refresh failure shows the error in the top loading view, whose reload calls
            // refresh. A load-more failure only marks the list footer.
            if (isRefresh) {
                notifyActivity();
                topLoadingView.hint(error);
            } else {
                listView.showFailureBottom();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a later onCreateView returns the same view
        // with its state instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vpf_fragment_trade_list_base, container, false);
            initViews(rootView);
        }
        // The reused view may still be attached to the old container. Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Every custom resume reloads the first page.
        refresh();
    }

    @Override
    public void refresh() {
        // Skips when there is no view yet or a load is already showing, so repeated resumes or
        // reload taps do not stack requests.
        if (getView() == null || topLoadingView.isLoading()) return;

        topLoadingView.load();
        if (null != model) {
            model.request();
        }
    }

    protected void initViews(View contentView) {
        registerListener(listener);
        headerStub = (ViewStub) contentView.findViewById(R.id.vs_header);
        // Subclasses may inflate headerStub in initHeader. This runs before the model is added to
        // the manager and before the list is set up.
        initHeader();
        getReqModelManager().add(model);

        listView = (PullToRefreshListView) contentView.findViewById(R.id.v_refresh_list);
        listView.setHeaderRefreshEnabled(false);
        // Auto load-more is on, but load-more itself stays off until a load reports more data.
        listView.setAutoGetMoreEnabled(true);
        listView.setGetMoreEnabled(false);
        listView.setFooterTextSize(getResources().getDimension(R.dimen.pf_trade_list_footer_text));
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(null);
        listView.setFooterDividersEnabled(false);

        initAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh2() {
            }

            @Override
            public void onLoadMore() {
                if (null != model) {
                    model.requestMore();
                }
            }
        });

        topLoadingView = (PfTopLoadingView) contentView.findViewById(R.id.v_top_loading);
        topLoadingView.setOnReloadListener(new PfTopLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                refresh();
            }
        });
    }

    protected void onDataLoaded(boolean isRefresh, boolean isHasMore) {
        adapter.notifyDataSetChanged();
        if (isRefresh) {
            notifyActivity();
            topLoadingView.hide();
        }
        if (isHasMore) {
            listView.setGetMoreEnabled(true);
        } else {
            listView.setGetMoreEnabled(false);
            // The end-of-list string is formatted with the row count. For example, with 25 rows in
            // the adapter, a subclass string like "%d records" renders as "25 records".
            listView.showNoMoreData(getResources().getString(getNoMoreTextRes(), adapter.getCount()));
        }
    }

    /**
     * Only a VPfTradeActivity host is told. With any other host this does nothing.
     */
    private void notifyActivity() {
        if (activity instanceof VPfTradeActivity) {
            VPfTradeActivity tradeActivity = (VPfTradeActivity) activity;
            tradeActivity.stopRefreshing();
        }
    }

    protected abstract void registerListener(ModelCallback listener);

    protected void initHeader() {
    }

    protected abstract void initAdapter();

    protected abstract int getNoMoreTextRes();

    protected abstract int getEmptyTextRes();

    /**
     * Assigned in initViews and used by refresh and by the callbacks.
     */
    private PfTopLoadingView topLoadingView;
}
