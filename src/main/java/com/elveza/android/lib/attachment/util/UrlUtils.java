package com.elveza.android.lib.attachment.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 附件地址的文件名和类型
 */
public class UrlUtils {

    /**
     * 地址的MD5加上地址中的扩展名: 同一地址总是同一文件, 如 ".../a.pdf" 得 "&lt;md5&gt;.pdf"
     */
    public static String getFileName(String url) {
        String name;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder builder = new StringBuilder();
            for (byte b : md5.digest(url.getBytes("UTF-8"))) {
                builder.append(String.format("%02x", b & 0xff));
            }
            name = builder.toString();
        } catch (Exception e) {
            name = UUID.randomUUID().toString();
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return TextUtils.isEmpty(ext) ? name : name + "." + ext;
    }

    /**
     * 按地址中的扩展名推断的类型, 推断不出时为null
     */
    public static String getMimeType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
