/*
 * Shows a scrollable, sortable quote table for one market, loaded 30 rows at a time through a
 * Protocol5502Keys socket request and drawn as name, latest, change rate, change, buy, sell and
 * previous-settlement columns. onCreate reads the arguments that newInstance stored,
 * onActivityCreated builds the model, request parameters, views and listeners, and onResume or
 * becoming visible starts requestData. The shared requestParams map holds all request state:
 * scrolling past the loaded window rewrites its start index, and a header click rewrites its sort
 * field and direction, each followed by a new request. Responses replace tableModel on the UI
 * thread and go to the adapter, and responses for an outdated start index are dropped.
 */
package com.elveza.android.stocktable.ui.fragment.outer;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.os.Bundle;
import android.text.TextPaint;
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
import com.elveza.android.lifecycle.FragmentJobCondition;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.market.MarketFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.RowContentBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 贵金属，外汇
 */
public class SpotGoodsListFragment extends BaseStockTableFragment {

    /**
     * Assigned in initViews; onDataLoaded posts its update through this view, so it must exist
     * before any response is applied.
     */
    private TableView tableView;

    /**
     * Single request state reused by every call to requestData; initRequestParams fills it, and
     * the scroll and header-click handlers change only the start index, sort field and sort type
     * before re-requesting.
     */
    private DataMap requestParams = new DataMap();

    /**
     * 默认的排序方向（sort_type）
     */
    protected byte defaultSortOrder = 1;

    /**
     * 默认的排序类型（sort_o_type）
     */
    protected byte defaultSortType = 0;

    /**
     * 当前所使用的排序类型
     */
    protected byte sortType = defaultSortType;

    /**
     * 数据最后状态
     */
    protected int resultStatus = 0;

    /**
     * 外汇列表
     */
    private List<DataMap> stockList = new LinkedList<DataMap>();

    /**
     * 数据源
     */
    private TableData tableModel;

    /**
     * tableAdapter
     */
    private TableAdapter tableAdapter;

    /**
     * Created by initColumnConfig after initViews, which is enough because it is read only inside
     * adapter and listener callbacks; reSkin recreates it for a new theme.
     */
    private StyleConfig columnConfig;

