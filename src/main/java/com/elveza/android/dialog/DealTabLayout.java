/*
 * Tab strip for the deal dialog that gives each tab its own title text view, optionally paired
 * with a small label taken from the page adapter, and draws a fixed-width rounded indicator in
 * place of the built-in one. The constructor reads text size and tab padding from the TabLayout
 * style. setPageAdapter must come before tabs are added so that addTab can look up labels by
 * position. setupWithViewPager hooks a page listener whose scroll callbacks feed updateIndicator,
 * which stores indicatorX and posts a redraw; draw then paints the indicator at that position.
 */
package com.elveza.android.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DockDealDialogPagerAdapter;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;

import skin.lib.Skinnable;
import skin.lib.SkinTheme;

public class DealTabLayout extends TabLayout implements Skinnable {
	/**
	 * Tab text size in pixels from the tab text appearance, or 0 if the appearance sets none;
	 * labels use two thirds of it.
	 */
	private float tabTextSize;
	/**
	 * Start and end tab padding in pixels, added to the indicator's travel distance in
	 * updateIndicator.
	 */
	int tabPaddingStart;
	int tabPaddingEnd;
	/**
	 * Left edge of the drawn indicator in this view's coordinates, written by updateIndicator and
	 * read by draw.
	 */
	private float indicatorX;
	/**
	 * Indicator geometry is converted from dp once, when the view is built.
	 */
	private float indicatorHeight = ScreenUtils.dpToPx(3f);
	private float indicatorBottomInset = ScreenUtils.dpToPx(3f);
	private float indicatorWidth = ScreenUtils.dpToPx(20f);
	private float indicatorCornerRadius = ScreenUtils.dpToPx(2f);
	private Paint indicatorPaint = new Paint();
	/**
	 * Colours applied to each title text view, both for tabs added later in addTab and for
	 * existing ones in updateTabTextColors; null until setTabTextColors is called.
	 */
	private ColorStateList tabTextColors;

	private DockDealDialogPagerAdapter pageAdapter;

	private ViewPager indicatorPager;
	private ViewPager.OnPageChangeListener indicatorListener;

	public DealTabLayout(Context context) {
		this(context, null);
	}

