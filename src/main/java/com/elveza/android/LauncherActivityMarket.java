package com.elveza.android;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.stocktable.ui.fragment.quote.QuoteHomeFragment;
import com.elveza.launcher.BaseLauncherElement;

/**
 * 行情: the launcher element of the market tab. Its page is QuoteHomeFragment, built once and
 * reused.
 */
public class LauncherActivityMarket extends BaseLauncherElement {
    private QuoteHomeFragment fragment;

    public LauncherActivityMarket(Context context, Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new QuoteHomeFragment();
            Bundle args = new Bundle();
            args.putInt("titlebar_flag", 1);
            fragment.setArguments(args);
        }
        return fragment;
    }
}
