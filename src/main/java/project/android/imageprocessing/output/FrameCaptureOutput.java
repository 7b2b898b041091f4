package project.android.imageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.gles.GLContextQueue;
import project.android.imageprocessing.gles.GLThread;
import project.android.imageprocessing.input.ImageTexture;

/*!
 * @abstract This class captures a frame of image, either as a bitmap or as an encoded image.
 */
public class FrameCaptureOutput extends BasicFilter {

    /**
     * Log tag used by every message from this class.
     */
    private static final String TAG = "FastImageImageOutput";

    /**
     * Output image process are sent to the glthread, when you didn't access image results immediately, you can use this
     * call back for get corresponding image object.
     *
     */
    public interface CaptureListener {
        /**
         * image has been captured, the image can be a ByteBuffer or a bitmap depends on user's
         * requirement.
         *
         * @param imageFormat, 0 indicate this is a bitmap, others is an encoded ByteBuffer,
         * @param width, image width, in pixels
         * @param height, image height, in pixels
         * @param image, image object.
         */
        public void onImageCaptured(int imageFormat, int width, int height, Object image);
    }

    private int format;
    private int width;
    private int height;
    private int capturedFrames;
    private int minIntervalMs;
    private int[] pixels;
    private IntBuffer pixelBuffer;

    private CaptureListener listener;
    private GLContextQueue glQueue = null;
    private boolean contextReady = false;
    private int captureCount = 0;
    private long lastCaptureTime = 0;
    private boolean destroyed = false;

    /**
     * Grows in steps of 100 bytes when a write overflows. For example, writing 250 bytes ends with
     * a capacity of 300.
     */
    private class ByteBufferOutputStream extends OutputStream {
        private ByteBuffer buffer;
        private int count;

        public ByteBufferOutputStream() {
            count = 0;
            buffer = ByteBuffer.allocate(100);
        }

        @Override
        public void write(int value) throws IOException {
            count++;
            // count already includes the byte being written, so the buffer grows exactly when it
            // is full. flip() limits the copy to the bytes written so far.
            if (count > buffer.capacity()) {
                ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity() + 100);
                buffer.flip();
                newBuffer.put(buffer);
                buffer = newBuffer;
            }
            buffer.put((byte) (value & 0xFF));
        }

