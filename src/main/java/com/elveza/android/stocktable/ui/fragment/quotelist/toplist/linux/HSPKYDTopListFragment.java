/*
 * Shows a short list of intraday alert messages (time, stock code, message type, text) for one
 * market, limited to the message types the user has switched on. onResume and onActivityResult
 * reload the chosen types from StockTablePrefs into settingItems, and buildMsgTypes turns them
 * into the type list used both in the request and as the filter for incremental rows.
 * setActive(true) first sets the loading or empty-hint state, then loadQuotes sends a 5301 request
 * whose success callback passes rows to showQuotes. showQuotes converts the rows and posts the
 * adapter update to the main thread, replacing the list on full responses and inserting on
 * incremental ones. Tapping a row opens the stock screen with all listed stocks attached, and the
 * "more" view opens FluctuationActivity, whose return triggers a reload of the chosen types.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5301.StockTableProtocol5301;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.category.HsMarketManager;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.PkydQuoteAdapter;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.TableTextSizeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HSPKYDTopListFragment extends QuoteTabBaseFragment {
    /**
     * Message-type choices read from StockTablePrefs. They must be refreshed before loadQuotes
     * runs, because buildMsgTypes derives both the request list and the incremental filter from
     * them.
     */
    private final List<PKYDSettingItem> settingItems = new ArrayList<>();
    /**
     * Null means the fragment follows the current market; see getListSource.
     */
    private HsMarketManager.MarketType listSource;
    private PkydQuoteAdapter adapter;
    /**
     * Job callbacks hand their results to this handler, so the adapter and views are only touched
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ListView listView;
    private View loadingView;

    /**
     * Registered in onCreate and unregistered in onDestroy. It ignores changes until onCreateView
     * has built the adapter, and reacts only to the table text size key.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener textSizeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (adapter == null) {
                return;
            }
            if (key != null && key.equals("hq_table_text_size")) {
                float size = TableTextSizeUtil.getTableTextSize();
                float titleSize = TableTextSizeUtil.getTableTitleTextSize();
                adapter.setTextSize(size, titleSize);
            }
        }
    };

    public static HSPKYDTopListFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Stored in a field rather than the arguments Bundle, so a fragment re-created by the
     * framework starts with null and falls back to the current market.
     */
    public static HSPKYDTopListFragment newInstance(@Nullable HsMarketManager.MarketType listSource) {
        HSPKYDTopListFragment fragment = new HSPKYDTopListFragment();
        fragment.listSource = listSource;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TableTextSizeUtil.registerTextSizeListener(textSizeListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_stock_list, container, false);
        listView = view.findViewById(R.id.lv_top_list);
        loadingView = view.findViewById(R.id.pb_loading);
        View emptyView = view.findViewById(R.id.tv_empty_hint);
        listView.setEmptyView(emptyView);
        // setEmptyView shows the hint at once because no adapter is set yet. Hiding it here leaves
        // updateEmptyState to decide whether the hint or the loading bar appears.
        emptyView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter == null) {
                    return;
                }
                List<PKYDQuoteData> list = adapter.getData();

                // Every row currently shown is added in adapter order, then the tapped position is
                // looked up in that same manager. The opened screen gets both the stock and the
                // whole list; a null stock opens nothing.
                NearStockManager manager = NearStockManager.newInstance();
                for (PKYDQuoteData data : list) {
                    manager.add(data.getCodeWithMarket(), data.getName());
                }

                Stock stock = manager.getStockAt(position);
                if (stock != null) {
                    Intent intent = new Intent();
                    // The stock screen is named by a class-name string, so it is resolved only
                    // when the intent is started.
                    intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                    startActivity(intent);
                }
            }
        });

        final View moreView = view.findViewById(R.id.ll_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FluctuationActivity.class);
                intent.putExtra("target_tab", 1);
                // Request code 1 is the one onActivityResult checks to reload the selected message
                // types.
                startActivityForResult(intent, 1);

                StockTableTracker.trackRankingMore(moreView, "盘口异动");
            }
        });

        // Created here so the text-size listener and click handler can use it, but attached to the
        // ListView only when showQuotes gets its first result.
        adapter = new PkydQuoteAdapter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TableTextSizeUtil.unregisterTextSizeListener(textSizeListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the selected types are re-read however FluctuationActivity
        // was closed.
        if (requestCode == 1) {
            // 返回后重新读取已选的异动类型
            settingItems.clear();
            settingItems.addAll(StockTablePrefs.getOnPkydItems());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        settingItems.clear();
        settingItems.addAll(StockTablePrefs.getOnPkydItems());
        // Calling setActive(true) again on an active tab re-runs the empty-state check and the
        // load, using the types just read.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded guards updateEmptyState, which works on getView() and the inflated views.
        if (active && isAdded()) {
            updateEmptyState();
            loadQuotes();
        }
    }

    private void loadQuotes() {
        List<Short> msgTypes = buildMsgTypes();
        // With no selected type no request is sent; updateEmptyState has already cleared the rows
        // and shown the hint.
        if (msgTypes.isEmpty()) {
            return;
        }

        // Resolved once so the request type and the stock code list both come from the same
        // market.
        final HsMarketManager.MarketType listSource = getListSource();

        TypedDataMap request = new TypedDataMap();
        request.put2(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue, StockTableProtocol5301.stockCode, StockTableProtocol5301.msgTypeValue, StockTableProtocol5301.msg
        });
        request.put2(StockTableProtocol5301.requestType, listSource.getRequestType());
        request.put2(StockTableProtocol5301.typesArray, listSource.getStockCodes());
        request.put2(StockTableProtocol5301.msgTypeList, msgTypes.toArray(new Short[0]));
        // COUNT mode with request time and number both 0 and a limit of 8 rows.
        request.put2(StockTableProtocol5301.requestFlag, RequestFlag.COUNT);
        request.put2(StockTableProtocol5301.requestTime, 0L);
        request.put2(StockTableProtocol5301.requestNo, 0L);
        request.put2(StockTableProtocol5301.requestCount, (short) 8);

        // The job is bound to the fragment's lifetime and the market session. showQuotes posts its
        // UI work itself, so this callback does not need to run on the main thread.
        SocketRequestBuilder.create(new StockTableProtocol5301(), "HSPKYDTopListFragment").withRequest(request).toJobBuilder().withOwner(this).addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap response = job.getResponse();

                // A response not marked incremental is treated as a full list and replaces the
                // rows; an incremental one is filtered and inserted.
                showQuotes(response.get(StockTableProtocol5301.tableData), !response.get(PackageCodec.attr).isIncremental());
            }
        }).build().start();
    }

    private void showQuotes(List<TypedDataMap> list, final boolean replace) {
        if (list == null) {
            return;
        }

        // Only incremental rows are filtered. A full response was already requested with the
        // selected types and is taken as is.
        boolean filter = !replace;
        final List<PKYDQuoteData> quotes = new ArrayList<>();

        // 增量数据只保留设置中已选的异动类型
        for (TypedDataMap map : list) {
            PKYDQuoteData data = new PKYDQuoteData();
            Long timeValue = map.get(StockTableProtocol5301.timeValue);
            Long msgType = map.get(StockTableProtocol5301.msgTypeValue);
            String code = map.get(StockTableProtocol5301.stockCode);
            String msg = map.get(StockTableProtocol5301.msg);
            data.setSelfStock(SelfStockManager.getInstance().isStockInAnyGroup(code));
            data.setTimestamp(timeValue);
            data.setCode(code);
            data.setMsgType(msgType);
            data.setMsgContent(msg);

            if (!filter) {
                quotes.add(data);
            } else {
                // msgType arrives as a Long and is narrowed to short to match the Short list. For
                // example, 12L becomes (short) 12, which equals a selected 12. Rows with no
                // msgType are dropped, and the type list is rebuilt for each row.
                if (msgType != null && buildMsgTypes().contains(msgType.shortValue())) {
                    quotes.add(data);
                }
            }
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // replace comes from the response's incremental flag, so a full response
                    // discards earlier rows, while insertData adds incremental ones to the
                    // existing list.
                    if (replace) {
                        adapter.setData(quotes);
                    } else {
                        adapter.insertData(quotes);
                    }
                    loadingView.setVisibility(View.GONE);
                    // The first delivered result attaches the adapter; later results only notify
                    // it.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception in this posted UI update is printed and swallowed, so it
                    // cannot propagate out of the main-thread task.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs before each load. With no selected type it clears the rows and shows the hint;
     * otherwise it shows the loading bar, which showQuotes hides when data arrives. Exceptions,
     * such as a missing view, are logged rather than thrown.
     */
    private void updateEmptyState() {
        try {
            View view = getView();
            View pb = view.findViewById(R.id.pb_loading);
            View hint = view.findViewById(R.id.tv_empty_hint);
            if (buildMsgTypes().isEmpty()) {
                // The list returned by getData is cleared in place, so alerts from an earlier
                // selection are not kept.
                adapter.getData().clear();
                pb.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
            } else {
                pb.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
            }
            if (listView.getAdapter() != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    /**
     * Casts each setting's type to short, in settingItems order. For example, settings with types
     * 3 and 7 give [3, 7], and empty settings give an empty list.
     */
    private List<Short> buildMsgTypes() {
        List<Short> msgTypes = new ArrayList<>();
        if (settingItems.isEmpty()) {
            return msgTypes;
        }

        for (PKYDSettingItem item : settingItems) {
            msgTypes.add((short) item.getMsgType());
        }
        return msgTypes;
    }

    @NonNull
    protected HsMarketManager.MarketType getListSource() {
        // A null listSource follows whichever market HsMarketManager reports as current at call
        // time.
        return listSource == null ? HsMarketManager.getCurrentHsMarketType() : listSource;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A tracking failure is only logged, so it cannot break the fragment's creation.
            Tracking.trackFragmentName(this, "tab.hq.ph.pkyd");
        } catch (Throwable e) {
            Logger3.log("HSPKYDTopListFragment", "trackTab:throwable:" + e.getMessage());
        }
    }
}
