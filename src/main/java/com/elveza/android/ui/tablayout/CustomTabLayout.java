/*
 * Tab strip that gives each tab a single-line TextView as its content and paints its own
 * fixed-width rounded indicator in place of the built-in one. Text size comes from the
 * tabTextAppearance style at construction, and text colors come from setTabTextColors; both reach
 * every custom TextView as tabs are added. setupWithViewPager hooks a page-scroll listener that
 * moves the indicator's x position between tab centers. draw then paints the indicator over the
 * tabs after the normal drawing, and only one ViewPager listener is kept at a time.
 */
package com.elveza.android.ui.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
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

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class CustomTabLayout extends TabLayout implements Skinnable {

    /** tab文字颜色 */
    private ColorStateList tabTextColors;
    /** 字号 */
    private float textSize;
    /** 指示器高度 */
    private float indicatorGap = ScreenUtils.dpToPx(3.0F);
    /** 指示器距底部间距 */
    private float indicatorBottomMargin = ScreenUtils.dpToPx(3.0F);
    /** 指示器宽度 */
    private float indicatorWidth = ScreenUtils.dpToPx(20.0F);
    /** 指示器圆角 */
    private float indicatorRadius = ScreenUtils.dpToPx(2.0F);
    /** 指示器画笔 */
    private Paint indicatorPaint = new Paint();
    /** 指示器X坐标 */
    private float indicatorX;
    /** 当前关联的ViewPager */
    private ViewPager indicatorViewPager;
    /** 指示器滚动监听 */
    private ViewPager.OnPageChangeListener indicatorPageChangeListener;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolves the same tab text appearance TabLayout uses, falling back to the design library
        // defaults, so the custom TextViews get the size ordinary tabs would have.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, R.style.Widget_Design_TabLayout);
        int textAppearanceId = ta.getResourceId(R.styleable.TabLayout_tabTextAppearance, R.style.TextAppearance_Design_Tab);
        TypedArray ta2 = context.obtainStyledAttributes(textAppearanceId, android.support.v7.appcompat.R.styleable.TextAppearance);
        try {
            // Stored in pixels; it stays 0 when the appearance has no textSize, which gives the
            // custom TextViews a zero text size.
            textSize = ta2.getDimensionPixelSize(android.support.v7.appcompat.R.styleable.TextAppearance_android_textSize, 0);
        } finally {
            ta2.recycle();
            ta.recycle();
        }
        // Every select, unselect and reselect resets the affected tab's custom TextView to the
        // default typeface; tabs without a custom view are skipped.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                applyTypeface(tab, Typeface.DEFAULT);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                applyTypeface(tab, Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(Tab tab) {
                applyTypeface(tab, Typeface.DEFAULT);
            }

            private void applyTypeface(Tab tab, Typeface typeface) {
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTypeface(typeface);
                }
            }
        });
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        TextView customTextView = new TextView(getContext());
        customTextView.setText(tab.getText());
        // textSize is already in pixels, hence COMPLEX_UNIT_PX; the tab's own text is copied in
        // only once, here.
        customTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // android.R.id.text1 is the id TabLayout's tab view looks for inside a custom view to use
        // as the tab's text view.
        customTextView.setId(android.R.id.text1);
        customTextView.setGravity(Gravity.CENTER);
        customTextView.setSingleLine();
        tab.setCustomView(customTextView);
        // Tabs added after setTabTextColors get the stored colors here; with no colors set, the
        // TextView keeps its default color.
        if (tabTextColors != null) {
            customTextView.setTextColor(tabTextColors);
        }
        super.addTab(tab, position, setSelected);
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        // Color 0 is fully transparent, so the built-in indicator vanishes while the requested
        // color goes to the paint used in draw.
        super.setSelectedTabIndicatorColor(0);
        indicatorPaint.setColor(color);
    }

    @Override
    public void setTabTextColors(@Nullable ColorStateList textColor) {
        // Stored so that tabs added later get the same colors in addTab; a null value leaves the
        // existing custom views' colors as they are.
        tabTextColors = textColor;
        applyTabTextColors();
        super.setTabTextColors(textColor);
    }

    private void applyTabTextColors() {
        for (int i = 0, z = getTabCount(); i < z; i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                TextView customView = (TextView) tab.getCustomView();
                if (customView != null) {
                    if (tabTextColors != null) {
                        customView.setTextColor(tabTextColors);
                    }
                }
            }
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        // Detaches the listener from the previously linked pager, so two pagers never move the
        // indicator at once.
        if (indicatorViewPager != null && indicatorPageChangeListener != null) {
            indicatorViewPager.removeOnPageChangeListener(indicatorPageChangeListener);
        }
        indicatorViewPager = viewPager;
        // A null pager only unlinks; the indicator then stays where it was last drawn.
        if (viewPager == null) {
            return;
        }
        indicatorPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only scroll progress moves the indicator, so it follows partial swipes, not just
                // completed selections.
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
        Tab tab1 = getTabAt(position);
        Tab tab2 = getTabAt(position + 1);
        // Custom views report a width of 0 until they have been laid out.
        int tab1Left = getLeftOffset(tab1.getCustomView());
        int tab1CenterX = tab1Left + tab1.getCustomView().getWidth() / 2;
        // distance between the centers of the current and the next tab
        int tab2CenterX = tab1CenterX + (tab1.getCustomView().getWidth() + (tab2 != null ? tab2.getCustomView().getWidth() : tab1.getCustomView().getWidth())) / 2;
        float indicatorPaddingX = (tab1.getCustomView().getWidth() - indicatorWidth) / 2;
        // Example: tab1 has left 0 and width 100 px, tab2 has width 60 px, and indicatorWidth is
        // 20 px. The centers are 50 and 130 and the padding is 40, so offset 0 gives 40, 0.5 gives
        // 80 and 1 gives 120, which centers the indicator on tab2 at 130. On the last tab, tab2 is
        // null and tab1's width stands in for it.
        indicatorX = tab1Left + (tab2CenterX - tab1CenterX) * positionOffset + indicatorPaddingX;
        // postInvalidate schedules the repaint through the message queue, so it may be called off
        // the UI thread.
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The indicator is indicatorGap tall and sits indicatorBottomMargin above the bottom edge;
        // indicatorX stays 0 until the first scroll callback, so until then it is drawn at the
        // left edge.
        RectF rectF = new RectF(indicatorX, getHeight() - indicatorGap - indicatorBottomMargin, indicatorX + indicatorWidth, getHeight() - indicatorBottomMargin);
        canvas.drawRoundRect(rectF, indicatorRadius, indicatorRadius, indicatorPaint);
    }

    private int getLeftOffset(View tabView) {
        View view = tabView;
        int offset = 0;
        // Adds each view's left offset while walking up the parent chain until it reaches this
        // layout, giving the x of the tab's custom view relative to this layout.
        while (view != null && view != this) {
            offset += view.getLeft();
            view = (View) view.getParent();
        }
        return offset;
    }

    @Override
    public void reSkin(SkinTheme theme) {
    }
}
