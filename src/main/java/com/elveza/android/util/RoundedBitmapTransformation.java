/*
 * Glide transformation that first converts the source to ARGB_8888 if needed. It then draws it,
 * stretched to fill, into a pooled square canvas. Rendering holds renderLock, which is a real lock
 * only on the listed models running API 22 and a no-op everywhere else. A temporary converted copy
 * goes back to the pool afterwards.
 */
package com.elveza.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Preconditions;
import com.elveza.android.base.R;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Renders a rounded square, optionally adding a border and an overlay drawn in the bottom-right
 * corner with a ring around it. Equality and the cache key are built from ID, radius, overlay,
 * overlayInset, nightMode, drawBorder and insetBorder, so those three places must change together.
 */
public class RoundedBitmapTransformation extends BitmapTransformation {
    /**
     * Fed into the disk cache key, so changing this string makes earlier cached results
     * unreachable.
     */
    private static final String ID = "com.elveza.android.util.GbVTransformation";
    private static final List<String> problemModels = Arrays.asList("XT1097","XT1085");
    /**
     * Serializes rendering only when Build.MODEL is XT1097 or XT1085 and SDK_INT is 22. On any
     * other device, transforms run concurrently.
     */
    private static final Lock renderLock =
            (problemModels.contains(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                    ? new ReentrantLock()
                    : new NoOpLock();
    /**
     * Converted from 1dp to pixels once, at class initialization.
     */
    private static final int borderWidth = ScreenUtils.dpToPx(1.0F);

    private Bitmap overlayBitmap;
    private int overlayInset;
    private boolean nightMode;
    private int radius;
    private boolean drawBorder;
    private boolean insetBorder;

    /**
     * @param drawBorder 是否需要绘制一个边框
     * @param insetBorder 是否需要把边框朝内缩
     */
    public RoundedBitmapTransformation(Bitmap overlayBitmap, int overlayInset, int radius, boolean nightMode, boolean drawBorder, boolean insetBorder) {
        this.overlayBitmap = overlayBitmap;
        this.overlayInset = overlayInset;
        this.nightMode = nightMode;
        this.radius = radius;
        // Clamped before equals, hashCode and the cache key read it, so radius -5 and radius 0
        // produce the same key.
        if (this.radius < 0)
            this.radius = 0;
        this.drawBorder = drawBorder;
        this.insetBorder = insetBorder;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Preconditions.checkArgument(outWidth > 0, "width must be greater than 0.");
        Preconditions.checkArgument(outHeight > 0, "height must be greater than 0.");

        final Bitmap toReuse = toArgb8888(pool, toTransform);
        // make bitmap square
        int min = outWidth > outHeight ? outHeight - 2 : outWidth - 2;
        Bitmap bitmap = pool.get(min, min, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        RectF rect;
        int overlayWidth = 0, overlayHeight = 0;

        if (overlayBitmap != null) {
            // draw overlay on rounded bitmap on bottom right
            overlayWidth = overlayInset > 0 ? overlayInset : min / 3;
            overlayHeight = overlayWidth;
            rect = new RectF(0f, 0f, min, min);
        } else {
            rect = new RectF(0f, 0f, min, min);
        }

        BitmapShader bitmapShader = new BitmapShader(toReuse, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // scale the source bitmap to fill the target rect
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, toReuse.getWidth(), toReuse.getHeight());
        RectF dst = new RectF(0, 0, rect.width(), rect.height());
        // FILL scales x and y separately, so a 300x200 source drawn into 148x148 is stretched, not
        // cropped.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        bitmapShader.setLocalMatrix(matrix);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(bitmapShader);

        renderLock.lock();
        try {
            Canvas canvas = new Canvas(bitmap);
            // Bitmaps from the pool can hold old pixels, so the canvas is cleared before drawing.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(rect, radius, radius, bitmapPaint);

            // The reset removes the shader so that the strokes below use a plain color.
            bitmapPaint.reset();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setStyle(Paint.Style.STROKE);

            if (drawBorder) {
                bitmapPaint.setColor(SkinColors.getSkinColor(nightMode ? R.color.em_skin_color_10_1 : R.color.em_skin_color_10));
                bitmapPaint.setStyle(Paint.Style.STROKE);
                // The border is 1 pixel wide, not borderWidth.
                bitmapPaint.setStrokeWidth(1);
                canvas.drawRoundRect(rect, radius, radius, bitmapPaint);
            }
            if (overlayBitmap != null) {
                // bottom right insets
                int pBorderWidth = insetBorder ? borderWidth : 0;
                // Example: with min 148, an overlay side of 49 and insetBorder set, a borderWidth
                // of 3 gives the rectangle (99, 99, 145, 145).
                Rect rect2 = new Rect(min - overlayWidth, min - overlayHeight, min - pBorderWidth, min - pBorderWidth);
                Rect rectOld = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());

                // Drawing a recycled bitmap throws, so a recycled overlay is skipped along with
                // its ring.
                if (!overlayBitmap.isRecycled()) {
                    canvas.drawBitmap(overlayBitmap, rectOld, rect2, null);
                    bitmapPaint.setColor(SkinColors.getSkinColor(nightMode ? R.color.em_skin_color_5_1 : R.color.em_skin_color_5));
                    bitmapPaint.setStrokeWidth(borderWidth);
                    canvas.drawCircle(rect2.centerX(), rect2.centerY(), rect2.height() / 2 + 0.5f, bitmapPaint);
                }
            }
            // Detaches the result from the canvas before it is returned.
            releaseCanvas(canvas);
        } finally {
            renderLock.unlock();
        }

        // toReuse differs only when toArgb8888 made a pooled copy, which is returned to the pool
        // here. toTransform is left to Glide.
        if (!toReuse.equals(toTransform)) {
            pool.put(toReuse);
        }

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
        // The flags are packed into one byte: nightMode is 1, drawBorder is 2 and insetBorder is
        // 4, so nightMode with insetBorder gives 5.
        messageDigest.update((byte) ((nightMode ? 1 : 0) | (drawBorder ? 2 : 0) | (insetBorder ? 4 : 0)));
        if (overlayBitmap != null) {
            // The overlay is keyed by its hashCode and overlayInset, not by its pixels. Without an
            // overlay, the inset adds nothing to the key.
            messageDigest.update(ByteBuffer.allocate(8).putInt(overlayBitmap.hashCode()).putInt(overlayInset).array());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedBitmapTransformation) {
            RoundedBitmapTransformation other = (RoundedBitmapTransformation) o;
            // The overlay is compared by reference.
            return other.radius == radius && other.overlayBitmap == overlayBitmap && other.overlayInset == overlayInset
                    && other.nightMode == nightMode && other.drawBorder == drawBorder && other.insetBorder == insetBorder;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = ID.hashCode() * 31 + radius;
        // Uses the same flag packing as updateDiskCacheKey.
        result = result * 31 + ((nightMode ? 1 : 0) | (drawBorder ? 2 : 0) | (insetBorder ? 4 : 0));
        if (overlayBitmap != null) {
            return (result * 31 + overlayBitmap.hashCode()) * 31 + overlayInset;
        }
        return result;
    }

    private static Bitmap toArgb8888(@NonNull BitmapPool pool, @NonNull Bitmap in) {
        // Returns the input itself when it is already ARGB_8888. Otherwise it draws it into a
        // pooled ARGB_8888 bitmap of the same size.
        if (Bitmap.Config.ARGB_8888.equals(in.getConfig())) {
            return in;
        }

        Bitmap out = pool.get(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(in, 0, 0, null);
        return out;
    }

    private static void releaseCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    /**
     * lock and unlock do nothing, both tryLock forms return true, and newCondition throws.
     */
    private static final class NoOpLock implements Lock {

        NoOpLock() {
        }

        @Override
        public void lock() {
            // do nothing
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            // do nothing
        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, @NonNull TimeUnit unit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {
            // do nothing
        }

        @NonNull
        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }
}
