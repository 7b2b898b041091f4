/*
 * Turns a string into a square QR code bitmap with ZXing, optionally with a logo painted over its
 * centre. Four shared hint maps set UTF-8, a margin of 1 and differ only in error correction
 * level; createQrCode and createQrCodeWithLogo use the level H map. Each generator encodes into a
 * BitMatrix at qrSize, copies it into a row-major ARGB array of opaque black and white, and wraps
 * that array in a new bitmap. A WriterException returns null.
 */
package com.elveza.android.share;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.elveza.android.util.ScreenUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    /**
     * Callers pass one of these maps as hints; the static block below fills them once.
     */
    public static final Map<EncodeHintType, Object> highCorrectionHints = new HashMap<EncodeHintType, Object>();
    public static final Map<EncodeHintType, Object> mediumCorrectionHints = new HashMap<EncodeHintType, Object>();
    public static final Map<EncodeHintType, Object> quartileCorrectionHints = new HashMap<EncodeHintType, Object>();
    public static final Map<EncodeHintType, Object> lowCorrectionHints = new HashMap<EncodeHintType, Object>();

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

    /**
     * logoSize is half the side of the square logo area. Both sizes are converted from dp once, at
     * class load.
     */
    private static final int logoSize = ScreenUtils.dpToPx(25.0F);
    private static final int qrSize = ScreenUtils.dpToPx(250.0F);

    /**
     * 生成带Logo二维码，高容错度
     * logoSize  是 Logo尺寸
     * qrSize    是 QR码尺寸
     *
     * @param url  二维码链接
     * @param logo 二维码内部Logo
     */
    public static Bitmap createQrCodeWithLogo(String url, Bitmap logo) {
        return createQrCodeWithLogoAndHints(url, logo, highCorrectionHints);
    }

    /**
     * 生成带Logo二维码
     * logoSize  是 Logo尺寸
     * qrSize    是 QR码尺寸
     *
     * @param url   二维码链接
     * @param logo  二维码内部Logo
     * @param hints 二维码 生成规则
     */
    public static Bitmap createQrCodeWithLogoAndHints(String url, Bitmap logo, Map<EncodeHintType, Object> hints) {
        try {
            Matrix m = new Matrix();
            // The logo is scaled to 2 * logoSize on each side so that it covers the central square
            // read below; for example, with logoSize 50 px a 200 px logo scales by 0.5. The logo
            // must be non-null, because only WriterException is caught.
            float sx = (float) 2 * logoSize / logo.getWidth();
            float sy = (float) 2 * logoSize / logo.getHeight();
            m.setScale(sx, sy);//设置缩放信息
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);

            MultiFormatWriter writer = new MultiFormatWriter();
            // ZXing may return a matrix larger than requested, so width and height are read from
            // the matrix.
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int halfW = width / 2;
            int halfH = height / 2;

            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The strict bounds select pixels from halfW - logoSize + 1 to halfW +
                    // logoSize - 1, which map to logo offsets 1 through 2 * logoSize - 1. Those
                    // pixels take the logo colour and hide the modules beneath; level H, used by
                    // default, gives the most recovery for hidden modules.
                    if (x > halfW - logoSize && x < halfW + logoSize && y > halfH - logoSize && y < halfH + logoSize) {
                        pixels[y * width + x] = logo.getPixel(x - halfW + logoSize, y - halfH + logoSize);
                    } else if (matrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // setPixels reads the array row by row with a stride of width.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成二维码,高容错度
     *
     * @param url 二维码链接
     */
    public static Bitmap createQrCode(String url) {
        return createQrCodeWithHints(url, highCorrectionHints);
    }

    /**
     * 根据url 和 hints 生成二维码
     *
     * @param url   二维码链接
     * @param hints 二维码 生成规则
     */
    public static Bitmap createQrCodeWithHints(String url, Map<EncodeHintType, Object> hints) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // This is the same encoding and pixel copy as the logo variant, without the centre
            // overlay.
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // 二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
