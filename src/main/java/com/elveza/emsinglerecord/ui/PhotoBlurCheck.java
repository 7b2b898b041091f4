package com.elveza.emsinglerecord.ui;

import android.graphics.Bitmap;

/**
 * 照片清晰度检测: 取灰度图的拉普拉斯响应(4邻域)的标准差作为清晰度分数,
 * 画面越模糊边缘越弱, 分数越低(BlurDetector 把低于 VideoConfig.blurScoreThreshold 的当作模糊)
 */
public class PhotoBlurCheck {

    /** 检测前把图缩到长边不超过这个值, 控制计算量 */
    private static final int MAX_SIDE = 256;

    public float getBlurScore(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return 0f;
        }
        Bitmap scaled = bitmap;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / longSide;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(3, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(3, Math.round(bitmap.getHeight() * ratio)), true);
        }
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }

        float[] gray = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            gray[i] = 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
        }

        double sum = 0;
        double sumSquares = 0;
        int count = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                double laplacian = gray[i - 1] + gray[i + 1] + gray[i - width] + gray[i + width] - 4 * gray[i];
                sum += laplacian;
                sumSquares += laplacian * laplacian;
                count++;
            }
        }
        double mean = sum / count;
        return (float) Math.sqrt(Math.max(0, sumSquares / count - mean * mean));
    }
}
