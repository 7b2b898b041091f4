/*
 * Builds one holding row: a first block and four further columns, each with a top and a bottom
 * TextView, plus a bar of three buttons that a caller shows or hides. Construction inflates the
 * layout from getLayoutId, looks up every child, makes this view the click handler for the three
 * buttons and sizes the columns from the screen width. setData then fills the columns from a
 * VPfHoldItem through setRowData. A button click is reported with its index, its label, the view's
 * tag and this row.
 */
package com.elveza.android.porfolio.ui.horzontalScrollListView;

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

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.android.util.SkinColors;
import com.elveza.service.portfolio.bean.VPfHoldItem;

public class ListItemView extends CustomClickEventLinearLayout implements View.OnClickListener {
    protected HorizontalScrollView horScrollView;
    protected OnItemClickListener itemClickListener;


    protected TextView column0FirstTv, column1FirstTv, column2FirstTv, column3FirstTv, column4FirstTv;
    protected TextView column0SecondTv, column1SecondTv, column2SecondTv, column3SecondTv, column4SecondTv;

    /**
     * Pixel widths set by setColumnW; initColumns computes the first values from the screen.
     */
    protected int columnWidth;
    protected int firstLayoutWidth;


    /**
     * INDEX_BUY defaults to 0, so the three values match the indices 0, 1 and 2 that onClick
     * passes for bottom0Layout, bottom1Layout and bottom2Layout.
     */
    public static int INDEX_SELL = 1;
    public static int INDEX_BUY;
    public static int INDEX_QUOTE = 2;
    private TextView btn0Tv;
    private TextView btn1Tv;
    private TextView btn2Tv;
    private RelativeLayout firstLayout;
    private View column1Layout;
    private View column2Layout;
    private View column3Layout;
    private View column4Layout;
    private View bottomLayoutLine;
    private LinearLayout bottomLayout;
    private View bottom0Layout;
    private View bottom1Layout;
    private View bottom2Layout;
    private View bottomLine;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each instance is inflated and sized before it is used.
     */
    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the content, so the child layouts have layout
        // params when setColumnW changes their widths.
        View.inflate(getContext(), getLayoutId(), this);
        firstLayout = findViewById(R.id.first_layout);
        horScrollView = findViewById(R.id.second_layout_container);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayoutLine = findViewById(R.id.bottom_layout_line);

        column0FirstTv = findViewById(R.id.column0_first_Tv);
        column0SecondTv = findViewById(R.id.column0_second_Tv);
        column1FirstTv = findViewById(R.id.column1_first_Tv);
        column1SecondTv = findViewById(R.id.column1_second_Tv);
        column2FirstTv = findViewById(R.id.column2_first_Tv);
        column2SecondTv = findViewById(R.id.column2_second_Tv);
        column3FirstTv = findViewById(R.id.column3_first_Tv);
        column3SecondTv = findViewById(R.id.column3_second_Tv);
        column4FirstTv = findViewById(R.id.column4_first_Tv);
        column4SecondTv = findViewById(R.id.column4_second_Tv);
        column1Layout = findViewById(R.id.column_1_layout);
        column2Layout = findViewById(R.id.column_2_layout);
        column3Layout = findViewById(R.id.column_3_layout);
        column4Layout = findViewById(R.id.column_4_layout);
        bottomLine = findViewById(R.id.bottom_line);

        bottom0Layout = findViewById(R.id.bottom0_layout);
        bottom1Layout = findViewById(R.id.bottom1_layout);
        bottom2Layout = findViewById(R.id.bottom2_layout);

        btn0Tv = findViewById(R.id.btn0_tv);
        btn1Tv = findViewById(R.id.btn1_tv);
        btn2Tv = findViewById(R.id.btn2_tv);


