/*
 * Settings screen for the self-selected message list, opened by SelfSelectedMsgFragment for a
 * result. initViews binds three rows: notification settings, WarnManagerActivity, and a clear-all
 * prompt. Confirming clear-all sets RESULT_OK and finishes the screen through ActivityNavigator.
 * The fragment then saves its newest message as the last position and empties its list.
 */
package com.elveza.android.msg2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.elveza.android.activity.WarnManagerActivity;
import com.elveza.android.analyse.AppVersionInfo;
import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.ImageUtil;

public class SelfSelectedMsgSettingActivity extends HttpListenerActivity implements View.OnClickListener, GoBackListener {
	private ProgressBar progressBar;
	private String title = "系统设置";
	public static boolean isActive = false;
	/**
	 * Row view ids in display order; itemViews is sized from this array.
	 */
	private int[] itemIds = new int[] { R.id.more_notifacationset, R.id.more_newssetting, R.id.more_clearcnews };

	private int clearCacheIndex;
	private MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];
	private TitleBar titleBar;
	private String versionText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_selected_msg_setting_activity);
		// Shown on every row via setOnlineUpdateText in initViews.
		versionText = "当前版本:V" + AppVersionInfo.getVersionName(this);
		initViews();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(title);
		titleBar.setActivity(this);
		titleBar.initStyle();
		titleBar.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Each row gets this activity as click handler, black text and the version text. A
		// cache-size row, if present, shows the disk cache in MB rounded to one decimal, e.g.
		// 12.34 becomes 12.3.
		for (int i = 0; i < itemIds.length; i++) {
			itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
			itemViews[i].setOnClickListener(this);
			itemViews[i].setTextColor(Color.BLACK);
			itemViews[i].setOnlineUpdateText(versionText);
			if (itemIds[i] == R.id.more_clearcache) {
				double cacheSize = Math.round(ImageUtil.getDiskCacheSizeMb() * 10.0) / 10.0;
				itemViews[i].setRightText(cacheSize + "MB");
				clearCacheIndex = i;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		// Dispatches on the clicked row's id; both navigation rows call setGoBack before starting
		// the next screen.
		if (id == R.id.more_notifacationset) {
			EventLogger.onEvent(this, "xiaoxi.zixuan.turnon");
			setGoBack();
			intent.setClass(this, SelfInfoNoficationSettingActivity.class);
			startActivity(intent);
		} else if (id == R.id.more_newssetting) {
			EventLogger.onEvent(this, "xiaoxi.zixuan.remind");
			setGoBack();
			startActivity(new Intent(this, WarnManagerActivity.class));
		} else if (id == R.id.more_clearcnews) {
			EventLogger.onEvent(this, "xiaoxi.zixuan.clean");
			// This row only returns RESULT_OK; the clearing itself happens in the fragment's
			// onActivityResult.
			DialogUtil2.showAlertDialog(this, null, null, "确定要清除所有消息？", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(Activity.RESULT_OK);
					ActivityNavigator.finishActivity(SelfSelectedMsgSettingActivity.class.getName());
				}
			}, null, null, "取消", null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While finishing, every key is consumed. Otherwise the first back press (repeat count 0)
		// finishes without a result, and search presses are swallowed.
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				finish();
				return true;
			} else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void httpCompleted(HttpResponse3 header) {
	}
}
