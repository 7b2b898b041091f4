/*
 * Binds a list model directly to a RecyclerView and a loading view, with no pull-to-refresh or
 * load-more footer. initialize gets the model and adapter from the ListHost and attaches the
 * adapter itself. Model outcomes arrive through modelCallback, which switches between the list and
 * the loading view, then forwards them to a host implementing ListHostCallbacks. The host can only
 * come from the constructor, so with the no-argument form initialize throws.
 */
package com.elveza.android.lib.content.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.util.StringResUtil;

public class SimpleListPresenter<M extends ListRequest, A extends DataListAdapter> {

    protected M model;
    protected A adapter;
    protected LoadingController loadingView;
    protected RecyclerView recyclerView;

    private ListHost<M, A> host;

    private ModelCallback modelCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean hasData) {
            handleListRequestSuccess(hasData);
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

    public SimpleListPresenter() {

    }

    public SimpleListPresenter(ListHost<M, A> host) {
        this.host = host;
    }

    /**
     * Uses ListViewProvider, so the layout needs v_recycler and v_loading but no pull-to-refresh
     * layout.
     */
    public void initialize(View view) {
        checkNonNull(view, "to initialized view can not be null!");
        initialize(new ListViewProvider(view));
    }

    /**
     * The model must exist before the adapter is given its data list, and onCustomizeRecyclerView
     * runs before the adapter is attached.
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
        host.onCustomizeRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);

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
     * isRefresh is ignored. An empty adapter hides the list and shows the getErrorHint text, while
     * a non-empty one keeps the list visible and hides the loading view.
     */
    protected void handleListRequestError(int errorCode, String errorMessage, boolean isRefresh) {
        if (adapter.isEmpty()) {
            loadingView.hint(getErrorHint(errorCode, errorMessage));
            if (recyclerView.getVisibility() != View.GONE) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            loadingView.hide();
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The adapter is notified even while the list is hidden, so it is current when the list
     * reappears.
     */
    protected void handleListRequestNoData() {
        if (recyclerView.getVisibility() != View.GONE) {
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();

        loadingView.hint(getNoDataHint());
    }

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

    /**
     * hasData is not consulted: any success shows the list, hides the loading view and redraws
     * every row.
     */
    protected void handleListRequestSuccess(boolean hasData) {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        loadingView.hide();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the message unchanged, with no code mapping or default; subclasses override this to
     * change that.
     */
    protected String getErrorHint(int errorCode, String errorMessage) {
        return errorMessage;
    }

    public LoadingController getLoadingView() {
        return loadingView;
    }

    public A getInnerAdapter() {
        return adapter;
    }

    public M getListRequestModel() {
        return model;
    }

    /**
     * Shows the loading view only when the adapter is empty and leaves the list's visibility as it
     * is.
     */
    public void loadData() {
        if (adapter.isEmpty()) {
            loadingView.load();
        }
        model.request();
    }

    /**
     * Also hides the list while loading, and the next success shows it again; the hint-click retry
     * uses this.
     */
    public void showLoadingViewAndLoadData() {
        loadingView.load();
        if (recyclerView.getVisibility() != View.GONE) {
            recyclerView.setVisibility(View.GONE);
        }
        model.request();
    }
}
