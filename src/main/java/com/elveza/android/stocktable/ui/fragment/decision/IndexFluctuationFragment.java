/*
 * Shows one trading day's list of index fluctuation items, along with a chart child fragment, a
 * date picker and live quote updates. onCreate starts refreshTask, which requests the day's list
 * every ten minutes. Replies come back as ResultEvents on the main thread, and onEvent matches
 * each reply by request id to applyListResult or applyDetailResult. A successful list reply fills
 * the adapter and starts pollingTask, which requests quotes every five seconds for the codes
 * gathered from the adapter's items and merges them into those items in place. Clicking a labelled
 * item broadcasts select_item, and selectReceiver turns that broadcast into a scroll.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.FluctuationChartFragment;
import com.elveza.android.stocktable.adapter.IndexFluctuationAdapter;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.decision.fluctuation.api.FluctuationApi;
import com.elveza.android.stocktable.ui.fragment.decision.model.BlockItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse.DayData;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioData;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.ResultEvents;
import com.elveza.android.stocktable.ui.fragment.decision.model.StockItem2;
import com.elveza.android.stocktable.ui.fragment.decision.model.ThemeItem;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexFluctuationFragment extends QuoteTabBaseFragment {

    private final String logTag = IndexFluctuationFragment.class.getSimpleName();

    /**
     * The day being shown. The picker changes it and applyListResult overwrites it with the
     * server's date. formatDateParam turns it into the date parameter of every request.
     */
    private final Calendar selectedDate = Calendar.getInstance();
    /**
     * Holds the shared item list. The join methods read codes from it, and applyDetailResult
     * mutates its entries in place.
     */
    private final IndexFluctuationAdapter adapter = new IndexFluctuationAdapter();

    /**
     * Ids of the latest list and detail requests. onEvent drops replies whose id matches neither,
     * so once a newer request is issued, a reply to the older one is ignored.
     */
    private int dateRequestId = Integer.MIN_VALUE;
    private int detailRequestId = Integer.MIN_VALUE;

    /**
     * Both tasks run on this main-looper handler, and the EventBus handlers also run on the main
     * thread, so they never run concurrently with each other.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Requests the list and then reposts itself for ten minutes later. Only stopRefreshTask
     * removes it, so the loop keeps running while the fragment is paused.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestListData();
            mainHandler.postDelayed(this, 10 * 60 * 1000);//十分钟刷新一次
        }
    };

    /**
     * The first run after startPollingTask always requests quotes, even for a past day or outside
     * trading hours. Later runs request only while TimeManager reports trading and the picked day
     * is today.
     */
    private final PollingTask pollingTask = new PollingTask() {

        // Refreshed on every check, so isSelectedDay compares the picked date with the current
        // day.
        private final Calendar now = Calendar.getInstance();

        // Compares only the year, month and day fields, so the time of day in either calendar does
        // not matter.
        private boolean isSelectedDay() {
            now.setTimeInMillis(System.currentTimeMillis());
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            int selectedYear = selectedDate.get(Calendar.YEAR);
            int selectedMonth = selectedDate.get(Calendar.MONTH);
            int selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);
            return year == selectedYear && month == selectedMonth && day == selectedDay;
        }

        @Override
        public void run() {
            if (needsInitialLoad) {
                requestDetailData();
                needsInitialLoad = false;
            } else if (TimeManager.isCommRunning() && isSelectedDay()) {
                requestDetailData();
            } else {
                // Returning without reposting ends the polling chain. It restarts only when
                // startPollingTask is called again.
                return;
            }
            // Runs only after a request was made, so the chain continues at five-second intervals.
            mainHandler.postDelayed(this, 5 * 1000);//5秒刷新一次
        }
    };

    /**
     * The flag lives on this named base class so that startPollingTask can reset it on the
     * anonymous subclass.
     */
    abstract static class PollingTask implements Runnable {

        boolean needsInitialLoad = true;

    }

    private final FluctuationChartFragment chartFragment = new FluctuationChartFragment();

    /**
     * Also receives the broadcasts sent by this fragment's own click interceptor. If the position
     * extra is missing, it scrolls to position 0.
     */
    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!"select_item".equals(action)) {
                return;
            }
            // 0 is the default when the intent carries no position.
            int position = intent.getIntExtra("select_position", 0);
            scrollToItem(position);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // The list request is issued here, before any view exists. showStatus returns early while
        // its views are still null.
        IntentFilter filter = new IntentFilter("select_item");
        LocalBroadcastUtil.registerReceiver(getContext(), selectReceiver, filter);

        startRefreshTask();
    }

    @Override
    public void onDestroy() {
        // Undoes each registration made in onCreate and removes both tasks, so the handler is left
        // holding no runnable that points back to this fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastUtil.unregisterReceiver(getContext(), selectReceiver);
        stopRefreshTask();
        stopPollingTask();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_fluctuation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are bound and the chart is added only once the activity exists, after
        // onCreateView has inflated the layout.
        View root = getView();
        bindViews(root);

        addChartFragment();
    }

    private void addChartFragment() {
        // Replace keeps only one chart in the container even if this runs again.
        // commitAllowingStateLoss does not throw when the state has already been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_chart_container, chartFragment)
                .commitAllowingStateLoss();
    }

    private TextView dateView;

    private RecyclerView fluctuationList;

    private ProgressBar loadingBar;

    private TextView emptyHint;

    /**
     * When root is null, every view field stays null, and that makes showStatus a no-op.
     */
    private void bindViews(View root) {
        if (root == null) {
            return;
        }
        dateView = (TextView) root.findViewById(R.id.tv_fluctuation_date);
        // The same format is used for every date the picker writes into the label.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the day currently selected.
                DatePickerDialog dialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        int tempYear = selectedDate.get(Calendar.YEAR);
                        int tempMonth = selectedDate.get(Calendar.MONTH);
                        int tempDay = selectedDate.get(Calendar.DAY_OF_MONTH);
                        // Choosing the same day again triggers no reload.
                        if (year == tempYear && month == tempMonth && dayOfMonth == tempDay) {
                            //日期没改变
                            return;
                        }
                        selectedDate.set(year, month, dayOfMonth);
                        dateView.setText(dateFormat.format(selectedDate.getTime()));
                        showStatus(Status.LOADING);
                        // Removing and reposting refreshTask requests the new day's list right
                        // away and restarts the ten-minute countdown from now.
                        mainHandler.removeCallbacks(refreshTask);
                        mainHandler.post(refreshTask);
                        StockTableTracker.trackDpydDate();
                    }
                }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

                DatePicker datePicker = dialog.getDatePicker();
                // Days after today cannot be picked.
                datePicker.setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });
        fluctuationList = (RecyclerView) root.findViewById(R.id.rv_index_fluctuation);
        fluctuationList.setLayoutManager(new LinearLayoutManager(root.getContext()));

        loadingBar = (ProgressBar) root.findViewById(R.id.pb_loading);
        emptyHint = (TextView) root.findViewById(R.id.tv_empty_hint);
        // The hint is shown in both the EMPTY and FAILED states, so tapping it acts as a retry
        // that requests the list again.
        emptyHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatus(Status.LOADING);
                requestListData();
            }
        });

        // A labelled item is not scrolled to directly. Its position is broadcast, so
        // selectReceiver handles it the same way as any other sender of select_item. Items that
        // are null or have no label return false.
        adapter.setItemClickListener(new IndexFluctuationAdapter.ItemClickInterceptor() {
            @Override
            public boolean onInterceptClick(View view, DecisionItem item, int position) {
                if (item == null || TextUtils.isEmpty(item.getLabel())) {
                    return false;
                }
                Intent intent = new Intent("select_item");
                intent.putExtra("select_position", position);
                LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
                return true;
            }
        });

    }

    @Override
    public void setActive(boolean active) {
        // Polling runs only while the tab is active. The chart is switched only when it has been
        // added and already has a stock.
        super.setActive(active);
        if (active) {
            startPollingTask();
            if (chartFragment.isAdded() && chartFragment.getStock() != null) { // 当分时图存在并有数据进行切换
                chartFragment.activate();
            }
        } else {
            stopPollingTask();
            if (chartFragment.isAdded() && chartFragment.getStock() != null) { // 当分时图存在并有数据进行切换
                chartFragment.inactivate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling resumes only if the tab was active when the fragment was paused.
        if (isActive()) { // 当前页面显示
            setActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops on every pause. The chart is paused only if it belongs to the active tab.
        stopPollingTask();
        if (isActive() && chartFragment.isAdded() && chartFragment.getStock() != null) { // 当前页面显示
            chartFragment.inactivate();
        }
    }

    private void startRefreshTask() {
        // Removing before posting keeps a single refresh chain pending, whatever the number of
        // calls.
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.post(refreshTask);
    }

    private void stopRefreshTask() {
        mainHandler.removeCallbacks(refreshTask);
    }

    private void startPollingTask() {
        // Same single-chain rule as for the refresh task. Resetting the flag makes the first run
        // request quotes right away.
        mainHandler.removeCallbacks(pollingTask);
        pollingTask.needsInitialLoad = true;
        mainHandler.post(pollingTask);
    }

    private void stopPollingTask() {
        mainHandler.removeCallbacks(pollingTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvents event) {
        try {
            // The two ids are checked separately. Any exception thrown while applying a result is
            // logged here instead of reaching EventBus.
            if (event.requestId == dateRequestId) {
                applyListResult(event);
            }
            if (event.requestId == detailRequestId) {
                applyDetailResult(event);
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    private void applyDetailResult(ResultEvents event) {
        // A failed quote request changes nothing, so the values from the last successful update
        // stay on screen. Data that is not a RatioResponse is also ignored.
        if (!event.success) {
            return;
        }
        Object object = event.data;
        if (object instanceof RatioResponse) {
            RatioData input = ((RatioResponse) object).getData();
            // This is the adapter's own list, so the merges below change the displayed items
            // directly. notifyDataSetChanged then redraws them.
            List<DecisionItem> output = adapter.getItems();

            //更新板快
            List<BlockItem> blockList = input.getBlockList();
            if (blockList != null) {
                // Each block in the response is passed to the first block of every item, so there
                // are blocks times items calls. Any pairing by code is left to merge.
                for (BlockItem ratio : blockList) {
                    for (DecisionItem item : output) {
                        BlockItem marker = item.getFirstBlock();
                        if (marker != null) {
                            marker.merge(ratio);
                        }
                    }
                }
            }

            //更新主题
            List<ThemeItem> themeList = input.getThemeList();
            if (themeList != null) {
                // The same every-to-every pattern applies here, against each item's first theme.
                for (ThemeItem ratio : themeList) {
                    for (DecisionItem item : output) {
                        ThemeItem marker = item.getFirstTheme();
                        if (marker != null) {
                            marker.merge(ratio);
                        }
                    }
                }
            }

            //更新股票
            List<StockItem2> stockList = input.getStockList();
            if (stockList != null) {
                // Every response stock is passed to every stock of every item, so the number of
                // calls is response stocks times the total number of listed stocks.
                for (StockItem2 stockItem : stockList) {
                    for (DecisionItem item : output) {
                        List<StockItem2> stockItems = item.getStockList();
                        if (stockItems != null) {
                            for (StockItem2 target : stockItems) {
                                target.merge(stockItem);
                            }
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void applyListResult(ResultEvents event) {
        if (event.success) {
            Object object = event.data;
            if (object instanceof BreakResponse) {
                DayData listData = ((BreakResponse) object).getData();
                if (listData == null) {
                    showStatus(Status.FAILED, "数据为空，点击重试");
                    return;
                }

                // The server's date replaces the one that was requested, so the label, chart and
                // later quote requests all use the day the server actually returned.
                String dateString = listData.getDate();
                if (TextUtils.isEmpty(dateString)) {
                    showStatus(Status.FAILED, "日期为空，点击重试");
                    return;
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date formatDate = dateFormat.parse(dateString);
                    // Date.getYear counts from 1900, so 1900 is added back. getMonth is
                    // zero-based, the same as Calendar.MONTH.
                    selectedDate.set(Calendar.YEAR, formatDate.getYear() + 1900);
                    selectedDate.set(Calendar.MONTH, formatDate.getMonth());
                    selectedDate.set(Calendar.DATE, formatDate.getDate());
                } catch (ParseException e) {
                    showStatus(Status.FAILED, "日期格式错误，点击重试");
                    return;
                }
                dateView.setText(dateString);
                // The day is formatted as yyyyMMdd and parsed as a long, so the chart receives it
                // as an eight-digit number.
                chartFragment.setTradeDate(Long.parseLong(formatDateParam()));
                adapter.setItems(listData.getList());
                // An empty list shows the EMPTY state, gives the chart no items and starts no
                // polling.
                if (adapter.getItems().isEmpty()) {
                    showStatus(Status.EMPTY);
                } else {
                    showStatus(Status.NORMAL);
                    chartFragment.setDecisionItems(listData.getList());
                    startPollingTask();
                }
                // The adapter is attached on the first list result. Later results only notify it
                // and smooth-scroll back to the first row.
                if (fluctuationList.getAdapter() == null) {
                    fluctuationList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                    if (!adapter.getItems().isEmpty()) {
                        fluctuationList.getLayoutManager().smoothScrollToPosition(fluctuationList, null, 0);
                    }
                }
            }
        } else {
            String msg = event.msg;
            // The raw message goes through ResultEvents.toErrorMessage before it is shown in the
            // retry hint.
            showStatus(Status.FAILED, ResultEvents.toErrorMessage(msg));
            Logger3.e("FluctuationApi", event.msg);
        }

    }

    private String formatDateParam() {
        // This yyyyMMdd format is the date parameter for both the list request and the quote
        // request.
        SimpleDateFormat reqDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = reqDateFormat.format(selectedDate.getTime());
        return date;
    }

    /**
     * Joins the code of every stock in every item with commas and then drops the trailing comma.
     * For example, items holding stocks A, B and C give "A,B,C". With no items or no stocks, it
     * gives an empty string.
     */
    private String joinTagIds() {
        StringBuilder builder = new StringBuilder();
        for (DecisionItem item : adapter.getItems()) {
            List<StockItem2> stockItems = item.getStockList();
            if (!CollectionUtils.isEmpty(stockItems)) {
                for (StockItem2 stockItem : stockItems) {
                    builder.append(stockItem.getCode()).append(",");
                }
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Joins one code per item, taken from its first block. Items without a block add nothing.
     */
    private String joinMarkerIds() {
        StringBuilder builder = new StringBuilder();
        for (DecisionItem item : adapter.getItems()) {
            BlockItem marker = item.getFirstBlock();
            if (marker != null) {
                builder.append(marker.getCode())
                        .append(",");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Same as joinMarkerIds, but uses each item's first theme.
     */
    private String joinExtraIds() {
        StringBuilder builder = new StringBuilder();
        for (DecisionItem item : adapter.getItems()) {
            ThemeItem marker = item.getFirstTheme();
            if (marker != null) {
                builder.append(marker.getCode())
                        .append(",");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void requestListData() {
        String date = formatDateParam();
        // Only the newest id is kept, so a reply to an earlier list request is ignored.
        dateRequestId = FluctuationApi.getInstance().getFluctuationList(date).requestId;
    }

    private void requestDetailData() {
        String date = formatDateParam();
        // The codes come from the adapter's current items. Before the first list reply, all three
        // strings are empty.
        String tagIdString = joinTagIds();
        String flagIdString = joinMarkerIds();
        String extraIdString = joinExtraIds();
        detailRequestId = FluctuationApi.getInstance().getStocksQuote(date, tagIdString, flagIdString, extraIdString).requestId;
    }

    private void scrollToItem(int position) {
        // Scrolls only when the adapter accepts the position as a selection.
        if (adapter.selectPosition(position)) {
            fluctuationList.getLayoutManager().smoothScrollToPosition(fluctuationList, null, position);
        }
    }

    private void showStatus(Status status) {
        showStatus(status, null);
    }

    private void showStatus(Status status, String message) {
        // Returns until bindViews has set every view, since this can be called before any view
        // exists.
        if (loadingBar == null || emptyHint == null) return;

        if (fluctuationList == null) return;

        switch (status) {
            case LOADING:
                fluctuationList.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);

                emptyHint.setVisibility(View.GONE);
                break;
            case EMPTY:
                fluctuationList.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.GONE);

                emptyHint.setVisibility(View.VISIBLE);
                // The EMPTY state always uses its fixed text. Only FAILED can show a custom
                // message.
                emptyHint.setText("暂无异动消息");
                break;
            case FAILED:
                fluctuationList.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.GONE);

                emptyHint.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message)) {
                    emptyHint.setText(message);
                } else {
                    emptyHint.setText("加载失败，点击重试");
                }
                break;
            case NORMAL:
                fluctuationList.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the ordered views for a screenshot. The list is: the chart's views, the visible
     * divider and tip, a freshly built copy of every list row with a 1dp spacer after each, the
     * visible detail tip, and then a padding view. Any exception, such as getView returning null,
     * makes it return null.
     */
    public List<View> collectSnapshotViews() {
        try {
            List<View> list = new ArrayList<View>();
            if (chartFragment != null) {
                List<View> chartViews = chartFragment.onFullButtonClick();
                if (chartViews != null && chartViews.size() > 0) {
                    list.addAll(chartViews);
                }
            }

            View dividerView = getView().findViewById(R.id.divider_fluctuation_tip);
            if (dividerView != null && dividerView.isShown()) {
                list.add(dividerView);
            }

            View tipView = getView().findViewById(R.id.rl_fluctuation_tip);

            if (tipView != null && tipView.isShown()) {
                list.add(tipView);
            }

            if (fluctuationList != null && fluctuationList.getAdapter() != null && fluctuationList.getAdapter().getItemCount() > 0) {
                for (int i = 0; i < fluctuationList.getAdapter().getItemCount(); i++) {
                    // Each row is created and bound anew instead of read from the RecyclerView, so
                    // rows that are scrolled off screen and have no attached view are captured
                    // too.
                    RecyclerView.ViewHolder viewHolder = fluctuationList.getAdapter().createViewHolder(fluctuationList, fluctuationList.getAdapter().getItemViewType(i));
                    fluctuationList.getAdapter().onBindViewHolder(viewHolder, i);

                    // The width is fixed to the list's width and the height is left unspecified,
                    // so each row takes its natural height. The layout call that follows lets the
                    // row be drawn without a parent.
                    viewHolder.itemView.measure(
                            View.MeasureSpec.makeMeasureSpec(fluctuationList.getWidth(),
                                    View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    //设置布局的参数
                    viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());

                    if (viewHolder.itemView != null) {
                        list.add(viewHolder.itemView);
                        // A blank view sized to the list width and one dp high. It sits between
                        // rows as a separator in the capture.
                        View lineView = new View(getActivity());

                        int dip1 = ScreenUtils.dpToPx(1f);
                        lineView.measure(
                                View.MeasureSpec.makeMeasureSpec(fluctuationList.getWidth(),
                                        View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(dip1, View.MeasureSpec.EXACTLY));
                        //设置布局的参数
                        lineView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), dip1);
                        list.add(lineView);
                    }
                }
            }

            View detailTip = getView().findViewById(R.id.rl_fluctuation_detail_tip);
            if (detailTip != null && detailTip.isShown()) {
                list.add(detailTip);
            }

            // The padding view is added only while the activity is alive. It is built from the
            // views collected so far.
            if (getActivity() != null && !getActivity().isFinishing()) {
                View padding = ScreenshotUtils.createPaddingView(getActivity(), list);
                if (padding != null) {
                    list.add(padding);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each state maps in showStatus to one combination of visibility for the list, the progress
     * bar and the hint.
     */
    private enum Status {
        LOADING,
        EMPTY,
        FAILED,
        NORMAL
    }
}
