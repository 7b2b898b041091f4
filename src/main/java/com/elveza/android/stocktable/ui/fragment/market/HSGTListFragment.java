/*
 * Shows a scrollable, sortable stock table for one block id or code, fetched over a socket with
 * either protocol P5068 or P5502. The protocol is chosen once in onAttach from the "hgtkind"
 * argument and held in isP5068. onActivityCreated builds the column set, the request parameter map
 * and the views, in that order. After that, requestParams is the shared state that the header
 * click, the scroll listener and requestData all edit and send. A reply is kept only when its sort
 * key matches sortKeyString, and refreshAdapter then rebuilds the TableData on the table's thread;
 * a row click builds a NearStockManager from the loaded rows and opens a stock.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.Field;
import com.elveza.android.lifecycle.FragmentLifecycleListener;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.push.PushType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.util.ColorUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 沪港通列表
 */
public class HSGTListFragment extends BaseStockTableFragment {

    //沪股通沪港通的代码
    private int hgtId = 702;
    /**
     * Default code for the P5502 path, sent as the single entry of CODES. When hgtkind is odd,
     * onAttach replaces it with "DL" plus the "hgtId" string argument. The int default above plays
     * the same role as BLOCK_ID for P5068.
     */
    private String hgtCode = "MK0143";

    /**
     * Chooses the protocol for every request, column set, row layout and row key. It is true
     * unless onAttach sees an odd hgtkind, so it also stays true when there are no arguments.
     */
    private boolean isP5068 = true;
    // 表头排序
    private Cell.OnCellClickListener sortClickListener = new Cell.OnCellClickListener() {
        // Clicking the column that is already sorted flips between DESC and ASC; clicking another
        // column makes that column's first field the sort field and starts at DESC. The offset is
        // reset to 0 so the new order loads from the top. The header state is then read back from
        // requestParams and a fresh request goes out.
        @Override
        public void onClick(Cell cell, int rowIdx, int columnIdx) {
            // indexOf on the current sortField gives the header column that now shows the sort
            // arrow; it is compared with the clicked column to decide between toggling and
            // switching.
            int oldSortIdx = columns.indexOf(sortField);
            if (isP5068) {

                // The current direction is read from requestParams rather than from the sortType
                // field, so the toggle follows what was last sent.
                SortType sortType = requestParams.get(P5068.SORT_TYPE);
                SortType newSortType = SortType.DESC;
                if (columnIdx == oldSortIdx) {
                    // 之前是排序的，切换排序方式
                    if (sortType == SortType.DESC) {
                        newSortType = SortType.ASC;
                    } else {
                        newSortType = SortType.DESC;
                    }
                } else {
                    // 新的排序字段
                    sortField = columns.fieldsAt(columnIdx)[0];
                }
                // The P5068 sort key is the sort field id followed by the direction's ordinal,
                // joined as decimal digits: an id of 3 with ordinal 1 gives "31", so 31 is stored.
                // requestData compares the same string with each reply's sort key, so replies for
                // an older order are ignored.
                sortKeyString = new StringBuilder(String.valueOf(P5068.SORT_FIELD_IDS.idOf(sortField)) + (newSortType.ordinal()));
                rowOffset = 0;
                // Integer.parseInt throws NumberFormatException if the joined digits go past the
                // int range.
                requestParams.put(P5068.SORT_KEY, Integer.valueOf(Integer.parseInt(sortKeyString.toString())));
                requestParams.put(P5068.SORT_FIELD, P5068.SORT_FIELD_IDS.idOf(sortField));
                requestParams.put(P5068.SORT_TYPE, newSortType);
                // START_INDEX is a short for P5068, whereas the P5502 branch stores an Integer.
                requestParams.put(P5068.START_INDEX, Short.valueOf((short) rowOffset));
            } else {
                // Same toggle as above, but with the P5502 SortType enum, which is a different
                // type from the P5068 one.
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType sortType = requestParams
                        .get(Protocol5502Keys.SORT_TYPE);
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType newSortType = com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC;
                if (columnIdx == oldSortIdx) {
                    // 之前是排序的，切换排序方式
                    if (sortType == com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC) {
                        newSortType = com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC;
                    } else {
                        newSortType = com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC;
                    }
                } else {
                    // 新的排序字段
                    sortField = columns.fieldsAt(columnIdx)[0];
                }
                // The P5502 sort key is the Protocol5501Keys sort field id divided by 126 (integer division),
                // followed by the sort type's ordinal. An id of 252 and an ordinal of 1 give "21",
                // so 21 is sent. The result must fit in a short, or parseShort throws.
                sortKeyString = new StringBuilder(""
                        + (Protocol5501Keys.SORT_FIELD_IDS.idOf(sortField)
                        .shortValue() / 126) + (newSortType.ordinal()));
                rowOffset = 0;
                requestParams.put(Protocol5502Keys.SORT_KEY,
                        Short.valueOf(Short.parseShort(sortKeyString.toString())));
                // SORT_FIELD keeps the full id widened to Integer. updateSortState narrows it back
                // to a short for the reverse lookup.
                requestParams.put(Protocol5502Keys.SORT_FIELD, Integer.valueOf(Protocol5501Keys.SORT_FIELD_IDS
                        .idOf(sortField).shortValue()));

                requestParams.put(Protocol5502Keys.SORT_TYPE, newSortType);
                requestParams.put(Protocol5502Keys.START_INDEX, Integer.valueOf(rowOffset));
            }

            // Must run after requestParams is updated, because it reads the sort field and
            // direction back from there to set the header arrow.
            updateSortState();
            requestData();

        }
    };

