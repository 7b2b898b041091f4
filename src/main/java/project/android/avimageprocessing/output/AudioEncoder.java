package project.android.avimageprocessing.output;

/**
 * Where the microphone source hands its PCM frames and its capture errors.
 */
public abstract class AudioEncoder {

    public abstract void encodeAudioFrame(byte[] input, int offset, int size, long ptsUs);

    public abstract void audioCaptureError(int errorCode);
}
