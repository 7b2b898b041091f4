/*
 * Draws a market quote table for a RecyclerView on top of TableAdapter. Each StockInfo becomes a
 * TableItemView with left cells for the market mark, name, code and financing icon, and one
 * single-line TextCell per configured key on the right, coloured by getSortValue. Every view type
 * gets the same row layout. Partial updates pass the StockInfo as a payload and are bound from it
 * directly, while full binds look the item up by position.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情表格适配器
 */
public class StockTableAdapter extends TableAdapter<StockInfo, SelfDisplayKeyConfigPo> {

    public StockTableAdapter(Context context, ItemClickListener clickListener, int touchslop) {
        super(context, clickListener, touchslop);
    }

    /**
     * 第一列宽度不交给父类，在这里单独保存
     */
    @Override
    public void setup(int pxItemWidth, int pxItemHeight,
                             int pxFirstColWidth, List<SelfDisplayKeyConfigPo> displayKeyConfigPoList,
                             int pxOffsetX, int pxOffsetY) {
        super.setup(pxItemWidth, pxItemHeight, 0, displayKeyConfigPoList, pxOffsetX, pxOffsetY);
        // Assigned after the base call, so the cells built in onCreateViewHolder use
        // pxFirstColWidth.
        firstColumnWidth = pxFirstColWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is built the same way.
        TableItemView itemView = new TableItemView(context);
        List<TableItemView.Cell2> cell2sLeft = new ArrayList<>(2);
        TableItemView.TextCell cellFirst = new TableItemView.TextCell(firstColumnWidth, spacing, itemHeight / 2, 1);
        cellFirst.setScale(0.7f);
        cell2sLeft.add(cellFirst);
        cell2sLeft.add(new TableItemView.MultiRowCell(contentStart - firstColumnWidth, firstColumnWidth + spacing, 0, 1)
                .setRowSizes(new int[]{1, 2}));
        List<TableItemView.Cell2> cell2sRight = new ArrayList<>(count);
        for (int col = 0; col < count; col++) {
            // Cell col receives itemWidth and col * itemWidth, so with itemWidth 120 the fourth
            // cell (col 3) gets 360. Unlike SelfStockAdapter2, no key gets a multi-row cell.
            cell2sRight.add(new TableItemView.TextCell(itemWidth, col * itemWidth, itemHeight, 2));
        }
        itemView.makeItemView(cell2sLeft, cell2sRight, rowHeight, viewWidth);
        return new StockViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the newest payload is used, and it must be a StockInfo because it is bound in
            // place of the item at that position.
            StockInfo stockInfo = (StockInfo) payloads.get(payloads.size() - 1);
            StockViewHolder viewHolder = (StockViewHolder) holder;
            viewHolder.bind(stockInfo);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StockInfo stockInfo = getItemAt(items, position);
        // A null lookup leaves the holder showing whatever it was last bound to.
        if (stockInfo == null) {
            return;
        }
        StockViewHolder viewHolder = (StockViewHolder) holder;
        viewHolder.bind(stockInfo);
    }

