/*
 * Shows a paged, sortable quote table for one special stock category, with a refresh button, a
 * share button and a bottom index bar. loadData fills the shared quoteData request map, and
 * refreshData sends whatever that map holds as a P5068 socket request. handleResponse then hands
 * the returned rows to tableRefresher on the main thread. Scrolling and header clicks only change
 * entries in quoteData and call refreshData again, so paging and sort state live in quoteData
 * together with currentPage. Tapping a row opens a stock detail screen and passes along the list
 * of codes and names from the current table data.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;

import com.elveza.android.callback.DialogItemClickListener;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.stocktable.ui.view.BottomIndex;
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
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.screenshot.ScreenshotUtils;
import com.elveza.config.ShareConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.Serializable;
import java.util.Arrays;

public class NeeqSpecialStockListFragment extends AbsQuoteListFragment {

    /**
     * Set by initTitleBar and null before it runs, which is why the spin helpers check for null.
     */
    private AppCompatCheckedTextView titleView;
    /**
     * Acts as the refresh button and also carries the spinning refresh icon.
     */
    private AppCompatCheckedTextView rightTitleView;

    /**
     * Default list type, used only when newInstance is not used to create the fragment.
     */
    StockType stockType = StockType.T1_HU_SHEN_A;
    /**
     * Initial sort column. It may be null, and loadData then sends a sort key of 0.
     */
    SocketField sortField = P5068Fields.changePct;
    /** The list's title (the special category's name), also the share text and the request tag. */
    String className;
    /**
     * Defines the column groups, in display order. Header labels come from the group names and
     * request fields from getRequests(). The first field of each group is the one sent as the sort
     * key when its header is clicked. The name group also pulls code, tradeStatus, kcFlag and
     * prevClose, which buildRow needs for the name cell and the high/low colours.
     */
    protected TableBuilder columnSet = TableBuilder.create()
            .addGroup("名称", P5068Fields.name, P5068Fields.code, P5068Fields.tradeStatus, P5068Fields.kcFlag, P5068Fields.prevClose)
            .addGroup("最新", P5068Fields.lastPrice)
            .addGroup("涨幅", P5068Fields.changePct)
            .addGroup("涨跌", P5068Fields.change)
            .addGroup("换手", P5068Fields.turnoverRate)
            .addGroup("总手", P5068Fields.volume)
            .addGroup("金额", P5068Fields.amount)
            .addGroup("量比", P5068Fields.volumeRatio)
            .addGroup("涨速", P5068Fields.accelerator)
            .addGroup("最高", P5068Fields.high)
            .addGroup("最低", P5068Fields.low)
            .addGroup("市盈", P5068Fields.peRatio)
            .addGroup("总市值", P5068Fields.marketCap)
            .addGroup("流通市值", P5068Fields.circulationCap);

    /**
     * Copies the arguments straight into fields; nothing is validated. sortType is the base-class
     * field that buildTableHeader and loadData read.
     */
    public static NeeqSpecialStockListFragment newInstance(String name, StockType stockType, HeaderCell.SortType sortType, SocketField sortIndex) {
        NeeqSpecialStockListFragment fragment = new NeeqSpecialStockListFragment();
        fragment.className = name;
        fragment.stockType = stockType;
        fragment.sortType = sortType;
        fragment.sortField = sortIndex;
        return fragment;
    }

    @Override
    protected void setupTitleBar(View root) {
        // The title bar setup below uses titleBar, so it runs after the base setup.
        super.setupTitleBar(root);
        initBottomIndex(root);
        initTitleBar();
    }

    private void initBottomIndex(View root) {
        // The view may be absent from the layout, so the index bar is set up only when it is
        // found.
        BottomIndex bottomIndex = root.findViewById(R.id.bottom_index);
        if (bottomIndex != null) {
            bottomIndex.setIndexType(BottomIndex.IndexType.SBZS_SBCZ);
            bottomIndex.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the default title with a custom layout that shows className and a refresh control
     * on its right, plus a share icon.
     */
    private void initTitleBar() {
        titleBar.addCustomTitleBarView(R.layout.view_abs_stock_list_title_bar);
        titleBar.hiddenTitleCtv();
        titleView = titleBar.findViewById(R.id.titlebar_main_title);
        rightTitleView = titleBar.findViewById(R.id.titlebar_right_to_main_title);
        titleView.setText(className);
        Drawable refreshDrawable = SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so its
        // intrinsic size is applied first.
        refreshDrawable.setBounds(0, 0, refreshDrawable.getIntrinsicWidth(), refreshDrawable.getIntrinsicHeight());
        rightTitleView.setCompoundDrawables(null, null, refreshDrawable, null);
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        titleBar.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.market_screen_shot_share));
        titleBar.getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    /**
     * Set by resolveTrackingConfig each time the share dialog opens; they pick the QR link type
     * and the tracking event names.
     */
    private int qrShareType;
    private String trackingPrefix;

    @SuppressLint("WrongConstant")
    private void showShareDialog() {
        resolveTrackingConfig();
        try {
            // Captures the whole content view as the share image.
            View root = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            // Logs that the dialog was opened; each share choice below logs a second event with a
            // suffix.
            Tracking.newEvent(trackingPrefix, titleBar).send();
            String defaultText = "#" + getString(R.string.app_name) + "#" + "#" + className + "#" + "实时追踪国内资本动向";
            new QRCodeShareDialogBuilder(getActivity())
                    .setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                    .setBitmap(ScreenshotUtils.captureViews(Arrays.asList(root)))
                    .setWithImage(false)
                    .setShareScene(new SocialShareScene(getActivity().hashCode(), defaultText, ""))
                    .setUrl(ShareConfig.getQrShareUrlWithType(qrShareType, 1))
                    .setTitle("扫码查看实时行情")
                    .setSubtitle("掌握市场最新动向")
                    .setShareClickListener(new DialogItemClickListener() {
                        @Override
                        public void onClick(int type) {
                            // Maps each share type code to a suffix on the tracking prefix. Codes
                            // not listed send no event.
                            switch (type) {
                                case 1:
                                    Tracking.newEvent(trackingPrefix + "wx", titleBar).send();
                                    break;
                                case 2:
                                    Tracking.newEvent(trackingPrefix + "py", titleBar).send();
                                    break;
                                case 3:
                                    Tracking.newEvent(trackingPrefix + "wb", titleBar).send();
                                    break;
                                case 5:
                                    Tracking.newEvent(trackingPrefix + "qq", titleBar).send();
                                    break;
                                case 12:
                                    Tracking.newEvent(trackingPrefix + "tp", titleBar).send();
                                    break;
                                case 6:
                                    Tracking.newEvent(trackingPrefix + "kj", titleBar).send();
                                    break;
                            }

                        }
                    }).setTheme(1)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show("分享失败，请稍后再试");
        }
    }

    private void resolveTrackingConfig() {
        // A null name is switched on as an empty string, so it reaches the default branch instead
        // of throwing. The default uses the same values as the first case, so any unknown category
        // is tracked and shared as that one.
        switch (className == null ? "" : className) {
            case "两网及退市":
                qrShareType = 849;
                trackingPrefix = "lwjts.db.fx";
                break;
            case "做市交易":
                qrShareType = 847;
                trackingPrefix = "zsjy.db.fx";
                break;
            case "优先股":
                qrShareType = 848;
                trackingPrefix = "yxg.db.fx";
                break;
            default:
                qrShareType = 849;
                trackingPrefix = "lwjts.db.fx";
                break;
        }
    }

    @Override
    protected void initContent(View view) {
        tableView = view.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        // Keeps the name column pinned while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The same position indexes both the stock list built from the current table data
                // and the lookup below.
                TableData tableData = tableRefresher.getData();
                NearStockManager stockManager = buildStockManager(tableData, position);
                Stock stock = stockManager.getStockAt(position);
                // Nothing opens if the row has no stock or the fragment is detached.
                if (null == stock || getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                // The near-stock manager lets the detail screen step through the other stocks in
                // this list.
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", stockManager);
                NeeqSpecialStockListFragment.this.startActivity(intent);

            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView tableView, int firstRow, int lastRow) {
                if (firstRow < currentPage || lastRow >= (currentPage + pageSize)) {
                    currentPage = Math.max(firstRow - NeeqSpecialStockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // Only the start position changes, so the current sort stays in force.
                    quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                    refreshData();
                }
            }
        });
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int row, CellRow reusedRow) {
                TypedDataMap rowData = getData().getCell(row);
                Short decimal = rowData.get(P5068Fields.decimalNum);
                // These reads unbox to int, so each field must be present in the row map.
                int prevClose = rowData.get(P5068Fields.prevClose);
                int lastPrice = rowData.get(P5068Fields.lastPrice);
                int changePct = rowData.get(P5068Fields.changePct);
                int change = rowData.get(P5068Fields.change);
                int turnoverRate = rowData.get(P5068Fields.turnoverRate);
                int volume = rowData.get(P5068Fields.volume);
                int amount = rowData.get(P5068Fields.amount);
                int volumeRatio = rowData.get(P5068Fields.volumeRatio);
                int acceleration = rowData.get(P5068Fields.accelerator);
                int high = rowData.get(P5068Fields.high);
                int low = rowData.get(P5068Fields.low);

                // A last price of 0 means the row has no quote yet. The derived fields then show a
                // dash instead of misleading zeros, while price, high and low are still formatted.
                boolean isQuotationInited = lastPrice != 0;//是否行情初始化

                String lastPriceStr = DataFormatter.formatPrice(lastPrice, decimal);
                String changePctStr = isQuotationInited ? DataFormatter.formatData(changePct, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String changeStr = isQuotationInited ? DataFormatter.format(change, decimal) : DataFormatter.SYMBOL_DASH;
                String turnoverRateStr = isQuotationInited ? DataFormatter.formatWithTwoDecimal(turnoverRate, decimal) + "%" : DataFormatter.SYMBOL_DASH;
                String volumeStr = isQuotationInited ? DataFormatter.formatVol(volume) : DataFormatter.SYMBOL_DASH;
                String amountStr = isQuotationInited ? DataFormatter.formatTotalMoney(amount) : DataFormatter.SYMBOL_DASH;
                String volumeRatioStr = isQuotationInited ? DataFormatter.formatPrice(volumeRatio, decimal) : DataFormatter.SYMBOL_DASH;
                String accelerationStr = isQuotationInited ? DataFormatter.formatData(acceleration, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String highStr = DataFormatter.formatPrice(high, decimal);
                String lowStr = DataFormatter.formatPrice(low, decimal);
                String peRatioStr = DataFormatter.formatData(rowData.get(P5068Fields.peRatio), decimal, decimal);
                // P/E and the two market-cap columns are always formatted, whether or not the row
                // has a quote yet.
                String marketCapStr = DataFormatter.FormatTotalShiZhi(rowData.get(P5068Fields.marketCap));
                String circulationStr = DataFormatter.FormatLiuTongShiZhi(rowData.get(P5068Fields.circulationCap));

                String code = rowData.get(P5068Fields.code);
                String name = rowData.get(P5068Fields.name);
                Short ts = rowData.get(P5068Fields.tradeStatus);
                // A trade status of 1 marks the stock as paused, which shows a label on the name
                // cell.
                boolean isPause = ts != null && ts == 1; //暂停交易
                TagCell nameCell;
                // Stocks held in any self-stock group get the index text colour for their name.
                boolean isOptionalStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                // Shows the code without its first two characters, so each code must be at least
                // two characters long.
                nameCell = new TagCell(name, code.substring(2),
                        isOptionalStock ? tableTheme.getIndexTextColor() : tableTheme.getNormalTextColor(),
                        tableTheme.getTagTextColor(), Cell.Gravity.LEFT);
                nameCell.withRongLabel(isPause ? 1 : 0);
                nameCell.withKcFlag(rowData.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);

                return CellRowBuilder.of(reusedRow)
                        .addCell(nameCell)
                        .addCell(new TextCell2(lastPriceStr, tableTheme.getChangeColor(change))) //最新
                        .addCell(new TextCell2(changePctStr, tableTheme.getChangeColor(change))) //涨幅
                        .addCell(new TextCell2(changeStr, tableTheme.getChangeColor(change))) //涨跌
                        .addCell(new TextCell2(turnoverRateStr, tableTheme.getNeutralColor())) //换手
                        .addCell(new TextCell2(volumeStr, tableTheme.getNeutralColor())) //总手
                        .addCell(new TextCell2(amountStr, tableTheme.getNeutralColor())) //金额
                        .addCell(new TextCell2(volumeRatioStr, tableTheme.getNeutralColor())) //量比
                        .addCell(new TextCell2(accelerationStr, tableTheme.getChangeColor(acceleration))) //涨速
                        .addCell(new TextCell2(highStr, tableTheme.getChangeColor(high == 0 ? 0 : high - prevClose))) //最高
                        .addCell(new TextCell2(lowStr, tableTheme.getChangeColor(low == 0 ? 0 : low - prevClose))) //最低
                        .addCell(new TextCell2(peRatioStr, tableTheme.getNeutralColor())) //市盈
                        .addCell(new TextCell2(marketCapStr, tableTheme.getNeutralColor())) //总市值
                        .addCell(new TextCell2(circulationStr, tableTheme.getNeutralColor()))//流通市值
                        .getRow();
            }
        };
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void loadData() {
        quoteData.clear();
        Short sortFieldKey = 0;
        if (sortField != null) {
            // A field without a short key falls back to 0.
            sortFieldKey = P5068Fields.shortKeyFactory.getShortKey(sortField);
            sortFieldKey = sortFieldKey == null ? 0 : sortFieldKey;
        }
        // If the sort type is neither ASC nor DESC, the key is reset to 0 and the list goes
        // unsorted. The direction still travels as DESC.
        SortType sortType = SortType.DESC;
        if (this.sortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (this.sortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortFieldKey = 0;
        }
        quoteData.put2(P5068Fields.requestId, 1);
        quoteData.put2(P5068Fields.backup, 1);
        quoteData.put2(P5068Fields.stockType, stockType);
        quoteData.put2(P5068Fields.sortFieldValue, sortFieldKey);
        quoteData.put2(P5068Fields.sortType, sortType);
        quoteData.put2(P5068Fields.startPosition, (short) this.currentPage);
        quoteData.put2(P5068Fields.requestCount, (short) this.pageSize); // 每页数量
        // Asks only for the fields the column groups declare.
        quoteData.put2(P5068Fields.fieldArray, columnSet.getRequests());
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        // The request tag includes className, so lists of different categories get separate tags.
        // The request is bound to this fragment's lifetime and the market session. The reply goes
        // to handleResponse on whatever thread runs the callback.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqSpecialStockListFragment-P5068-" + className)
                .params(quoteData)
                .build()
                .bind(this)
                .life(new FragmentAliveLife(this))
                .session(MarketSessionLife.DEFAULT)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseData = job.getResult();
                        handleResponse(responseData);
                    }
                })
                .submit();
    }

    @Override
    protected void startRefreshIcon() {
        if (rightTitleView == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startSpin(rightTitleView);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startSpin(rightTitleView);
                }
            });
        }
    }

    @Override
    protected void stopRefreshIcon() {
        if (rightTitleView == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stopSpin(rightTitleView);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopSpin(rightTitleView);
                }
            });
        }
    }

    /**
     * Stops the spinner first, then swaps the table data on the main thread. A response that fails
     * to parse is only printed, so the table keeps its previous rows.
     */
    private void handleResponse(final TypedDataMap responseData) {
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData tableData = new TableData(responseData.get(P5068Fields.tableData));
                    // Marks the returned rows as starting at currentPage, so row numbers in the
                    // table line up with positions in the full list.
                    tableData.setFirstRow(currentPage);
                    tableData.setFirstColumn(responseData.get(P5068Fields.totalCount));
                    tableData.setSortKey(P5068Fields.code);
                    if (tableRefresher != null) {
                        tableRefresher.setData(tableData);
                        tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects code and name from every row of the given table data and marks the tapped position.
     * With null data it returns an empty manager and sets no position.
     */
    protected NearStockManager buildStockManager(final TableData tableData, final int position) {
        NearStockManager stockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                stockManager.add(
                        tableData.getCell(i).get(P5068Fields.code),
                        tableData.getCell(i).get(P5068Fields.name));
            }
            stockManager.setCurrentPosition(position);
        }
        return stockManager;
    }

    /**
     * Sizes the columns and wires the sort clicks. The name column is as wide as a fixed sample
     * label plus 12dp. Every other column gets a third of the remaining screen width. Example:
     * 1080px screen, label width 300px gives (1080 - 300) / 3 = 260px per column before conversion
     * to dp.
     */
    protected CellRow buildTableHeader() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float one = paint.measureText("东方财富网+标签") + ScreenUtils.dpToPx(12.0F);
        int dp1 = DensityUtil2.toDp(one);
        int dp2 = DensityUtil2.toDp(
                (getResources().getDisplayMetrics().widthPixels - one) / 3);
        return HeaderBuilder.create(columnSet.getGroupNames())
                .setSortType(columnSet.indexOfRequest(sortField), sortType)
                .setDefaultStyle(tableTheme.getHeaderStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.getHeaderStyle())
                .setDefaultSortStyle(tableTheme.getSortStyle())
                .setTextLimit(0, dp1)
                .setDefaultTextLimit(dp2)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int type, int position) {
                        // Clicking the name header goes back to the top and sends a sort key of 0,
                        // which clears the sort; the stored direction is left unchanged.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        quoteData.put2(P5068Fields.sortFieldValue, (short) 0); // 取消排序
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int type, int position) {
                        // Reads the previous key and direction so a second click on the same
                        // column can toggle them.
                        short oldSortField = quoteData.get(P5068Fields.sortFieldValue);
                        SortType oldSortType = quoteData.get(P5068Fields.sortType);
                        SocketField[] fields = columnSet.getGroupRequests(position);
                        // Sorts by the first field of the clicked column's group.
                        short sortField = P5068Fields.shortKeyFactory.getShortKey(fields[0]);
                        quoteData.put2(P5068Fields.sortFieldValue, sortField);
                        // Example: clicking the change % header while it is DESC switches it to
                        // ASC. Clicking a different header always starts at DESC.
                        if (oldSortField == sortField) {
                            if (oldSortType == SortType.ASC) {
                                // 降序
                                quoteData.put2(P5068Fields.sortType, SortType.DESC);
                            } else if (oldSortType == SortType.DESC) {
                                // 升序
                                quoteData.put2(P5068Fields.sortType, SortType.ASC);
                            }
                        } else {
                            // 降序
                            quoteData.put2(P5068Fields.sortType, SortType.DESC);
                        }
                        // A new sort order starts again at the top of the list.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        refreshData();
                    }
                })
                .build();
    }
}
