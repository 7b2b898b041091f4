/*
 * Shows a titled card of users three at a time in a vertical list, with a rotating action that
 * moves to the next three when more than three users were supplied. setItems copies the data into
 * allItems, resets the window and fills currentItems, the list the adapter is built on; the action
 * click advances the same window. Views are bound in onInflated, so header and divider updates
 * need inflation first, and a visibility change that arrives earlier is kept and applied then.
 * Clicks on a user or a follow button send tracking events tagged with the module key.
 */
package com.elveza.android.search.mix.hotuser;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.helper.SearchTypeNames;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.UserInfo2;
import com.elveza.android.search.user.UserSearchAdapter;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HotUserSegment extends BaseMixSearchSegment {

    private TextView actionText;
    private ImageView actionIcon;

    private View divider;
    /**
     * Last value passed to onVisibilityChanged, kept so the divider can be set when inflation
     * happens later; starts visible.
     */
    private boolean visible4 = true;

    private UserSearchAdapter adapter;

    /**
     * Full list from setItems and the page shown now; currentItems is final and only changed in
     * place, so the adapter built on it sees each new page.
     */
    private final List<UserInfo2> allItems = new ArrayList<>();
    private final List<UserInfo2> currentItems = new ArrayList<>();
    /**
     * Start index in allItems of the next page; reduced modulo the list size, so paging wraps
     * around.
     */
    private int offset = 0;

    private String title;

    public HotUserSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_hot_user;
    }

    @Override
    protected void onInflated() {
        // Must run before updateActionVisibility below, which uses the action views bound here.
        bindHeader();
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_hot_user);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(llm);
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        decoration.setPadding(getResources().getDimensionPixelSize(R.dimen.search_card_margin_left_right), 0);
        // Dividers go only between rows, with none above the first or below the last, and are
        // inset by the card side margin.
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        rv.addItemDecoration(decoration);
        adapter = new UserSearchAdapter(getActivity(), currentItems, userItemListener);
        rv.setAdapter(adapter);

        updateActionVisibility();

        divider = findViewById(R.id.line_divider);
        divider.setVisibility(visible4 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh() {
        adapter.notifyDataSetChanged();
        updateActionVisibility();
    }

    @Override
    protected boolean shouldDisplay() {
        // The card is hidden whenever the current page is empty, e.g. after setItems(null) or an
        // empty list.
        return currentItems.size() > 0;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Stored even before inflation, because divider is null until onInflated runs.
        this.visible4 = visible;
        if (isInflated()) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setItems(List<UserInfo2> data) {
        allItems.clear();
        if (data != null) {
            allItems.addAll(data);
        }
        // Reset the window so a new data set starts from its first user.
        offset = 0;
        pickNextItems();

        refreshContent();
    }

    private void bindHeader() {
        actionIcon = (ImageView) findViewById(R.id.iv_action);
        actionText = (TextView) findViewById(R.id.tv_action);

        TextView title = (TextView) findViewById(R.id.tv_title);
        // Falls back to a built-in default title when none or a blank one was set; the title must
        // be set before inflation to take effect.
        title.setText(StringUtil.isNotBlank(this.title) ? this.title : "推荐关注");
        actionIcon.setVisibility(View.VISIBLE);
        actionIcon.setImageResource(SkinColors.getSkinId(R.drawable.ic_search_change));

        actionText.setVisibility(View.VISIBLE);
        actionText.setText("换一换");
    }

    private void pickNextItems() {
        currentItems.clear();

        // Takes up to three users from offset, then wraps. With 7 users, [0,3) leaves offset 3 and
        // [3,6) leaves 6. Then [6,7) gives one user and offset becomes 7 % 7 = 0. The top-up below
        // adds users 0 and 1 and sets offset to 2, so the next page is [2,5).
        int endIndex = Math.min(offset + 3, allItems.size());
        // If offset lies past the end, the page stays empty and offset is left unchanged.
        if (offset > endIndex) {
            return;
        }
        // [offset, endIndex)
        currentItems.addAll(allItems.subList(offset, endIndex));

        // Wraps to zero at the end; with three or fewer users this always lands on 0, so every
        // page repeats the same users.
        offset = allItems.isEmpty() ? 0 : endIndex % allItems.size();

        // 不够3人的补齐
        if (allItems.size() > 3 && currentItems.size() < 3) {
            // Only with more than three users: the short page is filled from the start of the
            // list, and offset becomes the count taken, so the next page continues right after
            // them.
            offset = 3 - currentItems.size();
            currentItems.addAll(allItems.subList(0, offset));
        }
    }

    private void updateActionVisibility() {
        // The action only appears when a further page exists; with three or fewer users it is
        // hidden and its listeners are left as they were.
        if (allItems.size() > 3) {
            actionIcon.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.VISIBLE);

            actionIcon.setOnClickListener(actionClickListener);
            actionText.setOnClickListener(actionClickListener);
        } else {
            actionIcon.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 旋转动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(actionIcon, "rotation", 0f, 180f).setDuration(300);
            // Each click turns the icon half a turn over 300 ms, always from 0, so repeated clicks
            // replay the same turn.
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();

            // Advances the window that setItems reset; offset carries over between clicks.
            pickNextItems();

            refreshContent();

            Tracking.newEvent("ss.ryq.hyh", v)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".tuijianguanzhu")
                    .send();
        }
    };

    private UserSearchAdapter.UserItemListener userItemListener = new UserSearchAdapter.UserItemListener() {
        @Override
        public void onUserClick(View v, UserInfo2 user, int position) {
            if (user == null) {
                return;
            }

            // Users flagged by isWeMedia open the home page with a different pair of arguments
            // than ordinary users.
            boolean isMasterIdentity = user.isWeMedia();
            StartActivityUtils.startUserHomePage(
                    v.getContext(), user.getUid(), isMasterIdentity ? 5 : 1,
                    isMasterIdentity ? 2 : 1);
            // Location is 1-based: the adapter position plus one.
            Tracking.newEvent("ss.ryq.rynr", v)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".tuijianguanzhu")
                    .put("Location", position + 1)
                    .put("iuserId", user.getUid())
                    .send();
        }

        @Override
        public void onFollowClick(View v, UserInfo2 user, boolean follow, int position) {
            // The follow flag selects which of two events is sent.
            Tracking.newEvent(follow ? "ss.ryq.gz" : "ss.ryq.qxgz", v)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".tuijianguanzhu")
                    .put("Location", position + 1)
                    .put("iuserId", user.getUid())
                    .send();
        }
    };

}
