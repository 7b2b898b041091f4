/*
 * Shows up to five related news results for the current search keyword in a vertical list, with a
 * title and a button for more. setNews trims and stores the results and the keyword, then asks the
 * base segment to refresh its content. onRefresh passes the keyword to NewsResultAdapter and
 * redraws, and shouldDisplay hides the segment while there are no results. A tap on the more
 * button goes to an optional OnMoreClickListener and is tracked whether or not one is set.
 */
package com.elveza.android.search.mix.searchnews;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.news.NewsResultAdapter;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsSegment extends BaseMixSearchSegment {

    private RecyclerView newsList;
    private View moreButton;
    private NewsResultAdapter adapter;

    private String keyword = "";

    private final List<SearchResponse.SearchResultEntry> newsItems = new ArrayList<>();

    private OnMoreClickListener moreListener;
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is optional; the tracking event below is sent either way.
            if (moreListener != null) {
                moreListener.onMoreClick();
            }
            Tracking.newEvent("ss.qbq.ryckgd", v)
                    .put("LocModuleKey", "zonghe.xiangguanzixun")
                    .send();
        }
    };

    public SearchNewsSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreListener = moreClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_search_news;
    }

    @Override
    protected void onInflated() {
        initTitle();
        newsList = (RecyclerView) findViewById2(R.id.rv_news);
        moreButton = findViewById2(R.id.rv_jump_more);

        adapter = new NewsResultAdapter();
        // The adapter gets the segment's list and current keyword; onRefresh sends the keyword
        // again because setNews can change it after inflation.
        adapter.setData(newsItems);
        adapter.setSource(keyword);
        adapter.setLocModule("zonghe.xiangguanzixun");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        // Nested scrolling is off, so this list does not take part in nested scrolling with a
        // scrolling parent.
        newsList.setNestedScrollingEnabled(false);
        newsList.setLayoutManager(layoutManager);

        ListDividerDecoration dividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        dividerDecoration.setDividerColorRes(R.color.em_skin_color_10);
        final int padding = getResources2().getDimensionPixelSize(R.dimen.search_card_margin_left_right);
        dividerDecoration.setPadding(padding, padding);
        // Dividers go only between items, with none above the first or below the last, inset by
        // the card margin on both sides.
        dividerDecoration.setDrawFirstTop(false);
        dividerDecoration.setDrawLast(false);
        newsList.addItemDecoration(dividerDecoration);
        newsList.setAdapter(adapter);
        moreButton.setOnClickListener(moreClickListener);
    }

    @Override
    protected void onRefresh() {
        // Resets the keyword first so the redrawn rows use the one from the latest setNews.
        adapter.setSource(keyword);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldDisplay() {
        return newsItems.size() > 0;
    }

    public void setNews(List<SearchResponse.SearchResultEntry> items, String keyword) {
        newsItems.clear();
        this.keyword = keyword;

        // show at most five news items
        if (items != null) {
            // For example, eight results keep the first five, while null leaves the list empty, so
            // shouldDisplay becomes false.
            if (items.size() <= 5) {
                newsItems.addAll(items);
            } else {
                newsItems.addAll(items.subList(0, 5));
            }
        }

        refreshContent();
    }

    private void initTitle() {
        ((TextView) findViewById2(R.id.tv_title)).setText("相关资讯");
    }

    /**
     * Notified when the more button is tapped; set through setMoreClickListener.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }

}
