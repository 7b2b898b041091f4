package project.android.avimageprocessing.output;

public class AudioEncoder {
}
