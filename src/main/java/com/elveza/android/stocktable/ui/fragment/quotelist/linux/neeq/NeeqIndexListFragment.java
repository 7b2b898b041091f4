/*
 * Shows a paged, sortable quote table for one fixed list type, fetched with P5068 socket requests.
 * loadData fills the shared quoteData request map from sortKey, sortType, currentPage and
 * pageSize. refreshData sends that map as a job, and applyQuoteData moves the result onto the main
 * thread into the TableAdapter, whose buildRow formats one row at a time. Scrolling past the
 * loaded window and clicking a header edit quoteData in place and call refreshData again, so they
 * depend on the keys loadData stored. Tapping a row opens a stock screen with the loaded rows as
 * neighbours, and the title bar offers refresh and screenshot sharing.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DialogItemClickListener;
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

/**
 * 三板指数fragment
 */
public class NeeqIndexListFragment extends AbsQuoteListFragment {
    /**
     * The list kind sent in every request; loadData writes it into quoteData as stockType.
     */
    final StockType stockType = StockType.T50_SBZS_LIST;
    /**
     * Initial sort field. createTableLayout uses it to mark the sorted header column, and loadData
     * maps it to the protocol's short sort key.
     */
    SocketField sortKey = P5068Fields.changePct;

    private AppCompatCheckedTextView titleView;
    private AppCompatCheckedTextView refreshView;
    /**
     * Each group is one header column, in the same order buildRow adds cells. The first group
     * bundles every field the name cell reads. getRequests() supplies the requested field list,
     * and getGroupRequests(col)[0] gives the field a header click sorts by.
     */
    protected TableBuilder headerBuilder = TableBuilder.create().addGroup("名称", P5068Fields.name, P5068Fields.code,
            P5068Fields.prevClose, P5068Fields.specialFlag, P5068Fields.kcFlag).addGroup("最新", P5068Fields.lastPrice)
            .addGroup("涨幅", P5068Fields.changePct).addGroup("涨跌", P5068Fields.change)
            .addGroup("总手", P5068Fields.volume).addGroup("金额", P5068Fields.amount);

    /**
     * Fields are set directly on the new instance. A sortType other than ASC or DESC makes
     * loadData send sort key 0 in DESC order.
     */
    public static NeeqIndexListFragment createInstance(String title, HeaderCell.SortType sortType, SocketField sortKey) {
        NeeqIndexListFragment fragment = new NeeqIndexListFragment();
        fragment.titleText = title;
        fragment.sortType = sortType;
        fragment.sortKey = sortKey;
        return fragment;
    }

    @Override
    protected void setupTitleBar(View root) {
        super.setupTitleBar(root);
        setupTitleBar();
    }

    private void setupTitleBar() {
        // The custom layout supplies the title and refresh views looked up below, and the default
        // title is hidden so only the custom one shows.
        titleBar.addCustomTitleBarView(R.layout.view_abs_stock_list_title_bar);
        titleBar.hiddenTitleCtv();
        titleView = (AppCompatCheckedTextView) titleBar.findViewById(R.id.titlebar_main_title);
        refreshView = (AppCompatCheckedTextView) titleBar.findViewById(R.id.titlebar_right_to_main_title);
        titleView.setText(titleText);
        Drawable drawable = SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        refreshView.setCompoundDrawables(null, null, drawable, null);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the existing quoteData without calling loadData, so the current sort and
                // start position are kept.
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

    @Override
    protected void initContent(View root) {
        tableView = (TableView) root.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // buildStockManager adds every loaded row in order, so pos selects both the tapped
                // stock and the neighbour list's current position.
                TableData tableData = tableRefresher.getData();
                NearStockManager nearStockManager = buildStockManager(tableData, pos);
                Stock stock = nearStockManager.getStockAt(pos);
                // getActivity() is null once the fragment is detached; in that case, or with no
                // stock, the tap does nothing.
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    // The target activity is named by string, so this class needs no compile-time
                    // reference to it.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView tableView, int firstRow, int lastRow) {
                // The loaded window covers rows currentPage to currentPage + pageSize - 1. Example
                // with pageSize 20 and 10 rows on screen: visible rows 15..25 give lastRow 25 >=
                // 20, so the new start is max(15 - 5, 0) = 10, half a screen above the first
                // visible row.
                if (firstRow < currentPage || lastRow >= (currentPage + pageSize)) {
                    currentPage = Math.max(
                            firstRow - NeeqIndexListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // startPosition travels as a short, like every position and count this request
                    // carries.
                    quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                    refreshData();
                }
            }
        });
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableLayout();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                // Each row is read from the TableData last set by applyQuoteData.
                TypedDataMap typedDataMap = this.getData().getCell(position);
                Short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                int lastPrice = typedDataMap.get(P5068Fields.lastPrice).intValue();
                int changePct = typedDataMap.get(P5068Fields.changePct).intValue();
                int change = typedDataMap.get(P5068Fields.change).intValue();
                int volume = typedDataMap.get(P5068Fields.volume).intValue();
                int amount = typedDataMap.get(P5068Fields.amount).intValue();

