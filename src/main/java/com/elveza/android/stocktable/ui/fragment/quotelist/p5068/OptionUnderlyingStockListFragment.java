/*
 * Shows the underlying stocks of options as a sortable quote table, sorted by default on change
 * percent with the largest first. The fragment is built through newInstance, which stores the
 * title, stock type and URI in its arguments. createTableBuilder defines each column as a header
 * plus a CellFactory that turns one TypedDataMap row into a styled cell. initTableView adds a
 * row-click handler on top of the parent's table setup. The handler builds a custom URL for the
 * clicked stock and passes it to CustomURL.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.OptionFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.CustomURL;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 期权标的股列表
 */
public class OptionUnderlyingStockListFragment extends P5068StockListFragment {
    /**
     * Android fragments need a public no-argument constructor so the framework can recreate them;
     * parameters therefore go through newInstance and the arguments Bundle instead.
     */
    public OptionUnderlyingStockListFragment() {
    }

    public static OptionUnderlyingStockListFragment newInstance(
            @NonNull String title, @NonNull StockType type, @NonNull Uri uri) {

        OptionUnderlyingStockListFragment f = new OptionUnderlyingStockListFragment();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putSerializable("stock_type", type);
        arguments.putParcelable("uri", uri);
        f.setArguments(arguments);

        return f;
    }

    /**
     * Together with defaultSortOrder, the list opens ordered by the changePct column, the same
     * field that feeds the "涨幅" column below.
     */
    @Override
    protected SocketField defaultSortField() {
        return P5068Fields.changePct;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        //默认从大到小排列
        return HeaderCell.SortType.DESC;
    }

