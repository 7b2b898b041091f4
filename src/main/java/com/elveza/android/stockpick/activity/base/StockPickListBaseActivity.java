/*
 * Builds a pull-to-refresh list screen around a ListRequest model and a DataListAdapter.
 * Subclasses supply both through createModel and createAdapter, and getBarTitle supplies the
 * title. onCreate wires the views in a fixed order: title bar, pull layout, loading view, recycler
 * view with its divider, the adapter wrapped in PtlWrapperAdapter, and finally the model, whose
 * data list is handed to the adapter. The model reports back through the ModelCallback methods
 * here, which switch the screen between the loading view, the list and footer hints.
 * Pull-to-refresh, hint clicks and footer load-more each call a hook that is empty by default.
 */
package com.elveza.android.stockpick.activity.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;

/**
 * Description:股票筛选的列表类Activity基类
 */
@Deprecated
public abstract class StockPickListBaseActivity<M extends ListRequest, A extends DataListAdapter> extends StockPickDsyActivity implements ModelCallback {
    /**
     * Created in onCreate by createModel; onError checks whether it is empty to choose between a
     * full-screen hint and just ending the refresh.
     */
    protected M model;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected LoadingView loadingView;
    protected A listAdapter;
    /**
     * Wraps listAdapter and adds the footer used for load-more and footer error hints; this
     * wrapper, not listAdapter, is set on the RecyclerView.
     */
    protected PtlWrapperAdapter ptlAdapter;
    private EMPtrLayout ptrLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invest_activity_relevant_news_list);

        // Runs before createModel, so a subclass's getBarTitle is called while model is still
        // null.
        initTitleBar();

        ptrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);

        ptrLayout.setLastUpdateTimeRelateObject(this);
        // Pulling down only calls onRefresh, which is empty here, so a subclass must start the
        // reload itself.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });

        // Load-more on the pull layout is off; paging at the bottom comes through ptlAdapter's
        // listener instead.
        ptrLayout.setLoadMoreEnabled(false);

        loadingView = (LoadingView) findViewById(R.id.v_loading);
        // Tapping the full-screen hint, such as the one shown after a first-page error, goes to
        // the onHintClick hook.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {

            @Override
            public void onHintClicked() {
                onHintClick();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_relevant_news);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColorRes(R.color.invest_list_divider);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        // The divider is inset by 10 dp converted to pixels; the top of the first row and the
        // bottom of the last row get no divider.
        decoration.setPadding(ScreenUtils.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(decoration);

        // The adapter must exist before the model, because setDataList below needs it;
        // createAdapter is therefore called while model is still null.
        listAdapter = createAdapter();
        ptlAdapter = new PtlWrapperAdapter(listAdapter);
        ptlAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                onLoadMore2();
            }
        });

        model = createModel();
        getReqModelManager().add(model);
        // The adapter receives the model's data list once, here; none of the callbacks below set
        // it again.
        listAdapter.setDataList(model.getDataList());

        // The wrapper goes on the RecyclerView so that the footer row is part of the list.
        recyclerView.setAdapter(ptlAdapter);
    }

    protected abstract M createModel();

    protected abstract A createAdapter();

    protected abstract String getBarTitle();

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        // The left title button closes the activity.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.getTitleCtv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
        titleBar.setTitleText(getBarTitle());
    }

    /**
     * 请求数据为空时，进行整体的提示
     */
    @Override
    public void onNoData(String msg) {
        // Notifies the wrapper so the list redraws, then covers it with a full-screen hint showing
        // fixed text.
        ptlAdapter.notifyDataSetChanged();
        loadingView.hint("暂无相关数据");
    }

    /**
     * 请求数据成功时，进行列表的刷新
     */
    @Override
    public void onSuccess(boolean isFirstPage, boolean isHasMore, boolean autoPush) {
        // Only a first-page success hides the loading view and ends a pull-to-refresh; later pages
        // leave both as they are.
        if (isFirstPage) {
            loadingView.hide();

            ptrLayout.refreshComplete();
        }

        // Every success turns the footer's loading state on or off from isHasMore.
        ptlAdapter.setLoading(isHasMore);
    }

    /**
     * 请求数据失败时，根据不同的情况进行整体或尾部的提示
     */
    @Override
    public void onError(int errorCode, String errorMsg, boolean isFirstPage) {
        if (isFirstPage) {
            // With nothing loaded, the error text replaces the whole screen; with rows already
            // shown, only the refresh ends, with false, and the rows stay visible.
            if (model.isEmpty()) {
                loadingView.hint(errorMsg);
            } else {
                ptrLayout.refreshComplete(false);
            }

        } else {
            // A failed later page shows the text from ResultPoster.getErrorMessage in the footer
            // and keeps the loaded rows.
            ptlAdapter.showFooterHint(ResultPoster.getErrorMessage(errorCode, errorMsg));
        }
    }

    /**
     * 下拉刷新时进行调用
     */
    protected void onRefresh() {
    }

    /**
     * 点击整体的提示信息时进行调用
     */
    protected void onHintClick() {
    }

    /**
     * 上拉加载时进行调用
     */
    protected void onLoadMore2() {
    }

}
