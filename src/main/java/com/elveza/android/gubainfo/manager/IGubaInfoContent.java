/*
 * Contract for a guba post-count source: init with a Handler, refresh, formatted count text, and
 * teardown.
 */
package com.elveza.android.gubainfo.manager;

import android.app.Activity;
import android.os.Handler;

public interface IGubaInfoContent {
	/**
	 * 初始化
	 */
	public void init(Activity activity, String gubaCode, Handler mHandler);

	/**
	 * 刷新数据
	 */
	public void doRefresh();

	/**
	 * 获取 "共有xxx条帖子"
	 */
	public CharSequence getPostCountText();

	public void clearData();
}
