package com.elveza.android.lib.h5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.elveza.android.lib.pdf.util.FileUriHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * H5选取图片: 拍照或从相册选择, 结果经handleActivityResult交给回调(图片的本地路径)
 */
public final class ImageChooser {

    public static final int REQUEST_CAMERA = 0x1101;

    public static final int REQUEST_ALBUM = 0x1102;

    /**
     * 压缩后的最大边长(px)
     */
    private static final int MAX_SIDE = 1280;

    private static File cameraOutput;

    /**
     * 选取结果
     */
    public interface ImageUploadCallback {

        /**
         * @param isSussess 是否选到图片
         * @param msg       图片路径, 或失败说明
         * @param autoZip   是否需要压缩
         */
        void onImageResult(boolean isSussess, String msg, boolean autoZip);

        void onMessageResult(boolean isSussess, String msg);
    }

    private ImageChooser() {
    }

    /**
     * 拍照的输出文件(应用缓存目录中)
     */
    public static File getCameraOutput(Context context) {
        File dir = new File(context.getCacheDir(), "h5_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 拍照; 结果在REQUEST_CAMERA中
     *
     * @param crop 页面要求裁剪(不支持, 按原图返回)
     */
    public static void openCamera(Activity activity, File output, boolean crop) {
        cameraOutput = output;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getAttachmentUri(activity, output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选择; 结果在REQUEST_ALBUM中
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public static void openGallery(Activity activity) {
        openAlbum(activity);
    }

    /**
     * 处理选取图片的activity结果; 不是本类的请求时返回false
     */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ImageUploadCallback callback) {
        if (requestCode == REQUEST_CAMERA) {
            File output = cameraOutput;
            cameraOutput = null;
            if (resultCode == Activity.RESULT_OK && output != null && output.length() > 0) {
                callback.onImageResult(true, output.getAbsolutePath(), true);
            } else {
                callback.onMessageResult(false, "cancel");
            }
            return true;
        }
        if (requestCode == REQUEST_ALBUM) {
            Uri uri = data == null ? null : data.getData();
            String path = resultCode == Activity.RESULT_OK && uri != null ? copyToCache(activity, uri) : null;
            if (path != null) {
                callback.onImageResult(true, path, true);
            } else {
                callback.onMessageResult(false, "cancel");
            }
            return true;
        }
        return false;
    }

    private static String copyToCache(Context context, Uri uri) {
        File target = getCameraOutput(context);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 需要时把图片缩到最大边长MAX_SIDE并存为JPEG, 返回新路径; 失败时返回原路径
     */
    public static String processImagePath(Context context, boolean compress, String path) {
        if (!compress || path == null) {
            return path;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            if (side <= 0) {
                return path;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            File target = getCameraOutput(context);
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                bitmap.recycle();
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }
}
