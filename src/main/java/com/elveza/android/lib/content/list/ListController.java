/*
 * Binds a paged list model to a pull-to-refresh layout, a RecyclerView and a loading view.
 * initialize asks the ListHost for the model, passing it the callback the model reports through,
 * and for the adapter. It wraps the adapter in a PtlWrapperAdapter that adds a load-more footer,
 * then wires pull-to-refresh to request() and footer load-more to requestMore(). Outcomes come
 * back through mModelCallback, which updates refresh state, footer and loading view, then forwards
 * them to a host that implements ListHostCallbacks. initialize must run before the loading and
 * handling methods, which use its fields without null checks.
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
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringResUtil;

public class ListController<M extends ListRequest, A extends DataListAdapter> {
    protected M mListRequestModel;
    protected A mAdapter;
    protected PtlWrapperAdapter mPtlWrapperAdapter;
    protected LoadingController mLoadingView;
    protected EMPtrLayout mPtrLayout;
    protected RecyclerView mRecyclerView;

    private ListHost<M, A> mListHost;

    /**
     * The controller's own UI handling runs first, then the same outcome goes to the host; a host
     * that only implements ListHost is not notified.
     */
    private ModelCallback mModelCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean hasData) {
            handleListRequestSuccess(isRefresh, hasMore);
            if (mListHost != null && mListHost instanceof ListHostCallbacks) {
                ((ListHostCallbacks) mListHost).onListRequestSuccess(isRefresh, hasMore, hasData);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage, boolean isRefresh) {
            handleListRequestError(errorCode, errorMessage, isRefresh);
            if (mListHost != null && mListHost instanceof ListHostCallbacks) {
                ((ListHostCallbacks) mListHost).onListRequestError(errorCode, errorMessage, isRefresh);
            }
        }

        @Override
        public void onNoData(String noDataHint) {
            // The model's noDataHint argument is not used here; the shown text comes from
            // getNoDataHint.
            handleListRequestNoData();
            if (mListHost != null && mListHost instanceof ListHostCallbacks) {
                ((ListHostCallbacks) mListHost).onListRequestNoData();
            }
        }
    };

    private OnPullToRefreshListener mOnPullToRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public void setListHost(ListHost<M, A> mListHost) {
        this.mListHost = mListHost;
    }

    /**
     * Leaves the host unset, so setListHost must be called before initialize or it throws.
     */
    public ListController() {

    }

    public ListController(ListHost<M, A> mListHost) {
        this.mListHost = mListHost;
    }

    /**
     * Builds a PtrViewProvider from the layout, so the view must contain the layout_ptr,
     * v_recycler and v_loading ids.
     */
    public void initialize(View view) {
        checkNonNull(view, "to initialized view can not be null!");
        initialize(new PtrViewProvider(view));
    }

    /**
     * The order matters: the model comes first because the adapter's data list and both refresh
     * handlers use it, and onCustomizeRecyclerView runs before the wrapper adapter is attached.
     * Any null from the host or the provider stops setup with a NullPointerException carrying the
     * given message, which leaves the later fields unset.
     */
    public void initialize(PtrViewProviderBase viewProvider) {
        checkNonNull(mListHost, "you must provide a nonnull owner before initialize!");
        checkNonNull(viewProvider, "to initialized viewProvider can not be null!");

        mListRequestModel = mListHost.onCreateAndRegisterModel(mModelCallback);
        checkNonNull(mListRequestModel, "the owner must provide a nonnull listRequestModel before initialize!");

        mPtrLayout = viewProvider.getPtrLayout();
        checkNonNull(mPtrLayout, "the viewProvider must provide a nonnull EMPtrLayout!");
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if (mOnPullToRefreshListener != null) {
                    mOnPullToRefreshListener.onPullToRefresh(mPtrLayout);
                }
                if (mListRequestModel != null) {
                    mListRequestModel.request();
                }
            }
        });

        mRecyclerView = viewProvider.getRecyclerView();
        checkNonNull(mRecyclerView, "the viewProvider must provide a nonnull RecyclerView!");

        mAdapter = mListHost.onCreateAdapter();
        checkNonNull(mAdapter, "the owner must provide a nonnull adapter!");

        // The list comes from the model created above, so this step cannot move before it.
        mAdapter.setDataList(mListRequestModel.getDataList());

        mPtlWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        mPtlWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mListRequestModel != null) {
                    mListRequestModel.requestMore();
                }
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore(mRecyclerView);
                }
            }
        });

        mListHost.onCustomizeRecyclerView(mRecyclerView);

        mRecyclerView.setAdapter(mPtlWrapperAdapter);

        mLoadingView = viewProvider.getLoadingView();
        checkNonNull(mLoadingView, "the viewProvider must provide a nonnull LoadingView!");
        // Tapping the hint, whether it shows an error or no data, retries with the loading view
        // shown.
        mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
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

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        mOnPullToRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * A failed refresh ends the pull with false and keeps any existing rows visible; only an empty
     * list gets the error hint and icon, with text from getErrorHint. A failed load-more leaves
     * the pull layout and loading view alone and puts a load-more-failed hint in the footer.
     */
    protected void handleListRequestError(int errorCode, String errorMessage, boolean isRefresh) {
        if (isRefresh) {
            mPtrLayout.refreshComplete(false);
            if (mAdapter.isEmpty()) {
                mLoadingView.hint(R.drawable.ic_network_error, getErrorHint(errorCode, errorMessage));
            } else {
                mLoadingView.hide();
            }
        } else {
            mPtlWrapperAdapter.showFooterHint(StringResUtil.getString(R.string.con_tip_load_more_failed));
        }
    }

    /**
     * Runs for refresh and load-more alike: it ends any pull, stops footer loading and always
     * shows the empty hint.
     */
    protected void handleListRequestNoData() {
        mPtrLayout.refreshComplete();
        mPtlWrapperAdapter.setLoading(false);

        mLoadingView.hint(R.drawable.ic_empty, getNoDataHint());
    }

    /**
     * Subclasses return true to show getFooterNoDataTip in the footer when the last page arrives,
     * instead of just stopping footer loading.
     */
    protected boolean showFooterNoDataTip() {
        return false;
    }

    /**
     * Uses the host's hint unless it is null or empty; for example, a host that returns "" gets
     * the default no-data string.
     */
    protected String getNoDataHint() {
        String result = null;
        if (mListHost != null) {
            result = mListHost.onGetNoDateHint();
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return StringResUtil.getString(R.string.con_tip_no_data);
    }

    public void notifyAdapter() {
        if (mPtlWrapperAdapter != null) {
            mPtlWrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the model and stops footer loading without notifying the adapter; notifyAdapter
     * redraws.
     */
    public void notifyClearListData() {
        if (mListRequestModel != null) {
            mListRequestModel.clearData();
        }
        if (mPtlWrapperAdapter != null) {
            mPtlWrapperAdapter.setLoading(false);
        }
    }

    /**
     * Example: a load-more success with hasMore true leaves the pull layout and loading view alone
     * and keeps footer loading on. A refresh with hasMore false ends the pull, hides the loading
     * view and stops footer loading, unless showFooterNoDataTip is overridden.
     */
    protected void handleListRequestSuccess(boolean isRefresh, boolean hasMore) {
        if (isRefresh) {
            mPtrLayout.refreshComplete();
            mLoadingView.hide();
        }

        if (!hasMore) {
            if (showFooterNoDataTip()) {
                mPtlWrapperAdapter.showFooterMessage(getFooterNoDataTip());
            } else {
                mPtlWrapperAdapter.setLoading(false);
            }
        } else {
            mPtlWrapperAdapter.setLoading(true);
        }
    }

    protected String getFooterNoDataTip() {
        return StringResUtil.getString(R.string.con_tip_no_more_data);
    }

    protected String getErrorHint(int errorCode, String errorMessage) {
        return getLoadingErrorMsg(errorCode, errorMessage);
    }

    /**
     * The loading view covers the list only when it is empty, so reloading a filled list keeps its
     * rows on screen while request() runs.
     */
    public void loadData() {
        if (mAdapter.isEmpty()) {
            mLoadingView.load();
        }
        mListRequestModel.request();
    }

    public A getInnerAdapter() {
        return mAdapter;
    }

    public PtlWrapperAdapter getAdapter() {
        return mPtlWrapperAdapter;
    }

    /**
     * Turns off automatic load-more and sets the footer text; does nothing before initialize.
     */
    public void setToManualGetMore(String notificationStr) {
        if (mPtlWrapperAdapter != null) {
            mPtlWrapperAdapter.setAutoLoadEnabled(false);
            mPtlWrapperAdapter.setLoadMoreText(notificationStr);
        }
    }

    public LoadingController getLoadingView() {
        return mLoadingView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public EMPtrLayout getPtrLayout() {
        return mPtrLayout;
    }

    public M getListRequestModel() {
        return mListRequestModel;
    }

    /**
     * True before initialize, when no adapter exists yet.
     */
    public boolean isListEmpty() {
        return mAdapter == null || mAdapter.isEmpty();
    }

    /**
     * Unlike loadData, this shows the loading view even when rows exist; the hint-click retry uses
     * it.
     */
    public void showLoadingViewAndLoadData() {
        mLoadingView.load();
        mListRequestModel.request();
    }

    public static String getLoadingErrorMsg(int errorCode, String msg) {
        switch (errorCode) {
            // network-level failure codes always show the generic network error tip
            case -10000003:
            case -10000002:
            case -10000001:
                return StringResUtil.getString(R.string.con_tip_network_error);
            // Any other code returns msg as given, falling back to the network error tip when msg
            // is null or empty.
            default:
                return TextUtils.isEmpty(msg) ? StringResUtil.getString(R.string.con_tip_network_error) : msg;
        }
    }
}
