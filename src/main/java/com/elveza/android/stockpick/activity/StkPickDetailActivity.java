/*
 * Shows the result of a stock screen, picked by the "data_tag" extra, as a sortable table of
 * stocks with live quote columns. On create it asks InvestThemeService for the screen's answer and
 * keeps the returned requestId. The EventBus handler accepts only the ResultPoster with that id.
 * It turns each answer string into an ItemList row and fills dataHolder with a P5068 quote
 * request. fetchDetails sends that request as a looping socket job, whose callback merges quote
 * values into the rows' ColumnItems and redraws the table in a posted task. Sorting a quote column
 * changes the sort fields in dataHolder and lets the server order the rows; other columns sort
 * locally. fetchDetails does nothing until the answer handler has filled dataHolder.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.table.CellGroup;
import com.elveza.android.stockpick.ui.table.HeaderCell;
import com.elveza.android.stockpick.ui.table.TableAdapter;
import com.elveza.android.stockpick.ui.table.TableAdapters;
import com.elveza.android.stockpick.ui.table.TableCell;
import com.elveza.android.stockpick.ui.table.TableView;
import com.elveza.android.stockpick.ui.table.item.ColumnItem;
import com.elveza.android.stockpick.ui.table.item.ItemList;
import com.elveza.android.stockpick.ui.table.item.NameItem;
import com.elveza.android.stockpick.ui.table.item.NumberItem;
import com.elveza.android.stockpick.ui.table.item.SelectableItem;
import com.elveza.android.stockpick.ui.table.item.StockItem2;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.bean.Column;
import com.elveza.service.bean.StkPickAnswerResp;
import com.elveza.service.invest.InvestThemeService;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选股详情
 */
public class StkPickDetailActivity extends BaseActivity implements HeaderCell.OnSortChangedListener {
    /**
     * 表头
     */
    private List<Column> columns;
    /**
     * 表格适配器器
     */
    private TableAdapter<ItemList> adapter;

    /**
     * View references are looked up in initViews; updateHeader and showHint check them for null
     * before use because they run later from posted tasks.
     */
    private EMTitleBar titleBar;
    private LoadingView loadingView;
    private TableView tableView;
    private TextView timeView;

    /**
     * 跳转参数
     */
    private String dataTag;

    /**
     * 请求参数
     */
    private final TypedDataMap dataHolder = new TypedDataMap();
    /**
     * 唯一id，主要用来区分重复请求
     */
    private int requestId;

    /**
     * readIntentData runs before requestData because the request is keyed by dataTag. EventBus
     * registration comes before the request so the answer event for the stored requestId has a
     * subscriber.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_detail_activity);
        EventBus.getDefault().register(this);
        readIntentData();
        initViews();
        requestData();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // The left button closes the screen. The right button, drawn with the skin's search icon,
        // opens the search activity by the class name ActivityNames returns.
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(AppContextHolder.getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                });
        loadingView = findViewById(R.id.loading_view);
        // Tapping the hint after an empty or failed result goes back to the loading state and
        // repeats the whole answer request, not just the quote fetch.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();//显示
                requestData();
            }
        });

        timeView = findViewById(R.id.tv_time);
        tableView = findViewById(R.id.table_view);
        // Pull-to-refresh only re-fetches quotes for the rows already shown and does nothing
        // before refreshTable creates the adapter; refreshTable ends the refreshing state with
        // refreshComplete.
        tableView.setRefreshListener(new TableView.OnRefreshListener() {
            @Override
            public void onRefresh(TableView tableView) {
                if (adapter != null) {
                    fetchDetails(adapter.getItems(), false);
                }
            }
        });

        tableView.setOnTableItemClickListener(new TableView.OnItemClickListener() {

            @Override
            public void onGroupClick(CellGroup cellGroup, View view, int row) {
                // Every current row is added to NearStockManager in on-screen order, so the
                // clicked row index points to the same stock. This relies on item 0 of each row
                // being the StockItem2 built for the name-code column.
                List<ItemList> list = adapter.getItems();

                NearStockManager nearStockManager = NearStockManager.newInstance();
                for (final ItemList itemList : list) {
                    StockItem2 stockItem = (StockItem2) itemList.get(0);
                    nearStockManager.add(stockItem.getCode(), stockItem.getName());
                }
                nearStockManager.setCurrentPosition(row);
                Stock stock = nearStockManager.getStockAt(row);
                // If the manager has no stock at that position, nothing opens.
                if (stock == null) {
                    return;
                }
                Intent intent = new Intent(StkPickDetailActivity.this, StockActivity.class);
                // StockActivity receives both the clicked stock and the manager holding every row
                // with its current position.
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }

            @Override
            public void onCellClick(TableCell cell, View view, int row) {
                // A row index with no item is ignored. Otherwise the tapped cell's selected flag
                // flips and notifyItemChanged redraws only that row.
                ItemList itemList = adapter.getItem(row);
                if (itemList == null) {
                    return;
                }
                SelectableItem item = (SelectableItem) itemList.get(cell.getIndex());
                item.setSelected(!item.isSelected());
                adapter.notifyItemChanged(row);
            }
        });
        // The loading state stays until the first table or hint replaces it.
        loadingView.load();
    }

    /**
     * 读取意图数据
     */
    private void readIntentData() {
        // dataTag stays null when there are no extras; a null or empty tag shows a toast and
        // finishes the activity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dataTag = extras.getString("data_tag", null);
        }

