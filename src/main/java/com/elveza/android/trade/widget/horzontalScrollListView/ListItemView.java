/*
 * A row view made of a fixed first column (two texts plus a tips label), further two-text value
 * columns, a HorizontalScrollView and a collapsible bottom area. Construction inflates getLayoutId
 * into this vertical LinearLayout and looks up the views. It then adds the view from
 * createExtraView to the bottom area, runs initSubViews and sizes the columns from the screen
 * width. Subclasses customize through these hooks and bindRow. setData pushes a RowData into the
 * texts through the static setRowData, and RowViewHolder offers the same id lookups for views
 * built elsewhere.
 */
package com.elveza.android.trade.widget.horzontalScrollListView;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;

import skin.lib.SkinManager;

public class ListItemView extends CustomClickEventLinearLayout {

    /**
     * Set through setOnItemClickListener. This class only stores it, and subclasses call it.
     */
    protected OnItemClickListener onItemClickListener;
    protected HorizontalScrollView scrollView;
    protected TextView column0FirstTv;
    protected TextView column0SecondTv;
    protected TextView tipsTv;
    protected TextView column1FirstTv;
    protected TextView column1SecondTv;
    protected TextView column2FirstTv;
    protected TextView column2SecondTv;
    protected TextView column3FirstTv;
    protected TextView column3SecondTv;
    /**
     * Widths in pixels: columnWidth applies to columns 1-3 and firstColumnWidth to the first
     * layout. setColumnW keeps both in step with the layout params.
     */
    protected int columnWidth;
    protected int firstColumnWidth;
    private RelativeLayout firstLayout;
    private LinearLayout secondLayout;
    private RelativeLayout bottomLayout;
    private View column1Layout;
    private View column2Layout;
    private View column3Layout;
    private View bottomLine;
    private View bottomLayoutLine;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. initViews runs from the constructor, so overridden hooks execute
     * before the subclass's own field initializers and constructor body.
     */
    public ListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 创建可展开区域的View
     */
    protected View createExtraView() {
        // Hook called once during construction. A null return adds nothing to the bottom area.
        return null;
    }

