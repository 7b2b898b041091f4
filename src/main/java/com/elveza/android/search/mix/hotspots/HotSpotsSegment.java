/*
 * Shows a header and a list of hot-spot entries three at a time, with a control that pages through
 * the rest. setItems copies the incoming entries into items, resets paging and fills displayItems
 * with the first page. The adapter holds displayItems itself, so every page change clears and
 * refills that same list and then calls refreshContent. Tapping an entry either passes its title
 * to the word listener or opens its URL, and both taps and page changes send a tracking event.
 * bindHeader reads title only during onInflated, so setTitle must be called before inflation to
 * take effect.
 */
package com.elveza.android.search.mix.hotspots;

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
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.helper.SearchTypeNames;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.HotSpotItem;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日热点
 */
public class HotSpotsSegment extends BaseMixSearchSegment {

    private View divider;
    private ImageView refreshIcon;
    private TextView refreshText;

    private String title;
    private OnWordClickListener listener;
    private HotSpotsAdapter adapter;
    /**
     * Remembers the last visibility so onInflated can apply it to the divider if the divider did
     * not exist yet when the flag changed.
     */
    private boolean visible3 = true;

    /**
     * Holds every entry received, while displayItems holds the current page of at most three
     * entries that the adapter shows.
     */
    private final List<HotSpotItem> items = new ArrayList<>();
    private final List<HotSpotItem> displayItems = new ArrayList<>();

    /**
     * Start index of the next page in items, which loadNextPage wraps back to the front after the
     * last entry.
     */
    private int pageIndex = 0;

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Rotates the refresh icon half a turn over 300 ms as feedback, then swaps in the next
            // page and refreshes.
            ObjectAnimator button = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 180).setDuration(300);
            button.setInterpolator(new AccelerateInterpolator());
            button.start();
            loadNextPage();
            refreshContent();

            Tracking.newEvent("ss.ryq.hyh", view)
                    .addParam("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".jinriredian")
                    .track();
        }
    };

    private HotSpotsAdapter.OnItemClickListener itemClickListener = new HotSpotsAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, HotSpotItem item, int position) {
            Logger2.log("HotSpotsSegment", "onItemClick title: " + item.getTitle() + "  url: " + item.getUrl());
            // Entries without a URL are treated as search words and handed to the word listener,
            // while entries with a URL open it directly.
            if (StringUtil.isBlank(item.getUrl())) {
                if (listener != null) {
                    listener.onWordClick(item.getTitle());
                }
            } else {
                ActivityLauncher.openUrlOrLaunch(getContext2(), item.getUrl(), false);
            }

            // Location is one-based and counts within the current page, because the adapter
            // position is an index into displayItems.
            Tracking.newEvent("ss.ryq.rynr", view)
                    .addParam("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".jinriredian")
                    .addParam("Location", position + 1)
                    .track();
        }
    };

    public HotSpotsSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible3 = visible;
        if (isInflated()) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_hot_spots;
    }

    @Override
    protected void onInflated() {
        bindHeader();

        RecyclerView rvHotSpots = (RecyclerView) findViewById(R.id.rv_hot_spots);
        // The adapter gets displayItems itself, so later refills of that list appear after
        // notifyDataSetChanged.
        adapter = new HotSpotsAdapter(displayItems, itemClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        rvHotSpots.setNestedScrollingEnabled(false);
        rvHotSpots.setLayoutManager(layoutManager);
        rvHotSpots.setAdapter(adapter);
        // Runs after bindHeader because it uses the refresh views that bindHeader looks up.
        updateRefreshVisibility();

        divider = findViewById(R.id.line_divider);
        // Applies any visibility that was set before inflation.
        divider.setVisibility(visible3 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh() {
        // Redraws rows from the current displayItems and re-checks whether paging controls should
        // show.
        adapter.notifyDataSetChanged();
        updateRefreshVisibility();
    }

    @Override
    protected boolean shouldDisplay() {
        // The segment counts as displayable only while the current page has at least one entry, so
        // an empty or null input makes this false.
        return displayItems.size() > 0;
    }

    public void setItems(List<HotSpotItem> tempItems) {
        items.clear();
        if (tempItems != null) {
            items.addAll(tempItems);
        }
        // New data always starts paging from the first entry.
        pageIndex = 0;
        loadNextPage();
        refreshContent();
    }

    private void bindHeader() {
        refreshIcon = (ImageView) findViewById(R.id.iv_action);
        refreshText = (TextView) findViewById(R.id.tv_action);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Falls back to a built-in default title when none was set or the title is blank.
        tvTitle.setText(StringUtil.isNotBlank(title) ? title : "今日热点");

        refreshIcon.setVisibility(View.VISIBLE);
        refreshIcon.setImageResource(SkinColors.getSkinId(R.drawable.ic_search_change));

        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText("换一换");
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Clearing first means an empty items list leaves an empty page.
        displayItems.clear();
        int to = Math.min(pageIndex + 3, items.size());
        if (pageIndex > to || items.isEmpty()) {
            return;
        }
        displayItems.addAll(items.subList(pageIndex, to));
        // Wraps to the front once the end is reached. With 7 items, the pages are 0-2, then 3-5,
        // then 6 alone, with pageIndex wrapping to 0.
        pageIndex = to % items.size();

        // 从索引0开始补充
        if (items.size() > 3 && displayItems.size() < 3) {
            pageIndex = 3 - displayItems.size();
            displayItems.addAll(items.subList(0, pageIndex));
        }
    }

    private void updateRefreshVisibility() {
        // With three or fewer entries there is only one page, so the controls are shown, and get
        // their click listener, only when there are more than three entries.
        if (items.size() > 3) {
            refreshIcon.setVisibility(View.VISIBLE);
            refreshText.setVisibility(View.VISIBLE);
            refreshIcon.setOnClickListener(refreshClickListener);
            refreshText.setOnClickListener(refreshClickListener);
        } else {
            refreshIcon.setVisibility(View.GONE);
            refreshText.setVisibility(View.GONE);
        }
    }

    public interface OnWordClickListener {
        void onWordClick(String word);
    }
}
