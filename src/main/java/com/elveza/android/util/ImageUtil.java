/*
 * Static helpers wrap an image loading library. init stores the application context, default
 * placeholder and error drawables and an optional request logger in static fields, and every later
 * call reads them, so init has to run first. Load methods build a request through ImageLoader, set
 * placeholders, sizes and cache options, then give it either to an ImageView or to a SimpleTarget
 * that holds the view weakly and reports to a LoadCallback. Other helpers round corners, add a
 * corner mark, sample-decode streams and files, compress to JPEG, and trim, measure, look up or
 * clear the cache.
 */
package com.elveza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.lib_image.ImageRequestBuilder;
import com.elveza.android.lib_image.LogInterceptor;
import com.elveza.android.util.image.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 图片加载
 */
public class ImageUtil {

    /**
     * Default placeholder and error drawables; init replaces them, and the transparent drawable is
     * used until it runs.
     */
    private static int PLACEHOLDER_RES = R.drawable.transparent;
    private static int ERROR_RES = R.drawable.transparent;

    /**
     * Application context from the builder, used by every request and by dpToPx; it is null until
     * init runs.
     */
    private static Context appContext;

    /**
     * Request logger, created by init only when the builder has an OkHttp logger; it stays null
     * otherwise.
     */
    public static LogInterceptor imageManager;

    /**
     * 初始化
     */
    public static void init(ImageConfigBuilder builder, int placeholder, int error) {
        appContext = builder.getContext();
        PLACEHOLDER_RES = placeholder;
        ERROR_RES = error;
        // Makes view targets store their request under this id instead of the view's single
        // default tag, which stays free for other code.
        ViewTarget.setTagId(R.id.em_glide_tag_id);

        LogInterceptor.Logger2 okHttpLogger = builder.getOkHttpLogger();
        if (okHttpLogger != null) {
            imageManager = new LogInterceptor(okHttpLogger);
            imageManager.setLevel(builder.getPlaceholder());
        }
    }

    /**
     * 在activity的onLowMemory()中调用这个方法，释放内存
     */
    public static void onLowMemory2() {
        // Any Throwable, including one caused by a null context before init, is swallowed so a
        // memory callback can't crash the activity.
        try {
            ImageLoader.getRetriever(appContext)
                    .onLowMemory();
        } catch (Throwable e) {
        }
    }

