package project.android.imageprocessing.output;

public class AudioReceiver {
}
