// Stand-in for the WebRTC library's Camera1Session (no registry serves the WebRTC build these callers use): there is no camera session here, so none is given.
package org.webrtc;

public class Camera1Session {
    public static Camera1Session getInstance() {
        return null;
    }

    public void InsertEncodedFrame(byte[] frame, int width, int height) {
    }
}
