/*
 * Shows the user's collections as tabs over a ViewPager fed by MyCollectedFragmentAdapter, opening
 * on the page index passed under INTENT_INDEX, which defaults to 0.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.MyCollectedFragmentAdapter;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;

/**
 * @info 我的收藏
 */
public class MyCollectActivity extends HttpListenerActivity {
    /**
     * Intent key for the initial tab index; callers put an int page position.
     */
    public static final String INTENT_INDEX = "intent_index";
    private GTitleBar mTitleBar;
    private DsyTabLayout tabLayout;
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_mycollect);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        mIndex = getIntent().getIntExtra(INTENT_INDEX, 0);
    }

    private void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_collect_titlebar));
        mTitleBar.setActivity(this);
        ViewPager viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.dsy_tab_layout);
        viewPager.setAdapter(new MyCollectedFragmentAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Runs after the adapter is set and the tabs are bound, so the tab strip follows the
        // selection; ViewPager clamps an index outside the adapter's range to the nearest valid
        // page.
        viewPager.setCurrentItem(mIndex);
    }
}
