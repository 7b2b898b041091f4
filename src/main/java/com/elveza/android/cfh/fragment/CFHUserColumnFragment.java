/*
 * Shows a paged list of column articles for one user in a RecyclerView, falling back to the
 * logged-in user's UID when no "uid" argument is given. The root view is inflated once and kept,
 * and initViews wires the list, registers a PostCfhListRequest and starts the first load. loadPage
 * advances pageIndex and sends the request. responseCallback then appends or replaces articles and
 * resets the loading and refreshing flags. Scrolling near the end and onRefresh from a
 * RefreshParent are the two paths that call loadPage again.
 */
package com.elveza.android.cfh.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.UserHomeColumnAdapter;
import com.elveza.android.cfh.request.PostCfhListRequest;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostCFHArticle;
import com.elveza.android.gubainfo.network.bean.PostCFHList;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.util.EMToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用户主页专栏列表
 *
 */
public class CFHUserColumnFragment extends ContentBaseFragment implements RefreshChild {

    private String uid;//个人Uid

    private List<PostCFHArticle> articles = new ArrayList<>();
    private UserHomeColumnAdapter adapter;
    /**
     * Last page number requested; loadPage increments it before sending, so starting from 0 the
     * first request asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * True while a request is out; the scroll listener won't start another page-down while it is
     * set.
     */
    private boolean loading;
    /**
     * Set once a page returns fewer than 10 articles or none; stops further page-downs until a
     * refresh succeeds.
     */
    private boolean noMoreData;
    /**
     * Marks that the next successful response replaces the list instead of extending it, and must
     * report completion to refreshParent.
     */
    private boolean refreshing;
    private LinearLayoutManager layoutManager;
    private PostCfhListRequest requestModel;
    private LoadingView loadingView;
    private View rootView;
    private RefreshParent refreshParent;
    /**
     * Shared by every request from requestModel, so it relies on the refreshing flag to tell a
     * refresh result from a page-down result.
     */
    RequestCallback<PostCFHList> responseCallback = new RequestCallback<PostCFHList>() {
        @Override
        public void onSuccess(PostCFHList postCFHList) {
            handleSuccess(postCFHList);
        }

        public void handleSuccess(PostCFHList postCFHList) {
            loadingView.hide();
            List<PostCFHArticle> articlesPage = postCFHList.getRe();
            // The list is cleared only when the new page has content, so a refresh that returns
            // nothing keeps the old articles on screen.
            if (articlesPage != null && !articlesPage.isEmpty()) {
                if (refreshing) {
                    articles.clear();
                }
                articles.addAll(articlesPage);
                // A full page is taken to be 10 items: 10 returned leaves paging on, while 7
                // returned sets noMoreData and ends paging.
                noMoreData = articlesPage.size() < 10;
            } else {
                noMoreData = true;
            }
            adapter.setFooterVisible(true);
            adapter.setNoMoreData(noMoreData);
            adapter.setArticles(articles);
            // Completion is reported only for refresh-driven loads; plain page-downs leave
            // refreshParent untouched.
            if (refreshing) {
                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(CFHUserColumnFragment.this, true);
                }
                refreshing = false;
            }
            loading = false;
        }

        @Override
        public void onError(int errorCode, String errMsg) {
            loadingView.hide();
            EMToast.show(errMsg);
            // A failed page-down rolls pageIndex back so the next scroll asks for the same page
            // again, for example page 3 fails and pageIndex returns to 2. On a failed refresh it
            // stays at 1.
            if (!refreshing) {
                pageIndex--;
            }
            // A failed page-down with articles already shown leaves the adapter as it is; only
            // refreshes or an empty list re-render and report failure.
            if (refreshing || articles.isEmpty()) {
                adapter.setFooterVisible(true);
                adapter.setArticles(articles);
                refreshing = false;
                if (refreshParent!=null){
                    refreshParent.onRefreshCompleted(CFHUserColumnFragment.this, false);
                }
            }
            loading = false;
        }
    };

    public static CFHUserColumnFragment newInstance(String uid) {
        CFHUserColumnFragment fragment = new CFHUserColumnFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString("uid");
        }
        // Covers both a missing argument and an empty "uid" string.
        if (TextUtils.isEmpty(uid)) {
            uid = AccountManager.currentUser.getUID();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // The view and its request are built only on the first call; later calls return the same
        // view with its loaded state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_dynamic_list, parent, false);
            initViews(rootView);
        }
        parent = (ViewGroup) rootView.getParent();
        // A reused view may still be attached to its previous container, and Android throws if a
        // view with a parent is added again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new UserHomeColumnAdapter(uid);
        recyclerView.setAdapter(adapter);
        requestModel = new PostCfhListRequest(responseCallback);
        getReqModelManager().register(requestModel);
        // The first load counts as a refresh, so its success clears the list and notifies
        // refreshParent.
        refreshing = true;
        loadingView.load();
        loadPage();
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        loading = true;
        pageIndex++;
        Tracking.newEvent("wdzy.zhuanlan.list.pagedown", rootView)
                .addParam("eventCode", String.valueOf(pageIndex))
                .addParam("iuserId", uid).report();
        requestModel.setParams(uid, pageIndex);
        requestModel.request();
    }

    @Override
    public void onRefresh() {
        // Reset to 0 so that loadPage's increment requests page 1.
        pageIndex = 0;
        refreshing = true;
        loadPage();
    }

    @Override
    public void onSetRefreshParent(final RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Description: 滚动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Page-down fires when the last visible position comes within 5 of the end; with 20
            // items that means position 15 or later.
            int totalItemCount = layoutManager.getItemCount();
            //最后可见条目接近末尾时翻页
            if (layoutManager.findLastVisibleItemPosition() >= (totalItemCount - 5) && !loading && !noMoreData) {
                //翻页加载数据
                loadPage();
            }
        }
    };
}
