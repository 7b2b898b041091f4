/*
 * Shows a list of ranked items as a two-column grid of inflated cells, each with a name and a
 * colored change-rate text. bindItems sets the item and row counts, adds or removes child views so
 * the child count matches the list, then fills the texts and colors and attaches click handlers
 * that forward to the registered listener. onMeasure derives a fixed cell size from the available
 * width and a 34dp height, and sets the view height from the row count. onLayout places each child
 * at the row and column that getCellPosition returns. rowCount and columnCount are written by
 * bindItems and read by measure and layout, so bindItems must run before the grid has any shape.
 */
package com.elveza.android.ui.moneyflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.data.NumberFormatter;
import com.elveza.android.network.bean.BkRankItem;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;

import java.util.List;

import skin.lib.ThemeManager;

public class BKView extends ViewGroup {
    /**
     * Gap between cells in dp, used both horizontally and vertically once the constructor converts
     * it to spacingPx.
     */
    private final int paddingDp;

    private Context context;
    private int spacingPx;
    private int itemHeightDp;
    /**
     * Cell size in pixels, computed in onMeasure and read by layoutChildren; stays zero until a
     * measure pass runs with children present.
     */
    private int cellWidth;
    private int cellHeight;
    int neutralColor;
    int upColor;
    int downColor;
    int itemCount;
    /**
     * Number of child cells created by the previous bindItems call, used to decide how many views
     * to add or remove.
     */
    int lastItemCount;
    int rowCount;
    int columnCount;
    private OnBKItemClickListener clickListener;

    public BKView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BKView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paddingDp = 10;
        itemHeightDp = 34;
        cellWidth = 0;
        cellHeight = 0;
        // Colors are read once from the current theme: neutral for a zero change rate, up for
        // positive, down for negative.
        neutralColor = ThemeManager.getCurrentTheme().getColor(R.color.tableview_listitem_textcolor1);
        upColor = ThemeManager.getCurrentTheme().getColor(R.color.tableview_listitem_textcolor2);
        downColor = ThemeManager.getCurrentTheme().getColor(R.color.tableview_listitem_textcolor3);
        this.context = context;
        spacingPx = DensityUtil.dpToPx((float) paddingDp);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setBKItemClickListener(OnBKItemClickListener listener) {
        clickListener = listener;
    }

    public void bindItems(Context context, final List<BkRankItem> items) {
        if (items != null && items.size() > 0) {
            itemCount = items.size();
            // Rows are the item count divided by two, rounded up: 5 items give 2 + 1 = 3 rows, and
            // the last row holds a single cell.
            if (itemCount % 2 == 0) {
                rowCount = itemCount / 2;
            } else {
                rowCount = (itemCount / 2) + 1;
            }
            columnCount = 2;
        } else {
            // A null or empty list clears both counts, which removes every child below;
            // columnCount keeps its earlier value.
            itemCount = 0;
            rowCount = 0;
        }
        // Shrinking removes trailing children starting at index itemCount, so going from 7 to 4
        // items removes the 3 views at indices 4 to 6. Growing inflates one item_bkview layout per
        // missing cell and attaches it to this view.
        if (lastItemCount > itemCount) {
            removeViews(itemCount, lastItemCount - itemCount);
        } else if (lastItemCount < itemCount) {
            for (int i = 0; i < itemCount - lastItemCount; i++) {
                LayoutInflater.from(context).inflate(R.layout.item_bkview, this, true);
            }
        }
        for (int i = 0; i < itemCount; i++) {
            // Each child is cast to LinearLayout, and its first two children to TextViews for the
            // name and the change rate; a different item layout fails at these casts.
            LinearLayout layout = (LinearLayout) getChildAt(i);
            TextView tv1 = (TextView) layout.getChildAt(0);
            TextView tv2 = (TextView) layout.getChildAt(1);
            final BkRankItem item = items.get(i);
            String name = item.getName();
            // The change rate is cast to long and passed with getPrecision() to NumberFormatter,
            // and a percent sign is appended to the result.
            String zdf = NumberFormatter.format((long) items.get(i).getChangeRate(), items.get(i).getPrecision())+"%";
            int color = items.get(i).getChangeRate() == 0 ? neutralColor : (items.get(i).getChangeRate() > 0 ? upColor : downColor);
            tv1.setText(name);
            tv2.setText(zdf);
            tv2.setTextColor(color);
            // The handler captures this cell's item and reads clickListener only at click time, so
            // a listener set after binding still receives clicks.
            layout.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, item);
                    }
                }
            });
        }
        lastItemCount = itemCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measured size from super stays in effect when there are no children, because
        // the block below is skipped.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthAvalib = widthSize - getPaddingLeft() - getPaddingRight();
        if (getChildCount() > 0) {
            // The two cells share the inner width minus one gap: 700px available with a 30px gap
            // gives (700 - 30) / 2 = 335px per cell.
            cellWidth = (widthAvalib - spacingPx) / 2;
            cellHeight = DensityUtil.dpToPx((float) itemHeightDp);
            measureChildren(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            int viewWidth = cellWidth * columnCount + (columnCount - 1) * spacingPx;
            // Height is the row heights plus the gaps between rows: 3 rows of 100px with a 30px
            // gap give 300 + 60 = 360px. The width is taken from the spec size whatever its mode.
            int viewHeight = cellHeight * rowCount + (rowCount - 1) * spacingPx;
            setMeasuredDimension(widthSize, viewHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Each step right or down advances by one cell plus one gap, offset by the left or top
     * padding.
     */
    private void layoutChildren() {
        int childCount = getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            int[] position = getCellPosition(childIndex);
            int left = position[1] * (cellWidth + spacingPx) + getPaddingLeft();
            int top = position[0] * (cellHeight + spacingPx) + getPaddingTop();
            int right = left + cellWidth;
            int bottom = top + cellHeight;
            LinearLayout child = (LinearLayout) getChildAt(childIndex);
            child.layout(left, top, right, bottom);
        }

    }

    /**
     * Scans the grid for the row i and column j where columnCount * i + j equals the index, and
     * returns {row, column}. With 2 columns, index 3 gives {1, 1}. An index outside the grid
     * leaves {0, 0}.
     */
    private int[] getCellPosition(int index) {
        int[] position = new int[2];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (columnCount * i + j == index) {
                    position[0] = i;
                    position[1] = j;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Receives the clicked cell view together with the item that was bound to it.
     */
    public interface OnBKItemClickListener {
        void onItemClick(View v, BkRankItem item);
    }
}
