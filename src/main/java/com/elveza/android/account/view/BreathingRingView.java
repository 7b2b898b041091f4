/*
 * Paints a soft radial-gradient ring behind a centred element, horizontally centred and raised by
 * a dp offset, with a radius that grows with the view width. The shader is cached in a field and
 * cleared in onSizeChanged so onDraw rebuilds it with the current centre and radius. The Paint and
 * RectF are allocated once and reused on every frame, with the paint reset before each draw.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.ScreenUtils;

/**
 * 登录，注册界面用户头像的放射性背景
 */
public class BreathingRingView extends View {

    private final float strokeRadius = ScreenUtils.dpToPx(8);
    private int verticalOffset;

    private Paint paint;
    private RectF bounds;
    private RadialGradient gradient;
    private int[] gradientColors;
    private float[] gradientPositions;

    public BreathingRingView(Context context) {
        this(context, null);
    }

    public BreathingRingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathingRingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        verticalOffset = ScreenUtils.dpToPx(5.5f);
        paint = new Paint();
        bounds = new RectF();
        gradient = null;
        gradientColors = new int[] {0x7FFFFFFF, 0x03FFFFFF};
        // Gradient stops: the first colour holds out to 80% of the gradient radius and then blends
        // into the second colour at the radius; CLAMP keeps the second colour beyond it, where the
        // outer half of the stroke lies.
        gradientPositions = new float[] {0.8f, 1};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Radius scales with width plus the stroke half-width: e.g. width 1000 and dpToPx(8)
        // returning 24 give 84 + 24 = 108 px.
        float outerRadius = w * 0.084f + strokeRadius;

        // 重置paint
        paint.reset();
        paint.setAntiAlias(true);
        // The stroke is centred on the circle outline, so it reaches strokeRadius inside and
        // outside outerRadius.
        paint.setStrokeWidth(2 * strokeRadius);
        paint.setStyle(Paint.Style.STROKE);
        // 计算居中矩形
        int cx = w / 2, cy = h / 2 - verticalOffset;
        // The centre is the integer middle of the view, moved up by verticalOffset; the bounds
        // square is 2 * outerRadius on each side.
        bounds.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
        // 渐变
        if (gradient == null) {
            // Built on the first draw after each size change and then reused, so its centre and
            // radius come from the current layout.
            gradient = new RadialGradient(cx, cy, outerRadius, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }

        paint.setShader(gradient);
        // 绘制
        canvas.drawArc(bounds, 0, 360, true, paint);
    }
}
