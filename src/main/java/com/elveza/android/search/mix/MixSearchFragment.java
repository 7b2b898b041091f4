/*
 * Shows the comprehensive search result page, with a stock section and five other sections stacked
 * in one scrolling container. A keyword goes out through two models at once. MixSearchModelWrapper
 * returns stocks to modelCallback, and MixSearchModel returns finance, function, gmxx, passport
 * and hot-news results to searchCallback. Both callbacks fill their sections and record two things
 * per section in shared maps: whether it is still loading and whether it got data.
 * updateEmptyState reads those maps to decide whether to show the empty view, and pull-to-refresh
 * and the "more" buttons reuse the stored keyword.
 */
package com.elveza.android.search.mix;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.EventTracker;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;
import com.elveza.android.search.mix.model.MixSearchModel;
import com.elveza.android.search.mix.model.MixSearchModelWrapper;
import com.elveza.android.search.mix.searchfeature.SearchFeatureSegment;
import com.elveza.android.search.mix.searchfinance.SearchFinanceSegment;
import com.elveza.android.search.mix.searchhelp.SearchHelpSegment;
import com.elveza.android.search.mix.searchnews.SearchNewsSegment;
import com.elveza.android.search.mix.searchstock.SearchStockSegment;
import com.elveza.android.search.mix.searchuser.SearchUserSegment;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.sdk.bean.TypedItem;
import com.elveza.android.search.ui.EmptyView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 综合搜索内容页
 */
public class MixSearchFragment extends ContentBaseFragment {

    private View rootView;

    private ViewGroup containerLayout;

    private NestedScrollView scrollView;

    private EMPtrLayout refreshLayout;

    private EmptyView emptyView;

    /**
     * Set when searchCallback succeeds and cleared on its error; while set, search skips a keyword
     * that StringSearch.isDifferentState does not report as different from the current one.
     */
    private boolean dataLoaded = false;

    private SearchStockSegment stockSegment;

    private SearchFinanceSegment financeSegment;

    private SearchFeatureSegment featureSegment;

    private SearchUserSegment userSegment;

    private SearchHelpSegment helpSegment;

    private SearchNewsSegment newsSegment;

    /**
     * Fetches stocks for the stock section, reports to modelCallback and is released in onDestroy.
     */
    private MixSearchModelWrapper modelWrapper;

    /**
     * Fetches the five non-stock result types registered in initModels and reports to
     * searchCallback.
     */
    private MixSearchModel searchRequest;

    /**
     * Trimmed keyword of the last search, never null once search has run; the callbacks and every
     * more-click listener read this field, not the keyword a request was sent with.
     */
    private String keyword;

    /**
     * One key per section: fund is the finance section and gmxx the help section.
     */
    private enum SegmentType {
        stock, fund, feature, gmxx, user, news
    }

    private enum LoadingState {
        loading, stop
    }

    private enum EmptyState {
        empty, nonEmpty
    }

    /**
     * Filled by search with loading for all six sections; each callback sets stop for the sections
     * it covers.
     */
    private final Map<SegmentType, LoadingState> loadingStates = new HashMap<>();

    /**
     * Seeded with empty for all six sections in initModels and never cleared, so updateEmptyState
     * always visits all six keys.
     */
    private final Map<SegmentType, EmptyState> emptyStates = new HashMap<>();

