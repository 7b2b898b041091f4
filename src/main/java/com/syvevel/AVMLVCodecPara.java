package com.syvevel;

/**
 * The video encoder's settings that AVMediaLiveContext hands to the media library: codec, size,
 * bit rate, frame rate (fpsNum / fpsDen), key frame interval, colour space and the EGL context
 * that frames are rendered in (0 for none).
 */
public class AVMLVCodecPara {
    public int codecType;
    public int width;
    public int height;
    public int bitrate;
    public int fpsNum;
    public int fpsDen;
    public int gop;
    public int colorsp;
    public long sharedEGLContext;

    public AVMLVCodecPara(int codecType, int width, int height, int bitrate) {
        this.codecType = codecType;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}
