/*
 * Writes an image byte array into the shared image media store and returns the stored file path.
 * saveImageToGallery sniffs the MIME type from the bytes and builds a row, with an optional file
 * under the public Pictures directory. It inserts the row, streams the bytes into the new entry
 * and then records the size. queryImagePath reads the stored DATA column back from the resulting
 * URI. Callers get null when there is no context or an unexpected exception, an empty string when
 * the row could not be written, and otherwise the path.
 */
package com.elveza.android.hybrid.internal.flutter.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

public class MediaSaver {

    /**
     * save image to gallery
     * @param context
     * @param data
     * @param path
     * @return the saved image path
     */
    public static String saveImageToGallery(Context context, byte[] data, String path) {
        if (context == null) {
            return null;
        }
        try {
            String savedImagePath = null;
            ContentResolver cr = context.getContentResolver();
            // A null data array fails in this constructor, so the outer catch makes the method
            // return null.
            BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(data));

            // get the mimeType
            String mimeType = null;
            try {
                // Needs a mark-supporting stream, which BufferedInputStream provides, to peek at
                // the header bytes; it returns null when the format is not recognised.
                mimeType = URLConnection.guessContentTypeFromStream(bis);
            } catch (IOException e) {
                e.printStackTrace();
            }

            ContentValues cv = new ContentValues();
            if (path != null) {
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), path);
                file.mkdirs();
                String fileExtension = null;
                // The extension comes from the MIME subtype: "image/png" splits into
                // ["image","png"] and gives "png". With no detected type the name ends in ".jpeg".
                if (mimeType != null && mimeType.contains("/")) {
                    String[] split = mimeType.split("/");
                    if (split.length > 1) {
                        fileExtension = split[1];
                    }
                }
                // The file name is the current time in milliseconds, giving
                // <Pictures>/<path>/<millis>.<ext>. Without a path no DATA value is set and the
                // store picks the location.
                cv.put(MediaStore.Images.Media.DATA,
                        file.getAbsolutePath() + "/" + System.currentTimeMillis() + "." + (fileExtension == null ? "jpeg" : fileExtension));
            }
            cv.put(MediaStore.Images.Media.TITLE, "Camera");
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, "Camera");
            cv.put(MediaStore.Images.Media.DESCRIPTION, "pic");
            cv.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // DATE_ADDED is stored in seconds, hence the division by 1000, while DATE_TAKEN is
            // stored in milliseconds.
            cv.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            cv.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

            Uri uri = null;
            try {
                // The row is reserved first and the bytes are written into it afterwards through
                // its output stream.
                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                if (data != null) {
                    OutputStream out = cr.openOutputStream(uri);
                    try {
                        out.write(data);
                    } finally {
                        // Closed in finally so the stream is released even when the write throws;
                        // the catch below then removes the row.
                        out.close();
                    }
                    // Cleared so the update changes only SIZE and does not rewrite the earlier
                    // columns.
                    cv.clear();
                    cv.put(MediaStore.Images.Media.SIZE, data.length);
                    cr.update(uri, cv, null, null);
                } else {
                    cr.delete(uri, null, null);
                    uri = null;
                }
            } catch (Exception e) {
                // Any failure after the insert deletes the partly created row, so no empty gallery
                // entry remains and the method returns "".
                if (uri != null) {
                    cr.delete(uri, null, null);
                    uri = null;
                }
            }
            if (uri != null) {
                savedImagePath = queryImagePath(uri, cr);
            } else {
                // An empty string marks a failed write, which callers can tell apart from null (no
                // context or an unexpected exception).
                savedImagePath = "";
            }
            return savedImagePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the DATA column of the first row for the given URI. A null cursor or a missing row
     * throws here, and the caller's outer catch turns that into null.
     */
    private static String queryImagePath(Uri imageUri, ContentResolver contentResolver) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = contentResolver.query(imageUri, projection, null, null, null);
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return imagePath;
    }

    /**
     * 当前始终返回 false
     * @return
     */
    public static boolean isSupported() {
        return false;
    }

}
