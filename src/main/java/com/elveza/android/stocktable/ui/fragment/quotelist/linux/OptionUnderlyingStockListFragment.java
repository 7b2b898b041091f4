/*
 * Shows a scrollable, sortable ranking table of option underlying stocks, fetched page by page
 * from the Linux quote server with the P5068 socket request. The columns builder fixes both the
 * fields that are requested and the order of the header groups. fillRequestParams and the header
 * click handlers write the paging and sort state into requestParams. requestData sends those
 * params, and handleResponse pushes the returned rows into the table adapter on the handler's
 * thread. The adapter's buildRow formats each row into cells in the same order as the column
 * groups, and a row tap opens a quote link for that stock.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lifecycle.FragmentAliveCondition;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.server.ServerType;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.OptionFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NameCodeCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtil;
import com.elveza.stock.selfstock.manager.SelfStockManager;

public class OptionUnderlyingStockListFragment extends AbsQuoteListFragment {

    /**
     * A value of -1 means no request code was supplied. In that case a row tap opens a link
     * without the requestCode query parameter and without passing the activity along.
     */
    private int requestCode = -1;

    private StockType stockType = StockType.T56_OPTION;
    /**
     * Sort field for the initial request, and the source of the header's sort marker in
     * buildTableLayout. The header click handlers change only requestParams, not this field.
     */
    SocketField sortField = P5068.CHANGE_RATE;

    /**
     * Each group becomes one header column, and all fields in every group are requested. The group
     * order must match the order in which buildRow adds cells, or values would appear under the
     * wrong headers.
     */
    protected TableBuilder columns;
    {
        // The first group holds every field that the fixed name/code column needs, including the
        // pre-close price and the three flags. It is the only group with more than one field.
        columns = TableBuilder.create()
                .addGroup("名称", P5068.NAME, P5068.CODE, P5068.PRE_CLOSE, P5068.ST_FLAG, P5068.KC_FLAG, P5068.OPTION_FLAG)
                .addGroup("最新", P5068.PRICE)
                .addGroup("涨幅", P5068.CHANGE_RATE)
                .addGroup("涨跌", P5068.CHANGE)
                .addGroup("涨速", P5068.SPEED)
                .addGroup("换手", P5068.TURNOVER_RATE)
                .addGroup("总量", P5068.VOLUME)
                .addGroup("金额", P5068.AMOUNT)
                .addGroup("量比", P5068.VOLUME_RATIO)
                .addGroup("最高", P5068.HIGH)
                .addGroup("最低", P5068.LOW)
                .addGroup("振幅", P5068.AMPLITUDE)
                .addGroup("连涨天数", P5068.RISE_DAYS)
                .addGroup("本月涨幅", P5068.MONTH_CHANGE_RATE)
                .addGroup("今年涨幅", P5068.YEAR_CHANGE_RATE)
                .addGroup("近一月涨幅", P5068.ONE_MONTH_CHANGE_RATE)
                .addGroup("近一年涨幅", P5068.ONE_YEAR_CHANGE_RATE)
                .addGroup("市盈率", P5068.PE)
                .addGroup("市净率", P5068.PB)
                .addGroup("总市值", P5068.TOTAL_MARKET_VALUE)
                .addGroup("流通市值", P5068.CIRCULATING_MARKET_VALUE)
        ;
    }


    @Override
    protected void fillRequestParams() {
        // 请求需要的数据。
        requestParams.clear();
        // Boxed Short because SORT_IDS.get returns null for a field it has no id for. That case,
        // like a null sortField, falls back to sort id 0.
        Short uwTopStock = 0;
        // 排序字段
        if (this.sortField != null) {
            uwTopStock = P5068.SORT_IDS.get(this.sortField);
        }
        if (uwTopStock == null) {
            uwTopStock = 0;
        }

        // 排序方式
        SortType sortType;
        // The server's sort direction is taken from the header state. When the header has no
        // direction, the request uses sort id 0 with DESC, so any chosen sort field is ignored.
        if (headerSortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (headerSortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortType = SortType.DESC;
            uwTopStock = 0;
        }

        requestParams.put(P5068.REQUEST_TYPE, 1); // 恒为1
        requestParams.put(P5068.REQUEST_SUB_TYPE, 1); // 恒为1
        requestParams.put(P5068.STOCK_TYPE, stockType);
        requestParams.put(P5068.SORT_FIELD_ID, uwTopStock);
        requestParams.put(P5068.SORT_TYPE, sortType);
        // Paging values are narrowed to short for the protocol. startPosition and pageSize are
        // therefore expected to stay within the short range.
        requestParams.put(P5068.START_POSITION, (short) startPosition);
        requestParams.put(P5068.COUNT, (short) pageSize);
        requestParams.put(P5068.FIELDS, columns.getRequests());
    }


    @Override
    protected void requestData() {
        // onRequestStart is called before the request is built. handleResponse calls onRequestEnd,
        // but only on success, because the builder here registers only an onSuccess callback.
        onRequestStart();
        SocketRequestBuilder.create(new P5068(), "LinRankingListFragment-P5068-" + requestTag)
                .setRequest(requestParams)
                .withDefaultConfig()
                .bind(this)
                .setCondition(new FragmentAliveCondition(this))
                .setServer(ServerType.LINUX)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap body = job.getResponse();
                        handleResponse(body);
                    }
                })
                .build()
                .start();
    }

    private void handleResponse(DataMap body) {
        // onRequestEnd runs on the callback's thread straight away. The table update is posted to
        // the handler so that it runs on that handler's thread.
        onRequestEnd();

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The rows are wrapped with their absolute start index and the total count, so
                    // the adapter can place this page inside the full list. CODE is set as the key
                    // field.
                    TableData tableData = new TableData(body.get(P5068.ROWS));
                    tableData.setFirstRow(startPosition);
                    tableData.setTotalCount(body.get(P5068.TOTAL_COUNT));
                    tableData.setKeyField(P5068.CODE);
                    // Null when the response arrives before setupTable has created the adapter. In
                    // that case the data is dropped.
                    if (tableRefresher != null) {
                        tableRefresher.setData(tableData);
                        tableRefresher.notifyDataChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }



    @Override
    protected void setupTable(View view) {
        tableView = (TableView) view.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        tableView.setFirstColumnPositionFixed();

        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int row) {
                // The row index is passed straight to the adapter's current TableData, the same
                // object that buildRow reads.
                DataMap dataMap = tableRefresher.getData().getRow(row);
                String code = dataMap.get(P5068.CODE);
                String name = dataMap.get(P5068.NAME);

                if (requestCode != -1) {
                    // Code and name are inserted into the link without encoding. With a request
                    // code, the handler also puts the current activity into the handle context
                    // under CONTEXT_KEY_ACTIVITY_INSTANCE before returning false.
                    CustomURL.handle(String.format("demoapp://quotelist/qiquanmain?code=%s&name=%s&requestCode=%s", code, name, requestCode), new CustomURL.OnHandleListener() {
                        @Override
                        public boolean onHandle(CustomURL customURL, String content, CustomURL.HandleContext param) {
                            param.put("CONTEXT_KEY_ACTIVITY_INSTANCE", OptionUnderlyingStockListFragment.this.getActivity());
                            return false;
                        }
                    });
                } else {
                    CustomURL.handle(String.format("demoapp://quotelist/qiquanmain?code=%s&name=%s", code, name));
                }
            }
        });

        tableView.setTableListener(new TableListener() {

            @Override
            public void onScrolled(TableView view, int fromRow, int toRow) {
                // 可见行超出已加载的范围时，以可见区域为中心重新请求
                if (fromRow < startPosition || toRow >= startPosition + pageSize) {
                    // A refetch is triggered when the visible range leaves the loaded window. The
                    // new window is then centred on the first visible row and clamped at 0. For
                    // example, with pageSize 20, startPosition 0, 10 rows on screen, and rows 25
                    // to 34 visible: 34 >= 20 triggers a refetch, and startPosition becomes max(25
                    // - 10/2, 0) = 20.
                    startPosition = Math.max(fromRow - tableView.getRowCountInDisplay() / 2, 0);
                    // requestParams is updated in place rather than rebuilt, so the current sort
                    // field and sort type carry over to the next page.
                    requestParams.put(P5068.START_POSITION, (short) startPosition);
                    requestData();
                }
            }

            @Override
            public void onAttached(TableView view) {
            }

        });

        tableRefresher = new TableAdapter() {

            @Override
            public CellRow getHeader() {
                // The header is rebuilt on every call, so the widths and the sort marker reflect
                // the current screen and the sortField/headerSortType values.
                return buildTableLayout();
            }

            @Override
            public CellRow buildRow(int position, CellRow tableLayout) {

                DataMap dataMap = getData().getRow(position);

                // The price decimal count is read as a Short and passed to the price, change,
                // turnover, volume-ratio, high/low, amplitude and PE formatters.
                Short pricedotS = dataMap.get(P5068.PRICE_DECIMAL);
                int preClose = dataMap.get(P5068.PRE_CLOSE);
                int price = dataMap.get(P5068.PRICE);
                int changerate = dataMap.get(P5068.CHANGE_RATE);
                int change = dataMap.get(P5068.CHANGE);
                int turnodverrate = dataMap.get(P5068.TURNOVER_RATE);
                int volume = dataMap.get(P5068.VOLUME);
                int amount = dataMap.get(P5068.AMOUNT);
                int volumedrate = dataMap.get(P5068.VOLUME_RATIO);
                int speed = dataMap.get(P5068.SPEED);
                int highestPrice = dataMap.get(P5068.HIGH);
                int lowestPrice = dataMap.get(P5068.LOW);
                int zhenfu = dataMap.get(P5068.AMPLITUDE);

                int lianzhangdays = dataMap.get(P5068.RISE_DAYS);
                int thismonthrate = dataMap.get(P5068.MONTH_CHANGE_RATE);
                int thisyearrate = dataMap.get(P5068.YEAR_CHANGE_RATE);
                int olm = dataMap.get(P5068.ONE_MONTH_CHANGE_RATE); // 近一月涨幅
                int oly = dataMap.get(P5068.ONE_YEAR_CHANGE_RATE); // 近一年涨幅

                int pe = dataMap.get(P5068.PE);
                int pb = dataMap.get(P5068.PB);


                // A price of 0 is treated as no trades yet. Change rate, change, turnover, volume,
                // amount, volume ratio and speed then show a dash, while price, high, low and the
                // period rates are still formatted.
                boolean hasTrans = price != 0;

                String pricetext = DataFormatter.formatPrice(price, pricedotS);
                // Rates and speed are formatted with formatData(value, 2, 2) and a "%" suffix.
                // Amplitude instead uses the price decimal count as its second argument.
                String changerateText = hasTrans ? (DataFormatter.formatData(changerate, 2, 2) + "%") : DataFormatter.SYMBOL_DASH;
                String changeText = hasTrans ? DataFormatter.format(change, pricedotS) : DataFormatter.SYMBOL_DASH;
                String turnoverText = hasTrans ? (DataFormatter.formatWithTwoDecimal(turnodverrate, pricedotS) + "%") : DataFormatter.SYMBOL_DASH;
                String volumeText = hasTrans ? DataFormatter
                        .formatVolume2Hand(volume, dataMap.get(P5068.KC_FLAG) == KCFlag.KC, DataFormatter.FormatType.FORMAT_VOL) : DataFormatter.SYMBOL_DASH;
                String amountText = hasTrans ? DataFormatter.formatTotalMoney(amount) : DataFormatter.SYMBOL_DASH;
                String volumeRateText = hasTrans ? DataFormatter.formatPrice(volumedrate, pricedotS) : DataFormatter.SYMBOL_DASH;
                String speedText = hasTrans ? (DataFormatter.formatData(speed, 2, 2) + "%") : DataFormatter.SYMBOL_DASH;
                String highestPriceText = DataFormatter.formatPrice(highestPrice, pricedotS);
                String lowestPriceText = DataFormatter.formatPrice(lowestPrice, pricedotS);
                String lianzhangdaysText = String.valueOf(lianzhangdays);
                String zhenfuText = DataFormatter.formatData(zhenfu, pricedotS, 2) + "%";
                String yktzb = DataFormatter.formatData(thismonthrate, 2, 2) + "%";
                String tyzf = DataFormatter.formatData(thisyearrate, 2, 2) + "%";
                String olm_zf = DataFormatter.formatData(olm, 2, 2) + "%";
                String oly_zf = DataFormatter.formatData(oly, 2, 2) + "%";
                String peText = DataFormatter.formatData(pe, pricedotS, pricedotS);
                String pbText = DataFormatter.formatData(pb, 2, 2);
                String totalValue = com.elveza.android.data.DataFormatter.FormatTotalShiZhi(dataMap.get(P5068.TOTAL_MARKET_VALUE));
                String hasValue = com.elveza.android.data.DataFormatter.FormatLiuTongShiZhi(dataMap.get(P5068.CIRCULATING_MARKET_VALUE));

                String code = dataMap.get(P5068.CODE);
                String name = dataMap.get(P5068.NAME);
                Short stFlag = dataMap.get(P5068.ST_FLAG);
                // Only an ST flag of exactly 1 marks the row as ST. A null flag or any other value
                // gives 0.
                int isST = stFlag != null ? (stFlag == 1 ? 1 : 0) : 0;

                // The name colour switches to the self-stock colour when SelfStockManager lists
                // this code.
                boolean isSelected = SelfStockManager.getInstance().isSelfStock(code);
                // The first two characters of the code are dropped for display, so codes are
                // expected to be at least two characters long. The full code is still used for the
                // self-stock lookup and the row-tap link.
                NameCodeCell codeCell = new NameCodeCell(name, code.substring(2), isSelected ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(),
                        tableTheme.getCodeColor(), Cell.Gravity.LEFT);
                codeCell.setStFlag(isST);
                codeCell.setKcFlag(dataMap.get(P5068.KC_FLAG) == KCFlag.KC ? 2 : 0);

                OptionFlag etfgs = dataMap.get(P5068.OPTION_FLAG);

                // A null option flag leaves the exchange flag unset. Only the three listed enum
                // values set one, each mapped to its own numeric flag.
                if (etfgs != null)
                    switch (etfgs) {
                        case ShangJiaoSuo:
                            codeCell.setExchangeFlag(4);
                            break;
                        case ZhongJinSuo:
                            codeCell.setExchangeFlag(8);
                            break;
                        case ShenJiaoSuo:
                            codeCell.setExchangeFlag(16);
                            break;
                    }

                // The cells are added in the same order as the column groups: name/code, price,
                // change rate, change, speed, turnover, and so on, down to the circulating market
                // value.
                return CellRowBuilder.from(tableLayout)
                        .addCell(codeCell)
                        .addCell(new TextCell(pricetext, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell(changerateText, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell(changeText, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell(speedText, tableTheme.getChangeColor(speed)))
                        .addCell(new TextCell(turnoverText, tableTheme.getTextColor()))
                        .addCell(new TextCell(volumeText, tableTheme.getTextColor()))
                        .addCell(new TextCell(amountText, tableTheme.getTextColor()))
                        .addCell(new TextCell(volumeRateText, tableTheme.getTextColor()))
                        .addCell(new TextCell(highestPriceText, tableTheme.getChangeColor(highestPrice == 0 ? 0 : highestPrice - preClose)))
                        .addCell(new TextCell(lowestPriceText, tableTheme.getChangeColor(lowestPrice == 0 ? 0 : lowestPrice - preClose)))
                        .addCell(new TextCell(zhenfuText, tableTheme.getTextColor()))
                        .addCell(new TextCell(lianzhangdaysText, tableTheme.getChangeColor(lianzhangdays)))
                        .addCell(new TextCell(yktzb, tableTheme.getChangeColor(thismonthrate)))
                        .addCell(new TextCell(tyzf, tableTheme.getChangeColor(thisyearrate)))
                        .addCell(new TextCell(olm_zf, tableTheme.getChangeColor(olm)))
                        .addCell(new TextCell(oly_zf, tableTheme.getChangeColor(oly)))
                        .addCell(new TextCell(peText, tableTheme.getTextColor()))
                        .addCell(new TextCell(pbText, tableTheme.getTextColor()))
                        .addCell(new TextCell(totalValue, tableTheme.getTextColor()))
                        .addCell(new TextCell(hasValue, tableTheme.getTextColor()))
                        .build();
            }

        };

        tableView.setTableAdapter(tableRefresher);
    }


    protected CellRow buildTableLayout() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The first column is sized to a sample label measured at the row text size, plus 10 px.
        float width = paint.measureText("示例资讯站+标签") + 10; // 这是代码列的理想宽度
        int idealCol0Width = ScreenUtil.pxToDp(width);
        // The remaining screen width is split by 3, so three default columns fit beside the fixed
        // first column. For example, a 1080 px screen with a 200 px first column gives (1080 -
        // 200) / 3 ≈ 293 px each, which is then converted to dp.
        int idealColsWidth = ScreenUtil.pxToDp((getResources().getDisplayMetrics().widthPixels - width) / 3);

        return HeaderBuilder.create(columns.getGroupNames())
                .setSort(columns.indexOfRequest(sortField), headerSortType)
                .setBackground(tableTheme.getHeaderBackground())
                .setSortable(0, false)
                .setColumnBackground(0, tableTheme.getHeaderBackground())
                .setTextColor(tableTheme.getHeaderTextColor())
                .setColumnWidth(0, idealCol0Width)
                .setDefaultColumnWidth(idealColsWidth)
                .setColumnGravity(0, Cell.Gravity.LEFT)
                .setPadding(10)
                .setColumnClickListener(0, new Cell.OnCellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // Clicking the first column's header jumps to the first page and sends
                        // sort id 0. The sort type is left as it is.
                        startPosition = 0;
                        requestParams.put(P5068.START_POSITION, (short) startPosition);
                        requestParams.put(P5068.SORT_FIELD_ID, (short) 0);
                        requestData();
                    }
                })
                .setClickListener(new Cell.OnCellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // These values are unboxed from requestParams, so fillRequestParams must
                        // have filled SORT_FIELD_ID and SORT_TYPE before any header click.
                        short beforeSort = requestParams.get(P5068.SORT_FIELD_ID);
                        SortType beforeOrder =  requestParams.get(P5068.SORT_TYPE);
                        SocketField[] fields = columns.getGroupRequests(col);
                        // A column's sort id is taken from the first field of its group. This sets
                        // the sort field even for columns whose first field has no entry in
                        // SORT_IDS.
                        short afterSort = P5068.SORT_IDS.get(fields[0]);
                        requestParams.put(P5068.SORT_FIELD_ID, afterSort);
                        // Clicking the same column twice switches DESC to ASC. Clicking it again
                        // while ASC, or clicking a different column, goes to DESC. If the same
                        // column is clicked while the sort type is neither ASC nor DESC, the sort
                        // type is left unchanged.
                        if (beforeSort == afterSort && beforeOrder != SortType.ASC) {
                            if (beforeOrder == SortType.DESC) {
                                requestParams.put(P5068.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            requestParams.put(P5068.SORT_TYPE, SortType.DESC); // 默认降序。
                        }

                        // Any sort change restarts paging at the first row, because the rows
                        // already loaded were ordered by the previous sort.
                        startPosition = 0;
                        requestParams.put(P5068.START_POSITION, (short) startPosition);

                        requestData();
                    }
                })
                .build();



    }

}
