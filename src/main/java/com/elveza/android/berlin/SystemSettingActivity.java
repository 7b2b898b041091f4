/*
 * Builds the system settings screen: a fixed list of item views, each using this activity as its
 * click listener, that open other screens, clear caches on a background thread, start an update
 * check, or show a single-choice dialog for the market refresh rate. The refresh setting is held
 * in two preferences, LOCAL_DISABLE_PUSH_KEY and KEY_MARKET_REFRESH_RATE. initViews reads them to
 * label the item, currentRefreshIndex maps them to a dialog row, and RefreshRateListener writes
 * them back. The static updating flag is raised when an update check starts and lowered in
 * onDestroy.
 */
package com.elveza.android.berlin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elveza.android.activity.MASettingsActivity;
import com.elveza.android.module.launcher.internal.settings.NoficationSettingActivity;
import com.elveza.android.analyse.AppVersionInfo;
import com.elveza.android.base.R;
import com.elveza.android.module.launcher.internal.feedback.FeedbackActivity;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.module.launcher.internal.appupdate.UpdateManager;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.home.config.AppConfigManager;

/**
 * 系统设置
 * 
 */
public class SystemSettingActivity extends HttpListenerActivity
		implements View.OnClickListener, GoBackListener {

	private TitleBar titleBar;
	private String title = "系统设置";

	/**
	 * The order here sets each item's index in itemViews. The index of more_clearcache, which is 5
	 * in this order, is saved as clearCacheIndex so the background clear can find its label.
	 */
	private int[] itemIds = { R.id.more_pushsetting, R.id.more_newssetting,
			R.id.more_hidesetting, R.id.more_hzsetting,
			R.id.average_line_settings, R.id.more_clearcache, R.id.score,
			R.id.feedback, R.id.online_update, R.id.app_recommend,
			R.id.more_info };
	/**
	 * Runs parallel to itemIds. Each slot stays null until initViews looks it up in the layout.
	 */
	MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];
	private ProgressBar progressBar;
	/**
	 * Static, so it is shared by every instance of this activity. It is set only when an update
	 * check starts and cleared only in onDestroy.
	 */
	public static boolean updating = false;
	private String versionText = "";
	int clearCacheIndex;
	AlertDialog refreshDialog;

	/**
	 * Five labels against four intervals. Row 0 is the real-time label, and row i from 1 to 4
	 * matches refreshIntervals[i-1]. For example, row 2 ("5秒") matches refreshIntervals[1], which
	 * is 5.
	 */
	static final String[] refreshLabels = new String[] { "实时", "3秒", "5秒", "10秒",
			"15秒" };
	static final int[] refreshIntervals = new int[] { 3, 5, 10, 15 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);

		// Computed before initViews because the loop there hands this text to every item.
		versionText = "当前版本:V" + AppVersionInfo.getVersionName(SystemSettingActivity.this);

		initViews();

	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(title);
		titleBar.setActivity(this);
		titleBar.showLeftButton();
		titleBar.setLeftButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.goBack(SystemSettingActivity.this);
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Every id must resolve to a MoreListItemView in activity_system_setting. A missing view
		// would be null, and the next line would throw.
		for (int i = 0; i < itemIds.length; i++) {
			itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
			itemViews[i].setOnClickListener(this);
			itemViews[i].setTextColor(Color.BLACK);
			itemViews[i].setOnlineUpdateText(versionText);
			if (itemIds[i] == R.id.more_clearcache) {
				// Rounds to one decimal place. 12.345 MB becomes 123.45, which rounds to 123 and
				// is divided by 10.0 to give 12.3. The cast to double keeps the division from
				// being integer division.
				double cacheSize = (double) Math
						.round((ImageUtil.getDiskCacheSizeMb() * 10)) / 10;
				itemViews[i].setRightText(cacheSize + "MB");
				clearCacheIndex = i;
			}
			if (itemIds[i] == R.id.more_hzsetting) {
				// If the key is false or absent, the item shows refreshLabels[0]. Otherwise it
				// shows the stored rate, which defaults to 5 seconds.
				boolean useLocalSetting = PreferenceUtil
						.getBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY,
								false);
				if (!useLocalSetting) {
					itemViews[i].setRightText(refreshLabels[0]);
				} else {
					int rate = PreferenceUtil.getInt(
							"KEY_MARKET_REFRESH_RATE", 5);
					itemViews[i].setRightText("" + rate + "秒");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		MyApp.currentActivity = this;
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();

		// The spinner is hidden on every pause, whether or not an update check is still running.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		updating = false;
		super.onDestroy();
	}

	/**
	 * Overridden with an empty body, so HTTP responses delivered to this activity are ignored
	 * here.
	 */
	@Override
	public void httpCompleted(HttpResponse3 hr) {
	};

	@Override
	public void onClick(View view) {
		// One Intent is shared by the branches. The rating branch replaces it with an ACTION_VIEW
		// intent.
		Intent intent = new Intent();

		final int action = view.getId();
		if (action == R.id.more_pushsetting) {
			EventLogger.onEvent(SystemSettingActivity.this, "more.tuisong");
			intent.setClass(SystemSettingActivity.this,
					NoficationSettingActivity.class);
			// Every branch that starts a screen calls setGoBack first, except the login path and
			// the dialog.
			setGoBack();
			startActivity(intent);
		} else if (action == R.id.more_newssetting) {
			EventLogger.onEvent(SystemSettingActivity.this, "more.zixunshezhi");
			intent.setClass(SystemSettingActivity.this,
					NewsSettingActivity.class);
			setGoBack();
			startActivity(intent);
		} else if (action == R.id.more_hidesetting) {
			EventLogger.onEvent(SystemSettingActivity.this, "more.yinsi");
			// Privacy settings need a login. A logged-out user is sent to PassportLoginActivity
			// through startActivityForResult with request code 0, and the settings screen itself
			// is named by a class-name string.
			if (!MyApp.isLoggedIn) {
				intent.setClass(SystemSettingActivity.this,
						PassportLoginActivity.class);
				intent.putExtra("msg", "toHome");
				startActivityForResult(intent, 0);
			} else {
				intent.setClassName(SystemSettingActivity.this,
						"com.elveza.android.gubainfo.activity.HideSettingActivity");
				setGoBack();
				startActivity(intent);
			}
		} else if (action == R.id.more_clearcache) {
			EventLogger.onEvent(SystemSettingActivity.this, "more.clean");
			// This try only covers creating and starting the thread. An exception thrown inside
			// run() happens on the new thread and is not caught here.
			try {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs off the UI thread, so the new size must be posted back with
						// runOnUiThread. If ImageUtil.clearDiskCache() returns false, the label keeps
						// the old size.
						CacheDb.getInstance("news").setClearAll(true).clear();
						if (ImageUtil.clearDiskCache()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 清理缓存成功，格式化控件显示的缓存大小MB
									double cacheSize2 = (double) Math.round((ImageUtil
											.getDiskCacheSizeMb() * 10)) / 10;
									itemViews[clearCacheIndex]
											.setRightText(cacheSize2 + "MB");

								}
							});
						}
					}
				}).start();

			} catch (Exception e) {
			}
		} else if (action == R.id.score) {
			try {
				EventLogger.onEvent(SystemSettingActivity.this, "more.pingfen");
				// The market: URI names this app's own package. If no installed app handles it,
				// startActivity throws and the toast is shown instead.
				String rateUrl = "market://details?id=" + getPackageName();
				intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(rateUrl);
				intent.setData(content_url);

				SystemSettingActivity.this.startActivity(intent);
			} catch (Exception ex) {
				Toast.makeText(SystemSettingActivity.this, "您的系统不支持评分",
						Toast.LENGTH_SHORT).show();
			}
		} else if (action == R.id.feedback) {
			// 意见反馈界面
			EventLogger.onEvent(SystemSettingActivity.this, "more.fankui");
			setGoBack();
			intent.setClass(SystemSettingActivity.this, FeedbackActivity.class);
			startActivity(intent);
		} else if (action == R.id.online_update) {
			// 检查在线更新
			EventLogger.onEvent(SystemSettingActivity.this, "more.gengxin");
			// The flag and spinner are set before checkUpdate runs. The progressBar is passed in
			// along with the upgrade info from AppConfigManager.
			updating = true;
			progressBar.setVisibility(View.VISIBLE);
			UpdateManager.getInstance().checkUpdate(this, progressBar, AppConfigManager.getInstance().getUpgradeInfo(), false);

		} else if (action == R.id.app_recommend) {
			EventLogger.onEvent(SystemSettingActivity.this, "more.tuijian");
			setGoBack();
			intent.setClassName(SystemSettingActivity.this,
					"com.elveza.android.berlin.activity.AppRecommendActivity");
			startActivity(intent);
		} else if (action == R.id.more_info) {
			EventLogger.onEvent(SystemSettingActivity.this, "more.about");
			setGoBack();
			intent.setClassName(SystemSettingActivity.this,
					"com.elveza.android.berlin.activity.AboutMeActivity");
			startActivity(intent);
		} else if (action == R.id.average_line_settings) {
			EventLogger.onEvent(SystemSettingActivity.this, "more.junxian");
			setGoBack();
			intent.setClass(SystemSettingActivity.this,
					MASettingsActivity.class);
			startActivity(intent);
		} else if (action == R.id.more_hzsetting) {
			// A new dialog is built on every click, so the checked row always reflects the current
			// preferences through currentRefreshIndex.
			refreshDialog = null;
			refreshDialog = createRefreshDialog();
			refreshDialog.show();
		}
	}

	private AlertDialog createRefreshDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		// Its listener dismisses the dialog through the refreshDialog field, which onClick assigns
		// before calling show.
		adb.setSingleChoiceItems(refreshLabels, currentRefreshIndex(),
				new RefreshRateListener());

		adb.setTitle("行情刷新频率设置");
		return adb.create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All keys are swallowed while the activity is finishing. Only the first back press, with
		// a repeat count of 0, navigates. Held-down repeats go to super, and the search key is
		// consumed.
		if (isFinishing()) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				ActivityNavigator.goBack(this);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turns the chosen row into a rate in seconds. Row 0 stores 3 and clears
	 * LOCAL_DISABLE_PUSH_KEY. Rows 1 to 4 set the key and store refreshIntervals[which-1]. For
	 * example, which=3 stores 10 and shows "10秒".
	 */
	class RefreshRateListener implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any which value outside 0 to 4 keeps this default of 5 and leaves refreshRateIndex
			// at its previous value.
			int refreshRealyRate = 5;
			switch (which) {
			case 0:
				refreshRateIndex = 0;
				refreshRealyRate = 3;
				break;
			case 1:
				refreshRealyRate = refreshIntervals[0];
				refreshRateIndex = 1;
				break;
			case 2:
				refreshRealyRate = refreshIntervals[1];
				refreshRateIndex = 2;
				break;
			case 3:
				refreshRealyRate = refreshIntervals[2];
				refreshRateIndex = 3;
				break;
			case 4:
				refreshRealyRate = refreshIntervals[3];
				refreshRateIndex = 4;
				break;
			}

			// Branches on the field just updated by the switch, not on which directly.
			if (refreshRateIndex == 0) {
				PreferenceUtil.putBoolean(
						EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false);
				((MoreListItemView) findViewById(R.id.more_hzsetting))
						.setRightText(refreshLabels[0]);
			} else {
				PreferenceUtil.putBoolean(
						EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, true);
				((MoreListItemView) findViewById(R.id.more_hzsetting))
						.setRightText("" + refreshRealyRate + "秒");
			}
			// Saved in both branches, so picking row 0 also stores 3 as the rate.
			PreferenceUtil.putInt("KEY_MARKET_REFRESH_RATE",
					refreshRealyRate);

			refreshDialog.dismiss();
		}
	}

	/**
	 * The inverse of RefreshRateListener. A custom rate of 10 gives row 3. A custom rate that is
	 * not in the table falls back to row 2 (5 seconds), and a missing key gives row 0.
	 */
	private int currentRefreshIndex() {
		boolean isCustom = PreferenceUtil.getBoolean(
				EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false);
		int rate = PreferenceUtil
				.getInt("KEY_MARKET_REFRESH_RATE", 5);
		if (isCustom) {
			if (rate == refreshIntervals[0]) {
				return 1;
			} else if (rate == refreshIntervals[1]) {
				return 2;
			} else if (rate == refreshIntervals[2]) {
				return 3;
			} else if (rate == refreshIntervals[3]) {
				return 4;
			}
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Written only by RefreshRateListener and starts at 0.
	 */
	int refreshRateIndex = 0;
}
