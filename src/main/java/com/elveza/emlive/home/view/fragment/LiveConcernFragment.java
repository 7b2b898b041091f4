package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.event.HomeTabEvent;
import com.elveza.emlive.home.presenter.impl.ConcernPresenter;
import com.elveza.emlive.home.view.ConcernView;
import com.elveza.emlive.home.view.adapter.ConcernAdapter;
import com.elveza.emlive.privatemsg.manager.MessageManager;
import com.elveza.emlive.privatemsg.manager.impl.DirectMsgManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class LiveConcernFragment extends BaseLiveListFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ConcernView {

    protected RecyclerView concernList;

    private SwipeRefreshLayout refreshLayout;
    private TextView backText;
    private ImageView menuIcon;
    private MessageManager messageManager;
    private ConcernPresenter presenter2;
    private TextView emptyText;
    private ImageView emptyImage;
    private View statusBarView;
    private ConcernAdapter adapter;
    private View footerView;
    private String userId;
    private boolean retryEnabled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter, message manager and userId are created only for a logged-in user. Without one
        // they stay null, which is why onDestroy and onRefresh check presenter2 for null.
        if (AccountManager.getUser() != null) {
            userId = AccountManager.getUser().getUid();
            EventBus.getDefault().register(this);

            presenter2 = new ConcernPresenter(this);
            messageManager = new DirectMsgManager();
            pageStat.setSessionOrder("page.sygz");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_concern, null, false);
        // bindViews must run first because both following calls use the views it looks up.
        bindViews(view);
        pauseTimer();
        refreshOnResume();
        return view;
    }

    private void refreshOnResume() {
        List<RecordEntity> mRecords = new ArrayList<RecordEntity>();
        // The adapter starts with an empty list, and isRefreshDue attaches the empty view to it
        // before the list receives it.
        adapter = new ConcernAdapter(getActivity(), mRecords);
        isRefreshDue();
        concernList.setAdapter(adapter);

    }

    private void pauseTimer() {
        // findViewById returns null when the layout has no status_bar view, and the status bar
        // adjustment is then skipped.
        if (statusBarView != null) {
            StatusBarUtil.adjustStatusBar(getActivity(), statusBarView);
        }
        initTitleBar();
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        concernList.setLayoutManager(linearLayoutManager);
        concernList.setHasFixedSize(true);
    }

    private void bindViews(View view) {
        statusBarView = view.findViewById(R.id.status_bar);
        titleLayout = view.findViewById(R.id.layout_title);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_concern_swipe_refresh_layout);
        concernList = (RecyclerView) view.findViewById(R.id.live_concern_list);
        menuIcon = (ImageView) view.findViewById(R.id.iv_left_menu);
        menuIcon.setOnClickListener(this);
        backText = (TextView) view.findViewById(R.id.txt_back);
        backText.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.iv_right_menu))
                .setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The uid is read again on each resume, so later refreshes use whoever is logged in now
        // rather than the user seen in onCreate.
        if (AccountManager.getUser() != null) {
            userId = AccountManager.getUser().getUid();
            if (messageManager != null) {
                messageManager.checkUnreadMessages();
            }
            MobclickAgent.onPageStart("page_sygz");
        }
    }

    private void updateMessageBadge(boolean visible) {
        if (visible) {
            menuIcon.setImageResource(R.drawable.btn_home_message_badge);
        } else {
            menuIcon.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 6:
                // Type 6 events must carry a non-null Boolean in data, because the cast unboxes
                // it.
                boolean hasUnread = (boolean) event.data;
                updateMessageBadge(hasUnread);
                break;
            case 100:
                messageManager.checkUnreadMessages();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_sygz");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter2 exists only if a user was logged in at onCreate.
        if (presenter2 != null) {
            presenter2.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // The two if-chains are independent, and a click id matches at most one branch across
        // both.
        if (vId == R.id.refresh_tip) {
            presenter2.loadLatest(userId);
        } else if (vId == R.id.emptyview) {
            refreshLayout.setRefreshing(true);
            presenter2.refresh(userId);
        }
        if (vId == R.id.iv_left_menu) {
            Navigator.openMessages(getContext());
            EventTracker.getInstance().track("sy.xx");
        } else if (vId == R.id.iv_right_menu) {
            Navigator.openRightMenu(getContext());
            EventTracker.getInstance().track("sy.ss");
        } else if (vId == R.id.txt_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onRefresh() {
        // No new refresh starts while one is loading, or when no presenter exists because no user
        // was logged in at onCreate.
        if (presenter2 == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (presenter2.isLoading()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter2.refresh(userId);
            }
        }, 100);
    }

    @Override
    public void scrollToTopAndRefresh() {
        // onRefresh only schedules the load 100 ms ahead, so the scroll below happens first;
        // stopScroll halts any fling that would otherwise carry the list away from position 0.
        onRefresh();
        concernList.stopScroll();
        concernList.scrollToPosition(0);
    }

    @Override
    public void onRecordsLoaded(RecordListResponse recordListResponse, boolean firstLoad, String loadTime) {
        LogUtil.i("@Jiao concern refersh success");
        refreshLayout.setRefreshing(false);
        // On a first load an empty result changes nothing, so old rows and the empty view stay as
        // they are. Only a later load clears the list and shows the server message.
        if (firstLoad) {
            List<RecordEntity> records = recordListResponse.getData();
            if (records != null && records.size() > 0) {
                hideEmpty();
                adapter.setLoadTime(loadTime);
                adapter.setData(records);
                // More than two records get the end footer, otherwise a padding footer. For
                // example, 3 records give the end footer and 2 give padding.
                if (records.size() > 2) {
                    addFooterEnd();
                } else {
                    addFooterPadding();
                }
            }
        } else {
            markRefreshed();
            List<RecordEntity> records = recordListResponse.getData();
            if (records != null && records.size() > 0) {
                hideEmpty();
                adapter.setLoadTime(loadTime);
                adapter.setData(records);
                if (records.size() > 2) {
                    addFooterEnd();
                } else {
                    addFooterPadding();
                }
            } else {
                showEmpty(recordListResponse.getMessage(), R.drawable.img_video_default);
                // An empty refresh arms retry, so a tap on the empty view sends HomeTabEvent(0);
                // showNetworkError disarms it again.
                retryEnabled = true;
                adapter.setData(new ArrayList<RecordEntity>());

            }
        }
    }

    @Override
    public void onLoadError(String str) {
        if (isPageVisible()) {
            ToastUtil.show(str);
        }
        refreshLayout.setRefreshing(false);
        // The network error view appears only when no record rows remain: the item count must be
        // at most headers + footers + 1. With one footer and no header, that means a count of 2 or
        // less.
        if (adapter.getEmptyView() != null && adapter.getItemCount() <= (adapter.getFooterCount() + adapter.getHeaderCount() + 1)) {
            showNetworkError();
        }
    }

    @Override
    public void onNetworkError() {
        if (isPageVisible()) {
            ToastUtil.showNetworkError();
        }
        refreshLayout.setRefreshing(false);
        if (adapter.getEmptyView() != null && adapter.getItemCount() <= (adapter.getFooterCount() + adapter.getHeaderCount() + 1)) {
            showNetworkError();

        }
    }

    private void isRefreshDue() {

        // Inflated against the list's parent for its layout params but not attached here; the
        // adapter holds it.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) concernList.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyClick();
            }
        });
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyClick();
            }
        });
    }

    private void onEmptyClick() {
        // Taps do nothing unless retryEnabled, which is set only after a refresh returned no
        // records.
        if (retryEnabled) {
            EventBus.getDefault().post(new HomeTabEvent(0));
        }
    }

    private void showEmpty(String str, int rscId) {
        emptyText.setText(str);
        emptyImage.setImageResource(rscId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        retryEnabled = false;
        emptyText.setText(R.string.network_error);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void addFooterEnd() {

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, concernList, false);
        footerView.setBackgroundResource(R.drawable.backgound_top_bottom_divider);
        adapter.setFooterView(footerView);

    }

    private void addFooterPadding() {

        View footerView2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding, concernList, false);
        footerView2.setBackgroundResource(R.drawable.backgound_top_bottom_divider);
        adapter.setFooterView(footerView2);

    }

}
