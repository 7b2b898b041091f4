/*
 * Hosts one Flutter page inside this activity. onCreate reads the page id and route from the
 * launching intent, asks EMFlutter for a fragment built from them and puts it in the layout's
 * container view. The back key goes to that fragment first, and the activity finishes only when
 * the fragment reports it could not go back.
 */
package com.elveza.android.hybrid.internal.flutter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.flutter.support.EMFlutter;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.StatusBarUtil;

/**
 * Flutter 页面容器Activity
 */
public class EMFlutterActivity extends BaseActivity {
    /**
     * 页面id
     */
    private String flutterId;
    /**
     * 页面路由
     */
    private String flutterRouter;

    /**
     * Kept so onKeyDown can pass back presses to it; it stays null until loadFlutterFragment has
     * run.
     */
    private Fragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hybrid_activity_em_flutter);
        flutterId = getIntent().getStringExtra("flutterId");
        flutterRouter = getIntent().getStringExtra("flutterRouter");
        loadFlutterFragment();
    }

    private void loadFlutterFragment() {
        flutterFragment = EMFlutter.getEMFlutterFragment(flutterId, flutterRouter);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container holds only this Flutter fragment.
        ft.replace(R.id.container, flutterFragment);
        ft.commit();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(this, 0, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back presses that arrive after the fragment exists are intercepted; other keys go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && flutterFragment != null) {
            if (!EMFlutter.back(flutterFragment)) {
                finish();
            }
            // Returns without calling super, so the base class's own back-key handling does not
            // run for this press.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
