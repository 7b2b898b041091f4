/*
 * Shows a sortable, scrollable ranking table of stocks for the current market type, loading rows
 * in pages through P5068 socket requests. The params map holds the whole request. initParams fills
 * it, and the header click and scroll handlers edit its sort and start-position entries before
 * calling requestData. Each reply is checked against the offset that was current when it was sent,
 * then posted to the main thread, where updateList wraps it in TableData for the adapter. Columns
 * and cell formatting come from one TableBuilder made in the constructor, and onViewCreated must
 * settle pageSize before initParams copies it into the request.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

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
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.HsMarketManager;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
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
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.TableTextSizeUtil;

import java.io.Serializable;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * Keeps the paging window (offset, pageSize) and sort state (sortKey, sortOrder) both as fields
 * and inside params. The fields drive the header sort marker and the stale-reply check, while
 * params is what is actually sent.
 */
public class QuoteHSStockListFragment extends QuoteTabBaseFragment {
    /**
     * Rows asked for per request, and also the height of the window checked in onScrolled. It is
     * raised to 45 in onViewCreated on large screens, before initParams copies it into params.
     */
    private int pageSize = 30;// 默认每页的行数
    /**
     * Table row index of the first row in the current request window. It is reset to 0 on every
     * re-sort and by initParams, and compared in requestData's callback to drop replies for an
     * older window.
     */
    private int offset = 0;// 每页的开始行
    /**
     * Field the header marks as sorted. Only a sortable header click or initParams changes it, and
     * getHeader finds its column through columns.indexOfRequest.
     */
    private SocketField sortKey = P5068Fields.changePct; // 排序字段
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;
    private EMPtrLayout ptrLayout;// 下拉刷新
    /**
     * Request map reused by every request. initParams clears and refills it, while the scroll and
     * header handlers overwrite startPosition, sortFieldValue and sortType in place before calling
     * requestData.
     */
    private final TypedDataMap params = new TypedDataMap();
    /**
     * Main-thread handler that updateList uses so adapter changes happen on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Built once in the constructor and never replaced. It supplies the header group names, the
     * requested field list and the cell factories for every row.
     */
    private final TableBuilder columns;// 表的列属性
    /**
     * Not final because reSkin replaces it. The cell factories and the adapter read this field
     * each time they run, so they pick up the new styles.
     */
    private StyleConfig colorScheme; // 列表的各种样式配置
    private TableView tableView;
    private TableAdapter adapter;

    public QuoteHSStockListFragment() {
        super();
        // colorScheme is set before the columns are built, but the factories created on the next
        // line read it only later, when cells are made.
        colorScheme = TableViewFactory.createStyleConfig();
        columns = buildColumns();
    }

    public static QuoteHSStockListFragment newInstance() {
        return new QuoteHSStockListFragment();
    }

