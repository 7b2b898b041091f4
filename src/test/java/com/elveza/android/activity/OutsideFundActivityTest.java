package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The outside fund screen's dock button (its click handler is handleFoundDockClick): the fund,
 * in the default self-stocks, is pinned (held), deleted, then added again.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideFundActivityTest {

    private static ListView menu(OutsideFundActivity screen, TextView add) {
        screen.handleFoundDockClick(add);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.pop_window_layout_list);
    }

    @Test
    public void dockButtonPinsDeletesAndAddsTheFund() {
        String fund = new Stock("SZ300059", "").getStockNum(); // its self-stock key, as the app makes it
        OutsideFundActivity screen = Robolectric.buildActivity(OutsideFundActivity.class).setup().get();
        TextView add = (TextView) screen.findViewById(R.id.fund_add);
        if (!SelfStockManager.getInstance().isSelfStock(fund, true)) {
            // in the default self-stocks of a fresh install; an earlier test may have left another list
            screen.handleFoundDockClick(add);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("设自选", add.getText().toString());

        boolean held = SelfStockManager.getInstance().isStockHold(fund);
        ListView rows = menu(screen, add);
        assertEquals(held ? "取消置顶" : "自选置顶", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        assertEquals(!held, SelfStockManager.getInstance().isStockHold(fund));

        rows = menu(screen, add);
        ListAdapter items = rows.getAdapter();
        assertEquals("删除自选", items.getItem(items.getCount() - 1));
        rows.performItemClick(null, items.getCount() - 1, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(SelfStockManager.getInstance().isSelfStock(fund, true));
        assertEquals("加自选", add.getText().toString());

        screen.handleFoundDockClick(add);
        ShadowLooper.idleMainLooper();
        assertTrue(SelfStockManager.getInstance().isSelfStock(fund, true));
        assertEquals("设自选", add.getText().toString());
    }
}
