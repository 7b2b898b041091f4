/*
 * Video encoder whose input is a Surface rather than buffers: the codec is set up with the format
 * built from the VideoEncodeConfig, the configureInputSurface override creates the surface from
 * that codec, getInputSurface exposes it, and release frees it before the base release.
 */
package com.elveza.android.screenrecorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class InputSurfaceEncoder extends BaseEncoder {

    private VideoEncodeConfig config;
    private Surface surface;

    InputSurfaceEncoder(VideoEncodeConfig config) {
        super(config.codecName);
        this.config = config;
    }

    @Override
    protected void configureInputSurface(MediaCodec codec) {
        // Until this hook has run, getInputSurface returns null.
        surface = codec.createInputSurface();
    }

    @Override
    protected MediaFormat createFormat() {
        return config.toFormat();
    }

    Surface getInputSurface() {
        return surface;
    }

    @Override
    public void release() {
        if(surface != null) {
            surface.release();
            surface = null;
        }
        super.release();
    }
}
