/*
 * Builds a search-page segment that shows trending searches six at a time in a two-column grid,
 * with a refresh control that moves to the next six. All items stay in one list, and the current
 * page is copied into a second list that the adapter shows by reference. Each page change refills
 * the page list and calls refreshContent; onRefresh then notifies the adapter and updates the
 * refresh control. Tapping an entry either opens its URL or passes its title to a keyword
 * listener, and taps and page changes both send tracking events.
 */
package com.elveza.android.search.mix.hotsearch;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.helper.SearchTypeNames;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.HotSearchBean2;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class HotSearchSegment extends BaseMixSearchSegment {

    /**
     * Assigned in bindHeader and used by updateRefreshVisibility and the click animation, so
     * bindHeader must run before either of them.
     */
    private ImageView refreshIcon;
    private TextView refreshText;
    private View dividerView;

    private HotSearchAdapter adapter;
    private String title;
    private KeywordClickListener keywordListener;
    /**
     * Remembers visibility reported before inflation so that onInflated can apply it to the
     * divider.
     */
    private boolean visible2 = true;
    /**
     * Every entry from the last setItems call; pages are cut from this list.
     */
    private final List<HotSearchBean2> allItems = new ArrayList<>();
    /**
     * The six-or-fewer entries currently shown. It is final and shared with the adapter, so it is
     * refilled in place, never replaced.
     */
    private final List<HotSearchBean2> pageItems = new ArrayList<>();
    /**
     * Index in allItems where the next page starts. It is reset to 0 by setItems and advanced by
     * nextPage.
     */
    private int pageOffset = 0;

    public HotSearchSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKeywordListener(KeywordClickListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible2 = visible;
        if (isInflated()) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_hot_search;
    }

    @Override
    protected void onInflated() {
        bindHeader();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_hot_search);
        adapter = new HotSearchAdapter(pageItems, itemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext2(), 2);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Called after bindHeader, because it uses the refresh views that bindHeader looks up.
        updateRefreshVisibility();

        dividerView = findViewById(R.id.line_divider);
        dividerView.setVisibility(!visible2 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onRefresh() {
        // The adapter reads pageItems directly, so a full data-set notification is enough to show
        // the new page.
        adapter.notifyDataSetChanged();
        updateRefreshVisibility();
    }

    @Override
    protected boolean shouldDisplay() {
        // Decided by the current page, not by allItems, although the two are empty together.
        return pageItems.size() > 0;
    }

    public void setItems(List<HotSearchBean2> items) {
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }
        // A new list always starts from its first page.
        pageOffset = 0;
        nextPage();
        refreshContent();
    }

    private void bindHeader() {
        refreshIcon = (ImageView) findViewById(R.id.iv_action);
        refreshText = (TextView) findViewById(R.id.tv_action);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(StringUtil.isNotBlank(title) ? title : "大家正在聊");

        refreshIcon.setVisibility(View.VISIBLE);
        refreshIcon.setImageResource(SkinColors.getSkinId(R.drawable.ic_search_change));
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText("换一换");
    }

    /**
     * Takes the next six entries from pageOffset and wraps to the start of the list when fewer
     * than six remain. With 10 entries, pages run 0–5, then 6–9 plus 0–1 (offset 2), then 2–7,
     * then 8–9 plus 0–3. With six or fewer entries the offset returns to 0, so every page is the
     * same.
     */
    private void nextPage() {
        pageItems.clear();
        if (allItems.isEmpty()) {
            return;
        }
        int fromIndex = pageOffset;
        int toIndex = Math.min(fromIndex + 6, allItems.size());
        // If the offset ever passes the end of the list, this returns with an empty page instead
        // of letting subList throw because its start is greater than its end.
        if (pageOffset > toIndex) {
            return;
        }
        pageItems.addAll(allItems.subList(fromIndex, toIndex));
        // The modulo sets the offset to 0 when the page ended exactly at the end of the list; the
        // wrap below may replace this value.
        pageOffset = toIndex % allItems.size();
        // Wrap around to fill the page from the start of the list
        if (allItems.size() > 6) {
            if (pageItems.size() < 6) {
                // The offset becomes the count borrowed from the start: 4 entries left means 2 are
                // borrowed and the next page starts at index 2.
                pageOffset = 6 - pageItems.size();
                pageItems.addAll(allItems.subList(0, pageOffset));
            }
        }
    }

    private void updateRefreshVisibility() {
        // The refresh control appears only when more than six entries exist, because otherwise
        // each page is identical.
        if (allItems.size() > 6) {
            refreshIcon.setVisibility(View.VISIBLE);
            refreshText.setVisibility(View.VISIBLE);
            refreshIcon.setOnClickListener(refreshClickListener);
            refreshText.setOnClickListener(refreshClickListener);
        } else {
            refreshIcon.setVisibility(View.GONE);
            refreshText.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tap animates the icon from 0 to 180 degrees over 300 ms, so every tap shows the
            // same half turn.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 180f)
                    .setDuration(300);
            rotation.setInterpolator(new AccelerateInterpolator());
            rotation.start();

            nextPage();
            refreshContent();

            Tracking.newEvent("ss.ryq.hyh", view)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".dajiadouzaisou")
                    .send();
        }
    };

    private HotSearchAdapter.ItemClickListener itemClickListener = new HotSearchAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, HotSearchBean2 item, int position) {
            Logger2.debug("HotSearchSegment", "onItemClick title: " + item.getTitle() + "  url: " + item.getUrl());
            // An entry without a URL is treated as a keyword and handed to the listener, and is
            // dropped if no listener is set. An entry with a URL opens it directly.
            if (StringUtil.isBlank(item.getUrl())) {
                if (keywordListener != null) {
                    keywordListener.onKeywordClick(item.getTitle());
                }
            } else {
                ActivityLauncher.openUrlOrLaunch(getContext2(), item.getUrl(), false);
            }

            // The tracking event records the 1-based rank of the tapped entry within the current
            // page.
            Tracking.newEvent("ss.ryq.rynr", view)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".dajiadouzaisou")
                    .put("Location", Integer.valueOf(position + 1))
                    .send();
        }
    };

    public interface KeywordClickListener {

        void onKeywordClick(String keyword);
    }
}
