package com.elveza.android.gubainfo.ui;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 表情面板中点击一个表情
 */
public interface OnItemFaceClickListener {

    void onItemClick(View view, Bitmap faceBitmap, String faceName, FaceView.FaceType type);
}
