package project.android.avimageprocessing.output;

public class MediaCodecH264Encoder {
}