    /**
     * 设置 下拉刷新属性
     */
    public void setPtrLayout(EMPtrLayout ptrLayout) {
        // Must be called before setupTable runs for the table to be handed to the pull-to-refresh
        // layout; onDestroyView clears it again.
        this.ptrLayout = ptrLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated unattached; the table inside it is looked up later in setupTable.
        View root = inflater.inflate(R.layout.quote_tableview, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // pageSize is settled before initParams, so requestCount and the scroll window use the
        // same value.
        if (AbsQuoteListFragment.isLargeScreen()) {
            pageSize = 45;
        }
        setupTable(view);
        // 初始化请求参数
        initParams();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the layout along with the view. A later setupTable without a new setPtrLayout
        // call skips the pull-to-refresh wiring.
        ptrLayout = null;
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Rebuilt so that later style lookups follow the new theme. The adapter refresh then
        // redraws the header and cells with it.
        colorScheme = TableViewFactory.createStyleConfig();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on return to the foreground, but only when this tab is both marked active
        // and visible to the user.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    /**
     * 是否显示当前tab,并做相应的处理
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded keeps a request bound to this fragment from starting while it is detached.
        // Passing false only updates the base state.
        if (active && isAdded()) {
            requestData();
        }
    }

    /**
     * Rebinds the table to the current view, resets paging and sort to their defaults, and fetches
     * the first page. With no view the table step is skipped, but params are still reset and a
     * request is made if the fragment is added.
     */
    public void refresh() {
        setupTable(getView());
        initParams();
        setActive(true);
    }

    protected void setupTable(View view) {
        // Called from onViewCreated and refresh. With no view there is nothing to bind, so the
        // previous adapter and listeners stay in place.
        if (view == null) {
            return;
        }
        // find the views
        tableView = (TableView) view.findViewById(R.id.tableview);
        if (ptrLayout != null) {
            ptrLayout.setQuoteHSTableView(tableView);
        }
        // setup the views
        tableView.setFirstColumnPositionFixed();
        // add listener
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                TableData data = adapter.getData();
                // The manager lists every row of the loaded data with the clicked position marked,
                // and is sent along with the stock under KEY_NEAR_STOCK_MANAGER.
                NearStockManager manager = buildStockManager(data, position);
                Stock stock = manager.getStockAt(position);
                // A row without a stock, or a fragment no longer attached to an activity, ends the
                // click with no action.
                if (stock == null || getActivity() == null)
                    return;
                Intent intent = new Intent();
                // The target activity is named by a string, so the class is resolved only at run
                // time.
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {

            @Override
            public void onAttached(TableView view) {
            }

            @Override
            public void onScrolled(TableView view, int firstRow, int lastRow) {
                // The fetched window covers rows offset to offset + pageSize - 1. A visible row
                // outside it on either side is tracked and triggers a new request.
                if (firstRow < offset) {
                    Tracking.event("hq.phb.down", tableView).send();
                }
                if (lastRow >= offset + pageSize) {
                    Tracking.event("hq.phb.up", tableView).send();
                }
                // 判断是否需要更新列表
                if (firstRow < offset || lastRow >= offset + pageSize) {
                    // 设置请求参数
                    offset = Math.max(firstRow - tableView.getRowCountInDisplay() / 2, 0);
                    // The new window starts half a screen above the first visible row, clamped at
                    // 0. Example: offset 0, pageSize 30, 12 rows on screen, scrolled so rows 19 to
                    // 30 show. 30 >= 30 triggers, offset becomes 19 - 6 = 13, and rows 13 to 42
                    // are requested. Scrolling back to a first row of 5 gives max(5 - 6, 0) = 0.
                    params.put2(P5068Fields.startPosition, (short) offset);
                    requestData();
                }
            }
        });
        // 12dp converted to pixels, added to the measured width of the first column's title.
        final int padding = ScreenUtils.dpToPx(12);
        adapter = new TableAdapter() {

            @Override
            protected CellStyle createDefaultStyle() {
                // Reads colorScheme at call time, so a reskin changes the default cell style too.
                return colorScheme.getFlatStyle();
            }

            /**
             * 创建表头
             */
            @Override
            public CellRow getHeader() {
                // Widths follow the current table text size. The sample string plus padding fixes
                // the first column, and the rest of the screen width is split three ways for each
                // other column. Example: 1080 px wide with a 300 px first column gives (1080 -
                // 300) / 3 = 260 px, converted to dip as the text limit.
                Paint paint = new Paint();
                paint.setTextSize(TableTextSizeUtil.getTableTextSize());
                float firstTitleWidth = paint.measureText("示例公司名+标签") + padding;
                final int firstColLimit = DensityUtil2.px2dip(firstTitleWidth);
                int displayWidth = getResources().getDisplayMetrics().widthPixels;
                int colLimit = DensityUtil2.px2dip((displayWidth - firstTitleWidth) / 3f);
                // Group 0 is left-aligned, not sortable, and keeps the title style even in sort
                // state. Clicking it restarts the list instead of changing the sort.
                return HeaderBuilder.create(columns.getGroupNames())
                        .setSortState(columns.indexOfRequest(sortKey), sortOrder)
                        .setDefaultStyle(colorScheme.getTitleStyle())
                        .setSortable(0, false)
                        .setSortStyle(0, colorScheme.getTitleStyle())
                        .setDefaultSortStyle(colorScheme.getLabelStyle())
                        .setTextLimit(0, firstColLimit)// first column custom
                        .setDefaultTextLimit(colLimit) // others all
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setClickListener(0, new Cell.OnClickListener() {

                            @Override
                            public void onClick(Cell cell, int startRow, int endRow) {
                                // Returns to the top with a sort field value of 0. sortType,
                                // sortKey and sortOrder are left as they were, so the header keeps
                                // its last sort marker.
                                offset = 0;
                                // 清空上一次的sortkey以便重新排序
                                params.put2(P5068Fields.startPosition, (short) offset);
                                params.put2(P5068Fields.sortFieldValue, (short) 0);
                                requestData();
                            }
                        })
                        .setDefaultClickListener(new Cell.OnClickListener() {

                            @Override
                            public void onClick(Cell cell, int row, int group) {
                                // Toggle rule: a click on the column already sorted descending
                                // switches it to ascending. A click on any other column, or on the
                                // same column when ascending, sorts descending. If the stored type
                                // is neither, it stays as it is. Example: changePct DESC, click it
                                // to get ASC, click again to get DESC, then click another column
                                // to get DESC.
                                short lastSortKey = params.get(P5068Fields.sortFieldValue);
                                SortType lastSortType = params.get(P5068Fields.sortType);
                                SocketField[] sortKeys = columns.getGroupRequests(group);
                                // Only the first field declared for the group serves as its sort
                                // key, converted to the short code the request carries. This local
                                // shadows the sortKey field, which is why the field is set through
                                // the outer instance below.
                                short sortKey = P5068Fields.shortKeyFactory.getKey(sortKeys[0]);
                                params.put2(P5068Fields.sortFieldValue, sortKey);
                                if (lastSortKey == sortKey
                                        && lastSortType != SortType.ASC) {
                                    if (lastSortType == SortType.DESC) {
                                        params.put2(P5068Fields.sortType, SortType.ASC);
                                    }
                                } else {
                                    params.put2(P5068Fields.sortType, SortType.DESC);
                                }
                                QuoteHSStockListFragment.this.sortKey = sortKeys[0];
                                // sortOrder mirrors the type just stored in params, so the header
                                // drawn on the next refresh shows the same direction the server
                                // was asked for.
                                sortOrder = params.get(P5068Fields.sortType) == SortType.ASC
                                        ? HeaderCell.SortType.ASC : HeaderCell.SortType.DESC;
                                // Any re-sort starts again from row 0, because the rows already
                                // shown belong to the old order.
                                offset = 0;
                                params.put2(P5068Fields.startPosition, (short) offset);
                                requestData();
                                // The group's display name is what gets reported to tracking.
                                String sortName = columns.getGroupName(group);
                                StockTableTracker.trackRankingSort(tableView, sortName);
                            }
                        })
                        .build();
            }

            /**
             * 创建每行数据<br>
             * 一个CellRow由多个Cell组成<br>
             * 这些Cell是用来指定每个单元格的样式<br>
             */
            @Override
            public CellRow buildRow(int type, CellRow reuse) {
                // type is used as the row index into the current data. Cells come from the group
                // factories in column order and are filled into the recycled row when one is
                // given.
                TypedDataMap item = getData().getCell(type);
                List<Cell> cells = columns.createCells(item);
                CellRowBuilder builder = CellRowBuilder.of(reuse);
                for (Cell cell : cells) {
                    builder.addCell(cell);
                }
                return builder.getRow();
            }
        };
        // use the adapter
        tableView.setTableAdapter(adapter);
    }

