/*
 * Shows a table that pairs each CDR with its UK stock, giving both quotes and a premium ratio, and
 * opens a stock detail screen when a row or price cell is tapped. Data moves in a loop: activation
 * calls refreshData, which requests a window of rows starting at startPosition, limitCount rows
 * long, in the order given by sortType. Each response is parsed into HltPremiumInfo beans in
 * parseResponse, posted to a main-looper handler, and handed to the table adapter. Scrolling past
 * the window or tapping the premium header moves the window and requests again. buildRow compares
 * each value with the one from the previous refresh, using maps kept across refreshes.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.webquotation.fieldTable.FT3;
import com.elveza.android.sdk.net.http.webquotation.protocol.WQT;
import com.elveza.android.sdk.net.http.webquotation.protocol.wqt6.WQT6;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.HltPremiumInfo;
import com.elveza.android.stocktable.indexblock.TitleBarRefresher;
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
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.ThemeTableStyles;
import com.elveza.android.ui.tableview.TwoLineTextCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CDR 与对应英股的报价及溢价列表
 */
public class HltCdrUkPremiumFragment extends QuoteTabBaseFragment {
    /**
     * Used as the log tag and as the prefix of the request job tag.
     */
    private static final String TAG = "HltCdrUkPremiumFragment";

    // 文字绘制辅助
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A 14sp size converted to pixels, applied to textPaint before it measures anything in
     * updateLayoutMetrics.
     */
    private final int textSize = DensityUtil2.spToPx(14);
    /**
     * Caps the derived text height: updateLayoutMetrics takes the smaller of this value and the
     * measured height.
     */
    private final float minTextHeight = ScreenUtils.dpToPx(8);

    // 根据屏幕计算出的宽度，padding等
    private final int cellPadding = ScreenUtils.dpToPx(12);
    /**
     * Right padding of the two price columns, also added into the last column's width; recomputed
     * on every updateLayoutMetrics call.
     */
    private int textPadding;
    /**
     * Header text limit of the name column, in dp: a quarter of the screen width.
     */
    private int firstColumnWidth;
    /**
     * Header text limit of the premium column, in dp, taken from the measured header title.
     */
    private int lastColumnWidth;
    /**
     * Default header text limit, shared by the two middle price columns.
     */
    private int sideMargin;

    /**
     * Shown instead of the table only when SHOW_EMPTY_VIEW is set and there are no rows.
     */
    private View emptyView;
    /**
     * Stays null until initTableView finds it; the result handler returns early while it is null.
     */
    private TableView tableView;
    /**
     * Stays null if initTableView returns before creating it; the result handler checks for this
     * before setting data.
     */
    private TableAdapter tableAdapter;

    // 标题栏的刷新状态
    private TitleBarRefresher titleBarHelper;

    // 请求的数量（默认30）
    private int limitCount = 30;

    // 无数据时显示空视图
    private boolean showEmptyView = false;

    // 控制可否排序
    private boolean hasSort = true;

    // 是否动态调整高度
    private boolean dynamicAdjustHeight = false;

    /**
     * Index of the first row in the requested window. It is sent as the query's page index and
     * comes back as the TableData first row. Both scrolling and sort clicks reset it.
     */
    private int startPosition = 0;

    /**
     * Drives both the header sort arrow and the request order. Any value other than ASC requests
     * descending order.
     */
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;

    // 上次的价格，用于判断与上次相比是上升、下降还是不变
    private Map<String, Long> previousStockPrices = new HashMap<String, Long>();

    // 上次的溢价率
    private Map<String, Double> previousPremiumRatios = new HashMap<>();

    /**
     * Gives the header styles and the cell styles. Price and premium styles are picked from the
     * sign of a delta passed to getChangeStyle or getSmallStyle.
     */
    private ThemeTableStyles cellStyle = TableViewFactory.createColumnSettings();

    /**
     * Only the group names are read from this builder, in buildTableConfig. Its order (name, UK
     * quote, CDR quote, premium) must match the order in which buildRow adds cells.
     */
    private TableBuilder headerBuilder = TableBuilder.create()
            .addGroup("名称")
            .addGroup("英股报价")
            .addGroup("CDR报价")
            .addGroup("溢价(CDR/英)");

