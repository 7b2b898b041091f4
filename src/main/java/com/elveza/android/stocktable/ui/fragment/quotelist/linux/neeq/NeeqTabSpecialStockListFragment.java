/*
 * Shows one stock type as a paged, sortable quote table loaded with P5068 socket requests.
 * newInstance keeps the type in a field and in the arguments, and onViewCreated restores it, fills
 * the shared request map and builds the table. onResume and setActive call loadData while the tab
 * is active. Scrolling and header clicks change startOffset and the sort entries in requestParams,
 * then call loadData again. loadData drops replies sent for an older offset, and onQuoteReceived
 * hands the rest to the adapter on the main thread.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;

public class NeeqTabSpecialStockListFragment extends QuoteTabBaseFragment {
    private TableView tableView;
    private TableAdapter tableAdapter;
    /**
     * Index of the first row in the loaded window. The scroll listener, the stale-reply check in
     * loadData and setFirstRow in onQuoteReceived all read it.
     */
    private int startOffset = 0;
    /**
     * Rows asked for per request, and also the width of the window that the scroll listener checks
     * against.
     */
    private final int pageSize = 30;

    private StockType stockType;
    private StyleConfig tableStyle = TableViewFactory.createStyleConfig();
    /**
     * One map reused for every request and changed in place by scrolling and header clicks, so
     * fillRequestParams must run before the first loadData.
     */
    private final TypedDataMap requestParams = new TypedDataMap();
    /**
     * Each group becomes one column, and getGroupNames gives the header labels in this order. The
     * first group bundles every field the name cell reads. buildRow must add its cells in the same
     * order, or values land under the wrong headers.
     */
    private final TableBuilder tableBuilder = TableBuilder.create()
            .addGroup("名称", P5068Fields.NAME, P5068Fields.CODE, P5068Fields.rongFlag, P5068Fields.KC_FLAG, P5068Fields.PRE_CLOSE)
            .addGroup("最新", P5068Fields.LATEST_PRICE)
            .addGroup("涨幅", P5068Fields.CHANGE_RATE)
            .addGroup("涨跌", P5068Fields.CHANGE)
            .addGroup("换手", P5068Fields.TURNOVER_RATE)
            .addGroup("总手", P5068Fields.VOLUME)
            .addGroup("金额", P5068Fields.AMOUNT)
            .addGroup("量比", P5068Fields.VOLUME_RATIO)
            .addGroup("涨速", P5068Fields.riseSpeed)
            .addGroup("最高", P5068Fields.HIGH)
            .addGroup("最低", P5068Fields.LOW)
            .addGroup("市盈", P5068Fields.peRatio)
            .addGroup("总市值", P5068Fields.TOTAL_MARKET_VALUE)
            .addGroup("流通市值", P5068Fields.CIRCULATING_MARKET_VALUE);

    /**
     * Replies are posted through this handler so that the adapter is only changed on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The type is set on the field for direct use and put in the arguments, so it is still there
     * when the system rebuilds the fragment with the no-argument constructor and the field is
     * null.
     */
    public static NeeqTabSpecialStockListFragment newInstance(@NonNull StockType stockType) {
        NeeqTabSpecialStockListFragment bkStockListFragment = new NeeqTabSpecialStockListFragment();
        bkStockListFragment.stockType = stockType;
        Bundle args = new Bundle();
        args.putSerializable("stockType", stockType);
        bkStockListFragment.setArguments(args);
        return bkStockListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field is empty after the fragment is rebuilt, so the type is read back from the
        // arguments before fillRequestParams puts it into the request.
        if (stockType == null && getArguments() != null) {
            stockType = (StockType) getArguments().getSerializable("stockType");
        }
        fillRequestParams();
        initTableView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when this tab is active; an inactive tab loads later through setActive(true).
        if (isActive()) {
            loadData();
        }
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);

        // setActive can be called before the fragment is added, when requestParams and the table
        // may not be set up yet, so nothing is loaded then.
        if (!isAdded()) return;

        if (isActive) {
            loadData();
        }
    }

    /**
     * Resets the request to its defaults: this stock type, sorted by CHANGE_RATE descending,
     * pageSize rows from startOffset. The position and count are sent as shorts.
     */
    private void fillRequestParams() {
        requestParams.clear();
        requestParams.put2(P5068Fields.requestId, Integer.valueOf(1));
        requestParams.put2(P5068Fields.backup, Integer.valueOf(1));
        requestParams.put2(P5068Fields.STOCK_TYPE, stockType);
        // The sort field is sent as the short key of the field. The header click handler compares
        // keys of the same form to find a repeated click.
        requestParams.put2(P5068Fields.SORT_FIELD, P5068Fields.shortKeyFactory.keyOf(P5068Fields.CHANGE_RATE));
        requestParams.put2(P5068Fields.SORT_TYPE, SortType.DESC);
        requestParams.put2(P5068Fields.START_POSITION, (short) startOffset);
        requestParams.put2(P5068Fields.REQUEST_COUNT, (short) pageSize);
        requestParams.put2(P5068Fields.REQUEST_FIELDS, tableBuilder.getRequests());
    }

    private void initTableView(View view) {
        tableView = (TableView) view.findViewById(R.id.tableview);
        // Keeps the name column in place while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                TableData data = tableAdapter.getData();
                // Builds a code and name list from every loaded row and marks index i as current,
                // so the stock screen can move to nearby stocks.
                NearStockManager stockManager = buildStockManager(data, i);
                Stock stock = stockManager.getStockAt(i);
                // Returns without acting when there is no stock at i or the fragment is no longer
                // attached to an activity.
                if (stock == null || getActivity() == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", stockManager);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView tableView, int firstRow, int lastRow) {
                // Reload a new page when the visible rows leave the loaded window
                if (firstRow < startOffset || lastRow >= (startOffset + pageSize)) {
                    // Starts the new window half a screen above the first visible row, clamped at
                    // 0. Example: firstRow 40 with 12 rows shown gives 34, a window of 34 to 63;
                    // firstRow 3 gives max(-3, 0) = 0.
                    startOffset = Math.max(firstRow - NeeqTabSpecialStockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put2(P5068Fields.START_POSITION, (short) startOffset);
                    loadData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {

            }
        });
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int position, final CellRow row) {
                // Each row is built from one TypedDataMap of the current TableData.
                TypedDataMap data = getData().getCell(position);

                // Number of decimals for the price fields. It is unboxed below, so every row must
                // carry it.
                Short digit = data.get(P5068Fields.decimalNum);

                // These are unboxed into ints, so each row must contain every field the request
                // asked for.
                int yestclose = data.get(P5068Fields.PRE_CLOSE);
                int tradingVolume = data.get(P5068Fields.LATEST_PRICE);
                // A latest price of 0 means there is no value yet. Most columns then show a dash,
                // while high, low, the PE ratio and both market values are formatted anyway.
                boolean hasValue = tradingVolume != 0;

                int rate = data.get(P5068Fields.CHANGE_RATE);
                int upDown = data.get(P5068Fields.CHANGE);
                int turnOverRate = data.get(P5068Fields.TURNOVER_RATE);
                int tradingVolume_ = data.get(P5068Fields.VOLUME);
                int money = data.get(P5068Fields.AMOUNT);

                int scale = data.get(P5068Fields.VOLUME_RATIO);
                int speed = data.get(P5068Fields.riseSpeed);
                int max = data.get(P5068Fields.HIGH);
                int min = data.get(P5068Fields.LOW);

                short digit2 = digit.shortValue();

                String nowPriceString = DataFormatter.formatPrice(tradingVolume, digit2);

                // The change rate always uses two decimals, whatever the stock's own decimal
                // count.
                String ratStr = !hasValue ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(rate, 2, 2) + "%";
                String upDownStr = !hasValue ? DataFormatter.SYMBOL_DASH : DataFormatter.format(upDown, digit2);
                String exRateStr = !hasValue ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWithTwoDecimal(turnOverRate, digit2) + "%";
                String amountStr = !hasValue ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(tradingVolume_);
                String moneyStr = !hasValue ? DataFormatter.SYMBOL_DASH : DataFormatter.formatTotalMoney(money);

                String rate2Str = !hasValue ? DataFormatter.SYMBOL_DASH : DataFormatter.formatPrice(scale, digit2);
                String speedStr = !hasValue ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(speed, 2, 2) + "%";
                String maxStr = DataFormatter.formatPrice(max, digit2);
                String minStr = DataFormatter.formatPrice(min, digit2);

                String peStr = DataFormatter.formatData(data.get(P5068Fields.peRatio), digit2, digit2);
                String allStockStr = DataFormatter.FormatTotalShiZhi(data.get(P5068Fields.TOTAL_MARKET_VALUE));
                String stockStr = DataFormatter.FormatLiuTongShiZhi(data.get(P5068Fields.CIRCULATING_MARKET_VALUE));

                String code = data.get(P5068Fields.CODE);
                String name = data.get(P5068Fields.NAME);
                Short rongFlag = data.get(P5068Fields.rongFlag);
                // The label is shown only when the flag is present and equal to 1; a missing flag
                // counts as no label.
                boolean isRong = rongFlag != null && rongFlag == 1;
                // Stocks in any self-stock group get the highlighted name style.
                boolean isAttention = SelfStockManager.getInstance().isStockInAnyGroup(code);

                // The small text under the name is the code without its first two characters, so
                // every code must be at least two characters long.
                TagCell nameCell = new TagCell(name, code.substring(2), isAttention ? tableStyle.getHighlightSmallStyle() : tableStyle.getSmallFlatStyle(), tableStyle.getTinyStyle(), Cell.Gravity.LEFT);
                nameCell.withRongLabel(isRong ? 1 : 0);
                // Passes 2 when the KC flag equals KCFlag.KC, otherwise 0.
                nameCell.withKcFlag(data.get(P5068Fields.KC_FLAG) != KCFlag.KC ? 0 : 2);

                // The price, change rate and change cells take their style from upDown. High and
                // low take theirs from their difference to the previous close, and 0 when they are
                // 0. Example: high 1050 with previous close 1000 passes 50.
                return CellRowBuilder.of(row)
                        .addCell(nameCell)
                        .addCell(new TextCell2(nowPriceString, tableStyle.getChangeStyle(upDown)))
                        .addCell(new TextCell2(ratStr, tableStyle.getChangeStyle(upDown)))
                        .addCell(new TextCell2(upDownStr, tableStyle.getChangeStyle(upDown)))
                        .addCell(new TextCell2(exRateStr, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(amountStr, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(moneyStr, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(rate2Str, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(speedStr, tableStyle.getChangeStyle(speed)))
                        .addCell(new TextCell2(maxStr, tableStyle.getChangeStyle(max == 0 ? 0 : (max - yestclose))))
                        .addCell(new TextCell2(minStr, tableStyle.getChangeStyle(min == 0 ? 0 : (min - yestclose))))
                        .addCell(new TextCell2(peStr, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(allStockStr, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(stockStr, tableStyle.getFlatStyle()))
                        .getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    private void loadData() {
        // Keeps the offset this request was sent for, so the reply can be checked against the
        // current offset.
        final int requestOffset = startOffset;
        // The job is tied to this fragment through its owner and FragmentAliveLife, and runs on
        // the default market session.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqTabSpecialStockListFragment-P5068")
                .withRequest(requestParams)
                .toJobBuilder()
                .withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap data = job.getResponse();
                        // A page requested for an earlier start position is dropped.
                        if (requestOffset != startOffset) {
                            return;
                        }
                        // The reply is for the current window, so it goes to the table.
                        onQuoteReceived(data);
                    }
                })
                .build()
                .start();
    }

    /**
     * The reply is wrapped in a new TableData and given to the adapter on the main looper.
     */
    private void onQuoteReceived(final TypedDataMap data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData tableData = new TableData(data.get(P5068Fields.tableData));
                    // Reads startOffset when the post runs, which is after the stale check in
                    // loadData.
                    tableData.setFirstRow(startOffset);
                    // The TOTAL_COUNT value of the reply is passed to setFirstColumn as a short.
                    tableData.setFirstColumn(data.get(P5068Fields.TOTAL_COUNT).shortValue());
                    tableData.setSortKey(P5068Fields.CODE);

                    // The adapter is only set after initTableView has run, so a reply that comes
                    // earlier is ignored.
                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects the code and name of every loaded row in order and marks position as current. A
     * null table gives an empty manager with no current position.
     */
    protected NearStockManager buildStockManager(final TableData data, int position) {
        // 存放股票信息
        NearStockManager stockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                stockManager.add(data.getCell(i).get(P5068Fields.CODE), data.getCell(i).get(P5068Fields.NAME));
            }
            stockManager.setCurrentPosition(position);
        }
        return stockManager;
    }

    /**
     * The header fixes the text widths: the name column gets the measured width of a sample label
     * plus 12 dp. Each other column gets a third of what remains of the screen. Example: a 1080 px
     * screen and a 300 px name column give (1080 - 300) / 3 = 260 px.
     */
    protected CellRow buildTableHeader() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float nameWidth = paint.measureText("示例证券站+标签") + ScreenUtils.dpToPx(12.0F);
        int maxCellWidth = DensityUtil.toInt(nameWidth);
        int minCellWidth = DensityUtil.toInt(((float) getResources().getDisplayMetrics().widthPixels - nameWidth) / 3F);
        // The CHANGE_RATE column starts marked descending, matching the default sort set in
        // fillRequestParams.
        return HeaderBuilder.create(tableBuilder.getGroupNames())
                .setSortType(tableBuilder.indexOfRequest(P5068Fields.CHANGE_RATE), HeaderCell.SortType.DESC)
                .setDefaultStyle(tableStyle.getTitleStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableStyle.getTitleStyle())
                .setDefaultSortStyle(tableStyle.getLabelStyle())
                .setTextLimit(0, maxCellWidth)
                .setDefaultTextLimit(minCellWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Clicking the name column reloads from the top with sort field 0 and
                        // keeps the current sort direction.
                        startOffset = 0;
                        requestParams.put2(P5068Fields.START_POSITION, (short) startOffset);
                        requestParams.put2(P5068Fields.SORT_FIELD, (short) 0);
                        loadData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Clicking another column toggles the sort. The same column sorted
                        // descending switches to ascending, and the same column sorted ascending
                        // goes back to descending. A different column always starts descending.
                        short field = requestParams.get(P5068Fields.SORT_FIELD);
                        SortType sortType = requestParams.get(P5068Fields.SORT_TYPE);
                        SocketField[] socketFields = tableBuilder.getGroupRequests(column);
                        // The first field of the clicked column's group is the one sent as the
                        // sort key.
                        short newField = P5068Fields.shortKeyFactory.keyOf(socketFields[0]).shortValue();
                        requestParams.put2(P5068Fields.SORT_FIELD, newField);
                        if (field == newField && sortType != SortType.ASC) { // 点击了同一列，且当前不是升序
                            if (sortType == SortType.DESC) {
                                requestParams.put2(P5068Fields.SORT_TYPE, SortType.ASC);
                            }
                        } else { // 点击了其他列，或同一列已是升序
                            requestParams.put2(P5068Fields.SORT_TYPE, SortType.DESC);
                        }

                        // A new sort always starts again from the first row.
                        startOffset = 0;
                        requestParams.put2(P5068Fields.START_POSITION, (short) startOffset);
                        loadData();
                    }
                })
                .build();
    }
}
