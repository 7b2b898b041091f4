/*
 * Pages a user's home screen into tabs of child fragments. The tabs always include feed, posts and
 * long articles, and add Q&A and DouGu when their config switches are on. Each tab has an anchor
 * code separate from its position, and getPosition translates between the two. Every new child
 * fragment gets a merged argument bundle carrying the uid and the initial anchor. Each child is
 * also wired to a weakly held refresh parent and remembered by anchor through a weak reference.
 * setPrimaryItem tracks the currently shown RefreshChild.
 */
package com.elveza.android.gubainfo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.fragment.UserHomeDouGuFragment;
import com.elveza.android.gubainfo.fragment.UserHomeGubaFragment;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.config.DouGuConfig;
import com.elveza.config.QAConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UserHomePageAdapter extends FragmentPagerAdapter {
    /**
     * Anchor codes identify tabs independently of their position. For example, ITEM_CHANGWEN is 5
     * but sits at position 2.
     */
    private static final int ITEM_DONGTAI = 0;
    private static final int ITEM_TIEZI = 1;
    private static final int ITEM_QA = 4;
    private static final int ITEM_CHANGWEN = 5;
    private static final int ITEM_DOUGU = 7;

    /**
     * Fragments created so far, keyed by anchor. The references are weak, so a fragment that has
     * been released reads back as null.
     */
    private SparseArrayCompat<WeakReference<Fragment>> mChildFragmentWfMap = new SparseArrayCompat<>(5);
    private RefreshChild mCurrentChildFragment;
    private Item[] mItems;
    private Bundle mBundle;
    private int mAnchor;
    private RefreshParent mUserHomeParent;
    private Bundle mOnceBundle;
    private String mUid;

    public UserHomePageAdapter(FragmentManager fm, Bundle bundle, RefreshParent parent, int anchor) {
        super(fm);
        mBundle = bundle;
        // The parent is wrapped so that child fragments hold it only through a weak reference.
        mUserHomeParent = new UserHomeParentWrap(parent);
        List<Item> arrayList = new ArrayList<>();
        arrayList.add(newItem(ITEM_DONGTAI, "动态"));
        arrayList.add(newItem(ITEM_TIEZI, "帖子"));
        arrayList.add(newItem(ITEM_CHANGWEN, "长文"));
        // Tab order is feed, posts, long articles, then Q&A and DouGu only if their switches are
        // on. So with both switches off there are three tabs, and with both on there are five.
        if (QAConfig.isPersonQaListSwitch.get()) {
            arrayList.add(newItem(ITEM_QA, "问答"));
        }
        if (DouGuConfig.douGuSwitch.get()) {
            arrayList.add(newItem(ITEM_DOUGU, "斗股"));
        }

        mItems = arrayList.toArray(new Item[0]);
        if (mBundle != null) {
            mUid = mBundle.getString("uid");
        }
        // A uid passed in the bundle takes priority. When it is missing or empty, the logged-in
        // account's UID is used.
        if (TextUtils.isEmpty(mUid)) {
            mUid = AccountManager.info.getUID();
        }

        mAnchor = anchor;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(mItems[position].anchor);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mItems[position].name;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // When the same page is set as primary again, the work below is skipped.
        if (object == mCurrentChildFragment) {
            return;
        }
        if (object instanceof RefreshChild) {
            RefreshChild refreshChild = (RefreshChild) object;
            Fragment fragment = refreshChild.getFragment();
            if (fragment != null) {
                try {
                    // Through reflection, user_visible_hint is forced to true in the fragment's
                    // pending saved state, so that a fragment restored from that state comes back
                    // marked as visible. Any reflection failure is only printed, and the current
                    // child is updated anyway.
                    Field field = Fragment.class.getDeclaredField("mSavedFragmentState");
                    field.setAccessible(true);
                    Bundle savedFragmentState = (Bundle) field.get(fragment);
                    if (savedFragmentState != null) {
                        savedFragmentState.putBoolean("android:user_visible_hint", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCurrentChildFragment = refreshChild;
        } else {
            // A primary page that is not a RefreshChild clears the current child, so
            // getCurrentChildFragment returns null.
            mCurrentChildFragment = null;
        }
    }

    private Fragment getFragment(int anchor) {
        // Arguments are layered in order: the constructor bundle first, then the once-bundle, then
        // uid and anchor. Later values overwrite earlier ones, so uid and anchor always win over
        // both bundles.
        Bundle bundle = new Bundle();
        if (mBundle != null) {
            bundle.putAll(mBundle);
        }
        if (mOnceBundle != null) {
            bundle.putAll(mOnceBundle);
            // The once-bundle is consumed by the first fragment created after setOnceBundle.
            // Fragments created later do not get it.
            mOnceBundle = null;
        }
        bundle.putString("uid", mUid);
        bundle.putInt("anchor", mAnchor);
        Fragment fragment = null;
        switch (anchor) {
            case ITEM_DONGTAI:
                // The feed fragment comes from the news module's factory, looked up by uid. It is
                // given the refresh parent only if it implements RefreshChild.
                fragment = ModuleRouter.getService(NewsFragmentFactory.class).getFragmentByTag(mUid);
                if (fragment instanceof RefreshChild) {
                    ((RefreshChild) fragment).onSetRefreshParent(mUserHomeParent);
                }
                break;
            case ITEM_TIEZI:
                fragment = initFragment(new UserHomeGubaFragment());
                break;
            case ITEM_CHANGWEN:
                fragment = ModuleRouter.getService(NewsFragmentFactory.class).getFragmentByName(mUid);
                if (fragment instanceof RefreshChild) {
                    ((RefreshChild) fragment).onSetRefreshParent(mUserHomeParent);
                }
                break;
            case ITEM_QA:
                fragment = initFragment(new UserHomeQAFragment());
                break;
            case ITEM_DOUGU:
                fragment = initFragment(new UserHomeDouGuFragment());
                break;
        }
        // For an anchor not handled by the switch the result is null, and nothing is stored.
        if (fragment != null) {
            fragment.setArguments(bundle);
            mChildFragmentWfMap.put(anchor, new WeakReference<Fragment>(fragment));
        }
        return fragment;
    }

    /**
     * Returns the tab position holding the anchor. An anchor that is not present, such as ITEM_QA
     * when the Q&A switch is off, falls back to position 0.
     */
    public int getPosition(int anchor) {
        int length = mItems.length;
        for (int i = 0; i < length; i++) {
            if (anchor == mItems[i].anchor) {
                return i;
            }
        }
        return 0;
    }

    public RefreshChild getCurrentChildFragment() {
        return mCurrentChildFragment;
    }

    /**
     * Returns null if no fragment was ever created for this anchor, or if the one created has
     * since been released.
     */
    public Fragment getFragmentByAnchorExist(int anchor) {
        WeakReference<Fragment> fragmentWeakReference = mChildFragmentWfMap.get(anchor);
        if (fragmentWeakReference != null) {
            return fragmentWeakReference.get();
        }
        return null;
    }

    public void setOnceBundle(Bundle bundle) {
        this.mOnceBundle = bundle;
    }

    /**
     * The refresh parent is attached before the fragment is returned, so the child can report
     * refresh completion as soon as it is shown.
     */
    private Fragment initFragment(RefreshChild refreshChild) {
        refreshChild.onSetRefreshParent(mUserHomeParent);
        return refreshChild.getFragment();
    }

    private static Item newItem(int anchor, String name) {
        return new Item(anchor, name);
    }

    private static class Item {
        private int anchor;
        private String name;

        public Item(int anchor, String name) {
            this.anchor = anchor;
            this.name = name;
        }
    }

}
