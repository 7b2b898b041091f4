/*
 * Keeps the user's choice and order of quote-table columns in one preference string and turns the
 * chosen columns into the list of push fields to subscribe to. loadColumns starts from the fixed
 * default list and applies the saved id:selected pairs in saved order. getVisibleColumns filters
 * that result down to the selected columns. saveColumns writes the same format back.
 * getProtocolColumns maps column ids to P5068Fields entries, on top of five fields that are always
 * requested. The column id is the shared key across all these steps, so a new column needs a
 * default entry and a field mapping, and its id must not change once saved.
 */
package com.elveza.android.stocktable.category;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价列配置
 *
 */
public class PriceColumns {

    /**
     * 报价列
     */
    public static class PriceColumn {
        /**
         * Stable key written into the saved string and switched on in getProtocolColumns; equals
         * depends only on it.
         */
        public final int columnId;
        public final String title;
        /**
         * Non-sortable columns have a fixed selection state: setSelected rejects them, and
         * loadColumns never changes them.
         */
        public final boolean sortable;
        /**
         * Mutable so the selection can be toggled; loadColumns sets it directly on the default
         * instances.
         */
        private boolean selected;

        PriceColumn(int columnId, String title, boolean sortable) {
            this(columnId, title, sortable, false);
        }

        PriceColumn(int columnId, String title, boolean sortable, boolean selected) {
            this.columnId = columnId;
            this.title = title;
            this.sortable = sortable;
            this.selected = selected;
        }

