/*
 * Shows the member stocks of one sector as a wide, sortable table and keeps it current. A bound
 * stock code goes into a shared request map, and each request asks the server for a 30-row window
 * starting at scrollOffset. handleResponse then pads that window with placeholder rows so the list
 * has the server's full length. Scrolling outside the window, or changing the sort column,
 * rewrites the map and requests again, and replies for a window that is no longer current are
 * dropped. While active, a 5-second loop fetches per-stock notes into stockNotes, and rows that
 * rebind after a price change flash a fading tint.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.table.CellGroup;
import com.elveza.android.stockpick.ui.table.CellGroup2;
import com.elveza.android.stockpick.ui.table.HeaderCell;
import com.elveza.android.stockpick.ui.table.HeaderRow;
import com.elveza.android.stockpick.ui.table.ItemScrollHelper;
import com.elveza.android.stockpick.ui.table.TableAdapter;
import com.elveza.android.stockpick.ui.table.TableCell;
import com.elveza.android.stockpick.ui.table.TableView;
import com.elveza.android.stockpick.ui.table.TextCell2;
import com.elveza.android.stockpick.ui.table.TwoTextCell;
import com.elveza.android.stockpick.ui.table.item.ItemList;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TextBgSpan;
import com.elveza.stock.bean.BKStockIntro;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockIntroManager;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 板块成分股列表
 */
public class LinBKConstituentStockFragment extends StockItemBaseFragment {
    /**
     * Number of rows asked for per request; also the size of the loaded window that the scroll
     * listener tests the visible rows against.
     */
    private final int pageSize = 30;

    /**
     * Request parameters shared by every request: resetParams fills it, onBindStock adds the code
     * list, and the scroll and sort listeners overwrite the start position and sort keys before
     * calling requestStockList.
     */
    private final TypedDataMap requestParams = new TypedDataMap();

    /**
     * Code with market of the bound sector; while it is empty, both requestStockList and the note
     * poller return without doing anything.
     */
    private String stockCode;

    /**
     * Whether note text under each row is shown; seeded from saved preferences here, read again in
     * onActivate and flipped by the toggle view.
     */
    boolean showBrief = StockTablePrefs.isBkConstitutionDetailEnable();

    // 存放个股描述文本
    final Map<String, StockNote> stockNotes = new HashMap<>();

    /**
     * Index of the first row in the loaded window; handleResponse puts this many placeholder rows
     * before the fetched ones, and a reply is kept only if this still equals the offset it was
     * requested with.
     */
    private int scrollOffset = 0;

    /**
     * Last latest-price value seen per code, so highlightRow can tell whether a rebound row moved
     * up, moved down or stayed the same.
     */
    private final Map<String, Long> previousValues = new HashMap<>();
    /**
     * Column groups in display order. The group order fixes both the header cells and the cell
     * order that buildRow must produce: group 0 carries the five fields read into RowData, and
     * each later group matches one added cell, in the same order. Moving a group means moving its
     * addCell call too. getRequests supplies every field for a request, and getGroupRequests gives
     * one group's fields for sorting.
     */
    private final TableBuilder columns = TableBuilder.create()
            .addGroup("名称",
                    P5068Fields.name,
                    P5068Fields.code,
                    P5068Fields.prevClose,
                    P5068Fields.rongFlag,
                    P5068Fields.kcFlag)
            .addGroup("最新", P5068Fields.lastPrice)
            .addGroup("涨幅", P5068Fields.changePct)
            .addGroup("涨跌", P5068Fields.change)
            .addGroup("涨速", P5068Fields.accelerator)
            .addGroup("换手", P5068Fields.turnoverRate)
            .addGroup("总量", P5068Fields.volume)
            .addGroup("金额", P5068Fields.amount)
            .addGroup("量比", P5068Fields.volumeRatio)
            .addGroup("最高", P5068Fields.high)
            .addGroup("最低", P5068Fields.low)
            .addGroup("振幅", P5068Fields.amplitude)
            .addGroup("连涨天数", P5068Fields.continueUpDays)
            .addGroup("本月涨幅", P5068Fields.thisMonthChangePercent)
            .addGroup("今年涨幅", P5068Fields.thisYearChangePercent)
            .addGroup("近一月涨幅", P5068Fields.recentMonthChangePercent)
            .addGroup("近一年涨幅", P5068Fields.recentYearChangePercent)
            .addGroup("市盈率", P5068Fields.peRatio)
            .addGroup("市净率", P5068Fields.pbRatio)
            .addGroup("总市值", P5068Fields.marketCap)
            .addGroup("流通市值", P5068Fields.circulationCap);

