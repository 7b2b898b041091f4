/*
 * Shows the index fluctuation list for one trading day above a child chart, and keeps both current
 * with two loops on one main-thread Handler. refreshTask requests the list for the day held in
 * date every ten minutes. The response arrives as a ResultEvents over EventBus; it fills the
 * adapter, feeds the chart and restarts dailyTask. dailyTask requests indicator values for the
 * listed stock, block and theme codes every five seconds while the market is open and date is
 * today. Each request id is stored so onEvent handles only the latest responses, and item clicks
 * travel out and back as a local broadcast to select and scroll.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.FluctuationChartFragment;
import com.elveza.android.stocktable.adapter.IndexFluctuationAdapter;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.decision.fluctuation.api.FluctuationApi;
import com.elveza.android.stocktable.ui.fragment.decision.model.BlockItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioData;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.ResultEvents;
import com.elveza.android.stocktable.ui.fragment.decision.model.StockItem2;
import com.elveza.android.stocktable.ui.fragment.decision.model.ThemeItem;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 指数异动页面
 */

public class IndexFluctuationOSAFragment extends StockItemBaseFragment {

    private final String TAG = "IndexFluctuationOSAFragment";
    private RecyclerView fluctuationList;
    private TextView dateView;
    /**
     * The selected trading day. The date picker and each list response set it; currentDateString
     * and isSameDay read it.
     */
    private final Calendar date = Calendar.getInstance();
    private ProgressBar loadingBar;
    private TextView emptyHint;

    private final IndexFluctuationAdapter adapter = new IndexFluctuationAdapter();

    /**
     * Id of the latest list request. onEvent handles a ResultEvents only when its requestId equals
     * this, so responses to earlier requests are dropped. It holds Integer.MIN_VALUE until the
     * first fetch.
     */
    private int fetchRequestId = Integer.MIN_VALUE;

    /**
     * Same role as fetchRequestId, for the indicator request sent by fetchDetailData.
     */
    private int calcRequestId = Integer.MIN_VALUE;

    /**
     * Main-looper handler that runs both polling tasks, so fetches and view updates happen on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 轮询刷新
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Fetches, then reposts itself 600000 ms (10 * 60 * 1000) later. The chain ends only
            // through removeCallbacks in stopPolling, or in startPolling just before it posts a
            // fresh run.
            fetchBaseData();
            // 10m 轮询一次
            handler.postDelayed(this, 10 * 60 * 1000);
        }
    };

    /**
     * Runnable with a flag that lets the first run after startDailyPolling skip the market-hours
     * and same-day checks.
     */
    abstract static class DailyRefreshTask implements Runnable {
        boolean firstRun = true;
    }

    /**
     * 指标计算轮询
     */
    private final DailyRefreshTask dailyTask = new DailyRefreshTask() {

        // Reset to the current time on each isSameDay call; it is the "today" side of
        // isSameDay.
        private final Calendar calendar = Calendar.getInstance();

        // True when the current time and date fall on the same year, month and day. The time of
        // day is not compared.
        private boolean isSameDay() {
            calendar.setTimeInMillis(System.currentTimeMillis());
            int y1 = calendar.get(Calendar.YEAR);
            int m1 = calendar.get(Calendar.MONTH);
            int d1 = calendar.get(Calendar.DATE);

            int y2 = date.get(Calendar.YEAR);
            int m2 = date.get(Calendar.MONTH);
            int d2 = date.get(Calendar.DATE);
            return y1 == y2 && m1 == m2 && d1 == d2;
        }

        @Override
        public void run() {
            // The first run always fetches, so opening the page or loading a new list shows
            // indicators at once. Later runs return before postDelayed when the market is closed
            // or another day is shown, which ends the 5000 ms loop until startDailyPolling is
            // called again.
            if(firstRun) {
                fetchDetailData();
                firstRun = false;
            } else {
                // 盘中并且今天才轮询，否则返回
                if(!TimeManager.isCommRunning() || !isSameDay()) return;
                fetchDetailData();
            }
            // 5s 轮询一次
            handler.postDelayed(this, 5 * 1000);
        }
    };

    private final FluctuationChartFragment chartFragment = new FluctuationChartFragment();

