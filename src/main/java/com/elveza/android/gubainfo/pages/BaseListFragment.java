/*
 * Base fragment for a paged single list. Subclasses supply the page model and adapter, and this
 * class connects the recycler view and loading view to them, then reacts to the model's callbacks.
 * The root view is inflated once and kept, so the model and adapter are built only on the first
 * onCreateView. The first custom resume after activity creation can load the cache, then requests
 * page one. After that, onSuccess, onNoData and onError switch between the list, the hint on the
 * loading view and the load-more footer.
 */
package com.elveza.android.gubainfo.pages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;

/**
 * 简单的分页列表界面基类，职责： <br>
 * 1、 显示支持分页的单列表 <br>
 * 2、 显示基本的加载界面 <br>
 * 3、 上拉加载更多，可选下拉刷新 <br>
 * 4、 首次显示时，可选加载缓存数据，并请求网络数据
 *
 * @param <T>
 */
public abstract class BaseListFragment<T extends IPageListBean> extends BaseFragment implements ModelCallback {

    /**
     * Set to true in onActivityCreated and cleared on the next onCustomResumed, so the cache load
     * and first request run once per activity creation.
     */
    private boolean isFirstResume;
    private AbsPageListModel<T> model;
    private View root;
    private EMRecyclerView recyclerView;
    private LoadingView loadingView;
    private CustomLoadingView customLoadingView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The root is kept when the view is recreated, so initView, and with it createModel, runs
        // only when the root is first inflated.
        if (root == null){
            int id = getLayoutId();
            // A getLayoutId of 0 selects the default layout. A custom layout must still contain
            // normal_recycle_view and v_loading, which initView looks up by id.
            root = inflater.inflate(id == 0 ? R.layout.gb_normal_list_fragment : id, container, false);
            initView();
        }
        return root;
    }

    public void initView() {
        recyclerView = (EMRecyclerView) root.findViewById(R.id.normal_recycle_view);
        loadingView = (LoadingView) root.findViewById(R.id.v_loading);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAutoGetMoreEnabled(true);
        // Reaching the end of the list calls requestMore. Whether this keeps happening depends on
        // notifyLoadMoreEnabled in the callbacks below.
        recyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getRequestMore();
            }
        });
        // Pulling down requests the first page again. A subclass that returns false from
        // needPullToRefresh disables the gesture.
        if (needPullToRefresh()) {
            recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getRequest();
                }
            });
        } else {
            recyclerView.setPullToRefreshEnabled(false);
        }
        // The fragment is passed as the callback, so the model's results come back to onNoData,
        // onSuccess and onError.
        model = createModel(this);
        MultiRecyclerViewAdapter<Object> adapter = createMultiRecyclerViewAdapter();
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);

        // Tapping a hint retries the first page and shows the loading state. customLoadingView is
        // read at click time, so the one created below is used. If showLoading returns false,
        // loadingView.load is used instead.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                getRequest();
                if (customLoadingView != null) {
                    if (!customLoadingView.showLoading()) {
                        loadingView.load();
                    }
                } else {
                    loadingView.load();
                }
            }
        });

        // The first display follows the same rule: a custom view handles loading when showLoading
        // returns true, otherwise loadingView.load runs.
        customLoadingView = createCustomLoadingView();
        if (customLoadingView != null) {
            View customView = customLoadingView.createCustomView();
            loadingView.setCustomView(customView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (!customLoadingView.showLoading()) {
                loadingView.load();
            }
        } else {
            loadingView.load();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the model with the base fragment's request manager. The model already exists,
        // because onCreateView runs before onActivityCreated.
        getReqModelManager().add(model);
        isFirstResume = true;
    }

    protected void getRequestMore() {
        if (model != null) {
            model.requestMore();
        }
    }

    protected void getRequest() {
        if (model != null) {
            model.request();
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (isFirstResume) {
            isFirstResume = false;
            // The cache load, which is off unless needLoadCache is overridden, is issued before
            // the first-page request.
            if (needLoadCache()) {
                if (model != null){
                    model.loadCache();
                }
            }
            getRequest();
        }
    }

    /**
     * 创建分页列表数据模型，结果回调给传入的callback
     *
     */
    protected abstract AbsPageListModel<T> createModel(ModelCallback callback);

    protected abstract MultiRecyclerViewAdapter<Object> createMultiRecyclerViewAdapter();

    /**
     * 是否加载缓存，默认为false
     */
    protected boolean needLoadCache() {
        return false;
    }

    protected boolean needPullToRefresh() {
        return true;
    }

    /**
     * 返回布局id，为0时使用默认布局
     */
    protected int getLayoutId() {
        return 0;
    }


    @Override
    public void onNoData(String message) {
        // A null or blank message is replaced with the default no-data text.
        if (StringUtil.isBlank(message)) {
            message = "暂时没有数据";
        }
        if (customLoadingView != null) {
            if (!customLoadingView.showCustomNoData(message)) {
                loadingView.hint(getNoDataDrawableId(), message);
            }
        } else {
            loadingView.hint(getNoDataDrawableId(), message);
        }
        // With nothing to list, load more is turned off, so scrolling cannot request further
        // pages.
        recyclerView.notifyLoadMoreEnabled(false);
    }

    @Override
    public void onSuccess(boolean isRefresh, boolean hasMore, boolean isCache) {
        // The refresh indicator is ended on every success, including load-more and cache results.
        recyclerView.completeRefresh(true);
        if (isRefresh) {
            loadingView.hide();
        }
        // hasMore decides whether reaching the bottom requests another page.
        recyclerView.notifyLoadMoreEnabled(hasMore);
    }

    @Override
    public void onError(int errorCode, String message, boolean isRefresh) {
        recyclerView.completeRefresh(false);
        if (isRefresh) {
            // A failed first page with an empty model shows the network error hint on the loading
            // view. If earlier rows are still listed, they stay and load more is re-enabled. A
            // failed load-more request shows a footer error instead.
            if (model.isEmpty()) {
                if (customLoadingView != null) {
                    if (!customLoadingView.showCustomNetError()) {
                        loadingView.hint(getNetErrorDrawableId(), StringResUtil.getString3(R.string
                                .con_tip_network_error));
                    }
                } else {
                    loadingView.hint(getNetErrorDrawableId(), StringResUtil.getString3(R.string
                            .con_tip_network_error));
                }
            } else {
                recyclerView.notifyLoadMoreEnabled(true);
            }
        } else {
            recyclerView.showLoadMoreError(StringResUtil.getString3(R.string.con_tip_load_more_failed));
        }
    }

    public EMRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * Optional hooks that replace the default loading states. Each show method returns true when
     * it handled the state, and false to fall back to loadingView.
     */
    interface CustomLoadingView {

        View createCustomView();

        boolean showCustomNoData(String message);

        boolean showCustomNetError();

        boolean showLoading();
    }

    protected int getNoDataDrawableId() {
        return R.drawable.no_data_error;
    }

    protected int getNetErrorDrawableId() {
        return R.drawable.ic_network_error;
    }

    /**
     * Returns null by default, so only the standard loading view is used.
     */
    protected CustomLoadingView createCustomLoadingView() {
        return null;
    }

}
