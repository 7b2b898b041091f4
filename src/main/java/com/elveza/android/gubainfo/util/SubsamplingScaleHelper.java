/*
 * Reads an image file's size and MIME type without decoding its pixels, and loads a local image
 * into a SubsamplingScaleImageView. setImage defers its work with post so the view's measured size
 * can be read. When the image is relatively taller than the view, it sets an initial scale that
 * makes the image width fill the view width. In all other cases the library's own default scale is
 * used.
 */
package com.elveza.android.gubainfo.util;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class SubsamplingScaleHelper {

    private static BitmapFactory.Options getOptions(@NonNull String localImagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds and MIME type are filled in; no pixel data is decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localImagePath, options);
        return options;
    }

    public static boolean isGif(@NonNull String localImagePath) {
        // A null outMimeType, as for an unreadable file, compares unequal, so the method returns
        // false.
        return TextUtils.equals("image/gif", getOptions(localImagePath).outMimeType);
    }

    /**
     * 使用默认显示的图片重置宽高的逻辑。
     */
    public static void setImage(final String imagePath, final SubsamplingScaleImageView imageView){
        if(TextUtils.isEmpty(imagePath)){
            return;
        }
        if(imageView == null){
            return;
        }
        // Posted so the work runs on the view's queue, where the measured size can be read; at
        // call time it may still be 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when any size is unknown or the image is relatively wider than the
                // view, which selects the plain setImage below.
                float defaultScale = -1;//自定义默认值
                BitmapFactory.Options options = getOptions(imagePath);
                int viewHeight = imageView.getMeasuredHeight();
                int viewWidth = imageView.getMeasuredWidth();
                int innerHeight = options.outHeight;
                int innerWidth = options.outWidth;
                if (viewWidth > 0 && viewHeight > 0 && innerWidth > 0 && innerHeight > 0) {
                    float innerRatio = innerWidth * 1.0F / innerHeight;
                    float ratio = viewWidth * 1.0F / viewHeight;
                    // For example, a 1000x3000 image (ratio 0.33) in a 1080x1920 view (ratio 0.56)
                    // gives a scale of 1080/1000 = 1.08.
                    if (innerRatio < ratio) { //原始比例高，就填充宽
                        defaultScale = viewWidth * 1.0F / innerWidth;//保证宽能完全填充
                    }
                }
                ImageSource imageSource = ImageSource.uri(imagePath);
                if (defaultScale > 0) {
                    // Starts at the computed scale, with centre point (0, 0) passed as the initial
                    // state.
                    ImageViewState ivs = new ImageViewState(defaultScale, new PointF(0, 0), -1);
                    imageView.setImage(imageSource, ivs);
                } else {
                    imageView.setImage(imageSource);
                }
            }
        });

    }

}
