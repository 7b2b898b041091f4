// Stand-in for the video SDK's PCM mixing callback (the audio pipeline, served by no registry): takes captured PCM and mixes another stream into it.
package project.android.avimageprocessing.input;

public interface PcmMixer {

    void sendPcmBuffer(byte[] bytes, int size);

    byte[] mixPcmBuffer(byte[] bytes, int size);
}
