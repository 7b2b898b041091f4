/*
 * Builds the watch-list table rows for a RecyclerView on top of TableAdapter. Each SelfStockInfo
 * becomes a TableItemView: its left cells show the market mark, name, code and financing icon, and
 * its right cells show one value per configured key, coloured by getSortValue. One extra add-stock
 * row can follow the stocks when showAddItem is on, told apart in getItemViewType by a null item.
 * The row background depends on the highlighted code and the defaultGroup flag, both read again in
 * each bind. setHighlightedCode redraws only the affected rows by passing the item as a payload,
 * which the payload overload of onBindViewHolder binds directly.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.SelfStockInfo;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股表格适配器
 */
public class SelfStockAdapter2 extends TableAdapter<SelfStockInfo, SelfDisplayKeyConfigPo> {
    /**
     * When true, refreshDefaultGroup leaves defaultGroup unchanged and bind never uses the
     * held-stock background.
     */
    public boolean readOnly;
    /**
     * Read by getItemCount. Neither this field nor setShowAddItem notifies the adapter, so a
     * data-set refresh is needed for the change to show.
     */
    public boolean showAddItem;
    /**
     * Pixel size, computed once from 9sp in the constructor, for the second-line text under
     * multi-row value cells.
     */
    private float textSize;
    /**
     * Gates the second line of multi-row value cells in bind, together with each stock's
     * isBADishVisible().
     */
    private boolean showBADish;
    /**
     * Code-with-market of the row drawn with the highlight background; empty or null means no row
     * is highlighted.
     */
    private String highlightedCode;
    // 是否是默认自选组
    private boolean defaultGroup;

    public SelfStockAdapter2(Context context, ItemClickListener clickListener, int touchslop,
                             boolean readOnly, boolean showAddItem) {
        super(context, clickListener, touchslop);
        this.readOnly = readOnly;
        this.showAddItem = showAddItem;
        textSize = ScreenUtils.spToPx(9.0F);
    }

    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    public void setShowBADish(boolean showBADish) {
        this.showBADish = showBADish;
    }

