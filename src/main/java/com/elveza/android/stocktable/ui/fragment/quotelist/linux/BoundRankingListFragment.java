/*
 * Shows a bond ranking table. initTableView picks the column set from the list title, then
 * installs an adapter whose buildRow formats one DataMap per row into cells in that same column
 * order. The repurchase title "债券回购" adds yield, fund-date and day-count columns, and the "可转债"
 * title also shows a link row. createTableHeader sizes the columns and wires the header clicks,
 * which rewrite the shared requestParams sort and start fields and then call requestRankingData.
 * fillRequestParams adds the self-stock code list for the T43_BK_ZIXUAN type.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtil;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.Calendar;

public class BoundRankingListFragment extends RankingListFragment {
    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so
     * slot 0 is never read by formatDate and holds an empty string only to align the indices.
     */
    private static final String[] weekdayNames = new String[]{
            "",
            "(日)",
            "(一)",
            "(二)",
            "(三)",
            "(四)",
            "(五)",
            "(六)"
    };
    /**
     * Sent as the CODE_LIST request parameter by fillRequestParams when the stock type is
     * T43_BK_ZIXUAN; whatever it holds at that call is what goes out.
     */
    String[] selfStockCodes;
    /**
     * One instance shared by all formatDate calls; each call overwrites its fields before reading
     * the weekday, so calls must not overlap across threads.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Turns a date packed as a yyyyMMdd int into "yyyy-MM-dd" plus a bracketed weekday: the year
     * is date / 10000, the month (date / 100) % 100 and the day date % 100, with month and day
     * zero-padded to two digits.
     */
    private String formatDate(int date) {
        int year = date / 10000;
        int month = (date / 100) % 100;
        int day = date % 100;

        // Calendar months are zero-based, hence month - 1; the time fields are zeroed so that only
        // the date decides the weekday.
        calendar.set(year, month - 1, day, 0, 0, 0);
        return new StringBuilder().append(year)
                .append("-")
                .append(month < 10 ? "0" + month : month)
                .append("-")
                .append(day < 10 ? "0" + day : day)
                .append(weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)])
                .toString();
    }

    @Override
    protected void initTableView(View contentView) {
        super.initTableView(contentView);
        // Only the "可转债" list shows the extra link row; other titles leave its visibility as the
        // layout set it.
        if (isConvertibleBond()) {
            contentView.findViewById(R.id.more_wrapper).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.more_wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only forwards this fixed app URL to CustomURL.handle; nothing from
                    // the row or fragment state is passed.
                    CustomURL.handle("exampleapp://stockpickhk/convertiblebond");
                }
            });

            ((TextView) contentView.findViewById(R.id.tv_more)).setText("更多可转债套利机会，点击查看");
        }

        // The column order chosen here must match the cell order in buildRow. The repurchase list
        // inserts its five extra columns between "最新" and "涨幅", and the header's sort lookup uses
        // the first field of each column.
        if (title.equals("债券回购")) {
            columns = TableBuilder.create()
                    .addGroup("名称", RankingProtocol.STOCK_NAME,
                            RankingProtocol.STOCK_CODE,
                            RankingProtocol.PRE_CLOSE,
                            RankingProtocol.UP_DOWN_FLAG)
                    .addGroup("最新", RankingProtocol.CURRENT_PRICE)
                    .addGroup("万元收益", RankingProtocol.TEN_THOUSAND_INCOME)
                    .addGroup("资金可用日", RankingProtocol.FUND_AVAILABLE_DATE)
                    .addGroup("资金可取日", RankingProtocol.FUND_REDEEM_DATE)
                    .addGroup("占款天数", RankingProtocol.OCCUPY_DAYS)
                    .addGroup("借用天数", RankingProtocol.BORROW_DAYS)
                    .addGroup("涨幅", RankingProtocol.PRICE_RATE)
                    .addGroup("涨跌", RankingProtocol.PRICE_CHANGE)
                    .addGroup("总手", RankingProtocol.TOTAL_HAND)
                    .addGroup("金额", RankingProtocol.TOTAL_MONEY)
                    .addGroup("量比", RankingProtocol.VOL_RATE);
        } else {
            columns = TableBuilder
                    .create()
                    .add("名称", RankingProtocol.STOCK_NAME,
                            RankingProtocol.STOCK_CODE,
                            RankingProtocol.PRE_CLOSE,
                            RankingProtocol.UP_DOWN_FLAG)
                    .add("最新", RankingProtocol.CURRENT_PRICE)
                    .add("涨幅", RankingProtocol.PRICE_RATE)
                    .add("涨跌", RankingProtocol.PRICE_CHANGE)
                    .add("总手", RankingProtocol.TOTAL_HAND)
                    .add("金额", RankingProtocol.TOTAL_MONEY)
                    .add("量比", RankingProtocol.VOL_RATE);
        }

        // Rebuilt on each initTableView call and handed to tableView at the end; getHeader
        // delegates to createTableHeader so the header follows the current columns and sort state.
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableHeader();
            }

            @Override
            public CellRow buildRow(int index, CellRow rowData) {
                DataMap data = getDataSource().getItem(index);

                Short decimal = data.get(RankingProtocol.DECIMAL);
                int currentValue = data.get(RankingProtocol.CURRENT_PRICE); //当前价
                int priceRate = data.get(RankingProtocol.PRICE_RATE); //涨幅
                int priceChange = data.get(RankingProtocol.PRICE_CHANGE); //涨跌
                int totalHand = data.get(RankingProtocol.TOTAL_HAND); //总手
                int totalMoney = data.get(RankingProtocol.TOTAL_MONEY); //金额
                int volRate = data.get(RankingProtocol.VOL_RATE); //量比

                // A zero current price is treated as no quote yet, so rate, change and volume
                // ratio show a dash. Hand and money show a dash only when they are zero or
                // negative.
                boolean haveData = (currentValue != 0);

                String currentValueString = DataFormatter.formatPrice(currentValue, decimal);
                String priceRateString = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(priceRate, 2, 2) + "%";
                String priceChangeString = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.format(priceChange, decimal);
                String totalHandString = totalHand <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(totalHand);
                String totalMoneyString = totalMoney <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatTotalMoney(totalMoney);
                String volRateString = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWithTwoDecimal(volRate, decimal);


                // getOrDefault with 0 lets rows that lack these repurchase fields still build, and
                // any value of zero or less is shown as a dash below.
                int tenThousandIncome = data.getOrDefault(RankingProtocol.TEN_THOUSAND_INCOME, 0); // 万元收益
                int fundAvailableDate = data.getOrDefault(RankingProtocol.FUND_AVAILABLE_DATE, 0); // 资金可用日
                int fundRedeemDate = data.getOrDefault(RankingProtocol.FUND_REDEEM_DATE, 0); // 资金可取日
                short occupyDays = data.getOrDefault(RankingProtocol.OCCUPY_DAYS, (short) 0); // 占款天数
                short borrowDays = data.getOrDefault(RankingProtocol.BORROW_DAYS, (short) 0); // 借用天数

                String incomeString = tenThousandIncome <= 0 ?
                        DataFormatter.SYMBOL_DASH : DataFormatter.format(tenThousandIncome, 3);
                // The leading space is part of the cell text for both date columns, so a missing
                // or non-positive date becomes " " plus the dash.
                String fundAvailableDateString = " " + (fundAvailableDate <= 0 ?
                        DataFormatter.SYMBOL_DASH : formatDate(fundAvailableDate));
                String fundRedeemDateString = " " + (fundRedeemDate <= 0 ?
                        DataFormatter.SYMBOL_DASH : formatDate(fundRedeemDate));
                // The conditional mixes a String and an int, so String.valueOf prints either the
                // dash or the day count as a number.
                String occupyDaysString = String.valueOf(occupyDays <= 0 ? DataFormatter.SYMBOL_DASH : (int) occupyDays);
                String borrowDaysString = String.valueOf(borrowDays <= 0 ? DataFormatter.SYMBOL_DASH : (int) borrowDays);

                String code = data.get(RankingProtocol.STOCK_CODE);
                String name = data.get(RankingProtocol.STOCK_NAME);
                boolean upDown;
                Short upDownCode = data.get(RankingProtocol.UP_DOWN_FLAG);
                // Only a flag of exactly 1 marks the row; a null or any other value leaves the
                // mark off.
                upDown = (upDownCode != null && upDownCode == 1);


                boolean isSelfStock = SelfStockManager.getInstance().isSelfStock(code);
                // The code is shown without its first two characters, so each code must be at
                // least two characters long; self-stocks take the theme's self-stock name colour.
                NameCell nameCell = new NameCell(name, code.substring(2), isSelfStock ? tableTheme.getSelfStockColor() : tableTheme.nameColor(), tableTheme.codeColor(), Cell.Gravity.LEFT);
                nameCell.setMarkType(upDown ? 1 : 0);
                // Same title test as in initTableView, so these twelve cells line up with the
                // twelve repurchase columns. Price, rate and change are coloured by the sign of
                // priceChange, and the income by its own sign.
                if (title.equals("债券回购")) {
                    return CellRowBuilder.from(rowData).addCell(nameCell)
                            .addCell(new TextCell(currentValueString, tableTheme.getChangeColor(priceChange)))
                            .addCell(new TextCell(incomeString, tableTheme.getChangeColor(tenThousandIncome)))
                            .addCell(new TextCell(fundAvailableDateString, tableTheme.normalColor()))
                            .addCell(new TextCell(fundRedeemDateString, tableTheme.normalColor()))
                            .addCell(new TextCell(occupyDaysString, tableTheme.normalColor()))
                            .addCell(new TextCell(borrowDaysString, tableTheme.normalColor()))
                            .addCell(new TextCell(priceRateString, tableTheme.getChangeColor(priceChange)))
                            .addCell(new TextCell(priceChangeString, tableTheme.getChangeColor(priceChange)))
                            .addCell(new TextCell(totalHandString, tableTheme.normalColor()))
                            .addCell(new TextCell(totalMoneyString, tableTheme.normalColor()))
                            .addCell(new TextCell(volRateString, tableTheme.normalColor()))
                            .build();
                } else {
                    return CellRowBuilder.from(rowData).addCell(nameCell)
                            .addCell(new TextCell(currentValueString, tableTheme.getChangeColor(priceChange)))
                            .addCell(new TextCell(priceRateString, tableTheme.getChangeColor(priceChange)))
                            .addCell(new TextCell(priceChangeString, tableTheme.getChangeColor(priceChange)))
                            .addCell(new TextCell(totalHandString, tableTheme.normalColor()))
                            .addCell(new TextCell(totalMoneyString, tableTheme.normalColor()))
                            .addCell(new TextCell(volRateString, tableTheme.normalColor()))
                            .build();
                }
            }
        };
        // The adapter is attached only after columns is set, because both the header and the rows
        // read it.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void fillRequestParams() {
        super.fillRequestParams();
        // Only the self-stock ranking type carries the code list; all other types send what the
        // base class filled in.
        if (stockType == StockType.T43_BK_ZIXUAN) {
            requestParams.put(RankingProtocol.CODE_LIST, selfStockCodes);
        }
    }

    /**
     * Compares against the title from the constant side, so a null title yields false rather than
     * throwing.
     */
    private boolean isConvertibleBond() {
        return "可转债".equals(title);
    }


    @Override
    protected CellRow createTableHeader() {
        Paint mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The sample string plus 10 extra pixels sets the name column width, so that text fits at
        // the middle row text size.
        float nameTextExtraWidth = 10;
        float nameTextWidth = mPaint.measureText("示例样本站+标签") + nameTextExtraWidth;
        int nameWidth = ScreenUtil.px2dip(nameTextWidth);
        int dwidth = getResources().getDisplayMetrics().widthPixels;
        // Each other column gets half of the remaining screen width, so two data columns fit
        // beside the name column; for a 1080 px screen and a 200 px name width that is (1080 -
        // 200) / 2 = 440 px before conversion to dip.
        int averageW = ScreenUtil.px2dip((dwidth - nameTextWidth) / 2.0f);

        // Column 0 is not sortable and has its own click handler, while every other column uses
        // the default one; setSort highlights the column holding sortKey.
        return com.elveza.android.ui.tableview.HeaderBuilder.create(columns.names())
                .setSort(columns.indexOf(sortKey), sortOrder)
                .setTextColor(tableTheme.getHeaderTextColor())
                .setSortable(0, false)
                .setColumnTextColor(0, tableTheme.getHeaderTextColor())
                .setBackground(tableTheme.getHeaderBackground())
                .setColumnWidth(0, nameWidth)
                .setDefaultWidth(averageW)
                .setGravity(0, Cell.Gravity.LEFT)
                .setPadding(10)
                .setClickListener(0, new Cell.OnCellClickListener() {
                    @Override
                    public void onClick(Cell cell, int position, int columnIndex) {
                        //点击名称列，重置排序
                        startPosition = 0;
                        // Clicking the name column restarts paging at 0 and sets sort column 0,
                        // leaving the sort type as it was, then requests again.
                        requestParams.put(RankingProtocol.START_POSITION, (short) startPosition);
                        requestParams.put(RankingProtocol.SORT_COLUMN, Short.valueOf((short) 0));
                        requestRankingData();
                    }
                })
                .setDefaultClickListener(new Cell.OnCellClickListener() {
                    @Override
                    public void onClick(Cell cell, int position, int columnIndex) {
                        short oldSort = requestParams.get(RankingProtocol.SORT_COLUMN);
                        SortType oldType = requestParams.get(RankingProtocol.SORT_TYPE);

                        SocketField field[] = columns.fieldsAt(columnIndex);
                        // The sort id comes from the first field of the clicked column, for
                        // example CURRENT_PRICE for "最新", so each sortable column's first field
                        // needs an entry in SORT_ID_MAP.
                        short newSort = RankingProtocol.SORT_ID_MAP.get(field[0]);

                        requestParams.put(RankingProtocol.SORT_COLUMN, newSort);

                        // Clicking the already-sorted column while it is descending switches it to
                        // ascending; while ascending, or on a new column, the sort goes to
                        // descending. Three clicks on one column coming from another give DESC,
                        // ASC, DESC. An old type that is neither is left unchanged.
                        if (oldSort == newSort && oldType != SortType.ASC) {
                            if (oldType == SortType.DESC) {
                                requestParams.put(RankingProtocol.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            requestParams.put(RankingProtocol.SORT_TYPE, SortType.DESC);
                        }


                        //request
                        startPosition = 0;
                        // Any sort change restarts from the first row, so the new order is not
                        // shown from an old offset.
                        requestParams.put(RankingProtocol.START_POSITION, (short) startPosition);
                        requestRankingData();
                    }
                })
                .build();
    }
}
