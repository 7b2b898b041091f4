/*
 * Shows a paged list of hot topics, with pull-to-refresh and with further pages loaded as the user
 * scrolls. One NewsHotSubjectRequest is reused: loadNextPage bumps pageIndex and requests that
 * page. resultCallback then either replaces the shared topics list (when refreshing) or appends to
 * it, and notifies the adapter, which holds the same list. The loading and noMoreData flags gate
 * the scroll listener, so it starts no new page while one is in flight and none after a short
 * page.
 */
package com.elveza.android.cfh.hotsubject;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.cfh.request.NewsHotSubjectRequest;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.format.StatusBarUtil;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.news.bean.NewsHotSubjectBean;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class HotSubjectListActivity extends ContentBaseActivity {

    private EMPtrLayout refreshLayout;
    private HotSubjectAdapter adapter;
    /**
     * 是否正在刷新
     */
    private boolean refreshing;
    /**
     * 是否正在加载
     */
    private boolean loading;
    /**
     * 是否加载完毕
     */
    private boolean noMoreData;
    /**
     * 页码
     */
    private int pageIndex;

    private NewsHotSubjectRequest request;
    /**
     * This list is shared with the adapter through setTopics, so clearing or appending here
     * changes what the list shows after notifyDataSetChanged.
     */
    private List<NewsHotSubjectBean.TopicInfo> topics = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_topic_list);

        initTitle();
        initHolder();
        initListView();
        initRequest();
    }

    private void initTitle() {
        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText("热门专题");
        titleBar.getTitleCtv().setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        titleBar.setDividerColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.applyStatusBarSkin(activity);
    }

    private void initHolder() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setLastUpdateTimeKey(getClass().getName());
        refreshLayout.disableWhenHorizontalMove(true);
        // Only pull-to-refresh is enabled on the layout; further pages come from scrollListener
        // instead.
        refreshLayout.setLoadMoreEnabled(false);
        // 下拉刷新
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // pageIndex is reset to 0 because loadNextPage increments it before requesting, so
                // a refresh asks for page 1. noMoreData is cleared so scrolling can load again
                // after a refresh.
                pageIndex = 0;
                refreshing = true;
                noMoreData = false;
                loadNextPage();
            }
        });
    }

    private void initListView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new HotSubjectAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the first gets a 10dp top gap, which spaces the cards without
                // adding a gap above the list.
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.top = ScreenUtils.dpToPx(10.0F);
                }
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setTopics(topics);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initRequest() {
        request = new NewsHotSubjectRequest(resultCallback);
        getReqModelManager().addRequest(request);
        loadingView = findViewById(R.id.v_loading);

        // 点击重新加载
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                pageIndex = 0;
                loadNextPage();
            }
        });

        // 加载数据
        refreshing = true;
        // On first load, refreshing is set so the result replaces topics, and pageIndex 0 becomes
        // 1 in loadNextPage.
        pageIndex = 0;
        loadNextPage();
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // pageIndex is incremented before the request, so it names the page in flight; onError
        // undoes the increment.
        pageIndex++;
        loading = true;
        request.setPageIndex(pageIndex);
        request.request();
    }

    /**
     * The callback is created as a field initializer, so it exists before onCreate passes it to
     * the request.
     */
    private RequestCallback<NewsHotSubjectBean> resultCallback = new RequestCallback<NewsHotSubjectBean>() {
        @Override
        public void onSuccess(NewsHotSubjectBean hotSubjectBean) {
            handleResult(hotSubjectBean);
        }

        public void handleResult(NewsHotSubjectBean hotSubjectBean) {
            loading = false;
            // A success value of 1 marks an accepted response. Any other value shows the server
            // message and leaves topics unchanged.
            if (hotSubjectBean.success == 1) {
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.refreshComplete();
                    // On refresh, the old rows are dropped only once the new page has arrived, so
                    // a failed refresh keeps the previous list.
                    topics.clear();
                }
                topics.addAll(hotSubjectBean.result);
                adapter.notifyDataSetChanged();
                // A page shorter than request.pageSize is the last one. For example, with a page
                // size of 20, a page of 12 sets noMoreData and stops scroll loading until the next
                // refresh.
                if (hotSubjectBean.result.size() < request.pageSize) {
                    noMoreData = true;
                }
            } else {
                if (refreshing) {
                    refreshLayout.refreshComplete();
                }
                EMToast.show(hotSubjectBean.message);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // Clearing loading lets the scroll listener try again.
            loading = false;
            // The failed page is requested again on the next load.
            pageIndex--;
            if (refreshing) {
                refreshLayout.refreshComplete();
            }
            EMToast.show(message);
        }
    };

    /**
     * 使用滚动监听加载下一页，滑动还差5个item时就加载新的数据
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads when the last visible index reaches itemCount - 5 while scrolling down: with
            // 20 items, showing index 15 triggers the next page. dy > 0 ignores upward scrolls,
            // and the flags block overlapping requests and requests after the last page.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5
                    && dy > 0 && !loading && !noMoreData) {
                loadNextPage();
            }
        }
    };
}
