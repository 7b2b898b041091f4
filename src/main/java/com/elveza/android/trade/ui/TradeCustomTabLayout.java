/*
 * A TabLayout that hides the built-in selection indicator and draws its own fixed-width rounded
 * bar, centered under the selected tab's custom TextView. Each added tab gets a TextView custom
 * view, sized from the tab text appearance and colored with the stored color list, and a listener
 * registered in the constructor bolds the selected tab. Every selection listener is wrapped so
 * that selection also moves the bar, and a map from caller listener to wrapper lets removal find
 * the real registration. When attached to a ViewPager, page scroll callbacks slide the bar
 * continuously between tabs.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class TradeCustomTabLayout extends TabLayout implements Skinnable {

    /**
     * Indicator sizes are converted to pixels once, when the view is constructed.
     */
    private float indicatorHeight = ScreenUtils.dpToPx(3.0F);

    private float indicatorBottomMargin = ScreenUtils.dpToPx(3.0F);

    private float indicatorWidth = ScreenUtils.dpToPx(20.0F);

    private float indicatorRadius = ScreenUtils.dpToPx(2.0F);

    /**
     * X of the bar's left edge, summed from getLeft values up to this view.
     * updateIndicatorPosition writes it and draw reads it; it starts at 0.
     */
    private float indicatorLeft;

    /**
     * Its color is set only through setSelectedTabIndicatorColor; until then the Paint's default
     * color is used.
     */
    private Paint indicatorPaint = new Paint();

    private ViewPager indicatorViewPager;

    private ViewPager.OnPageChangeListener indicatorPageChangeListener;

    private float tabTextSize;

    private ColorStateList tabTextColors;

    /**
     * Keys are the listeners callers passed in; values are the wrappers actually registered with
     * TabLayout. Adding the same listener again replaces its entry with the newer wrapper.
     */
    private final Map<BaseOnTabSelectedListener, OnTabSelectedListener> tabSelectedWrappers = new HashMap<>();

    public TradeCustomTabLayout(Context context) {
        this(context, null);
    }

    public TradeCustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeCustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Resolves the tabTextAppearance style, falling back to the design tab appearance, then
        // reads its text size in pixels. The size is 0 if the appearance has none.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr,
            R.style.Widget_Design_TabLayout);
        TypedArray ta = context.obtainStyledAttributes(
            a.getResourceId(R.styleable.TabLayout_tabTextAppearance, R.style.TextAppearance_Design_Tab),
            android.support.v7.appcompat.R.styleable.TextAppearance);

        // finally recycles both arrays even if reading the size throws.
        try {
            tabTextSize = ta.getDimensionPixelSize(android.support.v7.appcompat.R.styleable.TextAppearance_android_textSize, 0);

        } finally {
            ta.recycle();
            a.recycle();
        }

        // This passes through the overridden addOnTabSelectedListener, so it is wrapped as well
        // and selection also moves the bar.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                applyTypeface(tab, Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                applyTypeface(tab, Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(Tab tab) {
                applyTypeface(tab, Typeface.DEFAULT_BOLD);
            }

            private void applyTypeface(Tab tab, Typeface typeface) {
                // The cast relies on addTab installing a TextView custom view; the null check
                // skips tabs without one.
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTypeface(typeface);
                }
            }
        });

    }

    /**
     * Text is copied from the tab at add time. Giving the view the text1 id lets TabLayout treat
     * it as the tab's text view.
     */
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        TextView textView = new TextView(getContext());
        textView.setText(tab.getText());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setId(android.R.id.text1);
        textView.setGravity(Gravity.CENTER);

        tab.setCustomView(textView);

        // Colors apply only if setTabTextColors ran earlier; for tabs that already exist,
        // setTabTextColors updates them itself.
        if (tabTextColors != null) {
            textView.setTextColor(tabTextColors);
        }

        super.addTab(tab, position, setSelected);
    }

    @Override
    public void addOnTabSelectedListener(@NonNull final BaseOnTabSelectedListener tabSelectedListener) {
        OnTabSelectedListener wrapper = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(tab);
                }
                // Selection always passes offset 0, so the bar jumps to the tab using its current
                // laid-out position and width.
                updateIndicatorPosition(tab.getPosition(), 0, 0);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabReselected(tab);
                }
            }
        };
        tabSelectedWrappers.put(tabSelectedListener, wrapper);
        super.addOnTabSelectedListener(wrapper);
    }

    @Override
    public void removeOnTabSelectedListener(@NonNull BaseOnTabSelectedListener tabSelectedListener) {
        OnTabSelectedListener wrapper = tabSelectedWrappers.remove(tabSelectedListener);
        // A listener with no wrapper entry is handed to super unchanged.
        super.removeOnTabSelectedListener(wrapper != null ? wrapper : tabSelectedListener);
    }

    /**
     * Places the bar under a tab without changing the selection.
     */
    public void moveUnderLineTo(int position) {
        updateIndicatorPosition(position, 0, 0);
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        // The built-in indicator gets color 0, which is fully transparent, so only the custom bar
        // is visible; the requested color goes to indicatorPaint.
        super.setSelectedTabIndicatorColor(0);
        indicatorPaint.setColor(color);
    }

    @Override
    public void setTabTextColors(@Nullable ColorStateList textColor) {
        // Stored first so tabs added later pick it up in addTab; existing custom views are updated
        // right away.
        this.tabTextColors = textColor;

        updateTabTextColors();

        super.setTabTextColors(textColor);
    }

    /**
     * A null color list leaves every existing tab color unchanged.
     */
    private void updateTabTextColors() {
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }

            TextView textView = (TextView) tab.getCustomView();
            if (textView == null) {
                continue;
            }

            if (tabTextColors != null) {
                textView.setTextColor(tabTextColors);
            }
        }
    }

    /**
     * After the usual setup, a page listener is added so the bar slides with the swipe instead of
     * jumping on selection; the earlier pager's listener is removed. A null pager stops there.
     */
    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        if (indicatorViewPager != null && indicatorPageChangeListener != null) {
            indicatorViewPager.removeOnPageChangeListener(indicatorPageChangeListener);
        }
        indicatorViewPager = viewPager;

        if (viewPager == null) {
            return;
        }

        // Only onPageScrolled moves the bar; selection from paging reaches the wrapped tab
        // listeners, which also position the bar.
        indicatorPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(indicatorPageChangeListener);
    }

    /**
     * Example: a tab at left 100 with width 120, a next tab of width 80, an indicator width of 60
     * and an offset of 0.5 give base (120-60)/2=30 and offset (120+80)/2*0.5=50, so the bar starts
     * at 180. position must name an existing tab that has a custom view.
     */
    private void updateIndicatorPosition(int position, float positionOffset, int positionOffsetPixels) {
        Tab tab = getTabAt(position);
        Tab nextTab = getTabAt(position + 1);

        int left = getOffsetLeft(tab.getCustomView());
        int width = tab.getCustomView().getWidth();
        float indicatorLeftBase = (width - indicatorWidth) / 2;
        // The width sum is halved in integer arithmetic before the multiply, so odd sums round
        // down. The last tab has no next tab and uses its own width.
        float indicatorLeftOffset = (width + (nextTab != null ? nextTab.getCustomView().getWidth() : width)) / 2 * positionOffset;

        indicatorLeft = left + indicatorLeftOffset + indicatorLeftBase;

        // postInvalidate schedules a redraw, and draw picks up the new indicatorLeft.
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is drawn after the tabs, so it sits on top of them, with its bottom
        // indicatorBottomMargin above the view's bottom edge.
        super.draw(canvas);

        RectF indicatorRectF = new RectF(
            indicatorLeft,
            getHeight() - indicatorHeight - indicatorBottomMargin,
            indicatorLeft + indicatorWidth,
            getHeight() - indicatorBottomMargin);

        canvas.drawRoundRect(indicatorRectF, indicatorRadius, indicatorRadius, indicatorPaint);
    }

    /**
     * Adds getLeft from the child up to, but not including, this view. Scroll offsets of the views
     * in between are not counted.
     */
    private int getOffsetLeft(View child) {
        int offsetLeft = 0;
        for (View v = child; v != null && v != this; v = (View) v.getParent()) {
            offsetLeft += v.getLeft();
        }
        return offsetLeft;
    }

    /**
     * Theme changes have no effect on this view.
     */
    @Override
    public void reSkin(SkinTheme theme) {

    }
}
