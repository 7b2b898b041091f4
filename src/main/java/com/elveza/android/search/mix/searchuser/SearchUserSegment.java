/*
 * Shows at most three user results from a mixed search in a list, with a "more" entry when more
 * users were found, and forwards item, follow and "more" clicks to navigation, tracking and
 * listeners. updateData replaces the shared users list and sets hasMore, then asks the base
 * segment to refresh. onRefresh redraws the adapter and syncs the "more" view. onInflated must
 * have run before onRefresh, because it creates the adapter and finds moreView.
 */
package com.elveza.android.search.mix.searchuser;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.UserInfo2;
import com.elveza.android.search.user.UserSearchAdapter;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SearchUserSegment extends BaseMixSearchSegment {

    private String keyword = "";

    /**
     * The same list instance is handed to the adapter in onInflated, so it is only ever cleared
     * and refilled in place; replacing it would leave the adapter showing a stale list.
     */
    private final List<UserInfo2> users = new ArrayList<>();
    /**
     * Starts true, so the "more" entry is visible if the view is inflated before any data arrives.
     */
    private boolean hasMore = true;
    private RecyclerView userList;
    private View moreView;
    private OnMoreClickListener moreListener;
    private UserSearchAdapter adapter;

    public SearchUserSegment(@NonNull Fragment parentFragment) {
        super(parentFragment);
    }

    public void setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreListener = moreClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_search_user;
    }

    @Override
    protected void onInflated() {
        setTitle();
        userList = (RecyclerView) findViewById(R.id.rv_user_list);
        moreView = findViewById(R.id.rv_jump_more);
        adapter = new UserSearchAdapter(getActivity(), users, userItemListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Scroll gestures on this list are not dispatched as nested scrolls to a scrolling parent.
        userList.setNestedScrollingEnabled(false);
        userList.setLayoutManager(layoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        decoration.setPadding(getResources().getDimensionPixelSize(R.dimen.search_card_margin_left_right), 0);
        // With no line above the first item and none below the last, dividers appear only between
        // items.
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        userList.addItemDecoration(decoration);
        userList.setAdapter(adapter);
        // Brings the "more" view in line with hasMore as it stands at inflation time.
        updateMoreView();
    }

    private void setTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("用户");
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (moreListener != null) {
                moreListener.onMoreClick();
            }
            // The event is sent whether or not a listener is registered.
            Tracking.newEvent("ss.qbq.ryckgd", v).put("LocModuleKey", "zonghe.yonghu").send();
        }
    };

    private UserSearchAdapter.UserItemListener userItemListener = new UserSearchAdapter.UserItemListener() {
        @Override
        public void onUserClick(View view, UserInfo2 user, int position) {
            // A null user produces no tracking, no navigation and no recent-search record.
            if (user == null) {
                return;
            }
            // A tracking failure is caught and logged so that navigation to the user's home page
            // still happens.
            try {
                Tracking.newEvent("search.tab.zr.wdzy", view).put("searchKeyWord", keyword).put("accessUserID", user.getUid())
                        .send();
            } catch (Exception e) {
                Logger2.e(tag, "TrackApi error", e);
            }
            boolean isWeMedia = user.isWeMedia();
            // We-media users open with the arguments 5 and 2; all other users open with 1 and 1.
            StartActivityUtils.startUserHomePage(view.getContext(), user.getUid(), isWeMedia ? 5 : 1,
                    isWeMedia ? 2 : 1);
            RecentSearchRecordManager.getInstance().addKeywordRecord(keyword);
            // Location is 1-based, so the first row reports 1.
            Tracking.newEvent("ss.ryq.rynr", view).put("LocModuleKey", "zonghe.yonghu").put("Location", (position + 1))
                    .put("iuserId", user.getUid()).send();
        }

        @Override
        public void onFollowClick(View view, UserInfo2 user, boolean followOrUnfollow, int position) {
            // A follow sends "ss.ryq.gz" and an unfollow sends "ss.ryq.qxgz". The module key here
            // is "yonghu", not "zonghe.yonghu".
            Tracking.newEvent(followOrUnfollow ? "ss.ryq.gz" : "ss.ryq.qxgz", view).put("LocModuleKey", "yonghu")
                    .put("Location", (position + 1)).put("iuserId", user.getUid()).send();
        }
    };

    @Override
    protected boolean shouldDisplay() {
        // The segment is shown only when at least one user is held.
        return users.size() > 0;
    }

    @Override
    protected void onRefresh() {
        adapter.notifyDataSetChanged();
        updateMoreView();
    }

    public void updateData(List<UserInfo2> data, String keyword) {
        // With null data the list ends up empty, but hasMore keeps its previous value.
        users.clear();
        this.keyword = keyword;
        if (data != null) {
            // For example, 5 results keep the first 3 and set hasMore true. Exactly 3 results are
            // all kept and set hasMore false.
            if (data.size() <= 3) {
                users.addAll(data);
                hasMore = false;
            } else {
                // subList is a view of the caller's list, but addAll copies its elements into
                // users, so the caller's list is not kept.
                List<UserInfo2> subData = data.subList(0, 3);
                users.addAll(subData);
                hasMore = true;
            }
        }
        refreshContent();
    }

    private void updateMoreView() {
        if (hasMore) {
            moreView.setVisibility(View.VISIBLE);
            // The click listener is attached only when the entry is shown.
            moreView.setOnClickListener(moreClickListener);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

}
