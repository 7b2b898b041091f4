/*
 * Base for stock-pick list pages that refresh only the rows currently on screen. Besides the
 * controller's main list model, it holds a second request model created through createModel in
 * initialize. Once scrolling stops, the visible range is passed to updateRange and that second
 * model is requested. Its results overwrite the matching slots of the main list, and only that
 * range is notified. Subclasses supply the model, the range setter and the header count.
 */
package com.elveza.android.stockpick.list2;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.RecyclerAnimatorUtils;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;

import java.util.List;

/**
 * 选股详情页面，主要负责列表相关方法
 */
public abstract class StockPickListPage<M extends ListRequest, A extends DataListAdapter> extends ListController<M,
        A> implements ListHostCallbacks<M,
        A> {

    /**
     * The refresh model, separate from mListRequestModel. It stays null until initialize runs.
     */
    protected M model;

    /**
     * The last range sent to updateRange. A refresh over an unchanged range can then be skipped.
     * Both ends start at NO_POSITION, so the first valid range differs and is requested.
     */
    private int firstPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;

    /**
     * The handler is bound to the main looper, so the delayed refresh runs on the UI thread.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    private final Runnable delayedRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshVisibleItems();
        }
    };

    public StockPickListPage() {
        super();
        // Registering itself as the list host routes the controller's list callbacks to the
        // overrides below.
        setListHost(this);
    }

    private final ModelCallback modelCallback = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            onNoData2();
        }

        @Override
        public void onSuccess(boolean noNetwork, boolean isError, boolean hasFullData) {
            List dataList = mListRequestModel.getDataList();
            // Refreshed rows overwrite the main list starting at header count minus one. With a
            // header count of 1, 5 new rows and 3 loaded rows, start is 0 and end is min(4, 2) =
            // 2, so three rows are replaced and notified. An empty result gives end = start - 1,
            // skips the loop and notifies zero items.
            int start = getHeaderItemCount() - 1;
            List newData = model.getDataList();
            int end = Math.min(start + newData.size() - 1, dataList.size() - 1);
            for (int i = start; i <= end; i++) {
                dataList.set(i, newData.get(i - start));
            }
            mPtlWrapperAdapter.notifyItemRangeChanged(start, end - start + 1);
            onDataLoaded(noNetwork, isError, hasFullData);
        }

        @Override
        public void onError(int errorCode, String middle, boolean isError) {
            onDataError(errorCode, middle, isError);
        }
    };

    @Override
    public void initialize(View rootView) {
        super.initialize(rootView);

        // The refresh model is created only after super.initialize has set up the controller, and
        // it is wired to modelCallback above.
        model = createModel(modelCallback);
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(1);
        dividerDecoration.setDividerColorRes(R.color.em_skin_color_10_1);
        dividerDecoration.setDrawFirstTop(false);
        dividerDecoration.setDrawLast(shouldShowDivider());
        dividerDecoration.setPadding(ScreenUtils.dpToPx(10.0f), 0);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        // 监听滚动状态
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    cancelDelayedRefresh();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleDelayedRefresh();
                }
            }
        });
        RecyclerAnimatorUtils.disableChangeAnimations(mRecyclerView);
    }

    protected boolean shouldShowDivider() {
        return true;
    }

    private void scheduleDelayedRefresh() {
        handler.postDelayed(delayedRefreshTask, 600);
    }

    public void cancelDelayedRefresh() {
        handler.removeCallbacks(delayedRefreshTask);
    }

    /**
     * 获取当前可见数据的位置，并请求更新
     */
    public void refreshVisibleItems() {
        requestVisibleItems(false);
    }

    /**
     * 请求可见区间的交易数据
     *
     * @param force 强制(即使位置未变也更新)
     * @return 返回true表示正常请求，false表示无需更新未做数据请求
     */
    public boolean requestVisibleItems(boolean force) {
        if (mRecyclerView == null) {
            return false;
        }
        // The cast assumes the LinearLayoutManager installed in onCustomizeRecyclerView.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();
        // 可见区间有效
        if (startPosition != RecyclerView.NO_POSITION && endPosition != RecyclerView.NO_POSITION) {
            // If the last visible item's wrapper view type is Integer.MIN_VALUE, it is left out of
            // the range.
            if (mPtlWrapperAdapter.getItemViewType(endPosition) == Integer.MIN_VALUE) {
                endPosition = endPosition - 1;
            }
            // A request is sent only when forced or when either end of the range has moved. For
            // first 3 and last 10, updateRange gets (4, 8): the start shifts by one and the count
            // includes both ends.
            if (force || startPosition != firstPosition || endPosition != lastPosition) {
                firstPosition = startPosition;
                lastPosition = endPosition;
                updateRange(firstPosition + 1, lastPosition - firstPosition + 1);
                model.request();
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getErrorHint(int errorType, String middle) {
        return ResultPoster.getErrorMessage(errorType, middle);
    }

    /**
     * Receives the first visible position plus one and a row count. These must be applied to the
     * refresh model, because request() is called right after.
     */
    protected abstract void updateRange(int fromPosition, int limit);

    /**
     * Sets where onSuccess begins writing: at header count minus one.
     */
    protected abstract int getHeaderItemCount();

    protected void onDataLoaded(boolean noNetwork, boolean isError, boolean isFullData) {

    }

    protected void onDataError(int errorCode, String middle, boolean abortLoading) {

    }

    protected abstract M createModel(ModelCallback modelCallback);

    /**
     * 滚动到最顶部
     */
    public void scrollToTop() {
        // Only scrolls when the adapter has items.
        if (!mAdapter.isEmpty()) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onListRequestSuccess(boolean noNetwork, boolean isError, boolean isFirstLoad) {

    }

    @Override
    public void onListRequestError(int errorType, String middle, boolean abortLoading) {

    }

    @Override
    public String onGetNoDateHint() {
        return "暂无相关个股";
    }

    @Override
    public void onListRequestNoData() {

    }

    protected void onNoData2() {
    }

    public M getModel() {
        return model;
    }
}
