/*
 * Shows an option chain as a two-sided table, one row per exercise price. Each row pairs the
 * record from the request built by buildCallRequest (left side) with the record at the same index
 * from buildPutRequest (right side), both sorted ascending by exercise price for the chosen
 * underlying code and due date. The first requestData fetches the due-date list with
 * DueDateProtocol and stores it in dueDates, then loads quotes; later calls go straight to
 * loadQuotes, which sends both requests as one batch and hands the paired rows to the adapter on
 * the main thread. Scrolling, the due-date dialog and the column settings screen all move or reset
 * the startIndex window. A row tap either returns that side's stock list to the calling activity
 * or starts the activity named StockActivity.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.duedate.DueDateProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.OptionTPriceSettingActivity;
import com.elveza.android.stocktable.category.PriceColumns;
import com.elveza.android.stocktable.category.PriceColumns.PriceColumn;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.ui.fragment.market.OptionTabFragment;
import com.elveza.android.ui.ttable.PlaceholderTextCell;
import com.elveza.android.ui.ttable.TableAdapter;
import com.elveza.android.ui.ttable.TableCell;
import com.elveza.android.ui.ttable.TableCells;
import com.elveza.android.ui.ttable.TableData;
import com.elveza.android.ui.ttable.TableData.TextPair;
import com.elveza.android.ui.ttable.TTableView;
import com.elveza.android.ui.ttable.TextCell;
import com.elveza.android.ui.ttable.TwoTextCell;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权(T型报价)列表
 */
public class OptionTPriceStockListFragment extends OptionTabFragment {
    private final String logTag = "OptionTPriceStockListFragment";
    /**
     * Request code for the column settings screen started from the settings header;
     * onActivityResult rebuilds the table only for this code together with RESULT_OK.
     */
    private final int requestCode = 100;

    /**
     * Due dates for the current underlying, with 0 always at index 0 once filled by getTitleBar.
     * While it is null, requestData fetches the list first instead of loading quotes, and the
     * due-date dialog does not open.
     */
    private Integer[] dueDates;
    /**
     * Number of rows asked for per side in each quote request; onTableScroll also uses it as the
     * width of the loaded window.
     */
    private int pageSize = 30;
    /**
     * Absolute row index of the first loaded row. It is sent as startPosition in both requests,
     * moved by onTableScroll and reset to 0 when the due date or the column set changes.
     */
    private int startIndex;
    /**
     * Selected due date, with 0 shown as the all-dates label by formatDueDate. getTitleBar
     * replaces 0 with the stored index choice only while it is still 0, so a value passed to
     * newInstance wins over the stored one.
     */
    private int dueDate = 0;
    private TTableView tableView;
    /**
     * When true, a row tap returns the stock list of that side to the hosting activity and
     * finishes it, instead of opening a detail screen.
     */
    private boolean forResult = false;
    /**
     * Default underlying name and code, used when newInstance gets no arguments or the arguments
     * lack these keys.
     */
    private String stockName = "50ETF";
    private String stockCode = "SH510050";
    private TextView dateView;
    /**
     * Bound to the main looper so loadQuotes can hand table updates from the job callback to the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Visible columns in display order. Both the cell builders and bindRow read this field each
     * time they run, so their cell indexes always follow the same list.
     */
    private List<PriceColumn> columns = PriceColumns.getVisibleColumns();
    /**
     * Created at field initialisation, which runs after columns above has been assigned;
     * onActivityResult swaps in a new instance when the column set changes.
     */
    private TableAdapter tableAdapter = createTableAdapter();

