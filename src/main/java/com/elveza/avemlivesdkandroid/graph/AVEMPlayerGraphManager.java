/*
 * Routes a player's decoded video to a render view through one of two inputs. In hardware-decode
 * mode it uses a surface input whose Surface is handed to the player. Otherwise it uses a buffer
 * input fed from the IjkMediaPlayer per-frame callback. The chosen input becomes mAdapter, which
 * setPlayerView binds to the view and captureVideoFrame attaches a temporary output to. Call
 * enableHardwareDecode and setPlayerImageSize before bindMediaPlayer, then setPlayerView, and
 * finally destroy to release every input.
 */
package com.elveza.avemlivesdkandroid.graph;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.avemlivesdkandroid.ui.IAVRenderView;

import project.android.avimageprocessing.input.b;
import project.android.avimageprocessing.input.h;
import project.android.avimageprocessing.input.j;
import project.android.avimageprocessing.output.g;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayerPresentBufferListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/*
基于IjkMediaPlayer的图形处理管理类
 */

public class AVEMPlayerGraphManager implements IAVRenderView.IAVEMViewCallback,
                                               g.b,
                                               IMediaPlayerPresentBufferListener{

    public static final String logTag = "EMPlayerGraphManager";

    private AVEMLiveVideoView mVideoView;
    private h mSurfaceInput;

    private b mBufferinput;
    private j mAdapter; // 渲染处理适配
    private IMediaPlayer mMediaPlayer;
    private EMPlayerGraphListener mPlayerListener;
    /**
     * Written by imageOutput and polled by captureVideoFrame, both while holding this object's
     * monitor.
     */
    private Bitmap mCaptureBitmap = null;

    // 视频输出的帧大小信息
    private int mVWidth = 0;
    /**
     * Cached so that an input created later, in bindMediaPlayer or EMViewCreated, can be sized; a
     * value of 0 means the size is unknown, and sizing is then skipped.
     */
    private int mVHeight = 0;

    /**
     * Only read when an input is chosen or resized, so it must be set before bindMediaPlayer;
     * changing it afterwards leaves the current input in place.
     */
    public void enableHardwareDecode(boolean mHardwareDecode) {
        this.mHardwareDecode = mHardwareDecode;
    }

    private boolean mHardwareDecode = false;

    /**
     * Holds nanoTime at the last bind. The timing logs divide the difference by 1,000,000 to print
     * milliseconds, so 250,000,000 ns logs as 250.
     */
    private long mBindMediaPlayerTime = 0;
    // 第一帧解码buffer的统计使用，调用bindMediaPlayer和第一帧buffer输出之间的时间间隔
    private boolean mFirstFrameBufferTimeStatistic = false;

    public interface  EMPlayerGraphListener{
        void onEMViewDrawFirstFrame();
    };

    // 设置首帧绘制的回调监听
    public void setGraphManagerListener(EMPlayerGraphListener listener){
        mPlayerListener = listener;
    }


    public  void bindMediaPlayer(IMediaPlayer mediaPlayer){
        mMediaPlayer = mediaPlayer;
        // A null player only clears mMediaPlayer; the inputs and mAdapter are left as they were.
        if (mMediaPlayer != null) {
            if (mHardwareDecode)
            {
                // 硬解它需要绑定一个surface作下输出的目标view
                if(mSurfaceInput == null)
                {
                    mSurfaceInput = new h();
                    // 保证分辨率特别是高宽比要和视频帧一致
                    if(mVWidth != 0 && mVHeight != 0)
                        mSurfaceInput.b(mVWidth,mVHeight);
                }
                Surface surface = mSurfaceInput.u();
                // If no Surface comes back, the input is dropped and mAdapter becomes null, so the
                // next setPlayerView binds no source.
                if (surface != null)
                    mMediaPlayer.setSurface(surface);
                else
                    mSurfaceInput = null;
                mAdapter = mSurfaceInput;

            }else
            {
                // 软解时输出回调帧数据
                if(mBufferinput == null)
                    mBufferinput = new b();
                // In software mode the player must be an IjkMediaPlayer, or the cast that follows
                // throws ClassCastException.
                mAdapter = mBufferinput;
                ((IjkMediaPlayer)mMediaPlayer).setMediaPlayerPresentBufferListener(this);
            }

            mBindMediaPlayerTime = System.nanoTime();
            // Reset so that the first-buffer latency is logged once per bind.
            mFirstFrameBufferTimeStatistic = false;
        }
    }

    public void setPlayerImageSize(int width, int height)
    {
        // Only a hardware-mode surface input is resized immediately. The size is always stored, so
        // calling this before the bind works in either mode.
        if(mHardwareDecode && mSurfaceInput != null)
        {
           mSurfaceInput.b(width,height);
        }
        mVWidth = width;
        mVHeight = height;
    }

    public void destroy()
    {
        // 解绑渲染view
        if (mVideoView != null) {
            // The view is detached first, so it no longer refers to the inputs released below.
            mVideoView.bindToFastImageSource(null);
            mVideoView.setEMLiveViewCallback(null);
            mVideoView = null;
        }


        // mAdapter is normally the same object as one of the two inputs; these identity checks
        // keep that object from being released twice.
        if(mAdapter != null && mAdapter != mSurfaceInput && mAdapter != mBufferinput)
        {
            mAdapter.B();
            project.android.avimageprocessing.b.b.i().a(mAdapter);
            mAdapter = null;
        }
        mAdapter = null;

        if (mSurfaceInput != null) {
            mSurfaceInput.B();
            project.android.avimageprocessing.b.b.i().a(mSurfaceInput);
            mSurfaceInput = null;
        }

        if(mBufferinput != null)
        {
            mBufferinput.B();
            project.android.avimageprocessing.b.b.i().a(mBufferinput);
            mBufferinput = null;
        }




    }

    public void setPlayerView(AVEMLiveVideoView view)
    {
        if(mVideoView != view)
        {
            if (mVideoView != null) {
                mVideoView.setEMLiveViewCallback(null);
                mVideoView.bindToFastImageSource(null);
            }
        }
        // Binds whatever mAdapter is at the time of the call. bindMediaPlayer and EMViewCreated
        // never touch the view, so call this again after they change the adapter.
        this.mVideoView = view;
        if(mVideoView != null) {
            mVideoView.bindToFastImageSource(mAdapter);
            mVideoView.setEMLiveViewCallback(this);
            mVideoView.useAsCurrentView();
        }
        else
        {
            if(mAdapter != null)
                mAdapter.B();
        }
    }

    /* 捕获视频当前播放帧
    * @param
    * timeOut:  捕获帧设置的超时时间,秒单位
    * width:    返回的图片宽度,不填或者0即为当前视频帧宽度
    * height:   返回的图片高度,不填或者0即为当前视频帧高度
    *
    * @return
    * 捕获的视频帧位图对象
    * */
    public Bitmap captureVideoFrame(int width,int height,int timeOut){
        // Requires a bound player. Returns null when the player isn't playing, and also on
        // timeout.
        int readCount = 0;

        // 只捕获正在播放的
        if(mMediaPlayer.isPlaying()) {
            mCaptureBitmap = null;
            // The output is attached to the current adapter and detached after the wait, whether
            // or not a bitmap arrived.
            g output = new g(0 ,this);
            // The size is applied only when both values are positive; otherwise the frame's own
            // size is kept.
            if(width > 0 && height > 0)
                output.b(width ,height);

            if(mAdapter != null)
                mAdapter.a(output);
            output.u();
            while( true)
            {
                synchronized (this){
                    if(mCaptureBitmap == null)
                    {
                        readCount++;
                        // With timeOut 2, readCount 1 to 20 each wait 100 ms (20 × 100 ≤ 2000),
                        // and readCount 21 stops the loop after about 2 s. With timeOut 0 it gives
                        // up at once without waiting.
                        if (  (readCount*100) <= (timeOut*1000) ) // 每100ms轮询一次，直到超时
                        {
                            try {
                                // wait releases the monitor so imageOutput can store the bitmap;
                                // the loop relies on the 100 ms timeout to check again.
                                this.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else
                        {
                            Log.e(logTag,"read mbitmap timeout");
                            break;
                        }

                    }else{
                        break;
                    }
                }
            }

            if(mAdapter != null)
                mAdapter.c(output);
        }
        else
        {
            Log.e(logTag,"media player is not playing.");
            return null;
        }
        return mCaptureBitmap;
    }

    // EM view回调
    @Override
    public void EMViewCreated(int w, int h) {
        // If a player is already bound, this lazily creates the missing input. In hardware mode
        // mAdapter changes only when a new surface input is made here.
        if(mMediaPlayer != null)
        {
            if (mHardwareDecode) {
                if(mSurfaceInput == null)
                {
                    mSurfaceInput = new h();
                    Surface surface = mSurfaceInput.u();
                    if (surface != null)
                        mMediaPlayer.setSurface(surface);
                    // 保证分辨率特别是高宽比要和视频帧一致
                    if(mVWidth != 0 && mVHeight != 0)
                        mSurfaceInput.b(mVWidth,mVHeight);
                    mAdapter = mSurfaceInput;
                }

            }else
            {
                if(mBufferinput == null)
                    mBufferinput = new b();
                mAdapter = mBufferinput;
            }
        }
    }

    @Override
    public void EMViewUpdated(int w, int h) {

    }

    @Override
    public void EMViewDestroyed() {

    }

    @Override
    public void EMViewFirstDrawFrame()
    {
        // Logs the milliseconds since the last bindMediaPlayer, then forwards the event to the
        // listener.
        Log.i(logTag,"first draw frame takes time:" +( System.nanoTime() - mBindMediaPlayerTime )/1000000);
        if(mPlayerListener != null)
            mPlayerListener.onEMViewDrawFirstFrame();
    }

    @Override
    public boolean onViewTouched(int touchType, float x, float y) {
        // Never consumes touches, so the view keeps its own handling.
        return false;
    }


    /*****************  写buffer回调图像帧输出 ********************/
    @Override
    public void imageOutput(int resultType, int width, int height, Object result) {
        // Only results of type 0 are stored; any other result is dropped.
        if(resultType == 0)
        {
            synchronized (this){
                mCaptureBitmap = (Bitmap)result;
            }
        }
    }
    // IjkMediaPlayer  回调接口，在软解时使用，回调buffer
    @Override
    public void onDrawFrameBuffer(int pixelBufferType, byte[] frameBuffer, int width, int height) {
        // A local copy, so that a null set by destroy on another thread cannot strike between the
        // check and the use.
        b bufferInput = mBufferinput;
        if(bufferInput != null)
        {
            if(!mFirstFrameBufferTimeStatistic)
            {
                Log.i(logTag,"first decoded frame buffer come takes time:"+( System.nanoTime() - mBindMediaPlayerTime )/1000000);
                mFirstFrameBufferTimeStatistic = true;
            }
            // Frames arriving before a software-mode bind, or after destroy, are dropped because
            // the input is null.
            bufferInput.a(frameBuffer, width, height, pixelBufferType);
        }
    }



    /**
     * Audio buffers are ignored.
     */
    public void onPostAudioFrameBuffer(byte[] audioBuffer, int offset, int bufferSize) {

    }

}
