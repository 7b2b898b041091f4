// Stand-in for the WebRTC library's SurfaceTextureHelper (no registry serves the WebRTC build these callers use).
package org.webrtc;

public class SurfaceTextureHelper {
}
