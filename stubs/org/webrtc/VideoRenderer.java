// Stand-in for the WebRTC library's VideoRenderer (no registry serves the WebRTC build these callers use).
package org.webrtc;

public class VideoRenderer {
    public static class I420Frame {
        public final int width;
        public final int height;
        /** The Y, U and V planes with their row strides; null for a frame without pixels. */
        public final int[] yuvStrides;
        public final java.nio.ByteBuffer[] yuvPlanes;

        public I420Frame(int width, int height) {
            this(width, height, null, null);
        }

        public I420Frame(int width, int height, int[] yuvStrides, java.nio.ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
        }
    }

    /** Hands a rendered frame back; the stand-in's frames hold no native buffer to free. */
    public static void renderFrameDone(I420Frame frame) {
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }
}
