/*
 * Hosts one H5Fragment in the web_container view and forwards activity-level callbacks to whatever
 * fragment that container holds. onCreate hands the launching intent's extras to the fragment as
 * its arguments. Later intents, back presses, the title bar's left button and activity results are
 * each found by container id and passed on. Both back paths set RESULT_CANCELED but call neither
 * finish nor super.onBackPressed here. getResources resets the configuration to defaults on every
 * call.
 */
package com.elveza.emlive.home.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.view.fragment.H5Fragment;
import com.tencent.bugly.crashreport.BuglyLog;

public class H5Activity extends BaseActivity {

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvents() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_h5);
        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        H5Fragment fragment = new H5Fragment();
        // Extras are null when the activity is started without any, and the fragment then has no
        // arguments at all.
        Bundle argu = getIntent().getExtras();
        if (argu != null) {
            fragment.setArguments(argu);
        }
        transaction.add(R.id.web_container, fragment);
        transaction.commit();
        setTitleText("");
        // Mirrors onBackPressed below, but it forwards to any BaseWebH5Fragment, while
        // onBackPressed forwards only to an H5Fragment.
        setLeftButtonVisible("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
                if (fragment != null && fragment instanceof BaseWebH5Fragment) {
                    ((BaseWebH5Fragment) fragment).onBackPressed();
                }
                setResult(Activity.RESULT_CANCELED);
            }
        }, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this, getIntent returns the newest intent rather than the one that launched the
        // activity.
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null && fragment instanceof BaseWebH5Fragment) {
            ((BaseWebH5Fragment) fragment).handleIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null && fragment instanceof H5Fragment) {
            ((H5Fragment) fragment).onBackPressed();
        }
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        // The result goes to the container's fragment whatever its type, after the base class has
        // had its turn.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            // setToDefaults resets values such as fontScale to 1, so the user's system font size
            // does not scale the web pages. A NullPointerException is only logged, and the same
            // Resources object is returned either way.
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (NullPointerException e) {
            BuglyLog.e("h5 update resource config", e.getMessage());
        }
        return res;
    }

    public void applyStatusBarColor() {
        clearTitleActions();
    }
}
