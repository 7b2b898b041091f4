package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.UserHomePostListFragment;
import com.elveza.android.gubainfo.ui.GTitleBar;

/**
 * 我的发言: 当前用户(或intent中uid指定的用户)的帖子列表, 列表头部可进入草稿箱
 */
public class MyDiscussActivity extends HttpListenerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_activity_my_discuss);

        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleName(getString(R.string.gb_my_discuss_title));
        titleBar.setActivity(this);

        if (savedInstanceState == null) {
            UserHomePostListFragment fragment = new UserHomePostListFragment();
            Bundle args = new Bundle();
            args.putString(UserHomePostListFragment.BUNDLE_UID, getIntent().getStringExtra("uid"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.gb_my_discuss_container, fragment).commit();
        }
    }
}