    /**
     * 列表列头
     */
    private final TableBuilder columnHeaders = TableBuilder.create() //
            .addGroup("名称", Protocol5501Keys.NAME, Protocol5501Keys.CODE) //
            .addGroup("最新", Protocol5501Keys.LATEST_PRICE) //
            .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE) //
            .addGroup("涨跌", Protocol5501Keys.CHANGE) //
            .addGroup("买入价", Protocol5501Keys.BUY_PRICE)//
            .addGroup("卖出价", Protocol5501Keys.SELL_PRICE)//
            .addGroup("昨结", Protocol5501Keys.PRE_SETTLEMENT);//

    /**
     * Built in initCellClickListener and attached to the header cells by the adapter's getHeader,
     * so header taps change the sort.
     */
    @SuppressWarnings("rawtypes")
    private Cell.OnCellClickListener cellClickListener;

    /**
     * 开始下标
     */
    private int startIndex;

    /**
     * 类型
     */
    private String marketId;

    /**
     * 排序索引
     */
    private int sortIndex;

    /**
     * Packs the title, sort field index, sort type byte and market id into the arguments bundle,
     * where onCreate reads them back under the same keys.
     */
    public static SpotGoodsListFragment newInstance(String titleName, int sortIndex, byte sortO_type, String marketId) {
        SpotGoodsListFragment fragment = new SpotGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("titleName", titleName);
        bundle.putInt("sortIndex", sortIndex);//
        bundle.putByte("sortType", sortO_type);
        bundle.putString("marketId", marketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their initial values, so marketId stays null and
        // sortIndex and sortType stay 0.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            titleName = bundle.getString("titleName");
            sortIndex = bundle.getInt("sortIndex", 0);
            sortType = bundle.getByte("sortType");
            marketId = bundle.getString("marketId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the model exists before initViews hands it to the adapter, and the
        // request parameters are ready before any request can be sent.
        super.onActivityCreated(savedInstanceState);
        initTableModel();
        initRequestParams();
        initViews();
        initCellClickListener();
        initColumnConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while inactive does not fetch; it fetches later when
        // onVisibilityChanged reports it active.
        if (isActive()) {
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, a visible fragment tagged "MarketFragment" is told it is visible again so it
        // can refresh itself.
        MarketFragment marketFragment = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.onVisibilityChanged(true);

        }
    }

    @Override
    public void onVisibilityChanged(boolean active) {
        super.onVisibilityChanged(active);
        if (active) {
            requestData();
        }
    }

    private void initColumnConfig() {
        columnConfig = TableViewFactory.createStyleConfig();
    }

    /**
     * 网络请求
     */
    private void requestData() {
        showProgress();
        // Captures the start index at send time so the success callback can tell whether a later
        // scroll or sort has superseded this request.
        final int requestStartIndex = startIndex;
        SocketRequestSender.create(new Protocol5502Keys(), "SpotGoodsListFragment-P5502") //
                .setRequestData(requestParams) //
                .onSuccess(new JobCallback() {
                    @Override
                    public void call(Job job) {
                        hideProgress();
                        // When startIndex has moved since the request was sent, the result belongs
                        // to an old window and is ignored; the progress indicator is still hidden
                        // first.
                        if (requestStartIndex != startIndex) {
                            return;
                        }
                        DataMap data = job.getResultData();
                        onDataLoaded(data);
                    }
                }).onFailure(new JobCallback() {
            @Override
            public void call(Job job) {
                hideProgress();
                Log.d("SpotGoodsListFragment", "访问网络失败!!!");
            }
        }) //
                .build() //
                .bindTo(SpotGoodsListFragment.this) //
                .addCondition(new FragmentJobCondition(this)) //
                .commit() //
                .start();

    }

    /**
     * 回填数据
     */
    private void onDataLoaded(final DataMap data) {
        // Applied through tableView.post so the model swap and adapter notification run on the UI
        // thread, whatever thread the job callback uses.
        tableView.post(new Runnable() {
            @Override
            public void run() {

                resultStatus = data.get(Protocol5502Keys.RESULT_STATUS);
                stockList = data.get(Protocol5502Keys.DATA_LIST);
                tableModel = new TableData(stockList);
                // Marks the first row of this page with its absolute index; for example after
                // scrolling, a page fetched from index 15 starts at row 15.
                tableModel.setFirstRow(startIndex);
                tableModel.setResultStatus(resultStatus);
                tableModel.setCodeField(Protocol5501Keys.CODE);

                // The adapter is null only before initViews runs; the new model is then picked up
                // by initViews through tableModel.
                if (tableAdapter != null) {
                    tableAdapter.setData(tableModel);
                    tableAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void reSkin(SkinTheme currentTheme) {
        super.reSkin(currentTheme);
        // StyleConfig is rebuilt so its styles follow the new theme, and the rows are then
        // redrawn with them.
        initColumnConfig();
        if (tableAdapter != null) {
            tableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化UI控件
     */
    private void initViews() {
        TextPaint tp = new TextPaint();
        tp.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The first column gets the measured width of a sample label plus 20 px, and the rest of
        // the screen is split evenly among col columns; e.g. a 1080 px screen with a 120 px name
        // column gives (1080 - 120) / 3 = 320 px each.
        int col = 3;
        int w = (int) tp.measureText("长虹CWB1") + 20;
        int w3 = (int) (getResources().getDisplayMetrics().widthPixels - w) / (col);
        // For these three market ids the name column is sized for a longer sample label and the
        // remainder is split over 2 columns instead of 3.
        if (String.valueOf(139).equals(marketId) || String.valueOf(140).equals(marketId)
                || String.valueOf(141).equals(marketId)) {
            col = 2;
            w = (int) tp.measureText("新加坡元人民币中间价") + 20;
            w3 = (int) (getResources().getDisplayMetrics().widthPixels - w) / (col);
        }

        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitleBar(titleBar, titleName);
        // The title bar's second-from-right button re-requests the current window with the current
        // sort.
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);

        // Copied into final locals so the anonymous adapter can read the computed widths.
        final int w_tmp = w3;
        final int w_tmp2 = w;
        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getHeader() {
                // Column 0 (name) is left-aligned, not sortable and uses the wider width; every
                // other column uses the even share, with pixels converted to dip.
                return HeaderBuilder.create(columnHeaders.getGroupNames()) //
                        .setHeaderStyle(columnConfig.getHeaderStyle()) //
                        .setSortable(0, false) //
                        .setTextStyle(columnConfig.getHeaderTextStyle()) //
                        .setColumnWidth(DensityUtil.px2dip(getActivity(), w_tmp)) //
                        .setColumnWidth(0, DensityUtil.px2dip(getActivity(), w_tmp2)) //
                        .setGravity(0, Cell.Gravity.LEFT) //
                        .setCellPadding(10) //
                        .setOnCellClickListener(cellClickListener) // set the click listener.
                        .build(); //
            }

            @Override
            public CellRow buildRow(int row, CellRow tr) {
                // Scale and display digits come from each row and drive every price format; the
                // CHANGE value decides the up/down colour of the latest, rate and change cells.
                DataMap entity = tableModel.getRow(row);
                short scale = entity.get(Protocol5501Keys.PRICE_SCALE);
                short ndigits = entity.get(Protocol5501Keys.DISPLAY_DIGITS);
                int yesterClose = entity.get(Protocol5501Keys.CHANGE);
                long zuoshou = entity.get(Protocol5501Keys.PRE_SETTLEMENT);

                // 判断是否是自选
                boolean status = com.elveza.stock.selfstock.manager.SelfStockManager.getInstance()
                        .isSelfStock(entity.get(Protocol5501Keys.CODE), true);

                // Self-selected codes get a distinct name style; a code containing "|" is shown as
                // the part after the first "|", e.g. "A|B" shows "B".
                NameCell stockNameCell = new NameCell(NumberFormatter.formatName(entity.get(Protocol5501Keys.NAME), false).toString(), //
                        entity.get(Protocol5501Keys.CODE).contains("|") ? entity.get(Protocol5501Keys.CODE).split("\\|")[1] : entity.get(Protocol5501Keys.CODE), //
                        status ? columnConfig.getSelfStockNameStyle() : columnConfig.getNameStyle(), //
                        columnConfig.getCodeStyle(), //
                        Cell.Gravity.LEFT);
                // A latest price of 0 blanks the latest, change-rate and change cells with
                // EMPTY_VALUE, because those values have no meaning without a quote.
                return RowContentBuilder.from(tr) //
                        .add(stockNameCell)
                        .add(new TextCell(entity.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatPrice(
                                entity.get(Protocol5501Keys.LATEST_PRICE), scale, ndigits), columnConfig.getChangeStyle(yesterClose))) // 最新
                        .add(new TextCell(entity.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatDecimal(
                                entity.get(Protocol5501Keys.CHANGE_RATE), 2) + "%", columnConfig.getChangeStyle(yesterClose))) // 涨幅
                        .add(new TextCell(entity.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatPrice(
                                entity.get(Protocol5501Keys.CHANGE), scale, ndigits), columnConfig.getChangeStyle(yesterClose)))
                        .add(new TextCell(entity.get(Protocol5501Keys.BUY_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatPrice(
                                entity.get(Protocol5501Keys.BUY_PRICE), scale, ndigits), columnConfig.getCompareStyle(entity.get(Protocol5501Keys.BUY_PRICE) == 0 || zuoshou == 0 ? 0
                                : (int) (entity.get(Protocol5501Keys.BUY_PRICE) - zuoshou))))
                        .add(new TextCell(entity.get(Protocol5501Keys.SELL_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatPrice(
                                entity.get(Protocol5501Keys.SELL_PRICE), scale, ndigits), columnConfig.getCompareStyle(entity.get(Protocol5501Keys.SELL_PRICE) == 0 || zuoshou == 0 ? 0
                                : (int) (entity.get(Protocol5501Keys.SELL_PRICE) - zuoshou))))
                        .add(new TextCell(NumberFormatter.formatPrice(zuoshou, scale, ndigits), columnConfig.getDefaultStyle())) //
                        .build();
            }

            @Override
            public int getTotalCount() {
                return tableModel == null ? 0 : tableModel.getFirstColumn();
            }

            @Override
            public int getStartIndex() {
                // The start index comes from the model's first row, which onDataLoaded set to the
                // startIndex of the loaded page.
                return tableModel == null ? 0 : tableModel.getFirstRow();
            }

            @Override
            public int getDataCount() {
                return tableModel == null ? 0 : tableModel.getCount();
            }
        };

        // Reuses the model already created by initTableModel or loaded earlier, so a recreated
        // view shows existing rows at once.
        if (tableModel != null) {
            tableAdapter.setData(tableModel);
        }

        tableView.setTableAdapter(tableAdapter);
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

            @Override
            public void onClick(int position) {
                // Builds a navigation list from every loaded row so the detail screen opened for
                // the tapped stock can step to neighbouring stocks.
                TableData model = tableAdapter.getData();
                NearStockManager stockManager = buildStockManager(model, position);
                Stock stock = stockManager.getStockAt(position);
                if (stock != null) {
                    openStockDetail(stockManager, stock);
                }
            }

        });

        tableView.setOnTableItemLongClickListener(new TableView.OnTableItemLongClickListener() {

            @Override
            public void onClick(int position) {

            }

        });

        tableView.setTableListener(new TableListener() {

            @Override
            public void onAttached(TableView view) {
            }

            @Override
            public void onScrolled(TableView view, int fromIndex, int toIndex) {
                // The loaded window covers rows startIndex to startIndex + 29 (the request count);
                // scrolling outside it reloads starting one screen above fromIndex, clamped at 0.
                // E.g. startIndex 0, visible 25 to 35, 10 rows on screen: 35 >= 30, so the new
                // start is 15.
                if (fromIndex < startIndex || toIndex >= startIndex + 30) {
                    startIndex = Math.max(fromIndex - tableView.getRowCountInDisplay(), 0);
                    requestParams.put(Protocol5502Keys.START_INDEX, Integer.valueOf(startIndex));

                    requestData();
                }
            }
        });
        tableView.setFirstColumnPositionFixed();
    }

    private NearStockManager buildStockManager(TableData stockList, int currentPosition) {
        NearStockManager stockManager = NearStockManager.newInstance();
        if (stockList != null) {
            // One entry per loaded row, in table order, so list positions match table positions;
            // the colour comes from the compare style of the CHANGE value.
            for (int iCounter = 0; iCounter < stockList.getCount(); iCounter++) {
                DataMap item = stockList.getRow(iCounter);
                short scale = item.get(Protocol5501Keys.PRICE_SCALE);
                short ndigits = item.get(Protocol5501Keys.DISPLAY_DIGITS);
                int yesterClose = item.get(Protocol5501Keys.CHANGE);
                stockManager.add(item.get(Protocol5501Keys.CODE), item.get(Protocol5501Keys.NAME),
                        NumberFormatter.formatPrice(item.get(Protocol5501Keys.LATEST_PRICE), scale, ndigits),
                        NumberFormatter.formatPrice(yesterClose, scale, ndigits),
                        NumberFormatter.formatDecimal(item.get(Protocol5501Keys.CHANGE_RATE), 2),
                        columnConfig.getCompareStyle(yesterClose).getColor());
            }
            // The current position is set only when a model exists; a null model yields an empty
            // manager.
            stockManager.setCurrentPosition(currentPosition);
        }
        return stockManager;
    }

    /**
     * 初始化网络请求参数
     */
    private void initRequestParams() {
        // Request defaults: option and request type 0, sort field and type from the arguments,
        // start at row 0, 30 rows, the listed fields, and the single market from marketId.
        requestParams.put(Protocol5502Keys.REQUEST_OPTION, Short.valueOf((short) 0));
        requestParams.put(Protocol5502Keys.SORT_FIELD_ID, Integer.valueOf(sortIndex));
        requestParams.put(Protocol5502Keys.SORT_TYPE, EnumCodec.fromValue(SortType.class, Short.valueOf((short) sortType))); // 排序类型
        requestParams.put(Protocol5502Keys.START_INDEX, Integer.valueOf(0)); // 起始位置
        // Same page size that onScrolled assumes when it checks startIndex + 30.
        requestParams.put(Protocol5502Keys.COUNT, 30); // 每屏请求排名
        requestParams.put(Protocol5502Keys.FIELDS, new SocketField[]{Protocol5501Keys.CODE, Protocol5501Keys.NAME,
                Protocol5501Keys.STOCK_TYPE, Protocol5501Keys.LATEST_PRICE, Protocol5501Keys.PRE_SETTLEMENT, Protocol5501Keys.BUY_PRICE, Protocol5501Keys.SELL_PRICE,
                Protocol5501Keys.CHANGE_RATE, Protocol5501Keys.CHANGE, Protocol5501Keys.PRICE_SCALE, Protocol5501Keys.DISPLAY_DIGITS}); // 指标数组
        requestParams.put(Protocol5502Keys.REQUEST_TYPE, EnumCodec.fromValue(RequestType.class, Short.valueOf((short) 0)));

        requestParams.put(Protocol5502Keys.MARKETS, new String[]{marketId}); // 市场
    }

    @SuppressWarnings("rawtypes")
    private void initCellClickListener() {
        cellClickListener = new Cell.OnCellClickListener() {

            @Override
            public void onClick(Cell cell, final int x, int y) {
                // Reads the current sort field and direction, then maps the tapped column to its
                // first key's field id.
                int sortOrder = (Integer) requestParams.get(Protocol5502Keys.SORT_FIELD_ID);
                SortType sortType = (SortType) requestParams.get(Protocol5502Keys.SORT_TYPE);
                SocketField[] keys = columnHeaders.getKeys(y);
                short type = Protocol5501Keys.FIELD_IDS.getId(keys[0]);

                // 设置排序项id
                requestParams.put(Protocol5502Keys.SORT_FIELD_ID, Integer.valueOf(type));
                // Tapping the column already sorted descending switches it to ascending; tapping
                // it while ascending, or tapping any other column, sorts descending.
                if (type == sortOrder && sortType != SortType.ASC) {
                    if (sortType == SortType.DESC) {
                        requestParams.put(Protocol5502Keys.SORT_TYPE, SortType.ASC);
                    }
                } else {
                    requestParams.put(Protocol5502Keys.SORT_TYPE, SortType.DESC);
                }
                // 从第一条开始请求
                startIndex = 0;
                // A new sort order makes the current window meaningless, so loading restarts at
                // row 0, which also makes older in-flight responses stale.
                requestParams.put(Protocol5502Keys.START_INDEX, Integer.valueOf(startIndex));
                requestData();
            }
        };
    }

    private void initTableModel() {
        // Wraps the current list, which is empty until the first response, so the adapter has a
        // model before any data arrives.
        tableModel = new TableData(stockList);
    }
}
