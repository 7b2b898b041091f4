package com.elveza.android;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.stocktable.ui.fragment.selfstock.SelfHomeFragment;
import com.elveza.launcher.BaseLauncherElement;

/**
 * 自选: the launcher element of the self-stock tab. Its page is SelfHomeFragment, built once and
 * reused.
 */
public class LauncherActivitySelfStock extends BaseLauncherElement {
    private SelfHomeFragment fragment;

    public LauncherActivitySelfStock(Context context, Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public Fragment getFragment() {
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putInt("titlebar_flag", 1);
            fragment = SelfHomeFragment.newInstance2(args);
        }
        return fragment;
    }
}
