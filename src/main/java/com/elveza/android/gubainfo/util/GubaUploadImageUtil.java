/*
 * Prepares a local image file for upload and hands it to the guba API, through a lazily created
 * singleton held by a nested holder class. getHandledImage reads the file's bounds and type. When
 * the file size reaches maxSize, it decodes a bitmap downsampled by computeSize and recompresses
 * it as JPEG; smaller files are read unchanged. uploadImg sends those bytes with a fixed threshold
 * of 300, and getArticlePhoto wraps them as a base64 data URI with width and height. Both return
 * null for a blank path or when no bytes were produced.
 */
package com.elveza.android.gubainfo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.elveza.android.gubainfo.network.bean.ArticlePhoto;
import com.elveza.android.gubainfo.network.bean.HandledImage;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.util.FileUtils3;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.guba.api.GubaApiImpl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 描述：股吧上传图片
 */
public class GubaUploadImageUtil {
    private static final String TAG = "GubaUploadImageUtil";

    private GubaUploadImageUtil(){

    }

    private static class Holder{
        static GubaUploadImageUtil gubaUploadImageUtil = new GubaUploadImageUtil();
    }

    public static GubaUploadImageUtil getInstance(){
        return Holder.gubaUploadImageUtil;
    }
    @Nullable
    public UploadImageResult uploadImg( String imgfileName ){
        if (StringUtil.isBlank(imgfileName)) {
            return null;
        }
        // The threshold is fixed at 300, in whatever units FileUtils3.getFormattedSize reports for
        // argument 2.
        HandledImage handledImage = getHandledImage(imgfileName, 300);
        if(handledImage==null||handledImage.bytes==null||handledImage.bytes.length==0){ return  null; }
        UploadImageResult uploadImgResult = GubaApiImpl.getInstance().uploadImage(handledImage.bytes);
        // A missing result, or one whose getResult is not 1, is only logged. The result is still
        // returned, so callers must check getResult themselves.
        if (uploadImgResult == null || uploadImgResult.getResult() != 1) {
            Logger3.info(TAG, "uploadImgResult:" + uploadImgResult);
        }
         return uploadImgResult;
    }

    /**
     * 获取 经过加工的imag
     * @param imgfileName
     * @param maxSize size threshold at or above which the image is downsampled and recompressed
     * @return
     */
    @Nullable
    public HandledImage getHandledImage(String imgfileName, int maxSize){
        if (StringUtil.isBlank(imgfileName)) {
            return null;
        }
        byte[] imageData =null ;
        // A maxSize below zero is reset to 300.
        if(maxSize < 0) {
            maxSize = 300;
        }
        HandledImage handledImage = new HandledImage();
        int width = 0;
        int height = 0;
        BitmapFactory.Options options =null ;
        BufferedInputStream bis =null ;
        BufferedInputStream bisPixel =null ;
        ByteArrayOutputStream baos =null ;
        try {
            options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, filling outWidth, outHeight and outMimeType
            // without allocating pixels. That stream is then spent, so the full decode opens a
            // second stream.
            options.inJustDecodeBounds = true;
            bis = new BufferedInputStream(new FileInputStream ( new File(imgfileName)) );
            BitmapFactory.decodeStream(bis, null, options);

            handledImage.imageType = options.outMimeType;

            // The size is truncated to an int before it is compared with maxSize.
            int formattnedSize = (int) FileUtils3.getFormattedSize(imgfileName, 2);
            if(formattnedSize >= maxSize) {
                // downsample the bitmap according to its pixel dimensions
                int inSampleSize = computeSize(options.outWidth,options.outHeight);
                // inJustDecodeBounds must be cleared, or the second decode would again return no
                // bitmap. After this decode, outWidth and outHeight hold the sampled size, so
                // width and height describe the compressed image.
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                bisPixel =  new BufferedInputStream(new FileInputStream ( new File(imgfileName)) );
                Bitmap    bitMap = BitmapFactory.decodeStream(bisPixel, null, options);
                width = options.outWidth;
                height = options.outHeight;
                /** compress the bitmap into a byte array **/
                baos = new ByteArrayOutputStream();
                // If decoding fails, the stream stays empty and imageData becomes a zero-length
                // array. imageType then keeps the type from the bounds pass, and callers treat
                // zero-length bytes as failure.
                if(bitMap != null) {
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                    handledImage.imageType = "image/jpeg";
                    bitMap.recycle();
                }
                imageData = baos.toByteArray();

            } else {
                // Below the threshold, the original bytes and type are kept with the original
                // dimensions.
                imageData = FileUtils3.readFileBytes( imgfileName );
                width = options.outWidth;
                height = options.outHeight;
            }

        } catch (Exception e) {
            // On any exception the error is logged, and the returned object may have null bytes
            // and zero size; uploadImg and getArticlePhoto both check for this.
            Logger3.error(TAG,"exception", e);
        } finally {
            if(bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bisPixel != null) {
                try {
                    bisPixel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        handledImage.bytes = imageData;
        handledImage.width = width;
        handledImage.height = height;

        return handledImage;
    }

    @Nullable
    public ArticlePhoto getArticlePhoto(String imgfileName, int maxSize ){
        if (StringUtil.isBlank(imgfileName)) {
            return null;
        }
        HandledImage handledImage = getHandledImage(imgfileName, maxSize);
        if(handledImage==null||handledImage.bytes==null||handledImage.bytes.length==0){ return  null; }
        ArticlePhoto articlePhoto = new ArticlePhoto();
        try {
            // NO_WRAP keeps the base64 on one line. The prefix is then added, so a PNG file below
            // the threshold gives data "data:image/png;base64,...", while imageType holds just the
            // prefix.
            articlePhoto.data = new String(Base64.encode(handledImage.bytes,Base64.NO_WRAP),"UTF-8") ;
            String type = "data:image/jpeg;base64,";

            if(StringUtil.isNotBlank(handledImage.imageType)) {
                type = String.format("data:%s;base64,", handledImage.imageType);
            }
            articlePhoto.imageType = type;
            articlePhoto.data = type + articlePhoto.data;
            articlePhoto.width = String.valueOf(handledImage.width);
            articlePhoto.height = String.valueOf(handledImage.height);
        } catch (UnsupportedEncodingException e) {
            Logger3.error(TAG,"exception", e);
        }
        return articlePhoto;
    }

    private int computeSize(int srcWidth, int srcHeight) {

        // Odd sides are rounded up to even before the ratio is taken. scale is the short side over
        // the long side, in (0, 1] for positive sizes.
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;
        int longSide = Math.max(srcWidth, srcHeight);

        int shortSide = Math.min(srcWidth, srcHeight);

        float scale = ((float) shortSide / longSide);

        int scaleSize;
        // Images with scale down to 0.5625 get fixed factors by long side. For example, 3000x4000
        // has scale 0.75 and long side 4000, so the sample size is 2.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // Between 0.5 and 0.5625 the factor is longSide/1280, with a minimum of 1; 1080x2000
            // gives 1.
            scaleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
            return scaleSize;
        } else {
            // Narrower images divide the long side by 1280/scale. For example, 1000x4000 has scale
            // 0.25, and 4000/5120 rounds up to 1.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }

    }
}
