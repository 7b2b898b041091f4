package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;

public class AVFastImageSurfaceRenderView {

    public AVFastImageSurfaceRenderView(Context arg0) {
    }
}
