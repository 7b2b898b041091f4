/*
 * Keeps a disk cache of images downloaded from URLs, with one directory per image type and each
 * file named by the MD5 hex of its URL plus .image. Downloads run on a background thread and go
 * through a temporary file, and they are kept only when their size checks out. Before each new
 * download, a full directory loses its oldest half. A file's modification time serves as its
 * last-use time: checks, loads and skipped downloads refresh it, and eviction sorts on it. Loading
 * decodes the file downsampled toward a 250-pixel width.
 */
package com.elveza.home.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareImageCache {

    private static ShareImageCache instance;
    /**
     * One MD5 instance is shared by every caller, and md5Hex locks on the class around it because
     * a MessageDigest keeps state between calls.
     */
    private static MessageDigest digest = null;

    private final String shareDir = "eastmoney" + File.separator + "share";      // 分享图片保存目录
    private final String adDir = "eastmoney" + File.separator + "AD";            // 开屏广告保存目录
    private final String startupDir = "eastmoney" + File.separator + "startup";  // 启动图片保存目录
    private final String defaultDir = "eastmoney" + File.separator + "default";
    private final String imageSuffix = ".image";    // 文件保存后缀名
    /**
     * Volatile so that the reset made on the download thread is seen by the next downloadImage
     * caller; only type 3 downloads set and clear it.
     */
    private static volatile boolean shareImageDownloading = false; // 组合分享图下载标志位

    private ShareImageCache() {
    }

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
        }
    }

    public static ShareImageCache getInstance() {
        if (instance == null) {
            instance = new ShareImageCache();
        }
        return instance;
    }

    /**
     * 加载图片(根据参数type选择分享图、广点通、闪屏图)
     */
    public Bitmap loadBitmap(String url, int type) {
        String path = getCachePath(url, type);
        return decodeBitmapFile(path);
    }

    /**
     * 加载组合分享图(路径同内容详情分享保持一致，会被清理)
     */
    public Bitmap loadBitmap(String url) {
        // Type 2 resolves to the same directory and file name as a type 3 download of the same
        // URL, so this finds portfolio share images that were downloaded with type 3.
        String path = getCachePath(url, 2);
        return decodeBitmapFile(path);
    }

    public Bitmap decodeBitmapFile(String path) {
        // isValidFile deletes an empty file and returns false, so an empty or absent download
        // decodes to null.
        if (isValidFile(path)) {
            File file = new File(path);
            touchFile(path);
            // 适配分享图
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The second decodes pixels with a sample
            // size of width / 250, rounded: 1000 px gives 4, 400 px gives 2 (1.6 rounded), 300 px
            // gives 1, and widths up to 250 keep 1. The decoder rounds a size that is not a power
            // of two down, so 3 acts as 2.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            float specificWidth = 250f;
            int oriDrawableW = options.outWidth;
            Logger2.log("AppConfigManager","downloaded share image width is " + oriDrawableW);
            int scale = oriDrawableW > specificWidth ? Math.round(oriDrawableW / specificWidth) : 1;
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        return null;
    }

    /**
     * 下载图片(组合分享图同时只允许一个下载线程)
     */
    public void downloadImage(final String url, final int type) {
        // Only one type 3 download runs at a time; a second call made while the flag is set
        // returns at once and is not queued.
        if (type == 3) {
            if (!shareImageDownloading) {
                shareImageDownloading = true;
            } else {
                Logger2.log("AppConfigManager", "portfolio share image is downloading...");
                return;
            }
        }
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    String path = getCachePath(url, type);
                    // A non-empty cached file skips the download and only has its time refreshed;
                    // only a missing or empty file triggers a new download.
                    if (!TextUtils.isEmpty(path) && !isValidFile(path)) {
                        // countCache gives -1 when the directory cannot be listed, so nothing is
                        // cleared. Types 2 and 3 share one directory and count together. Type 4
                        // allows 20 files and the others 5: with 5 files present, 5 / 2 = 2 of the
                        // oldest are deleted, and the new download brings the count to 4.
                        int cacheNum = countCache(type);
                        int limitNum = (type == 4) ? 20 : 5;
                        if (cacheNum >= limitNum) {
                            Logger2.log("AppConfigManager", "clearCache type:" + type);
                            clearOldCache(type);
                        }
                        Logger2.log("AppConfigManager", "download image url:" + url);
                        downloadTo(url, new File(path));
                    } else if (isValidFile(path)) {
                        Logger2.log("AppConfigManager","no need to download, " + path + " exits.");
                        touchFile(path);
                    }
                }
                // 分享图下载完毕
                if (type == 3) {
                    // Reset whether the download worked, was skipped or the url was empty, so
                    // later type 3 calls are not blocked.
                    shareImageDownloading = false;
                    Logger2.log("AppConfigManager","the download thread of portfolio share image has finished!");
                }
            }
        });
    }

    /**
     * 根据图片id获取图片路径
     */
    public String getCachePath(String id, int type) {
        String dir = getDirForType(type);
        // For example, type 1 and a URL give the startup directory, a separator, the 32 hex digits
        // of the URL's MD5, then ".image".
        String fileName = md5Hex(id) + imageSuffix;
        return dir + File.separator + fileName;
    }

    private String buildStoragePath(String dir) {
        String path;
        // Uses the app's external files directory when external storage is mounted, and falls back
        // to the download cache directory when it is not mounted or the lookup throws.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                path = AppContextHolder.getContext().getExternalFilesDir(null) + File.separator + dir;
            } catch (Exception ex) {
                path = Environment.getDownloadCacheDirectory() + File.separator + dir;
            }
        } else {
            path = Environment.getDownloadCacheDirectory() + File.separator + dir;
        }
        return path;
    }

    /**
     * dir: 0 广点通 1 闪屏图 2、3 分享图
     */
    private String getDirForType(int type) {
        String dir;
        switch (type) {
            case 0:
                dir = buildStoragePath(adDir);
                break;
            case 1:
                dir = buildStoragePath(startupDir);
                break;
            case 2:
            case 3:
                dir = buildStoragePath(shareDir);
                break;
            // Type 4 and every other type not listed above land in the default directory.
            default:
                dir = buildStoragePath(defaultDir);
                break;
        }
        return dir;
    }

    /**
     * 判断图片缓存是否存在
     */
    public boolean isCached(String url, int type) {
        String path = getCachePath(url, type);
        return isValidFile(path);
    }

    /**
     * 判断本地文件是否存在
     */
    public boolean isValidFile(String path) {
        // length() is 0 for both a missing file and an empty one, so either is deleted and
        // reported invalid. A valid file also gets its time refreshed, so a mere check counts as a
        // use for eviction.
        long size = new File(path).length();
        if (size > 0) {
            touchFile(path);
            return (new File(path)).exists();
        } else {
            new File(path).delete();
            return false;
        }
    }

    /**
     * 更新文件访问时间
     */
    public void touchFile(String path) {
        new File(path).setLastModified(System.currentTimeMillis());
    }

    /**
     * 缓存满后，清理最旧的一半
     */
    private void clearOldCache(int type) {
        File dir = new File(getDirForType(type));
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> tmp = new ArrayList<File>();
            for (File file : files) {
                tmp.add(file);
            }
            // Sorted oldest first by modification time, so the first half holds the least recently
            // used files.
            Collections.sort(tmp, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    File f1 = (File) lhs;
                    File f2 = (File) rhs;
                    return f1.lastModified() < f2.lastModified() ? -1 : 1;
                }
            });

            // Deletes size / 2 files, rounding down: 5 files lose 2, and a single file loses none.
            for (int i = 0; i < tmp.size() / 2; i++) {
                tmp.get(i).delete();
            }
        }
    }

    /**
     * 统计图片数目
     */
    private int countCache(int type) {
        File dir = new File(getDirForType(type));
        File[] files = dir.listFiles();
        if (files != null) {
            return files.length;
        }
        return -1;
    }

    /**
     * 图片下载
     */
    private void downloadTo(String fileUrl, File saveFile) {
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        HttpURLConnection connection = null;
        // Any earlier copy of the target is removed first, and the body is written to a sibling
        // _tmp file, so a half-written download never carries the final name.
        deleteIfExists(saveFile);
        final File tmpSave = new File(saveFile.getPath() + "_tmp");
        try {
            long totalSize = 0;
            long contentSize = -1;
            int len = 0;

            createFreshFile(tmpSave);
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5 seconds. Identity encoding asks for an
            // uncompressed body, so the bytes read can be compared with Content-Length.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (connection.getResponseCode() != 200) {
                Logger2.log("AppConfigManager","download image error code:" + connection.getResponseCode());
                deleteIfExists(tmpSave);
            } else {
                // getContentLength is -1 when the server sends no length; it is then set to the
                // bytes read so that the size check below passes.
                contentSize = connection.getContentLength();
                bis = new BufferedInputStream(connection.getInputStream());
                fos = new FileOutputStream(tmpSave);
                byte[] buf = new byte[5120];
                while ((len = bis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                    totalSize += len;
                }
                fos.flush();
                if (contentSize < 0)
                    contentSize = totalSize;
            }

            // Keeps the file only if the bytes read equal Content-Length, or when no length is
            // reported. A non-200 response (0 bytes read against -1) never matches, so nothing is
            // saved. A copy of the wrong size is deleted again.
            if (totalSize == contentSize && createFreshFile(saveFile)) {
                FileUtils.copyFile(tmpSave.getPath(), saveFile.getPath());
                touchFile(saveFile.getPath());
                if (saveFile.length() != contentSize)
                    deleteIfExists(saveFile);
            }
            // The temporary file is removed whether or not the copy was kept.
            deleteIfExists(tmpSave);

            Logger2.log("AppConfigManager","download image success.  size:" + totalSize + "/" + contentSize);
        } catch (Exception ex) {
            Logger2.log("AppConfigManager","download image url:" + fileUrl + " exception happened! " + ex.toString());
            ex.printStackTrace();
            deleteIfExists(tmpSave);
        } finally {
            // Streams and the connection are released on success and on failure; a failure while
            // closing them also discards the temporary file.
            try {
                if (bis != null)
                    bis.close();
                if (fos != null)
                    fos.close();
                if (connection != null)
                    connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                deleteIfExists(tmpSave);
            }
        }
    }

    /**
     * 创建图片文件
     */
    private boolean createFreshFile(File saveFile) throws IOException {
        // An existing file is deleted so that createNewFile can succeed, and a new file gets any
        // missing parent directories first. Returns false if the file could not be created.
        if (saveFile.exists()) {
            saveFile.delete();
        } else {
            File parent = saveFile.getParentFile();
            if (!parent.exists())
                parent.mkdirs();
        }
        return saveFile.createNewFile();
    }

    /**
     * 删除文件
     */
    private void deleteIfExists(File file) {
        if (file.exists())
            file.delete();
    }

    /**
     * 生成文件名称
     */
    private String md5Hex(String input) {
        if (input == null)
            return "";
        String result = "";
        byte[] hash;
        // digest() also resets the shared instance for the next caller, and the lock keeps two
        // threads from mixing their input.
        synchronized (ShareImageCache.class) {
            hash = digest.digest(input.getBytes());
        }
        StringBuilder hashString = new StringBuilder(40);
        for (byte element : hash) {
            // Each byte is masked to 0–255 and written as two lowercase hex digits, with a leading
            // zero when the high nibble is 0: 0x0a gives "0a" and 0xff gives "ff". The 16 bytes
            // give 32 characters.
            int intElem = 0xff & element;
            if (intElem >> 4 == 0) {
                hashString.append("0");
                hashString.append(Integer.toHexString(intElem));
            } else {
                hashString.append(Integer.toHexString(intElem));
            }
        }
        result = hashString.toString();
        return result;
    }
}
