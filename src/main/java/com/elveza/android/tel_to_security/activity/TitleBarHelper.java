package com.elveza.android.tel_to_security.activity;

import android.app.Activity;

import com.elveza.android.ui.TitleBar;

/**
 * The title bar of the broker screens: bound to the screen (its back button finishes it) and
 * showing the screen's title.
 */
final class TitleBarHelper {

    private TitleBarHelper() {
    }

    static void setup(TitleBar titleBar, Activity activity, String title) {
        titleBar.setActivity(activity);
        titleBar.setTitleNameCenter(title);
    }
}
