package com.velvavia.image;

import android.graphics.Bitmap;

public interface IMLImageContextDataOutputListener {

    void onBitmapOutput(Bitmap arg0);

    void onTextureOutput(int arg0, int arg1, int arg2, long arg3);

    void onVideoDataOutput(byte[] arg0, int arg1, int arg2, int arg3, long arg4);
}
