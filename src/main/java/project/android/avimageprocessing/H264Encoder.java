package project.android.avimageprocessing;

import com.elveza.avemlivesdkandroid.media.AVEMLiveP2pWriter;

public class H264Encoder {
    private AVEMLiveP2pWriter encodeDataCallback;
    private int colorFormat;

    public void setEncodeParam(int arg0, int arg1, int arg2, int arg3, int arg4) {
    }

    public void setEncodeDataCallback(AVEMLiveP2pWriter encodeDataCallback) {
        this.encodeDataCallback = encodeDataCallback;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void release() {
    }
}
