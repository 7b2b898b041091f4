package project.android.avimageprocessing;

import android.media.MediaCodecInfo;

/**
 * An H.264 encoder of YUV frames: the size, rate, bitrate, key frame interval (GOP, in seconds)
 * and colour format are set before the first frame; the encoded buffers go to the callback.
 */
public abstract class H264Encoder {

    protected int width;
    protected int height;
    protected int fps = 25;
    protected int bitrate;
    protected int gop = 2;
    protected int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    protected IEncodeDataCallback callback;

    public void setEncodeParam(int width, int height, int fps, int bitrate, int gop) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        this.gop = gop;
    }

    public void setEncodeDataCallback(IEncodeDataCallback callback) {
        this.callback = callback;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    /** Encodes one frame of the set size in the set colour format. */
    public abstract boolean encodeFrame(byte[] yuv, long ptsUs);

    public abstract void release();
}
