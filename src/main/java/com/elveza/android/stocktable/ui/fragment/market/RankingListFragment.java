/*
 * Shows a ranking list of stocks in a scrollable table, fetched 30 rows at a time with a
 * Protocol5028 socket request. onAttach reads the fragment arguments for the list range, the first
 * sort column and the sort direction. initRequestParams turns these into requestParams, a single
 * DataMap that header clicks, scrolling and refresh edit before each requestData call. applyResult
 * wraps each response in a TableData for one of two adapters: a 13-column layout for range 36 and
 * a 12-column layout for every other range. Tapping a row opens the stock screen and passes it the
 * codes and names of the loaded rows.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.config.PushType;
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
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.IconNameCell;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * This Fragment is used to show ranking list data, including the guzhuan list.
 */
public class RankingListFragment extends BaseStockTableFragment {

    /**
     * The list range from the arguments. It picks the StockType sent in the request and the column
     * layout (36 selects the guzhuan columns). It also decides whether margin icons can show
     * (ranges 1 to 5, or 9).
     */
    private byte listRange = 0;

    // Protocol5028 请求参数
    private DataMap requestParams = new DataMap();

    /**
     * The sort direction from the arguments: 0 means descending and 1 means ascending in onAttach.
     * initRequestParams always asks for descending, so later this value only picks which row of
     * sort analytics events to log.
     */
    protected byte sortType = (byte) SortType.DESC.ordinal();

    /**
     * The total row count the server reports, narrowed to a short and passed to TableData with
     * every response.
     */
    protected int totalCount = 0;

    private TableView tableView;
    private TableAdapter tableAdapter;
    /**
     * The absolute position of the first row in the current 30-row request window. Scrolling,
     * header clicks and the name-column click change it, and applyResult tells TableData that the
     * returned rows start here.
     */
    private int rowOffset;
    private TableData tableData;
    /**
     * The rows of the latest response. The list starts empty so that initTableData can give the
     * adapter a TableData before any reply arrives.
     */
    private List<DataMap> rankingRows = new LinkedList<DataMap>();
    private StyleConfig tableTheme;
    /**
     * Both adapters' headers share this listener for their sortable columns. It is created only in
     * initHeaderClickListener, which runs after initTableView has built the adapters.
     */
    private Cell.OnCellClickListener headerClickListener;
    /**
     * The field whose header column shows the sort arrow. It is set from the arguments and read
     * again from requestParams in restoreSortState.
     */
    private SocketField<?, ?> sortField;

    /**
     * Chooses IconNameCell over NameCell for the name column and widens that column for the icon.
     */
    private boolean rongEnabled = false;

    /**
     * The arrow direction drawn on the sorted header column. NONE means no arrow is shown.
     */
    private HeaderCell.SortType headerSortType = HeaderCell.SortType.NONE;

