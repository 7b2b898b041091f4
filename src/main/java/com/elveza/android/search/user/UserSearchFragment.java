/*
 * Fragment that shows paged user search results for a keyword. Opening the page, pull-to-refresh
 * and search() load page 1, and scrolling near the end loads the next page. Every load goes
 * through one UserSearchRequest, whose keyword and page index are set before it is sent. The
 * response arrives in resultCallback, which fills the results list the adapter shares. The
 * loading, isRefreshing and noMore flags coordinate these entry points: one load runs at a time,
 * and a refresh replaces the list instead of extending it. Row and follow clicks are tracked, and
 * a row click also opens that user's home page.
 */
package com.elveza.android.search.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.cfh.ui.WrapContentLinearLayoutManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.sdk.bean.UserInfo2;
import com.elveza.android.search.ui.EmptyView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索-用户
 */
public class UserSearchFragment extends ContentBaseFragment {
    private EmptyView emptyView;
    private EMPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    private UserSearchAdapter adapter;
    /**
     * Shared with the adapter by reference; the result handler clears and appends to it and then
     * notifies the adapter.
     */
    private final List<UserInfo2> results = new ArrayList<>();

    private UserSearchRequest searchRequest;

    private View rootView;
    /**
     * True for a page-1 load; it tells the success handler to drop old results and finish the
     * pull-to-refresh animation.
     */
    private boolean isRefreshing;
    /**
     * Set while a request is in flight; cleared by the success and error handlers, or by search()
     * when a new keyword replaces the request, so overlapping page loads are dropped.
     */
    private boolean loading;
    /**
     * Set when a page returns no users or fewer than 10, which stops scroll-triggered loading
     * until a later page comes back full.
     */
    private boolean noMore;
    /**
     * Page number of the last request, starting at 1; the error handler rolls it back by one.
     */
    private int pageIndex;

    private InputMethodManager inputMethodManager;
    private String searchText = "";

