/*
 * Shows a paged list of stock fluctuation messages fetched with protocol 5301 requests, either for
 * all stocks or only for self-selected stocks, chosen by a switch whose state is kept in
 * SharedPrefs. A refresh goes through refreshData, which either loads self-stock codes on a
 * background executor and calls requestStockFluctuations, or calls requestFluctuations directly.
 * Each response is turned into rows by convertToQuoteData and then posted to the main thread,
 * where it replaces the adapter's rows or is prepended to them. When scrolling stops on the
 * footer, loadMoreData asks for the page that follows the last shown row's timestamp and number,
 * and appends the result. settingItems decides which message types are requested and kept, and
 * cachedStockCodes carries self-stock codes from a refresh into paging.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.callback.FragmentCallback;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.manager.ViewSkinManager;
import com.elveza.android.sdk.net.socket.config.SocketJobConfig;
import com.elveza.android.sdk.net.socket.protocol.ai.AiFields;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5301.StockTableProtocol5301;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestFlag;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stocktable.adapter.ColorDividerDecoration;
import com.elveza.android.stocktable.adapter.PKYDListAdapter;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.util.PKYDSettingManager;
import com.elveza.android.stocktable.util.StockCodeLoader;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SharedPrefs;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Desc: 个股异动
 */
public class StockFluctuationListFragment extends QuoteTabBaseFragment {

    /**
     * Bound to the main looper; every adapter and view update made from a job callback is posted
     * through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PKYDListAdapter adapter = new PKYDListAdapter();

    private EMPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Read by getMsgTypes for the message types of each request and filter; onResume refills it in
     * place.
     */
    private final List<PKYDSettingItem> settingItems = PKYDSettingManager.getSettingItems();

