/*
 * Plays a WebPImage once on whatever thread runs it. All frames are decoded to bitmaps up front;
 * then each frame is posted to the main thread and the thread sleeps for that frame's duration
 * from the image. Every listener callback runs on the main looper in the order it was posted. Each
 * frame update recycles the previous frame's bitmap, and the end of playback or an interrupt
 * recycles and clears the whole list. interrupt() may come from another thread and is checked once
 * before each frame.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.animated.webp.WebPImage;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;

/**
 * 播放一次
 * <p>
 * 礼物动画播放组件
 *
 */

public class WebpPlayOnceRunnable implements Runnable {

    private WebPImage mWebPImage;
    private WebpPlayOnceListener mListener;

    private Handler mHandler;
    private int[] mFrameDurations;

    /**
     * volatile so a value set by interrupt() on another thread is seen by the playing loop.
     */
    private volatile boolean mIsInterrupt = false;

    public WebpPlayOnceRunnable(WebPImage webPImage, WebpPlayOnceListener webpGiftPlayListener) {
        mWebPImage = webPImage;
        mListener = webpGiftPlayListener;
        // Bound to the main looper so the listener runs on the UI thread whichever thread runs
        // this playback.
        mHandler = new Handler(Looper.getMainLooper());
        mFrameDurations = mWebPImage.getFrameDurations();
    }

    public void interrupt() {
        Logger.e("em_gift interrupt");
        mIsInterrupt = true;
    }

    @Override
    public void run() {
        // Every frame is decoded into a full ARGB_8888 bitmap before playback starts, so memory
        // holds all frames at once until they are recycled.
        final List<Bitmap> bitmapList = WebpUtil.createBitmapList(mWebPImage);
        final int frameCount = bitmapList.size();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPlayStart();
            }
        });

        for (int i = 0; i < frameCount; ++i) {
            Logger.e("em_gift run " + i);
            // Checked only between frames, so playback stops up to one frame duration after
            // interrupt(); with 100 ms frames, up to about 100 ms later.
            if (mIsInterrupt) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onPlayInterrupt();
                        recycleBitmap(bitmapList);
                    }
                });
                return;
            }

            final Bitmap bitmap = bitmapList.get(i);
            // The previous bitmap is recycled inside the same post, after the listener has the new
            // frame, so the bitmap being replaced is released only once it is no longer shown.
            final int lastIndex = i - 1;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFrameUpdate(bitmap);
                    if (lastIndex >= 0) {
                        recycleBitmap(bitmapList.get(lastIndex));
                    }
                }
            });

            try {
                Thread.sleep(mFrameDurations[i]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        finish(bitmapList);
    }

    private void finish(final List<Bitmap> bitmapList) {
        // Posted after the last frame update, so on the main thread it runs after that frame was
        // shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPlayFinished();
                recycleBitmap(bitmapList);
            }
        });
    }

    private void recycleBitmap(Bitmap lastBitmap) {
        // Bitmaps already recycled by earlier frame updates are skipped, so the cleanup of the
        // whole list does not recycle them twice.
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
        }
    }

    private void recycleBitmap(List<Bitmap> bitmapList) {
        for (Bitmap bitmap : bitmapList) {
            recycleBitmap(bitmap);
        }
        bitmapList.clear();
    }

}
