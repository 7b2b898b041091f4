/*
 * Supplies the widget's list with a SelfStockWidgetFactory built from the application context and
 * the binding intent, which carries the widget id. The lifecycle overrides only log through
 * Logger3.
 */
package com.elveza.android.stocktable.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.elveza.android.util.log.Logger3;

public class RemoteUpdateService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Logger3.log("RemoteUpdateService", "onGetViewFactory");
        return new SelfStockWidgetFactory(this.getApplicationContext(), intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger3.log("RemoteUpdateService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.log("RemoteUpdateService", "onDestroy");
    }
}
