/*
 * Shows the latest 盘口异动 messages for the saved market type, limited to the message types the user
 * has switched on. The enabled types are reloaded from StockTablePrefs into settingItems on every
 * resume and after returning from FluctuationActivity. setActive then updates the loading and
 * empty hints and sends a 5301 socket request for those types. handleQuoteData turns each response
 * into PKYDQuoteData rows and posts them to the main-thread handler. A full response replaces the
 * adapter's data, while an incremental one is filtered by the current types and inserted. A
 * preferences listener, registered from onCreate to onDestroy, keeps the adapter's text size in
 * sync.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.elveza.android.stocktable.category.CybMarket;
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

/**
 * 盘口异动列表
 */
public class CYBPKYDTopListFragment extends QuoteTabBaseFragment {
    private ListView listView;
    private View loadingView;
    private PkydQuoteAdapter adapter;

    /**
     * The message types the user has enabled, rebuilt from preferences. An empty list means no
     * request is sent and the empty hint is shown.
     */
    private final List<PKYDSettingItem> settingItems = new ArrayList<>();
    /**
     * Posts adapter and view updates from the socket callback onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefListener is set by its field initializer before onCreate runs, so the object
        // registered here is the same one removed in onDestroy.
        TableTextSizeUtil.registerTextSizeListener(prefListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout and view ids as CYBTopListFragment.
        View inflate = inflater.inflate(R.layout.fragment_top_stock_list, container, false);

        listView = (ListView) inflate.findViewById(R.id.lv_top_list);
        loadingView = inflate.findViewById(R.id.pb_loading);
        //空数据视图
        View emptyView = inflate.findViewById(R.id.tv_empty_hint);
        listView.setEmptyView(emptyView);
        // The empty hint starts hidden; updateEmptyState shows it only when no message types are
        // enabled.
        emptyView.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // Rebuilds a NearStockManager from the adapter's rows in display order, so the
                    // clicked position maps to the matching stock.
                    List<PKYDQuoteData> items = adapter.getData();
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    for (PKYDQuoteData item : items) {
                        nearStockManager.add(item.getCodeWithMarket(), item.getName());
                    }
                    Stock stock = nearStockManager.getStockAt(position);
                    // If no stock exists at that position, the click does nothing.
                    if (stock != null) {
                        Intent intent = new Intent();
                        // The detail screen is started by class name, not by a class reference.
                        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", (Serializable) stock);
                        intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                        startActivity(intent);
                    }
                }
            }
        });

        final View footerView = inflate.findViewById(R.id.ll_more);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FluctuationActivity.class);
                intent.putExtra("target_tab", 1);
                // Request code 1 is the code onActivityResult checks to reload the settings after
                // the settings screen closes.
                startActivityForResult(intent, 1);
                StockTableTracker.trackRankingMore(footerView, "盘口异动");

            }
        });


        // The adapter is created only here, which is why the click handler and the preferences
        // listener check it for null.
        adapter = new PkydQuoteAdapter();

        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            Tracking.trackFragmentName(this, "tab.hq.ph.pkyd");
        } catch (Throwable throwable) {
            Logger3.log("CYBPKYDTopListFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TableTextSizeUtil.unregisterTextSizeListener(prefListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings are reloaded whatever the resultCode is, so backing out of the screen still
        // picks up saved changes.
        if (requestCode == 1) {
            settingItems.clear();
            settingItems.addAll(StockTablePrefs.getOnPkydItems());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading before setActive means the request and the empty state use the latest settings
        // when the fragment comes back.
        settingItems.clear();
        settingItems.addAll(StockTablePrefs.getOnPkydItems());

        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded is needed because updateEmptyState reads getView and the request is bound to
        // this fragment. The empty state is updated first so the loading hint shows while the
        // request is pending.
        if (active && isAdded()) {
            updateEmptyState();
            requestQuote();
        }
    }

    //请求行情
    private void requestQuote() {
        List<Short> msgTypes = getMsgTypes();
        // With no enabled types, nothing is requested, and the screen keeps the cleared list and
        // empty hint set by updateEmptyState.
        if (msgTypes.isEmpty()) {
            return;
        }
        // Reads the saved market type directly; this class does not extend CYBTopListFragment and
        // has no getTopListConfig.
        CybMarket.CybMarketType topListConfig = CybMarket.getSavedMarketType();

        TypedDataMap paramData = new TypedDataMap();
        paramData.put2(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue,
                StockTableProtocol5301.stockCode,
                StockTableProtocol5301.msgTypeValue,
                StockTableProtocol5301.msg,
        });
        paramData.put2(StockTableProtocol5301.requestType, topListConfig.getRequestType());
        paramData.put2(StockTableProtocol5301.typesArray, topListConfig.getMarketCodes());

        // Sends only the enabled message types, copied into a Short array.
        paramData.put2(StockTableProtocol5301.msgTypeList, msgTypes.toArray(new Short[msgTypes.size()]));
        paramData.put2(StockTableProtocol5301.requestFlag, RequestFlag.COUNT);
        paramData.put2(StockTableProtocol5301.requestTime, 0L);
        paramData.put2(StockTableProtocol5301.requestNo, 0L);
        // Asks for at most eight rows, with time and sequence values of zero.
        paramData.put2(StockTableProtocol5301.requestCount, (short) 8);

        SocketRequestBuilder.create(new StockTableProtocol5301(), "CYBPKYDTopListFragment")
                .withRequest(paramData)
                .toJob().bindTo(this)
                .lifecycle(new FragmentAliveLife(this))
                .session(MarketSessionLife.DEFAULT)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponseData();
                        final List<TypedDataMap> list = data.get(StockTableProtocol5301.tableData);
                        // A response that is not incremental replaces the whole list; an
                        // incremental one is inserted into the current data.
                        handleQuoteData(list, !data.get(PackageCodec.attr).isIncremental());
                    }
                })
                .build().start();
    }

    /**
     * A null list is ignored, which leaves the loading view in whatever state it was.
     */
    private void handleQuoteData(List<TypedDataMap> list, final boolean replace) {
        if (list == null) {
            return;
        }
        // Only incremental responses are filtered; full responses are kept as they are.
        final boolean filter = !replace;
        final List<PKYDQuoteData> result = new ArrayList<>();
        for (TypedDataMap data : list) {
            PKYDQuoteData quoteData = new PKYDQuoteData();
            Long timestamp = data.get(StockTableProtocol5301.timeValue);
            Long msgType = data.get(StockTableProtocol5301.msgTypeValue);
            String code = data.get(StockTableProtocol5301.stockCode);
            String msg = data.get(StockTableProtocol5301.msg);

            // Marks whether the code is in any of the user's self-stock groups.
            quoteData.setSelfStock(SelfStockManager.getInstance().isStockInAnyGroup(code));
            quoteData.setTimestamp(timestamp);
            quoteData.setCode(code);
            quoteData.setMsgType(msgType);
            quoteData.setMsgContent(msg);

            if (!filter) {
                result.add(quoteData);
            } else if (msgType != null && getMsgTypes().contains(msgType.shortValue())) {
                result.add(quoteData);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // setData replaces the list and insertData adds the new rows to the existing
                    // ones; either way the loading view is then hidden.
                    if (replace) {
                        adapter.setData(result);
                    } else {
                        adapter.insertData(result);
                    }
                    loadingView.setVisibility(View.GONE);
                    // The first response attaches the adapter; later ones only notify it.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses the loading or empty hint from the current settings. It looks the views up through
     * getView again, and the local loadingView shadows the field.
     */
    private void updateEmptyState() {
        try {
            View view = getView();
            View loadingView = view.findViewById(R.id.pb_loading);
            View emptyView = view.findViewById(R.id.tv_empty_hint);
            List<Short> msgTypes = getMsgTypes();
            if (msgTypes.isEmpty()) {
                // Clears the list returned by adapter.getData(), so rows for types that are now
                // switched off disappear before the notify call below.
                adapter.getData().clear();
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            // Notifies only when the adapter is attached, since the first response attaches it
            // later.
            if (listView.getAdapter() != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    /**
     * Returns a new list on each call, so callers cannot change settingItems through it. Each
     * setting's type is cast to short to match the request and the filter.
     */
    private List<Short> getMsgTypes() {
        List<Short> msgTypes = new ArrayList<>();
        if (settingItems.isEmpty()) {
            return msgTypes;
        }
        for (PKYDSettingItem settingItem : settingItems) {
            msgTypes.add((short) settingItem.getMsgType());
        }
        return msgTypes;
    }

    /**
     * Reacts only to the "hq_table_text_size" key and passes both the body and the title sizes to
     * the adapter.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (adapter == null) {
                return;
            }
            if (key != null && key.equals("hq_table_text_size")) {
                float textSize = TableTextSizeUtil.getTableTextSize();
                float titleSize = TableTextSizeUtil.getTableTitleTextSize();
                adapter.setTextSize(textSize, titleSize);
            }
        }
    };
}
