package project.android.avimageprocessing.output;

import java.nio.ByteBuffer;

import project.android.avimageprocessing.filter.FilterBase;

/**
 * Mixes the local camera and, in a peer chat, the remote picture into the recorded frame; the
 * camera position (0 back, 1 front) mirrors the front camera.
 */
public class RecordMixFilter extends FilterBase {

    private final RemoteFrame remoteFrame = new RemoteFrame();

    private int cameraPosition;
    private boolean p2pEnabled;

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
        setRotation(rotation, cameraPosition == 1);
    }

    public void setP2pEnabled(boolean p2pEnabled) {
        this.p2pEnabled = p2pEnabled;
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
}
