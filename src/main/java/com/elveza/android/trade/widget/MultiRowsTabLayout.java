package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持M*N列表
 */
public class MultiRowsTabLayout extends LinearLayout {
    private List<TabInfo> tabs;
    private int columnCount = -1;
    private List<RowParams> rowParams;

    public MultiRowsTabLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiRowsTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public MultiRowsTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * 设置列数
     * 也可以不设置，不设置则按照行权重显示
     */
    public MultiRowsTabLayout setmColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    /**
     * 设置Tab
     */
    public MultiRowsTabLayout setmListTab(List<TabInfo> tabs) {
        this.tabs = tabs;
        return this;
    }

    /**
     * 如果需要定制行分割线、行权重，可设置
     */
    public MultiRowsTabLayout setmListRowParams(List<RowParams> rowParams) {
        this.rowParams = rowParams;
        return this;
    }

    /**
     * 显示UI
     */
    public void show() {
        // Rebuilds every row from scratch. The setters only store values, so call this after
        // changing any of them.
        removeAllViews();
        if (columnCount > 0) {
            if (tabs != null && tabs.size() > 0) {
                // Ceiling division; for example, 7 tabs in 3 columns give 3 rows.
                int mRowCount = tabs.size() % columnCount != 0 ? tabs.size() / columnCount + 1 : tabs.size() / columnCount;
                for (int i = 0; i < mRowCount; i++) {
                    List<TabInfo> tempTabInfos = new ArrayList<>();
                    for (int j = 0; j < columnCount; j++) {
                        if (columnCount * i + j < tabs.size()) {
                            tempTabInfos.add(tabs.get(columnCount * i + j));
                        } else {
                            // Pads the last row with nulls so its cells keep the same width as
                            // full rows. For example, 7 tabs in 3 columns end with one tab and two
                            // blank cells.
                            tempTabInfos.add(null);
                        }
                    }
                    RowView rowView = new RowView(getContext()).setTabs(tempTabInfos);
                    // Rows beyond the size of rowParams get no params: no dividers, no padding,
                    // and weight 1 per cell.
                    if (null != rowParams && i < rowParams.size()) {
                        rowView = rowView.setRowParams(rowParams.get(i));
                    }
                    rowView.show();
                    addView(rowView);
                }
            }
        } else {//按照行参数去显示界面
            // Without a column count, rowParams is required. Each entry's rowWeight is the number
            // of tabs that row takes, in order.
            if (tabs != null && tabs.size() > 0 && rowParams != null) {
                int index = 0;
                for (RowParams params : rowParams) {
                    // A row that would run past the last tab is skipped, but later rows are still
                    // tried. For example, 5 tabs with rowWeights 2, 4, 3 show tabs 0-1, then tabs
                    // 2-4. Tabs left over after the last row are not shown.
                    if (params != null && index + params.rowWeight <= tabs.size()) {
                        List<TabInfo> tempTabInfos = new ArrayList<>();
                        for (int i = 0; i < params.rowWeight; i++) {
                            tempTabInfos.add(tabs.get(index + i));
                        }
                        index += params.rowWeight;
                        RowView rowView = new RowView(getContext()).setTabs(tempTabInfos).setRowParams(params);
                        rowView.show();
                        addView(rowView);
                    }
                }
            }
        }
    }

    /**
     * 一行
     */
    public class RowView extends LinearLayout {
        /**
         * Stacks vertically: an optional top divider, a horizontal row of cells, then an optional
         * bottom divider.
         */
        private List<TabInfo> tabs;
        private RowParams rowParams;

        public RowView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }

        public RowView setTabs(List<TabInfo> tabs) {
            this.tabs = tabs;
            return this;
        }

        public RowView setRowParams(RowParams rowParams) {
            this.rowParams = rowParams;
            return this;
        }

