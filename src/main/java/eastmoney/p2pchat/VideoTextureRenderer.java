package eastmoney.p2pchat;

import android.content.Context;

public class VideoTextureRenderer {
    private Object rgbaOutObject;

    public void setRgbaOutObject(Object rgbaOutObject) {
        this.rgbaOutObject = rgbaOutObject;
    }

    public void destroy() {
    }

    public VideoTextureRenderer(Context arg0) {
    }

    public void setRgbaOutObject(p2pChat rgbaOutObject) {
        this.rgbaOutObject = rgbaOutObject;
    }
}