    /**
     * Main-thread handler that runs the note poller and carries the view updates posted from its
     * callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // 每 5 秒拉取一次成分股简介
    private final Runnable refreshTask = new Runnable() {
        // Schedules its next run before doing any work, so the early return for an empty code does
        // not end the loop; only removeCallbacks in stopRefresh does.
        @Override
        public void run() {
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(5L));
            if (TextUtils.isEmpty(stockCode)) {
                return;
            }
            StockIntroManager.requestIntros(stockCode, new StockIntroManager.Callback() {
                // Merges each intro into stockNotes by code, creating a note on first sight. Only
                // reason and dominant are overwritten, so a note's expanded state survives every
                // poll. hasReason ends true if any intro has non-empty text.
                @Override
                public void onResult(@Nullable List<BKStockIntro> list) {
                    boolean hasReason = false;
                    if (!CollectionUtils.isEmpty(list)) {
                        for (BKStockIntro intro : list) {
                            String code = intro.getStockCode();
                            String reason = intro.getSelectedReason();
                            StockNote note = stockNotes.get(code);
                            if (note == null) {
                                note = new StockNote();
                                stockNotes.put(code, note);
                            }
                            note.reason = reason;
                            note.dominant = intro.isDominant();
                            if (!TextUtils.isEmpty(reason)) {
                                hasReason = true;
                            }
                        }
                    }
                    // Copied into a final local so the posted Runnable can read it.
                    final boolean showToggle = hasReason;
                    // View changes are posted to the main-thread handler because the thread this
                    // callback runs on is chosen by StockIntroManager, not here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The toggle is shown only when some stock has note text. The
                                // table is rebound only in that case, and only while the fragment
                                // is attached, so new notes appear without waiting for a price
                                // reply.
                                TextView toggleView = hideShowView;
                                if (toggleView != null) {
                                    toggleView.setVisibility(showToggle ? View.VISIBLE : View.GONE);
                                }
                                if (showToggle) {
                                    TableAdapter<ItemList> adapter = tableAdapter;
                                    if (isAdded() && adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    };

    TableView tableView;
    TableAdapter<ItemList> tableAdapter;
    TextView hideShowView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bk_constituent_stock, container, false);
    }

    /**
     * Builds the table before the toggle view; both fields stay null until this runs, which is why
     * the poller and updateHideShowText check them for null.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTable(view);
        setupHideShowView(view);
    }

    /**
     * Wires the table's click and scroll listeners and creates the adapter, whose header, row
     * factory and binder all follow the order of columns.
     */
    private void setupTable(View view) {
        tableView = (TableView) view.findViewById(R.id.tableview);
        tableView.setRefreshEnabled(false);
        tableView.setNestedScrollingEnabled(false);

        tableView.setOnTableItemClickListener(new TableView.OnItemClickListener() {
            // Opens the stock page for a tapped row, along with a list of all loaded neighbours. A
            // tap on a placeholder row, or on a list with no real rows, gets a null manager and
            // does nothing.
            @Override
            public void onGroupClick(CellGroup group, View view, int position) {
                NearStockManager stockManager = buildStockManager(position);
                if (stockManager == null) return;
                Stock stock = stockManager.getStockAt(stockManager.getCurrentPosition());
                if (stock == null || getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                // The target activity is named by a class string, so renaming that class is not
                // caught by the compiler here.
                intent.setClassName(getActivity(),
                        "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", stockManager);
                startActivity(intent);
            }

            @Override
            public void onCellClick(TableCell cell, View view, int position) {

            }
        });

        tableView.setOnTableScrollListener(new TableView.OnVisibleRangeListener() {
            @Override
            public void onVisibleRangeChanged(TableView tableView, int firstVisible, int lastVisible) {
                final int n = lastVisible - firstVisible + 1; // 一页显示数量
                // The loaded window is [scrollOffset, scrollOffset + pageSize), and nothing is
                // fetched while every visible row lies inside it. Otherwise the new window starts
                // half a screen above the first visible row, so the rows just above stay loaded.
                // Example: with the window at 0 and rows 25 to 36 visible, n = 12; 36 is not below
                // 30, so scrollOffset becomes 25 - 6 = 19 and rows 19 to 48 are requested.
                if (firstVisible >= scrollOffset && lastVisible < scrollOffset + pageSize) {
                    return;
                }
                // Math.max keeps the start at 0 near the top: first visible 3 with n = 12 gives 0
                // rather than -3. The value is narrowed to short for the request field.
                scrollOffset = Math.max(0, firstVisible - n / 2);
                requestParams.put(P5068Fields.startPosition, (short) scrollOffset);

                requestStockList();
            }
        });

        // The adapter holds one ItemList per row across the server's whole total, with fetched
        // rows and ItemList.INSTANCE placeholders sharing the same list.
        tableAdapter = new TableAdapter<ItemList>() {
            @Override
            @NonNull
            protected HeaderRow createHeaderRow(@NonNull Context contexts) {
                // The name column takes 30% of the screen width and each other group 70% / 3, so
                // three data columns fit beside it. At 1080 px the name column is 324 px and the
                // others 252 px, with the two recent-change columns widened 1.2 times to 302 px.
                final double screenWidth = ScreenMetrics.getScreenWidth();
                final int groupWidth = (int) (screenWidth * 0.7 / 3);

                // Column 0 cannot be sorted, and column 2 starts marked descending, which matches
                // the change-percent descending sort that resetParams sends first.
                HeaderRow.HeaderRowBuilder builder = new HeaderRow.HeaderRowBuilder(contexts)
                        .addCells(columns.getGroupNames())
                        .setPadding(0, ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(6))
                        .setAllCellWidths(groupWidth)
                        .setCellWidth(0, (int) (screenWidth * 0.3))
                        .setTextGravity(0, Gravity.LEFT | Gravity.CENTER_VERTICAL)
                        .setAllSortingEnabled(true)
                        .setSortingEnabled(0, false)
                        .setSortType(2, HeaderCell.SortType.DESC);

                // indexOfRequest finds the recent-month and recent-year columns by field, so their
                // wider cells follow those fields if the groups are reordered.
                return builder.setCellWidth(
                        columns.indexOfRequest(P5068Fields.recentMonthChangePercent),
                        (int) (groupWidth * 1.2))
                        .setCellWidth(
                                columns.indexOfRequest(P5068Fields.recentYearChangePercent),
                                (int) (groupWidth * 1.2))
                        .setAllMaxLines(1)
                        .setAllAutoSizeText(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(14))
                        .setAllSortListeners(new HeaderCell.OnSortChangedListener() {
                            // A new sort restarts at the top: the table scrolls up and the window
                            // moves back to 0 before asking again. The reply therefore passes the
                            // offset check and fills rows from the first one.
                            @Override
                            public void onSortChanged(HeaderCell headerCell, HeaderCell.SortType type) {
                                if (tableView == null || tableAdapter == null) {
                                    return;
                                }
                                tableView.scrollTop();
                                scrollOffset = 0;
                                requestParams.put(P5068Fields.startPosition, (short) 0);

                                // The tapped group's first request field becomes the sort key,
                                // converted to the short key form the protocol field takes.
                                SocketField[] requestFields = columns.getGroupRequests(headerCell.getIndex());
                                requestParams.put(P5068Fields.sortFieldValue,
                                        P5068Fields.shortKeyFactory.keyOf(requestFields[0]));

                                requestParams.put(P5068Fields.sortType,
                                        type == HeaderCell.SortType.DESC ? SortType.DESC : SortType.ASC);

                                requestStockList();
                            }
                        }).build();
            }

            // Builds one cell per group: a two-line name cell first, then a single-text cell for
            // each data group. bindRow relies on this order, reading index 0 as the name cell and
            // index i + 1 for data cell i.
            @Override
            @NonNull
            protected CellGroup createRow(@NonNull Context contexts) {
                CellGroup.CellGroupBuilder builder = new CellGroup.CellGroupBuilder();

                String[] groupNames = columns.getGroupNames();
                for (int i = 0; i < groupNames.length; i++) {
                    if (i == 0) {
                        builder.prependCell(new TwoTextCell(contexts));
                    } else {
                        builder.appendCell(new TextCell2(contexts));
                    }
                }
                return builder.build();
            }

            // Rebinds a recycled row from its ItemList, where index 0 is RowData and each later
            // index matches data cell i + 1. The note and disclaimer views are set in both
            // branches because rows are reused between real and placeholder data.
            @Override
            protected void bindRow(@NonNull CellGroup row, int position) {
                ItemList data = getItem(position);
                View view = row.getView();

                // Rows outside the loaded window are null or the shared INSTANCE placeholder. They
                // show dashes in a neutral color, and code and currentValue stay null, so
                // highlightRow resets the background.
                final boolean isEmptyRow = data == null || data == ItemList.INSTANCE;
                TwoTextCell nameCell = (TwoTextCell) row.getFirst();
                List<TableCell> cells = row.getRest();
                TextView briefTextView = ItemScrollHelper.getDetailText(view);
                ItemScrollHelper.getDividerLine(view).setVisibility(View.GONE);

                String code = null;
                Long currentValue = null;

                if (isEmptyRow) {
                    nameCell.setFirstText(DataFormatter.SYMBOL_DASH);
                    nameCell.setFirstTextColor(ColorUtils.getChangeColor(0));

                    nameCell.setSecondText(DataFormatter.SYMBOL_DASH);
                    nameCell.setSecondTextColor(ColorUtils.getChangeColor(0));

                    for (int i = 0; i < cells.size(); i++) {
                        TextCell2 cell = (TextCell2) ((CellGroup2) row).get(i + 1);
                        cell.setText5(DataFormatter.SYMBOL_DASH);
                        cell.setTextColor4(ColorUtils.getChangeColor(0));
                    }

                    briefTextView.setVisibility(View.GONE);

                } else {
                    RowData rowData = (RowData) data.get(0);
                    nameCell.setFirstText(rowData.getName());
                    nameCell.setFirstTextColor(rowData.getNameColor());

                    code = rowData.getCode();
                    String codeWithM = StockMarketUtil.getStockCodeDisplay(code, rowData.getName());
                    SpannableStringBuilder s = new SpannableStringBuilder(codeWithM);
                    // For each flag, two spaces are appended and the last one is covered by an
                    // image span, leaving one plain space as a gap. mutate() gives a drawable
                    // whose state changes are not shared with other uses of that resource. The
                    // image is scaled to 11 dp tall with its aspect ratio kept: a 60 x 30 image at
                    // 33 px tall becomes 66 x 33.
                    if (rowData.isKc()) {
                        s.append(" ").append(" ");
                        Drawable kcDrawable = SkinColors.getSkinDrawable(R.drawable.flag_kc).mutate();
                        int rw = kcDrawable.getIntrinsicWidth();
                        int rh = kcDrawable.getIntrinsicHeight();
                        int thh = ScreenUtils.dpToPx(11);
                        kcDrawable.setBounds(0, 0, (int) (thh * 1f * rw / rh), thh);
                        ImageSpan span1 = new ImageSpan(kcDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                        s.setSpan(span1, s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                    // Same badge steps for the rong flag, placed after the kc badge when both are
                    // set.
                    if (rowData.isRong()) {
                        s.append(" ").append(" ");
                        Drawable rongDrawable = SkinColors.getSkinDrawable(R.drawable.rong).mutate();
                        int rw = rongDrawable.getIntrinsicWidth();
                        int rh = rongDrawable.getIntrinsicHeight();
                        int thh = ScreenUtils.dpToPx(11);
                        rongDrawable.setBounds(0, 0, (int) (thh * 1f * rw / rh), thh);
                        ImageSpan span1 = new ImageSpan(rongDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                        s.setSpan(span1, s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }


                    nameCell.setSecondText(s);
                    nameCell.setSecondTextColor(rowData.getPriceColor());

                    // Copies the precomputed text and color of each data cell. The only ValueCell,
                    // the latest price, also supplies the number that highlightRow compares.
                    for (int i = 0; i < cells.size(); i++) {
                        TextCell cellData = (TextCell) data.get(i + 1);
                        TextCell2 cell = (TextCell2) ((CellGroup2) row).get(i + 1);
                        cell.setText5(cellData.getText());
                        cell.setTextColor4(cellData.getColor());

                        if (cellData instanceof ValueCell) {
                            currentValue = ((ValueCell) cellData).getValue();
                        }
                    }

                    // Note text shows only when the toggle is on and the poller has stored a
                    // non-null reason for this code; otherwise it is hidden, so a recycled row
                    // does not keep another stock's note.
                    StockNote intro = stockNotes.get(rowData.getCode());
                    if (showBrief && intro != null) {
                        if (intro.reason != null) {
                            briefTextView.setVisibility(View.VISIBLE);
                            final int padding = ScreenUtils.dpToPx(8);
                            briefTextView.setPadding(padding, 0, padding, padding);
                            briefTextView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                            briefTextView.setEllipsize(TextUtils.TruncateAt.END);
                            // Collapsed notes stop at two lines with an ellipsis. The expanded
                            // flag lives in the StockNote, so the choice survives rebinds and
                            // polls until onReset clears stockNotes.
                            briefTextView.setMaxLines(intro.expanded ? Integer.MAX_VALUE : 2);
                            if (intro.dominant) {
                                // For a dominant stock, a leading space is added and covered by a
                                // rounded tag span, so the tag sits before the text without
                                // changing the stored reason.
                                SpannableStringBuilder spannable
                                        = new SpannableStringBuilder(" " + intro.reason);
                                int tagColor = SkinColors.getSkinColor(R.color.em_skin_color_21_1);
                                spannable.setSpan(new TextBgSpan.Builder("人气龙头")
                                        .cornerRadius(ScreenUtils.dpToPx(3))
                                        .bgColor(tagColor)
                                        .textColor(Color.WHITE)
                                        .textSize(ScreenUtils.dpToPx(12))
                                        .paddingLeft(ScreenUtils.dpToPx(2))
                                        .paddingRight(ScreenUtils.dpToPx(2))
                                        .rightMargin(ScreenUtils.dpToPx(4))
                                        .build(), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                briefTextView.setText(spannable);
                            } else {
                                briefTextView.setText(intro.reason);
                            }
                            // A tap toggles only this note and updates the line limit directly,
                            // without a table rebind. The listener captures the note current at
                            // bind time and is replaced on the next bind.
                            briefTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intro.expanded = !intro.expanded;
                                    briefTextView.setMaxLines(intro.expanded ? Integer.MAX_VALUE : 2);
                                    Tracking.newEvent("bk.fx.ggrxly", v).send();
                                }
                            });
                        } else {
                            briefTextView.setVisibility(View.GONE);
                        }
                    } else {
                        briefTextView.setVisibility(View.GONE);
                    }

                }

                // The disclaimer view exists in every row but is shown only at the last position
                // counted by getItemCount, placeholders included, so it sits at the bottom of the
                // whole list.
                TextView floatView = ItemScrollHelper.getDetailText2(view);
                final int lastPosition = getItemCount() - 1;
                final boolean isLast = position == lastPosition;
                floatView.setVisibility(isLast ? View.VISIBLE : View.GONE);
                if (isLast) {
                    floatView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6_4));
                    floatView.setPadding(ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(16),
                            ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(10));
                    floatView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                    floatView.setText("本页信息仅供参考，不对您构成任何投资建议，示例公司力求但不保证数据的完全准确。如有错漏，请以官方披露信息为准。据此操作，风险自担。");
                    floatView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // just for clear click to parent
                        }
                    });
                }


                // Also runs for placeholder rows, so a row that turns empty loses any running
                // flash.
                highlightRow(view, code, currentValue);
            }
        };

