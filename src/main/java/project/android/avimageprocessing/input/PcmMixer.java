package project.android.avimageprocessing.input;

public interface PcmMixer {

    void sendPcmBuffer(byte[] arg0, int arg1);
}
