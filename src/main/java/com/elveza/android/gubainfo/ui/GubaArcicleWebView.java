/*
 * A WebView that reports its measured size to a listener whenever that size changes. While a
 * finger drags, it tells a registered parent ViewGroup whether it may intercept the touch,
 * depending on whether the drag is mostly horizontal.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

public class GubaArcicleWebView extends WebView {

	private boolean hasMeasured = false;

	private OnMeasuredSizeCompleted onMeasuredSizeCompleted;

	/**
	 * Last size reported to the listener; both start at 0, so the first measure with a positive
	 * width and height always fires.
	 */
	private int oldWidth;
	private int oldHeight;

	private ViewGroup parentListview;

	public GubaArcicleWebView(Context context) {
		super(context);
	}

	public GubaArcicleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GubaArcicleWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mWidth = getMeasuredWidth();
		int mHeight = getMeasuredHeight();
		// 只有回调接口不为空并且measure过后有宽高，且原宽高与新宽高不相同时才回调至外界
		if (onMeasuredSizeCompleted != null && mWidth > 0 && mHeight > 0
				&& (!(oldWidth == mWidth) || !(oldHeight == mHeight))) {
			onMeasuredSizeCompleted.completed(mWidth, mHeight);
			oldWidth = mWidth;
			oldHeight = mHeight;
		}
	}

	public void setOnMeasuredSizeCompleted(OnMeasuredSizeCompleted listener) {
		this.onMeasuredSizeCompleted = listener;
	}

	public interface OnMeasuredSizeCompleted {
		public void completed(int width, int height);
	}

	public void setParentListview(ViewGroup listview) {
		this.parentListview = listview;
	}

	int down_x, down_y;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first so the WebView still scrolls and handles the touch itself; its result
		// is returned unchanged.
		boolean flag = super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the down point comparable with later move points even if
			// the view itself moves.
			down_x = (int) event.getRawX();
			down_y = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int move_x = (int) event.getRawX();
			int move_y = (int) event.getRawY();
			// Uses the total distance since ACTION_DOWN, not the last step: 30px right and 10px
			// down keeps the parent from intercepting, while equal distances let it intercept.
			if (Math.abs(move_x - down_x) > Math.abs(move_y - down_y)) {
				if (parentListview != null) {
					parentListview.requestDisallowInterceptTouchEvent(true);
				}
			} else {
				if (parentListview != null) {
					parentListview.requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		default:
			break;
		}

		return flag;
	}

}
