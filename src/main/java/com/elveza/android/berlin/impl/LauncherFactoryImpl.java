/*
 * Launcher SPI factory that hands the launcher this package's implementations. Some methods return
 * shared singletons and others build a fresh object each call, and it forwards push handling to
 * LauncherPushManager.
 */
package com.elveza.android.berlin.impl;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.module.launcher.internal.home.LauncherActivityHome;
import com.elveza.android.module.launcher.internal.push.LauncherPushManager;
import com.elveza.android.module.launcher.internal.settings.PushSettingActivity;
import com.elveza.android.push.PushSwitchListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.cloudsync.SyncListener;
import com.elveza.launcher.LauncherElement;
import com.elveza.launcher.spi.Dismissible;
import com.elveza.launcher.spi.JsonResultCallback;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.launcher.spi.PopupCallback;

import java.util.ArrayList;

public class LauncherFactoryImpl implements LauncherFactory {
	@Override
	public Dismissible getDismissible() {
		// Returns the shared singleton, so every caller dismisses through the same EventBus
		// poster.
		return LauncherEventImpl.getInstance();
	}

	@Override
	public JsonResultCallback getJsonCallback() {
		return TradeUrlHandler.getInstance();
	}

	@Override
	public PopupCallback createPopup(Context context) {
		// Builds a new popup on each call; the context must be an Activity, because
		// PlusPopupWindowImpl casts it.
		return new PlusPopupWindowImpl(context);
	}

	@Override
	public LauncherElement createElement(Lifecycle lifecycle) {
		return new LauncherActivityHome(lifecycle);
	}
	
	@Override
	public ArrayList<SyncListener> getCloudItems() {
		// A new list on each call, holding only the shared CloudSyncConfigImpl, so callers may
		// change the list without affecting each other.
		ArrayList<SyncListener> arrayList = new ArrayList<SyncListener>();
		arrayList.add(CloudSyncConfigImpl.getInstance());
		return arrayList;
	}
	
	@Override
	public CollectListener getAbTestConfig() {
		// The enum's single constant serves as the collector for the setting-state report.
		return LauncherStateInfoCollector.INSTANCE;
	}
	
	@Override
	public Intent createIntent(Context context) {
		// A null context falls back to the application context from AppContextHolder.
		return new Intent(context == null ? AppContextHolder.getContext() : context, PushSettingActivity.class);
	}

	@Override
	public void handlePush(Context context, PushSwitchListener switchListener) {
		LauncherPushManager.getInstance().handlePush(context, switchListener);
	}
}
