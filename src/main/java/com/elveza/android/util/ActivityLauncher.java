/*
 * Sends a URL string to the matching in-app destination, or opens the home activity when nothing
 * matches. openUrlOrLaunch tests the URL in a fixed order (empty, web link, CustomURL, router
 * URL), and the first match wins. hasLauncherActivity separately checks whether a package has a
 * launcher entry.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.router.Router;

import java.util.List;

public class ActivityLauncher {

	private static final void startLauncherActivity(Context context) {
		Intent intent = new Intent();
		// The class name is resolved in this context's package, which makes the intent explicit.
		intent.setClassName(context, ActivityNames.homeActivityName);
		context.startActivity(intent);
	}

	/**
	 * 检查指定包名的应用是否带有启动入口
	 * 
	 */
	public static boolean hasLauncherActivity(Context context, String appPackageName) {

		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		boolean hasApp = false;
		// Lists every MAIN/LAUNCHER activity across installed packages; the loop stops at the
		// first entry from the wanted package.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : list) {
			if (resolveInfo.activityInfo.packageName.equals(appPackageName)) {
				hasApp = true;
				break;
			}
		}
		return hasApp;
	}

	public static void openUrl(Context context, String url) {
		openUrlOrLaunch(context, url, true);
	}

	public static void openUrlOrLaunch(final Context context, String url, boolean launch) {
		try {
			if (TextUtils.isEmpty(url)) {
				if (launch) {
					startLauncherActivity(context);
				}
			} else if (url.startsWith("http")) {
				// Any string starting with http, https included, stops here and never reaches the
				// CustomURL or router checks below.
				Router.newBuilder("", "")
						.withParam("url", url)
						.withParam("supportZoom", true)
						.navigate(context);
			} else if (CustomURL.canHandle(url)) {
				CustomURL.handle(url, new CustomURL.UrlInterceptor() {
					@Override
					public boolean onHandle(CustomURL customurl, String s, CustomURL.HandleContext context2) {
						// The handler context receives the caller's context only when it is an
						// Activity.
						if (context != null && context instanceof Activity) {
							context2.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
						}
						return false;
					}
				});
			} else if (Router.isRouterUrl(url)) {
				Router.newBuilderByUrl(url).navigate(context);
			} else if (launch) {
				startLauncherActivity(context);
			}
		} catch (Exception e) {
			// Any routing failure is printed and swallowed; the caller gets no signal.
			e.printStackTrace();
		}
	}
}
