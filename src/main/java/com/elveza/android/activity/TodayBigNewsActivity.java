/*
 * Hosts two web pages under tabs, each in its own H5Fragment placed in the fl_container layout.
 * Selecting a tab calls showTab, which creates that tab's fragment on first use from the matching
 * entry in urls, then shows or adds it and hides the other visible ones. Both the title bar's back
 * button and the system back key step back inside the current page rather than closing the screen.
 * The right button opens notification settings.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.activity.settingactivity.NoficationSettingActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.h5.H5Fragment;
import com.elveza.android.ui.TabTitleBar;
import com.elveza.config.JRBKConfig;

public class TodayBigNewsActivity extends BaseActivity {

    private H5Fragment fragments[];
    private TabTitleBar titleBar;

    /**
     * Indexed by tab position in showTab, so the title bar must not have more tabs than there are
     * entries here.
     */
    private String[] urls = {JRBKConfig.JRBKURL.getCurrentConfig(), JRBKConfig.CJRLURL
            .getCurrentConfig()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todaybignews);
        titleBar = (TabTitleBar) findViewById(R.id.titlebar);
        // 设置导航栏
        setupTitleBar();
        // One slot per tab, filled lazily. It is allocated before the first tab is selected
        // because showTab reads it.
        fragments = new H5Fragment[titleBar.getTabCount()];
        titleBar.setSelectedTabIndex(0);// 设置默认选中Tab

    }

    private void setupTitleBar() {
        titleBar.setOnTabItemSelectedListener(new TabTitleBar.TabSelectedListener() {

            @Override
            public void onTabSelected(int index) {
                showTab(index);
            }
        });

        // 左上角back按钮
        titleBar.setLeftBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackInCurrentPage();
            }
        });

        // 右上角推送设置按钮
        titleBar.setRightBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TodayBigNewsActivity.this, NoficationSettingActivity.class);
                TodayBigNewsActivity.this.startActivity(intent);
            }
        }, "推送设置");
    }

    private void showTab(int index) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (fragments[index] == null) {
            H5Fragment fragment = new H5Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", urls[index]);
            // 是否隐藏自带标题栏
            bundle.putBoolean("isShowTitle", false);
            bundle.putInt("webview_cachemode", -1);
            fragment.setArguments(bundle);
            fragments[index] = fragment;
        }

        // A fragment added earlier is only hidden when another tab is chosen, so switching back
        // shows it again instead of building a new one.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_container, fragments[index]);
        }

        for (int i = 0; i < fragments.length; ++i) {
            if (i != index) {
                if (fragments[i] != null && fragments[i].isVisible()) {
                    transaction.hide(fragments[i]);
                }
            }
        }

        // commitAllowingStateLoss does not throw if the activity state is already saved, and
        // executePendingTransactions applies the change at once rather than on a later pass.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes this activity from here.
        // goBackInCurrentPage does nothing unless the fragment in the container is an H5Fragment.
        goBackInCurrentPage();
    }

    private void goBackInCurrentPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment instanceof H5Fragment) {
            ((H5Fragment) fragment).goBack();
        }
    }
}
