/*
 * Shows a paged, sortable table of option quotes and opens a stock detail screen when a row is
 * tapped. Lifecycle hooks and visibility changes call requestData, which sends the shared
 * requestParams map through a Protocol5028 socket job and hands the result to the TableAdapter.
 * Scrolling past the fetched window, or tapping a sortable header, edits requestParams in place
 * and requests again. buildRow turns each returned map into cells in the same column order that
 * headerColumns declares. onActivityCreated must run before any request, because it builds the
 * table and fills requestParams.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.OptionListType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 功能: 期权列表页面<br>
 */
public class OptionListFragment extends OptionTabFragment {
    protected TableView tableView;
    protected TableAdapter tableAdapter;

    /**
     * List key sent as REQ_LIST_KEY; it is restored from the arguments in onActivityCreated.
     */
    private String fragmentKey = DataFormatter.SYMBOL_DASH;
    private OptionListType listType = OptionListType.ALL;

    /**
     * Also sent as REQ_COUNT, so it is the number of rows fetched per request and the height of
     * the cached window that onScrolled checks.
     */
    protected int pageSize = 30; //期权页面每页最大显示多少条数据
    protected StyleConfig columnStyle = TableViewFactory.createStyleConfig();

    /**
     * Absolute index of the first row in the latest request. Rows startRow to startRow + pageSize
     * - 1 count as already fetched.
     */
    protected int startRow = 0; //表格显示的起始行

    /**
     * One mutable map shared by the scroll listener, the header click listener and requestData.
     * Each request sends whatever it holds at that moment.
     */
    protected final TypedDataMap requestParams = new TypedDataMap(); //列表请求参数

    /**
     * The key and type are stored both in the arguments and in the fields, so a fragment the
     * system recreates from its arguments ends up with the same values.
     */
    public static Fragment newInstance(String fragmentKey, OptionListType listType) {
        OptionListFragment fragment = new OptionListFragment();
        Bundle args = new Bundle();
        args.putString("fragmentKey", fragmentKey);
        args.putSerializable("listType", listType);
        fragment.setArguments(args);
        fragment.fragmentKey = fragmentKey;
        fragment.listType = listType;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Builds the table before the parameters, since initRequestParams does not depend on the
        // view.
        initTableView(getView());

        Bundle args = getArguments();
        if (args != null) {
            // Re-reads the arguments so initRequestParams below uses the restored key and type
            // rather than the field defaults.
            fragmentKey = args.getString("fragmentKey", fragmentKey);
            listType = (OptionListType) args.getSerializable("listType");
        }

        initRequestParams();
    }

