/*
 * Abstract base for options order screens built on QuoteFragment. onCreate calls the initData
 * hook, and onCreateView inflates the subclass layout and then wires the minute chart container,
 * the five-level bid/ask view and the registerServerReceiver hook. Subclasses supply the layout
 * and handle stock selection, quantity, price, code and search callbacks.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.widget.EditTextStockQueryNew;

import java.util.ArrayList;

public abstract class TradeOrderQuoteBaseFragment extends QuoteFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);

        initViews();
        return mRootView;
    }

    private void initViews(){
        // The layout from getLayoutId must contain a view with id container, because it is used as
        // the frame for the minute chart.
        minuteContainer = (FrameLayout) mRootView.findViewById(R.id.container);
        initMinuteView();
        initFiveBSView(mRootView);
        registerServerReceiver();
    }

    /**
     * Runs in onCreate before any view exists, so overrides must not touch views.
     */
    protected void initData(){}

    protected abstract void onStockSelected(String contractID);
    protected abstract void onSelectionChanged(int selectedID, int position);
    protected abstract void onQuantityChanged(String qtyStr, int quantityID);
    protected abstract void onOrderInput(String priceStr,int orderID);
    protected abstract void onCodeChanged(String code);
    protected abstract void onPriceInputChanged(String priceStr);

    protected abstract ArrayList<EditTextStockQueryNew.StockItem2> searchStocks2(String key);

    /**
     * Called last in initViews, after the quote views exist; by default it does nothing.
     */
    protected void registerServerReceiver(){}
}
