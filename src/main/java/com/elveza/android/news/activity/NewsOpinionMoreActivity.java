/*
 * Shows two four-column grids, hot and classic, each fed once at creation from a list in
 * HomePageConfigManager's opinion config through its own OpinionGridAdapter. The left button
 * closes the screen.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.news.adapter.OpinionGridAdapter;
import com.elveza.home.config.HomePageConfigManager;

/**
 * @title NewsOpinionMoreActivity
 * @description 观点-更多
 */

public class NewsOpinionMoreActivity extends BaseActivity {

    RecyclerView hotRecyclerView;
    RecyclerView classicRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_opinion_more);
        initRecyclerViews();
    }

    private void initRecyclerViews() {
        hotRecyclerView = (RecyclerView) findViewById(R.id.hot_recycler_view);
        classicRecyclerView = (RecyclerView) findViewById(R.id.classic_recycler_view);

        // Both grids share the same column count, so the two lists are laid out alike.
        hotRecyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 4));
        hotRecyclerView.setAdapter(new OpinionGridAdapter(HomePageConfigManager.getInstance().getOpinionConfig().getHotListConfig()));

        classicRecyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 4));
        classicRecyclerView.setAdapter(new OpinionGridAdapter(HomePageConfigManager.getInstance().getOpinionConfig().getClassicListConfig()));

        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