    private RequestCallback<SearchResponse.SearchResultData> searchCallback = new RequestCallback<SearchResponse.SearchResultData>() {
        @Override
        public void onSuccess(SearchResponse.SearchResultData bean) {
            Logger2.info("MixSearchFragment", "onSuccess");
            // A null result leaves the five sections marked loading and skips updateEmptyState, so
            // the empty view cannot be shown as empty until a later response stops them.
            if (bean == null) {
                Logger2.e("MixSearchFragment", "onSuccess but bean is null !!!!!!!!!!!!!!!!!!!!!!");
                return;
            }
            dataLoaded = true;

            // Each section has its own try block so an exception in one section's setData still
            // lets the later sections update; when setData throws, the state puts after it in that
            // block are skipped and that section stays loading.
            try {
                if (financeSegment != null) {
                    financeSegment.setData(TypedItem.toItems(bean.getFinanceMixes()), keyword);
                }
                loadingStates.put(SegmentType.fund, LoadingState.stop);
                // A null list and an empty list both count as empty; the same rule is repeated for
                // every section below.
                if (bean.getFinanceMixes() == null || bean.getFinanceMixes().size() == 0) {
                    emptyStates.put(SegmentType.fund, EmptyState.empty);
                }
                else {
                    emptyStates.put(SegmentType.fund, EmptyState.nonEmpty);
                }

            } catch (Throwable e) {
                Logger2.e("MixSearchFragment", "mSearchFinanceSegment.setData error", e);
            }

            try {
                if (featureSegment != null) {
                    featureSegment.setData(bean.getFunctions(), keyword);
                }
                loadingStates.put(SegmentType.feature, LoadingState.stop);
                if (bean.getFunctions() == null || bean.getFunctions().size() == 0) {
                    emptyStates.put(SegmentType.feature, EmptyState.empty);
                }
                else {
                    emptyStates.put(SegmentType.feature, EmptyState.nonEmpty);
                }
            } catch (Throwable e) {
                Logger2.e("MixSearchFragment", "mSearchFeatureSegment.setData error", e);
            }

            try {
                if (userSegment != null) {
                    userSegment.updateData(bean.getPassports(), keyword);
                }
                loadingStates.put(SegmentType.user, LoadingState.stop);
                if (bean.getPassports() == null || bean.getPassports().size() == 0) {
                    emptyStates.put(SegmentType.user, EmptyState.empty);
                }
                else {
                    emptyStates.put(SegmentType.user, EmptyState.nonEmpty);
                }
            } catch (Throwable e) {
                Logger2.e("MixSearchFragment", "mSearchUserSegment.setData error", e);
            }

            try {
                if (helpSegment != null) {
                    helpSegment.setData(bean.getGmxxs(), keyword);
                }
                loadingStates.put(SegmentType.gmxx, LoadingState.stop);
                if (bean.getGmxxs() == null || bean.getGmxxs().size() == 0) {
                    emptyStates.put(SegmentType.gmxx, EmptyState.empty);
                }
                else {
                    emptyStates.put(SegmentType.gmxx, EmptyState.nonEmpty);
                }
            } catch (Throwable e) {
                Logger2.e("MixSearchFragment", "mSearchHelpSegment.setData error", e);
            }

            try {
                if (newsSegment != null) {
                    newsSegment.setNews(bean.getHotNewsMixes(), keyword);
                }
                loadingStates.put(SegmentType.news, LoadingState.stop);
                if (bean.getHotNewsMixes() == null || bean.getHotNewsMixes().size() == 0) {
                    emptyStates.put(SegmentType.news, EmptyState.empty);
                }
                else {
                    emptyStates.put(SegmentType.news, EmptyState.nonEmpty);
                }
            } catch (Throwable e) {
                Logger2.e("MixSearchFragment", "mSearchNewsSegment.setData error", e);
            }

            // Called once after all five sections are written; the stock section may still be
            // loading from the other model.
            updateEmptyState();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            Logger2.e("MixSearchFragment", "onError errorCode: " + errCode + " errorMsg: " + errMsg);
            // Clearing dataLoaded lets the next search with the same keyword go out again instead
            // of being skipped.
            dataLoaded = false;

            // Only the five sections of this request stop; their empty states keep the values from
            // the previous search or the initial empty seed, and stock is left to modelCallback.
            loadingStates.put(SegmentType.fund, LoadingState.stop);
            loadingStates.put(SegmentType.news, LoadingState.stop);
            loadingStates.put(SegmentType.feature, LoadingState.stop);
            loadingStates.put(SegmentType.gmxx, LoadingState.stop);
            loadingStates.put(SegmentType.user, LoadingState.stop);
            updateEmptyState();
        }
    };

