/*
 * Screen with one switch that turns important-message push notifications on or off. The switch
 * writes "notification_all_status" into the "eastmoney" preferences at once. onPause reads the
 * stored value back and calls NotificationHelper enable or disable. notificationEnabled is a
 * snapshot loaded in onCreate and compared in onPause, so the helper is called only after the
 * value has changed. setGoBack hands ActivityNavigator a bundle naming this class.
 */
package com.elveza.android.msg2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.pm.NotificationHelper;
import com.elveza.android.ui.SwitchDelegate;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.BaseActivity;

public class MostInfoNoficationSettingActivity extends BaseActivity implements
		GoBackListener {
	private UISwitch qunfaSwitch;
	private boolean notificationEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_most_info_notification);
		setupTitleBar();
		qunfaSwitch = (UISwitch) findViewById(R.id.switch_qunfa);
		qunfaSwitch.setOnUISwitchDelegate(switchListener);
		// Defaults to true when the key has never been written, the same default onPause uses.
		notificationEnabled = getSharedPreferences("eastmoney",
				Context.MODE_PRIVATE).getBoolean("notification_all_status",
				true);
		// The switch starts from the stored value, so the switch and the snapshot agree when the
		// screen opens.
		qunfaSwitch.setChecked(notificationEnabled);
	}

	private void setupTitleBar() {
		TitleBar titleBar = ((TitleBar) findViewById(R.id.titleBar));
		titleBar.setActivity(this);
		titleBar.setTitleName("重大消息推送设置");
		titleBar.refresh();
	}

	SwitchDelegate switchListener = new SwitchDelegate() {

		@Override
		public void onUISwitchDelegate(boolean isChecked) {
			EventLogger.logEvent(MostInfoNoficationSettingActivity.this,
					"tuisong.zhongda");
			SharedPreferences settings = getSharedPreferences("eastmoney",
					Context.MODE_PRIVATE);
			// commit writes synchronously; its success result is not checked here.
			settings.edit().putBoolean("notification_all_status", isChecked)
					.commit();
		}
	};

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// The "back2" entry carries this activity's class name to ActivityNavigator.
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

		// The helper is touched only when the stored value differs from the last applied value.
		// The snapshot is then updated to the value just applied.
		if (notificationEnabled != currentAllStatus) {
			// Example: the snapshot is true, the user turns the switch off and leaves. The stored
			// false differs, so disable runs and the snapshot becomes false. A second pause with
			// no change does nothing.
			if (!currentAllStatus) {
				npb.disable();
			} else {
				npb.enable();
			}
			notificationEnabled = currentAllStatus;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// A first Back press finishes the screen and Search is swallowed. Once the screen is
		// finishing, every key is consumed.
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
