// Stand-in for the video SDK's microphone source (a device, served by no registry): records nothing; start() answers false.
package project.android.avimageprocessing.input;

import java.security.InvalidParameterException;

import project.android.avimageprocessing.output.AudioEncoder;

public class AudioCaptureSource {
    private static boolean smallBuffer;

    private boolean mute;
    private AudioEncoder encoder;
    private PcmMixer pcmMixer;
    private boolean p2pMaster;

    public AudioCaptureSource(int channels, int sampleRate, int sampleBits) {
        if (channels < 1 || channels > 2 || sampleRate <= 0 || (sampleBits != 8 && sampleBits != 16)) {
            throw new InvalidParameterException("audio " + channels + "ch " + sampleRate + "Hz " + sampleBits + "bit");
        }
    }

    /** A small capture buffer, for the lower latency of a peer chat. */
    public static void enableSmallBuffer(boolean enable) {
        smallBuffer = enable;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setEncoder(AudioEncoder encoder) {
        this.encoder = encoder;
    }

    public void setPcmMixer(PcmMixer mixer, boolean p2pMaster) {
        this.pcmMixer = mixer;
        this.p2pMaster = p2pMaster;
    }

    /** This build has no microphone: capture does not start. */
    public boolean start() {
        return false;
    }

    public void stop() {
        encoder = null;
        pcmMixer = null;
    }
}
