/*
 * A ViewPager that loops through its pages by padding the adapter with one extra page at each end
 * and jumping back into the real range when an end page is selected. CyclePagerAdapter reports
 * count + 2 when there is more than one item. InternalPageChangeListener performs the jump and
 * forwards events, shifting selected positions to the real item index. A FixedScroller placed in
 * ViewPager's private scroller field makes every page scroll last 300 ms, which is also the delay
 * used before the jump.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.elveza.android.util.AppContextHolder;

import java.lang.reflect.Field;

public class CycleViewPager extends FixedViewPager {

	private ViewPager.OnPageChangeListener pageChangeListener;
	private final int scrollDuration = 300;

	private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

	public CycleViewPager(Context context) {
		super(context);
		initScroller();
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * Stores the outer listener instead of replacing the internal one, which forwards events to
	 * it.
	 */
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Sets the adapter and then throws, so only the CyclePagerAdapter overload avoids the
	 * exception; a CyclePagerAdapter passed through a PagerAdapter-typed variable still reaches
	 * this method.
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		throw new RuntimeException("please use #setAdapter(CyclePagerAdapter adapter) method");
	}

	public void setAdapter(CyclePagerAdapter adapter) {
		super.setAdapter(adapter);
	}

	private void initScroller() {
		super.setOnPageChangeListener(new InternalPageChangeListener());
		try {
			Class<?> viewpager = ViewPager.class;
			// Replaces ViewPager's private mScroller by reflection; if the field cannot be set,
			// the stack trace is printed and the default scroller stays in place.
			Field scroller = viewpager.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new FixedScroller(getContext(), new AccelerateInterpolator()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// With n items, count is n + 2. For n = 3 (count 5), selecting page 0 jumps to page 3
			// and selecting page 4 jumps to page 1, while pages 1..3 are reported as 0..2.
			int count = getAdapter().getCount();
			if (count == 1) {
				return;
			}
			int target;
			if (position == 0) {
				target = count - 2;
			} else if (position == count - 1) {
				target = 1;
			} else {
				target = position;
			}
			if (position != target) {
				final int finalTarget = target;

				// Waits for the 300 ms scroll to finish, then jumps without animation; the
				// selection event from that jump reports the real page through the else branch.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setCurrentItem(finalTarget, false);
					}
				}, scrollDuration);
			} else {
				if (pageChangeListener != null && position > 0 && position < count - 1) {
					pageChangeListener.onPageSelected(position - 1);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	public static abstract class CyclePagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Subclasses supply the real item count and views, and getCount adds the two padding pages
		 * only when there is more than one item.
		 */
		public abstract int getItemCount();

		public abstract View createView(int position);

		@Override
		public int getCount() {
			if (getItemCount() > 1) {
				return getItemCount() + 2;
			} else {
				return getItemCount();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// With more than one item, pages 1..n map to createView(0..n-1) and the two end pages
			// call createView with 2 and getItemCount(); a single item maps directly.
			if (getItemCount() > 1) {
				if (position == 0) {
					view = createView(2);
				} else if (position == getItemCount() + 1) {
					view = createView(getItemCount());
				} else {
					view = createView(position - 1);
				}
			} else {
				view = createView(position);
			}
			// A view that already has a parent is returned without being added again.
			if (view.getParent() == null) {
				container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			return view;
		}
	}

	private class FixedScroller extends Scroller {

		private FixedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		/**
		 * Every scroll uses scrollDuration whatever duration is requested, and the four-argument
		 * overload below does the same.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}
	}
}
