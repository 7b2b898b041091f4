package com.elveza.android.gubainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.lib.router.Router;
import com.elveza.stock.bean.NearStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forum's stock link (route guba/gubaStock, as its pages send it): the stock page is opened
 * with the listed stocks as its neighbours, positioned on the linked stock.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaStockLinkRouteTest {

    @Test
    public void stockLinkOpensTheStockPageOnItsStockAmongTheListed() {
        // A link without a list opens nothing.
        Router.newBuilder("guba", "gubaStock").addParam("stockCode", "000002ST").addParam("stockName", "Bay Homes")
                .addParam("data", "[]").navigate(RuntimeEnvironment.getApplication());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Router.newBuilder("guba", "gubaStock").addParam("stockCode", "000002ST").addParam("stockName", "Bay Homes")
                .addParam("data", "[\"600000ST\",\"000002ST\"]").navigate(RuntimeEnvironment.getApplication());

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("com.elveza.android.activity.StockActivity", intent.getComponent().getClassName());
        NearStockManager near = (NearStockManager) intent.getSerializableExtra(NearStockManager.KEY_NEAR_STOCK_MANAGER);
        assertEquals(2, near.getCount());
        assertEquals(1, near.getCurrentPosition());
    }
}
