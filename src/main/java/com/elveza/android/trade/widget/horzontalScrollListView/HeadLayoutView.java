/*
 * Builds the header row of a position table. The first title sits in a fixed column, and the
 * remaining titles sit in a horizontal scroll view that ignores gestures and is scrolled from
 * code. A right arrow hints that more columns are off screen. setHeadData rebuilds the title views
 * from an array, restores the sort state kept by HorScrollListView for the current head type and
 * reports the scroll range back to it. updateHeadData instead renames the existing views for a
 * numeric type. Clicking a title cycles its sort state and resets every other title, then hands a
 * shared HeadSortState, including the scroll offset, to the listener. applyHeadState draws each
 * title with color, size and arrow spans.
 */
package com.elveza.android.trade.widget.horzontalScrollListView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.PaddedImageSpan;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.TradeLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import skin.lib.SkinManager;

/**
 * 说明：我的持仓页面，headlayout头部内容控件
 */
public class HeadLayoutView extends RelativeLayout {

    private int columnWidthFirst; //第一列宽度像素值，
    private int columnWidth;//非第一列宽度像素值
    private int rowHeight;//行高度像素值
    private LinearLayout headContainer;
    private HorizontalScrollView headScrollView;//头部水平滑动对象
    private int headType;//表头类型
    private View arrowView;
    private HorScrollListView horScrollListView;
    /**
     * A single instance that is mutated in place. It is created on the first click or taken from
     * horScrollListView, and at most one title carries a non-Normal state at a time.
     */
    private HeadSortState headState;
    /**
     * Index 0 is the fixed first title, and the rest follow the order of headTitles.
     */
    private List<TextView> headTextViews;

