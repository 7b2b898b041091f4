package com.elveza.android.module.launcher.internal.apprecommend;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 应用推荐页，由设置页的"应用推荐"项、dfcft://apprecommend 和 launcher 的 appRecommend 页打开。
 * This build holds no source for the recommended apps (no config, H5 address or request names
 * one), so the page shows its title bar and the empty hint.
 */
public class AppRecommendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_app_recommend);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText("应用推荐");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
