/*
 * Builds two stock lists for a StockListView: recommendations fetched by a home-feed request
 * seeded with up to three of the user's saved stock-like codes, and recent local searches, both
 * filtered against stocks the view already holds. attachView registers with EventBus and starts
 * loadStocks. The network reply reaches onEvent, is matched by requestId and is resolved through
 * the stock database. notifyView pushes to the view only once both lists are non-null, so the two
 * halves may finish in either order. loadStocks dereferences view, so it needs an attached view.
 */
package com.elveza.android.account.presenter;

import com.elveza.account.AccountManager;
import com.elveza.android.manager.RecentSearchStockManager;
import com.elveza.android.util.StringUtil;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.RecommendSelfStockItem;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐股票逻辑处理
 */
public class RecommendStockPresenter {
    /**
     * Set by attachView and nulled by detachView; notifyView and loadStocks use it without a null
     * check.
     */
    protected StockListView view;
    //视图中已有的股票
    private List<Stock> selfStocks;
    //推荐股票
    private List<Stock> recommendStocks;
    //最新搜索股票(本地)
    private List<Stock> newStocks;

    /**
     * Id of the latest recommendation request; onEvent drops replies carrying any other id, so
     * each loadStocks call makes earlier requests stale.
     */
    private int requestId;
    /**
     * Keeps repeated attachView calls from registering this subscriber with EventBus a second
     * time.
     */
    private boolean registered = false;

    public void attachView(StockListView view){
        this.view = view;
        // Whatever list getItems returns is kept and later read by isExcluded to filter both
        // result lists.
        selfStocks = view.getItems();
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
        loadStocks();
    }
    public void detachView(StockListView view){
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        this.view = null;
    }
    public void loadStocks() {

        // Both lists are reset to null so notifyView waits for fresh values of both halves before
        // updating the view.
        view.clear();
        recommendStocks = null;
        newStocks = null;
        String uid = AccountManager.accountInfo.getUID();
        String selfCodeAndTypes = "";
        List<SelfStockPo> savedCopy = SelfStockManager.getInstance().getStockCopy(true);
        if (savedCopy != null) {
            int len = savedCopy.size();
            if (len > 0) {
                int count = 0;
                StringBuilder sb = new StringBuilder();
                // Stops after three stock-like codes; entries that fail isStockLikeCode are
                // skipped and not counted.
                for (int i = 0; i < len && count < 3; i++) {
                    SelfStockPo stockPo = savedCopy.get(i);
                    String stockCode = stockPo.getCodeWithMarket();
                    if (StockMarketUtil.isStockLikeCode(stockCode, stockPo.getType())) {

                        String codeOfAPI = StockMarketUtil.getCodeForDisplay(stockCode);
                        int marketOfAPI = StockMarketUtil.getMarketValue(stockCode);

                        sb.append(codeOfAPI).append("_").append(marketOfAPI);
                        // A comma follows only the first two matches. With three matches there is
                        // no trailing comma; with two, the second also gets one ("a_m,b_n,"),
                        // which the check below trims.
                        if (count < 2) {
                            sb.append(",");
                        }
                        count ++;
                    }
                }
                selfCodeAndTypes = sb.toString();
                if (selfCodeAndTypes.endsWith(",")) {
                    selfCodeAndTypes = selfCodeAndTypes.substring(0, selfCodeAndTypes.lastIndexOf(","));
                }
            }
        }
        // The returned id is stored so onEvent can pick out this request's reply.
        requestId = HomeFlowRequester.getInstance().getRecommendSelfStock(uid, selfCodeAndTypes).requestId;

        // The local recent-search list is built right away, independent of the network reply.
        loadLocalStocks();
    }

    public void notifyView() {
        // Both lists must be set; loadLocalStocks and setRecommendStocks each guarantee a non-null
        // list, so the update happens once both have run.
        if (recommendStocks != null && newStocks != null)
            view.update(recommendStocks, newStocks);
    }

    private void loadLocalStocks() {
        List<Stock> savedCopy = RecentSearchStockManager.getInstance().getStocks();
        // Calls size() directly, so getStocks must return a list rather than null.
        int len = savedCopy.size();
        if (len > 0) {
            // newStocks was nulled by loadStocks, so it is rebuilt here with room for every saved
            // entry.
            if (newStocks == null) {
                newStocks = new ArrayList<>(len);
            }
            Stock stock;
            for (int i = 0; i < len; i++) {
                stock = savedCopy.get(i);
                // Null entries, codes that are not stock-like and stocks already in the view are
                // dropped.
                if (stock != null && !isExcluded(selfStocks, stock.getStockCodeWithMarket(), stock.getStockType())) {
                    newStocks.add(stock);
                }
            }
        }
        // Guarantees a non-null list even with no recent searches, so notifyView is not held back.
        if(newStocks==null){
            newStocks = new ArrayList<>();
        }
        notifyView();
    }

    private void setRecommendStocks(List<Stock> recommendStocks) {
        // A null input (failed, empty or missing reply) becomes an empty list, so the view still
        // updates with the recent list.
        if (recommendStocks == null) {
            recommendStocks = new ArrayList<>();
        }
        this.recommendStocks = recommendStocks;
        notifyView();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HomeEvent homeEvent) {
        // Replies for other or older requests are ignored.
        if (requestId != homeEvent.requestId) {
            return;
        }
        // Only events of type 618 with a matching id are handled.
        if (homeEvent.type == 618) {
            List<Stock> list = null;
            if (homeEvent.success) {
                if (homeEvent.data != null) {
                    // Unchecked cast: the event's data must be a list of RecommendSelfStockItem.
                    List<RecommendSelfStockItem> recommendList = (List<RecommendSelfStockItem>) homeEvent.data;
                    int count = recommendList.size();
                    if (count > 0) {
                        list = toStockList(recommendList);
                    }
                }
            }
            // Failure, null data and an empty list all pass null here, which setRecommendStocks
            // turns into an empty list.
            setRecommendStocks(list);
        }

    }

    private List<Stock> toStockList(List<RecommendSelfStockItem> fromList) {
        List<Stock> stockList = new ArrayList<>();
        if (fromList == null) {
            return stockList;
        }
        int count = fromList.size();
        RecommendSelfStockItem stockItem;
        for (int i = 0; i < count; i++) {
            stockItem = fromList.get(i);
            // Market prefix plus security code forms the key for the database lookup; items
            // unknown to the database are skipped.
            String code = StockMarketUtil.getMarketPrefix(stockItem.getMarket(), true).concat(stockItem.getSecurityCode());
            StockDataBaseHelper.StockRecord stockInDb = StockDataBaseHelper.getInstance().queryStockByCode(code);
            if (stockInDb == null || isExcluded(selfStocks, code, stockInDb.type)) {
                continue;
            }
            stockList.add(new Stock(code, stockInDb));
        }
        return stockList;
    }


    /**
     * Returns true for any code that is not stock-like, whatever the list holds. Otherwise it
     * returns false for a null list or blank code, and true when some list entry's code ends with
     * the given code. A stored code with extra leading characters therefore still matches.
     */
    private static boolean isExcluded(List<Stock> list, String stockCodeWithMarket, int stockType) {
        if (!StockMarketUtil.isStockLikeCode(stockCodeWithMarket, stockType)) {
            return true;
        }

        if (list == null || StringUtil.isBlank(stockCodeWithMarket)) {
            return false;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i).getStockCodeWithMarket().endsWith(stockCodeWithMarket)) {
                return true;
            }
        }
        return false;
    }

}
