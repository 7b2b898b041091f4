/*
 * Hosts the push settings fragment under a fixed title, adding it only on a fresh start.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.user.view.fragment.SendSettingFragment;

public class SendSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_setting);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SendSettingFragment fragment = new SendSettingFragment();
        // On restore the FragmentManager recreates the fragment itself, so the new instance is
        // unused and the transaction left uncommitted.
        if (savedInstanceState == null) {
            transaction.add(R.id.main_send_setting_layout,fragment);
            transaction.commit();
        }

    }

    @Override
    public void initTitle() {
        setTitleText("推送设置");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
