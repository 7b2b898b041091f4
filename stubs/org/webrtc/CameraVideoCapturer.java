// Stand-in for the WebRTC library's CameraVideoCapturer (no registry serves the WebRTC build these callers use).
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }
}
