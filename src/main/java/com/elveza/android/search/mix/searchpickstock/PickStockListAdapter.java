/*
 * Draws a table with a header row and then one row for each stock. In every row the first column
 * sits in a fixed container and the other columns go into a scrollable container. configureColumns
 * must run before any holders are created: it builds the header cells, and each stock row copies
 * their widths, gravities and paddings so its cells line up under the titles. Position 0 is always
 * the header, and each later position p shows stocks[p - 1]. Row holders fill their cells by
 * column index, and a click reports the stock last bound to that row to the adapter's current
 * listener.
 */
package com.elveza.android.search.mix.searchpickstock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.table.TableItemContainer;
import com.elveza.android.search.ui.cell.Cell2;
import com.elveza.android.search.ui.cell.CellList;
import com.elveza.android.search.ui.cell.SkinColorHelper;
import com.elveza.android.search.ui.cell.TextCell;
import com.elveza.android.search.ui.cell.TwoTextCell;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickStockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header cell template built by configureColumns. It is null until then, and holders created
     * while it is null keep both containers empty.
     */
    private CellList rowModel;
    /**
     * Column titles. Rows only compare the length of this array with the number of header cells;
     * the content of each cell is chosen by its index, not by its title.
     */
    private String[] columnTypes;

    private final ArrayList<Stock> stocks = new ArrayList<>();

    /**
     * A null or empty array is logged and ignored, so any earlier columns stay in place. On a 1080
     * px screen the first column is 1080 * 0.3 = 324 px and each other column is 1080 * 0.7 / 3 =
     * 252 px. Exactly four columns fill the screen width, and any further ones run past it.
     */
    public void configureColumns(String[] columnName, @NonNull Context context) {
        if (columnName == null || columnName.length <= 0) {
            LogUtil.e("PickStockListAdapter", "columnTypes should not be empty");
            return;
        }
        columnTypes = columnName;
        int widthOf10 = ScreenMetrics.getScreenWidth();

        final int width0 = (int) (widthOf10 * 0.3);
        final int widthNormal = (int) (widthOf10 * 0.7 / 3);

        CellList.Builder builder = new CellList.Builder();
        for (int i = 0; i < columnName.length; i++) {

            final TextCell cell = new TextCell(context);
            if (i == 0) {
                cell.setPaddingLeft(ScreenUtils.dpToPx(10));
                cell.setPaddingRight(ScreenUtils.dpToPx(6));
                cell.setWidth(width0);
                // Only the first column gets explicit padding and left alignment; the other
                // columns keep the TextCell defaults.
                cell.setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                cell.setWidth(widthNormal);
            }
            cell.setClickable(false);
            cell.setAutoSizeRange(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(14));
            cell.setText3(columnName[i]);
            cell.setTextColor2(SkinColors.getSkinColor(R.color.em_skin_color_13));
            builder.addCell(cell);
        }
        // Holders created after this use the new template, while holders that already exist keep
        // the cells they built earlier.
        rowModel = builder.build();
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * don't show here. A null argument just empties the list.
     */
    public void setStocks(List<Stock> stocks) {
        this.stocks.clear();
        if (stocks != null) {
            this.stocks.addAll(stocks);
        }
    }

    private OnStockClickListener clickListener;

    public void setOnStockClickListener(OnStockClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets the header; every other type gets a stock row.
        if (viewType == 0) {
            return new HeaderViewHolder(parent, rowModel);
        }
        if (viewType == 1) {
            return new StockRowViewHolder(parent, rowModel, columnTypes);
        }
        return new StockRowViewHolder(parent, rowModel, columnTypes);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders have nothing to bind. A row at adapter position p shows stocks[p - 1], so
        // position 1 shows the first stock.
        if (!(holder instanceof HeaderViewHolder) && holder instanceof StockRowViewHolder) {
            ((StockRowViewHolder) holder).bind(stocks.get(position - 1), position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty stock list still gives a count of 1.
        return stocks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Uses the same row layout as the stock rows. It adds the template cells' own views directly:
     * index 0 goes into the fixed container and the rest into the scrollable one.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull ViewGroup parent, CellList rowModel) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tab_view, parent, false));
            LinearLayout llFixContainer = itemView.findViewById(R.id.ll_fix_container);
            TableItemContainer llItemContainer = itemView.findViewById(R.id.ll_scrollable_title_container);
            // Without a configured template the header stays empty.
            if (rowModel == null || rowModel.getCells().isEmpty()) {
                return;
            }
            for (int i = 0; i < rowModel.getCells().size(); i++) {
                Cell2 cell = rowModel.getCell(i);
                if (i == 0) {
                    llFixContainer.addView(cell.getView());
                } else {
                    llItemContainer.addView(cell.getView());
                }
            }
        }
    }

    /**
     * Builds its own set of cells that mirrors the template: a two-text cell for the first column
     * and a plain text cell for each other column.
     */
    private class StockRowViewHolder extends RecyclerView.ViewHolder {
        CellList rowModel;
        String[] columnTypes;
        /**
         * Last stock bound to this holder. It stays null until a bind succeeds, so a click before
         * that reports null.
         */
        private Stock stock = null;

        public StockRowViewHolder(ViewGroup parent, CellList rowModel, String[] columnTypes) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tab_view, parent, false));
            LinearLayout llFixContainer = itemView.findViewById(R.id.ll_fix_container);
            TableItemContainer llItemContainer = itemView.findViewById(R.id.ll_scrollable_title_container);
            if (rowModel == null || rowModel.getCells().isEmpty()) {
                return;
            }
            // If the counts don't match, rowModel stays null and every later bind returns without
            // drawing anything.
            if (columnTypes == null || rowModel.getCells().size() != columnTypes.length) {
                LogUtil.e("PickStockListAdapter", "columnTypes is not match the header row : " + Arrays.toString(columnTypes));
                return;
            }
            this.columnTypes = columnTypes;
            CellList.Builder builder = new CellList.Builder();
            for (int i = 0; i < rowModel.getCells().size(); i++) {
                Cell2 cell = rowModel.getCell(i);
                Cell2 newCell;
                if (i == 0) {
                    newCell = new TwoTextCell(parent.getContext());
                } else {
                    newCell = new TextCell(parent.getContext());
                }
                // Copying the width, gravity and padding of each header cell keeps the row's
                // columns aligned under their titles.
                newCell.setWidth(cell.getWidth())
                        .setGravity2(cell.getGravity2())
                        .setPaddingLeft(cell.getPaddingLeft())
                        .setPaddingRight(cell.getPaddingRight());

                builder.addCell(newCell);
                if (i == 0) {
                    llFixContainer.addView(newCell.getView());
                } else {
                    llItemContainer.addView(newCell.getView());
                }
            }

            this.rowModel = builder.build();
            // The adapter's listener field is read at click time, so a listener set later also
            // applies to rows that already exist. A null listener means clicks report nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, stock);
                    }
                }
            });
        }

        /**
         * A null stock or an unusable cell set returns without clearing anything, so the row keeps
         * whatever it showed before.
         */
        public void bind(Stock stock, int index) {
            if (stock == null) {
                return;
            }
            if (rowModel == null || rowModel.getCells().isEmpty()) {
                return;
            }
            if (columnTypes == null || rowModel.getCells().size() != columnTypes.length) {
                LogUtil.e("PickStockListAdapter", "rows not match mColumnTypes");
                return;
            }
            // The stock is stored only after every check passes, so a click always reports the
            // stock whose data the row is showing.
            this.stock = stock;

            List<Cell2> rows = rowModel.getCells();
            for (int i = 0; i < rows.size(); i++) {
                Cell2 cell = rows.get(i);
                if (i == 0) {
                    if (cell instanceof TwoTextCell) {
                        TwoTextCell cell0 = (TwoTextCell) cell;
                        cell0.setFirstText(stock.getStockName());
                        cell0.setFirstTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                        cell0.setSecondText(stock.getCode());
                        cell0.setSecondTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                    } else {
                        LogUtil.e("PickStockListAdapter", "cell index and type is not match");
                    }
                } else {
                    if (cell instanceof TextCell) {
                        TextCell cellX = (TextCell) cell;
                        // Columns past index 5 match no case and keep whatever text they already
                        // had.
                        switch (i) {
                            case 1:
                                cellX.setText3(stock.getCode());
                                cellX.setTextColor2(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                                break;
                            case 2:
                                // alternates between 10 and -10 by row
                                int levelValue = -10;
                                // An even index gives 10 and an odd index gives -10, so the first
                                // stock (index 0) shows 10 and the second shows -10.
                                if (index % 2 == 0) {
                                    levelValue = 10;
                                }
                                cellX.setText3(levelValue + "");
                                cellX.setTextColor2(SkinColorHelper.getLevelColor(levelValue));
                                break;
                            case 3:
                                cellX.setText3(stock.getStockMarketStr());
                                cellX.setTextColor2(SkinColors.getSkinColor(R.color.em_skin_color_13));
                                break;
                            case 4:
                                // This column and the next each show one of two fixed strings,
                                // chosen by the stock's boolean flag.
                                cellX.setText3(stock.isUSA() ? "是" : "否");
                                cellX.setTextColor2(SkinColors.getSkinColor(R.color.em_skin_color_13));
                                break;
                            case 5:
                                cellX.setText3(stock.isGangGu() ? "是" : "否");
                                cellX.setTextColor2(SkinColors.getSkinColor(R.color.em_skin_color_13));
                                break;
                        }
                    } else {
                        LogUtil.e("PickStockListAdapter", "cell index and type is not match");
                    }
                }
            }
        }
    }

    public interface OnStockClickListener {
        void onItemClick(View view, Stock stock);
    }

}
