/*
 * Shared helpers for the frame loaders. They build frame file names, decode one frame as a
 * Drawable from the app assets or from a directory on storage, and split a segment's duration
 * evenly across its frames.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.drawable.Drawable;

import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 动画文件解析相关工具类
 *
 */

final class FrameParseUtil {

    private static final String TAG = FrameParseUtil.class.getSimpleName();
    private static final String PATTERN_UNDERLINE = "_";

    private FrameParseUtil() {
        throw new AssertionError();
    }

    /**
     * The asset path is directory/prefix_index.png. Any IOException, including a missing file,
     * gives null so the caller simply fails the segment. Only the missing-file case is logged, and
     * the stream is closed in every case.
     */
    static Drawable createFromAssets(String directory, String fileNamePreFix, int index) {
        InputStream io = null;
        Drawable drawable = null;
        try {
            io = AppContext.getContext().getAssets().open(directory + File.separator + getFileName(fileNamePreFix, FrameAnimationManager.ImageFormat.PNG, index));
            drawable = Drawable.createFromStream(io, null);
        } catch (FileNotFoundException e) {
            Logger.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
        } catch (IOException e) {
        } finally {
            IOUtils.closeQuietly(io);
        }
        return drawable;
    }

    /**
     * A missing file throws FileNotFoundException to the caller, so the caller can request a
     * download; the stream is closed after decoding whether or not decoding succeeds.
     */
    public static Drawable create(String sd, String filenamePrefix, int index) throws FileNotFoundException {
        File file = new File(sd, getFileName(filenamePrefix, FrameAnimationManager.ImageFormat.PNG, index));
        InputStream io = null;
        try {
            io = new FileInputStream(file);
            return Drawable.createFromStream(io, file.getName());
        } finally {
            IOUtils.closeQuietly(io);
        }
    }

    /**
     * 计算 每帧(单张图片)间隔时间
     *
     * @param start    开始帧
     * @param end      结束帧
     * @param duration 总共时间
     */
    static int getPerImgDuration(int start, int end, float duration) {
        // The frame range is inclusive, and the fraction is cut off by the int cast: start 0, end
        // 24 and 1000 ms give 1000 / 25 = 40 ms per frame.
        return (int) (duration / ((end - start) + 1));
    }

    private static String getFileName(String filenamePrefix, FrameAnimationManager.ImageFormat pic, int index) {
        // Prefix "gift" and index 3 give "gift_3.png".
        return filenamePrefix + PATTERN_UNDERLINE + index + pic.getValue();
    }
}
