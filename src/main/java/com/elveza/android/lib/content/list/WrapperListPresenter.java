/*
 * Binds a list model to a RecyclerView through a PtlWrapperAdapter, which adds a load-more footer,
 * plus a loading view; it does not drive a pull-to-refresh layout. initialize gets the model and
 * adapter from the ListHost, wires footer load-more to requestMore() and attaches the wrapper.
 * Model outcomes flow through modelCallback, which updates the footer and loading view, then
 * forwards them to a host implementing ListHostCallbacks. The list's visibility changes only
 * through hideListView and showListView.
 */
package com.elveza.android.lib.content.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.lib.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.StringResUtil;

public class WrapperListPresenter<M extends ListRequest, A extends DataListAdapter> {
    protected M model;
    protected A adapter;
    protected PtlWrapperAdapter ptlWrapperAdapter;
    protected LoadingController loadingView;
    protected RecyclerView recyclerView;

    private ListHost<M, A> host;

    /**
     * Built-in handling runs before the host hears of the outcome.
     */
    private ModelCallback modelCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean hasData) {
            handleListRequestSuccess(isRefresh, hasMore, hasData);
            if (host != null && host instanceof ListHostCallbacks) {
                ((ListHostCallbacks) host).onListRequestSuccess(isRefresh, hasMore, hasData);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage, boolean isRefresh) {
            handleListRequestError(errorCode, errorMessage, isRefresh);
            if (host != null && host instanceof ListHostCallbacks) {
                ((ListHostCallbacks) host).onListRequestError(errorCode, errorMessage, isRefresh);
            }
        }

        @Override
        public void onNoData(String noDataHint) {
            handleListRequestNoData();
            if (host != null && host instanceof ListHostCallbacks) {
                ((ListHostCallbacks) host).onListRequestNoData();
            }
        }
    };

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Must be called before initialize when the no-argument constructor was used.
     */
    public void setListHost(ListHost<M, A> host) {
        this.host = host;
    }

    public WrapperListPresenter() {

    }

    public WrapperListPresenter(ListHost<M, A> host) {
        this.host = host;
    }

    /**
     * Builds a PtrViewProvider, but only its RecyclerView and loading view are used, so a missing
     * layout_ptr does not stop setup.
     */
    public void initialize(View view) {
        checkNonNull(view, "to initialized view can not be null!");
        initialize(new PtrViewProvider(view));
    }

    /**
     * The model comes first because the adapter's data list and the load-more handler use it, and
     * onCustomizeRecyclerView runs before the wrapper is attached. Any null stops setup with a
     * NullPointerException.
     */
    public void initialize(ViewProvider viewProvider) {
        checkNonNull(host, "you must provide a nonnull owner before initialize!");
        checkNonNull(viewProvider, "to initialized viewProvider can not be null!");

        model = host.onCreateAndRegisterModel(modelCallback);
        checkNonNull(model, "the owner must provide a nonnull listRequestModel before initialize!");

        recyclerView = viewProvider.getRecyclerView();
        checkNonNull(recyclerView, "the viewProvider must provide a nonnull RecyclerView!");

        adapter = host.onCreateAdapter();
        checkNonNull(adapter, "the owner must provide a nonnull adapter!");

        adapter.setDataList(model.getDataList());

        ptlWrapperAdapter = new PtlWrapperAdapter(adapter);
        ptlWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //已经在满屏的状态不去请求更多
                if (recyclerView != null) {
                    // Example: a RecyclerView 2000 px tall on a 1920 px screen returns here, so no
                    // request is made and no listener or scroll runs.
                    int height = recyclerView.getHeight();
                    int screenHeight = ScreenMetrics.getScreenHeight();
                    if (height > screenHeight) {
                        return;
                    }
                }
                // The model is asked for more before the listener is told.
                if (model != null) {
                    model.requestMore();
                }
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore(recyclerView);
                }
                // Stops any fling and jumps to the last position, counted from the layout manager,
                // which sees the wrapper adapter. A layout manager must be set by this point, and
                // with zero items nothing scrolls.
                recyclerView.stopScroll();
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                if (itemCount > 0) {
                    recyclerView.scrollToPosition(itemCount - 1);
                }
            }
        });

        host.onCustomizeRecyclerView(recyclerView);

        recyclerView.setAdapter(ptlWrapperAdapter);

        loadingView = viewProvider.getLoadingView();
        checkNonNull(loadingView, "the viewProvider must provide a nonnull LoadingView!");
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                showLoadingViewAndLoadData();
            }
        });
    }

    private static void checkNonNull(Object nonNull, String message) {
        if (nonNull == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Unlike ListController, emptiness comes from the model rather than the adapter, and the hint
     * has no icon. A failed refresh on an empty model shows the getErrorHint text, while a failed
     * load-more only shows a footer hint.
     */
    protected void handleListRequestError(int errorCode, String errorMessage, boolean isRefresh) {
        if (isRefresh) {
            if (model.isEmpty()) {
                loadingView.hint(getErrorHint(errorCode, errorMessage));
            } else {
                loadingView.hide();
            }
        } else {
            ptlWrapperAdapter.showFooterHint(StringResUtil.getString(R.string.con_tip_load_more_failed));
        }
    }

    /**
     * Stops footer loading and shows the empty hint for refresh and load-more alike; the list's
     * visibility is not touched.
     */
    protected void handleListRequestNoData() {

        ptlWrapperAdapter.setLoading(false);
        loadingView.hint(getNoDataHint());
    }

    /**
     * hasData is not used. Example: a refresh with hasMore false hides the loading view and stops
     * footer loading, while a load-more with hasMore true only keeps the footer loading.
     */
    protected void handleListRequestSuccess(boolean isRefresh, boolean hasMore, boolean hasData) {
        if (isRefresh) {
            loadingView.hide();
        }

        if (!hasMore) {
            if (showFooterNoDataTip()) {
                ptlWrapperAdapter.showFooterMessage(getFooterNoDataTip());
            } else {
                ptlWrapperAdapter.setLoading(false);
            }
        } else {
            ptlWrapperAdapter.setLoading(true);
        }
    }

    /**
     * Override to return true to show getFooterNoDataTip in the footer on the last page.
     */
    protected boolean showFooterNoDataTip() {
        return false;
    }

    protected String getFooterNoDataTip() {
        return StringResUtil.getString(R.string.con_tip_no_more_data);
    }

    /**
     * Falls back to the default no-data string when the host is absent or returns null or an empty
     * string.
     */
    protected String getNoDataHint() {
        String result = null;
        if (host != null) {
            result = host.onGetNoDateHint();
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return StringResUtil.getString(R.string.con_tip_no_data);
    }

    public void notifyAdapter() {
        if (ptlWrapperAdapter != null) {
            ptlWrapperAdapter.notifyDataSetChanged();
        }
    }

    protected String getErrorHint(int errorCode, String errorMessage) {
        return ResultPoster.getErrorMessage(errorCode, errorMessage);
    }

    /**
     * Covers the list with the loading view only when the adapter is empty.
     */
    public void loadData() {
        if (adapter.isEmpty()) {
            loadingView.load();
        }
        model.request();
    }

    /**
     * Disables automatic load-more and sets the footer text; does nothing before initialize.
     */
    public void setToManualGetMore(String notificationStr) {
        if (ptlWrapperAdapter != null) {
            ptlWrapperAdapter.setAutoLoadEnabled(false);
            ptlWrapperAdapter.setLoadMoreText(notificationStr);
        }
    }

    /**
     * Shows the loading view whether or not rows exist; the hint-click retry uses this.
     */
    public void showLoadingViewAndLoadData() {
        loadingView.load();
        model.request();
    }

    /**
     * Clears the model and stops footer loading without notifying the adapter; notifyAdapter
     * redraws.
     */
    public void notifyClearListData() {
        if (model != null) {
            model.clearData();
        }
        if (ptlWrapperAdapter != null) {
            ptlWrapperAdapter.setLoading(false);
        }
    }

    public M getListRequestModel() {
        return model;
    }

    public A getInnerAdapter() {
        return adapter;
    }

    public PtlWrapperAdapter getAdapter() {
        return ptlWrapperAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LoadingController getLoadingView() {
        return loadingView;
    }

    /**
     * Hides both the list and the loading view; showListView restores only the list.
     */
    public void hideListView() {
        if (recyclerView.getVisibility() != View.GONE) {
            recyclerView.setVisibility(View.GONE);
        }
        loadingView.hide();
    }

    public void showListView() {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
