/*
 * Shows a scrollable quote table for one stock category, sorted by listing date, newest first by
 * default, and opens a stock's detail screen when a row is tapped. loadData fills the shared
 * quoteData request map, and refreshData sends that map as a P5068 socket request. handleResponse
 * then swaps the returned rows into tableRefresher on the main thread, and buildRow turns each row
 * into formatted, coloured cells. Scrolling past the loaded window and tapping header cells both
 * change currentPage and fields in quoteData, then call refreshData again. Because of this,
 * quoteData must be filled by loadData before any scroll or header click reads it.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.TradeType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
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
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;

/**
 * Each column group in columns maps to one header label and one cell in buildRow, so all three
 * must be kept in the same order.
 */
public class NeeqXGPStockListFragment extends AbsQuoteListFragment {
    /**
     * Field used both as the initial server sort key in loadData and to find which header column
     * shows the descending sort mark in createHeader.
     */
    SocketField sortKey = P5068Fields.listingDate;
    /**
     * Stock category sent as the stockType field of every request this fragment builds.
     */
    StockType stockType = StockType.T59_NEEQ_XGP;
    /**
     * The first group bundles name, code, prevClose, rongFlag and kcFlag, so one request also
     * fetches what the name cell and the colour deltas need. getRequests() becomes the requested
     * field list, and getGroupRequests(column)[0] becomes a column's sort key.
     */
    protected TableBuilder columns = TableBuilder.create().addGroup("名称", P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag).addGroup("挂牌日期", P5068Fields.listingDate).addGroup("最新", P5068Fields.lastPrice).addGroup("涨幅", P5068Fields.changePct).addGroup("涨跌", P5068Fields.change).addGroup("昨收", P5068Fields.prevClose).addGroup("今开", P5068Fields.open).addGroup("参考价", P5068Fields.referencePrice).addGroup("匹配量", P5068Fields.matchVolume).addGroup("最优买", P5068Fields.bestBid).addGroup("最优卖", P5068Fields.bestAsk).addGroup("交易方式", P5068Fields.tradeType).addGroup("换手", P5068Fields.turnoverRate).addGroup("总手", P5068Fields.volume).addGroup("金额", P5068Fields.amount).addGroup("量比", P5068Fields.volumeRatio).addGroup("涨速", P5068Fields.accelerator).addGroup("最高", P5068Fields.high).addGroup("最低", P5068Fields.low).addGroup("市盈", P5068Fields.peRatio).addGroup("总市值", P5068Fields.marketCap).addGroup("流通市值", P5068Fields.circulationCap);

    /**
     * titleText also goes into the request tag in refreshData, which tells apart requests from
     * instances with different titles.
     */
    public static NeeqXGPStockListFragment newInstance(String title) {
        NeeqXGPStockListFragment fragment = new NeeqXGPStockListFragment();
        fragment.titleText = title;
        return fragment;
    }

    @Override
    protected void setupTitleBar(View view) {
        super.setupTitleBar(view);
        // The bottom index strip is set up here so it is configured whenever the title bar is.
        setupBottomIndex(view);
    }