    private void initTableView(View view) {
        tableView = (TableView) view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds the neighbour list from whatever data the adapter currently holds. A null
                // stock for that position ends the click without opening anything.
                TableData data = tableAdapter.getData();
                NearStockManager manager = buildNearStockManager(data, position);
                Stock stock = manager.getStockAt(position);
                if (stock == null) {
                    return;
                }

                Intent mIntent = new Intent();
                // The detail activity is resolved by its class name string, so renaming that
                // activity breaks this call without a compile error.
                mIntent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("stock", stock);
                mBundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView tableView, int startRow, int endRow) {
                //如果要显示的数据不是已经请求过来的数据，则重新发请求
                if (startRow < OptionListFragment.this.startRow || endRow >= (OptionListFragment.this.startRow + pageSize)) {
                    // Centres the new window on the visible area and clamps it at 0. For example,
                    // with startRow 0, pageSize 30 and rows 25–40 visible, endRow 40 ≥ 30 triggers
                    // a fetch. If 16 rows fit on screen, startRow becomes max(25 − 8, 0) = 17.
                    OptionListFragment.this.startRow = Math.max(startRow - OptionListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put(Protocol5028.REQ_START_POSITION, (short) OptionListFragment.this.startRow);
                    requestData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                // The position is absolute, so TableData must map it through the first row that
                // requestData set.
                TypedDataMap data = getData().getCell(position);
                return OptionListFragment.this.buildRow(row, data);
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    private void initRequestParams() {
        // Clearing first means a second call cannot leave stale sort or position keys behind.
        requestParams.clear();
        requestParams.put(Protocol5028.REQ_STOCK_TYPE, StockType.T32_GE_GU_QI_QUAN);//市场类型
        // Sort column 0 in descending order is the default. The header click listener later
        // toggles these two keys.
        requestParams.put(Protocol5028.REQ_SORT_COLUMN, (short) 0);//列号，0-n
        requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.DESC);//排序类型，升序或降序
        requestParams.put(Protocol5028.REQ_START_POSITION, (short) startRow);//起始位置
        requestParams.put(Protocol5028.REQ_COUNT, (short) pageSize); //请求记录数
        // These fields control what the server returns for each row. buildRow reads them by key,
        // not by order.
        requestParams.put(Protocol5028.REQ_FIELDS, new SocketField[]{Protocol5028.CODE, Protocol5028.NAME, Protocol5028.LATEST_PRICE,
        		Protocol5028.CHANGE_RATE, Protocol5028.CHANGE, Protocol5028.CHANGE_SPEED, Protocol5028.BUY_PRICE,Protocol5028.SELL_PRICE,
        		Protocol5028.VOLUME, Protocol5028.AMOUNT, Protocol5028.REFERENCE_PRICE, Protocol5028.OPEN_INTEREST,Protocol5028.PREMIUM_RATE,Protocol5028.INTRINSIC_VALUE,
        		Protocol5028.INTRINSIC_VALUE_DECIMALS});
        requestParams.put(Protocol5028.REQ_LIST_KEY, fragmentKey);
        requestParams.put(Protocol5028.REQ_LIST_TYPE, listType);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only when the page is both active and visible to the user, so hidden tabs stay
        // quiet.
        if (isActive() && getUserVisibleHint()) {
            requestData();
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded stops a request from being made before the fragment is attached. requestData
        // checks this again itself.
        if (active && isAdded()) {
            requestData();
        }
    }

    @Override
    public void requestData() {
        if (!isAdded()) {
            return;
        }

        // Shows the spinner before the request starts. It is hidden only when the success callback
        // runs.
        showRefreshAnimation();

        final int requestStartRow = startRow;
        SocketRequestBuilder
                .create(new Protocol5028(), "OptionListFragment-list")
                .setRequestData(requestParams).toJobBuilder().bindTo(this)
                .setSessionLife(MarketSessionLife.DEFAULT).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                // The result is processed inside a Runnable passed to AppUtil2.post, and the
                // adapter is updated there.
                final TypedDataMap result = job.getResult();
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while reading the result is logged and the table keeps its
                        // previous data. Because hideRefreshAnimation is the first step, the
                        // spinner stops even in that case.
                        try {
                            hideRefreshAnimation();
                            short startColumn = result.get(Protocol5028.RES_FIRST_COLUMN);
                            List<TypedDataMap> optionInfos = result.get(Protocol5028.RES_DATA_LIST);
                            TableData data = new TableData(optionInfos);
                            // Rows in the result start at the start row of this request, so the
                            // adapter can place them at their absolute positions.
                            data.setFirstRow(requestStartRow);
                            // The server reports which column its data starts at, and that value
                            // is passed through so cells line up with the header.
                            data.setFirstColumn(startColumn);
                            data.setSortKey(Protocol5028.CODE);

                            // The adapter is created in initTableView. This check only guards
                            // responses that arrive before that has happened.
                            if (tableAdapter != null) {
                                tableAdapter.setData(data);
                                tableAdapter.refresh();
                            }
                        } catch (Exception e) {
                            Logger3.error(e);
                        }
                    }
                });
            }
        }).build().start();
    }

    /**
     * 创建表头
     */
    private CellRow buildHeader() {
        TextPaint mPaint = new TextPaint();
        mPaint.setTextSize(getResources()
                .getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // Column 0 is twice the measured width of a sample label, minus 40 px.
        final int equalWidth = (int) mPaint.measureText("长虹CWB1") * 2 - 40;
        // The other columns each get one third of the screen width left after column 0. For
        // example, a 1080 px screen with equalWidth 300 gives (1080 − 300) / 3 = 260 px. Both
        // widths are converted to dp before use.
        final int firstColumnWidth = (getResources().getDisplayMetrics().widthPixels - equalWidth) / 3;

        return HeaderBuilder.create(headerColumns.getGroupNames())
                .setHeaderStyle(columnStyle.getHeaderStyle())
                .setColumnSortable(0, false)
                .setDefaultSortStyle(columnStyle.getSortStyle())
                .setDefaultColumnWidth(DensityUtil.pxToDp(getContext(), firstColumnWidth))
                .setColumnWidth(0, DensityUtil.pxToDp(getContext(), equalWidth))
                .setColumnGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // The header values arrive as the table's column index. They are mapped to
                        // the server's sort column through the first field of that column's group
                        // and Protocol5028.SORT_COLUMNS.
                        short sortColumn = requestParams.get(Protocol5028.REQ_SORT_COLUMN);
                        SortType sortType = requestParams.get(Protocol5028.REQ_SORT_TYPE);

                        SocketField[] fields = headerColumns.getGroupRequests(column);
                        short realColumn = Protocol5028.SORT_COLUMNS.getColumn(fields[0]);
                        requestParams.put(Protocol5028.REQ_SORT_COLUMN, realColumn);
                        // Tapping the same column again changes DESC to ASC, and ASC goes back to
                        // DESC through the else branch. Tapping a new column always starts at
                        // DESC. Any other sort value on the same column is left as it is.
                        if (sortColumn == realColumn && sortType != SortType.ASC) {
                            if (sortType == SortType.DESC) {
                                requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.DESC);
                        }
                        // A new sort order returns the request to the top of the list.
                        startRow = 0;
                        requestParams.put(Protocol5028.REQ_START_POSITION, (short) startRow);
                        requestData();
                    }
                })
                .build();
    }

    /**
     * The group order must match the order of cells added in buildRow, because header column N and
     * cell N describe the same value. Column 0 combines name and code and cannot be sorted.
     */
    private final TableBuilder headerColumns = TableBuilder.create()
            .addGroup("名称", Protocol5028.NAME, Protocol5028.CODE)
            .addGroup("最新", Protocol5028.LATEST_PRICE)
            .addGroup("涨幅", Protocol5028.CHANGE_RATE)
            .addGroup("涨跌", Protocol5028.CHANGE)
            .addGroup("涨速", Protocol5028.CHANGE_SPEED)
            .addGroup("买价", Protocol5028.BUY_PRICE)
            .addGroup("卖价", Protocol5028.SELL_PRICE)
            .addGroup("总量", Protocol5028.VOLUME)
            .addGroup("金额", Protocol5028.AMOUNT)
            .addGroup("持仓量", Protocol5028.OPEN_INTEREST)
            .addGroup("折溢价率", Protocol5028.PREMIUM_RATE)
            .addGroup("内在价值", Protocol5028.INTRINSIC_VALUE);

    private CellRow buildRow(CellRow row, TypedDataMap originData) {
        // Prices arrive as scaled integers. The decimals fields give how many digits DataFormatter
        // places after the point.
        final int nowPrice = originData.get(Protocol5028.LATEST_PRICE);
        final short precision = originData.get(Protocol5028.PRICE_DECIMALS);
        final int zd = originData.get(Protocol5028.CHANGE);
        final int qs = originData.get(Protocol5028.REFERENCE_PRICE);
        final short dy = originData.get(Protocol5028.INTRINSIC_VALUE_DECIMALS);
        // A stock already in the user's self-stock list gets a different name style.
        boolean isSelfStock = SelfStockManager.getInstance().hasStock(originData.get(Protocol5028.CODE), true);
        CellRowBuilder rowBuilder = CellRowBuilder.of(row);
        rowBuilder.addCell(new TwoLineCell(originData.get(Protocol5028.NAME),
                originData.get(Protocol5028.CODE).substring(2), isSelfStock ? columnStyle.getSelfStockNameStyle() : columnStyle.getNameStyle(),
                columnStyle.getCodeStyle(), Cell.Gravity.LEFT))
                .addCell(new TextCell2(nowPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(nowPrice, precision, precision), columnStyle.getChangeStyle(zd)))
                .addCell(new TextCell2(nowPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatOptionRate(originData.get(Protocol5028.CHANGE_RATE), precision, 2)+ "%", columnStyle.getChangeStyle(zd)))
                .addCell(new TextCell2(nowPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(originData.get(Protocol5028.CHANGE), precision, precision), columnStyle.getChangeStyle(zd)))
                .addCell(new TextCell2(DataFormatter.format(originData.get(Protocol5028.CHANGE_SPEED), 2) + "%" , columnStyle.getChangeStyle(originData.get(Protocol5028.CHANGE_SPEED))))
                .addCell(new TextCell2(DataFormatter.formatData(originData.get(Protocol5028.BUY_PRICE), precision, precision) , columnStyle.getChangeStyle(DataFormatter.getColorResIdIndex(originData.get(Protocol5028.BUY_PRICE), qs))))
                .addCell(new TextCell2(DataFormatter.formatData(originData.get(Protocol5028.SELL_PRICE), precision, precision), columnStyle.getChangeStyle(DataFormatter.getColorResIdIndex(originData.get(Protocol5028.SELL_PRICE), qs))))
                .addCell(new TextCell2(formatVolume(originData.get(Protocol5028.VOLUME)), columnStyle.getDefaultStyle()))
                .addCell(new TextCell2(formatAmount2(originData.get(Protocol5028.AMOUNT)), columnStyle.getDefaultStyle()))
                .addCell(new TextCell2(String.valueOf((Object) originData.get(Protocol5028.OPEN_INTEREST)), columnStyle.getDefaultStyle()))
                .addCell(new TextCell2(DataFormatter.formatData(originData.get(Protocol5028.PREMIUM_RATE), precision, 2)+"%", columnStyle.getChangeStyle(originData.get(Protocol5028.PREMIUM_RATE))))
                .addCell(new TextCell2(DataFormatter.formatData(originData.get(Protocol5028.INTRINSIC_VALUE), precision, dy), columnStyle.getDefaultStyle()));

        return rowBuilder.getRow();
    }

    /**
     * Values with 6 or more digits are shown in units of 10,000 with two decimals. Adding 100 when
     * the tens digit is 5 or more rounds the hundreds digit. For example, 1234567 has tens digit 6
     * and becomes 1234667, which prints as "123" + "." + "46" + 万. Smaller values print as plain
     * digits, and 0 shows a dash.
     */
    private String formatVolume(int volume) {
        String changeStr = Integer.toString(volume);
        if (changeStr.length() >= 6) {
            int x = Integer.parseInt(changeStr.substring(
                    changeStr.length() - 2, changeStr.length() - 1));
            if (x >= 5) {
                changeStr = Integer.toString(volume + 100);
            }
            changeStr = changeStr.substring(0, changeStr.length() - 4)
                    + "."
                    + changeStr.substring(changeStr.length() - 4,
                    changeStr.length() - 2) + "万";
        }
        if (volume == 0) {
            return DataFormatter.SYMBOL_DASH;
        }
        return changeStr;
    }

    /**
     * 格式化成交金额
     *
     * @param amt 成交金额
     */
    public static String formatAmount2(int amt) {
        String result = String.valueOf(amt);
        if (amt <= 0) {
            result = DataFormatter.SYMBOL_DASH;
        } else if (result.length() >= 5) {

            if (result.length() < 9 && result.length() >= 5) {// 5:显示万 0.0
                DecimalFormat fmt = new DecimalFormat("#0.0");
                result = fmt.format(amt / 10000.0) + "万";
            } else if (result.length() >= 9 && result.length() < 12) {// 9:显示亿 0.00
                DecimalFormat fmt = new DecimalFormat("#0.00");
                result = fmt.format(amt / 100000000.0) + "亿";
            } else if (result.length() >= 12) {// 12：显示亿 取整
                DecimalFormat decformat = new DecimalFormat("#");
                result = decformat.format(amt / 100000000) + "亿";
            } else {
                result = "";
            }

        }

        return result;
    }

    /**
     * 构造一个NearStockManager<br>
     * 作用是在点击某条股票的时候，可以左右滑动查看关联股票<br>
     * 所以列表中的股票也加入到NearStockManager中去
     */
    private NearStockManager buildNearStockManager(TableData tableData, int clickPos) {
        NearStockManager manager = NearStockManager.newInstance();
        if (tableData != null) {
            TypedDataMap data;
            for (int i = 0; i < tableData.getCount(); i++) {
                data = tableData.getCell(i);
                manager.add(data.get(Protocol5028.CODE), data.get(Protocol5028.NAME));
            }
            manager.setCurrentPosition(clickPos);
        }

        return manager;
    }
}