    private MixSearchModelWrapper.SearchResultListener modelCallback = new MixSearchModelWrapper.SearchResultListener() {
        @Override
        public void onResult(final List<Stock> stocks, SearchResponse.SearchResultData mixesBean) {
            // The pull-to-refresh indicator is closed on the stock result only; searchCallback
            // does not touch it.
            refreshLayout.refreshComplete();
            if (stockSegment != null) {
                stockSegment.setStocks(stocks);
            }
            loadingStates.put(SegmentType.stock, LoadingState.stop);
            if (stocks == null || stocks.size() == 0) {
                emptyStates.put(SegmentType.stock, EmptyState.empty);
            }
            else {
                emptyStates.put(SegmentType.stock, EmptyState.nonEmpty);
            }

            // Scrolling back to the top and the empty-view update are posted to the UI thread,
            // while the section data above is set directly in this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    updateEmptyState();
                }
            });
        }

    };

    /**
     * 标的（股票查询结果部分）查看更多按钮的回调
     */
    private SearchStockSegment.OnMoreClickListener stockSegmentListener = new SearchStockSegment.OnMoreClickListener() {
        @Override
        public void onMoreClick() {
            // The container is looked up only when the host is a ContentBaseActivity and
            // ContentRegistry holds one. Otherwise the click does nothing.
            if (getActivity() instanceof ContentBaseActivity) {
                SearchContainer container = ContentRegistry.getData((ContentBaseActivity) getActivity())
                        .get(SearchHandler.$ISearchContainer);
                if (container != null) {
                    // Each "more" listener passes the stored keyword to a different container
                    // method: this one to onSearchSubmitted, finance to onTabSelected2, user to
                    // onSuggestionClicked and news to onInputCleared.
                    container.onSearchSubmitted(keyword);
                }
            }
        }
    };

    /**
     * 理财搜索结果部分查看更多按钮的回调
     */
    private SearchFinanceSegment.OnMoreClickListener financeSegmentListener = new SearchFinanceSegment.OnMoreClickListener() {
        @Override
        public void onMoreClick() {
            if (getActivity() instanceof ContentBaseActivity) {
                SearchContainer container = ContentRegistry.getData((ContentBaseActivity) getActivity())
                        .get(SearchHandler.$ISearchContainer);
                if (container != null) {
                    container.onTabSelected2(keyword);
                }
            }
        }
    };

    /**
     * 社区搜索结果查看更多按钮的回调
     */
    private SearchUserSegment.OnMoreClickListener userSegmentListener = new SearchUserSegment.OnMoreClickListener() {
        @Override
        public void onMoreClick() {
            if (getActivity() instanceof ContentBaseActivity) {
                SearchContainer container = ContentRegistry.getData((ContentBaseActivity) getActivity())
                        .get(SearchHandler.$ISearchContainer);
                if (container != null) {
                    container.onSuggestionClicked(keyword);
                }
            }
        }
    };

    /**
     * 新闻搜索结果查看更多按钮的回调
     */
    private SearchNewsSegment.OnMoreClickListener newsSegmentListener = new SearchNewsSegment.OnMoreClickListener() {
        @Override
        public void onMoreClick() {
            if (getActivity() instanceof ContentBaseActivity) {
                SearchContainer container = ContentRegistry.getData((ContentBaseActivity) getActivity())
                        .get(SearchHandler.$ISearchContainer);
                if (container != null) {
                    container.onInputCleared(keyword);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached across view recreation, so initModels and initViews run once
        // per fragment instance; a reused view is first detached from its old parent because
        // Android does not allow adding a view that already has one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mix_search, null);
            initModels();
            initViews();
        }
        else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stock model is released when the fragment itself is destroyed, not when its view is,
        // since the views and models built by onCreateView live as long as the fragment.
        if (modelWrapper != null) {
            modelWrapper.release();
        }
    }

    /**
     * Starts both requests unless the last response loaded and the keyword is not different.
     * Example: a second call with the same keyword after a successful response returns at once,
     * while after onError it runs again.
     */
    public void search(String keyword, boolean isAll) {
        if (dataLoaded && !StringSearch.isDifferentState(keyword, this.keyword)) {
            return;
        }

        // A null keyword becomes an empty string and surrounding spaces are trimmed before it is
        // stored and sent.
        this.keyword = (keyword == null ? "" : keyword.trim());

        // Marked before the requests go out, so updateEmptyState, called from either callback,
        // waits for the other request's sections.
        loadingStates.put(SegmentType.stock, LoadingState.loading);
        loadingStates.put(SegmentType.fund, LoadingState.loading);
        loadingStates.put(SegmentType.news, LoadingState.loading);
        loadingStates.put(SegmentType.feature, LoadingState.loading);
        loadingStates.put(SegmentType.gmxx, LoadingState.loading);
        loadingStates.put(SegmentType.user, LoadingState.loading);

        // Both models are null only before initModels runs, that is before the first onCreateView.
        if (modelWrapper != null) {
            modelWrapper.search(this.keyword);
        }

        if (searchRequest != null) {
            searchRequest.setKeyword(this.keyword);
            searchRequest.request();
        }
    }

    public void trackComprehensiveTab() {
        // Sends the tab event with no view attached and a fixed LocModuleKey parameter.
        EventTracker.newEvent("ss.dhl.ryq", (View) null).addParam("LocModuleKey", "zonghe").send();
    }

    private void initModels() {
        modelWrapper = new MixSearchModelWrapper(modelCallback);
        searchRequest = new MixSearchModel(searchCallback);
        // Registers the five result types that searchCallback reads back: finance, hot news,
        // function, gmxx and passport.
        searchRequest.putParams(SearchType.financeMix);
        searchRequest.putParams(SearchType.hotNewsMix);
        searchRequest.putParams(SearchType.function);
        searchRequest.putParams(SearchType.gmxx);
        searchRequest.putParams(SearchType.passport);

        // Every section starts empty; updateEmptyState iterates this map, so a section missing
        // here would never be checked.
        emptyStates.put(SegmentType.stock, EmptyState.empty);
        emptyStates.put(SegmentType.fund, EmptyState.empty);
        emptyStates.put(SegmentType.news, EmptyState.empty);
        emptyStates.put(SegmentType.feature, EmptyState.empty);
        emptyStates.put(SegmentType.gmxx, EmptyState.empty);
        emptyStates.put(SegmentType.user, EmptyState.empty);
    }

    private void initViews() {
        containerLayout = (ViewGroup) rootView.findViewById(R.id.ll_container);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollview);
        emptyView = (EmptyView) rootView.findViewById(R.id.view_empty);

        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stockSegment = new SearchStockSegment(this);
        stockSegment.setOnMoreClickListener(stockSegmentListener);
        containerLayout.addView(stockSegment.getStub(), layoutParam);
        getSegmentManager().add(stockSegment);

        // Sections are added to containerLayout in this order: stock first, then finance, feature,
        // user, help and news; feature and help get no more-click listener.
        for (int i = 0; i < 5; i++) {
            BaseMixSearchSegment segement = null;
            switch (i) {
                case 0:
                    segement = financeSegment = new SearchFinanceSegment(this);
                    financeSegment.setMoreListener(financeSegmentListener);
                    break;

                case 1:
                    segement = featureSegment = new SearchFeatureSegment(this);
                    break;

                case 2:
                    segement = userSegment = new SearchUserSegment(this);
                    userSegment.setOnMoreClickListener(userSegmentListener);
                    break;

                case 3:
                    segement = helpSegment = new SearchHelpSegment(this);
                    break;

                case 4:
                    segement = newsSegment = new SearchNewsSegment(this);
                    newsSegment.setMoreClickListener(newsSegmentListener);
                    break;

                default:
                    break;
            }
            // segement stays null only in the default case, which the loop bounds 0 to 4 never
            // reach.
            if (segement != null) {
                containerLayout.addView(segement.getStub(),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                getSegmentManager().add(segement);
            }
        }

        refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh reruns both requests with the stored keyword without going through
        // search, so the dataLoaded check is skipped and the loading states are not reset to
        // loading.
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (modelWrapper != null) {
                    modelWrapper.search(keyword);
                }

                if (searchRequest != null) {
                    searchRequest.setKeyword(keyword);
                    searchRequest.request();
                }
            }
        });
    }

    private void updateEmptyState() {

        // Returns with the view untouched as soon as a visited section is loading, hides the empty
        // view once a section with data is found, and shows it only when all six are stopped and
        // empty. HashMap order decides which sections are visited before a non-empty one.
        boolean isEmpty = true;
        for (Map.Entry<SegmentType, EmptyState> entry : emptyStates.entrySet()) {

            if (loadingStates.get(entry.getKey()) == LoadingState.loading) {
                return;
            }

            if (entry.getValue() == EmptyState.nonEmpty) {
                isEmpty = false;
                break;
            }
        }
        if (isEmpty) {
            emptyView.setNoDataInfo();
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
