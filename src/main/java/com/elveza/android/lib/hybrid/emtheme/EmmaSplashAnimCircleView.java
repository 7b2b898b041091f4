/*
 * Draws a thin ring with a small filled dot that travels clockwise around it, redrawing on every
 * frame. The ring colour follows the skin, while the dot colour is fixed.
 */
package com.elveza.android.lib.hybrid.emtheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class EmmaSplashAnimCircleView extends View {

  public static final int SKIN_LIGHT = 0;
  public static final int SKIN_DARK = 1;

  private Paint paint;
  private int lightStrokeColor = 0x26000000;
  private int darkStrokeColor = 0x66000000;
  private int dotColor = 0xffea5504;
  private int dotRadius;
  private float radius;

  private int skin = 0;
  private double angle = 0;
  /**
   * Radians added per drawn frame, so one lap takes about 126 frames (2π / 0.05) and its speed
   * follows the frame rate rather than a clock.
   */
  private double angleStep = 0.05D;

  public EmmaSplashAnimCircleView(Context context) {
    this(context, null);
  }

  public EmmaSplashAnimCircleView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(0);
    paint = new Paint();
    paint.setAntiAlias(true);
    dotRadius = dpToPx(1.5f);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    // draw border ring
    paint.setColor(getStrokeColor());
    int strokeWidth = dpToPx(0.5f);
    paint.setStrokeWidth(strokeWidth);
    paint.setStyle(Paint.Style.STROKE);
    // The ring is inset by the larger of half the stroke and the dot radius, so neither is
    // clipped. In a 100 px square at density 2, the stroke is 1 px, the dot radius is 3 px, and
    // the radius is 50 − 3 = 47.
    radius = Math.min(width, height) / 2f - Math.max((float) strokeWidth / 2f, dotRadius);
    float centerX = width / 2f;
    float centerY = height / 2f;
    canvas.drawCircle(centerX, centerY, radius, paint);

    // draw moving dot
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(dotColor);
    // Wrapping keeps the angle within one turn, so it cannot grow without bound.
    if (angle >= 2 * Math.PI) {
      angle -= 2 * Math.PI;
    }
    float dotX = (float) (radius * Math.cos(angle) + centerX);
    // Angle 0 is the right-hand side of the ring, and y grows downward on the canvas, so
    // increasing angles move clockwise.
    float dotY = (float) (radius * Math.sin(angle) + centerY);
    canvas.drawCircle(dotX, dotY, dotRadius, paint);

    angle = angle + angleStep;
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      postInvalidateOnAnimation();
    } else {
      postInvalidate();
    }
  }

  private int dpToPx(float dp) {
    float density = getContext().getResources().getDisplayMetrics().density;
    return (int) (dp * density + 0.5f);
  }

  private int getStrokeColor() {
    if (skin != SKIN_DARK) {
      return lightStrokeColor;
    }
    return darkStrokeColor;
  }

  public void setSkin(int skin) {
    // Does not invalidate; the new stroke colour appears on the next frame, which onDraw already
    // requests.
    this.skin = skin;
  }
}