    /**
     * SharedPrefs key for the self-stock switch; a missing value reads as off.
     */
    private final String switchPrefKey = "fluctuation_self_stock_on";
    // 缓存自选股代码
    private String[] cachedStockCodes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock_fluctuation_list, container, false);
        // Paired with removeSkin in onDestroyView for the same root view.
        ViewSkinManager.getInstance().applySkin(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ViewSkinManager.getInstance().removeSkin(getView());
        // Detaches the callback set in refreshData from the shared loader instance.
        stockCodeLoader.setCallback(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final View rootView = getView();
        // No view means onCreateView produced nothing, so the views and the switch are left unset.
        if (rootView == null) {
            return;
        }

        initViews(rootView);
        initSwitch(rootView);
    }

    private void initViews(View rootView) {
        refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_layout);
        // 关联刷新时间
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The same manager is kept in layoutManager, which the scroll listener and the prepend
        // path use to find and move positions.
        recyclerView.setLayoutManager(layoutManager = new WrapLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ColorDividerDecoration(ResourceUtil.getColor(R.color.unitarytableview_divider), 1));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initSwitch(View rootView) {
        // The switch starts from the saved state; a toggle saves the new state, then
        // setActive(true) scrolls to the top and refreshes in the newly chosen mode, and an event
        // is logged for open or close.
        final UISwitch uiSwitch = (UISwitch) rootView.findViewById(R.id.switch_btn);
        uiSwitch.setSwitchState(isSelfStockOn());
        uiSwitch.setOnUISwitchDelegate(new UISwitch.OnSwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                setSelfStockOn(on);
                setActive(true);

                EventLogger.log(uiSwitch, on ? "pkyd.ggyd.zxg.open" : "pkyd.ggyd.zxg.closes");
            }
        });
    }

    private boolean isSelfStockOn() {
        return SharedPrefs.getBoolean(switchPrefKey, false);
    }

    private void setSelfStockOn(boolean on) {
        SharedPrefs.putBoolean(switchPrefKey, on);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Settings are reloaded on every resume so the requested and filtered message types follow
        // any change made elsewhere; an active fragment then refreshes at once.
        settingItems.clear();
        List<PKYDSettingItem> pkydSettingItems = PKYDSettingManager.getSettingItems();
        settingItems.addAll(pkydSettingItems);

        if (this.isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // Acts only when added and being activated: the list jumps to the first row and a full
        // refresh starts; deactivation only updates the base state.
        if (isAdded() && isActive) {
            recyclerView.scrollToPosition(0);
            refreshData();
        }
    }

    private void showNoMoreData() {
        // Posted so it can be called from any thread: it ends the pull-to-refresh, empties the
        // rows and switches the footer to NO_MORE; the full notify is needed because clearing the
        // live list sends no notification of its own.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshLayout.refreshComplete();
                    adapter.getQuoteList().clear();
                    adapter.setFooterStatus(PKYDListAdapter.FooterStatus.NO_MORE);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (layoutManager == null) {
                return;
            }

            final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && adapter.getFooterStatus() == PKYDListAdapter.FooterStatus.LOADING
                    && !adapter.isLoadingMore()
                    && lastVisibleItem == adapter.getItemCount() - 1) {

                loadMoreData();
            }
        }
    };

    /**
     * 请求大盘个股异动数据
     */
    private void requestFluctuations() {
        final List<Short> msgTypes = getMsgTypes();
        if (msgTypes.isEmpty()) {
            showNoMoreData();
            return;
        }

        DataMap dm = new DataMap();
        dm.put(StockTableProtocol5301.FIELDS,
                new SocketField[]{
                        StockTableProtocol5301.TIMESTAMP,
                        StockTableProtocol5301.CODE,
                        StockTableProtocol5301.NO,
                        StockTableProtocol5301.MSG_TYPE,
                        StockTableProtocol5301.MSG_CONTENT
                });
        // All-stock request: empty code list, COUNT flag, both start values 0 and a page size of
        // 20.
        dm.put(StockTableProtocol5301.REQUEST_TYPE, RequestType.ALL);
        dm.put(StockTableProtocol5301.STOCK_CODES, new String[]{});
        dm.put(StockTableProtocol5301.SETTING_TYPES, msgTypes.toArray(new Short[]{}));
        dm.put(StockTableProtocol5301.REQUEST_FLAG, RequestFlag.COUNT);
        dm.put(StockTableProtocol5301.START_TIMESTAMP, 0L);
        dm.put(StockTableProtocol5301.START_NO, 0L);
        dm.put(StockTableProtocol5301.PAGE_SIZE, (short) 20);

        SocketRequestBuilder.create(new StockTableProtocol5301(), "StockFluctuationListFragment-P5301")
                .params(dm)
                .owner(this)
                .withDefaults()
                .callback(new FragmentCallback(this))
                .jobConfig(SocketJobConfig.DEFAULT)
                .onJob(new JobCallback() {
                    @Override
                    public void run(final Job job) {
                        DataMap retData = job.getData();
                        final List<DataMap> list = retData.get(StockTableProtocol5301.LIST);

                        // The response's FLAG picks the path: false replaces every row with the
                        // unfiltered result, while true prepends rows, which are first filtered by
                        // the current message types.
                        final boolean requestMore = retData.get(AiFields.FLAG).getBoolean();
                        final boolean refresh = !requestMore;
                        final List<PKYDQuoteData> quoteList = convertToQuoteData(list, !refresh);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (refresh) {
                                        adapter.setQuoteList(quoteList);
                                    } else {
                                        adapter.prependQuotes(quoteList);
                                    }

                                    // Read after the rows change but before any notify, while the
                                    // view still shows its old layout; after a prepend the list
                                    // jumps back to position 0 only if it was already at the top.
                                    final boolean isGoToStart = !recyclerView.canScrollVertically(-1);
                                    if (refresh) {
                                        // A refresh of fewer than 20 rows cannot have a next page,
                                        // so the footer shows NO_MORE; exactly 20 leaves it
                                        // LOADING, which the scroll listener needs before it will
                                        // page.
                                        if (quoteList.size() < 20) {
                                            adapter.setFooterStatus(PKYDListAdapter.FooterStatus.NO_MORE);
                                        } else {
                                            adapter.setFooterStatus(PKYDListAdapter.FooterStatus.LOADING);
                                        }

                                        // Clears any unfinished page load so paging can start
                                        // again from the fresh rows.
                                        adapter.setLoadingMore(false);
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.refreshComplete();
                                    } else {
                                        // The prepend path leaves the footer state and the
                                        // pull-to-refresh unchanged and only reports the new rows
                                        // at the top.
                                        adapter.notifyItemRangeInserted(0, quoteList.size());
                                        if (isGoToStart) {
                                            layoutManager.scrollToPosition(0);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .build()
                .execute();

    }

    /**
     * 请求指定股票的个股异动数据
     *
     * @param stockCodeWithMarkets 带市场的股票代码数组
     */
    private void requestStockFluctuations(@NonNull String[] stockCodeWithMarkets) {
        // The same request and response handling as requestFluctuations, but limited to the given
        // market-prefixed codes; an empty code array or no message types empties the list with a
        // NO_MORE footer instead.
        boolean stockCodEmpty = stockCodeWithMarkets.length == 0;

        final List<Short> msgTypes = getMsgTypes();
        if (stockCodEmpty || msgTypes.isEmpty()) {
            showNoMoreData();
            return;

        }

        DataMap dm = new DataMap();
        dm.put(StockTableProtocol5301.FIELDS,
                new SocketField[]{
                        StockTableProtocol5301.TIMESTAMP,
                        StockTableProtocol5301.CODE,
                        StockTableProtocol5301.NO,
                        StockTableProtocol5301.MSG_TYPE,
                        StockTableProtocol5301.MSG_CONTENT
                });
        // STOCK request type with the supplied codes; the other parameters match the all-stock
        // request.
        dm.put(StockTableProtocol5301.REQUEST_TYPE, RequestType.STOCK);
        dm.put(StockTableProtocol5301.STOCK_CODES, stockCodeWithMarkets);
        dm.put(StockTableProtocol5301.SETTING_TYPES, msgTypes.toArray(new Short[]{}));
        dm.put(StockTableProtocol5301.REQUEST_FLAG, RequestFlag.COUNT);
        dm.put(StockTableProtocol5301.START_TIMESTAMP, 0L);
        dm.put(StockTableProtocol5301.START_NO, 0L);
        dm.put(StockTableProtocol5301.PAGE_SIZE, (short) 20);

        SocketRequestBuilder.create(new StockTableProtocol5301(), "StockFluctuationListFragment-P5301")
                .params(dm)
                .owner(this)
                .withDefaults()
                .callback(new FragmentCallback(this))
                .jobConfig(SocketJobConfig.DEFAULT)
                .onJob(new JobCallback() {
                    @Override
                    public void run(final Job job) {
                        DataMap retData = job.getData();
                        final List<DataMap> list = retData.get(StockTableProtocol5301.LIST);

                        final boolean requestMore = retData.get(AiFields.FLAG).getBoolean();
                        final boolean refresh = !requestMore;
                        final List<PKYDQuoteData> quoteList = convertToQuoteData(list, !refresh);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (refresh) {
                                        adapter.setQuoteList(quoteList);
                                    } else {
                                        adapter.prependQuotes(quoteList);
                                    }

                                    final boolean isGoToStart = !recyclerView.canScrollVertically(-1);;
                                    if (refresh) {

                                        if (quoteList.size() < 20) {
                                            adapter.setFooterStatus(PKYDListAdapter.FooterStatus.NO_MORE);
                                        } else {
                                            adapter.setFooterStatus(PKYDListAdapter.FooterStatus.LOADING);
                                        }

                                        adapter.setLoadingMore(false);
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.refreshComplete();
                                    } else {
                                        adapter.notifyItemRangeInserted(0, quoteList.size());
                                        if (isGoToStart) {
                                            layoutManager.scrollToPosition(0);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .build()
                .execute();
    }

    /**
     * One loader instance is reused for every refresh; refreshData swaps its callback each time.
     */
    private StockCodeLoader stockCodeLoader = new StockCodeLoader();

    private void refreshData() {
        // With the switch on, the loader runs on AsyncTask's shared executor, and its callback
        // both caches the codes for later paging and requests those stocks; with it off, the
        // callback is cleared and all stocks are requested directly.
        if (isSelfStockOn()) {
            stockCodeLoader.setCallback(new StockCodeLoader.Callback() {
                @Override
                public void onCodesLoaded(@NonNull String[] codes) {
                    // 缓存的自选股代码
                    cachedStockCodes = codes;
                    requestStockFluctuations(codes);
                }
            });

            AsyncTask.execute(stockCodeLoader);
        } else {
            stockCodeLoader.setCallback(null);
            requestFluctuations();
        }
    }

    private void loadMoreData() {
        // Set before anything else so the scroll listener cannot start a second load; if there is
        // no row to page from, the method returns with the flag still set until a refresh clears
        // it.
        adapter.setLoadingMore(true);

        // The last quote sits just above the footer; with no rows this is position -1, which gives
        // null.
        final PKYDQuoteData quote = adapter.getQuoteItem(adapter.getItemCount() - 2);
        if (quote == null) {
            return;
        }

        final boolean isSelfStockOn = isSelfStockOn();
        // Paging before any refresh has cached codes reads them straight from SelfStockManager on
        // this thread.
        if (isSelfStockOn && cachedStockCodes == null) {
            cachedStockCodes = getSelfStockCodes();
        }

        String[] stockCodes = isSelfStockOn ? cachedStockCodes : new String[]{};
        DataMap dm = new DataMap();
        dm.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        dm.put(StockTableProtocol5301.FIELDS, new SocketField[]{
                StockTableProtocol5301.TIMESTAMP,
                StockTableProtocol5301.CODE,
                StockTableProtocol5301.MSG_TYPE,
                StockTableProtocol5301.NO,
                StockTableProtocol5301.MSG_CONTENT});
        // Paging differs from a refresh: a TIME flag, the last row's timestamp and number as the
        // starting point, and a page size of -20, sent with the same request type and codes as the
        // current mode.
        dm.put(StockTableProtocol5301.REQUEST_TYPE, isSelfStockOn ? RequestType.STOCK : RequestType.ALL);
        dm.put(StockTableProtocol5301.STOCK_CODES, stockCodes);
        dm.put(StockTableProtocol5301.SETTING_TYPES, getMsgTypes().toArray(new Short[]{}));
        dm.put(StockTableProtocol5301.REQUEST_FLAG, RequestFlag.TIME);
        dm.put(StockTableProtocol5301.START_TIMESTAMP, quote.getTimestamp());
        dm.put(StockTableProtocol5301.START_NO, quote.getNo());
        dm.put(StockTableProtocol5301.PAGE_SIZE, (short) -20);

        SocketRequestBuilder.create(new StockTableProtocol5301(), "StockFluctuationListFragment-P5301-loadMore")
                .params(dm)
                .withDefaults()
                .owner(this)
                .jobConfig(LoopJob.DEFAULT_CONFIG)
                .onJob(new JobCallback() {
                    @Override
                    public void run(final Job job) {
                        DataMap retData = job.getData();
                        final List<DataMap> list = retData.get(StockTableProtocol5301.LIST);
                        // Paged rows are not filtered by message type, unlike prepended rows.
                        final List<PKYDQuoteData> quoteList = convertToQuoteData(list, false);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adapter.setLoadingMore(false);
                                    // Taken before appending, so it is the old footer position;
                                    // e.g. 20 rows give 20, appending 20 more inserts positions 20
                                    // to 39 and moves the footer to 40.
                                    final int insertStart = adapter.getItemCount() - 1;
                                    adapter.appendQuotes(quoteList);
                                    // Fewer than 20 rows ends paging. Every page notifies
                                    // the range insertion.
                                    if (quoteList.size() < 20) {
                                        adapter.setFooterStatus(PKYDListAdapter.FooterStatus.NO_MORE);
                                    } else {
                                        adapter.setFooterStatus(PKYDListAdapter.FooterStatus.LOADING);
                                    }
                                    adapter.notifyItemRangeInserted(insertStart,
                                            quoteList.size());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).build().execute();
    }

    /**
     * Never returns null: null or empty input gives a new empty list. With needFilter, a row is
     * kept only if its message type is one of the types switched on in the settings.
     */
    private List<PKYDQuoteData> convertToQuoteData(List<DataMap> allDm, boolean needFilter) {
        if (allDm == null || allDm.size() == 0) {
            return new ArrayList<>();
        }

        List<PKYDQuoteData> pkydQuoteList = new ArrayList<>();
        PKYDQuoteData pkydQuoteData = null;
        Long time = 0L;
        Long no = 0L;
        String code = "";
        Long msgType = 0L;
        String content = "";
        // Each entry yields exactly one row object, marked as a self-stock when SelfStockManager
        // knows its code.
        for (DataMap dm : allDm) {
            pkydQuoteData = new PKYDQuoteData();
            time = dm.get(StockTableProtocol5301.TIMESTAMP);
            no = dm.get(StockTableProtocol5301.NO);
            code = dm.get(StockTableProtocol5301.CODE);
            msgType = dm.get(StockTableProtocol5301.MSG_TYPE);
            content = dm.get(StockTableProtocol5301.MSG_CONTENT);

            final boolean selfStock = SelfStockManager.getInstance().isSelfStock(code);
            pkydQuoteData.setSelfStock(selfStock);
            pkydQuoteData.setTimestamp(time);
            pkydQuoteData.setNo(no);
            pkydQuoteData.setCode(code);
            pkydQuoteData.setMsgType(msgType);
            pkydQuoteData.setMsgContent(content);
            if (needFilter) {
                // A row with no message type is dropped when filtering; otherwise its Long type is
                // narrowed to short to match getMsgTypes, which is rebuilt for every row.
                if (msgType != null && getMsgTypes().contains(msgType.shortValue())) {
                    pkydQuoteList.add(pkydQuoteData);
                }
            } else {
                pkydQuoteList.add(pkydQuoteData);
            }
        }
        return pkydQuoteList;
    }

    /**
     * One short per setting item, in settings order; the int from each item is cast down to short,
     * so values outside the short range wrap. An empty result makes every request path show
     * NO_MORE instead of asking the server.
     */
    private List<Short> getMsgTypes() {
        List<Short> result = new ArrayList<>();
        if (settingItems.isEmpty()) {
            return result;
        }

        for (PKYDSettingItem item : settingItems) {
            result.add((short) (int) item.getMsgType());
        }
        return result;
    }

    /**
     * Copies the market-prefixed code of each stock returned by getStocks(false, 1) into an array
     * sized to that set, in the set's iteration order; an empty set gives an empty array.
     */
    private String[] getSelfStockCodes() {
        SelfStockManager selfStockManager = SelfStockManager.getInstance();
        Set<Stock> selfStocks = selfStockManager.getStocks(false, 1);
        String[] stockStrArray = new String[selfStocks.size()];

        int i = 0;
        for (Stock s : selfStocks) {
            stockStrArray[i++] = s.getStockCodeWithMarket();
        }

        return stockStrArray;
    }
}
