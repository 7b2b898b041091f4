/*
 * Builds a table header row: a fixed first column, then a horizontally scrolling strip of
 * equal-width columns, with a one-pixel divider below. When the resource titles number more than
 * four, a small arrow is added at the right edge. The constructor sizes the columns and creates
 * empty containers, and setHeadData fills them with text cells. setHeadData should run once per
 * view, since it adds a new strip to the HorizontalScrollView, which accepts only one direct
 * child. The scroll view and arrow are returned by getters.
 */
package com.elveza.android.porfolio.ui.horzontalScrollListView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.DensityUtil;

import skin.lib.SkinManager;

/**
 * 标题view
 */
public class HeadLayoutView extends RelativeLayout {

    private LinearLayout fixedColumn;

    private HorizontalScrollView headScrollView;
    private View indicateArrow;

    private String[] headTitles;

    private int firstColumnWidth;
    private int columnWidth;
    private int rowHeight;

    public HeadLayoutView(Context context) {
        this(context, null);
    }

    public HeadLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes(context);
        initViews();
    }

    private void initSizes(Context context) {
        firstColumnWidth = DensityUtil.dp2px(context, 116f);
        rowHeight = DensityUtil.dp2px(context, 40f);
        // The three scrolling columns share whatever width the first column leaves. A 1080 px
        // screen with a 348 px first column gives (1080 - 348) / 3 = 244 px per column, with
        // integer division.
        columnWidth = (context.getResources().getDisplayMetrics().widthPixels - firstColumnWidth) / 3;
        // Splits a '#'-separated string resource. initViews uses only its length, and setHeadData
        // later replaces the array.
        headTitles = getResources().getString(R.string.trade_position_scroller_head).split("#");
    }

    private void initViews() {
        LinearLayout line = new LinearLayout(getContext());
        // The id lets the divider be placed BELOW this row inside the RelativeLayout.
        line.setId(R.id.trade_position_line);

        fixedColumn = new LinearLayout(getContext());
        fixedColumn.setPadding(DensityUtil.dp2px(getContext(), 10f), 0, 0, 0);
        // Index 0 keeps the fixed column to the left of the scroll view in the row.
        line.addView(fixedColumn, 0, new LinearLayout.LayoutParams(firstColumnWidth, rowHeight));
        headScrollView = new HorScrollViewNoTouch(getContext());
        headScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headScrollView.setHorizontalScrollBarEnabled(false);
        line.addView(headScrollView);
        addView(line);

        // The count comes from the resource titles, not from those later passed to setHeadData.
        if (headTitles.length > 4) {
            indicateArrow = new View(getContext());
            indicateArrow.setBackground(getResources().getDrawable(R.drawable.trade_position_list_title_arrow_right));
            LayoutParams lp = new LayoutParams(DensityUtil.dp2px(getContext(), 6f), DensityUtil.dp2px(getContext(), 9f));

            lp.setMargins(0, 0, DensityUtil.dp2px(getContext(), 3f), 0);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(CENTER_VERTICAL);
            addView(indicateArrow, lp);
        }

        // The height of 1 is in raw pixels, not dp.
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineLp.addRule(BELOW, R.id.trade_position_line);
        addView(createDivider(), lineLp);
    }

    /**
     * 添加一个cell
     */
    private TextView addCell(String text, int width, int height, int paddingLeft, int paddingRight, int gravity, LinearLayout line) {

        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(gravity);
        cell.setPadding(paddingLeft, 0, paddingRight, 0);

        line.addView(cell, width, height);

        cell.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));

        // A "-" title keeps its width but is hidden, INVISIBLE rather than GONE, so the columns
        // after it do not shift.
        if ("-".equals(text)) {
            cell.setVisibility(View.INVISIBLE);
        } else {
            cell.setVisibility(View.VISIBLE);
        }

        return cell;
    }

    /**
     * 创建一条水平线
     */
    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackground(new ColorDrawable(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10)));
        return divider;
    }

    /**
     * 设置标题
     */
    public void setHeadData(String[] titles) {
        headTitles = titles;

        //添加首列
        addCell(headTitles[0], firstColumnWidth, rowHeight, 0, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL, fixedColumn);

        //添加其他列
        LinearLayout headScrollLl = new LinearLayout(getContext());
        // Runs length - 1 times and places titles 1..n-1 in order. For example, 5 titles give 4
        // scrolling cells, each columnWidth wide.
        for (int i = 0; i < headTitles.length - 1; i++) {
            addCell(headTitles[i + 1], columnWidth, rowHeight, 0, DensityUtil.dp2px(getContext(), 10f), Gravity.CENTER_VERTICAL | Gravity.RIGHT, headScrollLl);
        }
        // One strip holds all scrolling cells, because HorizontalScrollView takes only one direct
        // child.
        headScrollView.addView(headScrollLl);
    }

    public HorizontalScrollView getHeadHorScrollView() {
        return headScrollView;
    }

    /**
     * Null when the resource had four or fewer titles.
     */
    public View getHeadIndicateArrow() {
        return indicateArrow;
    }
}
