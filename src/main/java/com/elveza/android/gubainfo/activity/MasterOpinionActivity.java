/*
 * Hosts four tabbed pages, three blog lists and a blogger list, under a title bar with a search
 * button and a post button. onCreate reads the starting tab from the intent, builds the views,
 * hands the tab labels and content container to a ChangeFragmentManager, then selects the starting
 * tab and records a usage code. Each tab change sends a tracking event and then asks the fragment
 * manager to switch to the page at that index.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.HotBlogUserFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.pages.HotBlogListFragment;
import com.elveza.android.gubainfo.pages.LatestBlogListFragment;
import com.elveza.android.gubainfo.pages.MostClickBlogListFragment;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.launcher.spi.WebViewCallback;

import skin.lib.SkinManager;

/**
 * 高手看盘
 */
public class MasterOpinionActivity extends HttpListenerActivity {

    /**
     * Intent extra for the starting tab; 0 to 3 follow the order of tabStr.
     */
    public static final String BUNDLE_INDEX = "index";

    private TextView mTxtPost;

    /**
     * Tab labels; their positions are the indices used by getFragment and by the tab tracking
     * switch.
     */
    private String[] tabStr = new String[] { "热门博客", "最新博客", "博客点击榜", "热门博主" };
    /**
     * Builds a new fragment for each tab index; any index outside 0 to 3 falls back to the first
     * tab's fragment type.
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int index) {
            switch (index) {
                case 0:
                    return new HotBlogListFragment();
                case 1:
                    return new LatestBlogListFragment();
                case 2:
                    return new MostClickBlogListFragment();
                case 3:
                    return new HotBlogUserFragment();
            }
            return new HotBlogListFragment();
        }
    };
    private GubaTabBarLine mTabBar;
    private GTitleBar mTitleBar;

    /**
     * Starting tab; 0 unless the launching intent supplies BUNDLE_INDEX.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_master_opinion);
        getIntentData();
        initView();
        // mTabBar only exists after initView, and the fragment manager is set up before the
        // starting tab is selected, so these calls keep this order.
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
        mTabBar.setItemClicked(mIndex);
        saveUsageRecord();
    }

    private void saveUsageRecord() {
        // Passes the usage code unchanged to the WebViewCallback service looked up through
        // ModuleRouter.
        ModuleRouter.getService(WebViewCallback.class).openUrl("A000028");
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent, mIndex stays at its default of 0.
        if (intent != null) {
            mIndex = intent.getIntExtra(BUNDLE_INDEX, 0);
        }
    }

    private void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName("高手看盘");
        mTitleBar.setActivity(this);
        // The search button sends a tracking event, then opens the search screen named by
        // ActivityNames with selectAnchor set to 5.
        mTitleBar.setCustomRightButton(SkinManager.getInstance().getId(R.drawable.em_search_button), null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.newEvent("shy.nav.search", v).send();
                Intent intent = new Intent();
                intent.setClassName(MasterOpinionActivity.this, ActivityNames.getSearchActivityName());
                intent.putExtra("selectAnchor", 5);
                startActivity(intent);
            }
        });
        mTitleBar.setRightButtonVisibility(View.VISIBLE);
        mTabBar = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
        mTabBar.initTabs(tabStr);
        mTabBar.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {

            @Override
            public void onCheckedChanged(View v,int checkId) {
                // Each known tab sends its own tracking event first; any other id sends none but
                // is still passed to changeFragment.
                switch(checkId){
                    case 0:
                        Tracking.newEvent("bq.rmbk", v).send();
                        break;
                    case 1:
                        Tracking.newEvent("bq.zxbk", v).send();
                        break;
                    case 2:
                        Tracking.newEvent("bq.bkdjb", v).send();
                        break;
                    case 3:
                        Tracking.newEvent("bq.rmbz", v).send();
                        break;
                    default:
                        break;
                }
                fragmentManager.changeFragment(checkId);
            }
        });
        mTxtPost = (TextView) findViewById(R.id.txtPost);
        mTxtPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.newEvent("dban.fbw", v).send();
                // The post button opens the post screen with intent_blog_only set to true.
                Intent intent = new Intent(MasterOpinionActivity.this, GubaInfoProjPostActivity.class);
                intent.putExtra("intent_blog_only", true);
                startActivity(intent);
            }
        });
    }

}
