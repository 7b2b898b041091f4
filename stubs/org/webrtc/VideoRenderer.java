// Stand-in for the WebRTC library's VideoRenderer (no registry serves the WebRTC build these callers use).
package org.webrtc;

public class VideoRenderer {
    public static class I420Frame {
        public final int width;
        public final int height;

        public I420Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }
}
