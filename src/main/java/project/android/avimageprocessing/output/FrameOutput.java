package project.android.avimageprocessing.output;

public class FrameOutput {
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
