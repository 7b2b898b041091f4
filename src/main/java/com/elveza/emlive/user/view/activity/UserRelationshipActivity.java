/*
 * Shows a paged list of users for one relationship kind, "fans" or "follow", for the user id
 * passed in the intent. The presenter does the loading and calls back into showUsers or
 * onLoadError. Each resume, each pull-to-refresh and reaching the list end trigger loadUsers or
 * loadMoreUsers, and presenter.isRefresh decides whether a reply replaces the list or is appended.
 * The adapter pages in steps of 50, and a reply shorter than that is treated as the last page. An
 * empty view, built once, is filled with a message and image when there is nothing to show.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.anim.ListItemAnimator;
import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.impl.UserRelationshipPresenterImpl;
import com.elveza.emlive.user.view.UserRelationshipView;
import com.elveza.emlive.user.view.adapter.UserListAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UserRelationshipActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, UserRelationshipView {

    protected SwipeRefreshLayout refreshLayout;

    /**
     * Read from the intent. Null or any string other than the two kinds leaves the default title
     * and skips page tracking, but the value is still passed to the adapter and the presenter.
     */
    private String relationshipType;
    private String userId;
    private UserRelationshipPresenterImpl presenter;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    private TextView emptyText;
    private ImageView emptyImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relationshipType = getIntent().getStringExtra("relationshipType");
        userId = getIntent().getStringExtra("userId");

        setContentView(R.layout.activity_relationship);
        presenter = new UserRelationshipPresenterImpl(this);
        initAdapter();

        if ("fans".equals(relationshipType)) {
            sessionTracker.setSessionOrder("");
        } else if ("follow".equals(relationshipType)) {
            sessionTracker.setSessionOrder("");
        }
    }

    /**
     * Uses recyclerView's parent as the inflation parent, so recyclerView must already be found by
     * initViews when onCreate calls this; the layouts are inflated without being attached.
     */
    private void initAdapter() {
        adapter = new UserListAdapter(this, R.layout.item_user_relationship, new ArrayList<UserSimple>(), relationshipType);
        adapter.setOnLoadMoreListener(this);
        // 50 is the page size, matching the threshold in showUsers that decides when the last page
        // has arrived.
        adapter.openLoadMore(50, true);
        adapter.setLoadingView(LayoutInflater.from(this).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        initEmptyView();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ListItemAnimator());
    }

    /**
     * Keeps references to the empty view's text and image, so showEmptyView and hideEmptyView can
     * toggle them without looking them up again.
     */
    private void initEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmptyView(String emptyString, int drawableId) {
        emptyText.setText(emptyString);
        emptyImage.setImageResource(drawableId);

        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 100 ms after resume. Every resume, including a return from another screen, turns
        // the spinner on and reloads the first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.loadUsers(relationshipType, userId);
            }
        }, 100);
        if ("fans".equals(relationshipType)) {
            PageTracker.onPageStart("");
        } else if ("follow".equals(relationshipType)) {
            PageTracker.onPageStart("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("fans".equals(relationshipType)) {
            PageTracker.onPageEnd("");
        } else if ("follow".equals(relationshipType)) {
            PageTracker.onPageEnd("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        if (adapter != null) {
            adapter.removeAllHeaderView();
        }
    }

    @Override
    public void initTitleBar() {
        // Titles match ignoring case, while the tracking code uses exact equals, so "Fans" gets a
        // title but no page tracking.
        if (relationshipType == null || relationshipType.isEmpty()) {
            return;
        }

        if (relationshipType.equalsIgnoreCase("fans")) {
            setTitleRes(R.string.fan);
        } else if(relationshipType.equalsIgnoreCase("follow")) {
            setTitleRes(R.string.followed);
        }
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_list);
        recyclerView = (RecyclerView) findViewById(R.id.search_result_list);
    }

    @Override
    public void initListeners() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // A fixed size lets RecyclerView skip measuring itself again when only item contents
        // change.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void showUsers(List<UserSimple> userList, boolean refresh, String emptyString) {
        // A refresh reply replaces the list; otherwise the reply is a further page appended below
        // the current items.
        if (presenter.isRefresh()) {
            refreshLayout.setRefreshing(false);
            // With refresh true and no users, only the spinner stops and the old list stays. With
            // users, load-more is reopened so paging starts again after a full reload.
            if (refresh) {
                if (userList != null && userList.size() > 0) {
                    hideEmptyView();
                    adapter.addData(userList);
                    adapter.setNewData(userList);
                    adapter.openLoadMore(50, true);
                }
            } else {
                if (userList != null && userList.size() > 0) {
                    hideEmptyView();
                    adapter.addData(userList);
                    adapter.setNewData(userList);
                } else if (adapter.getEmptyView() == null || adapter.getItemCount() <= 1) {
                    adapter.removeAllFooterView();
                    adapter.setNewData(new ArrayList<UserSimple>());
                    // Footers are removed and the data is reset to an empty list before the
                    // message and default image are placed in the empty view.
                    showEmptyView(emptyString, R.drawable.img_content_default);
                }
            }
        } else {
            // Also stops a spinner whose refresh was dropped while this page was loading.
            refreshLayout.setRefreshing(false);
            if (userList != null && userList.size() > 0) {
                // Passing true keeps load-more enabled for the next page.
                adapter.notifyDataChangedAfterLoadMore(userList, true);
            }
            // fewer items than a full page means there is nothing more to load
            if (userList == null || userList.size() < 50) {
                // For example, a reply of 37 users, or a null reply, adds the footer; a reply of
                // exactly 50 does not.
                adapter.addFooterView(recyclerView);
            }
        }
    }

    @Override
    public void onLoadError() {
        refreshLayout.setRefreshing(false);
        // With at most one item there is nothing to keep, so the no-network message and image fill
        // the empty view. With rows present, a failed refresh leaves them untouched.
        if (adapter.getItemCount() <= 1) {
            showEmptyView(getString(R.string.release_no_network), R.drawable.img_signal_default);
        } else if (!presenter.isRefresh()) {
            adapter.setHeaderView(recyclerView);
        }
        // The toast appears for every failure, whichever branch ran.
        ToastUtil.showNetworkError();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes straight to the presenter, because the layout already shows its own
        // spinner; onResume has to turn the spinner on itself.
        presenter.loadUsers(relationshipType, userId);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested 1000 ms after the adapter asks, so the loading footer stays
        // visible for at least that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMoreUsers(relationshipType, userId);
            }
        }, 1000);
    }
}
