package com.elveza.android.stocktable.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.index.SelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The watchlist widget's list service: the list it hands the widget holds the user's self-stocks,
 * newest on top, and follows the list when a stock is added.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteUpdateServiceTest {

    private static String name(RemoteViewsService.RemoteViewsFactory list, int position) {
        Application app = RuntimeEnvironment.getApplication();
        return ((TextView) list.getViewAt(position).apply(app, new FrameLayout(app))
                .findViewById(R.id.tv_stock_name)).getText().toString();
    }

    @Test
    public void widgetListShowsTheSelfStocks() throws InterruptedException {
        SelfStockManager manager = SelfStockManager.getInstance();
        // On a first start the app's start thread adds its starter stocks in the background: let
        // them land, then start from an empty list.
        SelfStockGroupPo group = manager.getUsingGroup(true);
        for (int i = 0; i < 100 && "-1".equals(group.getLocalVersion()) && group.getStockCount() < 5; i++) {
            Thread.sleep(50);
        }
        manager.removeStocksFromGroup(new ArrayList<>(manager.getStockCodes(true)), true);
        manager.addStockToUsingGroup(new Stock("SH600000", "浦发银行"), null, false);

        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(SelfStockWidgetProvider.class, R.layout.widget_self_stock);
        RemoteUpdateService service = Robolectric.setupService(RemoteUpdateService.class);
        RemoteViewsService.RemoteViewsFactory list = service.onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        list.onCreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        assertEquals("浦发银行", name(list, 0));

        manager.addStockToUsingGroup(new Stock("SZ000001", "平安银行"), null, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getCount());
        assertEquals("平安银行", name(list, 0));
        assertEquals("浦发银行", name(list, 1));
        list.onDestroy();
    }
}
