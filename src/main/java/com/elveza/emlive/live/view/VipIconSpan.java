package com.elveza.emlive.live.view;

import android.graphics.drawable.Drawable;

import com.elveza.android.module.launcher.internal.home.ui.VerticalCenterImageSpan;

/**
 * The VIP tag after a nickname, centred on the text line.
 */
public class VipIconSpan extends VerticalCenterImageSpan {

    public VipIconSpan(Drawable drawable) {
        super(drawable);
    }
}
