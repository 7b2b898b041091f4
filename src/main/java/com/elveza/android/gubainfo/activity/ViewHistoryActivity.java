/*
 * Lists the signed-in account's viewing history with pull-to-refresh, load-more and a full-page
 * loading/empty/error view. The list model fills a data list shared by the adapter and the item
 * decoration, and reports through a single callback. That callback sets load-more availability,
 * ends the refresh animation, and hides or replaces the loading view. Startup shows loading, loads
 * the cache, then requests from the network; the model is registered with this activity's own
 * request manager in initView and removed in onDestroy.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.adapter.ViewHistoryAdapter;
import com.elveza.android.gubainfo.list.adapter.decoration.ViewHistoryItemDecoration;
import com.elveza.android.gubainfo.list.model.ViewHistoryListModel;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;

public class ViewHistoryActivity extends BaseActivity{

    /**
     * A manager owned by this activity; the model is added in initView and removed in onDestroy.
     */
    RequestManager mReqModelManager = new RequestManager();
    private EMRecyclerView recyclerView;
    private ViewHistoryListModel model;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_view_history_activity);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReqModelManager.removeListener(model);
    }

    private void initView() {
        // mCallback is a field initializer, so it is already set when initView runs even though it
        // is declared further down.
        model = new ViewHistoryListModel(AccountManager.AccountInfo2.getUID(), true, mCallback);
        recyclerView = (EMRecyclerView) findViewById(R.id.recycle_view);
        loadingView = (LoadingView) findViewById(R.id.v_loading);
        // Tapping the empty or error hint switches back to the loading state and repeats the
        // first-page request.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                sendRequest();
            }
        });

        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.view_hoistory_title);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewHistoryAdapter adapter = new ViewHistoryAdapter();
        adapter.setData(model.getDataList());
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullToRefreshEnabled(true);
        // The decoration gets the model's list as well, so dividers follow the same items the
        // adapter shows.
        recyclerView.addItemDecoration(new ViewHistoryItemDecoration(model.getDataList(), DividerItemDecoration.VERTICAL));
        recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }
        });

        // 拦截顶部 56dp 内的触摸事件
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true claims every touch that starts within the top 56dp of the list.
                // Because onTouchEvent is empty, those touches are consumed and never reach the
                // items there.
                return e.getY() < ScreenUtils.dpToPx(56);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Registration comes before the first request below, so the model is tracked while that
        // request is in flight.
        mReqModelManager.addListener(model);

        // Loading is shown first, then cached data is loaded, then a fresh request is sent; a
        // success from either one hides the loading view.
        loadingView.load();
        model.loadCache();
        sendRequest();
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest(){
        model.request();
    }

    /**
     * Shared by the first-page request, refresh and load-more.
     */
    private ModelCallback mCallback = new ModelCallback() {
        @Override
        public void onNoData(String errorMsg) {
            // With no data, load-more is turned off and an empty-history illustration replaces the
            // list.
            recyclerView.notifyLoadMoreEnabled(false);
            loadingView.hint(true, R.drawable.guba_view_history_empty, StringResUtil.getString(R.string.view_hoistory_show_no_data));
            recyclerView.completeRefresh(true);
        }

        @Override
        public void onSuccess(boolean isCache, boolean isLoadMore, boolean errorByExtendParams) {
            // Load-more stays available only while the model reports more to fetch. This applies
            // to cached results too, since isCache is not checked.
            if (isLoadMore == true) {
                recyclerView.notifyLoadMoreEnabled(true);
            } else {
                recyclerView.notifyLoadMoreEnabled(false);
            }
            recyclerView.completeRefresh(true);
            loadingView.hide();
        }

        @Override
        public void onError(int errorCode, String errorMsg, boolean isNetError) {
            String content =StringResUtil.getString(R.string.view_hoistory_show_net_error);
            // A full-page error is shown whenever the list is empty.
            // Otherwise the items already shown stay and the error appears in the load-more
            // footer.
            if(model.isEmpty()) {
                recyclerView.notifyLoadMoreEnabled(false);
                loadingView.hint(true,R.drawable.ic_network_error,content );
            } else {
                recyclerView.showLoadMoreError(content);
            }
            // Passing false ends the pull-to-refresh animation in its failed state in both
            // branches.
            recyclerView.completeRefresh(false);
        }
    };
}
