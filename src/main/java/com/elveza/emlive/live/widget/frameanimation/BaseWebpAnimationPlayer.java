/*
 * Plays an animated WebP that must already be in the on-disk image cache. play() reads and decodes
 * the cached file on a background thread, then posts to the main thread, which creates a
 * WebpRepeatPlayRunnable and starts it on another worker thread. Load failures are reported
 * through onLoadFailed() on the main thread via the same Handler. stop() sets a flag, halts the
 * current runnable and drops every pending Handler message, so results still in flight are neither
 * delivered nor played.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;

import com.elveza.emlive.sdk.gift.GiftFileCache;
import com.elveza.threadpool.EMThread;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.facebook.animated.webp.WebPImage;
import com.elribex.android.util.haitunutil.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

abstract class BaseWebpAnimationPlayer implements IWebpPlayer {

    /**
     * Static, so it is shared by all instances; only runnables from subclasses whose
     * onlyOneRunnable() returns true are added, so starting or stopping any such player halts all
     * of them.
     */
    private static List<WebpRepeatPlayRunnable> sRunnableList = new ArrayList<>();
    private volatile WebpRepeatPlayRunnable mRunnable;
    /**
     * Written by stop() and read inside callbacks posted from the decode thread, hence volatile.
     */
    private volatile boolean mStopped;
    private String mUrl;
    private String mLogName;

    private Handler mHandler;
    private WebpPlayListener mListener;

    BaseWebpAnimationPlayer(String url, String logName) {
        this.mUrl = url;
        this.mLogName = logName;

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    @UiThread
    public void play(WebpPlayListener listener) {
        this.mListener = listener;
        mStopped = false;

        EMThread thread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
        thread.start(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(mUrl);
                try {
                    File cacheFile = WebpUtil.getCachedImageOnDisk(uri);
                    // When the file is not cached, GiftFileCache is notified on the main thread
                    // before the failure callback runs.
                    if (cacheFile == null) {
                        Logger.e("em_preview can not find webp file in cache");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                GiftFileCache.handleMissingWebp(mUrl);
                                mListener.onLoadFailed();
                            }
                        });
                    } else {
                        byte[] bytes = FileUtils.readFileToByteArray(cacheFile);
                        // An empty file counts as a load failure instead of being handed to the
                        // decoder.
                        if (bytes != null && bytes.length > 0) {
                            WebPImage webPImage = WebPImage.create(bytes);
                            playAnimation(webPImage);
                        } else {
                            Logger.e("em_preview copy webp bytes empty");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onLoadFailed();
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    Logger.logException("em_preview parse webp exception", e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onLoadFailed();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stop() {
        mStopped = true;
        if (onlyOneRunnable()) {
            clear();
        }
        if (mRunnable != null) {
            mRunnable.stop();
        }
        if (mHandler != null) {
            // Passing null removes every pending callback, including queued failure reports and a
            // queued start of playback.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected abstract boolean onlyOneRunnable();

    private void playAnimation(final WebPImage webPImage) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The decode thread keeps running after stop(), so a post it makes after
                // removeCallbacksAndMessages() still arrives; this check keeps that late post from
                // starting playback.
                if (mStopped) {
                    return;
                }
                // Stops the runnables started by other instances before this one registers its
                // own.
                if (onlyOneRunnable()) {
                    clear();
                }

                mRunnable = new WebpRepeatPlayRunnable(webPImage, mListener, mLogName);
                if (onlyOneRunnable()) {
                    sRunnableList.add(mRunnable);
                }
                EMThread thread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
                thread.start(mRunnable);
            }
        });
    }

    private void clear() {
        if (sRunnableList.size() > 0) {
            for (WebpRepeatPlayRunnable runnable : sRunnableList) {
                runnable.stop();
            }
            sRunnableList.clear();
        }
    }


    private void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

}
