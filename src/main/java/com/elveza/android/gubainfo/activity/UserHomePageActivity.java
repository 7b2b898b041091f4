package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.android.gubainfo.fragment.UserHomePageFragment;
import com.elveza.android.lib.content.activity.ContentBaseActivity;

/**
 * 用户主页：承载 UserHomePageFragment，把启动参数（uid、anchor、usertype 等）原样交给它
 */
public class UserHomePageActivity extends ContentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            UserHomePageFragment fragment = new UserHomePageFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