    /**
     * Example: with old code A at position 3 and new code B at position 7, one pass finds both,
     * the field becomes B, and items 7 and 3 are notified with their objects as payloads so only
     * those rows rebind. A code not found leaves its position at -1 and that row is skipped,
     * though the field still changes. Passing the current code again notifies the same row twice.
     */
    public void setHighlightedCode(String highlightedCode) {
        // There is nothing to clear and nothing to set, so the scan is skipped.
        if (TextUtils.isEmpty(highlightedCode) && TextUtils.isEmpty(this.highlightedCode)) {
            return;
        }
        try {
            // Locks the shared items list so the scan and the notifications see a stable list
            // against other code that synchronizes on it.
            synchronized (items) {
                SelfStockInfo newStockInfo = null;
                SelfStockInfo oldStockInfo = null;
                int newPosition = -1;
                int oldPosition = -1;
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    SelfStockInfo selfStockInfo = items.get(i);
                    if (selfStockInfo != null) {
                        if (!TextUtils.isEmpty(highlightedCode) && selfStockInfo.getCodeWithMarket().equals(highlightedCode)) {
                            newStockInfo = selfStockInfo;
                            newPosition = i;
                        }
                        if (!TextUtils.isEmpty(this.highlightedCode) && selfStockInfo.getCodeWithMarket().equals(this.highlightedCode)) {
                            oldStockInfo = selfStockInfo;
                            oldPosition = i;
                        }
                    }
                }
                // Set before notifying, so the rebinds triggered below already compare against the
                // new code.
                this.highlightedCode = highlightedCode;
                if (newPosition >= 0) {
                    notifyItemChanged(newPosition, newStockInfo);
                }
                if (oldPosition >= 0) {
                    notifyItemChanged(oldPosition, oldStockInfo);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public SelfStockInfo getStockInfoAt(int position) {
        return getItemAt(items, position);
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

    /**
     * 用来刷新“持有”颜色的标记
     */
    public void refreshDefaultGroup() {
        if (readOnly) {
            return;
        }
        // A null group from getUsingGroup(false) counts as not default. The flag is only read at
        // bind time, so rows already on screen change only when they are rebound.
        SelfStockGroupPo selfStockGroupPo = SelfStockManager.getInstance().getUsingGroup(false);
        defaultGroup = selfStockGroupPo != null && selfStockGroupPo.isDefaultGroup();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            // An unknown type returns a null holder. Both onBindViewHolder
            // overloads check for null.
            switch (viewType) {
                case Type.STOCK_TYPE:
                    TableItemView itemView = new TableItemView(context);
                    List<TableItemView.Cell2> cell2sLeft = new ArrayList<>(2);
                    TableItemView.TextCell cellFirst = new TableItemView.TextCell(firstColumnWidth, spacing, itemHeight / 2, 1);
                    cellFirst.setScale(0.7f);
                    cell2sLeft.add(cellFirst);
                    cell2sLeft.add(new TableItemView.MultiRowCell(contentStart - firstColumnWidth, firstColumnWidth + spacing, 0, 1)
                            .setRowSizes(new int[]{1, 2}));
                    // One right cell per key: keyIds 1, 2 and 3 get a MultiRowCell with row sizes
                    // {1, 2} so bind can add a second line, and the rest get a single TextCell.
                    // keyId 3 passes itemHeight * 6 where the others pass itemHeight. Cell col
                    // receives itemWidth * col, so with itemWidth 120 the third cell (col 2) gets
                    // 240.
                    List<TableItemView.Cell2> cell2sRight = new ArrayList<>(count);
                    for (int col = 0; col < count; col++) {
                        int keyId = keys.get(col).getKeyId();
                        boolean multiRow = keyId == 1 || keyId == 2 || keyId == 3;
                        int width = keys.get(col).getKeyId() == 3 ? itemHeight * 6 : itemHeight;
                        cell2sRight.add(multiRow ? new TableItemView.MultiRowCell(itemWidth, itemWidth * col, width, 2).setRowSizes(new int[]{1, 2}) :
                                new TableItemView.TextCell(itemWidth, itemWidth * col, width, 2));
                    }
                    itemView.makeItemView(cell2sLeft, cell2sRight, rowHeight, viewWidth);
                    holder = new SelfStockViewHolder(itemView);
                    break;
                case Type.ADD_TYPE:
                    View addItemView = LayoutInflater.from(context).inflate(R.layout.item_self_page_add_stock, parent, false);
                    holder = new AddStockViewHolder(addItemView);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure while building the row is rethrown unchecked, so it surfaces here
            // instead of as a null holder.
            throw new RuntimeException(e);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder == null) {
            return;
        }

        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the newest payload is used. setHighlightedCode sends the SelfStockInfo itself,
            // so the row is redrawn from that object without a lookup by position.
            SelfStockInfo selfStockInfo = (SelfStockInfo) payloads.get(payloads.size() - 1);
            ((SelfStockViewHolder) holder).bind(selfStockInfo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // Because getItemViewType maps a null item to ADD_TYPE, returning on null keeps the
        // add-row holder away from the SelfStockViewHolder cast below; the add row needs no
        // binding.
        SelfStockInfo selfStockInfo = getItemAt(items, position);
        if (selfStockInfo == null) {
            return;
        }
        ((SelfStockViewHolder) holder).bind(selfStockInfo);
    }

    @Override
    public int getItemCount() {
        // With showAddItem on and at least one stock, one position is added after the stocks. An
        // empty list shows no add row.
        int count = super.getItemCount();
        if (showAddItem && count > 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by whether the item lookup yields null, not by the position itself.
        SelfStockInfo item = getItemAt(items, position);
        return item == null ? Type.ADD_TYPE : Type.STOCK_TYPE;
    }

    // 按显示字段计算数值的文字颜色
    private int getSortValue(int keyId, SelfStockInfo selfStockInfo) {
        int v = getDefaultTextColor();
        // Zero or negative keys keep the default colour, and so do keys not listed below.
        if (keyId <= 0) {
            return v;
        }
        switch (keyId) {
            case 1:
                v = getTextColor(selfStockInfo.getStockInfo().getNetDelta());
                break;
            case 2:
                // Money funds, suspended stocks and sidecar stocks pass 0 instead of the net
                // delta, so they get whatever colour getTextColor gives for 0.
                v = getTextColor(selfStockInfo.getStockInfo().isMoneyFund() || selfStockInfo.getStockInfo().isSuspension()
                        || selfStockInfo.getStockInfo().isSidecar() ? 0 : selfStockInfo.getStockInfo().getNetDelta());
                break;
            case 3:
                v = getTextColor(selfStockInfo.getStockInfo().isMoneyFund() ? 0 : selfStockInfo.getStockInfo().getNetDelta());
                break;
            case 4:
                v = getTextColor(selfStockInfo.getStockInfo().isOtcFund() ? 0 : selfStockInfo.getValue(keyId));
                break;
            case 6:
                // The flag maps 1 to -1 and 2 to 1. Any other flag, and every OTC fund, gives 0.
                int v1 = 0;
                if (!(selfStockInfo.getStockInfo().isOtcFund())) {
                    int buySell = selfStockInfo.getStockInfo().getBSFlag();
                    if (buySell == 1) {
                        v1 = -1;
                    } else if (buySell == 2) {
                        v1 = 1;
                    }
                }
                v = getTextColor(v1);
                break;
            case 9: {
                double zgj = 0;
                if (!(selfStockInfo.getStockInfo().isOtcFund()) && selfStockInfo.getStockInfo().getHighPrice() != 0) {
                    // Example: a high of 10.50 against yesterday's close of 10.00 passes 0.50. A
                    // high price of 0, or an OTC fund, passes 0.
                    zgj = selfStockInfo.getStockInfo().getHighPrice() - selfStockInfo.getStockInfo().getYesterdayClosePrice();
                }
                v = getTextColor(zgj);
                break;
            }
            case 10: {
                double zdj = 0;
                if (!(selfStockInfo.getStockInfo().isOtcFund()) && selfStockInfo.getStockInfo().getLowPrice() != 0) {
                    // The same rule applies to the low price: a low of 9.80 against a close of
                    // 10.00 passes -0.20.
                    zdj = selfStockInfo.getStockInfo().getLowPrice() - selfStockInfo.getStockInfo().getYesterdayClosePrice();
                }
                v = getTextColor(zdj);
                break;
            }
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 24:
                // These keys are coloured by the stock's own value for the key rather than by a
                // price difference.
                v = getTextColor(selfStockInfo.getValue(keyId));
                break;
            default:
                break;
        }
        return v;
    }

    class Type {
        /**
         * View type values returned by getItemViewType and switched on in onCreateViewHolder.
         */
        static final int STOCK_TYPE = 2;
        static final int ADD_TYPE = 1;
    }

    class AddStockViewHolder extends RecyclerView.ViewHolder {

        public AddStockViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The add row reports a null item, which is how the listener tells it
                        // apart from a stock row.
                        listener.onItemClick(v, null);
                    }
                }
            });
        }
    }

    class SelfStockViewHolder extends RecyclerView.ViewHolder {
        private TableItemView itemView;
        /**
         * Replaced on every bind, so the click handlers report the row's current item.
         */
        private SelfStockInfo selfStockInfo;

        public SelfStockViewHolder(TableItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, selfStockInfo);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                        listener.onItemLongClick(v, selfStockInfo);
                    // Returns true even with no listener, so a long press is consumed and does not
                    // also fire the click.
                    return true;
                }
            });
        }

        public void bind(SelfStockInfo selfStockInfo) {
            // Stored before the null check, so a row bound with null reports null on click.
            this.selfStockInfo = selfStockInfo;
            if (selfStockInfo == null || selfStockInfo.getStockInfo() == null) {
                return;
            }
            StockInfo stockInfo = selfStockInfo.getStockInfo();
            String code = selfStockInfo.getCodeWithMarket();
            // Read before setLastSaleNotChange resets it. The gradient at the end of bind uses
            // this captured value, so moving the read after the reset would lose it.
            int lastSaleChange = stockInfo.getChangeLastSaleValue();
            // 闪烁设置为无状态
            selfStockInfo.getStockInfo().setLastSaleNotChange();
            // The highlighted code wins first, then a held stock in the default group when not
            // read-only; otherwise the normal selector is used.
            int bgId = R.drawable.self_stock_table_selector;
            if (!TextUtils.isEmpty(highlightedCode) && highlightedCode.equals(code)) {
                bgId = R.color.em_skin_color_9_1;
            } else if (!readOnly && defaultGroup && SelfStockManager.getInstance().isStockHold(code)) {
                bgId = R.color.em_skin_color_8;
            }
            itemView.setBackgroundResource(bgId);
            TableItemView.TextCell tvCodeCell = (TableItemView.TextCell) itemView.getLeftCell(0);
            bindMarket(tvCodeCell, code);
            TableItemView.MultiRowCell multiRow1 = (TableItemView.MultiRowCell) itemView.getLeftCell(1);
            // 第一行 名称
            multiRow1.prepareRow(0, 1).get(0).setTextStyle(selfStockInfo.getName(),
                    SkinColors.getSkinColor(R.color.em_skin_color_12), tableTextSize);
            // 第二行 代码、融
            List<TableItemView.CellContent> row1Contents = multiRow1.prepareRow(1, 2);
            row1Contents.get(0).setTextStyle(stockInfo.getDisplayCode(),
                    SkinColors.getSkinColor(R.color.em_skin_color_16_1), smallTextSize);
            row1Contents.get(1).setIcon(stockInfo.getRongZiRongQuanFlag() ? R.drawable.rong : 0);
            for (int col = 0; col < count; col++) {
                TableItemView.Cell2 cell2 = itemView.getRightCell(col);
                int keyId = keys.get(col).getKeyId();
                // The cell kind follows the key choice made in onCreateViewHolder, so a TextCell
                // gets one line and a MultiRowCell may get two.
                if (cell2 instanceof TableItemView.TextCell) {
                    ((TableItemView.TextCell) cell2).setText(selfStockInfo.getDisplayValue(keyId),
                            getSortValue(keyId, selfStockInfo), tableTextSize);
                } else {
                    TableItemView.MultiRowCell cell = (TableItemView.MultiRowCell) cell2;
                    cell.prepareRow(0, 1).get(0).setTextStyle(selfStockInfo.getDisplayValue(keyId),
                            getSortValue(keyId, selfStockInfo), tableTextSize);
                    // Both the adapter flag and the stock must allow the second line. For keyId 1
                    // the line also gets the flag text on a tinted background.
                    if (showBADish && stockInfo.isBADishVisible()) {
                        List<TableItemView.CellContent> row = cell.prepareRow(1, 2);
                        row.get(0).setTextStyle(stockInfo.getDisplayBADishValue(keyId), SkinColors.getSkinColor(R.color.em_skin_color_16_1), textSize);
                        if (keyId == 1) {
                            TableItemView.CellContent vol = row.get(1);
                            vol.setTextStyle(stockInfo.getBADishFlag(), SkinColors.getSkinColor(R.color.em_skin_color_17_1), textSize);
                            vol.setBgColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1_alpha_10));
                        }
                    } else {
                        // Clears a second line left from an earlier bind, since holders are
                        // recycled between stocks.
                        List<TableItemView.CellContent> row = cell.getRow(1);
                        if (row != null) {
                            row.clear();
                        }
                    }
                }
            }
            itemView.setLinearGradientColor(getGradientColor(lastSaleChange));
        }
    }
}