    /**
     * 接收点击事件，并更改当前选中
     */
    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if(!"select_item".equals(intent.getAction())) return;
            // The position defaults to 0 when the extra is missing, which selects the first item.
            int position = intent.getIntExtra("select_position", 0);
            scrollToPosition(position);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions and list polling start before the view exists; showStatus copes with this
        // by returning while its views are still null.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter("select_item");
        LocalBroadcastUtil.registerReceiver(getContext(), selectReceiver, filter);
        startPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastUtil.unregisterReceiver(getContext(), selectReceiver);
        // Both loops are removed so that nothing posted to the main Handler runs after
        // destruction.
        stopPolling();
        stopDailyPolling();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_fluctuation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        setupChart();
    }

    private void setupChart() {
        FragmentManager manager = getChildFragmentManager();
        chartFragment.setShowHeader(false);
        // commitAllowingStateLoss lets the transaction go ahead even after state has been saved,
        // at the cost that it may not be restored.
        manager.beginTransaction().replace(R.id.fl_chart_container, chartFragment).commitAllowingStateLoss();
    }

    private void initViews(View view) {
        if(view == null) return;
        dateView = (TextView) view.findViewById(R.id.tv_fluctuation_date);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getContext(),
                        DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view1, int year, int month, int dayOfMonth) {
                                int y1 = date.get(Calendar.YEAR);
                                int m1 = date.get(Calendar.MONTH);
                                int d1 = date.get(Calendar.DATE);
                                // 日期未更改不进行操作
                                if(year == y1 && month == m1 && dayOfMonth == d1) return;
                                // DatePicker months are zero-based like Calendar.MONTH, so the
                                // values go straight into date. startPolling then drops the
                                // pending refresh and fetches at once, which restarts the
                                // ten-minute timer.
                                date.set(year, month, dayOfMonth);
                                dateView.setText(format.format(date.getTime()));
                                showStatus(Status.LOADING);
                                startPolling();
                                StockTableTracker.trackDpydDate();
                            }
                        },
                        date.get(Calendar.YEAR),
                        date.get(Calendar.MONTH),
                        date.get(Calendar.DATE)
                );
                // Caps the picker at the current time, so no future day can be chosen.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });
        fluctuationList = (RecyclerView) view.findViewById(R.id.rv_index_fluctuation);
        fluctuationList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        emptyHint = (TextView) view.findViewById(R.id.tv_empty_hint);

        emptyHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the hint retries a list fetch at once, without changing the ten-minute
                // schedule.
                showStatus(Status.LOADING);
                fetchBaseData();
            }
        });

        adapter.setItemClickListener(new IndexFluctuationAdapter.ItemClickInterceptor() {
            @Override
            public boolean onInterceptClick(View itemView, DecisionItem item, int position) {
                // Items with a null or empty label return false. Other items are announced by
                // broadcast, which selectReceiver turns into a selection and scroll, and the click
                // returns true.
                if(item == null || TextUtils.isEmpty(item.getLabel())) return false;
                Intent intent = new Intent("select_item");
                intent.putExtra("select_position", position);
                LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
                return true;
            }
        });
    }

    @Override
    public void refresh() {
        // Restarts list polling at once. The chart is reactivated only when it is attached and has
        // a stock.
        startPolling();
        if(chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.activate();
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // startDailyPolling resets firstRun, so becoming active fetches indicators at once, even
        // outside market hours.
        startDailyPolling();
        if(chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.activate();
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        // Only the five-second indicator loop stops while inactive; the ten-minute list loop keeps
        // running.
        stopDailyPolling();
        if(chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.inactivate();
        }
    }

    private void startPolling() {
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    private void stopPolling() {
        handler.removeCallbacks(refreshTask);
    }

    private void startDailyPolling() {
        handler.removeCallbacks(dailyTask);
        dailyTask.firstRun = true;
        handler.post(dailyTask);
    }

    private void stopDailyPolling() {
        handler.removeCallbacks(dailyTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvents event) {
        try {
            // Both ids are checked separately, and an event that matches neither is ignored. Any
            // exception thrown while applying data is logged and does not reach EventBus.
            if(event.requestId == fetchRequestId) {
                handleFluctuationData(event);
            }

            if(event.requestId == calcRequestId) {
                handleChartData(event);
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    /**
     * 处理指标计算结果
     */
    private void handleChartData(ResultEvents event) {
        // On failure or an unexpected payload, the current values stay as they are and the status
        // does not change.
        if(!event.success) {
            // 失败不做处理
            return;
        }
        // 异常数据不做处理
        if(!(event.data instanceof RatioResponse)) return;
        RatioData data = ((RatioResponse) event.data).getData();
        List<DecisionItem> items = adapter.getItems();

        // 板块指标进行更新
        List<BlockItem> blockList = data.getBlockList();
        if(blockList != null) {
            // Each response block is offered to the first block of every item, so the loop makes
            // responses × items merge calls. Whether a call changes a block depends on merge.
            for(BlockItem blockItem : blockList) {
                for(DecisionItem item : items) {
                    BlockItem block = item.getFirstBlock();
                    if(block != null) {
                        block.merge(blockItem);
                    }
                }
            }
        }

        List<ThemeItem> themeList = data.getThemeList();
        if(themeList != null) {
            for(ThemeItem themeItem : themeList) {
                for(DecisionItem item : items) {
                    ThemeItem theme = item.getFirstTheme();
                    if(theme != null) {
                        theme.merge(themeItem);
                    }
                }
            }
        }

        // 股票指标进行更新
        List<StockItem2> stockList = data.getStockList();
        if(stockList != null) {
            // Stocks sit one level deeper: each response stock is merged into every stock of every
            // item. Three responses against two items of four stocks each make 3 × 2 × 4 = 24
            // merge calls.
            for(StockItem2 stockItem2 : stockList) {
                for(DecisionItem item : items) {
                    List<StockItem2> stocks = item.getStockList();
                    if(stocks != null) {
                        for(StockItem2 stockItem : stocks) {
                            stockItem.merge(stockItem2);
                        }
                    }
                }
            }
        }
        // Refreshes once after all merges, so the list redraws once per response.
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理指数异动信息
     */
    private void handleFluctuationData(ResultEvents event) {
        if(event.success) {
            // A success with an unexpected payload is ignored and leaves the current status in
            // place.
            if(!(event.data instanceof BreakResponse)) return;
            BreakResponse.DayData data = ((BreakResponse) event.data).getData();
            if(data == null) {
                showStatus(Status.FAILED, "数据为空，点击重试");
                return;
            }
            String dateString = data.getDate();
            if(TextUtils.isEmpty(dateString)) {
                showStatus(Status.FAILED, "日期为空，点击重试");
                return;
            }
            // 解析日期
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Date.getYear counts from 1900 and getMonth is zero-based like Calendar.MONTH.
                // The server's day therefore replaces the chosen one field by field, and later
                // requests and isSameDay use it.
                Date parse = format.parse(dateString);
                date.set(Calendar.YEAR, parse.getYear() + 1900);
                date.set(Calendar.MONTH, parse.getMonth());
                date.set(Calendar.DATE, parse.getDate());
            } catch (ParseException e) {
                showStatus(Status.FAILED, "日期格式错误，点击重试");
                return;
            }
            dateView.setText(dateString);
            // currentDateString yields eight digits in yyyyMMdd order, so Long.parseLong accepts
            // it.
            chartFragment.setTradeDate(Long.parseLong(currentDateString()));
            adapter.setItems(data.getList());
            if(adapter.getItems().isEmpty()) {
                showStatus(Status.EMPTY);
            } else {
                // 显示列表
                showStatus(Status.NORMAL);
                // 由异动数据构建分时图
                chartFragment.setDecisionItems(data.getList());

                // 开启板块轮询
                startDailyPolling();
            }
            // The adapter is attached on the first successful response. After that it is only
            // notified, and the list scrolls back to the top when it has items.
            if(fluctuationList.getAdapter() == null) {
                fluctuationList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                if(!adapter.getItems().isEmpty()) {
                    fluctuationList.getLayoutManager().smoothScrollToPosition(fluctuationList, null, 0);
                }
            }
        } else {
            String msg = event.msg;
            showStatus(Status.FAILED, ResultEvents.toErrorMessage(msg));
            // Only non-empty messages are logged; the hint already shows the converted text.
            if(TextUtils.isEmpty(event.msg)) return;
            Logger3.logError("FluctuationApi", event.msg);
        }
    }

    /**
     * date => 'yyyyMMdd' 数据处理
     */
    private String currentDateString() {
        // Formats date as eight digits. The result serves as the request date and, parsed as a
        // long, as the chart's trade date.
        return new SimpleDateFormat("yyyyMMdd").format(date.getTime());
    }

    /**
     * label => 股票代码
     */
    private String joinLabels() {
        // Joins the codes of every stock of every item and skips items whose stock list is empty.
        // Items holding [A,B] and [C] give "A,B,C"; no stocks at all give an empty string.
        StringBuilder label = new StringBuilder();
        List<DecisionItem> items = adapter.getItems();
        for(DecisionItem item : items) {
            List<StockItem2> stockList = item.getStockList();
            if(CollectionUtils.isEmpty(stockList)) continue;
            for(StockItem2 stock : stockList) {
                label.append(stock.getCode());
                label.append(",");
            }
        }
        // Drops the trailing comma left by the loop.
        if(label.length() > 0) label.deleteCharAt(label.length() - 1);
        return label.toString();
    }

    /**
     * symbol => 板块代码
     */
    private String joinSymbols() {
        // Takes only the first block of each item and skips items without one; otherwise it is
        // built like joinLabels.
        StringBuilder symbol = new StringBuilder();
        List<DecisionItem> items = adapter.getItems();
        for(DecisionItem item : items) {
            BlockItem block = item.getFirstBlock();
            if(block == null) continue;
            symbol.append(block.getCode());
            symbol.append(",");
        }
        if(symbol.length() > 0) symbol.deleteCharAt(symbol.length() - 1);
        return symbol.toString();
    }

    /**
     * signal => 主题代码
     */
    private String joinSignals() {
        // Takes only the first theme of each item and skips items without one; otherwise it is
        // built like joinLabels.
        StringBuilder signal = new StringBuilder();
        List<DecisionItem> items = adapter.getItems();
        for(DecisionItem item : items) {
            ThemeItem theme = item.getFirstTheme();
            if(theme == null) continue;
            signal.append(theme.getCode());
            signal.append(",");
        }
        if(signal.length() > 0) signal.deleteCharAt(signal.length() - 1);
        return signal.toString();
    }

    /**
     * 获取异动数据
     */
    private void fetchBaseData() {
        String date = currentDateString();
        // Storing the returned id makes onEvent ignore responses to earlier list requests. The
        // local date is the formatted string and shadows the Calendar field.
        fetchRequestId = FluctuationApi.getInstance().getFluctuationList(date).requestId;
    }

    /**
     * 获取指标数据
     */
    private void fetchDetailData() {
        String date = currentDateString();
        String label = joinLabels();
        String symbol = joinSymbols();
        String signal = joinSignals();
        // The codes come from the adapter's current items, so each request follows whichever list
        // the last fluctuation response loaded.
        calcRequestId = FluctuationApi.getInstance().getStocksQuote(date, label, symbol, signal).requestId;
    }

    /**
     * 选中某个位置
     */
    private void scrollToPosition(int position) {
        // Scrolls only when selectPosition returns true.
        if(adapter.selectPosition(position)) {
            fluctuationList.getLayoutManager().smoothScrollToPosition(fluctuationList, null, position);
            return;
        }
    }

    /**
     * 界面显示状态
     */
    private void showStatus(Status status) {
        showStatus(status, null);
    }

    private enum Status {
        LOADING, EMPTY, FAILED, NORMAL
    }

    private void showStatus(Status status, String emptyText) {
        // Returns quietly until initViews has bound all three views.
        if(loadingBar == null || emptyHint == null) return;
        if(fluctuationList == null) return;
        // Each state shows exactly one of the list, the spinner or the hint. The list is set
        // INVISIBLE rather than GONE.
        switch (status) {
            case EMPTY:
                fluctuationList.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                emptyHint.setText("暂无异动消息");
                break;
            case FAILED:
                fluctuationList.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                // A null or empty text falls back to the generic retry message.
                if(!TextUtils.isEmpty(emptyText)) {
                    emptyHint.setText(emptyText);
                } else {
                    emptyHint.setText("加载失败，点击重试");
                }
                break;
            case LOADING:
                fluctuationList.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                break;
            case NORMAL:
                fluctuationList.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.GONE);
                break;
        }
    }
}
