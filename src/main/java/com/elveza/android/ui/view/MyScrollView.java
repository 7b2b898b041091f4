/*
 * Extends ScrollView to forward each scroll change to one optional listener after the base
 * handling.
 */
package com.elveza.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听Scroll变化的ScrollView
 */
public class MyScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener = null;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Passes the new and old scroll offsets on unchanged; with no listener set, only the base
	 * behavior runs.
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (this.scrollListener != null) {
			this.scrollListener.onScrollChanged(x, y, oldx, oldy);
		}
	}

	public void setOnScrollChangedListener(OnScrollChangedListener l) {
		this.scrollListener = l;
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int x, int y, int oldx, int oldy);
	}

}
