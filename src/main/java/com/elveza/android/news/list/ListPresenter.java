/*
 * Connects a list request model to a pull-to-refresh layout and a RecyclerView inside a given root
 * view. initView must run once, with an owner set, before refresh or getModel can be used: it asks
 * the owner for the model and the adapter, shares the model's data list with the adapter, and
 * wraps the adapter in a footer adapter that triggers load-more. Pull-to-refresh calls
 * model.request, scrolling to the footer calls model.requestMore, and the model's callbacks update
 * the refresh and footer UI before being passed on to owners that implement ListHostCallbacks.
 */
package com.elveza.android.news.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.ListHost;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.OnLoadMoreListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringResUtil;

public class ListPresenter<M extends ListRequest, A extends DataListAdapter> {

    private ListHost<M, A> owner;

    protected M model;
    protected RecyclerView recyclerView;
    protected EMPtrLayout refreshLayout;
    protected A adapter;
    protected PtlWrapperAdapter wrapperAdapter;

    /**
     * Extra load-more hook run after the model's requestMore; no code here assigns it, so it stays
     * null unless set elsewhere.
     */
    private OnLoadMoreListener footerListener;

    public ListPresenter() {
    }

    public ListPresenter(ListHost<M, A> owner) {
        this.owner = owner;
    }

    public void initView(View root) {
        // The no-argument constructor leaves owner null, so initView fails here unless an owner
        // was supplied through the other constructor.
        checkNotNull(owner, "you must provide a nonnull owner before initialize!");

        // Registers modelCallback while the model is created, so later results reach this
        // presenter.
        model = owner.onCreateAndRegisterModel(modelCallback);
        checkNotNull(model, "the owner must provide a nonnull listRequestModel before initialize!");

        refreshLayout = (EMPtrLayout) root.findViewById(R.id.layout_ptr);
        checkNotNull(refreshLayout, "the viewProvider must provide a nonnull EMPtrLayout!");
        // Ties this presenter to the layout's last-update-time record.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (model != null) {
                    model.request();
                }
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.v_recycler);
        checkNotNull(recyclerView, "the viewProvider must provide a nonnull RecyclerView!");

        adapter = owner.onCreateAdapter();
        checkNotNull(adapter, "the owner must provide a nonnull adapter!");
        // The adapter shows the model's own list, so the model changing its list and
        // notifyDataChanged are enough to update the screen.
        adapter.setDataList(model.getDataList());

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (model != null) {
                    model.requestMore();
                }
                if (footerListener != null) {
                    footerListener.onLoadMore(recyclerView);
                }
            }
        });

        // The owner customizes the RecyclerView before the adapter is set.
        owner.onCustomizeRecyclerView(recyclerView);
        recyclerView.setAdapter(wrapperAdapter);
    }

    private static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Each callback updates this presenter's views first, then forwards to the owner only if it
     * implements ListHostCallbacks.
     */
    private ModelCallback modelCallback = new ModelCallback() {
        @Override
        public void onNoData(String errMsg) {
            showNoData();

            if (owner != null && owner instanceof ListHostCallbacks) {
                ((ListHostCallbacks) owner).onListRequestNoData();
            }
        }

        @Override
        public void onSuccess(boolean isInit, boolean isRefresh, boolean isCacheData) {
            onRequestSuccess(isInit, isRefresh);

            if (owner != null && owner instanceof ListHostCallbacks) {
                ((ListHostCallbacks) owner).onListRequestSuccess(isInit, isRefresh, isCacheData);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, boolean isInit) {
            showLoadError(errCode, errMsg, isInit);

            if (owner != null && owner instanceof ListHostCallbacks) {
                ((ListHostCallbacks) owner).onListRequestError(errCode, errMsg, isInit);
            }
        }
    };

    /**
     * A failed first load only ends the pull-to-refresh with a false result; a failed load-more
     * shows the load-failed hint in the footer instead.
     */
    protected void showLoadError(int errCode, String errMsg, boolean isInit) {
        if (isInit) {
            refreshLayout.refreshComplete(false);
        } else {
            wrapperAdapter.showFooterHint(StringResUtil.getString(R.string.con_tip_load_more_failed));
        }
    }

    protected void showNoData() {
        refreshLayout.refreshComplete();
        wrapperAdapter.setLoading(false);
    }

    public void notifyDataChanged() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public A getAdapter() {
        return adapter;
    }

    /**
     * When the second argument is false, the footer shows the no-more-data tip if hasMoreData
     * returns true and loading is turned off otherwise; with the default hasMoreData of false,
     * loading is turned off. When it is true, loading stays on.
     */
    protected void onRequestSuccess(boolean isInit, boolean isEmptyData) {
        if (isInit) {
            refreshLayout.refreshComplete();
        }
        if (!isEmptyData) {
            if (hasMoreData()) {
                wrapperAdapter.showFooterMessage(getNoMoreDataTip());
            } else {
                wrapperAdapter.setLoading(false);
            }
        } else {
            wrapperAdapter.setLoading(true);
        }
    }

    /**
     * Subclasses override this to report whether more data exists; the base always returns false.
     */
    protected boolean hasMoreData() {
        return false;
    }

    protected String getNoMoreDataTip() {
        return StringResUtil.getString(R.string.con_tip_no_more_data);
    }

    public void refresh() {
        // Scrolls to the top only when the list already has items, then requests again; model is
        // null before initView.
        if (adapter != null && adapter.getDataList().size() > 0) {
            recyclerView.scrollToPosition(0);
        }
        model.request();
    }

    public M getModel() {
        return model;
    }

    public void autoRefresh() {
        if (adapter != null && adapter.getDataList().size() > 0) {
            recyclerView.scrollToPosition(0);
        }
        // The refresh animation is started from a posted Runnable, and the null check covers a
        // presenter whose initView has not run yet.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    public void setPullEnabled(boolean enabled) {
        if (refreshLayout != null) {
            // When pull is disabled the layout asks its parents not to intercept touch events, and
            // refresh is turned off as well.
            refreshLayout.requestDisallowInterceptTouchEvent(!enabled);
            refreshLayout.setRefreshEnabled(enabled);
            refreshLayout.setEnabled(enabled);
        }
    }

    public EMPtrLayout getRefreshLayout() {
        return refreshLayout;
    }
}