    /**
     * Delayed-quote notice, found and shown only in P5502 mode; reSkin recolors it only in that
     * mode.
     */
    private TextView noticeTextView;


    public HSGTListFragment() {
    }

    /**
     * Reads the arguments before any view exists. An even hgtkind selects P5068 with an int
     * "hgtId". An odd one selects P5502 and turns a "hgtId" string such as "abc" into "DLabc".
     * Both modes start sorted by change rate, descending. A negative odd hgtkind gives -1 from % 2
     * and matches neither branch, so the defaults stay. A missing hgtkind reads as 0 and picks
     * P5068.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            titleName = bundle.getString("titleName");
            int hgtKind = bundle.getInt("hgtkind");
            if (hgtKind % 2 == 0) {
                isP5068 = true;
                hgtId = bundle.getInt("hgtId");
                sortField = P5068.CHANGE_RATE;
                sortType = SortType.DESC;
            } else if (hgtKind % 2 == 1) {
                isP5068 = false;
                hgtCode = bundle.getString("hgtId");
                hgtCode = "DL" + hgtCode;
                sortField = Protocol5501Keys.CHANGE_RATE;
                sortType = com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC;
            }
            // Set for both modes so the first header draw shows a descending arrow before
            // updateSortState has run.
            headerSortType = HeaderCell.SortType.DESC;
        }

    }

    /**
     * Inflates the table layout; initViews looks up its TitleBar, TableView and notice_textview
     * ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_tableview2, container, false);
    }

    /**
     * Order matters: buildColumns and buildRequestParams depend on isP5068 set in onAttach, and
     * initViews uses columns, requestParams and the view inflated in onCreateView. rowData starts
     * as an empty list so the adapter has data before the first reply arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rowList = new ArrayList<DataMap>();
        columnSettings = TableViewFactory.createStyleConfig();
        rowData = new TableData(rowList);
        // 构建列头、请求参数
        buildColumns();
        buildRequestParams();
        initViews();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * needRefresh comes from the base class; when it is set, returning to the screen reloads the
     * current page with the existing parameters.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            requestData();
        }
    }

    /**
     * Reloads only when the base class reports the fragment as reused.
     */
    @Override
    public void onVisibleAgain(boolean isReused) {
        super.onVisibleAgain(isReused);
        if (isReused) {
            requestData();
        }
    }


