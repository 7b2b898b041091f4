/*
 * Backs a home-screen list widget that shows live quotes for the user's self-selected stocks. The
 * codes are loaded from SelfStockManager into an ordered list, and a code-keyed map is seeded with
 * a placeholder for each one. sendRequest then runs one or two socket jobs whose success callbacks
 * overwrite map entries with formatted quotes. When the whole batch finishes, a broadcast tells
 * SelfStockWidgetProvider to update, or a network-failure broadcast goes out instead. getViewAt
 * renders rows by walking the list in order and looking each code up in the map. Refreshes start
 * in onCreate, on a per-widget broadcast, or when the self-stock set changes.
 */
package com.elveza.android.stocktable.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.stocklist.StockListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.stock.R;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the rows for one widget instance. The list order comes from `stocks`, and the displayed
 * values come from `stockMap`.
 */
class SelfStockWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Shared by every instance of this factory: set true in onCreate and false in onDestroy, so it
     * reflects the most recent lifecycle call across all widgets.
     */
    static boolean running = false;
    /**
     * One loading row is built lazily and cached statically, so all instances share the same
     * RemoteViews object.
     */
    private static RemoteViews loadingViews = null;

    private int widgetId;
    private Context context;
    /**
     * `stocks` fixes the row order and count, while `stockMap` maps a code to its latest quote. A
     * row only shows server data when the response code equals the stored code.
     */
    private final List<StockInfo> stocks = new ArrayList<>();
    private final Map<String, StockInfo> stockMap = new HashMap<>();

    /**
     * Holds only the most recent batch. Each sendRequest replaces it, so onDestroy cancels just
     * the last one started.
     */
    private Job job;

    SelfStockWidgetFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the extra is missing. The id is then still used
        // as the suffix of the refresh action and in the broadcasts.
        this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Loads the list before the first request, because the request codes are collected from
     * `stocks`. The receiver and listener registered here are removed in onDestroy.
     */
    @Override
    public void onCreate() {
        Logger3.info("RemoteUpdateService$WidgetFactory", "onCreate");
        running = true;
        reloadStocks();
        sendRequest();
        registerRequestReceiver(context);
        SelfStockManager.getInstance().addListener(stockChangeListener);
    }

    /**
     * Rebuilds both collections from scratch. Each map entry starts as a seed holding only the
     * name and code, until a response replaces it under the same code.
     */
    private void reloadStocks() {
        stocks.clear();
        stocks.addAll(loadSelfStocks());
        stockMap.clear();
        for (StockInfo stock : stocks) {
            stockMap.put(stock.getCode(), stock);
        }
        // Adds two extra name-only entries beyond the list. sendUpdateBroadcast later reads these
        // and attaches them to its intent.
        StockInfo shIndex = new StockInfo();
        shIndex.setName("");
        stockMap.put("", shIndex);
        StockInfo szIndex = new StockInfo();
        szIndex.setName("");
        stockMap.put("", szIndex);
    }

    /**
     * Only logs. The data is refreshed by sendRequest rather than here.
     */
    @Override
    public void onDataSetChanged() {
        Logger3.info("RemoteUpdateService$WidgetFactory", "onDataSetChanged");
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    /**
     * Rows come out of range or unmatched as the bare layout, with no text set, rather than
     * failing.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.list_item_widget);
        try {
            if (position >= stocks.size())
                return row;

            StockInfo item = stocks.get(position);
            // Looks up by the list's code, so a quote applies only if its response code matches
            // exactly. Otherwise the seed entry from reloadStocks is shown.
            StockInfo response = stockMap.get(item.getCode());
            if(response == null) {
                return row;
            }
            row.setTextViewText(R.id.tv_stock_name, response.getName());
            row.setTextViewText(R.id.tv_stock_price, response.getPriceStr());

            // When the price was formatted as the dash symbol (for example a last price of 0 in
            // applyP5059Response), the rate is forced to a dash as well.
            if (DataFormatter.SYMBOL_DASH.equals(response.getPriceStr()))
                row.setTextViewText(R.id.tv_stock_change_rate, DataFormatter.SYMBOL_DASH);
            else
                row.setTextViewText(R.id.tv_stock_change_rate, response.getRateStr());

            row.setTextColor(R.id.tv_stock_price, response.getColor());
            row.setTextColor(R.id.tv_stock_change_rate, response.getColor());

            // Every row's fill-in intent carries the complete ordered code and name arrays plus
            // this row's index, not just its own code.
            List<String> codes = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (StockInfo info : stocks) {
                codes.add(info.getCode());
                names.add(info.getName());
            }
            Intent fillIntent = new Intent();
            fillIntent.putExtra("from", "widget");
            fillIntent.putExtra("stockCodes", codes.toArray(new String[codes.size()]));
            fillIntent.putExtra("stockNames", names.toArray(new String[names.size()]));
            fillIntent.putExtra("position", position);
            row.setOnClickFillInIntent(R.id.layout_widget_list_item, fillIntent);
        } catch (Exception e) {

        }
        return row;
    }

    /**
     * Built once from the row layout with no text set and then reused on later calls.
     */
    @Override
    public RemoteViews getLoadingView() {
        if (loadingViews == null) {
            loadingViews = new RemoteViews(context.getPackageName(), R.layout.list_item_widget);
        }
        return loadingViews;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The id is the position, and hasStableIds is false, so ids change whenever the list is
     * reordered or reloaded.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reverses onCreate: it cancels the pending batch, unregisters the receiver and drops the
     * change listener. This keeps callbacks from firing after teardown.
     */
    @Override
    public void onDestroy() {
        Logger3.info("RemoteUpdateService$WidgetFactory", "onDestroy");
        running = false;
        if (job != null) {
            job.cancel();
        }
        unregisterRequestReceiver(context);
        SelfStockManager.getInstance().removeListener(stockChangeListener);
    }

    /**
     * Filters out null entries, null codes, blank or placeholder names, and names that equal the
     * code after trimming. For example, the name " 600000 " is skipped for code 600000.
     */
    private List<StockInfo> loadSelfStocks() {
        List<StockInfo> list = new ArrayList<>();
        List<SelfStockPo> selfStockList = SelfStockManager.getInstance().getStockCopy(false);
        for (SelfStockPo po : selfStockList) {
            if (po == null) continue;

            String codeWithMarket = po.getCodeWithMarket();
            if (codeWithMarket == null) continue;

            String name = po.getName();
            // The trim check below runs only after this test, so the name is known to be usable
            // before trim is called.
            if (SelfStockManager.isBlankOrPlaceholder(name)) continue;
            // 如果股票名和代码一样，就不添加进自选股
            if (name.trim().equals(codeWithMarket)) continue;

            StockInfo stockInfo = new StockInfo();
            stockInfo.setCode(codeWithMarket);
            stockInfo.setName(name);
            list.add(stockInfo);
        }
        return list;
    }

    /**
     * Reacts only to the action string suffixed with this factory's widget id. For widget id 7 it
     * accepts "...ACTION_SEND_REQUEST7", so each widget refreshes independently.
     */
    private final BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger3.info("RemoteUpdateService$WidgetFactory", "onReceive action --->" + action);
            if (("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + widgetId).equals(action)) {
                sendRequest();
            }
        }
    };

    /**
     * Must run exactly once before unregisterRequestReceiver. Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private void registerRequestReceiver(Context context) {
        if (context == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + widgetId);
        context.registerReceiver(requestReceiver, filter);
    }

    private void unregisterRequestReceiver(Context context) {
        if (context == null) return;
        context.unregisterReceiver(requestReceiver);
    }

    /**
     * @return 通过P5059请求的自选股代码列表
     */
    private List<String> collectStockCodes() {
        // Keeps only codes without a market separator for the P5059 request. Codes with a
        // separator go to collectFutureCodes instead.
        List<String> stockCodes = new ArrayList<>();
        for (StockInfo selfStock : stocks) {
            String code = selfStock.getCode();
            if (StockMarketUtil.hasSeparator(code)) {
                continue;
            }
            stockCodes.add(code);
        }
        // Two entries are always appended, so this list is never empty and createQuoteJob never
        // returns null through the isEmpty check.
        stockCodes.add("");
        stockCodes.add("");
        return stockCodes;
    }

    /**
     * @return 通过P5502请求的自选股代码列表
     */
    private List<String> collectFutureCodes() {
        // This is the complement of collectStockCodes: only separator-bearing codes. It returns an
        // empty list when there are none, and then no P5502 job is created.
        List<String> stockCodes = new ArrayList<>();
        for (StockInfo selfStock : stocks) {
            String code = selfStock.getCode();
            if (!StockMarketUtil.hasSeparator(code)) {
                continue;
            }
            stockCodes.add(code);
        }
        return stockCodes;
    }

    /**
     * Builds a batch of the quote job plus the P5502 job when one is needed. Each job writes into
     * stockMap on its own success, and the batch callbacks only send the widget broadcasts.
     */
    private void sendRequest() {
        Logger3.info("RemoteUpdateService$WidgetFactory", "sendRequest widgetId:" + widgetId);
        Job quoteJob = createQuoteJob();
        Job ziXuanJob = createZiXuanJob();
        // If there is no quote job, nothing is sent at all, even when P5502 codes exist.
        if (quoteJob == null) {
            return;
        }
        Job[] jobs;
        if (ziXuanJob != null) {
            jobs = new Job[]{
                    quoteJob,
                    ziXuanJob
            };
        } else {
            jobs = new Job[]{
                    quoteJob
            };
        }
        // The batch is stored in `job` before start so that onDestroy can cancel it.
        job = Job.batch(jobs)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        sendUpdateBroadcast(context);
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        sendNetworkExceptionBroadcast(context);
                    }
                });
        job.start();
    }

    private Job createQuoteJob() {
        List<String> stockCodes = collectStockCodes();
        if (stockCodes.isEmpty()) {
            return null;
        }
        // Requests the P5059 self-stock list, ascending on sort field 0 from position 0. The count
        // equals the number of codes, so each code can yield one row.
        TypedDataMap req = new TypedDataMap();
        req.put2(StockListProtocol.pushType, PushType.REQUEST);
        req.put2(StockListProtocol.sortFieldId, (short) 0);
        req.put2(StockListProtocol.sortType, SortType.ASC);
        req.put2(StockListProtocol.startPosition, 0);
        req.put2(StockListProtocol.requestCount, stockCodes.size());
        // Only these five fields are requested, and they are exactly what applyP5059Response
        // reads.
        req.put2(StockListProtocol.fieldIdList, new SocketField[]{
                StockListProtocol.priceLast,
                StockListProtocol.preClose,
                StockListProtocol.marketCode,
                StockListProtocol.stockName,
                StockListProtocol.decimalNum,
        });
        req.put2(StockListProtocol.stockType, RequestType.T3_SELF_STOCK);
        req.put2(StockListProtocol.selfStockCodeArray, stockCodes.toArray(new String[0]));
        return SocketRequestBuilder
                .create(new StockListProtocol(), "SelfStockWidget-P5059")
                .withRequest(req)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The table rows are passed straight to applyP5059Response, which updates
                        // stockMap before the batch success callback runs its broadcast.
                        List<TypedDataMap> dm = job.getResponse().get(StockListProtocol.tableData);
                        applyP5059Response(dm);
                    }
                })
                .build();
    }

    /**
     * Mirrors createQuoteJob for separator codes using the P5502 keys. It returns null when there
     * are none, which sendRequest treats as optional.
     */
    private Job createZiXuanJob() {
        List<String> futureCodes = collectFutureCodes();
        if (futureCodes.isEmpty()) {
            return null;
        }
        TypedDataMap req = new TypedDataMap();
        req.put2(Protocol5502Keys.version, (short) 1);
        req.put2(Protocol5502Keys.sortFieldId, 0);
        req.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC);
        req.put2(Protocol5502Keys.startPosition, 0);
        // The count matches the number of codes, and the field list matches what
        // applyP5502Response reads.
        req.put2(Protocol5502Keys.requestCount, futureCodes.size());
        req.put2(Protocol5502Keys.fieldIdList, new SocketField[]{
                Protocol5501Keys.latestPrice,
                Protocol5501Keys.marketCode,
                Protocol5501Keys.changeRate,
                Protocol5501Keys.change,
                Protocol5501Keys.code,
                Protocol5501Keys.name,
                Protocol5501Keys.decimal,
                Protocol5501Keys.displayDecimal,
        });
        req.put2(Protocol5502Keys.requestType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T1_ZI_XUAN);
        req.put2(Protocol5502Keys.selfStockCodeArray, futureCodes.toArray(new String[0]));
        return SocketRequestBuilder
                .create(new Protocol5502Keys(), "SelfStockWidget-P5502")
                .withRequest(req)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> list = job.getResponse().get(Protocol5502Keys.tableData);
                        applyP5502Response(list);
                    }
                })
                .build();
    }

    /**
     * Builds a fresh entry per row, with the change and rate derived from the last price versus
     * the previous close. It stores the entry under the returned market code, replacing any seed
     * or earlier quote.
     */
    private void applyP5059Response(List<TypedDataMap> dm) {
        for (TypedDataMap map : dm) {
            String code = map.get(StockListProtocol.marketCode);
            String name = map.get(StockListProtocol.stockName);
            Long priceLast = map.get(StockListProtocol.priceLast);
            Long preClose = map.get(StockListProtocol.preClose);
            Short decimalNum = map.get(StockListProtocol.decimalNum);
            StockInfo stockInfo = new StockInfo();
            stockInfo.setCode(code);
            stockInfo.setName(name);
            stockInfo.setLatestPrice(priceLast);
            stockInfo.setYesterdayPrice(preClose);
            stockInfo.setDecimal(decimalNum);
            stockInfo.setDeltaStr(DataFormatter.getDisplayStr(priceLast,
                    DataFormatter.formatDeltaWaihui(priceLast, preClose, decimalNum, decimalNum),
                    decimalNum));
            stockInfo.setRateStr(DataFormatter.formatRate(priceLast, preClose));
            // A zero last price shows the dash symbol. Otherwise the price is formatted using
            // decimalNum for both decimal arguments.
            stockInfo.setPriceStr(priceLast == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(priceLast, decimalNum, decimalNum));
            stockInfo.setColor(DataFormatter.getColor(priceLast, preClose));
            stockMap.put(stockInfo.getCode(), stockInfo);
        }
    }

    /**
     * Unlike P5059, the change, rate and color come directly from the server's change and
     * changeRate fields, not from a computed previous close.
     */
    private void applyP5502Response(List<TypedDataMap> dm) {
        for (TypedDataMap map : dm) {
            // Unboxed into a primitive long here, while the other numeric fields stay boxed.
            long latestPrice = map.get(Protocol5501Keys.latestPrice);
            Integer rate = map.get(Protocol5501Keys.changeRate);
            Integer delta = map.get(Protocol5501Keys.change);
            String code = map.get(Protocol5501Keys.code);
            String name = map.get(Protocol5501Keys.name);
            Short decimal = map.get(Protocol5501Keys.decimal);
            Short showDecimal = map.get(Protocol5501Keys.displayDecimal);
            StockInfo stockInfo = new StockInfo();
            stockInfo.setCode(code);
            stockInfo.setName(name);
            stockInfo.setLatestPrice(latestPrice);
            stockInfo.setRate(rate);
            stockInfo.setDecimal(decimal);
            stockInfo.setDelta(delta);
            stockInfo.setShowDecimal(showDecimal);
            stockInfo.setColor(DataFormatter.getColor(delta));
            // The price formatting depends on whether a Stock built from this code and name
            // reports itself as foreign exchange (isWaiHui).
            stockInfo.setPriceStr(DataFormatter.formatOuterPrice(latestPrice, decimal, showDecimal, new Stock(code, name).isWaiHui()));
            // The rate is treated as hundredths of a percent. For example, 1234 becomes the string
            // "12.34", which is passed to formatMoney with 2 and then suffixed with "%".
            stockInfo.setRateStr(DataFormatter.formatMoney(Double.parseDouble(rate + "") / 100 + "", 2) + "%");
            stockMap.put(stockInfo.getCode(), stockInfo);
        }
    }

    /**
     * Sends an explicit broadcast to SelfStockWidgetProvider carrying this widget's id. The
     * `context` parameter is only null-checked; the field `this.context` actually sends the
     * broadcast.
     */
    private void sendUpdateBroadcast(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, SelfStockWidgetProvider.class);
        intent.setAction("com.elveza.android.widget.selfstock.ACTION_UPDATE_WIDGET");
        // Attaches the two extra entries added in reloadStocks, or the quotes that later replaced
        // them in stockMap.
        intent.putExtra("", stockMap.get(""));
        intent.putExtra("", stockMap.get(""));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        this.context.sendBroadcast(intent);
        Logger3.info("RemoteUpdateService$WidgetFactory", "notifyWidgetSuccess widgetId:" + widgetId);
    }

    /**
     * Fired by the batch failure callback. It carries only the widget id, with no quote data.
     */
    private void sendNetworkExceptionBroadcast(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, SelfStockWidgetProvider.class);
        intent.setAction("com.elveza.android.widget.selfstock.ACTION_NETWORK_EXCEPTION");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        this.context.sendBroadcast(intent);
        Logger3.info("RemoteUpdateService$WidgetFactory", "notifyWidgetFailed widgetId:" + widgetId);
    }

    /**
     * 监听自选股变化，重新加载并刷新行情
     */
    private final SelfStockManager.SelfStockChangeListener stockChangeListener = new SelfStockManager.SelfStockChangeListener() {

        // Reloads the list first so that sendRequest collects codes from the updated self-stock
        // set.
        @Override
        public void onChanged() {
            reloadStocks();
            sendRequest();
            Logger3.info("RemoteUpdateService$WidgetFactory", "SelfStock changed!");
        }
    };

}