                // A last price of 0 counts as no trade data: change, percent, volume and amount
                // show a dash, while the price is still formatted from 0.
                boolean hasData = lastPrice != 0;
                String lastPriceStr = DataFormatter.formatPrice(lastPrice, decimalNum.shortValue());
                String changePctStr =
                        !hasData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changePct, 2, 2) + "%";
                String changeStr = !hasData ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.format(change, decimalNum.shortValue());
                String volumeStr = !hasData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVolume2Hand(volume,
                        typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC,
                        DataFormatter.FormatType.FORMAT_VOL);
                String amountStr = !hasData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatTotalMoney(amount);
                String code = typedDataMap.get(P5068Fields.code);
                String stockName = typedDataMap.get(P5068Fields.name);
                Short specialFlag = typedDataMap.get(P5068Fields.specialFlag);
                // Only specialFlag 1 turns on the label; null or any other value leaves it off.
                boolean isDelisting = specialFlag != null && specialFlag == 1;
                // Stocks in any self-stock group get the highlighted name colour.
                boolean isSelf = SelfStockManager.getInstance().isStockInAnyGroup(code);
                // The first two characters of the code are dropped for display, so the code must
                // hold at least two characters.
                TagCell tagCell = new TagCell(stockName, code.substring(2),
                        isSelf ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(),
                        tableTheme.getCodeColor(), Cell.Gravity.LEFT);
                tagCell.withRongLabel(isDelisting ? 1 : 0);
                tagCell.withKcFlag(typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);
                // Price, percent and change are all coloured by the sign of change, not changePct.
                // The cell order must match headerBuilder's group order.
                return CellRowBuilder.of(row)
                        .addCell(tagCell)
                        .addCell(new TextCell2(lastPriceStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(changePctStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(changeStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(volumeStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(amountStr, tableTheme.getNormalColor()))
                        .getRow();
            }
        };
        // The adapter is attached only after it is fully defined, so the first header and row
        // requests find both methods.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void loadData() {
        // The request map is rebuilt from scratch; sortValue stays 0 unless a known sort field
        // maps to a key.
        quoteData.clear();
        short sortValue = 0;
        if (sortKey != null) {
            // keyOf turns the sort field into the protocol's short key; a field with no key leaves
            // sortValue at 0.
            Short shortVal = P5068Fields.shortKeyFactory.keyOf(sortKey);
            if (shortVal != null) sortValue = shortVal;
        }
        SortType sortType;
        // With sortType neither ASC nor DESC, the sort key is reset to 0 whatever sortKey holds,
        // and the order is sent as DESC.
        if (this.sortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (this.sortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortValue = 0;
            sortType = SortType.DESC;
        }
        quoteData.put2(P5068Fields.requestId, 1);
        quoteData.put2(P5068Fields.backup, 1);
        quoteData.put2(P5068Fields.stockType, stockType);
        quoteData.put2(P5068Fields.sortFieldValue, sortValue);
        quoteData.put2(P5068Fields.sortType, sortType);
        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
        quoteData.put2(P5068Fields.requestCount, (short) pageSize);
        // Requesting every field of every header group ensures buildRow and the name cell find the
        // values they read.
        quoteData.put2(P5068Fields.fieldArray, headerBuilder.getRequests());
    }

    @Override
    protected void refreshData() {
        // The spinner starts before the request; it stops when applyQuoteData runs on success.
        startRefreshIcon();
        // The job is owned by this fragment and bound to both the fragment's and the market
        // session's lifetime. The tag includes the title so requests from different instances can
        // be told apart.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqStockListFragment-P5068-" + this.titleText)
                .withRequest(quoteData).toJobBuilder()
                .withOwner(this).withLife(new FragmentAliveLife(this)).withLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // applyQuoteData makes no assumption about the callback thread; it posts
                        // its table work to mainHandler.
                        TypedDataMap resultData = job.getResult();
                        applyQuoteData(resultData);
                    }
                }).build().start();
    }

    private void applyQuoteData(final TypedDataMap data) {
        // stopRefreshIcon picks the right thread itself, so it can be called straight from the job
        // callback.
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while building or applying the table is printed, and the
                    // previous table stays on screen.
                    TableData tableData = new TableData(data.get(P5068Fields.tableData));
                    tableData.setFirstRow(currentPage);
                    // The response's totalCount is passed on through setFirstColumn, and the block
                    // is tagged with currentPage as its first row.
                    tableData.setFirstColumn(data.get(P5068Fields.totalCount).shortValue());
                    tableData.setSortKey(P5068Fields.code);

                    // The adapter is checked in case initContent has not created it yet.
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

    @Override
    protected void startRefreshIcon() {
        if (refreshView != null) {
            // The spin changes a view, so it runs directly on the main looper and is posted there
            // from any other thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startSpin(refreshView);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startSpin(refreshView);
                    }
                });
            }
        }
    }

    @Override
    protected void stopRefreshIcon() {
        if (refreshView != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopSpin(refreshView);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSpin(refreshView);
                    }
                });
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void showShareDialog() {
        try {
            // The activity's content view is captured as the share image. If the fragment is
            // detached, getActivity() is null and the exception falls to the catch below.
            View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

            Tracking.newEvent("sbzs.db.fx", titleBar).send();
            // The share text wraps the app name and this list's title in # marks.
            String shareTitle = "#" + getString(R.string.app_name) + "#" + "#" + this.titleText + "#实时追踪国内资本动向";
            QRCodeShareDialogBuilder mShareDialogBuilder = new QRCodeShareDialogBuilder(getActivity());
            mShareDialogBuilder.setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                    .setBitmap(ScreenshotUtils.captureViews(Arrays.asList(activityRootView)))
                    .setWithImage(false)
                    .setShareScene(new SocialShareScene(getActivity().hashCode(), shareTitle, ""))
                    .setUrl(ShareConfig.getQrShareUrlWithType(850, 1)).setTitle("扫码查看实时行情")
                    .setSubtitle("掌握市场最新动向")
                    .setShareClickListener(new DialogItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Each known channel code sends its own tracking event; any other code
                            // sends nothing.
                            switch (which) {
                                case 12:
                                    Tracking.newEvent("sbzs.db.fxtp", titleBar)
                                            .send();
                                    break;
                                case 1:
                                    Tracking.newEvent("sbzs.db.fxwx", titleBar)
                                            .send();
                                    break;
                                case 2:
                                    Tracking.newEvent("sbzs.db.fxpy", titleBar)
                                            .send();
                                    break;
                                case 3:
                                    Tracking.newEvent("sbzs.db.fxwb", titleBar)
                                            .send();
                                    break;
                                case 5:
                                    Tracking.newEvent("sbzs.db.fxqq", titleBar).send();
                                    break;
                                case 6:
                                    Tracking.newEvent("sbzs.db.fxkj", titleBar).send();
                                    break;
                            }
                        }
                    })
                    .setTheme(1).show();
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show("分享失败，请稍后再试");
        }
    }

    /**
     * Collects code and name of every loaded row in table order. With null data, the manager is
     * returned empty and no current position is set.
     */
    protected NearStockManager buildStockManager(TableData tableData, int postion) {
        NearStockManager manager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                manager.add(tableData.getCell(i).get(P5068Fields.code), tableData.getCell(i).get(P5068Fields.name));
            }
            manager.setCurrentPosition(postion);
        }
        return manager;
    }

    protected CellRow createTableLayout() {

        // The name column width is the measured sample label at the middle text size plus 12dp.
        // Each other column gets a third of the remaining screen width. Example: 1080px screen and
        // a 300px name column give (1080 - 300) / 3 = 260px each, so about three of the five data
        // columns fit and the rest scroll.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float nameWidth = paint.measureText("示例金融站+标签") + ScreenUtils.dpToPx(12.0F);
        int w = DensityUtil2.pxToDp(nameWidth);
        float otherColWidth = (getResources().getDisplayMetrics().widthPixels - nameWidth) / 3.0F;
        int ow = DensityUtil2.pxToDp(otherColWidth);

        return HeaderBuilder.create(headerBuilder.getGroupNames())
                .setSortType(headerBuilder.indexOfRequest(sortKey), sortType)
                .setDefaultStyle(tableTheme.getHeaderStyle()).setSortable(0, false)
                .setSortStyle(0, tableTheme.getHeaderStyle())
                .setDefaultSortStyle(tableTheme.getHeaderSortStyle())
                .setTextLimit(0, w).setDefaultTextLimit(ow)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // Tapping the name header drops back to sort key 0 from the first row and
                        // keeps the current sort order.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        quoteData.put2(P5068Fields.sortFieldValue, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // Toggle rule: tapping the sorted column in DESC switches it to ASC.
                        // Tapping it in ASC, or tapping any other column, sorts DESC. If the
                        // stored order is neither ASC nor DESC, a tap on the same column leaves it
                        // unchanged.
                        short sortValue = quoteData.get(P5068Fields.sortFieldValue);
                        SortType sortType = quoteData.get(P5068Fields.sortType);
                        SocketField[] socketFields = headerBuilder.getGroupRequests(col);
                        short newShortValue = P5068Fields.shortKeyFactory.keyOf(socketFields[0]);
                        quoteData.put2(P5068Fields.sortFieldValue, newShortValue);
                        if (sortValue == newShortValue && sortType != SortType.ASC) {
                            if (sortType == SortType.DESC) {
                                quoteData.put2(P5068Fields.sortType, SortType.ASC);
                            }
                        } else {
                            quoteData.put2(P5068Fields.sortType, SortType.DESC);
                        }
                        // Restarting at row 0 makes the new order show from its top.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        refreshData();
                    }
                }).build();
    }
}