    /**
     * The parent's initTableView runs first, and only then is the click listener set on tableView.
     * The listener reads rows from tableAdapter, which it uses after that call.
     */
    @Override
    protected void initTableView(View decorView) {
        super.initTableView(decorView);

        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes straight into the adapter's current data. The row
                // clicked is therefore the row shown under the current sort order.
                TypedDataMap item = tableAdapter.getData().getRow(position);
                String code = item.get(P5068Fields.code);
                String name = item.get(P5068Fields.name);
                // The code and name are put into the query string exactly as read from the row,
                // with no encoding step in this method.
                String url = String.format("dfcft://quotelist/qiquanmain?code=%s&name=%s", code, name);

                // With a requestCode, the code appends it to the URL and handles the URL with an
                // interceptor. The interceptor only places the current activity into the handle
                // context under "CONTEXT_KEY_ACTIVITY_INSTANCE" and returns false. Without a
                // requestCode, the URL is handled with no interceptor.
                if (requestCode != null) {
                    url += "&requestCode=" + requestCode;
                    CustomURL.handle(url, new CustomURL.UrlInterceptor() {
                        @Override
                        public boolean onHandle(CustomURL url, String matchedLabel, CustomURL.HandleContext context) {
                            context.put("CONTEXT_KEY_ACTIVITY_INSTANCE", getActivity());
                            return false;
                        }
                    });
                } else {
                    CustomURL.handle(url);
                }
            }
        });
    }

    /**
     * Each addGroupWithFactory call adds one column: a header label, a factory run for every row,
     * and the socket fields listed after the factory for that column. The columns appear in the
     * order of the calls, from "名称" to "流通市值".
     */
    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // The dash stands in for a number in the price-dependent columns when the row's
        // latestPrice is zero. For "最高" and "最低", it is used when that price itself is zero.
        final String dash = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        String code = item.get(P5068Fields.code);
                        String name = item.get(P5068Fields.name);
                        boolean isRZ = false;
                        // marginFlag is a nullable Short. Only the exact value 1 marks the stock
                        // as margin-enabled; null or any other value leaves isRZ false.
                        final Short isRZFlag = item.get(P5068Fields.marginFlag);
                        if (isRZFlag != null && isRZFlag == 1) {
                            isRZ = true;
                        }
                        //是否该自选
                        CellStyle color = SelfStockManager.getInstance().isStockInAnyGroup(code) ? styleConfig.getSelfStockColor() : styleConfig.getStockNameColor();
                        TagCell cell = new TagCell(name, StockMarketUtil.getStockCodeDisplay(code, name), color, styleConfig.getStockCodeColor(), Cell.Gravity.LEFT);
                        //设置是否融资
                        cell.withRongLabel(isRZ ? 1 : 0);
                        //是否显示科创板标签
                        KCFlag kcFlag = item.get(P5068Fields.kcFlag);
                        // A KC kcFlag sets the KC label value 2 on the cell; any other value, null
                        // included, sets 0.
                        cell.withKcFlag(kcFlag == KCFlag.KC ? 2 : 0);
                        // Each of the three known OptionFlag values maps to its own exchange flag
                        // value (4, 8 or 16). A null flag, or any other enum value, leaves the
                        // exchange flags untouched.
                        OptionFlag flag = item.get(P5068Fields.optionFlag);
                        if (flag != null) {
                            switch (flag) {
                                case ShangJiaoSuo:
                                    cell.withExchangeFlags(4);
                                    break;
                                case ZhongJinSuo:
                                    cell.withExchangeFlags(8);
                                    break;
                                case ShenJiaoSuo:
                                    cell.withExchangeFlags(16);
                                    break;
                            }
                        }

                        return cell;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.marginFlag, P5068Fields.kcFlag, P5068Fields.optionFlag)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // The price text is coloured by the sign of changeValue, not by the price
                        // itself. The price uses decimalNum for both precision arguments of
                        // formatData.
                        int raw = item.get(P5068Fields.changeValue).intValue();
                        short dw = item.get(P5068Fields.decimalNum).shortValue();
                        int data = item.get(P5068Fields.latestPrice).intValue();
                        String text = data == 0 ? dash : DataFormatter.formatData(data, dw, dw);
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.latestPrice) // 最新
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        int last = item.get(P5068Fields.latestPrice).intValue();
                        // Change percent always uses two decimals and gets a "%" suffix. Its
                        // colour follows the sign of the same raw value, so gains and losses
                        // differ in colour even when the text is a dash.
                        int raw = item.get(P5068Fields.changePct).intValue();
                        String text = last == 0 ? dash : DataFormatter.formatData(raw, 2, 2) + "%";
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.changePct) // 涨幅
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        int last = item.get(P5068Fields.latestPrice).intValue();
                        short dw = item.get(P5068Fields.decimalNum).shortValue();
                        int raw = item.get(P5068Fields.changeValue).intValue();
                        // The change value uses the row's decimalNum precision, like the price
                        // column, and shows a dash while latestPrice is zero.
                        String text = last == 0 ? dash : DataFormatter.formatData(raw, dw, dw);
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.changeValue) // 涨跌
                .addGroupWithFactory("涨速", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        int last = item.get(P5068Fields.latestPrice).intValue();
                        // Rise speed is formatted like change percent: two fixed decimals, a "%"
                        // suffix, and a colour from its own sign.
                        int raw = item.get(P5068Fields.riseSpeed).intValue();
                        String text = last == 0 ? dash : DataFormatter.formatData(raw, 2, 2) + "%";
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.riseSpeed) // 涨速
                .addGroupWithFactory("换手", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        int last = item.get(P5068Fields.latestPrice).intValue();
                        short dw = item.get(P5068Fields.decimalNum).shortValue();
                        int raw = item.get(P5068Fields.turnoverRate).intValue();
                        // Turnover uses the row's decimalNum precision rather than the fixed two
                        // decimals used by the other percentages. It is always shown in the normal
                        // colour.
                        String text = last == 0 ? dash : DataFormatter.formatData(raw, dw, dw) + "%";
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.turnoverRate) // 换手
                .addGroupWithFactory("总量", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        int last = item.get(P5068Fields.latestPrice).intValue();
                        int raw = item.get(P5068Fields.volume).intValue();
                        // The KC flag is passed to formatVolume2Hand, so KC stocks and other
                        // stocks can be converted to hands differently.
                        boolean isKCB = item.get(P5068Fields.kcFlag) == KCFlag.KC;
                        String text = last == 0 ? dash : DataFormatter.formatVolume2Hand(raw, isKCB, DataFormatter.FormatType.FORMAT_VOL);
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.volume) // 总量
                .addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        int last = item.get(P5068Fields.latestPrice).intValue();
                        // The 10000L literal makes the multiplication long, so the int amount is
                        // widened before it is multiplied. For example, 300000 * 10000 gives
                        // 3,000,000,000, which is above Integer.MAX_VALUE (2,147,483,647) and
                        // would wrap in int arithmetic.
                        final long raw = item.get(P5068Fields.amount).intValue() * 10000L;
                        String text = last == 0 ? dash : DataFormatter.formatBigData(raw);
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.amount) // 金额
                .addGroupWithFactory("量比", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        int last = item.get(P5068Fields.latestPrice).intValue();
                        short dw = item.get(P5068Fields.decimalNum).shortValue();
                        int raw = item.get(P5068Fields.volumeRatio).intValue();
                        // The volume ratio is formatted with decimalNum as the first precision
                        // argument and a fixed 2 as the second, unlike the price columns, which
                        // pass decimalNum twice.
                        String text = last == 0 ? dash : DataFormatter.formatData(raw, dw, 2);
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.volumeRatio) // 量比
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        short dw = item.get(P5068Fields.decimalNum).shortValue();
                        // The high is coloured against the previous close. With prevClose 1000 and
                        // high 1050, the difference 50 is positive and gives the rise colour; a
                        // high of 980 gives -20 and the fall colour. A zero high shows the dash,
                        // but the colour is still computed from the difference.
                        int prev = item.get(P5068Fields.prevClose).intValue();
                        int raw = item.get(P5068Fields.high).intValue();
                        String text = raw == 0 ? dash : DataFormatter.formatData(raw, dw, dw);
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw - prev));
                    }
                }, P5068Fields.high) // 最高
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        short dw = item.get(P5068Fields.decimalNum).shortValue();
                        // The low follows the same rule as the high. Its colour comes from low
                        // minus prevClose, and the dash replaces only a zero low.
                        int prev = item.get(P5068Fields.prevClose).intValue();
                        int raw = item.get(P5068Fields.low).intValue();
                        String text = raw == 0 ? dash : DataFormatter.formatData(raw, dw, dw);
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw - prev));
                    }
                }, P5068Fields.low) // 最低
                .addGroupWithFactory("振幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        short dw = item.get(P5068Fields.decimalNum).shortValue();
                        // Amplitude is formatted without checking latestPrice, so it shows a
                        // number even for rows that show dashes elsewhere. It uses decimalNum then
                        // 2 as its precision arguments and adds "%".
                        String text = DataFormatter.formatData(item.get(P5068Fields.amplitude).intValue(), dw, 2) + "%";
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.amplitude)// 振幅
                .addGroupWithFactory("连涨天数", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // Consecutive up days are shown as a plain integer, with the rise or fall
                        // colour chosen from its sign.
                        int raw = item.get(P5068Fields.continueUpDays).intValue();
                        return new TextCell2(String.valueOf(raw), styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.continueUpDays) // 连涨天数
                .addGroupWithFactory("本月涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // This month's change and the three period columns that follow share the
                        // same format: two decimals, "%", a colour from the value's sign, and no
                        // latestPrice check.
                        int raw = item.get(P5068Fields.thisMonthChangePercent).intValue();
                        String text = DataFormatter.formatData(raw, 2, 2) + "%";
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.thisMonthChangePercent) // 本月涨幅
                .addGroupWithFactory("今年涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // This year's change is formatted exactly like this month's change.
                        int raw = item.get(P5068Fields.thisYearChangePercent).intValue();
                        String text = DataFormatter.formatData(raw, 2, 2) + "%";
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.thisYearChangePercent) // 今年涨幅
                .addGroupWithFactory("近一月涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // The recent-month change uses the same fixed two-decimal percentage
                        // format.
                        int raw = item.get(P5068Fields.recentMonthChangePercent).intValue();
                        String text = DataFormatter.formatData(raw, 2, 2) + "%";
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.recentMonthChangePercent) // 近一月涨幅
                .addGroupWithFactory("近一年涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // The recent-year change is the last of the four period columns that share
                        // this format.
                        int raw = item.get(P5068Fields.recentYearChangePercent).intValue();
                        String text = DataFormatter.formatData(raw, 2, 2) + "%";
                        return new TextCell2(text, styleConfig.getRiseFallColor(raw));
                    }
                }, P5068Fields.recentYearChangePercent) // 近一年涨幅
                .addGroupWithFactory("市盈率", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        short dw = item.get(P5068Fields.decimalNum).shortValue();
                        int raw = item.get(P5068Fields.peRatio).intValue();
                        // P/E uses the row's decimalNum precision, while P/B in the next column
                        // uses a fixed two decimals. Neither column checks latestPrice or colours
                        // by sign.
                        String text = DataFormatter.formatData(raw, dw, dw);
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.peRatio) // 市盈率
                .addGroupWithFactory("市净率", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // P/B is formatted with a fixed two decimals and always shown in the
                        // normal colour.
                        int raw = item.get(P5068Fields.pbRatio).intValue();
                        String text = DataFormatter.formatData(raw, 2, 2);
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.pbRatio) // 市净率
                .addGroupWithFactory("总市值", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // Total market value is read as a long and passed unscaled to its own
                        // formatter, unlike "金额", which scales an int by 10000 first.
                        long raw = item.get(P5068Fields.TOTAL_MARKET_VALUE).longValue();
                        String text = DataFormatter.FormatTotalShiZhi(raw);
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.TOTAL_MARKET_VALUE) // 总市值
                .addGroupWithFactory("流通市值", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap item) {
                        // Circulating market value is also read as a long and uses a separate
                        // formatter from total market value.
                        long raw = item.get(P5068Fields.CIRCULATING_MARKET_VALUE).longValue();
                        String text = DataFormatter.FormatLiuTongShiZhi(raw);
                        return new TextCell2(text, styleConfig.getNormalColor());
                    }
                }, P5068Fields.CIRCULATING_MARKET_VALUE); // 流通市值
    }
}
