/*
 * Horizontal bar of equally wide tabs whose views come from subclasses through getView and whose
 * selected look comes from stateChanged. initTabs builds one item per title. A click on another
 * tab moves the selection, updates every tab's state and fires the checked-changed listener; a
 * click on the selected tab fires the current-position listener instead. Item height and
 * background come from styled attributes read in the constructor.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.base.R;

import java.util.ArrayList;

public abstract class GubaTabBarBase extends LinearLayout {
	private Context context;

	/**
	 * Kept open until initTabs so each item can read its background drawable, then recycled and
	 * set to null.
	 */
	private TypedArray styledAttributes;

	private int itemHeight;

	protected int selectedIndex;

	public ArrayList<View> mChildViewList;

	private CheckedChangedListener checkedChangedListener;

	private CheckedChangedListener currentPositionClickListener;

	public GubaTabBarBase(Context context) {
		super(context);
		this.context = context;
		itemHeight = LayoutParams.WRAP_CONTENT;
	}

	public GubaTabBarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.GubaMessageTabBar);

		if (styledAttributes != null) {
			itemHeight = styledAttributes.getDimensionPixelSize(
					R.styleable.GubaMessageTabBar_ItemViewHeight,
					LayoutParams.WRAP_CONTENT);
		}
	}

	public void initTabs(String[] tabTiles) {
		mChildViewList = new ArrayList<View>();
		// No tab is selected after init, so the first click on any tab, index 0 included, counts
		// as a change.
		selectedIndex = -1;
		for (int i = 0; i < tabTiles.length; i++) {
			View item = createItem(tabTiles[i], i);
			addView(item);
			mChildViewList.add(item);
		}
		// After recycling, a later initTabs call builds tabs without the attribute background.
		if (styledAttributes != null) {
			styledAttributes.recycle();
			styledAttributes = null;
		}
	}

	private View createItem(String tabTiles, final int position) {
		final View tabView = getView(context, tabTiles, position);
		// 让View铺满parent.
		LayoutParams params = new LayoutParams(0, itemHeight, 1.0f);
		tabView.setLayoutParams(params);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedIndex != position) {
					selectedIndex = position;
					updateStates();
					if (checkedChangedListener != null) {
						checkedChangedListener.onCheckedChanged(tabView, position);
					}
				} else {
					if (currentPositionClickListener != null) {
						currentPositionClickListener.onCheckedChanged(tabView, position);
					}
				}
			}
		});

		Drawable drawable = null;

		if (styledAttributes != null) {
			drawable = styledAttributes
					.getDrawable(R.styleable.GubaMessageTabBar_ItemViewBackGround);
		}
		if (drawable != null) {
			tabView.setBackgroundDrawable(drawable);
		}
		return tabView;
	}

	private void updateStates() {
		for (int i = 0; i < mChildViewList.size(); i++) {
			View v = mChildViewList.get(i);
			if (i != selectedIndex) {
				stateChanged(v, false);
			} else {
				stateChanged(v, true);
			}
		}
	}

	/**
	 * Goes through the click listener, so listeners are notified as for a real tap; the index must
	 * be within the built tabs.
	 */
	public void setItemClicked(int index) {
		mChildViewList.get(index).performClick();
	}

	public void setOnCheckedChangedListener(CheckedChangedListener listener) {
		checkedChangedListener = listener;
	}
	
	public void setOnCurrentPositionClickListener(CheckedChangedListener listener) {
		currentPositionClickListener = listener;
	}

	/**
	 * 设置选中于未选中的状态互换
	 * 
	 * @param view
	 *            当前的view
	 * @param isSelected
	 *            是否选中， true为选中状态
	 */
	public abstract void stateChanged(View view, boolean isSelected);

	/**
	 * 生成单个tab的View
	 */
	public abstract View getView(Context context, String tabTitile, int index);

	public interface CheckedChangedListener {
		public void onCheckedChanged(View view, int position);
	}
}
