/*
 * A TabLayout that gives each new tab a configured layout as its custom view and, after binding to
 * a ViewPager, pads the left edge of the first tab's container and the right edge of the last one.
 * The layout id and both paddings come from styled attributes in the constructor, each defaulting
 * to 0. With no attributes set, it behaves like a plain TabLayout.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.elveza.android.gubalib.R;

/**
 * 一个自定义的 {@link TabLayout}，支持tab自定义样式，通过xml布局文件配置。
 * <p>
 * <p>增加了设置第一个和最后一个tab居左和居右边距的功能，通过xml布局文件配置。
 */
public class CustomTabLayout extends TabLayout {
	@LayoutRes
	private int mItemCustomViewId;
	private int mStartPadding;
	private int mEndPadding;

	public CustomTabLayout(Context context) {
		this(context, null, 0);
	}

	public CustomTabLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout, defStyleAttr, 0);

		// 0 means no layout; newTab only applies the id when it is positive.
		mItemCustomViewId = a.getResourceId(R.styleable.CustomTabLayout_CTL_CustomViewId, 0);
		mStartPadding = a.getDimensionPixelSize(R.styleable.CustomTabLayout_CTL_StartPadding, 0);
		mEndPadding = a.getDimensionPixelSize(R.styleable.CustomTabLayout_CTL_EndPadding, 0);

		a.recycle();
	}

	@NonNull
	@Override
	public Tab newTab() {
		Tab tab = super.newTab();

		//如果没有设置自定义布局并且构造函数里指定了itemCustomViewId，则用itemCustomViewId布局
		if (tab.getCustomView() == null && mItemCustomViewId > 0) {
			// The layout is applied when the tab is created, so setItemCustomViewId only affects
			// tabs created after it is called.
			tab.setCustomView(mItemCustomViewId);
		}

		return tab;
	}

	@Override
	public void setupWithViewPager(@Nullable ViewPager viewPager) {
		// super rebuilds the tabs from the adapter first, so the padding below lands on the fresh
		// tabs.
		super.setupWithViewPager(viewPager);

		//为第一项和最后一项设置居左和居右的边距
		if (viewPager != null && viewPager.getAdapter() != null) {
			final int itemCount = viewPager.getAdapter().getCount();

			// With a single page, index 0 is both the first and the last tab, so that tab gets
			// both the start and the end padding.
			if (itemCount >= 1) {
				//第一项
				Tab item = getTabAt(0);
				if (item != null) {
					View view = item.getCustomView();
					boolean isChildView = view != null;
					if (isChildView) {
						// The padding goes on the custom view's parent, the tab's own container,
						// not on the custom view itself; a tab without a custom view stays
						// unpadded.
						ViewParent parent = view.getParent();
						if (parent instanceof View) {
							View parentView = (View) parent;
							// Only the left edge changes; top, right and bottom keep their current
							// values.
							parentView.setPadding(mStartPadding, parentView.getPaddingTop(),
									parentView.getPaddingRight(), parentView.getPaddingBottom());
						}
					}
				}

				//最后一项
				item = getTabAt(itemCount - 1);
				if (item != null) {
					View view = item.getCustomView();
					boolean isChildView = view != null;
					if (isChildView) {
						ViewParent parent = view.getParent();
						if (parent instanceof View) {
							View parentView = (View) parent;
							// Only the right edge changes here, so the left padding set above
							// survives when first and last are the same tab.
							parentView.setPadding(parentView.getPaddingLeft(), parentView.getPaddingTop(), mEndPadding,
									parentView.getPaddingBottom());
						}
					}
				}
			}
		}
	}

	/**
	 * 设置子项的布局id
	 *
	 * @param itemCustomViewId 子项的布局id
	 */
	public void setItemCustomViewId(@LayoutRes int itemCustomViewId) {
		mItemCustomViewId = itemCustomViewId;
	}
}
