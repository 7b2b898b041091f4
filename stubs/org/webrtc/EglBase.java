// Stand-in for the WebRTC library's EglBase (no registry serves the WebRTC build these callers use): there is no EGL rendering here.
package org.webrtc;

public class EglBase {
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
