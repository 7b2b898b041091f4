/*
 * Handles a tap on a table row by rebuilding NearStockManager from every row in the adapter's
 * grid. It positions the manager at the tapped index, then starts StockActivity with the stock
 * found there.
 */
package com.elveza.android.v2.stocktable.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.ui.OnTableItemClickListener;

class StockItemClickListener implements OnTableItemClickListener {

    private final CommonTableViewAdapter adapter;

    StockItemClickListener(CommonTableViewAdapter commonTableViewAdapter) {
        this.adapter = commonTableViewAdapter;
    }

    @Override
    public void onItemClick(boolean onLeftPart, AdapterView<?> adapterView, View view, int position, long id) {
        adapter.initNearStockManager(adapter.dataGrid.getAllRows());
        // Sets the index to the tapped position, then calls previous and next, and next supplies
        // the stock to open.
        NearStockManager.setIndex(position);
        NearStockManager.previous();
        Stock stock = NearStockManager.next();
        // No activity starts when next returns null. Otherwise the stock is passed as a
        // Serializable extra under the key "stock".
        if (stock != null) {
            Intent i = new Intent();
            i.setClass(adapter.context, StockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            i.putExtras(bundle);
            adapter.context.startActivity(i);
        }
    }
}
