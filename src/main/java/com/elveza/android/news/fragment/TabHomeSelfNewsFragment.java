/*
 * Shows news for the user's chosen securities under one of four info types, picked by the "mIndex"
 * argument, and overlays live quotes on the rows near the screen. The securities string comes from
 * a NewsTabSelfGroupFragment parent on resume or on child refresh; an empty string swaps the list
 * for a hint view, while a changed string or an empty model sets it on the model and reloads.
 * Quotes are fetched by fetchVisibleQuotes when scrolling stops, on resume and after a refresh
 * load that returned items. It cancels both quote jobs, collects codes from five rows before the
 * first visible one to the computed end, and splits them into two groups, each fetched by its own
 * job. applyQuotes writes name, change and price into the items and notifies that range; pausing
 * or starting a scroll cancels both jobs.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.SelfNewsAdapter;
import com.elveza.android.news.model.TabSelfListModel;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.news.util.QuoteJobs;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.service.news.bean.TabSelfListItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页 - 自选资讯
 */
public class TabHomeSelfNewsFragment extends TabBaseHomeFragment {
    /**
     * Securities string currently set on the model; it starts empty and is compared with the
     * parent's string in showTipText to decide whether to reload.
     */
    private String selfGroupCode = "";
    /**
     * Info type from the "mIndex" argument, 0 when the argument is absent; values 0 to 3 pick the
     * tracking names, and it is also passed to the model and the adapter.
     */
    private int tabIndex = 0;
    private TextView tipsView;
    private NestedScrollView centerInfoView;
    /**
     * Last job started for each code group, kept so the next fetch, a pause or a scroll can cancel
     * it.
     */
    private Job primaryQuoteJob;
    private Job secondaryQuoteJob;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createSelfModel(callback);
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            tabIndex = argument.getInt("mIndex");
        }
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        // When scrolling stops, quotes are fetched for the new window; when it starts, both jobs
        // are cancelled so no quotes are requested for rows that are only passing by.
        listPresenter.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fetchVisibleQuotes();
                } else {
                    cancelPrimaryQuote();
                    cancelSecondaryQuote();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Making the ViewStub visible inflates the center-info layout at full size (-1 is
        // MATCH_PARENT); the inflated view is then found by its own id. centerInfoView and
        // tipsView are set only here, so the hint methods depend on this setup having run.
        ViewStub viewStub = (ViewStub) rootView.findViewById(com.elveza.android.content.R.id.vs_center);
        viewStub.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        viewStub.setLayoutResource(com.elveza.android.content.R.layout.layout_home_center_info);
        viewStub.setVisibility(View.VISIBLE);
        centerInfoView = (NestedScrollView) rootView.findViewById(com.elveza.android.content.R.id.news_center_info_inflate);
        tipsView = (TextView) centerInfoView.findViewById(com.elveza.android.content.R.id.self_news_tips);
    }

    public TabSelfListModel createSelfModel(ModelCallback callback) {
        TabSelfListModel model = new TabSelfListModel(true, callback);
        // The model starts with the current selfGroupCode, which is empty at first, and with
        // tabIndex as its info type.
        model.setSecurities(selfGroupCode);
        model.setInfoType(tabIndex);
        getReqModelManager().register(model);
        return model;
    }

    public SelfNewsAdapter createAdapter() {
        return new SelfNewsAdapter(tabIndex){
            @Override
            public void trackItemClick(View exposureTrackViewHolder, String validLabel, int position) {
                // An index outside 0 to 3 keeps the default "zixuan.all". Location is reported
                // 1-based, so adapter position 4 is sent as "5".
                String moduleKey = "zixuan.all";
                switch (TabHomeSelfNewsFragment.this.tabIndex) {
                    case 0: //自选
                        moduleKey = "zixuan.all";
                        break;
                    case 1: //新闻
                        moduleKey = "zixuan.xw";
                        break;
                    case 2: //公告
                        moduleKey = "zixuan.gg";
                        break;
                    case 3: //研报
                        moduleKey = "zixuan.yb";
                        break;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("LocModuleKey", moduleKey);
                params.put("Location", String.valueOf(position + 1));
                params.put("infoCode", validLabel);
                NewsTracker.trackClickWithParams(exposureTrackViewHolder, "homepage.list.self", params);
            }
        };
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Under a NewsTabSelfGroupFragment parent whose refresh count is 0, resume stops here
        // without showing tips or fetching quotes. Under any other parent it goes straight to
        // fetching quotes.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NewsTabSelfGroupFragment) {
            NewsTabSelfGroupFragment homeSelfFragment = (NewsTabSelfGroupFragment) parentFragment;
            if (homeSelfFragment.getRefreshCount() == 0) {
                Logger2.e("TabHomeSelfNewsFragment", "taskFinishedID = 0 return");
                return;
            }
            showTipText(homeSelfFragment.getSelfStockString());
        }
        fetchVisibleQuotes();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Both quote jobs are stopped while the fragment is not shown.
        cancelPrimaryQuote();
        cancelSecondaryQuote();
    }

    /**
     * Does nothing without a view. An empty string shows the not-added hint and clears the list. A
     * non-empty string reloads only when the model is empty or the string differs from
     * selfGroupCode; for example, if "X" is loaded and the parent now returns "Y", the list
     * reloads, but "X" again with data present changes nothing.
     */
    public void showTipText(String selfStockCodes) {
        if (getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(selfStockCodes)) {
            showEmptyHint(StringResUtil.getString3(R.string.unadd_self_stock));
            //清空界面数据
            listPresenter.notifyClearListData();
        } else if (listPresenter.getListRequestModel().isEmpty() || !selfGroupCode.equals(selfStockCodes)) {
            showList();
            selfGroupCode = selfStockCodes;
            ((TabSelfListModel) listPresenter.getListRequestModel()).setSecurities(selfGroupCode);
            listPresenter.loadData();
        }
    }


    /**
     * Hides the list and disables pull refresh, so the user cannot pull while only the hint is
     * shown.
     */
    private void showEmptyHint(String msg) {
        centerInfoView.setVisibility(View.VISIBLE);
        tipsView.setText(msg);
        listPresenter.getLoadingView().hide();
        listPresenter.getRecyclerView().setVisibility(View.GONE);
        listPresenter.getPtrLayout().setRefreshEnabled(false);
    }

    /**
     * Undoes showEmptyHint: hides the center info, shows the list and enables pull refresh again.
     */
    private void showList() {
        centerInfoView.setVisibility(View.GONE);
        listPresenter.getLoadingView().hide();
        listPresenter.getRecyclerView().setVisibility(View.VISIBLE);
        listPresenter.getPtrLayout().setRefreshEnabled(true);
    }

    @Override
    public void onListRequestSuccess(boolean refresh, boolean hasMore, boolean isCache) {
        super.onListRequestSuccess(refresh, hasMore, isCache);
        // 列表为空时显示空提示
        if (listPresenter.getListRequestModel().isEmpty()) {
            showEmptyHint(StringResUtil.getString3(R.string.self_stock_no_message));
        } else {
            showList();
            // Quotes are fetched again only after a refresh; rows added by load-more get quotes
            // the next time scrolling stops.
            if (refresh) {
                fetchVisibleQuotes();
            }
        }
    }

    @Override
    public void onListRequestNoData() {
        super.onListRequestNoData();
        showEmptyHint(StringResUtil.getString3(R.string.self_stock_no_message));
    }

    @Override
    public void onListRequestError(int code, String message, boolean isPull2Refresh) {
        super.onListRequestError(code, message, isPull2Refresh);
        // An error with nothing loaded hides the center info and leaves the rest of the error
        // display to the base class; with data loaded, the list stays visible.
        if (listPresenter.getListRequestModel().isEmpty()) {
            centerInfoView.setVisibility(View.GONE);
        } else {
            showList();
        }
    }

    @Override
    public void onChildRefresh(boolean isPullRefresh) {
        super.onChildRefresh(isPullRefresh);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NewsTabSelfGroupFragment) {
            NewsTabSelfGroupFragment homeSelfFragment = (NewsTabSelfGroupFragment) parentFragment;
            String selfGroupCodeStr = homeSelfFragment.getSelfStockString();
            // Only a non-blank string from the parent leads to a refresh; a missing parent or a
            // blank string does nothing here.
            if (StringUtil.isNotBlank(selfGroupCodeStr)) {
                refreshGroup(selfGroupCodeStr, isPullRefresh);
            }
        }
    }

    private void refreshGroup(String selfStockCodes, boolean isPullRefresh) {
        if (TextUtils.isEmpty(selfStockCodes)) {
            showEmptyHint(StringResUtil.getString3(R.string.unadd_self_stock));
            //清空界面数据
            listPresenter.notifyClearListData();
        } else if (isPullRefresh) {
            // A pull refresh scrolls to the top, enables the pull layout and lets autoRefresh
            // drive the reload; otherwise the model is asked to request directly.
            listPresenter.getRecyclerView().scrollToPosition(0);
            listPresenter.getPtrLayout().setRefreshEnabled(true);
            listPresenter.getPtrLayout().autoRefresh();
        } else {
            listPresenter.getListRequestModel().request();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            String fragmentName = "tab.homepage.self.all";
            // Page names follow tabIndex the same way the click module keys do, with
            // "tab.homepage.self.all" as the default.
            switch (tabIndex) {
                case 0: //自选
                    fragmentName = "tab.homepage.self.all";
                    break;
                case 1: //新闻
                    fragmentName = "tab.homepage.self.news";
                    break;
                case 2: //公告
                    fragmentName = "tab.homepage.self.gonggao";
                    break;
                case 3: //研报
                    fragmentName = "tab.homepage.self.yanbao";
                    break;
            }
            Tracking.trackFragmentName(this, fragmentName);
        } catch (Throwable tr) {
            Logger3.debug("TabHomeSelfNewsFragment", "trackTab:throwable:" + tr.getMessage());
        }
    }

    /**
     * 请求自选股对应行情数据
     */
    public void fetchVisibleQuotes() {
        //清除之前的job
        cancelPrimaryQuote();
        cancelSecondaryQuote();
        // Both jobs have already been cancelled above, so old jobs stop even when nothing new can
        // be fetched.
        if (listPresenter == null || listPresenter.getRecyclerView() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = listPresenter.getRecyclerView().getLayoutManager();
        // Visible positions are only read from a LinearLayoutManager; any other layout manager
        // means no quotes.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        final List<TabSelfListItem> dataList = listPresenter.getInnerAdapter().getDataList();
        if (NewsUtils.isListEmpty(dataList)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        //可见区域前后各多取5个item
        final int itemStartPosition = computeStartIndex(firstVisibleItemPosition);
        final int endPosition = computeEndIndex(dataList, lastVisibleItemPosition);

        List<String> primaryList = new ArrayList<>();
        List<String> secondaryList = new ArrayList<>();
        // Example: first visible 3, last visible 9, 20 items gives start 0 (3 - 5 clamped) and end
        // 14, so indices 0 to 13 are scanned.
        for (int i = itemStartPosition; i < endPosition; i++) {
            TabSelfListItem listItem = dataList.get(i);
            if (listItem == null) {
                continue;
            }
            // Items that are null or whose joined market and code is blank are skipped. A code
            // containing a separator goes to the group fetched with fetchStockQuotes; any other
            // code goes to the group fetched with fetchRankedQuotes.
            String marketWithCode = StockMarketUtil.joinCodeWithMarket(listItem.getMarket(), listItem.getSecurityCode());
            if (StringUtil.isBlank(marketWithCode)) {
                continue;
            }
            if (StockMarketUtil.hasSeparator(marketWithCode)) {
                secondaryList.add(marketWithCode);
            } else {
                primaryList.add(marketWithCode);
            }
        }
        // Each fetch method stores a new job before start is called. dataList and the group are
        // both non-empty here, so the job field is always set before it is started.
        if (secondaryList.size() > 0) {
            fetchSecondaryQuotes(dataList, secondaryList);
            secondaryQuoteJob.start();
        }
        if (primaryList.size() > 0) {
            fetchPrimaryQuotes(dataList, primaryList);
            primaryQuoteJob.start();
        }

    }

    public void cancelPrimaryQuote() {
        if (primaryQuoteJob != null) {
            primaryQuoteJob.cancel();
        }
    }

    public void cancelSecondaryQuote() {
        if (secondaryQuoteJob != null) {
            secondaryQuoteJob.cancel();
        }
    }

    /**
     * Only creates the job and does not start it; the caller starts it. The callback applies
     * quotes to the same dataList that was passed in.
     */
    private void fetchPrimaryQuotes(final List<TabSelfListItem> dataList, List<String> str) {
        if (NewsUtils.isListEmpty(dataList) || NewsUtils.isListEmpty(str)) {
            return;
        }
        primaryQuoteJob = QuoteJobs.fetchRankedQuotes(this, str, new QuoteJobs.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> quotes) {
                applyQuotes(quotes, dataList);
            }
        });
    }

    private void fetchSecondaryQuotes(final List<TabSelfListItem> dataList, List<String> str) {
        if (NewsUtils.isListEmpty(dataList) || NewsUtils.isListEmpty(str)) {
            return;
        }
        secondaryQuoteJob = QuoteJobs.fetchStockQuotes(this, str, new QuoteJobs.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> quotes) {
                applyQuotes(quotes, dataList);
            }
        });
    }

    /**
     * The window is worked out again from the current scroll position, which can differ from the
     * one used when the request was sent. Any item in that window whose joined code is not in this
     * map is only logged and left unchanged.
     */
    private void applyQuotes(Map<String, News7x24HQData> quotes, final List<TabSelfListItem> dataList) {
        if (listPresenter == null || listPresenter.getRecyclerView() == null || listPresenter.getInnerAdapter() == null) {
            return;
        }
        if (NewsUtils.isListEmpty(dataList)) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = listPresenter.getRecyclerView().getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        final int itemStartPosition = computeStartIndex(firstVisibleItemPosition);
        final int endPosition = computeEndIndex(dataList, lastVisibleItemPosition);
        for (int i = itemStartPosition; i < endPosition; i++) {
            TabSelfListItem listItem = dataList.get(i);
            if (listItem == null) {
                continue;
            }
            // Items with no security code are skipped before the join. The name is overwritten
            // only when the quote has a non-blank one, while change and price are always taken
            // from the quote.
            if (TextUtils.isEmpty(listItem.getSecurityCode())) {
                continue;
            }
            String marketWithCode = StockMarketUtil.joinCodeWithMarket(listItem.getMarket(), listItem.getSecurityCode());
            News7x24HQData data = quotes.get(marketWithCode);
            if (data != null) {
                String name = data.getName();
                if (StringUtil.isNotBlank(name)) {
                    listItem.setSecurityName(name);
                }
                listItem.setParentChg(data.getParentChg());
                listItem.setLastPrice(data.getLastPrice());
            } else {
                Logger2.e("News7x24HQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
            }
        }
        notifyItemsChanged(itemStartPosition, endPosition);
    }

    /**
     * -1 from findLastVisibleItemPosition means no visible item, and then the first 10 are taken.
     * The result is an exclusive end clamped to the list size; for example, last visible 18 with
     * 20 items gives 23, clamped to 20.
     */
    private int computeEndIndex(List<TabSelfListItem> dataList, int lastVisibleItemPosition) {
        //可见区域后多取5个item，无可见项时取前10个
        int endIndex = lastVisibleItemPosition == -1 ? 10 : lastVisibleItemPosition + 5;
        endIndex = endIndex > dataList.size() ? dataList.size() : endIndex;
        return endIndex;
    }

    private void notifyItemsChanged(final int itemStartPosition, final int endPosition) {
        // Runs on the UI thread and checks again that the list still has data before notifying.
        // The count is end minus start, and the "self" payload lets the adapter do a partial bind.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listPresenter == null
                        || listPresenter.getInnerAdapter() == null
                        || NewsUtils.isListEmpty(listPresenter.getInnerAdapter().getDataList())) {
                    return;
                }
                listPresenter.getAdapter().notifyItemRangeChanged(itemStartPosition, endPosition - itemStartPosition, "self");
            }
        });
    }

    /**
     * Example: first visible 2 gives -3, clamped to 0; a first visible of -1, meaning no visible
     * item, also gives 0.
     */
    private int computeStartIndex(int firstVisibleItemPosition) {
        int startIndex = firstVisibleItemPosition - 5;
        startIndex = startIndex < 0 ? 0 : startIndex;
        return startIndex;
    }
}
