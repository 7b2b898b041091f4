package project.android.avimageprocessing.output;

public class PassthroughAudioTarget {
}
