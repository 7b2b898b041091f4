package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.velvavia.image.MLImageContext;

public class EMLiveVideoView2 extends FrameLayout {
    private int displayType;

    public EMLiveVideoView2(Context context) {
        super(context);
    }

    public EMLiveVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void bindToMLImageContext(MLImageContext arg0) {
    }
}
