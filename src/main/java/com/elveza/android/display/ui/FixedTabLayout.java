/*
 * Shows a horizontal row of text tabs that split the width by layout weight, and draws an optional
 * bottom indicator bar and vertical divider lines over the children. Callers get a Tab from
 * newTab, set its weight, text and autoScale, then pass it to addTab; those settings are copied
 * into the tab's TabView only at addTab. A click runs TabView.performClick, then Tab.select, then
 * selectTab, which updates the selected state, moves the indicator and notifies the public
 * listener and then the internal ViewPager listener. When bound with setupWithViewPager, pager
 * scrolling moves the indicator and page selection calls back into selectTabAt. The indicatorLeft
 * and indicatorRight bounds are shared by animation, scroll tracking, layout and draw, and -1
 * means unset.
 */
package com.elveza.android.display.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.elveza.android.display.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.SkinnableView;

/**
 * 固定宽度的tab, 每个tab按weight分配控件宽度.
 */
public class FixedTabLayout extends LinearLayout implements SkinnableView {

    /**
     * 指示条动画时长.
     */
    private static final int SELECTION_ANIMATION_DURATION = 300;

    /**
     * 所有tab.
     */
    private final ArrayList<Tab> tabs = new ArrayList<>();

    /**
     * 指示条高度.
     */
    private int indicatorHeight;

    /**
     * tab文字大小.
     */
    private float tabTextSize;

    /**
     * tab文字颜色.
     */
    @ColorRes
    private int tabTextColorRes;

    /**
     * 指示条颜色.
     */
    @ColorRes
    private int indicatorColorRes;

    /**
     * 指示条宽度是否跟随文字宽度.
     */
    private boolean indicatorWidthDependOnTabText;

    /**
     * tab背景, 默认值为无背景.
     */
    @DrawableRes
    private int tabBackgroundRes;

    /**
     * 指示条画笔.
     */
    private Paint indicatorPaint;

    /**
     * 指示条左边界.
     */
    private int indicatorLeft = -1;

    /**
     * 指示条右边界.
     */
    private int indicatorRight = -1;

    /**
     * 指示条向左和向右额外多出的宽度.
     */
    private int indicatorExtraPadding = dpToPx(2);

    /**
     * 当前tab选中状态的监听器.
     */
    private TabSelectedListener onTabSelectedListener;

    /**
     * 内部tab选中状态的监听器, 用于绑定 ViewPager.
     */
    private TabSelectedListener internalTabSelectedListener;

    /**
     * 指示条动画.
     */
    private ValueAnimator indicatorAnimator;

    /**
     * 当前被选中的{@link Tab}.
     */
    private Tab selectedTab;

    /**
     * 绑定的 ViewPager.
     */
    @Nullable
    private ViewPager viewPager;

    /**
     * 绑定的 pager 的 OnPageChangeListener.
     */
    @Nullable
    private TabLayoutOnPageChangeListener pageChangeListener;

    /**
     * 是否添加分隔竖线.
     */
    private boolean showDividerLine = false;

    /**
     * 分隔竖线上下间距.
     */
    private int dividerLineMargin = 0;

    /**
     * 分隔竖线颜色.
     */
    @ColorRes
    private int dividerLineColorRes = 0;

    /**
     * 分隔竖线画笔.
     */
    private Paint dividerPaint = new Paint();

    public FixedTabLayout(Context context) {
        this(context, null);
    }

    public FixedTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read only when attrs is non-null; otherwise indicatorHeight stays 0, so no
     * indicator is drawn, and tabTextSize takes the 15dp default.
     */
    public FixedTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tabs must run left to right, because the divider and indicator code work from each tab
        // view's left and right edges.
        this.setOrientation(LinearLayout.HORIZONTAL);

