// Stand-in for the video SDK's GL-to-YUV read-back output (a renderer, served by no registry): this build has no GL context, so no frame is read back and the listener gets no bytes.
package project.android.avimageprocessing.output;

import project.android.avimageprocessing.input.TextureSource;

public class AVFastImageYUVOutput implements TextureTarget {

    /** Receives each frame read back from the GPU as YUV bytes. */
    public interface OutputListener {
        int outputBitmap(byte[] data, int width, int height, long ts);

        void outputFrameProcessTooSlow();
    }

    private OutputListener listener;
    private int sourceType;
    private int width;
    private int height;
    private int rotation;
    private boolean flip;
    private int mode;

    public AVFastImageYUVOutput(OutputListener listener) {
        this.listener = listener;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** The colour layout of the bytes (by the encoder's colour format). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** No GL context to read the texture back from: nothing reaches the listener. */
    @Override
    public void newTextureReady(int texture, TextureSource source, boolean newData, long time) {
    }

    public void setRotation(int rotation, boolean flip) {
        this.rotation = rotation;
        this.flip = flip;
    }

    public void setBackGroundColor(float red, float green, float blue, float alpha) {
    }

    public void clearLastFrame() {
    }

    public void reInitialize() {
    }

    public void destroy() {
        listener = null;
    }

    public void refreshLastFrame() {
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int textureId, TextureSource source) {
    }

    @Override
    public void unregisterTextureIndices(int textureId) {
    }
}
