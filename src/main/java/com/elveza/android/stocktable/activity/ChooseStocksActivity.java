/*
 * Shows a stock-screening menu of three navigation buttons and a list of seven screening
 * categories, each opening ChooseStockListActivity with an integer type extra and sending a
 * tracking event. Navigation buttons map to types 0 to 2 and list rows to types 3 to 9, and the
 * same number indexes ActionEvent.xgTrackIds, so that array needs an entry for every type. The
 * title bar's left button finishes the activity and the right one opens the search activity, which
 * the search key also triggers.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ActivityNames;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.StockSelectionMenuAdapter;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/* 智能选股 */
public class ChooseStocksActivity extends BaseActivity {

    /** title bar */
    private EMTitleBar titleBar;

    private ListView listView;

    // 3个导航项
    private TextView[] navButtons = new TextView[3];

    private StockSelectionMenuAdapter adapter;
    
    /** 3个导航项的id */
    final int[] navButtonIds = {R.id.btn_nav1, R.id.btn_nav2, R.id.btn_nav3};
    
    /**
     * Shared by all three navigation buttons; it recovers the button's position from its view id
     * by scanning navButtonIds.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            
            // The target is named by a string, so renaming that activity is not caught at compile
            // time.
            intent.setClassName(ChooseStocksActivity.this, "com.elveza.android.stocktable.activity.ChooseStockListActivity");
            Bundle bundle = new Bundle();
            
            // Stays -1 when the clicked view's id matches none of the ids, in which case nothing
            // is launched or tracked.
            int idx = -1;
            for (int i = 0; i < navButtonIds.length; i++) {
                if (v.getId() == navButtonIds[i]) {
                    idx = i;
                    break;
                }
            }
            if (idx >= 0 && idx < navButtonIds.length) {
                bundle.putInt("type", idx);
                intent.putExtras(bundle);
                
                ChooseStocksActivity.this.startActivity(intent);
                
                Tracking.newEvent(ActionEvent.xgTrackIds[idx], (View) null).send();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_stockselection);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** 初始化界面 */
    private void initViews() {
        // 初始化标题栏
        titleBar = (EMTitleBar) findViewById(R.id.TitleBar);

        // 显示标题
        this.titleBar.setTitleText("智能选股").setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        }).setRightCtvOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tracking fires only when this activity's class name equals
                // ActivityNames.HOME_ACTIVITY_NAME; the search launch happens either way.
                if (ChooseStocksActivity.this.getClass().getName().equals(ActivityNames.HOME_ACTIVITY_NAME)) {
                    Tracking.newEvent("jgg.nav.search", (View) null).send();
                }
                Intent intent = new Intent();
                intent.setClassName(ChooseStocksActivity.this, ActivityNames.getSearchActivityName());
                ChooseStocksActivity.this.startActivity(intent);
            }
        });

        

        // Ids are in the same order as navButtonIds, so button i here has index i in the click
        // listener.
        int res[] = { R.id.btn_nav1, R.id.btn_nav2, R.id.btn_nav3 };
        for (int i = 0; i < 3; i++) {
            this.navButtons[i] = (TextView) findViewById(res[i]);
            this.navButtons[i].setOnClickListener(navClickListener);
        }
        
        //listview
        List<String[][]> data = new ArrayList<String[][]>();
        for (int i = 0, len = CATEGORIES.length; i < len; i++) {
            // Each category becomes a one-row array holding its title and description, the shape
            // StockSelectionMenuAdapter is given.
            String[][] arr = new String[][]{{CATEGORIES[i][0], CATEGORIES[i][1]}};
            data.add(arr);
        }
        adapter = new StockSelectionMenuAdapter(ChooseStocksActivity.this, data);
        listView = (ListView) findViewById(R.id.list_choosestocks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List rows follow the three navigation types, so row 0 maps to type and tracking
                // index 3 and the last of the seven rows to 9.
                int trackIdx = position + 3;
                Tracking.newEvent(ActionEvent.xgTrackIds[trackIdx], (View) null).send();
                Intent intent = new Intent();
                intent.setClassName(ChooseStocksActivity.this, "com.elveza.android.stocktable.activity.ChooseStockListActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("type", trackIdx);
                intent.putExtras(bundle);
                ChooseStocksActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed so no further action starts.
        if (isFinishing()) {
            return true;
        }
        // 监听手机按键
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        // The search key replays a click on the title bar's right view, reusing its search launch.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (this.titleBar.getRightCtv() != null) {
                ViewUtil.performClick(this.titleBar.getRightCtv());
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first back press finishes; auto-repeated back events fall through to the
            // default handling.
            if (event.getRepeatCount() == 0) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Row order fixes the type each row sends: the first entry is type 3.
     */
    private static final String CATEGORIES[][] = {
        {"高管增持", "上市公司董监高或其关联人增持的股票"}, 
        {"大股东增持", "公司大股东宣布增持的股票"}, 
        {"机构增仓", "最近一期公司财报中披露机构增仓的股票"}, 
        {"一致预期", "机构研究报告中给予高目标涨幅的股票"}, 
        {"高成长低估值", "未来业绩预期高成长的低市盈率股票"},
        {"机构推荐", "机构发布研究报告推荐的股票"}, 
        {"热点追击", "近阶段各板块中的活跃龙头股票"}
    };
    
}