    /**
     * 在activity的onTrimMemory(int level)中调用这个方法，释放内存
     */
    public static void onTrimMemory2(int level) {
        try {
            ImageLoader.getRetriever(appContext)
                    .onTrimMemory(level);
        } catch (Throwable e) {
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(String url, ImageView imageView) {
        // Uses the init defaults and no size override.
        loadImageWithPlaceholders(url, imageView, PLACEHOLDER_RES, ERROR_RES);
    }

    /**
     * 加载图片
     */
    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholder) {
        // The same drawable serves as both placeholder and error image.
        loadImageWithPlaceholders(url, imageView, placeholder, placeholder);
    }

    /**
     * 加载图片
     */
    public static void loadImageWithPlaceholders(String url, ImageView imageView,
                                                 int placeholder, int error) {
        // Zero sizes mean no override, so the library sizes the image from the view.
        loadImageSized(url, imageView, 0, 0, placeholder, error);
    }

    /**
     * 加载图片
     */
    public static void loadImageSized(String url, ImageView imageView, int width, int height, int placeholder, int error) {
        try {
            // A zero drawable id falls back to the transparent drawable.
            ImageRequestBuilder<Drawable> requestBuilder = ImageLoader.with(appContext).load(url)
                    .placeholder(placeholder != 0 ? placeholder : R.drawable.transparent)
                    .error(error != 0 ? error : R.drawable.transparent);
            // Width and height are in dp and go through dpToPx; both must be positive, so a
            // request of 100 by 0 loads at the view's own size.
            if (width > 0 && height > 0) {
                requestBuilder.override(dpToPx(width), dpToPx(height));
            }

            requestBuilder.into(imageView);
        } catch (Throwable e) {
            // Any failure while building or starting the request, such as a null context before
            // init, is only logged.
            Log.e("EMImageUtil", "loadToImageView:Throwable:" + e.getMessage());
        }
    }

    /**
     * 加载图片
     */
    public static void loadFile(File file, ImageView imageView) {
        loadFileSized(file, imageView, 0, 0);
    }

    /**
     * 加载图片
     */
    public static void loadFileSized(File file, ImageView imageView, int width, int height) {
        // Unlike loadImageSized, the defaults are passed as they are and nothing is caught here,
        // so failures reach the caller.
        ImageRequestBuilder<Drawable> requestBuilder = ImageLoader.with(appContext).load(file)
                .placeholder(PLACEHOLDER_RES)
                .error(ERROR_RES);

        if (width > 0 && height > 0) {
            requestBuilder.override(dpToPx(width), dpToPx(height));
        }
        requestBuilder.into(imageView);
    }

    /**
     * 下载图片
     */
    public static void loadBitmap(String url, LoadCallback callback) {
        // With no view, the bitmap only reaches the callback.
        loadBitmapWithCallback(url, null, callback);
    }

    /**
     * 下载图片
     */
    public static void loadBitmapWithCallback(String url, ImageView imageView, LoadCallback callback) {
        ImageRequestBuilder<Bitmap> requestBuilder = ImageLoader.with(appContext)
                .asBitmap()
                .load(url)
                .placeholder(PLACEHOLDER_RES)
                .error(ERROR_RES);
        // The target holds the view weakly so a pending request doesn't keep it in memory; a null
        // or collected view is skipped.
        final WeakReference viewRef = new WeakReference<>(imageView);
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ImageView imageView = (ImageView) viewRef.get();
                if (resource != null && imageView != null) {
                    imageView.setImageBitmap(resource);
                }

                if (callback != null) {
                    // The callback runs even when the view is gone, after the bitmap has been set.
                    callback.onResourceReady(url, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The placeholder and error drawables go to this target, which doesn't display
                // them, so on failure the view is left untouched.
                if (callback != null) {
                    callback.onLoadError(url);
                }
            }
        });

    }

    public static void loadImageWithOptions(String url, ImageView imageView,
                                            int placeholder, int width) {
        // No corner radius, no mark, no callback and no time key: only the bitmap, with the
        // placeholder shown on failure.
        loadBitmapWithEffects(url, imageView, placeholder, width, null, 0, null, 0);
    }

