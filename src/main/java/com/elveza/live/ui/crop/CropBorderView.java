package com.elveza.live.ui.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class CropBorderView extends View {
    private int cropWidth;

    public CropBorderView(Context context) {
        super(context);
    }

    public CropBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCropWidth() {
        return cropWidth;
    }
}
