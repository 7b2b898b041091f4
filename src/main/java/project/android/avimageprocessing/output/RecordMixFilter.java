package project.android.avimageprocessing.output;

import java.nio.ByteBuffer;

public class RecordMixFilter {
    private int cameraPosition;
    private boolean p2pEnabled;

    public void release() {
    }

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setP2pEnabled(boolean p2pEnabled) {
        this.p2pEnabled = p2pEnabled;
    }

    public void removeTarget(TextureTarget arg0) {
    }

    public void addTarget(TextureTarget arg0) {
    }

    public void updateFrame(byte[] arg0, int arg1, int arg2, int arg3) {
    }

    public void updateYuvFrame(ByteBuffer arg0, ByteBuffer arg1, ByteBuffer arg2, int arg3, int arg4, int arg5) {
    }
}
