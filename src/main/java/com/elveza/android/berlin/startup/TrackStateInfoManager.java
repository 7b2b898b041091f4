/*
 * Uploads a map of state values, gathered from four collectors, at most once per day, where each
 * day is shifted four hours back. init must run first: it registers lifecycle callbacks and fills
 * the collector list, and triggerUpload does nothing until then. When an activity stops and the
 * app is no longer in the foreground, the last successful upload time is read from CommonCache. If
 * that time falls in an earlier day, a new thread collects the values and uploads them, and a
 * success stores the new time.
 */
package com.elveza.android.berlin.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.core.http.HttpClient;
import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.panel.PanelHost;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * <p>Description: 采集一些需要定期上传的配置信息</p>
 */
public class TrackStateInfoManager {
	private static final List<CollectListener> tasks = new LinkedList<>();
	private static boolean initialized = false;

	public static void init(Application application) {
		application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
		tasks.add(ModuleRouter.getService(LauncherFactory.class).getAbTestConfig());
		tasks.add(ModuleRouter.getService(GubaActionHandler.class).getTrackStateInfoCollector());
		tasks.add(ModuleRouter.getService(PanelHost.class).getConfig());
		tasks.add(ModuleRouter.getService(TradeConfig.class).getModuleHost());
		initialized = true;
	}

	private static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Stopping one activity while another is in front is ignored, so only leaving the app
			// starts an upload.
			if (AppUtil2.isAppOnForeground(activity))
				return;

			triggerUpload();
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	}

	private static void triggerUpload() {
		if (!initialized) {
			Logger3.debug("TrackStateInfoManager", "triggerUpLoad, but it has not been init.");
			return;
		}

		CacheInfo cacheInfo = CommonCache.where("TRACK_STATE_INFO")
				.key("LAST_UPLOAD_TIME")
				.get(CacheInfo.class);

		if (cacheInfo != null) {
			// Both times are moved back four hours before truncating, so the day changes at 04:00
			// by raw offset. An upload at 02:00 counts for the previous day. A later stop at 05:00
			// on the same date gives a later day start and uploads again, while a stop at 03:30
			// does not.
			long lastDayStart = dayStartMillis(cacheInfo.lastUploadTime - 4 * 60 * 60 * 1000L);
			long now = System.currentTimeMillis();
			long todayDayStart = dayStartMillis(now - 4 * 60 * 60 * 1000L);
			Logger3.debug("TrackStateInfoManager", String.format("triggerUpLoad, last: %s, today: %s, now: %s", cacheInfo.lastUploadTime, todayDayStart, now));
			if (todayDayStart <= lastDayStart) {
				Logger3.info("TrackStateInfoManager", "It has been uploaded today.");
				return;
			}
		} else {
			Logger3.debug("TrackStateInfoManager", "triggerUpLoad, not cache info.");
		}

		Logger3.info("TrackStateInfoManager", "doUploadAppSetInfo start");
		EMThreadFactory.newThread().start(
				new Runnable() {
					@Override
					public void run() {
						try {
							doUpload();
						} catch (Throwable t) {
							Logger3.error("TrackStateInfoManager", "[doUploadAppSetInfo]", t);
						}
					}
				});
	}

	/**
	 * Returns the start of the local day that contains the time, using the zone's raw offset, so
	 * daylight saving is ignored; without a zone it assumes an offset of eight hours.
	 */
	private static long dayStartMillis(long now) {
		TimeZone tz = TimeZone.getDefault();

		if (tz != null) {
			return now - (tz.getRawOffset() + now) % (24 * 60 * 60 * 1000L);
		}

		return now - (now + 4 * 60 * 60 * 1000L + 4 * 60 * 60 * 1000L) % (24 * 60 * 60 * 1000L);
	}

	private static void doUpload() {
		final LinkedHashMap<String, Object> result = new LinkedHashMap<>();

		for (CollectListener task : tasks) {
			// All collectors write into one ordered map in list order, so a key written twice
			// keeps the later value.
			task.onCollect(result);
		}

		Tracking.uploadStateInfo(result, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String data) {
				CacheInfo cacheInfo = new CacheInfo();
				cacheInfo.lastUploadTime = System.currentTimeMillis();
				Logger3.debug("TrackStateInfoManager", "upload success. now: " + cacheInfo.lastUploadTime);

				CommonCache.where("TRACK_STATE_INFO")
						.key("LAST_UPLOAD_TIME")
						.put(cacheInfo);
			}

			@Override
			public void onFailure(String errorMsg) {
				// Nothing is stored on failure, so the upload is tried again the next time the app
				// goes to the background.
				Logger3.debug("TrackStateInfoManager", "upload failed: " + errorMsg);
			}
		});


	}

	private static class CacheInfo {

		@SerializedName("lastUploadTime")
		long lastUploadTime;
	}
}
