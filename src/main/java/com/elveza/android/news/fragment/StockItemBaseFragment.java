/*
 * Base for lists of items tied to one stock, where subclasses build the presenter in initView and
 * issue the request in loadData. onAttach reads NEWS_TYPE, and onCreate creates a RequestManager
 * that onDestroy releases. onCreateView inflates the layout, calls initView, then puts a click
 * listener into the inner adapter's context map. onLoad takes each new Stock, shares it through
 * the same map and clears and reloads only when the stock code differs. Clicks open the news,
 * notice or report detail chosen by NEWS_TYPE and send a tracking event.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.content.list.ListHost;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.interfaces.StockItemListener;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;

public abstract class StockItemBaseFragment<M extends BackgroundListRequest, A extends MultiRecyclerViewAdapter> extends com.elveza.android.base.StockItemBaseFragment
        implements ListHost<M, A> {
    /**
     * Keys under which the click listener and the current stock are put into the inner adapter's
     * context map.
     */
    public static final DataKey<StockItemListener> ITEM_CLICK_KEY = DataKey.of("$ItemClick");
    public static final DataKey<Stock> STOCK_KEY = DataKey.of("$Stock");

    /**
     * One per fragment; subclass models are added as its listeners, and onDestroy releases it.
     */
    private RequestManager model;
    protected WrapperListPresenter<M, A> listPresenter;
    protected Stock stock;
    protected int newsType;

    public RequestManager getModel() {
        return model;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Defaults to 1, the plain news case in the click switch.
        newsType = getParameter("NEWS_TYPE", 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new RequestManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_stock_item_list, container, false);
        initView(itemView);
        listPresenter.getRecyclerView().setNestedScrollingEnabled(false);
        // Must follow initView, because it uses the presenter's inner adapter.
        setupItemClick();
        return itemView;
    }

    private void setupItemClick() {
        listPresenter.getInnerAdapter().getContextMap().put(ITEM_CLICK_KEY, new StockItemListener() {
            @Override
            public boolean shouldShowStock(String key) {
                // Answers shouldShowStock with whether NewsReadStatus has the key recorded as
                // read.
                return NewsReadStatus.isNewsRead(key);
            }

            @Override
            public void onStockItemClick(ItemViewHolder viewHolder, StockItemListItem bean, int listPosition) {
                String infoCode = bean.getCode();
                // Notices and reports are opened by their info code
                if (2 == newsType || 3 == newsType) {
                    // Types 2 and 3 navigate by the item's info code; other types use its code.
                    infoCode = bean.getInfoCode();
                }
                try {
                        HashMap<String, Object> tempMap = new HashMap<>();
                        String infoCodeType = "";
                        tempMap.put("Label", "");
                        // Location is 1-based: listPosition 0 is sent as "1".
                        tempMap.put("Location", String.valueOf(listPosition + 1));
                        tempMap.put("stock", stock.getStockCodeWithMarket());
                    // A blank id skips both navigation and tracking. A type outside 1 to 3 still
                    // sends the tracking event but opens nothing.
                    if (StringUtil.isNotBlank(infoCode)) {
                        switch (newsType) {
                            case 1:
                                NewsNavigator.openNewsDetail(viewHolder.itemView.getContext(), viewHolder.itemView, infoCode, "1", false);
                                infoCodeType = "";
                                break;
                            case 2:
                                NewsNavigator.openNoticeDetailByCode(viewHolder.itemView, false, infoCode, String.valueOf(stock.getMarketValue()), stock.getCode());
                                infoCodeType = "";
                                break;
                            case 3:
                                NewsNavigator.openReportDetail(viewHolder.itemView, infoCode, false, false, String.valueOf(stock.getMarketValue()), stock.getCode());
                                infoCodeType = "";
                                break;
                        }
                        tempMap.put("infoCodeType", infoCodeType);
                        tempMap.put("infoCode", infoCode);
                        Tracking.trackViewSimple(getView(), "view.zx", tempMap, "click", false);
                    }
                } catch (Exception ex) {
                    // Navigation or tracking failures are logged so a click never crashes the
                    // list.
                    Logger3.error("StockItemBaseFragment", "onItemClick", ex);
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listPresenter != null) {
            // Reloads the read ids and redraws, so items opened from this list show as read once
            // the fragment resumes.
            NewsReadStatus.loadReadNewsIds();
            listPresenter.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.release();
    }

    @Override
    protected void onLoad(Stock stock) {
        // The list is cleared and reloaded only when the stock code changes
        boolean stockChanged = this.stock == null || !this.stock.getCode().equals(stock.getCode());
        this.stock = stock;

        if (listPresenter != null && listPresenter.getInnerAdapter() != null) {
            listPresenter.getInnerAdapter().getContextMap().put(STOCK_KEY, this.stock);
        }
        if (stockChanged) {
            onStockChanged();
            // The hook runs first, then old rows are cleared so the previous stock's items are not
            // shown while the new request runs.
            listPresenter.notifyClearListData();
            refresh();
        }
    }

    /**
     * Empty hook that subclasses can override to reset their own state when the stock changes.
     */
    protected void onStockChanged() {

    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView rvList) {
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setNestedScrollingEnabled(false);
        rvList.setHasFixedSize(true);
    }

    @Override
    public void refresh() {
        // Before onLoad has delivered a stock, refresh does nothing.
        if (stock == null) {
            return;
        }
        loadData(stock);
    }

    protected abstract void initView(View itemView);

    protected abstract void loadData(Stock stock);

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
