/*
 * Shows an option quote table for the bound stock: rows from one StockType request fill the left
 * half, rows from a second StockType request fill the right half, and both are sorted by exercise
 * price so each table row pairs the two sides at one strike. Loading is a chain driven by
 * loadData: it resolves the underlying code into indexCode (from the stock itself or from the
 * optCode quote field), then fetches the due-date list, then starts a looping batched quote job
 * whose results are paired by index and posted to the main thread into the TableAdapter. Shared
 * fields (indexCode, dueDates, selectedDate, startIndex, columns, tableAdapter) carry state
 * between these steps and the UI listeners. Scrolling moves the requested row window, the date
 * dialog changes selectedDate, and a result from the settings activity rebuilds the adapter for a
 * new column set. onReset clears the chain so the next loadData starts again from the first step.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.duedate.DueDateProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.OptionTPriceSettingActivity;
import com.elveza.android.stocktable.category.PriceColumns;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.ui.ttable.PlaceholderTextCell;
import com.elveza.android.ui.ttable.TTableView;
import com.elveza.android.ui.ttable.TableAdapter;
import com.elveza.android.ui.ttable.TableCell;
import com.elveza.android.ui.ttable.TableCells;
import com.elveza.android.ui.ttable.TableData;
import com.elveza.android.ui.ttable.TextCell;
import com.elveza.android.ui.ttable.TwoTextCell;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权T型报价
 */

public class OptionTPriceStockFragment extends StockItemBaseFragment {
    private final String logTag = "OptionTPriceStockFragment";

