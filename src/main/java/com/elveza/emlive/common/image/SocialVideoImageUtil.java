package com.elveza.emlive.common.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地短视频的封面: 取视频的一帧存为同目录下的 jpg, 之后直接复用
 */
public class SocialVideoImageUtil {

    /**
     * 本地视频对应的封面图片路径; 视频不在本地或取帧失败时为null
     */
    public static String getLocalThumbnailPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            return null;
        }
        File thumbnail = new File(videoPath + ".jpg");
        if (thumbnail.isFile()) {
            return thumbnail.getAbsolutePath();
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbnail);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                thumbnail.delete();
                return null;
            }
            return thumbnail.getAbsolutePath();
        } catch (IOException e) {
            thumbnail.delete();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
