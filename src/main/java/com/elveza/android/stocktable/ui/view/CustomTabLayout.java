/*
 * A TabLayout that gives every added tab a centered TextView, sized from the tab text appearance,
 * and paints its own fixed-width rounded indicator in place of the built-in one. The indicator's x
 * position lives in indicatorLeft. It is updated by updateIndicatorPosition from the attached
 * ViewPager's scroll callbacks, and draw paints it after super has drawn the tabs. Colors given to
 * setTabTextColors are kept so they reach both existing tab views and tabs added later. On a
 * configuration change, a minimum width is reapplied to each tab view when the superclass's
 * private scrollable minimum, read by reflection, is positive.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.ScreenUtils;

import java.lang.reflect.Field;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class CustomTabLayout extends TabLayout implements Skinnable {

    /**
     * text size
     */
    private float tabTextSize;
    private ColorStateList tabTextColors;

    /**
     * indicator attributes
     */
    private float indicatorLeft;
    /**
     * These dp sizes are converted to pixels once, at field initialisation, and draw uses them as
     * pixels.
     */
    private float indicatorHeight = ScreenUtils.dpToPx(3.0F);
    private float indicatorBottomOffset = ScreenUtils.dpToPx(3.0F);
    private float indicatorWidth = ScreenUtils.dpToPx(20.0F);
    private float indicatorCornerRadius = ScreenUtils.dpToPx(2.0F);
    private Paint indicatorPaint = new Paint();
    private ViewPager indicatorViewPager;
    private ViewPager.OnPageChangeListener indicatorPageChangeListener;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // obtain styled attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, R.style.Widget_Design_TabLayout);
        // The text appearance resource comes from the TabLayout attributes, falling back to the
        // design tab appearance. Its textSize is then read from that resource, so a must stay
        // unrecycled until ta2 is obtained.
        TypedArray ta2 = context.obtainStyledAttributes(a.getResourceId(R.styleable.TabLayout_tabTextAppearance, R.style.TextAppearance_Design_Tab), android.support.v7.appcompat.R.styleable.TextAppearance);

        try {
            // Pixel size, or 0 when the appearance sets none; addTab applies it with
            // COMPLEX_UNIT_PX, so no second conversion happens.
            tabTextSize = ta2.getDimensionPixelSize(android.support.v7.appcompat.R.styleable.TextAppearance_android_textSize, 0);

        } finally {
            ta2.recycle();
            a.recycle();
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabSelected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The reflective read returns 0 when the field can't be read, and then no minimum width is
        // applied.
        int minWidth = getScrollableTabMinWidth();
        if (minWidth > 0){
            applyMinTabWidth();
        }
    }

    @Override
    public void addTab(@NonNull final Tab tab, final int position, final boolean setSelected) {
        // The tab gets its custom view before super.addTab, so it is added already carrying this
        // TextView; without stored colors the TextView keeps its default color.
        TextView v = new TextView(getContext());
        v.setText(tab.getText());
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        v.setId(android.R.id.text1);
        v.setGravity(Gravity.CENTER);

        tab.setCustomView(v);

        if (tabTextColors != null) {
            v.setTextColor(tabTextColors);
        }

        super.addTab(tab, position, setSelected);
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        // hide the built-in indicator, the custom one is drawn in draw()
        super.setSelectedTabIndicatorColor(0);

        // This paint is the only color source for the rectangle drawn in draw.
        indicatorPaint.setColor(color);
    }

    /**
     * @see #setTabTextColors(int, int)
     * @see #setTabTextColors(ColorStateList)
     */
    @Override
    public void setTabTextColors(@Nullable ColorStateList textColor) {
        // Stored before the update so updateTabTextColors sees the new value; a null value leaves
        // existing views unchanged.
        tabTextColors = textColor;
        updateTabTextColors();
        super.setTabTextColors(textColor);
    }

    /**
     * update tab text colors
     */
    private void updateTabTextColors() {
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }

            // The cast relies on every custom view being the TextView made in addTab.
            TextView customView = (TextView) tab.getCustomView();
            if (customView == null) {
                continue;
            }

            // set TextColor
            if (tabTextColors != null) {
                customView.setTextColor(tabTextColors);
            }
        }
    }

    /**
     * get tab min width
     */
    private int getScrollableTabMinWidth() {
        try {
            Class<TabLayout> clazz = TabLayout.class;
            // Any failure to find or read this private field falls through to the 0 return.
            Field f = clazz.getDeclaredField("mScrollableTabMinWidth");
            f.setAccessible(true);
            return f.getInt(this);
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * 获取Tab最小宽度
     */
    private int getMinTabWidth() {
        try {
            if (getTabMode() == MODE_SCROLLABLE) {

                int defaultMinWidth = getResources().getDimensionPixelSize(R.dimen.design_tab_scrollable_min_width);

                // Only scrollable mode gets a minimum, with 72dp when the resource resolves to 0;
                // fixed mode returns 0, so applyMinTabWidth does nothing.
                return defaultMinWidth == 0 ? ScreenUtils.dpToPx(72.0F) : defaultMinWidth;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 为每个Tab设置最小宽度
     */
    private void applyMinTabWidth() {
        int mMinWidth = getMinTabWidth();
        if (mMinWidth <= 0) {
            return;
        }
        // The first child is treated as the tab strip; each of its children gets the minimum width
        // and a relayout request.
        View v = getChildAt(0);
        if (v instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) v;
            int childCount = layout.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = layout.getChildAt(i);
                child.setMinimumWidth(mMinWidth);
                child.requestLayout();
            }
        }
    }

    @Override
    public void setupWithViewPager(@Nullable final ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        // Detaching from the previous pager stops it from moving the indicator; passing null
        // leaves no pager driving it.
        if (indicatorViewPager != null && indicatorPageChangeListener != null) {
            indicatorViewPager.removeOnPageChangeListener(indicatorPageChangeListener);
        }
        indicatorViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        // Super links tabs to the pager. The listener below moves the indicator with page scrolling.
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

    private void updateIndicatorPosition(int position, float positionOffset, int positionOffsetPixels) {
        final Tab tab = getTabAt(position);
        Tab tabRight = getTabAt(position + 1);

        int viewLeft = getViewLeft(tab.getCustomView());
        int viewWidth = tab.getCustomView().getWidth();

        // The indicator is centered within the current tab, e.g. a 100px tab and a 20px indicator
        // give offset 40.
        float offset = (viewWidth - indicatorWidth) / 2;

        viewWidth = tabRight != null ? tabRight.getCustomView().getWidth() : viewWidth;
        // The slide distance is the average of the current and next tab widths; on the last tab,
        // tabRight is null and the tab's own width is used. Example: widths 100 and 140 give 120,
        // so positionOffset 0.5 gives viewLeft + 60 + 40.
        viewWidth = (viewWidth + tab.getCustomView().getWidth()) / 2;

        indicatorLeft = viewLeft + viewWidth * positionOffset + offset;

        // postInvalidate schedules draw, which reads the new indicatorLeft.
        postInvalidate();
    }

    /**
     * left position of the view relative to this layout
     */
    private int getViewLeft(View v) {
        // Summing getLeft up the parent chain gives the offset relative to this layout; if v isn't
        // inside this layout, the walk stops at a null parent.
        int current = 0;
        while (v != null && v != this) {
            current += v.getLeft();
            v = ((View) v.getParent());
        }

        return current;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The rectangle sits indicatorBottomOffset above the bottom edge and is indicatorHeight
        // tall. indicatorLeft starts at 0, so until a scroll callback arrives it is drawn at the
        // left edge.
        float top = getHeight() - indicatorHeight - indicatorBottomOffset;
        float bottom = getHeight() - indicatorBottomOffset;
        RectF rect = new RectF(indicatorLeft, top, indicatorLeft + indicatorWidth, bottom);
        // Drawing after super.draw puts the indicator on top of the tab views.
        canvas.drawRoundRect(rect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {

    }

}
