package com.elveza.android.h5.view.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Decodes a picture file off the main thread, reduced so that its longer side is not much more
 * than maxSide, and hands the bitmap to the handler in the message data under KEY_BITMAP.
 */
public class BitmapLoadThread extends Thread {

    public static final String KEY_BITMAP = "bitmap";

    private final Handler handler;
    private final String path;
    private final int maxSide;

    public BitmapLoadThread(Handler handler, String path, int maxSide) {
        this.handler = handler;
        this.path = path;
        this.maxSide = maxSide;
    }

    @Override
    public void run() {
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (maxSide > 0 && side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || isInterrupted()) {
            return;
        }
        Bundle data = new Bundle();
        data.putParcelable(KEY_BITMAP, bitmap);
        Message message = handler.obtainMessage();
        message.setData(data);
        handler.sendMessage(message);
    }
}
