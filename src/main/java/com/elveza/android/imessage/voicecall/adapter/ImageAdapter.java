package com.elveza.android.imessage.voicecall.adapter;

import android.content.Context;

/**
 * 通话界面加载头像的适配器, 由宿主实现
 */
public interface ImageAdapter {
	void getBitmap(Context context, String headUrl, GetBitmapCallBack callback);
}
