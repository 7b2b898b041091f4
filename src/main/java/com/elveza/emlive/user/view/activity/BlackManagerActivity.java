/*
 * Shows a BlackManagerFragment inside this activity's layout under a fixed title; the activity
 * itself only hosts it.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.user.view.fragment.BlackManagerFragment;

/**
 * 黑名单管理界面
 */
public class BlackManagerActivity extends BaseActivity {

    public static final String TAG = BlackManagerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_manager);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();


        BlackManagerFragment fragment = new BlackManagerFragment();
        // Added only on first creation, because after recreation the fragment manager restores the
        // previously added fragment and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            ft.add(R.id.black_manager_layout, fragment);
            ft.commit();
        }
    }

    @Override
    public void initTitle() {
        // A literal title rather than a string resource.
        setTitleText("黑名单管理");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListeners() {

    }
}
