/*
 * Shows pipeline textures on a view surface and keeps a copy of the last frame, so that it can be
 * redrawn, cleared or captured without new input. Frames arrive through newTextureReady and go to
 * the inner FastImageViewRenderer. The renderer works out a quad for the current scale mode and
 * orientation, draws into an offscreen framebuffer and then to the screen. The view lifecycle
 * calls pass the view size to the renderer and forward events to a FrameListener, and GL work
 * started on other threads is posted to the shared GlTaskQueue. capturePicture waits while the
 * renderer hands a drawn frame to a CaptureImageOutput, and dispatchTouch maps touch points back
 * through the same scaling.
 */
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import project.android.avimageprocessing.GpuFilter;
import project.android.avimageprocessing.thread.GlTaskQueue;
import project.android.avimageprocessing.thread.TaskQueueThread;
import project.android.avimageprocessing.input.TextureSource;

/**
 * 把输入纹理绘制到视图上；显示方式有三种：
 * 0 直接拉伸铺满；
 * 1 裁剪效果；按比例放大后裁剪掉超出的边；内部无色边；
 * 2 内部适配效果；里面的图片没有缺失；四周留出背景色边。
 */
public abstract class FastImageViewOutput implements TextureTarget,RenderableView {

    /**
     * Set by the setters when a mode actually changes, and cleared by the renderer after it
     * recomputes the quad.
     */
    private boolean rotationChanged = false;
    private boolean flipChanged = false;
    /**
     * Created on the first capturePicture call; the renderer's drawFrame feeds it a frame while
     * capturing is set.
     */
    private CaptureImageOutput imageCapturer;
    /**
     * Both volatile because the GL thread writes them while capturePicture polls from the caller's
     * thread.
     */
    private volatile Bitmap lastBitmap;
    private volatile boolean capturing;
    protected FastImageViewRenderer renderer;
    private FrameListener surfaceListener;
    /**
     * Set after the first refresh in onViewCreated and cleared in onSurfaceDestroyed;
     * onFirstDrawFrame fires only while it is true.
     */
    protected boolean surfaceReady = false;
    /**
     * rotationMode is the scale mode (0 to 2, default 1); flipMode (0 to 3) becomes the renderer's
     * rotation when the geometry is recomputed.
     */
    private int rotationMode;
    private int flipMode;

    public FastImageViewOutput() {
        rotationChanged = false;
        flipChanged = false;
        this.surfaceReady = false;
        this.rotationMode = 1;
        this.flipMode = 0;
        this.surfaceListener = null;
        this.lastBitmap = null;
        this.capturing = false;
        this.renderer = new FastImageViewRenderer();
    }


    @Override
    public void newTextureReady(int texture, TextureSource source,
                                boolean newData, long time) {
        renderer.newTextureReady(texture, source, newData, time);
    }



    /**
     * Here setInputSize records the view size in the renderer, not the texture size; the last
     * frame is redrawn for the new surface before surfaceReady is set.
     */
    public void onViewCreated(int width, int height) {
        Log.e("FastImageViewOutput", "onFastImageViewCreated comes");
        if (renderer != null) {
            renderer.setInputSize(width,height);
        }
        if (surfaceListener != null) {
            surfaceListener.onSurfaceTextureCreated(width,height);
        }
        refreshLastFrame();
        surfaceReady = true;
    }

    /**
     * A changed size marks the renderer's geometry dirty, so the next frame rebuilds the offscreen
     * framebuffer at the new size and recomputes the quad.
     */
    public void onViewSizeChanged(int width, int height) {
        if (renderer != null) {
            renderer.setInputSize(width, height);
        }

        Log.e("FastImageViewOutput", "onFastImageViewSizeChanged  comes");
        if (surfaceListener != null) {
            surfaceListener.onSurfaceTextureUpdated(width, height);
        }
    }