        tableView.setTableAdapter(tableAdapter);


    }

    /**
     * The toggle takes the same 30% width as the name column. A tap flips showBrief, saves it,
     * sends a tracking event and lets updateHideShowText restyle the toggle and rebind the table.
     */
    private void setupHideShowView(View view) {
        hideShowView = (TextView) view.findViewById(R.id.tv_hide_show);
        final double screenWidth = ScreenMetrics.getScreenWidth();
        hideShowView.setWidth((int) (screenWidth * 0.3));
        hideShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrief = !showBrief;
                StockTablePrefs.setBkConstitutionDetailEnable(showBrief);
                Tracking.newEvent(showBrief ? "bk.rxly.on" : "bk.rxly.off", v).send();
                updateHideShowText();
            }
        });
    }

    /**
     * Restyles the toggle from showBrief and rebinds the whole table, so showing or hiding notes
     * takes effect on every row. The work is posted to uiThreadHandler and reads showBrief when it
     * runs, not when it is posted.
     */
    private void updateHideShowText() {
        if (hideShowView == null) {
            return;
        }
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                hideShowView.setText(showBrief ? " 隐藏简介" : " 显示简介");
                Drawable drawable;
                if (showBrief) {
                    drawable = SkinColors.getSkinDrawable(R.drawable.bk_detail_show);
                } else {
                    drawable = SkinColors.getSkinDrawable(R.drawable.bk_detail_hide);
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    hideShowView.setCompoundDrawables(drawable, null, null, null);
                }

                if (tableAdapter != null) {
                    tableAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Compares the row's latest value with the last one stored for its code. A first sighting, a
     * missing value or no change restores the theme's normal selector background and stops any
     * flash. A rise or fall sets a gradient and fades it. The new value is then stored, so the
     * same price on the next bind does not flash again. Example: a code last seen at 1050 and now
     * at 1062 gets the rise background.
     */
    private void highlightRow(View view, @Nullable String code, @Nullable Long currentValue) {
        if (view == null) return;
        // code is null for placeholder rows; HashMap accepts a null key here, and nothing is
        // stored under it below.
        Long previous = previousValues.get(code);

        if (previous == null || currentValue == null || previous.equals(currentValue)) {
            view.clearAnimation();
            view.setBackgroundResource(SkinManager.getCurrentTheme() == SkinTheme.WHITE
                    ? R.drawable.sel_normal_color_5_1_highlight_color_11_1_whitemode
                    : R.drawable.sel_normal_color_5_1_highlight_color_11_1);
        } else {
            final Drawable background;
            if (currentValue > previous) {
                background = createRiseBackground();
            } else {
                background = createFallBackground();
            }

            view.setBackground(background);
            fadeBackground(view);
        }

        if (code != null) {
            previousValues.put(code, currentValue);
        }
    }

    /**
     * Builds a new diagonal gradient from transparent at the top left to a fixed rise color at the
     * bottom right. A fresh drawable per call means fadeBackground's alpha changes touch only this
     * row.
     */
    @SuppressLint("EMParseColorWarning")
    private Drawable createRiseBackground() {
        int color = Color.parseColor("#2CEC0000");
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.TRANSPARENT, color});
        bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return bg;
    }

    /**
     * Same gradient as the rise background but ending in the fall color, also built fresh on every
     * call.
     */
    @SuppressLint("EMParseColorWarning")
    private Drawable createFallBackground() {
        int color = Color.parseColor("#2C00E300");
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.TRANSPARENT, color});
        bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return bg;
    }

    /**
     * Animates the alpha of the view's current background over 2000 ms in linear time. It rises
     * from 0 in the first quarter, stays at 255 in the middle half and falls to 0 in the last
     * quarter. Example: at time 0.1 the alpha is 255 * 0.1 / 0.25 = 102, and at 0.9 it is 255 *
     * 0.1 / 0.25 = 102 again. Dividing the fall by start works because both ramps are 0.25 long.
     */
    private void fadeBackground(View view) {
        if (view == null) return;

        // Must run after the gradient is set, since it animates whatever background the view holds
        // at this point.
        Drawable background = view.getBackground();

        if (background == null) {
            return;
        }

        Animation animation = new Animation() {
            final float start = 0.25f;
            final float end = 0.75f;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int alpha;
                if (interpolatedTime < start) {
                    alpha = (int) (255 * interpolatedTime / start);
                } else if (interpolatedTime > end) {
                    alpha = (int) (255 * (1 - interpolatedTime) / start);
                } else {
                    alpha = 255;
                }

                background.setAlpha(alpha);
            }
        };
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2000);
        // Clearing first stops a flash still running from an earlier bind of this view.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /**
     * Empties the table and the notes, then rebuilds requestParams from defaults; the code list
     * set in onBindStock is cleared along with them.
     */
    @Override
    protected void onReset() {
        clearData();
        resetParams();
    }

    private void clearData() {
        stockNotes.clear();
        if (tableView != null && tableAdapter != null) {
            tableAdapter.setItems(null);
            tableView.setTableAdapter(tableAdapter);
        }
    }

    /**
     * Removing pending runs before posting keeps a single polling chain, so calls from both
     * onActivate and refresh do not double the rate. The first poll runs at once.
     */
    private void startRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * Needed to end the loop, because refreshTask reposts itself on every run.
     */
    private void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Stores the code for requests and polling, and sends it as the single entry of the code list
     * with "BI" replaced by "BK". Because resetParams clears requestParams, this entry stays only
     * if it is set after the latest reset.
     */
    @Override
    protected void onBindStock(Stock stock) {
        if (stock != null) {
            stockCode = stock.getStockCodeWithMarket();
            requestParams.put(P5068Fields.selfStockCodeList,
                    new String[]{stockCode.replace("BI", "BK")});
        }
    }

    /**
     * Does nothing unless attached. It reads the saved toggle state again, restyles the toggle,
     * fetches the current window and starts polling.
     */
    @Override
    protected void onActivate() {
        if (!isAdded()) return;

        showBrief = StockTablePrefs.isBkConstitutionDetailEnable();
        updateHideShowText();

        requestStockList();

        startRefresh();
    }

    /**
     * Fetches the current window again and restarts polling, without touching the toggle state.
     */
    @Override
    public void refresh() {
        if (!isAdded()) return;

        requestStockList();

        startRefresh();
    }

    /**
     * Stops polling but keeps the table rows and notes, so they are still there on the next
     * activation.
     */
    @Override
    protected void onInactivate() {
        super.onInactivate();

        stopRefresh();
    }

    /**
     * Stops polling so the main-thread handler no longer reposts a task that touches this
     * fragment's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        stopRefresh();
    }

    /**
     * Restores the default request: the first pageSize rows sorted by change percent descending,
     * matching the header's initial arrow on column 2, with every column's fields requested.
     * requestId, backup and stockType are fixed values for this list.
     */
    private void resetParams() {
        scrollOffset = 0;
        requestParams.clear();
        requestParams.put(P5068Fields.requestId, 1);
        requestParams.put(P5068Fields.backup, 1);
        requestParams.put(P5068Fields.stockType, StockType.T43_BK_ZIXUAN);
        requestParams.put(P5068Fields.sortFieldValue,
                P5068Fields.shortKeyFactory.keyOf(P5068Fields.changePct));
        requestParams.put(P5068Fields.sortType, SortType.DESC);
        requestParams.put(P5068Fields.startPosition, (short) 0);
        requestParams.put(P5068Fields.requestCount, (short) pageSize);

        SocketField[] requestFields = columns.getRequests();
        requestParams.put(P5068Fields.fieldArray, requestFields);
    }

    /**
     * Sends one request built from the current requestParams; nothing is sent until a code is
     * bound.
     */
    private void requestStockList() {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }

        // Captured when sending, so the reply can be matched against the window it was asked for.
        final int requestOffset = scrollOffset;
        SocketRequestBuilder.create(new P5068Fields(), "BKConstituentStock-P5068")
                .setRequestData(requestParams).toJobBuilder()
                .setOwner(this)
                .addLife(new FragmentAliveLife(this))
                .addSessionLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // A reply to an older window is dropped; the newer request answers the
                        // current one.
                        if (requestOffset != scrollOffset) {
                            return;
                        }
                        TypedDataMap result = job.getResult();
                        handleResponse(result);
                    }
                }).build().start();
    }

    /**
     * Builds the full-length row list: scrollOffset placeholders, then the fetched rows, then
     * placeholders up to totalCount. Example: offset 19, 30 fetched rows and a total of 80 give 19
     * + 30 = 49 rows plus 31 placeholders. When the rows already reach the total, nullRows is zero
     * or negative and nothing is added. Rows outside the window lose data from earlier replies,
     * since the whole list is replaced.
     */
    private void handleResponse(TypedDataMap result) {
        final List<ItemList> rows = new ArrayList<>();
        for (int i = 0; i < scrollOffset; i++) {
            rows.add(ItemList.INSTANCE);
        }
        Short totalCount = result.get(P5068Fields.totalCount);

        List<TypedDataMap> tableDataList = result.get(P5068Fields.tableData);
        if (tableDataList != null) {
            for (TypedDataMap data : tableDataList) {

                ItemList row = buildRow(data);
                rows.add(row);
            }
        }

        int nullRows = totalCount - rows.size();
        for (int j = 0; j < nullRows; j++) {
            rows.add(ItemList.INSTANCE);
        }

        final TableAdapter<ItemList> adapter = tableAdapter;
        // 切到UI线程更新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setItems(rows);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Turns one server record into an ItemList: RowData first, then one cell per data group in
     * columns order. A lastPrice of 0 makes every cell from latest price through volume ratio show
     * a dash instead of a number.
     */
    private ItemList buildRow(TypedDataMap element) {
        final ItemList row = new ItemList();
        int change = element.get(P5068Fields.change);
        short decimalNumber = element.get(P5068Fields.decimalNum);
        int prevClose = element.get(P5068Fields.prevClose);


        String code = element.get(P5068Fields.code);
        String name = element.get(P5068Fields.name);


        RowData rowData = new RowData(code, name);
        // The name color marks whether the code is in any self-stock group.
        rowData.setNameColor(SkinColors.getSkinColor(SelfStockManager.getInstance().isStockInAnyGroup(code)
                ? R.color.em_skin_color_28 : R.color.em_skin_color_12));
        rowData.setPriceColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        rowData.setKc(element.get(P5068Fields.kcFlag) == KCFlag.KC);
        Short rongFlag = element.get(P5068Fields.rongFlag);
        // rongFlag may be absent; only a present value of 1 sets the flag.
        rowData.setRong(rongFlag != null && rongFlag == 1);

        row.add(rowData);
        int lastPrice = element.get(P5068Fields.lastPrice);
        String value = lastPrice == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatData(lastPrice, decimalNumber, decimalNumber);
        // The only ValueCell: it keeps the raw price so highlightRow can compare successive binds.
        ValueCell valueCell = new ValueCell();
        valueCell.setValue(lastPrice);
        valueCell.setText(value);
        // Colored by getChangeColor of the change, like the next two cells; columns with no
        // direction pass 0 instead.
        valueCell.setColor(ColorUtils.getChangeColor(change));
        row.add(valueCell);


        int changePct = element.get(P5068Fields.changePct);
        addCell(row, lastPrice == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatData(changePct, 2, 2) + "%",
                ColorUtils.getChangeColor(change));

        addCell(row, lastPrice == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatData(change, decimalNumber, decimalNumber),
                ColorUtils.getChangeColor(change));

        Integer accelerator = element.get(P5068Fields.accelerator);
        addCell(row, lastPrice == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatData(accelerator, 2, 2) + "%",
                ColorUtils.getChangeColor(accelerator));

        short turnoverRateDecimalNumber = decimalNumber;
        Integer turnoverRate = element.get(P5068Fields.turnoverRate);
        addCell(row, lastPrice == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatData(turnoverRate, turnoverRateDecimalNumber, 2) + "%",
                ColorUtils.getChangeColor(0));

        int volume = element.get(P5068Fields.volume);
        addCell(row, lastPrice == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatVolume2Hand(volume, rowData.isKc(),
                DataFormatter.FormatType.FORMAT_VOL),
                ColorUtils.getChangeColor(0));

        // Cast to long before multiplying, so large amounts do not overflow int: 500000 * 10000 =
        // 5,000,000,000, above the int maximum of 2,147,483,647.
        long amount = (long) element.get(P5068Fields.amount) * 10000;
        addCell(row, lastPrice == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatBigData(amount),
                ColorUtils.getChangeColor(0));

        int volumeRatio = element.get(P5068Fields.volumeRatio);
        addCell(row, lastPrice == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatData(volumeRatio, decimalNumber, 2),
                ColorUtils.getChangeColor(0));

        int high = element.get(P5068Fields.high);
        // High and low show a dash only when their own value is 0, and are colored by their
        // difference from prevClose; a high of 1080 over a close of 1050 passes 30.
        addCell(row, high == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatData(high, decimalNumber, decimalNumber),
                ColorUtils.getChangeColor(high - prevClose));

        int low = element.get(P5068Fields.low);
        addCell(row, low == 0
                ? DataFormatter.SYMBOL_DASH
                : DataFormatter.formatData(low, decimalNumber, decimalNumber),
                ColorUtils.getChangeColor(low - prevClose));

        // From amplitude onward, cells ignore lastPrice and always format their value.
        int amplitude = element.get(P5068Fields.amplitude);
        addCell(row, DataFormatter.formatData(amplitude, decimalNumber, 2) + "%",
                ColorUtils.getChangeColor(0));

        int riseDays = element.get(P5068Fields.continueUpDays);
        addCell(row, String.valueOf(riseDays),
                ColorUtils.getChangeColor(riseDays));

        int monthChangePct = element.get(P5068Fields.thisMonthChangePercent);
        addCell(row, DataFormatter.formatData(monthChangePct, 2, 2) + "%",
                ColorUtils.getChangeColor(monthChangePct));

        int yearChangePct = element.get(P5068Fields.thisYearChangePercent);
        addCell(row, DataFormatter.formatData(yearChangePct, 2, 2) + "%",
                ColorUtils.getChangeColor(yearChangePct));

        int oneMonthChangePct = element.get(P5068Fields.recentMonthChangePercent);
        addCell(row, DataFormatter.formatData(oneMonthChangePct, 2, 2) + "%",
                ColorUtils.getChangeColor(oneMonthChangePct));

        int oneYearChangePct = element.get(P5068Fields.recentYearChangePercent);
        addCell(row, DataFormatter.formatData(oneYearChangePct, 2, 2) + "%",
                ColorUtils.getChangeColor(oneYearChangePct));

        int peRatio = element.get(P5068Fields.peRatio);
        addCell(row, DataFormatter.formatData(peRatio, decimalNumber, decimalNumber),
                ColorUtils.getChangeColor(0));
        int pbRatio = element.get(P5068Fields.pbRatio);
        addCell(row, DataFormatter.formatData(pbRatio, 2, 2),
                ColorUtils.getChangeColor(0));

        long marketCap = element.get(P5068Fields.marketCap);
        addCell(row, DataFormatter.FormatTotalShiZhi(marketCap),
                ColorUtils.getChangeColor(0));

        long circulationCap = element.get(P5068Fields.circulationCap);
        addCell(row, DataFormatter.FormatLiuTongShiZhi(circulationCap),
                ColorUtils.getChangeColor(0));

        return row;
    }

    /**
     * Appends a plain text cell; the call order in buildRow decides its column.
     */
    private void addCell(ItemList data, String value, int color) {
        TextCell cell;
        cell = new TextCell();
        cell.setText(value);
        cell.setColor(color);
        data.add(cell);
    }

    /**
     * Collects every loaded row, skipping placeholders, so the stock page can step through
     * neighbours. The current position is the clicked row's index among the collected rows, not
     * its table position: with rows 0 to 18 as placeholders, a click on table row 21 gives
     * position 2. Returns null for a placeholder click or when no real rows exist.
     */
    @Nullable
    private NearStockManager buildStockManager(int clickedPosition) {
        TableAdapter<ItemList> adapter = tableAdapter;

        if (adapter == null) return null;

        ItemList data = adapter.getItem(clickedPosition);
        if (data == null || data == ItemList.INSTANCE) {
            return null;
        }

        NearStockManager stockManager = NearStockManager.newInstance();
        int n = adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            ItemList item = adapter.getItem(i);
            if (item == null || item == ItemList.INSTANCE) continue;

            RowData rowData = (RowData) item.get(0);
            stockManager.add(rowData.getCode(), rowData.getName());
            if (i == clickedPosition) {
                stockManager.setCurrentPosition(stockManager.getCount() - 1);
            }
        }
        return stockManager.isEmpty() ? null : stockManager;
    }

    /**
     * Per-code note from the poller; reason and dominant are overwritten on each poll, while
     * expanded changes only on a user tap.
     */
    private static class StockNote {
        String reason;
        boolean dominant;

        boolean expanded = false;
    }

    /**
     * Data for the name cell: code, display name, two colors and the two badge flags.
     */
    private static class RowData implements ItemList.SortableItem<RowData> {
        private String code;
        private String name;
        private int nameColor;
        private int priceColor;
        private boolean kc;
        private boolean rong;

        RowData(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getNameColor() {
            return nameColor;
        }

        public void setNameColor(int nameColor) {
            this.nameColor = nameColor;
        }

        public String getCode() {
            return code;
        }


        public int getPriceColor() {
            return priceColor;
        }

        public void setPriceColor(int priceColor) {
            this.priceColor = priceColor;
        }

        public boolean isKc() {
            return kc;
        }

        public void setKc(boolean kc) {
            this.kc = kc;
        }

        public boolean isRong() {
            return rong;
        }

        public void setRong(boolean rong) {
            this.rong = rong;
        }

        @Override
        public int compareTo(@NonNull RowData other) {
            return 0;
        }
    }

    /**
     * Display text and color for one data cell, precomputed in buildRow so that binding only
     * copies them.
     */
    private static class TextCell implements ItemList.SortableItem<TextCell> {
        private String text;
        private int color;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @ColorInt
        public int getColor() {
            return color;
        }

        public void setColor(@ColorInt int color) {
            this.color = color;
        }

        @Override
        public int compareTo(@NonNull TextCell other) {
            return 0;
        }
    }

    /**
     * A TextCell that also keeps the raw number behind its text; its text and color are held in
     * its own fields and reached through the overridden accessors.
     */
    private static class ValueCell extends TextCell {
        private long value;

        private String text2;
        private int color6;

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        @Override
        public String getText() {
            return text2;
        }

        @Override
        public void setText(String text) {
            this.text2 = text;
        }

        @Override
        @ColorInt
        public int getColor() {
            return color6;
        }

        @Override
        public void setColor(@ColorInt int color) {
            this.color6 = color;
        }
    }
}
