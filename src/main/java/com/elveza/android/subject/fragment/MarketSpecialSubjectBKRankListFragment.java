/*
 * Shows a three-column ranking table (name with code, latest price, percentage change) of the
 * stocks in one board, taken from a HomeSpecialSubject.BKItem. newInstance stores the item and
 * calls applyBkItem, which sets the protocol flag, the column groups and the default sort field.
 * The view is built later in onCreateView. Each time the fragment becomes active, refreshData
 * sends one of two socket requests, chosen by isNeipan. The success callback posts the result list
 * to the main thread, where it replaces the adapter data. Header clicks change sortField and
 * sortOrder and then request again, so the server returns rows already sorted.
 */
package com.elveza.android.subject.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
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
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;
import java.util.List;

public class MarketSpecialSubjectBKRankListFragment extends QuoteTabBaseFragment {

    private ProgressBar loadingBar;
    private TableAdapter tableAdapter;
    private final TableBuilder tableBuilder = TableBuilder.create();
    /**
     * Source of the board code, row count and "more" links; when null, the views are not set up
     * and refreshData does nothing.
     */
    private HomeSpecialSubject.BKItem bkItem;
    private String pageId;
    /**
     * Field the server sorts by. It starts as the change-percentage key of the active protocol and
     * is null after the name column is clicked, which sends sort key 0.
     */
    private SocketField sortField;
    /**
     * Starts as DESC. Both request methods send DESC only for DESC, so NONE is sent as ascending.
     */
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;
    private final TableStyles styles = TableViewFactory.createTableSettings();
    /**
     * True when the board type is "neipan". It chooses P5068Fields for requests and row parsing
     * instead of Protocol5501Keys/Protocol5502Keys, and the two key sets must never be mixed.
     */
    private boolean isNeipan;
    /**
     * Bound to the main looper, so socket callbacks can post table updates onto the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String bkName;

    /**
     * Sets bkItem and pageId on the instance and fills tableBuilder at once, so the column groups
     * exist before any header or request is built.
     */
    public static MarketSpecialSubjectBKRankListFragment newInstance(HomeSpecialSubject.BKItem bkItem, String pageId) {
        MarketSpecialSubjectBKRankListFragment fragment = new MarketSpecialSubjectBKRankListFragment();
        fragment.bkItem = bkItem;
        fragment.pageId = pageId;
        fragment.applyBkItem(bkItem);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market_special_subject_bk_ranking_list, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * When bkItem is null this returns before loadingBar or tableAdapter is assigned. Later code
     * then either checks for null or catches the failure.
     */
    private void initViews(View rootView) {
        if (bkItem == null) {
            return;
        }
        if (rootView == null) {
            return;
        }

        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        TableView tableView = (TableView) rootView.findViewById(R.id.tableView);
        tableView.setForNews(true);

        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData data = tableAdapter.getData();
                NearStockManager nsm = buildNearStockManager(data, position);
                Stock stock = nsm.getStockAt(position);

                if (stock != null) {
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClassName(MarketSpecialSubjectBKRankListFragment.this.getActivity(),
                                "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", (Serializable) stock);
                        intent.putExtra("KEY_NEAR_STOCK_MANAGER", nsm);
                        startActivity(intent);
                        trackStockClick(tableView, stock.getStockCodeWithMarket(), String.valueOf(position + 1));
                    }
                }
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow currentRow) {
                TypedDataMap item = getData().getCell(position);
                return MarketSpecialSubjectBKRankListFragment.this.buildRow(item, currentRow);
            }
        };

        tableView.setTableAdapter(tableAdapter);

        View llMore = rootView.findViewById(R.id.ll_more);
        // The more link is shown only when the flag is exactly "1". Otherwise it stays INVISIBLE,
        // keeping its layout space, and has no listener.
        boolean isShowMore = "1".equals(bkItem.getIsshowmore());
        llMore.setVisibility(isShowMore ? View.VISIBLE : View.INVISIBLE);
        if (isShowMore) {
            llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appUrl = bkItem.getMoreappurl();
                    String weburl = bkItem.getMoreweburl();
                    // The app URL is preferred over the web URL. The click is tracked even when
                    // both are empty and nothing opens.
                    if (!TextUtils.isEmpty(appUrl)) {
                        ActivityLauncher.openUrl(getContext(), appUrl);
                    } else if (!TextUtils.isEmpty(weburl)) {
                        ActivityLauncher.openUrl(getContext(), weburl);
                    }
                    trackMoreClick(v);
                }
            });
        }
    }

    /**
     * Each group's first key is the one used for sorting when its header is clicked. The change
     * group starts with changePct, which matches the default sortField, so the default sort arrow
     * appears on that column.
     */
    private void applyBkItem(HomeSpecialSubject.BKItem bkItem) {
        if (bkItem == null) {
            return;
        }
        isNeipan = "neipan".equals(bkItem.getBktype());
        bkName = bkItem.getName();

        if (isNeipan) {
            sortField = P5068Fields.changePct;
            // The name group also requests code and prevClose, which the row builder and
            // buildNearStockManager read. The other protocol's name group also carries displayCode
            // and the decimal keys needed for price formatting.
            tableBuilder.addGroup("名称", P5068Fields.name, P5068Fields.code, P5068Fields.prevClose)
                    .addGroup("最新", P5068Fields.lastPrice)
                    .addGroup("涨幅", P5068Fields.changePct, P5068Fields.change);
        } else {
            sortField = Protocol5501Keys.changePct;
            tableBuilder.addGroup("名称", Protocol5501Keys.name, Protocol5501Keys.displayCode,
                    Protocol5501Keys.code, Protocol5501Keys.decimalNum,
                    Protocol5501Keys.displayDecimal)
                    .addGroup("最新", Protocol5501Keys.lastPrice)
                    .addGroup("涨幅", Protocol5501Keys.changePct, Protocol5501Keys.change);
        }
    }

    /**
     * The first column width comes from the pixel width of a fixed sample label plus 10 px,
     * converted to dp. The other columns each get half of the remaining width: screen width minus
     * 20 dp of padding, minus that label width. For example, with a 1080 px screen, 30 px padding
     * and a 300 px label, the remainder is (1080-60-300)/2 = 360 px before conversion.
     */
    private CellRow buildHeader() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        int padding = ScreenUtils.dpToPx(10.0F);
        int gridcontent_w = getResources().getDisplayMetrics().widthPixels - padding * 2;
        float gridItemWidth = paint.measureText("日橡胶当月连续") + 10.0F;
        int gridwidth0 = DensityUtil2.toDp(gridItemWidth);
        int padding0 = DensityUtil2.toDp((gridcontent_w - gridItemWidth) / 2.0F);

        return HeaderBuilder.create(tableBuilder.getGroupNames())
                .setSortType(tableBuilder.indexOfRequest(sortField), sortOrder)
                .setDefaultStyle(styles.getHeaderStyle())
                .setSortable(0, false)
                .setSortStyle(0, styles.getHeaderStyle())
                .setDefaultSortStyle(styles.getSubHeaderStyle())
                .setTextLimit(0, gridwidth0)
                .setDefaultTextLimit(padding0)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int index, int column) {
                        sortOrder = HeaderCell.SortType.NONE;
                        sortField = null;
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int index, int column) {
                        SocketField[] requests = tableBuilder.getGroupRequests(column);
                        if (sortField == requests[0]) {
                            if (sortOrder != HeaderCell.SortType.ASC) {
                                if (sortOrder == HeaderCell.SortType.DESC) {
                                    sortOrder = HeaderCell.SortType.ASC;
                                }
                            } else {
                                sortOrder = HeaderCell.SortType.DESC;
                            }
                        } else {
                            sortOrder = HeaderCell.SortType.DESC;
                        }
                        sortField = requests[0];

                        refreshData();
                    }
                })
                .build();
    }

    /**
     * Both branches build the same three cells, and the text colour of price and change comes from
     * the sign-based style chosen by styles.getStyle(change). The name cell is highlighted when
     * the code is in any of the user's own stock groups.
     */
    private CellRow buildRow(TypedDataMap item, CellRow currentRow) {
        String code;
        String text1;
        String text2;
        String text3;
        String text4;
        boolean isNeipan = this.isNeipan;
        if (isNeipan) {
            code = item.get(P5068Fields.code);
            int lastPrice = item.get(P5068Fields.lastPrice);
            int changePct = item.get(P5068Fields.changePct);
            short decimalNum = item.get(P5068Fields.decimalNum);
            // A zero last price means no quote. Here it only replaces the percentage with a dash,
            // while the price is still formatted.
            boolean hasData = lastPrice != 0;

            // Drops the first two characters of the code for display, for example "ab1234" becomes
            // "1234". A code shorter than two characters throws here.
            text1 = code.substring(2);
            text2 = item.get(P5068Fields.name);
            text3 = DataFormatter.formatPrice(lastPrice, decimalNum);
            text4 = hasData ? DataFormatter.formatData(changePct, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
            int change = item.get(P5068Fields.change);
            return CellRowBuilder.of(currentRow)
                    .addCell(new TwoLineCell(text2, text1, SelfStockManager.getInstance().isStockInAnyGroup(code) ? styles.getHighlightStyle() : styles.getAlternateStyle(), styles.getSmallStyle(), Cell.Gravity.LEFT))
                    .addCell(new TextCell2(text3, styles.getStyle(change)))
                    .addCell(new TextCell2(text4, styles.getStyle(change)))
                    .getRow();
        } else {
            code = item.get(Protocol5501Keys.code);
            long lastPrice = item.get(Protocol5501Keys.lastPrice);
            int changePct = item.get(Protocol5501Keys.changePct);
            short decimalNum = item.get(Protocol5501Keys.decimalNum);
            short secondDecimalNum = item.get(Protocol5501Keys.displayDecimal);
            boolean hasData = lastPrice != 0;

            text2 = item.get(Protocol5501Keys.name);
            text1 = item.get(Protocol5501Keys.displayCode);
            // In this branch a zero price shows a dash in both the price and the percentage
            // column.
            text3 = hasData ? DataFormatter.formatData(lastPrice, decimalNum, secondDecimalNum) : DataFormatter.SYMBOL_DASH;
            text4 = hasData ? DataFormatter.format(changePct, 2) + "%" : DataFormatter.SYMBOL_DASH;

            int change = item.get(Protocol5501Keys.change);
            return CellRowBuilder.of(currentRow)
                    .addCell(new TwoLineCell(text2, text1, SelfStockManager.getInstance().isStockInAnyGroup(code) ? styles.getHighlightStyle() : styles.getAlternateStyle(), styles.getSmallStyle(), Cell.Gravity.LEFT))
                    .addCell(new TextCell2(text3, styles.getStyle(change)))
                    .addCell(new TextCell2(text4, styles.getStyle(change)))
                    .getRow();
        }

    }

    @Override
    public void onResume() {
        // When returning to a fragment that is already active and visible, setActive(true) runs
        // again so the data is requested again.
        super.onResume();
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // isAdded guards against sending a request before the fragment is attached.
        if (active && isAdded()) {
            refreshData();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        if (bkItem == null) {
            return;
        }

        // Any exception while building or sending either request hides the loading bar, so it does
        // not spin forever.
        try {
            if (isNeipan) {
                // Integer.parseInt throws on a non-numeric code. The catch below handles that, so
                // no request is made and the loading bar is hidden.
                requestRankListLinux(bkItem.getStockcount(), Integer.parseInt(bkItem.getCode()));
            } else {
                // The board code is first converted by
                // MarketSpecialSubjectBKBlockFragment.formatBlockCode and sent as a single-element
                // array.
                requestRankListWindows(bkItem.getStockcount(), new String[]{MarketSpecialSubjectBKBlockFragment.formatBlockCode(bkItem.getCode())});
            }
        } catch (Exception e) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 获取内盘板块数据
     */
    private void requestRankListLinux(int stockcount, int bkID) {
        TypedDataMap request = new TypedDataMap();

        request.put2(P5068Fields.requestId, 1);
        request.put2(P5068Fields.backup, 1);
        request.put2(P5068Fields.stockType, StockType.T10_BAN_KUAI_GE_GU);

        // A null sortField sends 0. Otherwise the field is mapped to its protocol short key.
        short sortFieldValue = sortField == null ? (short) 0 : P5068Fields.shortKeyFactory.toShortKey(sortField).shortValue();
        request.put2(P5068Fields.sortFieldValue, sortFieldValue);
        SortType sortType = sortOrder == HeaderCell.SortType.DESC ? SortType.DESC : SortType.ASC;
        request.put2(P5068Fields.sortType, sortType);
        request.put2(P5068Fields.startPosition, (short) 0);
        // stockcount and bkID are narrowed to short, which keeps only their low 16 bits. For
        // example, 40000 would wrap to -25536.
        request.put2(P5068Fields.requestCount, (short) stockcount);
        request.put2(P5068Fields.banKuaiIdShort, (short) bkID);
        request.put2(P5068Fields.fieldArray, tableBuilder.getRequests());
        // The job is bound to this fragment with FragmentAliveLife. The tag string names the
        // request.
        SocketRequestBuilder.create(new P5068Fields(), "MarketSpecialSubjectBKRankListFragment_linux")
                .withRequest(request)
                .toJobBuilder()
                .bindTo(this)
                .withLifecycle(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResponse();
                        List<TypedDataMap> tableData = response.get(P5068Fields.tableData);
                        onLinuxDataLoaded(tableData);
                    }
                }).build().start();
    }

    /**
     * The list is applied on the main thread. The loading bar is hidden first, so it disappears
     * even if building the table then fails. A null list throws inside the try and is ignored,
     * which leaves the old data in place.
     */
    private void onLinuxDataLoaded(final List<TypedDataMap> tableData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingBar.setVisibility(View.GONE);
                    TableData data = new TableData(tableData);
                    data.setFirstRow(0);
                    data.setFirstColumn(tableData.size());

                    // The code key is used as the sort key of the new TableData. It must be the
                    // key set of the protocol that produced the rows.
                    data.setSortKey(P5068Fields.code);
                    if (tableAdapter != null) {
                        tableAdapter.setData(data);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends the P5502 board request. An empty or null code array returns without a request, and
     * the loading bar is left as it was.
     */
    private void requestRankListWindows(int topCount, String[] bkids) {
        if (bkids == null || bkids.length == 0) {
            return;
        }

        TypedDataMap request = new TypedDataMap();

        request.put2(Protocol5502Keys.startPosition, 0);
        // The sort key uses the 5501 key factory because the columns were built from
        // Protocol5501Keys. Here it is widened to int for the 5502 request.
        short sortFieldKey = sortField == null ? (short) 0 : Protocol5501Keys.shortKeyFactory.toShortKey(sortField).shortValue();
        request.put2(Protocol5502Keys.sortFieldKey, (int) sortFieldKey);
        com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType sortType =
                sortOrder == HeaderCell.SortType.DESC ? com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC :
                        com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC;

        request.put2(Protocol5502Keys.sortType, sortType);
        // pageIndex and startPosition are both 0, so only the first topCount rows in sort order
        // come back.
        request.put2(Protocol5502Keys.pageIndex, 0);
        request.put2(Protocol5502Keys.requestCount, topCount);
        request.put2(Protocol5502Keys.fieldArray, tableBuilder.getRequests());
        request.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        request.put2(Protocol5502Keys.stockCodes, bkids);

        SocketRequestBuilder.create(new Protocol5502Keys(), "MarketSpecialSubjectBKRankListFragment_windows")
                .withRequest(request)
                .toJobBuilder()
                .bindTo(this)
                .withLifecycle(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResponse();
                        List<TypedDataMap> tableData = response.get(Protocol5502Keys.resultList);
                        onWindowsDataLoaded(tableData);
                    }
                }).build().start();
    }

    /**
     * Same main-thread update as the neipan path, but the rows use Protocol5501Keys, so the sort
     * key is that protocol's code.
     */
    private void onWindowsDataLoaded(final List<TypedDataMap> tableData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingBar.setVisibility(View.GONE);
                    TableData data = new TableData(tableData);
                    data.setFirstRow(0);
                    data.setFirstColumn(tableData.size());

                    data.setSortKey(Protocol5501Keys.code);
                    if (tableAdapter != null) {
                        tableAdapter.setData(data);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns the name copied from the board item in applyBkItem. It is null if the fragment was
     * created with a null item.
     */
    public String getBkName() {
        return bkName;
    }

    /**
     * 创建一个 NearStockManager 对象
     *
     * @param data     表格数据
     * @param position 当前索引
     */
    protected NearStockManager buildNearStockManager(TableData data, int position) {
        NearStockManager nsm = NearStockManager.newInstance();
        if (data == null) {
            return nsm;
        }
        int size = data.getCount();
        for (int i = 0; i < size; i++) {
            TypedDataMap item = data.getCell(i);
            String code;
            String name;
            if (isNeipan) {
                code = item.get(P5068Fields.code);
                name = item.get(P5068Fields.name);
            } else {
                code = item.get(Protocol5501Keys.code);
                name = item.get(Protocol5501Keys.name);
            }
            // The manager takes the code and name as read; a null code or name from the row is not
            // filtered out here.
            nsm.add(code, name);
        }
        nsm.setCurrentPosition(position);
        return nsm;
    }

    /**
     * The event name is pageId plus ".gglb.more". No event is sent without a view or a pageId.
     */
    private void trackMoreClick(View view) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(pageId)) {
            Tracking.newEvent(pageId + ".gglb.more",
                    view).send();
        }
    }

    /**
     * The event carries the stock code with its market and the 1-based row position. It is skipped
     * if the view, code, position or pageId is missing.
     */
    private void trackStockClick(View view, String stockCode, String stockOrder) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        if (TextUtils.isEmpty(stockOrder)) {
            return;
        }
        if (!TextUtils.isEmpty(pageId)) {
            Tracking.newEvent(pageId + ".gglb.gegu",
                    view).addParam("StockCode", stockCode)
                    .addParam("StockLocation", stockOrder).send();
        }
    }
}
