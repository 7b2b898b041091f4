package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;

public class AVFastImageTextureRenderView {

    public AVFastImageTextureRenderView(Context arg0) {
    }
}
