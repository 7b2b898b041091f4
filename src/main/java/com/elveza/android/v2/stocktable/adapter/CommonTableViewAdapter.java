/*
 * Adapts a CommonStockDataGrid to a two-part TableView. The left part shows each stock's name and
 * code, and the right part shows the grid fields from index 2 onward in equal-width cells.
 * bindTableView must be called first: it sizes both parts, builds the sortable right header and
 * registers the click, position and edge listeners. Header clicks and reaching the top change the
 * grid's sort, request position or request count, then call tableViewEventListener.
 * notifyDataGridChanged pushes the grid's rows into the table and updates the progress bars, and
 * resetHandler repeats that refresh after a delay.
 */
package com.elveza.android.v2.stocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.ui.OnPositionChangeListener;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.OnTableItemClickListener;
import com.elveza.android.ui.TableView;
import com.elveza.android.ui.TableViewAdapter;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.v2.CommonStockDataGrid;
import com.elveza.android.v2.CommonStockField;
import com.elveza.android.v2.CommonStockInfo;

import java.util.List;

public class CommonTableViewAdapter extends TableViewAdapter {
    Context context;
    private final int paddingPx;
    private final int textSizePx;

    final int headerTextColor;
    final int headerTextColorSelected;

    private final LayoutInflater mInflater;
    TableView tableView;

    /**
     * Opens the stock detail screen for a tapped row, using this adapter's context and dataGrid.
     */
    private OnTableItemClickListener itemClickListener = new StockItemClickListener(this);

    CommonStockDataGrid dataGrid;

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        // Index of the last column clicked once for ascending order, or -1. A second click on that
        // same column switches to descending and resets this to -1. For example, clicking column 1
        // three times gives asc, desc, asc.
        int prevClickIndex = -1;
        // Holds the column currently highlighted, or -1 if there is none.
        int highlightIndex = -1;

        @Override
        public void onClick(View v) {
            // Clears the arrow and the selected colour of the previous column before highlighting
            // the clicked one.
            if (highlightIndex >= 0) {
                ((LinearLayout) tableView.getRightHeader().getChildAt(highlightIndex)).getChildAt(1)
                        .setVisibility(View.GONE);
                ((TextView) ((LinearLayout) tableView.getRightHeader().getChildAt(highlightIndex)).getChildAt(0))
                        .setTextColor(headerTextColor);
            }
            ((TextView) ((LinearLayout) v).getChildAt(0)).setTextColor(headerTextColorSelected);
            ((LinearLayout) v).getChildAt(1).setVisibility(View.VISIBLE);
            int currentClickIndex = tableView.getRightHeader().indexOfChild(v);
            highlightIndex = currentClickIndex;
            if (prevClickIndex == currentClickIndex) {
                ((ImageView) ((LinearLayout) v).getChildAt(1)).setImageResource(R.drawable.sort_icon_desc);
                // Right header columns map to grid fields offset by 2, so column 0 sorts field 2.
                dataGrid.setSort(currentClickIndex + 2, CommonStockDataGrid.SORT_TYPE_DESC);
                prevClickIndex = -1;
            } else {
                ((ImageView) ((LinearLayout) v).getChildAt(1)).setImageResource(R.drawable.sort_icon_asc);
                dataGrid.setSort(currentClickIndex + 2, CommonStockDataGrid.SORT_TYPE_ASC);
                prevClickIndex = currentClickIndex;
            }
            if (tableViewEventListener != null) {
                tableViewEventListener.onHeaderSortClick();
            }
            // A new sort restarts paging from the top, with one cache-sized page, first stock
            // position 1 and the table scrolled to 0,0.
            dataGrid.setRequestCount(tableView.getCacheDataCount());
            dataGrid.setRequestPosition(0);
            dataGrid.setFirstStockPosition(1);
            tableView.scrollTo(0, 0);
            // Cancels any pending delayed refresh, so rapid clicks leave only one refresh, 500 ms
            // after the last click.
            resetHandler.removeMessages(0);
            resetHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    public CommonTableViewAdapter(Context context, CommonStockDataGrid dataGrid) {
        // The base adapter gets the grid's current rows as its data list.
        super(null, dataGrid.getAllRows());
        mInflater = LayoutInflater.from(context);
        this.dataGrid = dataGrid;
        this.context = context;
        headerTextColor = context.getResources().getColor(R.color.tableview_right_header_textcolor);
        headerTextColorSelected = context.getResources().getColor(R.color.tableview_right_header_textcolor_selected);
        textSizePx = context.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_big);
        paddingPx = DensityUtil.dip2px(5.0f);
    }

