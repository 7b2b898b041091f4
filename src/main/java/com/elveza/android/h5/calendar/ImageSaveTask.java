/*
 * Saves an image, given either as a URL or as an inline data:image Base64 string, into a public
 * Pictures subfolder and registers it with the media store, off the main thread. doInBackground
 * picks a file name and returns early when that file already exists. It then writes the bytes, by
 * decoding Base64 or by streaming the HTTP response through a temporary file, and inserts a
 * MediaStore row before setting its size. The outcome travels as a SaveResult to onPostExecute,
 * which hands the message to the callback or, with no callback, shows it as a toast. The
 * connection opened while choosing the name is the same one read by the download and is
 * disconnected in the finally block.
 */
package com.elveza.android.h5.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.elveza.android.module.h5.api.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class ImageSaveTask extends AsyncTask<Void, Void, ImageSaveTask.SaveResult> {

    /**
     * Called on the main thread from onPostExecute with the localized result message.
     */
    public interface SaveCallback {
        void onSuccess(String msg);
        void onFailure(String msg);
    }

    /**
     * success starts false, so every early return in doInBackground reports failure unless it sets
     * the flag.
     */
    class SaveResult {
        boolean success;
        String message;
    }
    private SaveCallback callback;
    private String imageUrl;

    /**
     * callback may be null, in which case the result message is shown as a toast instead.
     */
    public ImageSaveTask(String url, SaveCallback callback) {
        imageUrl = url;
        this.callback = callback;
    }

    public ImageSaveTask(String url) {
        this(url, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    /**
     * Resolved when the task object is created, before any background work runs.
     */
    private final File albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "h5images");
    @Override
    protected SaveResult doInBackground(Void... params) {
        SaveResult message = new SaveResult();
        message.success = false;
        HttpURLConnection urlConnection = null;
        String suffix = "";
        String mImageFileName = "";
        try {
            // Inline images are named by the current time in milliseconds and always get the png
            // suffix, whatever MIME type the data URL header declares.
            if (imageUrl.startsWith("data:image")) {
                mImageFileName = System.currentTimeMillis() + ".png";
                suffix = "png";
                // data:image/png;base64,
            } else {
                // Reading the header fields below sends the request, so both 5000 ms timeouts must
                // be set before that happens.
                URL picurl = new URL(imageUrl.trim());
                urlConnection = (HttpURLConnection) picurl.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);

                String ctype = "";
                if (urlConnection.getHeaderFields() != null
                        && urlConnection.getHeaderFields().get("Content-Disposition") != null) {
                    Logger2.log("AppConfigManager", "type:" + urlConnection.getHeaderFields().get("Content-Disposition").get(0));
                    ctype = urlConnection.getHeaderFields().get("Content-Disposition").get(0);
                }
                if (!TextUtils.isEmpty(ctype) && ctype.contains("filename")) {
                    // 只取文件名部分，避免服务器返回的路径跳出相册目录
                    mImageFileName = new File(ctype.substring(ctype.lastIndexOf("filename") + 8).replace("\"", "")).getName();
                    // If the name has no dot, lastIndexOf returns -1 and the whole name becomes
                    // the suffix.
                    suffix = mImageFileName.substring(mImageFileName.lastIndexOf(".") + 1);
                } else if (imageUrl.lastIndexOf(".") > 0) {
                    suffix = imageUrl.substring(imageUrl.lastIndexOf(".") + 1).toLowerCase();
                    if (!"png".equalsIgnoreCase(suffix) && !"jpg".equalsIgnoreCase(suffix) &&
                            !"bmp".equalsIgnoreCase(suffix) && !"jpeg".equalsIgnoreCase(suffix)) {
                        suffix = "png";
                    }
                    // Hashing the untrimmed URL gives the same URL the same file name each time,
                    // which lets the exists check below skip repeat saves.
                    mImageFileName = md5(imageUrl) + "." + suffix;
                } else {
                    suffix = "png";
                    mImageFileName = md5(imageUrl) + ".png";
                }
                Logger2.log("AppConfigManager", "mImageFileName:" + mImageFileName);
            }
            //如果存储目录不存在，且无法创建目录，则保存失败
            if (!albumDir.exists() && !albumDir.mkdirs()) {
                message.message = StringResUtil.getString3(R.string.h5_save_and_cache_faild);
                return message;
            }

            final File file = new File(albumDir, mImageFileName);
            // A file with the same name counts as already saved, so nothing is downloaded and no
            // new media store row is added.
            if (file.exists()) {
                message.success = true;
                message.message = StringResUtil.getString3(R.string.h5_image_saved_album);
                return message;
            }
            //通过base64保存图片
            if (imageUrl.startsWith("data:image")) {
                boolean flag = saveBase64Image(imageUrl, file.getPath());
                if (!flag) {
                    message.message = StringResUtil.getString3(R.string.h5_save_faild_try_again);
                    return message;
                }
            } else if (!downloadToFile(urlConnection, file)) {
                message.message = StringResUtil.getString3(R.string.h5_save_faild_try_again);
                return message;
            }
            // datetaken is stored in milliseconds, while date_added and date_modified are stored
            // in seconds.
            final long initialCreationDate = System.currentTimeMillis();
            final long initialCreationDateSeconds = initialCreationDate / 1000;
            final ContentValues fileValues = new ContentValues();
            final ContentResolver cr = AppContextHolder.getContext().getContentResolver();
            fileValues.put("_data", file.getAbsolutePath());
            fileValues.put("title", mImageFileName);
            fileValues.put("_display_name", mImageFileName);
            fileValues.put("datetaken", initialCreationDate);
            fileValues.put("date_added", initialCreationDateSeconds);
            fileValues.put("date_modified", initialCreationDateSeconds);
            // The MIME type is looked up from the suffix. A suffix taken from Content-Disposition
            // is not checked against the image list, so the lookup may return null.
            fileValues.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix));
            final Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileValues);
            // The size is written in a second update to the row the insert created, using the
            // returned uri.
            fileValues.clear();
            fileValues.put("_size", file.length());
            cr.update(uri, fileValues, null, null);
            message.success = true;
            //创建文件保存成功
            message.message = StringResUtil.getString3(R.string.h5_image_saved_album);
        } catch (Exception e) {
            // Any exception leaves success false and reports the generic save-failure message.
            e.printStackTrace();
            //保存失败
            message.message = StringResUtil.getString3(R.string.h5_save_faild);
        } finally {
            // urlConnection is still null for data URLs, so only HTTP saves disconnect.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return message;
    }

    @Override
    protected void onPostExecute(SaveResult result) {
        super.onPostExecute(result);
        if (result != null) {
            if (callback != null) {
                if (result.success) {
                    callback.onSuccess(result.message);
                } else {
                    callback.onFailure(result.message);
                }
            } else {
                // With no callback, the message is shown as a toast for both success and failure.
                EMToast.show(result.message);//没有回调时直接提示
            }
        }
    }

    /**
     * 保存base64
     */
    private boolean saveBase64Image(String url, String imageFilePath) {
        try {
            Logger2.log("AppConfigManager", "base64Image:" + url);
            // Keeps everything after the first "base64,". Example: data:image/png;base64,iVBOR...
            // yields iVBOR.... Without that marker, indexOf returns -1, so the substring starts at
            // index 6.
            String base64Image = url.substring(url.indexOf("base64,") + 7);
            Logger2.log("AppConfigManager", "base64Code:" + base64Image);
            // Malformed input throws and the method returns false.
            byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);//base64Code是要存储在本地的Base64字符串
            // The stream is closed even when the write throws, and the exception then makes the
            // method return false.
            FileOutputStream out = new FileOutputStream(imageFilePath);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从connection获取数据，并下载至file中
     */
    private boolean downloadToFile(HttpURLConnection connection, File file) {
        // Streams into file_tmp first and copies it to file only when the byte count equals
        // Content-Length, or when no length is reported. The temporary file is always deleted.
        deleteFile(file);
        File targetFile = new File(file.getPath() + "_tmp");
        FileOutputStream out = null;
        BufferedInputStream in = null;
        boolean isSuccess = false;
        long size = 0;
        // length starts at -1, so it can match size only after a 200 response has been read.
        long length = -1;

        try {
            prepareFile(targetFile);
            //使用connect.getContentLength()可以获得文件大小
            if (connection.getResponseCode() != 200) {
                Logger2.log("AppConfigManager", "download image error code:" + connection.getResponseCode());
                deleteFile(targetFile);
            } else {
                // A response without Content-Length reports -1; the full byte count read is then
                // taken as the length. A non-200 response leaves size 0 against -1, so the result
                // is false.
                length = connection.getContentLength();
                in = new BufferedInputStream(connection.getInputStream());
                out = new FileOutputStream(targetFile);

                // Copies the body in 5 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[5 * 1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    size += len;
                }
                out.flush();
                if (length < 0)
                    length = size;
            }
            // Example: with a Content-Length of 10240, reading all 10240 bytes copies the
            // temporary file into place, while a cut stream at 8000 bytes skips the copy and makes
            // the result false.
            if (size == length && prepareFile(file)) {
                FileUtils.copyFile(targetFile.getPath(), file.getPath());
                // After the copy, a destination whose length differs from the expected length is
                // removed.
                if (file.length() != length)
                    deleteFile(file);
            }
            deleteFile(targetFile);

            Logger2.log("AppConfigManager", "download image success.  size:" + size + "/" + length);

            isSuccess = size == length;
        } catch (Exception e) {
            Logger2.log("AppConfigManager", "download image url:" + connection.getURL().toString() + " exception happened! " + e.toString());
            e.printStackTrace();
            // On an exception the destination is deleted; the temporary file is removed in the
            // finally block.
            deleteFile(file);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
                // Deleting the temporary file here as well clears it on the exception path, after
                // the streams are closed.
                deleteFile(targetFile);
            } catch (Exception e) {
                e.printStackTrace();
                deleteFile(file);
                deleteFile(targetFile);
            }
        }
        return isSuccess;
    }

    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 准备开始下载之前，初始化文件conFile
     */
    private boolean prepareFile(File conFile) throws IOException {
        // Removes a stale file, or creates the missing parent folders, so that createNewFile
        // starts from an empty file. It returns false when the file could not be freshly created.
        if (conFile.exists()) {
            conFile.delete();
        } else {
            File dir = conFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return conFile.createNewFile();
    }

    /**
     * 计算字符串md5的十六进制值
     */
    private String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the string's bytes in the platform default charset; the 16-byte digest
            // becomes 32 hex characters.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder(40);
            int i;
            for (byte aMessageDigest : messageDigest) {
                i = aMessageDigest & 0xFF;
                // Values below 16 print as one hex digit, so a leading 0 keeps each byte two
                // characters wide. Example: 0x0A becomes 0a.
                if (i >> 4 == 0) {
                    hexString.append("0");
                    hexString.append(Integer.toHexString(i));
                } else {
                    hexString.append(Integer.toHexString(i));
                }
            }

            return hexString.toString();
        } catch (Exception e) {

        }
        // If MD5 is unavailable, the name falls back to the decimal String.hashCode, which can be
        // negative.
        return "" + s.hashCode();
    }
}
