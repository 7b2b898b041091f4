/*
 * Shows the forum settings screen: a title bar whose left button closes it, and a divided list
 * with one row, the default post sort order, built from a GbConfig holder.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.GubaConfigAdapter;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:股吧配置页面
 */
public class GubaConfigActivity extends BaseActivity {

    private EMTitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    /**
     * Raw list handed to the adapter; it holds GbConfig rows.
     */
    private List mList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_config);
        initView();
    }


    private void initView() {
        mTitleBar = (EMTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText("股吧设置");
        mTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration();
        listDividerDecoration.setDividerColorRes(R.color.em_skin_color_10);
        mRecyclerView.addItemDecoration(listDividerDecoration);

        GubaConfigAdapter gubaConfigAdapter = new GubaConfigAdapter();
        // The only row, with a fixed value text rather than one read from a stored setting.
        mList.add(new GbConfig("帖子默认排序方式", "最新发帖"));
        gubaConfigAdapter.setData(mList);
        mRecyclerView.setAdapter(gubaConfigAdapter);
    }

    /**
     * Holds a row's title and its right-side text; being a non-static inner class, each instance
     * keeps a reference to the activity and needs one to be created.
     */
    public class GbConfig{
        private String title;
        private String titleMore;

        public GbConfig(String title, String titleMore) {
            this.title = title;
            this.titleMore = titleMore;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleMore() {
            return titleMore;
        }

        public void setTitleMore(String titleMore) {
            this.titleMore = titleMore;
        }
    }
}
