/*
 * Builds a search-page segment that shows at most six items in a two-column grid, under a header
 * with a title and an optional "more" link. The segment owns the item list and hands that same
 * list to the adapter, so setItems changes what the grid shows. The title, more URL and divider
 * visibility are stored as plain fields and applied when the layout is inflated. The "more" link
 * and each item tap both open content and send a tracking event keyed by the inherited limit
 * field.
 */
package com.elveza.android.search.mix.hotfund;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.search.finance.FinanceSearchRequest;
import com.elveza.android.search.helper.SearchNavigator;
import com.elveza.android.search.helper.SearchTypeNames;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HotFundSegment extends BaseMixSearchSegment {


    private View dividerView;

    /**
     * Read only in bindHeader, which runs from onInflated, so set it before the segment inflates;
     * a blank value falls back to a fixed default title.
     */
    private String title;
    /**
     * Also read only in bindHeader. A blank URL hides both header action views, so the "more" link
     * cannot be tapped.
     */
    private String moreUrl;
    /**
     * Remembers visibility reported before inflation so that onInflated can apply it to the
     * divider, which does not exist until then.
     */
    private boolean visible = true;
    /**
     * Final and shared with the adapter by reference. setItems clears and refills it rather than
     * replacing it, so the adapter never holds a stale list.
     */
    private final List<SearchItem> items = new ArrayList<>();

    public HotFundSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        // Before inflation the divider field is still null, so only the flag is recorded.
        if (isInflated()) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_hot_fund;
    }

    @Override
    protected void onInflated() {
        bindHeader();

        // Nested scrolling is turned off so the grid lays out fully inside the page's own
        // scrolling container. Two columns put six items in three rows.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_hot_fund);
        HotFundAdapter adapter = new HotFundAdapter(items, itemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext2(), 2);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        dividerView = findViewById(R.id.line_divider);
        dividerView.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onRefresh() {
        // Do nothing
    }

    @Override
    protected boolean shouldDisplay() {
        // The segment is shown only when at least one item was set; the items field is final and
        // never null.
        return items != null && items.size() > 0;
    }

    /**
     * Null input leaves the segment empty. Otherwise it keeps the first six items: 4 items keep
     * all 4, and 10 items keep indices 0 to 5.
     */
    public void setItems(List<SearchItem> items) {
        this.items.clear();
        if (items != null) {
            // Show at most six funds
            if (items.size() < 6) {
                this.items.addAll(items);
            } else {
                this.items.addAll(items.subList(0, 6));
            }
        }
        refreshContent();
    }

    private void bindHeader() {
        ImageView iconView = (ImageView) findViewById(R.id.iv_action);
        TextView textView = (TextView) findViewById(R.id.tv_action);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(StringUtil.isNotBlank(title) ? title : "热门基金");

        if (StringUtil.isBlank(moreUrl)) {
            iconView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(SkinColors.getSkinId(R.drawable.ic_search_arrow_right));
            iconView.setOnClickListener(moreClickListener);
            textView.setVisibility(View.VISIBLE);
            textView.setText("全部榜单");
            textView.setOnClickListener(moreClickListener);
        }
    }

    /**
     * Opens the more URL only when it is not blank, but sends the tracking event on every tap.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (StringUtil.isNotBlank(moreUrl)) {
                ActivityLauncher.openUrl(getContext2(), moreUrl);
            }
            Tracking.newEvent("ss.ryq.qbbd", view)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".redianjijin")
                    .send();
        }
    };

    /**
     * A tap opens the search result for the item, adds it to the recent finance records and sends
     * a tracking event with the 1-based position and the trade code resolved from the item.
     */
    private HotFundAdapter.ItemClickListener itemClickListener = new HotFundAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, SearchItem item, int position) {
            SearchNavigator.openSearchResult(getContext2(), item);

            RecentSearchRecordManager.getInstance().addFinanceRecord(item);

            Tracking.newEvent("ss.ryq.rynr", view)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".redianjijin")
                    .put("Location", Integer.valueOf(position + 1))
                    .put("tradeCode", FinanceSearchRequest.resolveStockCode(item))
                    .send();
        }
    };

}
