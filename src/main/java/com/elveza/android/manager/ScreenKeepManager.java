/*
 * Stores a keep-screen-on preference and applies it to every view registered through attach. Views
 * are held weakly, so a view that is no longer referenced elsewhere drops out of the set. Changing
 * the preference updates all attached views at once, and a detached view always has the flag
 * cleared.
 */
package com.elveza.android.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.Window;

import com.elveza.android.util.AppContextHolder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * [保持屏幕常亮]管理器
 */

public class ScreenKeepManager {

	private static ScreenKeepManager instance;

	private final SharedPreferences prefs;
	/**
	 * A set backed by a WeakHashMap, so its entries do not keep views alive; every use is on the
	 * UI thread.
	 */
	private final Set<View> attachedViews;

	/**
	 * Lazy creation without locking, relying on UI-thread-only calls.
	 */
	@UiThread
	public static ScreenKeepManager getInstance() {
		if (instance == null) {
			instance = new ScreenKeepManager(AppContextHolder.getContext());
		}
		return instance;
	}

	private ScreenKeepManager(Context appContext) {
		prefs = appContext.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		attachedViews = Collections.newSetFromMap(
				new WeakHashMap<View, Boolean>());
	}

	public boolean isKeepScreenOn() {
		return prefs.getBoolean(PREF_KEY_KEEP_SCREEN_ON, false);
	}

	/**
	 * apply saves the preference asynchronously, while the attached views are updated right away.
	 */
	@UiThread
	public void setKeepScreenOn(boolean keepOn) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_KEY_KEEP_SCREEN_ON, keepOn);
		editor.apply();
		for (View view : attachedViews) {
			applyKeepScreenOn(view, keepOn);
		}
	}

	@UiThread
	public void attachActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		Window window = activity.getWindow();
		if (window != null) {
			attachView(window.getDecorView());
		}
	}

	@UiThread
	public void attachView(View view) {
		if (view == null) {
			return;
		}
		// Only the first attach of a view applies the current preference; attaching it again does
		// nothing.
		if (attachedViews.add(view)) {
			applyKeepScreenOn(view, isKeepScreenOn());
		}
	}

	@UiThread
	public void detachActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		Window window = activity.getWindow();
		if (window != null) {
			detachView(window.getDecorView());
		}
	}

	@UiThread
	public void detachView(View view) {
		if (view == null) {
			return;
		}
		// Clears the flag only on a view that was attached, leaving other views untouched.
		if (attachedViews.remove(view)) {
			applyKeepScreenOn(view, false);
		}
	}

	/**
	 * Any Throwable from setKeepScreenOn is swallowed, so one failing view cannot stop the loop in
	 * setKeepScreenOn.
	 */
	private static void applyKeepScreenOn(View view, boolean keepOn) {
		try {
			view.setKeepScreenOn(keepOn);
		}
		catch (Throwable ignored) {

		}
	}

	private static final String PREF_KEY_KEEP_SCREEN_ON = "display_keep_screen_on";
}