    /**
     * 下载图片
     */
    public static void loadBitmapWithEffects(String url, ImageView imageView,
                                             int placeholder, final int width, Bitmap cornerMark, int markSize,
                                             LoadCallback callback, long sign) {
        ImageRequestBuilder<Bitmap> requestBuilder = ImageLoader.with(appContext)
                .asBitmap()
                .load(url)
                .placeholder(placeholder != 0 ? placeholder : PLACEHOLDER_RES)
                .error(placeholder != 0 ? placeholder : ERROR_RES);
        if (sign > 0) {
            // The key's value changes at each multiple of sign milliseconds; with sign 60000 it
            // changes on each minute of the clock and stays the same within that minute. Zero or
            // less adds no key.
            requestBuilder.set(new ObjectKey(String.valueOf(System.currentTimeMillis() / sign)));
        }

        final WeakReference viewRef = new WeakReference<>(imageView);

        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ImageView imageView = (ImageView) viewRef.get();
                // Once the view is collected nothing happens, and the callback is skipped too.
                if (imageView == null) {
                    return;
                }
                if (callback != null) {
                    // The callback gets the bitmap as loaded, before any rounding or mark is
                    // applied.
                    callback.onResourceReady(url, resource);
                }
                if (resource == null) {
                    showResource(imageView, placeholder);
                } else {
                    Bitmap shapedBitmap = null;
                    // width is the corner radius in pixels, not dp, handed straight to
                    // roundCorners.
                    if (width > 0) {
                        shapedBitmap = roundCorners(resource, width);
                    }
                    // The mark is drawn after rounding, onto the rounded bitmap when there is one,
                    // so the rounding doesn't clip the mark.
                    if (cornerMark != null) {
                        if (shapedBitmap == null) {
                            shapedBitmap = resource;
                        }
                        shapedBitmap = applyCornerMark(shapedBitmap, cornerMark, markSize);
                    }
                    // Whenever either effect was requested, shapedBitmap is non-null here, so the
                    // processed bitmap is shown; otherwise the original is.
                    if (width > 0 || cornerMark != null) {
                        imageView.setImageBitmap(shapedBitmap);
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ImageView imageView = (ImageView) viewRef.get();
                if (imageView == null) {
                    return;
                }
                // On failure the view gets the placeholder only when it is positive, then the
                // callback is told.
                showResource(imageView, placeholder);
                if (callback != null) {
                    callback.onLoadError(url);
                }
            }

        });
    }

    /**
     * 显示图片
     */
    public static void loadUri(Uri uri, ImageView imageView) {
        // Center-crops the image the Uri points to into the view, using the init defaults.
        ImageLoader.with(appContext)
                .load(uri)
                .placeholder(PLACEHOLDER_RES)
                .error(ERROR_RES)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 下载图片
     */
    public static void loadBitmapWithSize(String url, ImageView imageView,
                                          int placeholder, final int error) {
        // Same as the callback variant, with no callback.
        loadBitmapWithCallbackSized(url, imageView, placeholder, error, null);
    }

    /**
     * 下载图片
     */
    public static void loadBitmapWithCallbackSized(String url, ImageView imageView,
                                                   int placeholder, final int error, LoadCallback callback) {
        ImageRequestBuilder<Bitmap> requestBuilder = ImageLoader.with(appContext)
                .asBitmap()
                .load(url)
                .placeholder(placeholder != 0 ? placeholder : R.drawable.transparent)
                .error(error != 0 ? error : R.drawable.transparent)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        final WeakReference viewRef = new WeakReference<>(imageView);
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ImageView imageView = (ImageView) viewRef.get();
                if (resource != null && imageView != null) {
                    imageView.setImageBitmap(resource);
                }

                if (callback != null) {
                    callback.onResourceReady(url, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onLoadError(url);
                }
            }
        });
    }

    /**
     * 下载图片
     */
    public static void loadBitmapDirect(String url, ImageView imageView,
                                        int placeholder, final int error) {
        // Loads the bitmap straight into the view, so the library itself shows the placeholder and
        // error drawables, unlike the SimpleTarget variants.
        ImageLoader.with(appContext)
                .asBitmap()
                .load(url)
                .placeholder(placeholder != 0 ? placeholder : R.drawable.transparent)
                .error(error != 0 ? error : R.drawable.transparent)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 图片加载失败时，根据code来决定使用的图片
     */
    public static void loadImageWithErrorFallback(String url, ImageView imageView, int placeholder, int error, final int fallbackRes) {
        ImageLoader.with(appContext)
                .load(url)
                .placeholder(placeholder != 0 ? placeholder : R.drawable.transparent)
                .error(error != 0 ? error : R.drawable.transparent).centerCrop()
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // handleResourceReady returns false, so the library still puts the
                        // drawable into the view.
                        return handleResourceReady((Drawable) resource, model, target, dataSource,
                                isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                                boolean isFirstResource) {
                        // Only an HTTP 404 among the root causes, with the target wrapping an
                        // ImageView, shows fallbackRes; returning true then stops the error
                        // drawable from replacing it. Any other failure returns false and the
                        // error drawable is shown.
                        if (e != null && !e.getRootCauses().isEmpty()) {
                            for (Throwable ee : e.getRootCauses()) {
                                if (ee instanceof HttpException) {
                                    HttpException exception = (HttpException) ee;
                                    if (exception.getStatusCode() == 404 && target != null && target instanceof ViewTarget) {
                                        ViewTarget imageViewTarget = (ViewTarget) target;
                                        if (imageViewTarget.getView() != null && imageViewTarget.getView() instanceof ImageView) {
                                            ImageView imageView = (ImageView) imageViewTarget.getView();
                                            imageView.setImageResource(fallbackRes);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }


                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 下载图片
     */
    public static void loadThumbnail(String url, ImageView imageView, int size, int defaultRes) {
        // size is used as raw pixels without dpToPx, and dontTransform drops transformations such
        // as centerCrop.
        ImageLoader.with(appContext)
                .load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .override(size, size)
                .dontTransform()
                .into(imageView);
    }

    /**
     * 下载图片
     */
    public static void loadThumbnailSized(String url, ImageView imageView, int width, int height, int defaultRes) {
        // As in loadThumbnail, width and height are raw pixels.
        ImageLoader.with(appContext)
                .load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .override(width, height)
                .dontTransform()
                .into(imageView);
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source with its corners rounded by a radius
     * of width pixels; the source bitmap is not changed.
     */
    public static Bitmap roundCorners(Bitmap bitmap, final int width) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = width;

        paint.setAntiAlias(true);
        // Clears the output to transparent so the pixels outside the rounded rect stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The rounded rect only acts as a mask: with SRC_IN the source pixels are kept where the
        // mask has alpha, so its gray color never shows.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }

        return output;
    }

    /**
     * Returns a new bitmap, wider and taller by a quarter of markWidth, with defaultBitmap at the
     * top left and the mark scaled into a markWidth square over its bottom-right corner. Example:
     * a 300 by 300 image with markWidth 0 uses 100, gives a 325 by 325 output and draws the mark
     * into (225,225)-(325,325).
     */
    public static Bitmap applyCornerMark(Bitmap defaultBitmap, Bitmap bitmap, int markWidth) {
        if (markWidth <= 0) {
            markWidth = defaultBitmap.getWidth() / 3;
        }
        Bitmap output = Bitmap.createBitmap(markWidth / 4 + defaultBitmap.getWidth(),
                markWidth / 4 + defaultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect defaultRect = new Rect(0, 0, defaultBitmap.getWidth(), defaultBitmap.getHeight());

        if (!defaultBitmap.isRecycled()) {
            canvas.drawBitmap(defaultBitmap, defaultRect, defaultRect, null);
        }

        //three quarter size of the corner mark
        int fixedMarkWidth = markWidth * 3 / 4;
        Rect markOutRect = new Rect(defaultBitmap.getWidth() - fixedMarkWidth,
                defaultBitmap.getHeight() - fixedMarkWidth,
                defaultBitmap.getWidth() + markWidth / 4,
                defaultBitmap.getHeight() + markWidth / 4);

        // The whole mark bitmap is the source rect, so it is stretched to fill the target square
        // whatever its size.
        Rect markInnerRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, markInnerRect, markOutRect, null);
        }

        return output;
    }

    /**
     * Rounds to the nearest pixel: 33 dp at density 2.75 is 90.75, plus 0.5 gives 91.25, cast to
     * 91. Needs appContext from init.
     */
    public static int dpToPx(float dp) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // JPEG at quality 80 keeps no alpha; any exception returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Zero or negative ids are skipped, so the view keeps whatever it already shows.
     */
    private static void showResource(ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        if (placeholder > 0) {
            imageView.setImageResource(placeholder);
        }
    }

    /**
     * @return cache image的大小,单位为Mb
     */
    public static double getDiskCacheSizeMb() {
        try {
            // Measures the folder named like Glide's default internal disk cache inside the app
            // cache directory.
            double fileSize = computeDirSize(new File(appContext.getCacheDir() + File.separator + "image_manager_disk_cache"));
            // Bytes to megabytes: 5242880 bytes gives 5.0.
            return fileSize / 1024.0 / 1024.0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static double computeDirSize(File fileDir) {
        double dirSize = 0L;
        try {
            // listFiles returns null for a missing folder or a read error; the loop then throws,
            // the catch prints it, and the zero counted so far is returned.
            File[] list = fileDir.listFiles();
            for (File f : list) {
                if (f.isDirectory()) {
                    dirSize += computeDirSize(f);
                } else {
                    dirSize += f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dirSize;
    }

    /**
     * 获取 缓存文件/原文件的路径
     */
    public static String getCachedFilePath(String url) {
        // The load blocks, so a call on the main thread shows a toast and returns null instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, "getCachedFilePathByUrl can't be invoked in mainThread", Toast.LENGTH_SHORT).show();
            return null;
        }

        try {
            //block until file is cached
            File cachedFile = ImageLoader.with(appContext)
                    .asFile()
                    .load(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if (cachedFile == null || !cachedFile.exists()) {
                return null;
            } else {
                return cachedFile.getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除缓存
     */
    public static boolean clearDiskCache() {
        try {
            // Glide requires the disk cache to be cleared off the main thread, so on the main
            // thread the work runs on a new thread; true then only means that thread started, and
            // errors inside it aren't reported.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(appContext).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(appContext).clearDiskCache();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Used by the SimpleTarget loaders; both methods get the requested url, so one callback can
     * serve several loads.
     */
    public interface LoadCallback {
        void onResourceReady(String url, Bitmap resource);

        void onLoadError(String url);
    }

    /**
     * Reads the whole stream into memory in 100-byte chunks, then decodes it scaled down toward
     * the requested size; the stream isn't closed here, and read errors surface as IOException.
     */
    public static Bitmap decodeStream(Context context, InputStream stream, int reqWidth, int reqHeights) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int i;
        while ((i = stream.read(buff, 0, buff.length)) > 0) {
            bos.write(buff, 0, i);
        }
        byte[] data = bos.toByteArray();
        return decodeByteArraySampled(context, data, reqWidth, reqHeights);
    }

    private static Bitmap decodeByteArraySampled(Context context, byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // BitmapFactory uses a power of two for inSampleSize, so a result of 3 decodes like 2.
        int sampleSize = calculateSampleSize(context, options.outWidth, options.outHeight, reqWidth, reqHeight);
        Log.d(">>>>", "sample size:" + sampleSize);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 takes two bytes per pixel instead of four and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Same two-pass sampled decode as for byte arrays, reading the file once for its bounds and
     * once for its pixels.
     */
    public static Bitmap decodeFileSampled(Context context, String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = calculateSampleSize(context, options.outWidth, options.outHeight, reqWidth, reqHeight);
        Log.d(">>>>", "sample size2:" + sampleSize);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Divides the actual size by the requested size on the axes that were given; when both are
     * given, the smaller ratio wins, and when neither is positive no sampling is done. Example:
     * 1000 by 800 with only width 300 requested gives 3.33, which rounds to 3.
     */
    private static int calculateSampleSize(Context context, int outWidth, int outHeight, int reqWidth, int reqHeight) {
        if (reqWidth < 1 && reqHeight < 1) {
            return 1;
        }
        float scale = 1;
        if (reqWidth < 1) {
            scale = (float) outHeight / reqHeight;
        } else if (reqHeight < 1) {
            scale = (float) outWidth / reqWidth;
        } else {
            float scaleWidth = (float) outWidth / reqWidth;
            float scaleHeight = (float) outHeight / reqHeight;
            scale = Math.min(scaleWidth, scaleHeight);
        }
        Log.d(">>>>", "getSample:" + outWidth + " " + reqWidth + " " + outHeight + " " + reqHeight + " " + scale);
        // Math.round can round up, so 1.6 becomes 2; a scale below 0.5 gives 0, which
        // BitmapFactory treats as 1.
        int sampleSize = Math.round(scale);
        // For example, 1000x800 requested at 500x400 gives a scale of 2.0, so this returns 2.
        return sampleSize;
    }

    /**
     * Holds what init reads: the application context, an optional logger and an int.
     */
    public static final class ImageConfigBuilder {
        private int placeholder = 0;
        private Context context;
        private LogInterceptor.Logger2 okHttpLogger;

        public ImageConfigBuilder(Context context) {
            // Keeps the application context, so the static appContext never holds an Activity.
            this.context = context.getApplicationContext();
        }


        public ImageConfigBuilder setOkHttpLogger(LogInterceptor.Logger2 logger) {
            // Replacing an existing logger is allowed but logged as an error.
            if (okHttpLogger != null) {
                Log.e("EMImageUtil", "You shouldn't reset okhttplogger");
            }
            okHttpLogger = logger;
            return this;
        }

        // The value is the log level of the image requests' LogInterceptor (see init).
        public ImageConfigBuilder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public int getPlaceholder() {
            return placeholder;
        }

        public LogInterceptor.Logger2 getOkHttpLogger() {
            return okHttpLogger;
        }

        public Context getContext() {
            return context;
        }
    }
}
