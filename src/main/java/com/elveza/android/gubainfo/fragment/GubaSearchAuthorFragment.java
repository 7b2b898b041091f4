/*
 * Searches users by keyword and shows the results in a pull-to-refresh list, appending further
 * pages as the list is scrolled near its end. A refresh (the initial load, pull-to-refresh, the
 * retry hint or search) resets the page counter to 0 and sets isStartRefresh, which lets
 * requestData send a request even while another is loading. requestData increments the page and
 * asks the registered model; the callback either replaces or appends results, and the error path
 * rolls the page counter back. Paging stops when a page returns fewer than 10 users.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.cfh.ui.WrapContentLinearLayoutManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.SearchUserAdapter;
import com.elveza.android.gubainfo.model.GubaSearchUserModel;
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.network.bean.SearchUserList;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringSearch;

import java.util.ArrayList;
import java.util.List;

public class GubaSearchAuthorFragment extends ContentBaseFragment {
    private View mView;
    private EMPtrLayout mPtrLayout;
    private RecyclerView mRecyclerView;
    private SearchUserAdapter mAdapter;
    private List<SearchUser> mData = new ArrayList<>();
    private boolean isLoadingMore;
    /**
     * Set when a page brings fewer than 10 users or none, which stops scroll paging until a later
     * page is full.
     */
    private boolean isNoMore;
    private GubaSearchUserModel model;
    private String mSearchText = "";
    private LoadingView mLoadingView;
    private InputMethodManager mInputMethodManager;
    /**
     * Page last requested; refreshes set it to 0 so requestData's increment asks for page 1, and a
     * failed request takes it back by one.
     */
    private int mPageNumber;
    /**
     * Marks a request whose answer replaces the list instead of extending it; it also lets
     * requestData skip its in-flight guard.
     */
    private boolean isStartRefresh;
    private WrapContentLinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without a search_text argument the search starts with the empty string.
        if (bundle != null && bundle.containsKey("search_text")) {
            mSearchText = bundle.getString("search_text");
        }
        model = new GubaSearchUserModel(callback, mSearchText);
        getReqModelManager().register(model);
        // Without an activity no input method manager is kept, and scrolling then leaves the
        // keyboard as it is.
        if (getActivity() != null) {
            mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once and reused on later calls; removing it from
        // its old parent lets the same view be returned again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_gubainfo_search_author, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView() {
        mLoadingView = mView.findViewById(R.id.v_loading);
        // Retrying after an error restarts from page 1 as a refresh.
        mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                mLoadingView.load();
                isStartRefresh = true;
                mPageNumber = 0;
                requestData();
            }
        });
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                mPageNumber = 0;
                isStartRefresh = true;
                requestData();
            }
        });
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SearchUserAdapter();
        mAdapter.setSearchText(mSearchText);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);
        isStartRefresh = true;
        mLoadingView.load();
        mPageNumber = 0;
        requestData();
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads the next page once the last visible row is within five of the end, e.g. with
            // 30 rows when row 25 shows.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                if (dy > 0 && !isNoMore && !isLoadingMore) {//只在向下滚动、还有数据且没有请求进行中时加载更多
                    requestData();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Pull-to-refresh is enabled only when the list has come to rest at its top, so a
            // downward drag in mid-list scrolls the list instead of refreshing it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                boolean isScrollTop = !recyclerView.canScrollVertically(-1);
                mPtrLayout.setEnabled(isScrollTop);
            }

            // On any scroll state change the soft keyboard is hidden while the input method is
            // active, so it no longer covers the results.
            if (mInputMethodManager != null && mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }
        }
    };


    private RequestCallback<SearchUserList> callback = new RequestCallback<SearchUserList>() {
        @Override
        public void onSuccess(SearchUserList searchUserList) {
            mLoadingView.hide();
            isLoadingMore = false;
            List<SearchUser> data = searchUserList.getData();
            // On a refresh the old results are cleared first, so the first page replaces them.
            if (isStartRefresh) {
                mData.clear();
            }
            if (data != null && !data.isEmpty()) {
                mData.addAll(data);
                // A full page of 10 or more users means more may follow; e.g. a page of 7 sets
                // isNoMore and ends paging.
                isNoMore = data.size() >= 10 ? false : true;
            } else {
                isNoMore = true;
            }
            // The adapter gets the list only when it holds results; otherwise the empty hint shows
            // the message returned with the answer.
            if (!CollectionUtils.isEmpty(mData)) {
                mAdapter.setData(mData);
            } else {
                mLoadingView.hint(R.drawable.con_ic_empty, searchUserList.getMessage());
            }
            mAdapter.notifyDataSetChanged();
            // Ends the pull-to-refresh animation, which only a refresh starts.
            if (isStartRefresh) {
                isStartRefresh = false;
                mPtrLayout.refreshComplete();
            }
        }

        @Override
        public void onError(int i, String error) {
            handErrorContent(error);
        }
    };

    private void requestData() {
        // A refresh replaces a pending request: the model then answers only the newest one.
        if (isLoadingMore && !isStartRefresh) {
            return;
        }
        isLoadingMore = true;
        // Refreshes arrive with the counter at 0, so their request asks for page 1; each load-more
        // asks for the page after the last one.
        mPageNumber++;
        model.setParam(mPageNumber);
        model.request();
    }

    private void handErrorContent(String msg) {
        mLoadingView.hide();
        isLoadingMore = false;
        // Called on every error, so a running pull-to-refresh animation stops whichever request
        // failed.
        mPtrLayout.refreshComplete();
        // With nothing listed the error replaces the list as a tappable retry hint; with results
        // already shown they stay and a toast carries the message.
        if (mData.isEmpty()) {
            mLoadingView.hint(msg);
        } else {
            EMToast.show(msg);
        }
        if (isStartRefresh) {
            isStartRefresh = false;
        }
        // Rolls back requestData's increment so the failed page is asked for again; e.g. if page 3
        // fails the counter returns to 2 and the next scroll requests page 3.
        mPageNumber--;
    }

    public void search(String str, boolean isNeedRefresh, boolean isOnlyDataChange) {
        // With isOnlyDataChange set, nothing happens unless StringSearch.isDifferentState reports
        // the new text as different from the current one.
        if (isOnlyDataChange) {
            if (!StringSearch.isDifferentState(mSearchText, str)) {
                return;
            }
        }
        mSearchText = str;
        // The model exists only after onCreate; before that only the text is stored, and onCreate
        // overwrites it when a search_text argument is given.
        if (model != null) {
            model.setSearchText(mSearchText);
            if (mAdapter != null) {
                mAdapter.setSearchText(mSearchText);
            }
            if (mLoadingView != null) {
                mLoadingView.load();
            }
            // Restarts as a refresh from page 1, sent even while a load-more is still pending.
            isStartRefresh = true;
            mPageNumber = 0;
            requestData();
        }
    }
}
