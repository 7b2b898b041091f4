package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elveza.android.ui.view.MyScrollView;

/**
 * 正文在上、评论区在下的ScrollView：评论区的高度固定为给定高度（通常为可见区域高），
 * 滚到底部时评论区正好占满一屏。
 */
public class LKHScrollView extends MyScrollView {

	private ViewGroup bottomContent;

	public LKHScrollView(Context context) {
		super(context);
	}

	public LKHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LKHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置底部区域及其高度；callers run this after every layout pass, so the height is
	 * applied only when it changes.
	 */
	public void initBottomContent(ViewGroup bottomContent, int height) {
		this.bottomContent = bottomContent;
		if (bottomContent == null || height <= 0) {
			return;
		}
		ViewGroup.LayoutParams lp = bottomContent.getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			bottomContent.setLayoutParams(lp);
		}
	}


	/**
	 * 是否已滚动到底部（底部区域完全可见）
	 */
	public boolean isOnBottom() {
		if (getChildCount() == 0) {
			return false;
		}
		int visibleHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int maxScrollY = getChildAt(0).getHeight() - visibleHeight;
		return getScrollY() >= maxScrollY - 1;
	}
}
