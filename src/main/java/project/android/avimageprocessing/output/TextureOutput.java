package project.android.avimageprocessing.output;

import android.opengl.GLES20;

import project.android.avimageprocessing.filter.FilterBase;
import project.android.avimageprocessing.input.TextureSource;

/**
 * Draws each frame at the output size and rotation and hands the drawn texture to the listener
 * (the surface encoder).
 */
public class TextureOutput extends FilterBase {

    public interface TextureOutputListener {
        void textureOut(int textureId, int width, int height, long timestamp);
    }

    private TextureOutputListener listener;
    private int sourceType;

    public void setOutputListener(TextureOutputListener listener) {
        this.listener = listener;
    }

    /** Which source the frames come from (0: the camera pipeline). */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** Quarter turns. */
    public void setRotation(int rotation) {
        setRotation(rotation, flipped);
    }

    public void setSize(int width, int height) {
        setInputSize(width, height);
    }

    @Override
    public void newTextureReady(int textureId, TextureSource source, boolean isNewFrame, long timeNs) {
        if (width == 0 || height == 0) {
            return;
        }
        prepareFramebuffer();
        super.newTextureReady(textureId, source, isNewFrame, timeNs);
        if (listener != null) {
            // The listener may use the texture from another context.
            GLES20.glFinish();
            listener.textureOut(outputTexture(), width, height, timeNs);
        }
    }
}
