/*
 * Shows a pull-to-refresh list of posts for one topic, whose id and title arrive as intent extras.
 * A TopicPostListModel fetches pages and reports through a ModelCallback, which copies the model's
 * whole data list into the shared items list and picks the list, empty or error view. That list is
 * given to MixedFeedAdapter once and wrapped by PtlWrapperAdapter for the footer, so each update
 * clears and refills it, then calls notifyDataSetChanged. The isRefreshing flag tells the
 * callbacks whether a response answers a refresh or a load-more.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.news.adapter.MixedFeedAdapter;
import com.elveza.android.news.model.TopicPostListModel;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpinionLanMuDataListActivity extends BaseActivity {
    private EMPtrLayout ptrLayout;
    /**
     * Starts true so the first response, from the requestData call in onCreate, is handled like a
     * refresh. It turns false only after a successful non-empty response, and an error leaves it
     * true.
     */
    private boolean isRefreshing = true;
    private View internetErrorView;
    private View noDataView;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    /**
     * This same instance is handed to mixedFeedAdapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<Object> items = new ArrayList<Object>();
    private MixedFeedAdapter mixedFeedAdapter;
    private PtlWrapperAdapter ptlAdapter;
    private Handler handler = new Handler();
    RequestManager requestManager = new RequestManager();
    private TopicPostListModel topicModel;
    private String topicTitle = null;
    private String topicId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, and the value goes to the model as
        // is.
        topicId = getIntent().getStringExtra("TOPIC_ID_KEY");
        topicTitle = getIntent().getStringExtra("TOPIC_TITLE");
        setContentView(R.layout.activity_news_opinion_post_list);
        ptrLayout = (EMPtrLayout) findViewById(R.id.child_ptr_layout);
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("id",topicId);
        Tracking.trackViewSimple(ptrLayout,"zx.gd.gg",map,"click",false);
        internetErrorView = findViewById(R.id.internet_error_view);
        noDataView = findViewById(R.id.no_data_view);
        ptrLayout.setLastUpdateTimeKey(getClass().getName());
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setLoadMoreEnabled(false);
        // A pull marks the next response as a refresh, asks for the first page again and arms the
        // timeout.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout content) {
                isRefreshing = true;
                requestData();
                startRefreshTimeout();
            }
        });
        topicModel = new TopicPostListModel(new ModelCallback() {
            @Override
            public void onNoData(String errorMessage) {
                loadingView.setVisibility(View.GONE);
                showEmptyView();
                items.clear();
                // The footer text is set even though the empty view is what is shown.
                ptlAdapter.showFooterMessage("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
            }

            @Override
            public void onSuccess(boolean bdfFromCache, boolean hasMoreData, boolean isRefresh) {
                ptlAdapter.setLoading(true);
                loadingView.setVisibility(View.GONE);
                List list = topicModel.getDataList();
                // A load-more response gets the end-of-list footer when it brings nothing new. For
                // example, items holds 20 and requestMore returns a list of 20. The size check
                // must run before items.clear() below, while items still holds the old count.
                if ((!isRefreshing) && ((list == null || list.isEmpty()) || (items.size() == list.size()))) {
                    ptlAdapter.showFooterMessage("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                }
                // The model's list replaces items entirely rather than being appended to it.
                items.clear();
                if (list == null || list.isEmpty()) {
                    // Only a refresh switches to the empty view. For a load-more, the footer
                    // message above is the only hint.
                    if (isRefreshing) {
                        ptrLayout.refreshComplete();
                        showEmptyView();
                    }

                } else {
                    showListView();
                    if (isRefreshing) {
                        isRefreshing = false;
                        ptrLayout.refreshComplete();
                    }
                    items.addAll(list);
                }
                ptlAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message, boolean isNoNet) {
                loadingView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(message)) {
                    message = StringResUtil.getString(R.string.con_tip_load_more_failed);
                }
                if (isRefreshing) {
                    ptrLayout.refreshComplete();
                    showErrorView();
                } else {
                    ptlAdapter.showFooterHint(StringResUtil.getString(R.string.con_tip_load_more_failed));
                    ptlAdapter.notifyDataSetChanged();
                }
                EMToast.show(message);
            }
        });
        if (!TextUtils.isEmpty(topicTitle)) {
            ((TextView) findViewById(R.id.activity_title)).setText(topicTitle);
        }
        // Assigned before the first requestData call below, because each callback hides this view.
        loadingView = (LoadingView) findViewById(R.id.v_loading);
        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mixedFeedAdapter = new MixedFeedAdapter();
        mixedFeedAdapter.setData(items);
        mixedFeedAdapter.getContextMap().put(GubaListener.$Activity, this);
        ptlAdapter = new PtlWrapperAdapter(mixedFeedAdapter);
        ptlAdapter.setLoading(false);
        ptlAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while the list is taller than the screen.
                if (recyclerView != null && recyclerView.getHeight() > ScreenMetrics.getScreenHeight()) {
                    return;
                }
                requestMore();
                recyclerView.stopScroll();
                // Scrolling to the last position keeps the footer in view. With 21 rows it scrolls
                // to position 20.
                int lastPointer = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(lastPointer - 1);
            }
        });
        initRecyclerView();
        requestManager.addListener(this.topicModel);
        requestData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(-1) is true when the list is not at its top. Pull-to-refresh
                // is turned off then, so a pull works only from the top.
                final boolean canScrollY = recyclerView.canScrollVertically(-1);

                if (canScrollY && ptrLayout.isEnabled()) {
                    ptrLayout.setEnabled(false);
                } else if (!canScrollY) {
                    ptrLayout.setEnabled(true);
                }
            }
        });
        loadingView.load();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The 10dp colored gap goes between rows only, not above the first or below the last.
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerSize(ScreenUtils.dpToPx(10.0F));
        decoration.setDividerColorRes(R.color.em_skin_color_6);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(ptlAdapter);
    }

    private Runnable refreshTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ptrLayout.refreshComplete(true);
        }
    };

    private void requestData() {
        // Both request methods set topicId again before every call, so the model always asks for
        // this screen's topic.
        if (topicModel != null) {
            topicModel.setTopicId(topicId);
            topicModel.request();
        }
    }

    private void requestMore() {
        if (topicModel != null) {
            topicModel.setTopicId(topicId);
            topicModel.requestMore();
        }
    }

    // Ends the pull-to-refresh after five seconds if no response has done so
    private void startRefreshTimeout() {
        // Removing first keeps at most one timeout pending, so a repeated pull restarts the five
        // seconds.
        handler.removeCallbacks(refreshTimeoutRunnable);
        handler.postDelayed(refreshTimeoutRunnable, 5000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot fire after the activity is gone, and undoes the
        // addListener call made in onCreate.
        handler.removeCallbacks(refreshTimeoutRunnable);
        requestManager.removeListener(topicModel);
    }

    /**
     * Each of these three methods makes exactly one of the error, empty and list views visible and
     * hides the other two.
     */
    public void showEmptyView() {
        internetErrorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        internetErrorView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showListView() {
        internetErrorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