    /**
     * 持仓界面所有table的headName
     */
    private String[] headTitles;
    private HeadItemClickListener itemClickListener;
    private boolean pinned;//是否固定
    //高亮字体颜色
    private int highlightColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1);
    //文字颜色
    private int textColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17);
    //排序状态文字颜色
    private int sortColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_3);

    public HeadLayoutView(Context context) {
        this(context, null);
    }

    public HeadLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initViews, which sizes views from columnWidthFirst and rowHeight.
        readDimensions(context);
        initViews();
    }

    private void readDimensions(Context context) {
        //第一列宽度
        columnWidthFirst = DensityUtil.dpToPx(context, 116);
        //行高度
        rowHeight = DensityUtil.dpToPx(context, 40);
        //第一列之外的列宽度
        columnWidth = (context.getResources().getDisplayMetrics().widthPixels - columnWidthFirst) / 3;
        // Default titles, so that applyHeadState can compare against headTitles[0] even before
        // setHeadData is called.
        headTitles = StringResUtil.getString3(R.string.trade_position_stock_head).split("#");
    }

    /**
     * 初始化view
     */
    private void initViews() {
        //1、固定头View
        LinearLayout headLineLayout = new LinearLayout(getContext());
        // The id is the anchor for the divider's BELOW rule further down.
        headLineLayout.setId(R.id.trade_position_line);
        headContainer = new LinearLayout(getContext());
        headContainer.setPadding(DensityUtil.dpToPx(getContext(), 10), 0, 0, 0);
        headLineLayout.addView(headContainer, 0, new LinearLayout.LayoutParams(columnWidthFirst, rowHeight));
        //2、滑动头View
        headScrollView = new HorScrollViewNoTouch(getContext());
        headScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        headScrollView.setHorizontalScrollBarEnabled(false);
        headLineLayout.addView(headScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(headLineLayout);
        //横向滑动提示箭头
        arrowView = new ImageView(getContext());
        ((ImageView) arrowView).setImageResource(SkinManager.getSkinTheme().getId(R.drawable.trade_position_list_title_arrow_right));
        LayoutParams lpArrow = new LayoutParams(DensityUtil.dpToPx(getContext(), 6), DensityUtil.dpToPx(getContext(), 9));
        lpArrow.setMargins(0, 0, DensityUtil.dpToPx(getContext(), 2), 0);
        // The arrow overlaps the right edge of the scrolling area, vertically centered.
        lpArrow.addRule(ALIGN_PARENT_RIGHT);
        lpArrow.addRule(CENTER_VERTICAL);
        addView(arrowView, lpArrow);
        //3、底部分割线
        LayoutParams lpBottomLine = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lpBottomLine.addRule(BELOW, R.id.trade_position_line);
        addView(createDivider(), lpBottomLine);
        setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
    }

    /**
     * 创建表头的文字textview
     *
     * @param text         textview内容
     * @param width        控件宽度
     * @param height       控件高度
     * @param paddingLeft  左侧内边距
     * @param paddingRight 右侧内边距
     * @param gravity      文字在控件的位置
     * @param addContain   要添加的容器
     */
    private AutofitTextView createHeadTextView(String text, int width, int height, int paddingLeft, int paddingRight, int gravity, LinearLayout addContain) {
        final AutofitTextView textView = new AutofitTextView(getContext());
        textView.setSingleLine(true);
        textView.setGravity(gravity);
        textView.setPadding(paddingLeft, 0, paddingRight, 0);
        addContain.addView(textView, width, height);
        // A title of "-" is a placeholder that hides its column but keeps the view in
        // headTextViews.
        if ("-".equals(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setTextColor(textColor);
        // The untyped tag holds the head type, while the keyed tags hold the title text and its
        // current sort state.
        textView.setTag(headType);
        textView.setTag(R.id.trade_position_head_text, text);
        // A saved sort state is only restored on the title whose text matches it, and every other
        // title starts as Normal.
        if (headState != null) {
            if (text.equals(headState.headText)) {
                applyHeadState(textView, headState.state);
                textView.setTag(R.id.trade_position_head_state, headState.state);
            } else {
                applyHeadState(textView, HeadItemState.Normal);
                textView.setTag(R.id.trade_position_head_state, HeadItemState.Normal);
            }
        } else {
            applyHeadState(textView, HeadItemState.Normal);
            textView.setTag(R.id.trade_position_head_state, HeadItemState.Normal);
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps on the same title for 200 ms.
                ViewClickUtil.disableClickTemporarily(v,200);
                if (headState == null) {
                    headState = new HeadSortState();
                }
                // Reads the title from the tag, so titles renamed by updateHeadData are reported
                // correctly.
                headState.headText = textView.getTag(R.id.trade_position_head_text).toString();
                HeadItemState state = (HeadItemState) textView.getTag(R.id.trade_position_head_state);
                // Each click advances Normal to Down, then Down to Up, then Up back to Normal.
                if (state == HeadItemState.Normal) {
                    state = HeadItemState.Down;
                } else if (state == HeadItemState.Down) {
                    state = HeadItemState.Up;
                } else {
                    state = HeadItemState.Normal;
                }
                headState.state = state;
                // Resets every other title, so only the clicked one shows a sort direction.
                for (TextView view : headTextViews) {
                    if (view != textView) {
                        view.setTag(R.id.trade_position_head_state, HeadItemState.Normal);
                        applyHeadState(view, HeadItemState.Normal);
                    } else {
                        textView.setTag(R.id.trade_position_head_state, state);
                        applyHeadState(textView, state);
                    }
                }
                if (itemClickListener != null) {
                    // headType and scrollX are filled in only when a listener is set. scrollX
                    // records where the header was scrolled when the click happened.
                    headState.headType = headType;
                    headState.scrollX = headScrollView.getScrollX();
                    TradeLog.logInfoDefault(String.format(Locale.CHINA, "isPinned:%s,headerName:%s,state:%s,scrollX:%d",
                            pinned, headState.headText, state, headState.scrollX));
                    itemClickListener.onHeadItemClick(textView, headState);
                }
            }
        });
        return textView;
    }

    /**
     * 创建分割线
     */
    private View createDivider() {
        View lineView = new View(getContext());
        lineView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
        return lineView;
    }

    /**
     * 根据状态刷新字体
     */
    private void applyHeadState(TextView tv, HeadItemState state) {
        // The text comes from the tag, and an empty title leaves the view untouched. All sizes are
        // 13 dip because the span's second argument is true.
        String text = tv.getTag(R.id.trade_position_head_text).toString();
        if (!TextUtils.isEmpty(text)) {
            if (state == HeadItemState.Normal) {
                tv.setText(text);
                tv.setTextColor(textColor);
                int start = text.indexOf("/");
                SpannableString ss = new SpannableString(text);
                AbsoluteSizeSpan sizespan = new AbsoluteSizeSpan(13, true);
                //第一列表头“/”之前的部分显示高亮颜色
                if (text.equals(headTitles[0])) {
                    // Highlights only when a '/' exists after index 0. A title that starts with
                    // '/' or has no '/' gets no highlight.
                    if (start > 0) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                        ss.setSpan(colorSpan, 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                ss.setSpan(sizespan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            } else {
                Drawable drawable = null;
                if (state == HeadItemState.Down) {
                    drawable = SkinManager.getSkinTheme().getDrawable(R.drawable.trade_position_new_sort_down);
                } else if (state == HeadItemState.Up) {
                    drawable = SkinManager.getSkinTheme().getDrawable(R.drawable.trade_position_new_sort_up);
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // A trailing space is appended to carry the arrow image span at the last
                    // index.
                    SpannableString ss = new SpannableString(text + " ");
                    int start = text.indexOf("/");
                    ForegroundColorSpan colorSpan;
                    PaddedImageSpan paddedSpan = new PaddedImageSpan(drawable, 1, 0, 0);
                    AbsoluteSizeSpan sizespan = new AbsoluteSizeSpan(13, true);
                    // Without a '/', the whole title except the trailing space takes sortColor.
                    // For example, "AB/CD" gives start 2. In the first column, [0,2) is
                    // highlighted, [3,5) takes sortColor and the arrow sits at [5,6). In other
                    // columns, only [0,2) takes sortColor.
                    if (start < 0) {
                        colorSpan = new ForegroundColorSpan(sortColor);
                        ss.setSpan(colorSpan, 0, ss.length() - 1, Spannable.SPAN_MARK_MARK);
                    } else {
                        //我的持仓第一列特殊处理，paddedSpan应该始终处在最后一个位置
                        if (text.equals(headTitles[0])) {
                            colorSpan = new ForegroundColorSpan(highlightColor);
                            ss.setSpan(colorSpan, 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            colorSpan = new ForegroundColorSpan(sortColor);
                            ss.setSpan(colorSpan, start + 1, ss.length() - 1, Spannable.SPAN_MARK_MARK);
                        } else {
                            colorSpan = new ForegroundColorSpan(sortColor);
                            ss.setSpan(colorSpan, 0, start, Spannable.SPAN_MARK_MARK);
                        }
                    }
                    ss.setSpan(paddedSpan, ss.length() - 1, ss.length(), Spannable.SPAN_MARK_MARK);
                    ss.setSpan(sizespan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(ss);
                }
            }
        }
    }

    /**
     * 设置水平滑动对象
     */
    public void setHorScrollView(HorScrollListView listView) {
        // Needs to be set before setHeadData, so that the saved sort state is restored and the
        // scroll range is reported.
        this.horScrollListView = listView;
    }

    public void setHeadType(int headType) {
        // Should be set before setHeadData, because the tags, the saved state lookup and the
        // reported range all use it.
        this.headType = headType;
    }

    public int getHeadType() {
        return headType;
    }

    /**
     * 设置此行是否固定
     */
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * 设定关键字对象
     */
    public void setHeadData(String[] heads) {
        // A null array is ignored and the current titles stay.
        if (heads == null) {
            return;
        }
        this.headTitles = heads;
        if (horScrollListView != null) {
            this.headState = horScrollListView.getHeadState(headType);
        }
        if (headTextViews == null) {
            headTextViews = new ArrayList<>(8);
        } else {
            headTextViews.clear();
        }
        // Rebuilds every title view from scratch, which drops click state held only in the old
        // views.
        headContainer.removeAllViews();
        //添加固定表头
        TextView primaryNameTV = createHeadTextView(headTitles[0], columnWidthFirst, rowHeight, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL, headContainer);
        headTextViews.add(primaryNameTV);
        LinearLayout linearLayout = new LinearLayout(getContext());
        // Every title after the first gets columnWidth, right alignment and a 10dp right padding.
        // They all go into one row that becomes the scroll view's only child.
        for (int i = 0; i < headTitles.length - 1; ++i) {
            TextView textView = createHeadTextView(headTitles[i + 1], columnWidth, rowHeight, 0, DensityUtil.dpToPx(getContext(), 10), Gravity.RIGHT | Gravity.CENTER_VERTICAL, linearLayout);
            headTextViews.add(textView);
        }
        headScrollView.removeAllViews();
        headScrollView.addView(linearLayout);
        // Three columns fit beside the first, so the remaining columns set the range. For example,
        // 7 titles at 244px give 244 × 3 = 732px.
        int scrollXMax = columnWidth * (headTitles.length - 4);
        if (horScrollListView != null) {
            // The range is reported under headType minus one.
            horScrollListView.setHeadRange(headType - 1, scrollXMax);
        }
        // Posted so the arrow is updated after layout, once the scroll offset is current.
        arrowView.post(new Runnable() {
            @Override
            public void run() {
                int scrollX = headScrollView.getScrollX();
                updateArrowView(scrollX);
            }
        });
    }

    /**
     * 局部更新头部标题
     */
    public void updateHeadData(int type) {
        // Does nothing before setHeadData has created the views.
        if (headTextViews == null) {
            return;
        }
        String[] headTitles = null;
        // Types 1 and 6 share the stock titles, and any type other than 1 to 6 returns without
        // changes.
        if (1 == type || 6 == type) {
            headTitles = StringResUtil.getString3(R.string.trade_position_stock_head).split("#");
        } else if (2 == type) {
            headTitles = StringResUtil.getString3(R.string.trade_position_ipostock_head).split("#");
        } else if (3 == type) {
            headTitles = StringResUtil.getString3(R.string.trade_position_ntstock_head).split("#");
        } else if (4 == type) {
            headTitles = StringResUtil.getString3(R.string.trade_position_hkstock_head).split("#");
        } else if (5 == type) {
            headTitles = StringResUtil.getString3(R.string.trade_position_bond_head).split("#");
        }
        if (headTitles == null) {
            return;
        }
        this.headTitles = headTitles;
        if (horScrollListView != null) {
            this.headState = horScrollListView.getHeadState(type);
        }
        setHeadType(type);
        int size = headTextViews.size();
        // Existing views are reused. If the new array is shorter, the extra views are hidden
        // below. If it is longer, the extra titles are dropped.
        int headSize = Math.min(size, headTitles.length);
        for (int i = 0; i < headSize; ++i) {
            TextView view = headTextViews.get(i);
            headTextViews.get(i).setText(headTitles[i]);
            headTextViews.get(i).setTag(headType);
            headTextViews.get(i).setTag(R.id.trade_position_head_text, headTitles[i]);
            if (headState != null) {
                if (headTitles[i].equals(headState.headText)) {
                    headTextViews.get(i).setTag(R.id.trade_position_head_state, headState.state);
                    applyHeadState(headTextViews.get(i), headState.state);
                } else {
                    headTextViews.get(i).setTag(R.id.trade_position_head_state, HeadItemState.Normal);
                    applyHeadState(headTextViews.get(i), HeadItemState.Normal);
                }
            } else {
                headTextViews.get(i).setTag(R.id.trade_position_head_state, HeadItemState.Normal);
                applyHeadState(headTextViews.get(i), HeadItemState.Normal);
            }
            if ("-".equals(headTitles[i])) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        for (int i = headSize; i < size; i++) {//动态设置字段超出范围的其余的TextView为不显示
            TextView view = headTextViews.get(i);
            view.setVisibility(View.GONE);
        }
    }

    public void updateArrowView(int scrollX) {
        if (arrowView != null) {
            arrowView.setTag(headType);
            // The arrow is shown only for types 1, 3, 4 and 6. It hides once the offset is within
            // 10px of the maximum. For example, with a maximum of 732, scrollX 725 hides it and
            // scrollX 0 shows it.
            if (headType == 1 || headType == 6 || headType == 3 || headType == 4) {
                int scrollXMax = columnWidth * (headTitles.length - 4);
                if (Math.abs(scrollXMax - scrollX) > 10) {
                    arrowView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setVisibility(View.GONE);
                }
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }
    }


    public HorizontalScrollView getHeadHorScrollView() {
        return headScrollView;
    }

    public View getHeadIndicateArrow() {
        return arrowView;
    }

    public void setHeadItemClickListener(HeadItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 状态.
     */
    public enum HeadItemState {
        /**
         * 普通表头.
         */
        Normal,
        /**
         * 降序.
         */
        Down,
        /**
         * 升序.
         */
        Up
    }

    /**
     * 表头点击监听.
     */
    public interface HeadItemClickListener {
        /**
         * Called after all titles are restyled. The state object is the view's shared instance and
         * changes on later clicks.
         */
        void onHeadItemClick(TextView view, HeadLayoutView.HeadSortState state);
    }

    /**
     * 表头排序对象
     */
    public class HeadSortState {
        //横向滑动距离
        private int scrollX;
        //表头类型
        private int headType;
        //表头名称
        private String headText;
        //升降序状态
        private HeadItemState state;

        /**
         * Holds the type recorded at click time, which is set only when a listener was registered.
         */
        public int getHeadType2() {
            return headType;
        }

        public HeadItemState getState() {
            return state;
        }

        /**
         * The header's horizontal offset when the title was clicked.
         */
        public int getScrollX() {
            return scrollX;
        }

        public void setScrollX(int scrollX) {
            this.scrollX = scrollX;
        }
    }
}
