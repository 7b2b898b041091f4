package com.elveza.emlive.live.widget.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Assets里的动画帧解析(内置礼物的动画)
 */
class AssetsParseRunnable extends BaseParseRunnable {

    AssetsParseRunnable(Context context, FramePacket framePacket, String nameStart, PriorityBlockingQueue<FramePacket> mQueue, ParseListener listener) {
        super(context, framePacket, nameStart, mQueue, listener);
    }

    /**
     * path is the asset directory; a missing frame gives null, which fails the packet.
     */
    @Override
    protected Drawable provideDrawable(String path, String filenamePrefix, int index) {
        return FrameParseUtil.createFromAssets(path, filenamePrefix, index);
    }
}
