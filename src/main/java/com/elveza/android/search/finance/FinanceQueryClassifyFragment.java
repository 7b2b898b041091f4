/*
 * Shows paged search results for one search type in a pull-to-refresh list. newInstance sizes a
 * page and creates the FinanceSearchRequest, which reports back through requestCallback. A result
 * is rendered at once if the fragment is resumed and visible; otherwise it is held in
 * pendingResult until onCustomResumed. lastKeyword records the keyword of the last rendered
 * result, which is used to skip repeat searches and to tell the adapter whether new data belongs
 * to the same keyword. quotePoller starts quote polling for the visible rows whenever the list
 * settles, and scrolling stops it.
 */
package com.elveza.android.search.finance;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.ui.EmptyView;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

import java.util.List;

public class FinanceQueryClassifyFragment extends EmBaseFragment implements EMRecyclerView.OnLoadMoreListener, EMRecyclerView.OnRefreshListener {
    private FinanceSearchRequest request;

    private View rootView;
    private EMRecyclerView recyclerView;
    private FinanceQueryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private EmptyView emptyView;
    private FragmentLife life;

    /**
     * Latest result that arrived while the fragment was not resumed or not visible; a newer one
     * overwrites it, and renderResult clears it.
     */
    private SearchResponse.SearchResultData pendingResult;

    /**
     * Keyword whose result was last rendered; null until the first render and after each refresh.
     */
    public String lastKeyword;
    private String pollTag;

    public static FinanceQueryClassifyFragment newInstance(String typeName) {
        FinanceQueryClassifyFragment fragment = new FinanceQueryClassifyFragment();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        // Uses the longer screen side so a page fills the screen in either orientation. For
        // example, a 1920 px side with 165 px items gives 1920 / 165 + 5 = 16.
        int maxScreenSize = screenHeight > screenWidth ? screenHeight : screenWidth;
        int itemHeight = ScreenUtils.dpToPx(55.0F);

        //每页加载的数量，比一屏可显示的条目多 5 个
        int pageSize = 30;
        // Falls back to 30 when the item height is not positive, which also avoids dividing by
        // zero.
        if (itemHeight > 0 && itemHeight > 0) {
            pageSize = maxScreenSize / itemHeight + 5;
        }

        // requestCallback is a field initializer, so it already exists here when the request
        // captures it.
        fragment.request = new FinanceSearchRequest(typeName, pageSize, fragment.requestCallback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so list state and listeners survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fun_point_classify_query, container, false);
            initViews();
        }
        // A view that still has a parent cannot be added to another one, so it is detached before
        // being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public void initViews() {
        recyclerView = (EMRecyclerView) findViewById(rootView, R.id.rcv_container);
        loadingView = (LoadingView) findViewById(rootView, R.id.v_loading);
        emptyView = (EmptyView) findViewById(rootView, R.id.iv_no_find);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullToRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        // Without a request the type code is empty and the list is treated as finance, which turns
        // the stock UI off and creates no FragmentLife.
        String typeName = request != null ? FinanceSearchRequest.getTypeCode(request.searchType) : "";

        boolean isFinance = request != null ? request.isFinance() : true;

        life = isFinance ? null : new FragmentLife(this);
        // A poll tag per type keeps each tab's polling distinct.
        pollTag = "FinanceQueryClassifyFragment" + typeName;
        adapter = new FinanceQueryAdapter(getActivity(), "licai." + typeName, life);
        adapter.enableStockUi(isFinance ? false : true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter == null) {
                    return;
                }

