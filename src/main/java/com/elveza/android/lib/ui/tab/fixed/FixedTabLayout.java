/*
 * Draws a row of text tabs that split the width by LinearLayout weights, with optional dividers
 * between neighbours and an optional bar under the selected tab. Tabs are made with newTab, set
 * up, then handed to addTab, which gives each its index and adds its TabView as a child. Clicking
 * a TabView calls selectTab, which restyles the old and new tab, moves the bar and notifies
 * listeners. The bar is kept as two pixel edges, indicatorLeft and indicatorRight, which
 * animateIndicator, updateIndicatorOffset and updateIndicator rewrite and draw reads. When linked
 * by setupWithViewPager, page scrolls slide the bar, page selection selects the tab, tab selection
 * sets the pager item, and reSkin reapplies skin-resolved colours and backgrounds.
 */
package com.elveza.android.lib.ui.tab.fixed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.lib.content.R;
import com.elveza.android.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 固定的Tab，适用于只有固定个tab且总是显示tab的场景
 */

public class FixedTabLayout extends LinearLayout implements Skinnable {

    /**
     * Length in milliseconds of the bar slide for an animated selection; onLayout may restart a
     * running slide with only the time it had left.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Means no tab is selected. getCurrentPosition returns it when selectedTab is null, and the
     * bar edges and a tab's position start at this value.
     */
    public static final int POSITION_NONE = -1;
    /**
     * Tabs in display order. An entry's index equals its position field because addTab only
     * appends and removeAllTabs clears the whole list.
     */
    private final ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Bar edges in this view's pixels. draw clamps them to the view width and skips the bar unless
     * right is greater than left, so POSITION_NONE in both hides it.
     */
    private int indicatorLeft = POSITION_NONE;
    private int indicatorRight = POSITION_NONE;
    /**
     * Padding added to each side of the measured text width when the bar follows the text. For
     * example, a 40 px title at density 2 gets a bar 40 + 4 + 4 = 48 px wide.
     */
    private int extraLeftAndRight = dpToPx(2);
    /**
     * Fixed bar width in pixels; zero or less makes the bar span the whole tab. Without XML
     * attributes it stays POSITION_NONE, so the bar is tab-wide, while inflated layouts default to
     * 20 dp.
     */
    private int indicatorWidth = POSITION_NONE;
    /**
     * When true, draw puts a vertical line at the right edge of every tab but the last, inset by
     * dividerLineMargin at top and bottom.
     */
    private boolean showDividerLine = false;
    private int dividerLineMargin = 0;
    private int dividerLineColorRes = 0;
    /**
     * Keeps Paint's default colour unless a divider colour resource is given while dividers are
     * shown.
     */
    private Paint dividerPaint = new Paint();
    /**
     * When true, the bar gets round end caps of radius indicatorHeight / 2 that stay inside its
     * edges.
     */
    private boolean roundedIndicator = true;
    /**
     * Bar thickness in pixels; zero or less turns off both drawing and positioning of the bar.
     * Without XML attributes it stays 0, so no bar appears until setIndicatorHeight is called.
     */
    private int indicatorHeight;

    /**
     * Unselected and selected text sizes in pixels. selectTab and deselectCurrentTab move a tab
     * between them, and the selected size falls back to the normal one.
     */
    private int tabTextSize;
    private int selectedTabTextSize;
    /**
     * Colour-state-list resource for tab text, resolved through the skin; 0 means plain black
     * text.
     */
    private int tabTextColorRes;

    /**
     * Colour resource for indicatorPaint. At construction 0 leaves the paint untouched, while
     * setIndicatorColorResource(0) sets the colour int to 0.
     */
    private int indicatorColorRes;
    private Paint indicatorPaint;

    /**
     * When true, indicatorWidth is ignored and the bar is the measured text width plus
     * extraLeftAndRight on each side.
     */
    private boolean indicatorWidthDependOnText;//指示器的宽度是否依赖于Tab内的Text
    /**
     * Drawable resource for every tab, mapped through the skin's getId; 0 clears the background.
     */
    private int tabBackgroundRes;
    /**
     * Applied as fake bold on each tab's text paint in addTab.
     */
    private boolean useBoldTextStyle = false;
    private ViewPager viewPager;

