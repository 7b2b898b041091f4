/*
 * Turns a screenshot bitmap into a shareable image and saves bitmaps to storage. createShareImage
 * first asks QRCodeShareDialogBuilder for a preview bitmap. Only when that is null does it draw
 * its own layout: the screenshot inside a padded frame of the skin's background colour, with a
 * banner from createQrBanner below it. saveToGallery and saveToFile do their I/O on a new worker
 * thread. They hand toasts and callbacks back through runOnMainThread, which shares one lazily
 * built main-looper Handler.
 */
package com.elveza.android.module.launcher.internal.imageeditor.bitmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.elveza.android.berlin.R;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.threadpool.EMThreadFactory;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import skin.lib.SkinManager;

/**
 * 图片 Functor
 */
public class ScreenshotBitmaps {

    /**
     * Created on first use inside runOnMainThread and reused by every later post; it is bound to
     * the main looper, so posted work runs on the UI thread.
     */
    private static Handler mainHandler;

    /**
     * 创建截屏底部样式
     *
     * @return Bitmap
     */
    public static Bitmap createShareImage(Activity activity, Bitmap bitmap, String url) {
        // A non-null preview from the builder is returned as is, and the hand-drawn layout below
        // is skipped.
        Bitmap shareBitmap = new QRCodeShareDialogBuilder(activity).setTheme(1)
                .setShowTopBar(false)
                .setShowShadow(true)
                .setShowSpacing(false)
                .setStyle(1)
                .setBitmap(bitmap)
                .setTitleBarColor(
                        SkinManager.getInstance().getColor(R.color.title_bar_bg))
                .setTitle("扫描或长按二维码")
                .setUrl(url)
                .setSubtitle("下载LuminaAPP")
                .build()
                .getPreviewBitmap();
        if (shareBitmap != null) {
            return shareBitmap;
        }

        // Scales 30dp by the ratio of bitmap width to screen width, so the frame keeps its
        // on-screen proportion; e.g. a 540px bitmap on a 1080px screen where 30dp is 90px gives
        // 0.5 × 90 = 45px. The double cast keeps the ratio from truncating to 0.
        int padding = (int) ((double) bitmap.getWidth() / DeviceUtils.getScreenWidth()
                * ScreenUtils.dpToPx(30));
        int totalWidth = bitmap.getWidth() + padding * 2;
        int totalHeight = bitmap.getHeight() + padding * 2;
        int backgroundColor = SkinManager.getInstance().getColor(R.color.screenshot_share_image_bg);
        Bitmap qrCodeBanner = createQrBanner(backgroundColor, bitmap.getWidth());
        // The banner is as wide as the screenshot and sits under it inside the padding, so only
        // its height is added and the bottom padding stays below it.
        totalHeight += qrCodeBanner.getHeight();

        Bitmap target = Bitmap.createBitmap(totalWidth, totalHeight,
                Bitmap.Config.RGB_565);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(target);
        paint.setColor(backgroundColor);
        canvas.drawRect(0f, 0f, totalWidth, totalHeight, paint);
        canvas.translate(padding, padding);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Translations add up: the origin is now at (padding, padding + screenshot height), so the
        // banner is drawn directly under the screenshot.
        canvas.translate(0, bitmap.getHeight());
        canvas.drawBitmap(qrCodeBanner, 0, 0, paint);

        return target;

    }

