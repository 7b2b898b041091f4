/*
 * Lays out a row of tabs, each stacking a title line above a content line, from a list of TabItem
 * data. Callers hand the list to showData, which fills unset item colours and margins from the
 * layout's own defaults read from XML. notifyDataChange then builds one TabView per item, with
 * optional 1px dividers between them, only when the item count changes, and binds each item to its
 * view by index. Each TabView creates its two AutofitTextView children on its first render and
 * re-applies the item's text, colours, sizes, drawables and visibility on every render.
 * TabDataFactory builds items from parallel string arrays, and OnItemClickListener reports taps on
 * whole tabs when item clicks are enabled.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.DensityUtil2;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 简易的tab布局
 */
public class SimpleTabLayout extends LinearLayout {
    /**
     * Sentinel for TabItem colours meaning "use this layout's default"; showData replaces it with
     * titleTextColor or contentTextColor. TabDataFactory sets it on every item it builds, while a
     * bare TabItem keeps opaque black.
     */
    public static final int ERROR_COLOR_VALUE = -10;

    /**
     * The same list object is kept and returned by getTabList, and showData writes defaults into
     * its items.
     */
    private List<TabItem> tabItems;

    /**
     * Holds only the tab views, not the dividers, so index i here matches index i in tabItems;
     * null until the first non-empty list is shown.
     */
    private List<TabView> tabViews;

    /**
     * Fallback colours used when no attribute set is given; with XML attributes they are replaced
     * by theme-resolved colours.
     */
    private int titleTextColor = 0xff333333;
    private int contentTextColor = 0xff333333;

    /**
     * Pixel sizes; they stay 0 until readAttributes, which replaces 0 with 15dp.
     */
    private int titleTextSize;
    private int contentTextSize;

    /**
     * Read only while tab views are created, so a change made afterwards shows only once the item
     * count changes and the row is rebuilt.
     */
    private boolean hasDividerLine = true;

    /**
     * Layout-wide content top margin in pixels, copied into items whose own margin is 0.
     */
    private int contentTopMargin = 0;

    /**
     * When true, createTabViews attaches a click listener to each whole tab that forwards to
     * onItemClickListener; like hasDividerLine it must be set before the views are built.
     */
    private boolean needItemClick = false;

    public void setNeedItemClick(boolean needItemClick) {
        this.needItemClick = needItemClick;
    }

    public SimpleTabLayout(Context context) {
        this(context, null);
    }