    /**
     * After this view is destroyed, onVisibleAgain(true) is called on the fragment tagged
     * HSGTColumnFragment if it exists. Otherwise it is called on a MarketFragment, but only if
     * that fragment is visible.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (getFragmentManager().findFragmentByTag("HSGTColumnFragment") != null) {
            ((HSGTColumnFragment) getFragmentManager().findFragmentByTag("HSGTColumnFragment")).onVisibleAgain(true);
        } else if (getFragmentManager().findFragmentByTag("MarketFragment") != null
                && getFragmentManager().findFragmentByTag("MarketFragment").isVisible()) {
            ((MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment")).onVisibleAgain(true);
        }


    }

    /**
     * Rebuilds the skin-dependent parts: the P5502 notice text with the new colors, and the style
     * config that the header and rows read their colors from.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        if (!isP5068) {
            // toHexString of an opaque ARGB color such as 0xFF336699 gives "ff336699";
            // substring(2) drops the alpha digits and leaves the "336699" that the font tag needs.
            noticeTextView
                    .setText(Html
                            .fromHtml("<font color='#"
                                            + Integer.toHexString(ColorUtil.getColor(R.color.tableview_name_color)).substring(2) + "'>"
                                            + "温馨提示：根据港交所规定，行情列表延时15分钟，"
                                            + "</font>"
                                            + "<font color='#"
                                            + Integer.toHexString(ColorUtil.getColor(R.color.tableview_range_color)).substring(2) + "'>"
                                            + "点击股票可查看实时行情" + "</font>"

                            ));
        }
        // 换肤后重建列样式
        columnSettings = TableViewFactory.createStyleConfig();
        // Skin colors are held in StyleConfig, so it is rebuilt, the header arrow is
        // recomputed, and the table is redrawn.
        updateSortState();
        if (tableAdapter != null) {
            tableAdapter.notifyDataChanged();
        }
    }

    /**
     * Builds 12 header groups in the same order as the cells added in buildRow. The first group
     * holds both name and code. Each group's first field is what a header click sorts by.
     */
    private void buildColumns() {
        if (isP5068) {
            columns = TableBuilder.create().addGroup("名称", P5068.NAME, P5068.CODE).addGroup("最新", P5068.PRICE).addGroup("涨幅", P5068.CHANGE_RATE)
                    .addGroup("涨跌", P5068.CHANGE).addGroup("总手", P5068.VOLUME).addGroup("金额", P5068.AMOUNT).addGroup("最高", P5068.HIGH)
                    .addGroup("最低", P5068.LOW).addGroup("换手", P5068.TURNOVER_RATE).addGroup("市盈", P5068.PE_RATIO).addGroup("总市值", P5068.TOTAL_MARKET_VALUE).addGroup("流通市值", P5068.FLOAT_MARKET_VALUE);
        } else {
            columns = TableBuilder.create().addGroup("名称", Protocol5501Keys.NAME, Protocol5501Keys.CODE)
                    .addGroup("最新", Protocol5501Keys.PRICE).addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
                    .addGroup("涨跌", Protocol5501Keys.CHANGE).addGroup("总手", Protocol5501Keys.VOLUME)
                    .addGroup("金额", Protocol5501Keys.AMOUNT).addGroup("最高", Protocol5501Keys.HIGH)
                    .addGroup("最低", Protocol5501Keys.LOW).addGroup("换手", Protocol5501Keys.TURNOVER_RATE)
                    .addGroup("市盈", Protocol5501Keys.PE_RATIO).addGroup("总市值", Protocol5501Keys.TOTAL_MARKET_VALUE)
                    .addGroup("流通市值", Protocol5501Keys.FLOAT_MARKET_VALUE);
        }
    }

