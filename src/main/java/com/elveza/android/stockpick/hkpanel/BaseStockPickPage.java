/*
 * Shared base for the stock-pick list pages: it ties a refreshable title bar and a sortable column
 * header to a ListController and keeps both in step with request results. The constructor stores
 * the request host, finds both bars, lets the bind hooks attach listeners, registers itself as
 * list host and initializes the controller on the content view. A refresh on the title bar calls
 * loadData. After a success the header indicator shows the current column; after an error or an
 * empty result it rolls back to the last column that loaded.
 */
package com.elveza.android.stockpick.hkpanel;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;

import java.util.List;

/**
 * 选股王列表页基类
 *
 */
public abstract class BaseStockPickPage<M extends ListRequest, A extends DataListAdapter>
        extends
        ListController<M, A>
        implements  ListHostCallbacks<M, A> {

    /**
     * Set once in the constructor; subclasses reach it through getPageHost to register their
     * request models.
     */
    private RequestManager requestManager;

    private final RefreshableTitleBar refreshTitleBar;

    protected SortableTitleBar sortableTitleBar;

    /**
     * Filled by the subclass in bindSortableTitleBar; tapped tabs are matched against this list to
     * find their sort key.
     */
    protected List<SortableTitleBar.SortableTabItem> sortItems;

    /**
     * May stay null, and a back click then does nothing.
     */
    protected OnBackListener leftClickListener;

    public interface OnBackListener {
        public void onBack();
    }

    /**
     * The order matters: both bars are bound before setListHost and initialize, so listeners and
     * sort columns exist before the controller starts. The bind hooks run inside this constructor,
     * before any subclass constructor body, so overrides may rely only on base-class state.
     */
    public BaseStockPickPage(View rootView, RequestManager host) {
        requestManager = host;

        refreshTitleBar = (RefreshableTitleBar) rootView.findViewById(R.id.title_bar);
        bindRefreshTitleBar(refreshTitleBar);
        sortableTitleBar = (SortableTitleBar) rootView.findViewById(R.id.tb_sortable);
        bindSortableTitleBar(sortableTitleBar);

        setListHost(this);
        super.initialize((View) rootView.findViewById(R.id.rl_content));
    }

    protected void bindRefreshTitleBar(RefreshableTitleBar refreshableTitleBar) {
        refreshableTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(leftClickListener != null) {
                    leftClickListener.onBack();
                }
            }
        });

        refreshableTitleBar.setOnRefreshListener(new RefreshableTitleBar.OnRefreshListener() {
            @Override public void onRefresh() {
                BaseStockPickPage.this.loadData();
            }
        });
    }

    protected abstract void bindSortableTitleBar(SortableTitleBar sortableTitleBar);

    /**
     * Returns null, so this page supplies no empty-list hint text of its own.
     */
    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // The divider is drawn below the last row but not above the first.
        ListDividerDecoration decor = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decor.setDividerColorRes(R.color.em_skin_color_10_1);
        decor.setDrawFirstTop(false);
        decor.setDrawLast(true);
        recyclerView.addItemDecoration(decor);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    protected RequestManager getPageHost() {
        return  requestManager;
    }

    /**
     * Does nothing while the adapter holds no rows, for example before the first response.
     */
    protected void scrollToTop() {
        if (!mAdapter.isEmpty()) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Redraws the indicator for the column and state the user just chose, now that data for them
     * has arrived.
     */
    @Override
    public void onListRequestSuccess(boolean isFirst, boolean isCache, boolean hasMore) {
        refreshTitleBar.resumeState();
        sortableTitleBar.setIndicatorState(
                sortableTitleBar.getCurrentItem(),
                sortableTitleBar.getCurrentState()
        );
    }

    @Override
    public void onListRequestError(int errCode, String errMsg, boolean isCache) {
        refreshTitleBar.resumeState();
        restoreSortSelection();
    }

    @Override
    public void onListRequestNoData() {
        refreshTitleBar.resumeState();
        restoreSortSelection();
    }

    /**
     * Puts the header back on the last column and indicator state that produced data, so after a
     * failed or empty sort request the header matches the rows still shown.
     */
    private void restoreSortSelection() {
        sortableTitleBar.setSpecifyItemSelected(
                sortableTitleBar.getLastSuccessItem(),
                sortableTitleBar.getLastSuccessIndicatorState()
        );
    }

    public void setOnBackListener(OnBackListener listener) {
        this.leftClickListener = listener;
    }
}
