/*
 * Shows the user's subscriptions in a pull-to-refresh list. Each load is a CfhSubscribeRequest
 * whose callback fills the adapter and reports the result to the refresh parent. onCreateView
 * builds the refresh layout and then the list; the list setup creates the request and triggers an
 * automatic refresh, whose handler sends the request. isLoading is shared by the refresh handler,
 * the retry hint, both callbacks and onRefresh, and blocks a new request while one is pending.
 * Tapping a user opens that user's page through GubaActionHandler.
 */
package com.elveza.android.cfh.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.cfh.adapter.CfhSubscribeAdapter;
import com.elveza.android.cfh.request.CfhSubscribeRequest;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CfhSubscribeBean;

/**
 * 用户关注的财富号列表（动态页面使用）
 */
public class CFHSubscribeInDyFragment extends ContentBaseFragment implements CfhSubscribeAdapter.OnUserClickListener, RefreshChild {
    private EMPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    private CfhSubscribeAdapter adapter;

    private CfhSubscribeRequest requestModel;
    private LoadingView loadingView;
    private boolean isLoading;
    private RefreshParent refreshParent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cfh_subscribe_in_dy, container, false);
        // The refresh layout must exist first, because initRecyclerView schedules autoRefresh on
        // it.
        initRefreshLayout(view);
        initRecyclerView(view);
        return view;
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (EMPtrLayout) view.findViewById(R.id.home_refresh_layout);
        // Keys the stored last-update time by class name.
        refreshLayout.setLastUpdateTimeKey(this.getClass().getName());
        refreshLayout.disableWhenHorizontalMove(true);
        // Load-more is off; the whole list comes from one request.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新数据
                if (!isLoading) {
                    isLoading = true;
                    requestModel.request();
                }
                // 1秒后结束刷新状态
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void initRecyclerView(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                // The retry shows the loading state again and sends a new request.
                loadingView.load();
                isLoading = true;
                requestModel.request();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CfhSubscribeAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        requestModel = new CfhSubscribeRequest(dataCallback);
        // The request is registered with the base fragment's request manager.
        getReqModelManager().add(requestModel);

        // The loading view stays visible until the first result arrives. autoRefresh is queued
        // through runOnUiThread and then runs the handler above.
        loadingView.load();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    RequestCallback<CfhSubscribeBean> dataCallback = new RequestCallback<CfhSubscribeBean>() {

        @Override
        public void onSuccess(CfhSubscribeBean cfhSubscribeBean) {
            handleSubscribeBean(cfhSubscribeBean);
        }

        public void handleSubscribeBean(CfhSubscribeBean cfhSubscribeBean) {
            // Clearing isLoading lets the next pull or onRefresh send a request.
            isLoading = false;
            loadingView.hide();
            // The adapter's items are replaced by the response items and the whole list is
            // redrawn.
            adapter.setItems(cfhSubscribeBean.data.items);
            adapter.notifyDataSetChanged();

            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(CFHSubscribeInDyFragment.this, true);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // On error the previous items stay in the adapter. Before any load has succeeded the
            // loading view is still shown; it then shows the hint, whose click retries.
            if (!loadingView.isHidden()) {
                loadingView.hint();
            } else {
                loadingView.hide();
            }
            isLoading = false;

            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(CFHSubscribeInDyFragment.this, false);
            }
        }
    };

    @Override
    public void onUserClick(String userId) {
        ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(getActivity(), userId, 0);
    }

    @Override
    public void onRefresh() {
        // Calls made while a request is pending are ignored. At the top, the list refreshes;
        // otherwise it only scrolls to the top, so a second call is needed to refresh.
        if (!isLoading) {
            if (!recyclerView.canScrollVertically(-1)) {
                // 已在顶部，直接刷新
                refreshLayout.autoRefresh();
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
