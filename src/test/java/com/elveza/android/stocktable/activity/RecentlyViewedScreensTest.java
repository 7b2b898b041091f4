package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter;
import com.elveza.android.util.PrefsHelper;
import com.elveza.stock.bean.StockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Quote-list screens fed from what the app keeps on the phone. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyViewedScreensTest {

    @Test
    public void recentlyViewedListsTheSavedStocks() {
        PrefsHelper.putString("recently_viewed", "{\"recently\":[{\"code\":\"SH600000\",\"name\":\"浦发银行\"},"
                + "{\"code\":\"SZ000001\",\"name\":\"平安银行\"}]}");
        RecentlyViewedActivity screen = Robolectric.buildActivity(RecentlyViewedActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.recently_no_stock_view).getVisibility());
        RecyclerView list = screen.findViewById(R.id.table_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (Object row : ((StockTableAdapter) list.getAdapter()).getItems(false)) {
            names.add(((StockInfo) row).getName());
        }
        assertEquals(Arrays.asList("浦发银行", "平安银行"), names);
    }
}
