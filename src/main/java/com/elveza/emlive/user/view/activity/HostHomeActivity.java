/*
 * Opens a user's home page. When the "userId" extra equals the signed-in user's id, it shows
 * HomeMeFragment with the title bar hidden. Otherwise it shows HostHomeFragment for that user and
 * the "channelId" extra, which is -1 when absent. Without a current user or user id, onCreate
 * returns and no fragment is shown.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.view.fragment.HomeMeFragment;
import com.elveza.emlive.user.view.fragment.HostHomeFragment;

public class HostHomeActivity extends BaseActivity {

    private Fragment contentFragment;
    private boolean isHostOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_home_page);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Checked before initContentFragment because that method dereferences the current user's
        // id.
        if (UserManager.getCurrentUser() == null || UserManager.getCurrentUser().getId() == null) {
            return;
        }
        initContentFragment();
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.host_home_page_layout, contentFragment);
            fragmentTransaction.commit();
        } else {
            // After a recreation the manager has already restored the fragment, so it is looked up
            // rather than added again.
            contentFragment = fragmentManager.findFragmentById(R.id.host_home_page_layout);
        }
    }

    private void initContentFragment() {
        Intent intent = getIntent();
        String userId = intent.getStringExtra("userId");
        // A missing "userId" extra compares as not equal, so the host page is shown.
        if (UserManager.getCurrentUser().getId().equals(userId)) {
            isHostOwner = true;
        }
        if (isHostOwner) {
            contentFragment = new HomeMeFragment();
            setTitleBarVisible(false);
        } else {
            contentFragment = HostHomeFragment.newInstance(userId, intent.getIntExtra("channelId", -1));
        }
    }

    /**
     * An empty override, so nothing runs here for status bar tinting.
     */
    @Override
    protected void applyStatusBarTint() {
    }

    @Override
    public void initTitle() {
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
