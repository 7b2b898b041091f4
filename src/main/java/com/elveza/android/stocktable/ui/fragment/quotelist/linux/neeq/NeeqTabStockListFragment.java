/*
 * Shows a scrolling, sortable table of stock quotes for one stock type, loaded one page at a time
 * by socket requests built from a shared parameter map. The stock type comes from newInstance or,
 * after the fragment is re-created, from its argument bundle. onViewCreated must run before any
 * request, because it fills requestParams and creates the adapter. Scrolling, header clicks,
 * onResume and setActive change the start position or sort keys in requestParams and call
 * requestStockList. Replies whose start row no longer matches firstRowIndex are dropped; the rest
 * are posted to the main thread, where they replace the adapter's data.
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
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.TradeType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;

public class NeeqTabStockListFragment extends QuoteTabBaseFragment {
    /**
     * Bundle key for the stock type. newInstance stores it here so that onViewCreated can restore
     * it when the fragment is re-created without newInstance.
     */
    private static final String ARG_STOCK_TYPE = "stockType";

    private StockType stockType;

    private TableView tableView;
    private TableAdapter tableAdapter;

    /**
     * Absolute index of the first row of the requested page. The scroll listener and header clicks
     * write it, and the socket callback reads it, so it is volatile and writes are visible across
     * threads.
     */
    private volatile int firstRowIndex = 0;
    /**
     * Rows asked for per request. With firstRowIndex it defines the loaded window [firstRowIndex,
     * firstRowIndex + 30) that onScrolled checks against.
     */
    private final int pageSize = 30;

    private StyleConfig tableStyle = TableViewFactory.createStyleConfig();

    /**
     * One parameter map reused by every requestStockList call; the start position and sort keys
     * are changed in place rather than rebuilt.
     */
    private final TypedDataMap requestParams = new TypedDataMap();
    /**
     * Column groups in display order. The first group, the name column, bundles several fields
     * that the name cell needs; every other group maps one header to one field. getRequests
     * supplies the field list sent with each request, and getGroupRequests maps a clicked column
     * back to its sort field.
     */
    private final TableBuilder headerColumns = TableBuilder.create()
            .addGroup("名称", P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag,
                    P5068Fields.kcFlag)
            .addGroup("最新", P5068Fields.lastPrice).addGroup("涨幅", P5068Fields.changePct)
            .addGroup("涨跌", P5068Fields.change).addGroup("昨收", P5068Fields.prevClose).addGroup("今开", P5068Fields.open)
            .addGroup("参考价", P5068Fields.referencePrice).addGroup("匹配量", P5068Fields.matchVolume)
            .addGroup("最优买", P5068Fields.optimalBuy).addGroup("最优卖", P5068Fields.optimalSell)
            .addGroup("交易方式", P5068Fields.tradeType).addGroup("换手", P5068Fields.turnoverRate)
            .addGroup("总手", P5068Fields.volume).addGroup("金额", P5068Fields.amount).addGroup("量比", P5068Fields.volumeRatio)
            .addGroup("涨速", P5068Fields.accelerator).addGroup("最高", P5068Fields.high).addGroup("最低", P5068Fields.low)
            .addGroup("市盈", P5068Fields.peRatio).addGroup("总市值", P5068Fields.marketCap)
            .addGroup("流通市值", P5068Fields.circulationCap);

    /**
     * Bound to the main looper so that responses touch the adapter only on the UI thread.
     */
    private final Handler mainHandler;

    public NeeqTabStockListFragment() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets the field for immediate use and also saves it in the arguments, because plain fields
     * are lost when the framework re-creates the fragment from its arguments alone.
     */
    public static NeeqTabStockListFragment newInstance(@NonNull StockType stockType) {
        NeeqTabStockListFragment fragment = new NeeqTabStockListFragment();
        fragment.stockType = stockType;
        Bundle args = new Bundle();
        args.putSerializable(ARG_STOCK_TYPE, (Serializable) stockType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the bundle only when the field is null, which is the re-created case.
        if (stockType == null && getArguments() != null) {
            stockType = (StockType) getArguments().getSerializable(ARG_STOCK_TYPE);
        }
        // requestParams needs stockType, so the order matters: the stock type is resolved first,
        // then the parameters, and then the table whose adapter handleResponse later fills.
        initRequestParams();
        initTableView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An inactive tab issues no request when it resumes; only the active one loads data.
        if (isActive()) {
            requestStockList();
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // While the fragment is not added to an activity, activation issues no request.
        if (!isAdded())
            return;

        if (active) {
            requestStockList();
        }
    }

    /**
     * Default query: sorted by change percentage in descending order, starting at firstRowIndex,
     * pageSize rows, with every column's fields. The start position and row count are narrowed to
     * short.
     */
    private void initRequestParams() {
        requestParams.clear();
        requestParams.put2(P5068Fields.requestId, 1);
        requestParams.put2(P5068Fields.backup, 1);
        requestParams.put2(P5068Fields.stockType, stockType);
        // The sort field is sent as the protocol's short key, not as the field object; header
        // clicks later compare these keys.
        requestParams.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getKey(P5068Fields.changePct));
        requestParams.put2(P5068Fields.sortType, SortType.DESC);
        requestParams.put2(P5068Fields.startPosition, (short) firstRowIndex);
        requestParams.put2(P5068Fields.requestCount, (short) pageSize);
        requestParams.put2(P5068Fields.fieldArray, headerColumns.getRequests());
    }

    private void initTableView(View view) {
        tableView = view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int row) {
                TableData data = tableAdapter.getData();
                // Builds the neighbour list from every loaded row, and the same row index selects
                // both the stock and the manager's current position.
                NearStockManager stockManager = buildStockManager(data, row);
                Stock stock = stockManager.getStockAt(row);
                // Nothing happens if the index has no stock or the fragment is no longer attached
                // to an activity.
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
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onScrolled(TableView tableView, int firstRow, int lastRow) {
                // A new page is fetched only when the visible range leaves the loaded window.
                // Example: start 0, 10 rows on screen, rows 25–35 visible; lastRow 35 ≥ 30, so the
                // new start is max(25 − 5, 0) = 20 and the new window is rows 20–49.
                if (firstRow < firstRowIndex || lastRow >= firstRowIndex + pageSize) {
                    firstRowIndex = Math.max(
                            firstRow - NeeqTabStockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // Only the start position changes; the current sort field and direction are
                    // kept.
                    requestParams.put2(P5068Fields.startPosition, (short) firstRowIndex);
                    requestStockList();
                }
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int row, CellRow recycledRow) {
                TypedDataMap data = getData().getCell(row);
                Short decimalNum = data.get(P5068Fields.decimalNum);

                int prevClose = data.get(P5068Fields.prevClose);
                int lastPrice = data.get(P5068Fields.lastPrice);   // 最新
                int changePct = data.get(P5068Fields.changePct);   // 涨幅
                int change = data.get(P5068Fields.change);         // 涨跌
                int open = data.get(P5068Fields.open);             // 今开
                int referencePrice = data.get(P5068Fields.referencePrice); // 参考价
                int matchVolume = data.get(P5068Fields.matchVolume);   // 匹配量
                int bestBuy = data.get(P5068Fields.optimalBuy);             // 最优买
                int bestSell = data.get(P5068Fields.optimalSell);          // 最优卖
                TradeType tradeMethod = data.get(P5068Fields.tradeType); // 交易方式
                int turnoverRate = data.get(P5068Fields.turnoverRate); // 换手、总手、金额、量比、涨速
                int volume = data.get(P5068Fields.volume);
                int amount = data.get(P5068Fields.amount);
                int volumeRatio = data.get(P5068Fields.volumeRatio);
                int accelerator = data.get(P5068Fields.accelerator);
                int high = data.get(P5068Fields.high);   // 最高、最低、市盈、总市值、流通市值
                int low = data.get(P5068Fields.low);
                int peRatio = data.get(P5068Fields.peRatio);

                // A last price of zero means there has been no trade yet. Change, percentage,
                // turnover, volume, amount, volume ratio and speed then show a dash instead of a
                // misleading zero.
                boolean hasPrice = lastPrice != 0;
                String lastPriceFormatted = DataFormatter.formatPrice(lastPrice, decimalNum); // 最新
                // Percentages come from formatData with the arguments 2 and 2, with "%" appended;
                // the rise-speed cell below uses the same format.
                String changePctFormatted = hasPrice ? DataFormatter.formatData(changePct, 2, 2) + "%" : DataFormatter.SYMBOL_DASH; // 涨幅
                String changeFormatted = hasPrice ? DataFormatter.format(change, decimalNum) : DataFormatter.SYMBOL_DASH; // 涨跌
                String prevCloseFormatted = DataFormatter.formatPrice(prevClose, decimalNum);  // 昨收
                String openFormatted = DataFormatter.formatPrice(open, decimalNum);  // 今开
                String referencePriceFormatted = DataFormatter.formatPrice(referencePrice, decimalNum); // 参考价
                String matchVolumeFormatted = DataFormatter.formatVol(matchVolume); // 匹配量
                String bestBuyFormatted = DataFormatter.formatPrice(bestBuy, decimalNum); // 最优买
                String bestSellFormatted = DataFormatter.formatPrice(bestSell, decimalNum); // 最优卖
                String tradeMethodFormatted = DataFormatter.SYMBOL_DASH; // 交易方式
                // A null or unlisted trade type keeps the dash. The labels are block trade, market
                // making, call plus continuous auction, call auction and other.
                if (tradeMethod == TradeType.METHOD_T) {
                    tradeMethodFormatted = "大宗";
                } else if (tradeMethod == TradeType.METHOD_M) {
                    tradeMethodFormatted = "做市";
                } else if (tradeMethod == TradeType.METHOD_B) {
                    tradeMethodFormatted = "集合+连续竞价";
                } else if (tradeMethod == TradeType.METHOD_C) {
                    tradeMethodFormatted = "集合竞价";
                } else if (tradeMethod == TradeType.METHOD_O) {
                    tradeMethodFormatted = "其他";
                }
                String turnoverRateFormatted = hasPrice ? DataFormatter.formatWithTwoDecimal(turnoverRate, decimalNum) + "%" : DataFormatter.SYMBOL_DASH;
                // The volume formatter is told whether the row carries the KC flag.
                String volumeFormatted = hasPrice ? DataFormatter.formatVolume2Hand(volume, data.get(P5068Fields.kcFlag) == KCFlag.KC, DataFormatter.FormatType.FORMAT_VOL) : DataFormatter.SYMBOL_DASH;
                String amountFormatted = hasPrice ? DataFormatter.formatTotalMoney(amount) : DataFormatter.SYMBOL_DASH;
                String volumeRatioFormatted = hasPrice ? DataFormatter.formatPrice(volumeRatio, decimalNum) : DataFormatter.SYMBOL_DASH;
                String acceleratorFormatted = hasPrice ? DataFormatter.formatData(accelerator, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String highFormatted = DataFormatter.formatPrice(high, decimalNum); // 最高
                String lowFormatted = DataFormatter.formatPrice(low, decimalNum); // 最低
                String peRatioFormatted = DataFormatter.formatData(peRatio, decimalNum, decimalNum); // 市盈
                String marketCapFormatted = DataFormatter.FormatTotalShiZhi(data.get(P5068Fields.marketCap)); // 总市值
                String circulationCapFormatted = DataFormatter.FormatLiuTongShiZhi(data.get(P5068Fields.circulationCap)); // 流通市值

                String code = data.get(P5068Fields.code);
                String name = data.get(P5068Fields.name);
                Short tradeStatus = data.get(P5068Fields.rongFlag);
                // A missing rongFlag counts as not flagged; only the value 1 turns the label on.
                boolean isRong = tradeStatus != null && tradeStatus == 1;
                boolean isSelfStock = SelfStockManager.getInstance().isStockInAnyGroup(code);

                // The name cell shows the code without its first two characters. It uses the
                // highlight style when the code is in any self-stock group.
                TagCell nameCell = new TagCell(name, code.substring(2),
                        isSelfStock ? tableStyle.getHighlightSmallStyle() : tableStyle.getSmallFlatStyle(),
                        tableStyle.getTinyStyle(), Cell.Gravity.LEFT);
                nameCell.withRongLabel(isRong ? 1 : 0);

                KCFlag kcFlag = data.get(P5068Fields.kcFlag);
                // The KC flag maps to 2, and any other value maps to 0.
                nameCell.withKcFlag(kcFlag != KCFlag.KC ? 0 : 2);

                // Cells must be added in the same order as the groups in headerColumns, so adding
                // or moving a column means changing both. Price cells are coloured by their
                // difference from prevClose, and a zero value counts as neutral. Example:
                // prevClose 1000 and high 0 give the style for 0, not for −1000.
                return CellRowBuilder.of(recycledRow)
                        .addCell(nameCell)
                        .addCell(new TextCell2(lastPriceFormatted, tableStyle.getChangeStyle(change)))  // 最新
                        .addCell(new TextCell2(changePctFormatted, tableStyle.getChangeStyle(change)))  // 涨幅
                        .addCell(new TextCell2(changeFormatted, tableStyle.getChangeStyle(change)))     // 涨跌
                        .addCell(new TextCell2(prevCloseFormatted, tableStyle.getChangeStyle(0)))  // 昨收
                        .addCell(new TextCell2(openFormatted, tableStyle.getChangeStyle(open == 0 ? 0 : open - prevClose)))  // 今开
                        .addCell(new TextCell2(referencePriceFormatted, tableStyle.getChangeStyle(referencePrice == 0 ? 0 : referencePrice - prevClose))) // 参考价
                        .addCell(new TextCell2(matchVolumeFormatted, tableStyle.getFlatStyle()))  // 匹配量
                        .addCell(new TextCell2(bestBuyFormatted, tableStyle.getChangeStyle(bestBuy == 0 ? 0 : bestBuy - prevClose)))  // 最优买
                        .addCell(new TextCell2(bestSellFormatted, tableStyle.getChangeStyle(bestSell == 0 ? 0 : bestSell - prevClose))) // 最优卖
                        .addCell(new TextCell2(tradeMethodFormatted, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(turnoverRateFormatted, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(volumeFormatted, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(amountFormatted, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(volumeRatioFormatted, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(acceleratorFormatted, tableStyle.getChangeStyle(accelerator)))
                        .addCell(new TextCell2(highFormatted, tableStyle.getChangeStyle(high == 0 ? 0 : high - prevClose)))
                        .addCell(new TextCell2(lowFormatted, tableStyle.getChangeStyle(low == 0 ? 0 : low - prevClose)))
                        .addCell(new TextCell2(peRatioFormatted, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(marketCapFormatted, tableStyle.getFlatStyle()))
                        .addCell(new TextCell2(circulationCapFormatted, tableStyle.getFlatStyle()))
                        .getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Each call starts a new job with this fragment as owner and a FragmentAliveLife. The start
     * row is captured at send time so the callback can detect that a newer page was asked for.
     */
    private void requestStockList() {
        P5068Fields fieldsTemplate = new P5068Fields();
        final int requestFirstRow = firstRowIndex;
        SocketRequestBuilder.create(fieldsTemplate, "NeeqTabStockListFragment-P5068")
                .withRequest(requestParams).toJob().withOwner(this)
                .withAliveLife(new FragmentAliveLife(this)).withSessionLife(MarketSessionLife.DEFAULT)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        // A page requested for an earlier start position is dropped.
                        if (requestFirstRow != firstRowIndex) {
                            return;
                        }
                        handleResponse(data);
                    }
                }).build().start();
    }

    private void handleResponse(TypedDataMap data) {
        // The adapter is changed only on the main thread, via mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData tableData = new TableData(data.get(P5068Fields.tableData));
                    // The page is placed at the firstRowIndex read when this runs on the main
                    // thread, not at the value captured with the request.
                    tableData.setFirstRow(firstRowIndex);
                    tableData.setFirstColumn(data.get(P5068Fields.totalCount));
                    tableData.setSortKey(P5068Fields.code);

                    // The adapter may still be null if a reply arrives before initTableView has
                    // run.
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
     * Covers only the rows in the currently loaded TableData. With null data, the manager is
     * returned empty and no current position is set.
     */
    protected NearStockManager buildStockManager(TableData data, int position) {
        NearStockManager stockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                stockManager.add(data.getCell(i).get(P5068Fields.code), data.getCell(i).get(P5068Fields.name));
            }
            stockManager.setCurrentPosition(position);
        }
        return stockManager;
    }

    /**
     * The name column's text limit is the width of a sample string at the middle row text size
     * plus 12 dp. Each other header gets a third of the remaining screen width. Example: a 1080 px
     * screen and a 300 px sample give (1080 − 300) / 3 = 260 px, converted to dp.
     */
    protected CellRow buildTableHeader() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float textWidth = paint.measureText("样例行情站+标签") + ScreenUtils.dpToPx(12f);
        int tag2TextWidth = DensityUtil2.pxToDp(textWidth);
        // 3个为一组赋予宽度
        int widthPerItem = DensityUtil2
                .pxToDp(((float) getResources().getDisplayMetrics().widthPixels - textWidth) / 3);

        return HeaderBuilder.create(headerColumns.getGroupNames())
                .setSortType(headerColumns.indexOfRequest(P5068Fields.changePct), HeaderCell.SortType.DESC)
                .setDefaultStyle(tableStyle.getTitleStyle())
                .setSortable(0, false)  // 第1列是名称列，不支持排序
                .setSortStyle(0, tableStyle.getTitleStyle())
                .setDefaultSortStyle(tableStyle.getLabelStyle())
                .setTextLimit(0, tag2TextWidth)// 名称列特殊处理
                .setDefaultTextLimit(widthPerItem)
                .setGravity(0, Cell.Gravity.LEFT)   // 第1列左对齐显示
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Clicking the name header goes back to the first page and sends sort key
                        // 0, leaving the sort direction unchanged.
                        firstRowIndex = 0;
                        requestParams.put2(P5068Fields.startPosition, (short) firstRowIndex);   // 每次请求从0开始
                        requestParams.put2(P5068Fields.sortFieldValue, (short) 0); // 第1列不支持排序
                        requestStockList();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // The previous key and direction are read before they are overwritten, so
                        // the toggle below can compare them.
                        short sortKey = requestParams.get(P5068Fields.sortFieldValue);  // 这次的排序字段
                        SortType sortType = requestParams.get(P5068Fields.sortType);    // 这次的排序方式

                        SocketField[] fields = headerColumns.getGroupRequests(column);
                        // Only the group's first field is used. The multi-field name group never
                        // reaches this handler, because column 0 has its own listener.
                        short _sortKey = P5068Fields.shortKeyFactory.getKey(fields[0]);      // group:field=1:1，取第一个即可

                        requestParams.put2(P5068Fields.sortFieldValue, _sortKey);

                        // 同一个字段，若上一次是降序，则升序排列；否则降序排列。不同字段降序排列
                        if (sortKey != _sortKey || sortType == SortType.ASC) {
                            requestParams.put2(P5068Fields.sortType, SortType.DESC);
                        } else if (sortType == SortType.DESC) {
                            requestParams.put2(P5068Fields.sortType, SortType.ASC);
                        }

                        // Any new sort restarts at row 0, so the new order is shown from the top
                        // rather than from the old scroll offset.
                        firstRowIndex = 0;
                        requestParams.put2(P5068Fields.startPosition, (short) firstRowIndex);  // 每次请求从0开始
                        requestStockList();
                    }
                })
                .build();
    }
}