    /**
     * Market-qualified code of the bound stock; it is the input to loadIndexCode when indexCode is
     * still empty.
     */
    private String stockCode;
    /**
     * Underlying code sent in the due-date and quote requests. onBindStock sets it straight from
     * stockCode unless the code is special-plain; while it is empty, loadData fetches it first.
     */
    private String indexCode;
    private TextView dateText;
    private TTableView tableView;
    /**
     * Request code of the settings activity, matched in onActivityResult so that only that result
     * rebuilds the columns.
     */
    private final int requestCode = 100;
    /**
     * First row offset sent as startPosition and used as the header offset of the loaded
     * TableData; the scroll listener moves it and a date change or reset sets it back to 0.
     */
    private int startIndex;
    /**
     * Rows fetched per request on each side; the scroll listener also uses it as the size of the
     * loaded window.
     */
    private int pageSize = 30;
    /**
     * Posts to the main thread's looper, so table data from job callbacks is applied on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until loaded, and null is the signal for loadData to fetch it; once loadDueDates has
     * set it, element 0 holds the value 0, which formatDate shows as the all-dates choice.
     */
    private Integer[] dueDates;
    /**
     * Visible columns in display order. Both the adapter's cell layout and the REQUEST_FIELDS of
     * each quote request are built from this same list, so cell i and column i stay matched.
     */
    private List<PriceColumns.PriceColumn> columns = PriceColumns.getVisibleColumns();
    /**
     * Replaced whenever the columns change or the fragment resets; listeners read this field when
     * they fire, so they always see the adapter that is currently installed.
     */
    private TableAdapter tableAdapter = createTableAdapter();
    /**
     * Due date sent as expiringDate; 0 requests all dates, and any other value is shown by
     * formatDate as year and month.
     */
    private int selectedDate = 0;

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option_t_price, container, false);
    }

    /**
     * Wires the settings header, the date selector, row clicks and scroll-driven paging, and then
     * installs the current adapter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View settingWrapper = view.findViewById(R.id.setting_wrapper);
        final View fixedCellContainer = view.findViewById(R.id.t_table_view_fixed_cell_container);
        // The fixed-cell container's width is only known after layout, so a global-layout listener
        // copies it onto the settings header on each pass.
        fixedCellContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    ViewGroup.LayoutParams layoutParams = settingWrapper.getLayoutParams();
                    // the same width asks for no new layout pass: each pass calls this listener again
                    if (layoutParams.width == fixedCellContainer.getWidth()) return;
                    layoutParams.width = fixedCellContainer.getWidth();
                    settingWrapper.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    Logger3.error(e);
                }
            }
        });
        settingWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result under requestCode, so that a confirmed change of columns
                // comes back through onActivityResult.
                Intent intent = new Intent(getContext(), OptionTPriceSettingActivity.class);
                OptionTPriceStockFragment.this.startActivityForResult(intent, requestCode);
            }
        });
        dateText = (TextView) view.findViewById(R.id.tv_date);

        // The dialog opens only after dueDates has loaded; before that showDatePicker returns
        // without showing anything.
        view.findViewById(R.id.date_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        tableView = (TTableView) view.findViewById(R.id.t_table_view);
        // Side 0 selects the left half of each row pair, which is the data from the buy request;
        // any other side value selects the right half.
        tableView.setOnTableItemClickListener(new TTableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(View view, int colIndex, int rowPos, int side) {
                List<TableData.TextPair> data = tableAdapter.getRows();
                if (data == null) {
                    return;
                }
                boolean isLeftCall = side == 0;
                // rowPos is checked against the rows currently held by the adapter, so a click on
                // a row that is not loaded does nothing.
                if (rowPos >= 0 && rowPos < data.size()) {
                    // The manager lists every loaded row on the clicked side, and rowPos is used
                    // both to set its current position and to pick the stock to open.
                    NearStockManager stockManager = buildStockManager(data, rowPos, isLeftCall);
                    Stock stock = stockManager.getStockAt(rowPos);
                    Intent intent = new Intent();
                    // The target is given by class name, so it resolves inside the package of the
                    // given context; the stock and its neighbor list travel in the extras bundle.
                    intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stock", stock);
                    bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // The loaded window covers this.startIndex up to this.startIndex + pageSize - 1. While the
        // visible range stays inside it, nothing reloads: with startIndex 0 and pageSize 30, a
        // visible range of 5 to 25 is skipped, while 25 to 40 fails the check because 40 > 29.
        tableView.setOnTableScrollListener(new TTableView.OnTableScrollListener() {
            @Override
            public void onTableScroll(TTableView view, int startIndex, int endIndex) {
                if (OptionTPriceStockFragment.this.startIndex <= startIndex
                        && OptionTPriceStockFragment.this.startIndex + pageSize > endIndex) {
                    return;
                }
                // Starts the new window 10 rows above the first visible row, so a short scroll
                // back up needs no new request; with a visible start of 25 the window becomes 15
                // to 44, and a start of 4 clamps to 0.
                OptionTPriceStockFragment.this.startIndex = Math.max(startIndex - 10, 0);
                loadData();
            }
        });
        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Runs only when the settings activity returns RESULT_OK. The column list is re-read and a new
     * adapter is built, because the pinned and scroll cells are created from columns; startIndex
     * goes back to 0, and no load is started here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            columns = PriceColumns.getVisibleColumns();
            tableAdapter = createTableAdapter();
            tableView.setTableAdapter(tableAdapter);
            startIndex = 0;
        }
    }

    /**
     * Clears every step of the load chain, so the next loadData begins again by resolving the
     * underlying code. The adapter is only replaced while the view exists, because tableView is
     * still null before onViewCreated.
     */
    @Override
    protected void onReset() {
        startIndex = 0;
        selectedDate = 0;
        dueDates = null;
        stockCode = null;
        indexCode = null;
        if(tableView != null){
            tableAdapter = createTableAdapter();
            tableView.setTableAdapter(tableAdapter);
        }

    }


    /**
     * A null stock leaves the previous codes in place. For a special-plain code, indexCode keeps
     * its earlier value (null after onReset), and loadData then has to look up the underlying
     * through loadIndexCode.
     */
    @Override
    protected void onBindStock(@Nullable Stock stock) {
        // 设置当前展示的股票信息
        if (stock!=null) {
            stockCode = stock.getStockCodeWithMarket();
            if(!StockMarketUtil.isSpecialPlainCode(stockCode)){
                indexCode = stockCode;
            }

        }

    }

    /**
     * Each activation re-enters the load chain at whichever step the current state requires.
     */
    @Override
    protected void onActivate() {
        // 执行刷新
        loadData();
    }

    /**
     * Uses the same step selection as onActivate, so a refresh before the due dates exist fetches
     * them first.
     */
    @Override
    public void refresh() {
        loadData();
    }

    /**
     * Picks exactly one step: no underlying yet, then look it up; no due dates yet, then fetch
     * them; otherwise request quotes. The fields are copied to locals first so that the check and
     * the call use the same values. A fragment that is not added does nothing.
     */
    private void loadData(){
        if (!isAdded()) {
            return;
        }
        final String curIndexCode = indexCode;
        final Integer[] curDueDates = dueDates;
        if(TextUtils.isEmpty(curIndexCode)){
            loadIndexCode(stockCode);
        }else if(curDueDates == null){
            loadDueDates(curIndexCode);
        }else {
            loadQuotes(curIndexCode);
        }
    }

    /**
     * An empty stock code starts no request. The job asks for the optCode field only, is tied to
     * this fragment's life and loops with the default loop.
     */
    private void loadIndexCode(String stockCode){
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        TypedDataMap request = new TypedDataMap();
        request.put(StockQuoteProtocol.PUSH_TYPE, PushType.REQUEST);
        request.put(StockQuoteProtocol.STOCK_CODE, stockCode);
        request.put(StockQuoteProtocol.fieldIdList, new SocketField[]{StockQuoteProtocol.optCode});
        SocketRequestBuilder.create(new StockQuoteProtocol(), "OptionTPriceStockFragment-indexCode").request(request)
                .toJobBuilder().withOwner(this)
                .withLife(new FragmentAliveLife(this)).withLoop(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // On success the returned optCode becomes indexCode, and loadData is
                        // called again so the chain moves on to the due dates.
                        TypedDataMap response = job.getResponse().get(StockQuoteProtocol.fieldValues);
                        indexCode = response.get(StockQuoteProtocol.optCode);
                        loadData();
                    }
                }).build().start();
    }

    /**
     * Fetches the due dates for the given underlying, then restores the date saved for it and
     * starts the quote job directly.
     */
    private void loadDueDates(final String indexCode) {
        TypedDataMap request = new TypedDataMap();
        request.put(DueDateProtocol.INDEX_CODE, indexCode);
        SocketRequestBuilder.create(new DueDateProtocol(), "OptionTPriceStockFragment-dueDate").request(request)
                .toJobBuilder().withOwner(this)
                .withLife(new FragmentAliveLife(this)).withLoop(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        //初始化 dueDate 数据
                        Integer[] data = job.getResponse().get(DueDateProtocol.DUE_DATES);
                        // Makes sure element 0 is the all-dates value 0. The server list [2406,
                        // 2409] becomes [0, 2406, 2409], an empty list becomes [0], and a list
                        // that already starts with 0 is kept unchanged.
                        if (data.length == 0 || data[0] != 0) {
                            dueDates = new Integer[data.length + 1];
                            dueDates[0] = 0;
                            System.arraycopy(data, 0, dueDates, 1, data.length);
                        } else {
                            dueDates = data;
                        }
                        //从保存的数据中获取上一次的值
                        int dueDateIndex = StockTablePrefs.getOptionTPriceDueDateIndex(OptionTPriceStockFragment
                                .this.indexCode);
                        // The saved index is looked up by the indexCode field. An index outside
                        // the array keeps the current selectedDate, which is 0 after onReset.
                        if (dueDateIndex >= 0 && dueDateIndex < dueDates.length) {
                            selectedDate = dueDates[dueDateIndex];
                        }
                        // The label is only updated while the view exists; dateText is null before
                        // onViewCreated has run.
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dateText != null) {
                                    dateText.setText(formatDate(selectedDate));
                                }
                            }
                        });
                        // Goes straight to the quote step with the underlying passed in, rather
                        // than back through loadData.
                        loadQuotes(indexCode);
                    }
                }).build().start();
    }

    /**
     * Builds the request from the current startIndex, pageSize, selectedDate and columns, so any
     * later change to them needs a new request. The rows are sorted ascending by exercise price,
     * which lets the row pairing in loadQuotes match both sides by index; the casts to short wrap
     * for values above 32767.
     */
    private TypedDataMap buildBuyRequest(String indexCode){
        TypedDataMap request = new TypedDataMap();
        List<SocketField> fieldList = PriceColumns.getProtocolColumns(columns);
        request.put(P5068Fields.requestId, 1);
        request.put(P5068Fields.backup, 1);
        request.put(P5068Fields.STOCK_TYPE, StockType.T34_T_QI_QUAN_REN_GOU);
        request.put(P5068Fields.SORT_FIELD, P5068Fields.shortKeyFactory.keyOf(P5068Fields.exercisePrice));
        request.put(P5068Fields.SORT_TYPE, SortType.ASC);
        request.put(P5068Fields.startPosition, (short) startIndex);
        request.put(P5068Fields.PAGE_SIZE, (short) pageSize);
        request.put(P5068Fields.REQUEST_FIELDS, fieldList.toArray(new SocketField[0]));
        request.put(P5068Fields.underlyingCode, indexCode);
        request.put(P5068Fields.expiringDate, selectedDate);
        return request;
    }

    /**
     * Identical to buildBuyRequest except for STOCK_TYPE, so both halves share the same page
     * window, sort order, columns and due date.
     */
    private TypedDataMap buildSellRequest(String indexCode){
        TypedDataMap request = new TypedDataMap();
        List<SocketField> fieldList = PriceColumns.getProtocolColumns(columns);
        request.put(P5068Fields.requestId, 1);
        request.put(P5068Fields.backup, 1);
        request.put(P5068Fields.STOCK_TYPE, StockType.T35_T_QI_QUAN_REN_GU);
        request.put(P5068Fields.SORT_FIELD, P5068Fields.shortKeyFactory.keyOf(P5068Fields.exercisePrice));
        request.put(P5068Fields.SORT_TYPE, SortType.ASC);
        request.put(P5068Fields.startPosition, (short) startIndex);
        request.put(P5068Fields.PAGE_SIZE, (short) pageSize);
        request.put(P5068Fields.REQUEST_FIELDS, fieldList.toArray(new SocketField[0]));
        request.put(P5068Fields.underlyingCode, indexCode);
        request.put(P5068Fields.expiringDate, selectedDate);
        return request;
    }


    /**
     * Sends both requests as one batch that loops with MarketSessionLife.DEFAULT and is tied to
     * this fragment's life. Responses are read back by the tags given to create, so each tag must
     * match between the request and getResponse.
     */
    private void loadQuotes(final String indexCode) {
        SocketRequestBuilder.batch(new SocketRequestBuilder[]{
                SocketRequestBuilder.create(new P5068Fields(), "OptionTPriceStockFragment-buy").request(buildBuyRequest(indexCode)),
                SocketRequestBuilder.create(new P5068Fields(), "OptionTPriceStockFragment-sell").request(buildSellRequest(indexCode)),
        }, "OptionTPriceStockFragment-batch").toJobBuilder().withOwner(this).withLife(new FragmentAliveLife(this))
                .loop(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap dataMap = SocketRequestBuilder.getResponse("OptionTPriceStockFragment-buy", job);
                        final short buyItemCount = dataMap.get(P5068Fields.TOTAL_COUNT);
                        final List<TypedDataMap> buyList = dataMap.get(P5068Fields.tableData);

                        dataMap = SocketRequestBuilder.getResponse("OptionTPriceStockFragment-sell", job);
                        final short sellItemCount = dataMap.get(P5068Fields.TOTAL_COUNT);
                        final List<TypedDataMap> sellList = dataMap.get(P5068Fields.tableData);

                        // The row count and the pair count both take the smaller side. With 12 buy
                        // rows and 10 sell rows, 10 pairs are built and the last 2 buy rows are
                        // dropped.
                        final int itemCount = Math.min(buyItemCount, sellItemCount);
                        final int rowsSize = Math.min(buyList.size(), sellList.size());
                        final List<TableData.TextPair> rows = new ArrayList<>();
                        for (int i = 0; i < rowsSize; i++) {
                            TypedDataMap left = buyList.get(i);
                            TypedDataMap right = sellList.get(i);
                            TableData.TextPair t = new TableData.TextPair(left, right);
                            rows.add(t);
                        }
                        // The adapter is only touched on the main thread. The header offset is
                        // read from startIndex when the runnable runs.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                TableData data = new TableData();
                                data.setHeaderOffset(startIndex);
                                data.setItemCount(itemCount);
                                data.setRows(rows);
                                tableAdapter.setData(data);
                                tableAdapter.refresh();
                            }
                        });
                    }
                }).build().start();
    }

    /**
     * The pinned columns are the header cells and the scroll columns are the cells of each row.
     * Both loop over columns in the same order, so scrollable cell i always belongs to column i
     * when bindRow fills it.
     */
    private TableAdapter createTableAdapter() {
        return new TableAdapter() {
            @Override
            @NonNull
            protected TableCells createPinnedColumns(@NonNull Context context) {
                // Each data column gets half of the half-screen width left after the pinned cell.
                // On a 1080 px screen at a density of 3, pinWidth is 150 px and each column is
                // (540 - 150) / 2 = 195 px.
                final int pinWidth = ScreenUtils.dpToPx(50.0F);
                final int width = (ScreenUtils.getScreenWidth() / 2 - pinWidth) / 2;
                final int paddingH = ScreenUtils.dpToPx(8.0F);

                TableCells.Builder builder = new TableCells.Builder();
                // The left fixed header labels the remaining-days cell and the right one labels
                // the exercise-price cell, matching what bindRow puts in the fixed cells.
                builder.setLeftFixedCell(new TextCell(context, "剩余", pinWidth));
                builder.setRightFixedCell(new TextCell(context, "行权价", pinWidth));

                for (PriceColumns.PriceColumn column : columns) {
                    // Left headers are left-aligned and right headers right-aligned, so the two
                    // halves mirror each other around the middle.
                    builder.addLeftScrollableCell(new TextCell(context, column.title, width, Gravity.LEFT | Gravity
                            .CENTER_VERTICAL).setPaddingLeft(paddingH));
                    builder.addRightScrollableCell(new TextCell(context, column.title, width, Gravity.RIGHT | Gravity
                            .CENTER_VERTICAL).setPaddingRight(paddingH));
                }

                return builder.build();
            }

            @Override
            @NonNull
            protected TableCells createScrollColumns(@NonNull Context context) {
                TableCells.Builder builder = new TableCells.Builder();
                // The fixed cells get mirrored padding, larger on their outer edge.
                builder.setLeftFixedCell(new PlaceholderTextCell(context).setPaddingRight(5).setPaddingLeft(10));
                builder.setRightFixedCell(new PlaceholderTextCell(context).setPaddingLeft(5).setPaddingRight(10));

                for (PriceColumns.PriceColumn column : columns) {
                    builder.addLeftScrollableCell(createCell(context, column));
                    builder.addRightScrollableCell(createCell(context, column));
                }

                return builder.build();
            }

            // Ids 4 and 5 need two lines of text and get a TwoTextCell; every other id gets a
            // PlaceholderTextCell. bindRow casts by the same ids, so the two places must stay in
            // step or the cast throws.
            private TableCell createCell(Context context, PriceColumns.PriceColumn column) {
                if (column.columnId == 4 || column.columnId == 5) {
                    return new TwoTextCell(context);
                } else {
                    return new PlaceholderTextCell(context);
                }
            }

            // Price-like cells are colored by their distance from the side's previous close; for
            // example, a latest price of 1250 against a previous close of 1200 passes 50 to
            // getChangeColor. Plain figures use getChangeColor(0). Both fixed cells (remaining
            // days and exercise price) are read from the left map.
            @Override
            protected void bindRow(@NonNull TableCells cells, @NonNull TableData.TextPair pair) {
                // A missing field unboxes null into a primitive and throws, and a cell of the
                // wrong type fails its cast. The catch logs the error, and the cells of this row
                // that were not reached yet keep their previous content.
                try {
                    TypedDataMap left = pair.getLeft();
                    TypedDataMap right = pair.getRight();
                    short leftDecimal = left.get(P5068Fields.decimalNum);
                    short rightDecimal = right.get(P5068Fields.decimalNum);
                    Integer leftPrevClose = left.get(P5068Fields.PREV_CLOSE);
                    Integer rightPrevClose = right.get(P5068Fields.PREV_CLOSE);

                    ((PlaceholderTextCell) cells.getLeftFixedCell()).setText(String.valueOf((Object) left.get(
                            P5068Fields.REMAINING_DAYS)) + "天").setTextColor(ColorUtils2.getChangeColor(0));
                    ((PlaceholderTextCell) cells.getRightFixedCell()).setText(DataFormatter.formatPrice(left.get
                            (P5068Fields.exercisePrice), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));

                    // Column i here is scrollable cell i on both sides, because both cell lists
                    // were built from the same columns list.
                    for (int i = 0; i < columns.size(); i++) {
                        int columnId = columns.get(i).columnId;
                        switch (columnId) {
                            // Latest price, formatted with each side's decimal count and colored
                            // against that side's previous close.
                            case 1:
                                PlaceholderTextCell cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                Integer value = left.get(P5068Fields.LATEST_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, leftDecimal)).setTextColor(ColorUtils2.getChangeColor(value - leftPrevClose));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.LATEST_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, rightDecimal)).setTextColor(ColorUtils2.getChangeColor(value - rightPrevClose));
                                break;
                            // Change rate always uses two decimals, whatever the side's decimal
                            // count, and is colored by its own sign.
                            case 2:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.CHANGE_RATE);
                                cell.setText(DataFormatter.formatData(value, 2, 2) + "%").setTextColor(ColorUtils2
                                        .getChangeColor(value));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.CHANGE_RATE);
                                cell.setText(DataFormatter.formatData(value, 2, 2) + "%").setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                break;
                            // Change amount uses the side's decimals and is colored by its own
                            // sign, with no previous close involved.
                            case 3:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.CHANGE_AMOUNT);
                                cell.setText(DataFormatter.formatPrice(value, leftDecimal)).setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.CHANGE_AMOUNT);
                                cell.setText(DataFormatter.formatPrice(value, rightDecimal)).setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                break;
                            // Best bid on the first line, colored against the previous close; its
                            // volume goes on the second line in the neutral color.
                            case 4:
                                TwoTextCell twoTextCell = (TwoTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.bid);
                                Integer secondValue = left.get(P5068Fields.bid1Volume);
                                twoTextCell.setFirstText(DataFormatter.formatPrice(value, leftDecimal))
                                        .setFirstTextColor(ColorUtils2.getChangeColor(value - leftPrevClose));
                                twoTextCell.setSecondText(String.valueOf(secondValue)).setSecondTextColor(
                                        ColorUtils2.getChangeColor(0));

                                twoTextCell = (TwoTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.bid);
                                secondValue = right.get(P5068Fields.bid1Volume);
                                twoTextCell.setFirstText(DataFormatter.formatPrice(value, rightDecimal))
                                        .setFirstTextColor(ColorUtils2.getChangeColor(value - rightPrevClose));
                                twoTextCell.setSecondText(String.valueOf(secondValue)).setSecondTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            // Best ask, laid out the same way as the bid in case 4.
                            case 5:
                                twoTextCell = (TwoTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.ask);
                                secondValue = left.get(P5068Fields.ask1Volume);
                                twoTextCell.setFirstText(DataFormatter.formatPrice(value, leftDecimal))
                                        .setFirstTextColor(ColorUtils2.getChangeColor(value - leftPrevClose));
                                twoTextCell.setSecondText(String.valueOf(secondValue)).setSecondTextColor(
                                        ColorUtils2.getChangeColor(0));

                                twoTextCell = (TwoTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.ask);
                                secondValue = right.get(P5068Fields.ask1Volume);
                                twoTextCell.setFirstText(DataFormatter.formatPrice(value, rightDecimal))
                                        .setFirstTextColor(ColorUtils2.getChangeColor(value - rightPrevClose));
                                twoTextCell.setSecondText(String.valueOf(secondValue)).setSecondTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            // Volume is formatted with formatVol and not colored.
                            case 6:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatVol(left.get(P5068Fields.VOLUME))).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatVol(right.get(P5068Fields.VOLUME))).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            // Volatility is multiplied by 100 before it is formatted with the
                            // side's decimals and shown as a percentage.
                            case 7:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatData(left.get(P5068Fields.VOLATILITY) * 100, leftDecimal, 2) + "%").setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatData(right.get(P5068Fields.VOLATILITY) * 100, rightDecimal, 2) + "%").setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            // The cast to Object selects String.valueOf(Object), so a null open
                            // interest shows as "null" instead of throwing.
                            case 8:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(String.valueOf((Object) left.get(P5068Fields.OPEN_INTEREST))).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(String.valueOf((Object) right.get(P5068Fields.OPEN_INTEREST))).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            // Premium rate uses the side's decimals and is colored by its own
                            // sign.
                            case 9:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.PREMIUM_RATE);
                                cell.setText(DataFormatter.formatData(value, leftDecimal, 2) + "%").setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.PREMIUM_RATE);
                                cell.setText(DataFormatter.formatData(value, rightDecimal, 2) + "%").setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                break;
                            // Change speed, like the change rate, always uses two decimals and is
                            // colored by its own sign.
                            case 10:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.changeSpeed);
                                cell.setText(DataFormatter.formatData(value, 2, 2) + "%").setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.changeSpeed);
                                cell.setText(DataFormatter.formatData(value, 2, 2) + "%").setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                break;
                            // Turnover amount is formatted with formatMoneyOuter2 in the neutral
                            // color.
                            case 11:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatMoneyOuter2(left.get(P5068Fields.AMOUNT))).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatMoneyOuter2(right.get(P5068Fields.AMOUNT))).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            // Cases 12 to 21 (intrinsic and time value, open-interest change,
                            // leverage, real leverage and the Greeks) all format with the side's
                            // decimals; only the open-interest change (14) is colored by sign.
                            case 12:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.intrinsicalValue), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.intrinsicalValue), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 13:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.timeValue), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.timeValue), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 14:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.OPEN_INTEREST_CHANGE);
                                cell.setText(DataFormatter.formatPrice(value, leftDecimal)).setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.OPEN_INTEREST_CHANGE);
                                cell.setText(DataFormatter.formatPrice(value, rightDecimal)).setTextColor
                                        (ColorUtils2.getChangeColor(value));
                                break;
                            case 15:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatData(left.get(P5068Fields.LEVERAGE), leftDecimal, 2)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatData(right.get(P5068Fields.LEVERAGE), rightDecimal, 2)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 16:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatData(left.get(P5068Fields.REAL_LEVERAGE), leftDecimal, 2)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatData(right.get(P5068Fields.REAL_LEVERAGE), rightDecimal, 2)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 17:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.delta), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.delta), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 18:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.gamma), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.gamma), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 19:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.vega), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.vega), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 20:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.theta), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.theta), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 21:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.rho), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.rho), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            // Previous close is shown in the neutral color, since it is the
                            // reference the other prices are colored against.
                            case 22:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.PREV_CLOSE), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.PREV_CLOSE), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            // Open, high and low (23 to 25) are colored against the previous
                            // close, the same way as the latest price.
                            case 23:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.OPEN_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, leftDecimal)).setTextColor(ColorUtils2.getChangeColor(value - leftPrevClose));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.OPEN_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, rightDecimal)).setTextColor(ColorUtils2.getChangeColor(value - rightPrevClose));
                                break;
                            case 24:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.HIGH_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, leftDecimal)).setTextColor(ColorUtils2.getChangeColor(value - leftPrevClose));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.HIGH_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, rightDecimal)).setTextColor(ColorUtils2.getChangeColor(value - rightPrevClose));
                                break;
                            case 25:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.LOW_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, leftDecimal)).setTextColor(ColorUtils2.getChangeColor(value - leftPrevClose));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.LOW_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, rightDecimal)).setTextColor(ColorUtils2.getChangeColor(value - rightPrevClose));
                                break;
                            // Previous settlement price is shown neutral; the settlement price in
                            // case 27 is colored against the previous close, not against this
                            // value.
                            case 26:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(i)).setText(DataFormatter.formatPrice(left.get(P5068Fields.PREV_SETTLE_PRICE), leftDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(i)).setText(DataFormatter.formatPrice(right.get(P5068Fields.PREV_SETTLE_PRICE), rightDecimal)).setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 27:
                                cell = (PlaceholderTextCell) cells.getLeftScrollableCell(i);
                                value = left.get(P5068Fields.SETTLE_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, leftDecimal)).setTextColor(ColorUtils2.getChangeColor(value - leftPrevClose));
                                cell = (PlaceholderTextCell) cells.getRightScrollableCell(i);
                                value = right.get(P5068Fields.SETTLE_PRICE);
                                cell.setText(DataFormatter.formatPrice(value, rightDecimal)).setTextColor(ColorUtils2.getChangeColor(value - rightPrevClose));
                                break;
                            // An unknown column id leaves its cells as they were.
                            default:
                                break;
                        }
                    }

                } catch (Exception e) {
                    Logger3.error(e);
                }
            }

        };
    }

    /**
     * Returns at once until due dates exist. The pre-selected entry is the index of the current
     * selectedDate, and 0 (all dates) when it is not found.
     */
    private void showDatePicker() {
        final Integer[] dates = dueDates;
        if (dates == null || dates.length == 0) {
            return;
        }

        final int current = selectedDate;
        int selectIndex = 0;
        for (int i = 0; i < dueDates.length; i++) {
            if (dueDates[i].equals(current)) {
                selectIndex = i;
                break;
            }
        }

        final String[] labels = formatDates(dueDates);

        AlertDialog dialog2 = new AlertDialog.Builder(getContext(), R.style.EMDialogListTheme).setTitle("选择到期日期")
                .setSingleChoiceItems(labels, selectIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing the date already in use only closes the dialog. Any
                                // other choice scrolls to the top, resets startIndex, sets the new
                                // date, reloads, and saves the chosen index for the current
                                // underlying.
                                if (!dueDates[which].equals(current)) {
                                    dateText.setText(labels[which]);
                                    tableView.scrollTop();
                                    startIndex = 0;
                                    selectedDate = dueDates[which];
                                    // dueDates is already set here, so loadData goes straight to
                                    // loadQuotes as long as indexCode is not empty.
                                    loadData();
                                    //保存记录
                                    StockTablePrefs.setOptionTPriceDueDateIndex(indexCode, which);
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消", null).setCancelable(true).create();
        // Touching outside or pressing cancel closes the dialog with no change of date.
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.show();
    }

    /**
     * The value 0 maps to the all-dates label. Any other value splits into date / 100 and date %
     * 100 without zero padding: 2412 gives "24年12月" and 2406 gives "24年6月".
     */
    private String formatDate(int date) {
        if (date == 0) {
            return "全部日期";
        } else {
            return "" + date / 100 + "年" + date % 100 + "月";
        }
    }

    /**
     * Keeps the order and length of the input, so the index picked in the dialog maps straight
     * back to the same entry of dueDates.
     */
    private String[] formatDates(Integer[] dates) {
        String[] result = new String[dates.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = formatDate(dates[i]);
        }
        return result;
    }

    /**
     * Builds the neighbor list from every loaded row of one side, in table order. A null list
     * gives an empty manager.
     */
    private NearStockManager buildStockManager(List<TableData.TextPair> datas, int curIndex, boolean isLeftCall) {
        NearStockManager stockManager = NearStockManager.newInstance();
        if (datas == null) {
            return stockManager;
        }
        TypedDataMap data;
        for (int i = 0; i < datas.size(); i++) {
            TableData.TextPair pair = datas.get(i);
            if (isLeftCall) {
                data = pair.getLeft();
            } else {
                data = pair.getRight();
            }
            // Code and name come from the chosen side's map, so a row whose map lacks them still
            // gets added with whatever get returns.
            stockManager.add(data.get(P5068Fields.STOCK_CODE), data.get(P5068Fields.STOCK_NAME));
            // Every pass sets the same curIndex, so the position after the loop is curIndex.
            stockManager.setCurrentPosition(curIndex);
        }
        return stockManager;
    }
}