    @LayoutRes
    protected int getLayoutId() {
        // A subclass may return another layout, but it must contain every id looked up in
        // initViews, because later calls such as setColumnW use those views without null checks.
        return R.layout.list_item_view_layout;
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);//设置纵向
        // Attaches the inflated children directly to this view, so the findViewById calls below
        // search them.
        inflate(getContext(), getLayoutId(), this);
        firstLayout = (RelativeLayout) findViewById(R.id.first_layout);//第一列布局
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);
        scrollView = (HorizontalScrollView) findViewById(R.id.second_layout_container);//第二列整体 横向滑动
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);//底部布局（用来填充可展开的子项）

        column0FirstTv = (TextView) findViewById(R.id.column0_first_Tv);//第一个元素
        column0SecondTv = (TextView) findViewById(R.id.column0_second_Tv);//第二个元素
        tipsTv = (TextView) findViewById(R.id.column0_tips_tv);//tips
        column1FirstTv = (TextView) findViewById(R.id.column1_first_Tv);
        column1SecondTv = (TextView) findViewById(R.id.column1_second_Tv);

        column2FirstTv = (TextView) findViewById(R.id.column2_first_Tv);
        column2SecondTv = (TextView) findViewById(R.id.column2_second_Tv);
        column3FirstTv = (TextView) findViewById(R.id.column3_first_Tv);
        column3SecondTv = (TextView) findViewById(R.id.column3_second_Tv);

        column1Layout = findViewById(R.id.column_1_layout);
        column2Layout = findViewById(R.id.column_2_layout);
        column3Layout = findViewById(R.id.column_3_layout);

        bottomLine = findViewById(R.id.bottom_line);
        bottomLayoutLine = findViewById(R.id.bottom_layout_line);


        /**
         * 这里主要是方便子类的复写
         */
        addContentView(createExtraView());
        // The order matters. The extra view is added first, then initSubViews lets subclasses find
        // their own views, and only then does initColumnWidths call setColumnW, which subclasses
        // may override to size those views.
        initSubViews();
        initColumnWidths();
    }

    public HorizontalScrollView getHorScrollView() {
        return scrollView;
    }

    protected void initSubViews() {

    }

    /**
     * Example with density 3.0 and a 1080 px screen: the first column is 348 px and each other
     * column is (1080 - 348) / 3 = 244 px. Integer division drops any remainder.
     */
    private void initColumnWidths() {
        // 设置列宽  第一列宽度基本固定 116dp 屏幕宽度
        this.firstColumnWidth = dpToPx(getContext(), 116);
        this.columnWidth = (getScreenWidth(getContext()) - firstColumnWidth) / 3;
        // Goes through the overridable setColumnW, so a subclass's extra columns get the same
        // width.
        setColumnW(this.columnWidth, this.firstColumnWidth);
    }

    /**
     * A null row leaves the view unchanged. Otherwise the four column pairs are written, then the
     * tips label, then bindRow for subclass columns.
     */
    public void setData(RowData data) {
        if (data == null) {
            return;
        }

        setRowData(column0FirstTv, data.getColumn0FirstText(), column0SecondTv, data.getColumn0SecondText(),
                data.getColumn0FirstColor(), data.getColumn0SecondColor());
        setRowData(column1FirstTv, data.getColumn1FirstText(), column1SecondTv, data.getColumn1SecondText(),
                data.getColumn1FirstColor(), data.getColumn1SecondColor());
        setRowData(column2FirstTv, data.getColumn2FirstText(), column2SecondTv, data.getColumn2SecondText(),
                data.getColumn2FirstColor(), data.getColumn2SecondColor());
        setRowData(column3FirstTv, data.getColumn3FirstText(), column3SecondTv, data.getColumn3SecondText(),
                data.getColumn3FirstColor(), data.getColumn3SecondColor());
        if (TextUtils.isEmpty(data.getTipsText())) {
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without tips
            // keep the same first-column layout.
            tipsTv.setVisibility(View.INVISIBLE);//判断tips是否存在
        } else {
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(data.getTipsText());
            tipsTv.setTextColor(data.getTipsColor());
        }

        // Runs last so that subclasses can read views that are already filled, such as tipsTv's
        // visibility.
        bindRow(data);
    }

    protected void bindRow(RowData data) {

    }

    /**
     * Data carrier for one row. Text setters return this for chaining, and colors start at skin
     * defaults.
     */
    public static class RowData {

        /**
         * Because this is static, it is resolved from SkinManager once, when RowData is first
         * loaded. defaultColor, by contrast, is read for each new instance.
         */
        final static int whiteColor = SkinManager.getSkinResources().getColor(R.color.trade_white);
        final int defaultColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);;//默认颜色
        /**
         * Colors other than column 3's have no setters here, so they change only through package
         * code. The tips color starts at white.
         */
        int column0FirstColor = defaultColor;
        int column0SecondColor = defaultColor;
        int tipsColor = whiteColor;
        int column1FirstColor = defaultColor;
        int column1SecondColor = defaultColor;
        int column2FirstColor = defaultColor;
        int column2SecondColor = defaultColor;
        int column3FirstColor = defaultColor;
        int column3SecondColor = defaultColor;

        /**
         * Stays 0 unless set. HeadItemInfo stores its row type here.
         */
        int extraFlag = 0;

        /**
         * -1 means no position has been set.
         */
        int position = -1;//返回当前position

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getExtraFirst() {
            return extraFirst;
        }

        public void setExtraFirst(String extraFirst) {
            this.extraFirst = extraFirst;
        }

        public String getExtraSecond() {
            return extraSecond;
        }

        public void setExtraSecond(String extraSecond) {
            this.extraSecond = extraSecond;
        }

        public String getExtraThird() {
            return extraThird;
        }

        public void setExtraThird(String extraThird) {
            this.extraThird = extraThird;
        }

        public String getExtraFourth() {
            return extraFourth;
        }

        public void setExtraFourth(String extraFourth) {
            this.extraFourth = extraFourth;
        }

        /**
         * Four free-form strings with no meaning to this class. HeadItemInfo fills them with code,
         * name, secuid and market.
         */
        String extraFirst;
        String extraSecond;
        String extraThird;
        String extraFourth;

        String extraTitle;
        String extraText;
        String extraNote;
        String subtitle;

        public String getExtraTitle() {
            return extraTitle;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getExtraFlag() {
            return extraFlag;
        }

        public void setExtraFlag(int extraFlag) {
            this.extraFlag = extraFlag;
        }

        public String getExtraText() {
            return extraText;
        }

        public String getExtraNote() {
            return extraNote;
        }

        /**
         * Only column 0's first text is a CharSequence, so it can carry styled text; the others
         * are plain strings.
         */
        CharSequence column0FirstText;
        String column0SecondText;
        String tipsText;
        String column1FirstText;
        String column1SecondText;
        String column2FirstText;
        String column2SecondText;
        String column3FirstText;
        String column3SecondText;

        public CharSequence getColumn0FirstText() {
            return column0FirstText;
        }

        public RowData setColumn0FirstText(CharSequence column0FirstText) {
            this.column0FirstText = column0FirstText;
            return this;
        }

        public String getColumn0SecondText() {
            return column0SecondText;
        }

        public RowData setColumn0SecondText(String column0SecondText) {
            this.column0SecondText = column0SecondText;
            return this;
        }

        public String getTipsText() {
            return tipsText;
        }

        public RowData setTipsText(String tipsText) {
            this.tipsText = tipsText;
            return this;
        }

        public String getColumn1FirstText() {
            return column1FirstText;
        }

        public RowData setColumn1FirstText(String column1FirstText) {
            this.column1FirstText = column1FirstText;
            return this;
        }

        public String getColumn1SecondText() {
            return column1SecondText;
        }

        public RowData setColumn1SecondText(String column1SecondText) {
            this.column1SecondText = column1SecondText;
            return this;
        }

        public String getColumn2FirstText() {
            return column2FirstText;
        }

        public RowData setColumn2FirstText(String column2FirstText) {
            this.column2FirstText = column2FirstText;
            return this;
        }

        public String getColumn2SecondText() {
            return column2SecondText;
        }

        public RowData setColumn2SecondText(String column2SecondText) {
            this.column2SecondText = column2SecondText;
            return this;
        }

        public String getColumn3FirstText() {
            return column3FirstText;
        }

        public RowData setColumn3FirstText(String column3FirstText) {
            this.column3FirstText = column3FirstText;
            return this;
        }

        public String getColumn3SecondText() {
            return column3SecondText;
        }

        public RowData setColumn3SecondText(String column3SecondText) {
            this.column3SecondText = column3SecondText;
            return this;
        }

        public int getColumn0FirstColor() {
            return column0FirstColor;
        }

        public int getColumn0SecondColor() {
            return column0SecondColor;
        }

        public int getTipsColor() {
            return tipsColor;
        }

        public int getColumn1FirstColor() {
            return column1FirstColor;
        }

        public int getColumn1SecondColor() {
            return column1SecondColor;
        }

        public int getColumn2FirstColor() {
            return column2FirstColor;
        }

        public int getColumn2SecondColor() {
            return column2SecondColor;
        }

        public int getColumn3FirstColor() {
            return column3FirstColor;
        }

        public void setColumn3FirstColor(int column3FirstColor) {
            this.column3FirstColor = column3FirstColor;
        }

        public int getColumn3SecondColor() {
            return column3SecondColor;
        }

        public void setColumn3SecondColor(int column3SecondColor) {
            this.column3SecondColor = column3SecondColor;
        }
    }

    /**
     * 布局的绑定
     */
    public static void setRowData(TextView firstTv, CharSequence firstText, TextView secondTv,
                                  String secondText, int firstColor, int secondColor) {
        // The first text is always written, even when null or empty, and its view stays visible.
        // The second text is hidden with GONE when empty and made visible again otherwise, so a
        // reused row does not keep showing an old value.
        if (firstTv != null) {
            firstTv.setText(firstText);
            firstTv.setTextColor(firstColor);
            // The size is forced to 15 dp on every bind, overriding the size from the layout.
            firstTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        if (secondTv != null) {
            if (TextUtils.isEmpty(secondText)) {
                secondTv.setVisibility(View.GONE);
            } else {
                secondTv.setText(secondText);
                secondTv.setTextColor(secondColor);
                secondTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                secondTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置可展开区域的布局
     */
    protected final void addContentView(View view) {
        // Each call appends another child to the bottom area. Adding a view that already has a
        // parent throws, which is why ListItemViewForStock checks getParent first.
        if (view != null) {
            bottomLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void showBottomLayout() {
        // The separator line follows the area's visibility in both show and hide.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayoutLine.setVisibility(VISIBLE);
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
        bottomLayoutLine.setVisibility(View.GONE);
    }

    public void showOrHideBottomLayout() {
        // Any state other than VISIBLE, INVISIBLE included, counts as hidden and leads to show.
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            showBottomLayout();
        } else {
            hideBottomLayout();
        }
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(View.GONE);
    }

    public void showBottomLine() {
        bottomLine.setVisibility(VISIBLE);
    }

    /**
     * 设置列表项中所有首尾列宽度 均等
     */
    public void setColumnW(int w) {
        setColumnW(w, w);
    }

    /**
     * 设置首尾列的宽度
     *
     * @param w1 尾部列宽
     * @param w2 首部列宽
     */
    public void setColumnW(int w1, int w2) {
        // The widths are written into the existing layout params without requesting a layout, so
        // they apply at the next layout pass.
        this.columnWidth = w1;
        this.firstColumnWidth = w2;
        // 设置列宽

        firstLayout.getLayoutParams().width = w2;

        column1Layout.getLayoutParams().width = w1;
        column2Layout.getLayoutParams().width = w1;
        column3Layout.getLayoutParams().width = w1;
    }

    /**
     * 获得屏幕的宽度
     */
    private static int getScreenWidth(Context context) {
        // 获取屏幕信息
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This is the full display width in pixels from the resources, not the width measured for
        // this view.
        return dm.widthPixels;
    }

    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 116 dp at density
        // 2.625 is 304.5, and adding 0.5 gives 305.
        return (int) (dp * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class RowViewHolder {
        public TextView titleTv;
        public TextView column0FirstTv;
        public TextView column0SecondTv;
        public TextView column1FirstTv;
        public TextView column1SecondTv;
        public TextView column2FirstTv;
        public TextView column2SecondTv;
        public TextView column3FirstTv;
        public TextView column3SecondTv;
        public View titleLayout, contentLayout, bottomLayout;
        public View extraLayout1, extraLayout2, extraLayout3, extraLayout4;

        /**
         * Looks up the same ids as initViews, plus title and content layouts, in any given view.
         * Ids absent from that view leave the matching field null.
         */
        public static RowViewHolder from(View view) {
            RowViewHolder viewHolder = new RowViewHolder();
            viewHolder.titleTv = (TextView) view.findViewById(R.id.title0_tv);
            viewHolder.column0FirstTv = (TextView) view.findViewById(R.id.column0_first_Tv);
            viewHolder.column0SecondTv = (TextView) view.findViewById(R.id.column0_second_Tv);
            viewHolder.column1FirstTv = (TextView) view.findViewById(R.id.column1_first_Tv);
            viewHolder.column1SecondTv = (TextView) view.findViewById(R.id.column1_second_Tv);

            viewHolder.column2FirstTv = (TextView) view.findViewById(R.id.column2_first_Tv);
            viewHolder.column2SecondTv = (TextView) view.findViewById(R.id.column2_second_Tv);
            viewHolder.column3FirstTv = (TextView) view.findViewById(R.id.column3_first_Tv);
            viewHolder.column3SecondTv = (TextView) view.findViewById(R.id.column3_second_Tv);

            viewHolder.titleLayout = view.findViewById(R.id.title_layout);
            viewHolder.bottomLayout = view.findViewById(R.id.bottom_layout);
            viewHolder.contentLayout = view.findViewById(R.id.content_layout);
            return viewHolder;
        }
    }

    public interface OnItemClickListener {
        /**
         * ListItemViewForStock passes a button index or -1 as position, the clicked label's text
         * as tips, and the row view's tag as tag.
         */
        void onItemClick(int position, String tips, Object tag, View view);
    }
}
