package com.elveza.recognize.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.elveza.android.util.FileUriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 证件图片文件: 身份证正反面、银行卡各存一张(应用缓存目录recog下),
 * 拍照与从相册选图都写到当前面的文件
 */
public class ImageFileUtil {

    /** 拍照请求码 */
    public static final int REQUEST_CAMERA = 0x3101;
    /** 相册选图请求码 */
    public static final int REQUEST_GALLERY = 0x3102;

    private static volatile boolean front = true;

    /** 开户证件照片(拍照或选图后)的固定路径 */
    public static final String imagePrefix = new File(dir(), "paper_photo.jpg").getAbsolutePath();

    /**
     * 拍照、选图的结果: onResult为拍照, onResultWithPath为相册
     */
    public interface ImageResultCallback {
        void onResult(boolean isOk);

        void onResultWithPath(boolean isOk, String path);
    }

    public static void setImageSide(boolean isFront) {
        front = isFront;
    }

    private static File dir() {
        File base = AppContext.getContext() != null ? AppContext.getContext().getCacheDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "recog");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 当前面(正面或反面)身份证图片的路径
     */
    public static String getImagePath() {
        return new File(dir(), front ? "idcard_front.jpg" : "idcard_back.jpg").getAbsolutePath();
    }

    public static String getBcImagePath() {
        return new File(dir(), "bankcard.jpg").getAbsolutePath();
    }

    /**
     * 上传前处理图片文件: compress为true时把srcPath的图片缩到最长边1280, 存为JPEG到destPath并
     * 返回destPath; 不压缩或处理失败时返回srcPath
     */
    public static String handleImageFile(boolean compress, String srcPath, String destPath) {
        if (!compress || srcPath == null || destPath == null) {
            return srcPath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        return saveBitmapToFile(bitmap, destPath) ? destPath : srcPath;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 打开系统相机, 照片写到path
     */
    public static void startCameraActivity(Activity activity, String path, boolean isFront) {
        setImageSide(isFront);
        File file = new File(path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(activity, file));
        FileUriUtil.addUriGrantFlags(intent);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void startGalleryPick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 处理拍照、选图的返回; 选中的图片复制到当前面的文件, 别的请求码不处理
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                            ImageResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            callback.onResult(resultCode == Activity.RESULT_OK);
        } else if (requestCode == REQUEST_GALLERY) {
            boolean ok = false;
            String path = getImagePath();
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                ok = copy(activity, data.getData(), path);
            }
            callback.onResultWithPath(ok, path);
        }
    }

    private static boolean copy(Activity activity, Uri uri, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
