/*
 * Keeps two lists of support fragments whose views exist: every fragment, and the root ones that
 * have no parent fragment. Entries are removed when the view is destroyed. Each fragment pause or
 * resume runs updateTracking, which compares these lists with the tracker's records. A fragment
 * with no record is entered once it and all its parents are resumed, visible and user-visible, and
 * an active record is exited once that stops being true. Root fragments are compared the same way
 * against page records. getVisibleFragment and getFragmentNames read the same lists.
 */
package com.elveza.android.lib.tracking.callback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.tracker.FragmentTracker;
import com.elveza.android.lib.tracking.tracker.PageTracker;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.manager.PageTrackState;

import java.util.ArrayList;
import java.util.List;

public class TrackFragmentLifecycleCallBacks extends FragmentManager.FragmentLifecycleCallbacks {

    private List<Fragment> rootFragments = new ArrayList<>();
    private List<Fragment> allFragments = new ArrayList<>();

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        // Fragments of this class are skipped entirely; they are never tagged, listed or recorded.
        if ("SupportRequestManagerFragment".equals(CommonUtils.getSimpleClassName(f))) {
            return;
        }
        try {
            if (f != null) {
                View view = f.getView();
                if (view != null) {
                    // Only the fragment's root view gets the tag, holding the fragment's simple
                    // class name.
                    view.setTag(R.id.track_tag_fragment, CommonUtils.getSimpleClassName(f));
                }
                // The contains checks keep each fragment listed once, and only parentless
                // fragments count as roots.
                if (!rootFragments.contains(f) && f.getParentFragment() == null) {
                    rootFragments.add(f);
                }
                if (!allFragments.contains(f)) {
                    allFragments.add(f);
                }
                PageTrackState.getInstance().recordFragment(f);
            }
        } catch (Throwable ignored) {

        }

    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);

        // Pausing and resuming can both change which fragments count as visible, so both trigger a
        // full pass.
        updateTracking();
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);

        updateTracking();
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        // Removed when the view goes, so the lists hold no fragment that has no view.
        rootFragments.remove(f);
        allFragments.remove(f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
    }


    /**
     * Returns the first root fragment, in the order views were created, that is resumed, visible
     * and user-visible, or null if there is none.
     */
    public Fragment getVisibleFragment() {
        for (Fragment fragment : rootFragments) {
            if (isResumedAndVisible(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    public void updateTracking() {
        for (Fragment fragment : allFragments) {
            FragmentTracker fragmentTracker = Tracking.getTracker().getTrackDataManager();
            // Records are looked up by fragment instance. If a record exists but is inactive, this
            // pass leaves it alone, so re-entry depends on the tracker dropping that record.
            FragmentTracker.FragmentRecord record = fragmentTracker.getFragments().get(fragment);
            if (record == null) {
                if (isVisibleWithParents(fragment)) {
                    fragmentTracker.onFragmentEnter(fragment);
                }
            } else if (record.active && !isVisibleWithParents(fragment)) {
                fragmentTracker.onFragmentExit(fragment);
            }
        }

        // Roots have no parents, so a root's own visibility decides whether it enters or exits as
        // a page.
        for (Fragment fragment : rootFragments) {
            PageTracker.PageRecord record = Tracking.getTracker().getPageTracker().getPages().get(fragment);
            if (record == null) {
                if (isResumedAndVisible(fragment)) {
                    Tracking.trackFragment(fragment);
                }
            } else if (record.active && !isResumedAndVisible(fragment)) {
                Tracking.exitFragment(fragment);
            }
        }
    }

    /**
     * A fragment counts as visible only if every ancestor does too; for example, a visible child
     * inside a hidden parent returns false.
     */
    private boolean isVisibleWithParents(Fragment fragment) {
        boolean visible = isResumedAndVisible(fragment);
        if (visible) {
            Fragment parent = fragment.getParentFragment();
            while (parent != null) {
                visible = isResumedAndVisible(parent);
                if (!visible) {
                    break;
                }
                parent = parent.getParentFragment();
            }
        }
        return visible;
    }

    /**
     * getUserVisibleHint is false for fragments that a ViewPager adapter has marked as off-screen,
     * even when they are resumed and visible.
     */
    private boolean isResumedAndVisible(Fragment fragment) {
        return fragment != null
                && fragment.isResumed()
                && fragment.isVisible()
                && fragment.getUserVisibleHint();
    }

    /**
     * Joins the full class names of fully visible fragments with commas, for example "a.B,a.C".
     * Returns an empty string when none are visible or an error occurs first.
     */
    public String getFragmentNames() {
        String result = "";
        try {
            for (Fragment fragment : allFragments) {
                if (isVisibleWithParents(fragment)) {
                    if (CommonUtils.isBlank(result)) {
                        result += fragment.getClass().getName();
                    } else {
                        result += ("," + fragment.getClass().getName());
                    }
                }
            }
        } catch (Throwable e) {
            TrackLog.log("Throwable:" + e.getMessage());
        }
        return result;
    }

}
