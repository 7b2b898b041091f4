package project.android.avimageprocessing.output;

import project.android.avimageprocessing.filter.FilterBase;

/**
 * The picture sent to the peer of a chat: the camera position (0 back, 1 front) mirrors the front
 * camera; the output format is what the peer's writer reads (2: YUV), the recycle value how many
 * frames it keeps.
 */
public class RemoteFilter extends FilterBase {

    private int cameraPosition;
    private int recycleValue;
    private int outputFormat;

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
        setRotation(rotation, cameraPosition == 1);
    }

    public void setRecycleValue(int recycleValue) {
        this.recycleValue = recycleValue;
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }
}
