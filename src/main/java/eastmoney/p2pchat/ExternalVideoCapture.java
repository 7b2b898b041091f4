/*
 * Feeds frames supplied by the app into WebRTC as a VideoCapturer instead of reading a camera.
 * initialize stores the observer, startCapture records the size and sets the started flag, and the
 * feed methods pass each frame to the observer only while that flag is set. onBufferFrameCaptured
 * drains the frame queue on whichever thread calls it until the flag is cleared. stopCapture
 * clears the flag, waits for mThread when one is set, then empties the queue.
 */
package eastmoney.p2pchat;

import android.content.Context;
import android.os.SystemClock;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class ExternalVideoCapture implements VideoCapturer {
    // android摄像头视频宽
    private int mVideoWidth = 0;
    // android摄像头视频高
    private int mVideoHeight = 0;
    // 是否启动视频采集
    private volatile boolean mCaptureStarted = false;
    // 停止采集时等待结束的线程
    private Thread mThread = null;
    private CapturerObserver mCapturerObserver;
    /**
     * Holds frames waiting for onBufferFrameCaptured; LinkedBlockingQueue lets producers and the
     * draining loop run on different threads.
     */
    private LinkedBlockingQueue<BufferFrame> mBufferFrameList = new LinkedBlockingQueue<BufferFrame>();

    public class BufferFrame {
        byte[] mBuffer = null;
        int mWidth = 0;
        int mHeight = 0;
        long mPts = 0;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.mCapturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // A repeated start keeps the first width and height.
        if (mCaptureStarted) {
            return;
        }

        mVideoWidth = width;
        mVideoHeight = height;
        mCaptureStarted = true;
    }

    @Override
    public void stopCapture() {
        // Clearing the flag first lets the draining loop exit, so join can return.
        mCaptureStarted = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mBufferFrameList.clear();
            mThread = null;
        }
    }

    @Override
    public void changeCaptureFormat(int i, int i1, int i2) {

    }

    @Override
    public void dispose() {
        mCaptureStarted = false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * 本接口输入已编码的视频帧，直接交给 onByteBufferEncodedFrame() 处理
     */
    public void feedInputVideoBuffer(byte[] yuvFrame, int width, int height, long pts) {
        if (!mCaptureStarted) {
            return;
        }

        if (mCapturerObserver != null) {
            mCapturerObserver.onByteBufferEncodedFrame(yuvFrame, width, height, pts);
        }
    }

    /**
     * 本接口获取yuv数据，同时会触发onByteBufferFrameCaptured()的调用
     */
    public void feedInputYUVBuffer(byte[] yuvFrame, int width, int height) {
        if (!mCaptureStarted) {
            return;
        }

        if (mCapturerObserver != null) {
            // Uses elapsed time since boot, converted from milliseconds to nanoseconds, as the
            // capture timestamp; rotation is passed as 0.
            long captureTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
            mCapturerObserver.onByteBufferFrameCaptured(yuvFrame, width, height, 0, captureTimeNs);
        }
    }

    public void onBufferFrameCaptured() {
        while (mCaptureStarted) {
            // When the queue is empty the loop sleeps 100 ms, so a newly queued frame can wait up
            // to that long before delivery.
            if (mBufferFrameList.size() > 0) {
                BufferFrame frame = mBufferFrameList.poll();
                // 将队列中的视频帧交给 WebRTC 处理
                mCapturerObserver.onByteBufferFrameCaptured(frame.mBuffer, frame.mWidth, frame.mHeight, 0, frame.mPts);
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
