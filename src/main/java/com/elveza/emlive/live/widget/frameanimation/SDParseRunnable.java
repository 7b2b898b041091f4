/*
 * Supplies frames to the parse run in BaseParseRunnable by decoding prefix_index.png files from a
 * storage directory; the constructor passes every argument to the base class unchanged.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elribex.android.util.haitunutil.Logger;

import java.io.FileNotFoundException;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * SDCard上的动画帧解析
 *
 */

class SDParseRunnable extends BaseParseRunnable {

    SDParseRunnable(Context context, FramePacket framePacket, String nameStart, PriorityBlockingQueue<FramePacket> mQueue, ParseListener listener) {
        super(context, framePacket, nameStart, mQueue, listener);
    }

    @Override
    protected Drawable provideDrawable(String sdPath, String filenamePrefix, int index) {
        Drawable drawable;
        try {
            drawable = FrameParseUtil.create(sdPath, filenamePrefix, index);
        } catch (FileNotFoundException e) {
            Logger.e("em_frame can not find file:" + e);
            drawable = null;
        }
        return drawable;
    }

}
