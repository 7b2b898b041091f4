/*
 * Shows a paged table that pairs the A-share and GDR quotes of each listed pair with the premium
 * between them, and opens a stock detail screen when a row or price cell is tapped.
 * setActive(true), a scroll past the loaded window, or a tap on the premium header calls
 * reloadData, which starts a quote request job for the current startIndex, limitCount and
 * sortType. The job's success callback turns each returned row into an HltPremiumInfo inside a
 * TypedDataMap, and postResult hands the list to uiHandler on the main looper. The handler updates
 * the empty view and the table height and gives a TableData to the TableAdapter, whose buildRow
 * formats four cells per row and compares each value with the one remembered from the previous
 * build. updateMeasurements must run before the header is built, because createColumnConfig reads
 * the widths it computes.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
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
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger;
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
 * Holds the paging window (startIndex, limitCount), the sort order and the previous values per
 * stock code in fields that the request code, the handler and the adapter all read and write.
 */
public class HltGdrAPremiumFragment extends QuoteTabBaseFragment {
    /**
     * This paint only measures text.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes: textSize is the measuring font size, cellPadding caps the inner padding, and
     * dividerPadding pads the outer edges of the first and last columns and the table dividers.
     */
    private final int textSize = DensityUtil.dpToPx(14.0f);
    private final float cellPadding = ScreenUtils.dpToPx(8.0f);
    private final int dividerPadding = ScreenUtils.dpToPx(12.0f);
    /**
     * These widths are in the units DensityUtil.pxToDp returns. updateMeasurements recomputes them
     * and createColumnConfig uses them as header text limits: firstColumnWidth for column 0,
     * lastColumnWidth for column 3 and centerOffset for the others.
     */
    private int centerOffset;
    private int firstColumnWidth;
    private int lastColumnWidth;
    /**
     * Page size sent to the server. onAttach replaces it with -1 when arguments exist without
     * LIMIT_COUNT, and the scroll check then treats the window as 30 rows.
     */
    private int limitCount = 30;
    private boolean showEmptyView = false;
    private boolean hasSort = true;
    private boolean dynamicHeight = false;
    private TableView tableView;
    private TableAdapter tableAdapter;
    private View emptyView;
    /**
     * Index of the first row of the loaded window. The scroll listener and the sort header click
     * write it, and it becomes the page index of the next request.
     */
    private int startIndex = 0;
    private int textPadding;
    /**
     * DESC makes requestQuotes ask for descending order; the premium header click toggles it
     * between DESC and ASC.
     */
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    private TitleBarRefresher loadingHelper;
    /**
     * Keyed by code with market. buildRow stores the last price it saw here for both the A code
     * and the GDR code of each row, so the next build of the same row can compute a tick change; a
     * code seen for the first time gives a change of 0.
     */
    private Map<String, Long> lastTargetPrices = new HashMap();
    /**
     * Same idea for the premium ratio, keyed by the A code of the row.
     */
    private Map<String, Double> lastPremiumRatios = new HashMap();
    private ThemeTableStyles colorProvider = TableViewFactory.createColumnSettings();
    /**
     * Only the group names are used: createColumnConfig passes them to HeaderBuilder as the four
     * column titles, in this order.
     */
    private TableBuilder headerBuilder = TableBuilder.create()
            .addGroup("名称")
            .addGroup("A股报价")
            .addGroup("GDR报价")
            .addGroup("溢价(GDR/A)");
    private TableListener tableListener = new TableListener() {
        @Override
        public void onAttached(TableView view) {

        }

        @Override
        public void onScrolled(TableView view, int startItem, int endItem) {
            // 可见区域超出已加载范围时重新请求
            if (startItem < startIndex || endItem >= startIndex + (limitCount > 0 ? limitCount : 30)) {
                // Starts the new window half a screen above the first visible row, clamped at 0.
                // With row 25 first and 10 rows on screen, the new startIndex is 20.
                startIndex = Math.max(startItem - tableView.getRowCountInDisplay() / 2, 0);
                reloadData();
            }
        }
    };
    /**
     * Bound to the main looper, so table and view updates run on the UI thread whichever thread
     * the request callback posts from.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                try {
                    // tableView stays null until initViews has run, or if it returned early
                    // because getView was null; results arriving before that are dropped.
                    TableView tableView = HltGdrAPremiumFragment.this.tableView;
                    if (tableView == null) {
                        return;
                    }
                    List<TypedDataMap> data;
                    // A message without data is shown as an empty table, with its start index and
                    // count forced to 0.
                    if (msg.obj == null) {
                        data = new ArrayList<>();
                        msg.arg1 = 0;
                        msg.arg2 = 0;
                    } else {
                        data = (List<TypedDataMap>) msg.obj;
                    }

                    // Both updates use the same list, so the empty view, the visibility and the
                    // height all agree with the rows being shown.
                    updateEmptyState(tableView, data);

                    updateTableHeight(tableView, data);

                    TableData tableData = new TableData(data);
                    // arg2 holds the requested start index, so rows are placed at their position
                    // in the full list. arg1 holds the total count from postResult and is passed
                    // to setFirstColumn.
                    tableData.setFirstRow(msg.arg2);
                    tableData.setFirstColumn(msg.arg1);
                    // $Pk holds the code with market built in parseQuoteResponse, which becomes
                    // the row key for the table data.
                    tableData.setSortKey(HltPremiumInfo.$Pk);
                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    // A failure while applying the data is only logged; the table keeps what it
                    // showed before.
                    Logger.e("HltGdrAPremiumFragment", "[handleMessage]", e);
                }
            }

            // Runs on every message, including null, dropped and failed ones, so the title bar
            // spinner that reloadData started always stops.
            hideLoading();
        }

        private void updateEmptyState(View table, List<TypedDataMap> data) {
            // Only fragments created with SHOW_EMPTY_VIEW swap between the empty view and the
            // table; otherwise the table stays visible even with no rows.
            if (showEmptyView) {
                View emptyView = HltGdrAPremiumFragment.this.emptyView;
                if (emptyView == null) {
                    return;
                }
                if (data == null || data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    table.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    table.setVisibility(View.VISIBLE);
                }
            }
        }

        private void updateTableHeight(View table, List<TypedDataMap> data) {
            if(dynamicHeight){
                // The height fits the rows exactly, for example the header height plus 3 row
                // heights for 3 rows, or 0 when there is nothing to show.
                int height = data == null || data.size() == 0 ? 0 : TableView.headerHeight + TableView.rowHeight * data.size();
                ViewGroup.LayoutParams params = table.getLayoutParams();
                params.height = height;
                table.setLayoutParams(params);
            }
        }
    };
    private Cell.OnClickListener cellClickListener = new Cell.OnClickListener() {

        @Override
        public void onClick(Cell cell, int row, int column) {
            // Column 2 opens the GDR side of the row; any other column, including the row click
            // that sends 0, opens the A side.
            openStockActivity(row, column);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are read in onAttach, before the view exists, so initViews and the first
            // request already see these values.
            limitCount = bundle.getInt("LIMIT_COUNT", -1);
            showEmptyView = bundle.getBoolean("SHOW_EMPTY_VIEW", false);
            hasSort = bundle.getBoolean("HAS_SORT", true);
            dynamicHeight = bundle.getBoolean("DYNAMIC_ADJUST_HEIGHT", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hlt_premium_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when the fragment is both marked active and visible to the user.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the widths before the superclass handles the change, so any header built from
        // then on uses the new screen width.
        updateMeasurements();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        if (active) {
            // Each activation requests the current page again; deactivation starts no request.
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Marks the fragment inactive after the superclass has torn down.
        setActive(false);
    }

    private void initViews() {
        // The widths must exist before the adapter is set, because setting it can make the table
        // ask for the header.
        updateMeasurements();
        View view = getView();
        if (view == null) {
            return;
        }

        emptyView = view.findViewById(R.id.hlt_column_yijia_empty_list);
        tableView = (TableView) view.findViewById(R.id.tableview);
        // Keeps the name column in place while the other columns scroll horizontally.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A whole row tap has no cell, so it passes null and column 0, which opens the A
                // stock of that row.
                cellClickListener.onClick(null, position, 0);
            }
        });
        tableView.setTableListener(tableListener);
        tableView.setDividerPadding(dividerPadding);
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createColumnConfig();
            }

            @Override
            public CellRow buildRow(int position, CellRow rowConfig) {
                // Each row's data map carries the parsed HltPremiumInfo under $Bean, as built in
                // parseQuoteResponse.
                HltPremiumInfo premiumInfo = getData().getCell(position).get(HltPremiumInfo.$Bean);
                String targetStockName = DataFormatter.SYMBOL_DASH;
                String targetStockPriceStr = DataFormatter.SYMBOL_DASH;
                String targetStockRateStr = DataFormatter.SYMBOL_DASH;
                String relativeStockPriceStr = DataFormatter.SYMBOL_DASH;
                String relativeStockRateStr = DataFormatter.SYMBOL_DASH;
                String premiumRatioStr = DataFormatter.SYMBOL_DASH;
                int relativeStockChangeFlag = 0;
                double relativeStockPriceChange = 0;
                int targetStockChangeFlag = 0;
                double targetStockPriceChange = 0.0D;
                double premiumRatioChange = 0.0D;
                int premiumRatioChangeFlag = 0;
                boolean isSelf = false;
                // Without a bean the row shows dashes with flag 0 in every column, so it gets the
                // neutral change styles and no tick change.
                if (premiumInfo != null) {
                    String targetCode = premiumInfo.getTargetStockCodeWithMarket();
                    targetStockName = premiumInfo.getTargetStockName();
                    targetStockChangeFlag = premiumInfo.getTargetStockPriceDelta();
                    targetStockPriceStr = premiumInfo.getTargetStockCurrentPriceStr();
                    targetStockRateStr = premiumInfo.getTargetStockRateStr();
                    // Tick change since the last build of this code, for example 1012 now after
                    // 1000 before gives 12; the current price is stored afterwards for the next
                    // build.
                    Long lastPrice = lastTargetPrices.get(targetCode);
                    long currentPrice = premiumInfo.getTargetStockCurrentPrice();
                    if (lastPrice != null) {
                        targetStockPriceChange = currentPrice - lastPrice;
                    }
                    lastTargetPrices.put(targetCode, currentPrice);
                    relativeStockRateStr = premiumInfo.getRelativeStockRateStr();
                    relativeStockPriceStr = premiumInfo.getRelativeStockCurrentPriceStr();
                    relativeStockChangeFlag = premiumInfo.getRelativeStockPriceDelta();
                    // The GDR price goes into the same map under its own code, so the A and GDR
                    // entries stay apart only because their codes differ.
                    lastPrice = lastTargetPrices.get(premiumInfo.getRelativeStockCodeWithMarket());
                    currentPrice = premiumInfo.getRelativeStockCurrentPrice();
                    if (lastPrice != null) {
                        relativeStockPriceChange = currentPrice - lastPrice;
                    }
                    lastTargetPrices.put(premiumInfo.getRelativeStockCodeWithMarket(), currentPrice);
                    // A name shows in the highlight style when the A code is in any of the user's
                    // watch groups.
                    isSelf = SelfStockManager.getInstance().isStockInAnyGroup(targetCode);
                    premiumRatioStr = premiumInfo.getPremiumRatioStr();
                    double premiumRatio = premiumInfo.getPremiumRatio();
                    Double lastRatio = lastPremiumRatios.get(targetCode);
                    if (lastRatio != null) {
                        premiumRatioChange = premiumRatio - lastRatio;
                    }
                    lastPremiumRatios.put(targetCode, premiumRatio);
                    // The premium colour follows the sign of the ratio itself, while
                    // premiumRatioChange only carries the move since the last build.
                    if (premiumRatio > 0.0D) {
                        premiumRatioChangeFlag = 1;
                    } else if (premiumRatio < 0.0D) {
                        premiumRatioChangeFlag = -1;
                    } else {
                        premiumRatioChangeFlag = 0;
                    }
                }
                // Colours follow the delta flag of each side: targetStockChangeFlag for the A
                // column, relativeStockChangeFlag for the GDR column.
                CellStyle changeStyle = colorProvider.getChangeStyle(targetStockChangeFlag);
                CellStyle smallStyle = colorProvider.getSmallStyle(targetStockChangeFlag);
                CellStyle relativeStyle = colorProvider.getChangeStyle(relativeStockChangeFlag);
                CellStyle relativeSmallStyle = colorProvider.getSmallStyle(relativeStockChangeFlag);
                CellStyle premiumStyle = colorProvider.getChangeStyle(premiumRatioChangeFlag);
                TextCell nameCell = new TextCell(targetStockName, isSelf ? colorProvider.getHighlightStyle() : colorProvider.getFlatStyle(), Cell.Gravity.LEFT);
                TwoLineTextCell targetCell = new TwoLineTextCell(targetStockPriceStr, targetStockRateStr, changeStyle, smallStyle, Cell.Gravity.RIGHT);
                TwoLineTextCell relativeCell = new TwoLineTextCell(relativeStockPriceStr, relativeStockRateStr, relativeStyle, relativeSmallStyle, Cell.Gravity.RIGHT);
                TextCell premiumCell = new TextCell(premiumRatioStr, premiumStyle, Cell.Gravity.RIGHT);

                // The outer edges get dividerPadding and the inner price columns get textPadding,
                // which matches the paddings set on the header.
                nameCell.setPaddingLeft(dividerPadding);
                targetCell.setPaddingRight(textPadding);
                relativeCell.setPaddingRight(textPadding);
                premiumCell.setPaddingRight(dividerPadding);

                // Only the two price cells get the click listener, so a tap on the name or premium
                // cell does nothing on its own.
                targetCell.setChange(targetStockPriceChange);
                targetCell.setClickListener(cellClickListener);
                relativeCell.setChange(relativeStockPriceChange);
                relativeCell.setClickListener(cellClickListener);
                premiumCell.setChange(premiumRatioChange);
                return CellRowBuilder.of(rowConfig)
                        .addCell(nameCell)
                        .addCell(targetCell)
                        .addCell(relativeCell)
                        .addCell(premiumCell)
                        .getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
        // With SHOW_EMPTY_VIEW the empty view is shown until the first result arrives and
        // updateEmptyState decides.
        if (showEmptyView) {
            emptyView.setVisibility(View.VISIBLE);
            tableView.setVisibility(View.GONE);
        }
    }

    /**
     * 屏幕变化后需要更新相关参数
     */
    private void updateMeasurements() {
        int screenWidth = DensityUtil.getScreenSize().x;
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = fontMetrics.descent - fontMetrics.ascent;
        // Inner padding grows with the font height and is capped at cellPadding. With a 50 px
        // height, 50 × 0.75 × 23 / 35 ≈ 24.6, and a smaller cellPadding replaces it.
        float cellInnerNamePadding = height * 0.75F * 23.0F / 35.0F;
        if (cellInnerNamePadding > cellPadding) {
            cellInnerNamePadding = cellPadding;
        }

        // Adds 3 dp on top. The last column fits the premium title plus this padding, plus 12, and
        // centerOffset splits what is left of the screen between the two price columns.
        textPadding = (int) (cellInnerNamePadding + ScreenUtils.dpToPx(3.0F));
        // A quarter of the screen width, converted with pxToDp.
        firstColumnWidth = DensityUtil.pxToDp(screenWidth / 4);
        lastColumnWidth = DensityUtil.pxToDp(paint.measureText("溢价(GDR/A)") + textPadding) + 12;
        centerOffset = (DensityUtil.pxToDp(screenWidth) - firstColumnWidth - lastColumnWidth) / 2;
    }

