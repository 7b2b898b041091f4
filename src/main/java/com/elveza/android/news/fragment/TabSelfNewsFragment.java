/*
 * Shows news for the user's selected securities in one tab of a group, using the listPresenter
 * supplied by TabBaseFragment. A parent NewsTabSelfGroupFragment supplies the securities string on
 * resume. loadGroup then reloads when that string changes or the list is empty, or shows an empty
 * tip when there are no securities. When loads finish and whenever scrolling stops,
 * refreshVisibleQuotes collects the codes of the visible rows plus a margin of five on each side.
 * It splits them by whether the code contains a separator and starts two quote jobs, whose
 * callbacks write name, change and price into the rows and refresh that range on the UI thread.
 * Both jobs are cancelled when scrolling starts, on pause, and before every new batch.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.news.adapter.SelfNewsAdapter;
import com.elveza.android.news.model.TabSelfListModel;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.news.util.QuoteJobs;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.service.news.bean.TabSelfListItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自选快讯 <br/>
 */
public class TabSelfNewsFragment extends TabBaseFragment {


    /**
     * Each job is replaced with every batch: A fetches codes without a separator via
     * fetchRankedQuotes, and B fetches codes with one via fetchStockQuotes.
     */
    private Job quotesJobA;
    private Job quotesJobB;
    private TextView tipsView;
    private LinearLayout emptyContainer;
    /**
     * Securities string of the last load, compared in loadGroup to detect a change; it starts as
     * "", so the first non-empty string always counts as new.
     */
    private String groupCode = "";

    /**
     * Read from the "mIndex" argument; it selects the model's info type, the adapter variant and
     * the tracking id from getTaskId.
     */
    private int tabIndex = 0;

    /**
     * Wall-clock milliseconds at which loadGroup last started a load.
     */
    private long lastRequestTime = 0L;

    public TabSelfNewsFragment() {
        super();
    }

    @Override
    public DataListAdapter onCreateAdapter() {
        return createListAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createModel(modelCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabIndex = bundle.getInt("mIndex");
        }
    }

