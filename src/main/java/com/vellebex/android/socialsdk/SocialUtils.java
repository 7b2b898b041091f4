/*
 * Gathers static helpers used when sharing: downloading an image URL into bytes, shrinking JPEG
 * encodings under a KB limit, writing a share image into the external cache and granting another
 * app read access through a FileProvider URI, and checking whether QQ or Weibo is installed or QQ
 * is new enough. Image helpers chain: loadImageForShare downloads, then compressToSize re-encodes
 * when needed. Several helpers recycle the Bitmap passed in, so callers must not use it
 * afterwards. Many helpers catch failures and return null or false instead of throwing.
 */
package com.vellebex.android.socialsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.elveza.android.util.AppContextHolder;
import com.elveza.live.third.R;
import com.elveza.third.pay.huawei.HuaweiServiceChecker;
import com.vellebex.android.socialsdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 对Bitmap 图像，比如分享时，进行操作的一些工具类
 */
public class SocialUtils {

    /**
     * 所有支持的第三方分享合集
     * 分享类型 - 分享列表图标 - 标题
     */
    public static final Map<String, int[]> SHARE_TARGETS = new HashMap<String, int[]>() {{
        // Each value is {scene type, icon drawable, title string}; the scene types equal those
        // SocialSdk sets before sharing, e.g. 4 for qq. As a HashMap its iteration order is not
        // the insertion order, so a list built from it needs its own ordering.
        put("weixin",
                new int[] { 2,
                        R.drawable.icon_frame_share_wechat,
                        R.string.social_share_wechat });
        put("pengyouquan",
                new int[] { 3,
                        R.drawable.icon_frame_share_circle,
                        R.string.social_share_wechat_timeline });
        put("qq",
                new int[] { 4,
                        R.drawable.icon_frame_share_qq,
                        R.string.social_share_qq });
        put("weibo",
                new int[] { 1,
                        R.drawable.icon_frame_share_sina,
                        R.string.social_share_weibo });
    }};

    /**
     * 对于网络图片，下载
     * @param url url
     * @return byte数组
     */
    public static byte[] downloadImage(String url) {
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL netURL = new URL(url);
            URLConnection connection = netURL.openConnection();
            if (url.startsWith("https")) {
                conn = (HttpsURLConnection) connection; //https连接
            } else {
                conn = (HttpURLConnection) connection; //http连接
            }
            conn.setConnectTimeout(10000); //设置链接超时时间
            // getResponseCode opens the connection; any status other than 200 leaves is null, and
            // readBytes then returns null.
            int resultCode = conn.getResponseCode(); //根据响应获取状态码
            if (resultCode == HttpURLConnection.HTTP_OK) { //response OK
                is = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Runs even after a caught exception, so a failed download ends here with a null result
        // and still closes what was opened.
        byte[] data = readBytes(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (conn != null) { conn.disconnect(); }
        return data;
    }

    /**
     * 读取字节数组，将输入流中读出的数据变为byte数组
     * 一般用在下载网络图片设置上
     * @param is 对于下载网络图片，直接传递流的过来
     * @return byte数组
     */
    public static byte[] readBytes(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int buffer;
            // Reads one byte per call until end of stream; a null stream throws inside the try,
            // which is caught, giving null.
            while ((buffer = is.read()) != -1) {
                baos.write(buffer);
            }
            byte[] byteArray = baos.toByteArray();
            baos.close();
            return byteArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the suffix text followed by the current milliseconds, or only the milliseconds for
     * null; two calls in the same millisecond return the same name.
     */
    public static String uniqueName(String suffix) {
        return (suffix == null) ? String.valueOf(System.currentTimeMillis()) : (suffix + System.currentTimeMillis());
    }

    /**
     * 将已经存在的图片，超过设定的最大值时对它压缩
     * @param data 图像的byte数组
     * @param maxSize 最大的KB数
     * @return byte[]
     */
    public static byte[] compressToSize(byte[] data, float maxSize) {
        // Undecodable bytes give a null bitmap and the input is returned unchanged; a null array
        // throws here.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            // The measure is a fresh quality 100 encoding in whole KB, not data.length: a 40,000
            // byte encoding counts as 39 KB, which exceeds 32 and triggers compression.
            if (getBitmapSizeKb(bitmap) > maxSize) {
                return compressBitmap(bitmap, maxSize);
            }
        }
        return data;
    }

    /**
     * 压缩图像到指定大小
     * @param bitmap 等待压缩的图像
     * @param maxSize 最大KB值
     * @return byte[]
     */
    private static byte[] compressBitmap(Bitmap bitmap, float maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality steps down by 5 from 100. If even quality 5 is still over maxSize, the quality 5
        // encoding is returned.
        int quality = 100;
        // Example with maxSize 32: if quality 100 gives 80 KB, 95 gives 50 KB and 90 gives 30 KB,
        // the loop encodes three times and returns the quality 90 bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (true) {
            float compressSize = baos.toByteArray().length / 1024.0f;  // 单位为kb
            if (compressSize > maxSize) {
                if (quality <= 5) { break; }
                quality -= 5;
                // reset is needed so each attempt measures only its own encoding rather than
                // output appended to the last one.
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            } else {
                break;
            }
        }
        return baos.toByteArray();
    }

    private static long getBitmapSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division rounds down, so 1,023 bytes count as 0 KB.
        return (baos.toByteArray().length / 1024);
    }

