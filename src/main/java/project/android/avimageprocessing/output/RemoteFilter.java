package project.android.avimageprocessing.output;

public class RemoteFilter {
    private int cameraPosition;
    private int recycleValue;
    private int outputFormat;

    public void release() {
    }

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setRecycleValue(int recycleValue) {
        this.recycleValue = recycleValue;
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public void addTarget(TextureTarget arg0) {
    }

    public void removeTarget(TextureTarget arg0) {
    }
}