        if (TextUtils.isEmpty(dataTag)) {
            EMToast.show("跳转参数无效");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter exists only after the first refreshTable, so the resume that follows onCreate
        // sends nothing. Later resumes refresh the quotes of the current rows and keep their
        // order.
        if (adapter != null) {
            fetchDetails(adapter.getItems(), false);
        }
    }

    /**
     * Runs on an EventBus background thread, so every view change from here goes through the
     * posted runnables in updateHeader, showHint and refreshTable.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ResultPoster resultPoster) {
        try {
            // Each requestData call overwrites requestId, so results for any earlier request, such
            // as one made before a hint retry, are ignored.
            if (resultPoster.requestId == requestId) {
                if (resultPoster.success) {
                    if (resultPoster.data instanceof StkPickAnswerResp) {
                        final StkPickAnswerResp.Data data = ((StkPickAnswerResp) resultPoster.data).getData();
                        // The header is updated before the empty check, so the title and time
                        // still show next to a "暂无数据" hint.
                        updateHeader(data);
                        // 答案为空
                        List<String> answers = data.getAnswers();
                        if (CollectionUtils.isEmpty(answers)) {
                            showHint("暂无数据");
                            return;
                        }

                        // 保存表头
                        columns = data.getModifiedColumns();
                        // 构建表格数据
                        List<ItemList> items = buildRows(answers, columns);
                        if (CollectionUtils.isEmpty(items)) {
                            showHint("暂无数据");
                            return;
                        }
                        // 构建数据请求参数
                        sendQuery(items, columns);
                        fetchDetails(items, false);
                    }
                } else {
                    // showHint skips empty text, so a failure with an empty msg leaves the loading
                    // view as it is.
                    showHint(resultPoster.msg);
                }
            }
        } catch (Exception e) {
            // Any exception here becomes a generic parse-error hint and is logged. This includes
            // the segment mismatch that buildRows throws.
            showHint("数据解析异常");
            Logger3.log(e);
        }
    }

    /**
     * The title falls back in order: condition, then title, then the fixed "选股详情". For example, an
     * empty condition and title "X" give "X". The time line is set only when createTime is
     * non-null.
     */
    private void updateHeader(final StkPickAnswerResp.Data data) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                String condition;
                if (!TextUtils.isEmpty(data.getCondition())) {
                    condition = data.getCondition();
                } else if (!TextUtils.isEmpty(data.getTitle())) {
                    condition = data.getTitle();
                } else {
                    condition = "选股详情";
                }
                if (titleBar != null) {
                    titleBar.setTitleText(condition);
                }

