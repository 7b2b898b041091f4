/*
 * Decodes, rotates and recompresses image files. getNormalBitmap rotates a decoded bitmap upright
 * from the file's EXIF orientation; revitionImageSize decodes a file downsampled by a power of two
 * until both sides fit 1000 px; compressImage decodes with a size-based sample, rotates it through
 * getNormalBitmap and lowers JPEG quality until the data fits a kilobyte target before writing the
 * output file.
 */
package com.elveza.android.gubainfo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.elveza.android.util.FileUtils3;
import com.elveza.android.util.log.Logger2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Returns the given bitmap unchanged when EXIF is unreadable, absent or not one of the three
     * rotations, mirrored orientations included; otherwise returns a new rotated bitmap.
     */
    public static Bitmap getNormalBitmap(String filePath, Bitmap bitmap) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            Logger2.e("test", "cannot read exif", e);
        }
        int angle = 0;
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle = 270;
                        break;
                    default:
                        angle = 0;
                        break;
                }
            }
        }

        if (angle != 0) {
            Matrix m = new Matrix();
            m.postRotate(angle);
            // The matrix swaps width and height for 90 and 270 degrees; filtering smooths the
            // rotated pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    /**
     * @param filePath 原图文件路径
     * @return Bitmap 0 ~ 1000
     * @throws IOException
     */
    public static Bitmap revitionImageSize(String filePath) throws IOException {
        // The first pass reads only the bounds, so no pixels are allocated; the stream is reopened
        // for the real decode because the first one has been consumed.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(filePath)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        int scale = 0;
        // Finds the smallest shift at which both sides fit 1000 px: 4000x3000 becomes 2000x1500 at
        // 1 and 1000x750 at 2, so inSampleSize is 4.
        while (true) {
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                scale = i;
                break;
            }
            i += 1;
        }
        in = new BufferedInputStream(new FileInputStream(new File(filePath)));
        options.inSampleSize = (int) Math.pow(2.0D, scale);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        return bitmap;
    }

    /**
     * 图片压缩
     *
     * @param oldPath 被压缩原图地址
     * @param output  压缩后新生成图片本地地址
     * @param imageKB 图片期望压缩至(KB) >=
     * @return boolean
     */
    public static boolean compressImage(String oldPath, File output, int imageKB) {
        // Returns false without writing anything when FileUtils3 reports the source, cast to int,
        // as no larger than imageKB.
        if ((int) FileUtils3.getFormattedSize(oldPath, 2) <= imageKB)
            return false;
        boolean bo = false;
        Bitmap bm = null;
        FileOutputStream fos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(oldPath)));
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int size = 0;
            // Example: 4000x3000 is landscape, 4000 / 1080 = 3; a 1000x800 image gives 0, so
            // sampling stays at 1.
            if (options.outWidth >= options.outHeight) {
                size = options.outWidth / 1080;
            } else {
                size = options.outHeight / 1920;
            }
            if (size > 1) {
                options.inSampleSize = size;
            } else {
                options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            in = new BufferedInputStream(new FileInputStream(new File(oldPath)));
            bm = BitmapFactory.decodeStream(in, null, options);
            in.close();

            bm = getNormalBitmap(oldPath, bm);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            int options1 = 100;
            // Quality falls by 5 from 100 and stops at 0 even if the data is still too large;
            // integer division lets up to 1023 bytes over the target pass, so 200.9 KB meets a 200
            // KB target.
            while (bos.toByteArray().length / 1024 > imageKB && options1 > 0) { // 循环判断压缩后图片是否大于imageKB,大于继续压缩
                options1 -= 5;// 每次都减少5
                bos.reset();// 重置baos即清空baos
                bm.compress(Bitmap.CompressFormat.JPEG, options1, bos);// 这里压缩options[%]，把压缩后的数据存放到baos中
            }
            // An existing output file is replaced.
            if (output.exists()) {
                output.delete();
            }
            output.createNewFile();
            fos = new FileOutputStream(output);
            fos.write(bos.toByteArray());
            fos.flush();
            // Set only after the write completes; any exception while decoding, compressing or
            // writing is printed and leaves the result false.
            bo = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bo;
    }

}
