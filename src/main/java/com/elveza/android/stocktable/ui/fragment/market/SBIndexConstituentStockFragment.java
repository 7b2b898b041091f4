/*
 * Shows the constituent stocks of an index in a table that scrolls sideways, filled from P5068
 * socket requests. The column groups set up in the constructor drive both the requested field list
 * and the header, and buildRow must emit its cells in that same group order. All requests share
 * one parameter map: fillRequestParams rebuilds it on reset, onBindStock adds the bound stock
 * code, and scrolling and header clicks change the start position and sort keys before calling
 * requestData. No request goes out until a non-empty stock code is bound. A response is shown only
 * if the row window has not moved since it was sent.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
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
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;
import java.util.ArrayList;

import skin.lib.SkinTheme;

/**
 * SB 指数成分股列表
 */
public class SBIndexConstituentStockFragment extends StockItemBaseFragment {

    /**
     * Set by onBindStock from the bound stock's code with market; while it is empty, requestData
     * sends nothing.
     */
    private String stockCode; //股票代码
    private TableView tableView;
    /**
     * Number of rows asked for per request; the scroll handler uses it as the height of the loaded
     * window.
     */
    private final int pageSize = 30;
    /**
     * Index of the first row of the loaded window; it is sent as startPosition, and requestData
     * compares it against each response.
     */
    private int offset = 0;
    /**
     * One map reused by every request; fillRequestParams clears and refills it, and the scroll,
     * sort and bind paths then change single entries in place.
     */
    private final TypedDataMap requestParams = new TypedDataMap();
    protected TableBuilder columns;//列
    /**
     * Default sort key used only by fillRequestParams and the header's initial sort marker; header
     * clicks write the sort into requestParams instead, and this class never reassigns this field.
     */
    SocketField sortField = P5068Fields.changePct;//排序字段
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;//默认排序方式
    private TableAdapter adapter;
    /**
     * Rebuilt in reSkin so that rows built afterwards pick up the new theme's colours.
     */
    private StyleConfig styles = TableViewFactory.createStyleConfig();

