/*
 * Hosts AddManagerFragment and passes it the string list from the "manager_ids" extra, which is
 * null when that extra is absent.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.user.view.fragment.AddManagerFragment;

import java.util.ArrayList;

/**
 * 给主播添加房管的页面容器
 */
public class AddManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        enableImmersive();//设置状态栏透明
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations gives the screen no opening transition.
        overridePendingTransition(0,0);

        ArrayList<String> privateList = getIntent().getStringArrayListExtra("manager_ids");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AddManagerFragment fragment = AddManagerFragment.newInstance(privateList);

        setContentView(R.layout.activity_add_manager);
        // On recreation the fragment manager restores the earlier fragment, so a fragment is added
        // only on first creation. In that case the instance built above goes unused.
        if (savedInstanceState == null) {
            transaction.add(R.id.add_manager_container,fragment);
            transaction.commit();
        }
    }

    @Override
    public void initTitle() {
        showTitleBar(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

}
