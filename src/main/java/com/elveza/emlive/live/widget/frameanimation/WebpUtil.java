/*
 * WebP helpers: render each frame of a WebPImage into its own ARGB_8888 bitmap, and find the file
 * that Fresco's main disk cache holds for a URI.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.WorkerThread;

import com.facebook.animated.webp.WebPFrame;
import com.facebook.animated.webp.WebPImage;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.c.a_2;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.elribex.android.util.haitunutil.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Webp动画相关工具类
 *
 */

public final class WebpUtil {

    private WebpUtil() {
        throw new AssertionError();
    }

    @WorkerThread
    public static List<Bitmap> createBitmapList(WebPImage webPImage) {
        int frameCount = webPImage.getFrameCount();
        Logger.e("em_gift get " + frameCount + " frames from webp file");
        List<Bitmap> bitmapList = new ArrayList<>(frameCount);

        // Each bitmap has that frame's own size, and list order matches frame order. The frame is
        // disposed right after rendering to free it, while the bitmap keeps the pixels.
        for (int i = 0; i <= frameCount - 1; ++i) {
            WebPFrame frame = webPImage.getFrame(i);
            int frameWidth = frame.getWidth();
            int frameHeight = frame.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            frame.renderFrame(frameWidth, frameHeight, bitmap);
            frame.dispose();
            bitmapList.add(bitmap);
        }

        return bitmapList;
    }

    /**
     * Returns null when the URI is null or not in the cache. The key is built with the image
     * pipeline's DefaultCacheKeyFactory so that it matches the entries the pipeline wrote.
     */
    static File getCachedImageOnDisk(Uri uri) throws IOException {
        File imagePathOnFresco = null;
        if (uri != null) {
            ImageRequest request = ImageRequest.fromUri(uri);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, a_2.a());
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                imagePathOnFresco = ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile();
            }
        }
        return imagePathOnFresco;
    }

}