    /**
     * 初始化socket请求参数
     */
    private void initParams() {
        // Restores the defaults that the header and scroll handlers change, then rebuilds params
        // from empty, so no sort or position from an earlier request remains.
        offset = 0;
        sortKey = P5068Fields.changePct;
        sortOrder = HeaderCell.SortType.DESC;
        params.clear();
        // 初始化参数
        params.put2(P5068Fields.requestId, 1);
        params.put2(P5068Fields.backup, 1);
        // The market type is read at call time, so refresh picks up a changed market. Block codes
        // are sent only when the type provides them.
        HsMarketManager.MarketType marketType = HsMarketManager.getCurrentHsMarketType();
        params.put2(P5068Fields.stockType, marketType.getStockType());
        String[] blockCodes = marketType.getBlockCodes();
        if (blockCodes != null) {
            params.put2(P5068Fields.selfStockCodeList, blockCodes);
        }
        // Kept in step with the sortKey and sortOrder set above, since the header marker comes
        // from those fields while the server order comes from these entries.
        params.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getKey(P5068Fields.changePct));
        params.put2(P5068Fields.sortType, SortType.DESC);// 升序和降序
        params.put2(P5068Fields.startPosition, (short) offset);// 开始行
        // Copies pageSize as it is now; a later change is not sent until initParams runs again.
        params.put2(P5068Fields.requestCount, (short) pageSize);// 每页行数
        // Field list taken from the column builder, so the reply carries the fields the cell
        // factories read.
        params.put2(P5068Fields.fieldArray, columns.getRequests());// 请求字段
    }

    /**
     * 发起5068请求
     */
    private void requestData() {
        // Snapshot of the window this request asks for. The success callback compares it with
        // offset, so a reply for a window the user has already scrolled away from is dropped.
        final int requestOffset = offset;
        // The job is tied to this fragment's lifecycle and carries the fragment-alive and
        // market-session lives from the job framework.
        SocketRequestBuilder.create(new P5068Fields(), "QuoteHSStockListFragment-P5068")
                .setRequestData(params)
                .toJobBuilder()
                .bindTo(QuoteHSStockListFragment.this)// 绑定界面的生命周期
                .addLife(new FragmentAliveLife(QuoteHSStockListFragment.this))// 界面状态控制
                .addLife(MarketSessionLife.DEFAULT) // 设置市场状态控制
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        //得到的数据
                        TypedDataMap result = job.getResult();
                        if (requestOffset == offset) {
                            updateList(result);
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * 更新列表
     */
    private void updateList(final TypedDataMap result) {
        // Posted to the main looper because the adapter is changed here; nothing relies on the
        // thread the job callback runs on.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // Any failure while reading the result, such as a missing total count, is caught
                // and printed, leaving the data already shown in place.
                try {
                    TableData data = new TableData(result.get(P5068Fields.tableData));
                    // Reads offset when the runnable runs and places the rows at that table
                    // position.
                    data.setFirstRow(offset);
                    // The total count is narrowed to short and passed through setFirstColumn.
                    data.setFirstColumn(result.get(P5068Fields.totalCount).shortValue());
                    // Rows in this data are keyed by their stock code.
                    data.setSortKey(P5068Fields.code);
                    // 每次更新滚动表格的数据，并且刷新。
                    if (adapter != null) {
                        adapter.setData(data);
                        adapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击列表进入个股页时,重新构造NearStockManager
     */
    protected NearStockManager buildStockManager(TableData data, int position) {
        // Adds the code and name of every row in data, in order. With null data the manager stays
        // empty and no current position is set.
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            for (int k = 0; k < data.getCount(); k++) {
                manager.add(
                        data.getCell(k).get(P5068Fields.code),
                        data.getCell(k).get(P5068Fields.name));
            }
            // The position is stored as given by the click, without adjusting it against the
            // data's first row.
            manager.setCurrentPosition(position);
        }
        return manager;
    }

    @NonNull
    private TableBuilder buildColumns() {
        // Placeholder shown in most price-based cells when the raw price they check is 0.
        final String DASH = DataFormatter.SYMBOL_DASH;
        // Each group gets a title, a factory that turns one row map into a cell, and the fields it
        // needs. The first field listed is the one used as that group's sort key.
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                String code = data.get(P5068Fields.code);
                                String name = data.get(P5068Fields.name);
                                // The label value is 1 only when rongFlag is present and equals 1;
                                // a null flag counts as 0.
                                Short rongFlag = data.get(P5068Fields.rongFlag);
                                int rongLabel = rongFlag != null && rongFlag.shortValue() == 1 ? 1 : 0;
                                // Stocks held in any self-stock group get the highlight style
                                // instead of the flat one.
                                boolean isSelfStock = SelfStockManager.getInstance()
                                        .isStockInAnyGroup(code);
                                TagCell cell = new TagCell(name,
                                        StockMarketUtil.getStockCodeDisplay(code, name),
                                        isSelfStock ? colorScheme.getHighlightSmallStyle() : colorScheme.getSmallFlatStyle(),
                                        colorScheme.getTinyStyle(),
                                        Cell.Gravity.LEFT);
                                cell.withRongLabel(rongLabel);
                                // A KC row sets the flag value 2, and every other value sets 0.
                                cell.withKcFlag(data.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);
                                return cell;
                            }
                        }, P5068Fields.name,
                        P5068Fields.code,
                        P5068Fields.prevClose,
                        P5068Fields.rongFlag,
                        P5068Fields.kcFlag)
                .addGroupWithFactory("最新", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                // A lastPrice of 0 shows the dash. Otherwise the price is
                                // formatted with the row's decimalNum digits and coloured by the
                                // change value, not by the price.
                                int rawChange = data.get(P5068Fields.change).intValue();
                                short decimal = data.get(P5068Fields.decimalNum).shortValue();
                                int rawLastPrice = data.get(P5068Fields.lastPrice).intValue();
                                String lastPrice = rawLastPrice == 0 ? DASH : DataFormatter.formatData(rawLastPrice, decimal, decimal);
                                cell = new TextCell2(lastPrice, colorScheme.getChangeStyle(rawChange));
                                return cell;
                            }
                        }, P5068Fields.lastPrice)
                        //涨幅
                .addGroupWithFactory("涨幅", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                int rawLastPrice = data.get(P5068Fields.lastPrice).intValue();
                                int rawChangePercent = data.get(P5068Fields.changePct).intValue();
                                // Formatted with two fixed decimals and a percent sign whatever
                                // decimalNum is, and coloured by the percentage itself.
                                String changePercent = rawLastPrice == 0 ? DASH : (DataFormatter.formatData(rawChangePercent, 2, 2) + "%");
                                cell = new TextCell2(changePercent, colorScheme.getChangeStyle(rawChangePercent));
                                return cell;
                            }
                        }, P5068Fields.changePct)
                        //涨跌
                .addGroupWithFactory("涨跌", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                int rawLastPrice = data.get(P5068Fields.lastPrice).intValue();
                                short decimal = data.get(P5068Fields.decimalNum).shortValue();
                                int rawChange = data.get(P5068Fields.change).intValue();
                                // Uses the row's decimalNum like the price column, and is coloured
                                // by the raw change value.
                                String change = rawLastPrice == 0 ? DASH : DataFormatter.formatData(rawChange, decimal, decimal);
                                cell = new TextCell2(change, colorScheme.getChangeStyle(rawChange));
                                return cell;
                            }
                        }, P5068Fields.change)
                        //涨速
                .addGroupWithFactory("涨速", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                int rawLastPrice = data.get(P5068Fields.lastPrice).intValue();
                                int rawChange = data.get(P5068Fields.accelerator).intValue();
                                // The accelerator value gets two fixed decimals and a percent
                                // sign, with the dash when there is no last price.
                                String change = rawLastPrice == 0 ? DASH : (DataFormatter.formatData(rawChange, 2, 2) + "%");
                                cell = new TextCell2(change, colorScheme.getChangeStyle(rawChange));
                                return cell;
                            }
                        }, P5068Fields.accelerator)
                        //换手
                .addGroupWithFactory("换手", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                int rawLastPrice = data.get(P5068Fields.lastPrice).intValue();
                                short decimal = data.get(P5068Fields.decimalNum).shortValue();
                                int rawTurnoverRate = data.get(P5068Fields.turnoverRate).intValue();
                                // Turnover uses decimalNum and always the flat style, since it
                                // carries no direction.
                                String turnoverRate = rawLastPrice == 0 ? DASH : (DataFormatter.formatData(rawTurnoverRate, decimal, decimal) + "%");
                                cell = new TextCell2(turnoverRate, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.turnoverRate)
                        //总量
                .addGroupWithFactory("总量", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                int rawLastPrice = data.get(P5068Fields.lastPrice).intValue();
                                int rawTotalVolume = data.get(P5068Fields.volume).intValue();
                                boolean isKc = data.get(P5068Fields.kcFlag) == KCFlag.KC;
                                // isKc goes to the formatter with the volume, so KC rows can be
                                // converted to a different unit than other rows.
                                String totalVolume = rawLastPrice == 0 ? DASH : DataFormatter.formatVolume2Hand(rawTotalVolume, isKc, DataFormatter.FormatType.FORMAT_VOL);
                                cell = new TextCell2(totalVolume, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.volume)
                        //金额
                .addGroupWithFactory("金额", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                int rawLastPrice = data.get(P5068Fields.lastPrice).intValue();
                                // The 10000L literal makes the multiplication run in long, so
                                // large amounts do not wrap. A raw amount of 500000 becomes
                                // 5000000000, which is beyond the int range.
                                long rawTotalValue = data.get(P5068Fields.amount).intValue() * 10000L;
                                String totalValue = rawLastPrice == 0 ? DASH : DataFormatter.formatBigData(rawTotalValue);
                                cell = new TextCell2(totalValue, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.amount)
                        //量比
                .addGroupWithFactory("量比", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                int rawLastPrice = data.get(P5068Fields.lastPrice).intValue();
                                short decimal = data.get(P5068Fields.decimalNum).shortValue();
                                int volumePercent = data.get(P5068Fields.volumeRatio).intValue();
                                // The input is scaled by decimalNum, but the output always shows
                                // two decimals.
                                String volumePercentString = rawLastPrice == 0 ? DASH
                                        : DataFormatter.formatData(volumePercent, decimal, 2);
                                cell = new TextCell2(volumePercentString, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.volumeRatio)
                        //最高
                .addGroupWithFactory("最高", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                short decimal = data.get(P5068Fields.decimalNum).shortValue();
                                int rawLastClosePrice = data.get(P5068Fields.prevClose).intValue();
                                int rawHighestPrice = data.get(P5068Fields.high).intValue();
                                // High is shown as a dash only when the high itself is 0, and it
                                // is coloured by its distance from prevClose. A high of 1050
                                // against a prevClose of 1000 passes 50; a missing high passes 0.
                                String highestPrice = rawHighestPrice == 0 ? DASH : DataFormatter.formatData(rawHighestPrice, decimal, decimal);
                                cell = new TextCell2(highestPrice, colorScheme.getChangeStyle(rawHighestPrice == 0 ? 0 : (rawHighestPrice - rawLastClosePrice)));
                                return cell;
                            }
                        }, P5068Fields.high)

                        //最低
                .addGroupWithFactory("最低", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                short decimal = data.get(P5068Fields.decimalNum).shortValue();
                                int rawLastClosePrice = data.get(P5068Fields.prevClose).intValue();
                                int rawLowestPrice = data.get(P5068Fields.low).intValue();
                                // Same rule as the high column: a low of 980 against a prevClose
                                // of 1000 passes -20, and a missing low passes 0 with the dash.
                                String lowestPrice = rawLowestPrice == 0 ? DASH : DataFormatter.formatData(rawLowestPrice, decimal, decimal);
                                cell = new TextCell2(lowestPrice, colorScheme.getChangeStyle(rawLowestPrice == 0 ? 0 : (rawLowestPrice - rawLastClosePrice)));
                                return cell;
                            }
                        }, P5068Fields.low)
                        //振幅
                .addGroupWithFactory("振幅", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                short decimal = data.get(P5068Fields.decimalNum).shortValue();
                                int rawVibration = data.get(P5068Fields.amplitude).intValue();
                                // Amplitude has no lastPrice check. It is scaled by decimalNum,
                                // shown with two decimals and a percent sign, and always uses the
                                // flat style.
                                String vibration = (DataFormatter.formatData(rawVibration, decimal, 2) + "%");
                                cell = new TextCell2(vibration, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.amplitude)

                        //连涨天数
                .addGroupWithFactory("连涨天数", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                // Shown as a plain integer and coloured by the count itself.
                                int value = data.get(P5068Fields.continueUpDays).intValue();
                                return new TextCell2(String.valueOf(value), colorScheme.getChangeStyle(value));
                            }
                        }, P5068Fields.continueUpDays)

                        //本月涨幅
                .addGroupWithFactory("本月涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // The four period-change columns share one pattern: two fixed decimals
                        // plus a percent sign, coloured by the raw value, with no lastPrice check.
                        int value = data.get(P5068Fields.thisMonthChangePercent).intValue();
                        return new TextCell2(DataFormatter.formatData(value, 2, 2) + "%", colorScheme.getChangeStyle(value));
                    }
                }, P5068Fields.thisMonthChangePercent)
                .addGroupWithFactory("今年涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Same pattern as the monthly column, applied to the year-to-date field.
                        int value = data.get(P5068Fields.thisYearChangePercent).intValue();
                        return new TextCell2(DataFormatter.formatData(value, 2, 2) + "%", colorScheme.getChangeStyle(value));
                    }
                }, P5068Fields.thisYearChangePercent)
                .addGroupWithFactory("近一月涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Same pattern, applied to the recent-month field.
                        int value = data.get(P5068Fields.recentMonthChangePercent).intValue();
                        return new TextCell2(DataFormatter.formatData(value, 2, 2) + "%", colorScheme.getChangeStyle(value));
                    }
                }, P5068Fields.recentMonthChangePercent)
                .addGroupWithFactory("近一年涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Same pattern, applied to the recent-year field.
                        int value = data.get(P5068Fields.recentYearChangePercent).intValue();
                        return new TextCell2(DataFormatter.formatData(value, 2, 2) + "%", colorScheme.getChangeStyle(value));
                    }
                }, P5068Fields.recentYearChangePercent)
                .addGroupWithFactory("市盈率", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                short decimal = data.get(P5068Fields.decimalNum).shortValue();
                                // Scaled by the row's decimalNum on both sides and always shown,
                                // with no dash case.
                                int rawPeRatio = data.get(P5068Fields.peRatio).intValue();
                                String peRatio = (DataFormatter.formatData(rawPeRatio, decimal, decimal));
                                cell = new TextCell2(peRatio, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.peRatio)
                        //市净率
                .addGroupWithFactory("市净率", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                // Always formatted with two fixed decimals, independent of
                                // decimalNum.
                                int rawPbRatio = data.get(P5068Fields.pbRatio).intValue();
                                String pbRatio = (DataFormatter.formatData(rawPbRatio, 2, 2));
                                cell = new TextCell2(pbRatio, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.pbRatio)
                        //总市值
                .addGroupWithFactory("总市值", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                // Read as long and handed to its own formatter, with no dash case
                                // and the flat style.
                                long longValue = data.get(P5068Fields.marketCap).longValue();
                                String rawMarketCap = DataFormatter.FormatTotalShiZhi(longValue);
                                cell = new TextCell2(rawMarketCap, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.marketCap)
                        //流通市值
                .addGroupWithFactory("流通市值", new CellFactory() {

                            @Override
                            public Cell create(TypedDataMap data) {
                                Cell cell;
                                // Read as long like the total market cap and formatted by its own
                                // formatter.
                                long rawCirculationCap = data.get(P5068Fields.circulationCap).longValue();
                                String circulationCap = DataFormatter.FormatLiuTongShiZhi(rawCirculationCap);
                                cell = new TextCell2(circulationCap, colorScheme.getFlatStyle());
                                return cell;
                            }
                        }, P5068Fields.circulationCap);
    }

}
