/*
 * Backs a two-page fragment pager showing all comments on page 0 and administrator comments on
 * page 1. setFragments can later swap a page: it records the outgoing fragment's hash so
 * getItemPosition reports that fragment as gone and the pager rebuilds the page.
 */
package com.elveza.android.gubainfo.adapter.videolist;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;

import java.util.ArrayList;

public class PfDetailReplyAdapter extends FragmentPagerAdapter {

    private String mUid;

    private ArrayList<Fragment> fragments;

    /**
     * One slot per page holding the hash of the fragment last replaced there, or -1 if that page
     * has not been replaced yet.
     */
    private ArrayList<Integer> needChangePages;

    /**
     * Both titles start with a count of 0. getCount returns this list's size, so there are always
     * two pages and titles must match fragments in length.
     */
    private ArrayList<String> titles = new ArrayList<>(2);

    public PfDetailReplyAdapter(FragmentManager manager,
                                ChangeFragmentManager changefragment,
                                ForPortfolioContentFragment parent) {
        super(manager);
        titles.add("所有评论 0");
        titles.add("管理员评论 0");
        if (TextUtils.isEmpty(mUid)) {
            mUid = AccountManager.currentAccount.getUID();
        }

        fragments = new ArrayList<>(2);
        // The parent's flag is saved and then restored after both pages are built. Page 0 is made
        // with the flag false and page 1 with it true.
        boolean tempIsLayUp = parent.getIsLookAuthor();

        parent.setLookAuthor(false);
        fragments.add(changefragment.getFragment(parent.getSort()));
        parent.setLookAuthor(true);
        fragments.add(changefragment.getFragment(parent.getSort()));
        parent.setLookAuthor(tempIsLayUp);
        needChangePages = new ArrayList<>();
        needChangePages.add(-1);
        needChangePages.add(-1);

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the fragment's hash, so a replacement fragment gets a new id and
        // FragmentPagerAdapter creates it instead of reattaching the one tagged with the old id.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        for (int i : needChangePages) {
            if (object.hashCode() == i) return POSITION_NONE;
        }

        return POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setFragments(int position, Fragment fragment) {
        // The old hash must be read before the set below, because after it the list no longer
        // holds the outgoing fragment.
        this.needChangePages.set(position, fragments.get(position).hashCode());
        this.fragments.set(position, fragment);
        notifyDataSetChanged();
    }
}
