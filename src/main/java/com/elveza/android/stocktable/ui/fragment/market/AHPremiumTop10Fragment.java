/*
 * Shows up to ten paired A/H shares ranked by the premium of the H-share price, converted at the
 * HKD/CNY mid rate, over the A-share price. onCreate fills codePairs once. onResume and clicks on
 * the premium header call refreshData, which batches three socket requests: the A-share list, the
 * H-share list and the mid rate. It joins the replies by code pair, builds one row per complete
 * pair with buildPremiumRow, keeps the rows ordered with insertSorted and trims them to COUNT. The
 * rows then go to tableAdapter on the UI thread, where the column factories in columns turn the
 * derived keys into cells. Row and H-cell clicks open a stock page that can page through the shown
 * rows.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.ahb.AhbSwitchManager;
import com.elveza.stock.util.ahb.model.AhbSwitchInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AH股溢价TOP10
 */
public class AHPremiumTop10Fragment extends BaseFragment {
    /**
     * Upper bound on rows kept after sorting; setupTable sizes the container with a literal 10
     * rows, not with this constant.
     */
    private static final int COUNT = 10;

    /**
     * Shared style source for the name column and for the header's title and sort styles.
     */
    private StyleConfig tableStyle = TableViewFactory.createStyleConfig();
    /**
     * Last chosen premium sort direction. It starts DESC to match the header's initial
     * setSortType(3, DESC), and the header click updates it. onResume reuses it, so a chosen order
     * survives a pause and resume.
     */
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    /**
     * Stays null until setupTable runs in onViewCreated; openStock and the UI-thread update in
     * refreshData check it before use.
     */
    private @Nullable TableAdapter tableAdapter;
    /**
     * Maps each A code to its H code and is filled once in onCreate. With a duplicate A code, the
     * later pair overwrites the earlier one. refreshData walks it in HashMap order, and that order
     * decides how rows with equal premiums are placed.
     */
    private final Map<String, String> codePairs = new HashMap<>();
    /**
     * Keys for the derived values that buildPremiumRow writes into each row; the column factories
     * read them, and openStock reads the name and code keys.
     */
    private final DataKey<String> nameKey = DataKey.of("$name");
    private final DataKey<String> aCodeKey = DataKey.of("$aCode");
    private final DataKey<String> aPriceKey = DataKey.of("$aPrice");
    private final DataKey<String> aPercentKey = DataKey.of("$aPercent");
    /**
     * Raw change value of the A share; only its sign is used, to pick the rising, falling or
     * neutral style.
     */
    private final DataKey<Integer> aChangeKey = DataKey.of("$aChange");
    private final DataKey<String> hCodeKey = DataKey.of("$hCode");
    private final DataKey<String> hPriceKey = DataKey.of("$hPrice");
    private final DataKey<String> hPercentKey = DataKey.of("$hPercent");
    private final DataKey<Integer> hChangeKey = DataKey.of("$hChange");
    private final DataKey<String> ratioKey = DataKey.of("$ratio");
    /**
     * Numeric premium used by insertSorted; ratioKey holds the same value as display text.
     */
    private final DataKey<Double> doubleRatioKey = DataKey.of("$doubleRatio");
    /**
     * Sign of the premium as 1, -1 or 0, used to color the premium column.
     */
    private final DataKey<Integer> ratioChangeKey = DataKey.of("$ratioChange");
    /**
     * Four column groups in order: name, A quote, H quote and premium. The header setup addresses
     * the premium column as index 3, so that index must change if groups are added or reordered.
     */
    private final TableBuilder columns = TableBuilder.create()
            .addGroupWithFactory("名称", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    // The name comes from the A-share reply, and the watchlist check uses the A
                    // code, not the H code.
                    String name = data.get(nameKey);
                    String aCode = data.get(aCodeKey);
                    // 自选用高亮名字
                    CellStyle style = SelfStockManager.getInstance().isStockInAnyGroup(aCode)
                            ? tableStyle.getHighlightSmallStyle() : tableStyle.getSmallFlatStyle();
                    return new TextCell2(name, style, Cell.Gravity.LEFT);
                }
            }, P5068Fields.lastPrice)
            .addGroupWithFactory("A股报价", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    // Top line is the formatted price and second line is the percent change. Both
                    // lines are colored by the sign of the A-share change.
                    String price = data.get(aPriceKey);
                    String percent = data.get(aPercentKey);
                    Integer change = data.get(aChangeKey);
                    return new TwoLineCell(price, percent,
                            largeStyleFor(change), smallStyleFor(change),
                            Cell.Gravity.RIGHT);
                }
            }, P5068Fields.lastPrice)
            .addGroupWithFactory("H股报价", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    String price = data.get(hPriceKey);
                    String percent = data.get(hPercentKey);
                    Integer change = data.get(hChangeKey);
                    // Same layout as the A column, but colored by the H-share change.
                    TwoLineCell cell = new TwoLineCell(price, percent,
                            largeStyleFor(change), smallStyleFor(change),
                            Cell.Gravity.RIGHT);
                    // Tapping this cell opens the stock page over the H codes, while a tap
                    // elsewhere in the row goes through the table's row listener and uses the A
                    // codes.
                    cell.setClickListener(new Cell.OnClickListener() {
                        @Override
                        public void onClick(Cell cell, int rowIndex, int columnIndex) {
                            openStock(rowIndex, true);
                        }
                    });
                    return cell;
                }
            }, P5068Fields.lastPrice)
            .addGroupWithFactory("溢价(H/A)", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    // A positive premium uses the rising style, a negative one the falling style
                    // and zero, which displays as a dash, the neutral style.
                    Integer ratioChange = data.get(ratioChangeKey);
                    return new TextCell2(data.get(ratioKey), largeStyleFor(ratioChange));
                }
            }, P5068Fields.lastPrice);

    /**
     * Six styles in large (18) and small (13) variants. Within each size only the second argument
     * differs between the neutral, rising and falling variants; the last two colors are shared by
     * all six.
     */
    private final CellStyle neutralLargeStyle = new CellStyle(18,
            SkinColors.getSkinColor(R.color.em_skin_color_12),
            SkinColors.getSkinColor(R.color.em_skin_color_5_1),
            SkinColors.getSkinColor(R.color.em_skin_color_11_1));
    private final CellStyle risingLargeStyle = new CellStyle(18,
            SkinColors.getSkinColor(R.color.em_skin_color_20),
            SkinColors.getSkinColor(R.color.em_skin_color_5_1),
            SkinColors.getSkinColor(R.color.em_skin_color_11_1));
    private final CellStyle fallingLargeStyle = new CellStyle(18,
            SkinColors.getSkinColor(R.color.em_skin_color_19),
            SkinColors.getSkinColor(R.color.em_skin_color_5_1),
            SkinColors.getSkinColor(R.color.em_skin_color_11_1));
    private final CellStyle neutralSmallStyle = new CellStyle(13,
            SkinColors.getSkinColor(R.color.em_skin_color_12),
            SkinColors.getSkinColor(R.color.em_skin_color_5_1),
            SkinColors.getSkinColor(R.color.em_skin_color_11_1));
    private final CellStyle risingSmallStyle = new CellStyle(13,
            SkinColors.getSkinColor(R.color.em_skin_color_20),
            SkinColors.getSkinColor(R.color.em_skin_color_5_1),
            SkinColors.getSkinColor(R.color.em_skin_color_11_1));
    private final CellStyle fallingSmallStyle = new CellStyle(13,
            SkinColors.getSkinColor(R.color.em_skin_color_19),
            SkinColors.getSkinColor(R.color.em_skin_color_5_1),
            SkinColors.getSkinColor(R.color.em_skin_color_11_1));

    public static AHPremiumTop10Fragment newInstance() {
        return new AHPremiumTop10Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs are loaded before any view exists. If none qualify, a toast is shown and every
        // refresh produces an empty table, because refreshData only iterates codePairs.
        loadCodePairs();

        if (codePairs.isEmpty()) {
            EMToast.show("AH股对应关系为空!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide divider_more, tableview_container and tableview, which
        // bindMoreClick and setupTable look up.
        return inflater.inflate(R.layout.fragment_ah_premium_top10, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both calls need the inflated view, so they run here rather than in onCreate.
        bindMoreClick(view);
        setupTable(view);
    }

    private void bindMoreClick(View view) {
        // The divider's click opens the full premium list through CustomURL and records a tracking
        // event.
        DividerBar moreBtn = (DividerBar) view.findViewById(R.id.divider_more);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/hgtahyijia"));
                Tracking.newEvent("hugang.more.ahpremium", v).track();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is reloaded on every resume with the last chosen sort direction.
        refreshData(sortType);
    }

    /**
     * 读入AH股代码对, [A股代码, H股代码]
     */
    private void loadCodePairs() {
        // A null list leaves codePairs empty. Entries that fail isValidPair are dropped silently.
        List<AhbSwitchInfo> infos = AhbSwitchManager.getInfos(AppContextHolder.getContext());
        if (null != infos) {
            for (AhbSwitchInfo info : infos) {
                if (isValidPair(info)) {
                    codePairs.put(info.getACode(), info.getBCode());
                }
            }
        }
    }

    /**
     * 该AH股是否能加入计算
     */
    private boolean isValidPair(AhbSwitchInfo info) {
        // A pair is rejected when it is null, has an empty A code, has an A code starting with
        // "SHA" or "SZA", has an empty B code, or has a B code containing "|H".
        if (null == info) {
            return false;
        }
        String aCode = info.getACode();
        if (TextUtils.isEmpty(aCode)
                || aCode.startsWith("SHA")
                || aCode.startsWith("SZA")) {
            return false;
        }
        String bCode = info.getBCode();
        if (TextUtils.isEmpty(bCode)
                || bCode.contains("|H")) {
            return false;
        }
        return true;
    }

    private void setupTable(View view) {
        View tableContainer = view.findViewById(R.id.tableview_container);
        ViewGroup.LayoutParams params = tableContainer.getLayoutParams();
        // 表头+10行数据
        params.height = TableView.headerHeight + TableView.rowHeight * 10;
        // Fixing the height to the header plus ten rows lets the container show exactly COUNT rows
        // when the list is full.
        tableContainer.setLayoutParams(params);

        // 表格
        TableView tableView = (TableView) view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        // A row tap passes the row index and opens the stock page over the A codes.
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                openStock(index, false);
            }
        });
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // Column widths come from the screen width: with a width of 360, the name column
                // gets 108 and each of the other three gets (360 - 108) / 3 = 84. Both values pass
                // through dpToPx before being used as text limits.
                float totalWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
                // 第一列名字宽度占30%
                float firstColumnWidth = 0.3f * totalWidth;
                int firstColumnWidthPx = DensityUtil2.dpToPx(firstColumnWidth);
                float otherColumnWidth = (totalWidth - firstColumnWidth) / 3.0f;
                int otherColumnWidthPx = DensityUtil2.dpToPx(otherColumnWidth);

                // Only column 3 is enabled and sortable, and it starts DESC. Every other column
                // ignores header clicks.
                return HeaderBuilder.create(columns.getGroupNames())
                        .setSortType(3, HeaderCell.SortType.DESC)
                        .setDefaultStyle(tableStyle.getTitleStyle())
                        .setDefaultSortStyle(tableStyle.getLabelStyle())
                        .setDefaultSortable(false)
                        .setSortable(3, true)
                        .setDefaultEnabled(false).setEnabled(3, true)
                        .setTextLimit(0, firstColumnWidthPx)
                        .setDefaultTextLimit(otherColumnWidthPx)
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setClickListener(3, new Cell.OnClickListener() {
                            @Override
                            public void onClick(Cell cell, int rowIndex, int columnIndex) {
                                HeaderCell header = (HeaderCell) cell;
                                // Stores the sort type held by the header cell when it is clicked,
                                // then reloads so insertSorted applies the new direction.
                                sortType = header.getSortType();
                                refreshData(sortType);
                            }
                        })
                        .build();
            }

            @Override
            public CellRow buildRow(int index, CellRow row) {
                // Builds the cells for the row at index from the adapter's current data through
                // the column factories and fills the row it receives through CellRowBuilder.
                TypedDataMap data = getData().getCell(index);
                List<Cell> cells = columns.createCells(data);
                CellRowBuilder builder = CellRowBuilder.of(row);
                for (Cell c : cells) {
                    builder.addCell(c);
                }
                return builder.getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    private void openStock(int index, boolean deltaH) {
        // Returns silently before the table exists or when the fragment has no context.
        Context context = getContext();
        if (null == tableAdapter || null == context) {
            return;
        }

        // 构建NearStockManager, 当前代码为index
        TableData data = tableAdapter.getData();
        // The manager lists every shown row in display order, so index maps to the tapped row.
        // Codes are H or A depending on deltaH, but the name is always the one from the A-share
        // reply.
        NearStockManager manager = NearStockManager.newInstance();
        for (TypedDataMap d : data.getCells()) {
            if (deltaH) {
                manager.add(d.get(hCodeKey), d.get(nameKey));
            } else {
                manager.add(d.get(aCodeKey), d.get(nameKey));
            }
        }
        manager.setCurrentPosition(index);
        // If the manager returns no stock at index, no page is opened.
        Stock s = manager.getStockAt(index);
        if (null != s) {
            Intent intent = new Intent();
            // Starts the stock activity by class name and passes the chosen stock and the whole
            // manager as serializable extras.
            intent.setClassName(context, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", s);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void refreshData(final HeaderCell.SortType sortType) {
        // 批量请求: A股行情[5068], H股行情[5502], 港币兑人民币中间价[5501]

        SocketRequestBuilder.batch(new SocketRequestBuilder[] {
                buildARequest("AHPremiumTop10Fragment-A"),
                buildHRequest("AHPremiumTop10Fragment-H"),
                buildMiddlePriceRequest("AHPremiumTop10Fragment-MiddlePrice")
        }, "AHPremiumTop10Fragment-listBatch").toJob().withOwner(this).withLife(new FragmentAliveLife(this)).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                // 港币兑人民币中间价
                final TypedDataMap middlePriceRsp = SocketRequestBuilder.getResponse("AHPremiumTop10Fragment-MiddlePrice", job);
                // The mid rate is read once and applied to every row.
                double middlePrice = readHPrice(middlePriceRsp);
                // A股行情
                TypedDataMap rsp = SocketRequestBuilder.getResponse("AHPremiumTop10Fragment-A", job);
                List<TypedDataMap> aList = rsp.get(P5068Fields.tableData);

                // H股行情
                TypedDataMap hRsp = SocketRequestBuilder.getResponse("AHPremiumTop10Fragment-H", job);
                List<TypedDataMap> hList = hRsp.get(Protocol5502Keys.tableData);
                final List<TypedDataMap> newList = new ArrayList<TypedDataMap>();

                // Each pair looks up its A and H rows. If either side is absent from its reply,
                // buildPremiumRow returns null and insertSorted skips the pair, so the table can
                // show fewer than ten rows.
                for (Map.Entry<String, String> entry : codePairs.entrySet()) {
                    final String aCode = entry.getKey();
                    final String hCode = entry.getValue();
                    final TypedDataMap aData = findARowByCode(aCode, aList);
                    final TypedDataMap hData = findHRowByCode(hCode, hList);
                    final TypedDataMap row = buildPremiumRow(aData, hData, middlePrice);
                    insertSorted(newList, row, sortType);
                }

                // 排序后截取10行
                if (newList.size() > COUNT) {
                    // Clearing the subList view removes positions COUNT and later from newList in
                    // place, keeping the top ten in the chosen order.
                    newList.subList(COUNT, newList.size()).clear();
                }

                // The adapter is updated on the UI thread; the adapter null check guards the case
                // where the table was never set up.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final TableData data = new TableData(newList);
                        data.setFirstRow(0);
                        data.setFirstColumn(newList.size());

                        if (null != tableAdapter) {
                            tableAdapter.setData(data);
                            tableAdapter.refresh();
                        }
                    }
                });
            }
        }).build().start();
    }

    /**
     * Insertion sort by doubleRatioKey. With DESC, list [5.0, 2.0] and a new 3.0, index 0 fails (3
     * >= 5 is false) and index 1 matches (3 >= 2), giving [5.0, 3.0, 2.0]. An equal ratio goes
     * before the existing row, ASC mirrors this with <=, and any other sort type appends in
     * iteration order.
     */
    private void insertSorted(List<TypedDataMap> newList, TypedDataMap row, HeaderCell.SortType sortType) {
        if (null == row) {
            return;
        }

        int count = newList.size();
        if (0 == count) {
            newList.add(row);
            return;
        }

        Double ratio = row.get(doubleRatioKey);
        if (sortType == HeaderCell.SortType.DESC) {
            for (int i = 0; i < count; i++) {
                Double newRatio = newList.get(i).get(doubleRatioKey);
                if (ratio >= newRatio) {
                    newList.add(i, row);
                    return;
                }
            }
            newList.add(row);
        } else if (sortType == HeaderCell.SortType.ASC) {
            for (int i = 0; i < count; i++) {
                Double newRatio = newList.get(i).get(doubleRatioKey);
                if (ratio <= newRatio) {
                    newList.add(i, row);
                    return;
                }
            }
            newList.add(row);
        } else {
            newList.add(row);
        }
    }

    @Nullable
    private TypedDataMap buildPremiumRow(TypedDataMap aData, TypedDataMap hData, double middlePrice) {
        // Returns null unless both quote rows exist, and the caller treats null as "skip this
        // pair".
        if (null == aData || null == hData) {
            return null;
        }

        TypedDataMap row = new TypedDataMap();
        row.put2(nameKey, aData.get(P5068Fields.name));

        Short aDecimalNum = aData.get(P5068Fields.decimalNum);
        Integer aLastInt = aData.get(P5068Fields.lastPrice);
        Integer aPrevCloseInt = aData.get(P5068Fields.prevClose);
        // When the last price is 0, the previous close is used instead for both the displayed
        // price and the premium.
        Integer aPrice = 0 != aLastInt ? aLastInt : aPrevCloseInt;
        Integer aChangePct = aData.get(P5068Fields.changePct);
        Integer aChangeInt = aData.get(P5068Fields.change);
        // The integer price is scaled by its decimal count: 1234 with decimalNum 2 gives 12.34.
        double aPriceDouble = new BigDecimal(aPrice).movePointLeft(aDecimalNum).doubleValue();

        row.put2(aCodeKey, aData.get(P5068Fields.code));
        // The price shows a dash only when the chosen price is not positive. The percent shows a
        // dash whenever the last price is not positive, so a price from the previous close is
        // paired with a dash.
        row.put2(aPriceKey, aPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(aPrice, aDecimalNum, aDecimalNum));
        row.put2(aPercentKey, aLastInt <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(aChangePct, 2, 2) + "%");
        row.put2(aChangeKey, aChangeInt);

        // H rows are read with Protocol5501Keys, the same keys listed in buildHRequest's field
        // array. displayDecimalNum sets the shown decimals, while decimalNum scales the raw value.
        Short hDecimalNum = hData.get(Protocol5501Keys.decimalNum);
        Short hPricePer = hData.get(Protocol5501Keys.displayDecimalNum);
        Long hLastLong = hData.get(Protocol5501Keys.lastPrice);
        Long hPrevCloseLong = hData.get(Protocol5501Keys.prevClose);
        Long hPrice = 0 != hLastLong ? hLastLong : hPrevCloseLong;
        Integer hChangePct = hData.get(Protocol5501Keys.changePct);
        Integer hChangeInt = hData.get(Protocol5501Keys.change);
        double hPriceDouble = new BigDecimal(hPrice).movePointLeft(hDecimalNum).doubleValue();

        row.put2(hCodeKey, hData.get(Protocol5501Keys.code));
        row.put2(hPriceKey, hPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(hPrice, hDecimalNum, hPricePer));
        row.put2(hPercentKey, hLastLong <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(hChangePct, 2, 2) + "%");
        row.put2(hChangeKey, hChangeInt);

        // A premium of 0, meaning a price or the rate was near zero, displays as a dash. Otherwise
        // it is rounded HALF_UP to two places, so -23.456 becomes "-23.46%".
        double ratio = calcPremiumRatio(hPriceDouble, aPriceDouble, middlePrice);
        String ratioStr = 0 == ratio ? DataFormatter.SYMBOL_DASH : new BigDecimal(ratio).setScale(2, RoundingMode.HALF_UP).toString() + "%";
        row.put2(ratioKey, ratioStr);
        row.put2(doubleRatioKey, ratio);
        // Stores only the sign, which the premium column's factory turns into a style.
        row.put2(ratioChangeKey, 0 == ratio ? 0 : (ratio > 0 ? 1 : -1));

        return row;
    }

    /**
     * 溢价计算(H股价格 * 中间价 / A股价格 - 1) * 100;
     * @param hPriceDouble H股价格
     * @param aPriceDouble A股价格
     * @param middlePrice 港币兑人民币中间价
     * @return 溢价, 任一价格接近0时为0
     */
    private double calcPremiumRatio(double hPriceDouble, double aPriceDouble, double middlePrice) {
        // Any input below 0.001 in magnitude yields 0, which displays as a dash and sorts as a
        // premium of exactly 0.
        if (Math.abs(hPriceDouble) < 0.001 || Math.abs(aPriceDouble) < 0.001 || Math.abs(middlePrice) < 0.001) {
            return 0;
        }

        // Example: H 10.00, rate 0.90 and A 12.00 give 10 × 0.90 / 12 = 0.75, and (0.75 - 1) × 100
        // = -25.
        return (hPriceDouble * middlePrice / aPriceDouble - 1) * 100;
    }

    /**
     * 读港币兑人民币中间价
     */
    private double readHPrice(TypedDataMap data) {
        // 中间报价
        TypedDataMap q = data.get(Protocol5501Keys.quoteData);
        // Uses the same fallback as the quote rows, previous close when the last value is 0. For
        // example, 90123 with decimalNum 5 gives 0.90123.
        Long p = q.get(Protocol5501Keys.lastPrice);
        Long l = q.get(Protocol5501Keys.prevClose);
        Long pl = 0 == p ? l : p;
        Short pShort = q.get(Protocol5501Keys.decimalNum);
        return new BigDecimal(pl).movePointLeft(pShort).doubleValue();
    }

    @Nullable
    private TypedDataMap findARowByCode(String code, List<TypedDataMap> list) {
        // Linear scan that returns the first row whose code equals the given code, or null. It
        // runs once per pair, so the cost grows with pairs × rows.
        if (null == code || null == list) {
            return null;
        }

        for (TypedDataMap row : list) {
            String rowCode = row.get(P5068Fields.code);
            if (code.equals(rowCode)) {
                return row;
            }
        }

        return null;
    }

    @Nullable
    private TypedDataMap findHRowByCode(String code, List<TypedDataMap> list) {
        // Same scan as findARowByCode, but it compares on the code key used by the H-share reply.
        if (null == code || null == list) {
            return null;
        }

        for (TypedDataMap row : list) {
            String rowCode = row.get(Protocol5501Keys.code);
            if (code.equals(rowCode)) {
                return row;
            }
        }

        return null;
    }

    /**
     * A股请求
     */
    private SocketRequestBuilder buildARequest(String tag) {
        // Asks for up to 399 rows from position 0 of the block set by banKuaiIdShort, sorted
        // descending, with only the six fields buildPremiumRow reads. A pairs whose A code is not
        // among the returned rows are dropped.
        TypedDataMap params = new TypedDataMap();
        params.put2(P5068Fields.requestId, 0);
        params.put2(P5068Fields.backup, 0);
        params.put2(P5068Fields.stockType, StockType.T10_BAN_KUAI_GE_GU);
        params.put2(P5068Fields.sortFieldValue, (short) 0);
        params.put2(P5068Fields.sortType, SortType.DESC);
        params.put2(P5068Fields.startPosition, (short) 0);
        params.put2(P5068Fields.requestCount, (short) 399);
        params.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.change,
                P5068Fields.changePct,
                P5068Fields.prevClose});
        params.put2(P5068Fields.banKuaiIdShort, (short) 499);

        return SocketRequestBuilder.create(new P5068Fields(), tag).withRequest(params);
    }

    /**
     * H股请求
     */
    private SocketRequestBuilder buildHRequest(String tag) {
        // Asks for up to 399 rows with the seven fields buildPremiumRow reads, including both
        // decimal counts. The market code sent depends on PermissionManager.hasHkPermission().
        TypedDataMap params = new TypedDataMap();
        params.put2(Protocol5502Keys.startPosition, 0);
        params.put2(Protocol5502Keys.requestId, 0);
        params.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put2(Protocol5502Keys.backup, 0);
        params.put2(Protocol5502Keys.requestCount, 399);
        params.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.change,
                Protocol5501Keys.changePct,
                Protocol5501Keys.prevClose,
                Protocol5501Keys.decimalNum,
                Protocol5501Keys.displayDecimalNum});
        params.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        //如果拥有港股权限
        String[] hkCode = PermissionManager.hasHkPermission() ? new String[]{"MK0101"} : new String[]{"DLMK0101"};
        params.put2(Protocol5502Keys.marketCodes, hkCode);

        return SocketRequestBuilder.create(new Protocol5502Keys(), tag).withRequest(params);
    }

    /**
     * 中间报价
     */
    private SocketRequestBuilder buildMiddlePriceRequest(String tag) {
        TypedDataMap params = new TypedDataMap();
        // Requests a single instrument with three fields; readHPrice reads them from the quoteData
        // entry of the reply.
        params.put2(Protocol5501Keys.codeList, "CNYFOREX|HKDCNYI");
        params.put2(Protocol5501Keys.dataType, DataType.Nothing);
        params.put2(Protocol5501Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.decimalNum,
                Protocol5501Keys.prevClose});
        return SocketRequestBuilder.create(new Protocol5501Keys(), tag).withRequest(params);
    }

    /**
     * Maps the sign of a change value to a large style: positive is rising, negative is falling
     * and zero is neutral.
     */
    private CellStyle largeStyleFor(int change) {
        if (change > 0) {
            return risingLargeStyle;
        } else if (change < 0) {
            return fallingLargeStyle;
        }

        return neutralLargeStyle;
    }

    /**
     * Same sign mapping as largeStyleFor, for the smaller second line of the two-line price cells.
     */
    private CellStyle smallStyleFor(int change) {
        if (change > 0) {
            return risingSmallStyle;
        } else if (change < 0) {
            return fallingSmallStyle;
        }

        return neutralSmallStyle;
    }
}
