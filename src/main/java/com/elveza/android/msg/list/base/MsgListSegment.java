/*
 * Connects a host-supplied ListRequest and adapter to a refreshable EMRecyclerView and a
 * LoadingView. The data source is created with this segment as its ModelCallback, and its
 * onSuccess, onNoData and onError calls drive the refresh indicator, the load-more state and the
 * full-screen hints. The adapter is given the data source's list. On resume, the segment first
 * checks login requirements from the item config, then handles a pending reload, and only then
 * loads or re-binds the data. Pull-to-refresh, load-more and hint taps all go back to the same
 * data source.
 */
package com.elveza.android.msg.list.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.ActivityRouter;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.bean.MsgCenterItemConfig;

public class MsgListSegment<Item> extends Segment implements ModelCallback, LoadingController.HintClickListener, EMRecyclerView.OnLoadMoreListener, EMRecyclerView.OnRefreshListener {
    /**
     * Set by requestReload and consumed by the next onResume that passes the login check.
     */
    private boolean needReload;

    /**
     * Implemented by the fragment. The constructor calls marksReadOnResume, then createDataSource,
     * then setupRecyclerView, then createAdapter, in that order.
     */
    public interface SegmentHost<Item> {
        @NonNull
        DataListAdapter<Item, ?> createAdapter();

        @NonNull
        ListRequest<?, Item> createDataSource(ModelCallback modelCallback);

        void setupRecyclerView(RecyclerView rv);

        boolean marksReadOnResume();
    }

    private TopToast toaster;
    private LoadingView loadingView;
    private EMRecyclerView recyclerView;
    private ListRequest<?, Item> dataSource;
    private MsgCenterItemConfig itemConfig;
    private boolean markReadOnResume;

    public MsgListSegment(@NonNull SegmentHost<Item> host, @NonNull View contentView, @NonNull MsgCenterItemConfig config) {
        super(contentView);
        this.itemConfig = config;
        // Read once here, so later changes on the host side are not seen.
        this.markReadOnResume = host.marksReadOnResume();

        toaster = TopToast.create(contentView.findViewById(R.id.fl_msg));

        // Created before the adapter because the adapter is given this source's data list.
        dataSource = host.createDataSource(this);

        recyclerView = (EMRecyclerView) contentView.findViewById(R.id.rv_msg);
        // The linear layout manager is set before the host's setup, so the host can add
        // decorations or change the manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        host.setupRecyclerView(recyclerView);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        DataListAdapter<Item, ?> adapter = host.createAdapter();
        adapter.setDataList(dataSource.getDataList());
        recyclerView.setAdapter(adapter);

        loadingView = (LoadingView) contentView.findViewById(R.id.v_loading);
        loadingView.setOnHintClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If passport login is required and missing, or trade login is required and the trade
        // service is not ready, only the not-logged-in hint is shown and no request is made; a tap
        // on the hint then routes to login in onHintClicked.
        if ((itemConfig.needPassportLogin() && !AccountManager.isLoggedIn()) || (itemConfig.needTradeLogin() && !ModuleRouter.getService(TradeConfig.class).isReady())) {
            loadingView.hint(R.drawable.ic_unlogin, StringResUtil.getString3(R.string.con_tip_no_login));
            return;
        }

        // A pending reload empties the data and shows the empty hint through onNoData, and returns
        // without requesting. New data then comes from a hint tap or a pull-to-refresh.
        if (needReload) {
            needReload = false;
            dataSource.clearData();
            onNoData(null);
            return;
        }

        // Read ids are loaded before either branch below, so both a fresh load and a re-bind show
        // the current read state.
        if (markReadOnResume) {
            NewsReadStatus.loadReadNewsIds();
        }

        // An empty source triggers a full load with the loading view. Existing data is only
        // redrawn, and only when read marks may have changed.
        if (dataSource.isEmpty()) {
            loadingView.load();
            dataSource.request();
        } else {
            if (markReadOnResume) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the same two login checks as onResume, with passport first, so the hint opens whichever
     * login is still missing before it retries loading.
     */
    @Override
    public void onHintClicked() {
        if (itemConfig.needPassportLogin() && !AccountManager.isLoggedIn()) {
            ActivityRouter.openPassportLogin(loadingView.getContext());
            return;
        }

        if (itemConfig.needTradeLogin() && !ModuleRouter.getService(TradeConfig.class).isReady()) {
            ActivityRouter.openTradeLogin(loadingView.getContext());
            return;
        }

        loadingView.load();
        dataSource.request();
    }

    @Override
    public void onLoadMore() {
        dataSource.requestMore();
    }

    @Override
    public void onRefresh() {
        dataSource.request();
    }

    @Override
    public void onNoData(String msg) {
        loadingView.hint(R.drawable.ic_empty, StringResUtil.getString3(R.string.con_tip_no_content));
        recyclerView.completeRefresh(true);
        recyclerView.notifyLoadMoreEnabled(false);
    }

    @Override
    public void onSuccess(boolean isRefresh, boolean hasMoreData, boolean isCacheData) {
        recyclerView.completeRefresh(true);
        if (isRefresh) {
            loadingView.hide();
        }
        recyclerView.notifyLoadMoreEnabled(hasMoreData);
    }

    @Override
    public void onError(int errorType, String msg, boolean isRefresh) {
        recyclerView.completeRefresh(false);
        if (isRefresh) {
            if (dataSource.isEmpty()) {
                loadingView.hint(R.drawable.ic_network_error, StringResUtil.getString3(R.string.con_tip_network_error));
            } else {
                toaster.showMessage(StringResUtil.getString3(R.string.con_tip_network_error));
                recyclerView.notifyLoadMoreEnabled(true);
            }
        } else {
            recyclerView.showLoadMoreError(StringResUtil.getString3(R.string.con_tip_load_more_failed));
        }
    }

    /**
     * Only sets the flag; the clear happens later in onResume.
     */
    public void requestReload() {
        needReload = true;
    }
}
