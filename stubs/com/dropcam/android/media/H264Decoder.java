// Stand-in for an H.264 software decoder library's H264Decoder (not served by any registry): decodes nothing.
package com.dropcam.android.media;

public class H264Decoder {
    private static Object yuvOut;

    public static void setYuvOutObject(Object object) {
        yuvOut = object;
    }

    public void writeDeocdeData(byte[] data, int length, long pts) {
    }

    public void release() {
    }
}
