/*
 * A view pager that lets a ZoomImageView scroll horizontally before the pager treats the drag as a
 * page swipe.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.ui.view.ZoomImageView;

public class ZoomViewPager extends FixedViewPager {

	public ZoomViewPager(Context context) {
		super(context);
	}

	public ZoomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ZoomImageView) {
			// dx is negated because a positive drag delta means the content scrolls left.
			return ((ZoomImageView) v).canScrollHorizontallyFroyo(-dx);
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

}
