/*
 * Shows a sortable, paged table of the stocks that make up a Hong Kong or US block, and opens a
 * stock detail screen when a row is tapped. The bound stock's market code and the sort, page and
 * field settings are all kept in requestParams. requestData sends those settings as one socket
 * request, and handleResponse loads the returned page into the adapter on the UI thread. Scrolling
 * outside the loaded window, clicking a header, activating the fragment or calling refresh each
 * send a new request. A dismissable notice about delayed Hong Kong quotes is shown or hidden from
 * permission checks and a stored preference.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.StockItem;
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
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.config.AppConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;

import skin.lib.SkinTheme;

/**
 * 板块成分股
 */

public class WinBKConstituentStockFragment extends StockItemBaseFragment {
    /**
     * 排序字段
     */
    private SocketField sortField = Protocol5501Keys.changePercent;
    /**
     * 排序方式
     */
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;
    /**
     * 请求参数
     */
    private final TypedDataMap requestParams = new TypedDataMap();
    /**
     * 样式配置
     */
    private StyleConfig styleConfig = TableViewFactory.createStyleConfig();
    /**
     * 表格视图
     */
    private TableView tableView;
    /**
     * 表格适配器
     */
    private TableAdapter tableAdapter;
    /**
     * 港股延时行情提醒
     */
    private ViewGroup delayNoticeLayout;

    /**
     * 请求类型
     */
    private final RequestType requestType = RequestType.T8_HANGYE_BANKUAI_GE_GU;

    /**
     * 起始下标
     */
    private int startIndex = 0;
    /**
     * 每页大小
     */
    private final int pageSize = 30;
    /**
     * 股票代码
     */
    private String stockCode;

    /**
     * Each group is one table column. Its first field is the one used for sorting, and the rest
     * are extra fields the row builder reads. The name group carries code, market code, scale,
     * precision and previous close, so buildRow can format every other column. getRequests sends
     * every field of every group.
     */
    private final TableBuilder tableBuilder = TableBuilder.create()
            .addGroup("名称", Protocol5501Keys.stockName, Protocol5501Keys.stockCode, Protocol5501Keys.stockCodeWithMarket,
                    Protocol5501Keys.scale, Protocol5501Keys.precision, Protocol5501Keys.prevClose)
            .addGroup("最新", Protocol5501Keys.latestPrice).addGroup("涨幅", Protocol5501Keys.changePercent)
            .addGroup("涨跌", Protocol5501Keys.changeAmount).addGroup("总手", Protocol5501Keys.totalVolume)
            .addGroup("金额", Protocol5501Keys.turnover).addGroup("最高", Protocol5501Keys.highPrice)
            .addGroup("最低", Protocol5501Keys.lowPrice).addGroup("换手", Protocol5501Keys.turnoverRate)
            .addGroup("市盈", Protocol5501Keys.peRatio)
            .addGroup("总市值", Protocol5501Keys.totalMarketValue).addGroup("流通市值", Protocol5501Keys.floatMarketValue);

