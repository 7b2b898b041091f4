package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.DraftBoxArticleFragment;
import com.elveza.android.gubainfo.fragment.DraftBoxNewFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.ui.GubaTabBarBase;

/**
 * 草稿箱: 帖子草稿与长文草稿两个标签
 */
public class DraftBoxActivity extends HttpListenerActivity {

    private GubaTabBarLine mGTabBarLine;
    private String[] tabStr;

    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int i) {
            if (i == 1) {
                return new DraftBoxArticleFragment();
            }
            return new DraftBoxNewFragment();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_activity_draft_box);
        tabStr = getResources().getStringArray(R.array.gb_draft_box_tab);

        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleName(getString(R.string.guba_my_draft_box));
        titleBar.setActivity(this);

        mGTabBarLine = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
        mGTabBarLine.initTabs(tabStr);
        mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View v, int index) {
                fragmentManager.changeFragment(index);
            }
        });
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
        mGTabBarLine.setItemClicked(0);
    }
}
