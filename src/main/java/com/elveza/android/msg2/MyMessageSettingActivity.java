/*
 * Message settings screen with two switches and two list rows. The important switch writes
 * "notification_all_status" and the self-selected switch writes "slefstock_auto_receive" to the
 * "eastmoney" preferences as soon as they change. Both switches start from the stored values, with
 * true as the default. Only the important key is acted on in onPause, where a change since the
 * last snapshot enables or disables notifications through NotificationHelper. One row opens
 * WarnManagerActivity; the other asks for confirmation before returning RESULT_OK through
 * ActivityNavigator.goBack.
 */
package com.elveza.android.msg2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.activity.WarnManagerActivity;
import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.pm.NotificationHelper;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.SwitchDelegate;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.DialogUtil2;

public class MyMessageSettingActivity extends HttpListenerActivity implements
		View.OnClickListener, GoBackListener {
	private TitleBar titleBar;
	private String title = "消息设置";
	private UISwitch importantSwitch;
	private UISwitch selfSwitch;
	private MoreListItemView newsSettingItem;
	private MoreListItemView clearNewsItem;

	private boolean importantEnabled;
	private boolean selfEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.important_and_selfselected_setting_activity);
		setupTitleBar();
		setupViews();
	}

	private void setupTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setTitleName(title);
		titleBar.setActivity(this);
		titleBar.refresh();
		titleBar.setLeftButtonListener(new TitleBar.LeftButtonListener() {

			@Override
			public void execute() {
				// Here the title bar's back action always records the back target, with no flag
				// check.
				setGoBack();
			}
		});
	}

	private void setupViews() {
		importantSwitch = (UISwitch) findViewById(R.id.switch_important);
		selfSwitch = (UISwitch) findViewById(R.id.switch_self);

		// Both switches are made visible explicitly rather than relying on the layout's initial
		// visibility.
		importantSwitch.setVisibility(View.VISIBLE);
		selfSwitch.setVisibility(View.VISIBLE);

		newsSettingItem = (MoreListItemView) findViewById(R.id.more_newssetting);
		clearNewsItem = (MoreListItemView) findViewById(R.id.more_clearcnews);
		newsSettingItem.setTextColor(Color.BLACK);
		clearNewsItem.setTextColor(Color.BLACK);
		newsSettingItem.setOnClickListener(this);
		clearNewsItem.setOnClickListener(this);

		importantSwitch.setOnUISwitchDelegate(importantListener);
		// importantEnabled is the snapshot that onPause compares against; it comes from the same
		// key that importantListener writes.
		importantEnabled = getSharedPreferences("eastmoney",
				Context.MODE_PRIVATE).getBoolean("notification_all_status",
				true);
		importantSwitch.setChecked(importantEnabled);
		selfSwitch.setOnUISwitchDelegate(selfListener);
		// selfEnabled only sets the switch's starting state; onPause does not read this key.
		selfEnabled = getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
				.getBoolean("slefstock_auto_receive", true);
		selfSwitch.setChecked(selfEnabled);

	}

	SwitchDelegate importantListener = new SwitchDelegate() {

		@Override
		public void onUISwitchDelegate(boolean isChecked) {
			EventLogger.logEvent(MyMessageSettingActivity.this, "tuisong.zhongda");
			SharedPreferences settings = getSharedPreferences("eastmoney",
					Context.MODE_PRIVATE);
			settings.edit().putBoolean("notification_all_status", isChecked)
					.commit();
		}
	};

	SwitchDelegate selfListener = new SwitchDelegate() {

		@Override
		public void onUISwitchDelegate(boolean isChecked) {
			EventLogger.logEvent(MyMessageSettingActivity.this, "tuisong.yujing");
			SharedPreferences settings = getSharedPreferences("eastmoney",
					Context.MODE_PRIVATE);
			// This key string must match wherever else it is read, since any other spelling is a
			// separate preference.
			settings.edit().putBoolean("slefstock_auto_receive", isChecked)
					.commit();
		}
	};

	@Override
	public void httpCompleted(HttpResponse3 rsp) {
	}

	@Override
	public void onClick(View v) {
		int temViewId = v.getId();
		if (temViewId == R.id.more_newssetting) {
			EventLogger.logEvent(this, "xiaoxi.zixuan.remind");
			// setGoBack runs before startActivity so the back target is stored before
			// WarnManagerActivity opens.
			setGoBack();
			Intent intent = new Intent(this, WarnManagerActivity.class);
			startActivity(intent);
		} else if (temViewId == R.id.more_clearcnews) {
			EventLogger.logEvent(this, "xiaoxi.zixuan.clean");
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The result is set before goBack so the caller receives it.
					setResult(RESULT_OK);
					ActivityNavigator.goBack(MyMessageSettingActivity.this);
				}
			};
			// Only the confirm button ("确定") gets a listener. The cancel button ("取消") gets null,
			// so it runs nothing from this class.
			DialogUtil2.showAlertDialog(this, null, null, "确定要清除所有消息？", "确定", listener, null,
					null, "取消", null);
		}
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
		boolean currentAllStatus = settings.getBoolean(
				"notification_all_status", true);

		// Only a change in "notification_all_status" since the last check enables or disables
		// notifications.
		if (importantEnabled != currentAllStatus) {
			// The snapshot is updated before the helper call, so the next pause compares against
			// the value applied here. Example: with snapshot true and stored false, the snapshot
			// becomes false and disable runs.
			importantEnabled = currentAllStatus;
			if (!currentAllStatus) {
				npb.disable();
			} else {
				npb.enable();
			}
		}
	}

}
