/*
 * Loops a WebPImage's frames until stop() is called. Every frame is decoded to a bitmap once; the
 * loop then cycles through them, posts each to the main thread and sleeps for that frame's own
 * duration. The first frame that reaches the main thread triggers onLoadSucceed once, before its
 * onFrameUpdate.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.animated.webp.WebPImage;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;

/**
 * 重复播放
 *
 */
class WebpRepeatPlayRunnable implements Runnable {

    private volatile boolean mIsStop = false;
    /**
     * Read and cleared only inside posted runnables on the main thread, so onLoadSucceed fires
     * once per runnable.
     */
    private volatile boolean mIsFirst = true;

    private WebPImage mWebPImage;
    private WebpPlayListener mListener;
    private String mLogName;
    private Handler mHandler;
    private int[] mFrameDurations;

    WebpRepeatPlayRunnable(WebPImage webPImage, WebpPlayListener webpGiftPlayListener, String logName) {
        mWebPImage = webPImage;
        mListener = webpGiftPlayListener;
        mLogName = logName;
        mHandler = new Handler(Looper.getMainLooper());
        mFrameDurations = mWebPImage.getFrameDurations();
    }

    /**
     * Drops frame updates still queued on the handler and calls onPlayFinished directly on the
     * caller's thread. The loop exits after its current sleep, and a queued update that still runs
     * checks mIsStop and does nothing.
     */
    public void stop() {
        Logger.e("em_preview stop");
        mIsStop = true;
        mHandler.removeCallbacksAndMessages(null);
        mListener.onPlayFinished();
    }

    @Override
    public void run() {
        final List<Bitmap> bitmapList = WebpUtil.createBitmapList(mWebPImage);
        // Matches the list size, because createBitmapList makes one bitmap per frame.
        int frameCount = mWebPImage.getFrameCount();

        int index = 0;
        while (!mIsStop) {
            final Bitmap bitmap = bitmapList.get(index);

            final int currentIndex = index;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsStop) {
                        return;
                    }
                    Logger.d("em_preview post update " + mLogName + " index:" + currentIndex);
                    if (mIsFirst) {
                        mListener.onLoadSucceed();
                        mIsFirst = false;
                    }
                    mListener.onFrameUpdate(bitmap);
                }
            });

            try {
                Thread.sleep(mFrameDurations[index]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            index = getNextIndex(frameCount, index);
        }
    }

    private int getNextIndex(int frameCount, int index) {
        // Wraps to the start after the last frame: with 3 frames the indices run 0, 1, 2, 0, 1,
        // and so on.
        return index != (frameCount - 1) ? ++index : 0;
    }
}
