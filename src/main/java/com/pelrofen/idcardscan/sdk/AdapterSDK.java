/*
 * Turns a camera preview frame into a ResultData by calling the native IDCardScan recognizer and
 * copying each recognised text line into a field chosen by its line type. Card type 0 is treated
 * as the front, type 2 as the back, and any other type gives null. On the front, when an ID line
 * is found and a photo is wanted, the frame is processed natively into an RGB image. That image is
 * converted to a Bitmap, and the portrait region is cropped from it.
 */
package com.pelrofen.idcardscan.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.pelrofen.nativelib.IDCardScan;

/**
 * 身份证识别基础适配类
 * 
 */
public class AdapterSDK extends SDK {

    /**
     * Same as the four-argument version, always requesting the portrait photo.
     */
    protected ResultData recognize(byte[] byteArr, int width, int height) {
        return recognize(byteArr, width, height, true);
    }

    /**
     * 身份证识别，返回识别结果,同时返回身份证头像
     * 
     * @param isGetPhoto 是否需要头像
     */
    public ResultData recognize(byte[] byteArr, int width, int height, boolean isGetPhoto) {

        IDCardScan.Result result = new IDCardScan.Result();
        int re = IDCardScan.RecognizeCardPreview(byteArr, width, height, result);

        // 返回值大于0或等于-7，且识别结果不为空时，才返回结果
        if ((re > 0 || re == -7) && !result.isEmpty()) {
            ResultData rd = new ResultData();
            if (result.getCardType() == 0) {
                // 正面
                rd.setIsFront(true);

                String s;
                for (int i = 0, n = result.linesNum; i < n; i++) {
                    s = result.lineText[i];
                    switch (result.lineType[i]) {
                        case 0: // ID
                            rd.setId(s);
                            if (isGetPhoto) {
                                // The crop runs inside the ID case, once per ID line found. Only
                                // the cropped portrait is kept, so the full processed bitmap is
                                // recycled afterwards.
                                Bitmap bitmap = getTrimedPhoto(byteArr, width, height, result);
                                if (bitmap != null) {
                                    rd.setIdshots(getIdShots(bitmap, result));
                                    bitmap.recycle();
                                }
                            }
                            break;
                        case 1: // 姓名
                            rd.setName(s);
                            break;
                        case 2: // 性别
                            rd.setSex(s);
                            break;
                        case 3: // 民族
                            rd.setNational(s);
                            break;
                        case 4: // 生日
                            rd.setBirthday(s);
                            break;
                        case 5: // 地址
                            rd.setAddress(s);
                            break;
                    }
                }
            } else if (result.getCardType() == 2) {
                // 背面
                rd.setIsFront(false);

                String s;
                // The back side loops over the full lineType array, while the front loop is
                // bounded by linesNum.
                for (int i = 0, n = result.lineType.length; i < n; i++) {
                    s = result.lineText[i];
                    switch (result.lineType[i]) {
                        case 7: // 有效期
                            rd.setValidity(s);
                            break;
                        case 14: // 签发机关
                            rd.setIssueauthority(s);
                            break;
                    }
                }
            } else {
                // Recognition succeeded but the card type is neither front nor back, so no result
                // is given.
                return null;
            }
            return rd;
        }

        return null;
    }

    private Bitmap getTrimedPhoto(byte[] byteArr, int width, int height, IDCardScan.Result result) {
        Bitmap bitmap = null;
        try {
            // Fills processedImage, newWidth and newHeight on the same result object; getIdShots
            // later relies on newWidth and newHeight.
            IDCardScan.ProcessImagePreview(byteArr, width, height, result);

            if (result.processedImage != null) {
                // Stays null if no processed image was produced, and the caller then skips the
                // portrait.
                bitmap = Bitmap.createBitmap(result.newWidth, result.newHeight, Bitmap.Config.RGB_565);
                for (int y = 0; y < result.newHeight; y++) {
                    for (int x = 0; x < result.newWidth; x++) {
                        // Pixels are packed as 3 bytes, R then G then B, row by row. With newWidth
                        // 600, pixel x=2, y=1 starts at (1*600+2)*3 = 1806.
                        int index = (y * result.newWidth + x) * 3;
                        // Masking with 0xFF turns the signed byte into 0..255.
                        int r = result.processedImage[index] & 0xFF;
                        int g = result.processedImage[index + 1] & 0xFF;
                        int b = result.processedImage[index + 2] & 0xFF;
                        bitmap.setPixel(x, y, Color.rgb(r, g, b));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap getIdShots(Bitmap bitmap, IDCardScan.Result result) {
        Bitmap idshots = null;
        if (bitmap != null) {
            try {
                // Item 0's position is in a 600 by 378 coordinate space and is scaled to the
                // processed image. For example, with newWidth 1200, kx is 2, so left 400 becomes
                // 800.
                Rect rect = result.getItemPos(0);
                // 根据新的宽高比例，求出实际坐标的位置
                final float kx = (float) result.newWidth / 600.0f;
                final float ky = (float) result.newHeight / 378.0f;

                rect.left = (int) (rect.left * kx);
                rect.right = (int) (rect.right * kx);
                rect.top = (int) (rect.top * ky);
                rect.bottom = (int) (rect.bottom * ky);

                // min and abs keep the crop valid even if the edges come back swapped. Any
                // exception from an out-of-range crop is caught and null is returned.
                idshots = Bitmap.createBitmap(bitmap, Math.min(rect.left, rect.right), Math.min(rect.top, rect.bottom), Math.abs(rect.right - rect.left),
                        Math.abs(rect.bottom - rect.top));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return idshots;
    }
}
