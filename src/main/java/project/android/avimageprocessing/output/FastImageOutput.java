package project.android.avimageprocessing.output;

import android.graphics.Rect;

import java.nio.ByteBuffer;

import project.android.avimageprocessing.filter.FilterBase;

/**
 * Shows the local and the remote picture of a peer chat side by side: the draw mode is the
 * account opening stage (2 or 4), the viewports where each picture goes.
 */
public class FastImageOutput extends FilterBase {

    private final RemoteFrame remoteFrame = new RemoteFrame();

    private int drawMode;
    private Rect localViewport;
    private Rect remoteViewport;

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public void setViewports(Rect local, Rect remote) {
        this.localViewport = local;
        this.remoteViewport = remote;
    }

    /** The peer's picture, RGBA. */
    public void updateFrame(byte[] rgba, int width, int height, int orientation) {
        remoteFrame.setRgba(rgba, width, height, orientation);
    }

    /** The peer's picture, YUV planes. */
    public void updateYuvFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int orientation) {
        remoteFrame.setYuv(y, u, v, width, height, orientation);
    }

    @Override
    public void drawFrame() {
        remoteFrame.take();
        super.drawFrame();
    }

    /** Keeps the peer's last picture on screen until another comes. */
    public void setRetainData(boolean retain) {
        remoteFrame.setRetain(retain);
    }
}
