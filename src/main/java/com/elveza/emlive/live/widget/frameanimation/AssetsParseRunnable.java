package com.elveza.emlive.live.widget.frameanimation;

import android.content.Context;
import java.util.concurrent.PriorityBlockingQueue;

public class AssetsParseRunnable {

    public AssetsParseRunnable(Context arg0, FramePacket arg1, String arg2, PriorityBlockingQueue arg3, FrameAnimationChunkedLoadManager arg4) {
    }
}
