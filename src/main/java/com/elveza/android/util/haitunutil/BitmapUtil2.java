package com.elveza.android.util.haitunutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.h5.util.PhotoHelper;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * 图片工具: 读已缓存(Fresco磁盘缓存)的网络图片, 解码本地图片, 拍照/相册选图(结果在5001/5002中)
 */
public class BitmapUtil2 {

    /**
     * 最近一次拍照或选图保存的文件
     */
    private static String imagePath;

    /**
     * 网络图片在Fresco磁盘缓存中的文件, 未缓存时返回null
     */
    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        BinaryResource resource = null;
        if (factory.getMainFileCache().hasKey(cacheKey)) {
            resource = factory.getMainFileCache().getResource(cacheKey);
        } else if (factory.getSmallImageFileCache().hasKey(cacheKey)) {
            resource = factory.getSmallImageFileCache().getResource(cacheKey);
        }
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }

    /**
     * 解码本地图片, 文件不存在或无法解码时返回null
     */
    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 拍照到path; 结果在5001中
     */
    public static void takePhoto(Activity activity, String path) {
        imagePath = path;
        PhotoHelper.takePhoto(activity, path);
    }

    /**
     * 把相册选中的图片保存到path
     */
    public static boolean saveUriToFile(Context context, Uri uri, String path) {
        imagePath = path;
        return PhotoHelper.copyAlbumImage(context, uri, path);
    }

    /**
     * 让用户选拍照(照片存到path, 结果在5001中)或相册(结果在5002中)
     */
    public static void showPhotoChooser(final Activity activity, final String path) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto(activity, path);
                        } else {
                            PhotoHelper.openAlbum(activity);
                        }
                    }
                })
                .show();
    }

    /**
     * 最近一次拍照或选图保存的文件的Uri, 文件不存在时返回null
     */
    public static Uri getImageUri() {
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            return null;
        }
        return Uri.fromFile(new File(imagePath));
    }
}
