package com.elveza.android.h5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elveza.android.lib.pdf.util.FileUriHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera and album for the H5 photo screen; results come back to the activity under 5001 (camera)
 * and 5002 (album).
 */
public class PhotoHelper {

    private static final int REQUEST_CAMERA = 5001;
    private static final int REQUEST_ALBUM = 5002;

    /**
     * The picture the camera writes and an album pick is copied to.
     */
    public static String imagePath = PhotoPaths.tempPhotoPath;

    /**
     * What a camera or album result gives: the picture's file path, or its data when raw.
     */
    public interface PhotoResultCallback {

        void onPhotoResult(boolean isSuccess, String base64, boolean isRowBase64);

        void onPhotoResult(boolean isSuccess, String base64);
    }

    /**
     * Takes a picture into the file at path.
     */
    public static void takePhoto(Activity activity, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getAttachmentUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Copies the picked image to destPath; false when it can't be read or written.
     */
    public static boolean copyAlbumImage(Context context, Uri uri, String destPath) {
        if (uri == null) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destPath)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes a picture into path; crop is not offered by this screen, the picture is used whole.
     */
    public static void openCamera(Activity activity, String path, boolean crop) {
        takePhoto(activity, path);
    }

    /**
     * Answers the camera (5001) and album (5002) results with the picture at {@link #imagePath};
     * other request codes are not this helper's.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
            PhotoResultCallback callback) {
        if (requestCode == REQUEST_CAMERA) {
            callback.onPhotoResult(resultCode == Activity.RESULT_OK && new File(imagePath).exists(), imagePath);
        } else if (requestCode == REQUEST_ALBUM) {
            boolean copied = resultCode == Activity.RESULT_OK && data != null
                    && copyAlbumImage(activity, data.getData(), imagePath);
            callback.onPhotoResult(copied, imagePath);
        }
    }

    /**
     * The JSON handed to the page: code "0" for success, "1" otherwise, with data.
     */
    public static String buildResult(boolean isSuccess, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", isSuccess ? "0" : "1");
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
