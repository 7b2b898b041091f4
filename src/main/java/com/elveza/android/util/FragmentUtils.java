package com.elveza.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 管理: a fragment is looked up by its tag and, when missing, created from its class and
 * added to the container under that tag. Transactions commit allowing state loss, as the screens
 * call these from callbacks. Animation ids of -1 mean none.
 */
public class FragmentUtils {

    private FragmentUtils() {
    }

    static <T extends Fragment> T create(Class<T> cls) {
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can't create fragment " + cls, e);
        }
    }

    private static void anim(FragmentTransaction ft, int enterAnim, int exitAnim) {
        if (enterAnim > 0 || exitAnim > 0) {
            ft.setCustomAnimations(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
        }
    }

    /** The fragment of the tag, or null. */
    public static Fragment seekFragment(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    public static Fragment seekFragment(FragmentManager fm, int containerId, String tag) { return seekFragment(fm, tag); }
    public static Fragment findFragmentByTag(FragmentManager fm, String tag) { return seekFragment(fm, tag); }
    public static Fragment findFragmentByTag(FragmentManager fm, int containerId, String tag) { return seekFragment(fm, tag); }
    public static Fragment findFragment(FragmentManager fm, int containerId, String tag) { return seekFragment(fm, tag); }

    public static boolean isFragmentAdded(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        return f != null && f.isAdded();
    }

    /** The fragment of the tag; created and added to the container when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findOrAdd(FragmentManager fm, int containerId, Class<T> cls, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            f = create(cls);
            fm.beginTransaction().add(containerId, f, tag).commitAllowingStateLoss();
        }
        return (T) f;
    }

    public static <T extends Fragment> T obtainFragment(FragmentManager fm, int containerId, Class<T> cls, String tag) { return findOrAdd(fm, containerId, cls, tag); }
    public static <T extends Fragment> T findOrAddFragment(FragmentManager fm, int containerId, Class<T> cls, String tag) { return findOrAdd(fm, containerId, cls, tag); }
    public static <T extends Fragment> T findOrCreateFragment(FragmentManager fm, int containerId, Class<T> cls, String tag) { return findOrAdd(fm, containerId, cls, tag); }
    public static <T extends Fragment> T findFragment(FragmentManager fm, int containerId, Class<T> cls, String tag) { return showFragment(fm, containerId, cls, tag); }
    public static <T extends Fragment> T addFragment(FragmentManager fm, int containerId, Class<T> cls, String tag) { return findOrAdd(fm, containerId, cls, tag); }

    /** Adds a new fragment of the class unless the tag already has one; addToBackStack as asked. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T addFragment(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                     int enterAnim, int exitAnim, boolean addToBackStack) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            f = create(cls);
            FragmentTransaction ft = fm.beginTransaction();
            anim(ft, enterAnim, exitAnim);
            ft.add(containerId, f, tag);
            if (addToBackStack) {
                ft.addToBackStack(tag);
            }
            ft.commitAllowingStateLoss();
        }
        return (T) f;
    }

    public static <T extends Fragment> T addFragmentIfAbsent(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                             int enterAnim, int exitAnim, boolean addToBackStack) {
        return addFragment(fm, containerId, cls, tag, enterAnim, exitAnim, addToBackStack);
    }

    public static <T extends Fragment> T attachFragment(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                        int enterAnim, int exitAnim, boolean addToBackStack) {
        return addFragment(fm, containerId, cls, tag, enterAnim, exitAnim, addToBackStack);
    }

    /** Replaces what the container shows by the fragment of the tag (a new one when there is none). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T replaceFragment(FragmentManager fm, int containerId, Class<T> cls, String tag,
                                                         int enterAnim, int exitAnim, boolean addToBackStack) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            f = create(cls);
        }
        FragmentTransaction ft = fm.beginTransaction();
        anim(ft, enterAnim, exitAnim);
        ft.replace(containerId, f, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
        return (T) f;
    }

    /**
     * Shows the fragment in the container and hides the others there; the fragment is added
     * under the tag when it is not yet.
     */
    public static Fragment showFragment(FragmentManager fm, int containerId, Fragment fragment, String tag,
                                        int enterAnim, int exitAnim, boolean hideOthers) {
        FragmentTransaction ft = fm.beginTransaction();
        anim(ft, enterAnim, exitAnim);
        if (hideOthers && fm.getFragments() != null) {
            for (Fragment other : fm.getFragments()) {
                if (other != null && other != fragment && other.getId() == containerId && !other.isHidden()) {
                    ft.hide(other);
                }
            }
        }
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            ft.add(containerId, fragment, tag);
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        return fragment;
    }

    public static Fragment showFragment(FragmentManager fm, int containerId, Fragment fragment, String tag) {
        return showFragment(fm, containerId, fragment, tag, -1, -1, true);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T showFragment(FragmentManager fm, int containerId, Class<T> cls, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        return (T) showFragment(fm, containerId, f != null ? f : create(cls), tag, -1, -1, true);
    }

    public static <T extends Fragment> T switchFragment(FragmentManager fm, int containerId, Class<T> cls, String tag) { return showFragment(fm, containerId, cls, tag); }
    public static <T extends Fragment> T showOrCreateFragment(FragmentManager fm, int containerId, Class<T> cls, String tag) { return showFragment(fm, containerId, cls, tag); }
    public static Fragment showOrCreateFragment(FragmentManager fm, int containerId, Fragment fragment, String tag) { return showFragment(fm, containerId, fragment, tag); }

    /** Shows the fragment of the tag if there is one; returns it (null when there is none). */
    public static Fragment showFragment(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f != null && f.isHidden()) {
            fm.beginTransaction().show(f).commitAllowingStateLoss();
        }
        return f;
    }

    public static Fragment showFragment(FragmentManager fm, int containerId, String tag) { return showFragment(fm, tag); }

    /** Hides the fragment of the tag if there is one; returns it (null when there is none). */
    public static Fragment hideFragment(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f != null && !f.isHidden()) {
            fm.beginTransaction().hide(f).commitAllowingStateLoss();
        }
        return f;
    }

    public static Fragment hideFragment(FragmentManager fm, int containerId, String tag) { return hideFragment(fm, tag); }
}
