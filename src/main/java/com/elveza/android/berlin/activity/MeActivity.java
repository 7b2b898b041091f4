/*
 * Hosts a MeFragment inside the layout's fl_container, so the screen's content comes entirely from
 * that fragment.
 */
package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.me.MeFragment;

import skin.lib.SkinTheme;

public class MeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.app_activity_me);

        Fragment mainFragment = new MeFragment();
        // The replace is committed with commitAllowingStateLoss, so it still goes through if the
        // activity state has already been saved. The "meFragment" tag lets the fragment be looked
        // up later.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mainFragment, "meFragment").commitAllowingStateLoss();
    }




    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
    }
}