    public void onSurfaceDestroyed(Object target) {
        Log.e("FastImageViewOutput", "onSurfacetextureDestroyed  comes");
        // The GL surface tied to target is released on the shared queue before the listener is
        // told.
        GlTaskQueue.getInstance().releaseSurface(target);
        surfaceReady = false;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceTextureDestroyed();
        }
    }


    /**
     * Blocks until the callback stores a Bitmap or the wait runs out: i runs from 1 to 30 with a
     * 100 ms sleep each time (i*100 <= 3000), and at i = 31 it logs a timeout and returns the
     * possibly null bitmap, about 3 s in all.
     */
    @Override
    public Bitmap capturePicture() {
        if (imageCapturer == null) {
            imageCapturer = new CaptureImageOutput(0,
                    new CaptureImageOutput.ImageOutputCallback() {
                        @Override
                        public void imageOutput(int picType,
                                                int captureWidth, int captureHeight, Object image) {
                            synchronized (this) {
                                lastBitmap = (Bitmap) image;
                            }
                        }
                    });
        }
        lastBitmap = null;

        refreshLastFrame();
        capturing = true;
        // Resets the capturer's counter, so its limit check starts from zero for this request.
        imageCapturer.resetCaptureCount();
        int i = 0;
        while (true) {
            synchronized (this) {
                if (lastBitmap == null) {
                    ++i;
                    if (i * 100 <= 3000) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException localInterruptedException) {
                            localInterruptedException.printStackTrace();
                        }
                        continue;
                    }
                    Log.e("FastImageViewOutput", "read mbitmap timeout");
                }
            }
            capturing = false;
            return lastBitmap;
        }
    }


    public void setSurfaceListener(FrameListener listener) {
        this.surfaceListener = listener;
    }


    /**
     * Writes the renderer's rotation and flip directly; the next geometry recompute overwrites
     * rotation with flipMode.
     */
    @Override
    public void setRotation(int rotation,boolean flip) {
        if (renderer != null) {
            renderer.setRotationAndFlip(rotation,flip);
        }
    }


    @Override
    public void setBackGroundColor(float red, float green, float blue,
                                   float alpha) {
        if (renderer != null)
            renderer.setBackgroundColor(red, green, blue, alpha);
    }

    /**
     * Values outside 0 to 2 return false and leave the mode unchanged; a real change flags the
     * next frame to rebuild the quad, and the last frame is redrawn.
     */
    public boolean setRotationMode(int rotationMode) {
        if (rotationMode < 0 || rotationMode > 2) {
            return false;
        }
        if (this.rotationMode != rotationMode) {
            rotationChanged = true;
        }
        this.rotationMode = rotationMode;
        refreshLastFrame();
        return true;
    }


    @Override
    public void clearLastFrame() {

        if (renderer != null) {
            renderer.clearTexture();
        }
    }

    /**
     * 设置画面的旋转方向(0-3)；
     */
    public boolean setFlipMode(int flipMode) {
        if ((flipMode > 3) || (flipMode < 0)) {
            return false;
        }
        if (this.flipMode != flipMode) {
            flipChanged = true;
        }
        this.flipMode = flipMode;
        refreshLastFrame();
        return true;
    }


    @Override
    public void reInitialize() {
        if (renderer != null)
            renderer.reset();
    }


    @Override
    public void destroy() {
        if (renderer != null) {
            // Renderer and capturer GL objects are freed on the shared queue's thread, where their
            // context is current.
            GlTaskQueue.getInstance().runTask(new TaskQueueThread.Task() {
                @Override
                public void excute() {
                    renderer.destroy();

                    if (imageCapturer != null) {
                        imageCapturer.destroy();
                        imageCapturer = null;
                    }
                }
            });
            renderer = null;
        }
        surfaceListener = null;
    }


    @Override
    public void refreshLastFrame() {
        if (renderer != null) {
            // Posted to the GL thread, which redraws the retained offscreen copy to the screen, or
            // draws with texture -1 if no copy exists yet.
            GlTaskQueue.getInstance().postTask(new TaskQueueThread.Task() {
                @Override
                public void excute() {
                    GlTaskQueue.getInstance().makeCurrent();
                    renderer.bindInputTexture();
                }
            });
        }
    }

    /**
     * 把触摸坐标按当前的缩放方式做反变换后回调给监听者；
     */
    public boolean dispatchTouch(int id, float x, float y) {
        if (surfaceListener == null) {
            return false;
        }
        // Until the input size is known no scaling exists, so raw coordinates are passed on; mode
        // 0 also falls through without a transform.
        if (renderer.inputWidth == 0 || renderer.inputHeight == 0) {
            return surfaceListener.onSurfaceTextureViewTouched(id, x, y);
        }

        switch (rotationMode) {
            case 1:
                // Example for mode 1 with scaleX 2: x = 0 gives 0.25 and x = 1 gives 0.75, so the
                // view's edges map into the middle half of the overflowing quad.
                x = (x + (renderer.scaleX - 1) / 2) / renderer.scaleX;
                y = (y + (renderer.scaleY - 1) / 2) / renderer.scaleY;
                break;
            case 2:
                // Example for mode 2 with scaleX 0.5: x = 0.25 gives 0 and x = 0.75 gives 1, so
                // the edges of the letterboxed picture map to 0 and 1.
                x = (x - (1 - renderer.scaleX) / 2) / renderer.scaleX;
                y = (y - (1 - renderer.scaleY) / 2) / renderer.scaleY;
        }
        return surfaceListener.onSurfaceTextureViewTouched(id, x, y);
    }

    /**
     * Returns 0 once destroy has cleared the renderer.
     */
    public int getWidth() {
        if (renderer != null) {
            return renderer.getWidth();
        }
        return 0;
    }

    public int getHeight() {
        if (renderer != null) {
            return renderer.getHeight();
        }
        return 0;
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

    /**
     * Draws each frame twice, once into an offscreen texture kept for later redraw, clear or
     * capture and once into the default framebuffer followed by a buffer swap; base width and
     * height hold the view size, while inputWidth and inputHeight hold the texture size.
     */
    private class FastImageViewRenderer extends GpuFilter implements TextureTarget {
        private float inputAspect;
        private float outputAspect;
        /**
         * Half-extents of the quad in clip space: above 1 the quad overflows the view and is
         * cropped, below 1 it leaves background bars; only modes 1 and 2 update them.
         */
        private float scaleX;
        private float scaleY;
        private boolean firstFrame;
        private boolean geometryDirty;
        private boolean sizeChanged;
        /**
         * Only the constructor assigns throttleMs, and its value of 0 lets the first frame through
         * at once.
         */
        private int throttleMs;
        private long lastThrottleTime;
        private boolean throttled;
        /**
         * Single-element arrays for the glGen calls, null until the first recreateFramebuffer.
         */
        protected int[] textures;
        protected int[] framebuffers;
        protected int[] renderbuffers;
        private int inputWidth;
        private int inputHeight;

        public FastImageViewRenderer() {
            inputAspect = 1.0F;
            outputAspect = 1.0F;
            scaleX = 1.0F;
            scaleY = 1.0F;
            firstFrame = true;
            geometryDirty = false;
            sizeChanged = false;
            throttleMs = 0;
            lastThrottleTime = 0L;
            throttled = false;
            inputWidth = 0;
            inputHeight = 0;
        }

        @Override
        public void drawFrame() {
            // Capture uses the incoming texture before anything else, and capturing is cleared so
            // each request is served by one frame.
            if (capturing && imageCapturer != null) {
                imageCapturer.captureFrame(textureId, this.inputWidth, this.inputHeight, true, 0L);
                capturing = false;
            }
            // The copy into the offscreen framebuffer is skipped when the frame already comes from
            // that texture, since it can't be drawn into itself.
            if (textureId != textures[0]) {
                GLES20.glBindFramebuffer(36160, framebuffers[0]);
                super.drawFrame();
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            super.drawFrame();
            GlTaskQueue.getInstance().swapBuffers();
        }

        public void bindInputTexture() {
            if (textures != null) {
                textureId = textures[0];
                // The retained copy is already at view size, so a full-screen quad is used;
                // geometryDirty makes the next live frame rebuild the framebuffer and recompute
                // the quad for the current mode.
                setVertices(new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F});
                geometryDirty = true;
            } else {
                textureId = -1;
            }
            GLES20.glBindFramebuffer(36160, 0);
            super.drawFrame();
            GlTaskQueue.getInstance().swapBuffers();
        }

        @Override
        public void newTextureReady(int texture, TextureSource source, boolean newData,
                                    long time) {
            // wait throttleMs after the first frame before drawing
            if (!throttled) {
                // The first call only records the time and drops its frame.
                if (throttleMs != 0 && lastThrottleTime == 0L) {
                    lastThrottleTime = System.nanoTime() / 1000000L;
                    return;
                }
                if (System.nanoTime() / 1000000L - lastThrottleTime < throttleMs) {
                    return;
                }
                throttled = true;
            }

            if (geometryDirty) {
                // Rebuilt before drawFrame reads textures[0], so the offscreen target always
                // matches the current view size.
                recreateFramebuffer();
            }
            // A negative id means redraw from the retained copy.
            if ((texture < 0) && (textures != null)) {
                textureId = textures[0];
            } else {
                textureId = texture;
            }
            if (source != null) {
                // Frames are dropped until both the source and the view have a size.
                if ((source.getWidth() == 0)
                        || (source.getHeight() == 0)) {
                    return;
                }
                if ((getWidth() == 0)|| (getHeight() == 0)) {
                    return;
                }

                if ((this.inputWidth != source.getWidth()) || (this.inputHeight != source.getHeight())) {
                    this.inputWidth = source.getWidth();
                    this.inputHeight = source.getHeight();
                    sizeChanged = true;
                }
            }
            if ((this.inputWidth == 0) || (this.inputHeight == 0)) {
                return;
            }
            // Any pending flag forces a recompute; firstFrame stays true until a surface is ready,
            // so the quad is recomputed on every frame until then.
            boolean computeAsDirty = ((this.geometryDirty) || (rotationChanged) || (flipChanged) || (this.firstFrame) || (this.sizeChanged));

            if (computeAsDirty) {
                this.geometryDirty = false;
                rotationChanged = false;
                flipChanged = false;
                this.sizeChanged = false;
                rotation = flipMode;
                if (rotation % 2 == 0) {
                    // Example: input 1280x720 with rotation 1 gives inputAspect 0.5625; in a
                    // 1000x1000 view mode 1 sets scaleY to about 1.778 and crops the top and
                    // bottom, while mode 2 sets scaleX to 0.5625 and leaves bars at the sides.
                    this.inputAspect = ((float) this.inputWidth / this.inputHeight);
                } else {
                    this.inputAspect = ((float) this.inputHeight / this.inputWidth);
                }
                this.outputAspect = ((float) getWidth() / getHeight());
                switch (rotationMode) {
                    case 0:
                        setVertices(new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F});
                        break;
                    case 1:
                        if (this.inputAspect > this.outputAspect) {
                            this.scaleX = (this.inputAspect / this.outputAspect);

                            this.scaleY = 1.0F;
                        } else {
                            this.scaleY = (this.outputAspect / this.inputAspect);

                            this.scaleX = 1.0F;
                        }
                        setVertices(new float[]{-this.scaleX, -this.scaleY, this.scaleX, -this.scaleY, -this.scaleX, this.scaleY, this.scaleX, this.scaleY});
                        break;
                    case 2:
                        if (this.inputAspect > this.outputAspect) {
                            this.scaleY = (this.outputAspect / this.inputAspect);

                            this.scaleX = 1.0F;
                        } else {
                            this.scaleX = (this.inputAspect / this.outputAspect);

                            this.scaleY = 1.0F;
                        }
                        setVertices(new float[]{-this.scaleX, -this.scaleY, this.scaleX, -this.scaleY, -this.scaleX, this.scaleY, this.scaleX, this.scaleY});
                }

            }

            drawFrame();

            if ((this.firstFrame) && (surfaceReady)) {
                this.firstFrame = false;
                if (surfaceListener != null)
                    surfaceListener.onFirstDrawFrame();
            }
        }
        /**
         * Deletes any old objects, then builds a framebuffer at view size with a colour texture
         * and a renderbuffer, and throws with the status and the GL error if the framebuffer
         * status check fails.
         */
        private void recreateFramebuffer() {
            if (framebuffers != null) {
                GLES20.glDeleteFramebuffers(1, framebuffers, 0);
                framebuffers = null;
            }
            if (textures != null) {
                GLES20.glDeleteTextures(1, textures, 0);
                textures = null;
            }
            if (renderbuffers != null) {
                GLES20.glDeleteRenderbuffers(1, renderbuffers, 0);
                renderbuffers = null;
            }
            framebuffers = new int[1];
            textures = new int[1];
            renderbuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            GLES20.glGenRenderbuffers(1, renderbuffers, 0);
            GLES20.glGenTextures(1, textures, 0);

            GLES20.glBindFramebuffer(36160, framebuffers[0]);

            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textures[0]);
            GLES20.glTexImage2D(3553, 0, 6408, getWidth(), getHeight(), 0, 6408, 5121, null);

            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D, textures[0], 0);


            GLES20.glBindRenderbuffer(36161, renderbuffers[0]);
            GLES20.glRenderbufferStorage(36161, 33189, getWidth(), getHeight());


            GLES20.glFramebufferRenderbuffer(36160, 36096, 36161,renderbuffers[0]);


            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != 36053) {
                throw new RuntimeException(this + ": Failed to set up render buffer with status " + status + " and error " + GLES20.glGetError());
            }
        }

        /**
         * Objects are nulled after deletion, so a second destroy skips them.
         */
        @Override
        public void destroy() {
            super.destroy();
            if (framebuffers != null) {
                GLES20.glDeleteFramebuffers(1, framebuffers, 0);
                framebuffers = null;
            }
            if (textures != null) {
                GLES20.glDeleteTextures(1, textures, 0);
                textures = null;
            }
            if (renderbuffers != null) {
                GLES20.glDeleteRenderbuffers(1, renderbuffers, 0);
                renderbuffers = null;
            }
        }

        @Override
        public void registerTextureIndices(int textureId, TextureSource source) {
        }

        @Override
        public void unregisterTextureIndices(int textureId) {
        }

        @Override
        public int nextAvalibleTextureIndices() {
            // Marks sizeChanged as a side effect, so that the next frame recomputes the geometry.
            sizeChanged = true;
            return 0;
        }

        public void setRotationAndFlip(int rotation,boolean flip) {
            this.rotation = rotation;
            this.flipped = flip;
        }

        @Override
        protected void init() {
            super.init();
        }

        public void clearTexture() {
            // textureId is set in the queued task, on the same thread as the frames it would race.
            queueTask(new TaskQueueThread.Task() {
                @Override
                public void excute() {
                    if (textures != null)
                        textureId = textures[0];
                    else
                        textureId = -1;
                    // Clears both the offscreen copy and the screen to the background colour, and
                    // waits with glFinish for the clear to complete.
                    GLES20.glClearColor(getRed(), getGreen(), getBlue(),
                            getAlpha());
                    if (framebuffers != null) {
                        GLES20.glBindFramebuffer(36160, framebuffers[0]);
                        GLES20.glClear(16640);
                    }
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glClear(16640);

                    GLES20.glFinish();
                }
            });
        }

        @Override
        public void setInputSize(int width,int height) {
            // An unchanged view size returns early, so no framebuffer rebuild is forced.
            if ((this.width == width) && (this.height == height)) {
                return;
            }
            this.width = width;
            this.height = height;
            this.geometryDirty = true;
        }

        @Override
        public void reset() {
            super.reset();
            // Rearms the first-frame wait and the onFirstDrawFrame callback.
            this.throttled = false;
            this.lastThrottleTime = 0L;
            this.firstFrame = true;
        }
    }
}