    // 按显示字段计算数值的文字颜色
    private int getSortValue(int keyId, StockInfo stockInfo) {
        int v = getDefaultTextColor();
        // Zero or negative keys, and keys not listed below, keep the default colour.
        if (keyId <= 0) {
            return v;
        }
        switch (keyId) {
            case 1:
                v = getTextColor(stockInfo.getNetDelta());
                break;
            case 2:
                // Suspended and sidecar stocks pass 0 instead of the net delta. Unlike
                // SelfStockAdapter2, money funds get no special case here, and no case checks for
                // OTC funds.
                v = getTextColor(stockInfo.isSuspension() || stockInfo.isSidecar() ? 0 : stockInfo.getNetDelta());
                break;
            case 4:
                // keyId 4 is coloured by the stock's own value for the key.
                v = getTextColor(stockInfo.getValue(keyId));
                break;
            case 3:
                v = getTextColor(stockInfo.getNetDelta());
                break;
            case 6:
                int v1 = 0;
                // 1 maps to -1, 2 maps to 1, and any other flag maps to 0.
                int buySell = stockInfo.getBSFlag();
                if (buySell == 1) {
                    v1 = -1;
                } else if (buySell == 2) {
                    v1 = 1;
                }
                v = getTextColor(v1);
                break;
            case 9: {
                double zgj = 0;
                // Example: a high of 21.00 against yesterday's close of 20.00 passes 1.00. A high
                // of 0 passes 0.
                if (stockInfo.getHighPrice() != 0) {
                    zgj = stockInfo.getHighPrice() - stockInfo.getYesterdayClosePrice();
                }
                v = getTextColor(zgj);
                break;
            }
            case 10: {
                double zdj = 0;
                // The same rule applies to the low price: a low of 19.50 against a close of 20.00
                // passes -0.50.
                if (stockInfo.getLowPrice() != 0) {
                    zdj = stockInfo.getLowPrice() - stockInfo.getYesterdayClosePrice();
                }
                v = getTextColor(zdj);
                break;
            }
            default:
                break;
        }
        return v;
    }

    class StockViewHolder extends RecyclerView.ViewHolder {
        private TableItemView itemView;
        /**
         * Updated on every bind, so a click reports the row's current item. Only clicks are
         * handled; there is no long-press listener.
         */
        private StockInfo stockInfo;

        public StockViewHolder(TableItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, stockInfo);
                }
            });
        }

        public void bind(StockInfo stockInfo) {
            // Stored before the null check, so a row bound with null reports null on click.
            this.stockInfo = stockInfo;
            if (stockInfo == null) {
                return;
            }
            String code = stockInfo.getCodeWithMarket();
            // Read before setLastSaleNotChange resets it, and the gradient at the end of bind uses
            // this captured value.
            int lastSaleChange = stockInfo.getChangeLastSaleValue();
            // 闪烁设置为无状态
            stockInfo.setLastSaleNotChange();
            // Rows here never take the highlight or held-stock backgrounds.
            int bgId = R.drawable.self_stock_table_selector;
            itemView.setBackgroundResource(bgId);
            TableItemView.TextCell tvCodeCell = (TableItemView.TextCell) itemView.getLeftCell(0);
            bindMarket(tvCodeCell, code);
            TableItemView.MultiRowCell multiRow1 = (TableItemView.MultiRowCell) itemView.getLeftCell(1);
            // 第一行 名称
            multiRow1.prepareRow(0, 1).get(0).setTextStyle(stockInfo.getName(),
                    SkinColors.getSkinColor(R.color.em_skin_color_12), tableTextSize);
            // 第二行 代码、融
            List<TableItemView.CellContent> row1Contents = multiRow1.prepareRow(1, 2);
            // For codes that StockMarketUtil flags as special, both the code text and the
            // financing icon are blanked.
            boolean isSpecialCode = StockMarketUtil.isSpecialPlainCode(code);
            String displayCode = isSpecialCode ? "" : stockInfo.getDisplayCode();
            row1Contents.get(0).setTextStyle(displayCode,
                    SkinColors.getSkinColor(R.color.em_skin_color_16_1), smallTextSize);
            row1Contents.get(1).setIcon(isSpecialCode || !stockInfo.getRongZiRongQuanFlag() ? 0 : R.drawable.rong);
            for (int col = 0; col < count; col++) {
                TableItemView.Cell2 cell2 = itemView.getRightCell(col);
                // The cast below holds because onCreateViewHolder builds only TextCells on the
                // right.
                int keyId = keys.get(col).getKeyId();
                ((TableItemView.TextCell) cell2).setText(stockInfo.getDisplayValue(keyId),
                        getSortValue(keyId, stockInfo), tableTextSize);
            }
            itemView.setLinearGradientColor(getGradientColor(lastSaleChange));
        }
    }
}