    /**
     * Registered on viewPager so page scrolls and selections drive the tabs; removed from the old
     * pager when the pager changes.
     */
    private TabLayoutOnPageChangeListener pageChangeListener;
    private OnTabSelectedListener selectedListener;
    /**
     * Set only while a pager is linked; it moves the pager to each newly selected tab and is
     * notified after selectedListener.
     */
    private OnTabSelectedListener internalListener;
    private OnTabReselectedListener reselectedListener;
    /**
     * Gap in pixels between the bar's bottom and this view's bottom.
     */
    private int indicatorBottom;

    /**
     * Tab drawn as selected and given selectedTabTextSize; null means none.
     */
    private Tab selectedTab;
    /**
     * Last slide animator; it is cancelled before a new slide starts so two animators never write
     * the bar edges at once.
     */
    private ValueAnimator indicatorAnimator;

    public FixedTabLayout(Context context) {
        this(context, null);
    }

    public FixedTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads all styling from XML. Without attrs only the text sizes get defaults, so the bar
     * height stays 0 and nothing is drawn under the tabs.
     */
    public FixedTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Horizontal so the zero-width, weighted tab params from addTab split the row width.
        setOrientation(LinearLayout.HORIZONTAL);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedTabLayout);
            indicatorHeight = array.getDimensionPixelSize(R.styleable.FixedTabLayout_indicatorHeight, ScreenUtils.dpToPx(3.0F));
            tabTextSize = array.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabTextSize, dpToPx(15));
            // Defaults to the normal size just read, so the selected tab keeps the same size
            // unless this attribute is set.
            selectedTabTextSize = array.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabSelectedTextSize, tabTextSize);
            tabTextColorRes = array.getResourceId(R.styleable.FixedTabLayout_fixedTabTextColor, 0);
            indicatorColorRes = array.getResourceId(R.styleable.FixedTabLayout_indicatorColor, 0);
            indicatorWidthDependOnText = array.getBoolean(R.styleable.FixedTabLayout_indicatorWidthDependOnTabText, false);
            tabBackgroundRes = array.getResourceId(R.styleable.FixedTabLayout_tabItemBackground, 0);
            showDividerLine = array.getBoolean(R.styleable.FixedTabLayout_showFixedTabDividerLine, false);
            roundedIndicator = array.getBoolean(R.styleable.FixedTabLayout_roundedIndicator, true);
            useBoldTextStyle = array.getBoolean(R.styleable.FixedTabLayout_fixedTabUseBoldTextStyle, false);
            dividerLineMargin = array.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabDividerLineMargin, 0);
            dividerLineColorRes = array.getResourceId(R.styleable.FixedTabLayout_fixedTabDividerLineColor, 0);
            extraLeftAndRight = array.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabExtraLeftAndRight, extraLeftAndRight);
            indicatorWidth = array.getDimensionPixelSize(R.styleable.FixedTabLayout_indicatorWidth, ScreenUtils.dpToPx(20.0F));
            indicatorBottom = array.getDimensionPixelSize(R.styleable.FixedTabLayout_indicatorBottom, 0);
            // The TypedArray must be recycled after use; all values are copied into fields first.
            array.recycle();
        } else {
            tabTextSize = dpToPx(15);
            selectedTabTextSize = tabTextSize;
        }
        // Colours are resolved once here from the current skin; reSkin resolves them again for a
        // later theme.
        if (indicatorColorRes != 0) {
            indicatorPaint.setColor(SkinManager.getSkin().getColor(indicatorColorRes));
        }
        if (showDividerLine) {
            if (dividerLineColorRes != 0) {
                dividerPaint.setColor(SkinManager.getSkin().getColor(dividerLineColorRes));
            }
        }
    }

    /**
     * Runs after the children are drawn, so dividers and the bar sit on top of tab backgrounds.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (showDividerLine) {
            int height = getHeight();
            // One less than the count so the last tab gets no divider; with zero or one tab the
            // loop does not run.
            int tabCount = tabs.size() - 1;
            for (int i = 0; i < tabCount; i++) {
                Tab tab = tabs.get(i);
                if (tab != null && tab.view != null) {
                    canvas.drawLine(tab.view.getRight(), dividerLineMargin, tab.view.getRight(), height - dividerLineMargin, dividerPaint);
                }
            }
        }

        // 如果指示器高度小于或等于0，不绘制指示器
        if (indicatorHeight <= 0) {
            return;
        }

        // Clamping writes back into the fields, so a POSITION_NONE left becomes 0; with right also
        // -1 the check below still skips the bar.
        indicatorLeft = Math.max(indicatorLeft, 0);
        indicatorRight = Math.min(indicatorRight, getWidth());

        if (indicatorRight > indicatorLeft) {
            // Top of the bar measured up from the bottom, e.g. height 48, indicatorBottom 0 and
            // indicatorHeight 6 give a top of 42.
            float top = getHeight() - indicatorBottom - indicatorHeight;
            // Two circles at the ends plus a rectangle between their centres. For edges 100 and
            // 160 with height 6, centres sit at 103 and 157, so the whole shape still spans 100 to
            // 160.
            if (roundedIndicator) {
                float leftX = indicatorLeft + (indicatorHeight / 2.0F);
                float rightX = indicatorRight - (indicatorHeight / 2.0F);
                canvas.drawCircle(leftX, top + (indicatorHeight / 2.0F), indicatorHeight / 2.0F, indicatorPaint);
                canvas.drawCircle(rightX, top + (indicatorHeight / 2.0F), indicatorHeight / 2.0F, indicatorPaint);
                canvas.drawRect(leftX, top, rightX, top + indicatorHeight, indicatorPaint);
            } else {
                canvas.drawRect(indicatorLeft, top, indicatorRight, top + indicatorHeight, indicatorPaint);
            }
        }
    }

    /**
     * Children may have moved, so the bar is put back on the selected tab. A running slide is
     * restarted for the time it had left, e.g. a 300 ms slide at fraction 0.4 restarts with 180
     * ms, now aimed at the tab's new bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();

            final long duration = indicatorAnimator.getDuration();
            // selectedTab is non-null here, so animateIndicator starts a new slide from the
            // current edges instead of jumping.
            animateIndicator(selectedTab, Math.round((1f - indicatorAnimator.getAnimatedFraction()) * duration));
        } else {
            updateIndicator();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // While attached, the view is handed to a BaseSkinActivity host and taken back on detach.
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unhooks the page listener from the linked pager and drops the pager-forwarding listener,
        // so a detached layout no longer reacts to page changes.
        setupWithViewPager(null);
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    /**
     * Reapplies every skin-dependent value: tab backgrounds, text colours, bar colour and, if
     * shown, divider colour, then redraws so the new paints take effect.
     */
    @Override
    public void reSkin(SkinTheme theme) {
        for (int i = tabs.size() - 1; i >= 0; i--) {
            tabs.get(i).view.setBackgroundResource(tabBackgroundRes == 0 ? 0 : SkinManager.getSkin().getId(tabBackgroundRes));
            if (tabTextColorRes == 0) {
                tabs.get(i).view.setTextColor(getResources().getColor(android.R.color.black));
            } else {
                tabs.get(i).view.setTextColor(SkinManager.getSkin().getColorStateList(tabTextColorRes));
            }
        }
        if (indicatorColorRes != 0) {
            indicatorPaint.setColor(SkinManager.getSkin().getColor(indicatorColorRes));
        }
        if (showDividerLine) {
            if (dividerLineColorRes != 0) {
                dividerPaint.setColor(SkinManager.getSkin().getColor(dividerLineColorRes));
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Builds the tab's view with the current text colour and background and links it back to the
     * tab, which lets a click on the view select that tab.
     */
    private TabView createTabView(final Tab tab) {
        TabView tabView = new TabView(getContext());

        if (tabTextColorRes != 0) {
            tabView.setTextColor(SkinManager.getSkin().getColorStateList(tabTextColorRes));
        } else {
            tabView.setTextColor(getResources().getColor(android.R.color.black));
        }

        tabView.setBackgroundResource(tabBackgroundRes == 0 ? 0 : SkinManager.getSkin().getId(tabBackgroundRes));
        tabView.setTab(tab);
        return tabView;
    }

    /**
     * The tab must come from newTab so its view exists. Its position is the index before
     * appending, e.g. the third tab gets 2, and adding selects nothing, so no bar shows until a
     * selection.
     */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);

        // Zero width with a weight shares the row in proportion to weights; weights 1, 1 and 2 on
        // a 400 px row give 100, 100 and 200 px.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = tab.weight;
        tab.view.setLayoutParams(params);

        tab.view.setText(tab.text);
        tab.view.setAutoScaleX(tab.autoScaleX);
        // New tabs start at the unselected size; selectTab enlarges them later.
        tab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.view.setTextStyle(useBoldTextStyle);
        tab.view.setBackgroundResource(tabBackgroundRes == 0 ? 0 : SkinManager.getSkin().getId(tabBackgroundRes));

        tab.view.setDrawablePadding(tab.padding);
        tab.view.setCompoundDrawablesWithIntrinsicBounds(tab.leftDrawableRes, tab.topDrawableRes, tab.rightDrawableRes, tab.bottomDrawableRes);
        // Runs after text, size and drawables were set on the built-in text view; a non-null
        // custom view replaces it and keeps its own styling.
        tab.view.setCustomTabTextView(tab.customTextView);

        addView(tab.view);
    }

    /**
     * 根据索引改变对应Tab的标题
     *
     * @param index 待选Tab索引
     * @param text  the tab title
     */
    public void renameTabTitleByIndex(int index, String text) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(index);
        tab.view.setText(text);

        // Only the selected tab's title affects the bar, whose width may follow the text.
        if (tab == selectedTab) {
            updateIndicator();
        }
    }

    /**
     * 选择指定位置的tab项
     *
     * @param position 待选Tab索引
     */
    public void setSelectedPosition(int position) {
        // Selects with an animated bar. POSITION_NONE clears the selection and out-of-range
        // positions are ignored.
        selectTab(position, true, true);
    }

    /**
     * POSITION_NONE deselects without calling onTabSelected; the unselect callback still fires if
     * the listener implements OnTabUnselectedListener.
     */
    private void selectTab(int position, boolean autoSetIndicator, boolean force) {
        if (position == POSITION_NONE) {
            deselectCurrentTab();
            selectedTab = null;
            return;
        }
        if (position >= 0 && position < tabs.size()) {
            selectTab(tabs.get(position), autoSetIndicator, force);
        }
    }

    /**
     * 指定指示器的宽度是否由Tab里面的Text宽度决定
     */
    public void setIndicatorWidthDependOnTabText(boolean dependOnTabText) {
        // Layout and redraw are only scheduled, so the field set after them is already in place
        // when onLayout recomputes the bar.
        if (indicatorWidthDependOnText != dependOnTabText) {
            requestLayout();
            ViewCompat.postInvalidateOnAnimation(this);
            this.indicatorWidthDependOnText = dependOnTabText;
        }
    }

    /**
     * 指示器高度，单位是像素
     * @param height
     */
    public void setIndicatorHeight(int height) {
        // Recomputes the bar at once; a height of zero or less hides it from the next draw.
        if (this.indicatorHeight != height) {
            this.indicatorHeight = height;
            updateIndicator();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * 指示器颜色
     *
     * @param colorRes 颜色
     */
    public void setIndicatorColorResource(@ColorRes int colorRes) {
        // Takes effect on the next draw without moving the bar.
        if (this.indicatorColorRes != colorRes) {
            this.indicatorColorRes = colorRes;
            indicatorPaint.setColor(indicatorColorRes == 0 ? 0 : SkinManager.getSkin().getColor(indicatorColorRes));
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 动态改变文字大小，单位是像素
     * @param size
     */
    public void setTabTextSize(int size){
        // Runs even for an unchanged size; the selected tab keeps selectedTabTextSize, and only
        // later-deselected tabs use the new size.
        this.tabTextSize=size;
        for (int i = tabs.size() - 1; i >= 0; i--) {
            tabs.get(i).view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabs.get(i) == selectedTab ? selectedTabTextSize : size);
        }
    }

    /**
     * 动态改变文字颜色
     * @param colorRes
     */
    public void setTabTextColorResource(@ColorRes int colorRes){
        // Skips work when the resource is unchanged; 0 switches every tab to plain black.
        if(this.tabTextColorRes!=colorRes){
            this.tabTextColorRes=colorRes;
            for (int i = tabs.size() - 1; i >= 0; i--) {
                if (tabTextColorRes == 0) {
                    tabs.get(i).view.setTextColor(getResources().getColor(android.R.color.black));
                } else {
                    tabs.get(i).view.setTextColor(SkinManager.getSkin().getColorStateList(tabTextColorRes));
                }
            }
        }
    }
    /**
     * 动态改变背景色
     * @param backgroundRes
     */
    public void setTabBackgroundResource(@DrawableRes int backgroundRes){
        // Skips work when the resource is unchanged; 0 clears every tab's background.
        if(this.tabBackgroundRes!=backgroundRes){
            this.tabBackgroundRes =backgroundRes;
            for (int i = tabs.size() - 1; i >= 0; i--) {
                tabs.get(i).view.setBackgroundResource( tabBackgroundRes == 0 ? 0 : SkinManager.getSkin().getId(tabBackgroundRes));
            }
        }
    }

    /**
     * Passing null only unlinks. A non-null pager gets a fresh page listener, and tab selections
     * are forwarded to it.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            if (pageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(pageChangeListener);
            }
        }

        internalListener = null;

        this.viewPager = viewPager;
        if (viewPager != null) {
            internalListener = new OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    // Reads the field at callback time and jumps without smooth scrolling, so the
                    // pager follows the tab at once.
                    FixedTabLayout.this.viewPager.setCurrentItem(tab.position, false);
                }
            };

            pageChangeListener = new TabLayoutOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * 当前tab的位置索引
     *
     * @return 返回 {@link #POSITION_NONE}表示没有选中tab
     */
    public int getCurrentPosition() {
        // Returns POSITION_NONE when nothing is selected.
        return selectedTab != null ? selectedTab.position : POSITION_NONE;
    }

    /**
     * 移除所有的tab
     */
    public void removeAllTabs() {
        // Cancelling the slide keeps a running animator from writing stale edges, and the reset
        // edges stop draw from showing a bar; no listener is told of the lost selection.
        removeAllViews();
        tabs.clear();
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        selectedTab = null;
        indicatorLeft = POSITION_NONE;
        indicatorRight = POSITION_NONE;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Replaces every tab with plain weight-1 tabs titled in array order, leaving none selected.
     */
    public void setTabs(String[] tabs) {
        removeAllTabs();
        for (String title : tabs) {
            Tab tab = newTab();
            tab.setText(title);
            addTab(tab);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener reselectedListener) {
        this.reselectedListener = reselectedListener;
    }


    /**
     * Steps run in order: reselect check, deselect the old tab, move the bar, mark and enlarge the
     * new tab, then notify the user listener before the pager-forwarding one.
     */
    private void selectTab(Tab tab, boolean updateIndicator, boolean force) {
        if (tab == null) {
            return;
        }

        // With a reselect listener, picking the current tab only reports the reselect; without
        // one, the full selection runs again on the same tab.
        if (tab == selectedTab) {
            if (reselectedListener != null) {
                reselectedListener.onTabReselected(tab);

                return;
            }
        }

        deselectCurrentTab();

        // Pager-driven selections pass force false and leave the bar to the scroll callbacks;
        // otherwise updateIndicator chooses between a slide and a jump.
        if (force) {
            // Runs before selectedTab is reassigned, so on the very first selection
            // animateIndicator sees null and jumps.
            animateIndicator(tab, updateIndicator ? ANIMATION_DURATION : 0);
        }
        selectedTab = tab;

        tab.view.setSelected(true);
        tab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);

        if (selectedListener != null) {
            selectedListener.onTabSelected(tab);
        }
        if (internalListener != null) {
            internalListener.onTabSelected(tab);
        }
    }

    /**
     * Puts the old tab back to unselected state and normal size; the unselect callback fires only
     * if the user listener also implements OnTabUnselectedListener.
     */
    private void deselectCurrentTab() {
        if (selectedTab != null) {
            selectedTab.view.setSelected(false);
            selectedTab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);

            if (selectedListener != null && selectedListener instanceof OnTabUnselectedListener) {
                OnTabUnselectedListener listener = (OnTabUnselectedListener) selectedListener;

                listener.onTabUnselected(selectedTab);
            }
        }
    }

    /**
     * Used by the page listener to block tab taps while the pager is being dragged.
     */
    private void setTabEnabled(boolean enabled) {
        for (Tab tab : tabs) {
            tab.view.setEnabled(enabled);
        }
    }

    /**
     * Works out the bar's target edges for the tab. With text width 60, extra 4 and a tab spanning
     * 0 to 200, the target is 66 to 134; with a fixed width of 40 it is 80 to 120; otherwise it is
     * the tab edges.
     */
    private void animateIndicator(Tab tab, int duration) {

        // 如果指示没有高度，不绘制指示器
        if (indicatorHeight <= 0) {
            return;
        }

        int selectLeft = tab.view.getLeft();
        int selectRight = tab.view.getRight();

        if (indicatorWidthDependOnText && !TextUtils.isEmpty(tab.view.getText())) {
            //根据选中Tab的Text的宽度更新指示器大小
            float width = tab.view.getPaint().measureText(tab.view.getText().toString());
            float middle = (selectLeft + selectRight) / 2.0F;
            float diff = width / 2.0F;
            selectLeft = (int) (middle - diff - extraLeftAndRight);
            selectRight = (int) (middle + diff + extraLeftAndRight);
        } else {
            if (indicatorWidth > 0) {
                //指示器的宽度是固定值
                float middle = (selectLeft + selectRight) / 2.0F;
                selectLeft = (int) (middle - indicatorWidth / 2);
                selectRight = (int) (middle + indicatorWidth / 2);
            }

        }


        // With no current tab there is nothing to slide from, so the bar is placed directly.
        if (selectedTab == null) {
            // If we don't currently have a tab, just draw the indicator
            indicatorLeft = selectLeft;
            indicatorRight = selectRight;
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }

        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        // A zero duration places the bar directly, as pager-free selections with updateIndicator
        // false ask for.
        if (duration == 0) {
            indicatorLeft = selectLeft;
            indicatorRight = selectRight;
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            indicatorAnimator = new ValueAnimator();
            indicatorAnimator.setFloatValues(0.0F, 1.0F);
            indicatorAnimator.setDuration(duration);
            indicatorAnimator.setInterpolator(new DecelerateInterpolator());
            final int finalSelectLeft = selectLeft;
            final int finalSelectRight = selectRight;
            indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    final float fraction = animator.getAnimatedFraction();
                    // Each frame blends from the live edges, not the start edges, so it moves a
                    // share of the remaining gap. From 0 toward 100, fraction 0.5 gives 50, then
                    // fraction 0.75 gives 87; at fraction 1 the bar lands on the target.
                    setIndicatorBounds((int) (indicatorLeft + (finalSelectLeft - indicatorLeft) * fraction),
                            (int) (indicatorRight + fraction * (finalSelectRight - indicatorRight)));
                }
            });
            indicatorAnimator.start();

        }
    }

    /**
     * Redraw is requested only when an edge actually changes.
     */
    private void setIndicatorBounds(int left, int right) {
        if (left != indicatorLeft || right != indicatorRight) {
            indicatorLeft = left;
            indicatorRight = right;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Blends the bar between the tab at position and the next one by positionOffset. With tabs at
     * 0 to 100 and 100 to 200 and a tab-wide bar, offset 0.25 gives 25 to 125; the last tab or a
     * negative position leaves the bar as it is.
     */
    private void updateIndicatorOffset(int position, float positionOffset) {
        if (position < 0 || position + 1 >= tabs.size()) {
            return;
        }

        TabView currentTab = tabs.get(position).view;
        TabView nextTab = tabs.get(position + 1).view;

        float selectLeft;
        float selectRight;
        float nextSelectLeft;
        float nextSelectRight;

        //如果需要根据文字长度重算指示线开始和结束坐标
        if (indicatorWidthDependOnText) {
            float width = currentTab.getPaint().measureText(currentTab.getText().toString());
            float middle = (currentTab.getLeft() + currentTab.getRight()) / 2.0F;
            float diff = width / 2.0F;
            selectLeft = middle - diff - extraLeftAndRight;
            selectRight = middle + diff + extraLeftAndRight;

            width = nextTab.getPaint().measureText(nextTab.getText().toString());
            middle = (nextTab.getLeft() + nextTab.getRight()) / 2.0F;
            diff = width / 2.0F;
            nextSelectLeft = middle - diff - extraLeftAndRight;
            nextSelectRight = middle + diff + extraLeftAndRight;

        } else {
            if (indicatorWidth > 0) {
                //指示器的宽度是固定值
                float middle = (currentTab.getLeft() + currentTab.getRight()) / 2.0F;
                // Truncated to whole pixels like animateIndicator, so scroll and tap give matching
                // fixed-width edges.
                selectLeft = (int) (middle - indicatorWidth / 2);
                selectRight = (int) (middle + indicatorWidth / 2);

                middle = (nextTab.getLeft() + nextTab.getRight()) / 2.0F;
                nextSelectLeft = (int) (middle - indicatorWidth / 2);
                nextSelectRight = (int) (middle + indicatorWidth / 2);
            } else {
                selectLeft = currentTab.getLeft();
                nextSelectLeft = nextTab.getLeft();
                selectRight = currentTab.getRight();
                nextSelectRight = nextTab.getRight();
            }
        }

        indicatorLeft = (int) (selectLeft + (nextSelectLeft - selectLeft) * positionOffset);
        indicatorRight = (int) (selectRight + (nextSelectRight - selectRight) * positionOffset);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Puts the bar straight on the selected tab with no slide. A tab not yet laid out (width 0)
     * gives POSITION_NONE edges, hiding the bar until onLayout calls this again.
     */
    private void updateIndicator() {
        if (selectedTab == null || indicatorHeight <= 0) {
            return;
        }

        int left = POSITION_NONE, right = POSITION_NONE;
        TabView selectedTabView = selectedTab.view;

        if (selectedTabView != null && selectedTabView.getWidth() > 0) {
            left = selectedTabView.getLeft();
            right = selectedTabView.getRight();
            float middle = (left + right) / 2.0F;
            if (indicatorWidthDependOnText) {
                float width = selectedTabView.getPaint().measureText(selectedTabView.getText().toString());
                float diff = width / 2.0F;
                left = (int) (middle - diff - extraLeftAndRight);
                right = (int) (middle + diff + extraLeftAndRight);
            } else {
                if (indicatorWidth > 0) {
                    left = (int) (middle - indicatorWidth / 2);
                    right = (int) (middle + indicatorWidth / 2);
                }
            }
        }
        setIndicatorBounds(left, right);
    }

    /**
     * Rounds to the nearest pixel, e.g. density 2.75 times 15 dp is 41.25, giving 41.
     */
    int dpToPx(int dps) {
        return Math.round(getResources().getDisplayMetrics().density * dps);
    }

    /**
     * The returned tab already has its view and owner but no position; it is not shown until
     * passed to addTab.
     */
    public Tab newTab() {
        Tab tab = new Tab();
        tab.view = createTabView(tab);
        tab.parent = this;

        return tab;
    }

    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);
    }

    /**
     * A selection listener that also implements this gets unselect calls, found by an instanceof
     * check in deselectCurrentTab.
     */
    public interface OnTabUnselectedListener extends OnTabSelectedListener {

        void onTabUnselected(Tab tab);
    }

    public interface OnTabReselectedListener {

        void onTabReselected(Tab tab);
    }

    /**
     * Settings are copied to the view by addTab, so changing them after adding has no effect;
     * renameTabTitleByIndex changes a shown title.
     */
    public static final class Tab {
        private TabView view;
        private FixedTabLayout parent;
        private CharSequence text;
        //左侧drawable
        @DrawableRes
        private int leftDrawableRes;
        //上方drawable
        @DrawableRes
        private int topDrawableRes;
        //右侧drawable
        @DrawableRes
        private int rightDrawableRes;
        //下方drawable
        @DrawableRes
        private int bottomDrawableRes;
        //自定义Tab样式TextView，如果该选项不为空，则忽略其他的样式文字相关属性
        private AppCompatTextView customTextView;

        /**
         * Gap in pixels between the text and its compound drawables.
         */
        private int padding;
        /**
         * Tab的宽度，默认是1
         */
        private int weight = 1;
        /**
         * Tab的索引
         */
        private int position = POSITION_NONE;
        /**
         * 文字大小自动缩放以显示完整Tab标题
         */
        private boolean autoScaleX = false;

        /**
         * Instances come from newTab, which sets the view and owner.
         */
        private Tab() {

        }

        /**
         * Only stores the text; addTab copies it to the view.
         */
        public void setText(CharSequence stringRes) {
            text = stringRes;
        }

        /**
         * Invoked when the tab's view is clicked; selects with an animated bar.
         */
        void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }

            parent.selectTab(this, true, true);
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Centres one text view in a frame and passes text, colour, size and drawable calls to it, so
     * a custom text view set later receives them all.
     */
    public final static class TabView extends FrameLayout {
        private AppCompatTextView textView;
        private boolean autoScaleX = false;
        private Tab tab;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            textView = new AppCompatTextView(context);
            textView.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            addView(textView);
            // Clickable so taps reach performClick, which selects the tab.
            setClickable(true);
        }

        private void setTab(Tab tab) {
            this.tab = tab;
        }

        public void setAutoScaleX(boolean autoScaleX) {
            this.autoScaleX = autoScaleX;
        }

        public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top,
                @DrawableRes int right, @DrawableRes int bottom) {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }

        /**
         * Null keeps the built-in text view; otherwise that view is removed and all later
         * delegated calls go to the custom one.
         */
        public void setCustomTabTextView(AppCompatTextView customTextView) {
            if (customTextView == null) {
                return;
            }
            removeAllViews();
            textView = customTextView;
            addView(textView);
        }

        public void setDrawablePadding(int drawablePadding) {
            textView.setCompoundDrawablePadding(drawablePadding);
        }

        public void setTextColor(@ColorInt int textColor) {
            textView.setTextColor(textColor);
        }

        public void setTextStyle(boolean useBoldTextStyle) {
            textView.getPaint().setFakeBoldText(useBoldTextStyle);
        }

        public TextPaint getPaint() {
            return textView.getPaint();
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }

        public void setTextSize(int unit, float textSize) {
            textView.setTextSize(unit, textSize);
        }

        public void setTextColor(ColorStateList textColor) {
            textView.setTextColor(textColor);
        }

        public CharSequence getText() {
            return textView.getText();
        }

        /**
         * Squeezes text horizontally to fit, but only when scaling is on, the bounds changed and
         * there are no compound drawables. Scale is reset to 1 first so the measure is unscaled;
         * 250 px of text in a 200 px tab gets scale 200 / 250 * 0.9 = 0.72.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            boolean hasCompoundDrawable = false;
            for (Drawable drawable : textView.getCompoundDrawables()) {
                if (drawable != null) {
                    hasCompoundDrawable = true;
                    break;
                }
            }
            if (!hasCompoundDrawable) {
                //这个开关可以在改变文字时，根据字体自适应Tab的显示
                if (autoScaleX && changed) {
                    TextPaint paint = textView.getPaint();
                    paint.setTextScaleX(1.0f);
                    float textSize = paint.measureText(textView.getText().toString());

                    float targetWidth = getWidth();

                    if (textSize > targetWidth) {
                        paint.setTextScaleX(targetWidth / textSize * 0.9f);
                    }
                }
            }
        }

        @Override
        public boolean performClick() {
            // The normal click handling runs first, then the tab is selected and the click
            // reported as handled.
            final boolean handled = super.performClick();
            if (tab != null) {
                tab.select();
                return true;
            }
            return handled;
        }
    }

    /**
     * Holds the layout only weakly, so a pager that outlives it does not keep it in memory; each
     * callback does nothing once it is gone.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<FixedTabLayout> layoutRef;
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        public TabLayoutOnPageChangeListener(FixedTabLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            // Dragging disables the layout and its tabs so taps cannot fight the swipe; settling
            // or idle turns them back on.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                disableTabs();
            } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING || scrollState == ViewPager.SCROLL_STATE_IDLE) {
                resetTabEnabled();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            FixedTabLayout layout = layoutRef.get();
            if (layout != null) {
                // Idle with zero offset means the page has settled, so the indicator is placed
                // on the selected tab.
                if (positionOffset == 0 && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    layout.updateIndicator();
                    return;
                }

                // Otherwise the bar follows the swipe between this page's tab and the next.
                layout.updateIndicatorOffset(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {

            FixedTabLayout layout = layoutRef.get();
            if (layout != null) {
                // Tabs are re-enabled before and after selecting, so a selection during a drag
                // still leaves them usable.
                resetTabEnabled();
                if (position != layout.getCurrentPosition()) {
                    // No forced bar move here; scroll callbacks place it. The position check
                    // avoids re-notifying listeners for the tab already shown.
                    layout.selectTab(position, false, false);
                }
                resetTabEnabled();
            }

        }

        /**
         * Acts only when the layout was disabled, so repeated calls cost nothing.
         */
        private void resetTabEnabled() {
            FixedTabLayout layout = layoutRef.get();
            if (layout != null) {
                if (!layout.isEnabled()) {
                    layout.setEnabled(true);
                    layout.setTabEnabled(true);
                }
            }
        }

        private void disableTabs() {
            FixedTabLayout layout = layoutRef.get();
            if (layout != null && layout.isEnabled()) {
                layout.setEnabled(false);
                layout.setTabEnabled(false);
            }
        }
    }


}
