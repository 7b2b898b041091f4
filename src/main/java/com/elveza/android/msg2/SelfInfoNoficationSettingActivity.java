/*
 * Screen with one switch for self-selected warning pushes. The switch writes
 * "notification_warning_status" to the "eastmoney" preferences right away. onPause reads that
 * value back and, when it differs from the warningEnabled snapshot loaded in onCreate, calls
 * NotificationHelper enable or disable. MyApp.canReceiveWarning decides whether the switch shows
 * the stored value or is forced off. setGoBack and onKeyDown follow the same pattern as the other
 * setting screens in this package.
 */
package com.elveza.android.msg2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.pm.NotificationHelper;
import com.elveza.android.ui.SwitchDelegate;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.BaseActivity;

public class SelfInfoNoficationSettingActivity extends BaseActivity implements
		GoBackListener {
	private UISwitch warningSwitch;
	private boolean warningEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_info_notification_layout);
		setupTitleBar();
		warningSwitch = (UISwitch) findViewById(R.id.switch_yuj);
		warningSwitch.setOnUISwitchDelegate(switchListener);
		warningEnabled = getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
				.getBoolean("notification_warning_status", true);
		// When canReceiveWarning is false, the switch shows off, but warningEnabled keeps the
		// stored value and nothing is written. onPause then sees no change unless the user
		// toggles. Example: stored true and flag false give a switch shown off and a snapshot of
		// true.
		if (MyApp.canReceiveWarning) {
			warningSwitch.setChecked(warningEnabled);
		} else {
			warningSwitch.setChecked(false);
		}
	}

	private void setupTitleBar() {
		TitleBar titleBar = ((TitleBar) findViewById(R.id.titleBar));
		titleBar.setActivity(this);
		titleBar.setTitleName("自选消息推送设置");
		titleBar.refresh();
	}

	SwitchDelegate switchListener = new SwitchDelegate() {

		@Override
		public void onUISwitchDelegate(boolean isChecked) {
			EventLogger.logEvent(SelfInfoNoficationSettingActivity.this,
					"tuisong.yujing");
			SharedPreferences settings = getSharedPreferences("eastmoney",
					Context.MODE_PRIVATE);
			// commit is synchronous, so the new value is readable when onPause runs.
			settings.edit()
					.putBoolean("notification_warning_status", isChecked)
					.commit();
		}
	};

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// The "back2" entry tells ActivityNavigator which class to return to.
		bundle.putString("back2", this.getClass().getName());
		ActivityNavigator.setBackBundle(bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * onPause生命周期函数
	 */
	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences settings = getSharedPreferences("eastmoney",
				Context.MODE_PRIVATE);
		NotificationHelper npb = new NotificationHelper(this);
		npb.setIcon(R.drawable.notification);
		boolean currentWarnStauts = settings.getBoolean(
				"notification_warning_status", true);
		boolean currentAllStatus = settings.getBoolean(
				"notification_all_status", true);

		// Compares only the warning key with its snapshot, yet calls the same enable and
		// disable as the "notification_all_status" screens. The snapshot is refreshed after each
		// change is applied.
		if (warningEnabled != currentWarnStauts) {
			// Example: the snapshot is true and the user switches off, so the stored false
			// differs, disable runs and the snapshot becomes false. Switching back on before the
			// next pause then leads to enable.
			if (!currentWarnStauts) {
				npb.disable();
			} else {
				npb.enable();
			}
			warningEnabled = currentWarnStauts;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// A first Back press finishes the screen, Search is swallowed, and once finishing every
		// key is consumed.
		if (!this.isFinishing()) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				finish();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
