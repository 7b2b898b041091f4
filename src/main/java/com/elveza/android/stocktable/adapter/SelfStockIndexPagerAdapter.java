/*
 * Gives a ViewPager a practically endless run of pages. getCount reports Integer.MAX_VALUE, and
 * wrapPosition folds each position onto the views array, so swiping keeps cycling through the same
 * pageCount views.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stocktable.ui.view.IndexBlockView;

/**
 * Index pager的adapter。用户左右滑动时切换到另一个stock index block view
 */
public class SelfStockIndexPagerAdapter extends PagerAdapter {
	private IndexBlockView[] blocks;
	private View[] views;
	private int pageCount;

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = wrapPosition(position);
		// A view can sit in only one parent, so a view that is still attached is removed before it
		// is added again. This happens when two positions fold to the same index.
		if (views[index].getParent() != null) {
			container.removeView(views[index]);
		}
		container.addView(views[index], 0);
		return views[index];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views[wrapPosition(position)]);
	}

	/**
	 * 当负数时返回0，其他返回position除以pageCount的余数（去除循环index的超大索引偏移）
	 */
	private int wrapPosition(int position) {
		position = position < 0 ? 0 : position;
		// For example, with pageCount 3, position 7 maps to index 1.
		return position % pageCount;
	};


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
