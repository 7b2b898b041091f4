// Stand-in for the WebRTC library's VideoFileRenderer (no registry serves the WebRTC build these callers use): writes nothing.
package org.webrtc;

public class VideoFileRenderer implements VideoRenderer.Callbacks {
    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
    }

    public void release() {
    }
}
