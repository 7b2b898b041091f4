/*
 * Serves the hybrid page's self-selected stock calls. Each handler turns a request object into
 * calls on the stock search database, SelfStockManager, ImportSelfStocksManager or SelfStockAdder,
 * then maps what comes back into a response object. Every handler answers through
 * callback.onSuccess and none calls onError, so a failed case shows up as a false or empty result.
 * Only stockSearch leaves the caller's thread: it queries on a new worker thread and calls back
 * from there. The other handlers run synchronously on the thread that invokes them.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.StockHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.ImportSelfStocksManager;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockSettings;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

public class SelfStockModule extends StockHybridModule {

    /**
     * Held so that addOption and delOption can give SelfStockAdder the wrapper's host activity.
     */
    private HybridContextWrapper hybridContext;

    public SelfStockModule(HybridContextWrapper hybridContext){
        this.hybridContext = hybridContext;
    }

    @Override
    public void stockSearch(final StockSearchRequest request, final Callback2<StockSearchResponse> callback){
        // The query runs on a fresh EMThreadFactory thread, so the caller is not blocked, and
        // callback is invoked on that worker thread rather than on the caller's thread.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final StockSearchResponse resp = new StockSearchResponse();
                // The raw input is both echoed back in srcInput and used unchanged as the search
                // key.
                String key = resp.srcInput = request.input;
                String[] marketConditions = null;
                // The requested limit is narrowed to int before it is passed to the database
                // helper.
                int limit = (int) request.limit;
                // With null or empty data, marketConditions stays null and is passed to the helper
                // as null.
                if(request.data != null && request.data.size() > 0) {
                    // There is one slot per datum, and a slot stays null when its datum is null or
                    // its market does not parse as a whole number.
                    marketConditions = new String[request.data.size()];
                    for(int i = 0; i < marketConditions.length; i++) {
                        StockSearchRequest.Datum datum = request.data.get(i);
                        // Market and type values pass through toNumber before they are spliced
                        // into the condition text, so only a reparsed long ever reaches the
                        // string.
                        String market = datum == null ? null : toNumber(datum.market);
                        if(market != null) {
                            StringBuilder marketCondition = new StringBuilder();
                            marketCondition.append("(market = " + market);
                            if(datum.type != null && datum.type.size() > 0) {
                                StringBuilder typeConditions = null;
                                for(int j = 0; j < datum.type.size(); j++) {
                                    String typeStr = toNumber(datum.type.get(j));
                                    if(typeStr != null) {
                                        if(typeConditions == null) {
                                            typeConditions = new StringBuilder();
                                            typeConditions.append(" AND type IN (");
                                        }
                                        typeConditions.append(typeStr);
                                        // A comma follows every valid entry except the one at the
                                        // last index, so a middle failure is harmless ([1,x,2]
                                        // gives "1,2") but a failed last entry leaves a trailing
                                        // comma ([1,x] gives " AND type IN (1,").
                                        if(j < datum.type.size() - 1) {
                                            typeConditions.append(",");
                                        }
                                    }
                                }
                                // When no type parsed, the type clause is left out entirely and
                                // the slot matches on market alone.
                                if (typeConditions != null) {
                                    String typeStr = typeConditions.toString();
                                    // Strips that trailing comma, so the [1,x] example becomes "
                                    // AND type IN (1" before its closing parenthesis is added.
                                    if (typeStr.endsWith(",")) {
                                        typeStr = typeStr.substring(0, typeStr.lastIndexOf(","));
                                    }
                                    marketCondition.append(typeStr).append(")");
                                }
                            }
                            // Closes the parenthesis opened with the market clause; for market 1
                            // and types [2,3] the slot reads "(market = 1 AND type IN (2,3))".
                            marketCondition.append(")");
                            marketConditions[i] = marketCondition.toString();
                        }
                    }
                }
                List<StockDataBaseHelper.StockRecord> list = StockDataBaseHelper.getInstance().searchStocksByCustomMarkets(key, marketConditions, limit);
                // result is always a list, and it stays empty when the helper returns null.
                resp.result = new ArrayList<>();
                if(list != null) {
                    int len = list.size();
                    for(int i = 0; i < len; i++) {
                        StockDataBaseHelper.StockRecord record = list.get(i);
                        StockSearchResponse.Result result = new StockSearchResponse.Result();
                        result.Name = record.name;
                        result.Code = record.code;
                        result.PinYin = record.pinyin;
                        // Market and type are numeric on the record and are sent as strings;
                        // MarketName is looked up from the market id through StockMarketUtil.
                        result.MarketNum = String.valueOf(record.market);
                        result.MarketName = StockMarketUtil.getMarketPrefixById(record.market, false);
                        result.JYS = record.type + "";
                        resp.result.add(result);
                    }
                    // Both branches report success, so a null list from the helper reaches the
                    // page as an empty result list.
                    callback.onSuccess(resp);
                } else {
                    callback.onSuccess(resp);
                }
            }
        });
    }

    /**
     * Returns the trimmed value reparsed as a long and printed back, or null for blank or
     * non-integer input. For example " 007 " becomes "7", while "1.5" or a value beyond long range
     * gives null.
     */
    private static String toNumber(String value) {
        if (StringUtil.isBlank(value)) {
            return null;
        }
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Synchronously lists the stocks of one group, optionally narrowed by a type code chosen from
     * filterType.
     */
    @Override
    public void getAllSelfStock(GetAllSelfStockRequest request, Callback2<GetAllSelfStockResponse> callback) {
        final String groupId = request.groupId;
        String filterType = request.filterType;

        GetAllSelfStockResponse result = new GetAllSelfStockResponse();

        // With a null or empty groupId nothing is looked up and results is never assigned, but
        // success is still reported.
        if (!TextUtils.isEmpty(groupId)) {
            // stock type code used to filter the group's list, -1 for no filter
            int stockType = -1;
            // A null or unrecognised filterType matches no branch and keeps -1.
            if ("hs".equals(filterType)) {
                stockType = 1011;
            } else if ("tech".equals(filterType)) {
                stockType = 1002;
            } else if ("fund".equals(filterType)) {
                stockType = 1005;
            } else if ("hk".equals(filterType)) {
                stockType = 1003;
            } else if ("mg".equals(filterType)) {
                stockType = 1004;
            } else if ("qh".equals(filterType)) {
                stockType = 1007;
            }

            ArrayList<SelfStockPo> list = SelfStockManager.getInstance().getFilteredStockListById(groupId, false, stockType);
            // A null list from the manager also leaves results unassigned, which the page receives
            // differently from an empty list.
            if (list != null) {
                result.results = new ArrayList<>();
                for (SelfStockPo po : list) {
                    SelfStock stock = new SelfStock();
                    // The code is taken with its market attached, via getCodeWithMarket, not as
                    // the bare code.
                    stock.code = po.getCodeWithMarket();
                    stock.name = po.getName();
                    result.results.add(stock);
                }
            }
        }

        callback.onSuccess(result);
    }

    @Override
    public void getAllGroup(Callback2<GetAllGroupResponse> callback) {
        List<SelfStockGroupPo> list = SelfStockManager.getInstance().getAllGroups(true);
        GetAllGroupResponse result = new GetAllGroupResponse();
        // result is always a non-null list, and it stays empty when the manager returns null.
        result.result = new ArrayList<>();
        if (list != null) {
            for (SelfStockGroupPo po : list) {
                GetAllGroupResponse.Result r = new GetAllGroupResponse.Result();
                r.groupId = po.getGroupId();
                r.groupName = po.getGroupName();
                result.result.add(r);
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void getPositionStock(Callback2<GetPositionStockResponse> callback) {
        GetPositionStockResponse result = new GetPositionStockResponse();
        // Walks the manager's stock copy list and keeps only the entries whose isHold is true.
        ArrayList<SelfStockPo> list = SelfStockManager.getInstance().getStockCopyList(true, false);
        if (list != null) {
            result.results = new ArrayList<>();
            for (SelfStockPo po : list) {
                SelfStock selfStock = new SelfStock();
                if (po.isHold()) {
                    selfStock.code = po.getCodeWithMarket();
                    selfStock.name = po.getName();
                    result.results.add(selfStock);
                }
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void addOption(AddOptionRequest request, Callback2<AddOptionResponse> callback) {
        final String code = request.code;
        // The adder works against the host activity; result is set to true once addStockByCode
        // returns, without reading any outcome from it.
        SelfStockAdder adder = new SelfStockAdder(hybridContext.getHostActivity(), null);
        adder.addStockByCode(code,"",true,true,true);
        AddOptionResponse result = new AddOptionResponse();
        result.result = true;
        callback.onSuccess(result);
    }

    @Override
    public void addOptions(AddOptionsRequest request, Callback2<AddOptionsResponse> callback) {
        AddOptionsResponse result = new AddOptionsResponse();
        // Starts at false, which is also the answer when stocks is null or empty.
        result.result = false;

        List<AddOptionsRequest.Stock> stocks = request.stocks;
        String groupId = request.groupId;

        if (stocks != null && !stocks.isEmpty()) {

            List<Stock> stockList = new ArrayList<>();
            for (AddOptionsRequest.Stock stock : stocks) {
                // Each requested entry becomes a Stock built from its code and name.
                stockList.add(new Stock(stock.code, stock.name));
            }

            // An empty groupId falls back to the group currently in use; if the manager has none,
            // nothing is imported and false is returned.
            if (TextUtils.isEmpty(groupId)) {
                SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(true);
                if (usingGroup != null) {
                    ImportSelfStocksManager.importSelfStocks(stockList, usingGroup.getGroupId());
                    result.result = true;
                } else {
                    result.result = false;
                }
            } else {
                ImportSelfStocksManager.importSelfStocks(stockList, groupId);
                result.result = true;
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void delOption(DelOptionRequest request, Callback2<DelOptionResponse> callback) {
        final String code = request.code;
        DelOptionResponse result = new DelOptionResponse();
        // The adder is called only when hasStock finds the code; otherwise nothing changes and
        // false is returned.
        boolean hasStock = SelfStockManager.getInstance().hasStock(code, true);
        if (hasStock) {
            SelfStockAdder adder = new SelfStockAdder(hybridContext.getHostActivity(), null);
            adder.addStockByCode(code, "", true, true, true);
            result.result = true;
        } else {
            result.result = false;
        }
        callback.onSuccess(result);
    }

    @Override
    public void delOptions(DelOptionsRequest request, Callback2<DelOptionsResponse> callback) {
        String groupId = request.groupId;
        List<String> stockCodes = request.stockCodes;

        DelOptionsResponse result = new DelOptionsResponse();
        // Starts at false, which is also the answer when stockCodes is null or empty.
        result.result = false;

        if (stockCodes != null && !stockCodes.isEmpty()) {

            // An empty groupId targets the group currently in use, and false is returned when
            // there is none.
            if (TextUtils.isEmpty(groupId)) {
                SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(true);
                if (usingGroup != null) {
                    SelfStockManager.getInstance().removeStocksFromGroupId(stockCodes, usingGroup.getGroupId());
                    result.result = true;
                } else {
                    result.result = false;
                }
            } else {
                SelfStockManager.getInstance().removeStocksFromGroupId(stockCodes, groupId);
                result.result = true;
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void getGroupsSwitch(final Callback2<GetGroupsSwitchResponse> callback) {
        // Builds a fixed list of seven market categories in this order. Each has a display name,
        // an isShow flag read from SelfStockSettings at call time, and a classifyId key.
        GetGroupsSwitchResponse resn = new GetGroupsSwitchResponse();

        List<GetGroupsSwitchResponse.Result> group = new ArrayList<>();

        GetGroupsSwitchResponse.Result hs = new GetGroupsSwitchResponse.Result();
        hs.name = "沪深";
        hs.isShow = SelfStockSettings.isHzMarketOpen();
        hs.classifyId = "HZ";
        group.add(hs);

        GetGroupsSwitchResponse.Result hk = new GetGroupsSwitchResponse.Result();
        hk.name = "港股";
        hk.isShow = SelfStockSettings.isHkMarketOpen();
        hk.classifyId = "HK";
        group.add(hk);

        GetGroupsSwitchResponse.Result usa = new GetGroupsSwitchResponse.Result();
        usa.name = "美股";
        usa.isShow = SelfStockSettings.isUsaMarketOpen();
        usa.classifyId = "USA";
        group.add(usa);

        GetGroupsSwitchResponse.Result uk = new GetGroupsSwitchResponse.Result();
        uk.name = "英股";
        uk.isShow = SelfStockSettings.isUkMarketOpen();
        uk.classifyId = "UK";
        group.add(uk);

        GetGroupsSwitchResponse.Result third = new GetGroupsSwitchResponse.Result();
        third.name = "股转";
        third.isShow = SelfStockSettings.isThirdBoardMarketOpen();
        third.classifyId = "THIRD_BORAD";
        group.add(third);

        GetGroupsSwitchResponse.Result jj = new GetGroupsSwitchResponse.Result();
        jj.name = "基金";
        jj.isShow = SelfStockSettings.isJijinMarketOpen();
        jj.classifyId = "JIJIN";
        group.add(jj);

        GetGroupsSwitchResponse.Result sp = new GetGroupsSwitchResponse.Result();
        sp.name = "期货";
        sp.isShow = SelfStockSettings.isSpMarketOpen();
        sp.classifyId = "SP";
        group.add(sp);

        resn.result = group;

        callback.onSuccess(resn);
    }
}