    /**
     * 判断QQ客户端是否存在
     * @param context context
     * @return boolean
     */
    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context, "com.sina.weibo");
    }

    /**
     * 判断相关包package_name是否存在，并且处于开放状态，这就证明这个软件已经安装并可以正常使用了
     * @param context context
     * @param package_name package name
     * @return 结果
     */
    private static boolean isPackageInstalled(Context context, String package_name) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(package_name, 0);
            // A package that is installed but disabled counts as not installed.
            return ((info != null) && info.applicationInfo.enabled);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean isQqVersionAtLeast(Context context, String version) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
        String currentVersionName = packageInfo.versionName;
        // A null required version passes once QQ is found; a null installed version fails against
        // any required one.
        if (currentVersionName == null && version == null) {
            return true;
        } else if (currentVersionName != null && version == null) {
            return true;
        } else if (currentVersionName == null) {
            return false;
        }
        String[] currentVersionArr = currentVersionName.split("\\.");
        String[] versionArr = version.split("\\.");
        try {
            // Compares numeric parts left to right and decides at the first difference, e.g.
            // installed 8.2.0 against 8.1.5 returns true at the second part.
            for (int i = 0; i < currentVersionArr.length && i < versionArr.length; ++i) {
                int current = Integer.parseInt(currentVersionArr[i]);
                int ver = Integer.parseInt(versionArr[i]);
                if (current < ver) {
                    return false;
                }
                if (current > ver) {
                    return true;
                }
            }
            // If all shared parts are equal, the longer or equal-length installed version passes:
            // 8.1.1 against 8.1 is true, 8.1 against 8.1.0 is false.
            if (currentVersionArr.length > versionArr.length) {
                return true;
            }
            return versionArr.length <= currentVersionArr.length;
        } catch (NumberFormatException e) {
            // Any non-numeric part switches to a plain string comparison of the whole version
            // texts, which orders character by character.
            return currentVersionName.compareTo(version) >= 0;
        }
    }

    /**
     * 将图片变为byte数组
     * @param bitmap Bitmap
     * @param recycle 转换后是否回收图片
     * @return byte数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding happens before the optional recycle, because a recycled bitmap can no longer be
        // compressed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        if (recycle) {
            bitmap.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            /* ignored */
        }
        return bytes;
    }

    /**
     * 将资源图片缩放为缩略图
     * @param context context
     * @param resId resId
     * @return byte数组
     */
    public static byte[] loadThumbnail(Context context, int resId) {
        if (resId > 0) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                // Scales to exactly 145 by 145 pixels without keeping the aspect ratio; the scaled
                // bitmap is recycled by bitmapToBytes.
                bitmap = Bitmap.createScaledBitmap(bitmap, 145, 145, true);
                return bitmapToBytes(bitmap, true);
            } catch (Exception ex) {
                /* ignored */
            }
        }
        return null;
    }

    /**
     * 分享时，对于分享图像的方式，如果是链接，先下载然后压缩
     * @param shareImg shareImg
     * @return byte数组
     */
    public static byte[] loadImageForShare(String shareImg) {
        byte[] imgData = null;
        // Only URL strings are handled; anything else returns null. A failed download also gives
        // null, since compressToSize then throws on the null array and the catch keeps the earlier
        // null assignment.
        if (StringUtils.isUrl(shareImg)) {
            try {
                imgData = downloadImage(shareImg);
                // The 32 KB cap is applied through compressToSize, which returns small images
                // unchanged.
                imgData = compressToSize(imgData, 32.0F);
            } catch (Exception e) {
                /* ignored */
            }
        }
        return imgData;
    }

    /**
     * 使用Bitmap回收并使用，byte数组替换
     * @param bitmap Bitmap
     * @param maxSize 最大值
     * @return byte数组
     */
    public static byte[] compressBitmapToSize(Bitmap bitmap, int maxSize) {
        byte[] imgData = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // The bitmap is recycled after compression, so the caller must not draw it again;
                // null or already recycled input returns null.
                imgData = compressBitmap(bitmap, maxSize);
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imgData;
    }

    public static File getShareImageFile(String name) {
        File imgPath = null;
        try {
            String sdPath = AppContextHolder.getContext().getExternalCacheDir() + File.separator + "sharePic";
            imgPath = new File(sdPath, name);
            if (imgPath.exists()) {
                // 如果存在则删除它然后创建一个新的，确保内容的无缝替换
                imgPath.delete();
            } else {
                File path = new File(sdPath);
                // Creates the sharePic folder on first use so createNewFile has a parent
                // directory.
                if (!path.exists()) { path.mkdirs(); }
            }
            imgPath.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned even when creation threw, since the exception is only printed.
        return imgPath;
    }

    /**
     * 将分享图片保存到 sharePic 目录下的 share.jpg，优先使用byte数组，保存后回收Bitmap
     * @param imgData byte数组
     * @param bitmap Bitmap
     * @return 文件路径
     */
    public static String saveShareImage(byte[] imgData, Bitmap bitmap) {
        try {
            if (((bitmap == null) || bitmap.isRecycled()) && ((imgData == null) || (imgData.length == 0))) {
                return null;
            }
            // The fixed name share.jpg means each call replaces the previous share image.
            File imgPath = getShareImageFile("share.jpg");
            FileOutputStream fos = new FileOutputStream(imgPath);
            // Non-empty bytes take priority and are written as given; only otherwise is the bitmap
            // encoded at quality 100.
            if (imgData != null && imgData.length != 0) {
                fos.write(imgData);
                fos.close();
            } else if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                // bitmap.compress 返回值
                fos.flush();
                fos.close();
            }
            // The bitmap is recycled even when the bytes were written instead, so callers must not
            // reuse it.
            if (bitmap != null && !bitmap.isRecycled()) { bitmap.recycle(); }
            return imgPath.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isApiSupported() {
        // Below Jelly Bean the check ends without asking HuaweiServiceChecker.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        return HuaweiServiceChecker.isHuaweiAvailable();
    }

    public static String grantFileUri(Context context, File file, String packageName) {
        if (file != null && file.exists()) {
            StringBuilder sb = new StringBuilder();
            // The authority is the app's package name plus .fileprovider, which must match the
            // FileProvider declared in the app manifest or getUriForFile throws.
            sb.append(context.getPackageName()).append(".fileprovider");
            Uri uri = FileProvider.getUriForFile(context, sb.toString(), file);
            // Grants only read access, to the named package, so the receiving app can open the
            // content URI string returned here; a missing or null file gives null.
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }


}