        public boolean isSortable() {
            return sortable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            // Rejects even a call that would leave the value unchanged, so the flag of a
            // non-sortable column stays as the constructor set it; for example, ids 1 to 3 are
            // always shown.
            if (!isSortable()) {
                throw new IllegalArgumentException("Can't set on state on un-sortable column");
            }
            this.selected = selected;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PriceColumn) {
                return ((PriceColumn) o).columnId == this.columnId;
            }
            return super.equals(o);
        }
    }

    /**
     * 获取报价列选择状态
     */
    public static List<PriceColumn> loadColumns() {
        // Stored as id:selected pairs joined by ';'. For example, 4:true;9:false yields only
        // columns 4 and then 9, with 4 shown and 9 hidden; default columns absent from the string
        // are not in the result.
        String sizeStr = PrefsHelper.getString("t_price_display_columns", "");
        List<PriceColumn> defColumns = getDefaultColumns();
        // A missing or empty preference means nothing has been saved yet, so all defaults are
        // returned with their built-in selection.
        if (TextUtils.isEmpty(sizeStr)) {
            return defColumns;
        } else {
            try {
                List<PriceColumn> columns = new ArrayList<>();
                // Builds the list in saved order. Ids absent from the defaults are skipped, and a
                // repeated id adds the same default object twice.
                for (String column : sizeStr.split(";")) {
                    String[] cols = column.split(":");
                    // A pair without ':' or with a non-numeric id throws here. The catch then
                    // returns defColumns, which keeps any selections already applied from earlier
                    // pairs.
                    int id = Integer.parseInt(cols[0]);
                    // parseBoolean yields true only for "true", ignoring case; any other text,
                    // such as "1", means hidden.
                    boolean selected = Boolean.parseBoolean(cols[1]);
                    for (PriceColumn defColumn : defColumns) {
                        if (id == defColumn.columnId) {
                            // Saved flags for non-sortable columns are ignored, so their defaults
                            // stay and setSelected cannot throw here.
                            if (defColumn.isSortable()) {
                                defColumn.setSelected(selected);
                            }
                            columns.add(defColumn);
                            break;
                        }
                    }
                }
                return columns;
            } catch (Exception e) {
                // ignore
            }
        }
        // 解析失败 use default
        return defColumns;
    }

    /**
     * 获取显示列
     */
    public static List<PriceColumn> getVisibleColumns() {
        // Re-reads preferences on every call, so each call returns fresh objects that reflect the
        // latest save.
        List<PriceColumn> visibleColumns = new ArrayList<>();
        for (PriceColumn column : loadColumns()) {
            if (column.isSelected()) {
                visibleColumns.add(column);
            }
        }
        return visibleColumns;
    }

    /**
     * 保存报价列配置
     *
     * @param columns 空则为默认
     */
    public static void saveColumns(@Nullable List<PriceColumn> columns) {
        // null removes the key, so the next loadColumns returns the defaults.
        if (columns == null) {
            PrefsHelper.removeKey("t_price_display_columns");
        } else {
            StringBuilder sb = new StringBuilder();
            for (PriceColumn column : columns) {
                // Writes the same id:selected; format that loadColumns parses, in list order, so
                // the list order becomes the saved column order.
                sb.append(column.columnId).append(":").append(column.selected).append(";");
            }
            // Drops the trailing ';'. The list must be non-empty: with an empty list the builder
            // is empty and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
            sb.deleteCharAt(sb.length() - 1);
            PrefsHelper.putString("t_price_display_columns", sb.toString());
        }
    }

    /**
     * Builds fresh objects on each call, since loadColumns mutates them; list order is the default
     * display order. The four-argument constructor marks a column shown by default, and the
     * three-argument form starts it hidden.
     */
    private static List<PriceColumn> getDefaultColumns() {
        List<PriceColumn> defColumns = new ArrayList<>();
        defColumns.add(new PriceColumn(1, "最新", false, true));
        defColumns.add(new PriceColumn(2, "涨幅", false, true));
        defColumns.add(new PriceColumn(3, "涨跌", false, true));
        defColumns.add(new PriceColumn(4, "买价", true, true));
        defColumns.add(new PriceColumn(5, "卖价", true, true));
        defColumns.add(new PriceColumn(6, "总量", true, true));
        defColumns.add(new PriceColumn(7, "隐含波动", true, true));
        defColumns.add(new PriceColumn(8, "持仓量", true, true));
        defColumns.add(new PriceColumn(9, "折溢价率", true));
        defColumns.add(new PriceColumn(10, "涨速", true));
        defColumns.add(new PriceColumn(11, "金额", true, true));
        defColumns.add(new PriceColumn(12, "内在价值", true));
        defColumns.add(new PriceColumn(13, "理论价格", true));
        defColumns.add(new PriceColumn(14, "时间价值", true));
        defColumns.add(new PriceColumn(15, "杠杆比率", true));
        defColumns.add(new PriceColumn(16, "实际杠杆", true));
        defColumns.add(new PriceColumn(17, "Delta", true, true));
        defColumns.add(new PriceColumn(18, "Gamma", true, true));
        defColumns.add(new PriceColumn(19, "Vega", true, true));
        defColumns.add(new PriceColumn(20, "Theta", true, true));
        defColumns.add(new PriceColumn(21, "Rho", true, true));
        defColumns.add(new PriceColumn(22, "昨结算", true));
        defColumns.add(new PriceColumn(23, "开盘", true));
        defColumns.add(new PriceColumn(24, "最高", true));
        defColumns.add(new PriceColumn(25, "最低", true));
        defColumns.add(new PriceColumn(26, "结算", true));
        defColumns.add(new PriceColumn(27, "均价", true));
        return defColumns;
    }

    /**
     * 根据显示的列，获取需要订阅的实时推送字段
     *
     * @param columns 期权列
     */
    public static List<SocketField> getProtocolColumns(List<PriceColumn> columns) {
        // These five identity and status fields are always requested, even for an empty column
        // list.
        List<SocketField> fields = new ArrayList<>();
        fields.add(P5068Fields.name);
        fields.add(P5068Fields.code);
        fields.add(P5068Fields.market);
        fields.add(P5068Fields.stockType);
        fields.add(P5068Fields.tradeStatus);
        // Each column adds one or two fields. Ids with no case add nothing, and a repeated column
        // adds its fields again. For example, columns 1 and 4 give the five base fields plus
        // lastPrice, ask and ask1Volume, eight in all.
        for (PriceColumn column : columns) {
            switch (column.columnId) {
                case 1:
                    fields.add(P5068Fields.lastPrice);
                    break;
                case 2:
                    fields.add(P5068Fields.changePct);
                    break;
                case 3:
                    fields.add(P5068Fields.change);
                    break;
                case 4:
                    fields.add(P5068Fields.ask);
                    fields.add(P5068Fields.ask1Volume);
                    break;
                case 5:
                    fields.add(P5068Fields.bid);
                    fields.add(P5068Fields.bid1Volume);
                    break;
                case 6:
                    fields.add(P5068Fields.volume);
                    break;
                case 7:
                    fields.add(P5068Fields.impliedVolatility);
                    break;
                case 8:
                    fields.add(P5068Fields.inventory);
                    break;
                case 9:
                    fields.add(P5068Fields.fDiscountPremiumRate);
                    break;
                case 10:
                    fields.add(P5068Fields.changeSpeed);
                    break;
                case 11:
                    fields.add(P5068Fields.amount);
                    break;
                case 12:
                    fields.add(P5068Fields.intrinsicalValue);
                    break;
                case 13:
                    fields.add(P5068Fields.optionTheoreticalPrice);
                    break;
                case 14:
                    fields.add(P5068Fields.timeValue);
                    break;
                case 15:
                    fields.add(P5068Fields.leverageRatio);
                    break;
                case 16:
                    fields.add(P5068Fields.effectiveGearing);
                    break;
                case 17:
                    fields.add(P5068Fields.delta);
                    break;
                case 18:
                    fields.add(P5068Fields.gamma);
                    break;
                case 19:
                    fields.add(P5068Fields.vega);
                    break;
                case 20:
                    fields.add(P5068Fields.theta);
                    break;
                case 21:
                    fields.add(P5068Fields.rho);
                    break;
                case 23:
                    fields.add(P5068Fields.open);
                    break;
                case 24:
                    fields.add(P5068Fields.high);
                    break;
                case 25:
                    fields.add(P5068Fields.low);
                    break;
                case 26:
                    fields.add(P5068Fields.settlement);
                    break;
                case 27:
                    fields.add(P5068Fields.avgPrice);
                    break;
            }
        }
        return fields;
    }

}