                String createTime = data.getCreateTime();
                if (timeView != null && createTime != null) {
                    timeView.setText("计算时间：" + createTime);
                }
            }
        });
    }

    /**
     * 显示空数据请求或者请求错误
     */
    private void showHint(String msg) {
        // The field is read once into a local for the runnable; null views and empty messages are
        // dropped.
        final LoadingView loadingView = this.loadingView;
        if (loadingView != null && !TextUtils.isEmpty(msg)) {
            AppUtil2.post(new Runnable() {

                @Override
                public void run() {
                    loadingView.hint(msg);
                }
            });
        }
    }

    /**
     * 构建数据请求参数
     */
    private void sendQuery(List<ItemList> items, List<Column> columns) {
        // With no rows or no columns, dataHolder is left unchanged. On first load it stays empty,
        // so fetchDetails stays idle.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        if (CollectionUtils.isEmpty(columns)) {
            return;
        }
        // Cleared so fields and sort settings from an earlier answer do not carry into this one.
        // This also resets any server sort chosen in onSortChanged.
        dataHolder.clear();

        // 证券代码
        List<String> codes = new ArrayList<String>();
        // Codes are taken from item 0 of each row, in row order.
        for (ItemList item : items) {
            StockItem2 stockItem = (StockItem2) item.get(0);
            codes.add(stockItem.getCode());
        }

        // 请求字段
        Set<SocketField> fields = new HashSet<SocketField>();
        fields.add(P5068Fields.code);
        fields.add(P5068Fields.change);
        fields.add(P5068Fields.prevClose);
        fields.add(P5068Fields.lastPrice);
        for (Column column : columns) {
            if (!column.isQuote()) {
                continue;
            }
            int quoteId = column.getQuoteId();
            // The column's quoteId is narrowed to short and resolved to a P5068 field. The same
            // number is the index of the placeholder ColumnItem that buildRows made for this
            // column.
            fields.add(P5068Fields.shortKeyFactory.get((short) quoteId));
        }

        // 请求唯一标识
        dataHolder.put(P5068Fields.requestId, 1);
        dataHolder.put(P5068Fields.backup, 1);
        // 行情类型
        dataHolder.put(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        // 排序字段
        dataHolder.put(P5068Fields.sortFieldValue, (short) 0);
        // 排序方式
        dataHolder.put(P5068Fields.sortType, SortType.DESC);
        // 开始位置
        dataHolder.put(P5068Fields.startPosition, (short) 0);
        // 请求数量
        dataHolder.put(P5068Fields.requestCount, (short) codes.size());
        // 证券数组
        dataHolder.put(P5068Fields.selfStockCodeArray, codes.toArray(new String[0]));
        // 字段数组
        dataHolder.put(P5068Fields.fieldArray, fields.toArray(new SocketField[0]));
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further ResultPoster events from reaching this activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 构建表格数据
     */
    private List<ItemList> buildRows(List<String> answers, List<Column> columns) {
        // Returns null, not an empty list, when answers or columns are missing; onEvent treats
        // null like an empty list and shows no-data.
        if (CollectionUtils.isEmpty(answers)) {
            return null;
        }
        if (CollectionUtils.isEmpty(columns)) {
            return null;
        }
        int columnSize = columns.size();
        List<ItemList> items = new ArrayList<ItemList>();
        for (int i = 0; i < answers.size(); i++) {
            String answer = answers.get(i);
            String[] values = answer.split("\\|");
            // Each answer has one segment more than there are columns, because the name-code
            // column takes two. For example, columns [name-code, number, multiline] with
            // "X01|Alpha|12.5|note" give 4 segments, which become StockItem2("X01","Alpha"),
            // NumberItem("12.5", unit) and SelectableItem("note"). String.split drops trailing
            // empty segments, so an answer ending in empty fields also fails this check and
            // throws.
            if (values.length != columnSize + 1) {
                throw new RuntimeException(String.format("Parse answer failed:%s, answer segments mismatch column size.", answer));
            }
            ItemList item = new ItemList();
            for (int index = 0; index < columnSize; index++) {
                Column column = columns.get(index);
                // The offsets assume the name-code column comes first: it reads values[index] and
                // values[index+1], and each later column reads values[index+1]. Other methods cast
                // item 0 to StockItem2, so that column must be first.
                if (column.isNameCode()) {// 证券代码和名称
                    StockItem2 stockItem = new StockItem2(values[index], values[index + 1]);
                    item.add(stockItem);
                } else if (column.isQuote()) {// 行情
                    // Quote cells ignore their answer segment and start as a dash in the
                    // zero-change color. mergeValues fills them from socket data by matching this
                    // quoteId.
                    ColumnItem quoteItem = new ColumnItem(column.getQuoteId());
                    quoteItem.setLabel(DataFormatter.SYMBOL_DASH);
                    quoteItem.setWeight(ColorUtils2.getChangeColor(0));
                    item.add(quoteItem);
                } else if (column.isNumber()) {// 数字
                    NumberItem numberItem = new NumberItem(values[index + 1], column.getUnit());
                    item.add(numberItem);
                } else if (column.isMultiline()) {// 多行文本
                    SelectableItem selectableItem = new SelectableItem(values[index + 1]);
                    item.add(selectableItem);
                } else {
                    NameItem nameItem = new NameItem(values[index + 1]);
                    item.add(nameItem);
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * 排序方式
     */
    @Override
    public void onSortChanged(HeaderCell cell, HeaderCell.SortType type) {
        // Ignored until refreshTable has created the adapter.
        if (tableView == null || adapter == null) {
            return;
        }
        // 表格滚动到顶部
        tableView.scrollTop();
        // 数据
        int index = cell.getIndex();
        // The header cell index selects the column; it matches the item order buildRows uses.
        Column column = columns.get(index);
        List<ItemList> items = adapter.getItems();
        if (column.isQuote()) {// 由socket排
            // For a server sort, the header direction is mapped to the socket SortType and stored
            // in dataHolder with the quote field. appendOnly is true so mergeValues returns rows
            // in the order the server sent them.
            SortType sortType = type == HeaderCell.SortType.ASC ? SortType.ASC : SortType.DESC;
            // 通知server排序
            int quoteId = column.getQuoteId();
            dataHolder.put(P5068Fields.sortFieldValue, (short) quoteId);
            dataHolder.put(P5068Fields.sortType, sortType);
            // 请求数据
            fetchDetails(items, true);
        } else {// 本地排序
            // A local sort reorders the adapter's own list in place by each item's compareTo,
            // negated for DESC. For example, compareTo(a, b) = 1 becomes -1 under DESC, so the
            // larger a comes first.
            Collections.sort(items, new Comparator<ItemList>() {

                @Override
                public int compare(ItemList lhs, ItemList rhs) {
                    return compareItems(lhs, rhs);
                }

                public int compareItems(ItemList lhs, ItemList rhs) {
                    return lhs.get(index).compareTo(rhs.get(index)) * (type == HeaderCell.SortType.DESC ? -1 : 1);
                }
            });
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // 请求选股答案
        requestId = InvestThemeService.getInstance().requestStkPickAnswer(dataTag).requestId;
    }

    /**
     * 请求详细数据
     */
    private void fetchDetails(List<ItemList> items, final boolean appendOnly) {
        // Nothing is sent without rows or before sendQuery has filled dataHolder.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        if (dataHolder.size() == 0) {
            return;
        }
        // Builds a P5068 socket request from the shared dataHolder, owned by this activity and
        // looped with the default LoopJob type. Each callback merges the returned table into the
        // items captured for this call, then redraws.
        SocketRequestBuilder.create(new P5068Fields(), TAG)
                .setParams(dataHolder)
                .build().setOwner(this)
                .withLoop(LoopJob.DEFAULT_TYPE)
                .setCallback(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        // tableData holds one map per returned stock.
                        List<TypedDataMap> datas = job.getData().get(P5068Fields.tableData);
                        List<ItemList> newItems = mergeValues(datas, items, appendOnly);
                        refreshTable(newItems);
                    }
                })
                .prepare().start();
    }

    /**
     * 刷新表格
     */
    private void refreshTable(final List<ItemList> items) {
        AppUtil2.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // The loading view is hidden on every result. The first result creates the
                    // adapter from the stored columns and passes this activity, which implements
                    // HeaderCell.OnSortChangedListener; later results end any pull-to-refresh and
                    // swap in the rows.
                    loadingView.hide();
                    if (adapter == null) {
                        adapter = TableAdapters.createAdapter(columns, StkPickDetailActivity.this);
                        adapter.setItems(items);
                        tableView.setTableAdapter(adapter);
                    } else {
                        tableView.refreshComplete();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Errors are only logged, and the table keeps its previous state.
                    Logger3.log(e);
                }
            }
        });
    }

    /**
     * 将数据合并到已有结果
     */
    private List<ItemList> mergeValues(List<TypedDataMap> datas, List<ItemList> items, boolean appendOnly) {
        List<ItemList> newItems = new ArrayList<ItemList>();
        for (TypedDataMap data : datas) {
            String code = data.get(P5068Fields.code);
            // lastPrice is unboxed in the != 0 test below, so a stock whose lastPrice is 0 counts
            // as having no data in the buildCell branches that check hasData.
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            Integer change = data.get(P5068Fields.change);
            Integer prevClose = data.get(P5068Fields.prevClose);
            Short decimalNum = data.get(P5068Fields.decimalNum);
            // Rows are matched by code; a returned code with no matching row adds nothing.
            for (ItemList item : items) {
                StockItem2 stockItem2 = (StockItem2) item.get(0);
                if (code.equals(stockItem2.getCode())) {
                    // Each returned entry becomes a temporary cell. Only its label and weight are
                    // copied onto the row's existing ColumnItem with the same index, and an entry
                    // whose index matches no ColumnItem in the row changes nothing.
                    for (Map.Entry entry : data) {
                        ColumnItem cellItem = buildCell(data, (DataKey) entry.getKey(), lastPrice != 0, prevClose, change, decimalNum);
                        ColumnItem columnItem = findColumnCell(item, cellItem.getIndex());
                        if (columnItem != null) {
                            columnItem.setLabel(cellItem.getLabel());
                            columnItem.setWeight(cellItem.getWeight());
                        }
                    }
                    // With appendOnly, the result holds only matched rows, in the order the server
                    // returned them.
                    if (appendOnly) {
                        newItems.add(item);
                    }
                }
            }
        }
        // Otherwise all existing rows are kept in their current order, with values updated in
        // place. For example, rows [A,B,C] and data for [C,A] give [C,A] when appendOnly and
        // [A,B,C] otherwise.
        if (!appendOnly) {
            newItems.addAll(items);
        }
        return newItems;
    }

    /**
     * 从列表中获取Cell
     */
    private ColumnItem findColumnCell(ItemList item, int index) {
        // Linear scan for the first ColumnItem with the given index; other item types are skipped,
        // and null is returned if none matches.
        for (int i = 0; i < item.size(); i++) {
            ItemList.SortableItem sortableItem = item.get(i);
            if (sortableItem instanceof ColumnItem) {
                ColumnItem cell = (ColumnItem) sortableItem;
                if (cell.getIndex() == index) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * 构建表格
     */
    private ColumnItem buildCell(TypedDataMap data, DataKey key, boolean hasData, Integer prevClose, Integer change, Short decimal) {
        // Starts as a dash with the zero-change color and index 0; a key with no branch below
        // keeps these values.
        String label = DataFormatter.SYMBOL_DASH;
        int weight = ColorUtils2.getChangeColor(0);
        short index = 0;
        // Each branch sets index to the field's short key, the number buildRows used as quoteId
        // for that column's placeholder.
        if (key == P5068Fields.open) {
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.open);
            Integer open = data.get(P5068Fields.open);
            // Open is colored by its difference from prevClose. For example, open 1050 and
            // prevClose 1000 give getChangeColor(50).
            label = hasData ? DataFormatter.formatData(open, decimal, decimal)
                    : DataFormatter.SYMBOL_DASH;
            weight = hasData ? ColorUtils2.getChangeColor(open - prevClose)
                    : ColorUtils2.getChangeColor(0);
        } else if (key == P5068Fields.high) {
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.high);
            Integer high = data.get(P5068Fields.high);
            // High, low, lastPrice and changeSpeed test their own value for 0 instead of hasData.
            label = high == 0 ? DataFormatter.SYMBOL_DASH
                    : DataFormatter.formatData(high, decimal, decimal);
            weight = high == 0 ? ColorUtils2.getChangeColor(0)
                    : ColorUtils2.getChangeColor(high - prevClose);
        } else if (key == P5068Fields.low) {
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.low);
            Integer low = data.get(P5068Fields.low);
            label = low == 0 ? DataFormatter.SYMBOL_DASH
                    : DataFormatter.formatData(low, decimal, decimal);
            weight = low == 0 ? ColorUtils2.getChangeColor(0)
                    : ColorUtils2.getChangeColor(low - prevClose);
        } else if (key == P5068Fields.lastPrice) {
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.lastPrice);
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            label = lastPrice == 0 ? DataFormatter.SYMBOL_DASH
                    : DataFormatter.formatData(lastPrice, decimal, decimal);
            // The last price is colored by change, not by lastPrice minus prevClose.
            weight = lastPrice == 0 ? ColorUtils2.getChangeColor(0)
                    : ColorUtils2.getChangeColor(change);
        } else if (key == P5068Fields.changeSpeed) {
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.changeSpeed);
            Integer changeSpeed = data.get(P5068Fields.changeSpeed);
            label = changeSpeed == 0 ? DataFormatter.SYMBOL_DASH
                    : DataFormatter.formatData(changeSpeed, decimal, decimal);
            weight = changeSpeed == 0 ? ColorUtils2.getChangeColor(0)
                    : ColorUtils2.getChangeColor(changeSpeed);
        } else if (key == P5068Fields.change) {
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.change);
            // The change parameter is replaced by the map's own change value before it is used.
            change = data.get(P5068Fields.change);
            label = hasData ? DataFormatter.formatData(change, decimal, decimal)
                    : DataFormatter.SYMBOL_DASH;
            weight = ColorUtils2.getChangeColor(hasData ? change : 0);
        } else if (key == P5068Fields.changePct) {// 涨跌幅
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.changePct);
            Integer changePct = data.get(P5068Fields.changePct);
            // Change percent and accelerator always use two decimals plus "%", while turnover rate
            // and amplitude format with the stock's decimal count and 2.
            label = hasData ? DataFormatter.formatData(changePct, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
            weight = ColorUtils2.getChangeColor(hasData ? changePct : 0);
        } else if (key == P5068Fields.amount) {// 成交额
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.amount);
            Integer amount = data.get(P5068Fields.amount);
            // Amount and volume get their own formatters and always use the zero-change color.
            label = hasData ? DataFormatter.formatTotalMoney(amount) : DataFormatter.SYMBOL_DASH;
            weight = ColorUtils2.getChangeColor(0);
        } else if (key == P5068Fields.volume) {// 成交量
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.volume);
            Integer vol = data.get(P5068Fields.volume);
            label = hasData ? DataFormatter.formatVol(vol) : DataFormatter.SYMBOL_DASH;
            weight = ColorUtils2.getChangeColor(0);
        } else if (key == P5068Fields.turnoverRate) {// 换手率
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.turnoverRate);
            Integer turnoverRate = data.get(P5068Fields.turnoverRate);
            label = hasData ? DataFormatter.formatData(turnoverRate, decimal, 2) + "%" : DataFormatter.SYMBOL_DASH;
            weight = ColorUtils2.getChangeColor(0);
        } else if (key == P5068Fields.amplitude) {// 振幅
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.amplitude);
            Integer amplitude = data.get(P5068Fields.amplitude);
            label = hasData ? DataFormatter.formatData(amplitude, decimal, 2) + "%" : DataFormatter.SYMBOL_DASH;
            weight = ColorUtils2.getChangeColor(0);
        } else if (key == P5068Fields.volumeRatio) {// 量比
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.volumeRatio);
            Integer volumeRatio = data.get(P5068Fields.volumeRatio);
            label = hasData ? DataFormatter.formatData(volumeRatio, decimal, decimal) : DataFormatter.SYMBOL_DASH;
            weight = ColorUtils2.getChangeColor(0);
        } else if (key == P5068Fields.accelerator) {// 加速度
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.accelerator);
            Integer accelerator = data.get(P5068Fields.accelerator);
            label = hasData ? DataFormatter.formatData(accelerator, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(accelerator);
        } else if (key == P5068Fields.limitedHigh) {// 涨停价
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.limitedHigh);
            Integer limitUp = data.get(P5068Fields.limitedHigh);
            // Limit-up and limit-down prices are formatted whatever hasData is and are colored
            // relative to prevClose.
            label = DataFormatter.formatData(limitUp, decimal, decimal);
            weight = ColorUtils2.getChangeColor(limitUp - prevClose);
        } else if (key == P5068Fields.limitedLow) {// 跌停价
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.limitedLow);
            Integer limitDown = data.get(P5068Fields.limitedLow);
            label = DataFormatter.formatData(limitDown, decimal, decimal);
            weight = ColorUtils2.getChangeColor(limitDown - prevClose);
        } else if (key == P5068Fields.netInflow) {// 主力净流入
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.netInflow);
            Integer mainNetIn = data.get(P5068Fields.netInflow);
            // Each net-inflow field uses formatNetIn and is colored by the sign of its own value,
            // or neutral without data.
            label = hasData ? DataFormatter.formatNetIn(mainNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(mainNetIn);
        } else if (key == P5068Fields.superOrderNet) {// 超大单净流入
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.superOrderNet);
            Integer superLargeNetIn = data.get(P5068Fields.superOrderNet);
            label = hasData ? DataFormatter.formatNetIn(superLargeNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(superLargeNetIn);
        } else if (key == P5068Fields.bigOrderNet) {// 大单净流入
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.bigOrderNet);
            Integer largeNetIn = data.get(P5068Fields.bigOrderNet);
            label = hasData ? DataFormatter.formatNetIn(largeNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(largeNetIn);
        } else if (key == P5068Fields.mediumOrderNet) {// 中单净流入
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.mediumOrderNet);
            Integer mediumNetIn = data.get(P5068Fields.mediumOrderNet);
            label = hasData ? DataFormatter.formatNetIn(mediumNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(mediumNetIn);
        } else if (key == P5068Fields.smallOrderNet) {// 小单净流入
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.smallOrderNet);
            Integer smallNetIn = data.get(P5068Fields.smallOrderNet);
            label = hasData ? DataFormatter.formatNetIn(smallNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(smallNetIn);
        } else if (key == P5068Fields.smallOrderInflow) {// 散单净流入
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.smallOrderInflow);
            Integer retailNetIn = data.get(P5068Fields.smallOrderInflow);
            label = hasData ? DataFormatter.formatNetIn(retailNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(retailNetIn);
        } else if (key == P5068Fields.northNetIn) {// 北向净流入
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.northNetIn);
            Integer northNetIn = data.get(P5068Fields.northNetIn);
            label = hasData ? DataFormatter.formatNetIn(northNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(northNetIn);
        } else if (key == P5068Fields.southNetIn) {// 南向净流入
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.southNetIn);
            Integer southNetIn = data.get(P5068Fields.southNetIn);
            label = hasData ? DataFormatter.formatNetIn(southNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(southNetIn);
        } else if (key == P5068Fields.marginNetIn) {// 融资净额
            index = P5068Fields.shortKeyFactory.getShortKey(P5068Fields.marginNetIn);
            Integer marginNetIn = data.get(P5068Fields.marginNetIn);
            label = hasData ? DataFormatter.formatNetIn(marginNetIn) : DataFormatter.SYMBOL_DASH;
            weight = !hasData ? ColorUtils2.getChangeColor(0) : ColorUtils2.getChangeColor(marginNetIn);
        }
        // The returned cell only carries a label, weight and index for mergeValues to copy; it is
        // never added to a row.
        ColumnItem cellItem = new ColumnItem(index);
        cellItem.setLabel(label);
        cellItem.setWeight(weight);
        return cellItem;
    }

    /**
     * Tag passed to SocketRequestBuilder.create for the detail requests.
     */
    private static final String TAG = "StkPickDetailActivity";
}
