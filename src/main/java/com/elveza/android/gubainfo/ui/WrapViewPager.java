/*
 * A pager that shrinks to the natural height of its first child when its height is only bounded
 * (AT_MOST). It also catches IllegalArgumentException from the base touch handling, logs it and
 * reports the event as unhandled.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.util.log.Logger3;

public class WrapViewPager extends FixedViewPager
{

	public WrapViewPager(Context context)
	{
		super(context);
	}

	public WrapViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an EXACTLY or UNSPECIFIED height, the size from super.onMeasure is kept.
		if (heightMode == MeasureSpec.AT_MOST)
		{

			View child = getChildAt(0);
			// With no pages there is nothing to measure, so the size from super.onMeasure stays.
			if(child != null){
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

				height = child.getMeasuredHeight();
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				setMeasuredDimension(getMeasuredWidth(), height);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{
			return super.onInterceptTouchEvent(ev);
		}catch (IllegalArgumentException e) {
			// The exception is logged through Logger3, and the event is reported as not
			// intercepted.
			Logger3.logException(e);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
			return super.onTouchEvent(ev);
		}catch (IllegalArgumentException e) {
			// Same handling for touch events: the exception is logged and the event is reported as
			// not consumed.
			Logger3.logException(e);
		}
		return false;
	}
}
