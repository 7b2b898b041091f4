/*
 * Shows the likes received as two tabs, one for posts and one for replies, using the mentions
 * layout and its tab titles. The tabs are wired to ChangeFragmentManager. Its getFragment logs an
 * event each time it builds the post or reply fragment. The first tab is clicked after init. Each
 * tab carries a message-count descriptor, and counts refresh after every resume.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.pages.likepostlist.LikePostListFragment;
import com.elveza.android.gubainfo.fragment.LikeMeReplyFragment;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.util.log.AppLog;

/**
 * 股吧中赞我的列表页（帖子和评论）
 *
 */
public class LikeMeActivity extends HttpListenerActivity {

    private static final String TAG = "LikeMeActivity";
    private GTitleBar mTitleBar;
    private GubaTabBarLine mGTabBarLine;
    private String[] tabStr;

    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int i) {
            // Events are logged when a fragment is built, so how often they fire depends on how
            // often the manager calls getFragment. Indexes other than 0 or 1 get the post list
            // with no event.
            switch (i) {
                case 0:
                    EventLogger.onEvent(LikeMeActivity.this, "xx.zan.tiezi");
                    return new LikePostListFragment();
                case 1:
                    EventLogger.onEvent(LikeMeActivity.this, "xx.zan.pinglun");
                    return new LikeMeReplyFragment();
                default:
                    return new LikePostListFragment();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_at_me);
        // Titles come from the same array as the mentions screen, so both screens show the same
        // tab labels.
        tabStr = getResources().getStringArray(R.array.ac_at_me_tab);
        initView();
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
        // Always starts on the post tab; no starting index is read from the intent.
        mGTabBarLine.setItemClicked(0);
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
        mTitleBar.setTitleName(getString(R.string.gubainfo_listview_tv_like));
        mTitleBar.setActivity(this);

        mGTabBarLine = ((GubaTabBarLine) findViewById(R.id.guba_tab_bar));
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
            // Uses the same descriptor scheme as the mentions screen but with like-count types; a
            // missing tab view is only logged.
            mGTabBarLine.getChildAt(0).setContentDescription("eastmoney://message/count?type=guba_praiseme_zt#5,40");
            mGTabBarLine.getChildAt(1).setContentDescription("eastmoney://message/count?type=guba_praiseme_hf#5,40");
        }
        catch (Exception e) {
            AppLog.error(TAG, "initMessageCountView failed", e);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the tagged counts after each resume.
        MessageCounter.refresh(this);
    }

}
