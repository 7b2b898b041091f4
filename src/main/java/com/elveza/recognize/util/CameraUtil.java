package com.elveza.recognize.util;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * 按屏幕比例挑选相机的预览、拍照尺寸
 */
public class CameraUtil {

    /**
     * 宽高比最接近屏幕(横向)、面积不超过屏幕的预览尺寸; 没有时取相机当前的预览尺寸
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        Camera.Size current = parameters.getPreviewSize();
        Point best = new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || screenResolution == null) {
            return best;
        }
        int screenLong = Math.max(screenResolution.x, screenResolution.y);
        int screenShort = Math.min(screenResolution.x, screenResolution.y);
        return closest(sizes, (float) screenLong / screenShort, (long) screenLong * screenShort, best);
    }

    /**
     * 宽高比与预览尺寸最接近的最大拍照尺寸
     */
    public static Point findBestPictureSize(Camera.Parameters parameters, Point previewSize) {
        Camera.Size current = parameters.getPictureSize();
        Point best = new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null || previewSize == null || previewSize.y == 0) {
            return best;
        }
        return closest(sizes, (float) previewSize.x / previewSize.y, Long.MAX_VALUE, best);
    }

    private static Point closest(List<Camera.Size> sizes, float ratio, long maxArea, Point fallback) {
        Camera.Size chosen = null;
        float chosenDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long area = (long) size.width * size.height;
            if (area > maxArea || size.height == 0) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - ratio);
            if (chosen == null || diff < chosenDiff - 0.01f
                    || (Math.abs(diff - chosenDiff) <= 0.01f && area > (long) chosen.width * chosen.height)) {
                chosen = size;
                chosenDiff = diff;
            }
        }
        return chosen == null ? fallback : new Point(chosen.width, chosen.height);
    }
}
