/*
 * Consumer thread that shows frame packets on a gift view. It blocks on the shared queue, and for
 * each packet posts every frame's drawable to the main thread and then sleeps for that frame's
 * duration, so pacing happens here while drawing happens on the UI thread. The packet with index 0
 * first sets up the view and reports the start, and near the end of every packet the listener is
 * asked to prepare the next one. A packet with index -1 ends the loop, and setCanShow(false) stops
 * it before the next frame.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.elveza.emlive.live.widget.gift.BaseGiftView;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

class DisplayRunnable implements Runnable {

    private final static String TAG = DisplayRunnable.class.getSimpleName();
    /**
     * 预请求帧的数量
     */
    private final static int PRE_LOAD_COUNT = 3;
    /**
     * Volatile because other threads switch it while it is read both in the loop and inside posted
     * callbacks.
     */
    private volatile boolean mCanShow = true;
    private BaseGiftView mGiftView;
    private int mWidth, mHeight;
    private String mLocation;
    private boolean mIsSendFromMe;
    private FrameListener mListener;
    private PriorityBlockingQueue<FramePacket> mBlockingQueue;

    private Handler mHandler;

    /**
     * @param mGiftView      GifView
     * @param mListener      动画进度监听
     * @param mBlockingQueue 待播放的阻塞队列
     */
    DisplayRunnable(BaseGiftView mGiftView, @NonNull FrameListener mListener,
            PriorityBlockingQueue<FramePacket> mBlockingQueue) {
        this.mGiftView = mGiftView;
        this.mListener = mListener;
        this.mBlockingQueue = mBlockingQueue;
        mHandler = new Handler(Looper.getMainLooper());
    }

    void setCanShow(boolean canShow) {
        this.mCanShow = canShow;
    }

    void initView(int width, int height, String location, boolean isSendFromMe) {
        this.mWidth = width;
        this.mHeight = height;
        this.mLocation = location;
        this.mIsSendFromMe = isSendFromMe;
    }

    @Override
    public void run() {
        try {
            executeAnimation();
            // Reached after the end packet, a null view or a stop through mCanShow; an interrupt
            // skips onFinished() and only logs.
            if (mListener != null) {
                mListener.onFinished();
            }
        } catch (InterruptedException e) {
            Logger.d(TAG, "em_frame exception:" + e);
        } finally {
            // Dropping the references lets the view and listener be collected once this thread is
            // done.
            mListener = null;
            mGiftView = null;
        }
    }

    /**
     * 执行动画
     *
     * @throws InterruptedException 异常
     */
    private void executeAnimation() throws InterruptedException {
        while (mCanShow) {
            FramePacket packet = mBlockingQueue.take();
            if (packet == null) {
                break;
            }
            int index = packet.getIndex();
            if (index == -1) {
                Logger.d(TAG, "em_frame receive end packet");
                return;
            }

            if (mGiftView == null) {
                Logger.d(TAG, "em_frame giftView is null return");
                return;
            }

            // Only the first packet sets up the view; later packets draw straight into it.
            if (index == 0) {
                initGiftView(mGiftView);
                if (mListener != null) {
                    Logger.d(TAG, "em_frame display start");
                    mListener.onStartDisplay();
                }
            }
            List<Frame> frames = packet.getFrames();
            int size = frames.size();
            for (int i = 0; i < size; i++) {
                if (!mCanShow) {
                    Logger.d(TAG, "em_frame can not show, stop display");
                    // Releases the drawables of a packet that will not finish playing.
                    frames.clear();
                    return;
                }
                play(i, frames, mGiftView);
                afterPlay(i, frames, packet);
            }
            // Drops this packet's drawables once all have been shown, so played frames do not stay
            // in memory.
            frames.clear();
        }
    }

    /**
     * 播放
     *
     * @param index    帧的序号
     * @param frames   帧列表
     * @param giftView GifView
     * @throws InterruptedException 异常
     */
    private void play(int index, List<Frame> frames, final BaseGiftView giftView) throws InterruptedException {
        Frame frame = frames.get(index);
        final Drawable drawable = frame.getDrawable();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Rechecked on the main thread so a frame posted just before a stop is not drawn.
                if (mCanShow) {
                    giftView.setImageDrawable(drawable);
                }
            }
        });
        long duration = frame.getDuration();
        // The sleep paces playback on this thread, not the main thread; a frame duration of 40
        // shows roughly one frame every 40 ms.
        Thread.sleep(duration);
    }

    /**
     * 播放完一个包回调
     *
     * @param index  帧的序号
     * @param frames 帧列表
     * @param packet 帧实体
     */
    private void afterPlay(int index, List<Frame> frames, FramePacket packet) {
        // Fires right after index size-3 (or index 0 in a shorter packet) is shown, so the next
        // packet parses while the last frames play. For 60 frames it fires at index 57, leaving
        // two frames.
        if (index == Math.max(0, frames.size() - PRE_LOAD_COUNT)) {
            if (mListener != null) {
                Logger.d(TAG, "em_frame notify to parse next packet or finish");
                mListener.beforePacketEnd(packet.getIndex(), packet.getStart(), packet.getEnd());
            }
        }
    }

    /**
     * 初始化View
     *
     * @param giftView GiftView
     */
    private void initGiftView(final BaseGiftView giftView) {
        // View changes must run on the main thread, so setup is posted like the frames; being
        // posted before the first frame, the Handler runs it first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "em_frame init giftView");
                giftView.setSpecialGiftScale(mWidth, mHeight, mLocation);
                giftView.showGiftFrameAnimationArea();
                if (mIsSendFromMe) {
                    giftView.enableSendButtonBySpecialGift();
                }
            }
        });
    }
}
