// Stand-in for the WebRTC library's WebRtcAudioTrack (no registry serves the WebRTC build these callers use): no audio is played here, so the output object is never called.
package org.webrtc.voiceengine;

import java.nio.ByteBuffer;


public class WebRtcAudioTrack {
    public interface IOutPcmBuffer {
        void sendOutPcmData(ByteBuffer byteBuffer, int bufferSize);

        void OutPcmParameter(int sampleRate, int channels, int bitsSample);
    }

    private static IOutPcmBuffer out;

    public static void setPcmOutObject(IOutPcmBuffer object) {
        out = object;
    }
}
