/*
 * Shows a short, fixed-height commodity table for a set of sector codes, with a button that opens
 * the full quote list. All request parameters live in one TypedDataMap. buildRequestParams fills
 * it once the view is created, the header's click listeners change its sort fields and start
 * index, and fetchData sends it as a Protocol5502Keys request. Results come back through
 * onDataReceived, which posts to the main thread, wraps the row list in TableData and refreshes
 * the adapter. setActive(true) starts a fetch only once the fragment is added, using whatever
 * requestData holds at that moment, and tapping a row opens the stock screen with its neighbours.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.TableTextSizeUtil;

import java.io.Serializable;
import java.util.List;

import skin.lib.SkinTheme;

public class FixedSizeCommodityListFragment extends QuoteTabBaseFragment {
    private TableView tableView;
    /**
     * Used both as the number of rows requested per fetch and as the row count that sizes the
     * table's container, so the two always agree.
     */
    private int visibleRowCount = 8;
    private String[] sectorCodes;
    private String trackKey;
    private String quoteListParam;
    /**
     * Starting sort column and direction. buildRequestParams turns them into the request's sort id
     * and order, and getHeader uses them to mark the sorted header cell. Header taps change only
     * requestData, not these two fields.
     */
    private SocketField sortField = Protocol5501Keys.CHANGE_RATE;
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;
    private TableAdapter tableAdapter;
    /**
     * Replaced in reSkin. The adapter reads this field on every call, so rows and headers built
     * after a skin change use the new styles.
     */
    private StyleConfig styleConfig = TableViewFactory.createStyleConfig();

    /**
     * The single request map that fetchData sends. It is final and only changed in place, so every
     * listener edits the same parameters.
     */
    private final TypedDataMap requestData = new TypedDataMap();
    /**
     * Lets onDataReceived run table updates on the UI thread, whatever thread delivers the job
     * result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes applyListHeight resize the parent only once. It stays false if the table had no parent
     * when applyListHeight ran.
     */
    private boolean heightApplied = false;

    /**
     * Defines the ten columns and, through getRequests, the fields sent with every request.
     * buildRow must add one cell per group in this order. The first group also carries the code
     * and decimal counts that each row needs.
     */
    private TableBuilder tableBuilder = TableBuilder.create().addGroup("名称",
            Protocol5501Keys.NAME, Protocol5501Keys.DISPLAY_CODE,
            Protocol5501Keys.CODE, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL)
            .addGroup("最新", Protocol5501Keys.LATEST_PRICE)
            .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
            .addGroup("涨跌", Protocol5501Keys.CHANGE)
            .addGroup("总量",Protocol5501Keys.TOTAL_VOLUME)
            .addGroup("持仓量",Protocol5501Keys.OPEN_INTEREST)
            .addGroup("昨结算",Protocol5501Keys.PREV_SETTLEMENT)
            .addGroup("最高", Protocol5501Keys.HIGH)
            .addGroup("最低", Protocol5501Keys.LOW)
            .addGroup("开盘", Protocol5501Keys.OPEN);

    /**
     * The three values go straight into fields. initMoreButton, buildRequestParams and fetchData
     * read them later.
     */
    public static FixedSizeCommodityListFragment newInstance(@NonNull String trackKey, @NonNull String[] sectorCodes, @NonNull String quoteListParam){
        FixedSizeCommodityListFragment fragment = new FixedSizeCommodityListFragment();
        fragment.sectorCodes = sectorCodes;
        fragment.trackKey = trackKey;
        fragment.quoteListParam = quoteListParam;

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_tableview_with_more_btn,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // buildRequestParams fills requestData after the table and button exist. Fetches are
        // started by setActive, not here.
        initTable(view);
        initMoreButton(view);
        buildRequestParams();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // A new style config is taken for the current theme, and refresh then redraws the rows and
        // header from it.
        this.styleConfig = TableViewFactory.createStyleConfig();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming starts a fetch only when the fragment is both marked active and visible to the
        // user.
        if(isActive() && getUserVisibleHint()){
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded prevents a fetch before the fragment is attached. Each activation sends a fresh
        // request with the current requestData.
        if(active && isAdded() ){
            fetchData();
        }
    }

    private void initMoreButton(View view){
        view.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full quote list for quoteListParam, then records the tap under
                // trackKey.
                CustomURL.handle(QuoteListActivity.quoteListUri(quoteListParam));
                StockTableTracker.trackCommodityType(trackKey);
            }
        });
    }
    private void initTable( View rootView){
        tableView = (TableView) rootView.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The neighbour list holds every row in the current data, so the stock screen gets
                // the whole list; position indexes that full list.
                TableData data = tableAdapter.getData();
                NearStockManager nearStockManager = buildNearStockManager(data,
                        position);
                Stock stock = nearStockManager.getStockAt(position);
                // Nothing is started when no stock exists at the position or the fragment has no
                // activity.
                if (null != stock && getActivity() != null) {
                    Intent intent = new Intent();
                    // setClassName with a Context targets the named class inside that context's
                    // own package.
                    intent.setClassName(getActivity(),
                            "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });
        // The same padding is used as the header's default left padding, in the first column's
        // width and as each name cell's left padding, which keeps their text aligned.
        final int paddingPx = ScreenUtils.dpToPx(12.0F);
        tableAdapter = new TableAdapter(){
            @Override
            protected CellStyle createDefaultStyle() {
                return styleConfig.defaultStyle();
            }

            @Override
            public CellRow getHeader() {
                Paint p = new Paint();
                p.setTextSize(TableTextSizeUtil.getTableTextSize());
                // width of the first column: a sample five-character name plus its left padding
                float w = p.measureText("示例公司名") + paddingPx;
                int firWidthdip = DensityUtil2.pxToDip(w);
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                // Every other column may use half of the screen width left after the first column.
                // For example, a 1080 px screen and w = 300 px give (1080 - 300) / 2 = 390 px,
                // which is then converted to dip.
                int firWidthdipDefault = DensityUtil2.pxToDip((screenWidth -  w) / 2.0f);
                // The sort marker goes on the column whose group holds sortField. Column 0 cannot
                // sort and gets its own click listener, which resets the request instead.
                return HeaderBuilder.create(tableBuilder.getGroupNames())
                        .setSortType(tableBuilder.indexOfRequest(sortField),sortOrder)
                        .setDefaultStyle(styleConfig.headerStyle())
                        .setSortable(0, false)
                        .setSortStyle(0, styleConfig.headerStyle())
                        .setDefaultSortStyle(styleConfig.headerSortStyle())
                        .setTextLimit(0, firWidthdip)
                        .setDefaultTextLimit(firWidthdipDefault)
                        .setGravity(0, Cell.Gravity.LEFT).setDefaultPaddingLeft(paddingPx)
                        .setClickListener(0, new Cell.OnClickListener(){

                            @Override
                            public void onClick(Cell cell, int row, int column) {
                                // Tapping the name header returns to sort id 0 from the first row,
                                // and the current sort order is kept.
                                requestData.put2(Protocol5502Keys.START_INDEX, 0);
                                requestData.put2(Protocol5502Keys.SORT_FIELD_ID, 0);
                                fetchData();
                            }
                        })
                        .setDefaultClickListener(new Cell.OnClickListener() {
                            @Override
                            public void onClick(Cell cell, int row, int column) {

                                // Both values are read from requestData, which buildRequestParams
                                // must already have filled when any header is tapped.
                                final int id = requestData.get(Protocol5502Keys.SORT_FIELD_ID);
                                final SortType sortType = requestData.get(Protocol5502Keys.SORT_ORDER);
                                SocketField[] fields = tableBuilder.getGroupRequests(column);
                                // The first field in the tapped column's group identifies the
                                // column to the server, for example CHANGE_RATE for the
                                // change-rate column.
                                short currentId = Protocol5501Keys.FIELD_IDS.idOf(fields[0]);

                                // If the same column is tapped while the stored order is neither
                                // ASC nor DESC, neither branch below runs and the order stays
                                // unchanged.
                                requestData.put2(Protocol5502Keys.SORT_FIELD_ID, (int)currentId);

                                // a new column starts descending; the same column toggles descending -> ascending
                                if (id != currentId || sortType == SortType.ASC) {
                                    requestData.put2(Protocol5502Keys.SORT_ORDER, SortType.DESC);
                                } else if (sortType == SortType.DESC) {
                                    requestData.put2(Protocol5502Keys.SORT_ORDER, SortType.ASC);
                                }
                                // Any sort change restarts from the first row, so the table shows
                                // the new top entries.
                                requestData.put2(Protocol5502Keys.START_INDEX, 0);
                                fetchData();
                            }
                        })
                        .build();
            }

            @Override
            public CellRow buildRow(int posInAll, CellRow recycledRow) {

                // Unlike the decimal counts, every displayed value is null-checked here, so a
                // missing field shows a dash with neutral colouring.
                TypedDataMap data = getData().getCell(posInAll);
                String name = data.get(Protocol5501Keys.NAME);
                String code = data.get(Protocol5501Keys.CODE);
                String name2 = data.get(Protocol5501Keys.DISPLAY_CODE);
                Long price = data.get(Protocol5501Keys.LATEST_PRICE);
                Integer rose = data.get(Protocol5501Keys.CHANGE_RATE);
                Integer riseFall = data.get(Protocol5501Keys.CHANGE);
                Long chengJiaoLiang = data.get(Protocol5501Keys.TOTAL_VOLUME);
                Long chicangLiang = data.get(Protocol5501Keys.OPEN_INTEREST);
                Long zuojie = data.get(Protocol5501Keys.PREV_SETTLEMENT);
                Long low = data.get(Protocol5501Keys.LOW);
                Long high = data.get(Protocol5501Keys.HIGH);
                Long open = data.get(Protocol5501Keys.OPEN);

                // Missing decimal counts fall back to 3 for both. Each field is looked up twice,
                // once for the null test and once for the value.
                short digitsM = data.get(Protocol5501Keys.PRICE_DECIMAL) == null ? 3
                        : data.get(Protocol5501Keys.PRICE_DECIMAL);
                short digitsN = data.get(Protocol5501Keys.DISPLAY_DECIMAL) == null ? 3
                        : data.get(Protocol5501Keys.DISPLAY_DECIMAL);


                boolean isSelfStock = SelfStockManager.getInstance().hasStock(
                        code, true);

                boolean hasOpen = (open != null && open > 0);
                boolean hasLastClose = (zuojie != null && zuojie > 0);

                // Price needs a positive value, while rate and change only need to be present, so
                // a zero change still prints. Change uses formatWithDecimal; the price-like fields
                // use formatData.
                String str_Price = price != null && price > 0 ? DataFormatter
                        .formatData(price, digitsM, digitsN)
                        : DataFormatter.SYMBOL_DASH;
                String str_rose = rose == null ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.format(rose, 2) + "%";
                String str_riseFall = riseFall == null ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatWithDecimal(riseFall, digitsM,
                        digitsN);
                // Volume shows a dash only when missing, so zero is formatted. Open interest also
                // shows a dash for zero or below.
                String str_chengJiaoLiang = chengJiaoLiang == null ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatVolumn(chengJiaoLiang);
                String str_chicangLiang = chicangLiang == null ? DataFormatter.SYMBOL_DASH
                        : chicangLiang > 0 ? DataFormatter
                        .formatVolumn(chicangLiang)
                        : DataFormatter.SYMBOL_DASH;
                // High and low show a dash only when missing, so a zero value is still formatted,
                // although its colour is neutral.
                String str_high = high == null ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(high, digitsM, digitsN);
                String str_low = low == null ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(low, digitsM, digitsN);
                String str_prevClosePrice = zuojie == null || zuojie <= 0 ? DataFormatter.SYMBOL_DASH
                        : DataFormatter
                        .formatData(zuojie, digitsM, digitsN);

                String str_openPrice = !hasOpen ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(open, digitsM, digitsN);

                // The name cell is built separately so it can take the same left padding as the
                // header.
                TwoLineCell cell = new TwoLineCell(name, name2, isSelfStock ? styleConfig.selfStockNameStyle() : styleConfig.nameStyle(), styleConfig.subNameStyle(), Cell.Gravity.LEFT);
                cell.setPaddingLeft(paddingPx);
                // Price, rate and change are coloured by the sign of riseFall, which is neutral
                // when missing. High, low and open are coloured by their distance from the
                // previous settlement when both values exist: a high of 3550 against 3500 gives
                // signStyle(50).
                CellRow row = CellRowBuilder
                        .of(recycledRow)
                        .addCell(cell)
                        .addCell(
                                new TextCell2(str_Price, styleConfig
                                        .signStyle(riseFall == null ? 0 : riseFall)))
                        .addCell(
                                new TextCell2(str_rose, styleConfig
                                        .signStyle(riseFall == null ? 0 : riseFall)))
                        .addCell(
                                new TextCell2(str_riseFall, styleConfig
                                        .signStyle(riseFall == null ? 0 : riseFall)))
                        .addCell(
                                new TextCell2(str_chengJiaoLiang,styleConfig.defaultStyle()))
                        .addCell(
                                new TextCell2(str_chicangLiang,
                                        styleConfig.defaultStyle()))
                        .addCell(
                                new TextCell2(str_prevClosePrice,
                                        styleConfig.defaultStyle()))
                        .addCell(
                                new TextCell2(str_high,
                                        styleConfig.signStyle(high == null || high == 0 || !hasLastClose ? 0 : (int)(high - zuojie))))
                        .addCell(
                                new TextCell2(str_low,
                                        styleConfig.signStyle(low == null || low == 0 || !hasLastClose ? 0 : (int)(low - zuojie))))
                        .addCell(
                                new TextCell2(str_openPrice,
                                         styleConfig.signStyle(!hasOpen || !hasLastClose ? 0 : (int)(open - zuojie)))).getRow();
                return row;
            }

        };

        tableView.setTableAdapter(tableAdapter);
        // Runs right after the adapter is attached. If the table has no parent yet, no height is
        // applied.
        applyListHeight();
    }

    private void applyListHeight() {
        if (heightApplied || tableView == null) {
            return;
        }
        if (tableView.getParent() != null) {
            View parent = (View) tableView.getParent();
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            // Container height is the header plus visibleRowCount rows: a header of 60 and rows of
            // 90 give 60 + 90 * 8 = 780. rowHeight is read from the class and headerHeight from
            // this table.
            params.height = tableView.headerHeight + TableView.rowHeight
                    * visibleRowCount;
            parent.setLayoutParams(params);
            heightApplied = true;
        }
    }
    private void buildRequestParams(){
        requestData.clear();
        // Defaults are sort id 0, descending. sortField replaces the id only if FIELD_IDS knows
        // it.
        short byColumn = 0;
        SortType sort = SortType.DESC;
        if (sortField != null) {
            Short byColumnNullable = Protocol5501Keys.FIELD_IDS.idOf(sortField);
            if (byColumnNullable != null) {
                byColumn = byColumnNullable;
            }
        }
        if (sortOrder == HeaderCell.SortType.ASC) {
            sort = SortType.ASC;
        } else if (sortOrder == HeaderCell.SortType.DESC) {
            sort = SortType.DESC;
        } else {
            // A sortOrder other than ASC or DESC drops the chosen column and falls back to id 0,
            // descending.
            byColumn = 0;
            sort = SortType.DESC;
        }

        // With the defaults this asks for rows sorted by the change-rate id, descending, starting
        // at index 0 and limited to 8. It requests every field of tableBuilder for the given
        // sectorCodes.
        requestData.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        requestData.put2(Protocol5502Keys.SORT_FIELD_ID, (int) byColumn);
        requestData.put2(Protocol5502Keys.SORT_ORDER, sort);
        requestData.put2(Protocol5502Keys.START_INDEX, 0);
        requestData.put2(Protocol5502Keys.REQUEST_COUNT, visibleRowCount);
        requestData.put2(Protocol5502Keys.REQUEST_FIELDS, tableBuilder.getRequests());
        requestData.put2(Protocol5502Keys.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        requestData.put2(Protocol5502Keys.SECTOR_CODES, sectorCodes);

    }
    private void  fetchData(){
        // The job tag is built from trackKey, and bindTo with FragmentAliveLife ties the job to
        // this fragment's life.
        SocketRequestBuilder
                .create(new Protocol5502Keys(),
                        "FixSizeCommodityListFragment-" + trackKey).request(this.requestData).toJobBuilder().bindTo(this)
                .alive(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap dataMap = job.getResult();
                        onDataReceived(dataMap);
                    }
                })
                .build().start();
    }
    private void onDataReceived(final TypedDataMap dataMap) {
        // Posting to the main-looper handler keeps the adapter update on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the result list is missing, the code inside the try throws. The error is
                    // only printed, and the table keeps its previous data.
                    List<TypedDataMap> dataList = dataMap.get(Protocol5502Keys.RESULT_LIST);
                    TableData data = new TableData(dataList);
                    data.setFirstRow(0);
                    data.setFirstColumn(dataList.size());
                    data.setSortKey(Protocol5501Keys.DISPLAY_CODE);
                    // The adapter is created in initTable; this check covers a result that arrives
                    // before it exists.
                    if(tableAdapter != null){
                        tableAdapter.setData(data);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }}
        );
    }


    /**
     * 构建跳转相关对象
     */
    private NearStockManager buildNearStockManager(TableData tableData, int positionInAll) {
        // Adds the code and name of every row in order, then marks positionInAll as current. Null
        // table data gives an empty manager with no current position set.
        NearStockManager stockNeighbour = NearStockManager.newInstance();

        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                TypedDataMap data = tableData.getCell(i);
                stockNeighbour.add(
                        data.get(Protocol5501Keys.CODE),
                        data.get(Protocol5501Keys.NAME));
            }
            stockNeighbour.setCurrentPosition(positionInAll);
        }
        return stockNeighbour;
    }
}