        indicatorPaint = new Paint();

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedTabLayout);
            // A height of 0 turns the indicator off, since draw, animateIndicator and
            // updateIndicator all skip when it is not positive.
            indicatorHeight = a.getDimensionPixelSize(R.styleable.FixedTabLayout_indicatorHeight, 0);
            // Stored in pixels; addTab and setTabTextSize apply it with COMPLEX_UNIT_PX.
            tabTextSize =
                a.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabTextSize, dpToPx(15));
            // Resource ids are kept rather than resolved colours so reSkin can resolve them again
            // for a new theme; 0 means unset.
            tabTextColorRes = a.getResourceId(R.styleable.FixedTabLayout_fixedTabTextColor, 0);
            indicatorColorRes = a.getResourceId(R.styleable.FixedTabLayout_indicatorColor, 0);
            indicatorWidthDependOnTabText =
                a.getBoolean(R.styleable.FixedTabLayout_indicatorWidthDependOnTabText, false);
            tabBackgroundRes = a.getResourceId(R.styleable.FixedTabLayout_tabItemBackground, 0);

            showDividerLine = a.getBoolean(R.styleable.FixedTabLayout_showFixedTabDividerLine,
                    false);
            dividerLineMargin =
                a.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabDividerLineMargin, 0);
            dividerLineColorRes =
                a.getResourceId(R.styleable.FixedTabLayout_fixedTabDividerLineColor, 0);

            // When the attribute is absent, the 2dp default set by the field initializer is kept.
            indicatorExtraPadding =
                a.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabExtraLeftAndRight,
                        indicatorExtraPadding);
            a.recycle();
        } else {
            tabTextSize = dpToPx(15);
        }
        // With no colour resource the paint keeps its default colour; the colour is resolved again
        // in reSkin.
        if (indicatorColorRes != 0) {
            indicatorPaint.setColor(SkinManager.getSkin().getColor(indicatorColorRes));
        }

        // The divider paint is coloured only when dividers are enabled and a colour resource is
        // given.
        if (showDividerLine && dividerLineColorRes != 0) {
            dividerPaint.setColor(SkinManager.getSkin().getColor(dividerLineColorRes));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // super runs first so the dividers and indicator are painted on top of the tab views.
        super.draw(canvas);

        // 绘制分隔线
        if (showDividerLine) {
            final int viewHeight = getHeight();
            final int tabCount = tabs.size();
            // 按列分隔
            for (int i = 0; i < tabCount - 1; i++) {
                Tab tab = tabs.get(i);
                if (tab != null && tab.view != null) {
                    // Each line is inset by dividerLineMargin from the top and the bottom.
                    canvas.drawLine(tab.view.getRight(), dividerLineMargin, tab.view.getRight(),
                            viewHeight - dividerLineMargin, dividerPaint);
                }
            }
        }

        // 绘制指示条
        if (indicatorHeight > 0) {
            // The clamped values are written back to the fields. Unset bounds (-1, -1) become (0,
            // -1), so nothing is drawn; a text-width indicator whose padding would pass the view
            // edge is cut at that edge.
            indicatorLeft = Math.max(indicatorLeft, 0);
            indicatorRight = Math.min(indicatorRight, getWidth());
            if (indicatorRight > indicatorLeft) {
                // The bar fills the bottom indicatorHeight pixels between the two bounds.
                canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight,
                        getHeight(), indicatorPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout may have moved the tabs during an animation, so the run is cancelled and
        // restarted toward the selected tab's new bounds with the remaining time. For example, a
        // 300 ms run at fraction 0.6 restarts with 120 ms.
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();
            final long duration = indicatorAnimator.getDuration();
            animateIndicator(selectedTab,
                    Math.round(duration * (1f - indicatorAnimator.getAnimatedFraction())));
        } else {
            // Tab positions are known only after layout, so this is where the indicator first
            // reaches the selected tab's real bounds.
            updateIndicator();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removeCustomView in onDetachedFromWindow.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching unbinds any ViewPager, removing this layout's page listener from it and
        // dropping the internal listener.
        setupWithViewPager(null);
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Backgrounds and text colours are re-resolved from the stored ids. An id of 0 clears the
        // background, and colour 0 is fully transparent.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            tabs.get(i).view.setBackgroundResource(
                    tabBackgroundRes == 0 ? 0 : SkinManager.getSkin().getId(tabBackgroundRes));
            if (tabTextColorRes == 0) {
                tabs.get(i).view.setTextColor(0);
            } else {
                tabs.get(i).view
                        .setTextColor(SkinManager.getSkin().getColorStateList(tabTextColorRes));
            }
        }
        if (indicatorColorRes != 0) {
            indicatorPaint.setColor(SkinManager.getSkin().getColor(indicatorColorRes));
        }

        if (showDividerLine && dividerLineColorRes != 0) {
            dividerPaint.setColor(SkinManager.getSkin().getColor(dividerLineColorRes));
        }
        // Invalidate so the new paint colours are drawn.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Holds per-tab settings and its position. The private constructor means a Tab can only be
     * made by newTab, which attaches its view and parent.
     */
    public static final class Tab {

        final static int INVALID_POSITION = -1;

        private FixedTabLayout parent;
        private TabView view;

        private CharSequence text;

        /**
         * Tab所占weight.
         */
        private int weight = 1;

        /**
         * Tab 在{@link FixedTabLayout#tabs}中的位置.
         */
        private int position = INVALID_POSITION;

        /**
         * tab 文字是否能够根据宽度自动调整.
         */
        private boolean autoScale = false;

        private Tab() {
            // Private constructor
        }

        /**
         * 设置tab占的weight.
         */
        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * 设置tab文字.
         */
        public void setText(CharSequence text) {
            this.text = text;
        }

        /**
         * 是否自适应宽度.
         */
        public void setAutoScale(boolean autoScale) {
            this.autoScale = autoScale;
        }

        /**
         * Reached from TabView.performClick; selects with animation and moves the indicator.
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
     * position is the size before adding, so tabs are numbered 0..n-1 in the order they are added.
     * Adding a tab does not select it.
     */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);

        // Width 0 plus weight makes LinearLayout share the width by weight; with weights 1, 1, 2
        // in 400 px the tabs get 100, 100 and 200 px.
        LayoutParams lp = new LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        lp.weight = tab.weight;
        tab.view.setLayoutParams(lp);
        tab.view.setText(tab.text);
        // TabView.onLayout reads this flag to decide whether to squeeze the text.
        tab.view.autoScale = tab.autoScale;
        tab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.view.setBackgroundResource(
                tabBackgroundRes == 0 ? 0 : SkinManager.getSkin().getId(tabBackgroundRes));
        addView(tab.view);
    }

    /**
     * Out-of-range indexes are ignored. Only the view text changes, and Tab.text keeps the old
     * value.
     */
    public void renameTabTitleByIndex(int index, String newTitle) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(index);
        tab.view.setText(newTitle);
        if (tab == this.selectedTab) {
            // In text-width mode the indicator width depends on the title, so the selected tab's
            // bounds are measured again.
            updateIndicator();
        }
    }

    /**
     * 设置选中的tab.
     */
    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored, and selecting the current tab again is a no-op in
        // selectTab.
        selectTabAt(position, true, true);
    }

    /**
     * 按index选择一个tab.
     */
    private void selectTabAt(int position, boolean animate, boolean withIndicator) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(position);
        if (tab != null) {
            selectTab(tab, animate, withIndicator);
        }
    }

    /**
     * Centred, clickable text for one tab; in autoScale mode it squeezes its text horizontally to
     * fit its width.
     */
    public static final class TabView extends AppCompatTextView {

        private Tab tab;
        private boolean autoScale = false;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            setGravity(Gravity.CENTER);
            setClickable(true);
        }

        private void setTab(Tab tab) {
            this.tab = tab;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Runs only when the frame changed, so a text change with no layout change is not
            // rescaled. The scale is reset to 1 first so the width is measured unscaled. For
            // example, 200 px of text in a 160 px view gets scale 160/200*0.9 = 0.72.
            if (autoScale && changed) {
                TextPaint textPaint = getPaint();
                textPaint.setTextScaleX(1);
                float textWidth = textPaint.measureText(getText().toString());
                int viewWidth = getWidth();
                if (textWidth > viewWidth) {
                    textPaint.setTextScaleX(viewWidth / textWidth * 0.9f);
                }
            }
        }

        @Override
        public boolean performClick() {
            // super runs first so any click listener still fires; the click then counts as handled
            // whenever a tab is attached.
            boolean handled = super.performClick();
            if (tab != null) {
                tab.select();
                // 由tab处理点击, 视为已消费
                handled = true;
            }
            return handled;
        }
    }

    public interface TabSelectedListener {

        public void onTabSelected(Tab tab);
    }

    /**
     * The previous tab's onTabUnselected is called before onTabSelected for the new one.
     */
    public interface ExtendedTabSelectedListener extends TabSelectedListener {

        public void onTabUnselected(Tab tab);
    }

    /**
     * Selecting the current tab returns at once, so no listener is called twice for the same tab.
     */
    private void selectTab(Tab tab, boolean animate, boolean indicate) {
        if (tab == null || tab == selectedTab) {
            return;
        }

        if (selectedTab != null) {
            selectedTab.view.setSelected(false);
            if (onTabSelectedListener != null && onTabSelectedListener instanceof
                    ExtendedTabSelectedListener) {
                ((ExtendedTabSelectedListener) onTabSelectedListener).onTabUnselected(selectedTab);
            }
        }
        // The indicator moves while selectedTab is still the old tab. This order matters because
        // animateIndicator jumps straight to the target when nothing was selected before; duration
        // 0 also jumps.
        if (indicate) {
            animateIndicator(tab, animate ? SELECTION_ANIMATION_DURATION : 0);
        }

        selectedTab = tab;
        selectedTab.view.setSelected(true);
        // The public listener is called before the internal one that sets the ViewPager's page.
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tab);
        }
        if (internalTabSelectedListener != null) {
            internalTabSelectedListener.onTabSelected(tab);
        }
    }

    /**
     * 设置指示条宽度是否依赖于文字长度.
     */
    public void setIndicatorWidthDependOnTabText(boolean depend) {
        // requestLayout leads to onLayout, which recomputes the bounds. The layout pass runs
        // later, so setting the flag after the request still takes effect.
        if (indicatorWidthDependOnTabText != depend) {
            requestLayout();
            ViewCompat.postInvalidateOnAnimation(this);
            indicatorWidthDependOnTabText = depend;
        }
    }

    /**
     * 设置指示条高度.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        // Bounds are recomputed, since they are not kept while the height is 0.
        if (this.indicatorHeight != indicatorHeight) {
            this.indicatorHeight = indicatorHeight;
            updateIndicator();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 设置指示条颜色.
     */
    public void setIndicatorColorResource(@ColorRes int colorResDay) {
        // Unlike the constructor, an id of 0 here sets colour 0, which is transparent.
        if (this.indicatorColorRes != colorResDay) {
            this.indicatorColorRes = colorResDay;
            indicatorPaint.setColor(this.indicatorColorRes == 0 ? 0 :
                    SkinManager.getSkin().getColor(this.indicatorColorRes));
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 设置tab文字大小.
     */
    public void setTabTextSize(int textSize) {
        // Applied to the existing views and stored for tabs added later.
        this.tabTextSize = textSize;
        for (int i = tabs.size() - 1; i >= 0; i--) {
            tabs.get(i).view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 设置tab文字颜色.
     */
    public void setTabTextColorResource(@ColorRes int colorResId) {
        // createTabView reads this field, so tabs made later also get the new colour.
        if (this.tabTextColorRes != colorResId) {
            this.tabTextColorRes = colorResId;
            for (int i = tabs.size() - 1; i >= 0; i--) {
                if (this.tabTextColorRes == 0) {
                    tabs.get(i).view.setTextColor(0);
                } else {
                    tabs.get(i).view
                            .setTextColor(SkinManager.getSkin().getColorStateList(this.tabTextColorRes));
                }
            }
        }
    }

    /**
     * 设置tab的背景.
     */
    public void setTabBackgroundResource(@DrawableRes int colorResIdDay) {
        // Stored so addTab and reSkin use the same background for later tabs.
        if (this.tabBackgroundRes != colorResIdDay) {
            this.tabBackgroundRes = colorResIdDay;
            for (int i = tabs.size() - 1; i >= 0; i--) {
                tabs.get(i).view.setBackgroundResource(
                        tabBackgroundRes == 0 ? 0
                                : SkinManager.getSkin().getId(tabBackgroundRes));
            }
        }
    }

    /**
     * 当前选中tab的index.
     */
    public int getCurrentPosition() {
        // Returns -1 when no tab is selected.
        return selectedTab != null ? selectedTab.position : Tab.INVALID_POSITION;
    }

    /**
     * 移除所有tab.
     */
    public void removeAllTabs() {
        // The animator is cancelled so its update listener cannot write bounds after the reset.
        // The bounds return to -1 so nothing is drawn, and the selection is cleared without any
        // unselect callback.
        removeAllViews();
        tabs.clear();
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        selectedTab = null;
        indicatorLeft = -1;
        indicatorRight = -1;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 获取tab的个数.
     */
    public int getTabCount() {
        return tabs.size();
    }

    public void setupWithViewPager(@Nullable final ViewPager pager) {
        // Only one pager drives the layout; the old one loses this layout's listener before a new
        // one is bound. Passing null just unbinds.
        if (viewPager != null && pageChangeListener != null) {
            // Remove our old onPageChangeListener
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        // Now we'll add a tab selected listener to set ViewPager's current item
        internalTabSelectedListener = null;
        viewPager = pager;

        if (pager != null) {
            internalTabSelectedListener = new TabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    // Reads the viewPager field when called and jumps to the page without smooth
                    // scrolling. Binding does not sync the tab selection with the pager's current
                    // page.
                    viewPager.setCurrentItem(tab.position, false);
                }
            };
            // Add our custom OnPageChangeListener to the ViewPager
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
            pager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * 给定tabs的文字，对tabs做初始化.
     */
    public void setTabs(String[] tabs) {
        // The old tabs are removed first, and no tab is selected afterwards.
        removeAllTabs();
        for (String title : tabs) {
            Tab tab = newTab();
            tab.setText(title);
            addTab(tab);
        }
    }

    public void setOnTabSelectedListener(TabSelectedListener tabs) {
        this.onTabSelectedListener = tabs;
    }

    /**
     * The view is built before parent is set, and it takes the text colour current at this call.
     */
    public Tab newTab() {
        Tab tab = new Tab();
        tab.view = createTabView(tab);
        tab.parent = this;
        return tab;
    }

    /**
     * The layout is held through a WeakReference, so a pager that keeps this listener does not
     * keep the layout reachable; every callback checks for null.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final WeakReference<FixedTabLayout> layoutRef;
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        public TabLayoutOnPageChangeListener(FixedTabLayout tabLayout) {
            layoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // While the user drags, the layout and each tab view are disabled so taps cannot
            // change the selection. SETTLING and IDLE enable them again.
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                disableTabs();
            } else if (state == ViewPager.SCROLL_STATE_SETTLING
                    || state == ViewPager.SCROLL_STATE_IDLE) {
                restoreTabsEnabled();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final FixedTabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                // Only update the indicator from scrolling if we're not
                // currently idle; idle with zero offset places it on the selected tab
                if (positionOffset != 0 || scrollState != ViewPager.SCROLL_STATE_IDLE) {
                    // While scrolling, or with a nonzero offset, the indicator follows between tab
                    // position and position+1. When idle at offset 0 it snaps to the selected tab.
                    tabLayout.updateIndicatorOffset(position, positionOffset);
                } else {
                    tabLayout.updateIndicator();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            final FixedTabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                // Selects with neither animation nor indicator move, because scroll callbacks
                // already place the indicator. selectTab still calls the internal listener, which
                // sets the pager to the page it already shows.
                restoreTabsEnabled();
                tabLayout.selectTabAt(position, false, false);
                restoreTabsEnabled();
            }
        }

        /**
         * 恢复所有tab的enable状态.
         */
        private void restoreTabsEnabled() {
            final FixedTabLayout tabLayout = layoutRef.get();
            // The layout's own enabled flag stands for the state of all tabs, so the tab views
            // change only when that flag flips.
            if (tabLayout != null && !tabLayout.isEnabled()) {
                tabLayout.setEnabled(true);
                tabLayout.setTabEnabled(true);
            }
        }

        /**
         * disable所有tab.
         */
        private void disableTabs() {
            final FixedTabLayout tabLayout = layoutRef.get();
            if (tabLayout != null && tabLayout.isEnabled()) {
                tabLayout.setEnabled(false);
                tabLayout.setTabEnabled(false);
            }
        }
    }

    private void setTabEnabled(boolean enabled) {
        for (Tab tab : tabs) {
            tab.view.setEnabled(enabled);
        }
    }

    private TabView createTabView(Tab tab) {
        TabView tabView = new TabView(getContext());
        if (tabTextColorRes != 0) {
            tabView.setTextColor(SkinManager.getSkin().getColorStateList(tabTextColorRes));
        } else {
            tabView.setTextColor(0);
        }
        tabView.setTab(tab);
        return tabView;
    }

    /**
     * Targets are the tab view's edges, or in text-width mode the text centred with padding. For
     * example, a tab at 100..300 with 80 px of text and 4 px padding gives 156..244. With empty
     * text, the full tab width is used.
     */
    private void animateIndicator(Tab tab, int duration) {
        if (indicatorHeight <= 0) {
            return;
        }

        final int newLeft = tab.view.getLeft();
        final int newRight = tab.view.getRight();
        final int targetLeft;
        final int targetRight;

        if (indicatorWidthDependOnTabText
                && !TextUtils.isEmpty(tab.view.getText())) {
            float selectedViewCenter = (newRight + newLeft) / 2.0f;
            float textWidth = tab.view.getPaint().measureText(tab.view.getText().toString());
            targetLeft = (int) (selectedViewCenter - textWidth / 2 - indicatorExtraPadding);
            targetRight = (int) (selectedViewCenter + textWidth / 2 + indicatorExtraPadding);
        } else {
            targetLeft = newLeft;
            targetRight = newRight;
        }

        // On the first selection there is nothing to animate from, so the bar jumps to the target.
        if (selectedTab == null) {
            indicatorLeft = targetLeft;
            indicatorRight = targetRight;
            ViewCompat.postInvalidateOnAnimation(FixedTabLayout.this);
            return;
        }

        // Cancel first so two animators never write the bounds together.
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        if (duration == 0) {
            indicatorLeft = targetLeft;
            indicatorRight = targetRight;
            ViewCompat.postInvalidateOnAnimation(FixedTabLayout.this);
        } else {
            // indicatorLeft moves every frame, so each frame covers the given fraction of the
            // remaining distance. From 0 toward 100, fraction 0.5 gives 50, then 0.8 gives 90; at
            // fraction 1 it lands on the target.
            indicatorAnimator = ValueAnimator.ofFloat(0, 1);
            indicatorAnimator.setDuration(duration);
            indicatorAnimator.setInterpolator(new DecelerateInterpolator());
            indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    final float fraction = animator.getAnimatedFraction();
                    setIndicatorBounds(
                            (int) (indicatorLeft + (targetLeft - indicatorLeft) * fraction),
                            (int) (indicatorRight + (targetRight - indicatorRight) * fraction));
                }
            });
            indicatorAnimator.start();
        }
    }

    private void setIndicatorBounds(int left, int right) {
        // Invalidates only when a bound actually changes.
        if (left != indicatorLeft || right != indicatorRight) {
            indicatorLeft = left;
            indicatorRight = right;
            ViewCompat.postInvalidateOnAnimation(FixedTabLayout.this);
        }
    }

    private void updateIndicatorOffset(final int position, final float positionOffset) {
        // Returns when there is no next tab, as on the last page, and leaves the indicator as it
        // is.
        if (position < 0 || position + 1 >= tabs.size()) {
            return;
        }
        TabView currentTabView = tabs.get(position).view;
        TabView nextTabView = tabs.get(position + 1).view;
        final float currentStart;
        final float currentEnd;
        final float nextStart;
        final float nextEnd;
        if (indicatorWidthDependOnTabText) {
            float currentTextWidth = currentTabView.getPaint()
                    .measureText(currentTabView.getText().toString());
            float currentStartCenter = (currentTabView.getLeft() + currentTabView.getRight()) / 2F;
            currentStart = currentStartCenter - currentTextWidth / 2 - indicatorExtraPadding;
            currentEnd = currentStartCenter + currentTextWidth / 2 + indicatorExtraPadding;
            float nextTextWidth = nextTabView.getPaint()
                    .measureText(nextTabView.getText().toString());
            float nextStartCenter = (nextTabView.getLeft() + nextTabView.getRight()) / 2F;
            nextStart = nextStartCenter - nextTextWidth / 2 - indicatorExtraPadding;
            nextEnd = nextStartCenter + nextTextWidth / 2 + indicatorExtraPadding;
        } else {
            currentStart = currentTabView.getLeft();
            currentEnd = currentTabView.getRight();
            nextStart = nextTabView.getLeft();
            nextEnd = nextTabView.getRight();
        }
        // Linear blend between the two tabs: tab 0 at 0..100, tab 1 at 100..200 and offset 0.25
        // give 25..125.
        indicatorLeft = (int) (currentStart + positionOffset * (nextStart - currentStart));
        indicatorRight = (int) (currentEnd + positionOffset * (nextEnd - currentEnd));
        ViewCompat.postInvalidateOnAnimation(FixedTabLayout.this);
    }

    private void updateIndicator() {
        // Does nothing when no tab is selected or the indicator is off.
        if (selectedTab == null || indicatorHeight <= 0) {
            return;
        }

        int start = -1;
        int end = -1;
        final TabView selectedTabView = selectedTab.view;
        // Before the selected view is measured, the bounds become -1, -1, so draw shows nothing.
        if (selectedTabView != null && selectedTabView.getWidth() > 0) {
            start = selectedTabView.getLeft();
            end = selectedTabView.getRight();
            if (indicatorWidthDependOnTabText) {
                float textWidth = selectedTabView.getPaint()
                        .measureText(selectedTabView.getText().toString());
                float selectedViewCenter = (start + end) / 2.0f;
                start = (int) (selectedViewCenter - textWidth / 2 - indicatorExtraPadding);
                end = (int) (selectedViewCenter + textWidth / 2 + indicatorExtraPadding);
            }
        }
        setIndicatorBounds(start, end);
    }

    /**
     * dp转px.
     */
    int dpToPx(int dp) {
        // Rounded to the nearest pixel; at density 2.75, 15 dp gives 41.25, which becomes 41.
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }
}
