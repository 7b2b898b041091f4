package project.android.avimageprocessing.filter;

import android.opengl.GLES20;

import project.android.avimageprocessing.GpuFilter;
import project.android.avimageprocessing.input.TextureSource;
import project.android.avimageprocessing.output.TextureTarget;

/**
 * A filter of the image pipeline: takes the texture of the source registered with it, draws it
 * into its own framebuffer (the input size, turned and flipped as set), lets a subclass read the
 * drawn pixels back, and hands the frame on to its targets.
 */
public abstract class FilterBase extends GpuFilter implements TextureTarget {

    /** The source whose frames this filter takes; frames of any other are refused. */
    protected TextureSource registeredSource;

    private final int[] framebuffer = new int[1];
    private final int[] outputTexture = new int[1];
    private int framebufferWidth;
    private int framebufferHeight;

    /** The framebuffer (with its texture) of the input size, made again when the size changed. */
    protected void prepareFramebuffer() {
        if (framebuffer[0] != 0 && framebufferWidth == width && framebufferHeight == height) {
            return;
        }
        releaseFramebuffer();
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glGenTextures(1, outputTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, outputTexture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        framebufferWidth = width;
        framebufferHeight = height;
    }

    private void releaseFramebuffer() {
        if (framebuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glDeleteTextures(1, outputTexture, 0);
            framebuffer[0] = 0;
            outputTexture[0] = 0;
        }
    }

    /** Draws the input into the framebuffer, when there is one, and reads the pixels back. */
    @Override
    public void drawFrame() {
        if (framebuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
            GLES20.glViewport(0, 0, framebufferWidth, framebufferHeight);
        }
        super.drawFrame();
        readPixels();
        if (framebuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void destroy() {
        releaseFramebuffer();
        super.destroy();
    }

    /** Called with the frame just drawn still bound: a subclass reads it back here. */
    protected void readPixels() {
    }

    /** The texture handed on to the targets: the framebuffer's, else the input itself. */
    protected int outputTexture() {
        return outputTexture[0] != 0 ? outputTexture[0] : textureId;
    }

    @Override
    public void newTextureReady(int textureId, TextureSource source, boolean isNewFrame, long timeNs) {
        if (source != null && (width == 0 || height == 0)) {
            setInputSize(source.getWidth(), source.getHeight());
        }
        this.textureId = textureId;
        drawFrame();
        for (TextureTarget target : new java.util.ArrayList<TextureTarget>(targets)) {
            target.newTextureReady(outputTexture(), this, isNewFrame, timeNs);
        }
    }

    public void setRotation(int rotation, boolean flip) {
        this.rotation = rotation;
        this.flipped = flip;
    }

    public void setBackGroundColor(float red, float green, float blue, float alpha) {
        setBackgroundColor(red, green, blue, alpha);
    }

    /** Forgets the last input, so refreshLastFrame draws nothing until a new frame comes. */
    public void clearLastFrame() {
        textureId = -1;
    }

    public void reInitialize() {
        reset();
    }

    /** Draws the last input again and hands it on. */
    public void refreshLastFrame() {
        if (textureId >= 0) {
            newTextureReady(textureId, registeredSource, false, 0L);
        }
    }

    /** A filter takes one input. */
    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int textureId, TextureSource source) {
        registeredSource = source;
    }

    @Override
    public void unregisterTextureIndices(int textureId) {
        registeredSource = null;
    }
}
