/*
 * Launcher element for the home screen. It creates one HomeFragment on first request and reuses
 * it, and it claims home URLs by making itself the host's current element. It returns false for an
 * empty URL, a missing host, or a URL matching no handled CustomURL value.
 */
package com.elveza.android.berlin;

import android.arch.lifecycle.Lifecycle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.berlin.fragment.HomeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.launcher.BaseLauncherElement;

public class LauncherActivityHome extends BaseLauncherElement {

    private HomeFragment homeFragment;

    public LauncherActivityHome(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public Fragment getFragment() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    @Override
    public boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url) || getHost() == null) {
            return false;
        }
        CustomURL customURL = CustomURL.getMatchedCustomURL(url);
        if (customURL != null) {
            switch (customURL) {
                case Home:
                    getHost().setElement(this);
                    return true;
                case HomeKuaiXun:
                    getHost().setElement(this);
                    // The tab is selected only if the fragment already exists; otherwise the URL
                    // just switches to this element.
                    if (homeFragment != null) {
                        homeFragment.selectTab("快讯");
                    }
                    return true;

            }
        }

        return false;
    }

}
