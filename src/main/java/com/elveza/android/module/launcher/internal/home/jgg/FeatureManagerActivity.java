/*
 * Hosts the function-editing screen, using the "directAdd" intent extra to choose between
 * FeatureAddFragment and FeatureManageFragment, and passes back presses to FeatureManageFragment
 * so it can leave edit mode or ask to save.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;

public class FeatureManagerActivity extends BaseActivity {
    private Fragment currentFragment;
    private boolean directAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_manager);
        if (getIntent() != null) {
            // The extra defaults to false, so a plain launch shows FeatureManageFragment.
            directAdd = getIntent().getBooleanExtra("directAdd", false);
        }
        showFragment();
    }

    private void showFragment() {
        // The fragment is created once and reused; executePendingTransactions runs the replace at
        // once instead of later.
        if (currentFragment == null) {
            if (directAdd) {
                currentFragment = new FeatureAddFragment();
            } else {
                currentFragment = new FeatureManageFragment();
            }
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_content, currentFragment).commit();
        supportFragmentManager.executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // Only FeatureManageFragment receives the back press and decides whether to finish, so
        // super is skipped for it.
        if (currentFragment != null && currentFragment instanceof FeatureManageFragment) {
            ((FeatureManageFragment) currentFragment).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

}
