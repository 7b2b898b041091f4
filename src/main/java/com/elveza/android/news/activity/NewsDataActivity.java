/*
 * Shows the data-mining web page inside an H5 fragment under a title bar whose left button closes
 * the activity. The fragment comes from the H5Host service through ModuleRouter. It is given the
 * data-mining URL, with the flags "isShowTitle" false and "isData" true.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringResUtil;

/**
 * 数据挖掘页面，展示H5 Fragment
 */
public class NewsDataActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_data);
        initTitleBar();
        // Looking up the fragment by tag first reuses one that the fragment manager restored after
        // recreation, so a second copy is not added.
        EastmoenyBaseH5Fragment h5Fragment = (EastmoenyBaseH5Fragment) getSupportFragmentManager().findFragmentByTag("H5Fragment");
        if (h5Fragment == null) {
            h5Fragment = ModuleRouter.getService(H5Host.class).getFragment();
            Bundle b = new Bundle();
            b.putString("url", DataMiningUrls.getDataMiningUrl());
            b.putBoolean("isShowTitle", false);
            b.putBoolean("isData", true);
            h5Fragment.setArguments(b);
            // The commit runs immediately and is still allowed after state has been saved, so a
            // restored state may not include this fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, h5Fragment, "H5Fragment").commitNowAllowingStateLoss();
        }
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText(StringResUtil.getString(R.string.data_mining));
    }
}