    private NearStockManager buildNearStockManager(TableData data, int position, int column) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            // Builds the swipe list from every loaded row, so the detail screen can page to
            // neighbouring stocks.
            for (int i = 0; i < data.getCount(); ++i) {
                TypedDataMap map = data.getCell(i);
                if (map != null) {
                    HltPremiumInfo info = map.get(HltPremiumInfo.$Bean);
                    // Column 2 builds the list from the GDR codes and names; other columns build
                    // it from the A codes and names.
                    if (column == 2) {
                        nearStockManager.add(info.getRelativeStockCodeWithMarket(), info.getRelativeStockName());
                    } else {
                        nearStockManager.add(info.getTargetStockCodeWithMarket(), info.getTargetStockName());
                    }
                }
            }

            // Uses the tapped row position as the current position in the list.
            nearStockManager.setCurrentPosition(position);
        }

        return nearStockManager;
    }

    protected CellRow createColumnConfig() {
        // Only column 3, the premium, can ever sort. Columns 0 to 2 are disabled and unsortable,
        // and their sort style is the plain title style.
        HeaderBuilder builder = HeaderBuilder.create(headerBuilder.getGroupNames())
                .setDefaultStyle(colorProvider.getTitleStyle())
                .setSortable(0, false)
                .setSortable(1, false)
                .setSortable(2, false)
                .setEnabled(0, false)
                .setEnabled(1, false)
                .setEnabled(2, false)
                .setGravity(0, Cell.Gravity.LEFT)
                .setGravity(1, Cell.Gravity.RIGHT)
                .setGravity(2, Cell.Gravity.RIGHT)
                .setGravity(3, Cell.Gravity.RIGHT)
                .setSortStyle(0, colorProvider.getTitleStyle())
                .setSortStyle(1, colorProvider.getTitleStyle())
                .setSortStyle(2, colorProvider.getTitleStyle())
                .setSortStyle(3, colorProvider.getLabelStyle())
                .setDefaultPaddingLeft(dividerPadding)
                .setTextLimit(0, firstColumnWidth)
                .setDefaultTextLimit(centerOffset)
                .setTextLimit(3, lastColumnWidth);
        // With HAS_SORT the premium header shows the current order and toggles it on click;
        // otherwise it is as inert as the other columns.
        if (hasSort) {
            builder.setPaddingRight(3, dividerPadding)
                    .setSortType(3, sortType)
                    .setClickListener(3, new Cell.OnClickListener() {
                        @Override
                        public void onClick(Cell cell, int row, int column) {
                            // A new order starts again from the top, so the first page of the new
                            // ranking is requested.
                            startIndex = 0;
                            if (sortType == HeaderCell.SortType.DESC) {
                                sortType = HeaderCell.SortType.ASC;
                            } else {
                                sortType = HeaderCell.SortType.DESC;
                            }

                            reloadData();
                        }
                    });
        } else {
            builder.setSortable(3, false)
                    .setEnabled(3, false);
        }

        return builder.build();
    }

    private void openStockActivity(int position, int column) {
        // Relies on tableAdapter from initViews; taps can only come after it is set.
        NearStockManager nearStockManager = buildNearStockManager(tableAdapter.getData(), position, column);
        // The stock is looked up at the tapped position; openStockActivity does nothing when no
        // stock is there or the fragment has no activity.
        Stock stock = nearStockManager.getStockAt(position);
        Activity activity = getActivity();
        if(stock != null && activity != null) {
            Intent stockIntent = new Intent();
            // The detail screen is started by class name and receives the tapped stock and the
            // whole neighbour list.
            stockIntent.setClassName(activity, "com.elveza.android.activity.StockActivity");
            stockIntent.putExtra("stock", (Serializable) stock);
            stockIntent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            startActivity(stockIntent);
        }
    }

    private void reloadData() {
        // Starts the title bar spinner; the handler stops it when the result is applied.
        showLoading();
        requestQuotes(startIndex, limitCount, sortType);
    }

    private void requestQuotes(final int startIndex, int limitCount,HeaderCell.SortType sortType) {
        // The parameter startIndex is final and shadows the field, so each response is posted with
        // the page it was requested for even if scrolling has moved the window since. ASC requests
        // ascending order; anything else requests descending.
        RequestJobBuilder.of(new WQT6.ClistRequest(new WQT6.ClistQueryBuilder().setPageIndex(startIndex).setPageSize(limitCount).setDescending(sortType != HeaderCell.SortType.ASC)
                        .addFilter("b:MK0815")
                        .setFid("f119")
                        .setFields(new String[]{"f1", "f2", "f3", "f12", "f13", "f14", "f4", "f18", "f116", "f117", "f118", "f119", "f120", "f123", "f122", "f121"
                                , "f126", "f152", "f125"})
                        .build()), "HltGdrAPremiumFragment_GDR_A")
                .withLoop()
                .bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        parseQuoteResponse(startIndex, job.getResult());
                    }
                })
                .build()
                .start();
    }

    private void postResult(int startIndex, List<TypedDataMap> data, int count) {
        // arg1 carries the total count, arg2 the start index and obj the parsed rows, which
        // handleMessage reads back in that form.
        Message message = new Message();
        message.arg1 = count;
        message.arg2 = startIndex;
        message.obj = data;
        uiHandler.sendMessage(message);
    }

    private void parseQuoteResponse(int startIndex, TypedDataMap response) {
        WQT.Response dataResponse = response.get(WQT6.responseType);
        List<TypedDataMap> resultData = new ArrayList<>();
        // A response without data posts an empty list at index 0 with count 0, which clears the
        // table.
        if(dataResponse.data == null){
            postResult(0, resultData, 0);
            return;
        }
        // Total rows on the server, passed on as arg1; it is separate from the size of this page.
        int count = ((WQT6.Data) dataResponse.data).getTotalCount();
        List<FT3.DataBean> data = ((WQT6.Data) dataResponse.data).getTableData();
        if (data != null) {
            for (FT3.DataBean entity : data) {
                try {
                    HltPremiumInfo premiumInfo = new HltPremiumInfo();
                    // The hltRelevant fields fill the A side of the bean; their code with market
                    // also becomes the row key $Pk.
                    String relativeCodeWithMarket = StockMarketUtil.getMarketString(String.valueOf(entity.hltRelevantStockMarketCode), true);
                    String relativeCode = StockMarketUtil.joinCodeWithMarket(relativeCodeWithMarket, entity.hltRelevantStockCode);
                    boolean isTargetValidTrading = false;
                    if (TextUtils.isEmpty(relativeCode)) {
                        premiumInfo.setTargetStockCodeWithMarket(DataFormatter.SYMBOL_DASH);
                        premiumInfo.setTargetStockName(DataFormatter.SYMBOL_DASH);
                        premiumInfo.setTargetStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                        premiumInfo.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                    } else {
                        premiumInfo.setTargetStockCodeWithMarket(relativeCode);
                        premiumInfo.setTargetStockName(entity.hltRelevantStockName);
                        premiumInfo.setTargetStockCurrentPrice(entity.hltRelevantStockCurrentPrice);
                        // A side counts as trading when its status is 0 and it has either a
                        // current or a last close price. Without a current price it shows the last
                        // close with a zero delta and a dash for the rate.
                        if (entity.hltRelevantStockStatus == 0 && (entity.hltRelevantStockCurrentPrice > 0 || entity.hltRelevantStockLastClosePrice > 0)) {
                            isTargetValidTrading = true;
                        }
                        if (isTargetValidTrading) {
                            if (entity.hltRelevantStockCurrentPrice > 0) {
                                premiumInfo.setTargetStockCurrentPriceStr(DataFormatter.formatData(entity.hltRelevantStockCurrentPrice, entity.hltRelevantStockDecimal, entity.hltRelevantStockDecimal));
                                // Delta is current minus last close, and its sign picks the colour
                                // style in buildRow.
                                premiumInfo.setTargetStockPriceDelta(entity.hltRelevantStockCurrentPrice - entity.hltRelevantStockLastClosePrice);
                                premiumInfo.setTargetStockRateStr(String.valueOf(DataFormatter.formatData(entity.hltRelevantStockRate, entity.decimalType2, 2)) + "%");
                            } else {
                                premiumInfo.setTargetStockCurrentPriceStr(DataFormatter.formatData(entity.hltRelevantStockLastClosePrice, entity.hltRelevantStockDecimal, entity.hltRelevantStockDecimal));
                                premiumInfo.setTargetStockPriceDelta(0);
                                premiumInfo.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                            }
                        } else {
                            premiumInfo.setTargetStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                            premiumInfo.setTargetStockPriceDelta(0);
                            premiumInfo.setTargetStockRateStr(DataFormatter.SYMBOL_DASH);
                        }
                    }

                    // The entity's own stock fields fill the GDR side, using the same rules as the
                    // A side, except that its delta comes straight from entity.change.
                    String currentCodeWithMarket = StockMarketUtil.getMarketString(String.valueOf(entity.marketCode), true);
                    String currentCode = StockMarketUtil.joinCodeWithMarket(currentCodeWithMarket, entity.stockCode);
                    boolean isStockValidTrading = false;
                    if (TextUtils.isEmpty(currentCode)) {
                        premiumInfo.setRelativeStockCodeWithMarket(DataFormatter.SYMBOL_DASH);
                        premiumInfo.setRelativeStockName(DataFormatter.SYMBOL_DASH);
                        premiumInfo.setRelativeStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                        premiumInfo.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                    } else {
                        premiumInfo.setRelativeStockCodeWithMarket(currentCode);
                        premiumInfo.setRelativeStockName(entity.stockName);
                        premiumInfo.setRelativeStockCurrentPrice(entity.currentPrice);
                        if (entity.stockStatus == 0 && (entity.currentPrice > 0 || entity.lastClosePrice > 0)) {
                            isStockValidTrading = true;
                        }

                        if (isStockValidTrading) {
                            if (entity.currentPrice > 0) {
                                premiumInfo.setRelativeStockCurrentPriceStr(DataFormatter.formatWithDecimal(entity.currentPrice, entity.priceDecimal, entity.priceDecimal));
                                premiumInfo.setRelativeStockPriceDelta(entity.change);
                                premiumInfo.setRelativeStockRateStr(String.valueOf(DataFormatter.formatData(entity.changePCT, entity.decimalType2, 2)) + "%");
                            } else {
                                premiumInfo.setRelativeStockCurrentPriceStr(DataFormatter.formatWithDecimal(entity.lastClosePrice, entity.priceDecimal, entity.priceDecimal));
                                premiumInfo.setRelativeStockPriceDelta(0);
                                premiumInfo.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                            }
                        } else {
                            premiumInfo.setRelativeStockCurrentPriceStr(DataFormatter.SYMBOL_DASH);
                            premiumInfo.setRelativeStockPriceDelta(0);
                            premiumInfo.setRelativeStockRateStr(DataFormatter.SYMBOL_DASH);
                        }
                    }

                    // The premium appears only when both sides are trading. It is scaled by
                    // decimalType2, for example 1234 with 2 decimals gives 12.34, and the same
                    // value is formatted with two decimals plus a percent sign.
                    if (isStockValidTrading && isTargetValidTrading) {
                        double premiumRatio = entity.hltRelevantStockPremium / Math.pow(10, entity.decimalType2);
                        premiumInfo.setPremiumRatio(premiumRatio);
                        premiumInfo.setPremiumRatioStr(String.valueOf(DataFormatter.formatData(entity.hltRelevantStockPremium, entity.decimalType2, 2)) + "%");
                    } else {
                        premiumInfo.setPremiumRatio(0);
                        premiumInfo.setPremiumRatioStr(DataFormatter.SYMBOL_DASH);
                    }
                    TypedDataMap dataMap = new TypedDataMap();
                    // An entry whose A code is empty is still added, with an empty key and dashes
                    // on the A side.
                    dataMap.put2(HltPremiumInfo.$Pk, relativeCode);
                    dataMap.put2(HltPremiumInfo.$Bean, premiumInfo);
                    resultData.add(dataMap);
                } catch (Exception e) {
                    // 跳过解析失败的条目
                }
            }
        }
        // Posted even when the table data is null, so a page with only a count still clears the
        // loading state.
        postResult(startIndex, resultData, count);
    }

    public void setTitleBar(EMTitleBar titleBar) {
        // Without a title bar, showLoading and hideLoading do nothing.
        loadingHelper = new TitleBarRefresher(titleBar);
    }

    protected void showLoading() {
        if (loadingHelper != null) {
            loadingHelper.startRefresh();
        }
    }

    protected void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.stopRefresh();
        }
    }
}
