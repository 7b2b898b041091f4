/*
 * Captures an activity's decor view from its drawing cache, crops it to the display size, scales
 * it to a thumbnail and writes it to a file as a low-quality JPEG. saveScreenshot drives the
 * capture and calls deleteFile when the output file cannot be opened. Each bitmap is recycled
 * after it is copied or compressed, so the large full-window capture is released before the method
 * returns.
 */
package com.elveza.android.lib.tracking.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;

import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen shot utils
 */
public class ScreenshotUtils {

    /**
     * 全屏截屏并以 JPEG 保存到文件
     *
     * @param file  截屏文件保存的路径
     * @param activity  activity
     */
    public static void saveScreenshot(Activity activity, File file) {
        if (file == null) {
            return;
        }

        // The file must have a parent path because getParentFile() is dereferenced; missing
        // directories are created first since FileOutputStream does not create them.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream outputStream = null;
        try {
            // The stream is opened before the capture, so a file that cannot be opened skips the
            // capture and goes to the FileNotFoundException branch, which removes the file.
            outputStream = new FileOutputStream(file);
            Bitmap bitmap = captureWindowBitmap(activity);
            if (bitmap != null) {
                // The target is twice the display width and height in dp, and ThumbnailUtils
                // center-crops to that aspect ratio before scaling; a 360x640 dp display gives a
                // 720x1280 thumbnail.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, DeviceInfoUtils.getDisplayWidthDp() * 2, DeviceInfoUtils.getDisplayHeightDp() * 2);
                if (thumbnail != null) {
                    // Quality 30 of 100 keeps the file small at the cost of visible JPEG
                    // artifacts.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 30,
                            outputStream);
                    if (!thumbnail.isRecycled()) {
                        thumbnail.recycle();
                    }
                }
                // When the capture returns null, nothing is written and the file opened above is
                // left empty.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                System.gc();
            }
        } catch (FileNotFoundException e) {
            deleteFile(file.getPath());
            e.printStackTrace();
        } finally {
            try {
                // Flush and close sit in finally so the stream is released on both the success
                // path and the not-found path.
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 捕获窗口画面
     *
     * @return Bitmap
     */
    private static Bitmap captureWindowBitmap(Activity activity){
        try{
            View view = activity.getWindow().getDecorView();
            // The view renders itself into a cache bitmap that it owns, which is why the region is
            // copied out before destroyDrawingCache releases the cache.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap b = view.getDrawingCache();

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            // The crop starts at the top-left corner and spans the default display's width and
            // height; if that exceeds the cached bitmap, createBitmap throws, and the catch below
            // turns this into a null result.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            if(b != null){
                Bitmap retval = Bitmap.createBitmap(b, 0, 0, width, height);
                view.destroyDrawingCache();
                if(!b.isRecycled()){
                    b.recycle();
                }
                return retval;
            }
            return null;
        }catch(Exception e){
            Log.e("test", "Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String fileName){
        try {
            File file = new File(fileName);
            // A missing file is left alone, and any exception is logged and swallowed, so the
            // caller gets no signal that deletion failed.
            if(file.exists()){
                file.delete();
            }
        } catch (Exception e) {
            Log.e("TakeShotUtils", "Exception:" + e.getMessage());
        }
    }
}