    private void setupBottomIndex(View view) {
        BottomIndex bottomIndex = (BottomIndex) view.findViewById(R.id.bottom_index);
        // The null check lets layouts without a bottom_index view skip the strip.
        if (bottomIndex != null) {
            bottomIndex.setIndexType(BottomIndex.IndexType.SBZS_SBCZ);
            bottomIndex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContent(View view) {
        this.tableView = (TableView) view.findViewById(R.id.tableView);
        this.tableView.setVisibility(View.VISIBLE);
        // Pinning the first column keeps the name and code cell in view while the other columns
        // scroll sideways.
        this.tableView.setFirstColumnPositionFixed();
        this.tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped row's stock and its neighbours are taken from the loaded window in
                // tableRefresher, so only rows already fetched can be browsed from the detail
                // screen.
                TableData data = NeeqXGPStockListFragment.this.tableRefresher.getData();
                NearStockManager nearStockManager = NeeqXGPStockListFragment.this.buildStockManager(data, position);
                Stock stock = nearStockManager.getStockAt(position);
                // Nothing opens when no stock is found at the position, or when the fragment is
                // detached and has no activity to start from.
                if (stock != null && NeeqXGPStockListFragment.this.getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(NeeqXGPStockListFragment.this.getActivity(),
                            "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    // The neighbour list is passed along with the tapped stock, so the detail
                    // screen can step through the other loaded rows.
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    NeeqXGPStockListFragment.this.startActivity(intent);
                }
            }
        });
        this.tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView view, int firstRow, int lastRow) {
                // Reload only when the visible rows leave the currently loaded window
                if (firstRow < NeeqXGPStockListFragment.this.currentPage
                        || lastRow >= NeeqXGPStockListFragment.this.currentPage + NeeqXGPStockListFragment.this.pageSize) {
                    // currentPage is a row offset, not a page number. The new window starts half a
                    // screen above the first visible row and is clamped at 0. For example, with
                    // firstRow 40 and 20 rows on screen, the start becomes 40 - 10 = 30; with
                    // firstRow 5 it becomes max(5 - 10, 0) = 0.
                    NeeqXGPStockListFragment fragment = NeeqXGPStockListFragment.this;
                    fragment.currentPage = Math.max(firstRow - fragment.tableView.getRowCountInDisplay() / 2, 0);
                    // The start position is cast to short for the request, so only offsets up to
                    // 32767 are sent as they are.
                    NeeqXGPStockListFragment.this.quoteData.put(P5068Fields.startPosition, Short.valueOf((short) NeeqXGPStockListFragment.this.currentPage));
                    NeeqXGPStockListFragment.this.refreshData();
                }
            }

