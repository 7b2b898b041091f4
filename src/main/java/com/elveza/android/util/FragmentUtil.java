package com.elveza.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment 管理 under another name: FragmentUtils' methods, with getOrAddFragment for its
 * addFragment.
 */
public class FragmentUtil {

    private FragmentUtil() {
    }

    public static Fragment showFragment(FragmentManager fm, int containerId, Fragment fragment, String tag) {
        return FragmentUtils.showFragment(fm, containerId, fragment, tag);
    }

    public static <T extends Fragment> T showFragment(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                      int enterAnim, int exitAnim, boolean hideOthers) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            f = FragmentUtils.create(cls);
        }
        @SuppressWarnings("unchecked")
        T t = (T) FragmentUtils.showFragment(fm, containerId, f, tag, enterAnim, exitAnim, hideOthers);
        return t;
    }

    public static boolean isFragmentAdded(FragmentManager fm, String tag) {
        return FragmentUtils.isFragmentAdded(fm, tag);
    }

    public static Fragment findFragmentByTag(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    public static <T extends Fragment> T getOrAddFragment(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                          int enterAnim, int exitAnim, boolean addToBackStack) {
        return FragmentUtils.addFragment(fm, containerId, cls, tag, enterAnim, exitAnim, addToBackStack);
    }
}
