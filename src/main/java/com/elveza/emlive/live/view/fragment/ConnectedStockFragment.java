/*
 * Lists the stocks held by SelectedStockManager as a vertical stack of StockItemView rows inside
 * the connected_stock_layout container. The selection is read once, while the view is created, so
 * later changes to it appear only after the view is built again.
 */
package com.elveza.emlive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.util.SelectedStockManager;
import com.elveza.emlive.live.widget.stock.StockItemView;
import com.elveza.emlive.sdk.stock.model.StockEntity;

import java.util.List;

public class ConnectedStockFragment extends BaseFragment {

    private static final String TAG = ConnectedStockFragment.class.getSimpleName();

    private ViewGroup stockContainer;

    private List<StockEntity> stocks;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connected_stock, container, false);
        initViews(view);
        showStocks();
        return view;
    }

    private void initViews(View view) {
        stockContainer = (ViewGroup) view.findViewById(R.id.connected_stock_layout);
    }

    /**
     * A null list adds no rows; every row keeps its divider except the last, so with 3 stocks only
     * the third calls removeDivider.
     */
    private void showStocks() {
        stocks = SelectedStockManager.getSelectedStocks();
        if (stocks != null) {
            for (int i = 0; i < stocks.size(); i++) {
                StockEntity stockEntity = stocks.get(i);
                StockItemView itemView = new StockItemView(getContext());
                itemView.setDate(stockEntity);
                if (i == stocks.size() - 1) {
                    itemView.removeDivider();
                }
                stockContainer.addView(itemView);
            }
        }
    }
}