    /**
     * Creates the map that every requestData call sends; later steps only overwrite single keys in
     * it. Both modes start sorted by change rate descending from rowOffset, with 30 rows per page.
     * The scroll listener uses the same 30 as its loaded window.
     */
    private void buildRequestParams() {
        requestParams = new DataMap();

        if (isP5068) {
            // The sort key is parsed from sortKeyString, so that string must already hold digits
            // when this runs; a non-numeric value throws NumberFormatException.
            requestParams.put(P5068.SORT_KEY,
                    Integer.valueOf(Integer.parseInt(sortKeyString.toString())));
            requestParams.put(P5068.REQUEST_OPTION, Integer.valueOf(0));
            requestParams.put(P5068.STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
            requestParams.put(P5068.SORT_FIELD, P5068.SORT_FIELD_IDS.idOf(P5068.CHANGE_RATE));
            requestParams.put(P5068.SORT_TYPE, SortType.DESC);
            requestParams.put(P5068.START_INDEX, Short.valueOf((short) rowOffset));
            requestParams.put(P5068.PAGE_SIZE, Short.valueOf((short) 30)); // 每页取条数
            // Fields fetched for each row. REFERENCE_PRICE is requested though not shown, because
            // buildRow colors the high and low cells against it.
            requestParams.put(P5068.REQUEST_FIELDS, new Field[]{P5068.CODE, P5068.NAME,
                    P5068.PRICE, P5068.CHANGE, P5068.CHANGE_RATE, P5068.VOLUME, P5068.AMOUNT,
                    P5068.HIGH, P5068.LOW, P5068.TURNOVER_RATE,
                    P5068.PE_RATIO, P5068.TOTAL_MARKET_VALUE, P5068.FLOAT_MARKET_VALUE, P5068.REFERENCE_PRICE
            });
            requestParams.put(P5068.BLOCK_ID, Short.valueOf((short) hgtId));
        } else {
            // P5502 stores SORT_KEY as a short, and Short.parseShort throws above 32767.
            // START_INDEX and PAGE_SIZE are stored as Integers, unlike in P5068.
            requestParams.put(Protocol5502Keys.SORT_KEY,
                    Short.valueOf(Short.parseShort(sortKeyString.toString())));
            requestParams.put(Protocol5502Keys.SORT_FIELD,
                    Integer.valueOf(Protocol5501Keys.SORT_FIELD_IDS.idOf(Protocol5501Keys.CHANGE_RATE).shortValue()));
            requestParams.put(Protocol5502Keys.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
            requestParams.put(Protocol5502Keys.START_INDEX, Integer.valueOf(rowOffset));
            requestParams.put(Protocol5502Keys.PAGE_SIZE, Integer.valueOf(30)); // 每页取条数
            // PRICE_DECIMAL and DISPLAY_DECIMAL are requested for cell formatting. STOCK_ID
            // becomes the row key in refreshAdapter.
            requestParams.put(Protocol5502Keys.REQUEST_FIELDS, new Field[]{
                    Protocol5501Keys.STOCK_ID, Protocol5501Keys.NAME, Protocol5501Keys.CODE, Protocol5501Keys.PRICE,
                    Protocol5501Keys.CHANGE_RATE, Protocol5501Keys.CHANGE, Protocol5501Keys.VOLUME,
                    Protocol5501Keys.AMOUNT, Protocol5501Keys.HIGH, Protocol5501Keys.LOW,
                    Protocol5501Keys.PE_RATIO, Protocol5501Keys.TURNOVER_RATE, Protocol5501Keys.TOTAL_MARKET_VALUE,
                    Protocol5501Keys.FLOAT_MARKET_VALUE, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL,
                    Protocol5501Keys.REFERENCE_PRICE,});
            requestParams.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
            // The block is identified by the single hgtCode string rather than by a numeric block
            // id.
            requestParams.put(Protocol5502Keys.CODES,
                    new String[]{hgtCode});
        }

    }

    /**
     * 根据请求参数更新排序状态
     */
    private void updateSortState() {
        // The field with id 0 is the only one that counts as unsorted, and it clears the arrow;
        // any other id shows DESC or ASC. A direction that is neither of these leaves
        // headerSortType as it was.
        if (isP5068) {
            // Reverse lookup from the stored id to the field object, so sortField matches what was
            // last put into requestParams.
            sortField = P5068.SORT_FIELD_IDS.fieldOf(requestParams.get(P5068.SORT_FIELD));
            this.sortType = requestParams.get(P5068.SORT_TYPE);

            if (P5068.SORT_FIELD_IDS.idOf(sortField).shortValue() != 0) {
                if (this.sortType == SortType.DESC) {
                    this.headerSortType = HeaderCell.SortType.DESC;
                } else if (this.sortType == SortType.ASC) {
                    this.headerSortType = HeaderCell.SortType.ASC;
                }
            } else {
                this.headerSortType = HeaderCell.SortType.NONE;
            }
        } else {
            // For P5502, SORT_FIELD is stored as an Integer, but Protocol5501Keys ids are shorts, so it is
            // narrowed back before the lookup.
            sortField = Protocol5501Keys.SORT_FIELD_IDS.fieldOf(Short.valueOf((short) requestParams.get(Protocol5502Keys.SORT_FIELD).intValue()));
            this.sortType = requestParams.get(Protocol5502Keys.SORT_TYPE);

            if (Protocol5501Keys.SORT_FIELD_IDS.idOf(sortField).shortValue() != 0) {
                if (this.sortType == com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC) {
                    this.headerSortType = HeaderCell.SortType.DESC;
                } else if (this.sortType == com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC) {
                    this.headerSortType = HeaderCell.SortType.ASC;
                }
            } else {
                this.headerSortType = HeaderCell.SortType.NONE;
            }
        }

    }

    /**
     * Wires up the title bar, table header, row building, the click and scroll listeners, and in
     * P5502 mode the notice. It calls getView(), which is available from onActivityCreated onward.
     */
    private void initViews() {
        // 标题
        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        initTitleBar(titleBar, titleName);
        // The second-to-right title button reloads the current page with the existing parameters.
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        titleBar.setProgressBarInTitle(false);

        // 列表头(表格列宽)
        tableView = (TableView) getView().findViewById(R.id.TableView);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float dm = getResources().getDisplayMetrics().density;
        // 首列宽度根据文字的长度来确定
        int column0Width = (int) ((isP5068 ? 1.5 : 2.0) * paint.measureText("长虹CWB1") / dm + 0.5);
        // The remaining width is split so that three more columns fit on screen for P5068 and two
        // for P5502. A 1080 px screen at density 2 gives (540 − 75) / 3 + 0.5 = 155 dp in P5068
        // mode.
        int columnOtherWidth = (int) ((getResources().getDisplayMetrics().widthPixels / dm - column0Width)
                / (isP5068 ? 3 : 2) + 0.5);

        tableAdapter = new TableAdapter() {

            // Rebuilt on every call, so the arrow follows sortField and headerSortType and the
            // colors follow the current columnSettings. Column 0 is left-aligned, sized on its own
            // and marked not sortable.
            @Override
            public CellRow getHeader() {
                // 表头
                return HeaderBuilder.create(columns.headers())
                        .sortColumn(columns.indexOf(sortField), headerSortType)
                        .columnWidth(0, column0Width)
                        .defaultColumnWidth(columnOtherWidth)
                        .columnSortable(0, false)
                        .sortable(true)
                        .columnGravity(0, Cell.Gravity.LEFT)
                        .padding(10)
                        .textStyle(columnSettings.headerTextStyle())
                        .columnTextStyle(0, columnSettings.headerTextStyle())
                        .background(columnSettings.headerBackground())
                        // 表头可点击排序
                        .clickListener(sortClickListener).build();

            }

            // Builds the 12 cells for the row at position, reusing reuseRow through
            // CellRowBuilder.from. The cell order must match the column groups in buildColumns.
            @Override
            public CellRow buildRow(int position, CellRow reuseRow) {
                DataMap values = rowData.get(position);
                CellRow row;

                if (isP5068) {
                    // 取出数据(分割字段避免一行太长)
                    short decimalDigit = values.get(P5068.DECIMAL);
                    // In this branch CHANGE picks the color for the price, rate and change cells,
                    // and REFERENCE_PRICE is the base for the high and low colors.
                    int prevClosePrice = values.get(P5068.CHANGE);
                    int openPrice = values.get(P5068.REFERENCE_PRICE);
                    // A price of 0 marks the row as suspended. Price, rate, change, high and low
                    // then show NO_VALUE, while volume, amount and the market value columns still
                    // show numbers.
                    boolean isSuspended = values.get(P5068.PRICE) == 0;
                    // A stock found in the self-stock list by its full code gets selfStockColor
                    // for its name.
                    boolean isOption = com.elveza.stock.selfstock.manager.SelfStockManager.getInstance().isSelfStock(values.get(P5068.CODE), true);
                    // The name cell shows the code from its third character on, dropping the first
                    // two characters. Turnover shows NO_VALUE when it is 0.
                    row = com.elveza.android.ui.tableview.CellRowBuilder.from(reuseRow)
                            .addCell(new NameCell(values.get(P5068.NAME), values.get(P5068.CODE).substring(2), isOption ? columnSettings.selfStockColor() : columnSettings.nameColor(),
                                            columnSettings.codeColor(), Cell.Gravity.LEFT))
                            .addCell(new TextCell(isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(values.get(P5068.PRICE), decimalDigit),
                                    columnSettings.changeColor(prevClosePrice)))
                            .addCell(new TextCell(isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(values.get(P5068.CHANGE_RATE), decimalDigit, 2) + "%",
                                    columnSettings.changeColor(prevClosePrice)))
                            .addCell(new TextCell(isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(values.get(P5068.CHANGE), decimalDigit),
                                    columnSettings.changeColor(prevClosePrice)))
                            .addCell(new TextCell(NumberFormatter.formatVolume((long) values.get(P5068.VOLUME).intValue()),
                                    columnSettings.defaultColor()))
                            .addCell(new TextCell(NumberFormatter.formatAmount(values.get(P5068.AMOUNT)),
                                    columnSettings.defaultColor()))
                            .addCell(new TextCell(isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(values.get(P5068.HIGH), decimalDigit),
                                    columnSettings.changeColor(values.get(P5068.HIGH) - openPrice)))
                            .addCell(new TextCell(isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(values.get(P5068.LOW), decimalDigit),
                                    columnSettings.changeColor(values.get(P5068.LOW) - openPrice)))
                            .addCell(new TextCell(values.get(P5068.TURNOVER_RATE) == 0 ? NumberFormatter.NO_VALUE : NumberFormatter.formatNumber(values.get(P5068.TURNOVER_RATE), decimalDigit)
                                    + "%"))
                            .addCell(new TextCell(NumberFormatter.formatDecimal(values.get(P5068.PE_RATIO), decimalDigit, 2),
                                    columnSettings.defaultColor()))
                            .addCell(new TextCell(NumberFormatter.formatNumber(values.get(P5068.TOTAL_MARKET_VALUE).longValue()),
                                    columnSettings.defaultColor()))
                            .addCell(new TextCell(NumberFormatter.formatShortNumber(values.get(P5068.FLOAT_MARKET_VALUE).longValue()),
                                    columnSettings.defaultColor()))

                            .build();

                } else {

                    // P5502 rows carry their own price decimals and display decimals, which the
                    // price, change, high and low cells pass to formatDecimal.
                    short decimalDigit = values.get(Protocol5501Keys.PRICE_DECIMAL);
                    short decimalDigit2 = values.get(Protocol5501Keys.DISPLAY_DECIMAL);
                    int prevClosePrice = values.get(Protocol5501Keys.CHANGE);
                    long zzsz = values.get(Protocol5501Keys.REFERENCE_PRICE);
                    boolean isSuspended = values.get(Protocol5501Keys.PRICE) == 0L;
                    // The self-stock lookup prefixes the code with the market name resolved for
                    // 116, the same key form that buildNearStockManager adds.
                    boolean isOption = com.elveza.stock.selfstock.manager.SelfStockManager.getInstance().isSelfStock(
                            EmOuterXmlManager.getMarketName(mActivity, String.valueOf(116))
                                    + (String) values.get(Protocol5501Keys.CODE), true);
                    // AMOUNT is divided by 10000 before formatLargeAmount, so 123450000 becomes
                    // 12345. Turnover and PE use fixed formatting arguments instead of the row's
                    // decimals. The high and low colors use the long difference from
                    // REFERENCE_PRICE, narrowed to int.
                    row = com.elveza.android.ui.tableview.CellRowBuilder.from(reuseRow)
                            .addCell(new NameCell(values.get(Protocol5501Keys.NAME), values.get(Protocol5501Keys.CODE),
                                            isOption ? columnSettings.selfStockColor() : columnSettings.nameColor(),
                                            columnSettings.codeColor(), Cell.Gravity.LEFT))
                            .addCell(new TextCell(isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(values.get(Protocol5501Keys.PRICE).longValue(),
                                    decimalDigit, decimalDigit2),
                                    columnSettings.changeColor(prevClosePrice)))
                            .addCell(new TextCell(
                                    isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatNumber((long) values.get(Protocol5501Keys.CHANGE_RATE).intValue(),
                                            2) + "%", columnSettings.changeColor(prevClosePrice)))
                            .addCell(new TextCell(isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(prevClosePrice, decimalDigit,
                                    decimalDigit2), columnSettings.changeColor(prevClosePrice)))
                            .addCell(new TextCell(
                                    NumberFormatter.formatVolume(values.get(Protocol5501Keys.VOLUME).longValue()),
                                    columnSettings.defaultColor()))
                            .addCell(new TextCell(
                                    NumberFormatter.formatLargeAmount(values.get(Protocol5501Keys.AMOUNT).longValue() / 10000L),
                                    columnSettings.defaultColor()))
                            .addCell(new TextCell(
                                    isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(values.get(Protocol5501Keys.HIGH).longValue(),
                                            decimalDigit, decimalDigit2),
                                    columnSettings.changeColor((int) (values.get(Protocol5501Keys.HIGH).longValue() - zzsz))))
                            .addCell(new TextCell(
                                    isSuspended ? NumberFormatter.NO_VALUE : NumberFormatter.formatDecimal(values.get(Protocol5501Keys.LOW).longValue(),
                                            decimalDigit, decimalDigit2),
                                    columnSettings.changeColor((int) (values.get(Protocol5501Keys.LOW).longValue() - zzsz))))
                            .addCell(new TextCell(
                                    values.get(Protocol5501Keys.TURNOVER_RATE) == 0 ? NumberFormatter.NO_VALUE : NumberFormatter.formatNumber(
                                            values.get(Protocol5501Keys.TURNOVER_RATE).intValue(), 4, 2) + "%"))
                            .addCell(new TextCell(NumberFormatter.formatDecimal(values.get(Protocol5501Keys.PE_RATIO).intValue(), 3, 2),
                                    columnSettings.defaultColor()))
                            .addCell(new TextCell(
                                    NumberFormatter.formatNumber(values.get(Protocol5501Keys.TOTAL_MARKET_VALUE).longValue()),
                                    columnSettings.defaultColor()))
                            .addCell(new TextCell(
                                    NumberFormatter.formatShortNumber(values.get(Protocol5501Keys.FLOAT_MARKET_VALUE).longValue()),
                                    columnSettings.defaultColor())).build();

                }
                return row;
            }
        };
        // 设置开始的表格内容
        if (rowData != null) {
            // Gives the adapter the empty starting data before it is attached to the table.
            tableAdapter.setData(rowData);
        }
        // 延时设置表格适配器
        tableView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 100 ms after initViews posts it, so the table gets its adapter only after
                // that delay; by then the adapter already holds rowData.
                tableView.setTableAdapter(tableAdapter);
            }
        }, 100L);
        // 点击行
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int position) {
                // Builds the neighbour list from every loaded row, with the clicked position as
                // the current one.
                NearStockManager manager = buildNearStockManager(rowData, position, isP5068);

                manager.getPreviousStock();
                Stock nextStock = manager.getNextStock();

                openStock(manager, nextStock);
            }
        });
        // 滚出已加载的范围时重新请求数据
        tableView.setTableListener(new TableListener() {

            @Override
            public void onAttached(TableView tableView) {
            }

            // The loaded page covers rows rowOffset through rowOffset + 29. Scrolling only
            // triggers a request once the visible range leaves that window.
            @Override
            public void onScrolled(TableView tableView, int firstItemPosition, int lastItemPosition) {
                // 检查需要重新请求的
                if (firstItemPosition < rowOffset || lastItemPosition >= rowOffset + 30) {
                    // The new offset starts one screen above the first visible row and is clamped
                    // at 0. With offset 0, rows 25–32 visible and 8 rows per screen, 32 ≥ 30
                    // triggers a load from row 17.
                    rowOffset = Math.max(firstItemPosition - HSGTListFragment.this.tableView.getRowCountInDisplay(), 0);
                    if (isP5068) {
                        requestParams.put(P5068.START_INDEX, Short.valueOf((short) rowOffset));
                    } else {
                        requestParams.put(Protocol5502Keys.START_INDEX, Integer.valueOf(rowOffset));
                    }
                    requestData();
                }
            }
        });

        // 首列位置固定
        tableView.setFirstColumnPositionFixed();

        // The delay notice exists only in P5502 mode; its click listener is cleared.
        if (!isP5068) {

            noticeTextView = (TextView) getView().findViewById(R.id.notice_textview);
            noticeTextView.setVisibility(View.VISIBLE);
            noticeTextView
                    .setText(Html
                            .fromHtml("<font color='#"
                                            + Integer.toHexString(ColorUtil.getColor(R.color.tableview_name_color)).substring(2) + "'>"
                                            + "温馨提示：根据港交所规定，行情列表延时15分钟，"
                                            + "</font>"
                                            + "<font color='#"
                                            + Integer.toHexString(ColorUtil.getColor(R.color.tableview_range_color)).substring(2) + "'>"
                                            + "点击股票可查看实时行情" + "</font>"

                            ));
            noticeTextView.setOnClickListener(null);
        }

    }

    /**
     * Sends requestParams over the socket using the protocol chosen by isP5068, and shows loading
     * until a matching reply or a failure arrives. The job is owned by this fragment, bound to its
     * lifecycle through FragmentLifecycleListener, and registered for the protocol's push type.
     */
    protected void requestData() {

        showLoading();

        if (isP5068) {
            SocketRequestSender.create(new P5068(), "HSGTListFragmentP5068").params(requestParams)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void onCallback(Job job) {
                            DataMap response = job.getResponse();
                            // A reply is applied only if its sort key equals the current
                            // sortKeyString; a reply for an older sort is dropped and leaves
                            // loading shown.
                            if (response != null
                                    && response.get(P5068.SORT_KEY).intValue() == Integer.parseInt(sortKeyString
                                    .toString())) {
                                // rowList is replaced even when the list is empty.
                                // applyP5068Result ignores a null or empty list, so the table
                                // keeps its old rows.
                                rowList = response.get(P5068.ROWS);
                                // The reply's HIGHLIGHT_POSITION becomes the row to highlight.
                                applyP5068Result(rowList, response.get(P5068.HIGHLIGHT_POSITION).shortValue());
                                hideLoading();
                            }

                        }
                    }).onFailure(new JobCallback() {
                @Override
                public void onCallback(Job job) {
                    hideLoading();
                }
            }).toJob().owner(this).lifecycle(new FragmentLifecycleListener(this)).
                    push(PushType.P5068_PUSH).build().start();

        } else {
            SocketRequestSender.create(
                    new Protocol5502Keys(),
                    "HSGTListFragmentP5502").params(requestParams)
                    .onSuccess(new JobCallback() {

                        @Override
                        public void onCallback(Job job) {
                            DataMap dataMap = job.getResponse();
                            // Same sort-key check as for P5068, but compared as shorts.
                            if (dataMap != null
                                    && dataMap.get(Protocol5502Keys.SORT_KEY).shortValue() == Short
                                    .parseShort(sortKeyString.toString())) {
                                rowList = dataMap
                                        .get(Protocol5502Keys.ROWS);
                                applyP5502Result(rowList, dataMap.get(Protocol5502Keys.HIGHLIGHT_POSITION).shortValue());
                                hideLoading();
                            }

                        }
                    }).onFailure(new JobCallback() {
                @Override
                public void onCallback(Job job) {
                    hideLoading();
                }
            }).toJob().owner(this).lifecycle(new FragmentLifecycleListener(this)).
                    push(PushType.P5502_PUSH).build().start();
        }

    }

    /**
     * Keeps the current table when the page comes back null or empty; otherwise it records the
     * highlight position and refreshes. applyP5502Result below behaves the same way.
     */
    private void applyP5068Result(List<DataMap> list, int errorCode) {
        if (list != null && list.size() > 0) {
            highlightPosition = errorCode;
            refreshAdapter(list);
        }
    }

    private void applyP5502Result(List<DataMap> list, int errorCode) {
        if (list != null && list.size() > 0) {
            highlightPosition = errorCode;
            refreshAdapter(list);
        }
    }

    /**
     * Posts to the table's thread so that the TableData swap and the redraw happen there.
     * rowOffset and highlightPosition are read when the runnable runs, not when it is posted. The
     * key field is CODE for P5068 and STOCK_ID for P5502.
     */
    private void refreshAdapter(final List<DataMap> list) {
        tableView.post(new Runnable() {

            @Override
            public void run() {

                rowData = new TableData(list);
                rowData.setOffset(rowOffset);
                rowData.setHighlightPosition(highlightPosition);
                if (isP5068) {
                    rowData.setKeyField(P5068.CODE);
                } else {
                    rowData.setKeyField(Protocol5501Keys.STOCK_ID);
                }

                if (tableAdapter != null) {
                    tableAdapter.setData(rowData);
                    tableAdapter.notifyDataChanged();

                }
            }
        });
    }

    /**
     * Returns an empty manager with no current position set when dataList is null. Otherwise each
     * loaded row is added in order with its code and name. In P5502 mode the code gets the
     * market-name prefix for 116, matching the self-stock key used in buildRow.
     */
    private NearStockManager buildNearStockManager(TableData dataList, int position, boolean isP5068) {
        NearStockManager manager = NearStockManager.newInstance();
        if (dataList != null) {
            for (int ii = 0; ii < dataList.getCount(); ii++) {
                if (isP5068) {
                    manager.add(dataList.get(ii).get(P5068.CODE), dataList.get(ii).get(P5068.NAME));
                } else {
                    manager.add(
                            EmOuterXmlManager.getMarketName(mActivity, String.valueOf(116))
                                    + (String) dataList.get(ii).get(Protocol5501Keys.CODE),
                            dataList.get(ii).get(Protocol5501Keys.NAME));

                }
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }

}
