/*
 * Lets the user rearrange and pick news columns in a 4-column grid, and hands the outcome back to
 * the caller as an activity result. selectedColumns is one flat list: a "head_type" marker, the
 * user's current columns, a second marker, then any configured columns not already listed.
 * Duplicates are skipped with contains. For example, current columns A, B and home-page columns A,
 * B, C give [head_type, A, B, head_type, C]. Dragging is done with an ItemTouchHelper on the
 * shared adapter. Every exit path calls returnResult, which sends back the codes of the items
 * between the two markers and the selected column's code.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.format.StatusBarUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.ColumnEditAdapter;
import com.elveza.android.news.adapter.drag.ItemDragCallback;
import com.elveza.android.news.util.NewsColumnManager;
import com.elveza.android.news.util.NewsColumnUtil;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.home.config.HomePageConfigManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Desc: 资讯栏目编辑页面
 */
public class NewsColumnEditActivity extends BaseActivity {
    /**
     * The adapter is given this list, and onColumnSelected can replace it with the adapter's own
     * list.
     */
    private List<String> selectedColumns = new ArrayList<>(); //已选中的栏目列表
    private String selectedColumnName = ""; //已选中的栏目名称
    private ColumnEditAdapter columnAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come before initRecyclerView, because the adapter is built from
        // selectedColumns and selectedColumnName.
        setContentView(R.layout.activity_news_column_edit);
        initTitleBar();
        initData();
        initRecyclerView();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, since super finishes the activity and a result set
        // afterwards would not reach the caller.
        returnResult();
        super.onBackPressed();
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.getTitleCtv().setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1));
        titleBar.getRightCtv().setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1));

        titleBar.setLeftDrawable(null, 0, 0);
        titleBar.setTitleText(StringResUtil.getString(R.string.all_column));
        titleBar.setRightText(StringResUtil.getString(R.string.close));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackViewWithType(v, "zx.add.column.close", "click");
                returnResult();
                finish();
            }
        });
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.applyStatusBarSkin(activity);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView columnGrid = (RecyclerView) findViewById(R.id.rv_column);
        columnGrid.setLayoutManager(new GridLayoutManager(this, 4));
        columnAdapter = new ColumnEditAdapter(selectedColumns, selectedColumnName) {
            @Override
            public void onColumnSelected(List<String> selectedColumns) {
                // The list from the adapter replaces the field, so returnResult reads the order
                // the adapter holds.
                NewsColumnEditActivity.this.selectedColumns = selectedColumns;
                returnResult();
                finish();
            }
        };
        columnGrid.setAdapter(columnAdapter);

        // Drag support reaches the grid through ItemDragCallback, which wraps the same adapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragCallback(columnAdapter));
        itemTouchHelper.attachToRecyclerView(columnGrid);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        readIntent();
        loadColumns();
    }

    /**
     * 载入栏目列表数据
     */
    private void loadColumns() {
        //添加上方栏目标题
        selectedColumns.add("head_type");
        //添加上方栏目列表
        List<NewsColumnsConfigV2> columnList = NewsColumnManager.getInstance().getColumns();
        // contains makes the first occurrence win. A name that appears twice in the manager's list
        // is kept only once.
        for (int i = 0, size = columnList.size(); i < size; i++) {
            NewsColumnsConfigV2 column = columnList.get(i);
            if (!selectedColumns.contains(column.getName())) {
                selectedColumns.add(column.getName());
            }
        }
        //添加下方栏目标题
        selectedColumns.add("head_type");
        //添加下方栏目列表
        for (NewsColumnsConfigV2 column : HomePageConfigManager.getInstance().getNewsColumns()) {
            if (!selectedColumns.contains(column.getName())) {
                selectedColumns.add(column.getName());
            }
        }
    }

    /**
     * 读取Intent
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, getStringExtra returns null and selectedColumnName becomes
            // null, not "".
            selectedColumnName = intent.getStringExtra("SELECTED_COLUMN_NAME");
        }
    }

    /**
     * This relies on the marker layout, with one marker at index 0 and the lower marker found by
     * lastIndexOf. In the example [head_type, A, B, head_type, C], subList(1, 3) gives [A, B]. The
     * copy separates the result from the live list.
     */
    private void returnResult() {
        //获取上方栏目列表code
        List<String> topColumnNeedPost = new ArrayList<>(
                selectedColumns.subList(
                        1,                                              //从第二位开始
                        selectedColumns.lastIndexOf("head_type")    //到下方标题index
                )
        );
        //获取选中栏目code
        String selectedColumnId = NewsColumnUtil.getCodeByName(columnAdapter.getSelectedColumn());
        //获取上方栏目列表Code字符串
        String topColumnStr = NewsColumnUtil.joinColumnCodes(topColumnNeedPost);
        //退出页面返回数据
        Intent intent = new Intent();
        intent.putExtra("SELECTED_COLUMN_LIST_STRING", topColumnStr);
        intent.putExtra("SELECTED_COLUMN_ID", selectedColumnId);
        setResult(RESULT_OK, intent);
    }
}
