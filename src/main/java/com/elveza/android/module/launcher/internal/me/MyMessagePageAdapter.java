/*
 * Supplies a pager with one page per entry of titles. The page count and page titles come from
 * that array, and fragmentFactory builds each page's fragment from its title.
 */
package com.elveza.android.module.launcher.internal.me;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class MyMessagePageAdapter extends FragmentPagerAdapter {

    String[] titles;
    FragmentFactory fragmentFactory;

    @Override
    public Fragment getItem(int position) {
        return fragmentFactory.createFragment(titles[position]);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public interface FragmentFactory {
        Fragment createFragment(String fragmentTag);
    }

    protected MyMessagePageAdapter(){
        super(null);
    }
}
