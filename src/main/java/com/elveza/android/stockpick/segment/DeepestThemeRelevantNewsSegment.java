/*
 * Shows up to five news items for the category codes set through setKeyword, with a subtitle link
 * to the full list for the same codes. If there is no data, the whole block is hidden. On an error
 * the block stays visible, and the hint replaces the list only when nothing has been loaded. A
 * success shows the list and hides the loading view. Tapping a row opens the news detail for that
 * row's news code.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RelevantNewsAdapter;
import com.elveza.android.stockpick.list.InvestNewsList;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;

/**
 * 深度分析 -- 主题相关资讯
 */
public class DeepestThemeRelevantNewsSegment extends Segment implements ModelCallback {
    private InvestLoadingView loadingView;
    private RecyclerView newsList;

    private InvestNewsList dataSource;
    private RelevantNewsAdapter adapter;

    public DeepestThemeRelevantNewsSegment(Activity activity, @NonNull View view, RequestManager reqModelManager) {
        super(activity, view, reqModelManager);

        loadingView = (InvestLoadingView) findViewById2(R.id.v_loading);

        // 初始化子标题控件
        SubtitleBar subtitleBar = (SubtitleBar) findViewById2(R.id.sb_relevant_news);
        subtitleBar.initSubtitleBar("相关资讯", "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a tracking event before opening the full list, which gets the title and
                // the model's current category codes.
                Tracking.newEvent("ztxqy.xgzx.more", v).send();
                StockPickNavigator.openDeepestThemeNewsList(getContext2(),
                        "相关资讯", dataSource.getCategoryCodes());
            }
        });

        // 初始化RecyclerView
        newsList = (RecyclerView) findViewById2(R.id.rv_relevant_news);
        newsList.setLayoutManager(new LinearLayoutManager(getContext2()));
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColorRes(R.color.em_skin_color_10_2);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        decoration.setPadding(ScreenUtils.dpToPx(10), 0);
        newsList.addItemDecoration(decoration);

        // Nested scrolling is off, so the list moves with the enclosing page rather than scrolling
        // on its own.
        newsList.setNestedScrollingEnabled(false);
        // 放入固定长度，提高RecyclerView效率
        newsList.setHasFixedSize(true);

        // 初始化数据对象
        dataSource = new InvestNewsList(false, this);
        // 设置拉取数量，以取得5条资讯
        dataSource.setPageSize(5);
        // The model is registered before onResume makes the first request() call.
        reqModelManager.addListener(dataSource);

        adapter = new RelevantNewsAdapter();
        // The adapter shares the model's list, so notifyDataSetChanged in onSuccess is enough to
        // show new items.
        adapter.setDataList(dataSource.getDataList());
        newsList.setAdapter(adapter);

        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload shows the loading state again and repeats the request for the same codes.
                loadingView.load();
                dataSource.request();
            }
        });

        // 设置点击事件
        adapter.setListener(new RelevantNewsAdapter.NewsClickListener() {
            @Override
            public void onNewsClick(String newsCode) {
                StockPickNavigator.openNewsDetail(getContext2(), newsCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading view appears only while the list is hidden, that is after an error with
        // nothing loaded.
        if (newsList.getVisibility() == View.GONE) {
            loadingView.load();
        }
        dataSource.request();
    }

    /**
     * 数据集为空时回调
     */
    @Override
    public void onNoData(String message) {
        // 数据为空，使整个Segment不显示
        getView2().setVisibility(View.GONE);
    }

    /**
     * 数据集加载成功回调
     */
    @Override
    public void onSuccess(boolean cacheHit, boolean hasNextPage, boolean isEmpty) {
        // Shows the block again in case an earlier empty result hid it.
        getView2().setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        newsList.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    /**
     * 数据集加载失败回调
     */
    @Override
    public void onError(int errorCode, String message, boolean cacheHit) {
        // 设置整个Segment可见
        getView2().setVisibility(View.VISIBLE);
        // When earlier rows exist they stay on screen and no hint is shown.
        if (adapter.isEmpty()) {
            newsList.setVisibility(View.GONE);
            loadingView.hint(ResultPoster.getErrorMessage(errorCode, message));
        }
    }

    public void setKeyword(String keyword) {
        if (dataSource != null) {
            // These codes drive both the request and the "more" link's list.
            dataSource.setCategoryCodes(keyword);
        }
    }

}