        // The row itself handles these clicks and maps them to indices in onClick.
        bottom0Layout.setOnClickListener(this);
        bottom1Layout.setOnClickListener(this);
        bottom2Layout.setOnClickListener(this);
        initColumns();
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers and
     * must not depend on them.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.vpf_list_item_layout_positon_stock;
    }

    /**
     * Returned so the adapter can collect each row's scroll view.
     */
    public HorizontalScrollView getHorScrollView() {
        return horScrollView;
    }

    private void initColumns() {
        // The first block is 116dp, and the rest of the screen is split into thirds. For example,
        // at density 3 on a 1080 px screen, 116*3+0.5 = 348.5 truncates to 348, and (1080-348)/3
        // gives 244 px per column.
        firstLayoutWidth = dpToPx(getContext(), 116);
        columnWidth = (getScreenWidth(getContext()) - firstLayoutWidth) / 3;
        setColumnW(columnWidth, firstLayoutWidth);
    }

    public void setData(VPfHoldItem item) {
        // A null item leaves the old texts in place, which on a recycled row belong to another
        // item.
        if (item != null) {
            //市价*持有数量
            String zxjg__zqsl = PortfolioNumbers.multiply2(item.getZxjg(), item.getZqsl());
            // Columns are filled in order 0 to 4. Column 3 colours both lines with
            // colorForFloatingProfit and formats its second line through pf_detail_hold. Column 4
            // passes an empty bottom, so setRowData always hides that line.
            setRowData(column0FirstTv, item.getName(), column0SecondTv, TextUtils.isEmpty(zxjg__zqsl) ? "--" : PortfolioNumbers.round(zxjg__zqsl, 2)
                    , SkinColors.getSkinColor(R.color.em_skin_color_13), SkinColors.getSkinColor(R.color.em_skin_color_17));
            //持有数量  可用数量
            setRowData(column1FirstTv, item.getZqsl(), column1SecondTv, item.getKysl(), SkinColors.getSkinColor(R.color.em_skin_color_13)
                    , SkinColors.getSkinColor(R.color.em_skin_color_13));
            //市价  成本价
            setRowData(column2FirstTv, item.getZxjg(), column2SecondTv, item.getCbj(), SkinColors.getSkinColor(R.color.em_skin_color_13)
                    , SkinColors.getSkinColor(R.color.em_skin_color_13));
            //浮动盈亏值  盈亏比例
            setRowData(column3FirstTv, TextUtils.isEmpty(item.getFdyk()) ? "--" : PortfolioNumbers.round(item.getFdyk(), 2), column3SecondTv, getResources().getString(R.string.pf_detail_hold, item.getWebYkRate())
                    , PfTextHelper.colorForFloatingProfit(item), PfTextHelper.colorForFloatingProfit(item));
            //仓位
            setRowData(column4FirstTv, getResources().getString(R.string.pf_detail_hold, item.getHoldPos()), column4SecondTv, ""
                    , SkinColors.getSkinColor(R.color.em_skin_color_13), SkinColors.getSkinColor(R.color.em_skin_color_13));
        }
    }

    /**
     * Static so it can fill any pair of TextViews; a null TextView is skipped. The top always gets
     * its text, colour and a 15dp size. A null or empty bottom hides the bottom view with GONE,
     * and a non-empty one sets it VISIBLE again, restoring a line hidden on a recycled row.
     */
    public static void setRowData(final TextView tvTop, final CharSequence top, final TextView tvBottom, final String bottom, final int colorTop, final int ColorBottom) {
        if (tvTop != null) {
            tvTop.setText(top);
            tvTop.setTextColor(colorTop);
            tvTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        }

        if (tvBottom != null) {
            if (TextUtils.isEmpty(bottom)) {
                tvBottom.setVisibility(View.GONE);
            } else {
                tvBottom.setText(bottom);
                tvBottom.setTextColor(ColorBottom);
                tvBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tvBottom.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Shows the button bar and its divider together; HoldItemAdapter calls this or
     * hideBottomLayout on every bind.
     */
    public void showBottomLayout() {
        bottomLayout.setVisibility(VISIBLE);
        bottomLayoutLine.setVisibility(VISIBLE);

    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(GONE);
        bottomLayoutLine.setVisibility(GONE);
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(GONE);
    }

    public void showBottomLine() {
        bottomLine.setVisibility(VISIBLE);
    }

    /**
     * Widths are in pixels and are written straight into the existing layout params of the five
     * layouts found in initViews.
     */
    public void setColumnW(int columnWidth, int firstLayoutWidth) {

        this.columnWidth = columnWidth;
        this.firstLayoutWidth = firstLayoutWidth;
        firstLayout.getLayoutParams().width = firstLayoutWidth;
        column1Layout.getLayoutParams().width = columnWidth;
        column2Layout.getLayoutParams().width = columnWidth;
        column3Layout.getLayoutParams().width = columnWidth;
        column4Layout.getLayoutParams().width = columnWidth;
    }

    private static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at density
     * 1.75 gives 17.5 + 0.5 = 18.0, so 18 px instead of a truncated 17.
     */
    private static int dpToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public interface OnItemClickListener {
        public void onItemClick(int index, String title, Object params, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Matches the tapped layout to one of the three buttons and reads the label from its TextView
     * at click time. getTag() is whatever the adapter set, which in HoldItemAdapter is the bound
     * item. With no listener, the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == bottom0Layout) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(0, btn0Tv.getText().toString(), getTag(), this);
            }
        } else if (view == bottom1Layout) {//卖出
            if (itemClickListener != null) {
                itemClickListener.onItemClick(1, btn1Tv.getText().toString(), getTag(), this);
            }
        } else if (view == bottom2Layout) {//k线
            if (itemClickListener != null) {
                itemClickListener.onItemClick(2, btn2Tv.getText().toString(), getTag(), this);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}