    /**
     * Only inflates the layout; the table is wired up later in onActivityCreated, once getView()
     * returns this view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_win_bk_constituent, container, false);
    }

    /**
     * The table is set up here rather than in onCreateView because initTableView looks up child
     * views on getView().
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTableView(getView());
    }

    private void initTableView(View view) {
        tableView = view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();

        // The detail screen gets the tapped stock plus a list of every loaded row, so it can move
        // to neighbouring stocks; nothing opens if the fragment is detached or no stock is found.
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NearStockManager nearStockManager = buildNearStockManager(tableAdapter.getData(), position);

                Stock stock = nearStockManager.getStockAt(position);
                if (stock != null && getActivity() != null) {
                    Intent stockActivityIntent = new Intent();
                    stockActivityIntent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    stockActivityIntent.putExtra("stock", (Serializable) stock);
                    stockActivityIntent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(stockActivityIntent);
                }
            }
        });

        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView tableView, int firstVisibleIndex, int lastVisibleIndex) {
                // The loaded window covers startIndex to startIndex + pageSize - 1. For example,
                // with startIndex 0, pageSize 30 and rows 25 to 40 visible, 40 >= 30 triggers a
                // fetch. With 16 rows on screen, the new startIndex is max(25 - 8, 0) = 17, so the
                // visible rows sit inside the new page.
                if (firstVisibleIndex < startIndex || lastVisibleIndex >= startIndex + pageSize) {
                    startIndex = Math.max(firstVisibleIndex - tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put2(Protocol5502Keys.startIndex, startIndex);
                    requestData();
                }
            }
        });

        // The adapter must exist before setTableAdapter, and item clicks read its data, so it is
        // built before the table is attached.
        tableAdapter = createTableAdapter();

        tableView.setTableAdapter(tableAdapter);

        initDelayNotice(view);
    }

    /**
     * The notice text is only set when Hong Kong permission is missing; whether the layout is
     * visible is decided separately in updateDelayNotice and onResume.
     */
    @SuppressLint("SetTextI18n")
    private void initDelayNotice(View view) {
        delayNoticeLayout = (ViewGroup) view.findViewById(R.id.cl_hk_delay_notice);
        TextView tvNotice = view.findViewById(R.id.tv_notice);

        // 没有港股实时行情权限时显示延时提示
        if (!PermissionManager.hasHkPermission()) {
            //1.海外用户
            if (!PermissionManager.isServiceEnabled()) {
                // The first case applies when the service is not enabled; the text only states the
                // delay.
                tvNotice.setText("应港交所要求，非中国大陆用户，以上行情均延时15分钟展示。（部分国家和地区无法提供行情服务）");
            } else { //2.大陆用户 且APP不支持登录
                // For these app configurations the delay is stated without a login hint, and
                // tapping the text does nothing.
                if (AppConfig.isZhengQuanAPP() || AppConfig.isJinNiuAPP() || AppConfig.isRongQuanAPP()) {
                    tvNotice.setText("应港交所要求，以上行情均延时15分钟展示。");
                } else { //3.大陆用户 APP支持登录 未开通港股权限
                    // In the remaining case tapping the text hands a login URL to CustomURL.
                    tvNotice.setText("应港交所要求，以上行情均延时15分钟展示。点击登录即可免费获得港股Lv2权限，查看实时行情");
                    tvNotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomURL.handle("dfcft://login");
                        }
                    });
                }
            }
        }

        // Closing hides the notice now and also stores false in preferences, so updateDelayNotice
        // keeps it hidden on later screens until the preference is reset.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayNoticeLayout.setVisibility(View.GONE);
                setDelayNoticeEnabled(false);
            }
        });
    }

    /**
     * Column widths come from the screen. The first column fits five characters plus 12dp of
     * padding, and each other column is limited to a third of the remaining width. For example, on
     * a 1080px screen with a 280px first column, other columns get 800 / 3 ≈ 267px, converted to
     * dp.
     */
    protected final CellRow buildHeaderRow() {
        Paint textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // 以五个汉字的宽度作为参考标准
        float firstWidth = textPaint.measureText("示例股票名") + ScreenUtils.dpToPx(12.0F);
        int firstColumnWidth = DensityUtil2.pxToDp(firstWidth);
        float remainWidth = getResources().getDisplayMetrics().widthPixels - firstWidth;
        int defaultTextLimit = DensityUtil2.pxToDp(remainWidth / 3);

        // The sort arrow is placed from the sortField and sortOrder fields. Header clicks change
        // only requestParams, so these fields keep their initial values.
        return HeaderBuilder.create(tableBuilder.getGroupNames()).setSortType(tableBuilder.indexOfRequest(sortField), sortOrder)
                .setDefaultStyle(styleConfig.getTitleStyle()) // 表头默认样式
                .setSortable(0, false).setSortStyle(0, styleConfig.getTitleStyle()) // 名称列不可排序
                .setDefaultSortStyle(styleConfig.getLabelStyle()) // 表头排序样式
                .setTextLimit(0, firstColumnWidth).setDefaultTextLimit(defaultTextLimit).setGravity(0, Cell.Gravity.LEFT) // 第一列左对齐
                .setClickListener(0, new Cell.OnClickListener() {

                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // The name column cannot be sorted, so a click here sends field code 0,
                        // the same code resetRequestParams uses for no sort. It also goes back to
                        // the first page.
                        startIndex = 0;
                        requestParams.put2(Protocol5502Keys.startIndex, startIndex);
                        requestParams.put2(Protocol5502Keys.sortFieldCode, 0);
                        requestData();
                    }
                }).setDefaultClickListener(new Cell.OnClickListener() {

                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // Reads the sort currently held in requestParams, not the fields, so
                        // repeated clicks toggle from the last request sent.
                        int fieldCode = requestParams.get(Protocol5502Keys.sortFieldCode);
                        SortType sortType = requestParams.get(Protocol5502Keys.sortOrder);
                        // 先根据col获得请求字段
                        SocketField[] fieldGroup = tableBuilder.getGroupRequests(col);
                        // 仅使用获取到请求字段的第一个来排序
                        Short newFieldCode = Protocol5501Keys.FIELD_IDS.getId(fieldGroup[0]);
                        requestParams.put2(Protocol5502Keys.sortFieldCode, (int) newFieldCode);

                        // Toggle rule: clicking the column already sorted in descending order
                        // switches it to ascending. Clicking a new column, or the ascending
                        // column, sorts descending. For example, clicking "涨幅" three times gives
                        // DESC, then ASC, then DESC.
                        if (fieldCode == newFieldCode && sortType != SortType.ASC) {
                            if (sortType == SortType.DESC) {
                                requestParams.put2(Protocol5502Keys.sortOrder, SortType.ASC);
                            }
                        } else {
                            requestParams.put2(Protocol5502Keys.sortOrder, SortType.DESC);
                        }
                        // A new sort order starts again from the first row, otherwise the old
                        // offset would point into a differently ordered list.
                        startIndex = 0;
                        requestParams.put2(Protocol5502Keys.startIndex, startIndex);
                        requestData();
                    }

                }).build();
    }

    /**
     * 创建 TableAdapter
     *
     * @return TableAdapter
     */
    private TableAdapter createTableAdapter() {
        // getHeader rebuilds the header each time it is asked, so a new styleConfig after reSkin
        // is picked up.
        return new TableAdapter() {

            @Override
            public CellRow getHeader() {
                return buildHeaderRow();
            }

            @Override
            public CellRow buildRow(int index, CellRow convertRow) {
                // The index is looked up in the adapter's current page data, which was stamped
                // with the request's start row in handleResponse.
                TypedDataMap row = getData().getCell(index);

                short precision = row.get(Protocol5501Keys.precision);
                short scale = row.get(Protocol5501Keys.scale);

                Long prevClose = row.get(Protocol5501Keys.prevClose);

                String stockCodeWithMarket = row.get(Protocol5501Keys.stockCodeWithMarket);
                String stockCode = row.get(Protocol5501Keys.stockCode);
                String stockName = row.get(Protocol5501Keys.stockName);

                Long latestPrice = row.get(Protocol5501Keys.latestPrice);
                Integer changePercent = row.get(Protocol5501Keys.changePercent);
                Integer changeAmount = row.get(Protocol5501Keys.changeAmount);
                Long totalVolume = row.get(Protocol5501Keys.totalVolume);
                Long turnover = row.get(Protocol5501Keys.turnover);
                Long highPrice = row.get(Protocol5501Keys.highPrice);
                Long lowPrice = row.get(Protocol5501Keys.lowPrice);
                Integer turnoverRate = row.get(Protocol5501Keys.turnoverRate);
                Integer peRatio = row.get(Protocol5501Keys.peRatio);
                Long totalMarketValue = row.get(Protocol5501Keys.totalMarketValue);
                Long floatMarketValue = row.get(Protocol5501Keys.floatMarketValue);

                // 判断是否有行情数据
                boolean hasQuotation = (latestPrice != null && latestPrice > 0);
                // 判断是否已经自选
                boolean hasSelfStock = SelfStockManager.getInstance().hasStock(stockCodeWithMarket, true);

                // Stocks already in the self-stock list get the highlight style on their name
                // cell; the lookup runs on every row build.
                CellStyle highlightStyle = hasSelfStock ? styleConfig.getHighlightSmallStyle() : styleConfig.getSmallFlatStyle();

                // When there is no latest price above zero, every quote column shows a dash.
                // Prices use the row's own scale and precision, while turnover rate and P/E use
                // fixed arguments.
                String latestPriceText = hasQuotation ? DataFormatter.formatData(latestPrice, scale, precision)
                        : DataFormatter.SYMBOL_DASH;
                String changePercentText =
                        hasQuotation ? DataFormatter.format(changePercent, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String changeAmountText =
                        hasQuotation ? DataFormatter.formatWithDecimal(changeAmount, scale, precision) : DataFormatter.SYMBOL_DASH;
                String totalVolumeText = hasQuotation ? DataFormatter.formatVol(totalVolume) : DataFormatter.SYMBOL_DASH;
                // Turnover also needs a positive value; zero turnover shows a dash even when there
                // is a price.
                String turnoverText = (hasQuotation && turnover > 0) ? DataFormatter.formatMoneyOuter2(turnover) : DataFormatter.SYMBOL_DASH;
                String highPriceText = hasQuotation ? DataFormatter.formatData(highPrice, scale, precision)
                        : DataFormatter.SYMBOL_DASH;
                String lowPriceText = hasQuotation ? DataFormatter.formatData(lowPrice, scale, precision)
                        : DataFormatter.SYMBOL_DASH;
                String turnoverRateText =
                        hasQuotation ? DataFormatter.formatData(turnoverRate, 4, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String peRatioText = hasQuotation ? DataFormatter.formatData(peRatio, 3, 2) : DataFormatter.SYMBOL_DASH;
                // Market values are formatted whether or not there is a quotation, so they can
                // show when the price columns are dashes.
                String totalMarketValueText = DataFormatter.formatTotalMoney2(totalMarketValue);
                String floatMarketValueText = DataFormatter.formatTotalMoney2(floatMarketValue);

                // Cells are added in the same order as the tableBuilder groups. The sign of
                // changeAmount colours the price and both change columns. High and low are
                // coloured by their difference from the previous close, and a zero high or low
                // counts as no change.
                CellRowBuilder builder = CellRowBuilder.of(convertRow).addCell(
                        new TwoLineCell(stockName, stockCode, highlightStyle, styleConfig.getTinyStyle(), Cell.Gravity.LEFT))
						// 最新价
						.addCell(new TextCell2(latestPriceText, styleConfig.getValueStyle(changeAmount), 10))
                         // 涨幅
						.addCell(new TextCell2(changePercentText, styleConfig.getValueStyle(changeAmount)))
                         // 涨跌
						.addCell(new TextCell2(changeAmountText, styleConfig.getValueStyle(changeAmount)))
                         // 总手
						.addCell(new TextCell2(totalVolumeText, styleConfig.getFlatStyle()))
                         // 金额
						.addCell(new TextCell2(turnoverText, styleConfig.getFlatStyle()))
                         // 最高
						.addCell(new TextCell2(highPriceText, styleConfig.getChangeStyle(highPrice == 0L ? 0 : (int) (highPrice - prevClose)), 10))
                         // 最低
						.addCell(new TextCell2(lowPriceText, styleConfig.getChangeStyle(lowPrice == 0L ? 0 : (int) (lowPrice - prevClose)), 10))
                         // 换手
						.addCell(new TextCell2(turnoverRateText, styleConfig.getFlatStyle()))
                         // 市盈
						.addCell(new TextCell2(peRatioText, styleConfig.getFlatStyle()))
                         // 总市值
						.addCell(new TextCell2(totalMarketValueText, styleConfig.getFlatStyle()))
                         // 流通市值
						.addCell(new TextCell2(floatMarketValueText, styleConfig.getFlatStyle()));
                // The builder may reuse convertRow, so the returned row can be the same object
                // that was passed in.
                return builder.getRow();
            }
        };
    }

    /**
     * A new style config picks up the new theme's colours, and refresh rebuilds the rows and
     * header with it.
     */
    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        styleConfig = TableViewFactory.createStyleConfig();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    /**
     * Returns to the first page with the default sort. The table is shown empty until the next
     * response arrives.
     */
    @Override
    protected void onReset() {
        startIndex = 0;

        // resetRequestParams clears every key, including the stock codes set by onBindStock.
        resetRequestParams();

        if (tableAdapter != null && tableView != null) {
            // An empty page starting at row 0 replaces any rows from a previous stock, so stale
            // rows are not shown for the new one.
            TableData cache = new TableData(new ArrayList<TypedDataMap>());
            cache.setFirstRow(startIndex);
            cache.setFirstColumn(0);
            tableAdapter.setData(cache);
            tableView.setTableAdapter(tableAdapter);
        }
    }

    /**
     * Stores the market-qualified code that requestData and the Hong Kong checks read. An empty
     * code blocks all requests, and a null stock leaves the earlier state unchanged.
     */
    @Override
    protected void onBindStock(Stock stock) {
        if(stock == null) return;
        stockCode = stock.getStockCodeWithMarket();
        if (hasStockCode()) {
            String code = this.stockCode;
            // When isHkDelayedStock is true, the code sent to the server gets the real-time suffix
            // from HkSymbolConverter. stockCode itself stays unsuffixed for the market checks.
            if (isHkDelayedStock()) {
                code = HkSymbolConverter.appendRtSuffix(code);
            }
            requestParams.put2(Protocol5502Keys.stockCodes, new String[]{code});
        }
    }

    /**
     * Hides the delay notice whenever isHkDelayedStock is true, that is, when the block is a Hong
     * Kong one and permission is held.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (isHkDelayedStock()) {
            if(delayNoticeLayout != null){
                delayNoticeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each activation sends a request with whatever parameters are currently stored.
     */
    @Override
    protected void onActivate() {
        requestData();
    }

    /**
     * A refresh asks again for the current page with the current sort.
     */
    @Override
    public void refresh() {
        requestData();
    }

    /**
     * 重置请求参数
     */
    private void resetRequestParams() {
        // Rebuilds every request key from the fields. This reverts any sort chosen by header
        // clicks to sortField and sortOrder.
        requestParams.clear();

        short code = 0;
        SortType sort = SortType.DESC;

        // A field with no known id falls back to code 0.
        if (sortField != null) {
            Short sc = Protocol5501Keys.FIELD_IDS.getId(sortField);
            code = (sc != null) ? sc : 0;
        }

        // Any sort type other than ASC or DESC clears the field code, so the request is sent with
        // no sort.
        if (sortOrder == HeaderCell.SortType.ASC) {
            sort = SortType.ASC;
        } else if (sortOrder == HeaderCell.SortType.DESC) {
            sort = SortType.DESC;
        } else {
            code = 0;
        }

        // Page size and the requested field list are fixed here. Later changes only touch
        // startIndex, the sort field and the sort order.
        requestParams.put2(Protocol5502Keys.queryFlag, (short) 0);
        requestParams.put2(Protocol5502Keys.sortFieldCode, (int) code);
        requestParams.put2(Protocol5502Keys.sortOrder, sort);
        requestParams.put2(Protocol5502Keys.startIndex, startIndex);
        requestParams.put2(Protocol5502Keys.pageSize, pageSize);
        requestParams.put2(Protocol5502Keys.requestList, tableBuilder.getRequests());
        requestParams.put2(Protocol5502Keys.requestType, requestType);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Nothing is sent until onBindStock has stored a non-empty code.
        if (!hasStockCode()) {
            return;
        }

        // The start row is captured now, because startIndex may change again from scrolling before
        // this response arrives.
        final int requestStartIndex = startIndex;
        final SocketRequestBuilder jobBuilder = SocketRequestBuilder.create(new Protocol5502Keys(), "WinBKConstituentStockFragment-P5502")
                .withParams(requestParams).withDefaults().bindTo(this).lifecycle(new FragmentAliveLife(this))
                .callback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getData();
                        if (response != null) {
                            // The captured start row is written into the response so
                            // handleResponse places the page where it was asked for. A late reply
                            // for an older window then fills its own rows and not the current
                            // window.
                            response.put2(Protocol5502Keys.startIndex, requestStartIndex);
                        }
                        handleResponse(response);
                    }
                });

        // The socket session is chosen by market. Codes that are neither Hong Kong nor US blocks
        // return before build(), so no request is sent.
        if (StockMarketUtil.isHkBlockCode(stockCode)) {
            jobBuilder.setSession(MarketSessionLife.HK);
        } else if (StockMarketUtil.isUsBlockCode(stockCode)) {
            jobBuilder.setSession(MarketSessionLife.NYSE);
        } else{
            // 只允许 hk和us
            return;
        }

        jobBuilder.build().start();
    }

    /**
     * 处理响应
     *
     * @param response TypedDataMap
     */
    private void handleResponse(final TypedDataMap response) {
        // The callback may run off the UI thread, so the table update is posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Any exception while building the page, for example from a null response, is
                // printed and the table keeps its previous data.
                try {
                    // 填充表格数据
                    final TableData cache = new TableData(response.get(Protocol5502Keys.dataList));
                    // The first row uses the startIndex this page was requested with.
                    cache.setFirstRow(response.get(Protocol5502Keys.startIndex));
                    cache.setFirstColumn(response.get(Protocol5502Keys.firstColumn));
                    cache.setSortKey(Protocol5501Keys.stockCode);

                    // The adapter is only null before initTableView runs; a response arriving then
                    // is dropped.
                    if (tableAdapter != null) {
                        tableAdapter.setData(cache);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * stockCode is empty until onBindStock stores a code, and this gate stops every request until
     * then.
     */
    private boolean hasStockCode() {
        return !TextUtils.isEmpty(stockCode);
    }

    /**
     * True only for a Hong Kong block code when Hong Kong permission is held. It decides both the
     * real-time suffix and hiding the notice on resume.
     */
    private boolean isHkDelayedStock() {
        return StockMarketUtil.isHkBlockCode(stockCode) && PermissionManager.hasHkPermission();
    }

    /**
     * 构建临近列表管理器
     *
     * @param tableData {@link TableData}
     * @param position  选中位置
     * @return NearStockManager
     */
    private NearStockManager buildNearStockManager(TableData tableData, int position) {
        // Collects the market code and name of every row in the loaded page, in table order. The
        // tapped position is passed through unchanged as the current position.
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int index = 0; index < tableData.getCount(); index++) {
                TypedDataMap nearInfoHolder = tableData.getCell(index);

				nearStockManager.add(nearInfoHolder.get(Protocol5501Keys.stockCodeWithMarket),
                        nearInfoHolder.get(Protocol5501Keys.stockName));
            }
            // With null table data an empty manager with no position set is returned, and
            // getStockAt then decides what the click does.
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    /**
     * Called when the containing stock item changes, to show the notice only when that item is at
     * the bottom.
     */
    public void onStockItemChanged(@NonNull StockItem stockItem) {
        updateDelayNotice(stockItem.isOnBottom());
    }

    private void updateDelayNotice(boolean canShow) {
        if (delayNoticeLayout != null) {
            // The notice shows only if all four hold: the item is at the bottom, the block is Hong
            // Kong, Hong Kong permission is missing, and the user has not closed it.
            boolean visible = canShow && StockMarketUtil.isHkBlockCode(stockCode) && !PermissionManager.hasHkPermission()
                    && isDelayNoticeEnabled();
            delayNoticeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Defaults to true, so the notice can show until the close button stores false.
     */
    private static boolean isDelayNoticeEnabled() {
        return PrefsHelper.getBoolean("hk_bk_delay_notice_enabled", true);
    }

    /**
     * The value is stored under a fixed preference key, so the choice applies across all instances
     * of this fragment.
     */
    private static void setDelayNoticeEnabled(boolean enabled) {
        PrefsHelper.putBoolean("hk_bk_delay_notice_enabled", enabled);
    }
}