        public ByteBuffer getBuffer() {
            // Rewinds so the reader starts at the first encoded byte.
            buffer.limit(count);
            buffer.position(0);
            return buffer;
        }
	};

    private FrameCaptureOutput() {
    }

    /**
     * Constructor, build a image target for capture image.
     *
     * @param format, 1 for JPEG, 2 for PNG, 3 for WEBP (0 indicate it's a bitmap)
     * @param listener, see CaptureListener
     */
    public FrameCaptureOutput(int format, CaptureListener listener) {
        this.format = format;
        curRotation = 2;
        mirror = true;
        capturedFrames = 0;
        minIntervalMs = 0;
        destroyed = false;
        this.listener = listener;
        // Starts high so that, once one frame has been captured, requestCapture refuses further
        // requests until resetCount() lowers the count.
        captureCount = 9999;

        glQueue = new GLContextQueue(2);
    }

    private void deliverBitmap() {
        // glReadPixels stores R,G,B,A bytes, while Bitmap expects ARGB ints. The & 0xff mask drops
        // the sign bits that >> copies in. For example, 0xFF112233 becomes 0xFF332211.
        for(int i = 0; i < pixels.length; i ++) {
            // A RR GG BB -> A BB GG RR
            pixels[i] = (pixels[i] & 0xff00ff00)
                    | ((pixels[i] >> 16) & 0xff)
                    | ((pixels[i] << 16) & 0xff0000);
        }
		// pixels holds exactly width*height entries, sized in afterDraw.
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null && listener !=null)
		    listener.onImageCaptured(format, width, height, bitmap);
    }

    /**
     * Lets one more capture pass the count check in requestCapture.
     */
    public void resetCount(){
        captureCount = 0;
        capturedFrames = 0;
    }

    private void encodeAndDeliver(){
        for(int i = 0; i < pixels.length; i ++) {
            // A RR GG BB -> A BB GG RR
            pixels[i] = (pixels[i] & 0xff00ff00)
                    | ((pixels[i] >> 16) & 0xff)
                    | ((pixels[i] << 16) & 0xff0000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteBufferOutputStream stream = new ByteBufferOutputStream();
        // An unknown format logs and returns without calling the listener, so a waiting caller
        // gets nothing.
        switch(format) {
            case 1:
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                break;
            case 2:
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                break;
            case 3:
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                break;
            default:
                Log.e(TAG, "not support sepecify out picture type");
                return;
        }

        if(listener !=null) {
            listener.onImageCaptured(format, width, height, stream.getBuffer());
        }
    }

    @Override
    protected void afterDraw(){
        // Reads back only after the base draw, so pixels holds the frame just rendered.
        super.afterDraw();
        if(listener !=null) {
            // Allocated once, so its size is fixed by width and height at the first draw.
            if (pixels == null) {
                pixels = new int[width*height];
                pixelBuffer = IntBuffer.wrap(pixels);
            }

            GLES20.glReadPixels(0,0,width,height,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,pixelBuffer);
        }
    }

    /**
     * request a capture operation.
     *
     * @param texture    the texture to capture, must be accessed in opengl thread
     * @param width      the width of input frame, in pixels
     * @param height     the height of input frame, in pixels
     * @param flipVertical the vertical flipped flag of the input frame
     * @param timeUs       the shot time, in us.
     */
    public void requestCapture(final int texture, int width, int height, boolean flipVertical, long timeUs){

        // Must be called on the thread whose EGL context can access the texture; that context is
        // taken on the first call.
        if (destroyed) {
            Log.w(TAG, "this target has been destroyed.");
            return;
        }

        if (capturedFrames > 0 && captureCount >= capturedFrames) {
            Log.d(TAG, "capture count is enough");
            return;
        }

        long curTime = System.nanoTime()/1000;
        // With minIntervalMs at 0, this check never skips a request.
        if (curTime - lastCaptureTime < minIntervalMs*1000000L) {
            return;  // limit capture frequence
        }

        // Counted before the context is ready, so a request that returns early below still uses a
        // slot.
        lastCaptureTime = curTime;
        captureCount ++;

        if (!contextReady) {
            EGLContext context = EGL14.eglGetCurrentContext();

            if(glQueue != null){
                glQueue.setupContext(context);

                // While the queue is not ready, requests are dropped and setup is retried on the
                // next request.
                if(glQueue.getStatus() != 0){
                    return;
                }

                if(glQueue.isReady() == false){
                    return;
                }

                contextReady = true;
            }

            // The output size is taken from the first frame only. Later frames of another size
            // keep it.
            if (this.width == 0 && this.height == 0) {
                this.width = width;
                this.height = height;
                setRenderSize(this.width, this.height);
                Log.i(TAG, "set image output size to" + this.width + "x" + this.height);
            }
        }

        // Completes the caller's GL commands before another context reads the texture on the queue
        // thread.
        GLES20.glFinish();  // must wait for capture texture ready !

        if(glQueue == null){
            return;
        }

        // Capture runs asynchronously; the listener is called on the queue's thread.
        glQueue.post(new GLThread.Task(){
            @Override
            public void run() {
                // Checked again because destroy may run between posting and running this task.
                if (destroyed) {
                    Log.w(TAG, "this target has been destroyed.");
                    return;
                }

                glQueue.makeCurrent();
                markAsDirty();
                // texture_in must be set before onDrawFrame. Delivery uses the pixels read back in
                // afterDraw, so it comes after the draw.
                texture_in = texture;
                onDrawFrame();
                glQueue.swapBuffers();

                if (format == 0) {
                    deliverBitmap();
                }
                else {
                    encodeAndDeliver();
                }

                capturedFrames ++;

                // short pause after each capture
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void newTextureReady(int texture, final ImageTexture source, boolean flipVertical, long timeUs){
        // Only the registered source filter may feed this target.
        if (source != sourceFilter) {
            throw new RuntimeException("this is not register source filter");
        }

        requestCapture(texture, source.getWidth(), source.getHeight(), flipVertical, timeUs);
    }

    public void finishDestroy() {
        destroyed = true;
        super.destroy();
    }

    @Override
    public void destroy() {

        // The destroyed flag is set and the filter destroyed on the queue thread before the queue
        // is released.
        glQueue.postSync(new GLThread.Task() {
            @Override
            public void run() {
                finishDestroy();
            }
        });

        glQueue.release();

        glQueue = null;
    }
}
