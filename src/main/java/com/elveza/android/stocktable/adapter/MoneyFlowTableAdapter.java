/*
 * Lays out and fills the rows of a money-flow table, with one MoneyFlowInfo per row. setup fixes
 * the column geometry and records whether the in-use self-stock group is the default one.
 * onCreateViewHolder builds a TableItemView with two left cells and one right cell per configured
 * key. The view holder's bind writes the name, code, icon and per-key values into those cells by
 * index, coloring each value through getCellValue. Payload updates reuse the same bind path.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向adaeter
 */
public class MoneyFlowTableAdapter extends TableAdapter<MoneyFlowInfo, SelfDisplayKeyConfigPo> {
    /**
     * Set only in setup, not on each bind. It stays false until setup runs, and also when no group
     * is in use, so held-stock highlighting depends on setup being called first.
     */
    private boolean inDefaultGroup;

    public MoneyFlowTableAdapter(Context context, ItemClickListener listener, int displayIndicatorType) {
        super(context, listener, displayIndicatorType);
    }

    @Override
    public void setup(int columnCount, int cellWidth, int gap, List<SelfDisplayKeyConfigPo> dataList, int totalWidth, int columnWidth) {
        // The caller's gap is not passed on as spacing: the base class gets 0, and gap becomes the
        // first column's width below.
        super.setup(columnCount, cellWidth, 0, dataList, totalWidth, columnWidth);
        SelfStockGroupPo group = SelfStockManager.getInstance().getUsingGroup(false);
        inDefaultGroup = group != null && group.isDefaultGroup();
        this.firstColumnWidth = gap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TableItemView itemView = new TableItemView(context);
        List<TableItemView.Cell2> leftCells = new ArrayList<>(2);

        // Left cell 0 is the code cell, half the item height and drawn at 0.7 scale. bind fetches
        // it with getLeftCell(0), so the order of these adds must stay as it is.
        TableItemView.TextCell codeCell = new TableItemView.TextCell(firstColumnWidth, spacing, itemHeight / 2, 1);
        codeCell.setScale(0.7f);
        leftCells.add(codeCell);

        // Row sizes {1, 2} give one slot in row 0 (the name) and two in row 1 (the code text and
        // the icon). These must match prepareRow(0, 1) and prepareRow(1, 2) in bind.
        leftCells.add(new TableItemView.MultiRowCell(contentStart - firstColumnWidth, spacing + firstColumnWidth, 0, 1).setRowSizes(new int[]{1, 2}));

        List<TableItemView.Cell2> rightCells = new ArrayList<>(count);
        // Right cells sit side by side: with itemWidth 100, cell 2 starts at x = 200. Cell i shows
        // keys.get(i) in bind.
        for (int i = 0; i < count; i++) {
            TableItemView.TextCell cell = new TableItemView.TextCell(itemWidth, i * itemWidth, itemHeight, 2);
            rightCells.add(cell);
        }

        itemView.makeItemView(leftCells, rightCells, rowHeight, viewWidth);
        return new MoneyFlowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the last payload is used, so when updates are merged the newest wins. Every payload
        // must be a MoneyFlowInfo, or the cast throws.
        MoneyFlowInfo flowInfo = (MoneyFlowInfo) payloads.get(payloads.size() - 1);
        ((MoneyFlowViewHolder)holder).bind(flowInfo);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoneyFlowInfo flowInfo = getItemAt(items, position);
        if (flowInfo == null) {
            return;
        }
        ((MoneyFlowViewHolder) holder).bind(flowInfo);
    }

    /**
     * Returns a text color, not a value. For keys 1 and 2, a change of exactly 0 falls back to the
     * parent change: netChg 0 with parentChg 1.5 gives getTextColor(1.5). Keys 6, 8 and 10 use one
     * fixed skin color, and any key without a case returns 0.
     */
    private int getCellValue(int key, MoneyFlowInfo flowInfo) {
        int color = 0;
        switch (key) {
            case 3:
                color = getTextColor(flowInfo.getNetIn());
                break;
            case 4:
                color = getTextColor(flowInfo.getInflowSpeed());
                break;
            case 5:
                color = getTextColor(flowInfo.getPercentDec());
                break;
            case 7:
                color = getTextColor(flowInfo.getPercentDec3());
                break;
            case 9:
                color = getTextColor(flowInfo.getPercentDec10());
                break;
            case 1:
            case 2:
                double changePercent = flowInfo.getNetChg();
                if (changePercent == 0f) {
                    changePercent = flowInfo.getParentChg();
                }
                color = getTextColor(changePercent);
                break;
            case 6:
            case 8:
            case 10:
                color = SkinColors.getSkinColor(R.color.em_skin_color_28);
                break;
        }
        return color;
    }

    class MoneyFlowViewHolder extends RecyclerView.ViewHolder {
        private TableItemView tableView;
        private MoneyFlowInfo info;

        public MoneyFlowViewHolder(TableItemView itemView) {
            super(itemView);
            this.tableView = itemView;
            // info is read when the click happens, so the listener gets the item from the latest
            // bind, which is null if that bind got null.
            tableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, info);
                    }
                }
            });
        }

        public void bind(MoneyFlowInfo Info) {
            info = Info;
            if (info == null) {
                return;
            }
            String codeWithMarket = info.getCodeWithMarket();
            // Read before setLastSaleNotChange, so the gradient set at the end uses the state from
            // before that call.
            int state = info.getChangeLastSaleValue();
            info.setLastSaleNotChange();

            tableView.setBackgroundResource(R.drawable.self_stock_table_selector);
            TableItemView.TextCell codeCell = (TableItemView.TextCell) tableView.getLeftCell(0);
            bindMarket(codeCell, codeWithMarket);

            TableItemView.MultiRowCell multiRowCell = (TableItemView.MultiRowCell) tableView.getLeftCell(1);
            List<TableItemView.CellContent> cellList = multiRowCell.prepareRow(0, 1);

            int stateColor = SkinColors.getSkinColor(R.color.em_skin_color_12);
            // The name uses skin color 28 only when the default group is in use and the stock is
            // held; otherwise it uses skin color 12.
            boolean suit = inDefaultGroup && SelfStockManager.getInstance().isStockHold(codeWithMarket);
            int holdingColor = suit ? SkinColors.getSkinColor(R.color.em_skin_color_28) : stateColor;
            cellList.get(0).setTextStyle(info.getName(), holdingColor, tableTextSize);

            cellList = multiRowCell.prepareRow(1, 2);
            // Special plain codes show empty code text and no icon (resource 0). Other codes show
            // the display code, plus the rong icon when the flag is set.
            boolean plainCode = StockMarketUtil.isSpecialPlainCode(codeWithMarket);
            String codeText = plainCode ? "" : info.getDisplayCode();
            cellList.get(0).setTextStyle(codeText, SkinColors.getSkinColor(R.color.em_skin_color_16_1), smallTextSize);
            cellList.get(1).setIcon(plainCode || !info.getRongZiRongQuanFlag() ? 0 : R.drawable.rong);

            for (int i = 0; i < count; i++) {
                TableItemView.Cell2 cell = tableView.getRightCell(i);
                int key = keys.get(i).getKeyId();
                String dataValue = info.getDisplayValue(key);

                stateColor = getCellValue(key, info);

                ((TableItemView.TextCell) cell).setText(dataValue, stateColor, tableTextSize);
            }

            tableView.setLinearGradientColor(getGradientColor(state));
        }
    }
}
