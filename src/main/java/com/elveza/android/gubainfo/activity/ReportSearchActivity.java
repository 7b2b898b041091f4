/*
 * Hosts the search screen: a tab bar plus one result fragment per search type. onCreate reads the
 * starting tab index from the intent and loads the tab titles from a string array. It then sets up
 * the title bar and tab bar, initialises ChangeFragmentManager with the support fragment manager,
 * titles and content container, and finally selects the starting tab. Every later tab change
 * reaches the fragment manager through the tab bar's checked-changed listener.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.report.fragment.GbReportSearchCfhFragment;
import com.elveza.android.gubainfo.adapter.report.fragment.GbReportSearchPostFragment;
import com.elveza.android.gubainfo.adapter.report.fragment.GbReportSearchQAFragment;
import com.elveza.android.gubainfo.adapter.report.fragment.GbReportSearchReplyFragment;
import com.elveza.android.gubainfo.adapter.report.fragment.GbReportSearchUserFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;

/**
 * Description: 搜索主界面,包涵tabbar和5个搜索结果fragment
 */
public class ReportSearchActivity extends HttpListenerActivity {
    /**
     * Intent extra holding the tab to open on; when it is missing the first tab is used.
     */
    public static final String TAG_INDEX = "index";
    /**
     * 日志标识
     */
    private static final String TAG = "ReportSearchActivity";
    /**
     * 标题栏
     */
    private GTitleBar mTitleBar = null;
    /**
     * Tab栏
     */
    private GubaTabBarLine mGTabBarLine;
    /**
     * 当前选中的搜索类型索引
     */
    private int mIndex = 0;
    /**
     * 实现搜索和Fragment的切换
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

        // Maps tab indices 0 to 4 to the post, reply, QA, Cfh and user search fragments. Any other
        // index falls back to a post fragment. Each call builds a new fragment instance.
        @Override
        public Fragment getFragment(int index) {
            switch (index) {
                case 0: {
                    //帖子
                    return new GbReportSearchPostFragment();
                }
                case 1: {
                    //回复
                    return new GbReportSearchReplyFragment();
                }
                case 2: {
                    //问吧
                    return new GbReportSearchQAFragment();
                }
                case 3: {
                    //财富号
                    return new GbReportSearchCfhFragment();
                }
                case 4: {
                    //用户
                    return new GbReportSearchUserFragment();
                }
            }
            return new GbReportSearchPostFragment();
        }
    };
    private String[] tabStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is read before initView so mIndex is set. tabStr must be loaded before
        // initView because initTabs is given that array.
        getIntentData();
        setContentView(R.layout.activity_report_search);
        tabStr = getResources().getStringArray(R.array.ac_report_search_tab);

        initView();
        // Both the tab bar and fragmentManager are ready before the starting tab is selected, so a
        // selection routed to changeFragment finds them initialised.
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
        mGTabBarLine.setItemClicked(mIndex);
    }

    private void initView() {
        // 标题栏设置
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_report_search_title));
        mTitleBar.setActivity(this);

        //tab栏设置
        mGTabBarLine = (GubaTabBarLine) this.findViewById(R.id.guba_tab_bar);
        mGTabBarLine.initTabs(tabStr);

        mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, int index) {
                // The tab index is passed straight through, so tab order must match the order of
                // cases in getFragment.
                fragmentManager.changeFragment(index);
            }
        });

    }

    /**
     * 读取传递过来的索引，用于设置当前选中的tab
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mIndex = intent.getIntExtra(TAG_INDEX, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
