package com.elveza.linkface.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.elveza.recognize.util.AppContext;
import com.elveza.android.util.FileUriUtil;
import com.elveza.recognize.util.ImageFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the LinkFace screens: the fixed path of the ID-card photo (taken or picked), the camera
 * call that writes it, copying and compressing it before upload, and the small parsers of the
 * liveness settings ("0.5 0.5 0.5 0.5", "true false ...").
 */
public final class ImageFiles {

    /** Request code of the camera; LFIDCardActivity.onActivityResult takes it as a photo result. */
    public static final int REQUEST_TAKE_PHOTO = 4098;

    /** 证件照片(拍照或选图后)的固定路径 */
    public static final String photoPath = new File(dir(), "lf_idcard_photo.jpg").getAbsolutePath();

    private ImageFiles() {
    }

    private static File dir() {
        File base = AppContext.getContext() != null ? AppContext.getContext().getCacheDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "linkface");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 打开系统相机, 照片写到path
     */
    public static void takePhoto(Activity activity, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(activity, new File(path)));
        FileUriUtil.addUriGrantFlags(intent);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Copies the image at srcPath to destPath (shrunk to 1280 on its longest side when compress is
     * set) and returns destPath; null when the source can't be read.
     */
    public static String copyImage(boolean compress, String srcPath, String destPath) {
        if (srcPath == null || destPath == null || !new File(srcPath).exists()) {
            return null;
        }
        if (compress) {
            String result = ImageFileUtil.handleImageFile(true, srcPath, destPath);
            return destPath.equals(result) ? destPath : null;
        }
        if (srcPath.equals(destPath)) {
            return destPath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        return ImageFileUtil.saveBitmapToFile(bitmap, destPath) ? destPath : null;
    }

    /**
     * Shrinks the image at path in place when compress is set.
     */
    public static void compressImage(boolean compress, String path) {
        if (compress && path != null && new File(path).exists()) {
            ImageFileUtil.handleImageFile(true, path, path);
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** "0.5 0.6" -> {0.5f, 0.6f}; the values are separated by blanks. */
    public static float[] parseFloatArray(String text) {
        String[] parts = text.trim().split("\\s+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        return values;
    }

    /** "true false" -> {true, false}; the values are separated by blanks. */
    public static boolean[] parseBooleanArray(String text) {
        String[] parts = text.trim().split("\\s+");
        boolean[] values = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Boolean.parseBoolean(parts[i]);
        }
        return values;
    }
}
