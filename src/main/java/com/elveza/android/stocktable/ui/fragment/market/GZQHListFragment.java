/*
 * Shows one market list as a sortable, paged four-column table (name/code, latest, change rate,
 * change) fed by Protocol5028 socket requests. Fragment arguments pick the list type, sort column
 * and title; initRequestParams turns them into the shared requestParams map, which the scroll and
 * header-click handlers later edit before calling requestData again. Each successful response
 * replaces the TableData that the anonymous TableAdapter reads from, on the table view's thread.
 * Tapping a row opens the stock screen with a NearStockManager built from the loaded rows.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.request.FragmentRequestHandler;
import com.elveza.android.sdk.net.socket.constant.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

public class GZQHListFragment extends BaseStockTableFragment {
    /**
     * Current page of rows; its first-row slot holds startIndex and its first-column slot holds
     * the server total, which the adapter reads back as its start index and total count.
     */
    private TableData stockListAdapter;
    private List<DataMap> stockDataList = new LinkedList<DataMap>();

    private TableView tableView;
    private TableAdapter tableAdapter;
    private StyleConfig styleHelper;

    private Cell.OnCellClickListener sortClickListener;
    /**
     * Decoded into the StockType request field by initRequestParams.
     */
    private int listRange = 13; // 列表范围，24 为国债期货

    private DataMap requestParams = new DataMap();
    protected byte defaultSortFlag = (byte) 1;
    protected byte defaultSortType = (byte) 0;
    protected byte sortType = defaultSortType;

    /**
     * Total row count reported by the last response, narrowed to a short.
     */
    protected int serverTotal = 0;

    /**
     * Table row index of the first loaded row; also sent as START_POSITION and reset to 0 on every
     * re-sort.
     */
    private int startIndex;
    /**
     * Sort field index from the arguments, -1 when absent, sent as SORT_FIELD until a header is
     * clicked.
     */
    private int sortIndex;

    /**
     * Each group is one header column and lists the request fields it shows; group order must
     * match the cell order in buildRow and the column index passed to the sort listener.
     */
    private final TableBuilder columnDefs = TableBuilder.create()
    .addGroup("名称", Protocol5028.NAME, Protocol5028.CODE)
    .addGroup("最新", Protocol5028.PRICE)
    .addGroup("涨幅", Protocol5028.CHANGE_RATE)
    .addGroup("涨跌", Protocol5028.CHANGE);

    /**
     * Reads the list settings before any view exists, so initRequestParams can rely on them; a
     * listRange of 24 overrides any titleName passed in.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            titleName = bundle.getString("titleName");
            sortType = bundle.getByte("sortType", (byte) 0);
            sortIndex = bundle.getInt("sortIndex", -1);
            listRange = bundle.getInt("listRange", 13);
            if (listRange == 24) {
                titleName = "国债期货";
            }
        }

    }

    /**
     * 创建视图
     */
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    /**
     * 当 Activity 的 onCreate() 方法已经返回时调用
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化 Adapter
        initData();
        // Order matters: initData creates the TableData before the adapter can ask for rows, and
        // the adapter reads sortClickListener and styleHelper only when it builds the header or a
        // row, so they must be set before the table first renders.
        initRequestParams();
        initTable();
        initSortListener();

        initStyle();
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeManager.clean();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments send no request on resume; onActiveChanged sends one when the fragment
        // is later selected.
        if (isActive()) {//只有当前fragment可见才请求数据
            requestData();
        }
    }

    /**
     * 初始化table样式
     */
    private void initStyle() {
        styleHelper = TableViewFactory.createStyleConfig();
    }

    /**
     * 发送请求获得数据
     */
    private void requestData() {
        // Called before each new request is sent, so a scroll, sort or refresh does not leave the
        // previous Protocol5028 request in place.
        clearRequest();
        SocketRequestSender
            .create(new Protocol5028(), "GZQHListFragment-P5028")
                .withRequest(requestParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Failure only logs, so the table keeps showing the last page that loaded.
                        onRequestFinished();
                        DataMap map = job.getResult();
                        refreshTable(map);
                    }
                })
                .onFailure(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Log.d("GZQHListFragment","访问网络失败!!!");
                    }
                })
                .build()
                .bind(this)
                .handler(new FragmentRequestHandler(this))
                .pushType(PushType.DEFAULT)
                .toJob()
                .start();

    }

    /**
     * 刷新table
     */
    private void refreshTable(final DataMap map) {
        // Posting runs the swap on the table view's thread, so buildRow never sees
        // stockListAdapter half replaced.
        tableView.post(new Runnable() {
            public void run() {
                serverTotal = map.get(Protocol5028.TOTAL_COUNT).shortValue();
                stockDataList = map.get(Protocol5028.DATA_LIST);
                stockListAdapter = new TableData(stockDataList);
                // Records the startIndex current when the response is applied.
                stockListAdapter.setFirstRow(startIndex);
                stockListAdapter.setFirstColumn(serverTotal);
                stockListAdapter.setKeyField(Protocol5028.CODE);
                if (tableAdapter != null) {
                    tableAdapter.setData(stockListAdapter);
                    tableAdapter.notifyDataChanged();
                }
            }
        });
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Re-activates the parent market screen found by tag when this list's view goes away, if
        // that screen is visible.
        MarketFragment marketFragment = (MarketFragment) getFragmentManager()
                .findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.onActiveChanged(true);
        }
    }

    @Override
    public void onActiveChanged(boolean selected) {
        super.onActiveChanged(selected);
        if (selected) {
            requestData();
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Style colours are cached in styleHelper, so a skin change needs a new StyleConfig and a
        // redraw to show.
        initStyle();
        if (tableAdapter != null) tableAdapter.notifyDataChanged();
    }

    /**
     * 初始化table
     */
    private void initTable() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));

        // Name column is 1.5 times the width of a sample name in the row text size; the other
        // three columns share what is left of the screen, e.g. 1080 px wide with a 240 px name
        // column gives 280 px each.
        final int nameWidth = (int) textPaint.measureText("长虹CWB1") * 3 / 2;
        final int otherColumnWidth = (getResources().getDisplayMetrics().widthPixels - nameWidth) / 3;

        // 设置title栏
        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        initTitleBar(titleBar, titleName);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            public void onClick(View view) {
                requestData(); // 刷新行情
            }
        });
        titleBar.setProgressBarInTitle(false);
        // 初始化table
        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // Column 0 is not sortable, so header clicks reach sortClickListener only for
                // price, change rate and change.
                return HeaderBuilder.create(columnDefs.getGroupNames())
                        .setHeaderBackground(styleHelper.getHeaderBackground())
                        .setSortable(0, false)
                        .setHeaderTextColor(styleHelper.getHeaderTextColor())
                        .setDefaultColumnWidth(DensityUtil.px2dip(otherColumnWidth))
                        .setColumnWidth(0, DensityUtil.px2dip(nameWidth + 1))
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setTextPadding(10)
                        .setOnCellClickListener(sortClickListener)
                        .build();
            }

            @Override
            public CellRow buildRow(int position, CellRow reuse) {
                // 一条股票记录
                DataMap data = stockListAdapter.getRow(position);
                // DECIMAL is not in any column group, so it has to come back in the response for
                // the price and change cells to format.
                Short scale = data.get(Protocol5028.DECIMAL);
                // The raw change value picks the colour for all three numeric cells, so price,
                // rate and change share one up/down colour.
                Integer colorIndex = data.get(Protocol5028.CHANGE);

                // 查询自选股
                boolean isSelfStock = SelfStockManager.getInstance().isSelfStock(data.get(Protocol5028.CODE), true);

                return CellRowBuilder.from(reuse)
                        .addCell(new NameCell(
                            data.get(Protocol5028.NAME),
                            TextUtils.substring(data.get(Protocol5028.CODE), 2, 8),
                            isSelfStock ? styleHelper.getSelfStockNameColor() : styleHelper.getNameColor(),
                            styleHelper.getCodeColor(), Cell.Gravity.LEFT))
                        .addCell(new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.PRICE).intValue(), scale.shortValue()),
                            styleHelper.getChangeColor(colorIndex.intValue())))
                        .addCell(new TextCell(NumberFormatter.formatScaled(data.get(Protocol5028.CHANGE_RATE).intValue(), 2) + "%",
                            styleHelper.getChangeColor(colorIndex.intValue())))
                        .addCell(new TextCell(NumberFormatter.formatScaledLong((long) data.get(Protocol5028.CHANGE).intValue(), (int) scale.shortValue()),
                            styleHelper.getChangeColor(colorIndex.intValue())))
                        .build();
            }

            @Override
            public int getTotalCount() {
                // Before any data exists all three counts are 0, which keeps the table empty
                // instead of reading rows.
                return stockListAdapter == null ? 0 : stockListAdapter.getFirstColumn();
            }

            @Override
            public int getStartIndex() {
                return stockListAdapter == null ? 0 : stockListAdapter.getFirstRow();
            }

            @Override
            public int getLoadedCount() {
                return stockListAdapter == null ? 0 : stockListAdapter.getCount();
            }
        };

        // Only null if initData has not run; otherwise the adapter starts with the empty list.
        if (stockListAdapter != null)
            tableAdapter.setData(stockListAdapter);
        tableView.setTableAdapter(tableAdapter);
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            public void onClick(int row) {
                TableData tmp = tableAdapter.getData();
                // Holds every loaded row in order, so the detail screen can step to nearby stocks.
                NearStockManager nearStockManager = buildStockManager(tmp, row);
                Stock stock = nearStockManager.getStockAt(row);
                if (stock != null) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stock", stock);
                    bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        tableView.setOnTableItemLongClickListener(new TableView.OnTableItemLongClickListener() {
            public void onClick(int row) {

            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView view) {
            }

            @Override
            public void onScrolled(TableView view, int firstRow, int lastRow) {
                // The loaded window covers rows startIndex to startIndex+29; leaving it either way
                // reloads 30 rows starting one screen above the first visible row. With startIndex
                // 0, 12 rows on screen and firstRow 20 when lastRow reaches 30, startIndex becomes
                // 8; scrolling back to firstRow 5 gives max(5-12, 0) = 0.
                if (firstRow < startIndex || lastRow >= startIndex + 30) {
                    startIndex = Math.max(firstRow - tableView.getRowCountInDisplay(), 0);
                    requestParams.put(Protocol5028.START_POSITION, (short) startIndex);
                    requestData();
                }
            }
        });
        tableView.setFirstColumnPositionFixed();
    }

    /**
     * 从listAdapter创建StockManager
     */
    private NearStockManager buildStockManager(TableData data, int position) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        // A null TableData yields an empty manager with no current position set.
        if (null != data) {
            for (int i = 0; i < data.getCount(); i++) {
                nearStockManager.add(data.getRow(i).get(Protocol5028.CODE), data.getRow(i).get(Protocol5028.NAME));
            }
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    /**
     * 初始化请求用参数
     */
    private void initRequestParams() {
        // The list range number is decoded into the StockType enum the protocol expects;
        // REQUEST_COUNT of 30 must stay in step with the 30-row window in onScrolled.
        StockType type = EnumCodec.decode(StockType.class, (short) listRange);
        requestParams.put(Protocol5028.STOCK_TYPE, (StockType) type);
        requestParams.put(Protocol5028.SORT_FIELD, (short)sortIndex);
        requestParams.put(Protocol5028.SORT_TYPE, SortType.DESC);
        requestParams.put(Protocol5028.START_POSITION, (short) 0); // 开始行号
        requestParams.put(Protocol5028.REQUEST_COUNT, (short) 30); // 请求记录数
        // EXTRA_FIELD is appended after the column fields, so the columns' own requests keep their
        // order in REQUEST_FIELDS.
        SocketField[] fields = columnDefs.getRequests();
        SocketField[] newFields = new SocketField[fields.length + 1];
        System.arraycopy(fields, 0, newFields, 0, fields.length);
        newFields[fields.length] = Protocol5028.EXTRA_FIELD;
        requestParams.put(Protocol5028.REQUEST_FIELDS, newFields);
    }

    /**
     * 设置排序监听
     */
    private void initSortListener() {
        sortClickListener = new Cell.OnCellClickListener() {
            public void onClick(Cell cell, int row, int column) {
                SocketField field;
                short lastSortIndex = requestParams.get(Protocol5028.SORT_FIELD).shortValue();
                SortType lastSortType = requestParams.get(Protocol5028.SORT_TYPE);
                // The first field of the clicked column's group is the one mapped to a server sort
                // index, so sorting the name column would use NAME.
                SocketField[] columns = columnDefs.getGroupRequests(column);

                field = columns[0];
                short newSortIndex = Protocol5028.SORT_FIELD_INDEX.get(field).shortValue();
                requestParams.put(Protocol5028.SORT_FIELD, newSortIndex);
                // Clicking the same column while DESC switches to ASC; clicking it while ASC falls
                // to the else branch and goes back to DESC; any other column starts at DESC.
                // Clicking change rate three times gives DESC, ASC, DESC.
                if (newSortIndex == lastSortIndex && lastSortType != SortType.ASC) {
                    if (lastSortType == SortType.DESC) {
                        requestParams.put(Protocol5028.SORT_TYPE, SortType.ASC);
                    }
                } else {
                    requestParams.put(Protocol5028.SORT_TYPE, SortType.DESC);
                }

                // 每次排序后都将startIndex清零，排序后的内容从最顶端开始
                requestParams.put(Protocol5028.START_POSITION,
                        (short) (startIndex = 0));

                requestData();
            }

        };
    }

    /**
     * 初始化数据，创建adapter
     */
    private void initData() {
        // Wraps the still-empty list so getRow and getCount work before the first response
        // arrives.
        stockListAdapter = new TableData(stockDataList);
    }

}
