/*
 * Loads images into ImageViews and keeps decoded bitmaps in memory under soft references keyed by
 * file path. displayBmp returns a cached bitmap at once. Otherwise it blanks the view and decodes
 * on a new thread, trying the thumbnail file first and falling back to a downsampled decode of the
 * source, then caches the result and posts the callback through the handler. Downsampling halves
 * both sides until they fit within maxWidth by maxHeight.
 */
package com.elveza.android.gubainfo.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elveza.android.gubainfo.util.BitmapUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.threadpool.EMThreadFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache
{

    public interface ImageCallback {
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds this cache, so it must
     * be built on a looper thread, where the posted callbacks then run.
     */
    private final Handler handler = new Handler();
    private final String TAG = getClass().getSimpleName();
    /**
     * Soft references let the collector reclaim bitmaps under memory pressure; entries whose
     * bitmap was reclaimed stay in the map and count as misses. Access is guarded by this object's
     * lock.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<>();

    /**
     * Limits used by calculateInSampleSize; setMaxSize only affects decodes started afterwards.
     */
    private int maxWidth = 256;

    private int maxHeight = 256;

    public BitmapCache()
    {
    }

    public void setMaxSize(int mw, int mh) {
        maxWidth = mw;
        maxHeight = mh;
    }

    /**
     * Called from worker threads as well, hence synchronized; empty paths and null bitmaps are
     * ignored.
     */
    public synchronized void put(String path, Bitmap bmp) {
        if (!TextUtils.isEmpty(path) && bmp != null) {
            imageCache.put(path, new SoftReference<>(bmp));
        }
    }

    public void displayBmp(final ImageView imageView, final String thumbPath,
                           final String sourcePath, final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            Logger2.error(TAG, "no paths pass in");
            return;
        }

        final String path;
        final boolean isThumbPath;
        // The thumbnail path wins, so the cache key is the thumbnail path when one is given and
        // the source path otherwise.
        if (!TextUtils.isEmpty(thumbPath)) {
            path = thumbPath;
            isThumbPath = true;
        } else if (!TextUtils.isEmpty(sourcePath)) {
            path = sourcePath;
            isThumbPath = false;
        } else {
            return;
        }

        SoftReference<Bitmap> softReference;
        synchronized (this) {
            softReference = imageCache.get(path);
        }
        if (softReference != null) {
            Bitmap bmp = softReference.get();
            if (bmp != null) {
                if (callback != null) {
                    // On a hit the callback runs at once on the calling thread, before the view
                    // gets the bitmap.
                    callback.imageLoad(imageView, bmp, sourcePath);
                }
                imageView.setImageBitmap(bmp);
                Logger2.debug(TAG, "hit cache");
                return;
            }
        }

        // Clears any bitmap left from an earlier bind. On this path the view itself is never set
        // and only the callback receives the bitmap, so a null callback leaves the view empty.
        imageView.setImageBitmap(null);
        final String finalPath = path;
        EMThreadFactory.newThread().start(new Runnable() {
            Bitmap thumb;

            @Override
            public void run() {
                try {
                    if (isThumbPath) {
                        thumb = BitmapFactory
                                .decodeFile(thumbPath);
                        // An unreadable thumbnail file falls back to decoding the source.
                        if (thumb == null)
                            thumb = revitionImageSize(sourcePath);
                    } else {
                        thumb = revitionImageSize(sourcePath);
                    }
                    thumb = BitmapUtils.getNormalBitmap(sourcePath, thumb);
                } catch (Exception ignored) {

                }
                // thumb is null when decoding failed or a step threw before any bitmap was
                // assigned; the load then ends with nothing cached and no callback.
                if (thumb == null) {
                    return;
                }
                Logger2.error(TAG, "-------thumb------" + thumb);
                put(finalPath, thumb);
                if (callback != null) {
                    // Posted so that the callback runs on the handler's thread rather than the
                    // worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoad(imageView, thumb, sourcePath);
                        }
                    });
                }
            }
        });
    }

    /**
     * 按最大宽高缩小图片
     *
     * @param imagesrc 图片路径
     * @return 尺寸缩小的Bitmap
     * @throws IOException
     */
    public Bitmap revitionImageSize(String imagesrc) throws IOException {
        // Makes two passes: the first reads only the bounds and the second decodes with the sample
        // size. The stream is reopened because the first decode consumed it. A missing file throws
        // FileNotFoundException.
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(imagesrc)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        calculateInSampleSize(options);

        in = new BufferedInputStream(new FileInputStream(new File(imagesrc)));
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * height holds the source width and width the source height, compared with maxWidth and
     * maxHeight in that order. For 1000 by 600 with 256 limits, shift 1 gives 500 and 300 and
     * shift 2 gives 250 and 150, so inSampleSize is 4. Unknown bounds of -1 skip the loop and give
     * 1.
     */
    private void calculateInSampleSize(BitmapFactory.Options options) {
        // 源图片的高度和宽度
        int height = options.outWidth;
        int width = options.outHeight;
        // 计算出实际宽高和目标宽高的比率
        int widthRatio = height;
        int heightRatio = width;
        int ratio = 0;
        while (widthRatio > maxWidth || heightRatio > maxHeight) {
            ratio++;
            widthRatio = height >> ratio;
            heightRatio = width >> ratio;
        }

        options.inSampleSize = (int) Math.pow(2, ratio);
        // Must be cleared, or the second decode again returns only bounds.
        options.inJustDecodeBounds = false;
    }
}
