/*
 * Settings screen that builds its list rows from itemIds. Tapping the notification row logs an
 * event, records the back target through setGoBack and opens MostInfoNoficationSettingActivity.
 * setupViews wires the title bar and rows once from onCreate, after setContentView, so
 * findViewById can resolve them. The static isActive flag gates the title bar's back action and is
 * cleared in onDestroy. onKeyDown handles the Back and Search keys.
 */
package com.elveza.android.msg2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.elveza.android.analyse.AppVersionInfo;
import com.elveza.android.base.R;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ImageUtil;

/**
 * 重大消息设置
 */

public class MostImportantMsgSettingActivity extends HttpListenerActivity
		implements View.OnClickListener, GoBackListener {
	// 标题
	private TitleBar titleBar;
	private String titleName = "设置";

	// 进度条
	private ProgressBar progressBar; // 进度条
	public static boolean isActive = false;
	// 面板中的按钮对应的id
	private final int itemIds[] = { R.id.more_notifacationset };
	// 面板中的笔控对应的引用
	private MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];
	private String versionText = ""; // 版本文字
	/**
	 * Index in itemViews of the clear-cache row; it is set only when that id appears in itemIds.
	 */
	private int clearCacheIndex;

	/*
	 * onCreate生命周期函数
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.most_important_msg_setting_activity);
		// Built before setupViews, which copies this text onto every row.
		versionText = "当前版本:V" + AppVersionInfo.getVersionName(this);
		setupViews();
	}

	// 设置页面的View
	private void setupViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(titleName);
		titleBar.setActivity(MostImportantMsgSettingActivity.this);
		titleBar.refresh();
		titleBar.setLeftButtonListener(new TitleBar.LeftButtonListener() {

			@Override
			public void execute() {
				// setGoBack runs only while the static isActive flag is true.
				if (isActive) {
					setGoBack();
				}
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// 初始itemViews
		for (int i = 0; i < itemIds.length; i++) {
			itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
			itemViews[i].setOnClickListener(this);
			itemViews[i].setTextColor(Color.BLACK);
			itemViews[i].setOnlineUpdateText(versionText);

			// The cache size is rounded to one decimal place: 12.34 MB gives round(123.4) = 123,
			// then 12.3, which is shown as "12.3MB".
			if (itemIds[i] == R.id.more_clearcache) {
				double cacheSizeMb = Math
						.round(ImageUtil.getDiskCacheSizeMb() * 10.0) / 10.0;
				itemViews[i].setRightText(cacheSizeMb + "MB");
				clearCacheIndex = i;
			}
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
	protected void onPause() {
		super.onPause();
		// Hides the progress bar whenever the screen is paused, so it is not still showing when
		// the screen returns.
		progressBar.setVisibility(View.GONE);
	}

	/*
	 * onDestroy生命周期函数
	 */
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so the static flag no longer lets the title bar call
		// setGoBack after this screen is gone.
		isActive = false;
		super.onDestroy();
	}

	@Override
	public void httpCompleted(HttpResponse3 hr) {
	}

	// 各个按钮的点击事件
	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent();
		if (v.getId() == R.id.more_notifacationset) {
			EventLogger.logEvent(this, "xiaoxi.zhongda.turnon");
			// setGoBack is called before startActivity so the back target is stored before the
			// next screen opens.
			setGoBack();
			intent.setClass(this, MostInfoNoficationSettingActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 实现统一处理返回键事件
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// While not finishing, a first Back press (repeat count 0) finishes the screen, held-down
		// Back repeats fall through to the superclass, and Search is swallowed. Once finishing,
		// every key is consumed.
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
