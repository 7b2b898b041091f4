/*
 * Launcher element backed by a single HomeFragment. For matching URLs it asks the host to switch
 * to itself, and it forwards activity results to the fragment once the fragment exists.
 */
package com.elveza.android.module.launcher.internal.home;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.util.CustomURL;
import com.elveza.launcher.BaseLauncherElement;

public class LauncherActivityHome extends BaseLauncherElement {

    private HomeFragment homeFragment;

    public LauncherActivityHome(Lifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * Creates the fragment on the first request and returns the same instance afterwards.
     */
    @Override
    public Fragment getFragment() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    /**
     * Returns false for an empty URL, a missing host or a URL that CustomURL does not match. Home
     * and HomeKuaiXun both ask the host to switch to this element and return true.
     */
    @Override
    public boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url) || getHost() == null) {
            return false;
        }

        CustomURL filterUrl = CustomURL.getMatchedCustomURL(url);

        if (filterUrl == null) {
            return false;
        }

        switch (filterUrl) {
            case Home:
                getHost().setElement(this);
                return true;
            case HomeKuaiXun:
                getHost().setElement(this);
                // 快讯进入时，直接跳到快讯滚动列表
                if (homeFragment != null) {
                    // Applies only if the fragment already exists; otherwise only the tab switch
                    // happens.
                    homeFragment.selectTab("");
                }
                return true;

        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only after getFragment has created it.
        if(homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
