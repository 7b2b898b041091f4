/*
 * Abstract base for a fragment showing a pull-to-refresh ListView backed by a ListRequest model.
 * initViews wires the subclass's callback registration, the request manager, the refresh and
 * load-more handlers, the adapter and a loading view. Model results come back through the
 * ModelCallback, which routes them to showEmpty, onDataLoaded or showError. Subclasses must assign
 * model before initViews and create adapter in initAdapter, because initViews dereferences both.
 */
package com.elveza.android.porfolio.app.base;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.util.TipUtil;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

/**
 * Description : 带下拉刷新ListView的Fragment基类
 *
 */

public abstract class PfListBaseFragment<M extends ListRequest, A extends BaseListAdapter> extends PfBaseFragment {

    private RelativeLayout rootLayout;
    protected EMPtrLayout refreshLayout;
    protected ListView listView;
    protected A adapter;
    protected M model;

    protected PfLoadingView loadingView;

    /**
     * Maps each model outcome (no data, success, error) to a view state. Subclasses hand it to
     * their model in registerListener.
     */
    protected ModelCallback listener = new ModelCallback() {

        @Override
        public void onNoData(String msg) {
            showEmpty();
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean isHasMore, boolean isLocal) {
            onDataLoaded(isRefresh, isHasMore);
        }

        @Override
        public void onError(int requestHashCode, String error, boolean refresh) {
            showError(error, refresh);
        }
    };

    protected void initViews(View contentView) {
        // Registration comes first so the callback is in place before any request can be fired
        // from the handlers below.
        registerListener(listener);
        getReqModelManager().add(model);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_root);
        refreshLayout = (EMPtrLayout) contentView.findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        listView = (ListView) contentView.findViewById(R.id.v_list);
        listView.setHeaderDividersEnabled(false);

        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (null != model) {
                    model.request();
                }
            }
        });
        refreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                if (null != model) {
                    model.requestMore();
                }
            }
        });

        initAdapter();
        // The adapter is given the model's list once, here. Later loads only call
        // notifyDataSetChanged, so the rows shown come from whatever that list holds.
        adapter.setDataList(model.getDataList());
        listView.setAdapter(adapter);

        // Paging starts off and is switched on only when a load reports more data through
        // onDataLoaded.
        refreshLayout.setLoadMoreEnabled(false);
        loadingView = (PfLoadingView) contentView.findViewById(R.id.v_loading);
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                refresh();
            }
        });
    }

    protected abstract void registerListener(ModelCallback listener);

    protected void showError(String error, boolean isRefresh) {
        // A failed refresh with no rows shows the error in the loading view, which offers reload.
        // With rows already shown, they stay visible and the error appears as a tip over the root
        // layout.
        if (isRefresh) {
            refreshLayout.refreshComplete(false);
            refreshLayout.setLoadMoreEnabled(false);
            if (adapter.isEmpty()) {
                loadingView.hint(error);
            } else {
                loadingView.hide();
                showHint(error);
            }
        } else {
            // A non-refresh failure is a failed load-more, so only the list footer shows a retry
            // message.
            refreshLayout.loadMoreFailed("加载失败，点击重试");
        }

    }

    protected void showHint(String error) {
        TipUtil.show(rootLayout, error);
    }

    protected void showEmpty() {
        refreshLayout.refreshComplete();
        refreshLayout.setLoadMoreEnabled(false);
        adapter.notifyDataSetChanged();
        loadingView.hint("暂无相关信息");
    }

    /**
     * A refresh result also ends the pull animation and hides the loading view, while a load-more
     * result only updates the rows. Either way, isHasMore false turns paging off, so the last page
     * stops further requests.
     */
    protected void onDataLoaded(boolean isRefresh, boolean isHasMore) {
        adapter.notifyDataSetChanged();
        if (isRefresh) {
            refreshLayout.refreshComplete();
            loadingView.hide();
        }
        refreshLayout.setLoadMoreEnabled(isHasMore);
    }

    protected abstract void initAdapter();

    @Override
    public void refresh() {
        // Shows the loading state before requesting the first page. The loading view's reload
        // button calls this too.
        loadingView.load();
        model.request();
    }
}
