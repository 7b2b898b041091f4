// Stand-in for the WebRTC library's WebRtcAudioRecord (no registry serves the WebRTC build these callers use): no audio is recorded here.
package org.webrtc.voiceengine;

import java.nio.ByteBuffer;


public class WebRtcAudioRecord {
    public interface IWebrtcAudioPcmCallback {
        void webrtcAudioPcmData(ByteBuffer src);
    }

    private static final WebRtcAudioRecord INSTANCE = new WebRtcAudioRecord();
    private IWebrtcAudioPcmCallback callback;
    private boolean externAudio;

    public static WebRtcAudioRecord getInstance() {
        return INSTANCE;
    }

    public void setExternAudio(boolean extern) {
        externAudio = extern;
    }

    public void setPcmData(byte[] pcm) {
    }

    public void setWebrtcAudioCallback(IWebrtcAudioPcmCallback callback) {
        this.callback = callback;
    }
}
