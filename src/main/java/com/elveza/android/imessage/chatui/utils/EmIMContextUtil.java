package com.elveza.android.imessage.chatui.utils;

import android.content.Context;

/**
 * IM模块的全局Context, 在{@link com.elveza.android.imessage.ImManager}初始化时设置
 */
public class EmIMContextUtil {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
