package com.elveza.live.ui.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.graphics.Bitmap;

public class CropZoomImageView extends ImageView {
    private String picFilePath;

    public CropZoomImageView(Context context) {
        super(context);
    }

    public CropZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }

    public Bitmap cropBitmap(int arg0) {
        return null;
    }
}
