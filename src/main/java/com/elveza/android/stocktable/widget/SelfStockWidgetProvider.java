/*
 * Builds and refreshes a home-screen widget that shows a stock list and two quote rows. Each
 * redraw goes through updateWidget. It binds the list to RemoteUpdateService and points the
 * refresh and app-area views at broadcasts back to this provider, tagged with the widget id. It
 * shows either a progress bar or a refresh icon, and fills in the quotes only when given exactly
 * two. onReceive dispatches those custom actions: an update redraws with quotes from the intent, a
 * refresh click redraws in refreshing mode and sends a per-widget request broadcast, a network
 * error redraws idle, and clicks start activities.
 */
package com.elveza.android.stocktable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelfStockWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call comes first, so the standard widget broadcasts still reach onUpdate.
        super.onReceive(context, intent);
        try {
            String action = intent.getAction();
            // Defaults to 0 when the broadcast carries no widget id.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Logger3.log("SelfStockWidgetProvider", "onReceive action:" + action + " appWidgetId:" + appWidgetId);
            if ("com.elveza.android.widget.selfstock.ACTION_UPDATE_WIDGET".equals(action)) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Reloads the list data before the header is redrawn with the two quotes read from
                // the intent's extras.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_widget_stocks);
                updateWidgetWithStocks(context, appWidgetId, false,(StockInfo) intent
                        .getSerializableExtra("SH000001"),(StockInfo) intent
                        .getSerializableExtra("SZ399001"));
            } else if ("com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH".equals(action)) {
                // The list data is reloaded for every widget of this provider only while the
                // factory's static running flag is false.
                if(!SelfStockWidgetFactory.running){
                    ComponentName provider = new ComponentName(context, SelfStockWidgetProvider.class);
                    AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = manager.getAppWidgetIds(provider);
                    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds,R.id.lv_widget_stocks);
                }
                updateWidgetWithoutStocks(context, appWidgetId, true);
                // The widget id is appended to the action string, so only receivers registered for
                // this widget's exact action get the request.
                context.sendBroadcast(new Intent("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + appWidgetId));
            }else if ("com.elveza.android.widget.selfstock.ACTION_ITEM_CLICK".equals(action)) {
                startStockActivity(context,intent);
            }else if ("com.elveza.android.widget.selfstock.ACTION_CLICK_ICON".equals(action)) {
                openMainActivity(context,intent);
            }else if("com.elveza.android.widget.selfstock.ACTION_NETWORK_EXCEPTION".equals(action)){
                updateWidgetWithoutStocks(context,appWidgetId,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies all extras of the click broadcast into the activity intent; NEW_TASK is set because
     * the start comes from a broadcast receiver context rather than an activity.
     */
    private void startStockActivity(Context context, Intent intent) {
        Intent activityIntent = new Intent(Intent.ACTION_VIEW);
        activityIntent.setClass(context, StockActivity.class);
        Bundle bundle = intent.getExtras();
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.putExtras(bundle);
        context.startActivity(activityIntent);
    }

    /**
     * Launches the home activity by explicit class name in this app's package, like a launcher
     * start, and marks the extras with from=widget.
     */
    private void openMainActivity(Context context, Intent intent) {
        Intent activityIntent = new Intent(Intent.ACTION_MAIN);
        activityIntent.setComponent(new ComponentName(AppContextHolder.getContext().getPackageName(), HOME_ACTIVITY));
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Bundle bundle = intent.getExtras();
        bundle.putString("from", "widget");
        activityIntent.putExtras(bundle);
        context.startActivity(activityIntent);
    }


    private static final String HOME_ACTIVITY = "com.elveza.android.berlin.activity.MainActivity";

    /**
     * Standard updates redraw every widget in idle mode without quote values.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidgets(context, appWidgetManager, appWidgetIds, false);
    }

    /**
     * The same refreshing flag and quotes are applied to each widget id in turn.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds, boolean refreshing,StockInfo... infos) {
        for (int appWidgetId : appWidgetIds) {
            Logger3.log("SelfStockWidgetProvider", "onUpdate widgetId:" + appWidgetId);
            updateWidget(context, appWidgetManager, appWidgetId, refreshing,infos);
        }
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean refreshing,StockInfo... infos) {
        try {
            Intent intent = new Intent(context,
                    RemoteUpdateService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so embedding the intent's own URI as data keeps each
            // widget's adapter intent distinct.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_self_stock);
            views.setRemoteAdapter(R.id.lv_widget_stocks, intent);
            views.setOnClickPendingIntent(R.id.iv_force_refresh, createBroadcastIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", appWidgetId));
            views.setOnClickPendingIntent(R.id.progressBar_refreshing, createBroadcastIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", appWidgetId));
            // Exactly one of the progress bar and the refresh icon is visible; both send the same
            // refresh broadcast.
            views.setViewVisibility(R.id.progressBar_refreshing, refreshing ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.iv_force_refresh, refreshing ? View.GONE : View.VISIBLE);
            views.setOnClickPendingIntent(R.id.ll_app_area, createBroadcastIntent(context, "com.elveza.android.widget.selfstock.ACTION_CLICK_ICON", appWidgetId));
            // Quotes and timestamp are written only when not refreshing and exactly two non-null
            // quotes are given; otherwise those views are not set by this call.
            if(!refreshing && hasValidInfos(infos)){
                // The timestamp is the current device time, formatted as month-day and 24-hour
                // time.
                String time = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                views.setTextViewText(R.id.tv_timestamp, time);
                StockInfo inf0 = infos[0];
                StockInfo inf1 = infos[1];
                views.setTextColor(R.id.tv_stock_price_sh,inf0.getColor());
                views.setTextColor(R.id.tv_stock_change_sh,inf0.getColor());

                views.setTextColor(R.id.tv_stock_price_sz,inf1.getColor());
                views.setTextColor(R.id.tv_stock_change_sz,inf1.getColor());

                // Red marks a rise and gets a leading plus sign, so a delta of "1.23" shows as
                // "+1.23"; other colours show the delta string unchanged.
                if(inf0.getColor() == Color.RED){
                    views.setTextViewText(R.id.tv_stock_change_sh, "+" + inf0.getDeltaStr());
                }else{
                    views.setTextViewText(R.id.tv_stock_change_sh, inf0.getDeltaStr());
                }
                if(inf1.getColor() == Color.RED){
                    views.setTextViewText(R.id.tv_stock_change_sz, "+" + inf1.getDeltaStr());
                }else{
                    views.setTextViewText(R.id.tv_stock_change_sz, inf1.getDeltaStr());
                }
                views.setTextViewText(R.id.tv_stock_price_sh, inf0.getPriceStr());
                views.setTextViewText(R.id.tv_stock_price_sz, inf1.getPriceStr());
            }

            // configure pending intent
            Intent sndIntent = new Intent(context, SelfStockWidgetProvider.class);
            sndIntent.setAction("com.elveza.android.widget.selfstock.ACTION_ITEM_CLICK");
            // One template with request code 0 serves all list rows; FLAG_UPDATE_CURRENT refreshes
            // its extras on each redraw.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, sndIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.lv_widget_stocks, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls made without quotes pass an empty varargs array, which fails the length test.
     */
    private boolean hasValidInfos(StockInfo... infos){
        return infos !=null && infos.length == 2 && infos[0] !=null &&infos[1] !=null;
    }

    private void updateWidgetWithStocks(Context context, int appWidgetId, boolean refreshing, StockInfo inf0,StockInfo inf1) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateWidget(context, appWidgetManager, appWidgetId, refreshing,inf0,inf1);
    }

    /**
     * Redraws with no quote values, used for refresh clicks and network errors.
     */
    private void updateWidgetWithoutStocks(Context context, int appWidgetId,boolean refreshing) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateWidget(context, appWidgetManager, appWidgetId, refreshing);
    }

    /**
     * The action, widget id and category go into the data URI, so each action and widget pair gets
     * its own PendingIntent despite the shared request code 0.
     */
    private PendingIntent createBroadcastIntent(Context c, String action, int widgetId) {
        Intent intentSimple = new Intent();
        intentSimple.setClass(c, SelfStockWidgetProvider.class);
        intentSimple.setAction(action);
        intentSimple.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intentSimple.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intentSimple.setData(Uri.parse(intentSimple.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(c, 0, intentSimple, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
