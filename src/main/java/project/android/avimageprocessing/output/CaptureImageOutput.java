/*
 * Turns GL textures into images for a callback. captureFrame filters calls by a destroyed flag, a
 * capture count and a minimum interval. On its first call it sets up a GlTaskQueue that shares the
 * caller's current EGL context, then posts a task that draws the texture through the FilterBase
 * pipeline on that queue. readPixels copies the bound framebuffer into a pixel array that is
 * reused across captures, and the task passes it to emitBitmap for type 0 or to encodeAndEmit for
 * the encoded types. State such as pixels, width, height and destroyed is shared between the
 * caller's thread and the queue task, and destroy sets the flag on the queue so that later tasks
 * return early.
 */
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import project.android.avimageprocessing.filter.FilterBase;
import project.android.avimageprocessing.thread.GlTaskQueue;
import project.android.avimageprocessing.thread.TaskQueueThread;
import project.android.avimageprocessing.input.TextureSource;

public class CaptureImageOutput extends FilterBase {

    public interface ImageOutputCallback {
        /**
         * call back after image buffered...
         * @param picType image type :0 for Bitmap/ 1 for jpeg / 2 for png / 3 for webp
         * @param width  image width
         * @param height image height
         * @param image Bitmap for type 0, encoded ByteBuffer for the other types
         */
        void imageOutput(int picType, int width, int height, Object image);
    }

    /**
     * Created in the constructor and set to null by destroy; captureFrame checks for null before
     * using it.
     */
    private GlTaskQueue glTaskQueue = null;
    /**
     * Becomes true only after the queue has taken the caller's EGL context and initialized; until
     * then each captureFrame call tries the setup again.
     */
    private boolean contextReady = false;
    /**
     * Output size in pixels; 0x0 means not yet set, and captureFrame then adopts the first frame's
     * size.
     */
    private int width;
    private int height;
    private int outputType;

    /**
     * A maxCaptures of 0 means no limit; minInterval is in seconds, and 0 turns off the spacing.
     */
    private int maxCaptures;
    private int minInterval;
    private int captureCount = 0;
    private ImageOutputCallback listener;

    private long lastCaptureTime = 0L;
    private int[] pixels;
    private IntBuffer pixelBuffer;
    private boolean destroyed = false;


    @SuppressWarnings("unused")
    private CaptureImageOutput() {
    }

    public CaptureImageOutput(int outputType, ImageOutputCallback listener) {
        this.outputType = outputType;
        rotation = 2;
        flipped = true;
        maxCaptures = 0;
        minInterval = 0;
        destroyed = false;
        this.listener = listener;
        // With the count starting at 9999, once setCaptureLimits sets any maxCaptures up to 9999,
        // captures are refused until resetCaptureCount is called.
        captureCount = 9999;
        glTaskQueue = new GlTaskQueue(10);
    }

    /**
     * set output size; if not set, the size of the first captured frame is used.
     */
    public void setOutputSize(int width, int height) {
        // Sizes of 0 or below are ignored and the current size is kept; if the context is already
        // set up, the filter is reset before the new size is applied.
        if (width > 0 && height > 0) {
            Log.i("FastImageImageOutput", "set image output size to" + width + "x" + height);
            if (contextReady) {
                reset();
            }
            setInputSize(width, height);
            this.width = width;
            this.height = height;
        }
    }

    //set max capture times and min interval between captures (in seconds)
    public void setCaptureLimits(int maxCaptures, int minInterval) {
        // Values of 0 or below keep the current limit, so a limit that has been set can't be
        // cleared through this method.
        if (maxCaptures > 0) {
            this.maxCaptures = maxCaptures;
        }
        if (minInterval > 0) {
            this.minInterval = minInterval;
        }
    }

