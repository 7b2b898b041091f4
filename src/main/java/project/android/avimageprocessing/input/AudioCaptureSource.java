package project.android.avimageprocessing.input;

import com.elveza.avemlivesdkandroid.graph.AVEMLiveGraphManager;
import project.android.avimageprocessing.output.AudioEncoder;

public class AudioCaptureSource {
    private boolean mute;
    private AudioEncoder encoder;

    public void stop() {
    }

    public static boolean enableSmallBuffer(boolean arg0) {
        return false;
    }

    public AudioCaptureSource(int arg0, int arg1, int arg2) {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setEncoder(AudioEncoder encoder) {
        this.encoder = encoder;
    }

    public boolean start() {
        return false;
    }

    public void setEncoder(Object encoder) {
        this.encoder = encoder;
    }

    public void setPcmMixer(AVEMLiveGraphManager arg0, boolean arg1) {
    }

    public void setPcmMixer(Object arg0, boolean arg1) {
    }
}
