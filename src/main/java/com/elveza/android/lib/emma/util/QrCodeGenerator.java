/*
 * Renders text as a QR code bitmap with the ZXing encoder, then frames it with a white rounded
 * border. The four shared hint maps differ only in error-correction level; all use UTF-8 and a
 * one-module margin. createQrCode uses the highest level. The target size of 260 dp is converted
 * to pixels once, when the class loads, so the app context provider must already hold a context on
 * first use.
 */
package com.elveza.android.lib.emma.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {

    /**
     * Error-correction levels run L, M, Q, H from the least to the most recoverable damage, at the
     * cost of denser codes.
     */
    public static final Map<EncodeHintType, Object> highCorrectionHints = new HashMap<>();
    public static final Map<EncodeHintType, Object> mediumCorrectionHints = new HashMap<>();

    public static final Map<EncodeHintType, Object> quartileCorrectionHints = new HashMap<>();
    public static final Map<EncodeHintType, Object> lowCorrectionHints = new HashMap<>();

    private static final int smallSizePx = DeviceUtils.dpToPx(AppContextProvider.getContext(), 25);
    private static final int qrSizePx = DeviceUtils.dpToPx(AppContextProvider.getContext(), 260);

    static {
        highCorrectionHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        highCorrectionHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        highCorrectionHints.put(EncodeHintType.MARGIN, 1);

        mediumCorrectionHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        mediumCorrectionHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        mediumCorrectionHints.put(EncodeHintType.MARGIN, 1);

        quartileCorrectionHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        quartileCorrectionHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        quartileCorrectionHints.put(EncodeHintType.MARGIN, 1);

        lowCorrectionHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        lowCorrectionHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        lowCorrectionHints.put(EncodeHintType.MARGIN, 1);
    }

    public static Bitmap createQrCode(String source) {
        return createQrCodeWithHints(source, highCorrectionHints);
    }

    /**
     * Returns null when encoding fails, for example when the text is too long for the chosen
     * level.
     */
    public static Bitmap createQrCodeWithHints(String source, Map<EncodeHintType, Object> hints) {
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(source, BarcodeFormat.QR_CODE, qrSizePx, qrSizePx, hints);
            // Modules are written row by row into a flat array at index y * width + x; with width
            // 715, pixel (3, 2) lands at 1433. Set modules become opaque black and the rest opaque
            // white.
            int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
            for (int y = 0; y < bitMatrix.getHeight(); y++) {
                for (int x = 0; x < bitMatrix.getWidth(); x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * bitMatrix.getWidth() + x] = 0xff000000;
                    } else {
                        pixels[y * bitMatrix.getWidth() + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(), bitMatrix.getHeight());
            // Corner radius and frame thickness scale with the target size. At 715 px they are
            // (int) 42.9 = 42 and (int) 28.6 = 28, giving a 771 px square.
            int radius = (int) (qrSizePx * 0.06);
            int pading = (int) (qrSizePx * 0.04);
            bitmap = addRoundedWhiteBorder(bitmap, radius, pading);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws an opaque white rounded rectangle over the whole enlarged canvas, then draws the
     * source inset by borderWidth in SRC_IN mode, so the source appears only where the white shape
     * is already opaque. The band between the edge and the inset stays white.
     */
    public static Bitmap addRoundedWhiteBorder(Bitmap bitmap, int radius, int borderWidth) {
        int borderColor = Color.WHITE; // 白色背景
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int modifiedWidth = width + 2 * borderWidth;
        int modifiedHeight = height + 2 * borderWidth;
        Bitmap roundedBitmap = Bitmap.createBitmap(modifiedWidth, modifiedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        final Paint paint = new Paint();
        final Rect dst = new Rect(borderWidth, borderWidth, modifiedWidth - borderWidth, modifiedHeight - borderWidth);
        final RectF rectF = new RectF(0, 0, modifiedWidth, modifiedHeight);
        final float rect = radius;

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so the corners outside the rounded rectangle end
        // up see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(borderColor);
        canvas.drawRoundRect(rectF, rect, rect, paint); // 最外层背景
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, dst, paint);

        return roundedBitmap;
    }
}