    /**
     * Reads the list settings before any view exists, so initRequestParams and both adapters can
     * rely on them. Without arguments none of these fields change from their defaults.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        if (args != null) {
            this.listRange = args.getByte("listRange", (byte) 0);
            this.titleName = args.getString("titleName");
            this.sortType = args.getByte("sortType", (byte) 0);
            // A sortIndex of 0, or one with no Protocol5028 field mapped, falls back to CHANGE_RATE.
            this.sortField = Protocol5028.FIELD_ID_MAP.getField(Short.valueOf((short) args.getInt("sortIndex", 0)));
            if (args.getInt("sortIndex", 0) == 0 || this.sortField == null)
                this.sortField = Protocol5028.CHANGE_RATE;// 普通排行榜以涨幅为默认排序字段
            // Values other than 0 and 1 leave the header arrow at NONE.
            if (sortType == 0) {
                headerSortType = HeaderCell.SortType.DESC;
            } else if (sortType == 1) {
                headerSortType = HeaderCell.SortType.ASC;
            }

            // 这些范围的榜单显示融资融券标识
            if (listRange > 0 && listRange <= 5 || listRange == 9) {
                // && binds tighter than ||, so the test passes for ranges 1 to 5 and for range 9
                // only.
                rongEnabled = true;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts inflate this one view. It must contain the R.id.TitleBar and R.id.tableView
        // views that initTableView looks up.
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. initRequestParams needs listRange and sortField from onAttach. The
        // adapters built in initTableView read headerClickListener and tableTheme only when they
        // build a header or row, so those two are created afterwards.
        super.onActivityCreated(savedInstanceState);
        initTableData();
        initRequestParams();
        initTableView();
        initHeaderClickListener();
        initTableTheme();
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeManager.clean();
    }

    @Override
    public void onResume() {
        // Reloads the current window every time the fragment resumes, but only while isActive() is
        // true.
        super.onResume();

        if (isActive()) {
            requestData();
        }
    }

    private void initTableTheme() {
        // Rebuilt on every reSkin. The adapters read tableTheme each time they build a header or
        // row, so new colors take effect on the next redraw.
        tableTheme = TableViewFactory.createStyleConfig();
    }

    private void requestData() {
        // Sends requestParams as they are at call time, so callers edit the sort field, sort type
        // or start position before calling. Both callbacks hide the progress indicator. A failure
        // only logs, and the previous rows stay on screen. The job is bound to this fragment and
        // gated by a FragmentStateChecker.
        showProgress();
        SocketRequestSender.create(new Protocol5028(), "RankingListFragment-P5028").withParams(requestParams).onSuccess(new JobCallback() {
            @Override
            public void onCallback(Job job) {
                hideProgress();
                DataMap msg = job.getResultData();
                applyResult(msg);
            }
        }).onFailure(new JobCallback() {

            @Override
            public void onCallback(Job job) {
                hideProgress();
                Log.d("RankingListFragment", "访问网络失败!!!");
            }
        }).createJob().bindTo(this).withStateChecker(new com.elveza.android.fragment.FragmentStateChecker(this))
                .withPushType(PushType.NORMAL).build().start();
    }

    private void applyResult(final DataMap result) {
        // View.post runs the update on the UI thread, where the adapter and table may be changed.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                // The count is narrowed with shortValue, so totalCount holds a short-sized value.
                totalCount = result.get(Protocol5028.RESP_TOTAL_COUNT).shortValue();
                rankingRows = result.get(Protocol5028.RESP_ROWS);
                tableData = new TableData(rankingRows);
                // rowOffset is read when the runnable runs, and it tells TableData which absolute
                // row the first returned entry is. With an offset of 15, the first DataMap in the
                // list is row 15.
                tableData.setFirstRow(rowOffset);
                tableData.setFirstColumn(totalCount);
                tableData.setCodeField(Protocol5028.CODE);
                // Before initTableView has built an adapter, the new TableData is only stored.
                // initTableView gives it to the adapter later.
                if (tableAdapter != null) {
                    tableAdapter.setData(tableData);
                    tableAdapter.notifyDataChanged();
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When this list's view goes away, a MarketFragment found by its tag is told to refresh
        // with true, but only if it is visible.
        MarketFragment marketFragment = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.refreshOnVisible(true);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each time the fragment becomes visible it fetches the current window again, with
        // whatever sort and offset requestParams already hold.
        if (visible) {
            requestData();
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);

        // The theme is replaced before restoreSortState and the notify call, so the rebuilt header
        // and rows use the new skin's colors.
        initTableTheme();
        restoreSortState();
        if (tableAdapter != null) {
            tableAdapter.notifyDataChanged();
        }

    }

    private void restoreSortState() {
        // Takes the header arrow from requestParams, which header clicks edit, and not from the
        // original arguments. A stored sort field of 0 comes from a click on the name column, and
        // it clears the arrow. The sort type is looked at only when the field is not 0.
        Short ssortField = requestParams.get(Protocol5028.REQ_SORT_FIELD);
        sortField = Protocol5028.FIELD_ID_MAP.getField(ssortField);

        SortType value = requestParams.get(Protocol5028.REQ_SORT_TYPE);
        if (ssortField.shortValue() != 0) {
            if (value == SortType.DESC) {
                headerSortType = HeaderCell.SortType.DESC;
            } else if (value == SortType.ASC) {
                headerSortType = HeaderCell.SortType.ASC;
            }
        } else {
            headerSortType = HeaderCell.SortType.NONE;
        }
    }

    private void initTableView() {
        // Without a view it returns early, leaving tableView and tableAdapter null. applyResult
        // and reSkin both allow for a null adapter.
        if (getView() == null)
            return;

        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitleBar(titleBar, titleName);
        // The title bar's second-from-right button reloads the current window without changing the
        // sort or the offset.
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 查询数据
                requestData();

            }
        });
        titleBar.setProgressBarInTitle(false);

        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        // Range 36 uses the guzhuan column set and every other range uses the default set. Each
        // adapter's buildRow must add cells in the same order as the groups of its TableBuilder,
        // because the header labels and the sort column index come from that builder.
        if (listRange == 36) {
            tableAdapter = new TableAdapter() {
                @Override
                public CellRow getHeader() {
                    Paint paint = new Paint();
                    paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                    // Column 0 gets the width of a sample name plus 10 px, and the rest of the
                    // screen width is split by three so three data columns fit beside it. On a
                    // 1080 px screen with a 200 px name column, each data column is (1080 - 200) /
                    // 3 = 293.33 px, then converted to dip.
                    float nameTextWidth = paint.measureText("长虹CWB1") + 10;
                    int nraw = DensityUtil.px2dip(nameTextWidth);
                    float dataWidth = (getResources().getDisplayMetrics().widthPixels - nameTextWidth) / 3;
                    int draw = DensityUtil.px2dip(dataWidth);
                    // The arrow goes on the column whose group holds sortField, pointing the way
                    // headerSortType says. Column 0 is not sortable. Clicking it sets the sort
                    // field to 0, restarts at row 0 and reloads, keeping the current sort type.
                    return HeaderBuilder.create(guzhuanColumns.getGroupNames())
                            .setSortColumn(guzhuanColumns.indexOfRequest(sortField), headerSortType)
                            .setSortable(0, false).setTextColor(tableTheme.getHeaderTextColor())
                            .setColumnTextColor(0, tableTheme.getHeaderTextColor())
                            .setBackgroundColor(tableTheme.getHeaderBackgroundColor())
                            .setColumnWidth(0, nraw).setDefaultColumnWidth(draw).setColumnGravity(0, Cell.Gravity.LEFT)
                            .setPadding(10)
                            .setColumnClickListener(0, new Cell.OnCellClickListener() {
                                @Override
                                public void onClick(Cell cell, int row, int column) {
                                    requestParams.put(Protocol5028.REQ_SORT_FIELD, (short) 0);
                                    rowOffset = 0;
                                    requestParams.put(Protocol5028.REQ_START_POSITION, (short) rowOffset);
                                    requestData();
                                }
                            })
                            .setHeaderClickListener(headerClickListener).build();
                }

                @Override
                public CellRow buildRow(int row, CellRow tr) {
                    // Builds 13 cells in guzhuanColumns order, formatting every price with the
                    // row's DECIMAL_PLACES. Latest price, change rate and change are colored by
                    // the sign of CHANGE. Buy, sell and open are colored by their difference from
                    // the previous close.
                    DataMap data = getData().getRow(row);
                    final Short precision = data.get(Protocol5028.DECIMAL_PLACES);
                    Integer changeValue = data.get(Protocol5028.CHANGE);
                    Integer preClosePrice = data.get(Protocol5028.PRE_CLOSE_PRICE);
                    boolean selfStock = SelfStockManager.getInstance().isSelfStock(data.get(Protocol5028.CODE), true);

                    // TextUtils.substring keeps characters 2 to 7 of the code, so "AB123456" shows
                    // as "123456". The current volume is formatted from its low 30 bits only,
                    // through the 0x3fffffff mask, while its color comes from the whole unmasked
                    // value.
                    return CellRowBuilder.from(tr).add(
                            new NameCell(data.get(Protocol5028.NAME), TextUtils.substring(data.get(Protocol5028.CODE), 2, 8), selfStock ? tableTheme
                                    .getSelfStockNameColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(), Cell.Gravity.LEFT)).add(
                            new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.LATEST_PRICE).intValue(), precision.shortValue()),
                                    tableTheme.getChangeColor(changeValue.intValue()))).add(
                            new TextCell(NumberFormatter.formatRate(data.get(Protocol5028.CHANGE_RATE).intValue(), precision.shortValue()) + "%",
                                    tableTheme.getChangeColor(changeValue.intValue())))
                            .addCell(new TextCell(NumberFormatter.formatChange((long) data.get(Protocol5028.CHANGE).intValue(),
                                    (int) precision.shortValue()), tableTheme.getChangeColor(changeValue.intValue())))
                            .addCell(new TextCell(NumberFormatter.formatVolume(data.get(Protocol5028.TOTAL_VOLUME).intValue()),
                                    tableTheme.getDefaultColor())).add(
                                    new TextCell(NumberFormatter.formatCurrentVolume(
                                            (long) (data.get(Protocol5028.CURRENT_VOLUME).intValue() & 0x3fffffff)),
                                            tableTheme.getCurrentVolumeColor(data.get(Protocol5028.CURRENT_VOLUME).intValue()))).add(
                                    new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.BUY_PRICE).intValue(), precision.shortValue()),
                                            tableTheme.getPriceColor(data.get(Protocol5028.BUY_PRICE).intValue() - preClosePrice.intValue())))
                            .addCell(new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.SELL_PRICE).intValue(), precision.shortValue()),
                                    tableTheme.getPriceColor(data.get(Protocol5028.SELL_PRICE).intValue() - preClosePrice.intValue())))
                            .addCell(new TextCell(NumberFormatter.formatAmount(data.get(Protocol5028.AMOUNT).intValue()),
                                    tableTheme.getDefaultColor())).add(
                                    new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.OPEN_PRICE).intValue(), precision.shortValue()),
                                            tableTheme.getPriceColor(data.get(Protocol5028.OPEN_PRICE).intValue() - preClosePrice.intValue())))
                            .addCell(new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.HIGH_PRICE).intValue(), precision.shortValue()),
                                    tableTheme.getPriceColor(data.get(Protocol5028.HIGH_PRICE).intValue() == 0 ? 0
                                            : data.get(Protocol5028.HIGH_PRICE).intValue() - preClosePrice.intValue()))).add(
                            new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.LOW_PRICE).intValue(), precision.shortValue()),
                                    tableTheme.getPriceColor(data.get(Protocol5028.LOW_PRICE).intValue() != 0
                                            ? data.get(Protocol5028.LOW_PRICE).intValue() - preClosePrice.intValue() : 0))).add(
                            new TextCell(NumberFormatter.formatScaled(data.get(Protocol5028.PRE_CLOSE_PRICE).intValue(),
                                    precision.shortValue(), precision.shortValue()), tableTheme.getDefaultColor()))
                            .build();
                }

            };
        } else {
            tableAdapter = new TableAdapter() {
                @Override
                public CellRow getHeader() {
                    Paint paint = new Paint();
                    paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                    // When margin icons can show, the sample text gets one extra leading
                    // character, so column 0 has room for the icon.
                    float nameTextWidth = rongEnabled == true ? paint.measureText("融长虹CWB1") + 10 : paint.measureText("长虹CWB1") + 10;
                    int nraw = DensityUtil.px2dip(nameTextWidth);
                    float dataWidth = (getResources().getDisplayMetrics().widthPixels - nameTextWidth) / 3;
                    int draw = DensityUtil.px2dip(dataWidth);
                    // Same sizing and sorting rules as the guzhuan header, but applied to
                    // defaultColumns. The order of the two puts in the column 0 click does not
                    // matter, because requestData reads both of them afterwards.
                    return HeaderBuilder.create(defaultColumns.getGroupNames())
                            .setSortColumn(defaultColumns.indexOfRequest(sortField), headerSortType)
                            .setTextColor(tableTheme.getHeaderTextColor())
                            .setColumnTextColor(0, tableTheme.getHeaderTextColor())
                            .setBackgroundColor(tableTheme.getHeaderBackgroundColor())
                            .setColumnWidth(0, nraw)
                            .setDefaultColumnWidth(draw).setSortable(0, false)
                            .setColumnGravity(0, Cell.Gravity.LEFT)
                            .setPadding(10)
                            .setColumnClickListener(0, new Cell.OnCellClickListener() {
                                @Override
                                public void onClick(Cell cell, int row, int column) {
                                    rowOffset = 0;
                                    requestParams.put(Protocol5028.REQ_START_POSITION, (short) rowOffset);
                                    requestParams.put(Protocol5028.REQ_SORT_FIELD, (short) 0);
                                    requestData();
                                }
                            }).setHeaderClickListener(headerClickListener).build();
                }

                @Override
                public CellRow buildRow(int row, CellRow tr) {
                    // Builds 12 cells in defaultColumns order. PRE_CLOSE_PRICE and MARGIN_FLAG are
                    // not columns, which is why initRequestParams adds them to the requested
                    // fields.
                    DataMap data = getData().getRow(row);
                    final Short precision = data.get(Protocol5028.DECIMAL_PLACES);
                    Integer changeValue = data.get(Protocol5028.CHANGE);
                    Integer preClosePrice = data.get(Protocol5028.PRE_CLOSE_PRICE);
                    boolean selfStock = SelfStockManager.getInstance().isSelfStock(data.get(Protocol5028.CODE), true);
                    IconNameCell rongCell = null;
                    NameCell nameCell = null;
                    if (rongEnabled) {
                        // nameCell and rongCell point to the same IconNameCell, so an icon set on
                        // rongCell shows in the name cell added below. The margin icon appears
                        // only when MARGIN_FLAG is exactly 1.
                        nameCell = rongCell = new IconNameCell(data.get(Protocol5028.NAME), TextUtils.substring(data.get(Protocol5028.CODE), 2, 8),
                                selfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(),
                                Cell.Gravity.LEFT);
                        if (rongEnabled && data.get(Protocol5028.MARGIN_FLAG).shortValue() == 1) {
                            rongCell.setIcon(ResourceUtil.getDrawable(R.drawable.rong));
                        }
                    }
                    else
                        nameCell = new NameCell(data.get(Protocol5028.NAME), TextUtils.substring(data.get(Protocol5028.CODE), 2, 8),
                                selfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(),
                                Cell.Gravity.LEFT);

                    // A high or low of 0 is colored with input 0, not with its difference. With a
                    // previous close of 1000 and no high yet, 0 - 1000 would otherwise color the
                    // cell as a drop. Turnover rate gets no % suffix because its header label
                    // already has one.
                    return CellRowBuilder.from(tr).add(nameCell)
                            .addCell(new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.LATEST_PRICE).intValue(), precision.shortValue()),
                                    tableTheme.getChangeColor(changeValue.intValue()))).add(
                            new TextCell(NumberFormatter.formatRate(data.get(Protocol5028.CHANGE_RATE).intValue(), precision.shortValue()) + "%",
                                    tableTheme.getChangeColor(changeValue.intValue())))
                            .addCell(new TextCell(NumberFormatter.formatChange((long) data.get(Protocol5028.CHANGE).intValue(),
                                    (int) precision.shortValue()), tableTheme.getChangeColor(changeValue.intValue())))
                            .addCell(new TextCell(NumberFormatter.formatVolume(data.get(Protocol5028.TOTAL_VOLUME).intValue()),
                                    tableTheme.getDefaultColor())).add(
                                    new TextCell(NumberFormatter.formatAmount(data.get(Protocol5028.AMOUNT).intValue()),
                                            tableTheme.getDefaultColor())).add(
                                    new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.HIGH_PRICE).intValue(), precision.shortValue()),
                                            tableTheme.getPriceColor(data.get(Protocol5028.HIGH_PRICE).intValue() == 0 ? 0
                                                    : data.get(Protocol5028.HIGH_PRICE).intValue() - preClosePrice.intValue()))).add(
                                    new TextCell(NumberFormatter.formatPrice(data.get(Protocol5028.LOW_PRICE).intValue(), precision.shortValue()),
                                            tableTheme.getPriceColor(data.get(Protocol5028.LOW_PRICE).intValue() != 0
                                                    ? data.get(Protocol5028.LOW_PRICE).intValue() - preClosePrice.intValue() : 0))).add(
                                    new TextCell(NumberFormatter.formatRate(data.get(Protocol5028.TURNOVER_RATE).intValue(), precision.shortValue()),
                                            tableTheme.getDefaultColor()))
                            .addCell(new TextCell(NumberFormatter.formatScaled(data.get(Protocol5028.PE_RATIO).intValue(), precision.shortValue(),
                                    precision.shortValue()), tableTheme.getDefaultColor())).add(
                            new TextCell(NumberFormatter.formatMarketValue(data.get(Protocol5028.TOTAL_MARKET_VALUE).longValue()),
                                    tableTheme.getDefaultColor()))
                            .addCell(new TextCell(NumberFormatter.formatCirculatingValue(data.get(Protocol5028.CIRCULATING_MARKET_VALUE).longValue()),
                                    tableTheme.getDefaultColor()))
                            .build();
                }
            };
        }
        // The TableData from initTableData or an earlier response is given to the new adapter
        // before the adapter is attached to the table.
        if (tableData != null)
            tableAdapter.setData(tableData);
        tableView.setTableAdapter(tableAdapter);
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

            @Override
            public void onClick(int row) {
                // Puts the code and name of every row in the adapter's current TableData into a
                // NearStockManager positioned at the tapped row. If getStockAt returns null,
                // nothing opens.
                final TableData rows = tableAdapter.getData();
                final NearStockManager nsm = buildNearStockManager(rows, row);
                Stock stock = nsm.getStockAt(row);
                if (stock != null) {
                    Intent intent = new Intent();
                    // The target activity is named by a class-name string.
                    intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nsm);
                    startActivity(intent);
                }

            }
        });

        // Registered with an empty body, so a long press does nothing.
        tableView.setOnTableItemLongClickListener(new TableView.OnTableItemLongClickListener() {

            @Override
            public void onClick(int row) {

            }
        });

        tableView.setTableListener(new TableListener() {

            @Override
            public void onScrolled(TableView sender, int firstRow, int lastRow) {
                // 可见行超出已请求的区间时重新请求
                if (firstRow < rowOffset || lastRow >= (rowOffset + 30)) {
                    // The new window starts one screen above the first visible row, clamped at 0.
                    // With rowOffset 0 and 10 rows on screen, showing rows 25 to 34 makes lastRow
                    // 34 >= 30, so rowOffset becomes 25 - 10 = 15 and rows 15 to 44 are requested.
                    rowOffset = Math.max(firstRow - tableView.getRowCountInDisplay(), 0);
                    requestParams.put(Protocol5028.REQ_START_POSITION, (short) rowOffset);
                    requestData();
                }

            }

            @Override
            public void onAttached(TableView sender) {

            }
        });
        tableView.setFirstColumnPositionFixed();
    }

    private NearStockManager buildNearStockManager(TableData rows, int position) {
        // With null rows the manager stays empty and no current position is set.
        NearStockManager nsm = NearStockManager.newInstance();
        if (rows != null) {
            for (int i = 0; i < rows.getCount(); i++) {
                nsm.add(rows.getRow(i).get(Protocol5028.CODE), rows.getRow(i).get(Protocol5028.NAME));
            }
            nsm.setCurrentPosition(position);
        }
        return nsm;
    }

    private void initRequestParams() {
        // Depends on listRange and sortField from onAttach. The first request always sorts
        // descending from row 0 and asks for 30 rows. That count of 30 is also the window size
        // onScrolled checks against.
        StockType stockType = EnumCodec.fromValue(StockType.class, Short.valueOf((short) listRange));
        requestParams.put(Protocol5028.REQ_STOCK_TYPE, stockType);
        requestParams.put(Protocol5028.REQ_SORT_FIELD, Protocol5028.FIELD_ID_MAP.getId(sortField));
        requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.DESC);
        requestParams.put(Protocol5028.REQ_START_POSITION, (short) 0);
        requestParams.put(Protocol5028.REQ_COUNT, (short) 30);

        if (stockType == StockType.T36_GUZHUAN_TUISHI) { // 股转退市
            // The guzhuan request asks for exactly its column fields, and PRE_CLOSE_PRICE is
            // already one of those columns.
            SocketField[] requestFields = guzhuanColumns.getRequests();
            requestParams.put(Protocol5028.REQ_FIELDS, requestFields);

        } else {
            SocketField[] columnFields = defaultColumns.getRequests();
            // Two extra slots follow the column fields, for values that buildRow uses but shows in
            // no column of its own.
            SocketField[] requestFields = new SocketField[columnFields.length + 2];
            System.arraycopy(columnFields, 0, requestFields, 0, columnFields.length);
            requestFields[columnFields.length] = Protocol5028.PRE_CLOSE_PRICE; // 昨收
            requestFields[columnFields.length + 1] = Protocol5028.MARGIN_FLAG; // 融券标识

            requestParams.put(Protocol5028.REQ_FIELDS, requestFields);
        }

    }

    private void initHeaderClickListener() {
        // Each click edits the sort field and sort type in requestParams, then reloads from row 0.
        // headerSortType is not changed here.
        headerClickListener = new Cell.OnCellClickListener() {

            @Override
            public void onClick(Cell cell, int row, int column) {
                // This local sortField is the id currently in the request, and it hides the field
                // of the same name.
                short sortField = requestParams.get(Protocol5028.REQ_SORT_FIELD).shortValue();
                SortType value = requestParams.get(Protocol5028.REQ_SORT_TYPE);

                SocketField<?, ?>[] fields;
                if (listRange == 36) {
                    fields = guzhuanColumns.getGroupRequests(column);
                } else {
                    fields = defaultColumns.getGroupRequests(column);
                    // Only the default layout logs an analytics event. The event is chosen by the
                    // sortType argument and by column - 1, so column 1 picks entry 0.
                    EMLogEvent.w(mActivity, ActionEvent.RANKING_SORT_EVENTS[sortType][column - 1]);
                }

                // The first field of the clicked column's group becomes the sort key.
                short newSortField = Protocol5028.FIELD_ID_MAP.getId(fields[0]).shortValue();
                requestParams.put(Protocol5028.REQ_SORT_FIELD, Short.valueOf(newSortField));

                // 同一列再次点击时切换升降序，否则按降序排列
                if (newSortField != sortField || value == SortType.ASC) {
                    // Clicking the sorted column when it is descending switches it to ascending,
                    // and clicking it again switches back to descending. Clicking any other
                    // column, or coming from the name-column sort with field 0, starts descending.
                    requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.DESC);
                } else if (value == SortType.DESC) {
                    requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.ASC);
                }

                // Every new sort restarts at row 0, so the top of the new order is fetched.
                rowOffset = 0;
                requestParams.put(Protocol5028.REQ_START_POSITION, (short) rowOffset);
                requestData();
            }

        };

    }

    private void initTableData() {
        // Wraps the still-empty rankingRows, so initTableView can give the adapter a TableData
        // before any response arrives.
        tableData = new TableData(rankingRows);
    }

    /**
     * The group labels become the header text and the group fields become the requested fields.
     * The name group carries both NAME and CODE, since the name cell shows both.
     */
    private final TableBuilder defaultColumns = TableBuilder.create().addGroup("名称", Protocol5028.NAME, Protocol5028.CODE).addGroup("最新", Protocol5028.LATEST_PRICE).addGroup(
            "涨幅", Protocol5028.CHANGE_RATE).addGroup("涨跌", Protocol5028.CHANGE).addGroup("总手",
            Protocol5028.TOTAL_VOLUME).addGroup("金额", Protocol5028.AMOUNT).addGroup("最高", Protocol5028.HIGH_PRICE)
            .addGroup("最低", Protocol5028.LOW_PRICE).addGroup("换手%", Protocol5028.TURNOVER_RATE).addGroup("市盈", Protocol5028.PE_RATIO).addGroup("总市值", Protocol5028.TOTAL_MARKET_VALUE)
            .addGroup("流通市值", Protocol5028.CIRCULATING_MARKET_VALUE);

    /**
     * Thirteen groups. Compared with defaultColumns it adds current volume, buy, sell, open and
     * previous close, and it drops turnover, P/E and both market values.
     */
    private final TableBuilder guzhuanColumns = TableBuilder.create().addGroup("名称", Protocol5028.NAME, Protocol5028.CODE).addGroup("最新", Protocol5028.LATEST_PRICE).addGroup(
            "涨幅", Protocol5028.CHANGE_RATE).addGroup("涨跌", Protocol5028.CHANGE).addGroup("总手",
            Protocol5028.TOTAL_VOLUME).addGroup("现手", Protocol5028.CURRENT_VOLUME).addGroup("买入价", Protocol5028.BUY_PRICE)
            .addGroup("卖出价", Protocol5028.SELL_PRICE).addGroup("金额", Protocol5028.AMOUNT).addGroup("开盘", Protocol5028.OPEN_PRICE).addGroup("最高", Protocol5028.HIGH_PRICE)
            .addGroup("最低", Protocol5028.LOW_PRICE).addGroup("昨收", Protocol5028.PRE_CLOSE_PRICE);

}
