/*
 * Shows the user's replies in one content area handled by ChangeFragmentManager. After the title
 * bar is set up, the manager is initialised with the reply-tab titles. changeFragment(0) is then
 * called directly, since there is no tab bar to click.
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
 * 我的回复
 *
 */
public class ReplyMeActivity extends HttpListenerActivity {

    private GTitleBar mTitleBar;
    private String[] tabStr;

    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int i) {
            // Every index yields the same reply fragment, so whatever index the manager asks for
            // shows one list.
            switch (i) {
                case 0:
                    return UserReplyFragment.newReplyMeFragment();
                default:
                    return UserReplyFragment.newReplyMeFragment();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_reply_me);
        tabStr = getResources().getStringArray(R.array.ac_reply_me_tab);
        initView();
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
        fragmentManager.changeFragment(0);
    }

    private void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_reply_me_my_reply));
        mTitleBar.setActivity(this);
    }

}
