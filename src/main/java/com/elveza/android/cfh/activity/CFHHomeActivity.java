/*
 * Hosts the home screen's fragment. onCreate inflates the layout and builds a CFHHomeFragment from
 * the "show_fragment" intent extra, which is 0 when absent. It adds the fragment to fl_cfh_home
 * and commits at once, then sends a fixed page code through the WebViewCallback service. The
 * status bar follows the current skin.
 */
package com.elveza.android.cfh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.cfh.fragment.CFHHomeFragment;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.format.StatusBarUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.launcher.spi.WebViewCallback;

public class CFHHomeActivity extends ContentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfh_home);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CFHHomeFragment fragment = CFHHomeFragment.newInstance(getIntent().getIntExtra("show_fragment", 0));
        transaction.add(R.id.fl_cfh_home, fragment, "CFHHomeFragment");
        // The add runs synchronously, so the fragment is attached before reportPageView runs.
        // Allowing state loss keeps the commit from throwing if state was already saved.
        transaction.commitNowAllowingStateLoss();
        reportPageView();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.applyStatusBarSkin(activity);
    }

    private void reportPageView() {
        // The service is looked up on every call rather than cached in a field.
        WebViewCallback module = ModuleRouter.getService(WebViewCallback.class);
        module.openUrl("CAIFUH001");
    }
}