    /**
     * The pixel array is rewritten in place, so it must hold exactly width*height values from the
     * latest readPixels before a Bitmap of that size is built.
     */
    private void emitBitmap() {
        // Swaps the bytes in bits 0-7 and 16-23 and keeps alpha and green, so the glReadPixels
        // order matches the ARGB ints that createBitmap reads; for example 0xFF0000FF becomes
        // 0xFFFF0000.
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int R = (p >> 16) & 0xff;
            int G = (p >> 8) & 0xff;
            int B = (p >> 0) & 0xff;
            int A = (p >> 24) & 0xff;
            pixels[i] = (A << 24) | (B << 16) | (G << 8) | R;
        }

        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null && listener != null) {
            listener.imageOutput(outputType, width, height, bitmap);
        }
    }

    public void resetCaptureCount() {
        captureCount = 0;
    }

    /**
     * Used for types 1 to 3: builds the same Bitmap as emitBitmap, compresses it at quality 100
     * into a growable ByteBuffer and hands the flipped buffer to the callback; for any other type
     * it logs and delivers nothing.
     */
    private void encodeAndEmit() {
        // convert rgba to argb
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int R = (p >> 16) & 0xff;
            int G = (p >> 8) & 0xff;
            int B = (p >> 0) & 0xff;
            int A = (p >> 24) & 0xff;
            pixels[i] = (A << 24) | (B << 16) | (G << 8) | R;
        }

        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteBufferOutputStream bbos = new ByteBufferOutputStream();
        switch (outputType) {
            case 1:
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bbos);
                break;
            case 2:
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bbos);
                break;
            case 3:
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bbos);
                break;
            default:
                Log.e("FastImageImageOutput", "not support sepecify out picture type");
                return;
        }
        if (listener != null) {
            listener.imageOutput(outputType, width, height, bbos.getBuffer());
        }
    }

    @Override
    protected void readPixels() {
        // With no callback set it returns after the base read and never allocates or reads pixels.
        super.readPixels();
        if (listener == null) {
            return;
        }
        // Allocated at the first read and again whenever the size changes. pixelBuffer wraps the
        // same array, so glReadPixels fills pixels directly for the emit methods.
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
            pixelBuffer = IntBuffer.wrap(pixels);
        }
        // Reads width x height pixels from the bottom-left of the bound framebuffer as four RGBA
        // bytes per int.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
    }

    public void captureFrame(final int textureId, final int width, final int height, final boolean invert, final long timeNs) {
        if (destroyed) {
            Log.w("FastImageImageOutput", "this target has been destroyed.");
            return;
        }
        // The count check applies only when maxCaptures is positive.
        if (maxCaptures > 0 && captureCount >= maxCaptures) {
            return;
        }
        // nowUs is in microseconds, minInterval in seconds
        long nowUs = System.nanoTime() / 1000L;
        // Example: with minInterval 2 the gap must reach 2,000,000 µs, so a call 1.5 s after the
        // last accepted capture returns here.
        if (nowUs - lastCaptureTime < minInterval * 1000000L) {
            return;
        }
        lastCaptureTime = nowUs;

        // The capture is counted before the context setup below, so a setup that returns early
        // still uses it up.
        ++captureCount;
        if (!contextReady) {
            // Takes whatever EGL context is current on the calling thread, so the texture id stays
            // usable on the queue's thread; the setup goes on only if getState() is 0 and
            // initialize() succeeds.
            EGLContext glContext = EGL14.eglGetCurrentContext();
            if (glTaskQueue != null) {
                glTaskQueue.setSharedContext(glContext);
                if (glTaskQueue.getState() != 0) {
                    return;
                }
                if (!glTaskQueue.initialize()) {
                    return;
                }
                contextReady = true;
            }
            if (this.width == 0 && this.height == 0) {
                this.width = width;
                this.height = height;
                setInputSize(this.width, this.height);
                Log.i("FastImageImageOutput", "set image output size to" + this.width + "x" + this.height);
            }

        }

        // Blocks until the caller's GL commands are done, so the queue thread samples a texture
        // that has been fully drawn.
        GLES20.glFinish();
        if (glTaskQueue == null) {
            return;
        }
        glTaskQueue.postTask(new TaskQueueThread.Task() {

            @Override
            public void excute() {
                Log.w("FastImageImageOutput", "capture image excute begin....");
                // Tasks queued before destroy see the flag and skip all GL work.
                if (destroyed) {
                    Log.w("FastImageImageOutput", "this target has been destroyed.");
                    return;
                }
                // The queue's context must be current before the framebuffer is prepared and the
                // texture drawn, and the emit methods use pixels only after the draw.
                glTaskQueue.makeCurrent();
                prepareFramebuffer();
                CaptureImageOutput.this.textureId = textureId;
                drawFrame();
                if (outputType == 0) {
                    emitBitmap();
                } else {
                    encodeAndEmit();
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.w("FastImageImageOutput", "capture image excute end....");
            }
        });
    }


    /**
     * Accepts frames only from the registered source and throws otherwise; it captures at the
     * source's size, passing isNewFrame as the invert argument.
     */
    @Override
    public void newTextureReady(int textureId, TextureSource source, boolean isNewFrame, long timeNs) {
        if (this.registeredSource != source) {
            throw new RuntimeException("this is not register source filter");
        }
        captureFrame(textureId, source.getWidth(), source.getHeight(), isNewFrame, timeNs);
    }


    /**
     * Sets the flag before the base teardown, so that queued captures stop.
     */
    public void markDestroyed(){
        destroyed = true;
        super.destroy();
    }

    @Override
    public void destroy() {
        Log.w("FastImageImageOutput", "this destroyed begin....");
        // Runs markDestroyed through the queue, then releases the queue and drops pixels; with
        // glTaskQueue null afterwards, captureFrame returns before posting anything.
        glTaskQueue.runTask(new TaskQueueThread.Task() {
            @Override
            public void excute() {
                markDestroyed();
            }
        });
        glTaskQueue.release();
        glTaskQueue = null;
        pixels = null;

        Log.w("FastImageImageOutput", "this destroyed end.....");
    }

    /**
     * Growable byte sink for Bitmap.compress: it starts at 100 bytes and grows by 100 whenever it
     * is full, copying what was already written, so writing 250 bytes passes through capacities
     * 100, 200 and 300.
     */
    private class ByteBufferOutputStream extends OutputStream {

        private ByteBuffer buffer;

        public ByteBufferOutputStream() {
            buffer = ByteBuffer.allocate(100);
        }

        @Override
        public void write(int oneByte) throws IOException {
            if (!buffer.hasRemaining()) {
                ByteBuffer tmp = ByteBuffer.allocate(buffer.capacity() + 100);
                buffer.flip();
                tmp.put(buffer);
                buffer = tmp;
            }
            buffer.put((byte) (oneByte & 0xff));
        }

        public ByteBuffer getBuffer() {
            // Flipping sets the limit to the number of bytes written and the position to 0, so the
            // callback reads exactly the encoded data.
            return (ByteBuffer) buffer.flip();
        }
    }
}
