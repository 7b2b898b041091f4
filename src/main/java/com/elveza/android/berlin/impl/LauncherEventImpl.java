/*
 * Lazily created singleton whose dismiss posts a TypedValue2 built with 1 on the default EventBus
 * for any subscriber.
 */
package com.elveza.android.berlin.impl;

import com.elveza.event.TypedValue2;
import com.elveza.launcher.spi.Dismissible;

import org.greenrobot.eventbus.EventBus;

/** 启动器事件管理器 */
public class LauncherEventImpl implements Dismissible {

	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile LauncherEventImpl instance = null;

	public static LauncherEventImpl getInstance() {
		if (instance == null) {
			synchronized (LauncherEventImpl.class) {
				if (instance == null) {
					instance = new LauncherEventImpl();
				}
			}
		}
		return instance;
	}

	private LauncherEventImpl() {}

	@Override
	public void dismiss() {
		EventBus.getDefault().post(new TypedValue2(1));
	}

}
