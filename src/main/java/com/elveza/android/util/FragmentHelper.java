package com.elveza.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment 管理 under another name: shows a fragment in its container (adding it under the tag
 * when it is not there) and hides the others there, as FragmentUtils does.
 */
public class FragmentHelper {

    private FragmentHelper() {
    }

    public static <T extends Fragment> T showFragment(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                      int enterAnim, int exitAnim, boolean hideOthers) {
        return FragmentUtil.showFragment(fm, containerId, cls, tag, enterAnim, exitAnim, hideOthers);
    }

    public static Fragment showFragment(FragmentManager fm, int containerId, Fragment fragment, String tag,
                                        int enterAnim, int exitAnim, boolean hideOthers) {
        return FragmentUtils.showFragment(fm, containerId, fragment, tag, enterAnim, exitAnim, hideOthers);
    }

    public static <T extends Fragment> T switchFragment(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                        int enterAnim, int exitAnim, boolean hideOthers) {
        return showFragment(fm, containerId, cls, tag, enterAnim, exitAnim, hideOthers);
    }

    public static <T extends Fragment> T showOrCreateFragment(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                              int enterAnim, int exitAnim, boolean hideOthers) {
        return showFragment(fm, containerId, cls, tag, enterAnim, exitAnim, hideOthers);
    }
}
