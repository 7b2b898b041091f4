package com.elveza.emlive.common.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.model.PageSegue;

/**
 * Goes on to the screen a sign-in was started for: the segue's destination screen, else the live
 * home screen.
 */
public class PageRouter {

    private final Activity activity;

    public PageRouter(Activity activity) {
        this.activity = activity;
    }

    public void go(PageSegue segue) {
        if (segue != null && !TextUtils.isEmpty(segue.getDestClass())) {
            try {
                Class<?> screen = Class.forName(segue.getDestClass());
                if (Activity.class.isAssignableFrom(screen)) {
                    Intent intent = new Intent(activity, screen);
                    intent.putExtra("segue", segue);
                    activity.startActivity(intent);
                    return;
                }
            } catch (ClassNotFoundException e) {
                // an unknown destination goes to the home screen
            }
        }
        Navigator.navigateToMain(activity);
    }
}
