/*
 * Base for trade list screens. It routes row actions from the adapter to a stock detail or stock
 * screen, to the trade frame on the buy or sell tab, or to an item detail page, and it turns trade
 * replies into list updates. completed accepts only replies whose message id equals getFunctionId,
 * builds a TradeResponse and either posts its items or reports the failure; exception reports a
 * network error under the same id. Paging is off by default: a subclass that returns true from
 * isQueryEnabled and overrides buildQueryKey gets queryKey rebuilt from the shown data after each
 * showItems and cleared on reload.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.fragment.TradeHoldingDetailFragment;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.ResponseFactory;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述 交易列表界面base，处理列表项的行情、买入、卖出操作
 * <p>
 */
public abstract class TradeListBaseFragment<T> extends AbstractTradeListBaseFragment<T> {

    /**
     * Key for the next page; an empty key means the next query starts from the beginning.
     */
    protected String queryKey = "";

    /**
     * Optional; when set and the stock is found in it, the quote action opens the stock screen
     * with this manager instead of the plain detail page.
     */
    protected NearStockManager nearStockManager;
    protected BaseTradeAdapter.ItemActionListener<T> listClickListener = new BaseTradeAdapter.ItemActionListener<T>() {
        @Override
        public void onOrderAction(String zqdm, String zqmc) { // 行情
            // formatStockName yields a marked code; when it is empty, the code is built as
            // TradeRule.getQuoteMarket(zqdm) + zqdm instead.
            final String markedCode = TradeUtils.formatStockName(mActivity, zqmc, zqdm);
            if (!TextUtils.isEmpty(markedCode)) {
                TradeLog.logDebug(TAG, markedCode + ">>>>>>>>hqBtnClick>>>>>>>>");
                if (nearStockManager != null) {
                    // 找出位置
                    int nearStockPostion = nearStockManager.getPosition(markedCode);
                    if (nearStockPostion >= 0) {
                        // 得到前一只股票
                        nearStockManager.setCurrentPosition(nearStockPostion);
                        // The stock opened is the one getNextStock returns after getPreviousStock,
                        // starting from the found position, rather than one read at that position
                        // directly.
                        nearStockManager.getPreviousStock();
                        Stock nextStock = nearStockManager.getNextStock();
                        openStockActivity(nearStockManager, nextStock);

                    } else {
                        TradeJumpUtils.openStockDetail(mActivity, markedCode, zqmc);
                    }
                } else {
                    TradeJumpUtils.openStockDetail(mActivity, markedCode, zqmc);
                }
            } else {
                final String hqCode = TradeRule.getQuoteMarket(zqdm) + zqdm;
                TradeJumpUtils.openStockDetail(mActivity, hqCode, zqmc);
            }
        }

        @Override
        public void onTransferRequest(String zqdm, String zqmc, String marketMidgate, String gddm) { // 卖出
            // Opens the trade frame on tab 1 with the stock plus the marketMidgate and gddm
            // values. The two branches differ only in whether market and code come from the marked
            // code or from TradeRule and the raw zqdm. Exceptions while building or opening the
            // frame are caught and printed.
            TradeLog.logError(TAG, "sellBtnClick zqdm=" + zqdm + ",zqmc=" + zqmc + ",marketMidgate=" + marketMidgate + ",gddm=" + gddm);
            final String markedCode = TradeUtils.formatStockName(mActivity, zqmc, zqdm);
            if (!TextUtils.isEmpty(markedCode)) {
                TradeLog.logDebug(TAG, markedCode + ">>>>>>>>sellBtnClick>>>>>>>>");
                // 打开委托界面
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putString("stock_market", StockMarketUtil.getCodeWithSeparator(markedCode));
                    bundle.putString("stock_code", StockMarketUtil.getDisplayCode(markedCode));
                    bundle.putString("stock_name", zqmc);
                    bundle.putString("MIDGATE_MARKET", marketMidgate);
                    bundle.putString("MIDGATE_GDDM", gddm);

                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putString("stock_market", TradeRule.getQuoteMarket(zqdm));
                    bundle.putString("stock_code", zqdm);
                    bundle.putString("stock_name", zqmc);
                    bundle.putString("MIDGATE_MARKET", marketMidgate);
                    bundle.putString("MIDGATE_GDDM", gddm);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onQuoteAction(String zqdm, String zqmc) {
            // Same as the sell path, but on tab 0 and without the midgate extras.
            final String markedCode = TradeUtils.formatStockName(mActivity, zqmc, zqdm);
            if (!TextUtils.isEmpty(markedCode)) {
                TradeLog.logDebug(TAG, markedCode + ">>>>>>>>buyBtnClick>>>>>>>>");
                // 打开交易界面
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 0);
                    bundle.putString("stock_market", StockMarketUtil.getCodeWithSeparator(markedCode));
                    bundle.putString("stock_code", StockMarketUtil.getDisplayCode(markedCode));
                    bundle.putString("stock_name", zqmc);

                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 0);
                    bundle.putString("stock_market", TradeRule.getQuoteMarket(zqdm));
                    bundle.putString("stock_code", zqdm);
                    bundle.putString("stock_name", zqmc);

                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemsSelected(ArrayList<T> list, int pos) {
            openDetail(list, pos);
        }
    };

    @Override
    protected void completed(Processor processor) {
        // Does not call super. Only a TradeResponseParser whose message id matches getFunctionId
        // becomes a response, and the view is updated only while both listView and adapter exist,
        // so replies that arrive when either is null are dropped.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, "{trade Response]" + parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());
            if (parser.getHeader().getmMsgId() == getFunctionId()) {
                TradeResponse response = ResponseFactory.createResponse(parser);
                if (listView != null && adapter != null) {
                    updateView(response);
                }
            }
        }
    }

    @Override
    protected void exception(Exception exception, HttpHandler handler) {
        super.exception(exception, handler);
        TradeLog.logError(TAG, "exception listView=" + listView);
        // Reports the failure under this list's function id with the network retry message.
        this.handleNetworkException(getFunctionId(), mActivity.getResources().getString(R.string.network_connect_error_retry));
    }

    /**
     * 刷新时，清空不需要保存数据，比如queryKey
     */
    protected void resetQuery() {
        // Called from reloadData so that a refresh of a paging list starts again from the first
        // page.
        if (isQueryEnabled()) {
            queryKey = "";
        }
    }

    protected boolean isQueryEnabled() {
        return false;
    }

    /**
     * Only lists that page by a query key can have more on the server.
     */
    @Override
    protected boolean hasMore() {
        return isQueryEnabled();
    }

    @Override
    protected boolean isEmptyQuery() {
        // An empty string means a first-page query; a null key counts as not empty.
        if (queryKey != null)
            return queryKey.equals("");
        else
            return false;
    }

    protected void updateQueryKey() {
        // Called after items are shown; with no data the key goes back to empty so the next query
        // starts over.
        if (data != null && data.size() > 0) {
            queryKey = buildQueryKey(data);
        } else {
            queryKey = "";
        }
    }

    @Override
    protected void reloadData() {
        // Replaces the parent's reloadData with only a query reset.
        resetQuery();
    }

    @Override
    protected void showItems(List<T> items) {
        super.showItems(items);
        updateQueryKey();
    }

    protected String buildQueryKey(List<T> list) {
        // Hook for paging lists; the default empty key makes every query a first-page query.
        return "";
    }

    private void updateView(TradeResponse response) {
        final String message = response.getMessage();
        TradeLog.logDebug(TAG, "query updateView " + message + ">>>>>>>" + response.isSuccess());
        // On success setPageCallback runs before postItems; on failure the packet type and message
        // go to handleQueryFailed.
        if (response.isSuccess()) {
            setPageCallback(response);
            postItems(response.getItems());
        } else {
            handleQueryFailed(response.getPacketType(), message);
        }
    }

    protected void setPageCallback(TradeResponse response) {
    }

    protected void openDetail(ArrayList<T> list, int pos) {
        Tracking.newEvent("zjcc.jy.xiangqing", (View) null).send();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragment.class.getName());
        // Lists with more than 100 items pass only the tapped row, at position 0. For example,
        // with 150 rows and pos 20 the detail gets a one-item list at 0, while with 40 rows it
        // gets all 40 at position 20.
        if (list != null && list.size() > 100) {
            ArrayList<T> detailList = new ArrayList<T>();
            detailList.add(list.get(pos));
            bundle.putSerializable("BUNDLE_KEY_POSITION_LIST", detailList);
            bundle.putInt("BUNDLE_KEY_POSITION", 0);
        } else {
            bundle.putSerializable("BUNDLE_KEY_POSITION_LIST", list);
            bundle.putInt("BUNDLE_KEY_POSITION", pos);
        }

        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        TradeFrameEntry frameEntry = new TradeFrameEntry();
        frameEntry.launch(mActivity, true, null, bundle);
    }