    /**
     * Builds the fragment and copies the optional arguments into its fields. Keys missing from the
     * bundle keep the field defaults, and a null bundle keeps them all.
     */
    public static OptionTPriceStockListFragment newInstance(Bundle args) {
        OptionTPriceStockListFragment fragment = new OptionTPriceStockListFragment();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, which here means all dates and lets
            // getTitleBar apply the stored selection later.
            fragment.dueDate = args.getInt("due_date");
            fragment.stockCode = args.getString("stock_code", fragment.stockCode);
            fragment.stockName = args.getString("stock_name", fragment.stockName);
            fragment.forResult = args.getBoolean("for_result", fragment.forResult);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option_t_price, container, false);
    }

    /**
     * Wires the header, due-date label and table. The table is given the adapter last, after its
     * click and scroll listeners are set.
     */
    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        final View settingWrapper = root.findViewById(R.id.setting_wrapper);
        final View fixedCellContainer = root.findViewById(R.id.t_table_view_fixed_cell_container);
        // Keeps the settings header exactly as wide as the pinned column container, whose width is
        // only known after layout.
        fixedCellContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layout failures are only logged, so a missing layout params object cannot crash
                // the layout pass.
                try {
                    ViewGroup.LayoutParams params = settingWrapper.getLayoutParams();
                    // the same width asks for no new layout pass: each pass calls this listener again
                    if (params.width == fixedCellContainer.getWidth()) return;
                    params.width = fixedCellContainer.getWidth();
                    settingWrapper.setLayoutParams(params);
                } catch (Exception ee) {
                    Logger3.log(ee);
                }
            }
        });
        // Opens the column settings screen; its result reaches onActivityResult with requestCode.
        settingWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OptionTPriceSettingActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });
        // Shows the selected due date. getTitleBar and the due-date dialog set its text, and both
        // run only once the view exists.
        dateView = (TextView) root.findViewById(R.id.tv_date);
        root.findViewById(R.id.date_wrapper).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDueDatePicker();
            }
        });
        tableView = (TTableView) root.findViewById(R.id.t_table_view);
        // Maps a tapped cell to the option on that side. row is used directly as an index into the
        // rows the adapter currently holds.
        tableView.setOnTableItemClickListener(new TTableView.OnTableItemClickListener() {

            @Override
            public void onItemClick(View view, int column, int row, int side) {
                List<TextPair> items = tableAdapter.getRows();
                if (items == null) {
                    return;
                }
                // Side 0 is the left half of the table, which holds the data of the first request
                // in loadQuotes.
                final boolean isLeftType = side == 0;
                // Taps outside the loaded rows, such as a negative header row or a row beyond the
                // list, are ignored.
                if (row >= 0 && row < items.size()) {
                    // In result mode the caller receives every loaded stock of the tapped side
                    // plus the tapped row as curPosition; the hosting activity is then finished.
                    if (forResult) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isBuy", true);
                        bundle.putInt("curPosition", row);
                        bundle.putSerializable("stockList", buildStockList(items, isLeftType));
                        bundle.putBoolean("arg_close_parent_stock_list", true);
                        intent.putExtras(bundle);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        // The manager holds all loaded stocks of the tapped side with the tapped
                        // row as current position, so the detail screen can step to neighbouring
                        // options.
                        NearStockManager stockManager = buildStockManager(items, row, isLeftType);
                        Stock stock = stockManager.getStockAt(row);
                        final Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", stock);
                        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // Reloads when the visible range leaves the loaded window [startIndex, startIndex +
        // pageSize).
        tableView.setOnTableScrollListener(new TTableView.OnTableScrollListener() {

            @Override
            public void onTableScroll(TTableView view, int visibleFirst, int visibleLast) {
                // Example: startIndex 0 and pageSize 30 with rows 25 to 35 visible gives 0 + 30 <=
                // 35, so the window moves to 25 - 10 = 15 and covers rows 15 to 44. Scrolling back
                // so row 12 is first gives 15 > 12, and the window moves to 2.
                if (startIndex > visibleFirst || startIndex + pageSize <= visibleLast) {
                    // Starting ten rows before the first visible one keeps a margin above the
                    // viewport; max stops it going below 0 near the top.
                    startIndex = Math.max(visibleFirst - 10, 0);
                    requestData();
                }
            }
        });
        // Setting the adapter comes after the listeners so no table event arrives while they are
        // unset.
        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * First load once the activity exists; requestData itself returns early if the fragment is not
     * added.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestData();
    }

    /**
     * Refreshes on return only when the tab is active and visible to the user, so hidden tabs do
     * not send requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isActive() && getUserVisibleHint()) {
            requestData();
        }
    }

    /**
     * After the settings screen confirms, the column list is read again and a new adapter is set
     * so the table builds cells for the new column count. startIndex goes back to 0 so the next
     * request starts from the first row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            this.columns = PriceColumns.getVisibleColumns();
            this.tableAdapter = createTableAdapter();
            this.tableView.setTableAdapter(tableAdapter);
            this.startIndex = 0;
        }
    }

    /**
     * Becoming active reloads immediately, but only while the fragment is attached.
     */
    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        if (isActive && isAdded()) {
            requestData();
        }
    }

    /**
     * Single entry point for loading, used by lifecycle callbacks, scrolling and the due-date
     * dialog. It starts the refresh animation, which loadQuotes hides when its result is applied.
     */
    @Override
    public void requestData() {
        if (!isAdded()) {
            return;
        }
        showRefreshAnimation();
        // The due-date list is needed only once; after getTitleBar has filled dueDates, each later
        // call goes straight to the quote requests.
        if (dueDates == null) {
            getTitleBar();
        } else {
            loadQuotes();
        }
    }

    /**
     * Requests the due dates for stockCode, fills dueDates and the initial dueDate, then chains
     * into loadQuotes from its callback. The job is bound to this fragment.
     */
    private void getTitleBar() {
        TypedDataMap data = new TypedDataMap();
        data.put(DueDateProtocol.CODE, stockCode);
        SocketRequestBuilder.create(new DueDateProtocol(), "OptionTPriceStockListFragment-mDueDate").params(data)
                .build().bind(this).mode(LoopJob.DEFAULT_MODE).callback(new JobCallback2() {

                    @Override
                    public void run(final Job job) {
                        // 列表首项不是 0 时，在最前面补上 0（全部日期）
                        Integer[] dateArray = job.getData().get(DueDateProtocol.DUE_DATES);
                        // Example: a reply of [a, b] with a not 0 becomes [0, a, b]; a reply
                        // already starting with 0 is kept as is. Either way, stored indexes and
                        // dialog positions count the 0 entry as index 0.
                        if (dateArray[0] != 0) {
                            dueDates = new Integer[dateArray.length + 1];
                            dueDates[0] = 0;
                            System.arraycopy(dateArray, 0, dueDates, 1, dateArray.length);
                        } else {
                            dueDates = dateArray;
                        }
                        // 首次获取时，获取当前选择的到期日
                        if (dueDate == 0) {
                            // The stored index comes from the due-date dialog for this underlying
                            // code. An index outside the new list leaves dueDate at 0.
                            int index = StockTablePrefs.getOptionTPriceDueDateIndex(stockCode);
                            if (index >= 0 && index < dueDates.length) {
                                dueDate = dueDates[index];
                            }
                            // The label update is posted through AppUtil2 instead of being set
                            // straight from the job callback; dateView is null-checked because the
                            // view may not exist yet.
                            AppUtil2.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (dateView != null) {
                                        dateView.setText(formatDueDate(dueDate));
                                    }
                                }
                            });
                        }
                        // Runs after dueDates and dueDate are set, so the first quote request
                        // already uses the selected due date.
                        loadQuotes();
                    }
                }).createJob().start();
    }

    /**
     * Builds the request for the left side of the table. It differs from buildPutRequest only in
     * STOCK_TYPE, so both sides share paging, sort order, field list, underlying code and due
     * date, and their rows line up by index.
     */
    private TypedDataMap buildCallRequest() {
        TypedDataMap data = new TypedDataMap();
        // The requested fields come from the current column list, so changing columns also changes
        // what the server sends.
        List<SocketField> socketFields = PriceColumns.getProtocolColumns(columns);
        data.put(P5068Fields.requestId, 1);
        data.put(P5068Fields.backup, 1);
        data.put(P5068Fields.STOCK_TYPE, StockType.T34_T_QI_QUAN_REN_GOU);
        data.put(P5068Fields.SORT_FIELD, P5068Fields.shortKeyFactory.keyOf(P5068Fields.exercisePrice)); // 行权价字段
        data.put(P5068Fields.SORT_TYPE, SortType.ASC);
        // startIndex and pageSize are narrowed to short; a value above 32767 would wrap, for
        // example 40000 becomes -25536.
        data.put(P5068Fields.startPosition, (short) startIndex);
        data.put(P5068Fields.REQUEST_COUNT, (short) pageSize);
        data.put(P5068Fields.REQUEST_FIELDS, socketFields.toArray(new SocketField[0]));
        data.put(P5068Fields.banKuaiIdCode, stockCode);
        data.put(P5068Fields.expiringDate, dueDate);
        return data;
    }

    /**
     * Builds the request for the right side of the table. Every field except STOCK_TYPE matches
     * buildCallRequest, which keeps the two result lists paired row by row.
     */
    private TypedDataMap buildPutRequest() {
        TypedDataMap data = new TypedDataMap();
        List<SocketField> socketFields = PriceColumns.getProtocolColumns(columns);
        data.put(P5068Fields.requestId, 1);
        data.put(P5068Fields.backup, 1);
        data.put(P5068Fields.STOCK_TYPE, StockType.T35_T_QI_QUAN_REN_GU);
        data.put(P5068Fields.SORT_FIELD, P5068Fields.shortKeyFactory.keyOf(P5068Fields.exercisePrice)); // 行权价字段
        data.put(P5068Fields.SORT_TYPE, SortType.ASC);
        data.put(P5068Fields.startPosition, (short) startIndex);
        data.put(P5068Fields.REQUEST_COUNT, (short) pageSize);
        data.put(P5068Fields.REQUEST_FIELDS, socketFields.toArray(new SocketField[0]));
        data.put(P5068Fields.banKuaiIdCode, stockCode);
        data.put(P5068Fields.expiringDate, dueDate);
        return data;
    }

    /**
     * Sends both side requests as one batch and builds one TextPair per index from the two
     * replies. The job is bound to the fragment's alive and fragment lifecycles and to the market
     * session.
     */
    private void loadQuotes() {
        final int requestStartIndex = startIndex;
        // The batch tags name each sub-request; the callback reads each result back by the same
        // tag, so a tag changed in one place must change in the other.
        SocketRequestBuilder.batch(new SocketRequestBuilder[]{
                SocketRequestBuilder.create(new P5068Fields(), "OptionTPriceStockListFragment-buy").params(
                        buildCallRequest()),
                SocketRequestBuilder.create(new P5068Fields(), "OptionTPriceStockListFragment-sell").params(
                        buildPutRequest())}, "OptionTPriceStockListFragment-batch")
                .build().bind(new FragmentAliveLife(this)).bind(new FragmentLife(this))
                .session(MarketSessionLife.DEFAULT).callback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap buyData = SocketRequestBuilder.result("OptionTPriceStockListFragment-buy", job);
                        // TOTAL_COUNT is the full number of matching records on the server, while
                        // tableData holds only the requested page.
                        short buySize = buyData.get(P5068Fields.TOTAL_COUNT);
                        List<TypedDataMap> buyItems = buyData.get(P5068Fields.tableData);

                        TypedDataMap sellData = SocketRequestBuilder.result("OptionTPriceStockListFragment-sell", job);
                        short sellSize = sellData.get(P5068Fields.TOTAL_COUNT);
                        List<TypedDataMap> sellItems = sellData.get(P5068Fields.tableData);

                        // The table's row count is the smaller of the two totals, since a row
                        // needs both sides. Example: totals 40 and 38 give 38 rows.
                        final int itemCount = Math.min(buySize, sellSize);
                        // Only indexes present in both pages are paired; with 30 left items and 28
                        // right items, 28 rows are built.
                        int initSize = Math.min(buyItems.size(), sellItems.size());
                        final List<TextPair> rows = new ArrayList<>();
                        for (int i = 0; i < initSize; i++) {
                            TypedDataMap item1 = buyItems.get(i);
                            TypedDataMap item2 = sellItems.get(i);
                            rows.add(new TextPair(item1, item2));
                        }

                        // Table and animation updates run through the main-looper handler, so the
                        // adapter is only changed on the UI thread.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                hideRefreshAnimation();
                                final TableData data = new TableData();
                                // The header offset tells the adapter that these rows start at
                                // the absolute position the request was built with, even if
                                // startIndex has changed since.
                                data.setHeaderOffset(requestStartIndex);
                                data.setItemCount(itemCount);
                                data.setRows(rows);
                                tableAdapter.setData(data);
                                tableAdapter.refresh();
                            }
                        });
                    }
                }).createJob().start();
    }

    /**
     * Builds the adapter that defines the table's header cells, row cells and row binding. All
     * three read the outer columns field, so they agree on column count and order.
     */
    @NonNull
    private TableAdapter createTableAdapter() {
        return new TableAdapter() {


            @NonNull
            @Override
            protected TableCells createPinnedColumns(@NonNull Context context) {
                // Header layout: a 50dp pinned cell at each edge, and each half of the screen
                // minus one pinned cell shared by the scrollable headers two at a time.
                int fixedWidth = ScreenUtils.dpToPx(50.0f);
                // Example: a 1080px wide screen with 50dp as 150px gives (540 - 150) / 2 = 195px
                // per scrollable header cell.
                int scrollWidth = (ScreenUtils.getScreenWidth() / 2 - fixedWidth) / 2;
                int padding = ScreenUtils.dpToPx(8.0f);
                final TableCells.Builder builder = new TableCells.Builder();
                builder.setLeftFixedCell(new TextCell(context, "剩余", fixedWidth));
                builder.setRightFixedCell(new TextCell(context, "行权价", fixedWidth));
                // Each visible column gets one header on each side. Left headers are left-aligned
                // and right headers right-aligned, so the two halves mirror each other around the
                // pinned cells.
                for (PriceColumn column : columns) {
                    builder.addLeftScrollableCell(new TextCell(context, column.title, scrollWidth,
                                                               Gravity.CENTER_VERTICAL | Gravity.LEFT)
                                                          .setPaddingLeft(padding));
                    builder.addRightScrollableCell(new TextCell(context, column.title, scrollWidth,
                                                                Gravity.CENTER_VERTICAL | Gravity.RIGHT)
                                                           .setPaddingRight(padding));
                }
                return builder.build();
            }

            // Builds the reusable cells for one data row. Each column gets one cell on each side,
            // in the same order as the headers, and bindRow fills them by column index.
            @NonNull
            @Override
            protected TableCells createScrollColumns(@NonNull Context context) {
                final TableCells.Builder builder = new TableCells.Builder();
                // The pinned data cells are cast back to PlaceholderTextCell after the padding
                // setters, which bindRow relies on when it casts them again.
                builder.setLeftFixedCell((PlaceholderTextCell) new PlaceholderTextCell(context).setPaddingRight(
                        5).setPaddingLeft(10));
                builder.setRightFixedCell((PlaceholderTextCell) new PlaceholderTextCell(context).setPaddingLeft(
                        5).setPaddingRight(10));
                // createCell is called once per side, so the two halves never share a cell
                // instance.
                for (PriceColumn column : columns) {
                    builder.addLeftScrollableCell(createCell(context, column));
                    builder.addRightScrollableCell(createCell(context, column));
                }
                return builder.build();
            }

            // 买价、卖价列为双行单元格
            private TableCell createCell(Context context, PriceColumn column) {
                // These two ids must match the cases in bindRow that cast to TwoTextCell; other
                // ids get a PlaceholderTextCell, which bindRow casts back for every other case.
                if (column.columnId == 4 || column.columnId == 5) {
                    return new TwoTextCell(context);
                } else {
                    return new PlaceholderTextCell(context);
                }
            }

            // Fills one row from its pair: the left side and the pinned cells come from the left
            // map, the right side from the right map. Each column's id selects the fields, format
            // and color for both sides.
            @Override
            protected void bindRow(@NonNull TableCells cells, @NonNull final TextPair item) {
                try {
                    final TypedDataMap item1 = item.getLeft();
                    final TypedDataMap item2 = item.getRight();
                    // Decimal places for each side's prices, passed to every price formatter for
                    // that side.
                    short dig1 = item1.get(P5068Fields.decimalNum);
                    short dig2 = item2.get(P5068Fields.decimalNum);
                    // Price-like cells are colored by their difference from these per-side values.
                    Integer preClose1 = item1.get(P5068Fields.prevSettlement);
                    Integer preClose2 = item2.get(P5068Fields.prevSettlement);
                    final PlaceholderTextCell leftFixedCell = (PlaceholderTextCell) cells.getLeftFixedCell();
                    // Both pinned cells take their values from the left map only, so the remaining
                    // days and exercise price shown are those of the left-side record.
                    leftFixedCell.setText(item1.get(P5068Fields.residualMaturity) + "天").setTextColor(
                            ColorUtils2.getChangeColor(0));
                    final PlaceholderTextCell rightFixedCell = (PlaceholderTextCell) cells.getRightFixedCell();
                    rightFixedCell.setText(DataFormatter.formatPrice(item1.get(P5068Fields.exercisePrice), dig1))
                            .setTextColor(ColorUtils2.getChangeColor(0));
                    // The loop index is also the cell index, which holds because the cells were
                    // built from the same columns list in the same order.
                    for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++) {
                        PlaceholderTextCell cell1;
                        PlaceholderTextCell cell2;
                        Integer value;
                        Integer value1;
                        Integer value2;
                        Integer value3;
                        PriceColumn column = columns.get(columnIndex);
                        // Ids with no case below leave their cells as they were.
                        switch (column.columnId) {
                            case 1:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.LATEST_PRICE);
                                // Example: a latest price of 1250 against a base of 1200 passes
                                // 50, the same sign as a rise; an equal price passes 0.
                                cell1.setText(DataFormatter.formatPrice(value, dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(value - preClose1));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.LATEST_PRICE);
                                cell2.setText(DataFormatter.formatPrice(value2, dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(value2 - preClose2));
                                break;
                            // Change rate is formatted with a fixed 2 in place of the side's
                            // decimal count and colored by its own sign.
                            case 2:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.CHANGE_RATE);
                                cell1.setText(DataFormatter.formatData(value, 2, 2) + "%").setTextColor(
                                        ColorUtils2.getChangeColor(value));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.CHANGE_RATE);
                                cell2.setText(DataFormatter.formatData(value2, 2, 2) + "%").setTextColor(
                                        ColorUtils2.getChangeColor(value2));
                                break;
                            case 3:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.CHANGE);
                                cell1.setText(DataFormatter.formatPrice(value, dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(value));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.CHANGE);
                                cell2.setText(DataFormatter.formatPrice(value2, dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(value2));
                                break;
                            // Two-line cell: the first line is the price colored against the base
                            // value, the second line is the volume with a constant color.
                            case 4:
                                TwoTextCell cell11 = (TwoTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.bid);
                                value1 = item1.get(P5068Fields.bid1Volume);
                                cell11.setFirstText(DataFormatter.formatPrice(value, dig1)).setFirstTextColor(
                                        ColorUtils2.getChangeColor(value - preClose1));
                                // String.valueOf on the boxed volume prints a null as the text
                                // null instead of throwing.
                                cell11.setSecondText(String.valueOf(value1)).setSecondTextColor(
                                        ColorUtils2.getChangeColor(0));
                                TwoTextCell cell22 = (TwoTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.bid);
                                value3 = item2.get(P5068Fields.bid1Volume);
                                cell22.setFirstText(DataFormatter.formatPrice(value2, dig2)).setFirstTextColor(
                                        ColorUtils2.getChangeColor(value2 - preClose2));
                                cell22.setSecondText(String.valueOf(value3)).setSecondTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            case 5:
                                TwoTextCell cell111 = (TwoTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.ask);
                                value1 = item1.get(P5068Fields.ask1Volume);
                                cell111.setFirstText(DataFormatter.formatPrice(value, dig1)).setFirstTextColor(
                                        ColorUtils2.getChangeColor(value - preClose1));
                                cell111.setSecondText(String.valueOf(value1)).setSecondTextColor(
                                        ColorUtils2.getChangeColor(0));
                                TwoTextCell cell222 = (TwoTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.ask);
                                value3 = item2.get(P5068Fields.ask1Volume);
                                cell222.setFirstText(DataFormatter.formatPrice(value2, dig2)).setFirstTextColor(
                                        ColorUtils2.getChangeColor(value2 - preClose2));
                                cell222.setSecondText(String.valueOf(value3)).setSecondTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            // Volume cells get a constant 0 color argument, so their color does
                            // not depend on the data.
                            case 6:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatVol(item1.get(P5068Fields.VOLUME))).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatVol(item2.get(P5068Fields.VOLUME))).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            // The rate is multiplied by 100 before formatting with the side's
                            // decimal count and a percent sign.
                            case 7:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatData(item1.get(P5068Fields.MONEYNESS_RATE) * 100, dig1, 2)
                                                + "%").setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatData(item2.get(P5068Fields.MONEYNESS_RATE) * 100, dig2, 2)
                                                + "%").setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            // The cast to Object selects String.valueOf(Object), which renders a
                            // null value as the text null.
                            case 8:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        String.valueOf((Object) item1.get(P5068Fields.inventory))).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        String.valueOf((Object) item2.get(P5068Fields.inventory))).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            // Unlike case 7, this rate is formatted without scaling and colored by
                            // its own sign.
                            case 9:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.fDiscountPremiumRate);
                                cell1.setText(DataFormatter.formatData(value, dig1, 2) + "%").setTextColor(
                                        ColorUtils2.getChangeColor(value));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.fDiscountPremiumRate);
                                cell2.setText(DataFormatter.formatData(value2, dig2, 2) + "%").setTextColor(
                                        ColorUtils2.getChangeColor(value2));
                                break;
                            // Formatted with a fixed 2 like the change rate, and colored by its
                            // own sign.
                            case 10:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.timeValue);
                                cell1.setText(DataFormatter.formatData(value, 2, 2) + "%").setTextColor(
                                        ColorUtils2.getChangeColor(value));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.timeValue);
                                cell2.setText(DataFormatter.formatData(value2, 2, 2) + "%").setTextColor(
                                        ColorUtils2.getChangeColor(value2));
                                break;
                            // Amounts go through formatMoneyOuter2 with a constant color.
                            case 11:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatMoneyOuter2(item1.get(P5068Fields.AMOUNT))).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatMoneyOuter2(item2.get(P5068Fields.AMOUNT))).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            case 12:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.delta), dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.delta), dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            case 13:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.gamma), dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.gamma), dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            // Implied volatility uses the price formatter with the side's decimals
                            // and is colored by its own sign, unlike the other greeks, which use a
                            // constant color.
                            case 14:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.impliedVolatility);
                                cell1.setText(DataFormatter.formatPrice(value, dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(value));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.impliedVolatility);
                                cell2.setText(DataFormatter.formatPrice(value2, dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(value2));
                                break;
                            case 15:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatData(item1.get(P5068Fields.leverageRatio), dig1, 2))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatData(item2.get(P5068Fields.leverageRatio), dig2, 2))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 16:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatData(item1.get(P5068Fields.effectiveGearing), dig1, 2))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatData(item2.get(P5068Fields.effectiveGearing), dig2, 2))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 17:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.intrinsicalValue), dig1))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.intrinsicalValue), dig2))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 18:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.intrinsicalValue), dig1))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.intrinsicalValue), dig2))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            case 19:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.theta), dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.theta), dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            case 20:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.vega), dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.vega), dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            case 21:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.rho), dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.rho), dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            // Shows the same per-side value that the price cells use as their
                            // color base.
                            case 22:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.prevSettlement), dig1))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.prevSettlement), dig2))
                                        .setTextColor(ColorUtils2.getChangeColor(0));
                                break;
                            // High, low, open and settlement follow the latest-price pattern:
                            // formatted as prices and colored against the base value.
                            case 23:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.HIGH);
                                cell1.setText(DataFormatter.formatPrice(value, dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(value - preClose1));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.HIGH);
                                cell2.setText(DataFormatter.formatPrice(value2, dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(value2 - preClose2));
                                break;
                            case 24:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.LOW);
                                cell1.setText(DataFormatter.formatPrice(value, dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(value - preClose1));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.LOW);
                                cell2.setText(DataFormatter.formatPrice(value2, dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(value2 - preClose2));
                                break;
                            case 25:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.open);
                                cell1.setText(DataFormatter.formatPrice(value, dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(value - preClose1));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.open);
                                cell2.setText(DataFormatter.formatPrice(value2, dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(value2 - preClose2));
                                break;
                            // PREV_CLOSE is displayed only; the color base for price cells is
                            // prevSettlement, read at the top of this method.
                            case 26:
                                ((PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item1.get(P5068Fields.PREV_CLOSE), dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                ((PlaceholderTextCell) cells.getRightScrollableCell(columnIndex)).setText(
                                        DataFormatter.formatPrice(item2.get(P5068Fields.PREV_CLOSE), dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(0));
                                break;
                            case 27:
                                cell1 = (PlaceholderTextCell) cells.getLeftScrollableCell(columnIndex);
                                value = item1.get(P5068Fields.settlement);
                                cell1.setText(DataFormatter.formatPrice(value, dig1)).setTextColor(
                                        ColorUtils2.getChangeColor(value - preClose1));
                                cell2 = (PlaceholderTextCell) cells.getRightScrollableCell(columnIndex);
                                value2 = item2.get(P5068Fields.settlement);
                                cell2.setText(DataFormatter.formatPrice(value2, dig2)).setTextColor(
                                        ColorUtils2.getChangeColor(value2 - preClose2));
                                break;
                            // Unknown ids are skipped, so a new column id needs a case here as
                            // well as in PriceColumns.
                            default:
                                break;
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during binding, such as from unboxing a null field or a cell
                    // cast that does not match, is logged. The cells of that row not yet reached
                    // keep their old contents.
                    Logger3.log(ex);
                }
            }
        };
    }

    /**
     * Shows a single-choice dialog of all due dates with the current one preselected. Picking a
     * different entry resets paging, reloads the quotes and stores the chosen index for this
     * underlying code.
     */
    private void showDueDatePicker() {
        // Nothing to pick until getTitleBar has filled dueDates.
        if (dueDates == null || dueDates.length == 0) {
            return;
        }
        // If the current due date is not in the list, the first entry, which is 0, is preselected.
        int selectedItem = 0;
        final int currentDueDate = dueDate;
        for (int i = 0; i < dueDates.length; i++) {
            if (dueDates[i].equals(currentDueDate)) {
                selectedItem = i;
                break;
            }
        }
        // Labels are built in dueDates order, so the dialog position which indexes both labels and
        // dueDates.
        final String[] labels = formatDueDates(dueDates);

        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.EMDialogListTheme).setTitle(
                "选择到期日期").setSingleChoiceItems(labels, selectedItem,
                                                                                                   new DialogInterface.OnClickListener() {

                                                                                                       @Override
                                                                                                       public void onClick(
                                                                                                               DialogInterface dialog,
                                                                                                               int which) {
                                                                                                           // Picking the entry already selected only closes the
                                                                                                           // dialog without a new request.
                                                                                                           if (!dueDates[which].equals(
                                                                                                                   currentDueDate)) {
                                                                                                               dateView.setText(
                                                                                                                       labels[which]);
                                                                                                               // The scroll and startIndex reset come before
                                                                                                               // requestData so the new due date loads from row 0.
                                                                                                               tableView.scrollTop();
                                                                                                               startIndex = 0;
                                                                                                               dueDate = dueDates[which];
                                                                                                               requestData();
                                                                                                               // The index is stored after the request starts;
                                                                                                               // getTitleBar reads it back on later first loads
                                                                                                               // while dueDate is 0.
                                                                                                               StockTablePrefs
                                                                                                                       .setOptionTPriceDueDateIndex(
                                                                                                                               stockCode,
                                                                                                                               which);
                                                                                                           }
                                                                                                           // Dismissed on every pick, whether or not it changed
                                                                                                           // the due date.
                                                                                                           dialog.dismiss();
                                                                                                       }
                                                                                                   })
                                                                        .setNegativeButton(
                                                                                "取消",
                                                                                null)
                                                                        .setCancelable(
                                                                                true)
                                                                        .create();
        // Tapping outside or the cancel button closes the dialog without changing the due date.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Turns a due-date number into the label shown in the title and the dialog; 0 gets a fixed
     * all-dates label.
     */
    private String formatDueDate(int date) {
        if (date == 0) {
            return "全部日期";
        }
        // The value is split by integer division and remainder by 100; for example 1234 gives 12
        // before the year character and 34 before the month character.
        return date / 100 + "年" + date % 100 + "月";
    }

    /**
     * Returns one label per entry, in the same order as the input array.
     */
    private String[] formatDueDates(Integer[] dates) {
        String[] items = new String[dates.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = formatDueDate(dates[i]);
        }
        return items;
    }

    /**
     * Collects code and name of every loaded row on one side, in row order, so that curPosition in
     * the result bundle indexes this list.
     */
    private ArrayList<Stock> buildStockList(List<TextPair> items, boolean isLeftType) {
        ArrayList<Stock> list = new ArrayList<Stock>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TextPair itemPair = items.get(i);
                TypedDataMap data;
                if (isLeftType) {
                    data = itemPair.getLeft();
                } else {
                    data = itemPair.getRight();
                }
                // The local names shadow the fields stockCode and stockName, which stay unchanged.
                String stockCode = data.get(P5068Fields.CODE);
                String stockName = data.get(P5068Fields.NAME);
                list.add(new Stock(stockCode, stockName));
            }
        }
        return list;
    }

    /**
     * Fills a NearStockManager with the code and name of every loaded row on one side and marks
     * position as current. The caller then reads the tapped stock back with getStockAt.
     */
    private NearStockManager buildStockManager(List<TextPair> items, int position, boolean isLeftType) {
        NearStockManager manager = NearStockManager.newInstance();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TextPair itemPair = items.get(i);
                TypedDataMap data;
                if (isLeftType) {
                    data = itemPair.getLeft();
                } else {
                    data = itemPair.getRight();
                }
                String stockCode = data.get(P5068Fields.CODE);
                String stockName = data.get(P5068Fields.NAME);
                manager.add(stockCode, stockName);
                // position does not change inside the loop, so the current position ends up as the
                // tapped row after the last add.
                manager.setCurrentPosition(position);
            }
        }
        return manager;
    }
}
