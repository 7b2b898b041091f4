/*
 * Pages fragments for a ViewPager and hides them, rather than removing them, when they leave the
 * pager, so each fragment keeps its state. Calls made during one pager update share one lazily
 * opened transaction, which finishUpdate commits and runs at once. Each fragment is found again by
 * a tag built from the container id and item id. The current primary page is tracked so that only
 * its menu and user-visible hint are on. itemStates records what last happened to each position.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentPagerAdapterV2 extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private Fragment curFragment = null;

    /**
     * Keyed by position: 0 means a new fragment was added, 1 means an existing one was shown
     * again, and 2 means it was hidden by destroyItem. The last write wins, and nothing here ever
     * clears the map.
     */
    public Map<Integer, Integer> itemStates = null;

    public FragmentPagerAdapterV2(FragmentManager fm) {
        this.itemStates = new HashMap<>();
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Opened lazily so every instantiateItem and destroyItem call in one pager pass shares one
        // commit in finishUpdate.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        // With container id 7 and item id 2 the tag is "android:switcher:7:2". Because destroyItem
        // only hides fragments, a revisited page is found here and shown instead of being rebuilt
        // through getItem.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.show(fragment);
            itemStates.put(position, 1);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
            itemStates.put(position, 0);
        }

        //非当前页的Fragment默认不显示菜单
        if (fragment != curFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        //只隐藏Fragment，不移除
        curTransaction.hide((Fragment) object);
        // The hidden fragment stays in the manager with its tag, which lets the next
        // instantiateItem for this position find it.
        itemStates.put(position, 2);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Flags change only when the primary page really changes, so repeated calls for the same
        // page cost nothing.
        if (fragment != curFragment) {
            if (curFragment != null) {
                curFragment.setMenuVisibility(false);
                curFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            curFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // commitAllowingStateLoss avoids an exception when committing after state is saved.
            // executePendingTransactions runs the commit now, so new fragments have views before
            // the pager matches them in isViewFromObject.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a pager child to the fragment whose root view it is; a fragment with no created
        // view matches nothing.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The adapter saves nothing itself; finding existing fragments depends on the tag lookup
        // in instantiateItem.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     *
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        // With the default, the id is the position. If pages are reordered, a position reuses the
        // fragment tagged with its old item id.
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
