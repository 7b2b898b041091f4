package com.elveza.emlive.live.view;

import android.graphics.drawable.Drawable;

public class VipIconSpan {

    public VipIconSpan(Drawable arg0) {
    }
}
