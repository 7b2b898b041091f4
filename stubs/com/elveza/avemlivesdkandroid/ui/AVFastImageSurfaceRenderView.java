// Stand-in for the video SDK's surface-backed GL preview view (a renderer, served by no registry): the same plain view as AVFastImageTextureRenderView, draws no frame.
package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;

public class AVFastImageSurfaceRenderView extends AVFastImageTextureRenderView {

    public AVFastImageSurfaceRenderView(Context context) {
        super(context);
    }
}
