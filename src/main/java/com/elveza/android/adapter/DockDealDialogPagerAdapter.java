/*
 * Serves a fixed set of prebuilt page views with titles, kept in two parallel lists indexed by
 * position, plus optional keys looked up by title. addPage and clearPages do not notify the pager
 * themselves.
 */
package com.elveza.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class DockDealDialogPagerAdapter extends PagerAdapter {

	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<String> titles = new ArrayList<String>();
	private HashMap<String, String> pageKeys = new HashMap<String, String>();

	public void addPage(String tab_title, View view) {
		views.add(view);
		titles.add(tab_title);
	}

	public void addPage(String tab_title, View view, String key) {
		addPage(tab_title, view);
		// Keys are stored by title, so two pages with the same title share the last key given.
		pageKeys.put(tab_title, key);
	}

	public void clearPages() {
		views.clear();
		titles.clear();
		pageKeys.clear();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
	/**
	 * Returns null for a page added without a key.
	 */
	public String getPageKey(int position) {
		String tab_title = titles.get(position);
		return pageKeys.get(tab_title);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
