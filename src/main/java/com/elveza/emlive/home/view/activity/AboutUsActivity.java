/*
 * Shows the about-us screen by adding an AboutUsFragment into the main_about_us container of the
 * activity_about_us layout, with the title taken from the about_us string. setContentView runs
 * first so that container exists; initViews and initData are empty because the fragment holds all
 * the content.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.view.fragment.AboutUsFragment;

public class AboutUsActivity extends BaseActivity {

    public AboutUsActivity() {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AboutUsFragment fragment = new AboutUsFragment();
        transaction.add(R.id.main_about_us, fragment);
        transaction.commit();
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.about_us);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
