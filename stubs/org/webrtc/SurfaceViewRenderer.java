// Stand-in for the WebRTC library's SurfaceViewRenderer (no registry serves the WebRTC build these callers use): a plain surface that is never drawn on.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;


public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
    }

    public void release() {
    }
}
