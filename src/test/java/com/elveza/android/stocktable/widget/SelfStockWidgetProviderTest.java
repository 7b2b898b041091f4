package com.elveza.android.stocktable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The watchlist home-screen widget: placed, it shows its refresh button; a tap on refresh (the
 * broadcast the button sends, delivered through the manifest's receiver) shows the progress bar
 * and asks the widget's list factory to reload; a network failure shows the refresh button again.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockWidgetProviderTest {

    private static void send(Application app, String action, int widgetId) {
        Intent intent = new Intent(action);
        intent.setClass(app, SelfStockWidgetProvider.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void refreshTapShowsProgressAndAsksForData() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SelfStockWidgetProvider.class, R.layout.widget_self_stock);
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_force_refresh).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.progressBar_refreshing).getVisibility());

        send(app, "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", id);
        widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.iv_force_refresh).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.progressBar_refreshing).getVisibility());
        boolean asked = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            asked |= ("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + id).equals(sent.getAction());
        }
        assertTrue(asked);

        send(app, "com.elveza.android.widget.selfstock.ACTION_NETWORK_EXCEPTION", id);
        widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_force_refresh).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.progressBar_refreshing).getVisibility());
    }
}
