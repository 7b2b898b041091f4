/*
 * Shows a ranking table of index valuation figures, fetched by a looping request and re-sorted on
 * the server whenever a header is tapped. loadRanking builds the request from indexType,
 * valueState and the current sort field. onRankingLoaded wraps each item in an IndexRow inside a
 * TypedDataMap and posts the list to a main-looper handler, whose refresh gives it to the
 * TableAdapter that builds the cells. initTable must run once the view exists; until then refresh,
 * scrollToState, getTableHeight and drawFrozenColumns return early because the adapter or views
 * are null. scrollToState moves the list by feeding synthetic drag events to the TableView, and
 * drawFrozenColumns repaints the header, first column and visible columns onto a caller's canvas.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.indexestimation.protocol.IndexEstimationRanking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.HltPremiumInfo;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.HeaderCell.SortType;
import com.elveza.android.ui.tableview.MarkedTwoLineTextCell;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class IndexEstimationFragment extends QuoteTabBaseFragment {

    /** Cell间距 */
    private static final int cellPadding = ScreenUtils.dpToPx(12.0F);

    /** 空白 */
    private View emptyView;

    /** 表格 */
    private TableView tableView;

    private TableAdapter tableAdapter;

    // 排序列编号
    private int sortColumn = 2;

    // 指数分类
    private IndexEstimationRanking.IndexType indexType = IndexEstimationRanking.IndexType.QUAN_BU;

    // 估值状态
    private IndexEstimationRanking.EValueState valueState = IndexEstimationRanking.EValueState.QUAN_BU;

    private SortType sortType = SortType.ASC;

    /**
     * Server-side sort field sent with each request; the header click handler replaces it, and
     * loadRanking falls back to "PEPercent" when it is empty.
     */
    private String sortField = "PEPercent";

    private StyleConfig columnStyle = TableViewFactory.createStyleConfig();

    /**
     * Row primary key, filled with the item's indexCode in onRankingLoaded.
     */
    private final DataKey<String> pkKey = DataKey.of("$Pk");

    /**
     * Holds the preformatted IndexRow that buildRow, the item click handler and scrollToState read
     * back.
     */
    private final DataKey<IndexRow> beanKey = DataKey.of("$Bean");

    private SortListener sortListener = null;

    /**
     * Nine header labels in display order; buildRow adds cells in the same order, so a new column
     * here needs a matching cell there and a case in the sort click switch.
     */
    private TableBuilder headerColumns = TableBuilder.create().addGroup("指数名称", new SocketField[0])
            .addGroup("PE", new SocketField[0])
            .addGroup("PE百分位", new SocketField[0])
            .addGroup("近1月PE", new SocketField[0])
            .addGroup("近3月PE", new SocketField[0])
            .addGroup("PB", new SocketField[0])
            .addGroup("PB百分位", new SocketField[0])
            .addGroup("股息率", new SocketField[0])
            .addGroup("指数基日", new SocketField[0]);

    /**
     * Bound to the main looper so table updates happen there: what 100 carries the row list from
     * onRankingLoaded into refresh, and what 101, sent after a simulated scroll, only redraws the
     * current data.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                refresh(msg.obj);
            } else if (msg.what == 101) {
                TableAdapter adapter = tableAdapter;
                if (adapter != null) {
                    adapter.refresh();
                }
            }
        }
    };

    /**
     * Only the index type goes into the arguments; sort field and direction are written straight
     * to fields and used by the first setActive(true). A null type leaves no arguments, so
     * indexType keeps its QUAN_BU default.
     */
    public static IndexEstimationFragment newInstance(IndexEstimationRanking.IndexType type, String sortField, boolean ascending) {
        IndexEstimationFragment fragment = new IndexEstimationFragment();
        fragment.sortField = sortField;
        fragment.sortType = ascending ? SortType.ASC : SortType.DESC;
        if (type != null) {
            Bundle args = new Bundle();
            args.putSerializable("INDEX_TYPE", type);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            indexType = (IndexEstimationRanking.IndexType) args.getSerializable("INDEX_TYPE");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_index_estimation_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the fragment is active and its hint says it is visible to the user, so
        // a tab the user cannot see starts no request here.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);

        // Every activation restarts the request with the current sort field and direction, so
        // returning to the tab keeps the last chosen order.
        if (isActive) {
            loadRanking(sortField, sortType == SortType.ASC);
        }
    }

    private void initTable() {
        View contentView = getView();
        if (contentView == null) {
            return;
        }

        emptyView = contentView.findViewById(R.id.empty_list);
        tableView = (TableView) contentView.findViewById(R.id.mytableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setDividerPadding(DensityUtil2.dpToPx(8.0F));
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                TableData tableData = tableAdapter.getData();
                // Ignores a click index beyond the current rows, for example one taken before a
                // refresh shortened the list.
                if (index >= tableData.getCount()) {
                    return;
                }

                IndexRow row = tableData.getCell(index).get(beanKey);
                if (row == null) {
                    return;
                }
                // stockCode is the market-joined code, or a dash when the item had no code; a code
                // with no quote page gets a toast instead of navigation.
                Stock stock = new Stock(row.stockCode, row.indexName);
                stock.tryFixStockCodeWithMarket();
                if (!StockMarketUtil.hasQuotePage(stock.getStockCodeWithMarket())) {
                    EMToast.show("暂无该指数行情页面", Gravity.CENTER, 0, 0);
                    return;
                }
                // Opens the quote screen by class name, passing the stock plus extras that anchor
                // it at the estimate section.
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("fromGuba", true);
                intent.putExtra("STOCK_ACTIVITY_ANCHOR_KEY", StockConstantsManager.Anchor.BOTTOM.ESTIMATE);
                activity.startActivity(intent);
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildColumns();
            }

            @Override
            public CellRow buildRow(int index, CellRow row) {
                // Each call builds fresh cells from the IndexRow stored under beanKey; every row
                // that onRankingLoaded creates has one.
                IndexRow bean = getData().getCell(index).get(beanKey);

                // Index names whose code is in the self-stock list get the highlight style instead
                // of the plain name style.
                boolean inGroup = !TextUtils.isEmpty(bean.stockCode)
                        && SelfStockManager.getInstance().containsStock(bean.stockCode);
                StyleConfig style = columnStyle;
                CellStyle styleName = columnStyle.getSmallFlatStyle();
                CellStyle styleDesc = columnStyle.getTinyStyle();
                CellStyle stylePrice = columnStyle.getFlatStyle();
                CellStyle styleLast = styleName;
                // First line is the index name; second line is the IndexRow's pe field, which the
                // constructor fills with the item's code.
                MarkedTwoLineTextCell name1Cell = new MarkedTwoLineTextCell(
                        bean.indexName == null ? DataFormatter.SYMBOL_DASH : bean.indexName,
                        bean.pe,
                        inGroup ? style.getHighlightSmallStyle() : styleLast,
                        styleDesc, Cell.Gravity.LEFT);
                // The next eight cells follow the header order PE, PE percentile, 1-month PE,
                // 3-month PE, PB, PB percentile, dividend yield and base date; the IndexRow
                // constructor stores each of those values in the field read here.
                TextCell lastCell = new TextCell(
                        bean.pePercentile,
                        stylePrice, Cell.Gravity.RIGHT);

                TextCell ratioCell = new TextCell(
                        bean.pe1mChange,
                        stylePrice, Cell.Gravity.RIGHT);
                TextCell pv13Cell = new TextCell(bean.pe3mChange, stylePrice, Cell.Gravity.RIGHT);
                TextCell amountCell = new TextCell(bean.pb,
                        stylePrice, Cell.Gravity.RIGHT);
                TextCell volCell = new TextCell(bean.pbPercentile,
                        stylePrice, Cell.Gravity.RIGHT);
                TextCell dividendTextCell = new TextCell(bean.dividendRate, stylePrice, Cell.Gravity.RIGHT);
                TextCell securityNumberCell = new TextCell(bean.pePercentileDup, stylePrice, Cell.Gravity.RIGHT);
                TextCell marketValueCell = new TextCell(bean.baseDate, styleDesc, Cell.Gravity.RIGHT);

                // The marker takes the colour chosen from the row's valuation state, or 0 when the
                // state matched none.
                name1Cell.setMarkerColor(bean.textColor);

                return CellRowBuilder.of(row)
                        .addCell(name1Cell)
                        .addCell(lastCell)
                        .addCell(ratioCell)
                        .addCell(pv13Cell)
                        .addCell(amountCell)
                        .addCell(volCell)
                        .addCell(dividendTextCell)
                        .addCell(securityNumberCell)
                        .addCell(marketValueCell)
                        .getRow();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * 构建列
     */
    private CellRow buildColumns() {
        // The name column gets 40% of the measured screen width, converted to dp as its text
        // limit; each other column gets a third of the remaining pixels. Example: 1080 px gives
        // 432 px for names and 216 px per data column, so three data columns fit beside the names.
        double proportion = 0.4;
        double screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
        int labelWidth = (int) (screenWidth * proportion);

        int cellWidth = DensityUtil2.pxToDp(labelWidth);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int contentWidth = displayMetrics.widthPixels - labelWidth;
        int otherCellWidth = DensityUtil2.pxToDp(contentWidth / 3);

        return HeaderBuilder.create(headerColumns.getGroupNames())
                .setDefaultStyle(columnStyle.getTitleStyle())
                .setSortable(0, false)
                .setSortStyle(0, columnStyle.getTitleStyle())
                .setDefaultSortStyle(columnStyle.getLabelStyle())
                .setTextLimit(0, cellWidth)
                .setDefaultTextLimit(otherCellWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(cellPadding)
                .setSortType(sortColumn, sortType)
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowIndex, int columnIndex) {
                        // Tapping the sorted column flips its direction; tapping another column
                        // starts descending. Example: column 2 ascending, tap column 2, it becomes
                        // descending; then tap column 5 and sortColumn becomes 5, descending, with
                        // sortField "PB".
                        if (sortColumn == columnIndex) {
                            if (sortType == SortType.ASC) {
                                sortType = SortType.DESC;
                            } else {
                                sortType = SortType.ASC;
                            }
                        } else {
                            sortType = SortType.DESC;
                        }
                        sortColumn = columnIndex;
                        
                        // Column 0 is not sortable in the header; an unmatched index keeps the
                        // previous sortField even though sortColumn has moved.
                        switch (columnIndex) {
                            case 1:
                                //PE
                                sortField = "PE";
                                Tracking.newEvent("fx.btn.pepx", (View) null).send();
                                break;
                            case 2:
                                //PE百分位
                                sortField = "PEPercent";
                                break;
                            case 3:
                                //近1月PE
                                sortField = "PEM1";
                                Tracking.newEvent("fx.btn.jyype", (View) null).send();
                                break;
                            case 4:
                                //近3月PE
                                sortField = "PEM3";
                                break;
                            case 5:
                                //PB
                                sortField = "PB";
                                break;
                            case 6:
                                //PB百分位
                                sortField = "PBPercent";
                                break;
                            case 7:
                                //股息率
                                sortField = "DividendRate";
                                break;
                            case 8:
                                //指数基日
                                sortField = "IndexBaseDate";
                                break;
                            default:
                                break;
                        }
                        
                        // The listener gets the new field and direction before the reload starts.
                        if (sortListener != null) {
                            sortListener.onSortChanged(sortField, sortType == SortType.ASC);
                        }
                        loadRanking(sortField, sortType == SortType.ASC);
                    }
                })
                .build();
    }

    private void loadRanking(String sortField, boolean isSortAsc) {
        // Keeps an empty field out of the request by substituting the default percentile sort.
        if (TextUtils.isEmpty(sortField)) {
            sortField = "PEPercent";
        }
        String jobKey = "IndexEstimationFragment_" + indexType.name();
        RequestJobBuilder
                .of(new IndexEstimationRanking.IndexRankingRequest(indexType, valueState, sortField, isSortAsc), jobKey)
                .withLoop()
                .bindFragment(this)
                .addLife(LoopJob.DEFAULT_LIFE)
                .addLife(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        onRankingLoaded(job.getResult());
                    }
                }).build()
                .start();
    }

    private void onRankingLoaded(TypedDataMap dataMap) {
        // A null map or a missing list leaves the table as it was, while an empty list still goes
        // on and shows the empty view.
        if (dataMap == null) {
            return;
        }
        List<IndexEstimationRanking.IndexRankingItem> items = dataMap.get(IndexEstimationRanking.responseData);
        if (items == null) {
            return;
        }

        List<TypedDataMap> rows = new ArrayList<>();
        for (IndexEstimationRanking.IndexRankingItem item : items) {
            TypedDataMap dataRow = new TypedDataMap();
            IndexRow indexRow = new IndexRow(item);
            dataRow.put2(pkKey, item.indexCode);
            dataRow.put2(beanKey, indexRow);
            rows.add(dataRow);
        }

        // Message 100 makes handleMessage call refresh with this list.
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = rows;
        handler.sendMessage(msg);
    }

    private void refresh(Object data) {
        final TableAdapter adapter = tableAdapter;
        final View emptyView = IndexEstimationFragment.this.emptyView;

        if (emptyView == null || adapter == null) {
            return;
        }

        // A null payload only shows the empty view and leaves the adapter's previous rows in
        // place.
        if (data == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        List<TypedDataMap> set = (List<TypedDataMap>) data;
        emptyView.setVisibility(set.size() == 0 ? View.VISIBLE : View.GONE);

        // A new TableData replaces the old one on each load; the first column is set to the row
        // count and the sort key to HltPremiumInfo.$Pk.
        final TableData tableData = new TableData(set);
        tableData.setFirstRow(0);
        tableData.setFirstColumn(set.size());
        tableData.setSortKey(HltPremiumInfo.$Pk);
        adapter.setData(tableData);
        adapter.refresh();
    }

    /**
     * Display-ready strings computed once per item, so buildRow only copies them into cells.
     */
    private static class IndexRow {
        String indexName;
        String pe;
        String pePercentile;
        String pe1mChange;
        String pe3mChange;
        String pb;
        String pbPercentile;
        String dividendRate;
        String pePercentileDup;
        String baseDate;
        String rawCode;
        String stockCode;

        IndexEstimationRanking.EValueState valueState;

        /**
         * Each row owns its parser for the "yyyyMMdd" base date text.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        int textColor;

        IndexRow(IndexEstimationRanking.IndexRankingItem item) {
            indexName = TextUtils.isEmpty(item.indexName) ? DataFormatter.SYMBOL_DASH : item.indexName;
            // Without a code, pe, rawCode and stockCode all become the dash, and an item click
            // then builds its Stock from that dash; otherwise stockCode joins market and code.
            if (TextUtils.isEmpty(item.code)) {
                pe = DataFormatter.SYMBOL_DASH;
                rawCode = DataFormatter.SYMBOL_DASH;
                stockCode = DataFormatter.SYMBOL_DASH;
            } else {
                pe = item.code;
                rawCode = item.market;
                stockCode = StockMarketUtil.joinCodeWithMarket(item.market, item.code);
            }

            // Plain numbers get two decimals, percentages add "%", and the two fields filled from
            // pem1 and pem3 also add "+" when positive.
            pePercentile = formatNumber(item.pe);
            pe1mChange = formatValue(item.pePercent, true);
            pe3mChange = formatSignedValue(item.pem1, true, true);
            pb = formatSignedValue(item.pem3, true, true);
            pbPercentile = formatNumber(item.pb);
            dividendRate = formatValue(item.pbPercent, true);
            pePercentileDup = formatValue(item.dividendRate, true);
            baseDate = formatDate(item.indexBaseDate);

            // State text maps to one of three skin colours; any other state leaves textColor at 0.
            valueState = IndexEstimationRanking.EValueState.findByStr(item.valueState);
            if (valueState == IndexEstimationRanking.EValueState.GU_ZHI_JIAO_GAO) {
                textColor = SkinColors.getSkinColor(R.color.index_estimation_tableview_tab_high);
            } else if (valueState == IndexEstimationRanking.EValueState.GU_ZHI_ZHONG_DENG) {
                textColor = SkinColors.getSkinColor(R.color.index_estimation_tableview_tab_middle);
            } else if (valueState == IndexEstimationRanking.EValueState.GU_ZHI_JIAO_DI) {
                textColor = SkinColors.getSkinColor(R.color.index_estimation_tableview_tab_low);
            }
        }

        /**
         * Empty or unparseable text gives the dash; a parsed date is rewritten with
         * DateUtils.DATE_FORMAT.
         */
        private String formatDate(String oldDate) {
            String value = DataFormatter.SYMBOL_DASH;
            if (!TextUtils.isEmpty(oldDate)) {
                try {
                    Date date = dateFormat.parse(oldDate);
                    value = DateUtils.DATE_FORMAT.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return value;
        }

        private String formatNumber(String data) {
            return formatValue(data, false);
        }

        private String formatValue(String data, boolean isPercent) {
            return formatSignedValue(data, isPercent, false);
        }

        /**
         * Example: "3.456" as a signed percent gives "+3.46%", "-1.2" gives "-1.20%", and "0"
         * gives "0.00%" with no plus because the value must exceed 0. Null or non-numeric text
         * throws inside the try and returns the dash.
         */
        private String formatSignedValue(String data, boolean isPercent, boolean withSignal) {
            try {
                double value = Double.parseDouble(data);
                String pattern = "#0.00";
                DecimalFormat decimalFormat = new DecimalFormat(pattern);
                if (isPercent) {
                    data = decimalFormat.format(value) + "%";
                } else {
                    data = decimalFormat.format(value);
                }
                if (withSignal && value > 0) {
                    return "+" + data;
                }
                return data;
            } catch (Exception e) {
                return DataFormatter.SYMBOL_DASH;
            }
        }
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Lets a host follow header sort changes; called from the header click handler.
     */
    interface SortListener {
        void onSortChanged(String sortField, boolean isSortAsc);
    }

    /**
     * 定位到估值状态
     */
    public void scrollToState(IndexEstimationRanking.EValueState state) {
        // Rows are ordered by state only while sorted by PE percentile, so any other sort column
        // skips scrolling.
        if (sortColumn != 2 || state == null) {
            return;
        }
        TableView tableView = IndexEstimationFragment.this.tableView;
        TableAdapter adapter = IndexEstimationFragment.this.tableAdapter;
        if (adapter == null || tableView == null) {
            return;
        }
        TableData tableData = adapter.getData();
        final int count = tableData.getCount();
        int scale = 0;
        // Linear search for the first row with the requested state; scale ends at -1 when no row
        // matches.
        while (true) {
            if (scale >= count) {
                scale = -1;
                break;
            }
            IndexRow row = tableData.getCell(scale).get(beanKey);
            if (row.valueState == state) {
                break;
            }
            scale++;
        }
        if (scale == -1) {
            return;
        }
        //视窗高度
        int windowHeight = tableView.getHeight() - TableView.headerHeight;
        //当前位置到尾部的间隔
        int totalHeight = (count - scale) * TableView.rowHeight;
        //当前滚动距离
        int scrollY = tableView.getScrollY();
        int targetHeight;
        // Example with rowHeight 100 and a window of 1000: 30 rows and a match at 3 leave 2700
        // below, so target is 300 and the match becomes the top row. A match at 25 leaves 500; 5
        // rows would be empty, so target is (25 - 5 - 1) * 100 = 1900.
        if (totalHeight >= windowHeight) {  //可设置为列表首行
            targetHeight = scale * TableView.rowHeight;
        } else {    //尾部部分区域
            int bottomVacantRowNum = (windowHeight - totalHeight) / TableView.rowHeight;
            targetHeight = scale - bottomVacantRowNum - 1;
            if (targetHeight > 0) {
                targetHeight *= TableView.rowHeight;
            } else {
                targetHeight = targetHeight * TableView.rowHeight;
            }
        }

        Rect rect = new Rect();
        if (tableView.getGlobalVisibleRect(rect)) {
            int x = rect.centerX();
            int y = rect.centerY();
            int distance = targetHeight - scrollY;
            int height = Math.abs(distance);
            int touchSlop = ViewConfiguration.get(tableView.getContext()).getScaledTouchSlop();
            // A drag shorter than the system touch slop is not treated as a scroll, so tiny
            // distances are skipped.
            if (height < touchSlop) {
                return;
            }
            // 滚动方向: 1 或 -1
            int direction = distance / height;
            int screenHeight = rect.height();
            // Each move event shifts the pointer by 2 px against the sign of distance; a positive
            // distance drags upward.
            int delta = direction * 2;

            // 通过模拟拖动手势, 分段滚动到目标位置
            while (height > 0) {
                int offset;
                // Each gesture covers at most the view's visible height, keeping the pointer
                // within it. Example: 1500 px with height 800 gives gestures of 800 and 700 px,
                // that is 400 and 350 move events.
                if (height > screenHeight) {
                    height -= screenHeight;
                    offset = screenHeight;
                } else {
                    offset = height;
                    height = 0;
                }
                // Event times are synthetic and 50 ms apart; the events are delivered at once
                // through onTouchEvent with no real waiting.
                long start = SystemClock.uptimeMillis();
                long end = start + 50;
                MotionEvent event = MotionEvent.obtain(start, end, MotionEvent.ACTION_DOWN, x, y, 0);
                tableView.onTouchEvent(event);
                int relativeY = 0;
                while (offset > Math.abs(relativeY)) {
                    relativeY += delta;
                    start = end + 50;
                    end = start + 50;
                    MotionEvent moveEvent = MotionEvent.obtain(start, end, MotionEvent.ACTION_MOVE, x, y - relativeY, 0);
                    tableView.onTouchEvent(moveEvent);
                }
                start = end + 50;
                MotionEvent upEvent = MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x, y - relativeY, 0);
                tableView.onTouchEvent(upEvent);
            }
            // Asks the handler to redraw the adapter once all gestures are delivered.
            handler.sendEmptyMessage(101);
        }
    }

    /**
     * 获取tableview高度
     *      到25行结束显示
     *      不足25行，按实际数量显示
     */
    public int getTableHeight() {
        TableAdapter adapter = IndexEstimationFragment.this.tableAdapter;
        TableView tableView = IndexEstimationFragment.this.tableView;
        if (adapter == null || tableView == null) {
            return 0;
        }
        TableData tableData = adapter.getData();
        if (tableData == null) {
            return 0;
        }
        // Rows above the current scroll are not counted toward the height.
        int scrollY = tableView.getScrollY();
        int rowHeight = TableView.rowHeight;
        //距离第0行的距离
        int start = Math.abs(scrollY) / rowHeight;
        int number = tableData.getCount() - start;

        // Example with rowHeight 100 and scrollY 300: 40 rows leave 37, capped at 25, giving 2500
        // plus the header. If 20 rows leave 17 and the view fits 8, the result is 17 rows; if 5
        // rows remain and 8 fit, it uses 8.
        if(number >= 25) {
            return (rowHeight * 25) + TableView.headerHeight;
        } else {
            int count = (tableView.getHeight() - TableView.headerHeight) / rowHeight;
            if (number < count) {
                number = count;
            }
            return number * rowHeight + TableView.headerHeight;
        }
    }

    /**
     * 画出表头、首列及当前可见的列
     */
    public void drawFrozenColumns(Canvas canvas) {
        TableAdapter adapter = IndexEstimationFragment.this.tableAdapter;
        TableView tableView = IndexEstimationFragment.this.tableView;
        if (adapter == null || tableView == null) {
            return;
        }

        TableData tableData = adapter.getData();
        if (tableData == null) {
            return;
        }

        // The row count here follows the same 25-row cap and one-screen minimum as getTableHeight.
        int scrollX = tableView.getScrollX();
        int rowHeight = TableView.rowHeight;
        //距离第0行的距离
        int start = Math.abs(tableView.getScrollY()) / rowHeight;
        //要画的行数
        int end = tableData.getCount() - start;
        if (end >= 25) {  //最多画25行
            end = 25;
        } else {      //不足25行时, 至少画满一屏
            int itemNumPerPage = (tableView.getHeight() - TableView.headerHeight) / rowHeight;
            end = itemNumPerPage < end ? end : itemNumPerPage;
        }

        List<Rect> rectsOfAllColumns = new LinkedList<>();

        int screenWidth = DensityUtil2.getScreenSize().x;

        List<Cell> headerCells = adapter.getHeader().getCells();

        // startCol is the first scrolling column whose right edge is at or past 0; endCol is the
        // first whose right edge comes within half its width of the screen's right side, and the
        // loop stops there. Example: screen 1080, names 432, others 216, scrollX 0: columns 1 to 3
        // span 432 to 1080, 1080 is at least 972, so endCol is 3.
        int startCol = -1, endCol = -1;
        int columnOffset = -scrollX;

        for (int colIx = 0; colIx < headerCells.size(); colIx++) {
            HeaderCell headerCell = (HeaderCell) headerCells.get(colIx);

            int colWidth = DensityUtil2.dpToPx(headerCell.getTextLimit());//头布局列宽, 单位px

            if (colIx == 0) {
                Rect rect = new Rect();
                rect.left = 0;
                rect.right = colWidth;

                rect.top = 0;
                rect.bottom = TableView.headerHeight;

                //首列 头布局Cell范围
                rectsOfAllColumns.add(rect);
            } else {
                // Offsets include the name column's width, so scrolled columns start at its right
                // edge and slide under it as scrollX grows.
                if (startCol == -1 && colWidth + columnOffset >= 0) {
                    startCol = colIx;
                }

                Rect rect = new Rect();
                rect.left = columnOffset;
                rect.right = rect.left + colWidth;

                rectsOfAllColumns.add(rect);

                if (startCol != -1) {
                    rect.top = 0;
                    rect.bottom = TableView.headerHeight;

                    drawCell(canvas, headerCell, rect);
                }

                if (rect.right >= screenWidth - colWidth / 2) {
                    endCol = colIx;
                }
            }

            if (endCol != -1) {
                break;
            }

            columnOffset += colWidth;
        }

        if (startCol == -1 || endCol == -1) { // if all are drawn out of screen
            return;
        }

        // header
        Rect rect0 = rectsOfAllColumns.get(0);
        drawCell(canvas, headerCells.get(0), rect0);

        // draw body cells
        boolean shouldDrawBody = adapter.getFirstColumn() > 0;
        // Body cells are drawn only when the adapter reports a positive first column.
        if (shouldDrawBody) {

            // Row tops use absolute row indexes, so the canvas is shifted up by the skipped rows
            // and shifted back after the loop.
            int rowOffsetHeight = rowHeight * start;
            canvas.translate(0, -rowOffsetHeight);//向上滚动了start行
            for (int rowIx = start; rowIx < start + end && rowIx < tableData.getCount(); ++rowIx) {

                // Rows are built anew through buildRow with no row to reuse.
                CellRow tableRow = adapter.buildRow(rowIx, null);
                List<Cell> cells = tableRow.getCells();

                Cell firstColumnCell = cells.get(0); // 首列(指数名称)

                int top = TableView.headerHeight + rowIx * rowHeight;
                int bottom = top + rowHeight;
                // Scrolled cells are drawn right to left, then the name cell last so it covers
                // whatever slid under the pinned column.
                for (int colIx = endCol; colIx >= startCol; --colIx) {

                    Cell cell = cells.get(colIx);

                    Rect curColumnRect = rectsOfAllColumns.get(colIx);

                    // The column rects are shared across rows, so only top and bottom change per
                    // row while left and right stay from the header pass.
                    curColumnRect.top = top;
                    curColumnRect.bottom = bottom;

                    drawCell(canvas, cell, curColumnRect);
                }

                Rect firstCellRect = rectsOfAllColumns.get(0);

                // 重新计算首列的区域, 其:
                // 1) top,
                // 2) bottom
                // 3) left, 0, 首列停靠左侧不变
                firstCellRect.top = TableView.headerHeight + rowIx * rowHeight;
                firstCellRect.bottom = firstCellRect.top + rowHeight;

                drawCell(canvas, firstColumnCell, firstCellRect);
            }
            canvas.translate(0, rowOffsetHeight);//恢复
        }
    }

    private void drawCell(Canvas canvas, Cell cell, Rect rect) {
        // Clipping to the rect keeps a cell from painting outside it, and the save/restore pair
        // undoes the clip for the next cell.
        canvas.save();
        canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom);
        cell.draw(canvas, rect);
        canvas.restore();
    }
}