    /** 用来标记第一次搜索是否已经执行了，第一次搜索执行了以后，只有数据有更新时，才会真正的执行查询 */
    private boolean hasSearched = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("search_text")) {
            // Must be read before the request is built so that the first page uses the passed
            // keyword.
            searchText = bundle.getString("search_text");
        }
        searchRequest = new UserSearchRequest(resultCallback);
        searchRequest.setKeyword(searchText);
        getReqModelManager().addRequest(searchRequest);

        if (getActivity() != null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; on later calls it is first detached from any old
        // parent, since a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_search, container, false);
            initViews();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        emptyView = rootView.findViewById(R.id.view_empty);
        refreshLayout = rootView.findViewById(R.id.ptr_frame_layout);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always reloads from page 1 and replaces the list.
                isRefreshing = true;
                loadPage(true);
            }
        });
        refreshLayout.setLastUpdateTimeRelateObject(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserSearchAdapter(getActivity(), results, itemListener);
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        decoration.setPadding(getResources().getDimensionPixelSize(R.dimen.search_card_margin_left_right), 0);decoration.setDrawFirstTop(true);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // 页面打开时自动加载第一页
        isRefreshing = true;
        loadPage(true);
    }

    private void loadPage(boolean refresh) {
       // Any call made while a request is in flight is dropped; search() clears the flag first so
       // that a new keyword always gets through.
       if(loading) {
           return;
       }
       loading = true;
       // Example: after pages 1 and 2 have loaded, a scroll load requests page 3, while a refresh
       // resets to page 1.
       if(refresh) {
           pageIndex = 1;
       } else {
           pageIndex++;
       }
       searchRequest.setPageIndex(pageIndex);
       searchRequest.request();
    }

    /**
     * 请求发生错误
     * @param errorMessage
     */
    private void showLoadError(String errorMessage) {
        // Clears loading and stops the refresh animation; the no-network view is shown only if no
        // earlier results are on screen.
        loading = false;
        refreshLayout.refreshComplete();

        if (results.isEmpty()) {
            emptyView.setNoNetworkInfo();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (isRefreshing) {
            isRefreshing = false;
        }
        // Undoes the increment so that the next scroll load retries the same page, e.g. a failure
        // on page 3 leaves pageIndex at 2.
        pageIndex--;
    }

    private RequestCallback<SearchResponse.SearchResultData> resultCallback = new RequestCallback<SearchResponse.SearchResultData>() {
        @Override
        public void onSuccess(SearchResponse.SearchResultData results) {
            handleResult(results);
        }

        public void handleResult(SearchResponse.SearchResultData responseData) {
            // Every reply ends loading and marks the first search as done, which lets search()
            // skip repeats of the same keyword.
            loading = false;
            hasSearched = true;

            List<UserInfo2> list = responseData.getPassports();
            if (isRefreshing) {
                // A refresh replaces the list; a next-page load appends to it.
                UserSearchFragment.this.results.clear();
            }
            if (list == null || list.isEmpty()) {
                noMore = true;
            } else {
                results.addAll(list);
                // A page with fewer than 10 users counts as the last one, e.g. 8 users sets
                // noMore, while 10 or more keeps scroll loading on.
                noMore = list.size() >= 10 ? false : true;
            }

            if (!CollectionUtils.isEmpty(results)) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setNoDataInfo();
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();

            // Only refresh loads finish the pull animation; next-page loads never started it.
            if (isRefreshing) {
                isRefreshing = false;
                refreshLayout.refreshComplete();
            }
        }

        @Override
        public void onError(int i, String errorMessage) {
            // Clearing hasSearched lets the next search() with the same keyword retry instead of
            // being skipped.
            hasSearched = false;
            showLoadError(errorMessage);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Pull-to-refresh is enabled only when the list is back at its top, checked each
                // time scrolling stops.
                refreshLayout.setEnabled(!recyclerView.canScrollVertically(-1));
            }

            // Every scroll state change hides the soft keyboard while the input method is active.
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // 加载更多
            if (lastVisibleItem >= totalItemCount - 5&& dy > 0) {
                if(!noMore && !loading) {
                    loadPage(false);
                }
            }
        }
    };

    /**
     * 点击切换搜索内容
     * @param searchText
     * @param isUserOpt
     * @param isPaste
     */
    public void search(String searchText, boolean isUserOpt, boolean isPaste) {
        // Runs for the first search, or when StringSearch.isDifferentState reports that the old
        // and new text differ; otherwise a repeated search does nothing.
        if (!hasSearched || StringSearch.isDifferentState(this.searchText, searchText)) {
            this.searchText = searchText;
            // Before onCreate there is no request, so only the text is stored.
            if (searchRequest == null) {
                return;
            }
            searchRequest.setKeyword(searchText);
            // The new request takes over the request id, so the response to the previous
            // keyword's request is no longer delivered.
            loading = false;
            isRefreshing = true;
            scrollToTopAndRefresh();
            loadPage(true);
        }
    }

    /**
     * 上报用户搜索页展示事件
     */
    public void reportExposure() {
        // Sends the same event name and module key as the hot tab's exposure.
        Tracking.newEvent("ss.dhl.ryq", (View) null)
                .addParam("LocModuleKey", "yonghu")
                .send();
    }

    /**
     * Scrolls to the first row if there are any rows, then starts the pull layout's auto refresh
     * on the UI thread.
     */
    private void scrollToTopAndRefresh() {
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    private UserSearchAdapter.UserItemListener itemListener = new UserSearchAdapter.UserItemListener() {
        @Override
        public void onUserClick(View view, UserInfo2 user, int position) {
           // With a null user nothing is tracked and nothing is opened.
           if(user == null) {
               return;
           }
           // 跟踪事件
            try {
                // A tracking failure is only logged, so it cannot stop the home page from opening.
                Tracking.newEvent("search.tab.zr.wdzy", view)
                        .addParam("searchKeyWord", searchText)
                        .addParam("accessUserID", user.getUid())
                        .send();
            } catch (Exception e) {
                Logger2.e("UserSearchFragment", "TrackApi error", e);
            }

            // We-media users are opened with arguments 5 and 2, everyone else with 1 and 1.
            boolean isRealName = user.isWeMedia();
            StartActivityUtils.startUserHomePage(view.getContext(), user.getUid(),
                    isRealName ? 5 : 1,
                    isRealName ? 2 : 1);
            // The current keyword is saved to recent searches when a result is opened.
            RecentSearchRecordManager.getInstance().addKeywordRecord(searchText);
            // Location is 1-based: the first row reports 1.
            Tracking.newEvent("ss.ryq.rynr", view)
                    .addParam("LocModuleKey", "yonghu")
                    .addParam("Location", position + 1)
                    .addParam("iuserId", user.getUid())
                    .send();
        }

        @Override
        public void onFollowClick(View view, UserInfo2 user, boolean isFollow, int position) {
            // The event name is chosen by the isFollow value passed from the follow button's
            // callback.
            Tracking.newEvent(isFollow ? "ss.ryq.gz" : "ss.ryq.qxgz", view)
                    .addParam("LocModuleKey", "yonghu")
                    .addParam("Location", position + 1)
                    .addParam("iuserId", user.getUid())
                    .send();
        }
    };

}
