package project.android.avimageprocessing.output;

/**
 * An audio target that hands the frames on unchanged to another one.
 */
public class PassthroughAudioTarget extends AudioEncoder {

    private final AudioEncoder target;

    public PassthroughAudioTarget(AudioEncoder target) {
        this.target = target;
    }

    @Override
    public void encodeAudioFrame(byte[] input, int offset, int size, long ptsUs) {
        if (target != null) {
            target.encodeAudioFrame(input, offset, size, ptsUs);
        }
    }

    @Override
    public void audioCaptureError(int errorCode) {
        if (target != null) {
            target.audioCaptureError(errorCode);
        }
    }
}
