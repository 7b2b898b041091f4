/*
 * Loads one packet's frame range into Drawables on a worker thread and hands the filled packet to
 * the playback queue. run() calls fillPacket(), which asks createFrame() for every index from
 * start to end inclusive. createFrame() gets each image from the subclass's provideDrawable() and
 * stamps it with the packet's per-frame duration. A packet is queued only when every one of its
 * frames loaded; otherwise the listener is told instead.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elribex.android.util.haitunutil.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

abstract class BaseParseRunnable implements Runnable {

    protected Context context;
    private FramePacket mPacket;
    private String mPath;
    private PriorityBlockingQueue<FramePacket> mBlockingQueue;

    private ParseListener mListener;

    /**
     * @param mPacket        帧实体
     * @param mPath          单个图片的文件夹路径
     * @param mBlockingQueue 待播放的阻塞队列
     */
    BaseParseRunnable(Context context, FramePacket mPacket, String mPath,
            PriorityBlockingQueue<FramePacket> mBlockingQueue, ParseListener listener) {
        this.context = context;
        this.mPacket = mPacket;
        this.mPath = mPath;
        this.mBlockingQueue = mBlockingQueue;
        this.mListener = listener;
    }

    @Override
    public void run() {
        if (fillPacket() != null) {
            // put() on this unbounded priority queue does not block, and the display thread
            // waiting on take() picks the packet up.
            mBlockingQueue.put(mPacket);
        } else {
            mListener.onParseException();
        }
    }

    /**
     * 填充帧实体
     *
     * @return FramePacket
     */
    private FramePacket fillPacket() {
        FramePacket packet = null;
        int start = mPacket.getStart();
        int end = mPacket.getEnd();
        // The range is inclusive, so start 60 and end 119 gives 60 frames, and the list is sized
        // for exactly that.
        List<Frame> frameList = new ArrayList<>(end - start + 1);
        for (int i = start; i <= end; i++) {
            Frame frame = createFrame(i);
            if (frame != null) {
                frameList.add(frame);
            } else {
                // Stops at the first frame that has no drawable and returns null, so no partly
                // filled packet ever reaches the queue.
                return packet;
            }
        }
        Logger.e("em_frame parse packet finished");
        mPacket.setFrames(frameList);
        packet = mPacket;
        return packet;
    }

    /**
     * 创建单帧实体
     *
     * @param index 帧序号
     * @return Frame
     */
    private Frame createFrame(int index) {
        Frame frame = null;
        Drawable drawable = provideDrawable(mPath, mPacket.getNameStart(), index);
        if (drawable != null) {
            frame = new Frame();
            frame.setIndex(index);
            frame.setDrawable(drawable);
            frame.setDuration(mPacket.getPerDuration());
        }
        return frame;
    }

    /**
     * Subclasses load the image for one frame index from their own source; returning null aborts
     * the whole packet.
     */
    protected abstract Drawable provideDrawable(String path, String nameStart, int index);

    interface ParseListener {
        void onParseException();
    }
}
