/*
 * Shows a sortable, horizontally scrolling quote table for one stock list, fetched page by page
 * over a socket protocol, with a refresh icon, a bottom index bar and a screenshot share dialog.
 * loadData fills the shared quoteData request map from the stock type, sort settings and column
 * fields, and refreshData sends that map and hands the response to onDataReceived, which builds
 * TableData on the main thread for the adapter. Scrolling, header clicks and the refresh icon only
 * change the start position or sort fields in quoteData and call refreshData again, so loadData
 * must have filled quoteData before any refresh. Each row is formatted by buildRow in the same
 * column order as columnSpecs, which also supplies the header names and the requested fields.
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
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.TradeType;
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

public class NeeqStockListFragment extends AbsQuoteListFragment {

    /**
     * Sets the fields that loadData turns into the first request: stockType becomes the request's
     * stock type, and sortKey with sortType picks the sort field, sort order and the header column
     * marked as sorted.
     */
    public static NeeqStockListFragment newInstance(String titleText, StockType stockType, HeaderCell.SortType sortType, SocketField sortKey) {
        NeeqStockListFragment fragment = new NeeqStockListFragment();
        fragment.titleText = titleText;
        fragment.stockType = stockType;
        fragment.sortType = sortType;
        fragment.sortKey = sortKey;
        return fragment;
    }

    /**
     * Defaults used when the fragment is created without newInstance.
     */
    StockType stockType = StockType.T1_HU_SHEN_A;
    SocketField sortKey = P5068Fields.changePct;

    /**
     * Both title views stay null until initTitleBar runs, which is why the refresh-icon methods
     * check for null.
     */
    private AppCompatCheckedTextView mainTitleView;
    private AppCompatCheckedTextView rightTitleView;

    @Override
    protected void setupTitleBar(View rootView) {
        super.setupTitleBar(rootView);

        // Runs after the base setup so titleBar is available to initTitleBar; the bottom index is
        // optional and skipped if the layout lacks it.
        initBottomIndex(rootView);
        initTitleBar();
    }

    private void initBottomIndex(View rootView) {
        BottomIndex bottomIndex = rootView.findViewById(R.id.bottom_index);
        if (bottomIndex != null) {
            bottomIndex.setIndexType(BottomIndex.IndexType.SBZS_SBCZ);
            bottomIndex.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        // Puts in a custom title layout and hides the default title text, so the main and right
        // title views below come from that layout.
        titleBar.addCustomTitleBarView(R.layout.view_abs_stock_list_title_bar);
        titleBar.hiddenTitleCtv();
        mainTitleView = titleBar.findViewById(R.id.titlebar_main_title);
        rightTitleView = titleBar.findViewById(R.id.titlebar_right_to_main_title);
        mainTitleView.setText(titleText);
        Drawable drawable = SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh);
        // setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
        // refresh icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        rightTitleView.setCompoundDrawables(null, null, drawable, null);
        // Tapping the refresh icon resends the current quoteData unchanged, keeping the same page
        // and sort.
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
     * Spinning the icon touches a view, so when called off the main thread (for example from a
     * request callback) the work is posted to mainHandler instead.
     */
    @Override
    protected void startRefreshIcon() {
        if (rightTitleView != null) {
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
    }

    /**
     * Same main-thread rule as startRefreshIcon; onDataReceived calls this from the response
     * callback.
     */
    @Override
    protected void stopRefreshIcon() {
        if (rightTitleView != null) {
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
    }

    @Override
    protected void initContent(View rootView) {
        tableView = rootView.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        // Keeps the name column in place while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int curItem) {
                // The manager is built only from the rows currently loaded in the adapter, so the
                // detail screen can step only through that page of stocks.
                TableData tableData = tableRefresher.getData();
                NearStockManager manager = buildStockManager(tableData, curItem);
                Stock stock = manager.getStockAt(curItem);
                // Nothing opens if there is no stock at that position or the fragment is no longer
                // attached to an activity.
                if (stock == null || getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onScrolled(TableView tableView, int firstIndex, int lastIndex) {
                // The loaded window covers rows currentPage to currentPage + pageSize - 1; a new
                // page is requested only when the visible range leaves it. With currentPage 40 and
                // pageSize 20, a lastIndex of 62 triggers a reload, and if firstIndex is 50 with
                // 10 rows on screen the new start is 50 - 5 = 45, which centres the visible rows
                // in the window; Math.max keeps it from going below 0.
                if (firstIndex < currentPage || lastIndex >= currentPage + pageSize) {
                    currentPage = Math.max(firstIndex - NeeqStockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // Only the start position in the existing request changes, so sort order and
                    // fields stay as they were.
                    quoteData.put2(P5068Fields.startPosition, (short) currentPage);

                    refreshData();
                }

            }

        });
        tableRefresher = new TableAdapter() {

            @Override
            public CellRow getHeader() {
                return buildTableLayout();
            }

            @Override
            public CellRow buildRow(int row, CellRow cellRow) {
                // Each row reads its values from the adapter's current TableData, whose rows come
                // from the last response.
                TableData tableData = getData();
                TypedDataMap data = tableData.getCell(row);
                Short decimalNum = data.get(P5068Fields.decimalNum);
                int prevClose = data.get(P5068Fields.prevClose);
                int newPrice = data.get(P5068Fields.lastPrice);
                int changePct = data.get(P5068Fields.changePct);
                int change = data.get(P5068Fields.change);
                int open = data.get(P5068Fields.open);
                int refPrice = data.get(P5068Fields.referencePrice);
                int matchQty = data.get(P5068Fields.matchVolume);
                int buyPrice = data.get(P5068Fields.bestBid);
                int sellPrice = data.get(P5068Fields.bestAsk);
                TradeType tradeMethod = data.get(P5068Fields.tradeType);
                int turnOverRate = data.get(P5068Fields.turnoverRate);
                int dealQty = data.get(P5068Fields.volume);
                int dealSum = data.get(P5068Fields.amount);
                int volumeRate = data.get(P5068Fields.volumeRatio);
                int accelerator = data.get(P5068Fields.accelerator);
                int highPrice = data.get(P5068Fields.high);
                int lowPrice = data.get(P5068Fields.low);
                int negPeRation = data.get(P5068Fields.peRatio);

                // A zero last price is taken as no trade yet, so change, percentage, turnover,
                // volume, amount, volume ratio and speed show a dash instead of a computed value.
                boolean hasPrice = newPrice != 0;
                String newPriceStr = DataFormatter.formatPrice(newPrice, decimalNum);
                String changePctStr = hasPrice ? DataFormatter.formatData(changePct, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String changeStr = hasPrice ? DataFormatter.format(change, decimalNum) : DataFormatter.SYMBOL_DASH;
                String prevCloseStr = DataFormatter.formatPrice(prevClose, decimalNum);
                String openStr = DataFormatter.formatPrice(open, decimalNum);
                String refPriceStr = DataFormatter.formatPrice(refPrice, decimalNum);
                String matchQtyStr = DataFormatter.formatVol(matchQty);
                String buyPriceStr = DataFormatter.formatPrice(buyPrice, decimalNum);
                String sellPriceStr = DataFormatter.formatPrice(sellPrice, decimalNum);
                String tradeMethodStr = DataFormatter.SYMBOL_DASH;
                // Any trade type not matched here, including null, keeps the dash label.
                if (tradeMethod == TradeType.METHOD_T) {
                    tradeMethodStr = "大宗";
                } else if (tradeMethod == TradeType.METHOD_M) {
                    tradeMethodStr = "做市";
                } else if (tradeMethod == TradeType.METHOD_B) {
                    tradeMethodStr = "集合+连续竞价";
                } else if (tradeMethod == TradeType.METHOD_C) {
                    tradeMethodStr = "集合竞价";
                } else if (tradeMethod == TradeType.METHOD_O) {
                    tradeMethodStr = "其他";
                }
                String turnOverRateStr = hasPrice ? DataFormatter.formatWithTwoDecimal(turnOverRate, decimalNum) + "%" : DataFormatter.SYMBOL_DASH;
                // The KC flag is passed so the volume formatter can handle these stocks
                // differently.
                String dealQtyStr = hasPrice ? DataFormatter.formatVolume2Hand(dealQty, data.get(P5068Fields.kcFlag) == KCFlag.KC,
                        DataFormatter.FormatType.FORMAT_VOL) : DataFormatter.SYMBOL_DASH;
                String dealSumStr = hasPrice ? DataFormatter.formatTotalMoney(dealSum) : DataFormatter.SYMBOL_DASH;
                String volumeRateStr = hasPrice ? DataFormatter.formatPrice(volumeRate, decimalNum) : DataFormatter.SYMBOL_DASH;
                String accelerateStr = hasPrice ? DataFormatter.formatData(accelerator, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String highPriceStr = DataFormatter.formatPrice(highPrice, decimalNum);
                String lowPriceStr = DataFormatter.formatPrice(lowPrice, decimalNum);
                // The P/E value uses the price decimal count for both formatter arguments.
                String negPeRationStr = DataFormatter.formatData(negPeRation, decimalNum, decimalNum);
                // 总市值
                String assetValueTotalStr = DataFormatter.FormatTotalShiZhi(data.get(P5068Fields.marketCap));
                // 流通市值
                String assetValueStr = DataFormatter.FormatLiuTongShiZhi(data.get(P5068Fields.circulationCap));

                String code = data.get(P5068Fields.code);
                String stockName = data.get(P5068Fields.name);
                Short rongLabelShort = data.get(P5068Fields.rongLabelFlag);
                // The financing label shows only when the flag is exactly 1; a missing flag counts
                // as off.
                boolean rongLabel = rongLabelShort != null && rongLabelShort == 1;

                // Stocks in any of the user's watch groups get their name drawn in the theme's
                // self-stock colour.
                boolean hasStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                // The code shown under the name drops its first two characters, so codes must be
                // at least two characters long here.
                final TagCell nameCell = new TagCell(stockName, code.substring(2),
                        hasStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(), Cell.Gravity.LEFT);
                nameCell.withRongLabel(rongLabel ? 1 : 0);
                nameCell.withKcFlag(data.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);

                // Cells must be added in the same order as the groups in columnSpecs, since the
                // header is built from those group names; there are 21 of each. Price cells are
                // coloured by their difference from the previous close, and a zero price is
                // coloured as no change, so a 0 open with a 10.00 close is not shown as a fall.
                return CellRowBuilder.of(cellRow)
                        .addCell(nameCell)
                        .addCell(new TextCell2(newPriceStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(changePctStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(changeStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(prevCloseStr, tableTheme.getChangeColor(0)))
                        .addCell(new TextCell2(openStr, tableTheme.getChangeColor(open == 0 ? 0 : open - prevClose)))
                        .addCell(new TextCell2(refPriceStr, tableTheme.getChangeColor(refPrice == 0 ? 0 : refPrice - prevClose)))
                        .addCell(new TextCell2(matchQtyStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(buyPriceStr, tableTheme.getChangeColor(buyPrice == 0 ? 0 : buyPrice - prevClose)))
                        .addCell(new TextCell2(sellPriceStr, tableTheme.getChangeColor(sellPrice == 0 ? 0 : sellPrice - prevClose)))
                        .addCell(new TextCell2(tradeMethodStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(turnOverRateStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(dealQtyStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(dealSumStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(volumeRateStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(accelerateStr, tableTheme.getChangeColor(accelerator)))
                        .addCell(new TextCell2(highPriceStr, tableTheme.getChangeColor(highPrice == 0 ? 0 : highPrice - prevClose)))
                        .addCell(new TextCell2(lowPriceStr, tableTheme.getChangeColor(lowPrice == 0 ? 0 : lowPrice - prevClose)))
                        .addCell(new TextCell2(negPeRationStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(assetValueTotalStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell2(assetValueStr, tableTheme.getNormalColor()))
                        .getRow();
            }
        };
        tableView.setTableAdapter(tableRefresher);

    }

    @Override
    protected void loadData() {
        // Rebuilds the request from scratch, discarding any start position or sort set by earlier
        // scrolling or header clicks.
        quoteData.clear();

        // The sort value is the protocol's short key for sortKey; a null key or one the factory
        // cannot map leaves it at 0.
        Short sortValue = 0;
        if (sortKey != null) {
            Short index = P5068Fields.shortKeyFactory.getKey(sortKey);
            if (index != null) {
                sortValue = index;
            }
        }

        SortType tempSortType = SortType.DESC;
        // When sortType is neither ASC nor DESC the request asks for no sort field (value 0),
        // while the order field still defaults to DESC.
        if (sortType == HeaderCell.SortType.ASC) {
            tempSortType = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            tempSortType = SortType.DESC;
        } else {
            sortValue = 0;
        }

        quoteData.put2(P5068Fields.requestId, 1);
        quoteData.put2(P5068Fields.backup, 1);
        quoteData.put2(P5068Fields.stockType, stockType);
        quoteData.put2(P5068Fields.sortFieldValue, sortValue);
        quoteData.put2(P5068Fields.sortType, tempSortType);
        // currentPage holds a row offset, not a page number, and pageSize is the number of rows
        // asked for.
        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
        quoteData.put2(P5068Fields.requestCount, (short) pageSize);
        // Requests every field named in columnSpecs, including the extra fields in the name group
        // that buildRow needs.
        quoteData.put2(P5068Fields.fieldArray, columnSpecs.getRequests());
    }

    @Override
    protected void refreshData() {
        // The icon starts before the request is sent and is stopped in onDataReceived once a
        // response arrives.
        startRefreshIcon();
        // The job tag includes the title so lists with different titles get different tags; the
        // job is bound to this fragment and given the fragment and market-session lives.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqStockListFragment-P5068-" + titleText)
                .withRequest(quoteData)
                .toJobBuilder().bindTo(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        onDataReceived(data);
                    }
                })
                .build()
                .start();
    }

    // 板块分享
    private int marketCode;

    // 板块tracking pre
    private String trackingPrefix;

    /**
     * Always resolves marketCode and trackingPrefix from the title first, because both the QR link
     * and every tracking event below depend on them.
     */
    @SuppressLint("WrongConstant")
    private void showShareDialog() {
        // 根据类型 来判断 share
        resolveMarketConfig();
        // Any failure while capturing the screen or building the dialog is caught and shown to the
        // user as a toast instead of crashing.
        try {
            // The screenshot covers the activity's whole content view, not only the table.
            View tabActivityView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            Tracking.newEvent(trackingPrefix, titleBar).commit();
            // The share text combines the app name, the list title and a fixed suffix.
            String shareNormalText_prefix = "#" + getString(R.string.app_name) + "#" + "#" + titleText;
            String shareNormalText_suffix = "#实时追踪国内资本动向";
            QRCodeShareDialogBuilder builder = new QRCodeShareDialogBuilder(getActivity());
            builder.setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                    .setBitmap(ScreenshotUtils.captureViews(Arrays.asList(tabActivityView)))
                    .setWithImage(false)
                    .setShareScene(new SocialShareScene(getActivity().hashCode(), shareNormalText_prefix + shareNormalText_suffix, ""))
                    .setUrl(ShareConfig.getQrShareUrlWithType(marketCode, 1))
                    .setTitle("扫码查看实时行情")
                    .setSubtitle("掌握市场最新动向")
                    .setShareClickListener(new DialogItemClickListener() {
                        @Override
                        public void onClick(int p) {
                            // Each handled share option logs an event named by the title-based
                            // prefix plus a short suffix; any other value logs nothing.
                            switch (p) {
                                case 1:
                                    Tracking.newEvent(trackingPrefix + "wx", titleBar).commit();
                                    break;
                                case 5:
                                    Tracking.newEvent(trackingPrefix + "qq", titleBar).commit();
                                    break;
                                case 2:
                                    Tracking.newEvent(trackingPrefix + "py", titleBar).commit();
                                    break;
                                case 6:
                                    Tracking.newEvent(trackingPrefix + "kj", titleBar).commit();
                                    break;
                                case 12:
                                    Tracking.newEvent(trackingPrefix + "tp", titleBar).commit();
                                    break;
                                case 3:
                                    Tracking.newEvent(trackingPrefix + "wb", titleBar).commit();
                                    break;
                            }
                        }
                    })
                    .setTheme(1)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show("分享失败，请稍后再试");
        }
    }

    /**
     * Picks the QR share market code and tracking prefix from the exact title text; any title not
     * listed falls back to the same values as the second case.
     */
    private void resolveMarketConfig() {
        switch (titleText) {
            case "连续竞价交易":
                marketCode = 844;
                trackingPrefix = "lxjjjy.db.fx";
                break;
            case "集合竞价交易":
                marketCode = 846;
                trackingPrefix = "jhjjjy.db.fx";
                break;
            case "精选层":
                marketCode = 841;
                trackingPrefix = "jxc.db.fx";
                break;
            case "创新层":
                marketCode = 842;
                trackingPrefix = "cxc.db.fx";
                break;
            case "基础层":
                marketCode = 843;
                trackingPrefix = "jcc.db.fx";
                break;
            default:
                marketCode = 846;
                trackingPrefix = "jhjjjy.db.fx";
        }
    }

    /**
     * The response callback may arrive off the main thread, so the icon is stopped through its own
     * thread check and the table update is posted to mainHandler.
     */
    private void onDataReceived(TypedDataMap data) {
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // setFirstRow ties the returned rows to the offset they were requested from,
                    // so row indexes in scrolling and clicks line up with this page.
                    TableData tableData = new TableData(data.get(P5068Fields.tableData));
                    tableData.setFirstRow(currentPage);
                    tableData.setFirstColumn(data.get(P5068Fields.totalCount));
                    tableData.setSortKey(P5068Fields.code);

                    // The adapter can be null if the content was never set up, in which case the
                    // response is dropped.
                    if (tableRefresher != null) {
                        tableRefresher.setData(tableData);
                        tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    // A malformed response is only logged, leaving the previously shown data in
                    // place.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 生成StockManager,用于拖动跳转个股详情页
     */
    protected NearStockManager buildStockManager(TableData tableData, int position) {
        // With null data the manager stays empty and no current position is set.
        NearStockManager manager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                manager.add(tableData.getCell(i).get(P5068Fields.code),
                        tableData.getCell(i).get(P5068Fields.name));
            }
            manager.setCurrentPosition(position);
        }

        return manager;
    }

    /**
     * The first group asks for code, previous close, financing flag and KC flag along with the
     * name, so every row has what the name cell and the colour logic need even though those
     * columns are not shown apart from previous close. The first field of each group is the one
     * used as its sort key when the header is clicked.
     */
    protected TableBuilder columnSpecs = TableBuilder.create()
            .addGroup("名称", P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongLabelFlag, P5068Fields.kcFlag)
            .addGroup("最新", P5068Fields.lastPrice)
            .addGroup("涨幅", P5068Fields.changePct)
            .addGroup("涨跌", P5068Fields.change)
            .addGroup("昨收", P5068Fields.prevClose)
            .addGroup("今开", P5068Fields.open)
            .addGroup("参考价", P5068Fields.referencePrice)
            .addGroup("匹配量", P5068Fields.matchVolume)
            .addGroup("最优买", P5068Fields.bestBid)
            .addGroup("最优卖", P5068Fields.bestAsk)
            .addGroup("交易方式", P5068Fields.tradeType)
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
     * The first column is wide enough for a fixed sample string measured at the row text size plus
     * 12dp, and every other column gets a third of the remaining screen width. With a 1080px
     * screen and a 240px first column, each other column is (1080 - 240) / 3 = 280px.
     */
    protected CellRow buildTableLayout() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float strWidth = paint.measureText("样例资讯站+标签") + ScreenUtils.dpToPx(12.0F);
        int firstColWidth = DensityUtil2.toInt(strWidth);
        int marginalWidth = getResources().getDisplayMetrics().widthPixels;
        int defaultColWidth = DensityUtil2.toInt((marginalWidth - strWidth) / 3.0F);

        // The column matching the requested sortKey is marked as sorted at first; the name column
        // cannot be sorted and uses the plain header colour.
        return HeaderBuilder.create(columnSpecs.getGroupNames())
                .setSortType(columnSpecs.indexOfRequest(sortKey), sortType)
                .setDefaultStyle(tableTheme.getHeaderColor())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.getHeaderColor())
                .setDefaultSortStyle(tableTheme.getHeaderSortColor())
                .setTextLimit(0, firstColWidth)
                .setDefaultTextLimit(defaultColWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Tapping the name header clears sorting by sending sort field 0 from the
                        // first row; the sort order field is left as it was.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        quoteData.put2(P5068Fields.sortFieldValue, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {

                        // Reads the current sort from quoteData, not from the fragment fields, so
                        // it reflects earlier header clicks.
                        short oldIndex = quoteData.get(P5068Fields.sortFieldValue);
                        SortType sortType = quoteData.get(P5068Fields.sortType);
                        SocketField[] fields = columnSpecs.getGroupRequests(column);
                        // The clicked column's sort key is the protocol short key of the first
                        // field in that group.
                        short index = P5068Fields.shortKeyFactory.getKey(fields[0]).shortValue();

                        quoteData.put2(P5068Fields.sortFieldValue, index);

                        // A new column, or the same column while ascending, sorts descending; the
                        // same column while descending flips to ascending. So three taps on one
                        // column give descending, ascending, descending.
                        if (oldIndex != index || sortType == SortType.ASC) {
                            quoteData.put2(P5068Fields.sortType, SortType.DESC);
                        } else if (sortType == SortType.DESC) {
                            quoteData.put2(P5068Fields.sortType, SortType.ASC);
                        }
                        // A new sort always restarts from the first row, since the old offset
                        // points into a different ordering.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        refreshData();
                    }
                })
                .build();
    }
}
