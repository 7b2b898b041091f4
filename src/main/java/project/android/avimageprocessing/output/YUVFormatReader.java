package project.android.avimageprocessing.output;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import project.android.avimageprocessing.filter.FilterBase;
import project.android.avimageprocessing.input.TextureSource;

/**
 * Reads the frames of its source back as YUV 4:2:0 of the output size, at most fps frames a
 * second, and hands each to the listener: semi-planar (Y, then interleaved UV) for allocate type
 * 0, planar (Y, U, V) for type 1.
 */
public class YUVFormatReader extends FilterBase {

    public interface OnYuvDataListener {
        int outputYuvData(byte[] data, int width, int height, long index, int stride);
    }

    private final OnYuvDataListener listener;
    private int fps = 25;
    private int allocateType;
    private int yuvImageFormat;
    private int readSourceType;
    private long lastFrameNs;
    private long frameIndex;
    private ByteBuffer rgba;

    public YUVFormatReader(OnYuvDataListener listener) {
        this.listener = listener;
    }

    public void setFps(int fps) {
        if (fps > 0) {
            this.fps = fps;
        }
    }

    /** 0: semi-planar (NV12), 1: planar (I420). */
    public void setAllocateType(int allocateType) {
        this.allocateType = allocateType;
    }

    /** The image format the writer asks for, kept with the reader. */
    public void setYuvImageFormat(int yuvImageFormat) {
        this.yuvImageFormat = yuvImageFormat;
    }

    public int getYuvImageFormat() {
        return yuvImageFormat;
    }

    public void setOutputSize(int width, int height) {
        setInputSize(width, height);
        rgba = null;
    }

    /** Which source the writer reads (0: the camera pipeline), kept with the reader. */
    public void setReadSourceType(int readSourceType) {
        this.readSourceType = readSourceType;
    }

    public int getReadSourceType() {
        return readSourceType;
    }

    @Override
    public void newTextureReady(int textureId, TextureSource source, boolean isNewFrame, long timeNs) {
        long now = System.nanoTime();
        if (lastFrameNs != 0 && now - lastFrameNs < 1000000000L / fps) {
            return;
        }
        lastFrameNs = now;
        if (width == 0 || height == 0) {
            return;
        }
        prepareFramebuffer();
        super.newTextureReady(textureId, source, isNewFrame, timeNs);
    }

    @Override
    protected void readPixels() {
        if (listener == null || width == 0 || height == 0) {
            return;
        }
        if (rgba == null) {
            rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        }
        rgba.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        listener.outputYuvData(toYuv(rgba, width, height, allocateType == 1), width, height, frameIndex++, width);
    }

    /** BT.601 RGBA to YUV 4:2:0, chroma taken from the top-left pixel of each 2x2 block. */
    static byte[] toYuv(ByteBuffer rgba, int width, int height, boolean planar) {
        int frameSize = width * height;
        byte[] yuv = new byte[frameSize * 3 / 2];
        int chromaWidth = width / 2;
        int uIndex = frameSize;
        int vIndex = frameSize + frameSize / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = (j * width + i) * 4;
                int r = rgba.get(p) & 0xff;
                int g = rgba.get(p + 1) & 0xff;
                int b = rgba.get(p + 2) & 0xff;
                yuv[j * width + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int u = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    int v = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    int c = (j / 2) * chromaWidth + i / 2;
                    if (planar) {
                        yuv[uIndex + c] = (byte) u;
                        yuv[vIndex + c] = (byte) v;
                    } else {
                        yuv[frameSize + c * 2] = (byte) u;
                        yuv[frameSize + c * 2 + 1] = (byte) v;
                    }
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
