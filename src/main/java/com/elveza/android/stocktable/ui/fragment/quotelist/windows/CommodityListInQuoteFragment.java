/*
 * A fragment that shows a sortable, paged quote table for a set of stock codes, fetched over the
 * socket protocol. It builds its views in onActivityCreated and sends a request on each onResume,
 * each activation and each header or refresh click. Each response goes through onDataReceived into
 * a TableData that the anonymous TableAdapter turns into rows. sortKey and sortOrder are shared by
 * the header click handlers, requestQuoteData and buildTableLayout, so a header click changes
 * them, sends a new request and redraws the header arrow. In embedded mode the title bar is
 * hidden, a "more" link is shown and only eight rows are kept.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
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
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * @function : 板块数据的fragment
 */
public class CommodityListInQuoteFragment extends BaseFragment implements ActivableFragment {

    /**
     * Defines the ten header columns and the socket fields each one needs. The first group bundles
     * name, extra, code and both digit counts so that one cell can show them. getRequests()
     * supplies the request field list. getGroupRequests(column)[0] is used as the sort field of a
     * column, and indexOfRequest(sortKey) maps it back to a header index, so the first key in each
     * group must be its sortable value.
     */
    private TableBuilder dataTableBuilder = TableBuilder.create()
            .addGroup("名称", Protocol5501Keys.NAME, Protocol5501Keys.extra, Protocol5501Keys.CODE,
                    Protocol5501Keys.DECIMAL_DIGITS, Protocol5501Keys.DISPLAY_DIGITS)
            .addGroup("最新", Protocol5501Keys.LATEST_PRICE)
            .addGroup("涨幅", Protocol5501Keys.CHANGE_RATIO)
            .addGroup("涨跌", Protocol5501Keys.CHANGE)
            .addGroup("总量", Protocol5501Keys.TOTAL_VOLUME)
            .addGroup("持仓量", Protocol5501Keys.OPEN_INTEREST)
            .addGroup("昨结算", Protocol5501Keys.PRE_SETTLEMENT)
            .addGroup("最高", Protocol5501Keys.HIGH)
            .addGroup("最低", Protocol5501Keys.LOW)
            .addGroup("开盘", Protocol5501Keys.OPEN);
    /**
     * The codes sent as STOCK_CODES; when this is null or empty, requestQuoteData sends nothing
     * and only stops the refresh spinner.
     */
    private String[] stockCodes;
    /**
     * Only read by isActive; requestQuoteData does not check it, so an inactive fragment still
     * requests on onResume.
     */
    private boolean active = true;
    private EMTitleBar titleBar;
    private boolean containerResized = false; //容器高度是否已调整
    /**
     * Prepended to the class name to form the request tag, so several instances can use distinct
     * tags.
     */
    private String requestPrefix = "";
    /**
     * Start of the requested window; it is also passed to setFirstRow on the response, so the two
     * stay in step.
     */
    private int startPosition = 0;
    private int pageSize = 30;
    private boolean embedded = false; //是否内嵌在窗口中的模式
    private String titleText;
    private String trackingKey; //埋点key
    private String moreTarget; //更多按钮的目标视图
    private TableView tableView;
    private TableAdapter tableAdapter;
    /**
     * Together with sortOrder this selects the server sort; null with NONE means field id 0 in
     * descending order, as set by a click on the name column.
     */
    private SocketField sortKey = Protocol5501Keys.CHANGE_RATIO; // 排序列
    private StyleConfig tableTheme = TableViewFactory.createStyleConfig();
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC; // 排序

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commodity_list_in_quotefragment,
                container, false);
    }

    /**
     * setupViews needs the inflated root, so nothing is wired when getView() returns null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        setupViews(rootView);
    }

    /**
     * Refreshes on every resume. The container height is retried until the container is found,
     * because containerResized is only set once it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        requestQuoteData();

        if (!containerResized) {
            adjustContainerHeight();
        }
    }

    /**
     * Row and header styles are read from tableTheme each time a row is built, so recreating it
     * and refreshing the adapter repaints the table with the new skin colours.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // 在切换皮肤后颜色需刷新
        tableTheme = TableViewFactory.createStyleConfig();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    /**
     * Only the change to active triggers a request, and only while attached, because the request
     * binds to this fragment.
     */
    @Override
    public void setActive(boolean active) {
        this.active = active;
        if (active && isAdded()) {
            requestQuoteData();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * embedded, titleText, trackingKey and moreTarget are read here, so they must be set before
     * onActivityCreated to affect which views are shown.
     */
    private void setupViews(@NonNull View rootView) {
        setupTitleBar(rootView);

        setupTableView(rootView);

        if (embedded) {
            rootView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the quote list for moreTarget; the tracking event is sent only when a
                    // key was given.
                    CustomURL.handle(QuoteListActivity.quoteListUri(moreTarget));
                    if (trackingKey != null) {
                        Tracking.newEvent(trackingKey, v).send();
                    }
                }
            });
        } else {
            rootView.findViewById(R.id.more).setVisibility(View.GONE);
        }
    }

    private void setupTableView(@NonNull View rootView) {
        tableView = rootView.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        // Builds a NearStockManager over every loaded row, so the opened screen can move through
        // neighbours in table order, with position as the current one.
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData tableData = tableAdapter.getData();
                NearStockManager nearStockManager = buildNearStockManager(tableData, position);
                Stock stock = nearStockManager.getStockAt(position);
                // When getStockAt returns null or the fragment is detached, the click does
                // nothing.
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableLayout();
            }

            // Called per visible row; the cells must be added in the same order as the groups in
            // dataTableBuilder so they line up with the header.
            @Override
            public CellRow buildRow(int position, CellRow recycle) {
                TypedDataMap row = getData().getCell(position);
                String name = row.get(Protocol5501Keys.NAME);
                String code = row.get(Protocol5501Keys.CODE);
                String subLabel = row.get(Protocol5501Keys.extra);
                Long latest = row.get(Protocol5501Keys.LATEST_PRICE);
                Integer ratio = row.get(Protocol5501Keys.CHANGE_RATIO);
                Integer change = row.get(Protocol5501Keys.CHANGE);
                Long amount = row.get(Protocol5501Keys.TOTAL_VOLUME);
                Long holdVolume = row.get(Protocol5501Keys.OPEN_INTEREST);
                Long preClose = row.get(Protocol5501Keys.PRE_SETTLEMENT);
                Long low = row.get(Protocol5501Keys.LOW);
                Long high = row.get(Protocol5501Keys.HIGH);
                Long open = row.get(Protocol5501Keys.OPEN);
                // Decimal and display digit counts default to 3 when the row lacks them; both feed
                // each formatData and formatWithDecimal call below.
                short m = row.get(Protocol5501Keys.DECIMAL_DIGITS) == null
                        ? 3 : row.get(Protocol5501Keys.DECIMAL_DIGITS).shortValue();
                short n = row.get(Protocol5501Keys.DISPLAY_DIGITS) == null
                        ? 3 : row.get(Protocol5501Keys.DISPLAY_DIGITS).shortValue();

                // Codes found by SelfStockManager get the highlight style on the name cell.
                boolean isOptional = SelfStockManager.getInstance().hasStock(code, true);

                // Open and previous settlement count only when positive; the open cell and the
                // high and low colours use these flags.
                final boolean openValid = open != null && open > 0;
                final boolean preCloseValid = preClose != null && preClose > 0;

                CellRowBuilder builder = CellRowBuilder.of(recycle);
                { // 股票名
                    TwoLineCell cell = new TwoLineCell(name, subLabel,
                            isOptional ? tableTheme.getHighlightSmallStyle() : tableTheme.getSmallFlatStyle(),
                            tableTheme.getTinyStyle(), Cell.Gravity.LEFT);
                    builder.addCell(cell);
                }
                { // 最新价
                    // Zero or negative latest prices show a dash. The first three value cells all
                    // take their colour from the sign of change, with 0 when it is missing.
                    String text = latest == null || latest <= 0
                            ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(latest, m, n);
                    TextCell2 cell = new TextCell2(text, tableTheme.getValueStyle(change == null ? 0 : change));
                    builder.addCell(cell);
                }
                { // 涨幅
                    // The ratio is formatted with two decimals plus a percent sign, the same for
                    // every row, whatever its digit counts.
                    String text = ratio == null ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ratio, 2) + "%";
                    TextCell2 cell = new TextCell2(text, tableTheme.getValueStyle(change == null ? 0 : change));
                    builder.addCell(cell);
                }
                { // 涨跌
                    String text = change == null
                            ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWithDecimal(change, m, n);
                    TextCell2 cell = new TextCell2(text, tableTheme.getValueStyle(change == null ? 0 : change));
                    builder.addCell(cell);
                }
                { // 总量
                    String text = amount == null ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVolumn(amount);
                    TextCell2 cell = new TextCell2(text, tableTheme.getFlatStyle());
                    builder.addCell(cell);
                }
                { // 持仓量
                    // Open interest and previous settlement show a dash when zero or negative,
                    // while total volume shows a dash only when missing.
                    String text = holdVolume == null || holdVolume <= 0
                            ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVolumn(holdVolume);
                    TextCell2 cell = new TextCell2(text, tableTheme.getFlatStyle());
                    builder.addCell(cell);
                }
                { // 昨结算
                    String text = preClose == null || preClose <= 0
                            ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(preClose, m, n);
                    TextCell2 cell = new TextCell2(text, tableTheme.getFlatStyle());
                    builder.addCell(cell);
                }
                { // 最高
                    // High and low show a dash only when missing, so a zero value is formatted.
                    String text = high == null ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(high, m, n);
                    // Colour comes from the distance to the previous settlement. For example, high
                    // 10500 and preClose 10000 give getChangeStyle(500); a missing or zero high,
                    // or a preClose that is not valid, gives 0.
                    TextCell2 cell = new TextCell2(text, tableTheme.getChangeStyle(preCloseValid && high != null && high != 0 ? (int) (high - preClose) : 0));
                    builder.addCell(cell);
                }
                { // 最低
                    String text = low == null ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, m, n);
                    TextCell2 cell = new TextCell2(text, tableTheme.getChangeStyle(preCloseValid && low != null && low != 0 ? (int) (low - preClose) : 0));
                    builder.addCell(cell);
                }
                { // 开盘
                    String text = !openValid ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(open, m, n);
                    // The open colour needs both open and preClose valid, for example open 9900
                    // and preClose 10000 give getChangeStyle(-100).
                    TextCell2 cell = new TextCell2(text, tableTheme.getChangeStyle(openValid && preCloseValid ? (int) (open - preClose) : 0));

                    builder.addCell(cell);
                }

                return builder.getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    private void setupTitleBar(@NonNull View rootView) {
        titleBar = rootView.findViewById(R.id.TitleBar);
        // In embedded mode the bar is hidden but titleBar stays set, so the spinner calls still
        // act on the hidden view.
        if (embedded) {
            titleBar.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(titleText)) {
                titleBar.setTitleText(titleText);
            }
            titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When onBackPressed throws, including a null activity, finish is tried, and a
                    // second failure is ignored.
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        try {
                            getActivity().finish();
                        } catch (Exception e1) {
                            // do nothing
                        }
                    }
                }
            });
            // Chained setup of the search button and the secondary refresh button; the refresh
            // view is also the one the spinner animates.
            titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                    .setRightCtvOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                            startActivity(intent);
                        }
                    })
                    .setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                    .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner starts before the request and is stopped in onDataReceived, or
                    // at once when no request is sent.
                    // With no stock codes nothing is sent.
                    showRefreshing();
                    requestQuoteData();
                }
            });
        }
    }

    /**
     * Builds the request from the current sort and window and starts it as a job bound to this
     * fragment. The response arrives through onSuccess, and only success is handled here.
     */
    public void requestQuoteData() {
        if (stockCodes != null && stockCodes.length > 0) {
            Short firstColumn;
            // A missing sort key, or one with no id in FIELD_IDS, falls back to field id 0.
            if (sortKey == null || (firstColumn = Protocol5501Keys.FIELD_IDS.idOf(sortKey)) == null) {
                firstColumn = (short) 0;
            }
            final SortType sortType;
            // Any order other than ASC or DESC, such as NONE, forces field 0 in descending order,
            // whatever the key gave.
            if (sortOrder == HeaderCell.SortType.ASC) {
                sortType = SortType.ASC;
            } else if (sortOrder == HeaderCell.SortType.DESC) {
                sortType = SortType.DESC;
            } else {
                firstColumn = (short) 0;
                sortType = SortType.DESC;
            }

            TypedDataMap extra = new TypedDataMap();
            extra.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
            extra.put2(Protocol5502Keys.SORT_FIELD_ID, (int) firstColumn);
            extra.put2(Protocol5502Keys.SORT_TYPE, sortType);
            extra.put2(Protocol5502Keys.START_POSITION, startPosition);
            extra.put2(Protocol5502Keys.REQUEST_COUNT, pageSize);
            extra.put2(Protocol5502Keys.REQUEST_FIELDS, dataTableBuilder.getRequests());
            extra.put2(Protocol5502Keys.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
            extra.put2(Protocol5502Keys.STOCK_CODES, stockCodes);

            // The request tag is requestPrefix plus the class name. The job is bound to this
            // fragment, and its life is tied to it through FragmentAliveLife.
            SocketRequestBuilder.create(new Protocol5502Keys(),
                    requestPrefix + "CommodityListInQuoteFragment")
                    .withData(extra)
                    .build()
                    .toJobBuilder().bind(this)
                    .setLife(new FragmentAliveLife(this))
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap dataMap = job.getResponse();
                            onDataReceived(dataMap);
                        }
                    }).buildJob().start();
        } else {
            // With no codes there is nothing to wait for, so the spinner started by the refresh
            // click is stopped here.
            hideRefreshing();
        }
    }

    /**
     * Drops the response when the views were never built, and otherwise applies it on the UI
     * thread, since the job callback may run elsewhere.
     */
    private void onDataReceived(final TypedDataMap dataMap) {
        if (tableView == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any failure in parsing, such as a missing result list or total count, is only
                // printed, and the table keeps its old data.
                try {
                    hideRefreshing();

                    // Embedded mode keeps at most the first eight entries, indexes 0 to 7, and
                    // passes their count to setFirstColumn instead of the server total. An empty
                    // list gives an empty table.
                    if (embedded) { // 内嵌模式取前8项
                        List list = dataMap.get(Protocol5502Keys.RESULT_LIST);
                        List objs = new ArrayList();
                        for (int i = 0; i < list.size(); i++) {
                            objs.add(list.get(i));
                            if (i == 7) {
                                break;
                            }
                        }
                        TableData data = new TableData(objs);
                        data.setFirstRow(0);
                        data.setFirstColumn(objs.size());
                        data.setSortKey(Protocol5501Keys.CODE);
                        if (tableAdapter != null) {
                            tableAdapter.setData(data);
                            tableAdapter.refresh();
                        }
                        return;
                    }

                    // Full mode keeps the whole page, with its first row at startPosition.
                    TableData data = new TableData(dataMap.get(Protocol5502Keys.RESULT_LIST));
                    data.setFirstRow(startPosition);
                    // The server's total count is narrowed to a short before it is given to
                    // setFirstColumn.
                    short firstColumn = dataMap.get(Protocol5502Keys.TOTAL_COUNT).shortValue();
                    data.setFirstColumn(firstColumn);
                    data.setSortKey(Protocol5501Keys.CODE);
                    if (tableAdapter != null) {
                        tableAdapter.setData(data);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the header row, sizing columns against the screen: the first column fits a fixed
     * sample label, and each other column gets half of the remaining width.
     */
    protected final CellRow buildTableLayout() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The sample label is measured at the row text size plus 10 px; for example, a 250 px
        // label plus 10 gives 260 px.
        float floatString = paint.measureText("日橡胶当月连续") + 10;
        int margin0 = DensityUtil2.px2dip(floatString);
        // With a 1080 px wide screen and 260 px for the first column, each other column gets (1080
        // - 260) / 2 = 410 px before px2dip, so about two value columns show beside the fixed name
        // column.
        int marginOther = DensityUtil2.px2dip((getResources().getDisplayMetrics().widthPixels - floatString) / (float) 2);
        // The arrow goes on the column that holds sortKey. Column 0 has no sort arrow and keeps
        // the title style, while the other columns use the label style for their sort state.
        return HeaderBuilder.create(dataTableBuilder.getGroupNames())
                .setSortType(dataTableBuilder.indexOfRequest(sortKey), sortOrder)
                .setDefaultStyle(tableTheme.getTitleStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.getTitleStyle()) // 股票种类名不做排序
                .setDefaultSortStyle(tableTheme.getLabelStyle())
                .setTextLimit(0, margin0)
                .setDefaultTextLimit(marginOther)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowIndex, int column) {
                        // Clicking the name column clears the sort, so requestQuoteData sends
                        // field 0 in descending order.
                        sortOrder = HeaderCell.SortType.NONE;
                        sortKey = null;
                        requestQuoteData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowIndex, int column) {
                        SocketField[] fields = dataTableBuilder.getGroupRequests(column);
                        // Clicking the current column in DESC switches it to ASC, and clicking it
                        // in ASC goes back to DESC. Clicking any other column starts it at DESC.
                        // For example, the default CHANGE_RATIO in DESC becomes ASC on its first
                        // click.
                        if (sortKey == fields[0] && sortOrder != HeaderCell.SortType.ASC) {
                            if (sortOrder == HeaderCell.SortType.DESC) {
                                sortOrder = HeaderCell.SortType.ASC;
                            }
                        } else {
                            sortOrder = HeaderCell.SortType.DESC;
                        }
                        sortKey = fields[0];
                        requestQuoteData();
                    }
                }).build();
    }

    /**
     * Sets the table container to a fixed height and marks it done so later resumes skip it.
     */
    private void adjustContainerHeight() {
        View rootView = getView();
        if (rootView != null) {
            View container = rootView.findViewById(R.id.tableView_container);
            if (container != null) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // The height is eight rows of 48 plus one row of 27, each passed through
                // DensityUtil2.dip2px.
                int heightRowHeight8 = DensityUtil2.dip2px(48) * 8; // rowHeight48*8
                int heightRowHeight = DensityUtil2.dip2px(27);
                int newHeight = heightRowHeight8 + heightRowHeight;
                layoutParams.height = newHeight;
                container.setLayoutParams(layoutParams);
                containerResized = true;
            }
        }
    }

    /**
     * Starts the spinner directly on the main thread, and otherwise posts it there, because views
     * may only be changed on that thread.
     */
    protected void showRefreshing() {
        if (titleBar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startRotateAnimation(titleBar.getRightSecondaryCtv());
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startRotateAnimation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    /**
     * Mirrors showRefreshing so the spinner can be stopped from both the job path and the UI path.
     */
    protected void hideRefreshing() {
        if (titleBar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopRotateAnimation(titleBar.getRightSecondaryCtv());
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRotateAnimation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    /**
     * Reuses an animation that is still attached to the view, so repeated refreshes do not stack
     * new ones.
     */
    protected void startRotateAnimation(View view) {
        if (view != null) {
            if (view.getAnimation() != null) {
                view.getAnimation().startNow();
            } else {
                // A full turn every 700 ms, repeated without end at a constant speed, pivoting at
                // the given fractions of the view's width and height.
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.4596354f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(700);
                view.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * cancel stops the rotation but leaves the animation attached to the view, which is why
     * startRotateAnimation can restart it with startNow.
     */
    protected void stopRotateAnimation(View view) {
        if (view != null) {
            Animation anim = view.getAnimation();
            if (anim != null) {
                anim.cancel();
            }
        }
    }

    /**
     * 创建NearStockManager
     */
    private NearStockManager buildNearStockManager(TableData tableData, int position) {
        // With null table data the manager is returned empty and no current position is set.
        NearStockManager manager = NearStockManager.newInstance();
        if (tableData != null) {
            // Adds code and name for every loaded row, so positions in the manager match table
            // positions.
            for (int i = 0; i < tableData.getCount(); i++) {
                TypedDataMap dataMap = tableData.getCell(i);
                manager.add(dataMap.get(Protocol5501Keys.CODE), dataMap.get(Protocol5501Keys.NAME));
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }
}
