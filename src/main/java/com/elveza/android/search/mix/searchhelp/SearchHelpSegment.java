/*
 * Shows up to three help-guide results for a query under a fixed title. Tapping a row opens the
 * guide's detail page through NewsNavigator with the source "search", records the query and logs
 * tracking. setData trims the list to three, decides whether the "more" entry shows, and calls
 * refreshContent. onRefresh then notifies the adapter, which reads dataList directly. The more
 * entry opens a configured search page with the encoded query appended.
 */
package com.elveza.android.search.mix.searchhelp;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.SearchHelpItem;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.StringUtil;
import com.elveza.config.SearchConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchHelpSegment extends BaseMixSearchSegment {
    private RecyclerView recyclerView;
    private SearchHelpAdapter adapter;
    private View moreView;
    private String query = "";
    /**
     * The adapter's backing list, mutated in place by setData.
     */
    private final List<SearchHelpItem> dataList = new ArrayList<>();
    /**
     * Here true means the "more" entry is visible. It starts true, so the entry shows after
     * inflation until setData decides; a null list leaves it unchanged.
     */
    private boolean expanded = true;// 默认展示

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The base URL is read from config on every tap.
            final String baseUrl = SearchConfig.sNoviceSchoolSearchPageUrl.get();
            // A blank base URL skips navigation, but tracking is still logged. The encoded query
            // is concatenated directly, so a query of "a b" adds "a%20b".
            if (StringUtil.isNotBlank(baseUrl)) {
                // The query is appended URL-encoded.
                ActivityLauncher.openUrl(getContext2(), baseUrl + Uri.encode(query));
            }
            Tracking.newEvent("ss.qbq.ryckgd", v)
                    .put("LocModuleKey", "zonghe.bangzhuzhinan")
                    .commit();
        }
    };

    private SearchHelpAdapter.OnItemClickListener itemClickListener = new SearchHelpAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, SearchHelpItem data, int position) {
            if (data == null) {
                return;
            }
            // 跳转到指南详情
            NewsNavigator.openCfhDetailWithSource(view, data.getUrl(), data.getInfoCode(), "search");
            // 添加记录
            RecentSearchRecordManager.getInstance().addKeywordRecord(query);
            // Location is one-based, so the first row reports 1.
            Tracking.newEvent("ss.ryq.rynr", view)
                    .put("LocModuleKey", "zonghe.bangzhuzhinan")
                    .put("Location", position + 1)
                    .put("infoCode", data.getInfoCode())
                    .commit();
        }
    };

    public SearchHelpSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_search_help;
    }

    @Override
    protected void onInflated() {
        setTitle();// 设置标题
        recyclerView = (RecyclerView) findViewById(R.id.rv_help);
        moreView = findViewById(R.id.rv_jump_more);
        // 初始化适配器
        adapter = new SearchHelpAdapter(dataList, itemClickListener);
        // 初始化 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        // Lets the enclosing scroll container handle scrolling instead of this list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        decoration.setPadding(getResources2().getDimensionPixelSize(R.dimen.search_card_margin_left_right), 0);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // Runs with the default flag, so the more entry is visible until setData updates it.
        updateMoreVisibility();
    }

    @Override
    protected boolean shouldDisplay() {
        return dataList.size() > 0;
    }

    @Override
    protected void onRefresh() {
        // Needed because dataList is changed in place and the adapter holds that same list.
        adapter.notifyDataSetChanged();
        updateMoreVisibility();
    }

    public void setData(List<SearchHelpItem> dataList, String query) {
        this.dataList.clear();
        this.query = query;
        if (dataList != null) {
            // Five results keep the first three and show the more entry; three or fewer keep all
            // of them and hide it.
            if (dataList.size() <= 3) {
                this.dataList.addAll(dataList);
                this.expanded = false;
            } else {
                this.dataList.addAll(dataList.subList(0, 3));
                this.expanded = true;
            }
        }
        refreshContent();
    }

    private void setTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("帮助指南");
    }

    private void updateMoreVisibility() {
        if (expanded) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(moreClickListener);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }
}
