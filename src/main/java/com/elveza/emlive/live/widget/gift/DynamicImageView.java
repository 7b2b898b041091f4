package com.elveza.emlive.live.widget.gift;

import android.content.Context;

public class DynamicImageView {

    public DynamicImageView(Context arg0) {
    }
}
