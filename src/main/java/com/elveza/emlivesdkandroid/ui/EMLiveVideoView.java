package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.elveza.emlive.live.view.fragment.VodPlayFragment;

public class EMLiveVideoView extends FrameLayout {

    public EMLiveVideoView(Context context) {
        super(context);
    }

    public EMLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