            @Override
            public void onAttached(TableView view) {
            }
        });
        // The adapter supplies the header and builds every row from the latest TableData stored by
        // handleResponse.
        this.tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return NeeqXGPStockListFragment.this.createHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                // All numeric fields below are unboxed with intValue(), so a row missing any of
                // them throws here. Prices stay scaled integers until formatted with the row's
                // decimal count.
                TypedDataMap item = getData().getCell(position);
                Short decimal = item.get(P5068Fields.decimalNum);
                int prevClose = item.get(P5068Fields.prevClose).intValue();
                int lastPrice = item.get(P5068Fields.lastPrice).intValue();
                int changePct = item.get(P5068Fields.changePct).intValue();
                int listDate = item.get(P5068Fields.listingDate).intValue();
                int change = item.get(P5068Fields.change).intValue();
                int open = item.get(P5068Fields.open).intValue();
                int referencePrice = item.get(P5068Fields.referencePrice).intValue();
                int matchVolume = item.get(P5068Fields.matchVolume).intValue();
                int bestBid = item.get(P5068Fields.bestBid).intValue();
                int bestAsk = item.get(P5068Fields.bestAsk).intValue();
                TradeType tradeMethod = item.get(P5068Fields.tradeType);
                int turnoverRate = item.get(P5068Fields.turnoverRate).intValue();
                int volume = item.get(P5068Fields.volume).intValue();
                int amount = item.get(P5068Fields.amount).intValue();
                int volumeRatio = item.get(P5068Fields.volumeRatio).intValue();
                int accelerator = item.get(P5068Fields.accelerator).intValue();
                int high = item.get(P5068Fields.high).intValue();
                int low = item.get(P5068Fields.low).intValue();
                int peRatio = item.get(P5068Fields.peRatio).intValue();
                // A zero last price is taken to mean no trade yet. Change, change percent,
                // turnover, volume, amount, volume ratio and rise speed then show a dash instead
                // of a number.
                boolean hasPrice = lastPrice != 0;
                String lastPriceText = DataFormatter.formatPrice(lastPrice, decimal.shortValue());
                String changePctText;
                if (!hasPrice) {
                    changePctText = DataFormatter.SYMBOL_DASH;
                } else {
                    changePctText = DataFormatter.formatData(changePct, 2, 2) + "%";
                }
                // Listing date formatting is delegated to the sibling fragment's static helper, so
                // both lists show dates the same way.
                String listDateText = NeeqZFStockListFragment.formatDate(listDate);
                String changeText = !hasPrice ? DataFormatter.SYMBOL_DASH : DataFormatter.format(change, decimal.shortValue());
                String prevCloseText = DataFormatter.formatPrice(prevClose, decimal.shortValue());
                String openText = DataFormatter.formatPrice(open, decimal.shortValue());
                String referencePriceText = DataFormatter.formatPrice(referencePrice, decimal.shortValue());
                String matchVolumeText = DataFormatter.formatVol(matchVolume);
                String bestBidText = DataFormatter.formatPrice(bestBid, decimal.shortValue());
                String bestAskText = DataFormatter.formatPrice(bestAsk, decimal.shortValue());
                // Trade types not matched below, including null, keep the dash.
                String tradeMethodText = DataFormatter.SYMBOL_DASH;
                if (tradeMethod == TradeType.METHOD_T) {
                    tradeMethodText = "大宗";
                } else if (tradeMethod == TradeType.METHOD_M) {
                    tradeMethodText = "做市";
                } else if (tradeMethod == TradeType.METHOD_B) {
                    tradeMethodText = "集合+连续竞价";
                } else if (tradeMethod == TradeType.METHOD_C) {
                    tradeMethodText = "集合竞价";
                } else if (tradeMethod == TradeType.METHOD_O) {
                    tradeMethodText = "其他";
                }
                String turnoverRateText;
                if (!hasPrice) {
                    turnoverRateText = DataFormatter.SYMBOL_DASH;
                } else {
                    turnoverRateText = DataFormatter.formatWithTwoDecimal(turnoverRate, decimal.shortValue()) + "%";
                }
                String volumeText;
                if (!hasPrice) {
                    volumeText = DataFormatter.SYMBOL_DASH;
                } else {
                    // The KC flag is passed in so volume is converted to hands using that board's
                    // rule.
                    volumeText = DataFormatter.formatVolume2Hand(volume, item.get(P5068Fields.kcFlag) == KCFlag.KC,
                            DataFormatter.FormatType.FORMAT_VOL);
                }
                String amountText = !hasPrice ? DataFormatter.SYMBOL_DASH : DataFormatter.formatTotalMoney(amount);
                String volumeRatioText = !hasPrice ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatPrice(volumeRatio, decimal.shortValue());
                String acceleratorText;
                if (!hasPrice) {
                    acceleratorText = DataFormatter.SYMBOL_DASH;
                } else {
                    acceleratorText = DataFormatter.formatData(accelerator, 2, 2) + "%";
                }
                String highText = DataFormatter.formatPrice(high, decimal.shortValue());
                String lowText = DataFormatter.formatPrice(low, decimal.shortValue());
                // P/E is formatted with the row's decimal count used for both decimal arguments of
                // formatData.
                String peRatioText = DataFormatter.formatData(peRatio, decimal.shortValue(), decimal.shortValue());
                String marketCapText = DataFormatter.FormatTotalShiZhi(item.get(P5068Fields.marketCap).longValue());
                String circulationCapText = DataFormatter.FormatLiuTongShiZhi(item.get(P5068Fields.circulationCap).longValue());
                String code = item.get(P5068Fields.code);
                String name = item.get(P5068Fields.name);
                Short rongFlag = item.get(P5068Fields.rongFlag);
                int rongTag;
                // Only a rongFlag of exactly 1 shows the margin label; null or any other value
                // gives 0.
                if (rongFlag != null && rongFlag.shortValue() == 1) {
                    rongTag = 1;
                } else {
                    rongTag = 0;
                }
                boolean isSelfStock = SelfStockManager.getInstance().isSelfStock(code);
                // substring(2) drops the first two characters of the code for display, so code
                // must be non-null and at least two characters long. Self-selected stocks get a
                // separate name colour.
                TagCell nameCell = new TagCell(name, code.substring(2),
                        isSelfStock ? NeeqXGPStockListFragment.this.tableTheme.getSelfStockNameColor() : NeeqXGPStockListFragment.this.tableTheme.getNameColor(),
                        NeeqXGPStockListFragment.this.tableTheme.getCodeColor(), Cell.Gravity.LEFT);
                nameCell.withRongLabel(rongTag);
                // The name cell gets KC mark 2 for KC-flagged stocks and 0 for all others.
                nameCell.withKcFlag(item.get(P5068Fields.kcFlag) != KCFlag.KC ? 0 : 2);
                // Cells are added in the same order as the column groups. Price colours use the
                // difference from prevClose, and a zero price is forced to 0 for a neutral colour:
                // open 1050 against prevClose 1000 colours by +50, while open 0 stays neutral.
                // Last price, change percent and change all take their colour from change, and
                // rise speed takes its colour from its own value.
                return CellRowBuilder.from(row).addCell(nameCell)
                        .addCell(new TextCell2(listDateText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(lastPriceText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(changePctText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(changeText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(prevCloseText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(openText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(open == 0 ? 0 : open - prevClose)))
                        .addCell(new TextCell2(referencePriceText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(referencePrice == 0 ? 0 : referencePrice - prevClose)))
                        .addCell(new TextCell2(matchVolumeText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(bestBidText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(bestBid == 0 ? 0 : bestBid - prevClose)))
                        .addCell(new TextCell2(bestAskText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(bestAsk == 0 ? 0 : bestAsk - prevClose)))
                        .addCell(new TextCell2(tradeMethodText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(turnoverRateText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(volumeText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(amountText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(volumeRatioText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(acceleratorText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(accelerator)))
                        .addCell(new TextCell2(highText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(high == 0 ? 0 : high - prevClose)))
                        .addCell(new TextCell2(lowText, NeeqXGPStockListFragment.this.tableTheme.getChangeColor(low == 0 ? 0 : low - prevClose)))
                        .addCell(new TextCell2(peRatioText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(marketCapText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor()))
                        .addCell(new TextCell2(circulationCapText, NeeqXGPStockListFragment.this.tableTheme.getNormalColor())).build();
            }
        };
        this.tableView.setTableAdapter(this.tableRefresher);
    }

    @Override
    protected void loadData() {
        // Clearing first drops any sort or position changes left by header clicks, so every
        // loadData call starts again from listing date, descending, at the current offset.
        this.quoteData.clear();
        this.quoteData.put(P5068Fields.requestId, Integer.valueOf(1));
        this.quoteData.put(P5068Fields.backup, Integer.valueOf(1));
        this.quoteData.put(P5068Fields.stockType, this.stockType);
        // The sort field is sent as its short key from shortKeyFactory, the same form the header
        // click handler compares against.
        this.quoteData.put(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.keyOf(this.sortKey));
        this.quoteData.put(P5068Fields.sortType, SortType.DESC);
        this.quoteData.put(P5068Fields.startPosition, Short.valueOf((short) this.currentPage));
        // pageSize rows are requested from currentPage; onScrolled treats this range as the loaded
        // window.
        this.quoteData.put(P5068Fields.requestCount, Short.valueOf((short) this.pageSize));
        this.quoteData.put(P5068Fields.fieldArray, this.columns.getRequests());
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        // The job is tied to this fragment's lifetime and to the market session, so its success
        // callback runs only while both lives hold.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqStockListFragment-P5068-" + this.titleText).setRequestData(this.quoteData).toJobBuilder().setOwner(this).addLife(new FragmentAliveLife(this)).addLife(MarketSessionLife.DEFAULT).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap socketData = job.getResult();
                // The result is handed off as-is, and all parsing and table updates happen in
                // handleResponse.
                NeeqXGPStockListFragment.this.handleResponse(socketData);
            }
        }).build().start();
    }

    private void handleResponse(final TypedDataMap socketData) {
        // The refresh icon is stopped on the callback thread before the table update is queued.
        stopRefreshIcon();
        // Table data is replaced on the main handler because the adapter and view must only be
        // touched from the UI thread.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData data = new TableData(socketData.get(P5068Fields.tableData));
                    // The window's first row is the offset used for the request, so adapter
                    // positions line up with absolute rows.
                    data.setFirstRow(NeeqXGPStockListFragment.this.currentPage);
                    // The response's totalCount is passed to setFirstColumn on the table data.
                    data.setFirstColumn(socketData.get(P5068Fields.totalCount).shortValue());
                    data.setSortKey(P5068Fields.code);
                    // The null check skips the update if no adapter has been created yet.
                    if (NeeqXGPStockListFragment.this.tableRefresher != null) {
                        NeeqXGPStockListFragment.this.tableRefresher.setData(data);
                        NeeqXGPStockListFragment.this.tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    // Any failure while reading the response, such as a missing tableData or
                    // totalCount, is only logged, and the table keeps its previous data.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds every loaded row's code and name in window order, then marks the tapped position as
     * current. With null data, an empty manager is returned and no position is set.
     */
    protected NearStockManager buildStockManager(TableData data, int position) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                nearStockManager.add(data.getCell(i).get(P5068Fields.code), data.getCell(i).get(P5068Fields.name));
            }
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    protected CellRow createHeader() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The first column is as wide as a sample name-plus-label string at the row text size,
        // plus 12 dp of padding.
        float textSize = paint.measureText("示例金融站+标签") + ScreenUtils.dpToPx(12.0f);
        int firstColumnWidth = DensityUtil2.toInt(textSize);
        // The remaining screen width is split three ways, so about three data columns show beside
        // the name column. For example, on a 1080 px screen with a 240 px first column, each
        // column is (1080 - 240) / 3 = 280 px.
        int columnWidth = DensityUtil2.toInt((getResources().getDisplayMetrics().widthPixels - textSize) / 3.0f);
        // The header starts with the sortKey column marked descending, matching loadData. Column 0
        // has no sort arrow but gets its own click handler.
        return HeaderBuilder.create(this.columns.getGroupNames()).setSortColumn(this.columns.indexOfRequest(this.sortKey), HeaderCell.SortType.DESC).setDefaultStyle(this.tableTheme.getTitleStyle()).setSortable(0, false).setColumnStyle(0, this.tableTheme.getTitleStyle()).setColumnWidth(0, firstColumnWidth).setColumnWidth(columnWidth).setGravity(0, Cell.Gravity.LEFT).setClickListener(0, new Cell.OnClickListener() {
            @Override
            public void onClick(Cell cell, int row, int column) {
                // Tapping the name header jumps back to the first row and sends a sort field key
                // of 0, keeping the current sort direction.
                NeeqXGPStockListFragment.this.currentPage = 0;
                NeeqXGPStockListFragment.this.quoteData.put(P5068Fields.startPosition, Short.valueOf((short) NeeqXGPStockListFragment.this.currentPage));
                NeeqXGPStockListFragment.this.quoteData.put(P5068Fields.sortFieldValue, Short.valueOf((short) 0));
                NeeqXGPStockListFragment.this.refreshData();
            }
        }).setDefaultClickListener(new Cell.OnClickListener() {
            @Override
            public void onClick(Cell cell, int row, int column) {
                // Reading back the previous key and direction requires loadData to have filled
                // quoteData; a missing sortFieldValue throws here.
                short oldSortKey = NeeqXGPStockListFragment.this.quoteData.get(P5068Fields.sortFieldValue).shortValue();
                SortType oldSortType = NeeqXGPStockListFragment.this.quoteData.get(P5068Fields.sortType);
                SocketField[] groupRequests = NeeqXGPStockListFragment.this.columns.getGroupRequests(column);
                // A column sorts by the first field of its group, so the name column's group would
                // sort by name.
                short newSortKey = P5068Fields.shortKeyFactory.keyOf(groupRequests[0]).shortValue();
                NeeqXGPStockListFragment.this.quoteData.put(P5068Fields.sortFieldValue, Short.valueOf(newSortKey));
                // Same column clicked again toggles DESC -> ASC; anything else starts with DESC
                if (oldSortKey == newSortKey && oldSortType != SortType.ASC) {
                    // When the same column is clicked while already ascending, the else branch
                    // switches it back to descending. A same-column click with a direction that is
                    // neither ASC nor DESC leaves the direction unchanged.
                    if (oldSortType == SortType.DESC) {
                        NeeqXGPStockListFragment.this.quoteData.put(P5068Fields.sortType, SortType.ASC);
                    }
                } else {
                    NeeqXGPStockListFragment.this.quoteData.put(P5068Fields.sortType, SortType.DESC);
                }
                // Every sort change restarts from row 0, so the new order is shown from the top.
                NeeqXGPStockListFragment.this.currentPage = 0;
                NeeqXGPStockListFragment.this.quoteData.put(P5068Fields.startPosition, Short.valueOf((short) NeeqXGPStockListFragment.this.currentPage));
                NeeqXGPStockListFragment.this.refreshData();
            }
        }).build();
    }
}