    /**
     * Reads the options before any view exists. Without arguments, every option keeps its field
     * default.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // A missing LIMIT_COUNT keeps the field's default of 30.
            limitCount = args.getInt("LIMIT_COUNT", limitCount);
            showEmptyView = args.getBoolean("SHOW_EMPTY_VIEW", false);
            hasSort = args.getBoolean("HAS_SORT", true);
            dynamicAdjustHeight = args.getBoolean("DYNAMIC_ADJUST_HEIGHT", false);
        }
    }

    /**
     * Inflates the layout only; the table is wired in onActivityCreated, because initTableView
     * needs getView to be non-null.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hlt_premium_layout, container, false);
    }

    /**
     * The table is built here, after the view exists and before any result can reach the handler.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTableView();
    }

    /**
     * Recomputes column widths for the new screen width before super runs, so headers built later
     * use the new values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayoutMetrics();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Re-runs setActive(true) on resume when the fragment is active and visible, which starts a
     * fresh request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    /**
     * Each activation calls refreshData with the current window and sort order. Deactivation is
     * only passed on to the base class.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            refreshData();
        }
    }

    /**
     * Deactivates the fragment after the base class has handled destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setActive(false);
    }

    /**
     * Computes metrics first, because the header built by the adapter reads firstColumnWidth,
     * sideMargin and lastColumnWidth. If there is no view, it returns before the adapter exists.
     */
    private void initTableView() {
        updateLayoutMetrics();

        View view = getView();
        if (view == null) return;
        emptyView = view.findViewById(R.id.hlt_column_yijia_empty_list);
        tableView = view.findViewById(R.id.tableview);
        // Keeps the name column in place while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
        // A row tap is sent as column 0, so openStockDetail opens the UK stock of that row; the
        // null cell argument is ignored by cellClickListener.
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                cellClickListener.onClick(null, itemPosition, 0);
            }
        });
        // Scroll events move the request window; see scrollListener.
        tableView.setTableListener(scrollListener);
        tableView.setDividerPadding(cellPadding);

        // 创建适配器
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableConfig();
            }

            // Compares each price and the premium with the value stored for the same code on the
            // previous call, then stores the new value. A second call for the same code with no
            // new data therefore yields a difference of 0. For example, a stored 1520 and a new
            // 1535 give 15, passed to setChange.
            @Override
            public CellRow buildRow(int position, CellRow row) {
                // 提供实时数据对应的内容
                // 这个地方，每次刷新数据都会执行

                long targetStockPriceDiff = 0;// 用于计算 CDR报价 差值
                String targetStockCodeWithMarket;
                int targetStockDelta = 0;// 用于设置 CDR报价 颜色
                String targetStockPriceCurrentStr = DataFormatter.SYMBOL_DASH;
                String targetStockRateStr = DataFormatter.SYMBOL_DASH;

                long relativeStockPriceDiff = 0;// 用于计算 英股报价 差值
                String relativeStockName = DataFormatter.SYMBOL_DASH;
                int relativeStockDelta = 0;// 用于设置 英股报价 颜色
                String relativeStockPriceCurrentStr = DataFormatter.SYMBOL_DASH;
                String relativeStockRateStr = DataFormatter.SYMBOL_DASH;
                boolean inSelfStock = false;  //标识是否属于自选股

                String premiumRatioStr = DataFormatter.SYMBOL_DASH; //溢价率
                double premiumRatioDiff = 0.0;//用于计算 溢价率 差值
                int premiumRatioSign = 0;//用于设置 溢价率 颜色
                // When the row has no bean, every column keeps its dash and the zero deltas, which
                // give neutral styles.
                HltPremiumInfo hltPremiumInfo = getData().getCell(position).get(HltPremiumInfo.$Bean);

                if (hltPremiumInfo != null) {
                    targetStockCodeWithMarket = hltPremiumInfo.getTargetStockCodeWithMarket();

                    //CDR报价
                    relativeStockName = hltPremiumInfo.getRelativeStockName();
                    targetStockDelta = hltPremiumInfo.getTargetStockPriceDelta();
                    targetStockPriceCurrentStr = hltPremiumInfo.getTargetStockCurrentPriceStr();
                    targetStockRateStr = hltPremiumInfo.getTargetStockRateStr();
                    //上次的价格
                    Long targetPrevPrice = previousStockPrices.get(targetStockCodeWithMarket);
                    //最新价格
                    long targetPriceLon = hltPremiumInfo.getTargetStockCurrentPrice();
                    // A code seen for the first time has no stored price, so its difference stays
                    // 0.
                    if (targetPrevPrice != null) {
                        targetStockPriceDiff = targetPriceLon - targetPrevPrice;
                    }
                    // Stores this price so the next refresh can compute its difference.
                    previousStockPrices.put(targetStockCodeWithMarket, targetPriceLon);

                    //英股报价
                    relativeStockRateStr = hltPremiumInfo.getRelativeStockRateStr();
                    relativeStockPriceCurrentStr = hltPremiumInfo.getRelativeStockCurrentPriceStr();
                    relativeStockDelta = hltPremiumInfo.getRelativeStockPriceDelta();
                    //上次的价格
                    Long relativePrevPrice = previousStockPrices.get(hltPremiumInfo.getRelativeStockCodeWithMarket());
                    //最新
                    long relativePriceLon = hltPremiumInfo.getRelativeStockCurrentPrice();
                    if (relativePrevPrice != null) {
                        relativeStockPriceDiff = relativePriceLon - relativePrevPrice;
                    }
                    // UK and CDR prices share one map and are keyed by code with market, so the
                    // two codes of a pair must differ to avoid overwriting each other.
                    previousStockPrices.put(hltPremiumInfo.getRelativeStockCodeWithMarket(), relativePriceLon);

                    // 是否是自选
                    inSelfStock = SelfStockManager.getInstance().containsStock(hltPremiumInfo.getRelativeStockCodeWithMarket());

                    premiumRatioStr = hltPremiumInfo.getPremiumRatioStr();
                    double premiumRatio = hltPremiumInfo.getPremiumRatio();
                    // Premium history is keyed by the CDR code, the same key as the row's $Pk.
                    Double premiumRatioTemp = previousPremiumRatios.get(targetStockCodeWithMarket);
                    if (premiumRatioTemp != null) {
                        premiumRatioDiff = premiumRatio - premiumRatioTemp;
                    }
                    previousPremiumRatios.put(targetStockCodeWithMarket, premiumRatio);
                    // Only the sign picks the colour. A ratio of 1.25 gives 1, -0.4 gives -1, and
                    // 0.0 (also stored for inactive rows) gives the neutral style.
                    if (premiumRatio > 0.0) {
                        premiumRatioSign = 1;
                    } else if (premiumRatio < 0.0) {
                        premiumRatioSign = -1;
                    }
                }

                // Each delta's sign selects the rise, fall or flat style. The UK delta is current
                // minus last close; the CDR delta comes from the response's change field.
                CellStyle targetChangeStyle = cellStyle.getChangeStyle(targetStockDelta);
                CellStyle targetSmallStyle = cellStyle.getSmallStyle(targetStockDelta);
                CellStyle relativeChangeStyle = cellStyle.getChangeStyle(relativeStockDelta);
                CellStyle relativeSmallStyle = cellStyle.getSmallStyle(relativeStockDelta);
                CellStyle premiumRatioStyle = cellStyle.getChangeStyle(premiumRatioSign);

                // The name column shows the UK stock name and uses the self-stock style when the
                // UK code is in the self-stock list.
                TextCell stockName = new TextCell(relativeStockName,
                        inSelfStock ? cellStyle.getSelfStockNameStyle() : cellStyle.getNameStyle(), Cell.Gravity.LEFT);
                TwoLineTextCell relativePriceCell = new TwoLineTextCell(relativeStockPriceCurrentStr, relativeStockRateStr,
                        relativeChangeStyle, relativeSmallStyle, Cell.Gravity.RIGHT);
                TwoLineTextCell targetPriceCell = new TwoLineTextCell(targetStockPriceCurrentStr, targetStockRateStr,
                        targetChangeStyle, targetSmallStyle, Cell.Gravity.RIGHT);
                TextCell premiumRatioCell = new TextCell(premiumRatioStr, premiumRatioStyle, Cell.Gravity.RIGHT);
                // Outer edges use cellPadding. The two price columns use textPadding on the right,
                // matching the width added in lastColumnWidth.
                stockName.setPaddingLeft(cellPadding);
                premiumRatioCell.setPaddingRight(cellPadding);
                // Only the price cells get a click listener. Their column index decides which
                // stock list openStockDetail builds.
                relativePriceCell.setChange(relativeStockPriceDiff);
                relativePriceCell.setClickListener(cellClickListener);
                relativePriceCell.setPaddingRight(textPadding);
                targetPriceCell.setPaddingRight(textPadding);
                targetPriceCell.setChange(targetStockPriceDiff);
                targetPriceCell.setClickListener(cellClickListener);
                premiumRatioCell.setChange(premiumRatioDiff);
                // The cell order here must match the four header groups.
                return CellRowBuilder.of(row)
                        .addCell(stockName)
                        .addCell(relativePriceCell)
                        .addCell(targetPriceCell)
                        .addCell(premiumRatioCell)
                        .getRow();
            }
        };

        // With SHOW_EMPTY_VIEW the empty view starts visible and the table hidden, until the
        // handler receives rows.
        tableView.setTableAdapter(tableAdapter);
        if (showEmptyView) {
            emptyView.setVisibility(View.VISIBLE);
            tableView.setVisibility(View.GONE);
        }
    }

    /**
     * 计算布局
     */
    private void updateLayoutMetrics() {
        // 屏幕宽度
        int width = DensityUtil2.getScreenSize().x;

        // 文字测算
        textPaint.setTextSize(textSize);
        // Only the ascent-to-descent span of the font is used.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Scales the font height by 0.75 * 23 / 35, which is about 0.4929. For example, a span of
        // 40px gives about 19.71px.
        float realTextHeight = (metrics.descent - metrics.ascent) * 0.75f * 23 / 35;
        // Keeps the smaller value. If dpToPx(8) gives 24, then 19.71 stays.
        float finalTextHeight = realTextHeight > minTextHeight ? minTextHeight : realTextHeight;
        // Adds 3dp and truncates. With dpToPx(3) giving 9, 9 + 19.71 becomes 28px.
        textPadding = (int) (ScreenUtils.dpToPx(3) + finalTextHeight);
        // 宽度设计
        float relativeCdrStockstockSpace = textPaint.measureText("溢价(CDR/英)");
        // 设置左侧宽度
        firstColumnWidth = DensityUtil2.pxToDp(width / 4);
        // The measured header title plus textPadding, in dp, plus 12. The two middle columns then
        // share what is left: with 360dp, 90 and 100, sideMargin is (360 - 90 - 100) / 2 = 85.
        lastColumnWidth = DensityUtil2.pxToDp(relativeCdrStockstockSpace + textPadding) + 12;

        // 中间的宽度
        sideMargin = (DensityUtil2.pxToDp(width) - firstColumnWidth - lastColumnWidth) / 2;

    }

    // 监听滚动事件
    private TableListener scrollListener = new TableListener() {
        @Override
        public void onAttached(TableView view) {
            // do nothing
        }

        // Example with limitCount 30 and startPosition 0: visible rows 25 to 34 give 34 >= 30.
        // With 10 rows on screen the new start is max(25 - 5, 0) = 20. Scrolling back so that row
        // 15 is first gives 15 < 20 and a new start of 10.
        @Override
        public void onScrolled(TableView view, int first, int last) {
            // The window follows limitCount. A refetch happens only when the visible range
            // leaves [startPosition, startPosition + limitCount).
            if ((first < startPosition) || (last >= startPosition + limitCount)) {
                // Puts the window start half a screen above the first visible row, clamped at 0,
                // so rows stay loaded both above and below.
                startPosition = Math.max(first - (tableView.getRowCountInDisplay() / 2), 0);
                refreshData();
            }
        }
    };

    /**
     * Lists the stock of every loaded row so the detail screen can step through them. Column 2
     * (CDR quote) lists the CDR codes; any other column lists the UK codes. With null data the
     * manager is returned empty and no current position is set.
     */
    private NearStockManager buildNearStockManager(TableData data, int rowIndex, int colIndex) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                TypedDataMap typedDataMap = data.getCell(i);
                if (typedDataMap != null) {
                    HltPremiumInfo hltPremiumInfo = typedDataMap.get(HltPremiumInfo.$Bean);
                    // Column 2 is the CDR price column; the name column and the UK price column
                    // both lead to the UK stock.
                    if (colIndex == 2) {
                        nearStockManager.add(hltPremiumInfo.getTargetStockCodeWithMarket(),
                                hltPremiumInfo.getTargetStockName());
                    } else {
                        nearStockManager.add(hltPremiumInfo.getRelativeStockCodeWithMarket(),
                                hltPremiumInfo.getRelativeStockName());
                    }
                }
            }
            // rowIndex is the tapped row's index in the loaded data, which matches this list's
            // order.
            nearStockManager.setCurrentPosition(rowIndex);
        }
        return nearStockManager;
    }

    // Cell点击事件
    private Cell.OnClickListener cellClickListener = new Cell.OnClickListener() {
        // Only the row and column are used, which is why the row tap can pass a null cell.
        @Override
        public void onClick(Cell cell, int row, int col) {
            openStockDetail(row, col);
        }
    };

    /**
     * Builds the header from the four group names. Columns 0 to 2 are never sortable or clickable;
     * column 3 is sortable only when hasSort is true. Text limits are firstColumnWidth for column
     * 0, lastColumnWidth for column 3, and sideMargin for the others.
     */
    protected CellRow buildTableConfig() {
        HeaderBuilder headerBuilder = HeaderBuilder.create(this.headerBuilder.getGroupNames())
                .setDefaultStyle(cellStyle.getTitleStyle())
                .setSortable(0, false)
                .setSortable(1, false)
                .setSortable(2, false)
                .setEnabled(0, false)
                .setEnabled(1, false)
                .setEnabled(2, false)
                .setDefaultPaddingLeft(cellPadding)
                .setGravity(0, Cell.Gravity.LEFT)
                .setGravity(1, Cell.Gravity.RIGHT)
                .setGravity(2, Cell.Gravity.RIGHT)
                .setGravity(3, Cell.Gravity.RIGHT)
                .setSortStyle(0, cellStyle.getTitleStyle())
                .setSortStyle(1, cellStyle.getTitleStyle())
                .setSortStyle(2, cellStyle.getTitleStyle())
                .setSortStyle(3, cellStyle.getLabelStyle())
                .setTextLimit(0, firstColumnWidth)
                .setDefaultTextLimit(sideMargin)
                .setTextLimit(3, lastColumnWidth)
                .setPaddingRight(3, cellPadding);
        // The sort arrow shows the current sortType, and a tap flips it.
        if (hasSort) {
            headerBuilder.setPaddingRight(3, cellPadding)
                    .setSortType(3, sortType)
                    .setClickListener(3, new Cell.OnClickListener() {
                        // Resets the window to the top, flips the order and requests again. The
                        // arrow changes the next time the header is built.
                        @Override
                        public void onClick(Cell cell, int row, int col) {
                            // 点击排序后需要将展示位置切换为0
                            startPosition = 0;
                            if (sortType == HeaderCell.SortType.DESC) {
                                sortType = HeaderCell.SortType.ASC;
                            } else {
                                sortType = HeaderCell.SortType.DESC;
                            }
                            refreshData();
                        }
                    });
        }else{
            // Without sorting, the premium header is neither clickable nor sortable.
            headerBuilder.setEnabled(3,false)
                    .setSortable(3,false);
        }
        return headerBuilder.build();
    }

    /**
     * The stock list is rebuilt from the adapter's current data on every tap. Nothing happens if
     * the row has no stock or the fragment is detached. The target activity is named by class
     * string and receives the stock and the whole list as extras.
     */
    private void openStockDetail(int rowIndex, int colIndex) {
        NearStockManager nearStockManager = buildNearStockManager(tableAdapter.getData(), rowIndex, colIndex);
        Stock stock = nearStockManager.getStockAt(rowIndex);
        if (stock == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", (Serializable) stock);
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        startActivity(intent);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // The title bar shows loading until the handler calls hideLoading.
        showLoading();
        requestPremiumList(startPosition, limitCount, sortType);
    }

    // 数据包装请求
    private void requestPremiumList(final int startPos, int limitCount, HeaderCell.SortType sortType) {
        // startPos is sent as the page index and limitCount as the page size. Any sortType other
        // than ASC asks for descending order on f119.
        WQT6.ClistQueryBuilder builder = new WQT6.ClistQueryBuilder()
                .setPageIndex(startPos)
                .setPageSize(limitCount)
                .setDescending(sortType != HeaderCell.SortType.ASC)
                .addFilter("m:1+e:31")
                .setFid("f119")
                .setFields(new String[]{"f1", "f2", "f3", "f12", "f13", "f14", "f4", "f18",
                        "f116", "f117", "f118", "f119", "f120", "f123", "f122", "f121", "f126", "f152", "f125"});
        WQT6.ClistRequest premiumCommonRequest = new WQT6.ClistRequest(builder.build());
        // The job runs in a loop, tied to the fragment's life. startPos is captured as final, so
        // each result is tagged with the window it was requested for.
        RequestJobBuilder.of(premiumCommonRequest, TAG + "_CDR_UK")
                .withLoop()
                .bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Results go through parseResponse and the main-looper handler, so the
                        // table is touched only on the main thread.
                        parseResponse(startPos, job.getResult());
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {

                    }
                })
                .build()
                .start();
    }

    /**
     * Runs on the main looper. msg.obj is the row list, arg1 the total count and arg2 the window
     * start.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                try {
                    // Takes a local copy of the field so one check covers the whole update.
                    final TableView view = tableView;
                    if (null == view) {
                        // This return also skips hideLoading at the end of the method.
                        return;
                    }

                    List<TypedDataMap> tableData;
                    // A null list is treated as an empty result with a start and count of 0.
                    if (null == msg.obj) {
                        tableData = new ArrayList<>();
                        msg.arg1 = 0;
                        msg.arg2 = 0;
                    } else {
                        tableData = (List<TypedDataMap>) msg.obj;
                    }

                    // 空数据展示
                    updateEmptyState(view, tableData);
                    // Empty-state handling runs before the data is set, so the view switch and the
                    // new rows arrive together.
                    updateTableHeight(view, tableData);

                    // The window start from arg2 becomes the first row, so adapter positions line
                    // up with the requested window.
                    final TableData data = new TableData(tableData);
                    data.setFirstRow(msg.arg2);
                    data.setFirstColumn(msg.arg1);
                    // Rows are keyed by CDR code, the same value parseResponse puts under $Pk.
                    data.setSortKey(HltPremiumInfo.$Pk);
                    // The adapter is null if initTableView returned early. The data is then
                    // dropped, but loading is still hidden.
                    if (null != tableAdapter) {
                        tableAdapter.setData(data);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    Logger3.error(TAG, "[handleMessage]", e);
                }
            }
            hideLoading();
        }

        // Acts only when SHOW_EMPTY_VIEW is set. A null or empty list shows the empty view and
        // hides the table; any rows reverse that.
        private void updateEmptyState(View view, List<TypedDataMap> tableData) {
            if (showEmptyView) {
                View empty = emptyView;
                if (empty == null) {
                    return;
                }
                if (tableData != null && tableData.size() != 0) {
                    empty.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
            }
        }

        // 按行数调整表格高度，无数据时高度为0
        private void updateTableHeight(View view, List<TypedDataMap> tableData) {
            // Only when DYNAMIC_ADJUST_HEIGHT is set: for example, 5 rows give headerHeight + 5 *
            // rowHeight, and no rows give 0.
            if (dynamicAdjustHeight) {
                int height = tableData != null && tableData.size() != 0
                        ? TableView.headerHeight + TableView.rowHeight * tableData.size()
                        : 0;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        }
    };

    /**
     * Posts a new Message to the main-looper handler with arg1 as the total count, arg2 as the
     * window start and obj as the row list.
     */
    private void postResultMessage(int startPosition, List<TypedDataMap> tableData, final int count) {
        final Message msg = new Message();
        msg.arg1 = count;
        msg.arg2 = startPosition;
        msg.obj = tableData;
        resultHandler.sendMessage(msg);
    }

    /**
     * Turns one response into table rows. With no data, an empty list is posted with start and
     * count set to 0. With data but no table, the start and count are kept. A row that throws
     * during parsing is left out.
     */
    private void parseResponse(int startPos, TypedDataMap typedDataMap) {
        WQT.Response response = typedDataMap.get(WQT6.responseType);
        List<TypedDataMap> tableData = new ArrayList<>();
        if (response.data == null) {
            postResultMessage(0, tableData, 0);
            return;
        }
        int count = ((WQT6.Data) response.data).getTotalCount();
        List<FT3.DataBean> dataBeans = ((WQT6.Data) response.data).getTableData();
        if (dataBeans == null) {
            postResultMessage(startPos, tableData, count);
            return;
        }
        TypedDataMap data;
        for (FT3.DataBean bean : dataBeans) {
            try {
                HltPremiumInfo hltPremiumInfo = new HltPremiumInfo();
                boolean relativeActive = false;
                boolean targetActive = false;

                // 英股代码及报价
                String relativeStockCodeWithMarket = StockMarketUtil.joinCodeWithMarket(
                        StockMarketUtil.getMarketPrefix(String.valueOf(bean.hltRelevantStockMarketCode), true),
                        bean.hltRelevantStockCode);
                // An empty UK code fills the text fields with dashes, leaves relativeActive false,
                // and so also blanks the premium.
                if (TextUtils.isEmpty(relativeStockCodeWithMarket)) {
                    hltPremiumInfo.setRelativeStockCodeWithMarket(DataFormatter.SYMBOL_DASH);
                    hltPremiumInfo.setRelativeStockName(DataFormatter.SYMBOL_DASH);
                    hltPremiumInfo.setRelativeStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                    hltPremiumInfo.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                } else {
                    hltPremiumInfo.setRelativeStockCodeWithMarket(relativeStockCodeWithMarket);
                    hltPremiumInfo.setRelativeStockName(bean.hltRelevantStockName);
                    hltPremiumInfo.setRelativeStockCurrentPrice(bean.hltRelevantStockCurrentPrice);
                    relativeActive = bean.hltRelevantStockStatus == 0
                            && (bean.hltRelevantStockCurrentPrice > 0 || bean.hltRelevantStockLastClosePrice > 0);

                    // 有最新价时用最新价，否则用昨收价
                    if (relativeActive) {
                        // With a current price, it shows that price, the move from last close and
                        // the rate. With none, it falls back to last close, a zero delta and a
                        // dashed rate. For example, a current price of 0 and a last close of 1250
                        // shows the last close in the neutral style.
                        if (bean.hltRelevantStockCurrentPrice > 0) {
                            hltPremiumInfo.setRelativeStockCurrentPriceStr(DataFormatter.formatData(bean.hltRelevantStockCurrentPrice,
                                    bean.hltRelevantStockDecimal,
                                    bean.hltRelevantStockDecimal));
                            // For example, a current price of 1530 and a last close of 1500 give
                            // +30, which selects the rise style.
                            hltPremiumInfo.setRelativeStockPriceDelta(bean.hltRelevantStockCurrentPrice - bean.hltRelevantStockLastClosePrice);
                            hltPremiumInfo.setRelativeStockRateStr(DataFormatter.formatData(bean.hltRelevantStockRate, bean.decimalType2, 2) + "%");
                        } else {
                            hltPremiumInfo.setRelativeStockCurrentPriceStr(DataFormatter.formatData(bean.hltRelevantStockLastClosePrice,
                                    bean.hltRelevantStockDecimal,
                                    bean.hltRelevantStockDecimal));
                            hltPremiumInfo.setRelativeStockPriceDelta(0);
                            hltPremiumInfo.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                        }
                    } else {
                        // A nonzero status, or no current or last close price, shows dashes. The
                        // numeric current price was still set, so buildRow still tracks its
                        // difference.
                        hltPremiumInfo.setRelativeStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                        hltPremiumInfo.setRelativeStockPriceDelta(0);
                        hltPremiumInfo.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                    }
                }

                // CDR代码及报价
                String targetStockCodeWithMarket = StockMarketUtil.joinCodeWithMarket(
                        StockMarketUtil.getMarketPrefix(String.valueOf(bean.marketCode), true), bean.stockCode);
                // The CDR side follows the same rules as the UK side, but its delta comes straight
                // from bean.change and it is formatted with formatWithDecimal.
                if (TextUtils.isEmpty(targetStockCodeWithMarket)) {
                    hltPremiumInfo.setTargetStockCodeWithMarket(DataFormatter.SYMBOL_DASH);
                    hltPremiumInfo.setTargetStockName(DataFormatter.SYMBOL_DASH);
                    hltPremiumInfo.setTargetStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                    hltPremiumInfo.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                } else {
                    hltPremiumInfo.setTargetStockCodeWithMarket(targetStockCodeWithMarket);
                    hltPremiumInfo.setTargetStockName(bean.stockName);
                    hltPremiumInfo.setTargetStockCurrentPrice(bean.currentPrice);
                    targetActive = bean.stockStatus == 0
                            && (bean.currentPrice > 0 || bean.lastClosePrice > 0);
                    if (targetActive) {
                        if (bean.currentPrice > 0) {
                            hltPremiumInfo.setTargetStockCurrentPriceStr(DataFormatter.formatWithDecimal(
                                    bean.currentPrice, bean.priceDecimal, bean.priceDecimal));
                            hltPremiumInfo.setTargetStockPriceDelta(bean.change);
                            hltPremiumInfo.setTargetStockRateStr(DataFormatter.formatData(bean.changePCT, bean.decimalType2, 2) + "%");
                        } else {
                            hltPremiumInfo.setTargetStockCurrentPriceStr(DataFormatter.formatWithDecimal(
                                    bean.lastClosePrice, bean.priceDecimal, bean.priceDecimal));
                            hltPremiumInfo.setTargetStockPriceDelta(0);
                            hltPremiumInfo.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                        }
                    } else {
                        hltPremiumInfo.setTargetStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                        hltPremiumInfo.setTargetStockPriceDelta(0);
                        hltPremiumInfo.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                    }
                }

                // The premium is shown only when both sides are active. Its number is the raw
                // value divided by 10 to the power decimalType2: 1234 with decimalType2 2 gives
                // 12.34. The text uses formatData with a percent sign added.
                if (targetActive && relativeActive) {
                    // 溢价比例
                    double p = Math.pow(10, bean.decimalType2);
                    hltPremiumInfo.setPremiumRatio(bean.hltRelevantStockPremium / p);
                    hltPremiumInfo.setPremiumRatioStr(DataFormatter.formatData(bean.hltRelevantStockPremium, bean.decimalType2, 2) + "%");
                } else {
                    // A ratio of 0.0 makes buildRow use the neutral style, while the text shows a
                    // dash.
                    hltPremiumInfo.setPremiumRatio(0.0);
                    hltPremiumInfo.setPremiumRatioStr(DataFormatter.SYMBOL_DASH);
                }

                // Each row is keyed by the CDR code, which the handler sets as the sort key.
                data = new TypedDataMap();
                data.put(HltPremiumInfo.$Pk, targetStockCodeWithMarket);
                data.put(HltPremiumInfo.$Bean, hltPremiumInfo);
                tableData.add(data);
            } catch (Exception e) {
                // 解析失败的行直接跳过
            }
        }
        // Rows that were skipped are simply absent, while the total count still comes from the
        // response.
        postResultMessage(startPos, tableData, count);
    }

    /**
     * Optional. Until it is called, showLoading and hideLoading do nothing.
     */
    public void bindTitleBar(EMTitleBar emTitleBar) {
        titleBarHelper = new TitleBarRefresher(emTitleBar);
    }

    /**
     * Stops the title bar refresh indicator, if a title bar is bound.
     */
    protected void hideLoading() {
        if (titleBarHelper != null) {
            titleBarHelper.stopRefresh();
        }
    }

    /**
     * Starts the title bar refresh indicator, if a title bar is bound.
     */
    protected void showLoading() {
        if (titleBarHelper != null) {
            titleBarHelper.startRefresh();
        }
    }
}
