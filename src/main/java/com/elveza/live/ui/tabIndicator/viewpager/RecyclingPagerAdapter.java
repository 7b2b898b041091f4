/*
 * Pager adapter that recycles page views. When a page is destroyed, its view goes into a
 * RecycleBin. When a page of the same view type is created, that view can be offered back to
 * getView as convertView. Subclasses supply getView and may override the two view-type methods; a
 * type of NO_VIEW_TYPE skips recycling for that position. notifyDataSetChanged empties the bin, so
 * views built for the old data are not reused.
 */
package com.elveza.live.ui.tabIndicator.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final RecycleBin recycleBin;

	public RecyclingPagerAdapter() {
		this(new RecycleBin());
	}

	RecyclingPagerAdapter(RecycleBin recycleBin) {
		this.recycleBin = recycleBin;
		// The bin is sized from getViewTypeCount here, once, so that count must stay the same for
		// the adapter's whole lifetime.
		recycleBin.setViewTypeCount(getViewTypeCount());
	}

	@Override
	public void notifyDataSetChanged() {
		recycleBin.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page object, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		final int viewType = getItemViewType(position);
		final View view;
		if (viewType == NO_VIEW_TYPE) {
			view = getView(position, null, container);
		} else {
			final View scrapView = recycleBin.getScrapView(position, viewType);
			view = getView(position, scrapView, container);
		}
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		final View view = (View) object;
		container.removeView(view);
		final int viewType = getItemViewType(position);
		if (viewType != NO_VIEW_TYPE) {
			recycleBin.addScrapView(view, position, viewType);
		}
	}

	public abstract View getView(int position, View convertView, ViewGroup container);

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	static final int NO_VIEW_TYPE = -1;
}
