/*
 * Text span that paints a thin gradient strip under the text, then draws the text in a fixed
 * colour without changing its width.
 */
package com.elveza.android.ui.span;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.elveza.android.base.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class GradientBackgroundSpan extends ReplacementSpan {

    private final int color;
    private final int[] colors;
    private final float[] stops = {0, 0.5f, 1};

    public GradientBackgroundSpan(int color) {
        super();
        this.color = color;
        colors = new int[]{0, SkinColors.getSkinColor(R.color.otc_fund_theme_ad_title_bg_center_color), 0};
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Returns the width only. fm is not touched, so the line keeps the height the paint gives
        // it.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.save();
        paint.setAlpha(153);
        paint.setAntiAlias(true);
        // The gradient and the strip span the whole canvas width, not just the span: transparent
        // at both edges, with the theme colour at the centre.
        Shader shader = new LinearGradient(0, 0, canvas.getWidth(), 0, colors, stops, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setColor(SkinColors.getSkinColor(R.color.otc_fund_theme_ad_title_bg_center_color));
        // Set again because setColor above also replaces the alpha; 153 of 255 is 60% opacity.
        paint.setAlpha(153);
        canvas.drawRect(0, canvas.getHeight() - ScreenUtils.dpToPx(6.0f), canvas.getWidth(), canvas.getHeight(), paint);

        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
        paint.setShader(null);
        paint.setAlpha(0);

        // setColor takes the alpha from the colour itself, so the text is drawn at this colour's
        // own alpha, with the shader already cleared above.
        paint.setColor(color);
        canvas.drawText(text, start, end, x, y, paint);

        canvas.restore();
    }
}
