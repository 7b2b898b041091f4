/*
 * Feeds the device screen into an MLImageContext through MediaProjection. startScreenCapture
 * registers a receiver and launches MLImageRecordScreenActivity, which asks the user for consent
 * and broadcasts the answer back to onStartCaptureIntentResult. On approval that method starts a
 * native buffer source and wraps its SurfaceTexture in a Surface. It then creates a mirroring
 * VirtualDisplay onto that Surface on the image context thread and starts run on its own thread to
 * force frames at the configured rate. setPauseCapture tears down and rebuilds that pipeline while
 * keeping the projection, stopScreenCapture releases everything, and volatile flags carry stop and
 * pause state to the frame thread.
 */
package com.velvavia.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

/**
 * 安卓5.0以上系统支持录屏功能
 * 起线程按帧率操作,设置一个Surface给系统,再将输入到这个Surface的视频帧取出来给予处理
 */

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class MLImageScreenCapture implements Runnable {
    // static defines
    public static final String logTag = "MLImageScreenCapture";

    // variable defines
    private Context mContext;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private WindowManager mWindowManager;
    private BroadcastReceiver mResultReceiver;
    /**
     * Density in dpi of the default display, passed to createVirtualDisplay.
     */
    private int mScreenDensity;

    // recording relative
    private boolean mNeedScalingFps = true;
    private long mStartTimeus = 0;
    private long mLastFrameTimeus = 0;
    private long mAvgInterval = 1000000*5;
    private int mFrameCount = 0;
    private long  mComposition = 0;
    private int mCaptureWidth = 1280;
    private int mCaptureHeight = 720;
    /**
     * Deadline of the next frame, in microseconds on the System.nanoTime clock; run advances it.
     */
    private long mCurTimestampus = 0;
    /**
     * Set by stop and pause to make run leave its loop; cleared before each new frame thread
     * starts.
     */
    private volatile boolean mPushThreadExitFlag = false;

    // vars
    private MLImageContext mImageContext;
    private MLImageScreenCaptureListener mListener;
    private MLImageBufferSource mBufferSource;
    private Surface mSurface;
    /**
     * Set as soon as the consent flow begins, so a second startScreenCapture is refused until
     * stopScreenCapture clears it.
     */
    private volatile boolean mIsCapturing = false;
    private volatile boolean mPauseCapture = false;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Frames per second used by run. Its integer part must be at least 1, since run divides by it.
     */
    private float mFrameRate = 25;
    private float mFrameInterval = 40;
    private Thread mReadTeximgThread;

    private static final String SCREEN_CAPTURE_INTENT = "SCREEN_CAPTURE_INTENT";
    private static final String SCREEN_CAPTURE_BOARDCAST_INTENT = "SCREEN_CAPTURE_BOARDCAST_INTENT";
    private static final String SCREEN_CAPTURE_RESULT_CODE = "SCREEN_CAPTURE_RESULT_CODE";
    private static final String SCREEN_CAPTURE_RESULT_DATA = "SCREEN_CAPTURE_RESULT_DATA";

    private static final int SCREEN_CAPTURE_START_RESULT = 10001;
    private static final String UNIFORM_MATRIX = "u_Matrix";

    public interface MLImageScreenCaptureListener{
        void onStartCaptureScreenResult(boolean succ);
    }

    /**
     * Services are taken from the application context. When context is null they stay null and
     * startScreenCapture returns false.
     */
    public MLImageScreenCapture(Context context,final MLImageContext ctx,MLImageScreenCaptureListener listener){
        mContext = context;
        mImageContext = ctx;
        if(mContext != null){
            Context appcontext = context.getApplicationContext();
            if(mContext != null){
                mMediaProjectionManager =(MediaProjectionManager)appcontext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mWindowManager = (WindowManager)appcontext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(metrics);
                mScreenDensity = metrics.densityDpi;
            }
        }
        mListener = listener;
    }

    /**
     * Takes effect at the next pipeline setup, where width and height size the buffer source, the
     * SurfaceTexture buffer and the virtual display. A framerate of 25 gives an interval of 40000
     * microseconds.
     */
    public void setVideoParams(int width, int height, float framerate){
        mCaptureWidth = width;
        mCaptureHeight = height;
        mFrameRate = framerate;
        mFrameInterval = 1000000.0f/mFrameRate;
    }

    /**
     * True only means the consent activity was launched; whether capture really started arrives
     * later through onStartCaptureScreenResult.
     */
    public boolean startScreenCapture(){
        if(mContext == null || mMediaProjectionManager == null || mWindowManager == null){
            return false;
        }
        if(mIsCapturing){
            return false;
        }

        mIsCapturing = true;
        mPauseCapture = false;

        IntentFilter filter = new IntentFilter(SCREEN_CAPTURE_BOARDCAST_INTENT);
        mResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = intent.getIntExtra(SCREEN_CAPTURE_RESULT_CODE, 0);
                Intent resultData = intent.getParcelableExtra(SCREEN_CAPTURE_RESULT_DATA);
                onStartCaptureIntentResult(resultCode, resultData);
            }
        };

        // From Android 13 a runtime receiver must declare whether it is exported. It is kept
        // private because only this app's activity sends the result, addressed by package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mResultReceiver, filter);
        }

        Intent intent = mMediaProjectionManager.createScreenCaptureIntent();

        if(intent != null){
            Intent startIntent = new Intent(mContext, MLImageRecordScreenActivity.class);
            startIntent.putExtra(SCREEN_CAPTURE_INTENT, intent);
            mContext.startActivity(startIntent);
        }else{
            return false;
        }

        return true;
    }

    /**
     * The frame thread is joined first so it cannot call forceSurfaceTextureFrame on the buffer
     * source while native processing stops and the surface is released. The virtual display is
     * released before its target Surface.
     */
    public void stopScreenCapture(){
        if(!mIsCapturing){
            return ;
        }

        mPushThreadExitFlag = true;
        if(mReadTeximgThread != null){
            try {
                mReadTeximgThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mReadTeximgThread = null;
        }

        if(mImageContext != null)
            mImageContext._stopProcess(false);

        if(mMediaProjection != null){
            mMediaProjection.stop();
            mMediaProjection = null;
        }

        if(mContext != null && mResultReceiver != null){
            mContext.unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }

        if(mVirtualDisplay != null){
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if(mBufferSource != null){
            mBufferSource = null;
        }
        if(mSurface != null){
            mSurface.release();
            mSurface = null;
        }

        mIsCapturing = false;
    }

    /**
     * resultCode and data must be the consent result. A pause keeps this projection, so resuming
     * needs no new consent.
     */
    private void setUpMediaProjection(int resultCode, Intent data) {
        mMediaProjection =  mMediaProjectionManager.getMediaProjection(resultCode, data);
    }

    /**
     * Mirrors the screen at the capture size into mSurface; nothing is created without a
     * projection.
     */
    private void setUpVirtualDisplay() {
        if(mMediaProjection != null){
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture",
                    mCaptureWidth, mCaptureHeight, mScreenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mSurface, null, null);
        }
    }

    /**
     * Asking for the current state, or calling with no active capture, does nothing. Pausing stops
     * the thread, native processing, display and surface but keeps the projection and receiver;
     * resuming repeats the setup done in onStartCaptureIntentResult.
     */
    public void setPauseCapture(boolean pause){
        if(pause == mPauseCapture || mIsCapturing == false){
            return;
        }
        mPauseCapture = pause;
        if(mPauseCapture){
            // pause,release vars and stop compression
            if(mReadTeximgThread != null){
                try {
                    mPushThreadExitFlag = true;
                    mReadTeximgThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mReadTeximgThread = null;
            }

            if(mImageContext != null)
                mImageContext._stopProcess(false);

            if(mVirtualDisplay != null){
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }

            if(mBufferSource != null){
                mBufferSource = null;
            }

            if(mSurface != null){
                mSurface.release();
                mSurface = null;
            }
        }else{
            // restart
            if(mImageContext != null) {
                // getNativeCameraObject is read only after a buffer source has started, and is
                // cast to MLImageBufferSource.
                if(mImageContext._startBufferSource(MLImageBufferSource.ML_IMAGE_BUFFER_INPUT_ANDROID_SurfaceTexture, mCaptureWidth, mCaptureHeight)) {
                    mBufferSource = (MLImageBufferSource) mImageContext.getNativeCameraObject();
                }
                if (mBufferSource != null) {
                    mBufferSource.setListener(null);
                    SurfaceTexture texture = mBufferSource.createInputSurfaceTexture();
                    if (texture != null) {
                        texture.setDefaultBufferSize(mCaptureWidth, mCaptureHeight);
                        mSurface = new Surface(texture);
                    }

                    if (mSurface != null) {
                        // The display is created from inside runOnImageContext, so it is set up on
                        // the image context thread.
                        mImageContext.runOnImageContext(new Runnable() {
                            @Override
                            public void run() {
                                setUpVirtualDisplay();
                            }
                        });
                    }

                    mPushThreadExitFlag = false;
                    mReadTeximgThread = new Thread(this, "ReadTeximgThread");
                    mReadTeximgThread.start();
                }
            }
        }
    }

    /**
     * Consent granted while paused only creates the projection and reports success;
     * setPauseCapture(false) builds the pipeline later. Denied consent or a failed buffer source
     * reports false and calls stopScreenCapture, which unregisters the receiver and clears
     * mIsCapturing.
     */
    protected void onStartCaptureIntentResult(int resultCode, Intent resultData){
        boolean ret = false;
        if (resultCode == Activity.RESULT_OK) {
            setUpMediaProjection(resultCode,resultData);
            if (mPauseCapture) {
                if (mListener != null) {
                    mListener.onStartCaptureScreenResult(true);
                }
                return;
            }

            if (mImageContext == null) {
                if (mListener != null) {
                    mListener.onStartCaptureScreenResult(false);
                }
                stopScreenCapture();
                return;
            }

            if(mImageContext._startBufferSource(MLImageBufferSource.ML_IMAGE_BUFFER_INPUT_ANDROID_SurfaceTexture, mCaptureWidth, mCaptureHeight)) {
                mBufferSource = (MLImageBufferSource) mImageContext.getNativeCameraObject();
            }
            if (mBufferSource != null) {
                mBufferSource.setListener(null);
                SurfaceTexture texture = mBufferSource.createInputSurfaceTexture();
                if (texture != null) {
                    texture.setDefaultBufferSize(mCaptureWidth, mCaptureHeight);
                    mSurface = new Surface(texture);
                }

                if (mSurface != null) {
                    mImageContext.runOnImageContext(new Runnable() {
                        @Override
                        public void run() {
                            setUpVirtualDisplay();
                        }
                    });
                }

                mPushThreadExitFlag = false;
                mReadTeximgThread = new Thread(this, "ReadTeximgThread");
                mReadTeximgThread.start();
                // Success depends only on the buffer source; the thread is started even if no
                // Surface could be made.
                ret = true;
            }
            if (!ret) {
                stopScreenCapture();
            }
            if(mListener != null){
                mListener.onStartCaptureScreenResult(ret);
            }
        }else {
            if(mListener != null){
                mListener.onStartCaptureScreenResult(false);
            }
            stopScreenCapture();
        }
    }

    @Override
    public void run() {
        // Frames are paced by absolute deadlines rather than fixed sleeps. With mFrameRate 25 the
        // interval is 40000 microseconds, the first deadline is now plus 40000, and the first
        // sleep is about 40 ms.
        long curnt = System.nanoTime()/1000;
        long interval = 1000000/(int)mFrameRate;
        mCurTimestampus = curnt;
        mCurTimestampus += interval;
        long sleepms = (mCurTimestampus-(System.nanoTime()/1000))/1000;
        while (!mPushThreadExitFlag){

            if(sleepms > 0){
                try {
                    Thread.sleep(sleepms);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Checked again after sleeping so a stop or pause during the sleep does not push one
            // more frame.
            if(mPushThreadExitFlag){
                break;
            }

            // While paused no frame is forced, but the deadline still advances. The timestamp is
            // passed in milliseconds.
            if(!mPauseCapture) {
                mBufferSource.forceSurfaceTextureFrame(mCurTimestampus / 1000);
            }

            // Because the deadline grows by a fixed step, time spent in forceSurfaceTextureFrame
            // does not accumulate. If a frame ran late, sleepms is zero or negative and the next
            // frame follows without sleeping.
            mCurTimestampus += interval;
            sleepms = (mCurTimestampus-(System.nanoTime()/1000))/1000;
        }

        Log.i(logTag,"exit screen capture thread.");
    }

    /**
     * Short-lived activity that exists to call startActivityForResult, which needs an Activity; it
     * relays the consent result and finishes.
     */
    public static class MLImageRecordScreenActivity extends Activity{

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // requestWindowFeature has to come before any content is set, so it is called ahead of
            // super.onCreate.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            Intent currentIntent = intent.getParcelableExtra(SCREEN_CAPTURE_INTENT);
            if(currentIntent != null){
                startActivityForResult(currentIntent,SCREEN_CAPTURE_START_RESULT);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if(requestCode == SCREEN_CAPTURE_START_RESULT){
                Log.e(logTag,"capture activity result success");
                // The result is broadcast to this package only, carrying the result code and
                // consent data that getMediaProjection needs.
                Intent intent = new Intent(SCREEN_CAPTURE_BOARDCAST_INTENT);
                intent.setPackage(getPackageName());
                intent.putExtra(SCREEN_CAPTURE_RESULT_CODE, resultCode);
                intent.putExtra(SCREEN_CAPTURE_RESULT_DATA, data);
                this.sendBroadcast(intent);
            }
            // Finishes for any request code, so the activity never stays on screen.
            finish();
        }
    }
}
