/*
 * Builds a horizontal segmented tab bar of text tabs separated by 1px divider views, with rounded
 * outer corners and colors that follow the current skin. Children alternate tab, divider, tab, so
 * tab n sits at child index 2n and the tab count is derived from the child count. createTabs
 * builds the children. A tab click checks for reselection, then consults the optional interceptor,
 * then calls selectTab and the selected listener. Colors are kept as resource ids and resolved
 * through SkinManager whenever drawables are built, so reSkin can rebuild them for the current
 * skin.
 */
package com.elveza.android.lib.ui.tab.corner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class CornerTabLayout extends LinearLayout implements Skinnable {

    /**
     * Callbacks are optional. A null listener is skipped, and a null interceptor lets every switch
     * through.
     */
    private OnTabSelectedListener selectedListener;
    private OnTabReSelectedListener reSelectedListener;
    private OnTabSelectedInterceptor tabInterceptor;

    private int tabTextSize = ScreenUtils.dpToPx(14F);
    private int tabMinWidth = ScreenUtils.dpToPx(30F);
    /**
     * These color fields hold resource ids, not color values. Each drawable build resolves them
     * through SkinManager.getCurrentSkin().
     */
    private int textSelectedColor = R.color.ctl_text_selector;
    private int textNormalColor = R.color.ctl_text_normal;
    private float cornerRadius;
    private int bgNormalColor = R.color.transparent;
    private int bgSelectedColor = R.color.transparent;
    private int borderWidth;
    private int borderColor = R.color.transparent;
    private int borderSelectedColor = R.color.transparent;
    private int dividerLineColor = R.color.transparent;
    /**
     * State sets shared by the tab background StateListDrawable and the text ColorStateList, so
     * both must list their entries in this same order.
     */
    private int[][] stateColors;
    /**
     * Currently selected tab view, null until the first selection. selectTab compares against it
     * to skip redundant state changes, and the click listener compares against it to detect
     * reselection.
     */
    private View selectedView;

    /**
     * Sentinel meaning no divider on that side. It can never equal an odd divider child index.
     */
    private final int noTabIndex = -1;


    /**
     * Without attrs, initAttrs skips setupBackground, so this constructor leaves the container
     * with no rounded or stroked background.
     */
    public CornerTabLayout(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CornerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CornerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        applyTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration with the skin activity is paired with attachment: added here and removed in
        // onDetachedFromWindow, so a detached view is not kept registered.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    /**
     * 创建Tab
     *
     * @param tabTitles 每个tab的标题
     */
    public void createTabs(String[] tabTitles) {
        // Old children are cleared first. If the size check below throws, the exception is caught
        // and printed, and the layout is left empty.
        removeAllViews();
        try {
            if (tabTitles == null || tabTitles.length < 2) {
                throw new RuntimeException("CornerTabView:size must be more than 2!");
            }
            int size = tabTitles.length;
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    // A divider goes before every tab except the first. With 3 titles the children
                    // are tab, divider, tab, divider, tab (5 views).
                    addView(createDivider());
                }

                View tabV = createTabView(i, tabTitles[i], size);
                final int index = i;
                tabV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the already selected tab only reports reselection. It never
                        // reaches the interceptor or the selected listener.
                        if (selectedView == v) {
                            if (reSelectedListener != null) {
                                reSelectedListener.onTabReSelected(v, index);
                            }
                            return;
                        }

                        // True when there is no interceptor, or when it returns false. A true
                        // return from onTabSelecting blocks the switch.
                        boolean interceptVeto = tabInterceptor == null || !tabInterceptor.onTabSelecting(v, index);
                        if (interceptVeto) {
                            selectTab(v, index);
                            if (selectedListener != null) {
                                selectedListener.onTabSelected(v, index);
                            }
                        }
                    }
                });
                addView(tabV);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中index位置的Tab
     */
    public void setTabSelected(int index) {
        // Only the tab view is handed to ViewUtil.performClick. The reselect check, interceptor
        // and listeners live solely in the click listener installed by createTabs.
        View targetTab = getTabView(index);
        if (targetTab != null) {
            ViewUtil.performClick(targetTab);
        }
    }

    /**
     * 设置切换Tab的拦截器
     */
    public void setOnTabSelectedInterceptor(OnTabSelectedInterceptor interceptor) {
        this.tabInterceptor = interceptor;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnTabReSelectedListener(OnTabReSelectedListener listener) {
        this.reSelectedListener = listener;
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // stateColors must exist before any tab is styled, because applyTabStyle indexes into it.
        initStateColors();
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CornerTabLayout);
            tabTextSize = ta
                    .getDimensionPixelSize(R.styleable.CornerTabLayout_ctl_tabTextSize, ScreenUtils.dpToPx(14F));
            tabMinWidth = ta
                    .getDimensionPixelSize(R.styleable.CornerTabLayout_ctl_tabMinWidth, ScreenUtils.dpToPx(30F));
            textSelectedColor = ta
                    .getResourceId(R.styleable.CornerTabLayout_ctl_textSelectedColor, R.color.ctl_text_selector);
            textNormalColor = ta
                    .getResourceId(R.styleable.CornerTabLayout_ctl_textNormalColor, R.color.ctl_text_normal);
            // The pixel size is read as an int and widened into the float radius used by the
            // GradientDrawables.
            cornerRadius = ta.getDimensionPixelSize(R.styleable.CornerTabLayout_ctl_corners, 0);
            borderColor = ta.getResourceId(R.styleable.CornerTabLayout_ctl_borderColor, R.color.transparent);
            // Defaults to the border color read just above, so this read must follow it.
            borderSelectedColor = ta
                    .getResourceId(R.styleable.CornerTabLayout_ctl_borderSelectedColor, borderColor);
            borderWidth = ta
                    .getDimensionPixelSize(R.styleable.CornerTabLayout_ctl_borderWidth, 0);
            dividerLineColor = ta
                    .getResourceId(R.styleable.CornerTabLayout_ctl_dividerLineColor, R.color.transparent);
            bgNormalColor = ta
                    .getResourceId(R.styleable.CornerTabLayout_ctl_bgNormalColor, R.color.transparent);
            bgSelectedColor = ta
                    .getResourceId(R.styleable.CornerTabLayout_ctl_bgSelectedColor, R.color.transparent);

            // This call needs the values read above, so it stays after the reads.
            setupBackground();
            ta.recycle();
        }
    }

    private void setupBackground() {
        GradientDrawable bgNormal = new GradientDrawable();
        // Resource ids are compared with -1 here; the stroke is skipped only for that value.
        if (-1 != borderColor) {
            bgNormal
                    .setStroke(borderWidth, SkinManager.getCurrentSkin().getColor(borderColor));
        }
        // The container gets the same radius as the outer tab corners, so its border follows the
        // rounded ends of the bar.
        bgNormal.setCornerRadius(this.cornerRadius);
        setBackgroundDrawable(bgNormal);
    }

    private void initStateColors() {
        stateColors = new int[3][];
        stateColors[0] = new int[]{android.R.attr.state_pressed};
        stateColors[1] = new int[]{android.R.attr.state_selected};
        // An empty state set matches any state, so it must stay last. StateListDrawable and
        // ColorStateList use the first matching entry.
        stateColors[2] = new int[]{};
    }

    private View createTabView(int i, String title, int tabSize) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        // The tag holds the tab's position among the tabs, not its child index.
        tab.setTag(Integer.valueOf(i));
        applyTabStyle(tab, i, tabSize);
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (tabMinWidth > 0) {
            tab.setMinWidth(tabMinWidth);
        }

        return tab;
    }

    private void applyTabStyle(TextView tab, int i, int tabSize) {
        StateListDrawable bgStateList = new StateListDrawable();

        //未选中背景
        GradientDrawable bgNormal = new GradientDrawable();
        bgNormal.setColor(SkinManager.getCurrentSkin().getColor(bgNormalColor));

        //已选中或按压背景
        GradientDrawable bgSelected = new GradientDrawable();
        bgSelected.setColor(SkinManager.getCurrentSkin().getColor(bgSelectedColor));
        bgSelected.setStroke(borderWidth, SkinManager.getCurrentSkin().getColor(borderSelectedColor));
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. The first
        // tab rounds its left corners and the last tab its right corners. Middle tabs stay square,
        // and a bar with one tab only takes the first branch.
        if (i == 0) {
            bgNormal.setCornerRadii(
                    new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
            bgSelected.setCornerRadii(
                    new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        } else if (i == tabSize - 1) {
            bgNormal.setCornerRadii(
                    new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
            bgSelected.setCornerRadii(
                    new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        }

        // Add the drawables to the StateListDrawable
        bgStateList.addState(stateColors[0], bgSelected);
        bgStateList.addState(stateColors[1], bgSelected);
        bgStateList.addState(stateColors[2], bgNormal);
        tab.setBackgroundDrawable(bgStateList);

        // Pressed and selected text use textSelectedColor; every other state uses textNormalColor.
        ColorStateList colorStateList = new ColorStateList(stateColors,
                new int[]{SkinManager.getCurrentSkin().getColor(textSelectedColor), SkinManager.getCurrentSkin().getColor(textSelectedColor), SkinManager.getCurrentSkin().getColor(textNormalColor)});
        tab.setTextColor(colorStateList);

    }

    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundResource(SkinManager.getCurrentSkin().getId(dividerLineColor));
        divider.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        return divider;
    }

    private void setDividerLineStateSelected(int index) {
        int total = getChildCount();
        // Number of tabs: 5 children give (5 >> 1) + 1 = 3.
        int childSize = (total >> 1) + 1;
        if (index < 0 || index >= childSize) {
            return;
        }

        int previous_d_index = noTabIndex;
        int next_d_index = noTabIndex;
        // Hides the dividers on both sides of the selected tab, so its stroked background is not
        // crossed by a line. With 3 tabs, index 1 maps to child 2, hiding dividers 1 and 3. Index
        // 0 hides only 1, and index 2 hides only 3. All other dividers are made visible again.
        if (index == 0) {
            next_d_index = (index << 1) + 1;
        } else if (index == childSize - 1) {
            previous_d_index = (index << 1) - 1;
        } else {
            int cur_index = index << 1;
            previous_d_index = cur_index - 1;
            next_d_index = cur_index + 1;
        }

        for (int c = 1; c < total; c += 2) {
            if (c == previous_d_index || c == next_d_index) {
                getChildAt(c).setVisibility(View.INVISIBLE);
            } else {
                getChildAt(c).setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyTheme() {
        // Only the GradientDrawable installed by setupBackground is re-stroked; other backgrounds
        // are left alone.
        if (-1 != borderColor && getBackground() instanceof GradientDrawable) {
            GradientDrawable gd = (GradientDrawable) getBackground();
            gd.setStroke(borderWidth, SkinManager.getCurrentSkin().getColor(borderColor));
        }

        int total = getChildCount();
        // Only the divider background is reset. Visibility set by setDividerLineStateSelected is
        // kept, so dividers hidden beside the selected tab stay hidden.
        for (int c = 1; c < total; c += 2) {
            View curV = getChildAt(c);
            if (curV == null) {
                return;
            }
            curV.setBackgroundResource(SkinManager.getCurrentSkin().getId(dividerLineColor));
        }

        for (int c = 0; c < total; c += 2) {
            View curV = getChildAt(c);
            if (curV instanceof TextView) {
                // The child index and child count are passed in place of tab index and tab count.
                // Corner choice still holds: with 5 children the first tab is c=0, and the last is
                // c=4, which equals 5 - 1. Since the selected flag stays on the view, a reselected
                // tab keeps its selected look.
                applyTabStyle((TextView) curV, c, total);
            }
        }
    }

    private View getTabView(int index) {
        int totalCount = getTabTotalCount();
        // With no children the count formula still yields 1. getChildAt(0) then returns null,
        // which callers check for.
        if (index < 0 || index >= totalCount) {
            return null;
        }

        return getChildAt(index << 1);
    }

    private void selectTab(View tagV, int index) {
        if (tagV == null) {
            return;
        }

        int totalCount = getTabTotalCount();
        if (index < 0 || index >= totalCount) {
            return;
        }

        // Dividers are updated before the early-out below, so reselecting the same index still
        // refreshes them.
        setDividerLineStateSelected(index);
        if (selectedView != tagV) {

            // The new tab is marked selected before the old one is cleared, and then it becomes
            // the tracked selection.
            tagV.setSelected(true);

            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            selectedView = tagV;
        }
    }

    private int getTabTotalCount() {
        // Assumes the alternating tab/divider layout built by createTabs: n tabs give 2n - 1
        // children.
        return (getChildCount() >> 1) + 1;
    }

    /**
     * Tab切换拦截器
     */
    public interface OnTabSelectedInterceptor {
        /**
         * @param v         目标Tab
         * @param itemIndex 从左到右，目标Tab的序列
         * @return 返回true拦截切换操作，否则允许切换
         */
        boolean onTabSelecting(View v, int itemIndex);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(View v, int itemIndex);
    }

    public interface OnTabReSelectedListener {
        void onTabReSelected(View v, int itemIndex);
    }
}
