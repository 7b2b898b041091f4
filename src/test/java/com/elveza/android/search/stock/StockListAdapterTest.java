package com.elveza.android.search.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.manager.RecentSearchStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The stock search results: each found stock as a row; a tap opens its quote page and notes it as recently searched. */
@RunWith(RobolectricTestRunner.class)
public class StockListAdapterTest {

    @Test
    public void foundStocksAreListedAndATapOpensTheQuotePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StockListAdapter adapter = new StockListAdapter(activity, null);
        Stock bank = new Stock("SH600000", "Pudong Bank");
        adapter.setStocks(Arrays.asList(new Stock("SZ000001", "Ping Bank"), bank));
        assertEquals(2, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Pudong Bank", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());

        row.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", opened.getComponent().getClassName());
        assertEquals(bank.getStockCodeWithMarket(), ((Stock) opened.getSerializableExtra("stock")).getStockCodeWithMarket());
        assertEquals(bank.getStockCodeWithMarket(), RecentSearchStockManager.getInstance().getStocks().get(0).getStockCodeWithMarket());
    }
}
