/*
 * Draws a styled cover block that can also hold text, with rounded background, border, padding,
 * text colour, size, alignment, weight and wrapping all driven by NativeCoverParams. Clicks go to
 * a ViewCallback as the cover's id. The constructor stores the params and listener and then calls
 * updateStyle, which merges later params into the held instance and reapplies every property on
 * each call. One RoundedDrawable is created lazily and reused as the background.
 */
package com.elveza.android.lib.emma.view.layer.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.util.RoundedDrawable;
import com.elveza.android.lib.emma.view.ViewCallback;
import com.elveza.android.lib.emma.view.model.NativeCoverParams;

@SuppressLint("AppCompatCustomView")
public class EmmaCoverView extends TextView {

    private NativeCoverParams params;
    private final ViewCallback listener;

    /**
     * The id is read when the click happens, so it reflects the params after the latest update.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.notifyEvent(params.id);
        }
    };


    public EmmaCoverView(Context context, NativeCoverParams params, ViewCallback listener) {
        super(context);
        this.params = params;
        this.listener = listener;
        setOnClickListener(clickListener);
        // Since params is already stored, this first updateStyle passes the instance to its own
        // update method.
        updateStyle(params);
    }

    public void updateStyle(NativeCoverParams params) {
        // Later params are merged into the held object, mutating the instance given at
        // construction.
        if (this.params != null) {
            this.params.update(params);
        } else {
            this.params = params;
        }

        setClickable(this.params.getClickable());
        setAlpha(this.params.style.getOpacity());

        RoundedDrawable drawable = getOrCreateShapeBackgroundDrawable();
        drawable.setFillColor(parseColor(this.params.style.bgColor));
        drawable.setStrokeColor(parseColor(this.params.style.borderColor));
        drawable.setStrokeWidth(DeviceUtils.dpToPx(getContext(), this.params.style.getBorderWidth().floatValue()));
        // Border width and radius are converted from dp to pixels.
        drawable.setRadius(DeviceUtils.dpToPx(getContext(), this.params.style.getBorderRadius().floatValue()));
        applyBackground(drawable);
        // 处理padding
        if (this.params.style.padding != null && this.params.style.padding.length == 4) {
            //依次为上: padding[0], 右: padding[1], 下: padding[2], 左: padding[3]
            int top = DeviceUtils.dpToPx(getContext(), this.params.style.padding[0]);
            int right = DeviceUtils.dpToPx(getContext(), this.params.style.padding[1]);
            int bottom = DeviceUtils.dpToPx(getContext(), this.params.style.padding[2]);
            int left = DeviceUtils.dpToPx(getContext(), this.params.style.padding[3]);
            // The four values arrive top, right, bottom, left and are reordered for setPadding;
            // for example {0, 10, 0, 10} dp yields left 10, top 0, right 10, bottom 0. Any other
            // length keeps the current padding.
            setPadding(left, top, right, bottom);
        }

        // Removes the font's extra top and bottom spacing so vertical centring and padding are
        // exact.
        setIncludeFontPadding(false);

        setTextColor(parseColor(this.params.style.color));
        // Dip units make the size independent of the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.params.style.getFontSize());
        // An alignment value other than the three handled keeps the gravity from the previous
        // update.
        if ("center".equals(this.params.style.textAlign)) {
            setGravity(Gravity.CENTER);
        } else if ("left".equals(this.params.style.textAlign)) {
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if ("right".equals(this.params.style.textAlign)) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        // Only the exact string "bold" makes the text bold; any other value, including null,
        // resets it to normal.
        if ("bold".equals(this.params.style.fontWeight)) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // 单行显示与末尾省略号
        setSingleLine("nowrap".equals(this.params.style.whiteSpace));
        // "clip" cuts text off without an ellipsis; any other value, including null, adds an
        // ellipsis at the end.
        if ("clip".equals(this.params.style.lineBreak)) {
            setEllipsize(null);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private RoundedDrawable shapeDrawable;

    /**
     * Lazily created on the first update and reused afterwards.
     */
    private RoundedDrawable getOrCreateShapeBackgroundDrawable() {
        if (shapeDrawable == null) {
            shapeDrawable = new RoundedDrawable();
        }
        return shapeDrawable;
    }

    @SuppressWarnings("deprecation")
    private void applyBackground(Drawable drawable) {
        // Uses setBackground on API 16 and above and the deprecated setBackgroundDrawable below
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(drawable);
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Null, empty or unparseable colour strings all become transparent; parse failures are also
     * logged.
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