        public void show() {
            if (tabs != null && tabs.size() > 0) {
                // showDivider switches both dividers on together. The top divider uses
                // dividerHeight, dividerColor and dividerMarginTop; the bottom one uses the
                // bottomDivider fields.
                if (rowParams != null && rowParams.showDivider) {
                    View topDivider = new View(getContext());
                    LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowParams.dividerHeight);
                    dividerParams.topMargin = rowParams.dividerMarginTop;
                    topDivider.setBackgroundColor(rowParams.dividerColor);
                    addView(topDivider, dividerParams);
                }

                LinearLayout tabLayout = new LinearLayout(getContext());
                if (rowParams != null) {
                    tabLayout.setPadding(rowParams.paddingLeft, 0, rowParams.paddingRight, 0);
                    tabLayout.setBackgroundColor(rowParams.backgroundColor);
                }
                addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (int i = 0; i < tabs.size(); i++) {
                    TabView tab = new TabView(getContext());
                    TabInfo info = tabs.get(i);
                    tab.setInfo(info);
                    tab.applyInfo();
                    int weight = 1;
                    // Columns past the end of weights get weight 1.
                    if (rowParams != null && rowParams.weights != null && rowParams.weights.length > i) {
                        weight = rowParams.weights[i];
                    }
                    LayoutParams lp;
                    // cellWidth defaults to 0, so the width comes from the weight share. A null
                    // placeholder wraps its empty content and still takes up its weight.
                    if (info != null) {
                        lp = new LayoutParams(info.cellWidth, info.cellHeight, weight);
                    } else {
                        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight);
                    }
                    tabLayout.addView(tab, lp);
                }
                if (rowParams != null && rowParams.showDivider) {
                    View bottomDivider = new View(getContext());
                    LayoutParams dividerParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, rowParams.bottomDividerHeight);
                    bottomDivider.setBackgroundColor(rowParams.bottomDividerColor);
                    addView(bottomDivider, dividerParams);
                }
            }
        }
    }

    /**
     * 一个单元格
     */
    private class TabView extends RelativeLayout {
        /**
         * A single cell holding a title and a subtitle, either stacked or side by side.
         */
        private TabInfo info;
        private AutofitTextView titleView;
        private AutofitTextView subtitleView;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setInfo(TabInfo info) {
            this.info = info;
        }

        public void applyInfo() {
            // A null info leaves the cell empty, as used for the padding cells of a short last
            // row.
            if (info == null)
                return;
            // Child views are built only once. gravity and horizontal are read only while
            // building, so changing them later does not change the layout.
            if (titleView == null || subtitleView == null) {
                this.removeAllViews();
                createViews();
            }
            // 总
            setPadding(info.rowPaddingLeft, 0, info.rowPaddingRight, 0);
            setBackgroundColor(info.backgroundColor);
            // 主副标
            titleView.setPadding(info.titlePaddingLeft, 0, info.titlePaddingRight, 0);
            subtitleView.setPadding(info.subtitlePaddingLeft, 0, info.subtitlePaddingRight, 0);
            //drawable
            if (info.titleDrawableId != -1) {
                Drawable drawable = getResources().getDrawable(info.titleDrawableId);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
            if (info.subtitleDrawableId != -1) {
                Drawable drawable = getResources().getDrawable(info.subtitleDrawableId);
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
            subtitleView.setCompoundDrawablePadding(info.drawablePadding);

            if (info.titleBackgroundId != -1) {
                titleView.setBackgroundResource(info.titleBackgroundId);
            }
            if (info.subtitleBackgroundId != -1) {
                subtitleView.setBackgroundResource(info.subtitleBackgroundId);
            }
            titleView.setTextColor(info.titleColor);
            subtitleView.setTextColor(info.subtitleColor);

            applyTextSize();
            applyTypeface();

            applyVisibility();

            // Null listeners are skipped, so a listener set earlier stays in place.
            if (info.titleClickListener != null) {
                titleView.setOnClickListener(info.titleClickListener);
            }
            if (info.subtitleClickListener != null) {
                subtitleView.setOnClickListener(info.subtitleClickListener);
            }
            titleView.setText(info.title);
            subtitleView.setText(info.subtitle);
        }

        private void applyTextSize() {
            // Sizes are raw pixels, not dp. Values of 0 or below keep the text view's default
            // size.
            if (info.titleTextSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) info.titleTextSize);
            }

            if (info.subtitleTextSize > 0) {
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) info.subtitleTextSize);
            }
        }

        private void applyVisibility() {

            // With hideEmpty, only the empty texts are hidden; nothing in this branch makes a view
            // visible again.
            if (info.hideEmpty) {
                if (TextUtils.isEmpty(info.title)) {
                    titleView.setVisibility(GONE);
                }

                if (TextUtils.isEmpty(info.subtitle)) {
                    subtitleView.setVisibility(GONE);
                }

            } else {
                titleView.setVisibility(VISIBLE);
                subtitleView.setVisibility(VISIBLE);
            }
        }

        private void createViews() {
            titleView = new AutofitTextView(getContext());
            subtitleView = new AutofitTextView(getContext());
            titleView.setGravity(info.gravity);
            subtitleView.setGravity(info.gravity);
            titleView.setSingleLine(true);
            subtitleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);

            // Vertical mode: title above subtitle, with the pair centered vertically in the cell.
            if (!info.horizontal) {
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                addView(layout, layoutParams);

                titleView.setSizeToFit(false);
                layout.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // A width or height of 0 means match parent width or wrap content height.
                LayoutParams llayoutParams = new LayoutParams(info.width != 0 ? info.width : LayoutParams.MATCH_PARENT, info.height != 0 ? info.height : LayoutParams.WRAP_CONTENT);
                llayoutParams.topMargin = info.topMargin;
                subtitleView.setSizeToFit(false);
                layout.addView(subtitleView, llayoutParams);
            } else {
                // Horizontal mode: the title is a fixed 95dp on the left, and the subtitle is 55dp
                // pinned to the right.
                LayoutParams params = new LayoutParams(DensityUtil.dpToPx(AppContextHolder.getContext(), 95.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                // The id is needed for the RIGHT_OF rule below; it only has to be unique within
                // this TabView.
                titleView.setId(0xFFFFFE);
                titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                addView(titleView, params);

                LayoutParams paramsAligin = new LayoutParams(DensityUtil.dpToPx(AppContextHolder.getContext(), 55.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsAligin.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                paramsAligin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                paramsAligin.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
                paramsAligin.topMargin = info.topMargin;
                subtitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                addView(subtitleView, paramsAligin);
            }
        }

        private void applyTypeface() {
            if (info.boldTitle) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (info.boldSubtitle) {
                subtitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }

    /**
     * Settings for one cell. Ids and sizes use -1 or 0 to mean "not set", and text sizes are in
     * pixels.
     */
    public static class TabInfo {
        public String title;
        public String subtitle;
        public int titleDrawableId = -1; // 注意：这里只能判断标题右边才有图标
        public int titleColor = 0xFFF00000;
        public int subtitleColor = Color.BLACK;
        public int titleBackgroundId = -1;
        public int subtitleBackgroundId = -1;
        public int titlePaddingLeft = 0;
        public int titlePaddingRight = 0;
        public int subtitlePaddingLeft = 0;
        public int subtitlePaddingRight = 0;
        public int topMargin = 0;
        public boolean boldTitle = false;
        public boolean boldSubtitle = false;
        public boolean hideEmpty = false;
        public View.OnClickListener titleClickListener;
        public View.OnClickListener subtitleClickListener;
        public int gravity = Gravity.CENTER;
        public int titleTextSize = -1;
        public int subtitleTextSize = -1;
        public boolean horizontal = false;
        @DrawableRes
        public int subtitleDrawableId = -1;
        public int drawablePadding = 0;
        public int width;
        public int height;
        public int rowPaddingLeft = 0;
        public int rowPaddingRight = 0;
        public int cellWidth = 0;
        public int cellHeight = 0;
        @ColorInt
        public int backgroundColor = 0xFFFFFF;
    }

    public static class TabFactory {
        public static List<TabInfo> createTabs(String[] titles, String[] subtitles) {
            return createTabs(titles, subtitles, null);
        }

        /**
         * Builds one TabInfo per title; null titles give an empty list. Shorter subtitles or
         * iconIds arrays leave the later tabs with a null subtitle or no icon (-1).
         */
        public static List<TabInfo> createTabs(String[] titles, String[] subtitles, int[] iconIds) {
            List<TabInfo> infos = new ArrayList<>();
            if (titles == null) {
                return infos;
            }

            for (int i = 0; i < titles.length; i++) {
                TabInfo info = new TabInfo();
                info.title = titles[i];
                if (subtitles != null && subtitles.length > i) {
                    info.subtitle = subtitles[i];
                }
                if (iconIds != null && iconIds.length > i) {
                    info.titleDrawableId = iconIds[i];
                }
                infos.add(info);
            }
            return infos;
        }

    }

    /**
     * Styling for one row. The dividers, padding and background apply in both layout modes.
     */
    public static class RowParams {
        public int[] weights; // 每列的权重，缺少的列权重默认为1
        public int dividerHeight = 0; // 行上分割线高度
        public int dividerColor = 0xFFFFFF; // 行上分隔线颜色
        public int dividerMarginTop = 0;
        public int bottomDividerHeight = 0; // 行下分割线高度
        public int bottomDividerColor = 0xFFFFFF; // 行下分割线颜色
        public boolean showDivider = false; // 行上和行下分割线是否显示
        /**
         * rowWeight is a tab count, not a layout weight, and it is only read when no column count
         * is set.
         */
        public int rowWeight = 1; // 未设置列数时该行的Tab个数，默认为1
        public int paddingLeft = 0; // 行内容左留白
        public int paddingRight = 0; // 行内容右留白
        public int marginLeft = 0;
        public int marginRight = 0;
        @ColorInt
        public int backgroundColor = 0xFFFFFF; // 行背景色
    }
}
