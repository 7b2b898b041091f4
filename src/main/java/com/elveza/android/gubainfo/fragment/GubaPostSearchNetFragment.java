/*
 * Lists users matching a typed keyword so one can be picked for an @-mention while writing a post,
 * loading further pages as the list is scrolled near its end. The cached view, the scroll listener
 * and setSearchText all go through requestData, which lets only one request run at a time and
 * pushes the current page and keyword into the registered model. The model's answers come back in
 * one callback that either appends the page or, after a keyword change, replaces the list. A
 * request still in flight when the keyword changes is marked stale, and its answer is dropped and
 * replaced by a request for the new keyword.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.GubaInfoSearchAtFollowAdapter;
import com.elveza.android.gubainfo.model.GubaSearchUserModel;
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.network.bean.SearchUserList;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖界面加载@某人的网络请求结果界面
 */
public class GubaPostSearchNetFragment extends ContentBaseFragment {
    private View mView;
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private GubaInfoSearchAtFollowAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private String mSearchText = "";
    private List<SearchUser> mData = new ArrayList<>();
    private boolean isLoadingMore;//是否正在加载更多
    private boolean isReSearch;//是否重新查询了关键字
    private boolean isStaleRequest;//进行中的请求是否属于旧的关键字
    private GubaSearchUserModel mSearchUserModel;
    /**
     * Page asked for by the next request, counted from 1; scrolling near the end adds one and a
     * new keyword resets it to 1.
     */
    private int mPageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchUserModel = new GubaSearchUserModel(searchUserListIReqModelCallback, mSearchText);
        getReqModelManager().register(mSearchUserModel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once and reused when the fragment's view is
        // recreated; detaching it from its old parent below lets the same view be returned again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.item_guba_post_search_list_view, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private RequestCallback<SearchUserList> searchUserListIReqModelCallback = new RequestCallback<SearchUserList>() {
        @Override
        public void onSuccess(SearchUserList response) {
            isLoadingMore = false;
            // The answer belongs to the keyword that was current before setSearchText ran, so it
            // is discarded and the current page and keyword are requested instead.
            if (isStaleRequest) {
                isStaleRequest = false;
                requestData();
                return;
            }
            if (response != null && !CollectionUtils.isEmpty(response.getData())) {
                // The first non-empty answer after a keyword change replaces the list; later pages
                // are appended.
                if (isReSearch) {
                    isReSearch = false;
                    mData.clear();
                }
                mData.addAll(response.getData());
                mAdapter.notifyDataSetChanged();
                mLoadingView.hide();
            } else {//没有返回数据，保留之前的数据
                isReSearch = false;
                if (mPageNumber == 1)//第一页就没查到数据
                {
                    String message = response != null ? response.getMessage() : "未查询到数据";
                    mLoadingView.hint(R.drawable.con_ic_empty, message);
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            isLoadingMore = false;
            // The error belongs to an outdated keyword, so, as in onSuccess, it is dropped and the
            // current keyword is requested.
            if (isStaleRequest) {
                isStaleRequest = false;
                requestData();
                return;
            }
            isReSearch = false;//即使是查询错误，也要把这个状态复位
            // Shows the retry hint; tapping it sends the current page again through the hint
            // listener set in initView.
            mLoadingView.hint();
        }
    };

    private void initView() {
        mLoadingView = mView.findViewById(R.id.v_loading);
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new GubaInfoSearchAtFollowAdapter();
        mAdapter.setData(mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.getContextMap().put(ListenerKeys.activityKey, getActivity());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts once the last visible row is within five of the end, e.g. with 20
                // rows when row 15 shows; isReSearch also holds it back until a new keyword's
                // first page has answered.
                if (mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 5) {
                    if (dy > 0 && !isLoadingMore && !isReSearch) {//只在向下滚动且没有请求进行中时加载更多
                        mPageNumber++;
                        requestData();
                    }
                }
            }
        });

        // The first request runs with whatever keyword is stored when the view is built, empty if
        // setSearchText has not been called.
        mLoadingView.load();
        requestData();
        mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                mLoadingView.load();
                requestData();
            }
        });
    }

    private void requestData() {
        // Only one request runs at a time; setSearchText relies on this early return, leaving its
        // new query to be sent from the stale request's callback.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Page and keyword are copied into the model on every call, so a deferred request uses
        // their values at the time it runs.
        mSearchUserModel.setParam(mPageNumber);
        mSearchUserModel.setSearchText(mSearchText);
        mSearchUserModel.request();
    }

    /**
     * 重设要搜索的关键字
     *
     * @param searchText 要搜索的关键字
     */
    public void setSearchText(final String searchText) {
        mSearchText = searchText;
        // The model exists only after onCreate; before that just the text is stored, and
        // initView's first request picks it up.
        if (mSearchUserModel != null) {
            mRecyclerView.scrollToPosition(0);
            mPageNumber = 1;
            isReSearch = true;//在重新调用requestData之前先把数据清空
            // Example: while page 2 of "ab" is loading, typing "abc" marks that request stale;
            // when its answer arrives it is ignored and page 1 of "abc" is requested.
            isStaleRequest = isLoadingMore;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            requestData();
        }
    }
}