    /**
     * Each group gives one header title and the fields requested for that column; the first group
     * carries name, code and rongFlag, which buildRow combines into a single tag cell. There are
     * 18 groups, so buildRow must add 18 cells in the same order.
     */
    public SBIndexConstituentStockFragment(){
        // 定义列.
        columns = TableBuilder
                .create()
                .addGroup("名称", P5068Fields.name,P5068Fields.code,P5068Fields.rongFlag)
                .addGroup("最新", P5068Fields.lastPrice)
                .addGroup("涨幅", P5068Fields.changePct)
                .addGroup("涨跌", P5068Fields.change)
                .addGroup("昨收", P5068Fields.prevClose)
                .addGroup("今开", P5068Fields.open)
                .addGroup("参考价", P5068Fields.referencePrice)
                .addGroup("匹配量", P5068Fields.matchVolume)
                .addGroup("最优买", P5068Fields.bestBid)
                .addGroup("最优卖", P5068Fields.bestAsk)
                .addGroup("换手", P5068Fields.turnoverRate)
                .addGroup("总手", P5068Fields.volume)
                .addGroup("金额", P5068Fields.amount)
                .addGroup("最高", P5068Fields.high)
                .addGroup("最低", P5068Fields.low)
                .addGroup("市盈", P5068Fields.peRatio)
                .addGroup("总市值", P5068Fields.marketCap)
                .addGroup("流通市值", P5068Fields.circulationCap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the table layout; onActivityCreated later finds the table view inside it by id.
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so that getView() already holds the view inflated in onCreateView.
        initTableView(getView());
    }

    private void initTableView(View view) {
        // The first column stays in place so the stock name remains visible while the other
        // columns scroll.
        tableView = (TableView) view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds the list from every row the adapter holds, not just the visible ones, and
                // marks the tapped position as current.
                NearStockManager nearStockManager = buildStockManager(adapter.getData(), position);
                Stock stockByPosition = nearStockManager.getStockAt(position);
                if (stockByPosition != null && getActivity() != null) {
                    Intent intent = new Intent();
                    // Opens the detail screen by class name, passing the tapped stock and the list
                    // so the target can step through the loaded rows.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stockByPosition);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView row) {
            }

            @Override
            public void onScrolled(TableView row, int firstIndex, int lastIndex) {
                // A new window is requested only when the visible range leaves the loaded one
                // [offset, offset + pageSize). Example with pageSize 30, offset 0 and 10 rows on
                // screen: a scroll to rows 25–34 trips the check because 34 >= 30.
                if (firstIndex < offset || lastIndex >= offset + pageSize) {
                    // Centres the new window around the visible rows, clamped at 0. In the
                    // example, offset becomes max(25 - 5, 0) = 20, so rows 20–49 are requested;
                    // scrolling back to row 15 gives max(15 - 5, 0) = 10.
                    offset = Math.max(firstIndex - row.getRowCountInDisplay() / 2, 0);
                    requestParams.put2(P5068Fields.startPosition, (short) offset);
                    // This also moves offset, so any reply still pending for the old window fails
                    // the check in requestData's callback and is dropped.
                    requestData();
                }
            }
        });
        // The adapter is stored in a field because the click handler, reSkin, onReset and showData
        // all use this same instance.
        adapter = createAdapter();
        tableView.setTableAdapter(adapter);
    }

    private TableAdapter createAdapter() {
        return new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // 以一个五字名称的绘制宽度为基准, 确定首列宽度.
                Paint paint = new Paint();
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                // Width of the sample text at the row text size, plus 12dp of padding.
                float firstColumnWidth = paint.measureText("样例行情站") + ScreenUtils.dpToPx(12.0F);

                // 剩余的列, 均分.
                int nameW = DensityUtil2.pxToDp(firstColumnWidth);
                int layoutWidth = getResources().getDisplayMetrics().widthPixels;
                // The screen width left after the first column is split into three, so about three
                // data columns show beside the name column. Example: 1080px screen and a 300px
                // first column give 780 / 3 = 260px per column before conversion to dp.
                int itemW = DensityUtil2.pxToDp((layoutWidth - firstColumnWidth) / 3);

                // The initial sort arrow is placed on the column whose group contains sortField,
                // which is changePct by default. Column 0 cannot be sorted and gets its own click
                // handler.
                HeaderBuilder headerBuilder = HeaderBuilder
                        .create(columns.getGroupNames())
                        .setSortType(columns.indexOfRequest(sortField), sortOrder)
                        .setDefaultStyle(styles.getTitleStyle())
                        .setSortable(0, false)
                        .setSortStyle(0, styles.getTitleStyle())
                        .setDefaultSortStyle(styles.getLabelStyle())
                        .setTextLimit(0, nameW)
                        .setDefaultTextLimit(itemW)
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setClickListener(0, new Cell.OnClickListener() {
                            @Override
                            public void onClick(Cell cell, int row, int column) {
                                // A click on the name column clears the sort field (key 0) and
                                // reloads from the top. The sort direction already in
                                // requestParams is left unchanged.
                                offset = 0;
                                requestParams.put2(P5068Fields.startPosition, (short) offset);
                                requestParams.put2(P5068Fields.sortFieldValue, (short) 0);
                                requestData();
                            }
                        })
                        .setDefaultClickListener(new Cell.OnClickListener() {
                            @Override
                            public void onClick(Cell cell, int row, int column) {
                                try {
                                    // Reads the sort currently in the request map, which is the
                                    // one last sent, so the toggle below can compare it with the
                                    // clicked column.
                                    short sortFieldValue = requestParams.get(P5068Fields.sortFieldValue);
                                    SortType sortType = requestParams.get(P5068Fields.sortType);

                                    SocketField[] groupRequests = columns.getGroupRequests(column);
                                    // A column is keyed by the first field of its group. For
                                    // example, clicking the changePct column sends changePct's
                                    // short key.
                                    short clickSortFieldValue = P5068Fields.shortKeyFactory.keyOf(groupRequests[0]);
                                    requestParams.put2(P5068Fields.sortFieldValue, clickSortFieldValue);

                                    // Clicking the same column again flips the direction, and
                                    // clicking a new column starts at DESC. If the column matches
                                    // but the stored direction is neither ASC nor DESC, the
                                    // direction is left as it is.
                                    if (sortFieldValue == clickSortFieldValue
                                            && sortType == SortType.ASC) {
                                        // 上次点击的是同一个字段, 且上次排序方式为升序, 切换降序
                                        requestParams.put2(P5068Fields.sortType, SortType.DESC);
                                    } else if (sortFieldValue == clickSortFieldValue
                                            && sortType == SortType.DESC) {
                                        // 上次点击的是同一个字段, 且上次排序方式为降序, 切换升序
                                        requestParams.put2(P5068Fields.sortType, SortType.ASC);
                                    } else if (sortFieldValue != clickSortFieldValue) {
                                        requestParams.put2(P5068Fields.sortType, SortType.DESC);
                                    }

                                    // 排序后, 回到首屏刷新
                                    offset = 0;
                                    requestParams.put2(P5068Fields.startPosition, (short) offset);
                                    requestData();
                                } catch (Exception e) {

                                }
                            }
                        });

                return headerBuilder.build();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                // Rows come from the adapter's current TableData; the price fields are integers
                // that decimalNum scales when formatted.
                TypedDataMap dataMap = getData().getCell(position);
                Short decimal = dataMap.get(P5068Fields.decimalNum);
                int prevClose = dataMap.get(P5068Fields.prevClose); // 昨收
                int lastPrice = dataMap.get(P5068Fields.lastPrice);// 最新
                int changePct = dataMap.get(P5068Fields.changePct);// 涨幅
                int change = dataMap.get(P5068Fields.change); // 涨跌
                int open = dataMap.get(P5068Fields.open);// 今开
                int referencePrice = dataMap.get(P5068Fields.referencePrice);// 参考价
                int matchVolume = dataMap.get(P5068Fields.matchVolume);// 匹配量
                int bestBid = dataMap.get(P5068Fields.bestBid);// 最优买
                int bestAsk = dataMap.get(P5068Fields.bestAsk);// 最优卖
                int turnoverRate = dataMap.get(P5068Fields.turnoverRate);// 换手%
                int volume = dataMap.get(P5068Fields.volume);// 总手
                int amount = dataMap.get(P5068Fields.amount);// 金额
                int high = dataMap.get(P5068Fields.high);// 最高
                int low = dataMap.get(P5068Fields.low);// 最低

                // A last price of 0 counts as no quote. Change %, change, turnover, volume and
                // amount then show a dash, while the price columns are still formatted.
                boolean quoteAvailable = (lastPrice != 0);
                String lastPriceS = DataFormatter.formatPrice(lastPrice, decimal);//最新

                String changePctS = !quoteAvailable ? DataFormatter.SYMBOL_DASH//涨幅
                        : DataFormatter.formatData(changePct, 2, 2) + "%";

                String changeS = !quoteAvailable ? DataFormatter.SYMBOL_DASH//涨跌
                        : DataFormatter.format(change, decimal);

                String prevCloseS = DataFormatter.formatPrice(prevClose, decimal);//昨收
                String openS = DataFormatter.formatPrice(open, decimal);//今开
                String referencePriceS = DataFormatter.formatPrice(referencePrice, decimal);// 参考价
                String matchVolumeS = DataFormatter.formatVol(matchVolume);// 匹配量
                String bestBidS = DataFormatter.formatPrice(bestBid, decimal);// 最优买
                String bestAskS = DataFormatter.formatPrice(bestAsk, decimal);// 最优卖

                String turnoverRateS = !quoteAvailable ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatWithTwoDecimal(turnoverRate, decimal) + "%";// 换手

                String volumeS = !quoteAvailable ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatVol(volume);// 总手

                String amountS = !quoteAvailable ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatTotalMoney(amount);// 金额

                String highS = DataFormatter.formatPrice(high, decimal);// 最高
                String lowS = DataFormatter.formatPrice(low, decimal);// 最低

                // The P/E value uses the stock's decimal count for both arguments, unlike change
                // %, which always passes 2 and 2.
                String peratioS = DataFormatter.formatData(dataMap.get(P5068Fields.peRatio), decimal, decimal);// 市盈
                String marketCapS = DataFormatter.FormatTotalShiZhi(dataMap.get(P5068Fields.marketCap));// 总市值
                String circulationCapS = DataFormatter.FormatLiuTongShiZhi(dataMap.get(P5068Fields.circulationCap));// 流通市值

                String code = dataMap.get(P5068Fields.code);
                String name = dataMap.get(P5068Fields.name);
                Short stockFlag = dataMap.get(P5068Fields.rongFlag);
                boolean hasRongQuan = stockFlag != null && stockFlag == 1;
                // The name gets the highlight style when the code belongs to any self-stock group.
                boolean inAnyGroup = SelfStockManager.getInstance().isStockInAnyGroup(code);

                // The second line shows the code with its first two characters removed.
                TagCell tagCell = new TagCell(
                        name,
                        code.substring(2),
                        inAnyGroup ? styles.getHighlightSmallStyle() : styles.getSmallFlatStyle(),
                        styles.getTinyStyle(), Cell.Gravity.LEFT);
                // A rongFlag of exactly 1 shows the label; null or any other value shows none.
                tagCell.withRongLabel(hasRongQuan ? 1 : 0);

                // The first three price cells are coloured by the sign of change. The other price
                // cells are coloured by their difference from prevClose, and a value of 0 uses
                // flat colouring. Example: open 1050 with prevClose 1000 is styled as +50.
                return CellRowBuilder
                        .of(row)
                        .addCell(tagCell)
                        .addCell(new TextCell2(lastPriceS, styles.getChangeStyle(change)))
                        .addCell(new TextCell2(changePctS, styles.getChangeStyle(change)))
                        .addCell(new TextCell2(changeS, styles.getChangeStyle(change)))
                        .addCell(new TextCell2(prevCloseS, styles.getChangeStyle(0)))
                        .addCell(new TextCell2(openS, styles.getChangeStyle(open == 0 ? 0 : open - prevClose)))
                        .addCell(new TextCell2(referencePriceS, styles.getChangeStyle(referencePrice == 0 ? 0 : referencePrice - prevClose)))
                        .addCell(new TextCell2(matchVolumeS, styles.getFlatStyle()))
                        .addCell(new TextCell2(bestBidS, styles.getChangeStyle(bestBid == 0 ? 0 : bestBid - prevClose)))
                        .addCell(new TextCell2(bestAskS, styles.getChangeStyle(bestAsk == 0 ? 0 : bestAsk - prevClose)))
                        .addCell(new TextCell2(turnoverRateS, styles.getFlatStyle()))
                        .addCell(new TextCell2(volumeS, styles.getFlatStyle()))
                        .addCell(new TextCell2(amountS, styles.getFlatStyle()))
                        .addCell(new TextCell2(highS, styles.getChangeStyle(high == 0 ? 0 : high - prevClose)))
                        .addCell(new TextCell2(lowS, styles.getChangeStyle(low == 0 ? 0 : low - prevClose)))
                        .addCell(new TextCell2(peratioS, styles.getFlatStyle()))
                        .addCell(new TextCell2(marketCapS, styles.getFlatStyle()))
                        .addCell(new TextCell2(circulationCapS, styles.getFlatStyle()))
                        .build();
            }
        };
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Styles are read each time a row is built, so swapping the config and refreshing
        // recolours the table.
        styles = TableViewFactory.createStyleConfig();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    protected void onReset() {
        // 清除旧状态.
        offset = 0;
        // 填入请求参数.
        fillRequestParams();
        // 清空表格.
        if (adapter != null && tableView != null) {
            // An empty table at row 0 replaces the old rows. Setting the adapter again makes the
            // view start over from this empty data.
            TableData tableData = new TableData(new ArrayList<TypedDataMap>());
            tableData.setFirstRow(offset);
            tableData.setFirstColumn(0);
            adapter.setData(tableData);
            tableView.setTableAdapter(adapter);
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        // A null stock leaves the previous code and request entry in place.
        if (stock != null) {
            stockCode = stock.getStockCodeWithMarket();
            if (hasStockCode()) {
                // fillRequestParams clears the map, so this entry is lost if onReset runs after
                // this bind.
                requestParams.put2(P5068Fields.selfStockCodeList, new String[]{stockCode});
            }
        }
    }

    @Override
    protected void onActivate() {
        // Each activation and refresh resends the current map as it stands, with the same window
        // and sort.
        requestData();
    }

    @Override
    public void refresh() {
        requestData();
    }

    /**
     * 填入请求参数
     */
    private void fillRequestParams() {
        requestParams.clear();

        Short sortFieldValue = 0;
        SortType sortTypeF = null;
        // A missing sort field, or one that shortKeyFactory has no key for, falls back to key 0,
        // the same key the name-column click sends.
        if (sortField != null) {
            sortFieldValue = P5068Fields.shortKeyFactory.keyOf(sortField);
            if (sortFieldValue == null) {
                sortFieldValue = 0;
            }
        }
        // The header sort type is mapped to the protocol's sort type. Any other value clears the
        // field and uses DESC, so the request never goes out without a direction.
        if (sortOrder == HeaderCell.SortType.ASC) {
            sortTypeF = SortType.ASC;
        } else if (sortOrder == HeaderCell.SortType.DESC) {
            sortTypeF = SortType.DESC;
        } else {
            sortFieldValue = 0;
            sortTypeF = SortType.DESC;
        }

        requestParams.put2(P5068Fields.requestId, 1);//请求id
        requestParams.put2(P5068Fields.backup, 1);//是否是备用服务器
        requestParams.put2(P5068Fields.stockType, StockType.T51_SBZS_CFG);//请求的表格类型(分类)
        requestParams.put2(P5068Fields.sortFieldValue, sortFieldValue);//要排序的字段
        requestParams.put2(P5068Fields.sortType, sortTypeF);//排序方式
        requestParams.put2(P5068Fields.startPosition, (short) offset);//数据起始位
        requestParams.put2(P5068Fields.requestCount, (short) pageSize);//请求的个数
        // Requests the fields of every column group, not only the visible ones.
        requestParams.put2(P5068Fields.fieldArray, columns.getRequests());//当前显示需要的字段
    }

    /**
     * 请求数据
     */
    private void requestData() {
        if (!hasStockCode()) {
            return;
        }

        // Captures the window this request is for, so the callback can compare it with the value
        // current at reply time.
        final int requestOffset = offset;
        SocketRequestBuilder.create(new P5068Fields(), "SBIndexConstituentStockFragment-P5068")
                .withRequest(requestParams)
                .asJob()
                .withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // A response for a window that is no longer current is dropped.
                        if (requestOffset == offset) {
                            // Hands the reply to showData, which moves the table update onto the
                            // UI thread.
                            showData(job.getResponse());
                        }
                    }
                }).build().start();
    }

    private void showData(final TypedDataMap data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Wraps the returned rows. Any exception here is printed and the table keeps
                    // its previous data.
                    TableData tabledata = new TableData(data.get(P5068Fields.tableData));
                    // Rows are placed at the current offset, which matches the one the response
                    // was requested with.
                    tabledata.setFirstRow(offset);
                    tabledata.setFirstColumn(data.get(P5068Fields.totalCount));
                    // Rows are keyed by stock code.
                    tabledata.setSortKey(P5068Fields.code);
                    if (adapter != null) {
                        adapter.setData(tabledata);
                        adapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否有股票代码
     */
    private boolean hasStockCode() {
        // Null and empty codes both count as having no stock.
        return !TextUtils.isEmpty(stockCode);
    }

    /**
     * 建立NearStockManager对象
     *
     * @param tableData    表格数据
     * @param currentIndex 当前位置
     * @return NearStockManager
     */
    protected NearStockManager buildStockManager(TableData tableData, int currentIndex) {
        // Adds one code and name pair per loaded row, in table order, so list indices match table
        // positions.
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                nearStockManager.add(tableData.getCell(i).get(P5068Fields.code),
                        tableData.getCell(i).get(P5068Fields.name));
            }
            // The current position is set only when there is data; a null table gives an empty
            // list with no position set.
            nearStockManager.setCurrentPosition(currentIndex);
        }
        // The caller reads the tapped stock back from this list with getStockAt.
        return nearStockManager;
    }
}
