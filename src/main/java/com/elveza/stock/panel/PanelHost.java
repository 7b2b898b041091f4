/*
 * Defines a panel provider that builds full or compact launcher elements for a given context and
 * lifecycle. It reports loading, data and availability state, supplies a config and a list of sync
 * items, and accepts refresh, reset, cache-clear and resume calls.
 */
package com.elveza.stock.panel;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.elveza.android.module.collect.CollectListener;
import com.elveza.cloudsync.SyncListener;
import com.elveza.launcher.LauncherElement;

import java.util.ArrayList;

public interface PanelHost {

    LauncherElement createPanel(Context context, Lifecycle lifecycle);

    LauncherElement createCompactPanel(Context context, Lifecycle lifecycle);

    CollectListener getConfig();

    boolean hasData();

    boolean isLoading();

    void refresh();

    void reset();

    void clearCache();

    boolean isAvailable(Context context);

    void onResume();

    ArrayList<SyncListener> getItems();
}