    @Override
    public View getLeftView(List dataList, int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(R.layout.leftpartrow, parent, false);
        }

        CommonStockInfo stock = (CommonStockInfo) getItem(dataList, position);

        TextView name_tv = (TextView) row.findViewById(R.id.name);
        TextView code_tv = (TextView) row.findViewById(R.id.code);
        String code = stock.getFieldValue(CommonStockField.F_1_CODE);
        String name = stock.getFieldValue(CommonStockField.F_2_NAME);
        name_tv.setTextColor(MyApp.getInstance().isFavorite(code) ? Color.YELLOW : Color.WHITE);
        name_tv.setText(name);
        // The displayed code drops the first two characters of the stored code, so the code must
        // have at least two characters.
        code_tv.setText(code.substring(2));
        return row;
    }

    @Override
    public View getRightView(List dataList, int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(R.layout.rightpartrow_common, parent, false);
            // Cells are created only when a row is inflated, one for each field after the first
            // two. Recycled rows keep their cells, so the cell count depends on the field count at
            // inflation time.
            int fieldCount1 = dataGrid.getFieldCount() - 2;
            fillRowCell((LinearLayout) row, fieldCount1);
        }
        CommonStockInfo stock = (CommonStockInfo) getItem(dataList, position);

        LinearLayout rowLayout = (LinearLayout) row;
        CommonStockField field;
        // Cell i renders grid field i + 2 with that field's own style.
        for (int i = 0, size = rowLayout.getChildCount(); i < size; i++) {
            field = dataGrid.getField(i + 2);
            TextView tv_value = (TextView) rowLayout.getChildAt(i);
            field.getStyle().renderTextView(tv_value, stock, field);
        }
        return row;
    }

    private void fillRowCell(LinearLayout row, int fieldCount) {
        // A width of 0 with weight 1 gives every cell an equal share of the row width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        for (int i = 0; i < fieldCount; i++) {
            TextView tv_value = new TextView(context);
            tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tv_value.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            tv_value.setPadding(0, 0, paddingPx, 0);
            row.addView(tv_value, params);
        }
    }

    private void fillHeaderCell(LinearLayout headerLayout, int fieldCount) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        for (int i = 0; i < fieldCount; i++) {
            // Each header cell is a horizontal layout with the label at child 0 and the sort arrow
            // at child 1. The header click listener and initTableViewHeader depend on these child
            // indices.
            LinearLayout sortLayout = new LinearLayout(context);
            sortLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            sortLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView headView = new TextView(context);
            headView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            headView.setTextColor(headerTextColor);
            headView.setGravity(Gravity.CENTER);

            ImageView imgView = new ImageView(context);
            sortLayout.addView(headView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortLayout.addView(imgView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            headerLayout.addView(sortLayout, params);
        }
    }

    public void bindTableView(TableView tableView) {
        // The adapter must be set on the table before initTableView runs, because the setup reads
        // the table's row and header heights.
        this.tableView = tableView;
        this.tableView.setTableAdapter(this);
        initTableView();
    }

    private void initTableView() {
        Paint p = new Paint();
        int fieldCount = dataGrid.getFieldCount();
        fieldCount -= 2;
        p.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The left part is as wide as a fixed sample label measured at the middle text size, plus
        // 10 px.
        int leftPartWidth = (int) p.measureText("长虹CWB1") + 10;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The right part is sized so that about three field columns fit in the space left on
        // screen. For example, a 1080 px screen, a 200 px left part and 6 fields give 880 * 6 / 3
        // = 1760 px.
        int rightPartWidth = (metrics.widthPixels - leftPartWidth) * fieldCount / 3;
        tableView.setLeftPartWidth(leftPartWidth);
        tableView.setLeftHeader(R.layout.leftsortheader);

        tableView.setRightHeader(R.layout.rightsortheader_common, rightPartWidth);
        tableView.setRightPartActualWidth(rightPartWidth);
        tableView.setLeftHeaderBg(R.drawable.hq_toolbar_bg);
        tableView.setRightHeaderBg(R.drawable.hq_toolbar_bg);
        tableView.setOnTableItemClickListener(itemClickListener);
        tableView.setOnLeftHeaderClickListener(null);

        // The header cells must exist before initTableViewHeader fills in their labels and
        // listeners.
        fillHeaderCell(tableView.getRightHeader(), fieldCount);
        initTableViewHeader();
        tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
            private Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

            private int previousFirstPosition = 0;

            @Override
            public void onChange(int position, int order) {
                // Turns the visible position into a one-based list number by adding the grid's
                // first stock position. For example, position 3 with first stock position 20 gives
                // 24, and order 10 shows the range 24~33.
                int currentFirstPosition = position + dataGrid.getFirstStockPosition() + 1;
                // The toast is shown only when the first visible number changes, so repeated
                // callbacks at the same spot stay silent.
                if (currentFirstPosition != previousFirstPosition) {
                    previousFirstPosition = currentFirstPosition;
                    String text = "当前显示：" + currentFirstPosition + "~" + (currentFirstPosition + order - 1) + " 总共："
                            + dataGrid.getTotalCount();
                    toast.setText(text);
                    toast.show();
                }
            }

        });
        tableView.setOnReachEndListener(new OnReachEndListener() {

            @Override
            public void onReachStart() {
            }

            @Override
            public void onReachEnd() {

                int beforeRequestPosition = dataGrid.getRequestPosition();
                // Nothing is loaded when the loaded window already starts at 0, because there are
                // no earlier rows.
                if (beforeRequestPosition <= 0) {
                    return;
                }
                // Moves the request position back by the gap between the first stock position and
                // the visible top index, clamped at 0. For example, with request position 40,
                // first stock position 41 and visible top 10, the result is 40 - 31 = 9 and the
                // first stock position becomes 10.
                int newRequestPosition = dataGrid.getRequestPosition()
                        - (dataGrid.getFirstStockPosition() - tableView.getVisiableTopIndex());
                newRequestPosition = Math.max(0, newRequestPosition);
                dataGrid.setFirstStockPosition(newRequestPosition + 1);
                dataGrid.setRequestPosition(newRequestPosition);
                tableView.setTopProgressBarVisibility(View.VISIBLE);
                if (tableViewEventListener != null) {
                    tableViewEventListener.onReachListBoder(beforeRequestPosition, newRequestPosition);
                }
                resetHandler.removeMessages(0);
                resetHandler.sendEmptyMessageDelayed(0, 1000);

            }

        });
        // The page size is fixed once from the table's height and then copied into the grid as its
        // request count.
        tableView.setCacheDataCount(getCacheDataCount());
        dataGrid.setRequestCount(tableView.getCacheDataCount());

    }

    private int getCacheDataCount() {
        int visibleTableHeight = getTableViewHeight();
        int rowHeight = tableView.getRowHeight();
        int headHeight = tableView.getHeadHeight();
        // If the header height is still 0, one row height stands in for it. For example, an 800 px
        // table with a 40 px header and 50 px rows gives 760 / 50 = 15 rows, which is more than
        // 10, so the page size is 20.
        int restVisibleTableHeight = visibleTableHeight - (headHeight == 0 ? rowHeight : headHeight);
        int canVisibleRowCount = restVisibleTableHeight / rowHeight;
        int dataCount = canVisibleRowCount > 10 ? 20 : 10;
        return dataCount;
    }

    private int getTableViewHeight() {
        int visibleTableHeight = tableView.getHeight();
        // Before layout the table has no height, so the nearest ancestor with a positive height is
        // used. If the top is reached without one, the screen height is used.
        if (visibleTableHeight <= 0) {
            // not measured yet: use the first ancestor that has a height
            ViewGroup tmpView = tableView;
            while (true) {
                ViewParent parent = tmpView.getParent();
                if (parent == null || !(parent instanceof ViewGroup)) {
                    visibleTableHeight = DensityUtil.getScreenHeight();
                    break;
                }
                tmpView = (ViewGroup) parent;
                if (tmpView.getHeight() > 0) {
                    visibleTableHeight = tmpView.getHeight();
                    break;
                }
            }
        }
        return visibleTableHeight;
    }

    private void initTableViewHeader() {
        LinearLayout header = tableView.getRightHeader();
        CommonStockField field;
        for (int i = 0, size = header.getChildCount(); i < size; i++) {
            LinearLayout layout = (LinearLayout) header.getChildAt(i);
            TextView headrTv = (TextView) layout.getChildAt(0);
            ImageView arrowImg = (ImageView) layout.getChildAt(1);
            field = dataGrid.getField(i + 2);
            headrTv.setText(field.getLabel());
            arrowImg.setVisibility(View.GONE);
            // Only sortable fields get the click listener. Other columns have their listener
            // cleared, so they do nothing when tapped.
            if (dataGrid.isFieldSortable(field)) {
                layout.setOnClickListener(headerClickListener);
            } else {
                layout.setOnClickListener(null);
            }
        }
    }

    final void initNearStockManager(List<CommonStockInfo> stockList) {
        // Rebuilds the manager from the given code and name pairs, in list order. A null or empty
        // list leaves it reset and empty.
        NearStockManager.reset();
        if (stockList == null || stockList.size() == 0) {
            return;
        }

        CommonStockInfo stock;
        for (int i = 0, size = stockList.size(); i < size; i++) {
            stock = stockList.get(i);
            NearStockManager.addStock(stock.getFieldValue(CommonStockField.F_1_CODE),
                    stock.getFieldValue(CommonStockField.F_2_NAME));
        }
    }

    /**
     * Delayed refreshes go through this handler. Every message re-pushes all rows without
     * reselecting.
     */
    private Handler resetHandler = new ResetHandler(this);

    CommonTableViewAdapter$TabelViewEventListener tableViewEventListener;

    public CommonTableViewAdapter$TabelViewEventListener getTableViewEventListener() {
        return tableViewEventListener;
    }

    public void setTableViewEventListener(CommonTableViewAdapter$TabelViewEventListener tableViewEventListener) {
        this.tableViewEventListener = tableViewEventListener;
    }

    public void notifyDataGridChanged() {
        setEndProgressBar();
        // onReachEnd and the header click set the first stock position to one past the request
        // position. So the next notify after either of them reselects, and after that the two
        // positions are made equal.
        boolean needReselect = dataGrid.getFirstStockPosition() != dataGrid.getRequestPosition() ? true : false;
        tableView.refreshData(needReselect, null, dataGrid.getAllRows());
        dataGrid.setFirstStockPosition(dataGrid.getRequestPosition());

        // Queues one more refresh of the same rows 3 s later.
        resetHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private void setEndProgressBar() {
        // The top bar shows whenever earlier rows exist before the loaded window.
        if (dataGrid.getRequestPosition() > 0) {
            this.tableView.setTopProgressBarVisibility(View.VISIBLE);
        } else {
            this.tableView.setTopProgressBarVisibility(View.GONE);
        }
        // The bottom bar shows while rows remain past the loaded window. For example, 20 + 20 <
        // 100 shows it.
        if (dataGrid.getRequestPosition() + dataGrid.getRowCount() < dataGrid.getTotalCount()) {
            this.tableView.setBottomProgressBarVisibility(View.VISIBLE);
        } else {
            this.tableView.setBottomProgressBarVisibility(View.GONE);
        }
    }
}
