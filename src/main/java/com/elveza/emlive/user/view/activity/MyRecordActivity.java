/*
 * Shows the signed-in user's records in a pull-to-refresh list with paged loading, through
 * RecordListPresenter. onCreate builds the adapter and, if an account exists, schedules a first
 * refresh. onRefresh and onLoadMoreRequested call the presenter with the current uid. The
 * presenter answers through onRecordsLoaded, onLoadError or onNetworkError, which fill the adapter
 * or show an empty view. The adapter's manage mode takes the place of an edit state: enterEditMode
 * turns it on, and handleBack, which the back key also reaches, turns it off before the activity
 * can finish.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.home.presenter.impl.RecordListPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.user.view.RecordListView;
import com.elveza.emlive.user.view.adapter.RecordAdapter;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        RecordAdapter.OnRecordActionListener, RecordListView {


    private RecordAdapter recordAdapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordList;
    /**
     * Delay in milliseconds before the first refresh posted from onCreate.
     */
    private int refreshDelay = 100;

    private RecordListPresenter presenter;

    /**
     * Stays null when there is no account; onResume reads it again each time the activity comes
     * back.
     */
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recordlist);
        presenter = new RecordListPresenter(this);

        initAdapter();
        setupDefaults();

        // Without an account no first refresh is scheduled and no session order is set, so the
        // list stays empty until a refresh is triggered by hand.
        if (AccountManager.getAccount() != null) {
            uid = AccountManager.getAccount().getUid();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, refreshDelay);
            sessionTracker.setSessionOrder("page.wdzb");
        }
    }

    private void setupDefaults() {
    }

    private void initAdapter() {
        recordAdapter = new RecordAdapter(this, R.layout.item_host_video,
                new ArrayList<RecordEntity>());
        recordAdapter.setOnRecordActionListener((RecordAdapter.OnRecordActionListener) this);
        recordAdapter.setOnLoadMoreListener(this);
        // 20 is the page size, which matches the check in onRecordsLoaded that a page with fewer
        // than 20 items is the last one.
        recordAdapter.openLoadMore(20, true);
        recordAdapter.setLoadingView(LayoutInflater.from(this).inflate(R.layout.item_footer_loading,
                (ViewGroup) recordList.getParent(), false));
        initEmptyView();
        recordList.setAdapter(recordAdapter);
    }

    private void initEmptyView() {
        recordAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty_base,
                (ViewGroup) recordList.getParent(), false));
        // The empty-state views are found once here and then reused by showEmpty and hideEmpty.
        emptyText = (TextView) recordAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) recordAdapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmpty(String text, int imageResId) {
        // The right title is hidden so the manager action is not offered when the list is empty.
        hideRightTitle();
        emptyText.setText(text);
        emptyImage.setImageResource(imageResId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        // In manage mode the right title stays hidden, since enterEditMode hid it while managing.
        if (!recordAdapter.isManageMode()) {
            hideRightTitle();
            setRightTitle(getString(R.string.manager));
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Account account = AccountManager.getAccount();
        if (account != null) {
            uid = account.getUid();
        }
        // The same page name is used here and in onPause, so the start and end events are paired.
        PageTracker.onPageStart("page_wdzb");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_wdzb");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        recordAdapter.release();
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.record_list_title);
    }

    @Override
    protected void handleBack() {
        // Leaving manage mode restores the back and manager titles and keeps the activity open.
        if (recordAdapter.isManageMode()) {
            setLeftTitle(getString(R.string.space_back), null, 0);
            setRightTitle(getString(R.string.manager));
            recordAdapter.exitManageMode();
        } else {
            finish();
        }
    }

    @Override
    public void initViews() {
        recordList = (RecyclerView) findViewById(R.id.record_file_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.record_swipelayout);
    }

    @Override
    public void initListeners() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(manager);
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> recordList, String message) {
        refreshLayout.setRefreshing(false);
        // For a first page, a non-empty result replaces the data and turns paged loading on again.
        // An empty result clears the list and shows the message only when there is no empty view
        // or no data yet. For example, with 5 records shown and an empty view set, an empty
        // refresh keeps those 5 records.
        if (presenter.isFirstPage()) {
            if (recordList != null && recordList.size() > 0) {
                hideEmpty();
                recordAdapter.setNewData(recordList);
                recordAdapter.openLoadMore(20, true);
            } else if (recordAdapter.getEmptyView() == null || recordAdapter.getData() == null
                    || recordAdapter.getData().size() <= 0) {
                recordAdapter.setNewData(new ArrayList<RecordEntity>());
                showEmpty(message, R.drawable.img_video_default);
            }
        } else {
            if (recordList != null && recordList.size() > 0) {
                recordAdapter.notifyDataChangedAfterLoadMore(recordList, true);
            }

            // A later page with fewer than 20 items, or a null result, is treated as the end of
            // the list.
            if (recordList == null || recordList.size() < 20) {
                recordAdapter.addFooterView(this.recordList);
            }
        }
    }

    @Override
    public void onLoadError(String error) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onNetworkError() {
        refreshLayout.setRefreshing(false);
        // The network-error image is shown only when the adapter holds no records; otherwise the
        // list stays, and a toast is shown in every case.
        if (recordAdapter.getData() != null && recordAdapter.getData().size() <= 0) {
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
            recordAdapter.setNewData(new ArrayList<RecordEntity>());
        } else if (!presenter.isFirstPage()) {
            recordAdapter.setHeaderView(recordList);
        }
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCountUpdated(int count) {
    }

    @Override
    public void onStatusUpdated(String recordId, int status) {
    }

    @Override
    public void onProgressUpdated(int progress) {
    }

    // load the next page
    @Override
    public void onLoadMoreRequested() {
        // The presenter call is posted with a 1000ms delay; the current uid is read when the delay
        // ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(uid);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            // The isLoading check skips refreshes that overlap a running load, so the spinner is
            // turned on only when a request really starts.
            if (!presenter.isLoading()) {
                refreshLayout.setRefreshing(true);
                presenter.refresh(uid);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Every back key press is consumed here, so the activity closes only through
                // handleBack.
                handleBack();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showEmptyTip() {
        showEmpty(context.getString(R.string.tip_record_list_empty), R.drawable.img_video_default);
    }

    @Override
    protected void enterEditMode() {
        // Only the first call has an effect; the titles change before the adapter turns on manage
        // mode.
        if (!recordAdapter.isManageMode()) {
            setLeftTitle(getString(R.string.cancle_with_blankspace), null, 0);
            hideRightTitle();

            recordAdapter.enterManageMode();
        }
    }
}
