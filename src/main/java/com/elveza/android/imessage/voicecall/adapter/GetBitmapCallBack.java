package com.elveza.android.imessage.voicecall.adapter;

import android.graphics.Bitmap;

/**
 * 头像加载完成回调
 */
public interface GetBitmapCallBack {
	void getBitMap(Bitmap bitmap);
}
