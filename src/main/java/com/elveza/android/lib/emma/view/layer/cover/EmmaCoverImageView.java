/*
 * Shows a cover image loaded from a source string, styled from NativeCoverParams, and reports
 * clicks and load results to a ViewCallback under the cover's id. The constructor stores the
 * params and listener, then runs update once with an empty source, so only styling and click state
 * apply at first. Later update calls merge new params into the held instance, restyle the one
 * shared RoundedDrawable background, and start a load only when the source is new. Image load
 * success or failure arrives through imageLoadListener and is forwarded with a true or false flag.
 */
package com.elveza.android.lib.emma.view.layer.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.util.RoundedDrawable;
import com.elveza.android.lib.emma.view.ViewCallback;
import com.elveza.android.lib.emma.view.model.NativeCoverParams;
import com.elveza.android.util.ImageUtil;

import java.io.Serializable;

@SuppressLint("AppCompatCustomView")
public class EmmaCoverImageView extends ImageView {

    public static class Info implements Serializable {
        public String src;
    }

    private NativeCoverParams params;
    /**
     * Last source handed to the loader; compared on each update so the same image is not loaded
     * twice.
     */
    private String src;
    private com.elveza.android.lib.emma.view.ViewCallback listener;

    /**
     * Reads params at click time, so the id sent is whatever the held params carry after the
     * latest update.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.notifyEvent(params.id);
        }
    };


    public EmmaCoverImageView(Context context, NativeCoverParams params, ViewCallback listener) {
        super(context);
        this.params = params;
        this.listener = listener;
        setOnClickListener(clickListener);
        setScaleType(ScaleType.FIT_XY);

        // The stored params are already non-null here, so update passes the same instance to its
        // own update method; the empty source means no image request is made until a later update
        // supplies one.
        update("", params);
    }

    public void update(String src, NativeCoverParams params) {
        // After the first call the held NativeCoverParams object is mutated in place rather than
        // replaced, so the caller's original instance also changes.
        if (this.params != null) {
            this.params.update(params);
        } else {
            this.params = params;
        }

        setClickable(this.params.getClickable());
        setAlpha(this.params.style.getOpacity());
        // Empty or null sources keep the current image; for example update("a.png") twice loads
        // once, and a following update("") leaves "a.png" shown.
        if (!TextUtils.isEmpty(src) && !src.equals(this.src)) {
            this.src = src;
            ImageUtil.loadBitmapWithCallback(this.src, this, imageLoadListener);
        }

        RoundedDrawable drawable = getOrCreateShapeBackgroundDrawable();
        drawable.setFillColor(parseColor(this.params.style.bgColor));
        drawable.setStrokeColor(parseColor(this.params.style.borderColor));
        // Border width and radius are given in dp and converted to pixels for the drawable.
        drawable.setStrokeWidth(DeviceUtils.dpToPx(getContext(), this.params.style.getBorderWidth().floatValue()));
        drawable.setRadius(DeviceUtils.dpToPx(getContext(), this.params.style.getBorderRadius().floatValue()));
        applyBackground(drawable);
        // 处理padding
        if (this.params.style.padding != null && this.params.style.padding.length == 4) {
            //依次为上: padding[0], 右: padding[1], 下: padding[2], 左: padding[3]
            int top = DeviceUtils.dpToPx(getContext(), this.params.style.padding[0]);
            int right = DeviceUtils.dpToPx(getContext(), this.params.style.padding[1]);
            int bottom = DeviceUtils.dpToPx(getContext(), this.params.style.padding[2]);
            int left = DeviceUtils.dpToPx(getContext(), this.params.style.padding[3]);
            // Style padding is ordered top, right, bottom, left, while setPadding takes left, top,
            // right, bottom; for example {4, 8, 4, 8} dp gives left 8, top 4, right 8, bottom 4
            // before conversion. Any other array length leaves the existing padding unchanged.
            setPadding(left, top, right, bottom);
        }
    }

    private RoundedDrawable shapeDrawable;

    /**
     * Created once and reused, so each update restyles the same background object.
     */
    private RoundedDrawable getOrCreateShapeBackgroundDrawable() {
        if (shapeDrawable == null) {
            shapeDrawable = new RoundedDrawable();
        }
        return shapeDrawable;
    }

    @SuppressWarnings("deprecation")
    private void applyBackground(Drawable drawable) {
        // setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(drawable);
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    private ImageUtil.LoadCallback imageLoadListener = new ImageUtil.LoadCallback() {

        @Override
        public void onResourceReady(String url, Bitmap bitmap) {
            listener.notifyEventWithFlag(params.id, url, true);
        }

        @Override
        public void onLoadError(String url) {
            listener.notifyEventWithFlag(params.id, url, false);
        }
    };

    /**
     * Null or empty input gives transparent; a string Color.parseColor rejects is logged and also
     * gives transparent, while "#FF0000" gives opaque red.
     */
    private int parseColor(String source) {
        try {
            if (!TextUtils.isEmpty(source)) {
                return Color.parseColor(source);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Color.TRANSPARENT;
    }
}