                // Polling runs only while the list is idle, and any scroll stops it until the list
                // settles again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppUtil2.getMainHandler().post(quotePoller);
                } else {
                    adapter.stopPolling();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                // The retry hint shows loading and then refreshes the first page.
                loadingView.load();
                FinanceQueryClassifyFragment.this.onRefresh();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while rows are shown or when the view reports an empty result
                // rather than a network failure.
                if (adapter == null || adapter.getItemCount() > 0) {
                    return;
                }
                if (!emptyView.isNoNetwork()) return;// 数据空的情况，不响应点击
                loadingView.load();
                onRefresh();
            }
        });
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        if (request == null) return;

        // Clearing lastKeyword makes the next render count as a new keyword and lets
        // onCustomResumed search again if the refresh is cut short.
        lastKeyword = null;
        request.search();
    }

    @Override
    public void onLoadMore() {
        if (request == null) return;

        request.loadNextPage();
    }

    public void search(String keyword, boolean keywordChanged, boolean needClearOldData) {
        // Blank keywords are ignored, and so is every call once there is no request.
        if (StringUtil.isBlank(keyword)) {
            return;
        }
        if (request == null) {
            return;
        }

        // Skips the call when the caller reports no change and this keyword's result is already on
        // screen.
        if (!keywordChanged && StringUtil.isNotBlank(lastKeyword) && lastKeyword.equals(keyword)) {
            // 上一次已成功搜索过, 且成功
            return;
        }

        // The loading overlay appears only when the caller asks for it and the keyword differs
        // from the rendered one.
        if (loadingView != null && needClearOldData && (StringUtil.isBlank(lastKeyword) || !lastKeyword.equals(keyword))) {
            loadingView.load();
        }
        if (adapter != null) {
            adapter.stopPolling();
        }

        // The request is given the keyword; results come back through requestCallback.
        request.setKeyword(keyword);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (request == null || StringUtil.isBlank(request.keyword)) {
            return;
        }
        // No result rendered or held for the current keyword, so search again with no overlay.
        // keywordChanged=true bypasses the repeat check.
        if (StringUtil.isBlank(lastKeyword)
                || (pendingResult == null && !lastKeyword.equals(request.keyword))) {
            // Passing needClearOldData as false keeps the loading overlay hidden.
            search(request.keyword, true, false);
            return;
        }

        // Renders a result held while the fragment was hidden; when nothing is pending,
        // renderResult returns at once.
        renderResult(pendingResult);
    }

    private RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object dataObject) {
            handleResult((SearchResponse.SearchResultData) dataObject);
        }

        // Drops null results and results that arrive after detach; otherwise renders now or holds
        // the result for resume.
        public void handleResult(final SearchResponse.SearchResultData dataObject) {
            if (dataObject == null) return;

            if (isDetached()) return;

            if (isResumed() && getUserVisibleHint()) {
                renderResult(dataObject);
            } else {
                pendingResult = dataObject;
            }
        }

        @Override
        public void onError(final int errerCode, final String msg) {
            // Errors that arrive after detach are ignored, so no view is touched.
            if (isDetached()) return;

            onRequestError(errerCode, msg);
        }
    };

    Runnable quotePoller = new Runnable() {
        @Override
        public void run() {
            if (layoutManager == null || adapter == null) {
                return;
            }

            // Removing queued copies first means several posts in a row lead to a single polling
            // start.
            AppUtil2.getMainHandler().removeCallbacks(quotePoller);
            // The range runs from one position before the first visible row through the last
            // visible row; visible rows 3..9 give 2..9.
            int first = layoutManager.findFirstVisibleItemPosition() - 1;
            int last = layoutManager.findLastVisibleItemPosition();
            adapter.startQuotePolling(first, last, pollTag);
        }
    };

    /**
     * 渲染请求结果
     */
    private void renderResult(SearchResponse.SearchResultData dataObject) {
        if (dataObject == null) return;
        if (adapter == null) return;
        loadingView.hide();
        recyclerView.completeRefresh(true);

        // Compared before lastKeyword is updated, so it tells whether this result extends the one
        // already shown.
        boolean sameKeyword = StringUtil.isNotBlank(lastKeyword) && lastKeyword.equals(request.keyword);
        lastKeyword = request.keyword;

        List<SearchItem> parseResult = request.parseResult(dataObject);
        if (parseResult != null && parseResult.size() != 0) {
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
            adapter.updateData(parseResult, sameKeyword);
            // Load-more stays on only for a full page; with a page size of 16, a 10-item result
            // turns it off.
            recyclerView.notifyLoadMoreEnabled(parseResult.size() >= request.getPageSize());
            AppUtil2.getMainHandler().post(quotePoller);
        } else {
            // 同样的关键字, 只提示没有更多
            if (!sameKeyword) {
                adapter.updateData(parseResult, false);
            }
            recyclerView.notifyLoadMoreEnabled(false);
            if (!sameKeyword) {
                emptyView.setNoDataInfo();
            }
        }

        // Cleared so onCustomResumed does not render this result a second time.
        pendingResult = null;
    }

    /**
     * 请求数据错误
     */
    private void onRequestError(int errorCode, String errorMsg) {
        if (adapter == null) return;
        loadingView.hide();
        recyclerView.completeRefresh(true);
        boolean lastKeywordAvailable = StringUtil.isNotBlank(lastKeyword) && lastKeyword.equals(request.keyword);
        boolean loadMore = recyclerView.isLoadMoreEnabled();
        int dataSize = adapter.getItemCount();

        // If rows for the current keyword are already shown, they are kept, and the only feedback
        // is a load-more error when load-more is on.
        if (lastKeywordAvailable && dataSize > 0) {
            if (loadMore) {
                recyclerView.showLoadMoreError();
            }
            return;
        }
        // Unlike renderResult, a blank lastKeyword counts as the same keyword here.
        boolean sameKeyword = !StringUtil.isNotBlank(lastKeyword) || lastKeyword.equals(
            request.keyword);

        adapter.updateData(null, sameKeyword);
        // An empty list switches to the no-network view, whose tap retries; otherwise a toast
        // shows the error code.
        if (adapter.getItemCount() == 0) {
            recyclerView.notifyLoadMoreEnabled(false);
            emptyView.setNoNetworkInfo();
        } else {
            EMToast.show("请求数据有误 errorCode:" + errorCode);
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Cancels any request in flight; onCustomResumed searches again if no result was rendered
        // for the keyword.
        if (request != null) request.cancelRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) request.destroy();
        // Removes a queued poller so it cannot run after destroy.
        AppUtil2.getMainHandler().removeCallbacks(quotePoller);
    }
}
