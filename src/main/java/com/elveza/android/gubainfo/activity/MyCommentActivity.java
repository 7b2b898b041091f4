/*
 * Shows the list of replies the current user has sent. A ChangeFragmentManager is initialised with
 * tab titles from a string array and the content container id, then switched to index 0.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.pages.userreplylist.UserReplyFragment;
import com.elveza.android.gubainfo.ui.GTitleBar;

/**
 * 评论列表——我的  ~.~
 */
public class MyCommentActivity extends HttpListenerActivity {

    private String[] tabStr;
    private GTitleBar mTitleBar;

    /**
     * Both branches build UserReplyFragment with a null argument, so every index yields the same
     * kind of list.
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int index) {
            switch (index) {
                case 0:
                    return UserReplyFragment.newUserReplyFragment(null);
                default:
                    return UserReplyFragment.newUserReplyFragment(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_reply_me);
        tabStr = getResources().getStringArray(R.array.ac_commemt_my_reply);
        initView();
        // Must run after setContentView so the container id is in the layout, and before
        // changeFragment, which depends on this setup.
        fragmentManager.init(getSupportFragmentManager(), tabStr,
                R.id.tab_main_content);
        fragmentManager.changeFragment(0);
    }

    private void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_comment_send_reply));
        mTitleBar.setActivity(this);
    }

}
