package project.android.avimageprocessing.output;

import android.graphics.Rect;
import java.nio.ByteBuffer;
import project.android.avimageprocessing.filter.view.OverlayFilter;

public class FastImageOutput {
    private int drawMode;
    private boolean retainData;

    public void release() {
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public void setViewports(Rect arg0, Rect arg1) {
    }

    public void addTarget(OverlayFilter arg0) {
    }

    public void updateFrame(byte[] arg0, int arg1, int arg2, int arg3) {
    }

    public void updateYuvFrame(ByteBuffer arg0, ByteBuffer arg1, ByteBuffer arg2, int arg3, int arg4, int arg5) {
    }

    public void setRetainData(boolean retainData) {
        this.retainData = retainData;
    }
}