	public DealTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DealTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Tab padding comes from the TabLayout styleable, while text size comes from the text
		// appearance it names, so two typed arrays are needed; both are recycled in finally.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyle, R.style.Widget_Design_TabLayout);
		int tabStyle = ta.getResourceId(R.styleable.TabLayout_tabTextAppearance, R.style.TextAppearance_Design_Tab);
		TypedArray typedArray = context.obtainStyledAttributes(tabStyle, android.support.v7.appcompat.R.styleable.TextAppearance);
		try {
			tabTextSize = typedArray.getDimensionPixelSize(android.support.v7.appcompat.R.styleable.TextAppearance_android_textSize, 0);
			// Generic tabPadding sets both sides first; tabPaddingStart and tabPaddingEnd then
			// override it only when they are present.
			tabPaddingStart = tabPaddingEnd =
					ta.getDimensionPixelSize(R.styleable.TabLayout_tabPadding, 0);
			tabPaddingStart = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingStart, tabPaddingStart);
			tabPaddingEnd = ta.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingEnd, tabPaddingEnd);
		} finally {
			typedArray.recycle();
			ta.recycle();
		}


		// Selecting, unselecting and reselecting all reset the title to the default typeface, so
		// selected and unselected tabs differ only by colour.
		addOnTabSelectedListener(new OnTabSelectedListener() {
			@Override
			public void onTabSelected(Tab tab) {
				setTabTypeface(tab, Typeface.DEFAULT);
			}

			@Override
			public void onTabUnselected(Tab tab) {
				setTabTypeface(tab, Typeface.DEFAULT);
			}

			@Override
			public void onTabReselected(Tab tab) {
				setTabTypeface(tab, Typeface.DEFAULT);
			}

			private void setTabTypeface(Tab tab, Typeface typeface) {
				// Looks up text1 inside the custom view built by addTab, which is either the text
				// view itself or the LinearLayout holding it.
				TextView tabText = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
				if (tabText != null) {
					tabText.setTypeface(typeface);
				}
			}
		});
	}


	@Override
	public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
		TextView textView = new TextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		textView.setText(tab.getText());
		textView.setId(android.R.id.text1);
		textView.setGravity(Gravity.CENTER);
		// A non-empty page key at this position adds a label beside the title; with no adapter
		// set, the tab is plain text.
		if(pageAdapter != null && !TextUtils.isEmpty(pageAdapter.getPageKey(position))) {
			TextView labelTextView = new TextView(getContext());
			labelTextView.setText(pageAdapter.getPageKey(position));
			labelTextView.setBackgroundResource(com.elveza.android.stock.R.drawable.ic_flag_arrow_left_yellow);
			// Example: a 36px tab text gives a 24px label.
			labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize * 2f / 3);
			labelTextView.setTextColor(getResources().getColor(com.elveza.android.stock.R.color.white));
			labelTextView.setIncludeFontPadding(false);
			labelTextView.setId(android.R.id.text2);
			LinearLayout layout = new LinearLayout(getContext());
			layout.addView(textView);
			layout.addView(labelTextView);
			// LinearLayout.addView has already given the label default LinearLayout params, so the
			// cast holds and they can be edited in place.
			LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) labelTextView.getLayoutParams();
			labelParams.height = DensityUtil2.dpToPx(16f);
			labelParams.topMargin = 1;
			labelParams.gravity = Gravity.CENTER_VERTICAL;
			labelParams.leftMargin = DensityUtil2.dpToPx(1f);
			labelTextView.setLayoutParams(labelParams);
			labelTextView.setGravity(Gravity.CENTER);
			tab.setCustomView(layout);
		} else {
			tab.setCustomView(textView);
		}

		// Only the title text gets the colour list; the label keeps its white.
		if (tabTextColors != null) {
			textView.setTextColor(tabTextColors);
		}
		super.addTab(tab, position, setSelected);
	}

	@Override
	public void setSelectedTabIndicatorColor(int color) {
		// the built-in indicator is hidden; draw() paints its own with this color
		super.setSelectedTabIndicatorColor(Color.TRANSPARENT);
		indicatorPaint.setColor(color);
	}

	@Override
	public void setTabTextColors(@Nullable ColorStateList textColor) {
		tabTextColors = textColor;
		// Existing tabs are recoloured here because addTab only colours tabs created after the
		// field is set.
		updateTabTextColors();
		super.setTabTextColors(textColor);
	}

	/**
	 * update outer TextView colors
	 */
	private void updateTabTextColors() {
		int tabCount = getTabCount();
		for (int i = 0; i < tabCount; i++) {
			Tab tab = getTabAt(i);
			if (tab != null) {
				TextView tabText = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
				if (tabText != null && tabTextColors != null) {
					tabText.setTextColor(tabTextColors);
				}
			}
		}
	}


	@Override
	public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
		// The old listener is removed from the previously attached pager so that pager no longer
		// moves this indicator; passing null only detaches.
		super.setupWithViewPager(viewPager, autoRefresh);
		if (indicatorPager != null && indicatorListener != null) {
			indicatorPager.removeOnPageChangeListener(indicatorListener);
		}
		indicatorPager = viewPager;
		if (viewPager == null) {
			return;
		}
		indicatorListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Only scroll progress moves the indicator; page selection and scroll-state
				// changes are left to TabLayout.
				updateIndicator(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		viewPager.addOnPageChangeListener(indicatorListener);
	}

	/**
	 * Sets indicatorX by moving from the current tab towards the next one in proportion to
	 * positionOffset. Example with zero padding and a 60px indicator: a current tab at left 0,
	 * 200px wide, with a 120px title and a label gives indicatorInit (120-60)/2 = 30. A next tab
	 * of 180px with no label counts as 180 + (200-120) = 260. At offset 0.5 this gives indicatorX
	 * = ((200+260)/2)*0.5 + 30 = 145.
	 */
	private void updateIndicator(int position, float positionOffset, int positionOffsetPixels) {
		// 两个 Tab 的坐标中间形成 Indicator 移动的区域
		Tab current = getTabAt(position);
		Tab next = getTabAt(position + 1);
		View tabView = current.getCustomView();
		int currentLeft = getLeftOffset(tabView);
		// A tab has a label exactly when its custom view contains text2, which addTab creates only
		// for non-empty page keys.
		boolean hasSub = tabView.findViewById(android.R.id.text2) != null;
		int currentTabWidth = tabView.getWidth();
		float currentTextWidth = tabView.findViewById(android.R.id.text1).getWidth();
		// Offset that centres the indicator under the title text when the pager sits exactly on
		// this tab.
		float indicatorInit = (currentTextWidth - indicatorWidth) / 2;
		int nextTabWidth;
		if (next != null) {
			View nextTab = next.getCustomView();
			boolean nextHasSub = nextTab.findViewById(android.R.id.text2) != null;
			// Next-tab width used for travel is its full width when both tabs have labels, only
			// its title when just the next one has a label, and otherwise its width plus the
			// current tab's label width (zero when the current tab has no label).
			if (hasSub && nextHasSub) {
				nextTabWidth = nextTab.getWidth();
			} else if (nextHasSub) {
				nextTabWidth = nextTab.findViewById(android.R.id.text1).getWidth();
			} else {
				nextTabWidth = (int) (nextTab.getWidth() + (currentTabWidth - currentTextWidth));
			}
		} else {
			// On the last tab there is no next tab, so its own width is used.
			nextTabWidth = currentTabWidth;
		}
		indicatorX = currentLeft
				+ ((currentTabWidth + nextTabWidth) / 2f + tabPaddingStart + tabPaddingEnd) * positionOffset + indicatorInit;
		// postInvalidate schedules draw, which reads the new indicatorX.
		postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawn after super so the indicator sits on top of the tabs; its bottom edge is
		// indicatorBottomInset above the view's bottom.
		super.draw(canvas);
		RectF indicatorRect = new RectF(indicatorX,
				getHeight() - indicatorHeight - indicatorBottomInset,
				indicatorX + indicatorWidth,
				getHeight() - indicatorBottomInset);
		canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
	}

	/**
	 * 获取 View 距离 TabLayout 左边的距离
	 */
	private int getLeftOffset(View view) {
		int offset = 0;
		View v = view;
		// Sums each ancestor's left until this layout is reached; if the view is not inside this
		// layout, the loop runs up to the root.
		while (v != null && v != this) {
			offset += v.getLeft();
			v = (View) v.getParent();
		}
		return offset;
	}

	@Override
	public void reSkin(SkinTheme resource) {
	}

	/**
	 * Must be called before tabs are created, as DockDealDialog does before setupWithViewPager,
	 * because addTab reads page keys by position.
	 */
	public void setPageAdapter(DockDealDialogPagerAdapter pageAdapter) {
		this.pageAdapter = pageAdapter;
	}
}