    /**
     * 创建二维码Banner
     *
     * @return Bitmap
     */
    public static Bitmap createQrBanner(int backgroundColor, int bitmapWidth) {
        // Every size derives from the given width; e.g. width 1000 gives a 300px banner, a QR code
        // scaled to 240px high (0.8 of the height) and a logo scaled to 550px wide (0.55 of the
        // width).
        int targetHeight = (int) (bitmapWidth * 0.3);
        float ratioQrCode = 0.8f;
        float padding = ratioQrCode * targetHeight;
        float ratioWText = 0.55f;
        float wPadding = ratioWText * bitmapWidth;

        Bitmap qrCode = BitmapFactory.decodeResource(AppContextHolder.get().getResources(),
                R.drawable.screenshot_share_qrcode);
        Bitmap wText = BitmapFactory.decodeResource(AppContextHolder.get().getResources(),
                R.drawable.screenshot_share_logo);

        // The QR code is fitted by height and the logo by width; scaleBitmap applies one ratio to
        // both axes, so each keeps its aspect ratio.
        float qrCodeZoomRatio = padding / qrCode.getHeight();
        qrCode = scaleBitmap(qrCode, qrCodeZoomRatio, false);
        float qrCodeHeight = qrCode.getHeight();
        float qrCodeWidth = qrCode.getWidth();

        float wTextZoomRatio = wPadding / wText.getWidth();
        wText = scaleBitmap(wText, wTextZoomRatio, false);
        float wTextWidth = wText.getWidth();
        float wTextHeight = wText.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, targetHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        canvas.drawRect(0f, 0f, bitmapWidth, targetHeight, paint);
        // The logo sits at the left edge and the QR code flush right, each centred vertically;
        // e.g. a 240px QR code in a 300px banner starts at y = 30.
        canvas.drawBitmap(wText, 0f, (targetHeight - wTextHeight) / 2f, paint);
        canvas.drawBitmap(qrCode, bitmapWidth - qrCodeWidth,
                (targetHeight - qrCodeHeight) / 2f, paint);

        return bitmap;
    }

    /**
     * Returns a new bitmap scaled uniformly by ratio through a Matrix over the full source
     * rectangle; filter false skips bilinear filtering.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float ratio, boolean filter) {
        Matrix matrix = new Matrix();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        matrix.postScale(ratio, ratio);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, filter);
    }

    /**
     * Nothing reports back to the caller: failures are only printed, and the success toast appears
     * only when insertImage returns a URI string.
     */
    public static void saveToGallery(final Bitmap bitmap) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // The title is a second-resolution timestamp; Locale.US keeps the digits ASCII
                    // whatever the device locale.
                    String imgMsg = "Lumina_"
                            + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                    // 保存到系统公共图片空间
                    String urlPath = MediaStore.Images.Media.insertImage(AppContextHolder.get()
                            .getContentResolver(), bitmap, imgMsg, null);

                    if (urlPath != null) {
                        // 发送广播通知图片空间已经添加了一个资源，能够让图片在系统默认相册显示出来
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .parse(urlPath));
                        FileUriUtil.addUriGrantFlags(intent);
                        AppContextHolder.get().sendBroadcast(intent);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                EMToast.show(AppContextHolder.get().getString(
                                        R.string.image_editor_message_download_success));
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the saved file, or null, on the main thread.
     */
    public interface SaveCallback {
        void onSaved(File file);
    }

    /**
     * Writes the bitmap as a PNG into a subdirectory of the app's external files directory, named
     * with the current millisecond time. The callback is posted afterwards even when an exception
     * was caught, and a null callback is skipped.
     */
    public static void saveToFile(final Bitmap bitmap,
            final SaveCallback callback) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    File fileDir = new File(
                            AppContextHolder.get().getExternalFilesDir(null),
                            "lumina"
                    );
                    // without a usable directory the callback still receives null
                    if ((fileDir.exists() && fileDir.isDirectory())
                            || fileDir.mkdir()) {
                        String fileName = "lumina_editor_"
                                + System.currentTimeMillis();
                        Bitmap.CompressFormat format;
                        format = Bitmap.CompressFormat.PNG;
                        file = new File(fileDir, fileName + ".png");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(format, 100, fos);
                        } finally {
                            // The stream is closed even if compress throws; a close failure is
                            // only logged and does not stop the callback.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    Logger3.logException(e);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the anonymous Runnable can capture it.
                final File resultFile = file;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSaved(resultFile);
                        }
                    }
                });
            }
        });
    }

    private static void runOnMainThread(Runnable action) {
        // Both save paths call this from worker threads, so the lazy creation is guarded by a lock
        // on the UiThreadUtil class object; the post itself happens outside the lock.
        synchronized (UiThreadUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }

        mainHandler.post(action);
    }

}