    public SimpleTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before any data arrives so showData can fill item defaults from
        // them.
        readAttributes(context, attrs);
    }

    /**
     * Colour attributes are read as resource ids, defaulting to R.color.em_skin_color_13, and
     * turned into colours through the current SkinManager theme. Sizes are read in pixels with a
     * 15sp fallback, and the boolean and margin attributes keep the current field values as
     * defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Divider inset is fixed at 7dp top and bottom whether or not attributes exist.
        dividerMargin = DensityUtil2.dpToPx(7.0F);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleTabLayout);
            int id = a.getResourceId(R.styleable.SimpleTabLayout_title_text_color, R.color.em_skin_color_13);
            titleTextColor = SkinManager.getTheme().getColor(id);
            id = a.getResourceId(R.styleable.SimpleTabLayout_content_text_color, R.color.em_skin_color_13);
            contentTextColor = SkinManager.getTheme().getColor(id);

            titleTextSize = a.getDimensionPixelSize(R.styleable.SimpleTabLayout_title_text_size, DensityUtil2.spToPx(15.0F));
            contentTextSize = a.getDimensionPixelSize(R.styleable.SimpleTabLayout_content_text_size, DensityUtil2.spToPx(15.0F));

            hasDividerLine = a.getBoolean(R.styleable.SimpleTabLayout_has_divider_line, hasDividerLine);
            contentTopMargin = a.getDimensionPixelOffset(R.styleable.SimpleTabLayout_content_top_margin, contentTopMargin);
            // Recycling hands the TypedArray back to the framework once all attributes have been
            // read.
            a.recycle();
        }
        // For a layout created in code without attributes both sizes are still 0 here, so they
        // fall back to 15dp.
        if (titleTextSize == 0) {
            titleTextSize = DensityUtil2.dpToPx(15.0F);
        }
        if (contentTextSize == 0) {
            contentTextSize = DensityUtil2.dpToPx(15.0F);
        }
    }

    /**
     * Returns the live list last passed to showData, including the defaults filled in there, or
     * null before any call.
     */
    public List<TabItem> getTabList(){
        return tabItems;
    }

    public void setHasDividerLine(boolean hasDividerLine) {
        this.hasDividerLine = hasDividerLine;
    }

    /**
     * Per-tab layout weights; used only when the array length equals the item count, otherwise
     * every tab gets weight 1.
     */
    private int[] weights;

    /**
     * Top and bottom margin of each divider, so a divider is shorter than the row by twice this
     * value.
     */
    private int dividerMargin;

    public void setWeights(int[] weights) {
        this.weights = weights;
    }

    /**
     * Colours equal to ERROR_COLOR_VALUE take the layout colour, and a zero content top margin
     * takes the layout margin when that is non-zero. The items are changed in place, so showing
     * the same list again finds the sentinels already replaced. A null list is stored but leaves
     * the existing views unchanged.
     */
    public void showData(List<TabItem> tabItems) {
        this.tabItems = tabItems;
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                TabItem item = tabItems.get(i);
                if (item.titleTextColor == ERROR_COLOR_VALUE) {
                    item.titleTextColor = titleTextColor;
                }
                if (item.contentTextColor == ERROR_COLOR_VALUE) {
                    item.contentTextColor = contentTextColor;
                }
                if (item.contentTopMargin == 0) {
                    if (contentTopMargin != 0) {
                        item.contentTopMargin = contentTopMargin;
                    }
                }
            }
        }
        notifyDataChange();
    }

    /**
     * Views are created on first use, and all children are rebuilt only when the item count
     * differs from the view count: going from 3 to 4 items removes 3 tabs and 2 dividers and
     * builds 4 tabs and 3 dividers. A null or empty list leaves the row as it is. Callers that
     * edit items in place can call this directly to redraw.
     */
    public void notifyDataChange() {
        if (tabItems != null && tabItems.size() > 0) {
            if (tabViews == null) {
                createTabViews();
            }
            // Right after a fresh creation the sizes already match, so this rebuild runs only when
            // earlier views no longer fit the list.
            if (tabViews != null && tabViews.size() != tabItems.size()) {
                removeAllViews();
                createTabViews();
            }
            bindTabs();
        }
    }

    /**
     * Adds children in the order tab, divider, tab, so n items give n tabs plus n-1 dividers when
     * hasDividerLine is set. Zero width with a weight makes the tabs share the width by weight:
     * weights {2,1,1} for three items give the first tab half the width left after the dividers.
     */
    private void createTabViews() {
        tabViews = new ArrayList<>();
        for (int i = 0; i < tabItems.size(); i++) {
            TabView tabView = new TabView(getContext());
            LayoutParams layoutParams;
            if (weights != null && weights.length == tabItems.size()) {
                layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, weights[i]);
            } else {
                layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1F);
            }
            tabView.setGravity(Gravity.CENTER);
            addView(tabView, layoutParams);
            // No divider follows the last tab.
            if (hasDividerLine && i != tabItems.size() - 1) {
                View divideView = new View(getContext());
                divideView.setBackgroundColor(0xff999999);
                LayoutParams dividerLayoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                dividerLayoutParams.bottomMargin = dividerMargin;
                dividerLayoutParams.topMargin = dividerMargin;
                addView(divideView, dividerLayoutParams);
            }
            tabViews.add(tabView);
            // The listener is attached only here, so needItemClick must already be true; each
            // listener captures its tab index i.
            if(needItemClick){
                tabView.setOnClickListener(createClickListener(i));
            }
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onItemClickListener is read at click time, not at creation, so a listener set after the
     * views exist still gets clicks. position is the tab index and does not count dividers.
     */
    private OnClickListener createClickListener(final int position) {
        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        };
    }

    /**
     * Pairs views and items by index; notifyDataChange makes both lists the same size before
     * calling this.
     */
    private void bindTabs() {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setItem(tabItems.get(i));
            tabViews.get(i).render();
        }
    }

    /**
     * Plain data for one tab. Resource and per-part gravity fields use -1 for "not set", and text
     * sizes of 0 or below mean "use the layout size". A contentWidth of 0 means fill, and a
     * contentHeight of 0 means share the height by weight.
     */
    public static class TabItem {
        public String title;
        public String content;

        public int titleDrawableRes = -1;
        public int contentDrawableRes = -1;

        public int titleTextColor = 0xff000000;
        public int contentTextColor = 0xff000000;

        public int titleBackgroundRes = -1;
        public int contentBackgroundRes = -1;

        public int titlePaddingLeft = 0;
        public int titlePaddingRight = 0;
        public int contentPaddingLeft = 0;
        public int contentPaddingRight = 0;

        public int contentTopMargin = 0;

        public boolean titleBold = false;
        public boolean contentBold = false;

        /**
         * When true, a null or empty title or content is set to GONE so it takes no space.
         */
        public boolean hideEmptyText = false;//默认，两部分都显示

        /**
         * Applied to the TabView's own gravity and, when the per-part gravity is -1, to each text
         * view.
         */
        public int gravity = Gravity.CENTER;

        public int titleGravity = -1;//单独的title-gavity
        public int contentGravity = -1;//单独的content-gavity

        public int titleTextSize = -1;
        public int contentTextSize = -1;

        public View.OnClickListener titleClickListener;//标题的点击事件
        public View.OnClickListener contentClickListener;

        /**
         * Pixel size of the content view; a non-zero height also makes the title wrap its content
         * instead of sharing the height.
         */
        public int contentWidth;
        public int contentHeight;

        /**
         * true gives one line and false allows two; both ellipsize at the end.
         */
        public boolean contentSingleLine = true;
        public boolean titleSingleLine = true;
    }

    /**
     * Vertical container with the title view above the content view. Its children are created
     * once, on the first render, so the gravity, max lines and sizing of the item bound then stay
     * fixed when another item is bound later. The rest of render is re-applied each time.
     */
    private class TabView extends LinearLayout {
        private TextView titleView;
        private TextView contentView;

        private TabItem item;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setOrientation(LinearLayout.VERTICAL);
        }

        public void setItem(TabItem item) {
            this.item = item;
        }

        public void render() {
            // Does nothing until setItem has been given a non-null item.
            if (item == null) {
                return;
            }
            // Both children are rebuilt together so the container always holds exactly title then
            // content.
            if (titleView == null || contentView == null) {
                removeAllViews();
                createViews();
            }
            applyTypeface();
            titleView.setPadding(item.titlePaddingLeft, 0, item.titlePaddingRight, 0);
            contentView.setPadding(item.contentPaddingLeft, 0, item.contentPaddingRight, 0);

            // With -1 any earlier drawable stays in place; otherwise the drawable sits right of
            // the text at its minimum size, since setCompoundDrawables needs bounds set first.
            if (item.titleDrawableRes != -1) {
                Drawable drawable = getResources().getDrawable(item.titleDrawableRes);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, drawable, null);
            }
            if (item.contentDrawableRes != -1) {
                Drawable drawable = getResources().getDrawable(item.contentDrawableRes);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentView.setCompoundDrawables(null, null, drawable, null);
            }
            if (item.titleBackgroundRes != -1) {
                titleView.setBackgroundResource(item.titleBackgroundRes);
            }
            if (item.contentBackgroundRes != -1) {
                contentView.setBackgroundResource(item.contentBackgroundRes);
            }
            titleView.setTextColor(item.titleTextColor);
            contentView.setTextColor(item.contentTextColor);

            applyTextSizes();

            applyVisibility();

            if (item.titleClickListener != null) {
                titleView.setOnClickListener(item.titleClickListener);
            }
            if (item.contentClickListener != null) {
                contentView.setOnClickListener(item.contentClickListener);
            }
            setGravity(item.gravity);
            // Text is set last; an exception from setText is printed and render still returns
            // normally.
            try {
                titleView.setText(item.title);
                contentView.setText(item.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Uses the item size when it is positive, else the layout size, in pixels, and passes the
         * same value as the max text size. The casts hold because createViews always creates
         * AutofitTextView instances.
         */
        private void applyTextSizes() {
            if (item.titleTextSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.titleTextSize);
                ((AutofitTextView) titleView).setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, item.titleTextSize);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                ((AutofitTextView) titleView).setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }
            if (item.contentTextSize > 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.contentTextSize);
                ((AutofitTextView) contentView).setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, item.contentTextSize);
            } else {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
                ((AutofitTextView) contentView).setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            }
        }

        /**
         * With hideEmptyText off both parts stay visible, so a null title still occupies its
         * space.
         */
        private void applyVisibility() {
            if (item.hideEmptyText) {
                if (TextUtils.isEmpty(item.title)) {
                    titleView.setVisibility(GONE);
                } else {
                    titleView.setVisibility(VISIBLE);
                }
                if (TextUtils.isEmpty(item.content)) {
                    contentView.setVisibility(GONE);
                } else {
                    contentView.setVisibility(VISIBLE);
                }
            } else {
                titleView.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);
            }
        }

        /**
         * CENTER_VERTICAL is OR-ed into every gravity, so a per-part value such as Gravity.LEFT
         * gives left-aligned, vertically centred text.
         */
        private void createViews() {
            titleView = new AutofitTextView(getContext());
            contentView = new AutofitTextView(getContext());

            if (item.titleGravity != -1) {
                titleView.setGravity(item.titleGravity | Gravity.CENTER_VERTICAL);
            } else {
                titleView.setGravity(item.gravity | Gravity.CENTER_VERTICAL);
            }
            if (item.contentGravity != -1) {
                contentView.setGravity(item.contentGravity | Gravity.CENTER_VERTICAL);
            } else {
                contentView.setGravity(item.gravity | Gravity.CENTER_VERTICAL);
            }
            if (!item.titleSingleLine) {
                titleView.setMaxLines(2);
            } else {
                titleView.setMaxLines(1);
            }
            if (!item.contentSingleLine) {
                contentView.setMaxLines(2);
            } else {
                contentView.setMaxLines(1);
            }
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setEllipsize(TextUtils.TruncateAt.END);

            LayoutParams titleParams;
            LayoutParams contentParams;
            // A non-zero contentHeight gives the content a fixed height and lets the title wrap.
            // Otherwise title and content each get weight 1 at zero height, splitting the tab's
            // height equally.
            if (!(item.contentHeight == 0)) {
                titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                contentParams = new LayoutParams((item.contentWidth == 0) ? LayoutParams.MATCH_PARENT : item.contentWidth, item.contentHeight);
            } else {
                titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F);
                contentParams = new LayoutParams((item.contentWidth == 0) ? LayoutParams.MATCH_PARENT : item.contentWidth, 0, 1F);
            }
            // Margin comes from the item, which showData may have filled from the layout value.
            contentParams.topMargin = item.contentTopMargin;

            addView(titleView, titleParams);
            addView(contentView, contentParams);
        }

        /**
         * Only switches to bold; a false flag leaves the current typeface untouched.
         */
        private void applyTypeface() {
            if (item.titleBold) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (item.contentBold) {
                contentView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }

    }

    public static class TabDataFactory {
        /**
         * Same as the three-argument version with no drawables.
         */
        public static List<SimpleTabLayout.TabItem> createTabItems(String[] titles, String[] contents) {
            return createTabItems(titles, contents, null);
        }

        /**
         * Builds one TabItem per title. Contents and drawables are optional arrays matched by
         * index, and a shorter or null array leaves later items with no content or no drawable. A
         * null titles array gives an empty list. Both colours are set to ERROR_COLOR_VALUE so
         * showData replaces them with the layout colours.
         */
        public static List<TabItem> createTabItems(String[] titles, String[] contents, int[] drawables) {
            List<TabItem> result = new ArrayList<>();
            if (titles == null) {
                return result;
            }
            TabItem item;
            for (int i = 0; i < titles.length; i++) {
                item = new TabItem();
                item.title = titles[i];
                if (contents != null && contents.length > i) {
                    item.content = contents[i];
                }
                if (drawables != null && drawables.length > i) {
                    item.titleDrawableRes = drawables[i];
                }
                item.titleTextColor = ERROR_COLOR_VALUE;
                item.contentTextColor = ERROR_COLOR_VALUE;
                result.add(item);
            }
            return result;
        }
    }

    /**
     * Receives the tapped tab view and its index in the item list.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