    protected void openFrame(Bundle bd) {
        // Tags the source as tradeList; the cast needs the host to be a TradeFrameActivity and
        // throws ClassCastException otherwise.
        bd.putString("BUNDLE_KEY_SOURCE_TO_FRAME", "tradeList");
        ((TradeFrameActivity) mActivity).openTradeFrame(bd);
    }

    protected void openStockActivity(NearStockManager nearStockManager, Stock stock) {
        try {
            Intent intent = new Intent();
            // Starts the stock activity by class name with the stock and the neighbour manager as
            // serializable extras; any exception is caught, and then nothing opens.
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");

            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            intent.putExtras(bundle);

            mActivity.startActivity(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * 将下拉刷新布局传给列表
     */
    @Override
    public void setmPtrLayout(EMPtrLayout layout) {
        // This setter and initViewLastChance both pass the layout on, so whichever runs once
        // listView exists connects it.
        super.setmPtrLayout(layout);
        if (listView != null) {
            listView.setmPtrLayout(mPtrLayout);
        }
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        if (listView != null) {
            listView.setmPtrLayout(mPtrLayout);
        }
    }

    /**
     * 提供从列表界面点进详情的参数设置
     * @param bundle
     * @param pos
     */
    protected void putDetailExtras(Bundle bundle, int pos) {
        // 完成Bundle的设置
        if (bundle != null && pos >= 0 && pos < adapter.getItems().size()) {
            // 数目较多时只传递选中的那一项
            if (adapter.getCount() >= 500) {
                // With 500 or more rows only the chosen item is sent, at index 0; below that the
                // adapter's whole list is sent with pos. A null bundle or a pos outside the items
                // leaves the bundle unchanged.
                T dataObject = adapter.getItems().get(pos);
                ArrayList<T> detailList = new ArrayList<T>();
                detailList.add(dataObject);
                bundle.putSerializable("BUNDLE_KEY_DETAIL_LIST", detailList);
                bundle.putInt("BUNDLE_KEY_DETAIL", 0);
            } else {
                // The cast throws ClassCastException at runtime if getItems does not return an
                // ArrayList.
                bundle.putSerializable("BUNDLE_KEY_DETAIL_LIST", (ArrayList<T>) adapter.getItems());
                bundle.putInt("BUNDLE_KEY_DETAIL", pos);
            }
        }
    }

}
