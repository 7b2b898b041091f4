package com.elveza.recognize.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 证件图片处理: 旋转裁剪、加水印、压缩为上传用的JPEG
 */
public class BitmapUtil {

    /** 身份证图片的最长边 */
    private static final int ID_CARD_MAX_SIDE = 1280;
    /** 银行卡图片的最长边 */
    private static final int BANK_CARD_MAX_SIDE = 1024;

    /**
     * 按屏幕旋转角度转正后裁出(x, y, width, height)区域; 区域超出图片时裁到边界
     */
    public static Bitmap rotateAndCrop(int rotation, Bitmap bitmap, int x, int y, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = rotation % 360 == 0 ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int left = Math.max(0, Math.min(x, rotated.getWidth() - 1));
        int top = Math.max(0, Math.min(y, rotated.getHeight() - 1));
        int w = Math.max(1, Math.min(width, rotated.getWidth() - left));
        int h = Math.max(1, Math.min(height, rotated.getHeight() - top));
        return Bitmap.createBitmap(rotated, left, top, w, h);
    }

    /**
     * 在图片中央斜着铺一行半透明文字
     */
    public static Bitmap addWatermark(Bitmap image, String text) {
        if (image == null || text == null) {
            return image;
        }
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(110, 128, 128, 128));
        paint.setTextSize(result.getWidth() / 12f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        canvas.rotate(-30, result.getWidth() / 2f, result.getHeight() / 2f);
        canvas.drawText(text, result.getWidth() / 2f, result.getHeight() / 2f, paint);
        canvas.restore();
        return result;
    }

    /**
     * 读取uri指向的图片, 按2的幂缩小到不超过reqWidth x reqHeight附近; 读不到时返回null
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] toIdCardBytes(Bitmap bitmap) {
        return toJpeg(bitmap, ID_CARD_MAX_SIDE, 85);
    }

    public static byte[] toBankCardBytes(Bitmap bitmap) {
        return toJpeg(bitmap, BANK_CARD_MAX_SIDE, 85);
    }

    private static byte[] toJpeg(Bitmap bitmap, int maxSide, int quality) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = bitmap;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > maxSide) {
            float scale = (float) maxSide / longSide;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
