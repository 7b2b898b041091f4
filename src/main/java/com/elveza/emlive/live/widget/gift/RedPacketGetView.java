package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class RedPacketGetView extends FrameLayout {

    public RedPacketGetView(Context context) {
        super(context);
    }

    public RedPacketGetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
