/*
 * Shows the mentions list as two tabs, each backed by a fragment that ChangeFragmentManager
 * obtains from getFragment. onCreate first reads the starting tab from the intent, then inflates
 * the layout and loads the tab titles. It then wires the tab bar to changeFragment and initialises
 * the manager before clicking the starting tab. Each tab view is tagged with a message-count
 * descriptor, and counts are refreshed after every resume.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.msg.list.GubaAtMeListFragment;
import com.elveza.android.gubainfo.pages.userreplylist.UserReplyFragment;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.util.log.AppLog;

import skin.lib.SkinManager;

/**
 * 股吧中@我的列表页
 */
public class AtMeActivity extends HttpListenerActivity {

    private static final String TAG = "AtMeActivity";
    private GTitleBar mTitleBar = null;
    private GubaTabBarLine mGTabBarLine;
    /**
     * Tab to select first, read from the TAG_INDEX extra; it is 0 when the extra or the intent is
     * absent.
     */
    private int mIndex = 0;

    public static final String TAG_INDEX = "index";

    private String[] tabStr;

    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int i) {
            // Index 0 is the mentions list and 1 the reply list; any other index falls back to the
            // mentions list.
            switch (i) {
                case 0:
                    return new GubaAtMeListFragment();
                case 1:
                    return UserReplyFragment.newAtMeReplyFragment();
                default:
                    return new GubaAtMeListFragment();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_gubainfo_at_me);
        // The titles are needed by initView, which passes them to the tab bar, and by the
        // manager's init, so they must load first.
        tabStr = getResources().getStringArray(R.array.ac_at_me_tab);
        initView();
        fragmentManager.init(getSupportFragmentManager(), tabStr,R.id.tab_main_content);
        // The starting tab is clicked only after init, since the tab bar's listener forwards to
        // changeFragment.
        mGTabBarLine.setItemClicked(mIndex);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null){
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

    private void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_at_me_title));
        mTitleBar.setActivity(this);

        mGTabBarLine = ((GubaTabBarLine) findViewById(R.id.guba_tab_bar));
        mGTabBarLine.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_7));
        mGTabBarLine.initTabs(tabStr);
        mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {

            @Override
            public void onCheckedChanged(View v, int index) {
                fragmentManager.changeFragment(index);
            }
        });
        initMessageCountView();
    }

    private void initMessageCountView() {
        try {
            // Each descriptor names the message-count type its tab shows. If the layout has fewer
            // than two tab children, a null child throws here, and the catch only logs it.
            mGTabBarLine.getChildAt(0).setContentDescription("eastmoney://message/count?type=guba_atme_zt#5,40");
            mGTabBarLine.getChildAt(1).setContentDescription("eastmoney://message/count?type=guba_atme_pl#5,40");
        }
        catch (Exception e) {
            AppLog.error(TAG, "initMessageCountView failed", e);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so tab counts are current each time the user returns to this
        // screen.
        MessageCounter.refresh(this);
    }
}
