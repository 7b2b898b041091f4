/*
 * Hosts a MeFragment in the fl_container slot and makes the status bar translucent when supported.
 * It also passes activity results and skin changes on to that fragment.
 */
package com.elveza.android.module.launcher.internal.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.util.StatusBarUtil;

import skin.lib.SkinTheme;

public class MeActivity extends BaseActivity {

    MeFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_me);
        meFragment = new MeFragment();
        // commitAllowingStateLoss lets the transaction go through even if state was already saved,
        // at the risk of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, meFragment, "meFragment")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started through the activity arrive here, so they are forwarded for
        // the fragment to handle.
        if (meFragment != null) {
            meFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            StatusBarUtil.setTranslucentStatusBar(this, Color.TRANSPARENT, null);
        }
    }


    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        if (meFragment != null && meFragment.isAdded() && !meFragment.isDetached()) {
            meFragment.reSkin(theme);
        }
    }

}
