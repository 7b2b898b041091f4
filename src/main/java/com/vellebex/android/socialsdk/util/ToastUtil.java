package com.vellebex.android.socialsdk.util;

import com.elveza.android.util.AppContextHolder;

/**
 * A toast of a string resource.
 */
public class ToastUtil {

    public static void show(int textRes) {
        ToastUtils.show(AppContextHolder.getContext().getString(textRes));
    }
}
