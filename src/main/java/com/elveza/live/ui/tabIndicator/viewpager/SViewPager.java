/*
 * ViewPager whose swiping is off by default. Touch events reach the pager's paging logic only
 * while canScroll is true, which setCanScroll sets and toggleLock flips.
 */
package com.elveza.live.ui.tabIndicator.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SViewPager extends ViewPager {

	private boolean canScroll = false;

	public SViewPager(Context context) {
		super(context);
	}

	public SViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (canScroll) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				// If the base class throws an IllegalArgumentException, it is printed and the
				// event is then treated as not intercepted.
				ex.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canScroll) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void toggleLock() {
		canScroll = !canScroll;
	}

	public void setCanScroll(boolean isCanScroll) {
		canScroll = isCanScroll;
	}

	public boolean isCanScroll() {
		return canScroll;
	}
}
