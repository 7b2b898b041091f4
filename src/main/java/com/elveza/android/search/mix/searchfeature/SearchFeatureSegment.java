/*
 * Shows up to ten feature shortcuts for the current query under a fixed title, with a toggle
 * between three rows and the full list. setData copies at most the first ten items into sourceList
 * and calls the base refreshContent. onRefresh then resets to the three-row view and rebuilds
 * visibleList, which the adapter reads directly. Tapping a row records the query in recent
 * searches, logs a tracking event and opens the item's jump URL, asking for login first when the
 * item requires it. onInflated must run before onRefresh or any toggle, since both use the views
 * and adapter it creates.
 */
package com.elveza.android.search.mix.searchfeature;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.SearchFeatureItem;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFeatureSegment extends BaseMixSearchSegment {
    private View jumpMoreView;
    private TextView moreText;
    private ImageView arrowView;
    private SearchFeatureAdapter adapter;
    private String query = "";
    /**
     * Holds at most ten items after setData; it decides whether the segment shows and whether the
     * toggle appears.
     */
    private final List<SearchFeatureItem> sourceList = new ArrayList<>();
    /**
     * The adapter's backing list. updateMoreVisibility rebuilds it in place, so it must stay the
     * same instance that was passed to the adapter.
     */
    private final List<SearchFeatureItem> visibleList = new ArrayList<>();
    /**
     * When true, only the first three items of sourceList are shown and the button offers to show
     * more with a down arrow; when false, all items are shown and the button offers to collapse.
     */
    private boolean expanded = true;

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is flipped and visibleList rebuilt before notifying, so the adapter sees
            // the new contents. For example, with seven items the first tap shows seven rows and
            // the next tap shows three.
            expanded = !expanded;
            updateMoreVisibility();
            adapter.notifyDataSetChanged();
            Tracking.newEvent("ss.qbq.ryckgd", v)
                    .put("LocModuleKey", "zonghe.gongneng")
                    .commit();
        }
    };

    private SearchFeatureAdapter.OnItemClickListener itemClickListener = new SearchFeatureAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, SearchFeatureItem data, int position) {
            if (data == null) {
                return;
            }
            // 添加最近搜索记录
            RecentSearchRecordManager.getInstance().addKeywordRecord(query);
            // 埋点
            Tracking.newEvent("ss.ryq.rynr", view)
                    .put("LocModuleKey", "zonghe.gongneng")
                    .put("Location", position + 1)
                    .put("itemname", data.getItemName())
                    .commit();
            // 打开跳转链接
            final String code = data.getJumpUrl();
            // With a blank jump URL, a tap only records the query and logs tracking.
            if (StringUtil.isNotBlank(code)) {
                // Login is demanded only when getNeedLogin is exactly 1 and the user is logged
                // out. Every other value opens the URL directly with openUrlOrLaunch.
                if (data.getNeedLogin() == 1 && !BaseActivity.isLogin()) {
                    // Without an activity, no dialog is shown and nothing opens.
                    Activity activity = getActivity2();
                    if (activity != null) {
                        // The callback handed to the dialog opens the URL with openUrl, not
                        // openUrlOrLaunch as on the direct path.
                        BaseActivity.openLoginDialogOnly(activity, "温馨提示", "此操作需要您先账号登录，立即登录？", -1, new RouteCallback() {
                            @Override
                            public void callBack(Bundle data) {
                                ActivityLauncher.openUrl(getContext2(), code);
                            }
                        });
                    }
                    // Returns in both cases, so the direct open below runs only when no login is
                    // required.
                    return;
                }
                ActivityLauncher.openUrlOrLaunch(getContext2(), code, false);
            }
        }
    };

    public SearchFeatureSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_search_feature;
    }

    @Override
    protected void onInflated() {
        setTitle();// 设置标题
        expanded = true;// 默认展开更多
        jumpMoreView = findViewById(R.id.rv_jump_more);
        moreText = (TextView) findViewById(R.id.tv_jump_more);
        arrowView = (ImageView) findViewById(R.id.view_arrow);
        // Runs before the adapter exists; that works because updateMoreVisibility touches only the
        // views and lists.
        updateMoreVisibility();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_feature);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        // Nested scrolling is turned off so the enclosing scroll container handles scrolling for
        // this list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        decoration.setPadding(getResources2().getDimensionPixelSize(R.dimen.search_card_margin_left_right), 0);
        // Together with setDrawLast(false), this leaves dividers only between rows.
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
        // Hands over visibleList itself, so updateMoreVisibility followed by notifyDataSetChanged
        // is how rows change.
        adapter = new SearchFeatureAdapter(visibleList, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean shouldDisplay() {
        // Based on sourceList, so the segment shows whenever any item arrived, regardless of the
        // toggle state.
        return sourceList.size() > 0;
    }

    @Override
    protected void onRefresh() {
        // Every refresh returns to the three-row view, so a toggle state from before new data is
        // not kept. This dereferences adapter, which requires onInflated to have run.
        expanded = true;// 默认展开更多
        updateMoreVisibility();
        adapter.notifyDataSetChanged();
    }

    public void setData(List<SearchFeatureItem> dataList, String query) {
        sourceList.clear();
        this.query = query;
        if (dataList != null) {
            // Caps the copy at ten items; with fifteen items, only the first ten are kept. A null
            // list leaves sourceList empty, and shouldDisplay then returns false.
            if (dataList.size() <= 10) {
                sourceList.addAll(dataList);
            } else {
                sourceList.addAll(dataList.subList(0, 10));
            }
        }
        refreshContent();
    }

    private void setTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("功能");
    }

    private void updateMoreVisibility() {
        visibleList.clear();
        // With five items and expanded true, three rows and the button show; with three items, all
        // three show and the button is hidden.
        if (sourceList.size() > 3) {// 数据大于3条，存在更多按钮
            jumpMoreView.setVisibility(View.VISIBLE);
            jumpMoreView.setOnClickListener(moreClickListener);
            if (expanded) {// 展开更多
                visibleList.addAll(sourceList.subList(0, 3));
            } else {// 显示所有
                visibleList.addAll(sourceList);
            }
            // The flag is passed negated: isExpand is true exactly when all rows are visible.
            updateMoreButton(!expanded);
        } else {// 数据小于等于3条
            visibleList.addAll(sourceList);
            jumpMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * When isExpand is true, the text offers to collapse and the arrow points up; otherwise the
     * text offers more and the arrow points down.
     */
    private void updateMoreButton(boolean isExpand) {
        // 更新展开与收起文案
        moreText.setText(isExpand ? "收起" : "展开查看更多");
        // 更新向上向下箭头
        arrowView.setImageResource(SkinColors.getSkinId(isExpand ? R.drawable.ic_search_arrow_up : R.drawable.ic_search_arrow_down));
    }
}
