/*
 * Hosts either the feature-add or the feature-manage fragment, chosen once from the boolean
 * directAdd intent extra, which defaults to false. The fragment replaces whatever is in
 * layout_content and is committed right away. Back is handed to the manage fragment while it is
 * shown.
 */
package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.jgg.FeatureAddFragment;
import com.elveza.android.module.launcher.internal.home.jgg.FeatureManageFragment;

/**
 * 功能列表管理页面，根据 directAdd 参数显示功能添加页面或功能管理页面
 */
public class FeatureManagerActivity extends BaseActivity {

    private static final String TAG = FeatureManagerActivity.class.getSimpleName();

    public static final int MODE_MANAGE = 0x04;
    public static final int MODE_ADD = 0x09;
    public static final String EXTRA_DIRECT_ADD = "directAdd";

    private Fragment currentFragment;
    private boolean directAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function_manager);

        if (getIntent() != null) {
            directAdd = getIntent().getBooleanExtra(EXTRA_DIRECT_ADD, false);
        }
        showFragment();
    }

    private void showFragment() {
        // Built only once per activity instance; a later call reuses the same fragment.
        if (currentFragment == null) {
            if (directAdd) {
                currentFragment = new FeatureAddFragment();
            } else {
                currentFragment = new FeatureManageFragment();
            }

        }
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, currentFragment).commit();
        // Runs the commit at once, so the fragment is attached before onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // The manage fragment decides what Back does, so the activity is not finished here.
        if (currentFragment != null && currentFragment instanceof FeatureManageFragment) {
            ((FeatureManageFragment) currentFragment).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
