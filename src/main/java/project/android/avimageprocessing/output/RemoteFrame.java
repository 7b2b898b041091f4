package project.android.avimageprocessing.output;

import java.nio.ByteBuffer;

/**
 * The last picture that came from the peer of a chat, RGBA or YUV planes, for a filter to mix in:
 * taken once, or kept for every frame while retained.
 */
class RemoteFrame {

    private byte[] rgba;
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;
    private int width;
    private int height;
    private int orientation;
    private boolean retain;

    synchronized void setRgba(byte[] rgba, int width, int height, int orientation) {
        this.rgba = rgba;
        this.y = null;
        this.u = null;
        this.v = null;
        setSize(width, height, orientation);
    }

    synchronized void setYuv(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int orientation) {
        this.rgba = null;
        this.y = y;
        this.u = u;
        this.v = v;
        setSize(width, height, orientation);
    }

    private void setSize(int width, int height, int orientation) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    synchronized void setRetain(boolean retain) {
        this.retain = retain;
    }

    /** Whether a picture waits to be mixed in; it is let go after this unless retained. */
    synchronized boolean take() {
        boolean has = rgba != null || y != null;
        if (has && !retain) {
            rgba = null;
            y = null;
            u = null;
            v = null;
        }
        return has;
    }
}