    @Override
    protected void setupViews(View rootView) {

        super.setupViews(rootView);

        listPresenter.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout ptrLayout) {
                // Pull-to-refresh reports a tracking event tagged with this tab's fixed id.
                NewsTracker.trackRefresh(TabSelfNewsFragment.this.getView(), getTaskId());
            }
        });

        listPresenter.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Quotes are fetched only once the list settles; while dragging or flinging, both
                // jobs are cancelled so results for rows scrolling past are not applied.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleQuotes();
                } else {
                    cancelQuotesJobA();
                    cancelQuotesJobB();
                }
            }
        });
        // The stub is given match-parent size and the empty-state layout; making it visible
        // inflates it, so the lookups that follow must come after this step.
        ViewStub targetStub = (ViewStub) rootView.findViewById(R.id.vs_center);
        targetStub.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        targetStub.setLayoutResource(R.layout.news_layout_tab_self_empty_stock);
        targetStub.setVisibility(View.VISIBLE);
        emptyContainer = (LinearLayout) rootView.findViewById(R.id.news_center_info_inflate);
        tipsView = (TextView) emptyContainer.findViewById(R.id.self_news_tips);
    }

    public TabSelfListModel createModel(ModelCallback modelCallback) {
        TabSelfListModel listModel = new TabSelfListModel(true, modelCallback);
        // The model starts with the current groupCode, which is "" on first creation; loadGroup
        // later sets the real securities before loading.
        listModel.setSecurities(groupCode);
        listModel.setInfoType(tabIndex);
        getReqModelManager().register(listModel);
        return listModel;
    }

    public SelfNewsAdapter createListAdapter() {
        return new SelfNewsAdapter(tabIndex);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Parent checks apply only under NewsTabSelfGroupFragment; under any other parent, resume
        // goes straight to refreshing quotes.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NewsTabSelfGroupFragment) {
            NewsTabSelfGroupFragment tabSelfGroupFragment = (NewsTabSelfGroupFragment) parentFragment;
            // While the parent's refresh count is zero, resume returns early, skipping both
            // loadGroup and refreshVisibleQuotes.
            if (tabSelfGroupFragment.getRefreshCount() == 0.0) {
                Logger2.e("TabSelfNewsFragment", "taskFinishedID = 0 return");
                return;
            }
            loadGroup(tabSelfGroupFragment.getSelfStockString());
        }
        refreshVisibleQuotes();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Stops pending quote work while the fragment is not shown.
        cancelQuotesJobA();
        cancelQuotesJobB();
    }

    public void loadGroup(String groupCode) {
        // Without a view there are no empty-state or list views to toggle, so nothing is done.
        if (getView() == null) {
            return;
        }
        // With no securities the list is cleared and the tip shown, while groupCode keeps its old
        // value; the cleared list counts as empty, so a later non-empty string reloads either way.
        if (TextUtils.isEmpty(groupCode)) {
            showEmptyTip(StringResUtil.getString(R.string.unadd_self_stock));
            listPresenter.notifyClearListData();
        } else {
            // The same securities with data already present keep the list as is; an empty list or
            // a different string starts a new load.
            if (listPresenter.getListRequestModel().isEmpty() || !this.groupCode.equals(groupCode)) {
                lastRequestTime = System.currentTimeMillis();
                showList();
                this.groupCode = groupCode;
                ((TabSelfListModel) listPresenter.getListRequestModel()).setSecurities(this.groupCode);
                listPresenter.loadData();
            }
        }
    }

    /**
     * The empty state also hides the loading view and disables pull-to-refresh; showList undoes
     * each of these steps.
     */
    private void showEmptyTip(String emptyTip) {
        emptyContainer.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(emptyTip);
        listPresenter.getLoadingView().hide();
        listPresenter.getRecyclerView().setVisibility(View.GONE);
        listPresenter.getPtrLayout().setRefreshEnabled(false);
    }

    private void showList() {
        emptyContainer.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        listPresenter.getLoadingView().hide();
        listPresenter.getRecyclerView().setVisibility(View.VISIBLE);
        listPresenter.getPtrLayout().setRefreshEnabled(true);
    }

    @NonNull
    private String getTaskId() {
        String taskId = "";
        switch (tabIndex) {
            case 0:
                taskId = "004.004001";
                break;
            case 1:
                taskId = "004.004002";
                break;
            case 2:
                taskId = "004.004003";
                break;
            case 3:
                taskId = "004.004004";
                break;
        }
        return taskId;
    }

    @Override
    public void onListRequestSuccess(boolean isFromPullToRefresh, boolean ptrLayoutRefreshable, boolean emptyAdapter) {
        super.onListRequestSuccess(isFromPullToRefresh, ptrLayoutRefreshable, emptyAdapter);
        // The model is checked after the base callback, so a success with nothing in it shows the
        // no-message tip instead of an empty list.
        if (listPresenter.getListRequestModel().isEmpty()) {
            showEmptyTip(StringResUtil.getString(R.string.self_stock_no_message));
        } else {
            showList();
            //加载更多 不进行刷新
            if (isFromPullToRefresh) {
                refreshVisibleQuotes();
            }
        }
    }

    @Override
    public void onListRequestNoData() {
        super.onListRequestNoData();
        // An empty response shows the same tip as an empty successful load.
        showEmptyTip(StringResUtil.getString(R.string.self_stock_no_message));
    }

    @Override
    public void onListRequestError(int httpCode, String errorMessage, boolean isRefresh) {
        super.onListRequestError(httpCode, errorMessage, isRefresh);
        // On error, rows that are already loaded stay visible; with none, the view is left as the
        // base callback set it.
        if (!listPresenter.getListRequestModel().isEmpty()) {
            showList();
        }
    }

    public void refreshVisibleQuotes() {
        // Old jobs are cancelled before any early return, so a stale batch cannot overwrite rows
        // after the list changes.
        cancelQuotesJobA();
        cancelQuotesJobB();
        if (listPresenter == null || listPresenter.getRecyclerView() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = listPresenter.getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            List<TabSelfListItem> dataList = listPresenter.getInnerAdapter().getDataList();
            if (NewsUtils.isListEmpty(dataList)) {
                return;
            }
            // For visible rows 12 to 18 in a list of 30, the loop covers indexes 7 to 22; when no
            // row is visible (-1), it covers 0 to 9.
            int firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            int startIndex = findStartIndex(firstPosition);
            int endIndex = findEndIndex(dataList, lastPosition);
            List<String> formatCodes1 = new ArrayList<>();
            List<String> formatCodes2 = new ArrayList<>();
            for (int i = startIndex; i < endIndex; i++) {
                TabSelfListItem tabSelfListItem = dataList.get(i);
                if (tabSelfListItem != null) {
                    // Rows whose joined market code is blank are skipped and get no quote.
                    String marketWithCode = StockMarketUtil.joinCodeWithMarket(tabSelfListItem.getMarket(), tabSelfListItem.getSecurityCode());
                    if (StringUtil.isBlank(marketWithCode)) {
                        continue;
                    }
                    // Codes are split by the separator so each group goes to a different quote
                    // service.
                    if (StockMarketUtil.hasSeparator(marketWithCode)) {
                        formatCodes2.add(marketWithCode);
                    } else {
                        formatCodes1.add(marketWithCode);
                    }
                }
            }
            // Both lists come from a non-empty dataList and hold at least one code, so the request
            // methods do not return early and the job they create exists when it is started.
            if (formatCodes2.size() > 0) {
                requestQuotesB(dataList, formatCodes2);
                quotesJobB.start();
            }
            if (formatCodes1.size() > 0) {
                requestQuotesA(dataList, formatCodes1);
                quotesJobA.start();
            }
        }
    }

    public void cancelQuotesJobA() {
        if (quotesJobA != null) {
            quotesJobA.cancel();
        }
    }

    public void cancelQuotesJobB() {
        if (quotesJobB != null) {
            quotesJobB.cancel();
        }
    }


    /**
     * The callback keeps this dataList, so quotes are written into the list as it was at request
     * time.
     */
    private void requestQuotesA(final List<TabSelfListItem> dataList, List<String> formatCodes) {
        if (NewsUtils.isListEmpty(dataList)) {
            return;
        }
        if (NewsUtils.isListEmpty(formatCodes)) {
            return;
        }
        // Codes without a separator go through the ranked-quotes job.
        quotesJobA = QuoteJobs.fetchRankedQuotes(this, formatCodes, new QuoteJobs.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> hqMap) {
                applyQuotes(hqMap, dataList);
            }
        });
    }

    private void requestQuotesB(final List<TabSelfListItem> dataList, List<String> formatCodes) {
        if (NewsUtils.isListEmpty(dataList)) {
            return;
        }
        if (NewsUtils.isListEmpty(formatCodes)) {
            return;
        }
        // Codes with a separator go through the stock-quotes job.
        quotesJobB = QuoteJobs.fetchStockQuotes(this, formatCodes, new QuoteJobs.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> hqMap) {
                applyQuotes(hqMap, dataList);
            }
        });
    }

    /**
     * The visible range is recomputed when the response arrives, so rows that have scrolled in
     * since the request may miss in the map and are only logged.
     */
    private void applyQuotes(Map<String, News7x24HQData> hqDataA, List<TabSelfListItem> dataList) {
        if (listPresenter == null || listPresenter.getRecyclerView() == null || listPresenter.getInnerAdapter() == null || NewsUtils.isListEmpty(dataList)) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = listPresenter.getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            int startIndex = findStartIndex(firstPosition);
            int endIndex = findEndIndex(dataList, lastPosition);
            for (int i = startIndex; i < endIndex; i++) {
                TabSelfListItem tabSelfListItem = dataList.get(i);
                if (tabSelfListItem != null && !TextUtils.isEmpty(tabSelfListItem.getSecurityCode())) {
                    String marketWithCode = StockMarketUtil.joinCodeWithMarket(tabSelfListItem.getMarket(), tabSelfListItem.getSecurityCode());
                    // Looked up with the same joined form used when building the request, so keys
                    // match only for codes that were requested.
                    News7x24HQData stockStatus = hqDataA.get(marketWithCode);
                    if (stockStatus != null) {
                        String name = stockStatus.getName();
                        //初始化名称
                        if (StringUtil.isNotBlank(name)) {
                            // A blank name keeps the existing one, while change and last price are
                            // always overwritten from the quote.
                            tabSelfListItem.setSecurityName(name);
                        }
                        tabSelfListItem.setParentChg(stockStatus.getParentChg());
                        tabSelfListItem.setLastPrice(stockStatus.getLastPrice());
                    } else {
                        Logger2.e("News7x24HQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data" +
                                " is null");
                    }
                }
            }
            // Every index in the range is rebound, including rows that got no quote.
            notifyRangeChanged(startIndex, endIndex);
        }
    }

    /**
     * The end is exclusive: last visible 18 gives 23, -1 (nothing laid out) gives 10, and both are
     * capped at the list size.
     */
    private int findEndIndex(List<TabSelfListItem> dataList, int lastPosition) {
        int endIndex;
        if (lastPosition == -1) {
            endIndex = 10;
        } else {
            endIndex = lastPosition + 5;
        }
        if (endIndex > dataList.size()) {
            endIndex = dataList.size();
        }
        return endIndex;
    }

    private void notifyRangeChanged(final int start, final int end) {
        // The range notification is routed through runOnUiThread, and it is skipped if the list
        // has since become empty or the presenter is gone.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listPresenter == null || listPresenter.getInnerAdapter() == null || NewsUtils.isListEmpty(listPresenter.getInnerAdapter().getDataList())) {
                    return;
                }
                // With an exclusive end, a range of 7 to 23 notifies 16 rows; the "self" payload
                // requests a partial rebind.
                int itemCount = end - start;
                listPresenter.getAdapter().notifyItemRangeChanged(start, itemCount, "self");
            }
        });

    }

    /**
     * Extends five rows above the first visible one, never below 0: 12 gives 7, and 3 or -1 give
     * 0.
     */
    private int findStartIndex(int firstPosition) {
        int startIndex = firstPosition - 5;
        if (startIndex < 0) {
            startIndex = 0;
        }
        return startIndex;
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

}
