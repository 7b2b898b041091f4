/*
 * Adapts the stock module to the PanelHost contract by forwarding each callback to a static helper
 * or a shared singleton, and keeps no fields of its own. Lifecycle hooks re-run configuration
 * work: refresh migrates K-line settings, reset reloads stock-table config, and onResume reloads
 * table settings. The two factory methods build the market panel and the compact self-stock panel
 * for a given context and lifecycle. getItems gives the host the three sync listeners this module
 * takes part in.
 */
package com.elveza.android;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.imbullet.BulletClient;
import com.elveza.android.kline.KlineFeature;
import com.elveza.android.kline.config.KlineConfigMigration;
import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.stockdetail.listener.CloudSyncConfigCollector;
import com.elveza.android.stockdetail.listener.SelfStockSyncHandler;
import com.elveza.android.stockdetail.listener.StockStateInfoCollector;
import com.elveza.android.stockdetail.listener.StockSyncHandler;
import com.elveza.android.stocktable.config.StockTableConfig;
import com.elveza.android.stocktable.config.StockTableSettings;
import com.elveza.android.util.USRealtimeQuotePermission;
import com.elveza.cloudsync.SyncListener;
import com.elveza.launcher.LauncherElement;
import com.elveza.stock.panel.PanelHost;

import java.util.ArrayList;

public class StockModuleImpl implements PanelHost {
    @Override
    public void refresh() {
        KlineConfigMigration.migrate();
    }

    @Override
    public void reset() {
        StockTableConfig.init();
        StockTableConfig.initLocal();
    }

    @Override
    public void onResume() {
        StockTableSettings.init();
    }

    @Override
    public boolean hasData() {
        // The answer is the K-line feature switch alone; no loaded data is checked here.
        return KlineFeature.isEnabled();
    }

    @Override
    public boolean isLoading() {
        // The result comes only from the US realtime quote permission check.
        return USRealtimeQuotePermission.hasUSRealtimeQuotePermission();
    }

    @Override
    public LauncherElement createPanel(Context context, Lifecycle lifecycle) {
        return new LauncherActivityMarket(context, lifecycle);
    }

    @Override
    public LauncherElement createCompactPanel(Context context, Lifecycle lifecycle) {
        return new LauncherActivitySelfStock(context, lifecycle);
    }

    @Override
    public ArrayList<SyncListener> getItems() {
        // A new list is built on every call, always holding these three singletons in this order.
        ArrayList<SyncListener> list = new ArrayList<>();
        list.add(CloudSyncConfigCollector.getInstance());
        list.add(SelfStockSyncHandler.getInstance());
        list.add(StockSyncHandler.getInstance());
        return list;
    }

    @Override
    public CollectListener getConfig() {
        return StockStateInfoCollector.INSTANCE;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Only a StockActivity or a subclass of it counts as available; any other context,
        // including null, gives false.
        return context instanceof StockActivity;
    }

    @Override
    public void clearCache() {
        // Releases the shared BulletClient instance.
        BulletClient.getInstance().release();
    }
}
