package com.elveza.android.util.haitunutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * 图片工具: 读已缓存(Fresco磁盘缓存)的网络图片, 解码本地图片
 */
public class BitmapUtil2 {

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
}
